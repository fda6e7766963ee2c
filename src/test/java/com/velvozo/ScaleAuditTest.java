package com.velvozo;

import static com.velvozo.PickScanTest.*;
import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import scale.SerialScale;

/** With weight audit on, a weight from the Bluetooth scale stand-in is judged against the picked drug's expected weight. */
public class ScaleAuditTest extends AppTestBase {

    static boolean shown(String text) throws Exception {
        for (View w : windows()) if (w.isShown() && texts(w).contains(text)) return true;
        return false;
    }

    @Test
    public void scaleWeightIsJudged() throws Exception {
        String scale = "00:11:22:33:44:66";
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        // 周辺設定 → 無線リーダー: link 1 on, a scale, its device chosen; アプリ設定: 重量監査 on
        settings().putBoolean("btEnable", true).putBoolean("btIsBarcode", false).putString("autoConnect", scale)
                .putBoolean("重量監査スキップモード", false).commit();
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = openAudit(main, "秤井　一", "秤井　二");
        scan(main, "9990001002015"); // 21 tablets of 0.35 g: 7.35 g expected
        assertTrue(ScanTest.waitForPicked(main, "ソラミン錠100mg"));

        assertTrue(SerialScale.send(scale, 9.5f, true)); // wrong weight: refused, still to audit
        idle(1500);
        assertTrue(shown("重量不一致"));
        assertTrue(ScanTest.pickedRows(main).contains("ソラミン錠100mg"));

        assertTrue(SerialScale.send(scale, 7.35f, true)); // right weight: audited with it
        for (int i = 0; i < 40 && ScanTest.pickedRows(main).contains("ソラミン錠100mg"); i++) idle(500);
        assertFalse(ScanTest.pickedRows(main).contains("ソラミン錠100mg"));
        assertNotNull(rowList(main.findViewById(R.id.pickingRightListView), "ソラミン錠100mg"));
        assertFalse(shown("重量不一致"));
        assertTrue(ask("csv/list_left_picking_unfinished.php", "kagoid", code).contains("\"監査重量\":\"7.35\""));
    }
}
