/*
 * Supplies Caldroid with a custom grid adapter for each month it displays. The adapter builds
 * every cell's layout in code rather than inflating it. It then fills the cell for a grid position
 * from the shared extraData map. Recycled cells are reused, and every cell field is reassigned on
 * each bind.
 */
package com.velvozo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;

import java.util.Date;
import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * The month calendar of Fragment_patient_calendar. Each cell shows its day (R.id.textView2), the
 * patients expected that day (R.id.textView3) and their count (R.id.textViewRightTop), read from
 * extraData under "y-m-d" and "y-m-dNUM" (month from 1, no zero padding); "TODAY" (a Date) marks
 * today, else the device date does.
 */
public class CaldroidSampleCustomFragment2 extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Caldroid calls this for each month and year it shows. The two maps handed over here are
        // the only data the cells read.
        return new PatientCellAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    static class PatientCellAdapter extends CaldroidGridAdapter {

        PatientCellAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
            super(context, month, year, caldroidData, extraData);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any LinearLayout passed in is treated as a cell built by newCell. The three views
            // are then found by the ids newCell assigned.
            LinearLayout cell = convertView instanceof LinearLayout ? (LinearLayout) convertView : newCell();
            TextView day = cell.findViewById(R.id.textView2);
            TextView patients = cell.findViewById(R.id.textView3);
            TextView count = cell.findViewById(R.id.textViewRightTop);
            DateTime dateTime = datetimeList.get(position);
            // Day 5 of month 3 gives the key "<year>-3-5" for the names and "<year>-3-5NUM" for
            // the count.
            String key = dateTime.getYear() + "-" + dateTime.getMonth() + "-" + dateTime.getDay();
            Object names = extraData.get(key);
            Object num = extraData.get(key + "NUM");
            Object todayDate = extraData.get("TODAY");
            // A "TODAY" entry of any type other than Date is ignored, and getToday() is used
            // instead.
            DateTime today = todayDate instanceof Date ? CalendarHelper.convertDateToDateTime((Date) todayDate) : getToday();

            day.setText("" + dateTime.getDay());
            // Days from neighbouring months that fill out the grid are greyed by comparing them
            // with the adapter's month field.
            day.setTextColor(dateTime.getMonth() == month ? Color.BLACK : Color.GRAY);
            day.setTypeface(dateTime.isSameDayAs(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Any stored object is shown through toString. A missing key sets empty text, which
            // clears whatever a recycled cell showed before.
            patients.setText(names == null ? "" : names.toString());
            count.setText(num == null ? "" : num.toString());
            // The background is reset on every bind so a recycled cell loses an earlier today
            // highlight. Today's cell is then painted pale yellow, which replaces the drawable.
            cell.setBackgroundResource(R.drawable.disable_cell);
            if (dateTime.isSameDayAs(today)) {
                cell.setBackgroundColor(Color.rgb(255, 249, 196));
            }
            return cell;
        }

        private LinearLayout newCell() {
            // pad is 2 dp in pixels. At density 3 it is 6 px, giving a minimum height of 32 × 6 =
            // 192 px.
            int pad = Math.round(2 * context.getResources().getDisplayMetrics().density);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setPadding(pad, pad, pad, pad);
            cell.setMinimumHeight(32 * pad);
            LinearLayout top = new LinearLayout(context);
            TextView day = new TextView(context);
            day.setId(R.id.textView2);
            // Zero width with weight 1 lets the day number fill the rest of the row, which pushes
            // the count to the right edge.
            top.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView count = new TextView(context);
            count.setId(R.id.textViewRightTop);
            count.setTextSize(10);
            count.setTextColor(Color.RED);
            top.addView(count);
            cell.addView(top);
            TextView patients = new TextView(context);
            patients.setId(R.id.textView3);
            patients.setTextSize(9);
            // Long patient lists are cut to three lines and end with an ellipsis.
            patients.setMaxLines(3);
            patients.setEllipsize(TextUtils.TruncateAt.END);
            patients.setGravity(Gravity.START);
            cell.addView(patients);
            return cell;
        }
    }
}
