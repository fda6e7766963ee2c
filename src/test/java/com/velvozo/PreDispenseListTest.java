package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Toolbar 予製呼出 → 患者一覧: a patient marked for pre-dispensing (予製) is listed to call up. */
public class PreDispenseListTest extends AppTestBase {

    @Test
    public void markedPatientIsListed() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String patient = drop("予製　三郎");
        assertTrue(arrived("予製　三郎"));
        StockInOutTest.ask("kanja_jouhou_update.php", "option", "1", "患者ID0", patient, "予製0", "1", "カウント", "1");

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.kagoNameCall, 0);
        idle(500);
        StockInOutTest.tap(StockInOutTest.dialog().findViewById(R.id.goPreDispenseKanjaListButton));
        idle(2000);
        assertTrue(allTexts().contains("予製患者一覧"));
        assertTrue(listed("予製 三郎"));

        // a pre-dispense is made, the first prescription audited; the patient's next one offers to call it up
        StockInOutTest.ask("picking_unfinished.php", "option", "0", "ＪＡＮコード0", "9990001002015", "カゴID0", "予製1_" + patient, "カウント", "1");
        StockInOutTest.ask("picking_finished_insert.php", "処方箋ID0", "RX" + patient, "カウント", "1");
        idle(3000);
        Files.writeString(new File(inbox, "RX" + patient + "b.txt").toPath(), "患者コード=" + patient
                + "\n患者漢字氏名=予製　三郎\nRP=1日3回毎食後|日数|3|7\nDRUG=9990002F1024|3|錠\n", StandardCharsets.UTF_8);
        idle(3000);
        openWaitList(main);
        assertTrue(tapRow("予製 三郎"));
        idle(3000);
        assertTrue(main.globals.shohouID.equals("RX" + patient + "b"));
        assertTrue(allTexts().contains("この患者の予製があります (予製を呼び出せます)")); // the pre-check alert does not hide it
    }
}
