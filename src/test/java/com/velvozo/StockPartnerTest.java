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

/** 入庫名 / 出庫名: a name added in the editor opened from a stock screen is offered there. */
public class StockPartnerTest extends AppTestBase {

    /** On the open stock screen: 卸選択, 追加 (or the editor opens at once on an empty list), register. */
    static void addPartner(MainActivity main, String name) {
        tap(main.findViewById(R.id.oroshiButton));
        if (main.findViewById(R.id.InOutName) == null) {
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle(1000);
        }
        ((EditText) main.findViewById(R.id.InOutName)).setText(name);
        tap(main.findViewById(R.id.add));
        assertTrue(rows(main.findViewById(R.id.userListview)).toString().contains(name + " ()"));
        main.onBackPressed();
        idle(1000);
        tap(main.findViewById(R.id.oroshiButton));
        assertTrue(rows(dialog().findViewById(R.id.listView)).toString().contains("title=" + name));
    }

    @Test
    public void addedInAndOutNamesAreOffered() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "在庫管理", "入庫");
        addPartner(main, "架空問屋");
        main.onBackPressed();
        idle(1000);
        openCard(main, "在庫管理", "出庫");
        addPartner(main, "架空返品先");
    }
}
