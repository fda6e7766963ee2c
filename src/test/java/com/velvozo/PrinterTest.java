/*
 * Checks that picking a receipt printer is stored. It opens 周辺設定 → レシートプリンター and taps the choice
 * row. It then takes the device search request that the main activity started, builds
 * DeviceSearchActivity from that intent and taps its first row. The result is passed back to the
 * main activity, which must then hold the printer's target and name in its user_data preferences.
 */
package com.velvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import printer.ReceiptPrinter;

/** 周辺設定 → レシートプリンター: the printer chosen on the search screen is stored and connected. */
public class PrinterTest extends AppTestBase {

    @Test
    public void choosingAPrinterStoresIt() {
        MainActivity main = StaffLoginTest.startLoggedIn();
        // Each tap searches the main window for the text; the settings dialog opens after the
        // second tap.
        assertTrue(ScanTest.tap(main.getWindow().getDecorView(), "周辺設定"));
        assertTrue(ScanTest.tap(main.getWindow().getDecorView(), "レシートプリンター"));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(ScanTest.tap(settings.getWindow().getDecorView(), "接続するレシートプリンターの選択"));

        // Robolectric records the started activity instead of launching it, so the test builds the
        // search screen itself from the recorded intent.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<DeviceSearchActivity> screen = Robolectric.buildActivity(DeviceSearchActivity.class, search.intent).setup();
        // The device list is taken as the first child of the screen's content view.
        ListView list = (ListView) ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        // A row shows the printer name and target on two lines.
        assertTrue(texts(list).contains(ReceiptPrinter.NAME + "\n" + ReceiptPrinter.TARGET));
        // Clicking the first row makes the search screen set its result, read back on the next
        // lines.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chosen = shadowOf(screen.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // Hands the same request intent and the chosen result to the main activity, as the system
        // would on return.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, chosen);
        idle(1000);

        // Both getString calls default to "", so a value that was never stored fails the
        // comparison.
        assertEquals(ReceiptPrinter.TARGET, main.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("select_printer_connect", ""));
        assertEquals(ReceiptPrinter.NAME, main.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("select_printer_name", ""));
    }
}
