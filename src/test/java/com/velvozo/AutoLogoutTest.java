/*
 * Sets the logout time in the app settings dialog, then stops and restarts the activity twice: a
 * quick return must keep the staff login, while a return after the time has passed must bring the
 * login dialog back.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * App settings and auto-logout: in アプリ設定 the user sets the logout time to すぐにログアウト (5 s);
 * a staff login is asked again when the user comes back after it, not before.
 */
public class AutoLogoutTest extends AppTestBase {

    @Test
    public void loginIsAskedAgainAfterTheLogoutTimeSetInAppSettings() throws Exception {
        ActivityController<MainActivity> app = launch();
        MainActivity main = app.get();
        StaffLoginTest.createFirstUserIfAsked("山田", "1234");
        StaffLoginTest.typePassword(main, "1234");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));

        assertTrue(MenuTap.tap(main, "周辺設定", "アプリ設定"));
        Spinner logout = ShadowDialog.getLatestDialog().findViewById(R.id.logoutSettingSpinner);
        // Position 10 of the spinner holds the immediate option, which the next lines expect to be
        // stored as 5 in LogOutMinutes.
        assertEquals("すぐにログアウト", logout.getItemAtPosition(10));
        logout.setSelection(10);
        idle(300);
        assertEquals(5, main.getSharedPreferences("user_data", 0).getInt("LogOutMinutes", -1));
        ShadowDialog.getLatestDialog().dismiss();

        // A stop and restart with no wait stays well inside the 5 s, so no login is asked for.
        app.pause().stop().restart().start().resume();
        idle(500);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));

        app.pause().stop();
        // The activity stays stopped for 5.5 s, half a second past the 5 s limit, before it comes
        // back.
        Thread.sleep(5500);
        app.restart().start().resume();
        idle(500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));
    }
}
