package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Toolbar 予製作成 → 患者予製 (ボタン呼出): the patient's prescription is searched and its pre-dispense is made. */
public class PreDispenseCreateTest extends AppTestBase {

    @Test
    public void preDispenseIsCreatedFromPrescription() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String patient = drop("予作　四郎");
        assertTrue(arrived("予作　四郎"));
        StockInOutTest.ask("picking_finished_insert.php", "処方箋ID0", "RX" + patient, "カウント", "1"); // audited before
        idle(3000);

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.kagoNameChange, 0);
        idle(500);
        StockInOutTest.tap(StockInOutTest.dialog().findViewById(R.id.goPreDispenseCallButton));
        EditText term = PatientSearchTest.field(main.findViewById(R.id.searchbox));
        term.setText("予作");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(2000);
        assertTrue(tapRow("予作　四郎: 1950-01-02 (男)"));
        idle(2000);
        assertTrue(tapRow(java.time.LocalDate.now() + ":")); // the audited prescription
        idle(3000);
        java.time.LocalDate next = java.time.LocalDate.now().plusDays(7); // the audit predicts the visit after its 7 days
        assertTrue(allTexts().contains(next.getYear() + "-" + next.getMonthValue() + "-" + next.getDayOfMonth()));
        assertTrue(ScanTest.tap(windows().get(windows().size() - 1), "この内容で予製を作成する"));
        idle(3000);
        // the app now works in the patient's pre-dispense basket, and the server lists the patient as 予製
        assertTrue(main.globals.kagoID.matches("予製[1-9]_" + patient));
        assertTrue(StockInOutTest.ask("csv/list_pre_patient_list.php").contains("\"患者ID\":\"" + patient + "\""));
        idle(3000); // the long poll reports the basket's state: it keeps the patient and prescription
        assertTrue(main.globals.shohouID.equals("RX" + patient) && main.globals.kanjaID.equals(patient));
        assertFalse(ShadowToast.showedToast("処方箋情報がありません"));
    }
}
