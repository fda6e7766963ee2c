package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

/** IC・コード登録 → カゴ: each code scanned there names a basket; scanned on the audit screen it takes that basket. */
public class BasketTest extends AppTestBase {

    @Test
    public void basketCodeRegisteredThenSwitchesTheBasket() {
        String code = "KAGO" + System.currentTimeMillis();
        settings().putBoolean("カゴ強制患者モード", false).commit();
        MainActivity main = StaffLoginTest.startLoggedIn();
        View root = main.getWindow().getDecorView();
        assertTrue(ScanTest.tap(root, "IC・コード登録"));
        assertTrue(ScanTest.tap(root, "カゴ"));
        ((EditText) main.findViewById(R.id.kagoNameEditText)).setText("青カゴ1");
        ScanTest.scan(main, code);
        assertEquals("青カゴ1", main.InternalDatabase.selectCode(1, code).getString("share"));
        assertTrue(main.AutoAuditCheckEnabled.isShown()); // the basket's auto-audit setting, once loaded
        ((EditText) main.findViewById(R.id.kagoNameEditText)).setText("青カゴ2");
        ScanTest.scan(main, code + "B"); // a second basket on the same visit
        assertEquals("青カゴ2", main.InternalDatabase.selectCode(1, code + "B").getString("share"));

        main.onBackPressed();
        idle(500);
        assertTrue(ScanTest.tap(root, "調剤監査"));
        ScanTest.scan(main, code);
        assertEquals("青カゴ1", main.globals.kagoID);
    }
}
