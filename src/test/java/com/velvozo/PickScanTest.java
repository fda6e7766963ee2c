package com.velvozo;

import static com.velvozo.AuditFinishTest.tapButton;
import static com.velvozo.AuditLoadTest.*;
import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/** Scanning a drug's barcode in the audit records it as picked in the basket, on the server; a wrong drug by a reused code offers to update the code. */
public class PickScanTest extends AppTestBase {

    /** Asks the server stand-in through its own endpoint (path under php/medi/core/, then key, value, ...). */
    static String ask(String endpoint, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) q.append(i == 0 ? "?" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append("=").append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        URL url = new URL("https://127.0.0.1:" + port + "/php/medi/core/" + endpoint + q);
        HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Types a code into the audit screen's barcode field and confirms it, as a scanner does. */
    static void scan(MainActivity main, String code) {
        EditText field = main.findViewById(R.id.cameraModeBarcodeEditText);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(3000);
    }

    /** Loads a new waiting patient and opens the audit screen; returns the patient code. */
    static String openAudit(MainActivity main, String first, String second) throws Exception {
        String code = loadWaiting(main, first, second);
        assertTrue(tapCard(main.getWindow().getDecorView(), "調剤監査"));
        idle(2000);
        return code;
    }

    @Test
    public void scannedDrugIsPickedIntoBasket() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = openAudit(main, "拾井　一", "拾井　二");
        scan(main, "9990001002015"); // ソラミン錠100mg, PTP
        String stored = ask("csv/list_left_picking_unfinished.php", "kagoid", code);
        assertTrue(stored.contains("ソラミン錠100mg"));
        assertNotNull(rowList(main.findViewById(R.id.pickingMainListView), "ソラミン錠100mg")); // shown as picked, to audit
    }

    @Test
    public void wrongDrugByRegisteredCodeOffersBarcodeUpdate() throws Exception {
        String reused = String.valueOf(2900000000000L + System.nanoTime() % 100000000000L); // a code the pharmacy registered as ベルボ錠10mg
        ask("barcode_insert.php", "BarcodeID0", reused, "種類0", "1", "共通領域0", "9990001001025", "カウント", "1");
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = openAudit(main, "違井　一", "違井　二"); // prescribed ソラミン錠100mg
        scan(main, reused);
        assertTrue(allTexts().contains("バーコードの更新"));
        assertTrue(tapButton("更新する"));
        idle(3000);
        assertTrue(ask("csv/list_left_picking_unfinished.php", "kagoid", code).contains("ソラミン錠100mg"));
    }

    @Test
    public void unknownCodeIsRegisteredToAnUnpickedDrug() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        openAudit(main, "未登　一", "未登　二");
        String code = "BOX" + System.currentTimeMillis();
        for (int i = 0; i < 3; i++) scan(main, code); // the third scan offers to register it
        assertTrue(tapRow("ソラミン錠100mg")); // the prescription's drug not yet picked
        assertTrue(tapButton("登録する"));
        idle(3000);
        assertEquals("9990001002015", main.InternalDatabase.selectCode(1, code).getString("share"));
        scan(main, code);
        assertNotNull(rowList(main.findViewById(R.id.pickingMainListView), "ソラミン錠100mg"));
    }
}
