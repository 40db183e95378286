/*
 * Keeps one local store server process per test JVM: start launches the Python server on port 8712
 * unless this JVM already started one or something already accepts connections there.
 * productTitles reads the same data file the server uses, so tests can compare what the app shows
 * with the store's products.
 */
package com.normevo.store712;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the store stand-in (stubs/store-server/server.py) once for the test JVM, on the port that
 * the app's config setting names, unless one already listens there, and stops it when the JVM exits.
 */
public final class StoreServer {
    /**
     * Stays null until start succeeds; a non-null value is what stops a second launch, and the
     * shutdown hook destroys it.
     */
    private static Process process;

    private StoreServer() {
    }

    /**
     * synchronized, so concurrent callers cannot both pass the null check and launch two servers.
     */
    public static synchronized void start() throws Exception {
        if (process != null || answers()) {
            return;
        }
        // The working directory is the project root, so the relative script path and the
        // target/store-server.log path for stderr resolve from there.
        ProcessBuilder builder = new ProcessBuilder("python3", "stubs/store-server/server.py", "--port", "8712");
        builder.directory(new File(System.getProperty("user.dir")));
        builder.redirectError(new File("target/store-server.log"));
        process = builder.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // readLine blocks until the server prints its first line or exits; exit gives null, and
        // either that or a line without "listening" destroys the process and fails.
        String line = reader.readLine();
        if (line == null || !line.contains("listening")) {
            process.destroy();
            process = null;
            throw new IllegalStateException("store stand-in did not start: " + line);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                process.destroy();
            }
        }));
    }

    /** The titles of all products in the stand-in's data. */
    public static Set<String> productTitles() throws Exception {
        // A duplicate title collapses into one entry of the set; a product without a title makes
        // getString throw.
        byte[] data = Files.readAllBytes(Paths.get("stubs/store-server/store.json"));
        JSONArray products = new JSONObject(new String(data, "UTF-8")).getJSONArray("products");
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < products.length(); i++) {
            titles.add(products.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** True when a stand-in already listens on the port (e.g. one started by hand). */
    private static boolean answers() {
        try {
            // Any failure to connect, refused or otherwise, counts as no server; a successful
            // connection is closed at once.
            new Socket("127.0.0.1", 8712).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
