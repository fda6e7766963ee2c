package com.velvozo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reader.BarcodeReader;

/** A code sent by the wireless reader stand-in over its Bluetooth link is handled like a scan. */
public class ReaderTest extends AppTestBase {

    @Test
    public void codeFromWirelessReaderIsHandledLikeAScan() {
        String reader = "00:11:22:33:44:55";
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        // 周辺設定 → 無線リーダー: link 1 on, a barcode reader, its device chosen
        settings().putBoolean("btEnable", true).putBoolean("btIsBarcode", true).putString("autoConnect", reader).commit();
        MainActivity main = StaffLoginTest.startLoggedIn();
        assertTrue(ScanTest.tap(main.getWindow().getDecorView(), "調剤監査"));

        assertTrue(BarcodeReader.scan(reader, "0109990001002015"));
        assertTrue(ScanTest.waitForPicked(main, "ソラミン錠100mg"));
    }
}
