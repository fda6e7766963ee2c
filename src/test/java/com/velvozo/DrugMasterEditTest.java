/*
 * Two tests of the new-drug form on the database edit screen. One saves a drug and finds it again
 * by name search; the other taps the classification button right away and checks that the form
 * stays open.
 */
package com.velvozo;

import static com.velvozo.StockInOutTest.dialog;
import static com.velvozo.StockInOutTest.openCard;
import static com.velvozo.StockInOutTest.rows;
import static com.velvozo.StockInOutTest.tap;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;

/** 在庫管理 → データベース編集: a drug registered in the form is found by the list's search. */
public class DrugMasterEditTest extends AppTestBase {

    @Test
    public void registeredDrugIsFound() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "在庫管理", "データベース編集");
        tap(main.findViewById(R.id.addNewIyakuButton));
        // The add button opens the form as the newest dialog.
        AlertDialog form = (AlertDialog) dialog();
        ((EditText) form.findViewById(R.id.janCodeEditText)).setText("9990001099017");
        ((EditText) form.findViewById(R.id.yjCodeEditText)).setText("9990099F1020");
        ((EditText) form.findViewById(R.id.sellNameEditText)).setText("カクウ錠1mg");
        // The positive button saves the drug; the idle gives the server time to answer.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(3000);
        // Closes the newest dialog once the save has finished, clearing the way to the search
        // field.
        dialog().dismiss();
        ((EditText) main.findViewById(R.id.codeIDText)).setText("カクウ");
        tap(main.findViewById(R.id.searchCode));
        idle(2000);
        // A found drug is listed as its JAN, ": ", the name and "()".
        assertTrue(rows(main.findViewById(R.id.ListViewSearch)).contains("9990001099017: カクウ錠1mg ()"));
    }

    @Test
    public void codeButtonTappedBeforeItsListLoads() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "在庫管理", "データベース編集");
        // A plain performClick and executePendingTransactions show the form at once, with no idle,
        // so the classification button is tapped before its list has loaded.
        main.findViewById(R.id.addNewIyakuButton).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        AlertDialog form = (AlertDialog) dialog();
        form.findViewById(R.id.classificationButton).performClick();
        idle(2000);
        // After 2 s the form must still be open.
        assertTrue(form.isShowing());
    }
}
