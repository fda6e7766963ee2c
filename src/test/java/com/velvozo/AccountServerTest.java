package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The account/licence server and the announcement server (member. and update.company.example, which
 * src/test/hosts maps to this machine): a second server stand-in on https port 443 holding one
 * announcement. The licence stand-in always refuses.
 */
public class AccountServerTest extends AppTestBase {
    /**
     * Static, so it outlives this class within the JVM; once set it is never replaced.
     */
    static Process global;

    @BeforeClass
    public static void startGlobalServer() throws Exception {
        // Port 443 can be bound only once, so a second start in the same JVM is skipped.
        if (global != null) return;
        global = new ProcessBuilder("java", "-cp", "target/test-classes", "stubs.server.PharmacyServer", "443", "target/standin.p12",
                "changeit", "stubs/server/data", "target/inbox443", "臨時メンテナンスのお知らせ").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(global::destroy));
        String line = new BufferedReader(new InputStreamReader(global.getInputStream())).readLine();
        if (line == null || !line.startsWith("PORT ")) throw new IllegalStateException("server on 443: " + line);
    }

    @Test
    public void onlineAccountLoginIsRefusedAndOnlineFeaturesStayLocked() {
        // Online type makes the app log in to the account server instead of the intranet one.
        settings().putBoolean("IS_ONLINE_TYPE", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        // Two refusals at start open and close the login dialog; the user opens it from the menu.
        if (main.getSupportFragmentManager().findFragmentByTag("DigOnlineLogin") == null) MenuTap.tap(main, "薬局アカウント", null);
        DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigOnlineLogin");
        assertNotNull(login);
        ((EditText) login.getDialog().findViewById(R.id.user_id_edittext)).setText("pharmacy01");
        ((EditText) login.getDialog().findViewById(R.id.user_password_edittext)).setText("abcd1234");
        login.getDialog().findViewById(R.id.user_activation_key_button).performClick();
        idle(3000);

        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("ログイン失敗"));
        // Index 1 is the text after the dialog title, the reason for the refusal.
        assertTrue(shown.toString(), shown.get(1).startsWith("薬局IDとパスワードが正しいかご確認ください"));
        assertFalse(main.globals.IS_LOGGING_IN);
        // The empty default means a missing token and an empty one both pass.
        assertEquals("", main.getSharedPreferences("user_data", 0).getString("MFNetToken", ""));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DigOnlineLogin"));
    }

    @Test
    public void announcementHeldByTheServerShows() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        assertTrue(MenuTap.tap(main, "周辺設定", "お知らせ一覧"));
        idle(2000);
        boolean found = false;
        // Every shown dialog that is still open is checked, not only the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("臨時メンテナンスのお知らせ")) found = true;
        }
        assertTrue(found);
    }
}
