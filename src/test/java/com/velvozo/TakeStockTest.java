package com.velvozo;

import static com.velvozo.StockInOutTest.ask;
import static com.velvozo.StockInOutTest.dialog;
import static com.velvozo.StockInOutTest.find;
import static com.velvozo.StockInOutTest.openCard;
import static com.velvozo.StockInOutTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import java.util.List;

/** 在庫管理 → 棚卸: the counts entered for drugs scanned one after another on a shelf are stored and shown again. */
public class TakeStockTest extends AppTestBase {

    /** Lays the dialog out at a tablet's size, as the device shows it. */
    static void render(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Scans the drug, enters a digit on the count pad and records the count; returns what its dialog showed. */
    static List<String> count(MainActivity main, String code, int digit) {
        ShelfTest.scan(main, code);
        Dialog drug = dialog();
        render(drug);
        List<String> shown = texts(drug.getWindow().getDecorView());
        tap(find(drug.getWindow().getDecorView(), "入力"));
        Dialog ime = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DigIME")).getDialog();
        ime.findViewById(digit).performClick();
        ((AlertDialog) ime).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        tap(drug.findViewById(R.id.dig_drug_true));
        idle(3000);
        return shown;
    }

    @Test
    public void countIsStoredAndShownAgain() throws Exception {
        ask("shelf_insert.php", "option", "0", "棚名0", "架空棚B", "棚縦デフォルト0", "0", "棚横デフォルト0", "1", "カウント", "1");
        // The first drug already has its section (row 1, column 1); the second has none yet.
        ask("shelf_section_insert.php", "option", "3", "棚ID0", "1", "縦番0", "1", "横番0", "1", "ＪＡＮコード0", "9990001009014", "カウント", "1");
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "在庫管理", "棚卸");
        ShelfTest.choose(main.findViewById(R.id.shelfSpinner), "架空棚B");
        if (find(dialog().getWindow().getDecorView(), "棚卸情報を新規登録") != null) {
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(3000);
        }
        assertTrue(count(main, "9990001009014", R.id.button7).contains("場所: 架空棚B 縦:1段 横:1列"));
        count(main, "9990001008017", R.id.button5);
        main.onBackPressed();
        idle(1000);

        openCard(main, "在庫管理", "棚卸");
        ShelfTest.choose(main.findViewById(R.id.shelfSpinner), "棚追加");
        dialog().dismiss();
        assertFalse(texts(main.getWindow().getDecorView()).toString().contains("クモイ点眼液0.3% :17"));
        ShelfTest.choose(main.findViewById(R.id.shelfSpinner), "架空棚B");
        assertTrue(texts(main.getWindow().getDecorView()).toString().contains("クモイ点眼液0.3% :17"));
        assertTrue(texts(main.getWindow().getDecorView()).toString().contains("ヒナタ錠25mg :105"));
    }
}
