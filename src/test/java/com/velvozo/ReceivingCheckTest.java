/*
 * Drives the receiving-check dialog of the stock card by typing a code into its barcode field and
 * sending Enter, as a keyboard-type scanner does, then reads the dialog's labels. The dialog is
 * looked up by fragment tag on every scan, so the card must be opened first, and text reads any
 * TextView inside that dialog.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 在庫管理 → 入庫チェック: each scan of the drug being received (USB scanner, a keyboard) is looked up and counted. */
@Config(qualifiers = "keysexposed-qwerty")
public class ReceivingCheckTest extends AppTestBase {

    /** Scans into the open check dialog (tag) and returns it. */
    static Dialog scan(MainActivity main, String tag, String code) {
        // The cast fails with a NullPointerException if no fragment carries the tag, so the check
        // card has to be open before the first scan.
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        EditText field = dialog.findViewById(R.id.editTextFromBarcode);
        field.setText(code);
        // The code is set before the Enter key-down is dispatched, so the dialog reads the whole
        // code at once, as with a scanner's trailing Enter.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waits for the lookup to finish, so the caller reads labels the scan has already updated.
        idle(3000);
        return dialog;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void scansOfTheDrugAreCounted() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        StockInOutTest.openCard(main, "在庫管理", "入庫チェック");
        scan(main, "DigDoubleCheck", "9990001002015");
        Dialog check = scan(main, "DigDoubleCheck", "9990001002015");
        assertEquals("ソラミン錠100mg", text(check, R.id.inspectionNameText));
        assertEquals("1", text(check, R.id.inspectionCount));
    }
}
