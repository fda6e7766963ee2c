/*
 * Drives the 施設 registration flow through the UI: logs in, opens the card's choice dialog, saves a
 * new institution name through the add dialog, then opens the edit/delete list from that same
 * choice dialog and checks that the name is shown there.
 */
package com.velvozo;

import static com.velvozo.StockInOutTest.dialog;
import static com.velvozo.StockInOutTest.openCard;
import static com.velvozo.StockInOutTest.tap;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;

/** 患者 → 施設: an institution added in the app is listed for edit / delete. */
public class InstitutionTest extends AppTestBase {

    @Test
    public void addedInstitutionIsListed() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "患者", "施設 (病棟・フロア名)");
        // The choice dialog is kept in a variable so it can be tapped again after the add dialog
        // is confirmed.
        AlertDialog choice = (AlertDialog) dialog();
        tap(choice.findViewById(R.id.goInstitutionReg));
        AlertDialog add = (AlertDialog) dialog();
        ((EditText) add.findViewById(R.id.institution_add_editText_name)).setText("架空ホーム2階");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the save time to finish before the edit/delete list is loaded.
        idle(2000);
        tap(choice.findViewById(R.id.goInstitutionEditDelete));
        idle(2000);
        // Passes if the new name appears among the texts of the dialog that dialog() returns after
        // the edit/delete tap.
        assertTrue(texts(dialog().getWindow().getDecorView()).toString().contains("架空ホーム2階"));
    }
}
