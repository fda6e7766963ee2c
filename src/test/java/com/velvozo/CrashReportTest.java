package com.velvozo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.acra.ACRA;
import org.acra.dialog.CrashReportDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

/** Crash reports: an uncaught crash in the app offers ACRA's report dialog with the app's texts. */
public class CrashReportTest extends AppTestBase {

    @Test
    @SuppressWarnings("removal")
    public void uncaughtCrashOffersTheReportDialog() throws Exception {
        // ACRA is process-wide and bound to the first Application of this JVM, while each test gets a
        // new one: start it again for this test's application, as Globals.attachBaseContext does in
        // a new process.
        Field started = ACRA.class.getDeclaredField("mApplication");
        started.setAccessible(true);
        started.set(null, null);
        ACRA.init(RuntimeEnvironment.getApplication());
        launch();
        // ACRA ends the crashed process after it has offered the dialog; the test JVM stays (the
        // guard stays in place for ACRA's own threads).
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("org.acra.")) throw new SecurityException("exit " + status);
                }
            }
        });
        Intent offered = null;
        new Thread(() -> { throw new IllegalStateException("crash"); }).start();
        for (int i = 0; i < 150 && offered == null; i++) {
            idle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && CrashReportDialog.class.getName().equals(next.getComponent().getClassName())) offered = next;
        }
        for (int i = 0; i < 100 && acraEnding(); i++) idle(100);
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
