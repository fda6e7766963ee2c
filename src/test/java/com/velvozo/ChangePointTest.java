/*
 * Drops a first prescription, marks it finished on the server, then drops a second one for the
 * same patient with one more drug. It checks that loading the second one raises the change alert
 * and that the one-pack exclusion settings list both drugs.
 */
package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The patient's next prescription against the audited earlier one: the change-point alert, and the one-pack exclusions under its 詳細. */
public class ChangePointTest extends AppTestBase {

    @Test
    public void nextPrescriptionShowsChangesAndDrugs() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        // drop returns the patient code, which also names the prescription files as "RX" plus the
        // code.
        String patient = drop("変更　五郎");
        assertTrue(arrived("変更　五郎"));
        idle(2000);
        // The first prescription has no earlier one to compare with.
        assertTrue(allTexts().contains("前回処方はありません"));
        // Records the first prescription as finished, so the next one has an earlier audited
        // prescription to compare with.
        StockInOutTest.ask("picking_finished_insert.php", "処方箋ID0", "RX" + patient, "カウント", "1");
        idle(3000);
        // the next one adds a drug
        Files.writeString(new File(inbox, "RX" + patient + "b.txt").toPath(), "患者コード=" + patient + "\n患者漢字氏名=変更　五郎"
                + "\nRP=1日3回毎食後|日数|3|7\nDRUG=9990002F1024|3|錠\nRP=1日1回朝食後|日数|1|7\nDRUG=9990001F1020|1|錠\n", StandardCharsets.UTF_8);
        // Gives the app time to pick up the second prescription file written into the inbox.
        idle(3000);
        openWaitList(main);
        // The list shows the name with an ASCII space in place of the full-width one.
        assertTrue(tapRow("変更 五郎"));
        idle(3000);
        assertTrue(allTexts().contains("前回処方から内容が変更されています"));

        View root = main.getWindow().getDecorView();
        assertTrue(ScanTest.tap(root, "詳細"));
        // Each button is looked up in the newest window, because every tap opens a new dialog on
        // top.
        StockInOutTest.tap(windows().get(windows().size() - 1).findViewById(R.id.onePackageInfoDoseSettingAllButton));
        StockInOutTest.tap(windows().get(windows().size() - 1).findViewById(R.id.dose_except_setting_button));
        assertTrue(allTexts().containsAll(java.util.List.of("1包化から除外する医薬品・用法の設定", "ソラミン錠100mg", "ベルボ錠5mg")));
    }
}
