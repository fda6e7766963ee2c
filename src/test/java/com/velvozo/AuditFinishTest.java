package com.velvozo;

import static com.velvozo.PickScanTest.*;
import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

/** Finishing the audit of all the prescription's drugs leaves the finish record on the server. */
public class AuditFinishTest extends AppTestBase {

    /** Taps the button with the text in the newest window that has one. */
    static boolean tapButton(String text) throws Exception {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            Button b = button(w.get(i), text);
            if (b != null) return b.performClick();
        }
        return false;
    }

    static Button button(View v, String text) {
        if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void finishedAuditIsRecorded() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = openAudit(main, "終井　一", "終井　二");
        scan(main, "9990001002015"); // all 21 tablets of its one drug are picked
        ListView picked = main.findViewById(R.id.pickingMainListView);
        picked.getOnItemLongClickListener().onItemLongClick(picked, null, 0, 0); // long press: audit without weighing
        idle(300);
        assertTrue(tapButton("スキップ"));
        idle(1500);
        assertTrue(tapButton("監査完了"));
        idle(3000);
        // The audit record of the drug, as the server keeps it, and the prescription among the finished ones.
        String records = ask("search_kusuri.php", "option", "2", "カウント", "1", "ワード0", "9990002F1024");
        assertTrue(records.contains("\"患者ID\":\"" + code + "\""));
        assertTrue(records.contains("\"監査登録者\":\"山田\""));
        assertTrue(ask("csv/list_history.php", "from", "20000101000000").contains("\"処方箋番号\":\"RX" + code + "\""));
    }
}
