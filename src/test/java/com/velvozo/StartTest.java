package com.velvozo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Start-up: the launcher opens the main menu, connects to the server and asks for a staff login. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsMainMenuConnectedAndAsksForStaffLogin() {
        ActivityController<MainActivity> app = launch();
        MainActivity main = app.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_main);
        assertTrue(texts(main.getWindow().getDecorView()).contains("サーバーは正常に起動しています。IP:127.0.0.1:" + port));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DigLogin"));
    }
}
