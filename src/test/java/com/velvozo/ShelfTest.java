/*
 * Drives the shelf screen through its spinner. choose selects the item starting with a prefix,
 * addShelf uses the 棚追加 item to open the add dialog, name a shelf and select it, and scan types
 * into the barcode field and ends with Done. The test adds a shelf, scans three drugs into it,
 * reopens the card, and checks that the drugs appear only once that shelf is chosen again.
 */
package com.velvozo;

import static com.velvozo.StockInOutTest.dialog;
import static com.velvozo.StockInOutTest.openCard;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 在庫管理 → 棚番作成: a shelf added in the app and the drugs scanned one after another into its sections come back. */
public class ShelfTest extends AppTestBase {

    static void choose(Spinner spinner, String prefix) {
        // Every item matching the prefix is selected in turn, so the last match wins; with no
        // match the selection stays as it was, and the wait still runs.
        for (int i = 0; i < spinner.getCount(); i++) if (String.valueOf(spinner.getItemAtPosition(i)).startsWith(prefix)) spinner.setSelection(i);
        idle(3000);
    }

    /** Adds the shelf through the spinner's 棚追加 item; the new shelf is then the chosen one. */
    static void addShelf(MainActivity main, String name) {
        choose(main.findViewById(R.id.shelfSpinner), "棚追加");
        // The latest dialog is taken as the one the 棚追加 item opened; the cast fails if another
        // kind of dialog is on top.
        AlertDialog add = (AlertDialog) dialog();
        ((EditText) add.findViewById(R.id.newShelfEditText)).setText(name);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(3000);
        // Selecting by the new name afterwards makes sure that shelf is the chosen one, whatever
        // the spinner showed after the add.
        choose(main.findViewById(R.id.shelfSpinner), name);
    }

    static void scan(MainActivity main, String code) {
        EditText scan = main.findViewById(R.id.cameraModeBarcodeEditText);
        scan.setText(code);
        scan.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(4000);
    }

    @Test
    public void shelfAndSectionsRoundTrip() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "在庫管理", "棚番作成");
        addShelf(main, "架空棚A");
        scan(main, "9990001008017");
        scan(main, "9990001001018");
        scan(main, "9990001003012");
        // No failure toast means every location update from the three scans was accepted.
        assertFalse(ShadowToast.showedToast("場所情報更新に失敗しました。"));
        main.onBackPressed();
        idle(1000);

        openCard(main, "在庫管理", "棚番作成");
        // Choosing 棚追加 moves the spinner off the new shelf; the add dialog it opens is dismissed
        // unused, leaving a screen without that shelf's drugs.
        choose(main.findViewById(R.id.shelfSpinner), "棚追加");
        dialog().dismiss();
        // Checks that the drugs are absent under another item, so the next assertion shows they
        // belong to the new shelf.
        assertFalse(texts(main.getWindow().getDecorView()).contains("ヒナタ錠25mg"));
        choose(main.findViewById(R.id.shelfSpinner), "架空棚A");
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(List.of("ヒナタ錠25mg", "ベルボ錠5mg", "ハルカプセル200mg")));
    }
}
