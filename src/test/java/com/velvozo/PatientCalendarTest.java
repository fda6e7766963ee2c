package com.velvozo;

import static com.velvozo.PrescriptionFeedTest.arrived;
import static com.velvozo.PrescriptionFeedTest.drop;
import static com.velvozo.StockInOutTest.ask;
import static com.velvozo.StockInOutTest.openCard;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

/** 患者 → カレンダー: a patient's predicted visit marks its day and lists the patient for that day. */
public class PatientCalendarTest extends AppTestBase {

    /**
     * Depth-first search for a shown view with id textView3 whose text contains name. Any view
     * with that id is cast to TextView.
     */
    static View cell(View v, String name) {
        if (v.getId() == R.id.textView3 && v.isShown() && ((TextView) v).getText().toString().contains(name)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = cell(((ViewGroup) v).getChildAt(i), name);
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void predictedVisitIsMarkedAndListed() throws Exception {
        MainActivity main = StaffLoginTest.startLoggedIn();
        String patient = drop("暦野　花子");
        assertTrue(arrived("暦野　花子"));
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. No zero padding is added, so month index 2
        // and day 5 give "-3-5".
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        // Stores the predicted visit date through stock_insert.php for the prescription "RX" +
        // patient code, one record (カウント 1).
        ask("stock_insert.php", "option", "1", "処方箋ID0", "RX" + patient, "予想来局年月日0", today, "カウント", "1");

        openCard(main, "患者", "カレンダー");
        idle(3000);
        View cell = cell(main.getWindow().getDecorView(), "暦野　花子"); // the day's cell names the patient
        assertTrue(cell != null);
        StockInOutTest.tap(cell); // choosing the day lists its patients
        idle(2000);
        ListView day = main.findViewById(R.id.calendarListView);
        // The day list is expected to show the name directly followed by "(".
        assertTrue(StockInOutTest.rows(day).toString().contains("暦野　花子("));
    }
}
