/*
 * Builds one tab of a prescription explorer: a name list of kanja entries for a single intake,
 * plus a horizontally scrolling day-by-day calendar for the same entries. onCreate reads the tab's
 * position. onCreateView maps that position to an intake id through globals and collects the
 * matching entries from every institution id that getInstIDArray returns. It then passes a
 * sort-and-rebuild Thread to setKanjaSortButton, which runs it once and again after each
 * sort-button press. Each rebuild sorts with setKanjaSort from three "user_data" preferences,
 * redraws the list with setKanjaText and rebuilds the calendar via setPatientList,
 * setOneYearCalender and setOneYearCalenderMainLoop.
 */
package com.velvozo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Prescribe_explorer_tab extends Fragment {
    /**
     * Index into globals.in_take_id_array_audit that selects which intake this tab shows; stays 0
     * when the fragment has no arguments.
     */
    int viewNum;
    TextView prescribe_publish_month;
    MultiSnapRecyclerView patientExplorerListRecycler;

    /**
     * Stores the position in the arguments bundle under "num" rather than a field, because the
     * framework keeps arguments when it recreates the fragment and onCreate reads them back from
     * there.
     */
    static Dialog_Prescribe_explorer_tab newInstance(int num) {
        Dialog_Prescribe_explorer_tab f = new Dialog_Prescribe_explorer_tab();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }
    /**
     * A separately constructed instance used only for its helper methods (getInstIDArray, colour,
     * number parsing, text view creation); it is not the hosting activity, which setPatientList
     * and the list click handlers reach through getActivity() instead.
     */
    MainActivity main = new MainActivity();
    ImageButton patientExplorerSortAZButton;
    ImageButton patientExplorerSortPlaceButton;
    LinearLayout patientExplorerListLayout;
    LinearLayout patientExplorerSortLayout;

    /**
     * Fragments need a public no-argument constructor for recreation; the real position arrives
     * later through the arguments bundle.
     */
    public Dialog_Prescribe_explorer_tab() {
        viewNum = 0;
    }
    Globals globals;

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A bundle without "num" falls back to 0, the first intake.
            viewNum = args.getInt("num",0);
        }
    }

    /**
     * Builds the sorted patient list and the calendar for the intake
     * at this tab's position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_dialog_prescribe_explorer_patient, container, false);
        try {
            // The application object must be Globals; it holds the shared intake JSON, the intake
            // id order and the last institution id that all tabs read.
            globals = (Globals) getActivity().getApplication();
            SharedPreferences pref = getActivity().getSharedPreferences("user_data", Activity.MODE_PRIVATE);

            ArrayList<Integer> in_take_id_array_audit = globals.in_take_id_array_audit;
            JSONObject prescribeInfo = globals.in_take_json_audit;
            String inst_id = globals.lastInstID;

            // getJSONObject throws JSONException when a key is missing; the catch at the end then
            // returns the inflated view with no list or calendar filled in.
            JSONObject inst_in_take_kanja_list = prescribeInfo.getJSONObject("inst_in_take_kanja_list");
            JSONObject in_take_list = prescribeInfo.getJSONObject("in_take_list");
            // viewNum must be below the size of in_take_id_array_audit; an out-of-range index
            // throws an IndexOutOfBoundsException, which the JSONException catch does not handle.
            int in_take_id = in_take_id_array_audit.get(viewNum);
            // in_take_list is keyed by the intake id as text, so the int is turned into a string
            // key by concatenation.
            JSONObject intakeJSON = in_take_list.getJSONObject("" + in_take_id);
            String in_take_time = intakeJSON.getString("in_take_time");
            String in_take_name = intakeJSON.getString("in_take_name");

            // Decides which institutions contribute entries; every id returned here is later
            // looked up without a has() check, so each must exist in inst_in_take_kanja_list.
            ArrayList<String> instIDArray = main.getInstIDArray(inst_id, inst_in_take_kanja_list);
            patientExplorerListRecycler = v.findViewById(R.id.patientExplorerListRecycler);
            prescribe_publish_month = v.findViewById(R.id.prescribe_publish_month);
            patientExplorerListLayout = v.findViewById(R.id.patientExplorerListLayout);
            patientExplorerSortLayout = v.findViewById(R.id.patientExplorerSortLayout);
            patientExplorerSortAZButton = v.findViewById(R.id.patientExplorerSortAZButton);
            patientExplorerSortPlaceButton = v.findViewById(R.id.patientExplorerSortPlaceButton);
            ArrayList<JSONObject> kanja_array = new ArrayList<>();

            // The same intake-time-derived colour is applied to the calendar and to the month
            // label, so both match the intake's time slot.
            patientExplorerListRecycler.setBackgroundColor(main.getIntakeTimeToColor(main.StringToint(in_take_time),25,false));

            prescribe_publish_month.setBackgroundColor(main.getIntakeTimeToColor(main.StringToint(in_take_time),25,false));
            // A single counter for all institutions, so this list holds at most 500 entries in
            // total. Once count reaches 500, the break only leaves the inner loop, and every later
            // institution breaks on its first entry.
            int count = 0;

            for (String instID : instIDArray) {
                JSONObject instKanjaList = inst_in_take_kanja_list.getJSONObject("" + instID);
                if (instKanjaList.has("" + in_take_id)) {
                    JSONArray kanjaArray = instKanjaList.getJSONArray("" + in_take_id);
                    for (int i = 0; i < kanjaArray.length(); i++) {
                        if(count>499){ //at most 500 patients
                            break;
                        }
                        count++;
                        JSONObject current_kanja_data = kanjaArray.getJSONObject(i);
                        kanja_array.add(current_kanja_data);
                        String kanja_name = current_kanja_data.getString("k_name");
                    }
                }
            }

            // run is false, so setKanjaSortButton executes this Thread's body once, synchronously,
            // before wiring the buttons; the Thread is never started, and its body serves as a
            // reusable callback.
            setKanjaSortButton(false,getActivity(),
                    patientExplorerSortAZButton,
                    patientExplorerSortPlaceButton,
                    new Thread(){
                        @Override
                        public void run(){
                            // Preferences are read again on every run rather than captured once,
                            // so after a button handler commits a new mode or direction the next
                            // run sorts with it.
                            boolean nowOnePackAZSort = pref.getBoolean("nowOnePackAZSort", false); //false:asc, true: des
                            boolean nowOnePackPlaceSort = pref.getBoolean("nowOnePackPlaceSort", false); //false:asc, true: des
                            int nowOnePackSort = pref.getInt("nowOnePackSort", 0); //0: A-Z sort,
                            // Sorts kanja_array in place; the name list and the calendar both
                            // receive this same list, so their row order matches.
                            setKanjaSort(kanja_array, nowOnePackAZSort, nowOnePackPlaceSort, nowOnePackSort);
                            setKanjaText(patientExplorerListLayout, kanja_array);
                            // getActivity() is passed on and cast to MainActivity inside
                            // setPatientList, so the host activity must be a MainActivity.
                            setPatientList(in_take_id,
                                    prescribeInfo,
                                    inst_id,
                                    kanja_array,
                                    patientExplorerListRecycler,
                                    prescribe_publish_month,
                                    getActivity(),
                                    globals);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
    /**
     * Sets both buttons' tint and icon from the stored sort preferences and attaches click
     * handlers that update those preferences and call SortThread.run(). run=true skips the initial
     * call, for callers that have already sorted and rendered.
     */
    public static void setKanjaSortButton(boolean run, Activity activity,ImageButton patientExplorerSortAZButton, ImageButton patientExplorerSortPlaceButton, Thread SortThread) {
        SharedPreferences pref = activity.getSharedPreferences("user_data", Activity.MODE_PRIVATE);
        boolean nowOnePackAZSort = pref.getBoolean("nowOnePackAZSort", false); //false:asc, true: des
        boolean nowOnePackPlaceSort = pref.getBoolean("nowOnePackPlaceSort", false); //false:asc, true: des
        int nowOnePackSort = pref.getInt("nowOnePackSort", 0); //0: A-Z sort, 1:place sort
        if(!run) {
            // run() executes on the calling thread, here the UI thread, so sorting and view
            // rebuilding finish before the method continues.
            SortThread.run();
        }
        // The active mode's button gets the darker grey_600 tint and the other gets grey_300; any
        // stored value of 1 or more counts as place sort.
        if (nowOnePackSort >= 1) {
            patientExplorerSortAZButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_300));
            patientExplorerSortPlaceButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_600));

        } else {
            patientExplorerSortAZButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_600));
            patientExplorerSortPlaceButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_300));

        }
        // Icons show the stored direction of each key even when that key is not the active mode,
        // because each direction is kept separately.
        if (nowOnePackAZSort) {
            patientExplorerSortAZButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_des, activity.getTheme()));
        } else {
            patientExplorerSortAZButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_asc, activity.getTheme()));
        }
        if (nowOnePackPlaceSort) {
            patientExplorerSortPlaceButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_bed_des, activity.getTheme()));
        } else {
            patientExplorerSortPlaceButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_bed_asc, activity.getTheme()));
        }

        // The first press on an inactive A-Z button only switches the mode to 0; the direction
        // flips only when A-Z was already active. Example: mode 1, AZ false, press: mode 0, AZ
        // stays false; press again: AZ true and the icon becomes sort_icon_des.
        patientExplorerSortAZButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = pref.edit();
                boolean nowOnePackAZSort = pref.getBoolean("nowOnePackAZSort", false); //false:asc, true: des
                // The flipped value is only a candidate; it is written below only when A-Z was
                // already the active mode.
                nowOnePackAZSort = !nowOnePackAZSort;
                boolean nowOnePackPlaceSort = pref.getBoolean("nowOnePackPlaceSort", false); //false:asc, true: des
                int nowOnePackSort = pref.getInt("nowOnePackSort", 0); //0: A-Z sort, 1:place sort
                // The mode is written to 0 whatever the branch, so this press always makes A-Z the
                // active sort.
                editor.putInt("nowOnePackSort", 0);
                if (nowOnePackSort == 0) {
                    editor.putBoolean("nowOnePackAZSort", nowOnePackAZSort);
                    // Writes back the place direction as it was read, so only the A-Z direction
                    // changes.
                    editor.putBoolean("nowOnePackPlaceSort", nowOnePackPlaceSort);
                    if (nowOnePackAZSort) {
                        patientExplorerSortAZButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_des, activity.getTheme()));
                    } else {
                        patientExplorerSortAZButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_asc, activity.getTheme()));
                    }
                }
                patientExplorerSortAZButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_600));
                patientExplorerSortPlaceButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_300));

                // The preferences must be written before SortThread.run(), because the Thread body
                // reads the mode and directions back from them.
                editor.commit();
                SortThread.run();
            }
        });
        // Mirrors the A-Z handler for place sort: the first press switches the mode to 1, and
        // later presses flip the place direction and its bed icon.
        patientExplorerSortPlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = pref.edit();
                boolean nowOnePackAZSort = pref.getBoolean("nowOnePackAZSort", false); //false:asc, true: des
                boolean nowOnePackPlaceSort = pref.getBoolean("nowOnePackPlaceSort", false); //false:asc, true: des
                nowOnePackPlaceSort = !nowOnePackPlaceSort;
                int nowOnePackSort = pref.getInt("nowOnePackSort", 0); //0: A-Z sort, 1:place sort
                // The mode is written to 1 whatever the branch, so this press always makes place
                // sort the active sort.
                editor.putInt("nowOnePackSort", 1);
                if (nowOnePackSort == 1) {
                    editor.putBoolean("nowOnePackAZSort", nowOnePackAZSort);
                    editor.putBoolean("nowOnePackPlaceSort", nowOnePackPlaceSort);
                    if (nowOnePackPlaceSort) {
                        patientExplorerSortPlaceButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_bed_des, activity.getTheme()));
                    } else {
                        patientExplorerSortPlaceButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.sort_icon_bed_asc, activity.getTheme()));
                    }
                }
                editor.commit();
                patientExplorerSortAZButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_300));
                patientExplorerSortPlaceButton.setBackgroundTintList(activity.getResources().getColorStateList(R.color.md_grey_600));
                SortThread.run();
            }
        });

    }

    /**
     * Rebuilds the list from scratch each call, so repeated sorts never append duplicates. A
     * leading text view with no text is added first, then one row per entry in list order. A
     * JSONException for a missing k_name stops the loop but keeps the rows already added.
     */
    public void setKanjaText(LinearLayout patientExplorerListLayout, ArrayList<JSONObject> kanja_array) {
        try {
            patientExplorerListLayout.removeAllViews();
            patientExplorerListLayout.addView(main.createNewTextView(getActivity(), 0));
            // Each row's click handler keeps its own kanja_list object and passes it with 1 to
            // setPatientExplorerInfo on the hosting activity.
            for (final JSONObject kanja_list : kanja_array) {
                String kanja_name = kanja_list.getString("k_name");

                TextView tempTextView = main.createNewTextView(getActivity(), 0);
                tempTextView.setText(kanja_name);
                tempTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity)getActivity()).setPatientExplorerInfo(kanja_list,1);
                    }
                });
                patientExplorerListLayout.addView(tempTextView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Natural string order with nulls placed after every non-null value and two nulls equal;
     * example: "b", null, "a" sorts to "a", "b", null.
     */
    public class NullLastComparator implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            if (s1 == null && s2 == null) {
                return 0;
            }
            if (s1 == null) {
                return 1;
            }
            if (s2 == null) {
                return -1;
            }
            return s1.compareTo(s2);
        }
    }

    /**
     * Sorts in place by two keys. Mode 0 orders by k_kana_name and breaks ties on k_floor. Any
     * other mode orders by k_floor, with entries whose floor is empty placed last, and breaks ties
     * on k_kana_name. Each boolean flips only its own key to descending by swapping the compareTo
     * operands.
     */
    public static void setKanjaSort(ArrayList<JSONObject> kanja_array, boolean nowOnePackAZSort, boolean nowOnePackPlaceSort, int nowOnePackSort) {
        if (nowOnePackSort == 0) { // A-Z
            Collections.sort(kanja_array, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject j1, JSONObject j2) {
                    // A null on the left is ordered first and a null on the right last.
                    if (j1 == null)
                        return -1;
                    if (j2 == null)
                        return 1;

                    // If getString throws because a key is missing, diff stays 0 and the floor
                    // strings keep any value already read (else empty), so the tie-break below
                    // still runs on them.
                    int diff = 0;
                    String k_floorA = "";
                    String k_floorB = "";
                    try {
                        k_floorA = j1.getString("k_floor");
                        k_floorB = j2.getString("k_floor");

                        String k_kana_nameA = j1.getString("k_kana_name");
                        String k_kana_nameB = j2.getString("k_kana_name");
                        if (nowOnePackAZSort) {
                            // Descending is made by comparing B with A instead of negating the
                            // result.
                            diff = k_kana_nameB.compareTo(k_kana_nameA);
                        } else {
                            diff = k_kana_nameA.compareTo(k_kana_nameB);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Floors are compared as strings, so "10" sorts before "2" ascending because
                    // the character '1' comes before '2'.
                    if (diff == 0) {
                        if (nowOnePackPlaceSort) {
                            diff = k_floorB.compareTo(k_floorA);
                        } else {
                            diff = k_floorA.compareTo(k_floorB);
                        }
                    }
                    return diff;
                }
            });
        } else { // place sort
            // Place sort: floors decide first, and names only break ties between equal floors.
            Collections.sort(kanja_array, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject j1, JSONObject j2) {
                    if (j1 == null)
                        return -1;
                    if (j2 == null)
                        return 1;

                    int diff = 0;
                    String k_floorA = "";
                    String k_floorB = "";
                    String k_kana_nameA = "";
                    String k_kana_nameB = "";
                    try {
                        k_floorA = j1.getString("k_floor");
                        k_floorB = j2.getString("k_floor");
                        k_kana_nameA = j1.getString("k_kana_name");
                        k_kana_nameB = j2.getString("k_kana_name");

                        // patients without a floor go last
                        if (k_floorA.equals("") & k_floorB.equals("")) {
                            // Two empty floors tie here and fall through to the name tie-break
                            // below.
                            diff = 0;
                        } else if (k_floorA.equals("")) {
                            // An empty floor on A returns a positive value, so A goes after B in
                            // either direction; the place flag applies only when both floors are
                            // non-empty.
                            diff = 1;
                        } else if (k_floorB.equals("")) {
                            diff = -1;
                        } else {
                            if (nowOnePackPlaceSort) {
                                diff = k_floorB.compareTo(k_floorA);
                            } else {
                                diff = k_floorA.compareTo(k_floorB);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Entries on the same floor, or both without a floor, are ordered by
                    // k_kana_name in the direction chosen by the A-Z flag.
                    if (diff == 0) {
                        if (nowOnePackAZSort) {
                            diff = k_kana_nameB.compareTo(k_kana_nameA);
                        } else {
                            diff = k_kana_nameA.compareTo(k_kana_nameB);
                        }
                    }
                    return diff;
                }
            });
        }
    }
    /**
     * Same two orderings as setKanjaSort, applied to one-day recycler objects through the JSON
     * each one returns from getKanjaJSON.
     */
    public static void setKanjaOneDaySort(ArrayList<Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject> kanja_array, boolean nowOnePackAZSort, boolean nowOnePackPlaceSort, int nowOnePackSort) {
        if (nowOnePackSort == 0) { // A-Z
            Collections.sort(kanja_array, new Comparator<Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject>() {
                @Override
                public int compare(Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject m1, Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject m2) {
                    int diff = 0;
                    String k_floorA = "";
                    String k_floorB = "";
                    String k_kana_nameA = "";
                    String k_kana_nameB = "";
                    try {
                        JSONObject j1 = m1.getKanjaJSON();
                        JSONObject j2 = m2.getKanjaJSON();
                        // The null checks sit inside the try, so a null JSON returns before any
                        // field is read; a null m1 or m2 itself is not checked.
                        if (j1 == null)
                            return -1;
                        if (j2 == null)
                            return 1;
                        k_floorA = j1.getString("k_floor");
                        k_floorB = j2.getString("k_floor");
                        k_kana_nameA = j1.getString("k_kana_name");
                        k_kana_nameB = j2.getString("k_kana_name");
                        if (nowOnePackAZSort) {
                            diff = k_kana_nameB.compareTo(k_kana_nameA);
                        } else {
                            diff = k_kana_nameA.compareTo(k_kana_nameB);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The floor tie-break runs even when reading a name threw, using whatever
                    // floors were already read, otherwise empty strings.
                    if (diff == 0) {
                        if (nowOnePackPlaceSort) {
                            diff = k_floorB.compareTo(k_floorA);
                        } else {
                            diff = k_floorA.compareTo(k_floorB);
                        }
                    }
                    return diff;
                }
            });
        } else { // place sort
            Collections.sort(kanja_array, new Comparator<Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject>() {
                @Override
                public int compare(Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject m1, Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject m2) {
                    int diff = 0;
                    String k_floorA = "";
                    String k_floorB = "";
                    String k_kana_nameA = "";
                    String k_kana_nameB = "";
                    try {
                        JSONObject j1 = m1.getKanjaJSON();
                        JSONObject j2 = m2.getKanjaJSON();
                        if (j1 == null)
                            return -1;
                        if (j2 == null)
                            return 1;
                        // Both floors are read before the names, so if only a name is missing, the
                        // floor comparison still sets diff.
                        k_floorA = j1.getString("k_floor");
                        k_floorB = j2.getString("k_floor");
                        k_kana_nameA = j1.getString("k_kana_name");
                        k_kana_nameB = j2.getString("k_kana_name");

                        // patients without a floor go last
                        if (k_floorA.equals("") & k_floorB.equals("")) {
                            diff = 0;
                        } else if (k_floorA.equals("")) {
                            diff = 1;
                        } else if (k_floorB.equals("")) {
                            diff = -1;
                        } else {
                            if (nowOnePackPlaceSort) {
                                diff = k_floorB.compareTo(k_floorA);
                            } else {
                                diff = k_floorA.compareTo(k_floorB);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (diff == 0) {
                        if (nowOnePackAZSort) {
                            diff = k_kana_nameB.compareTo(k_kana_nameA);
                        } else {
                            diff = k_kana_nameA.compareTo(k_kana_nameB);
                        }
                    }
                    return diff;
                }
            });
        }
    }

    /**
     * This walks each institution's patients for this intake. Up to 500 are read per institution,
     * because count restarts for every institution. The institution and intake lookups use
     * getJSONObject without has(), so any institution or intake missing from
     * inst_in_take_kanja_detail_list throws and stops the build. A patient missing from it is
     * skipped.
     */
    public static void setOneYearCalender(ArrayList<Dialog_Prescribe_explorer.MyExpRecyclerObject> dataSet, JSONObject prescribeInfo, String instID, ArrayList<JSONObject> kanjaList, int in_take_id, int bufferDays, int pastDays){
        // Everything, including the call to setOneYearCalenderMainLoop, sits in one try block, so
        // a JSONException anywhere in the walk skips the calendar build and dataSet is left empty.
        try {
            MainActivity main = new MainActivity();
            // The per-institution lists are fetched once here; the detail list is fetched again
            // for every entry inside the loop below.
            JSONObject inst_in_take_kanja_list = prescribeInfo.getJSONObject("inst_in_take_kanja_list");

            ArrayList<String> instIDArray = main.getInstIDArray(instID, inst_in_take_kanja_list);
            for (String instID2 : instIDArray) {
                JSONObject instKanjaList = inst_in_take_kanja_list.getJSONObject("" + instID2);
                if (instKanjaList.has("" + in_take_id)) {
                    JSONArray kanjaArray = instKanjaList.getJSONArray("" + in_take_id);
                    ArrayList<JSONArray> oneKanjaDaysArray = new ArrayList<>();
                    JSONObject oneKanjaDays = new JSONObject();
                    int count = 0;
                    for (int j = 0; j < kanjaArray.length(); j++) {
                        JSONObject current_kanja_data = kanjaArray.getJSONObject(j);
                        String kanja_name = current_kanja_data.getString("k_name");
                        String kanja_id = current_kanja_data.getString("k_id");
                        // The limit is checked only after k_name and k_id are read, so the entry
                        // just past the limit must still have both keys.
                        if(count>499){ //at most 500 patients
                            break;
                        }
                        count++;
                        JSONObject currentInstInTakeKanjaDetailList = prescribeInfo.getJSONObject("inst_in_take_kanja_detail_list");
                        JSONObject currentInTakeKanjaDetailList = currentInstInTakeKanjaDetailList.getJSONObject(instID2);
                        JSONObject currentKanjaDetailList = currentInTakeKanjaDetailList.getJSONObject("" + in_take_id);
                        if (!currentKanjaDetailList.has("" + kanja_id)) {
                            continue;
                        }
                        JSONObject currentOneKanjaDetail = currentKanjaDetailList.getJSONObject("" + kanja_id);
                        Iterator<String> keys = currentOneKanjaDetail.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray mainInTakeAuditJSONAry = currentOneKanjaDetail.getJSONArray("" + key);
                            oneKanjaDaysArray.add(mainInTakeAuditJSONAry);
                            for (int t = 0; t < mainInTakeAuditJSONAry.length(); t++) {
                                JSONObject mainInTakeAuditJSON = mainInTakeAuditJSONAry.getJSONObject(t);
                                // s_id, it_flg and it_mul are required in each detail element; a
                                // missing one throws. it_ena, it_num, it_unit, appr and day_flg
                                // are optional and default to an empty string.
                                String s_id = mainInTakeAuditJSON.getString("s_id");
                                //種別
                                String it_flg = mainInTakeAuditJSON.getString("it_flg");
                                String it_mul = mainInTakeAuditJSON.getString("it_mul");
                                String it_ena = "";
                                if(mainInTakeAuditJSON.has("it_ena")){
                                    it_ena = mainInTakeAuditJSON.getString("it_ena");
                                }
                                String it_num = "";
                                if (mainInTakeAuditJSON.has("it_num")) {
                                    it_num = mainInTakeAuditJSON.getString("it_num");
                                }
                                String it_unit = "";
                                if (mainInTakeAuditJSON.has("it_unit")) {
                                    it_unit = mainInTakeAuditJSON.getString("it_unit");
                                }
                                String appr = "";
                                if (mainInTakeAuditJSON.has("appr")) {
                                    appr = mainInTakeAuditJSON.getString("appr");
                                }
                                String day_flg = "";
                                if (mainInTakeAuditJSON.has("day_flg")) {
                                    day_flg = mainInTakeAuditJSON.getString("day_flg");
                                }
                                // Keyed by the detail key, so when an array has several elements
                                // the last one stored for that key replaces the earlier ones.
                                oneKanjaDays.put(""+key,mainInTakeAuditJSON);
                            }
                        }
                    }
                }
            }
            // Passes pulsePrescribeFloor false with a null map, so the main loop fills dataSet;
            // bufferDays becomes addDay (days after now) and pastDays becomes maxAfterDarByIntake
            // (days before the start).
            setOneYearCalenderMainLoop(false, null,instIDArray,dataSet,prescribeInfo,instID,kanjaList,in_take_id, bufferDays, pastDays);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one calendar day at a time from just after the start minus maxAfterDarByIntake until
     * the first day later than now plus addDay. For each day and kanja entry it records that day's
     * detail array and a prescription countdown, then either adds a MyExpRecyclerObject to dataSet
     * or, when pulsePrescribeFloor is true, stores each day entry in objectMap.
     */
    public static void setOneYearCalenderMainLoop(boolean pulsePrescribeFloor,
                                                  HashMap<String,JSONObject> objectMap,
                                                  ArrayList<String> instIDArray,
                                                  ArrayList<Dialog_Prescribe_explorer.MyExpRecyclerObject> dataSet, JSONObject prescribeInfo, String instID, ArrayList<JSONObject> kanjaList, int in_take_id, int addDay, int maxAfterDarByIntake){
        try {
            MainActivity main = new MainActivity();
            Calendar calender = main.getCalenderSetTime0();
            boolean now = false;
            // The loop adds one day before using the calendar, so with maxAfterDarByIntake 30 the
            // first built day is 29 days before the start day.
            calender.add(Calendar.DAY_OF_MONTH, -maxAfterDarByIntake);

            // The 24L literal makes the product long arithmetic; with int arithmetic an addDay of
            // 25 or more would overflow. Example: addDay 7 gives 604,800,000 ms after the current
            // time.
            long then = System.currentTimeMillis() + addDay * 24L * 60L * 60L * 1000L;
            // Kept across days and keyed by k_id, so a countdown started on one day carries into
            // the following days.
            HashMap<String,Integer> existPrescribePulseCounter = new HashMap<>();
            // one entry per day, up to addDay days from now
            while(true) {
                ArrayList<JSONObject> onePatientDayInTakeKanjaList = new ArrayList<>();
                calender.add(Calendar.DAY_OF_MONTH, 1);

                long calDayLong = calender.getTimeInMillis();

                // The range is read in seconds and scaled to ms; when it is null both offsets stay
                // 0, so minEndDate and maxEndDate both equal the day's start.
                Pair<Integer, Integer> minMaxTuple = main.getInTakeMinMaxRange(prescribeInfo, in_take_id + "");
                int timestampmin = 0;
                int timestampmax = 0;
                if(minMaxTuple != null){
                    timestampmin = minMaxTuple.first * 1000;
                    timestampmax = minMaxTuple.second * 1000;
                }

                long minEndDate = calDayLong + timestampmin;
                long maxEndDate = calDayLong + timestampmax;

                // Produces the yyyy-MM-dd text used as the day key when looking up and creating
                // entries in each kanja detail object, in the default time zone.
                String calDay = new SimpleDateFormat("yyyy-MM-dd").format(calDayLong);

                int oneMonthDate =calender.get(Calendar.DAY_OF_MONTH);


                int dateLogPeriod = calender.getActualMaximum(Calendar.DAY_OF_MONTH);
                // True only on the last day of the calendar month; example: the 30th of a 30-day
                // month, or the 28th of February outside leap years.
                boolean isLastMonth = (dateLogPeriod==oneMonthDate);
                for(JSONObject kanjaObject : kanjaList){
                    String kanja_name = kanjaObject.getString("k_name");
                    String kanja_id = kanjaObject.getString("k_id");

                    JSONObject currentInstInTakeKanjaDetailList = prescribeInfo.getJSONObject("inst_in_take_kanja_detail_list");

                    for(String instID2 : instIDArray) {
                        // Looked up without has(), so an institution id missing from the detail
                        // list throws and ends the loop; days already added to dataSet stay.
                        JSONObject currentInTakeKanjaDetailList = currentInstInTakeKanjaDetailList.getJSONObject(instID2);
                        if(currentInTakeKanjaDetailList.has(""+in_take_id)) {
                            JSONObject currentKanjaDetailList = currentInTakeKanjaDetailList.getJSONObject("" + in_take_id);
                            if (currentKanjaDetailList.has("" + kanja_id)) {
                                JSONObject currentOneKanjaDetail = currentKanjaDetailList.getJSONObject("" + kanja_id);
                                boolean flg = false;

                                JSONObject dayInTake = new JSONObject();
                                dayInTake.put("kanja_list", kanjaObject);
                                dayInTake.put("calDay", calDay);
                                // count down the days left on a running prescription
                                if(existPrescribePulseCounter.containsKey(kanja_id)) {
                                    int counter = existPrescribePulseCounter.get(kanja_id);
                                    if(counter>0) {
                                        counter--;
                                        dayInTake.put("existPrescribe", "1");
                                        dayInTake.put("leftPrescribe", "" + counter);
                                        existPrescribePulseCounter.put(kanja_id, counter);
                                        if (counter == 0) {
                                            existPrescribePulseCounter.remove(kanja_id);
                                        }
                                    }
                                }
                                if(currentOneKanjaDetail.has(calDay)) {
                                    JSONArray mainInTakeAuditJSONAry = currentOneKanjaDetail.getJSONArray(calDay);
                                    for (int t = 0; t < mainInTakeAuditJSONAry.length(); t++) {
                                        JSONObject mainInTakeAuditJSON = mainInTakeAuditJSONAry.getJSONObject(t);
                                        if (mainInTakeAuditJSON.has("it_flg")){
                                            //種別

                                            String it_flg = mainInTakeAuditJSON.getString("it_flg");
                                            // it_flg "1" marks a day that starts a prescription,
                                            // so existPrescribeFirst is set only on that day.
                                            if(it_flg.equals("1")){
                                                dayInTake.put("existPrescribe", "1");
                                                dayInTake.put("existPrescribeFirst", "1");
                                                // it_num is required once it_flg is "1"; if it is
                                                // missing, getString throws and the whole calendar
                                                // build ends.
                                                String it_num = mainInTakeAuditJSON.getString("it_num");
                                                Integer it_numInt = null;

                                                try {
                                                    it_numInt = Integer.valueOf(it_num);
                                                    if(existPrescribePulseCounter.containsKey(kanja_id)) {
                                                        int counter = existPrescribePulseCounter.get(kanja_id);
                                                        // A running countdown is replaced only by a larger
                                                        // count. Example: 2 days left and a new it_num of 5
                                                        // restarts it at 5, but a new it_num of 1 leaves it
                                                        // at 2.
                                                        if (it_numInt > counter) {
                                                            existPrescribePulseCounter.put(kanja_id, it_numInt);
                                                            dayInTake.put("leftPrescribe", "" + it_numInt);
                                                        }
                                                    }else{
                                                        existPrescribePulseCounter.put(kanja_id, it_numInt);

                                                        dayInTake.put("leftPrescribe", "" + it_numInt);
                                                    }
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }

                                        // Set once per element, with the same array each time; flg
                                        // turns true only when the day's array has at least one
                                        // element.
                                        dayInTake.put("in_take_audit_list", mainInTakeAuditJSONAry);
                                        flg = true;
                                    }
                                    // "flag" is set whenever the day key exists, even if its array
                                    // is empty.
                                    dayInTake.put("flag", "1");

                                }
                                if(!flg){
                                    JSONArray mainInTakeAuditJSONAry = new JSONArray();

                                    // Stores the empty array back into prescribeInfo's detail
                                    // object, so afterwards the day key exists there; on a later
                                    // build over the same prescribeInfo that day would find the
                                    // key and get "flag" "1".
                                    currentOneKanjaDetail.put(calDay, mainInTakeAuditJSONAry);
                                    dayInTake.put("in_take_audit_list", mainInTakeAuditJSONAry);
                                }
                                onePatientDayInTakeKanjaList.add(dayInTake);
                                if(pulsePrescribeFloor) {
                                    // The key joins intake id, k_id and day text with single
                                    // spaces, in the form "<in_take_id> <k_id> <yyyy-MM-dd>".
                                    objectMap.put(in_take_id+" "+kanja_id+" "+calDay, dayInTake);

                                }
                            }

                        }
                    }

                }
                // In pulse mode, days go only into objectMap and dataSet is not filled.
                if(!pulsePrescribeFloor) {
                    if (dataSet != null) {
                        // "aa", 1 and now=false are fixed for every day; each day carries all its
                        // kanja entries plus the day start and the range-derived end times.
                        dataSet.add(new Dialog_Prescribe_explorer.MyExpRecyclerObject(calDayLong, minEndDate, maxEndDate, "aa", 1, now, isLastMonth, onePatientDayInTakeKanjaList, in_take_id));
                    }
                }

                // The check comes after the day is added, so the last day in dataSet is the first
                // one whose start is later than now plus addDay.
                if(then<calDayLong){
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the horizontal calendar for one intake: it fills a fresh dataSet, installs a new
     * adapter, replaces the scroll listener that updates the month label and scrolls near the end.
     * Called again on every sort, so each step must replace state and never add to it.
     */
    public static void setPatientList(int in_take_id, JSONObject prescribeInfo, String instID, ArrayList<JSONObject> kanjaList, RecyclerView explorerMultiSnapRecycler, TextView prescribe_publish_month,  Activity activity, Globals globals) {
        MainActivity main = ((MainActivity) activity);

        explorerMultiSnapRecycler.setLayoutManager(new Dialog_Prescribe_explorer.CustomExpGridLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Dialog_Prescribe_explorer.MyExpRecyclerObject> dataSet = new ArrayList<>();

        // The past and buffer day counts come from globals, so the calendar length depends on
        // values held by Globals.
        setOneYearCalender(dataSet, prescribeInfo, instID, kanjaList, in_take_id, globals.maxIntakeAuditBufferDay, globals.maxIntakeAuditPastDay);
       // アダプターを作成し、指定
        Dialog_Prescribe_explorer.MyExpRecyclerAdapter    recyclerAdapter = new Dialog_Prescribe_explorer.MyExpRecyclerAdapter(dataSet,prescribeInfo,activity,false);

        explorerMultiSnapRecycler.setAdapter(recyclerAdapter);


        // The previous listener is kept as a tag on the recycler itself; removing it first means
        // repeated rebuilds never stack listeners that refer to stale dataSet lists.
        Object oldScrollListener = explorerMultiSnapRecycler.getTag(R.id.patientExplorerListRecycler);
        if (oldScrollListener instanceof RecyclerView.OnScrollListener) {
            explorerMultiSnapRecycler.removeOnScrollListener((RecyclerView.OnScrollListener) oldScrollListener);
        }
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollWidth = explorerMultiSnapRecycler.getWidth();
                int scrollOffSet = explorerMultiSnapRecycler.computeHorizontalScrollOffset();
                int sx = scrollWidth+scrollOffSet;
                int position = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // The month shown follows the first visible day, not the centre of the screen.
                    position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                Dialog_Prescribe_explorer.MyExpRecyclerObject patientListModel = dataSet.get(position);
                float oneSeparatePX = main.dpToPx(20+0);
                Long baseDay = patientListModel.getBaseDay();
                Calendar currentCalender = Calendar.getInstance();
                currentCalender.setTimeInMillis(baseDay);

                int oneMonthMonthNotPlus = currentCalender.get(Calendar.MONTH);
                // Calendar.MONTH counts from 0, so January reads 0 and is shown as 1.
                int oneMonthMonth = oneMonthMonthNotPlus +1;

                Log.d("onScrolled", "dx "+dx+"  dy "+dy+"  Offset "+scrollOffSet+"  sx "+sx+" position "+position+"  oneSeparatePX "+oneSeparatePX+"  isLastMonth ");

                // Shows the month number in bold followed by a smaller month character.
                prescribe_publish_month.setText(Html.fromHtml("<b>" + oneMonthMonth + "</b><small>月</small>"));
            }
        };
        // Stores the new listener under the recycler's own id so the next rebuild can find and
        // remove it.
        explorerMultiSnapRecycler.setTag(R.id.patientExplorerListRecycler, scrollListener);
        explorerMultiSnapRecycler.addOnScrollListener(scrollListener);
        if(explorerMultiSnapRecycler.getAdapter()!=null) {
            // Positions the calendar a fixed distance from the end. Example: 60 items with a
            // buffer of 14 days scrolls to position 60 - 14 - 3 = 43.
            explorerMultiSnapRecycler.scrollToPosition(explorerMultiSnapRecycler.getAdapter().getItemCount() -
                    globals.maxIntakeAuditBufferDay - 3);
        }
    }

}
