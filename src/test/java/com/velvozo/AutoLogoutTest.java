package com.velvozo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Auto-logout: a staff login is asked again when the user comes back after the logout time. */
public class AutoLogoutTest extends AppTestBase {

    @Test
    public void loginIsAskedAgainAfterTheLogoutTime() throws Exception {
        ActivityController<MainActivity> app = launch();
        MainActivity main = app.get();
        StaffLoginTest.createFirstUserIfAsked("山田", "1234");
        StaffLoginTest.typePassword(main, "1234");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));
        // ログアウト時間 2 seconds (the settings dialog stores seconds).
        main.getSharedPreferences("user_data", 0).edit().putInt("LogOutMinutes", 2).commit();

        app.pause().stop().restart().start().resume();
        idle(500);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));

        app.pause().stop();
        Thread.sleep(2500);
        app.restart().start().resume();
        idle(500);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));
    }
}
