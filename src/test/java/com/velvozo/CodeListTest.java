package com.velvozo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/** IC・コード登録 → 登録済み一覧: a registered barcode is found in the list and deleted from it. */
public class CodeListTest extends AppTestBase {

    /**
     * Posts straight to the server's insert endpoint, bypassing the app, as one row: kind 1, the
     * code, and the JAN in the common field.
     */
    static void registerOnServer(String code, String jan) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/php/medi/core/barcode_insert.php?option=1").openConnection();
        c.setDoOutput(true);
        String body = "カウント=1&種類0=1&BarcodeID0=" + code + "&共通領域0=" + jan;
        try (OutputStream out = c.getOutputStream()) {
            // The whole body is URL-encoded and then '=' and '&' are restored, so only the keys
            // and values stay percent-encoded.
            out.write(URLEncoder.encode(body, "UTF-8").replace("%3D", "=").replace("%26", "&").getBytes(StandardCharsets.UTF_8));
        }
        // The server's answer must contain "ok" for the registration to count.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("ok"));
    }

    static String searchList(MainActivity main, String code) {
        ((EditText) main.findViewById(R.id.codeIDText)).setText(code);
        main.findViewById(R.id.searchCode).performClick();
        idle(2000);
        ListView list = main.findViewById(R.id.ListViewSearch);
        // Returns "" when there is no adapter or no row, so callers can use startsWith without a
        // null check.
        return list.getAdapter() == null || list.getAdapter().isEmpty() ? "" : String.valueOf(list.getAdapter().getItem(0));
    }

    @Test
    public void registeredCodeIsListedAndDeleted() throws Exception {
        String code = "LIST" + System.currentTimeMillis();
        registerOnServer(code, "9990001001018");
        MainActivity main = StaffLoginTest.startLoggedIn();
        View root = main.getWindow().getDecorView();
        assertTrue(ScanTest.tap(root, "IC・コード登録"));
        assertTrue(ScanTest.tap(root, "登録済み一覧"));
        android.widget.Button kind = main.findViewById(R.id.changeList);
        // The button cycles list kinds; one click is made only when it does not already show the
        // barcode list.
        if (!kind.getText().toString().equals("バーコード")) kind.performClick();   // the barcode list

        String row = searchList(main, code);
        // A drug barcode is listed as the code, ": " and 医薬品 first.
        assertTrue(row.startsWith(code + ": 医薬品"));
        ListView list = main.findViewById(R.id.ListViewSearch);
        // Clicking the first row opens the confirm dialog, and its positive button deletes the
        // code.
        list.performItemClick(null, 0, 0);
        idle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        // After deletion, a new search must return no row that starts with the code; an empty list
        // gives "" and passes.
        assertFalse(searchList(main, code).startsWith(code));
    }
}
