/*
 * Runs the base library's network code under Robolectric against the server that StoreServer.start
 * brings up once at STORE. Work posted to the main looper runs only when a test idles that looper,
 * so each wait loop calls waitALittle up to 100 times. RecordingCallback and RecordingHandler
 * capture what the callbacks receive, including the looper a handler ran on. The
 * "BaseUrlPreference" preferences, read through preferences(), are the shared state: AppConfigTask
 * writes base_url there, and whether it is set decides if error reports are posted.
 */
package plobalapps.android.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.normevo.store712.StoreServer;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import plobalapps.android.baselib.callbacks.DataLoadCallback;
import plobalapps.android.baselib.common.ErrorReportTask;
import plobalapps.android.baselib.helpers.AppConfigTask;
import plobalapps.android.baselib.helpers.AppGlobals;
import plobalapps.android.baselib.models.ApiResponse;
import plobalapps.android.baselib.network.HttpResponseHandler;
import plobalapps.android.baselib.network.RequestHelper;
import plobalapps.android.baselib.utils.ApiClient;
import plobalapps.android.baselib.utils.ExceptionHandler;
import plobalapps.android.baselib.utils.ExceptionReporter;

/**
 * The base library's calls to the store stand-in: the base URL lookup, the asynchronous HTTP
 * helper and the error reports.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCallsTest {

    /**
     * The trailing slash matters: the assertions compare whole strings, and the tests append paths
     * such as "app-config" directly to it.
     */
    private static final String STORE = "http://127.0.0.1:8712/";

    /**
     * Robolectric gives each test a fresh application with empty SharedPreferences, so a base URL
     * stored in one test never carries into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start();
    }

    /** The base URL from app-config is stored with a trailing "/", read into the config, and handed to the callback. */
    @Test
    public void appConfigTaskStoresTheBaseUrlAndCallsBack() throws Exception {
        RecordingCallback callback = new RecordingCallback();
        new AppConfigTask(app, "store712", "1", callback).execute();
        // At most 100 rounds of about 100 ms each, ending as soon as either callback fires; a
        // callback queued on the main looper runs only when waitALittle idles it.
        for (int i = 0; i < 100 && callback.success == null && !callback.failed; i++) {
            waitALittle();
        }
        assertEquals(STORE, callback.success);
        assertFalse(callback.failed);
        assertEquals(STORE, preferences().getString("base_url", ""));
        assertEquals("Store712", AppGlobals.config.getAppName());

        // Clearing first shows that the second run, which has a null callback, writes base_url
        // itself rather than leaving the first run's value behind.
        preferences().edit().clear().commit();
        // get waits up to 10 s for the background part; the idle on the next line then runs
        // whatever the task posted to the main looper before the check.
        new AppConfigTask(app, "store712", "1", null).execute().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, preferences().getString("base_url", ""));
    }

    /** A 2xx reply reaches onSuccess on the main looper with its body. */
    @Test
    public void requestHelperDeliversSuccessOnTheMainLooper() {
        RecordingHandler handler = new RecordingHandler();
        RequestHelper helper = new RequestHelper(handler);
        helper.addHeader("App-Id", "store712");
        helper.send(STORE + "app-config?app_id=store712");
        handler.await();
        assertEquals(200, handler.status);
        assertTrue(handler.succeeded);
        // The same looper object proves the callback ran on the main thread.
        assertSame(Looper.getMainLooper(), handler.looper);
        // The match needs the exact spacing, one space after the colon.
        assertTrue(new String(handler.body).contains("\"base_url\": \"" + STORE + "\""));
    }

    /** A 4xx reply reaches onFailure with its status and error body; no reply at all gives status 0 and the cause. */
    @Test
    public void requestHelperDeliversFailures() {
        RecordingHandler notFound = new RecordingHandler();
        new RequestHelper(notFound).send(STORE + "no-such-endpoint");
        notFound.await();
        assertFalse(notFound.succeeded);
        assertEquals(404, notFound.status);
        assertTrue(new String(notFound.body).contains("not_found"));
        assertSame(Looper.getMainLooper(), notFound.looper);

        RecordingHandler refused = new RecordingHandler();
        // Nothing listens on loopback port 1, so the connection is refused and no HTTP status
        // exists; the helper must report 0 along with the exception.
        new RequestHelper(refused).send("http://127.0.0.1:1/");
        refused.await();
        assertFalse(refused.succeeded);
        assertEquals(0, refused.status);
        assertNotNull(refused.error);
    }

    /** A report is logged only while no base URL is stored, and posted to error-reports (under any of the names) once one is. */
    @Test
    public void errorReportsReachTheStoreOnlyWithABaseUrl() throws Exception {
        // nanoTime makes the tags unique to this run, so reports left on the server by earlier
        // runs can neither satisfy nor break the checks.
        String tag = "test-" + System.nanoTime();
        // Sent while no base_url is stored, so the assertFalse below expects it never to reach the
        // server.
        new ErrorReportTask(app, new IllegalStateException("boom"), "store712", "key", tag + "-unsent")
                .execute().get(10, TimeUnit.SECONDS);
        preferences().edit().putString("base_url", STORE).commit();
        new ExceptionReporter(app, new IllegalStateException("boom"), "store712", "key", tag + "-a")
                .execute().get(10, TimeUnit.SECONDS);
        // A null throwable must still produce a report under the -b tag.
        new ExceptionHandler(app, null, "store712", "key", tag + "-b").execute().get(10, TimeUnit.SECONDS);

        ApiResponse reports = ApiClient.getInstance(app).sendRequest(STORE + "error-reports",
                "application/json", "GET", "", null, null);
        assertEquals(200, reports.getStatusCode());
        String body = reports.getBody();
        assertFalse(body.contains(tag + "-unsent"));
        assertTrue(body.contains("\"tag\": \"" + tag + "-a\""));
        assertTrue(body.contains("java.lang.IllegalStateException"));
        assertTrue(body.contains("\"tag\": \"" + tag + "-b\""));
    }

    private android.content.SharedPreferences preferences() {
        return app.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE);
    }

    /**
     * Idling before the sleep runs callbacks that are already queued, and idling after runs those
     * posted during it; an interrupt fails the test instead of being swallowed.
     */
    private static void waitALittle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class RecordingCallback implements DataLoadCallback {
        String success;
        boolean failed;

        @Override
        public void onSuccess(Object data) {
            success = (String) data;
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        @Override
        public void onExistingDataLoad(Object data) {
        }
    }

    private static class RecordingHandler extends HttpResponseHandler {
        boolean done;
        boolean succeeded;
        /**
         * -1 means no callback has run yet; 0 is a real result, the status given for a refused
         * connection.
         */
        int status = -1;
        byte[] body;
        Throwable error;
        Looper looper;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            record(statusCode, responseBody, null);
            // Set after record, so succeeded stays false on the failure path and on a handler that
            // has not been called.
            succeeded = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            record(statusCode, responseBody, error);
        }

        private void record(int statusCode, byte[] responseBody, Throwable cause) {
            done = true;
            status = statusCode;
            body = responseBody;
            error = cause;
            looper = Looper.myLooper();
        }

        /**
         * After about 10 s without a callback, this fails with its own message instead of letting
         * later checks fail on empty fields.
         */
        void await() {
            for (int i = 0; i < 100 && !done; i++) {
                waitALittle();
            }
            assertTrue("no callback within 10 s", done);
        }
    }
}
