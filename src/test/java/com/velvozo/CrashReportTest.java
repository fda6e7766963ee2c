package com.velvozo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.acra.dialog.CrashReportDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;

/** Crash reports: an uncaught crash in the app offers ACRA's report dialog with the app's texts. */
public class CrashReportTest extends AppTestBase {

    @Test
    @SuppressWarnings("removal")
    public void uncaughtCrashOffersTheReportDialog() throws Exception {
        launch();
        // ACRA ends the crashed process after it has offered the dialog; the test JVM stays.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("org.acra.")) throw new SecurityException("exit " + status);
                }
            }
        });
        Intent offered = null;
        try {
            new Thread(() -> { throw new IllegalStateException("crash"); }).start();
            for (int i = 0; i < 150 && offered == null; i++) {
                idle(100);
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && CrashReportDialog.class.getName().equals(started.getComponent().getClassName())) offered = started;
            }
            for (int i = 0; i < 100 && acraEnding(); i++) idle(100);
        } finally {
            System.setSecurityManager(before);
        }
        assertNotNull(offered);
        Robolectric.buildActivity(CrashReportDialog.class, offered).setup();
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(RuntimeEnvironment.getApplication().getString(R.string.crash_dialog_text)));
        assertTrue(shown.toString(), shown.contains("エラー"));
    }

    /** Whether ACRA's worker is still ending the crashed process (its toast thread loops on). */
    static boolean acraEnding() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) if (e.getClassName().startsWith("org.acra.builder.ReportExecutor$2")) return true;
        }
        return false;
    }
}
