/*
 * Exercises both patient search paths. First, the toolbar search action is chosen and 患者検索 is
 * picked. A term is typed into the search box and submitted as the keyboard's search key would,
 * and the result row is tapped to open the detail dialog. Second, 患者 → 検索 is opened, the name
 * field is filled and the reload button runs the query. The expected row text is built from the
 * name, birth date and gender written by drop.
 */
package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.*;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import java.util.List;

/** Patient search from the toolbar finds a patient by name; choosing it opens the patient's detail. 患者 → 検索 finds them too. */
public class PatientSearchTest extends AppTestBase {

    /**
     * Returns the first EditText found depth-first under v, or null. searchbox is searched rather
     * than cast, since it holds the field somewhere inside it.
     */
    static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = field(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void searchFindsPatientAndShowsDetail() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        drop("探井　一子");
        assertTrue(arrived("探井　一子"));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        idle(300);
        assertTrue(tapRow("患者検索"));
        EditText term = field(main.findViewById(R.id.searchbox));
        term.setText("探井");
        // Sends the search editor action directly, as pressing the keyboard's search key would.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(2000);
        // The row format is "name: birth date (gender)", matching 生年月日=1950-01-02 and 性別=男 in the
        // dropped file.
        assertTrue(tapRow("探井　一子: 1950-01-02 (男)")); // the search result
        idle(2000);
        // windows() lists the newest window last, so the last entry is the dialog opened by the
        // tap.
        List<View> w = windows();
        List<String> detail = texts(w.get(w.size() - 1)); // the patient dialog
        assertTrue(detail.stream().anyMatch(t -> t.startsWith("探井　一子")));
        assertTrue(detail.contains("性別:男"));
        assertTrue(detail.contains("生年:1950-01-02"));

        // 患者 → 検索: by name alone, the gender left at 不明
        StockInOutTest.openCard(main, "患者", "検索");
        ((EditText) main.findViewById(R.id.name)).setText("探井");
        // The search runs only on reload. Only the name is set, so the gender is left as it was.
        main.findViewById(R.id.reload).performClick();
        idle(2000);
        assertTrue(StockInOutTest.rows(main.findViewById(R.id.userListview)).contains("探井　一子: 1950-01-02 (男)"));
    }
}
