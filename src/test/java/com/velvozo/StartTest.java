package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start-up: the launcher opens the main menu, connects to the server and asks for a staff login.
 * Reconnect (login dialog, 周辺設定 → アプリ設定) finds the server among the LAN candidates of the settings.
 */
public class StartTest extends AppTestBase {

    /** Presses Reconnect and waits for the probe (it waits a while on purpose before asking). */
    static String reconnect(View button, String expected) {
        button.performClick();
        for (int i = 0; i < 20 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) idle(500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void launcherShowsMainMenuConnectedAndAsksForStaffLogin() {
        ActivityController<MainActivity> app = launch();
        MainActivity main = app.get();
        String running = "サーバーは正常に起動しています。IP:127.0.0.1:" + port;
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_main);
        assertTrue(texts(main.getWindow().getDecorView()).contains(running));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));

        DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigLogin");
        assertEquals(running, reconnect(login.getDialog().findViewById(R.id.reconnect), running));
        assertTrue(texts(main.getWindow().getDecorView()).contains(running));

        StaffLoginTest.createFirstUserIfAsked("山田", "1234");
        StaffLoginTest.typePassword(main, "1234");
        assertTrue(MenuTap.tap(main, "周辺設定", "アプリ設定"));
        ((Globals) main.getApplication()).localhost = "127.0.0.1:1"; // the server in use stops answering
        assertEquals(running, reconnect(ShadowDialog.getLatestDialog().findViewById(R.id.reconnect), running));
    }
}
