/*
 * Shared helpers for screens behind the main menu's cards, used by several tests. openCard scrolls
 * the card list and taps; tap clicks a view or the list row holding it; ask sends GET requests
 * straight to the server; scan and pickAdd drive the stock screens. The tests seed partner names
 * and stock through ask first, then log in. They check the lists the stock-in and stock-out
 * screens show and, for lot and expiry, the server's stock records.
 */
package com.velvozo;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Stock in and stock out through the 在庫管理 card change the stock list the screen shows. */
public class StockInOutTest extends AppTestBase {

    /** Scrolls the main menu to the card, opens it and taps its row, as a user does. */
    static void openCard(MainActivity main, String card, String row) {
        RecyclerView list = main.findViewById(R.id.carddemo_list_gplaycard);
        // Scrolls one position at a time and stops as soon as the card's title text is found on
        // screen.
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, card) == null; i++) {
            list.scrollToPosition(i);
            idle(100);
        }
        // The card is tapped only when its row is not already visible, and then the row itself is
        // tapped.
        if (find(list, row) == null) tap(find(list, card));
        tap(find(list, row));
    }

    /** Taps a view, or the list row that holds it. */
    static void tap(View v) {
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // After climbing, either the view has a click listener or its parent is an AdapterView. A
        // listener wins; otherwise the row is clicked through its list. For example, a TextView
        // inside a ListView row climbs to the row, whose parent is the ListView.
        if (v.hasOnClickListeners()) v.performClick();
        else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The position is taken from the view itself, so performItemClick passes the matching
            // adapter id.
            int i = list.getPositionForView(v);
            list.performItemClick(v, i, list.getItemIdAtPosition(i));
        }
        idle(1000);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Depth-first search for the first visible TextView whose text matches; a hidden group is
        // rejected before its children are visited, so its whole subtree is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Asks the server stand-in directly (GET; parameters are percent-encoded). */
    static String ask(String endpoint, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        // Arguments come as key, value pairs in order; option, 0, カウント, 1 becomes
        // ?option=0&カウント=1, with each part URL-encoded as UTF-8 so Japanese keys travel as percent
        // escapes.
        for (int i = 0; i < kv.length; i += 2) q.append(i == 0 ? "?" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append("=").append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // port is the base class's server port; the endpoint is appended to a fixed core path.
        URL url = new URL("https://127.0.0.1:" + port + "/php/medi/core/" + endpoint + q);
        try (InputStream in = url.openConnection().getInputStream()) {
            // The whole reply body is read and decoded as UTF-8, and the stream is closed by the
            // try block.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Dialog dialog() {
        // The most recently shown dialog, which is not necessarily still open.
        return ShadowDialog.getLatestDialog();
    }

    /** Scans the drug on the open stock screen, picks the partner and taps the add button. */
    static void scanPickAdd(MainActivity main, String jan, String partner) {
        scan(main, jan);
        pickAdd(main, partner);
    }

    static void pickAdd(MainActivity main, String partner) {
        tap(main.findViewById(R.id.oroshiButton));
        idle(1000);
        ListView list = dialog().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).contains("title=" + partner + ",") || String.valueOf(list.getAdapter().getItem(i)).endsWith("title=" + partner + "}")) list.performItemClick(null, i, i);
        idle(500);
        // The add is pressed only after the partner is chosen, so the entry is recorded under that
        // partner.
        tap(main.findViewById(R.id.addbutton));
        idle(3000);
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yet gives an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    static void scan(MainActivity main, String code) {
        EditText input = main.findViewById(R.id.autoinput);
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(3000);
    }

    @Test
    public void stockInAndOutChangeTheStockShown() throws Exception {
        // Seeds one stock-in name and one stock-out name on the server before login, so the
        // partner dialogs list them.
        ask("stock_inout_name_insert.php", "option", "0", "入庫名0", "架空卸", "入庫種類0", "0", "カウント", "1");
        ask("stock_inout_name_insert.php", "option", "2", "出庫名0", "架空廃棄", "出庫種類0", "100", "カウント", "1");
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "在庫管理", "入庫");
        scanPickAdd(main, "9990001007010", "架空卸");
        assertTrue(rows(main.findViewById(R.id.userListview)).toString().contains("アオバシロップ0.2% (500mL)"));

        main.onBackPressed();
        idle(1000);
        openCard(main, "在庫管理", "出庫");
        scan(main, "9990001007010");
        // After the stock-in of one 500 mL bottle, the lot list for the drug shows 500mL.
        assertTrue(rows(main.findViewById(R.id.listViewLeft)).toString().contains("title=  500mL"));
        // 100mL of the lot goes out; the lot list then shows the 400mL that remain.
        tap(main.findViewById(R.id.changebutton));
        EditText amount = main.findViewById(R.id.decimal);
        amount.setText("100");
        // The amount is committed with Done before the partner is picked, so the stock-out uses
        // 100 rather than the whole lot.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pickAdd(main, "架空廃棄");
        // Stock-out rows show the amount as a negative value, here -100.0mL.
        assertTrue(rows(main.findViewById(R.id.userListview)).toString().contains("アオバシロップ0.2% (-100.0mL)"));
        scan(main, "9990001007010");
        assertTrue(rows(main.findViewById(R.id.listViewLeft)).toString().contains("title=  400mL"));
    }

    @Test
    public void scannedLotAndExpiryGoOutWithTheStock() throws Exception {
        ask("stock_inout_name_insert.php", "option", "2", "出庫名0", "架空廃棄", "出庫種類0", "100", "カウント", "1");
        // Seeds 500 in stock for the same JAN before login, so the stock-out screen has stock to
        // take from.
        ask("stock_insert.php", "option", "0", "JANコード0", "9990001007010", "入出数0", "500", "入出種類0", "0", "カウント", "1");
        MainActivity main = StaffLoginTest.startLoggedIn();
        openCard(main, "在庫管理", "出庫");
        // GS1 code of the package: GTIN, expiry (17) 2027-12-31, lot (10) LOT7
        scanPickAdd(main, "0109990001007010" + "17271231" + "10LOT7", "架空廃棄");
        // The server's stock records must carry the lot from AI 10 and the expiry from AI 17, with
        // the expiry's YYMMDD written out as a full year-month-day.
        String out = ask("stock_show.php", "option", "5");
        assertTrue(out, out.contains("\"製造番号\":\"LOT7\"") && out.contains("\"使用期限\":\"2027-12-31\""));
    }
}
