/*
 * Shows one day's intake list: newInstance stores a day offset, onCreate reads it back, and
 * onCreateView turns it into a date. It then builds one row per drug, holding each person's audit
 * entry for that date, sorts the rows by the saved preferences and hands them to a RecyclerView
 * adapter. All source data comes from the shared Globals application object, which must already
 * hold the audit JSON, the day maps and the person list before the view is created.
 */
package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Prescribe_one_day_explorer extends Fragment {


    /**
     * Used here only for its Jgetstring and StringToint helpers.
     */
    MainActivity main = new MainActivity();

    String day;
    Globals globals;
    /**
     * Day offset taken from the "day" argument; it stays 0 when no arguments were set.
     */
    int viewNum;
    /**
     * Passes the offset through the arguments bundle, so the value is still there when the system
     * recreates the fragment.
     */
    static Dialog_Prescribe_one_day_explorer newInstance(int num) {
        Dialog_Prescribe_one_day_explorer f = new Dialog_Prescribe_one_day_explorer();

        Bundle args = new Bundle();
        args.putInt("day", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        Bundle args = getArguments();
        if (args != null) {
            viewNum = args.getInt("day", 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_dialog_prescribe_one_day_explorer, container, false);

        try {

            globals = ((Globals) getActivity().getApplication());

            // Starts from MainActivity.getCalenderSetTime0, steps back maxIntakeAuditPastDay days,
            // then forward viewNum days; with a limit of 30, offset 0 gives the day 30 days
            // earlier and offset 30 gives the starting day itself.
            Calendar range_day = MainActivity.getCalenderSetTime0();
            range_day.add(Calendar.DAY_OF_MONTH, -globals.maxIntakeAuditPastDay);
            range_day.add(Calendar.DAY_OF_MONTH, viewNum);
            SimpleDateFormat sdfStr = new SimpleDateFormat("yyyy-MM-dd");
            // This yyyy-MM-dd text is both the header label and the last part of every audit
            // lookup key, so both depend on this exact format.
            String date_string = sdfStr.format(Long.valueOf(range_day.getTimeInMillis()));


            SharedPreferences 設定ファイル = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

            JSONObject in_take_json_audit = globals.in_take_json_audit;

            // The return value of this call is not kept here.
            MainActivity.getInstIDArray(globals.lastInstID, in_take_json_audit.getJSONObject("inst_in_take_kanja_list"));

            ArrayList<Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject> cont_in_take_id =  new ArrayList<>();


            // getJSONObject throws JSONException when "in_take_list" is absent, which skips all
            // the list building below and leaves the RecyclerView without an adapter.
            in_take_json_audit.getJSONObject("in_take_list");
            HashMap<String, JSONObject> 服用リストmap_audit = globals.one_day_audit_kanja_list;
            HashMap<String, JSONObject> 服用リストmap = globals.one_day_kanja_list;
            ArrayList<JSONObject> 服用者リスト_array = globals.in_take_kanja_list_array;


            // Header row for the day
            cont_in_take_id.add(new Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject(date_string,(long)0, null, null, null));


            // HashMap iteration order is not defined, so rows are added in arbitrary order and the
            // sort call below decides what is displayed first.
            for (Map.Entry<String, JSONObject> 服用リストmapEntry : 服用リストmap.entrySet()) {
                String drug_id = 服用リストmapEntry.getKey();
                JSONObject drugInfo = 服用リストmapEntry.getValue();
                // Keyed by the numeric in_take_id of each person in the list; every person gets an
                // entry, null when no audit record exists, and people sharing an id collapse into
                // one entry, with the last one winning.
                HashMap<Integer, JSONObject> carries = new HashMap<>();

                for(int ii = 0; ii < 服用者リスト_array.size(); ii++){
                    JSONObject 服用者obj = 服用者リスト_array.get(ii);
                    String 処方文字 = main.Jgetstring(服用者obj, "in_take_id");
                    int 処方ID = main.StringToint(処方文字);

                    // The audit key is the id, drug_id and date joined by single spaces, for
                    // example 12 and A5 give "12 A5 " followed by the date string.
                    String id = 処方ID + " " + drug_id + " " + date_string;

                    if(服用リストmap_audit.containsKey(id)){
                        JSONObject audit_info = 服用リストmap_audit.get(id);
                        carries.put(処方ID,audit_info);
                    }else {
                        carries.put(処方ID, null);
                    }

                }

                // Drug rows carry the day's start time in milliseconds, while the header row above
                // uses 0 and null fields.
                cont_in_take_id.add(new Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject(date_string,range_day.getTimeInMillis(), drug_id, drugInfo, carries));

            }

            ArrayList<Dialog_Prescribe_explorer.MyOneDayExpRecyclerObject> prescriptions_array = cont_in_take_id;

            // The sort flags come from the "user_data" preferences and default to false, false and
            // 0 when they were never saved.
            Dialog_Prescribe_explorer_tab.setKanjaOneDaySort(prescriptions_array, 設定ファイル.getBoolean("nowOnePackAZSort", false), 設定ファイル.getBoolean("nowOnePackPlaceSort", false), 設定ファイル.getInt("nowOnePackSort", 0));


            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.one_day_list_recyclerview);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // The person list and audit JSON go with the rows so the adapter can resolve each
            // carries entry; the final true is an adapter option defined in
            // Dialog_Prescribe_explorer.
            Dialog_Prescribe_explorer.MyOneDayExpRecyclerAdapter adapter = new Dialog_Prescribe_explorer.MyOneDayExpRecyclerAdapter(prescriptions_array, 服用者リスト_array,in_take_json_audit, getActivity(),true);
            recyclerView.setAdapter(adapter);

        } catch (JSONException e) {
            // A JSONException is only logged, and the inflated view is still returned.
            e.printStackTrace();
        }


        return(v);
    }


}
