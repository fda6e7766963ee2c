/*
 * Opens the update screen from the 周辺設定 menu, checks that it fills the container with its update
 * notice not visible, then presses backup and reads the confirmation dialog and the date label.
 */
package com.velvozo;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Server software update screen (アップデート): no update is offered; a database backup is made and dated. */
public class ServerUpdateTest extends AppTestBase {

    @Test
    public void updateScreenMakesADatabaseBackup() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        assertTrue(MenuTap.tap(main, "周辺設定", "アップデート"));
        idle(2000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_update);
        // Comparing against VISIBLE lets both GONE and INVISIBLE pass.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.FindCoreUpdate).getVisibility());

        main.findViewById(R.id.backupButton).performClick();
        idle(2000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("データベースのバックアップを作成しました。"));
        // Only the 20 century prefix is checked, so the exact backup time does not matter.
        assertTrue(((TextView) main.findViewById(R.id.backupDateText)).getText().toString().startsWith("前回のバックアップ：20"));
    }
}
