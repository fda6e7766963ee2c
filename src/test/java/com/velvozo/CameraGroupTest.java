package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** カメラの設定 → カメラ連動はかり一覧 lists a camera group; set for ボタン時撮影, the network button asks it for a shot. */
public class CameraGroupTest extends AppTestBase {

    @Test
    public void cameraGroupSetForButtonShot() throws Exception {
        // a camera code the pharmacy registered for a camera group (no camera device reports to the stand-in)
        StockInOutTest.ask("barcode_insert.php", "BarcodeID0", "CAM" + System.nanoTime(), "種類0", "4", "共通領域0", "調剤台カメラ", "カウント", "1");
        settings().putBoolean("ネットワークカメラボタンを表示", true).commit();
        MainActivity main = StaffLoginTest.startLoggedIn();
        PickScanTest.openAudit(main, "撮井　一", "撮井　二");

        main.findViewById(R.id.cameraOnOffButton).performLongClick(); // カメラの設定
        idle(500);
        assertTrue(tapRow("カメラ連動はかり一覧"));
        List<View> w = windows();
        ListView list = (ListView) rowList(w.get(w.size() - 1), "：調剤台カメラ"); // no scale chosen on this device
        View row = list.getAdapter().getView(0, null, list);
        MenuTap.find(row, "ボタン時撮影").performClick();
        idle(2000);
        assertTrue(allTexts().contains("撮影指示を変更しました"));

        main.findViewById(R.id.networkCameraButton).performClick();
        idle(3000);
        assertTrue(ShadowToast.showedToast("【調剤台カメラ】の撮影に[1台]失敗しました")); // asked; no camera is connected here
    }
}
