/*
 * Turns on receipt printing, audits a prescription to its finish and reads the receipt text the
 * printer wrote to its output file.
 */
package com.velvozo;

import static com.velvozo.AuditFinishTest.tapButton;
import static com.velvozo.PickScanTest.*;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.nio.file.Files;

import org.junit.Test;

import printer.ReceiptPrinter;

/** With a printer chosen and printing on, finishing an audit prints its receipt: the patient and the drugs. */
public class AuditReceiptTest extends AppTestBase {

    @Test
    public void finishedAuditPrintsItsReceipt() throws Exception {
        // Committed before login so that the app already has the printer and the print-on-finish
        // switch when it starts.
        settings().putString("select_printer_connect", ReceiptPrinter.TARGET).putString("select_printer_name", ReceiptPrinter.NAME)
                .putBoolean("use_print_finish_audit", true).commit();
        MainActivity main = StaffLoginTest.startLoggedIn();
        String code = openAudit(main, "印井　一", "印井　二");
        scan(main, "9990001002015");
        ListView picked = main.findViewById(R.id.pickingMainListView);
        // A long press on the first picked row audits it without weighing, which is why スキップ comes
        // next.
        picked.getOnItemLongClickListener().onItemLongClick(picked, null, 0, 0);
        idle(300);
        assertTrue(tapButton("スキップ"));
        idle(1500);
        assertTrue(tapButton("監査完了"));
        idle(3000);
        String printed = Files.readString(ReceiptPrinter.outputFile(main).toPath());
        // Only the text from the last 監査完了 onward is checked, so receipts printed earlier into the
        // same file cannot satisfy the assertions.
        String receipt = printed.substring(printed.lastIndexOf("監査完了"));
        assertTrue(receipt, receipt.contains("印井　二 様  (ID:" + code + ")"));
        assertTrue(receipt, receipt.contains("ソラミン錠100mg 3錠"));
        assertTrue(receipt, receipt.contains("監査者:山田"));
    }
}
