/*
 * Walks the registration path end to end. It searches drugs by name, opens the first result's code
 * dialog, and types a unique code followed by Enter. It then checks that the local database ties
 * that code to the drug's JAN, goes to the audit screen, and scans the same code there.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * IC・コード登録 → 医薬品: a barcode scanned (USB scanner, a keyboard) while a drug's registration
 * dialog is open is registered to that drug, kept in the local code cache, and found on the next scan.
 */
@Config(qualifiers = "keysexposed-qwerty")
public class RegisterCodeTest extends AppTestBase {

    @Test
    public void registeredCodeIsFoundOnTheNextScan() {
        // The millisecond suffix makes the code new on every run, so neither the cache check nor
        // the later lookup can pass because of an earlier run.
        String code = "SHELF" + System.currentTimeMillis();
        MainActivity main = StaffLoginTest.startLoggedIn();
        View root = main.getWindow().getDecorView();
        assertTrue(ScanTest.tap(root, "IC・コード登録"));
        assertTrue(ScanTest.tap(root, "医薬品"));
        ((EditText) main.findViewById(R.id.jancode)).setText("ソラミン");
        main.findViewById(R.id.okButton).performClick();
        idle(2000);
        ListView drugs = main.findViewById(R.id.kusuriListview);
        // Clicks position 0 with no view, so the search above must list the drug first.
        drugs.performItemClick(null, 0, 0);
        idle(1000);

        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigNFCorBarcodeWrite");
        // Failing here names the missing dialog rather than failing later at the field lookup.
        assertNotNull(dialog);
        EditText field = dialog.getDialog().findViewById(R.id.editTextFromBarcode);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle(3000);
        // The cache row for the new code must carry the drug's JAN in its share column, which
        // shows the scan was stored locally and not only sent to the server.
        assertEquals("9990001002015", main.InternalDatabase.selectCode(1, code).getString("share"));

        // Back leaves the registration screen so the main menu's 調剤監査 entry can be tapped.
        main.onBackPressed();
        idle(500);
        assertTrue(ScanTest.tap(root, "調剤監査"));
        ScanTest.scan(main, code);
        assertTrue(ScanTest.waitForPicked(main, "ソラミン錠100mg"));
    }
}
