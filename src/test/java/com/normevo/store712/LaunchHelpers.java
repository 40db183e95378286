package com.normevo.store712;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.GoogleApiAvailability;
import com.normevo.store712.bridge.AppConfigManager;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Scanner;

import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.data.SessionManager;
import plobalapps.android.baselib.helpers.DeviceInfo;
import plobalapps.android.baselib.network.ApiSession;
import plobalapps.android.baselib.network.NetworkChecker;
import plobalapps.android.baselib.network.NetworkUtils;
import plobalapps.android.baselib.utils.ApiClient;
import plobalapps.android.baselib.utils.DeviceHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the launch tests need of the host: singletons that keep the first context they were given
 * start afresh with this test's application, Play services installed, the network switched, and
 * the stand-in's own listings read.
 */
public final class LaunchHelpers {
    private LaunchHelpers() {
    }

    /** Drops the singletons' instances and kept contexts, so each is made again with this test's application. */
    public static void freshSingletons() throws Exception {
        // Only these classes are reset. A singleton held elsewhere, such as AppGlobals.INSTANCE,
        // keeps its state unless the caller resets it.
        Class<?>[] holders = {AppConfigManager.class, DeviceInfo.class, DeviceHelper.class, NetworkChecker.class,
                SessionManager.class, NetworkUtils.class, ApiSession.class, ApiClient.class, AppSettings.class};
        for (Class<?> holder : holders) {
            for (Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields cannot be set this way and primitives cannot take null, so both are
                // skipped. Every other static reference, including caches and listeners and not
                // only the instance field, becomes null.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Installs Play services and the Play Store at the version the library wants, signed with the
     * certificate the library checks, so GoogleApiAvailability reports success.
     */
    public static void installPlayServices(Application app) throws Exception {
        // The class, field and method names must match the Play services library on the test
        // classpath, or the lookup throws. The certificate is the bytes of the array's first
        // entry.
        Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certificates.setAccessible(true);
        Object first = Array.get(certificates.get(null), 0);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(first));
        // Both packages get the same signature and the library's own version code, so the
        // installed version equals the one the library was built against.
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{signature};
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    public static void setOnline(Application app, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The network stays Wi-Fi and available (the true argument) in both cases; only the
        // detailed state and the state switch together between CONNECTED and DISCONNECTED.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The body of a GET on the stand-in, e.g. "error-reports". */
    public static String standIn(String path) throws Exception {
        return new Scanner(new URL("http://127.0.0.1:8712/" + path).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
