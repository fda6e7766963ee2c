package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the pharmacy server stand-in for each test class (https on 127.0.0.1, a free port; the JVM trusts
 * its certificate through the settings in pom.xml) and launches the app as Android does, in
 * intranet mode pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static Process server;
    static int port;
    static File inbox;

    /** Each test class gets a server stand-in of its own, with its own prescription folder. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) server.destroy();
        inbox = new File("target/inbox/" + System.nanoTime());
        inbox.mkdirs();
        server = new ProcessBuilder("java", "-cp", "target/test-classes", "stubs.server.PharmacyServer", "0",
                "target/standin.p12", "changeit", "stubs/server/data", inbox.getPath()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("PORT ")) throw new IllegalStateException("server: " + line);
        port = Integer.parseInt(line.substring(5).trim());
    }

    /** The settings a user makes to use the pharmacy's intranet server on this machine. */
    static SharedPreferences.Editor settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("localhost", "127.0.0.1:" + port).putString("localhostCandidates", "127.0.0.1:" + port)
                .putBoolean("IS_ONLINE_TYPE", false);
    }

    static ActivityController<MainActivity> launch() {
        settings().commit();
        // A device always has an ANDROID_ID (the app sends it with many requests); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        return controller;
    }

    /** Lets the app's threads and the server answer, running what they post to the main thread. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
