/*
 * Loads the one-dose audit data from the server, turns it into shared state on Globals, and builds
 * two views of it: intake tabs that each swap in a per-intake calendar fragment, and a pager of
 * day pages. loadPatientOnePackList runs an asynchronous loader and hands a successful payload to
 * setPatientOnePackList. setPatientOnePackList must fill the globals before any tab or page is
 * shown, because those fragments get only a position index. The static helpers today0, dayMark,
 * markColor and newCell are shared by the calendar adapter (one column per day) and the day
 * adapter (one row per patient). Together they give both views the same marks and colours.
 */
package com.velvozo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-dose-package (1包化) QR check screen of Fragment_institution: loads the institution's
 * intakes, patients and their daily schedule and audit records into globals.in_take_json_audit,
 * shows one tab per intake (Dialog_Prescribe_explorer_tab, a calendar per patient) and one page per
 * day (Dialog_Prescribe_one_day_explorer, every patient and intake of that day).
 * In the day records, an entry with it_flg "1" starts a prescription of it_num days; any other
 * entry is an audited pack.
 */
public class Dialog_Prescribe_explorer {

    /**
     * QRAuditMode 0 registers the scanned packs as the patient's schedule; 1 audits them.
     */
    public static void setQRAuditModeSpinner(Spinner spinner, MainActivity main, Globals globals) {
        // Item positions equal the QRAuditMode values 0 and 1, so the chosen position is stored as
        // the mode directly.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(main, android.R.layout.simple_spinner_item,
                new String[]{"服薬スケジュール登録", "1包化監査"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // This is set before the listener is attached. If the spinner later reports this initial
        // selection, the check below returns early, unless QRAuditMode held a value other than 0
        // or 1, in which case it is rewritten as 1.
        spinner.setSelection(globals.QRAuditMode == 0 ? 0 : 1, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the mode already in force writes nothing and keeps the current patient.
                if (globals.QRAuditMode == position) {
                    return;
                }
                globals.QRAuditMode = position;
                // commit writes synchronously, so the new mode is saved in user_data before the
                // patient explorer is reset.
                SharedPreferences.Editor editor = main.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                editor.putInt("QRAuditMode", position);
                editor.commit();
                // a patient waiting for the other mode's scan is dropped
                main.setPatientExplorerInfo(null, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Loads the one-dose data of selectedInst ("0": every institution) from the server (the audit
     * endpoint without an option) and builds the intake tabs and the day pages from it.
     */
    public static void loadPatientOnePackList(Spinner setQRAuditMode, FragmentContainerView patient_list_fragment, ViewPager patient_one_day_list_view_pager,
                                              TabLayout patient_list_tab_layout, TabLayout patient_one_day_list_tab_layout,
                                              FragmentManager fm, FragmentActivity activity, Globals globals, String selectedInst) {
        MainActivity main = (MainActivity) activity;
        String encoded = "";
        try {
            // UTF-8 is always supported, so the catch does not run in practice. For example, a
            // selectedInst of "0" is sent as instid=0.
            encoded = URLEncoder.encode(selectedInst, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        Bundle bundle = new Bundle(1);
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/one_dose_audit_insert.php?instid=" + encoded
                + "&auto=" + (globals.QRAuditIncludeAuto ? 1 : 0));
        // The mode spinner stays disabled while the load runs, so the mode cannot change under it.
        // Every outcome in onLoadFinished enables it again.
        setQRAuditMode.setEnabled(false);
        // restartLoader with this fixed id replaces any load still pending under the same id. The
        // same id is given to the progress dialog, so that dismissProgressDialog(loader.getId())
        // closes it.
        main.getSupportLoaderManager().restartLoader(5353263, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    main.createProgressDialog("患者データを読み込み中です・・・", id, -1);
                    return new AsyncFetchJSONLoader(main.getApplication(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                main.dismissProgressDialog(loader.getId());
                setQRAuditMode.setEnabled(true);
                // A null payload gives an empty state and is handled by the first branch. Any
                // state not named below counts as a usable payload.
                String state = data == null ? "" : main.Jgetstring(data, "this");
                if (data == null) {
                    Toast.makeText(main, "患者データ取得のdataNullエラー", Toast.LENGTH_SHORT).show();
                } else if ("FailConnect".equals(state) | "NotAuth".equals(state) | "NotFound".equals(state)) {
                    Toast.makeText(main, "通信エラー：患者データを読み込めませんでした", Toast.LENGTH_SHORT).show();
                } else if ("invalidJSON".equals(state)) {
                    Toast.makeText(main, "患者データの読み込みにエラー？", Toast.LENGTH_SHORT).show();
                } else if ("kara".equals(state)) {
                    Toast.makeText(main, "表示する患者がいません", Toast.LENGTH_SHORT).show();
                } else if (!fm.isDestroyed()) {
                    try {
                        setPatientOnePackList(data, patient_one_day_list_view_pager, patient_list_tab_layout, patient_one_day_list_tab_layout, fm, globals, selectedInst);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Destroying the loader stops a finished loader from handing the same cached
                // result to a new callback later, which would run the whole build again.
                main.getSupportLoaderManager().destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

    /**
     * Fills the globals that the tabs and day pages read: the intakes in in_take_order, every
     * patient by k_id, and each patient's day record under "in_take_id k_id yyyy-MM-dd".
     */
    static void setPatientOnePackList(JSONObject data, ViewPager pager, TabLayout patient_list_tab_layout, TabLayout patient_one_day_list_tab_layout,
                                      FragmentManager fm, Globals globals, String selectedInst) throws JSONException {
        // The globals are filled first, because the tab fragments and day pages created further
        // down read them and receive only a position.
        globals.in_take_json_audit = data;
        globals.lastInstID = selectedInst;
        JSONObject in_take_list = data.getJSONObject("in_take_list");
        ArrayList<JSONObject> intakes = new ArrayList<>();
        Iterator<String> keys = in_take_list.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // in_take_list is keyed by intake id. put returns the same object, so each intake now
            // carries its own id under "in_take_id" through the sort.
            intakes.add(in_take_list.getJSONObject(key).put("in_take_id", key));
        }
        // Intakes are sorted by in_take_order, ascending; a missing order counts as 0 through
        // optInt. The sort is stable, so ties keep the key iteration order.
        Collections.sort(intakes, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject j1, JSONObject j2) {
                return j1.optInt("in_take_order") - j2.optInt("in_take_order");
            }
        });
        globals.in_take_kanja_list_array = intakes;
        // Every per-load collection is replaced with a new one, so no intake or patient from an
        // earlier load or institution stays behind.
        globals.in_take_id_array_audit = new ArrayList<>();
        globals.in_take_one_day_list = new HashSet<>();
        globals.one_day_kanja_list = new HashMap<>();
        globals.one_day_audit_kanja_list = new HashMap<>();
        JSONObject inst_in_take_kanja_list = data.getJSONObject("inst_in_take_kanja_list");
        ArrayList<String> instIDArray = MainActivity.getInstIDArray(selectedInst, inst_in_take_kanja_list);
        for (JSONObject intake : intakes) {
            // getInt also accepts a numeric string, so a key "12" yields 12; a key that is not
            // numeric throws JSONException.
            int in_take_id = intake.getInt("in_take_id");
            globals.in_take_id_array_audit.add(in_take_id);
            globals.in_take_one_day_list.add("" + in_take_id);
            ArrayList<JSONObject> kanjaList = new ArrayList<>();
            for (String instID : instIDArray) {
                // getJSONObject throws when an institution id has no entry. optJSONArray gives
                // null when that institution has no patients for this intake, and the loop
                // condition below treats that null as empty.
                JSONArray kanjaArray = inst_in_take_kanja_list.getJSONObject(instID).optJSONArray("" + in_take_id);
                for (int i = 0; kanjaArray != null && i < kanjaArray.length(); i++) {
                    JSONObject kanja = kanjaArray.getJSONObject(i);
                    kanjaList.add(kanja);
                    // A patient found under several intakes or institutions is stored once, under
                    // its k_id; the object seen last stays.
                    globals.one_day_kanja_list.put(kanja.getString("k_id"), kanja);
                }
            }
            // This is called once per intake, with only that intake's patients, the shared
            // one_day_audit_kanja_list map and the window of past and buffer days.
            Dialog_Prescribe_explorer_tab.setOneYearCalenderMainLoop(true, globals.one_day_audit_kanja_list, instIDArray, null, data, selectedInst,
                    kanjaList, in_take_id, globals.maxIntakeAuditBufferDay, globals.maxIntakeAuditPastDay);
        }

        // The old listener is dropped before the tabs are rebuilt, so clearing and adding tabs
        // cannot call showIntakeTab with positions from the previous list.
        patient_list_tab_layout.clearOnTabSelectedListeners();
        patient_list_tab_layout.removeAllTabs();
        for (JSONObject intake : intakes) {
            patient_list_tab_layout.addTab(patient_list_tab_layout.newTab().setText(intake.optString("in_take_name")));
        }
        patient_list_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showIntakeTab(fm, tab.getPosition(), globals);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The previously chosen intake is restored by its id. indexOf gives -1 when that id is
        // gone or on a first load, and max turns this into 0. For example, ids [3, 7, 5] with a
        // previous choice of 5 give index 2.
        int index = Math.max(0, globals.in_take_id_array_audit.indexOf(globals.pre_select_tab_in_take_id));
        TabLayout.Tab tab = patient_list_tab_layout.getTabAt(index);
        // TabLayout selects the first added tab by itself, before the listener exists. A tab that
        // is already selected would never fire onTabSelected, so its list is shown directly
        // instead.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        } else if (tab != null) {
            showIntakeTab(fm, index, globals);
        }

        // one page per day, from maxIntakeAuditPastDay days ago to maxIntakeAuditBufferDay days ahead
        final int pastDays = globals.maxIntakeAuditPastDay;
        // For example, 30 past days and 7 buffer days give 38 pages, and page 30 is today.
        final int pageCount = pastDays + globals.maxIntakeAuditBufferDay + 1;
        // A new adapter is set on every load, so the pages rebuild from the new globals. Only the
        // visible page is resumed.
        pager.setAdapter(new FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The page gets only its position; the day it shows is position minus pastDays
                // days from today, as getPageTitle computes below.
                return Dialog_Prescribe_one_day_explorer.newInstance(position);
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The title is computed on each call from today's midnight. With pastDays 30,
                // position 29 is yesterday, shown as month/day with a Japanese short weekday.
                Calendar day = today0();
                day.add(Calendar.DAY_OF_MONTH, position - pastDays);
                return new SimpleDateFormat("M/d(E)", Locale.JAPAN).format(day.getTime());
            }
        });
        patient_one_day_list_tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The day tabs are created from getPageTitle, so they always match the pager.
        patient_one_day_list_tab_layout.setupWithViewPager(pager);
        pager.setCurrentItem(pastDays);
    }

    static void showIntakeTab(FragmentManager fm, int position, Globals globals) {
        // The id is remembered here so that the next load reselects the same intake. position must
        // be a valid index into in_take_id_array_audit.
        globals.pre_select_tab_in_take_id = globals.in_take_id_array_audit.get(position);
        // replace removes whichever calendar fragment was in the container before. The commit is
        // applied asynchronously.
        fm.beginTransaction().replace(R.id.patient_list_fragment, Dialog_Prescribe_explorer_tab.newInstance(position)).commit();
    }

    /**
     * Shows the tab of the intake that a scanned pack belongs to.
     */
    public void changePatientListIntakeID(int in_take_id, FragmentManager fm, FragmentActivity activity, Globals globals) {
        // Before the first load the list is null. An intake not in the loaded data leaves the
        // current tab as it is.
        int index = globals.in_take_id_array_audit == null ? -1 : globals.in_take_id_array_audit.indexOf(in_take_id);
        if (index < 0) {
            return;
        }
        // The tab layout is looked up on the activity each time; if it is missing, the fragment is
        // replaced directly.
        TabLayout tabLayout = activity.findViewById(R.id.patient_list_tab_layout);
        TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            // the tab listener shows the list
            tab.select();
        } else {
            // This branch covers a tab that is already selected or missing. select() would not
            // fire onTabSelected here, so the list is redrawn directly.
            showIntakeTab(fm, index, globals);
        }
    }

    /**
     * Gives local midnight of today, which both adapters compare day values against: equality
     * marks today, and anything less counts as past.
     */
    static Calendar today0() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * ✓ audited, ▶ first day of a prescription, ○ prescribed and not audited yet.
     */
    static String dayMark(JSONObject dayInTake) {
        // An audited record takes priority over the prescription marks. Records [{it_flg "1"},
        // {it_flg "0"}] give ✓. A record with no it_flg also gives ✓, since optString returns ""
        // for it. Only [{it_flg "1"}] with existPrescribeFirst "1" gives ▶.
        JSONArray list = dayInTake.optJSONArray("in_take_audit_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject record = list.optJSONObject(i);
            if (record != null && !"1".equals(record.optString("it_flg"))) {
                return "✓";
            }
        }
        if ("1".equals(dayInTake.optString("existPrescribeFirst"))) {
            return "▶";
        }
        // optString turns a number 1 into "1" as well, so a numeric flag also gives ○.
        return "1".equals(dayInTake.optString("existPrescribe")) ? "○" : "";
    }

    /**
     * Green when audited, red when a past prescribed day was not audited.
     */
    static int markColor(String mark, long day) {
        if (mark.equals("✓")) {
            return Color.rgb(200, 230, 201);
        }
        // Only days before today's midnight turn red, so an unaudited ▶ or ○ on today stays clear.
        // An empty mark is never coloured.
        if (!mark.equals("") && day < today0().getTimeInMillis()) {
            return Color.rgb(255, 205, 210);
        }
        return Color.TRANSPARENT;
    }

    static TextView newCell(Context context, String text, int minWidthDp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // dp is converted to pixels: 32 dp at density 2.0 gives 64 px, and 0 gives no minimum
        // width.
        textView.setMinWidth(Math.round(minWidthDp * context.getResources().getDisplayMetrics().density));
        return textView;
    }

    public static class CustomExpGridLayoutManager extends LinearLayoutManager {
        public CustomExpGridLayoutManager(Activity activity, int orientation, boolean reverseLayout) {
            super(activity, orientation, reverseLayout);
        }

        /**
         * The calendar scrolls sideways only; the screen around it scrolls up and down.
         */
        @Override
        public boolean canScrollVertically() {
            // Returning false means this layout manager never takes a vertical drag, which is left
            // to the enclosing scroll.
            return false;
        }
    }

    /**
     * One day of one intake's calendar: a patient record per patient, in the order of the list
     * beside it.
     */
    public static class MyExpRecyclerObject {
        private final long baseDay;
        private final ArrayList<JSONObject> dayInTakeList;

        public MyExpRecyclerObject(long baseDay, long minEndDate, long maxEndDate, String title, int type, boolean now, boolean isLastMonth,
                                   ArrayList<JSONObject> dayInTakeList, int in_take_id) {
            this.baseDay = baseDay;
            this.dayInTakeList = dayInTakeList;
        }

        public Long getBaseDay() {
            return baseDay;
        }
    }

    static class ColumnViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout column;

        ColumnViewHolder(LinearLayout column) {
            super(column);
            this.column = column;
        }
    }

    /**
     * Draws each day as a column: the date on top (Sunday red, Saturday blue, today bold), then one
     * mark per patient.
     */
    public static class MyExpRecyclerAdapter extends RecyclerView.Adapter<ColumnViewHolder> {
        private final ArrayList<MyExpRecyclerObject> dataSet;
        private final Activity activity;
        private final boolean openPatientOnClick;

        public MyExpRecyclerAdapter(ArrayList<MyExpRecyclerObject> dataSet, JSONObject prescribeInfo, Activity activity, boolean openPatientOnClick) {
            this.dataSet = dataSet;
            this.activity = activity;
            this.openPatientOnClick = openPatientOnClick;
        }

        @Override
        public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout column = new LinearLayout(parent.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            return new ColumnViewHolder(column);
        }

        @Override
        public void onBindViewHolder(ColumnViewHolder holder, int position) {
            MyExpRecyclerObject object = dataSet.get(position);
            // Holders are recycled, so the column is rebuilt from nothing on each bind rather than
            // updated.
            holder.column.removeAllViews();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(object.baseDay);
            int date = day.get(Calendar.DAY_OF_MONTH);
            // The first of a month shows the month as well, and other days show the number only.
            // For example, March 1 gives "3/1", since MONTH is 0-based.
            TextView header = newCell(activity, date == 1 ? (day.get(Calendar.MONTH) + 1) + "/1" : "" + date, 32);
            int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            header.setTextColor(dayOfWeek == Calendar.SUNDAY ? Color.RED : dayOfWeek == Calendar.SATURDAY ? Color.BLUE : Color.BLACK);
            // This equality holds only when baseDay is exactly today's local midnight in
            // milliseconds.
            if (object.baseDay == today0().getTimeInMillis()) {
                header.setTypeface(Typeface.DEFAULT_BOLD);
            }
            holder.column.addView(header);
            // One cell is drawn per record, in list order, so each row of cells lines up with the
            // patient list beside the calendar.
            for (final JSONObject dayInTake : object.dayInTakeList) {
                String mark = dayMark(dayInTake);
                TextView cell = newCell(activity, mark, 32);
                cell.setBackgroundColor(markColor(mark, object.baseDay));
                if (openPatientOnClick) {
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity) activity).setPatientExplorerInfo(dayInTake.optJSONObject("kanja_list"), 1);
                        }
                    });
                }
                holder.column.addView(cell);
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * One row of a day page: a patient and its record per intake (null: no record that day), or
     * the header row when kanjaJSON is null.
     */
    public static class MyOneDayExpRecyclerObject {
        private final String day;
        private final long dayTime;
        private final JSONObject kanjaJSON;
        private final HashMap<Integer, JSONObject> carries;

        public MyOneDayExpRecyclerObject(String day, long dayTime, String kanjaID, JSONObject kanjaJSON, HashMap<Integer, JSONObject> carries) {
            this.day = day;
            this.dayTime = dayTime;
            this.kanjaJSON = kanjaJSON;
            this.carries = carries;
        }

        public JSONObject getKanjaJSON() {
            return kanjaJSON;
        }
    }

    /**
     * Draws a day page as a table: the date and the intake names on top, then a row per patient
     * with a mark per intake.
     */
    public static class MyOneDayExpRecyclerAdapter extends RecyclerView.Adapter<ColumnViewHolder> {
        private final ArrayList<MyOneDayExpRecyclerObject> rows;
        private final ArrayList<JSONObject> intakes;
        private final FragmentActivity activity;
        private final boolean openPatientOnClick;

        public MyOneDayExpRecyclerAdapter(ArrayList<MyOneDayExpRecyclerObject> rows, ArrayList<JSONObject> intakes, JSONObject in_take_json_audit,
                                          FragmentActivity activity, boolean openPatientOnClick) {
            this.rows = rows;
            this.intakes = intakes;
            this.activity = activity;
            this.openPatientOnClick = openPatientOnClick;
        }

        @Override
        public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The full-width row lets the weighted name cell take all the space the intake cells
            // leave.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ColumnViewHolder(row);
        }

        @Override
        public void onBindViewHolder(ColumnViewHolder holder, int position) {
            final MyOneDayExpRecyclerObject object = rows.get(position);
            LinearLayout row = holder.column;
            row.removeAllViews();
            // A recycled holder may have been a patient row, so its click is cleared before a
            // header row reuses it.
            row.setOnClickListener(null);
            JSONObject kanja = object.kanjaJSON;
            // The header row shows the day text in the name column and the intake names in the
            // cells.
            String name = kanja == null ? object.day : kanja.optString("k_name");
            if (kanja != null && !kanja.optString("k_floor").equals("")) {
                name += " (" + kanja.optString("k_floor") + ")";
            }
            TextView nameView = newCell(activity, name, 0);
            nameView.setGravity(Gravity.START);
            // Zero width with weight 1 lets the name column fill what is left after the intake
            // cells, each at least 56 dp wide.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            for (JSONObject intake : intakes) {
                int in_take_id = intake.optInt("in_take_id");
                String text;
                if (kanja == null) {
                    text = intake.optString("in_take_name");
                } else {
                    // carries is keyed by intake id; a missing entry means no record that day, and
                    // the cell stays blank and clear.
                    JSONObject dayInTake = object.carries.get(in_take_id);
                    text = dayInTake == null ? "" : dayMark(dayInTake);
                }
                TextView cell = newCell(activity, text, 56);
                // Header cells keep no background; only patient cells are coloured by mark and
                // day.
                if (kanja != null) {
                    cell.setBackgroundColor(markColor(text, object.dayTime));
                }
                row.addView(cell);
            }
            // The click opens the row's patient, so header rows get none.
            if (openPatientOnClick && kanja != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) activity).setPatientExplorerInfo(object.kanjaJSON, 1);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
