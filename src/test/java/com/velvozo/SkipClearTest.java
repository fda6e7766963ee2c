/*
 * Each test logs in, loads a prescription through another test's helper, fires a toolbar action,
 * and answers its confirmation by button text. The result is checked on the server by querying its
 * list endpoints directly, and on screen by the texts shown. menu triggers a toolbar item by its
 * id without opening the overflow menu.
 */
package com.velvozo;

import static com.velvozo.AuditFinishTest.tapButton;
import static com.velvozo.AuditLoadTest.loadWaiting;
import static com.velvozo.PickScanTest.*;
import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

/** Skipping a loaded patient's audit finishes it on the server; clearing the patient empties the audit, clearing the basket its drugs. */
public class SkipClearTest extends AppTestBase {

    static void menu(MainActivity main, int item) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // Gives the menu action time to show its confirmation dialog before the caller looks for
        // the button.
        idle(500);
    }

    @Test
    public void skipFinishesThePrescription() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = loadWaiting(main, "飛井　一", "飛井　二");
        menu(main, R.id.skipThisKansaNoKagoInsert);
        assertTrue(tapButton("OK")); // 飛井　二様の処方箋監査をスキップしますか？
        idle(3000);
        // A skipped prescription must appear in the history list and be gone from the waiting
        // list, which is what finishing it on the server means.
        assertTrue(ask("csv/list_history.php", "from", "20000101000000").contains("\"処方箋番号\":\"RX" + code + "\""));
        assertFalse(ask("csv/list.php").contains("\"処方箋番号\":\"RX" + code + "\""));
        assertFalse(texts(main.getWindow().getDecorView()).contains("飛井　二"));
    }

    @Test
    public void clearUnloadsThePatientAndOffersTheWaitList() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = loadWaiting(main, "消井　一", "消井　二");
        menu(main, R.id.kanjaDelete);
        idle(1500);
        // Clearing the patient sets the globals' patient id to the empty string.
        assertEquals("", main.globals.kanjaID);
        assertFalse(texts(main.getWindow().getDecorView()).contains("消井　二"));
        // The prescription is still on the server's waiting list, so clearing only unloads it from
        // the screen.
        assertTrue(listed("消井 二")); // still waiting, offered again
        assertTrue(ask("csv/list.php").contains("\"処方箋番号\":\"RX" + code + "\""));
    }

    @Test
    public void clearEmptiesTheBasket() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = openAudit(main, "籠井　一", "籠井　二");
        scan(main, "9990001002015"); // ソラミン錠100mg
        scan(main, "9990001001025"); // ベルボ錠10mg
        menu(main, R.id.kagoDelete);
        assertTrue(tapButton("クリア")); // カゴ[..]の監査が終わっていない医薬品をクリアしますか？
        idle(3000);
        // Once the basket is emptied, the unfinished-picking endpoint replies with exactly
        // {"this":"kara"} for that basket.
        assertEquals("{\"this\":\"kara\"}", ask("csv/list_left_picking_unfinished.php", "kagoid", code));
    }
}
