package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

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
    }
}
