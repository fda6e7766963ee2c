package com.velvozo;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans on the audit screen (調剤監査 card): a GS1 barcode typed by a USB scanner resolves to its drug.
 */
public class ScanTest extends AppTestBase {

    /** Taps the view showing exactly this text (or its first clickable parent). */
    static boolean tap(View root, String text) {
        View v = find(root, text);
        for (View list : lists(root)) {
            int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((ListView) list).getCount();
            for (int i = 0; v == null && i < count; i++) {
                if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(i); else ((ListView) list).setSelection(i);
                idle(100);
                v = find(root, text);
            }
        }
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) return false;
        v.performClick();
        idle(1000);
        return true;
    }

    /** The lists shown, where what is off screen scrolls into view. */
    static List<View> lists(View view) {
        List<View> out = new ArrayList<>();
        if ((view instanceof ListView || view instanceof RecyclerView) && view.isShown()) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Logs in, opens the audit screen and scans code into its barcode field as a USB scanner does. */
    static MainActivity scanOnAuditScreen(String code) {
        MainActivity main = StaffLoginTest.startLoggedIn();
        assertTrue(tap(main.getWindow().getDecorView(), "調剤監査"));
        scan(main, code);
        return main;
    }

    static void scan(MainActivity main, String code) {
        EditText field = main.findViewById(R.id.cameraModeBarcodeEditText);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(3000);
    }

    /** The texts of the rows the audit screen's list of picked drugs (ピッキング中) shows. */
    static List<String> pickedRows(MainActivity main) {
        ListView list = main.findViewById(R.id.pickingMainListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /**
     * Waits up to 20 s for the drug to show among the picked drugs: the list follows the server's
     * long poll, which an earlier test's app (same device id) may have answered first (15 s wait).
     */
    static boolean waitForPicked(MainActivity main, String name) {
        for (int i = 0; i < 40 && !pickedRows(main).contains(name); i++) idle(500);
        return pickedRows(main).contains(name);
    }

    @Test
    public void gs1BarcodeResolvesToItsDrug() {
        // GTIN-14 of JAN 9990001001025, then expiry and lot
        MainActivity main = scanOnAuditScreen("01099900010010251727123110LOT7");
        assertTrue(waitForPicked(main, "ベルボ錠10mg"));
    }
}
