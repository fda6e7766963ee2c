/*
 * Runs the one-pack QR audit screen. It loads saved audit settings into the shared Globals object,
 * builds the patient panel and lists, and turns each scanned barcode into either a schedule
 * registration or an audit record. getBarcodeCallbackToInst splits a four-field pack code, or
 * treats any other text as a patient code, and checks it against globals.in_take_json_audit.
 * Results reach MainActivity through OneDoseAuditInsertThread. Static dialog helpers register
 * pharmacy and usage QR codes on the server through loaders, then patch the same in-memory JSON so
 * lists refresh without a reload. Globals.one_pack_audit_mode and the pending patient id link one
 * scan to the next.
 */
package com.velvozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the guidance bar, the patient panel and the patient list tabs. Most helpers
 * below are static and take an Activity, then cast it to MainActivity and its application to
 * Globals, so every caller must pass that host activity.
 */
public class Fragment_institution extends Fragment{

    /**
     * Results of checking a scanned pack. Schedule mode uses only OK, PAST_DETECT and
     * DISTANT_FUTURE_DETECT.
     */
    public static final int OK                              = 1;
    /**
     * PAST_DETECT means the scanned date is strictly before today. DISTANT_FUTURE_DETECT means it
     * is after today plus globals.DISTANT_FUTURE_DETECT days; that day count is a separate Globals
     * field that shares the constant's name.
     */
    public static final int PAST_DETECT                     = 0;
    public static final int DISTANT_FUTURE_DETECT           = 2;
    /**
     * FUTURE_DETECT and the WRONG_INTAKE variants are only set on the audit path (QRAuditMode
     * other than 0). There, any date after today counts as future, and a current time outside the
     * usage window adds the wrong-intake flag.
     */
    public static final int FUTURE_DETECT                   = 3;
    public static final int NOT_EXIST_INTAKE_DETECT         = 4;
    public static final int WRONG_INTAKE_DETECT             = 5;
    /**
     * Set only in mode 12, when the pack's patient differs from the selected patient; it replaces
     * every date or time result.
     */
    public static final int WRONG_PATIENT_DETECT            = 6;
    public static final int PAST_WRONG_INTAKE_DETECT        = 7;
    public static final int FUTURE_WRONG_INTAKE_DETECT      = 8;

    /**
     * These three are passed together to MainActivity.setInitInstitutionSpinner: the spinner, its
     * progress bar and the layout that wraps them.
     */
    Spinner             check_institution_spinner;
    ProgressBar         check_institution_progressBar;
    View                check_institution_spinnerLayout;

    MultiSnapRecyclerView patientExplorerMultiSnapRecycler;
    RelativeLayout patientExplorerRelativeLayout;
    TextView patientExplorerMultiSnapText;
    LinearLayout patientExplorerIntakeList;
    Dialog_Prescribe_explorer exp = new Dialog_Prescribe_explorer();
    LinearLayout patient_explorer_info, patient_info_layout, patient_info_edit_layout;
    LinearLayout AutoAuditCheckEnabledLinearLayout;
    LinearLayout close_patient_explorer_layout;

    TabLayout patient_list_tab_layout;
    TabLayout patient_one_day_list_tab_layout;

    FragmentContainerView patient_list_fragment;
    FragmentContainerView patient_one_day_list_fragment;

    ViewPager patient_one_day_list_view_pager;



    /**
     * Patient panel fields, filled by setPatientExplorerInfo from the k_ fields of a patient JSON
     * object.
     */
    TextView patient_name;
    TextView patient_id;
    TextView patient_gender;
    TextView patient_birth;
    TextView patient_roma_name;
    TextView patient_comment;
    TextView patient_floor;
    ImageView patient_picture;
    Button close_patient_explorer;

    /**
     * Guidance bar. Grey medium text means a pack scan is awaited. Large white text on red means a
     * patient is selected and a specific scan is expected (modes 11 and 12).
     */
    TextView one_pack_audit_message;

    ProgressBar patient_picture_progressbar;


    View rootView;

    /**
     * Scrolled to the top each time a patient is shown. It stays null until onCreateView reaches
     * its lookup. That lookup comes after the first setPatientExplorerInfo(null, 1) call, which
     * returns before it reaches the scroll step.
     */
    ScrollView ScrollViewInst;

    EditText kanjaIDEditText;
    EditText pharmacyEditText;
    EditText dayEditText;
    EditText usageEditText;

    /**
     * Warning labels that setDayTextChange and setUsageTextChange show or hide on every edit of
     * their fields.
     */
    TextView dayTextView, usageTextView,usageHelpTextView;

    Button patient_info_edit;

    /**
     * The host activity, cached in onCreateView. The scan handler and the settings button use it,
     * so they depend on onCreateView having run.
     */
    MainActivity main;

    /**
     * Application-wide state shared with MainActivity and the static helpers: audit settings, the
     * loaded intake JSON and the current panel mode.
     */
    Globals globals;

    /**
     * Audit-mode selector. Its setup and the list loading both go through static methods of
     * Dialog_Prescribe_explorer.
     */
    Spinner setQRAuditMode;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Globals must be assigned first. The preference reads, the spinner setup and every later
        // handler read or write it.
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();
        MainActivity mainActivity = ((MainActivity)getActivity());

        rootView = inflater.inflate(R.layout.fragment_institution, container, false);

        kanjaIDEditText         = (EditText) rootView.findViewById(R.id.kanjaIDEditText);
        dayEditText             = (EditText) rootView.findViewById(R.id.dayEditText);
        usageEditText           = (EditText) rootView.findViewById(R.id.usageEditText);
        pharmacyEditText        = (EditText) rootView.findViewById(R.id.pharmacyEditText);

        dayTextView             = (TextView) rootView.findViewById(R.id.dayTextView);
        one_pack_audit_message  = (TextView) rootView.findViewById(R.id.one_pack_audit_message);
        usageTextView           = (TextView) rootView.findViewById(R.id.usageTextView);
        usageHelpTextView       = (TextView) rootView.findViewById(R.id.usageHelpTextView);

        check_institution_spinner       = rootView.findViewById(R.id.check_institution_spinner);
        check_institution_progressBar   = (ProgressBar)rootView.findViewById(R.id.check_institution_progressBar);
        check_institution_spinnerLayout = rootView.findViewById(R.id.check_institution_spinnerLayout);

        patientExplorerMultiSnapRecycler = (MultiSnapRecyclerView) rootView.findViewById(R.id.patientExplorerMultiSnapRecycler);

        patientExplorerRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.patientExplorerRelativeLayout);

        patientExplorerMultiSnapText = (TextView) rootView.findViewById(R.id.patientExplorerMultiSnapText);

        patientExplorerIntakeList = (LinearLayout) rootView.findViewById(R.id.patientExplorerIntakeList);

        close_patient_explorer = (Button) rootView.findViewById(R.id.close_patient_explorer);
        close_patient_explorer_layout = (LinearLayout) rootView.findViewById(R.id.close_patient_explorer_layout);

        patient_explorer_info = (LinearLayout) rootView.findViewById(R.id.patient_explorer_info);

        patient_info_layout = (LinearLayout) rootView.findViewById(R.id.patient_info_layout);
        patient_picture = (ImageView) rootView.findViewById(R.id.patient_picture);
        patient_picture_progressbar = (ProgressBar) rootView.findViewById(R.id.patient_picture_progressbar);

        patient_info_edit = (Button) rootView.findViewById(R.id.patient_info_edit);
        patient_info_edit_layout = (LinearLayout) rootView.findViewById(R.id.patient_info_edit_layout);

        patient_gender      = (TextView) rootView.findViewById(R.id.patient_gender);
        patient_name        = (TextView) rootView.findViewById(R.id.patient_name);
        patient_id          = (TextView) rootView.findViewById(R.id.patient_id);
        patient_roma_name   = (TextView) rootView.findViewById(R.id.patient_roma_name);
        patient_birth       = (TextView) rootView.findViewById(R.id.patient_birth);
        patient_comment     = (TextView) rootView.findViewById(R.id.patient_comment);
        patient_floor       = (TextView) rootView.findViewById(R.id.patient_floor);

        setQRAuditMode  = (Spinner) rootView.findViewById(R.id.setQRAuditMode);

        // Restores the audit settings that the settings dialog listeners save. Defaults: mode 0,
        // strict on, auto not included, institution "0", and a prompt string as the name until an
        // institution is chosen.
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Activity.MODE_PRIVATE);
        globals.QRAuditMode         = pref.getInt("QRAuditMode", 0);
        globals.QRAuditStrict       = pref.getBoolean("QRAuditStrict",true);
        globals.QRAuditIncludeAuto  = pref.getBoolean("QRAuditIncludeAuto",false);
        globals.QRAuditSelectedInst = pref.getString("QRAuditSelectedInst","0");
        globals.QRAuditSelectedInstName = pref.getString("QRAuditSelectedInstName", "施設 (病棟・フロア名)を選択して下さい");

        // Runs after the preference reads, so the globals object it receives already holds the
        // restored QRAudit values.
        Dialog_Prescribe_explorer.setQRAuditModeSpinner(setQRAuditMode,mainActivity,globals);

        kanjaIDEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each edit re-checks the whole field against today's date; see setDayTextChange. The
        // usage field below works the same way with setUsageTextChange.
        dayEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setDayTextChange();
            }
        });

        usageEditText.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setUsageTextChange();
            }
        });

        // Assigned before any click can fire. The settings button below reads main's double-click
        // timestamp.
        main = (MainActivity) getActivity();

        Button showManualButton = (Button) rootView.findViewById(R.id.showManualButton);
        // Asks for confirmation first; on OK, LoadPDF receives the manual address, the value 2 and
        // a title.
        showManualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                builder.setTitle("確認");
                builder.setMessage("「カゴ」を利用することで、[患者の予製]や[複数台での同時または別々での監査]が行えるようになります\n\n「カゴ」についての解説ページを開いてもよろしいですか？");

                builder.setCancelable(true);
                builder.setPositiveButton("解説ページを開く", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "https://velvozo.example/kago_manual.pdf";
                        MainActivity mainActivity = ((MainActivity)getActivity());

                        mainActivity.LoadPDF(url,2,"VelvoZo マニュアル　ピッキング");

                    }
                });
                builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();
                builder.show();

            }
        });

        // Starts with the panel hidden and the guidance text reset. The null argument takes the
        // early-return path, which needs one_pack_audit_message and the panel views found above
        // but not ScrollViewInst.
        setPatientExplorerInfo(null,1);

        Button showSavedListButton = (Button) rootView.findViewById(R.id.showSavedListButton);

        showSavedListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity activity = (MainActivity) getActivity();
                activity.showCloseDigPrescribeExplorer(0);
            }
        });

        Button showQRSettingButton = (Button) rootView.findViewById(R.id.showQRSettingButton);

        showQRSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: a click within PREVENT_DOUBLE_CLICK_BUFFER_TIME of the last accepted
                // one is dropped. The timestamp lives in MainActivity.preventDoubleClick[0], so
                // every button using that slot shares one window. It is refreshed only when a
                // click is accepted.
                if ((System.currentTimeMillis() - main.preventDoubleClick[0]) < main.PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                }

                main.preventDoubleClick[0] = System.currentTimeMillis();

                showQRSettingDialog(mainActivity);

            }
        });

        // Needs globals.QRAuditSelectedInst and QRAuditSelectedInstName, which were restored
        // above. Passes reload true and the non-extended mode.
        doReloadInstitutionSpinner(true, false);

        ScrollViewInst = (ScrollView) rootView.findViewById(R.id.ScrollViewInst);

        patient_list_tab_layout = (TabLayout) rootView.findViewById(R.id.patient_list_tab_layout);
        patient_one_day_list_tab_layout = (TabLayout) rootView.findViewById(R.id.patient_one_day_list_tab_layout);

        patient_list_fragment = (FragmentContainerView) rootView.findViewById(R.id.patient_list_fragment);
        patient_one_day_list_view_pager = (ViewPager) rootView.findViewById(R.id.patient_one_day_list_view_pager);

        // Loads the patient list and the one-day list for the saved institution into the tab
        // layouts and pager found just above. The child fragment manager ties the pages to this
        // fragment.
        Dialog_Prescribe_explorer.loadPatientOnePackList(setQRAuditMode,patient_list_fragment,patient_one_day_list_view_pager, patient_list_tab_layout, patient_one_day_list_tab_layout,getChildFragmentManager(),getActivity(),globals,globals.QRAuditSelectedInst);

        return rootView;
    }

    /**
     * Clears the old lists before reloading: views are removed and tab listeners are cleared
     * first, so the reload does not add tabs and listeners on top of the old ones. The null checks
     * cover calls that arrive before onCreateView has found the views.
     */
    public void reloadPatinetOnePackList(String selectedInst){
        if(patient_list_fragment != null){
            patient_list_fragment.removeAllViews();
        }
        if(patient_list_tab_layout != null){
            patient_list_tab_layout.clearOnTabSelectedListeners();
            patient_list_tab_layout.removeAllTabs();
        }


        if(patient_one_day_list_view_pager != null){
            patient_one_day_list_view_pager.removeAllViews();
        }
        if(patient_one_day_list_tab_layout != null){
            patient_one_day_list_tab_layout.clearOnTabSelectedListeners();
            patient_one_day_list_tab_layout.removeAllTabs();
        }

        // Loads the institution passed in. Callers in this file pass globals.QRAuditSelectedInst.
        Dialog_Prescribe_explorer.loadPatientOnePackList(setQRAuditMode,patient_list_fragment,patient_one_day_list_view_pager, patient_list_tab_layout, patient_one_day_list_tab_layout,getChildFragmentManager(),getActivity(),globals,selectedInst);

    }


    /**
     * Builds the seed JSON for the institution spinner from the saved selection, with patient id
     * "0". Chooses init mode 3, or 4 when isExtended. The first argument to
     * setInitInstitutionSpinner is null.
     */
    public void doReloadInstitutionSpinner(boolean doReload, boolean isExtended) {
        MainActivity mainActivity = ((MainActivity)getActivity());

        JSONObject inTakeKanjaJSON = new JSONObject();
        try {
            inTakeKanjaJSON.put("施設ID", globals.QRAuditSelectedInst);
            inTakeKanjaJSON.put("患者ID", "0");
            inTakeKanjaJSON.put("institution_name", globals.QRAuditSelectedInstName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        int doInitMode = 3;
        if(isExtended){
            doInitMode = 4;
        }
        mainActivity.setInitInstitutionSpinner(null, check_institution_spinner ,check_institution_progressBar, check_institution_spinnerLayout,inTakeKanjaJSON,doReload, doInitMode);

    }



    /**
     * Appends one JsonItem per registered code to mList. Mode 1 walks the objects under
     * pharmacy_info; any other mode walks the in_take_usage_qr array. When the source holds no
     * entries, a single JsonItem(null) is added so the list is never empty. The list is not
     * cleared here, so callers that rebuild it clear it first.
     */
    public static void createJsonAdapter(int mode, JSONObject json_data, ArrayList<JsonItem> mList){
        try {
            if(mode == 1) {
                boolean setDefault = true;
                // An absent pharmacy_info is treated like an empty one and yields the null item.
                if(json_data.has("pharmacy_info")) {
                    JSONObject pharmacyJSON = json_data.getJSONObject("pharmacy_info");
                    Iterator<String> att_data_keys = pharmacyJSON.keys();
                    while (att_data_keys.hasNext()) {
                        JSONObject pharm_json = pharmacyJSON.getJSONObject(att_data_keys.next());
                        JsonItem jsonItem = new JsonItem(pharm_json);
                        mList.add(jsonItem);
                        setDefault = false;
                    }
                }
                if(setDefault == true){
                    JsonItem jsonItem = new JsonItem(null);
                    mList.add(jsonItem);
                }
            }else {
                boolean setDefault  = true;
                // getJSONArray throws if in_take_usage_qr is absent. The catch logs it, and in
                // that case no null item is added.
                JSONArray in_take_usage_qr = json_data.getJSONArray("in_take_usage_qr");
                for(int i=0; i<in_take_usage_qr.length(); i++){
                    JSONObject in_take_obj = in_take_usage_qr.getJSONObject(i);
                    JsonItem jsonItem = new JsonItem(in_take_obj);
                    mList.add(jsonItem);
                    setDefault  = false;
                }
                if(setDefault  == true){
                    JsonItem jsonItem = new JsonItem(null);
                    mList.add(jsonItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the audit settings dialog, but only after globals.in_take_json_audit has loaded,
     * because the code lists come from that JSON. Strict, auto-include and barcode-format values
     * are read again from preferences so the dialog matches what is stored.
     */
    public static void showQRSettingDialog(Activity activity) {
        MainActivity mainActivity = (MainActivity) activity;
        Globals globals = (Globals) activity.getApplicationContext();

        if (globals.in_take_json_audit == null) {
            String message = "患者データの読み込みが完了した後、開いて下さい";

            mainActivity.showSimpleDialog("エラー", message, true);
            return;
        }
        SharedPreferences pref = activity.getSharedPreferences("user_data", activity.MODE_PRIVATE);

        globals.QRAuditStrict       = pref.getBoolean("QRAuditStrict",true);
        globals.QRAuditIncludeAuto  = pref.getBoolean("QRAuditIncludeAuto",false);

        globals.QRAuditBarcodeFormat = pref.getInt("QRAuditBarcodeFormat", 0);





        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view1 = inflater.inflate(R.layout.frag_dialog_qr_setting, (ViewGroup)activity.findViewById(R.id.layout_root));

        Button show_qr_scan_dig_button = (Button) view1.findViewById(R.id.show_qr_scan_dig_button);
        Button show_qr_scan_dig_button2 = (Button) view1.findViewById(R.id.show_qr_scan_dig_button2);
        Button show_qr_scan_dig_button3 = (Button) view1.findViewById(R.id.show_qr_scan_dig_button3);
        Button show_qr_intake_list = (Button) view1.findViewById(R.id.show_qr_intake_list);

        RecyclerView show_qr_usage_list_recyclerview  = (RecyclerView) view1.findViewById(R.id.show_qr_usage_list_recyclerview);
        RecyclerView show_qr_pharm_list_recyclerview  = (RecyclerView) view1.findViewById(R.id.show_qr_pharm_list_recyclerview);

        CheckBox auto_prescribe_include_checkbox  = (CheckBox) view1.findViewById(R.id.auto_prescribe_include_checkbox);

        CheckBox QRAuditStrict_required_checkbox  = (CheckBox) view1.findViewById(R.id.QRAuditStrict_required_checkbox);
        // Initial states are set before the listeners are attached, so filling in the dialog does
        // not write the preferences back.
        QRAuditStrict_required_checkbox.setChecked(globals.QRAuditStrict);
        auto_prescribe_include_checkbox.setChecked(globals.QRAuditIncludeAuto);

        TextView show_qr_pharm_list_textview  = (TextView) view1.findViewById(R.id.show_qr_pharm_list_textview);
        TextView show_qr_usage_list_textview  = (TextView) view1.findViewById(R.id.show_qr_usage_list_textview);


        Spinner show_qr_scan_spinner  = (Spinner) view1.findViewById(R.id.show_qr_scan_spinner);




        show_qr_pharm_list_textview.setText(Html.fromHtml("薬局コード一覧 <small>(長押しで削除)</small>"));
        show_qr_usage_list_textview.setText(Html.fromHtml("用法コード一覧 <small>(長押しで削除)</small>"));

        ArrayList<JsonItem> show_qr_pharm_list_recyclerview_List    = new ArrayList<>();
        ArrayList<JsonItem> show_qr_usage_list_recyclerview_List    = new ArrayList<>();
        JSONObject in_take_json_audit = globals.in_take_json_audit;

        // Each toggle updates Globals at once and commits the preference synchronously, so the
        // next scan sees the new value.
        auto_prescribe_include_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                globals.QRAuditIncludeAuto = isChecked;
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("QRAuditIncludeAuto", isChecked);
                editor.commit();
            }
        });

        QRAuditStrict_required_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                globals.QRAuditStrict = isChecked;
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("QRAuditStrict", isChecked);
                editor.commit();
            }
        });

        // Two lists built from the same JSON: pharmacy codes (mode 1) and usage codes (mode 2).
        // The list objects go to the registration dialogs, which clear and refill them in place
        // and then notify these adapters.
        createJsonAdapter(1,in_take_json_audit,show_qr_pharm_list_recyclerview_List);
        createJsonAdapter(2,in_take_json_audit,show_qr_usage_list_recyclerview_List);

        show_qr_pharm_list_recyclerview.setHasFixedSize(true);
        show_qr_pharm_list_recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        // The last argument matches the createJsonAdapter mode used to fill this list.
        RecyclerView.Adapter pharm_mAdapter = new CustomJsonAdapter(activity,
                show_qr_pharm_list_recyclerview_List, R.layout.simple_list_item_2_custom, 1);
        show_qr_pharm_list_recyclerview.setAdapter(pharm_mAdapter);

        show_qr_usage_list_recyclerview.setHasFixedSize(true);
        show_qr_usage_list_recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.Adapter usage_mAdapter = new CustomJsonAdapter(activity,
                show_qr_usage_list_recyclerview_List, R.layout.simple_list_item_2_custom, 2);
        show_qr_usage_list_recyclerview.setAdapter(usage_mAdapter);

        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
        builder.setTitle("1包化監査の設定");
        builder.setCancelable(true);
        builder.setView(view1);

        // OK reloads the patient lists for the saved institution.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mainActivity.reloadPatinetOnePackList(globals.QRAuditSelectedInst);
            }
        });

        builder.create();
        // The buttons are wired after show() because the shown dialog, d_dig, is handed to the
        // sub-dialogs.
        AlertDialog d_dig = builder.show();

        show_qr_scan_dig_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((System.currentTimeMillis() - mainActivity.preventDoubleClick[0]) < mainActivity.PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                }

                mainActivity.preventDoubleClick[0] = System.currentTimeMillis();

                showQRNewPharmScanDialog(activity, pharm_mAdapter, show_qr_pharm_list_recyclerview_List, d_dig);
            }
        });

        show_qr_scan_dig_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((System.currentTimeMillis() - mainActivity.preventDoubleClick[0]) < mainActivity.PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                }

                mainActivity.preventDoubleClick[0] = System.currentTimeMillis();

                showQRNewUsageScanDialog(activity, usage_mAdapter, show_qr_usage_list_recyclerview_List, d_dig);
            }
        });

        show_qr_scan_dig_button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((System.currentTimeMillis() - mainActivity.preventDoubleClick[0]) < mainActivity.PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                }

                mainActivity.preventDoubleClick[0] = System.currentTimeMillis();

                showQRTestScanDialog(activity);
            }
        });

        show_qr_intake_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((System.currentTimeMillis() - mainActivity.preventDoubleClick[0]) < mainActivity.PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                }

                mainActivity.preventDoubleClick[0] = System.currentTimeMillis();

                mainActivity.showDefaultInTakeTime(0,true);
            }
        });

        // The spinner position is stored as QRAuditBarcodeFormat. Position 1 is the zero-padded
        // patient code format, which getBarcodeCallbackToInst handles by stripping leading zeros.
        ArrayList<String> spinnerItems = new ArrayList<>();
        spinnerItems.add("【患者コード】,【服用日】,【用法コード】,【薬局コード】");
        spinnerItems.add("【患者コード(0付)】,【服用日】,【用法コード】,【薬局コード】");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                activity,
                android.R.layout.simple_spinner_item,
                spinnerItems
        );
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        show_qr_scan_spinner.setAdapter(spinnerAdapter);

        show_qr_scan_spinner.setSelection(globals.QRAuditBarcodeFormat);

        show_qr_scan_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This can also run when the spinner first lays out with the stored selection;
                // that just writes the same value again.
                globals.QRAuditBarcodeFormat = position;

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("QRAuditBarcodeFormat", position);

                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Dialog for registering a usage code. The user picks a registered pharmacy, enters or scans
     * the usage code, chooses the usage name and a from/to time window; setOneDoseQRInsert then
     * sends it. The widgets a scan fills are stored on MainActivity fields rather than kept local.
     */
    public static void showQRNewUsageScanDialog(Activity activity, RecyclerView.Adapter mAdapter, ArrayList<JsonItem> mList, AlertDialog m_base_dig) {
        try {
            MainActivity mainActivity = (MainActivity) activity;
            Globals globals = (Globals) activity.getApplicationContext();

            if (globals.in_take_json_audit == null) {
                String message = "患者データの読み込みが完了した後、開いて下さい";

                mainActivity.showSimpleDialog("エラー", message, true);
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view1 = inflater.inflate(R.layout.frag_dialog_qr_usage, (ViewGroup) activity.findViewById(R.id.layout_root));

            Spinner qr_scan_to_intake_time_spinner = (Spinner) view1.findViewById(R.id.qr_scan_to_intake_time_spinner);
            Spinner qr_scan_from_intake_time_spinner = (Spinner) view1.findViewById(R.id.qr_scan_from_intake_time_spinner);


            Spinner qr_scan_usage_list_spinner = (Spinner) view1.findViewById(R.id.qr_scan_usage_list_spinner);

            mainActivity.qr_scan_usage_edittext = (EditText) view1.findViewById(R.id.qr_scan_usage_edittext);
            mainActivity.qr_scan_usage_pharm_list_spinner = (Spinner) view1.findViewById(R.id.qr_scan_usage_pharm_list_spinner);


            mainActivity.qr_scan_usage_edittext.setHint(Html.fromHtml("例:001 <small>(QRコードスキャン時は自動入力)</small>"));

            // Recreated on each open. It runs parallel to the pharmacy spinner without its prompt
            // row, so spinner position p maps to index p - 1.
            mainActivity.spinnerPharmIdItems = new ArrayList<>();


            List<Map<String, String>> spinnerPharmItems = new ArrayList<>();
            List<Map<String, String>> spinnerUsageItems = new ArrayList<>();
            JSONObject in_take_json_audit = globals.in_take_json_audit;

            // pharmacy_info is keyed by the pharmacy QR code (see setGlobalsInTakePharmacyJSON).
            // So the ids collected here are QR codes, even though createPharmSpinner calls them
            // P_Code.
            if (in_take_json_audit.has("pharmacy_info")) {
                JSONObject pharmacy_info1 = in_take_json_audit.getJSONObject("pharmacy_info");
                createPharmSpinner(pharmacy_info1, spinnerPharmItems, mainActivity.spinnerPharmIdItems, true);
            } else {
                Map<String, String> item = new HashMap<String, String>();
                item.put("title", "先に薬局コードを登録する必要があります");
                item.put("comment", "");
                spinnerPharmItems.add(item);
            }

            // getJSONObject throws if in_take_list is absent. The outer catch then ends the method
            // before any dialog is shown.
            JSONObject in_take_list = in_take_json_audit.getJSONObject("in_take_list");
            SimpleAdapter adapterPharm = new SimpleAdapter(activity, spinnerPharmItems,
                    android.R.layout.simple_list_item_2,
                    new String[]{"title", "comment"},
                    new int[]{android.R.id.text1, android.R.id.text2});
            ArrayList<JSONObject> in_take_list_array = mainActivity.getInTakeArrayList(activity, in_take_list.keys(), in_take_list, false, true);

            Map<String, String> item = new HashMap<String, String>();
            item.put("title", "用法名を選択して下さい");
            item.put("comment", "");
            spinnerUsageItems.add(item);
            // Holds only the intakes that got a spinner row, so usage position p maps to index p -
            // 1. The prompt row at position 0 has no entry.
            ArrayList<JSONObject> in_take_list_array_final = new ArrayList<>();
            for (JSONObject in_take_I
                    : in_take_list_array) {
                int in_take_id = mainActivity.StringToint(in_take_I.getString("in_take_id"));
                String in_take_name = in_take_I.getString("in_take_name");
                String in_take_order = in_take_I.getString("in_take_order");

                int in_take_time = mainActivity.StringToint(in_take_I.getString("in_take_time"));

                // Intakes with id 10000 get no row and are left out of the final list.
                if (in_take_id != 10000) {
                    // in_take_time is in seconds since midnight. For 27000: 450 minutes, so 7
                    // hours and 30 minutes, shown as [07:30]. A negative time gets no hint.
                    int minutes_r = in_take_time / 60;
                    int in_take_time_hours = minutes_r / 60;
                    int in_take_time_minutes = minutes_r % 60;

                    String comment = "";
                    if (in_take_time >= 0) {
                        comment = "※参考 [" +
                                String.format("%02d", in_take_time_hours) + ":" +
                                String.format("%02d", in_take_time_minutes)
                                + "]";
                    }

                    item = new HashMap<String, String>();
                    item.put("title", "" + in_take_name);
                    item.put("comment", comment);
                    spinnerUsageItems.add(item);
                    in_take_list_array_final.add(in_take_I);
                }
            }
            SimpleAdapter adapterUsage = new SimpleAdapter(activity, spinnerUsageItems,
                    android.R.layout.simple_list_item_2,
                    new String[]{"title", "comment"},
                    new int[]{android.R.id.text1, android.R.id.text2});
            qr_scan_usage_list_spinner.setAdapter(adapterUsage);

            // Step 5 matches the /5/60 index arithmetic in the selection listener below and the
            // getGenerateTimeList(5, …) calls in the OK handler.
            List<String> thirtyMinutesIntervals_to = mainActivity.generateTimeList(5, true);
            List<String> thirtyMinutesIntervals_from = mainActivity.generateTimeList(5, false);

            ArrayAdapter<String> adapter_to = new ArrayAdapter<>(
                    activity,
                    android.R.layout.simple_spinner_item,
                    thirtyMinutesIntervals_to
            );
            adapter_to.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            ArrayAdapter<String> adapter_from = new ArrayAdapter<>(
                    activity,
                    android.R.layout.simple_spinner_item,
                    thirtyMinutesIntervals_from
            );
            adapter_from.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            qr_scan_to_intake_time_spinner.setAdapter(adapter_to);
            qr_scan_from_intake_time_spinner.setAdapter(adapter_from);

            mainActivity.qr_scan_usage_pharm_list_spinner.setAdapter(adapterPharm);


            qr_scan_usage_list_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    // Position 0 is the prompt; choosing it leaves both time spinners unchanged.
                    if (position == 0) {
                        return;
                    }
                    try {

                        String in_take_time = in_take_list_array_final.get(position - 1).getString("in_take_time");
                        int in_take_time_int = mainActivity.StringToint(in_take_time);
                        // Preselects 90 minutes either side of the intake time, in seconds. The
                        // index is 1 + seconds / 300, because position 0 holds no time. For 28800:
                        // from 23400 gives 79, to 34200 gives 115. A time of -1 selects index 1 to
                        // the last entry. Values at or below zero go to index 1; values at or past
                        // 86400 go to the last entry.
                        int in_take_time_int_from = in_take_time_int - 90 * 60;
                        int in_take_time_int_to = in_take_time_int + 90 * 60;
                        if (in_take_time_int == -1) {
                            qr_scan_from_intake_time_spinner.setSelection(1);
                            qr_scan_to_intake_time_spinner.setSelection(qr_scan_to_intake_time_spinner.getCount() - 1);
                        } else {
                            if (in_take_time_int_from <= 0) {
                                qr_scan_from_intake_time_spinner.setSelection(1);
                            } else if (in_take_time_int_from >= 86400) {
                                qr_scan_from_intake_time_spinner.setSelection(qr_scan_from_intake_time_spinner.getCount() - 1);
                            } else {
                                qr_scan_from_intake_time_spinner.setSelection(1 + in_take_time_int_from / 5 / 60);
                            }
                            if (in_take_time_int_to < 0) {
                                qr_scan_to_intake_time_spinner.setSelection(1);
                            } else if (in_take_time_int_to >= 86400) {
                                qr_scan_to_intake_time_spinner.setSelection(qr_scan_to_intake_time_spinner.getCount() - 1);
                            } else {
                                qr_scan_to_intake_time_spinner.setSelection(1 + in_take_time_int_to / 5 / 60);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });


            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));

            builder.setTitle("用法の登録");
            builder.setCancelable(true);

            builder.setView(view1);

            // The listener is null here and is set directly on the button after show(). That keeps
            // the dialog open when validation fails; it is dismissed only on success.
            builder.setPositiveButton("新規登録", null);
            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            mainActivity.m_dlgRegQRUsage = builder.show();
            mainActivity.m_dlgRegQRUsage.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks run in order and stop at the first failure. They are: pharmacy
                    // chosen; code not empty; code only ASCII letters and digits; usage chosen;
                    // both times chosen; from strictly before to by position. Equal positions and
                    // reversed positions each get their own message.
                    int pharm_pos = mainActivity.qr_scan_usage_pharm_list_spinner.getSelectedItemPosition();
                    String U_QRCode = mainActivity.qr_scan_usage_edittext.getText().toString();

                    if (pharm_pos == 0) {
                        mainActivity.showSimpleDialogHTML("エラー", "薬局コードが選択されていません<br><br><font color='#C62828'>※薬包のQRコードをスキャンして下さい</font>", true, null);
                        return;
                    }
                    if (U_QRCode.equals("")) {
                        mainActivity.showSimpleDialogHTML("エラー", "用法コードが入力されていません<br><br><font color='#C62828'>※薬包のQRコードをスキャンして下さい</font>", true, null);
                        return;
                    }

                    boolean result = checkLogic("^[A-Za-z0-9]+$", U_QRCode);
                    if (result == false) {
                        mainActivity.showSimpleDialogHTML("エラー", "用法コードは半角英数である必要があります<br><br><font color='#C62828'>※薬包のQRコードをスキャンして下さい</font>", true, null);
                        return;
                    }
                    if (qr_scan_usage_list_spinner.getSelectedItemPosition() == 0) {
                        mainActivity.showSimpleDialogHTML("エラー", "用法名が選択されていません", true, null);
                        return;
                    }
                    boolean not_selected_from_time = qr_scan_from_intake_time_spinner.getSelectedItemPosition() == 0;
                    boolean not_selected_to_time = qr_scan_to_intake_time_spinner.getSelectedItemPosition() == 0;

                    if (not_selected_from_time | not_selected_to_time) {
                        mainActivity.showSimpleDialogHTML("エラー", "服用時間が選択されていません", true, null);
                        return;
                    }
                    int from_time = qr_scan_from_intake_time_spinner.getSelectedItemPosition();
                    int to_time = qr_scan_to_intake_time_spinner.getSelectedItemPosition();
                    if ( from_time == to_time) {
                        mainActivity.showSimpleDialogHTML("エラー", "服用時間は同じ時間にできません<br><br>※時間幅が必要です", true, null);
                        return;
                    }else if(from_time >= to_time) {
                        mainActivity.showSimpleDialogHTML("エラー", "服用の開始時間より終了時間が早くなっています<br><br>※時間を入れ替えて下さい", true, null);
                        return;

                    }
                    // pharm_pos is at least 1 here, so pos - 1 is a valid index into
                    // spinnerPharmIdItems.
                    String P_Code = mainActivity.spinnerPharmIdItems.get(pharm_pos - 1);


                    try {
                        JSONObject pharmInfo = in_take_json_audit.getJSONObject("pharmacy_info");
                        JSONObject pharmInfo2 = pharmInfo.getJSONObject(P_Code);

                        String P_Name = pharmInfo2.getString("P_Name");
                        String P_Postal = pharmInfo2.getString("P_Postal");
                        String P_Pref = pharmInfo2.getString("P_Pref");
                        String P_Addr = pharmInfo2.getString("P_Addr");
                        String P_Tel = pharmInfo2.getString("P_Tel");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The usage position is at least 1 after the earlier check, so it maps onto
                    // in_take_list_array_final.
                    JSONObject in_take = in_take_list_array_final.get(qr_scan_usage_list_spinner.getSelectedItemPosition()-1);

                    String in_take_id = null;
                    try {
                        in_take_id = in_take.getString("in_take_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Spinner positions are turned back into time values by getGenerateTimeList
                    // with the same step of 5, and sent as strings.
                    int int_from_time = mainActivity.getGenerateTimeList(5,qr_scan_from_intake_time_spinner.getSelectedItemPosition());
                    int int_to_time = mainActivity.getGenerateTimeList(5,qr_scan_to_intake_time_spinner.getSelectedItemPosition());

                    // Operation 2 inserts. The pharmacy QR code goes as BarcodeID, and count 0
                    // marks a first attempt. The dialog closes at once while the request runs
                    // under its own progress dialog.
                    setOneDoseQRInsert(activity, mAdapter, mList, 2, P_Code, U_QRCode,in_take_id, ""+int_from_time, ""+int_to_time,0);
                    mainActivity.m_dlgRegQRUsage.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends one usage-code insert (2) or delete (3) through a loader. On success,
     * setGlobalsInTakeUsageJSON copies the change into globals.in_take_json_audit and the shown
     * list. count is the number of failed attempts so far.
     */
    public static void setOneDoseQRInsert(
            Activity activity,
            RecyclerView.Adapter mAdapter,
            ArrayList<JsonItem> mList,
            int insert2_delete3,
            String BarcodeID,
            String Usage,
            String in_take_id,
            String from_time,
            String to_time,
            int count
            ) {
        Globals globals = (Globals) activity.getApplication();
        MainActivity mainActivity = (MainActivity) activity;
        Bundle bundle = new Bundle(1);
        String wait_str = "";
        // A retry (count > 0) shows a poor-signal message and adds wait=true to the query. A first
        // attempt shows a message naming the operation. The progress id must match the one
        // dismissed in onLoadFinished.
        boolean existFailed = count > 0;
        if(existFailed){
            wait_str = "&wait=true";
            mainActivity.createProgressDialog("通信エラーのため再試行中です・・・（電波の良い場所に移動して下さい）", 53532621, -1);
        }else{
            if(insert2_delete3 == 2) {
                mainActivity.createProgressDialog("用法を登録中です・・・", 53532621, -1);
            }else {
                mainActivity.createProgressDialog("用法コードを削除中です・・・", 53532621, -1);
            }

        }

        // The bundle describes a batch of one: "カウント" is 1, and each value key ends in index 0, as
        // in BarcodeID0.
        bundle.putInt("カウント", 1);
        int I = 0;
        bundle.putString("BarcodeID"+I, BarcodeID);
        bundle.putString("Usage"+I, Usage);
        bundle.putString("in_take_id"+I, in_take_id);
        bundle.putString("from_time"+I, from_time);
        bundle.putString("to_time"+I, to_time);

        String urlStr = "https://" + globals.localhost
                + "/php/medi/core/csv/one_dose_audit_insert.php?option=" + insert2_delete3 + wait_str;
        bundle.putString("urlStr", urlStr);

        // Fixed loader id. restartLoader drops an earlier request under the same id, so a second
        // insert started before the first returns replaces it.
        mainActivity.getSupportLoaderManager().restartLoader(5353262, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(mainActivity.getApplication(), args);
                }
                return null;

            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
                try {
                    mainActivity.dismissProgressDialog(53532621);
                    if (json != null) {
                        // FailConnect, NotAuth or NotFound each start another attempt with the
                        // same arguments and count + 1. Retries go on for as long as such replies
                        // come back. The non-short-circuit | evaluates all three lookups.
                        if ("FailConnect".equals(mainActivity.Jgetstring(json, "this")) | "NotAuth".equals(mainActivity.Jgetstring(json, "this")) | "NotFound".equals(mainActivity.Jgetstring(json, "this"))) {
                            Toast.makeText(mainActivity.getApplicationContext(), "通信エラーのため、再試行しています・・・", Toast.LENGTH_SHORT).show();
                            setOneDoseQRInsert(activity, mAdapter, mList, insert2_delete3, BarcodeID, Usage,in_take_id,from_time,to_time,count + 1);
                        } else if ("invalidJSON".equals(mainActivity.Jgetstring(json, "this"))) {
                            Toast.makeText(mainActivity.getApplicationContext(), "予製患者の読み込みにエラー？", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other reply counts as success. The local JSON is patched rather
                            // than reloaded, and the loader is destroyed so it does not deliver
                            // the result again.
                            setGlobalsInTakeUsageJSON(activity, mAdapter, mList, insert2_delete3, BarcodeID, Usage,in_take_id,from_time,to_time);

                            mainActivity.getSupportLoaderManager().destroyLoader(loader.getId());
                        }
                    } else {
                        // A null result only shows a toast; the local JSON and the list stay
                        // unchanged.
                        Toast.makeText(mainActivity.getApplicationContext(), "予製取得のdataNullエラー", Toast.LENGTH_SHORT).show();

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> listingLoader) {
            }

        });
    }

    /**
     * Fetches the server's pharmacy list first and builds the registration dialog only inside
     * onLoadFinished. The user enters or scans a pharmacy QR code and picks a pharmacy;
     * setPharmacyInfo then registers the pair. Unlike the insert helpers, a connection failure
     * here shows an error dialog and does not retry.
     */
    public static void showQRNewPharmScanDialog(Activity activity, RecyclerView.Adapter mAdapter, ArrayList<JsonItem> mList, AlertDialog m_base_dig) {
        MainActivity mainActivity = (MainActivity) activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        Globals globals = (Globals) mainActivity.getApplicationContext();
        Bundle bundle = new Bundle(1);
        mainActivity.createProgressDialog("薬局一覧を読み込み中です・・・\nしばらくお待ち下さい", 382645, -1);
        String urlStr = "https://" + globals.localhost
                + "/php/medi/core/pharmacy_list.php?option=1";
        bundle.putString("urlStr", urlStr);
        mainActivity.getSupportLoaderManager().restartLoader(382645, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(mainActivity.getApplication(), args);
                }
                return null;

            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
                try {
                    mainActivity.dismissProgressDialog(382645);
                    if (json != null) {
                        if ("FailConnect".equals(mainActivity.Jgetstring(json, "this")) | "NotAuth".equals(mainActivity.Jgetstring(json, "this")) | "NotFound".equals(mainActivity.Jgetstring(json, "this"))) {
                            mainActivity.showSimpleDialogHTML("エラー", "通信エラーです。<br><br>※電波の良い場所に移動して下さい", true, null);
                        } else if ("invalidJSON".equals(mainActivity.Jgetstring(json, "this"))) {
                            Toast.makeText(mainActivity.getApplicationContext(), "読み込みにエラー？", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject pharmList = json.getJSONObject("pharmList");
                            List<Map<String, String>> pharmItemsMap = new ArrayList<Map<String, String>>();
                            ArrayList<String> spinnerPharmItems = new ArrayList<>();

                            // The false flag gives rows with the name first and no scan hint, and
                            // skips the code/name pairs listed in createPharmSpinner.
                            createPharmSpinner(pharmList, pharmItemsMap, spinnerPharmItems, false);

                            View view2 = inflater.inflate(R.layout.frag_dialog_qr_pharm, (ViewGroup) activity.findViewById(R.id.layout_root));

                            mainActivity.qr_scan_pharm_code_edittext = (EditText) view2.findViewById(R.id.qr_scan_pharm_code_edittext);
                            Spinner qr_scan_pharm_list_spinner = (Spinner) view2.findViewById(R.id.qr_scan_pharm_list_spinner);

                            mainActivity.qr_scan_pharm_code_edittext.setHint(Html.fromHtml("例:001 <small>(QRコードスキャン時は自動入力)</small>"));

                            SimpleAdapter adapterPharm = new SimpleAdapter(activity, pharmItemsMap,
                                    android.R.layout.simple_list_item_2,
                                    new String[]{"title", "comment"},
                                    new int[]{android.R.id.text1, android.R.id.text2});
                            qr_scan_pharm_list_spinner.setAdapter(adapterPharm);

                            final AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
                            builder.setTitle("薬局の登録");
                            builder.setCancelable(true);
                            builder.setView(view2);

                            builder.setPositiveButton("新規登録", null);
                            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {

                                }
                            });
                            builder.create();
                            mainActivity.m_dlgRegQRPharm = builder.show();
                            // Same keep-open pattern as the usage dialog: a failed check returns
                            // without dismissing.
                            mainActivity.m_dlgRegQRPharm.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String pharm_code = mainActivity.qr_scan_pharm_code_edittext.getText().toString();

                                    if (pharm_code.equals("")) {
                                        mainActivity.showSimpleDialogHTML("エラー", "薬局コードが入力されていません<br><br><font color='#C62828'>※薬包のQRコードをスキャンして下さい</font>", true, null);
                                        return;
                                    }
                                    boolean result = checkLogic("^[A-Za-z0-9]+$", pharm_code);
                                    if (result == false) {
                                        mainActivity.showSimpleDialogHTML("エラー", "薬局コードは半角英数である必要があります<br><br><font color='#C62828'>※薬包のQRコードをスキャンして下さい</font>", true, null);
                                        return;
                                    }
                                    int item_pos = qr_scan_pharm_list_spinner.getSelectedItemPosition();
                                    if(item_pos == 0) {
                                        mainActivity.showSimpleDialog("エラー", "薬局が選択されていません", true);
                                        return;
                                    }
                                    // spinnerPharmItems is the id list built in step with the
                                    // spinner, so position p uses index p - 1.
                                    String P_Code = spinnerPharmItems.get(item_pos - 1);
                                    try {
                                        JSONObject pharmInfo = pharmList.getJSONObject(P_Code);
                                        String P_Name = pharmInfo.getString("P_Name");
                                        String P_Postal = pharmInfo.getString("P_Postal");
                                        String P_Pref = pharmInfo.getString("P_Pref");
                                        String P_Addr = pharmInfo.getString("P_Addr");
                                        String P_Tel = pharmInfo.getString("P_Tel");



                                        // Operation 1 inserts. The base settings dialog, its
                                        // pharmacy adapter and its list are passed on so the list
                                        // can refresh after success.
                                        setPharmacyInfo(activity, m_base_dig, mAdapter, mList, 1, P_Code, P_Name, P_Postal, P_Pref, P_Addr, P_Tel, pharm_code,0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Dismisses even if the lookup above threw; in that case
                                    // nothing was sent.
                                    mainActivity.m_dlgRegQRPharm.dismiss();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(mainActivity.getApplicationContext(), "予製取得のdataNullエラー", Toast.LENGTH_SHORT).show();

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Destroyed in every outcome, errors included, so the callback does not fire again
                // for the same result.
                try {

                    mainActivity.getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoaderReset(Loader<JSONObject> listingLoader) {
            }
        });
    }

    /**
     * Shows the QR test dialog and stores its four result TextViews and the dialog itself in
     * MainActivity fields, where code holding the activity can reach them while it is open. OK
     * only closes it.
     */
    public static void showQRTestScanDialog(Activity activity) {

        MainActivity mainActivity = (MainActivity) activity;
        Globals globals = (Globals) activity.getApplicationContext();

        if (globals.in_take_json_audit == null) {
            String message = "患者データの読み込みが完了した後、開いて下さい";

            mainActivity.showSimpleDialog("エラー", message, true);
        }


        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view1 = inflater.inflate(R.layout.frag_dialog_qr_test, (ViewGroup)activity.findViewById(R.id.layout_root));

        mainActivity.qr_scan_test_pharm_textview  = (TextView) view1.findViewById(R.id.qr_scan_test_pharm_textview);
        mainActivity.qr_scan_test_pharm_detail_textview  = (TextView) view1.findViewById(R.id.qr_scan_test_pharm_detail_textview);
        mainActivity.qr_scan_test_usage_textview  = (TextView) view1.findViewById(R.id.qr_scan_test_usage_textview);
        mainActivity.qr_scan_test_usage_time_textview  = (TextView) view1.findViewById(R.id.qr_scan_test_usage_time_textview);


        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
        builder.setTitle("QRコードのテスト");
        builder.setCancelable(true);
        builder.setView(view1);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        mainActivity.m_dlgRegQRTest = builder.show();


    }

    /**
     * Fills two parallel lists from a JSON object of pharmacies: display maps (title, comment) and
     * their keys in the same order. A prompt row always comes first and has no key, so display row
     * p matches key p - 1. addPlaceHolder true shows code and name plus a scan hint. false shows
     * the name first with the code at the end, and skips the pairs in the condition below.
     */
    public static void createPharmSpinner(JSONObject pharm_json, List<Map<String, String>> spinnerPharmItems, ArrayList<String> spinnerPharmIdItems, boolean addPlaceHolder){
        try {
            JSONObject pharmInfo = pharm_json;
            Iterator<String> pharmInfoKeys = pharmInfo.keys();
            Map<String, String> item = new HashMap<String, String>();
            item.put("title", "薬局を選択して下さい");
            if(addPlaceHolder){
                item.put("comment", "※QRコードスキャン時は自動選択");
            }else {
                item.put("comment", "");
            }
            spinnerPharmItems.add(item);

            while (pharmInfoKeys.hasNext()) {
                String P_Code = pharmInfoKeys.next();
                // Each entry needs all five P_ fields. A missing one makes getString throw; the
                // catch ends the loop, and the lists keep only the entries added before it.
                JSONObject pharmInfo2 = pharmInfo.getJSONObject(P_Code);

                String P_Name = pharmInfo2.getString("P_Name");
                String P_Postal = pharmInfo2.getString("P_Postal");
                String P_Pref = pharmInfo2.getString("P_Pref");
                String P_Addr = pharmInfo2.getString("P_Addr");
                String P_Tel = pharmInfo2.getString("P_Tel");

                if(addPlaceHolder) {

                    item = new HashMap<String, String>();
                    item.put("title", "【" + P_Code + "】" + P_Name);
                    item.put("comment", "[" + P_Pref + "]" + P_Addr);
                    spinnerPharmItems.add(item);
                    spinnerPharmIdItems.add(P_Code);
                }else{
                    // An entry is skipped only when both its code and its name match one of the
                    // three pairs.
                    if(!(P_Code.equals("1234567") & P_Name.equals("エヌシップス薬局"))
                            && !(P_Code.equals("0000000") & P_Name.equals("テスト薬局"))
                            && !(P_Code.equals("9999999") & P_Name.equals("エヌシップス薬局"))
                    ) {
                        item = new HashMap<String, String>();
                        item.put("title", "" + P_Name);
                        item.put("comment", "【" + P_Pref + "】" + P_Addr + " [ID:" + P_Code + "]");
                        spinnerPharmItems.add(item);
                        spinnerPharmIdItems.add(P_Code);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a pharmacy QR code registration (1) or deletion (2). On success,
     * setGlobalsInTakePharmacyJSON updates pharmacy_info in Globals and the shown list. Pharmacy
     * details go in the request only on insert; the QR code is always sent as BarcodeID0. count is
     * the number of failed attempts so far.
     */
    public static void setPharmacyInfo(Activity activity, AlertDialog m_base_dig, RecyclerView.Adapter mAdapter, ArrayList<JsonItem> mList, int insert1_delete2
            ,String P_Code,
            String P_Name,
            String P_Postal,
            String P_Pref,
            String P_Addr,
            String P_Tel,
            String P_QRCode,
            int count
    ) {
        MainActivity mainActivity = (MainActivity) activity;
        Globals globals = (Globals) mainActivity.getApplicationContext();
        Bundle bundle = new Bundle(1);


        bundle.putInt("カウント", 1);
        int I = 0;
        if (insert1_delete2 == 1) {
            bundle.putString("institution_id" + I, P_Code);
            bundle.putString("institution_name" + I, P_Name);
            bundle.putString("institution_postal" + I, P_Postal);
            bundle.putString("institution_pref" + I, P_Pref);
            bundle.putString("institution_addr" + I, P_Addr);
            bundle.putString("institution_tel" + I, P_Tel);
        }
        bundle.putString("BarcodeID" + I, P_QRCode);

        String wait_str = "";
        boolean existFailed = count > 0;
        if(existFailed){
            wait_str = "&wait=true";
            mainActivity.createProgressDialog("通信エラーのため再試行中です・・・（電波の良い場所に移動して下さい）", 764522, -1);
        }else{
            if(insert1_delete2 == 1) {
                mainActivity.createProgressDialog("薬局を登録中です・・・", 764522, -1);
            }else {
                mainActivity.createProgressDialog("薬局コードを削除中です・・・", 764522, -1);
            }
        }

        String urlStr = "https://" + globals.localhost
                + "/php/medi/core/pharmacy_insert.php?option=" + insert1_delete2 + wait_str;
        bundle.putString("urlStr", urlStr);

        mainActivity.getSupportLoaderManager().restartLoader(76452, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(mainActivity.getApplication(), args);
                }
                return null;

            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
                try {
                    mainActivity.dismissProgressDialog(764522);
                    if (json != null) {
                        // Connection-type failures retry with count + 1, as in setOneDoseQRInsert.
                        // The retry starts before the toast is shown.
                        if ("FailConnect".equals(mainActivity.Jgetstring(json, "this")) | "NotAuth".equals(mainActivity.Jgetstring(json, "this")) | "NotFound".equals(mainActivity.Jgetstring(json, "this"))) {

                            setPharmacyInfo(activity, m_base_dig, mAdapter, mList, insert1_delete2
                                    , P_Code, P_Name, P_Postal, P_Pref, P_Addr, P_Tel, P_QRCode,count+1);
                            Toast.makeText(mainActivity.getApplicationContext(), "通信エラーのため、再試行しています・・・", Toast.LENGTH_SHORT).show();

                        } else if ("invalidJSON".equals(mainActivity.Jgetstring(json, "this"))) {
                            Toast.makeText(mainActivity.getApplicationContext(), "読み込みにエラー？", Toast.LENGTH_SHORT).show();
                        } else {
                            if(insert1_delete2 == 1) {
                                mainActivity.showSimpleDialogHTML("成功", "登録が完了しました", false,null);
                            }else {
                                mainActivity.showSimpleDialogHTML("成功", "削除に成功しました", false,null);

                            }

                            try {

                                JSONObject arr_tmp_pharm = new JSONObject();

                                if (insert1_delete2 == 1) {
                                    arr_tmp_pharm.put("P_Code", "" + P_Code);
                                    arr_tmp_pharm.put("P_Name", "" + P_Name);
                                    arr_tmp_pharm.put("P_Postal", "" + P_Postal);
                                    arr_tmp_pharm.put("P_Pref", "" + P_Pref);
                                    arr_tmp_pharm.put("P_Addr", "" + P_Addr);
                                    arr_tmp_pharm.put("P_Tel", "" + P_Tel);
                                }
                                arr_tmp_pharm.put("P_QRCode", "" + P_QRCode);
                                // Copies the server change into globals.in_take_json_audit and
                                // refreshes the pharmacy list in the settings dialog.
                                setGlobalsInTakePharmacyJSON(activity, mAdapter, mList, insert1_delete2, P_Code, P_Name, P_Postal, P_Pref, P_Addr, P_Tel, P_QRCode);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {

                                // Destroyed only on this success path. Retries reuse the id
                                // through restartLoader.
                                mainActivity.getSupportLoaderManager().destroyLoader(loader.getId());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(mainActivity.getApplicationContext(), "予製取得のdataNullエラー", Toast.LENGTH_SHORT).show();

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoaderReset(Loader<JSONObject> listingLoader) {
            }
        });
    }

    /**
     * Null or empty input returns false before any regex work. matches() requires the whole string
     * to fit the pattern. With ^[A-Za-z0-9]+$, "A01" passes, while "A-01" or a full-width digit
     * fails. The pattern is compiled on every call.
     */
    public static boolean checkLogic(String regex, String input) {
        if (input == null || input.isEmpty()) {
            return false;
        } else {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            return matcher.matches();
        }
    }

    /**
     * Takes the year difference, minus one if the end's month and day fall before the start's.
     * Example: start month 5 day 10, end 24 years later on month 5 day 9 gives 24 - 1 = 23; on day
     * 10 it stays 24. Both dates use the default Calendar time zone.
     */
    public static int calcAge(Date startDate, Date endDate) {

        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal.setTime(startDate);
        cal2.setTime(endDate);

        int age = cal2.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

        if (cal2.get(Calendar.MONTH) < cal.get(Calendar.MONTH)
                || (cal2.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                cal2.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH)
        )) {
            age--;
        }
        return age;
    }

    /**
     * Redraws the panel for the last patient shown, always in mode 1. Before any patient,
     * loaded_kanja_list is null and the panel is hidden.
     */
    public void reloadPatientExplorerInfo(){
        setPatientExplorerInfo(loaded_kanja_list, 1);
    }
    /**
     * The last non-null patient passed in modes 1, 11 or 12. It is kept after the panel is hidden.
     */
    JSONObject loaded_kanja_list;
    /**
     * Shows a patient and sets the scan mode. Mode 1 shows the patient with the neutral prompt.
     * Mode 11 means that patient's code must be scanned next; mode 12 means that patient's pack
     * must be scanned next. For 11 and 12, k_id goes into globals.one_pack_audit_pre_kanja_id. A
     * null patient hides the panel; other modes only store the mode and clear the pending id.
     */
    public void setPatientExplorerInfo(JSONObject kanja_list, int one_pack_audit_mode) {
        try {

            // Stored before anything else, so the null path and unknown modes still change the
            // mode the scan handler reads.
            globals.one_pack_audit_mode = one_pack_audit_mode;

            globals.one_pack_audit_pre_kanja_id     = null;
            if ((one_pack_audit_mode == 1)
                    | (one_pack_audit_mode == 11)
                    | (one_pack_audit_mode == 12)
            ) {
                // 案内メッセージを初期表示に戻す
                class ResetMessageInnerClass {
                    /**
                     * All the work is in the constructor, so creating an instance applies the
                     * reset.
                     */
                    ResetMessageInnerClass() {
                        one_pack_audit_message.setText("薬包のQRコードをスキャンして下さい");

                        // setTextAppearance(int) exists from API 23 (M); older versions need the
                        // Context overload.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            one_pack_audit_message.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
                        } else {
                            one_pack_audit_message.setTextAppearance(android.R.style.TextAppearance_Medium);
                        }
                        one_pack_audit_message.setBackgroundColor(Color.TRANSPARENT);
                        one_pack_audit_message.setTextColor(getResources().getColor(R.color.md_grey_600));
                    }
                }

                if (kanja_list == null) {
                    ResetMessageInnerClass resetMessageInnerClass = new ResetMessageInnerClass();
                    patient_explorer_info.setVisibility(View.GONE);
                    close_patient_explorer.setVisibility(View.GONE);

                    return;
                } else {

                    if (ScrollViewInst != null) {
                        ScrollViewInst.scrollTo(0, 0);
                    }

                }
                loaded_kanja_list = kanja_list;
                // All seven k_ fields must be present. A missing one throws, and the outer catch
                // leaves the view unchanged, although loaded_kanja_list already points to the new
                // patient.
                String patient_id_i         = kanja_list.getString("k_id");
                String patient_name_i       = kanja_list.getString("k_name");
                String patient_kana_name_i  = kanja_list.getString("k_kana_name");
                String patient_gender_i     = kanja_list.getString("k_gender");
                String patient_comment_i    = kanja_list.getString("k_comment");
                String patient_birth_i      = kanja_list.getString("k_birth");
                String patient_floor_i      = kanja_list.getString("k_floor");
                Kana2Roma kana2Roma         = new Kana2Roma();
                String patient_roma_name_i  = kana2Roma.kana2roma(patient_kana_name_i);

                if (one_pack_audit_mode == 1) {
                    ResetMessageInnerClass resetMessageInnerClass = new ResetMessageInnerClass();
                } else {
                    if (one_pack_audit_mode == 11) {
                        one_pack_audit_message.setText("【" + patient_name_i + "様】の患者コードをスキャンして下さい");
                        globals.one_pack_audit_pre_kanja_id = patient_id_i;
                    }
                    if (one_pack_audit_mode == 12) {
                        one_pack_audit_message.setText("【" + patient_name_i + "様】の薬包をスキャンして下さい");
                        globals.one_pack_audit_pre_kanja_id = patient_id_i;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        one_pack_audit_message.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
                    } else {
                        one_pack_audit_message.setTextAppearance(android.R.style.TextAppearance_Large);
                    }
                    one_pack_audit_message.setTextColor(Color.WHITE);
                    one_pack_audit_message.setBackgroundColor(getResources().getColor(R.color.md_red_800));
                }

                patient_name.setText("" + patient_name_i);
                patient_id.setText("[ ID:" + patient_id_i + " ]");
                patient_roma_name.setText("" + patient_roma_name_i);


                // The gender text must exactly match the male or female character; anything else
                // shows "?" on white.
                if (patient_gender_i.equals("男")) {
                    patient_gender.setText(Html.fromHtml("<small>男</small> ♂"));
                    patient_info_layout.setBackgroundResource(R.color.md_blue_50);
                    patient_info_edit_layout.setBackgroundResource(R.color.md_blue_50);

                } else if (patient_gender_i.equals("女")) {
                    patient_gender.setText(Html.fromHtml("<small>女</small> ♀"));
                    patient_info_layout.setBackgroundResource(R.color.md_pink_50);
                    patient_info_edit_layout.setBackgroundResource(R.color.md_pink_50);

                } else {
                    patient_gender.setText("?");
                    patient_info_layout.setBackgroundResource(R.color.white);
                    patient_info_edit_layout.setBackgroundResource(R.color.white);

                }

                if (patient_comment_i.equals("")) {
                    patient_comment.setText("");
                } else {
                    patient_comment.setText("\uD83D\uDCDD" + patient_comment_i);

                }
                patient_floor.setText("" + patient_floor_i);


                // If the birth date fails to parse, patient_birth_date stays at now, so the age
                // shows 0.
                SimpleDateFormat sdfrmt = new SimpleDateFormat("yyyy-MM-dd");
                Date now_date = new Date();
                Date patient_birth_date = new Date();
                try {
                    patient_birth_date = sdfrmt.parse(patient_birth_i);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int kanja_old = calcAge(patient_birth_date, now_date);


                patient_birth.setText(Html.fromHtml("<b>" + kanja_old + "</b><small>歳</small> (" + patient_birth_i + ")"));

                patient_explorer_info.setVisibility(View.VISIBLE);
                close_patient_explorer.setVisibility(View.VISIBLE);
                close_patient_explorer.setText("【" + patient_name_i + "様】の患者情報を隠す");
                // Each call replaces the listener, so the toggle text always names the latest
                // patient.
                close_patient_explorer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (patient_explorer_info.getVisibility() == View.VISIBLE) {
                            patient_explorer_info.setVisibility(View.GONE);
                            close_patient_explorer.setText("【" + patient_name_i + "様】の患者情報を開く");

                        }else {
                            patient_explorer_info.setVisibility(View.VISIBLE);
                            close_patient_explorer.setText("【" + patient_name_i + "様】の患者情報を隠す");
                        }
                    }
                });
                MainActivity mainActivity = ((MainActivity) getActivity());
                CustomData customData = new CustomData();

                // setImageViewFromURL fills customData. The click handlers below read it to choose
                // between retaking a photo, taking a first photo, and the still-loading message.
                mainActivity.setImageViewFromURL(customData, patient_picture, patient_picture_progressbar, patient_id_i, 4, mainActivity, globals);

                patient_picture.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Deletion is offered only when image data exists. Returning false
                        // otherwise leaves the long press unconsumed.
                        if (customData.getImageData() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            builder.setTitle("確認");
                            builder.setMessage("【" + patient_name_i + "様】に登録された写真を削除しますか？");
                            builder.setCancelable(true);
                            builder.setPositiveButton("写真を削除する", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity mainActivity = (MainActivity) getActivity();
                                    mainActivity.imageDelete(patient_id_i, 1, true);
                                    patient_picture.setImageResource(R.drawable.add_image_icon);
                                    // After deletion the data is cleared but marked loaded, so the
                                    // next tap offers a first photo instead of the still-loading
                                    // message.
                                    customData.setImagaData(null);
                                    customData.setImageDataLoaded(true);
                                }
                            });
                            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create();
                            builder.show();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                patient_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // Three cases: image present, offer a retake; loading finished with no
                        // image, offer a first photo; otherwise the image is still loading.
                        if (customData.getImageData() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            builder.setTitle("確認");
                            builder.setMessage("【" + patient_name_i + "様】の顔写真を撮影し直しますか？");
                            builder.setCancelable(true);
                            builder.setPositiveButton("カメラで再撮影する", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity mainActivity = ((MainActivity) getActivity());
                                    mainActivity.ImageRegProcess(patient_id_i, false);
                                }
                            });
                            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create();
                            builder.show();
                        } else if (customData.isImageDataLoaded()) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            builder.setTitle("確認");
                            builder.setMessage("【" + patient_name_i + "様】の顔写真を撮影しますか？");
                            builder.setCancelable(true);
                            builder.setPositiveButton("カメラで撮影する", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity mainActivity = ((MainActivity) getActivity());
                                    mainActivity.ImageRegProcess(patient_id_i, false);
                                }
                            });
                            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create();
                            builder.show();
                        } else {
                            mainActivity.showSimpleDialog("エラー", "画像データを読み込み中のため、しばらくお待ち下さい・・・", true);
                        }
                    }
                });


                // Saving writes comment and floor to three places: the shared JSON in Globals, the
                // server via SQLKanjaCommentUpdate, and then a redraw of the panel (with this
                // call's kanja_list) and of the lists.
                patient_info_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // LayoutInflater インスタンス取得
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        // レイアウト XML からビュー階層を作成
                        final View patient_edit_dialog1 = inflater.inflate(R.layout.frag_dialog_patient_edit, (ViewGroup) getActivity().findViewById(R.id.layout_root));


                        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

                        TextView patient_alert_kanja_name = (TextView) patient_edit_dialog1.findViewById(R.id.patient_alert_kanja_name);
                        EditText patient_alert_kanja_comment = (EditText) patient_edit_dialog1.findViewById(R.id.patient_alert_kanja_comment);
                        EditText patient_alert_kanja_floor = (EditText) patient_edit_dialog1.findViewById(R.id.patient_alert_kanja_floor);
                        patient_alert_kanja_comment.setText(patient_comment_i);
                        patient_alert_kanja_floor.setText(patient_floor_i);
                        builder.setTitle("設定");
                        builder.setCancelable(true);
                        builder.setView(patient_edit_dialog1);
                        patient_alert_kanja_name.setText("【" + patient_name_i + "様】の患者情報を編集");


                        builder.setPositiveButton("上書きする", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String patient_comment = patient_alert_kanja_comment.getText().toString();
                                String patient_floor = patient_alert_kanja_floor.getText().toString();

                                setGlobalsInTakeKanjaJSON(getActivity(), patient_id_i, patient_comment, patient_floor);
                                MainActivity mainActivity = (MainActivity) getActivity();
                                mainActivity.SQLKanjaCommentUpdate(patient_id_i, patient_comment, patient_floor, 0);
                                mainActivity.setPatientExplorerInfo(kanja_list, 1);
                                mainActivity.reloadPatinetOnePackList(globals.QRAuditSelectedInst);
                            }
                        });
                        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create();
                        builder.show();

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets k_comment and k_floor on every entry with the given k_id under inst_in_take_kanja_list,
     * which nests objects of objects of arrays of patients. It does not stop at the first match,
     * so a patient listed in several groups is updated in each. Nothing happens if the JSON has
     * not loaded. A malformed level throws and is logged, possibly after some entries were already
     * changed.
     */
    public static void setGlobalsInTakeKanjaJSON(Activity activity, String patient_id_i, String patient_comment, String patient_floor) {
        try {

            Globals globals = (Globals) activity.getApplication();
            if (globals.in_take_json_audit != null) {
                JSONObject inst_in_take_kanja_list = globals.in_take_json_audit.getJSONObject("inst_in_take_kanja_list");
                Iterator<String> patients_list_keys = inst_in_take_kanja_list.keys();
                while (patients_list_keys.hasNext()) {

                    /**　施設・病棟・フロア一覧処理 **/

                    JSONObject inst_patients = inst_in_take_kanja_list.getJSONObject(patients_list_keys.next());
                    Iterator<String> inst_patients_keys = inst_patients.keys();
                    while (inst_patients_keys.hasNext()) {


                        /**　病棟・フロア別患者一覧処理 **/

                        JSONArray groupPatientList
                                = inst_patients.getJSONArray(inst_patients_keys.next() + "");

                        for (int groupPatientKey = 0; groupPatientKey < groupPatientList.length(); groupPatientKey++) {

                            /**　予製及び服用対象患者処理 **/

                            JSONObject kanja_list = groupPatientList.getJSONObject(groupPatientKey);
                            if (kanja_list.getString("k_id").equals(patient_id_i)) {
                                kanja_list.put("k_comment", patient_comment);
                                kanja_list.put("k_floor", patient_floor);
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a usage-code insert (2) or delete (3) into in_take_usage_qr, then rebuilds mList from
     * it and notifies the adapter. An entry with the same pharmacy and usage QR codes is removed
     * first, so an insert replaces it rather than adding a duplicate.
     */
    public static void setGlobalsInTakeUsageJSON(
            Activity activity,
            RecyclerView.Adapter mAdapter,
            ArrayList<JsonItem> mList,
            int insert2_delete3, String P_QRCode, String U_QRCode, String in_take_id, String from_time, String to_time) {

        try {
            Globals globals = (Globals) activity.getApplication();
            if (globals.in_take_json_audit != null) {

                JSONObject in_take_json_audit = globals.in_take_json_audit;
                JSONArray in_take_usage_qr = null;
                if (in_take_json_audit.has("in_take_usage_qr")) {
                    in_take_usage_qr = in_take_json_audit.getJSONArray("in_take_usage_qr");
                    int remove_item = -1;
                    // The loop keeps the last matching index, so each call removes at most one
                    // entry.
                    for (int i = 0; i < in_take_usage_qr.length(); i++) {
                        JSONObject in_take_obj = in_take_usage_qr.getJSONObject(i);
                        String P_QRCode_I = in_take_obj.getString("P_QRCode");
                        String U_QRCode_I = in_take_obj.getString("U_QRCode");
                        boolean P_QRCode_match = P_QRCode_I.equals(P_QRCode);
                        boolean U_QRCode_match = U_QRCode_I.equals(U_QRCode);
                        if (U_QRCode_match & P_QRCode_match) {
                            remove_item = i;
                        }
                    }
                    if (remove_item >= 0) {
                        in_take_usage_qr.remove(remove_item);
                    }
                } else {
                    // Creates and attaches an empty array when the key is absent, so an insert has
                    // somewhere to go and the rebuild below finds the key.
                    in_take_usage_qr = new JSONArray();
                    in_take_json_audit.put("in_take_usage_qr", in_take_usage_qr);                }

                if (insert2_delete3 == 2) {
                    JSONObject arr = new JSONObject();
                    arr.put("P_QRCode", P_QRCode);
                    arr.put("U_QRCode", U_QRCode);
                    arr.put("in_take_id", in_take_id);
                    arr.put("in_take_time_from", from_time);
                    arr.put("in_take_time_to", to_time);

                    // Appended at the end. The from and to values are stored as the strings the
                    // dialog sent.
                    in_take_usage_qr.put(arr);
                }
                mList.clear();
                createJsonAdapter(2, in_take_json_audit, mList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when an exception or an unloaded JSON skipped the rebuild, so the adapter
        // redraws whatever mList now holds.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies a pharmacy insert (1) or delete (2) into pharmacy_info, keyed by the pharmacy QR
     * code, then rebuilds mList and notifies the adapter. First it removes the entry under the
     * same QR code and one entry whose P_Code matches. So registering a pharmacy under a new QR
     * code drops its old key.
     */
    public static void setGlobalsInTakePharmacyJSON(Activity activity, RecyclerView.Adapter mAdapter, ArrayList<JsonItem> mList, int insert1_delete2, String P_Code, String P_Name, String P_Postal, String P_Pref, String P_Addr, String P_Tel, String P_QRCode) {

        try {
            Globals globals = (Globals)activity.getApplication();
            if (globals.in_take_json_audit != null) {

                JSONObject in_take_json_audit = globals.in_take_json_audit;
                JSONObject pharmacyJSON = null;
                if (in_take_json_audit.has("pharmacy_info")) {
                    pharmacyJSON = in_take_json_audit.getJSONObject("pharmacy_info");
                    // The key removal happens before the scan below, so the scan never sees that
                    // entry.
                    if (pharmacyJSON.has(P_QRCode)) {
                        pharmacyJSON.remove(P_QRCode);
                    }
                    Iterator<String> pharmacyJSONKeys = pharmacyJSON.keys();
                    String pharm_json_key = null;
                    // Inside the loop only the key is recorded; the removal waits until iteration
                    // over pharmacyJSON.keys() has ended.
                    while (pharmacyJSONKeys.hasNext()) {
                        String key = pharmacyJSONKeys.next();
                        JSONObject pharm_json = pharmacyJSON.getJSONObject(key);
                        String P_Code_i = pharm_json.getString("P_Code");
                        if(P_Code_i.equals(P_Code)){
                            pharm_json_key = key;
                        }
                    }
                    if (pharm_json_key != null) {
                        pharmacyJSON.remove(pharm_json_key);
                    }
                } else {
                    pharmacyJSON = new JSONObject();
                    in_take_json_audit.put("pharmacy_info", pharmacyJSON);
                }

                if (insert1_delete2 == 1) {
                    JSONObject arr = new JSONObject();
                    arr.put("P_Code", P_Code);
                    arr.put("P_Name", P_Name);
                    arr.put("P_Postal", P_Postal);
                    arr.put("P_Pref", P_Pref);
                    arr.put("P_Addr", P_Addr);
                    arr.put("P_Tel", P_Tel);
                    arr.put("P_QRCode", P_QRCode);
                    // Keyed by P_QRCode, which is why the pharmacy_info keys read elsewhere are QR
                    // codes.
                    pharmacyJSON.put(P_QRCode,arr);
                }
                mList.clear();
                createJsonAdapter(1, in_take_json_audit, mList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mAdapter.notifyDataSetChanged();

    }

    /**
     * Warns unless the field text equals today's date formatted yyyy/MM/dd. The comparison is
     * exact string equality, so a date without zero padding or with other separators always warns.
     * An empty field hides the warning.
     */
    public void setDayTextChange(){

        String day = dayEditText.getText().toString();
        if(day.equals("")){
            dayTextView.setVisibility(View.GONE);
        }else{
            Date date1 = new Date();
            System.out.println(date1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String strDate1 = sdf.format(date1);
            System.out.println(strDate1);

            if(strDate1.equals(day)){
                dayTextView.setVisibility(View.GONE);
            }else{
                dayTextView.setVisibility(View.VISIBLE);
                dayTextView.setText(Html.fromHtml("日付が正しくありません<small>(現在:" + strDate1 + ")</small>"));
            }
        }
    }

    /**
     * Shows the usage's valid window from getValidUsage, in minutes since midnight, and warns when
     * the current time falls outside it (both ends inclusive). Example: "0265" gives 960..1260,
     * shown as " →16:00～21:00まで"; at 15:59 (959) the warning appears. An unlisted code gets
     * 0..1440, shown as 00:00～24:00, and never warns.
     */
    public void setUsageTextChange(){

        String usage = usageEditText.getText().toString();
        if(usage.equals("")){
            usageTextView.setVisibility(View.GONE);
            usageHelpTextView.setVisibility(View.GONE);
        }else{
            Date date1 = new Date();
            System.out.println(date1);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("HH:mm");
            String strDate = sdf.format(date1);
            System.out.println(strDate);
            int validStart = getValidUsage(usage,true);
            int validEnd = getValidUsage(usage,false);
            int start_hour = validStart/60;
            int start_minute = validStart%60;
            int end_hour = validEnd / 60;
            int end_minute = validEnd % 60;
            String start_time_format = String.format("%02d",start_hour)+":"+String.format("%02d", start_minute);
            String end_time_format = String.format("%02d",end_hour)+":"+String.format("%02d",end_minute);
            usageHelpTextView.setText(" →"+start_time_format+"～"+end_time_format+"まで");
            usageHelpTextView.setVisibility(View.VISIBLE);
            int nowTime = hour * 60 + minute;
            if((validStart <= nowTime)&(nowTime <= validEnd)){
                usageTextView.setVisibility(View.GONE);
            }else{
                usageTextView.setVisibility(View.VISIBLE);
                usageTextView.setText(Html.fromHtml("用法が正しくありません<small>(現在:" + strDate + ")</small>"));
            }
        }
    }



    public void reloadPatientList(String id){
        setPatientExplorer();
    }
    public void setPatientExplorer(){

    }

    public void showPatientPrescribeExplorer(){

    }


    /**
     * Asks MainActivity to re-check both lists: false with the patient list container, true with
     * the one-day pager.
     */
    public void reviewPatientListViewPager(){
        MainActivity activity = (MainActivity) getActivity();
        activity.reviewPatientListViewPagerFinal(false, patient_list_fragment, getActivity());
        activity.reviewPatientListViewPagerFinal(true, patient_one_day_list_view_pager, getActivity());

    }

    public void setPatientListViewPagerLength(int target_id){

    }
    /**
     * Maps a usage code string to its window in minutes since midnight. Returns the start when
     * fromOrTo is true and the end otherwise. No code appears in two ifs, so at most one matches.
     * Unlisted codes keep the default 0..1440. Example: "0123" gives 600..840, that is 10:00 to
     * 14:00.
     */
    public int getValidUsage(String in_take_id,boolean fromOrTo){
        int in_take_time_from = 0;
        int in_take_time_to = 24 * 60;
        if(in_take_id.equals("0103")){
            in_take_time_from = 5 * 60;
            in_take_time_to = 9 * 60;
        }
        if(in_take_id.equals("0133")){
            in_take_time_from = 5 * 60;
            in_take_time_to = 10 * 60;
        }
        if(in_take_id.equals("0123")){
            in_take_time_from = 10 * 60;
            in_take_time_to = 14 * 60;
        }
        if(in_take_id.equals("0265")){
            in_take_time_from = 16 * 60;
            in_take_time_to = 21 * 60;
        }
        if(in_take_id.equals("0119")){
            in_take_time_from = 20 * 60;
            in_take_time_to = 24 * 60;
        }
        if(in_take_id.equals("0140")){
            in_take_time_from = 5 * 60;
            in_take_time_to = 10 * 60;
        }
        if(in_take_id.equals("0136")){
            in_take_time_from = 5 * 60;
            in_take_time_to = 10 * 60;
        }
        if(in_take_id.equals("0130")){
            in_take_time_from = 10 * 60;
            in_take_time_to = 14 * 60;
        }
        if(in_take_id.equals("0126")){
            in_take_time_from = 10 * 60;
            in_take_time_to = 14 * 60;
        }
        if(in_take_id.equals("0272")){
            in_take_time_from = 16 * 60;
            in_take_time_to = 21 * 60;
        }
        if(in_take_id.equals("0268")){
            in_take_time_from = 16 * 60;
            in_take_time_to = 21 * 60;
        }
        if(fromOrTo){
            return in_take_time_from;
        }else{
            return in_take_time_to;
        }
    }
    /**
     * Releases the SoundPool and nulls the field. Every play site copies pool into a local and
     * checks for null, so a scan handled while paused is silent instead of failing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pool != null) {
            pool.release();
            pool = null;
        }
        Log.d("lifecycle", "Kago_onPause");
    }
    /**
     * Clears the flag set in onStart, so Globals.Fragment_institutionMode is true only between
     * onStart and onStop.
     */
    @Override
    public void onStop(){
        super.onStop();
        globals.Fragment_institutionMode = false;
    }

    /**
     * Up to 6 streams at once. The pool and the sound ids are rebuilt on each onResume, so an id
     * is valid only for the current pool.
     */
    final int SOUND_POOL_MAX = 6;
    SoundPool pool;
    int soundIdCorrect;

    int soundIdInCorrect;
    int soundIdPin;

    int soundIdDecision;
    int soundIdCheck;

    /**
     * Builds a fresh pool on every resume, matching the release in onPause. SoundPool.load is
     * asynchronous, so a play right after resuming may be silent until loading finishes.
     */
    @Override
    public void onResume() {

        super.onResume();
        pool = buildSoundPool(SOUND_POOL_MAX);
        if(pool != null) {
            soundIdCorrect = pool.load(getActivity(), R.raw.decision5, 1);
            soundIdPin = pool.load(getActivity(), R.raw.decision1, 1);
            soundIdInCorrect = pool.load(getActivity(), R.raw.pon, 1);
            soundIdDecision = pool.load(getActivity(), R.raw.pupi, 1);
            soundIdCheck = pool.load(getActivity(), R.raw.check, 1);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        globals.Fragment_institutionMode = true;
    }



    /**
     * USAGE_MEDIA plays at the media volume.
     */
    private SoundPool buildSoundPool(final int maxSounds){
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        return new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(maxSounds)
                .build();
    }
    /**
     * Raw text of the last barcode handled. It is set at the end of every call that does not
     * return early. The strict mode-11 guard uses it to spot a different pack scanned while a
     * patient code is awaited.
     */
    String preScanText = null;
    /**
     * Entry point for a scanned barcode. A pack code of four comma-separated fields is first
     * offered to MainActivity.getBarcodeCallbackToDialog. If that returns false, the code is
     * checked against pharmacy, usage and patient data, then scheduled (QRAuditMode 0) or audited.
     * Any other text is looked up as a patient code. Returns false only for non-pack text that
     * arrives before the intake JSON has loaded.
     */
    public boolean getBarcodeCallbackToInst(String readBarcode, int scanDevice) {
        boolean showDataError = false;
        boolean returnVal = true;

        // find() searches anywhere in the text, so characters around the four fields are allowed.
        // Group 2 may contain '/', as in yyyy/MM/dd; the other groups allow letters, digits and
        // '_'. Example "12,X/Y,U1,P1": patient 12, date text X/Y, usage U1, pharmacy QR P1.
        Pattern pattern= Pattern.compile("([a-zA-Z0-9_]+),([a-zA-Z0-9_/]+),([a-zA-Z0-9_]+),([a-zA-Z0-9_]+)");

        Matcher matcher=pattern.matcher(readBarcode);
        if(matcher.find()) {
            String pharm_qr_code     = "";
            String P_Code            = "";
            String kanja_code        = "";
            String amount_data       = "";
            String usage_code        = "";
            String kanja_id_string   = "";
            // Format 1 strips leading zeros: "00123" parses as 123, while a non-numeric id such as
            // "A12" is kept as it is. Format 0 uses group 1 unchanged.
            if (globals.QRAuditBarcodeFormat == 1) {
                pharm_qr_code    = matcher.group(4);
                JSONObject pharm = MainActivity.getQRPharm(globals.in_take_json_audit, pharm_qr_code);
                P_Code          = main.Jgetstring(pharm, "P_Code");
                String kanja_id;
                try {
                    kanja_id = "" + Long.parseLong(matcher.group(1));
                } catch (NumberFormatException e) {
                    kanja_id = matcher.group(1);
                }
                // With multi_enable 1 the patient key becomes P_Code + "-" + id, for example
                // "X-123". kanja_id_string keeps the plain id for messages.
                if(globals.multi_enable == 1) {
                    kanja_code = P_Code + "-" + kanja_id;
                }else{
                    kanja_code = "" + kanja_id;
                }
                kanja_id_string = "" + kanja_id;
                amount_data     = matcher.group(2);
                usage_code      = matcher.group(3);
            }else {
                pharm_qr_code    = matcher.group(4);
                JSONObject pharm = MainActivity.getQRPharm(globals.in_take_json_audit, pharm_qr_code);
                P_Code          = main.Jgetstring(pharm, "P_Code");
                String kanja_id = matcher.group(1);
                if(globals.multi_enable == 1) {
                    kanja_code = P_Code + "-" + kanja_id;
                }else{
                    kanja_code = kanja_id + "";
                }
                kanja_id_string = "" + kanja_id;
                amount_data     = matcher.group(2);
                usage_code      = matcher.group(3);
            }
            MainActivity activity = (MainActivity) getActivity();
            // When this returns true, the audit logic below is skipped and only preScanText is
            // updated.
            boolean result = activity.getBarcodeCallbackToDialog(kanja_code,amount_data,usage_code,pharm_qr_code);

            if(!result){
                if (globals.in_take_json_audit == null) {
                    showDataError = true;
                } else {
                    final JSONObject in_take_json_audit = globals.in_take_json_audit;

                    // Strict guard: in mode 11, a pack other than the last one scanned asks before
                    // the pending patient check is dropped. The early return skips everything
                    // else, preScanText included, so scanning the same new pack again asks again.
                    // Only one such dialog shows at a time.
                    if ((globals.one_pack_audit_mode == 11) && globals.QRAuditStrict) {
                        if (preScanText != null) {
                            if (!preScanText.equals(readBarcode)) {

                                if((m_dlgStrictAlert == null)||!m_dlgStrictAlert.isShowing()) {
                                    final Context context = getActivity();
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AwesomeDialogTheme));
                                    builder.setTitle("確認");
                                    builder.setMessage(Html.fromHtml("患者コードのスキャンが完了していませんが、次の1包化に変更してよろしいですか？"));
                                    builder.setCancelable(true);
                                    builder.setIcon(R.drawable.icon_alart);
                                    builder.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // Clearing preScanText lets the recursive call pass
                                            // this guard and handle the new pack normally.
                                            preScanText = null;
                                            getBarcodeCallbackToInst(readBarcode, scanDevice);
                                        }
                                    });

                                    // 「キャンセル」ボタンが押された時の処理
                                    builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                        }
                                    });

                                    builder.create();
                                    m_dlgStrictAlert = builder.show();
                                }
                                return true;
                            }
                        }
                    }
                    // check records the first failure: 1 = pharmacy QR code not registered, 2 =
                    // usage code not registered for that pharmacy, 3 = usage not among the
                    // patient's intakes. Any value above 0 ends in the dialog below that offers
                    // the settings screen.
                    JSONObject pharmInTakes = MainActivity.getQRPharm(in_take_json_audit, pharm_qr_code);
                    int check = 0;
                    String amount_Name = "";
                    String P_Name = "";
                    if (pharmInTakes != null){
                        P_Name      = activity.Jgetstring(pharmInTakes, "P_Name");
                        JSONObject pharmInTakesI    = MainActivity.getQRPharmUsage(in_take_json_audit, pharm_qr_code, usage_code,false);
                        JSONObject inTakeNamesI     = MainActivity.getQRPharmUsage(in_take_json_audit, pharm_qr_code, usage_code,true);

                        // Both the usage entry and its name entry must be found.
                        if (pharmInTakesI != null & inTakeNamesI != null) {
                            JSONObject inTakeKannjaI    = MainActivity.getKanjaJSONFromInTakeJSON(in_take_json_audit, kanja_code);

                            if (inTakeKannjaI != null) {

                                String in_take_id           = activity.Jgetstring(pharmInTakesI, "in_take_id");
                                amount_Name                 = activity.Jgetstring(inTakeNamesI, "in_take_name");
                                String in_take_time_from    = activity.Jgetstring(pharmInTakesI, "in_take_time_from");
                                String in_take_time_to      = activity.Jgetstring(pharmInTakesI, "in_take_time_to");
                                int from_time_number        = activity.StringToint(in_take_time_from);
                                int to_time_number          = activity.StringToint(in_take_time_to);
                                // The current time, compared below with the usage's stored from
                                // and to values.
                                int usage_time_number       = MainActivity.getElapsedSeconds();
                                int in_take_id_number       = activity.StringToint(in_take_id);

                                boolean exist     = false;

                                // exist is true when the usage's intake id is one of the keys in
                                // the patient's intake map.
                                for (Integer key : MainActivity.getKanjaHashMapFromInTakeJSON(in_take_json_audit, kanja_code).keySet()) {
                                    if(in_take_id_number == key){
                                        exist = true;
                                    }
                                }
                                String k_name = activity.Jgetstring(inTakeKannjaI, "k_name");
                                String k_id = activity.Jgetstring(inTakeKannjaI, "k_id");

                                // Dates are cut to the day by formatting as yyyy-MM-dd and parsing
                                // back, so comparisons ignore the time of day. The distant-future
                                // limit is today plus globals.DISTANT_FUTURE_DETECT days.
                                final Calendar cToday = Calendar.getInstance();
                                final Calendar cDistantFuture = Calendar.getInstance();
                                cDistantFuture.add(Calendar.DAY_OF_MONTH,globals.DISTANT_FUTURE_DETECT);

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // Null when the scanned date text cannot be parsed, which leads to
                                // the format error below.
                                final Date auditBaseDate = MainActivity.strtotime(amount_data);

                                final String strToday = simpleDateFormat.format(cToday.getTime());

                                final Date strDistantFuture = MainActivity.strtotime(simpleDateFormat.format(cDistantFuture.getTime()));

                                final Date strToday2 = MainActivity.strtotime(strToday);

                                // 患者情報の表示を更新するかどうか
                                boolean refreshExplorer = true;

                                if (auditBaseDate != null) {
                                    if (exist) {
                                        String auditBaseDateStr = simpleDateFormat.format(auditBaseDate);

                                        // Holds the patient key, intake and scan device. Each
                                        // later run call supplies the operation code, the intake
                                        // sequence and the dates.
                                        final OneDoseAuditInsertThread thread =
                                                new OneDoseAuditInsertThread(in_take_id_number, kanja_code, auditBaseDateStr,scanDevice);

                                        int detect = OK;

                                        // Past means strictly before today. A date exactly at the
                                        // distant-future limit still counts as OK.
                                        if (strToday2.getTime() > auditBaseDate.getTime()) {
                                            // 過去
                                            detect = PAST_DETECT;
                                        } else if (strDistantFuture.getTime() < auditBaseDate.getTime()) {
                                            // 未来(指定日数以上の未来)
                                            detect = DISTANT_FUTURE_DETECT;
                                        }

                                        // Schedule mode.
                                        if(globals.QRAuditMode == 0 ) {
                                            // Switches the patient list tab to this intake when it
                                            // differs from the one selected before.
                                            if(globals.pre_select_tab_in_take_id != in_take_id_number){
                                                Dialog_Prescribe_explorer mydialog = new Dialog_Prescribe_explorer();
                                                mydialog.changePatientListIntakeID(in_take_id_number, getChildFragmentManager(),getActivity(),globals);
                                            }
                                            if (detect == OK){

                                                int mode;
                                                ArrayList<String> auditDateArray = new ArrayList<>();

                                                // Repeat scans of one patient are tracked. The first
                                                // scan gives mode 1. The second gives mode 2 when
                                                // its date is within a day of the first, otherwise
                                                // mode 0 with the dates in between. The third and
                                                // later give mode 3. preSendBaseDate keeps the first
                                                // scan's date.
                                                if(kanja_code.equals(preSendKanjaID)){
                                                    // 前回スキャンした分と同じ患者コードがスキャンされる場合
                                                    preSendKanjaIDNum++;
                                                    if(preSendKanjaIDNum == 1) {

                                                        // Whole days between the first scan and this one.
                                                        // Integer division truncates toward zero, so -1, 0
                                                        // and 1 count as consecutive. Example: first on day
                                                        // D, now D+4 gives diff -4, so mode 0, and the loop
                                                        // adds D+1, D+2 and D+3.
                                                        int diff = (int) ((preSendBaseDate - auditBaseDate.getTime()) / (1000 * 60 * 60 * 24));

                                                        if(diff < 2 & -2 < diff){
                                                            // 連続した入力の場合
                                                            mode = 2;
                                                        }else{
                                                            mode = 0;
                                                            // 連続しない入力の場合は間の日付を登録対象にする
                                                            long preTimeStart = 0;
                                                            long preTimeEnd = 0;

                                                            if(preSendBaseDate < auditBaseDate.getTime()){
                                                                preTimeStart = preSendBaseDate;
                                                                preTimeEnd = auditBaseDate.getTime();
                                                            }else{
                                                                preTimeStart = auditBaseDate.getTime();
                                                                preTimeEnd = preSendBaseDate;
                                                            }

                                                            SimpleDateFormat format
                                                                    = new SimpleDateFormat("yyyy-MM-dd");
                                                            // Only dates strictly between the two scans are
                                                            // added; each scan's own date is registered by its
                                                            // own run call.
                                                            for(long date = preTimeStart + (1000 * 60 * 60 * 24); date < preTimeEnd; date += 1000 * 60 * 60 * 24){
                                                                String dateData =  format.format(new Date(date));
                                                                auditDateArray.add(dateData);
                                                            }
                                                        }

                                                    }else{
                                                        mode = 3;
                                                    }
                                                }else{
                                                    // 前回と違う患者コードがスキャンされる場合
                                                    preSendKanjaIDNum = 0;
                                                    preSendKanjaID      = kanja_code;
                                                    preSendBaseDate     =  auditBaseDate.getTime();

                                                    mode = 1;
                                                }

                                                // Modes 1 to 3 register at once with an auto-closing
                                                // notice; mode 0 asks first.
                                                if (mode == 1 | mode == 2 | mode == 3) {
                                                    String showCancelAddInsert;
                                                    if(mode == 2){
                                                        showCancelAddInsert = "<br><br>※連続された日数です";
                                                    }else{
                                                        showCancelAddInsert = "";
                                                    }
                                                    if(mode == 3){
                                                        showCancelAddInsert = "<br><br>※同一患者が3回以上スキャンされているため、個別登録になります";

                                                    }
                                                    SoundPool pool1 = pool;
                                                    if (pool1 != null) {
                                                        pool1.play(soundIdDecision, 1, 1, 1, 0, 1);
                                                    }

                                                    countDownDialog("服薬スケジュール登録完了", "【" + k_name + "】様の[" + auditBaseDateStr + "]の[" + amount_Name + "]を登録しました" + showCancelAddInsert);
                                                    // A new patient (mode 1) finishes any pending
                                                    // countdown, so its dates are registered. A repeat
                                                    // scan (modes 2 and 3) cancels it. This is the rule
                                                    // the countdown message states.
                                                    if(mode == 1){
                                                        doFinishCountDownAutoYesDialog();
                                                    }else{
                                                        cancelCountDownAutoYesDialog();
                                                    }
                                                } else {
                                                    SoundPool pool1 = pool;
                                                    if (pool1 != null) {
                                                        pool1.play(soundIdCheck, 1, 1, 1, 0, 1);
                                                    }
                                                    // Countdown confirmation for the gap dates only. The
                                                    // day count adds 2 for the two scanned dates: 3 gap
                                                    // dates show 5 days. After 10 seconds it registers
                                                    // them with operation 4009 and sequence 1.
                                                    countDownAutoYesDialog("服薬スケジュール連続登録確認", "【" + k_name + "】様の["+ auditBaseDateStr + "]から" +
                                                            "の[" + amount_Name + "]を【" + (auditDateArray.size() + 2) +"日分】連続登録してよろしいですか？<br><br>" +
                                                            "※同じ患者様をスキャンでキャンセルされ、違う患者様をスキャンで自動登録されます", thread, 4009, 1,  auditDateArray);
                                                }
                                                List<String> asList = Arrays.asList(auditBaseDateStr);
                                                List<String> list = new ArrayList<String>(asList);
                                                // This scan's own date is registered in every case
                                                // of this branch, separately from the gap-date
                                                // dialog.
                                                thread.run(4009, 1, (ArrayList<String>) list);

                                            }else{
                                                // Past or distant-future schedules need
                                                // confirmation. The repeat-scan tracker is reset, so
                                                // the next scan counts as a new patient.
                                                if (detect == PAST_DETECT | detect == DISTANT_FUTURE_DETECT){
                                                    preSendKanjaID = "";
                                                    preSendKanjaIDNum = 0;
                                                    SoundPool pool1 = pool;
                                                    if (pool1 != null) {
                                                        pool1.play(soundIdCheck, 1, 1, 1, 0, 1);
                                                    }

                                                    String showMsg = "";
                                                    if (detect == PAST_DETECT) {
                                                        showMsg = "過去の1包化を登録しようとしています。<br><br>" +
                                                                "名前:" + k_name + "<br>" +
                                                                "年月日:" + auditBaseDateStr + "<br>" +
                                                                "用法:" + amount_Name + "<br><br>" +
                                                                "本当に登録してもよろしいですか？";
                                                    }
                                                    if (detect == DISTANT_FUTURE_DETECT) {
                                                        showMsg = globals.DISTANT_FUTURE_DETECT + "日以上未来の1包化を登録しようとしています。<br><br>" +
                                                                "名前:" + k_name + "<br>" +
                                                                "年月日:" + auditBaseDateStr + "<br>" +
                                                                "用法:" + amount_Name + "<br><br>" +
                                                                "本当に登録してもよろしいですか？";
                                                    }

                                                    final Context context = getActivity();
                                                    final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AwesomeDialogTheme));
                                                    builder.setTitle("確認");
                                                    builder.setMessage(Html.fromHtml(showMsg));
                                                    builder.setCancelable(true);
                                                    builder.setIcon(R.drawable.icon_alart);
                                                    int finalDetect = detect;
                                                    builder.setPositiveButton("登録する", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                            SoundPool pool1 = pool;
                                                            if (pool1 != null) {
                                                                pool1.play(soundIdDecision, 1, 1, 1, 0, 1);
                                                            }
                                                            // The operation code follows the result: 4010 for
                                                            // past, 4011 for distant future, 4009 otherwise.
                                                            int updateType = 4009;
                                                            if(finalDetect == DISTANT_FUTURE_DETECT) {
                                                                updateType = 4011;
                                                            }else
                                                            if(finalDetect == PAST_DETECT) {
                                                                updateType = 4010;
                                                            }

                                                            thread.run(updateType, 1, new ArrayList<>(Arrays.asList(auditBaseDateStr)));
                                                        }
                                                    });


                                                    // 「キャンセル」ボタンが押された時の処理
                                                    builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int which) {

                                                        }
                                                    });
                                                    builder.create();
                                                    builder.show();
                                                }
                                            }
                                            showDataError = false;
                                        }else {
                                            // Audit mode: any date after today becomes
                                            // FUTURE_DETECT, replacing DISTANT_FUTURE_DETECT, so
                                            // this path never reports distant future.
                                            if (strToday2.getTime() < auditBaseDate.getTime()) {
                                                // 未来
                                                detect = FUTURE_DETECT;
                                            }
                                            // The current time must lie inside the usage's
                                            // registered from/to window, both ends inclusive.
                                            // Outside it, the date result is combined with the
                                            // time result: PAST_DETECT becomes
                                            // PAST_WRONG_INTAKE_DETECT, FUTURE_DETECT becomes
                                            // FUTURE_WRONG_INTAKE_DETECT, and OK becomes
                                            // WRONG_INTAKE_DETECT.
                                            if((!((from_time_number <= usage_time_number) & (usage_time_number <= to_time_number)))) {
                                                if (detect == PAST_DETECT) {
                                                    detect = PAST_WRONG_INTAKE_DETECT;
                                                }else if (detect == FUTURE_DETECT){
                                                    detect = FUTURE_WRONG_INTAKE_DETECT;
                                                }else{
                                                    detect = WRONG_INTAKE_DETECT;
                                                }
                                            }

                                            // In mode 12 a pack for another patient replaces every
                                            // other result. The selected id comes from
                                            // setPatientExplorerInfo when mode 12 was entered.
                                            if(globals.one_pack_audit_mode == 12){
                                                if(!globals.one_pack_audit_pre_kanja_id.equals(k_id)){
                                                    detect = WRONG_PATIENT_DETECT;
                                                }
                                            }


                                            if (detect == OK  ) {
                                                // | binds tighter than &&, so this reads as (mode 1
                                                // or mode 11) and strict. Strict mode defers
                                                // completion: the panel switches to mode 11 to await
                                                // the patient code, and 2008 is sent with sequence
                                                // 11.
                                                if((globals.one_pack_audit_mode == 1) |
                                                        (globals.one_pack_audit_mode == 11) &&
                                                                globals.QRAuditStrict
                                                ) {
                                                    SoundPool pool1 = pool;
                                                    if (pool1 != null) {
                                                        pool1.play(soundIdPin, 1, 1, 1, 0, 1);
                                                    }
                                                    countDownDialog("確認", "【" + k_name + "】様の患者コードをスキャンして下さい");
                                                    activity.setPatientExplorerInfo(inTakeKannjaI, 11);


                                                    List<String> asList = Arrays.asList(auditBaseDateStr);
                                                    List<String> list = new ArrayList<String>(asList);
                                                    thread.run(2008, 11, (ArrayList<String>) list);
                                                    showDataError = false;
                                                }else {
                                                    SoundPool pool1 = pool;
                                                    if (pool1 != null) {
                                                        pool1.play(soundIdCorrect, 1, 1, 1, 0, 1);
                                                    }
                                                    // Outside mode 12 the pack is registered at once
                                                    // with 2009 and sequence 11, and the patient stays
                                                    // shown in mode 1.
                                                    if (globals.one_pack_audit_mode != 12) {

                                                        countDownDialog("監査登録", "【" + k_name + "】様の[" + auditBaseDateStr + "](" + amount_Name + ")を登録しました");

                                                        activity.setPatientExplorerInfo(inTakeKannjaI, 1);
                                                        List<String> asList = Arrays.asList(auditBaseDateStr);
                                                        List<String> list = new ArrayList<String>(asList);

                                                        thread.run(2009, 11, (ArrayList<String>) list);

                                                        showDataError = false;
                                                    } else {
                                                        // Mode 12: the selected patient's pack completes the
                                                        // audit and the panel clears. The code sent is 1008
                                                        // when strict and 1009 otherwise, with sequence 21.
                                                        countDownDialog("監査完了", "【" + k_name + "】様の[" + auditBaseDateStr + "(" + amount_Name + ")の監査が完了しました");

                                                        activity.setPatientExplorerInfo(null, 1);
                                                        if (globals.QRAuditStrict) {
                                                            List<String> asList = Arrays.asList(auditBaseDateStr);
                                                            List<String> list = new ArrayList<String>(asList);

                                                            thread.run(1008, 21, (ArrayList<String>) list);
                                                        } else {
                                                            List<String> asList = Arrays.asList(auditBaseDateStr);
                                                            List<String> list = new ArrayList<String>(asList);
                                                            thread.run(1009, 21, (ArrayList<String>) list);

                                                        }

                                                        showDataError = false;
                                                    }
                                                }
                                            }else{
                                                // A wrong patient only warns; this dialog offers no
                                                // way to register.
                                                if(detect == WRONG_PATIENT_DETECT) {
                                                    SoundPool pool1 = pool;
                                                    if (pool1 != null) {
                                                        pool1.play(soundIdInCorrect, 1, 1, 1, 0, 1);
                                                    }
                                                    String showMsg = "他の患者の薬袋がスキャンされています<br><br>" +
                                                            "名前:" + k_name + "<br>" +
                                                            "年月日:" + auditBaseDateStr + "<br>" +
                                                            "用法:" + amount_Name +
                                                            "<br><br>薬袋をよくご確認下さい";

                                                    final Context context = getActivity();
                                                    final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AwesomeDialogTheme));
                                                    builder.setTitle("警告");
                                                    builder.setMessage(Html.fromHtml(showMsg));
                                                    builder.setCancelable(true);
                                                    builder.setIcon(R.drawable.icon_alart);
                                                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int which) {

                                                        }
                                                    });
                                                    builder.create();
                                                    builder.show();
                                                }else {
                                                    SoundPool pool1 = pool;
                                                    if (pool1 != null) {
                                                        pool1.play(soundIdCheck, 1, 1, 1, 0, 1);
                                                    }
                                                    // Other non-OK results offer to register anyway,
                                                    // with a message chosen by the result.
                                                    String showMsg = "";
                                                    if (detect == PAST_DETECT) {
                                                        showMsg = "過去の1包化がスキャンされています<br><br>" +
                                                                "名前:" + k_name + "<br>" +
                                                                "年月日:" + auditBaseDateStr + "<br>" +
                                                                "用法:" + amount_Name +
                                                                "<br><br>過去分として登録しますか？（エラーの記録は保存されます）";
                                                    }
                                                    if (detect == FUTURE_DETECT) {
                                                        showMsg = "未来の1包化がスキャンされています。<br><br>" +
                                                                "名前:" + k_name + "<br>" +
                                                                "年月日:" + auditBaseDateStr + "<br>" +
                                                                "用法:" + amount_Name +
                                                                "<br><br>未来分として登録しますか？（エラーの記録は保存されます）";
                                                    }
                                                    if (detect == WRONG_INTAKE_DETECT) {
                                                        showMsg = "現在時刻と違う薬袋がスキャンされています。<br><br>" +
                                                                "用法:" + amount_Name + "<br>" +
                                                                "服用時間:" + activity.getIntakeTimeString(from_time_number) + "～" + activity.getIntakeTimeString(to_time_number) + "<br><br>" +
                                                                "本当に登録してよろしいですか？（エラーの記録は保存されます）";
                                                    }
                                                    if (detect == PAST_WRONG_INTAKE_DETECT) {
                                                        showMsg = "過去であり、現在時刻と違う薬袋がスキャンされています。<br><br>" +
                                                                "年月日:" + auditBaseDateStr + "<br>" +
                                                                "用法:" + amount_Name + "<br>" +
                                                                "服用時間:" + activity.getIntakeTimeString(from_time_number) + "～" + activity.getIntakeTimeString(to_time_number) + "<br><br>" +
                                                                "本当に登録してよろしいですか？（エラーの記録は保存されます）";
                                                    }
                                                    if (detect == FUTURE_WRONG_INTAKE_DETECT) {
                                                        showMsg = "未来であり、現在時刻と違う薬袋がスキャンされています。<br><br>" +
                                                                "年月日:" + auditBaseDateStr + "<br>" +
                                                                "用法:" + amount_Name + "<br>" +
                                                                "服用時間:" + activity.getIntakeTimeString(from_time_number) + "～" + activity.getIntakeTimeString(to_time_number) + "<br><br>" +
                                                                "本当に登録してよろしいですか？（エラーの記録は保存されます）";
                                                    }


                                                    final Context context = getActivity();
                                                    final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AwesomeDialogTheme));
                                                    builder.setTitle("確認");
                                                    builder.setMessage(Html.fromHtml(showMsg));
                                                    builder.setCancelable(true);
                                                    builder.setIcon(R.drawable.icon_alart);
                                                    MainActivity main = activity;
                                                    JSONObject kanja_list = inTakeKannjaI;
                                                    int finalDetect = detect;
                                                    builder.setPositiveButton("登録する", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                            // Same grouping as the OK branch: (mode 1 or 11) and
                                                            // strict.
                                                            boolean countMode = (globals.one_pack_audit_mode == 1) |
                                                                    (globals.one_pack_audit_mode == 11)
                                                                    && globals.QRAuditStrict;

                                                            if(countMode) {
                                                                SoundPool pool1 = pool;
                                                                if (pool1 != null) {
                                                                    pool1.play(soundIdPin, 1, 1, 1, 0, 1);
                                                                }
                                                                countDownDialog("確認", "【" + k_name + "】様の患者コードをスキャンして下さい");
                                                                main.setPatientExplorerInfo(kanja_list, 11);

                                                                List<String> asList;
                                                                List<String> list;
                                                                int mode;
                                                                // Codes by result in the 2000 range: 2014 past and
                                                                // wrong time, 2011 past, 2015 future and wrong time,
                                                                // 2012 future, 2013 wrong time, 2010 anything else.
                                                                if(finalDetect == PAST_WRONG_INTAKE_DETECT){
                                                                    mode = 2014;
                                                                }else
                                                                if(finalDetect == PAST_DETECT){
                                                                    mode = 2011;
                                                                }else
                                                                if(finalDetect == FUTURE_WRONG_INTAKE_DETECT){
                                                                    mode = 2015;
                                                                }else
                                                                if(finalDetect == FUTURE_DETECT){
                                                                    mode = 2012;
                                                                }else
                                                                if(finalDetect == WRONG_INTAKE_DETECT){
                                                                    mode = 2013;
                                                                }else {
                                                                    mode = 2010;
                                                                }
                                                                asList = Arrays.asList(auditBaseDateStr);
                                                                list = new ArrayList<String>(asList);
                                                                thread.run(mode, 11, (ArrayList<String>) list);

                                                            }else {
                                                                SoundPool pool1 = pool;
                                                                if (pool1 != null) {
                                                                    pool1.play(soundIdCorrect, 1, 1, 1, 0, 1);
                                                                }
                                                                if (globals.one_pack_audit_mode != 12) {

                                                                    int mode;
                                                                    if(finalDetect == PAST_WRONG_INTAKE_DETECT){
                                                                        mode = 2014;
                                                                    }else
                                                                    if(finalDetect == PAST_DETECT){
                                                                        mode = 2011;
                                                                    }else
                                                                    if(finalDetect == FUTURE_WRONG_INTAKE_DETECT){
                                                                        mode = 2015;
                                                                    }else
                                                                    if(finalDetect == FUTURE_DETECT){
                                                                        mode = 2012;
                                                                    }else
                                                                    if(finalDetect == WRONG_INTAKE_DETECT){
                                                                        mode = 2013;
                                                                    }else {
                                                                        mode = 2010;
                                                                    }

                                                                    main.setPatientExplorerInfo(kanja_list, 1);

                                                                    thread.run(mode, 11, new ArrayList<>(Arrays.asList(auditBaseDateStr)));

                                                                } else {
                                                                    // Mode 12 uses the 1000-range counterparts of the
                                                                    // same mapping, with sequence 1, and clears the
                                                                    // panel.
                                                                    int mode;
                                                                    if(finalDetect == PAST_WRONG_INTAKE_DETECT){
                                                                        mode = 1014;
                                                                    }else
                                                                    if(finalDetect == PAST_DETECT){
                                                                        mode = 1011;
                                                                    }else
                                                                    if(finalDetect == FUTURE_WRONG_INTAKE_DETECT){
                                                                        mode = 1015;
                                                                    }else
                                                                    if(finalDetect == FUTURE_DETECT){
                                                                        mode = 1012;
                                                                    }else
                                                                    if(finalDetect == WRONG_INTAKE_DETECT){
                                                                        mode = 1013;
                                                                    }else{
                                                                        mode = 1010;
                                                                    }
                                                                    main.setPatientExplorerInfo(null, 1);

                                                                    thread.run(mode, 1, new ArrayList<>(Arrays.asList(auditBaseDateStr)));
                                                                }
                                                            }

                                                        }
                                                    });

                                                    // 「キャンセル」ボタンが押された時の処理
                                                    builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int which) {

                                                        }
                                                    });
                                                    builder.create();
                                                    builder.show();
                                                }
                                            }
                                            // The audit branches set the panel themselves, so the
                                            // refresh below is skipped for them.
                                            refreshExplorer = false;
                                        }
                                    }else {
                                        /** 【エラー処理】服用が存在しない場合 **/
                                        showDataError = false;
                                        check = 3;
                                    }
                                } else {
                                    /** 【エラー処理】服用日のフォーマットが間違っている場合 **/
                                    showDataError = false;
                                    SoundPool pool1 = pool;
                                    if (pool1 != null) {
                                        pool1.play(soundIdCheck, 1, 1, 1, 0, 1);
                                    }
                                    activity.showSimpleDialogHTML("エラー", "この年月日【" + amount_data + "】のフォーマットが正しくありません<br><br>年月日が正しく出力[例：2023/10/01]されているか、設定よりフォーマットが正しく選択されているかご確認下さい", true, null);
                                }
                                // Schedule mode and the error paths above show the scanned
                                // patient: mode 1 in schedule mode, otherwise mode 11, which makes
                                // that patient the pending one.
                                if (refreshExplorer) {

                                    if(globals.QRAuditMode == 0 ) {
                                        activity.setPatientExplorerInfo(inTakeKannjaI, 1);
                                    }else{
                                        activity.setPatientExplorerInfo(inTakeKannjaI, 11);
                                    }
                                }

                            } else {
                                /** 【エラー処理】患者コードが存在しない場合 **/
                                showDataError = false;

                                SoundPool pool1 = pool;
                                if (pool1 != null) {
                                    pool1.play(soundIdCheck, 1, 1, 1, 0, 1);
                                }
                                activity.showSimpleDialogHTML(
                                        "エラー",
                                        "この薬局【" + P_Name + "(薬局コード:" + P_Code + ")】に対し、患者コード【" + kanja_id_string + "】が存在しません<br><br>" +
                                                "薬局コードが正しく設定されているかご確認下さい", true, null);

                            }

                        }else{
                            amount_Name ="";
                            /** 【エラー処理】服用コードが存在しない場合 **/
                            showDataError = false;
                            /** 【エラー処理】登録されて無い場合 **/

                            check = 2;

                        }
                    }else{
                        amount_Name ="";
                        /** 【エラー処理】薬局コードが存在しない場合 **/
                        showDataError = false;
                        check = 1;

                    }

                    // Check 3 names the usage from amount_Name, which was filled before the intake
                    // test. Checks 1 and 2 reset it to empty.
                    if(check > 0) {
                        SoundPool pool1 = pool;
                        if (pool1 != null) {
                            pool1.play(soundIdCheck, 1, 1, 1, 0, 1);
                        }
                        String showMsg = "";

                            showMsg = (check == 1)?"薬局コードが登録されていません<br><br>※1包化監査をするには薬局コードを登録する必要があります":
                                    (check == 2)?"用法コードが登録されていません<br><br>※1包化監査をするには用法コードを登録する必要があります":
                                "用法コードが患者様に存在しません（正しく登録されていません）<br><br>" +
                                            "登録済み用法コード:" + usage_code + "<br>" +
                                            "用法名:" + amount_Name + "<br><br>" +
                                            "※1包化監査をするには用法コードを正しく登録する必要があります"

                                    ;

                        final Context context = getActivity();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AwesomeDialogTheme));
                        builder.setTitle("確認");
                        builder.setMessage(Html.fromHtml(showMsg));
                        builder.setCancelable(true);

                        builder.setPositiveButton("登録画面を開く", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // showQRSettingDialog refuses on its own if the intake JSON has
                                // not loaded.
                                showQRSettingDialog(getActivity());
                            }
                        });

                        // 「キャンセル」ボタンが押された時の処理
                        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        });
                        builder.create();
                        builder.show();
                    }
                }
            }
        }else{
            // Text that is not a pack code is treated as a patient code.
            showDataError = false;

            // This is the only case that returns false.
            if(globals.in_take_json_audit==null) {

                showDataError = true;

                returnVal = false;
            }else {
                JSONObject in_take_json_audit = globals.in_take_json_audit;
                // The lookup uses the raw scanned text, not the pharmacy-prefixed key built for
                // pack codes.
                JSONObject kanja_list = MainActivity.getKanjaJSONFromInTakeJSON(in_take_json_audit, readBarcode);

                if (kanja_list != null) {

                    // Mode 11: the patient code confirms the pack scanned before. A match
                    // completes that audit; a mismatch shows the scanned patient's name and age as
                    // a warning.
                    if (globals.one_pack_audit_mode == 11) {

                        if (globals.one_pack_audit_pre_kanja_id != null) {
                            if (globals.one_pack_audit_pre_kanja_id.equals(readBarcode)) {

                                String k_name = main.Jgetstring(kanja_list, "k_name");

                                JSONObject inTake = MainActivity.getInTakeJSONFromInTake(in_take_json_audit, "" + globals.pre_one_pack_in_take_idi);

                                String auditBaseDateStr = globals.pre_one_pack_audit_base_date;

                                String amount_Name = main.Jgetstring(inTake, "in_take_name");
                                SoundPool pool1 = pool;
                                if (pool1 != null) {
                                    pool1.play(soundIdCorrect, 1, 1, 1, 0, 1);
                                }
                                countDownDialog("監査完了", "【" + k_name + "】様の[" + auditBaseDateStr + "(" + amount_Name + ")の監査が完了しました");

                                main.setPatientExplorerInfo(null, 1);
                                // Sends the values held in globals.pre_one_pack_* with sequence
                                // 21. The stored type minus 1000 is sent, so 2013 goes out as
                                // 1013, matching the 1000-range codes of mode 12.
                                MainActivity.setOneDoseAuditInsertInit(true, getActivity(),
                                        globals.pre_one_pack_in_take_idi,
                                        globals.pre_one_pack_kanja_id,
                                        globals.pre_one_pack_audit_base_date,
                                        21,
                                        globals.pre_one_pack_audit_type - 1000,
                                        globals.pre_one_pack_shohou_id,
                                        globals.pre_one_pack_in_take_multi,
                                        globals.pre_one_pack_audit_scan_device,
                                        globals.pre_one_pack_audit_comment,
                                        globals.pre_one_pack_audit_alert_time);

                            } else {
                                String k_name = main.Jgetstring(kanja_list, "k_name");
                                String k_birth = main.Jgetstring(kanja_list, "k_birth");
                                SimpleDateFormat sdfrmt = new SimpleDateFormat("yyyy-MM-dd");
                                Date now_date = new Date();
                                Date patient_birth_date = new Date();
                                try {
                                    patient_birth_date = sdfrmt.parse(k_birth);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                int kanja_old = calcAge(patient_birth_date, now_date);
                                SoundPool pool1 = pool;
                                if (pool1 != null) {
                                    pool1.play(soundIdInCorrect, 1, 1, 1, 0, 1);
                                }
                                String showMsg = "他の患者コードがスキャンされています<br><br>" +
                                        "名前:" + k_name + "<br>" +
                                        "年齢：<b>" + kanja_old + "</b><small>歳</small> (" + k_birth + ")" + "<br><br>" +
                                        "患者コードをよくご確認下さい";

                                final Context context = getActivity();
                                final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AwesomeDialogTheme));
                                builder.setTitle("警告");
                                builder.setMessage(Html.fromHtml(showMsg));
                                builder.setCancelable(true);
                                builder.setIcon(R.drawable.icon_alart);
                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                    }
                                });
                                builder.create();
                                builder.show();


                            }
                        } else {
                            main.showSimpleDialog("エラー", "患者リストの読み込みに失敗しています。アプリを再起動してください", true);
                        }

                    } else {
                        // Outside mode 11, a patient code selects that patient in mode 12, so the
                        // next pack must belong to them.
                        main.setPatientExplorerInfo(kanja_list, 12);
                    }
                }
            }
        }

        // Shown when a scan arrives before the intake JSON has loaded.
        if(showDataError){
            main.showSimpleDialogHTML("エラー",
            "患者データの読み込みが完了していません。<br>" +
               "少々お待ちください。<br><br>" +
                    "※この画面が何度も表示される場合は、電波の良い場所で画面を開きなおしてください", true, null);
        }
        // Recorded after every handled scan, pack or patient code, for the strict guard.
        preScanText = readBarcode;
        return returnVal;
    }
    /**
     * Repeat-scan tracker for schedule mode: count of extra scans of the same patient, that
     * patient's key, and the first scan's date in epoch milliseconds.
     */
    int preSendKanjaIDNum = 0;
    String preSendKanjaID;
    long preSendBaseDate        = 0;

    /**
     * The current countdown dialog. doFinishCountDownAutoYesDialog and
     * cancelCountDownAutoYesDialog act on it only while it is showing.
     */
    AlertDialog m_dlgAutoAuditInsert;
    /**
     * Holds one scan's intake, patient key and scan device. run is an ordinary method, called on
     * the caller's thread, that calls MainActivity.setOneDoseAuditInsertInit once per date; the
     * class does not extend Thread.
     */
    class OneDoseAuditInsertThread {
        int in_take_idi;
        String kanjaID;
        String auditBaseDateStr;
        int scanDevice;
        public OneDoseAuditInsertThread (int in_take_idi,String kanjaID, String auditBaseDateStr, int scanDevice){
            this.in_take_idi = in_take_idi;
            this.kanjaID = kanjaID;
            this.auditBaseDateStr = auditBaseDateStr;
            this.scanDevice = scanDevice;
        }
        public void run(int mode, int intake_seq,  ArrayList<String> auditDateArray) {
            for(int count = 0; count < auditDateArray.size(); count ++){
                String auditBaseDateStr = auditDateArray.get(count);
                // Only the last date asks for the finish dialog, so a multi-day batch shows one
                // completion. An empty list sends nothing.
                boolean needFinishDialog = count == (auditDateArray.size() - 1);
                MainActivity.setOneDoseAuditInsertInit(needFinishDialog, getActivity(),in_take_idi,kanjaID, auditBaseDateStr,intake_seq, mode,"",""+0, scanDevice,"","0000-00-00 00:00:00");
            }

        }
    }

    /**
     * Saved arguments of the pending countdown, run by doFinishCountDownAutoYesDialog when the
     * countdown ends or a new patient forces it.
     */
    OneDoseAuditInsertThread oneDoseAuditInsertThread;
    int oneDoseAudit_type;
    int oneDosein_take_seq;
    ArrayList<String> oneDoseauditDateArray;


    /**
     * Shows a dialog that registers its dates after a 10-second countdown unless it is cancelled.
     * A countdown already showing is finished first, so its registration runs before the new
     * arguments replace the saved ones.
     */
    public void countDownAutoYesDialog(String title,String msg,OneDoseAuditInsertThread oneDoseAuditInsertThread, int type, int intake_seq,  ArrayList<String> auditDateArray) {
        doFinishCountDownAutoYesDialog();

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        builder.setTitle(title);
        builder.setCancelable(true);
        // 「キャンセル」ボタンが押された時の処理
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        final View autoSwitch = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_weight_auto_split_alart, (ViewGroup)getActivity().findViewById(R.id.layout_root));
        final TextView titleText = (TextView) autoSwitch.findViewById(R.id.alertAutoTitleText);
        final TextView alertCountdownText = (TextView) autoSwitch.findViewById(R.id.alertCountdownText);
        final TextView alertAutoSplitText = (TextView) autoSwitch.findViewById(R.id.alertAutoSplitText);
        alertAutoSplitText.setText(Html.fromHtml(msg));
        builder.setView(autoSwitch);
        builder.create();
        titleText.setVisibility(View.GONE);
        m_dlgAutoAuditInsert = builder.show();
        this.oneDoseAuditInsertThread = oneDoseAuditInsertThread;
        this.oneDoseAudit_type = type;
        this.oneDosein_take_seq = intake_seq;
        this.oneDoseauditDateArray = auditDateArray;

        final Handler handler;
        final Timer timer;

        handler = new Handler();
        timer = new Timer();
        final AlertDialog countdownDialog = m_dlgAutoAuditInsert;

        // 1秒ごとに処理を繰り返す
        final TimerTask countdown = new TimerTask() {
            // Trace: ticks at 0, 1, …, 9 s show 10 down to 1. At 10 s count is 0, so the
            // registration runs and the timer stops; "0" is then shown.
            int count = 10;
            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, so each tick posts to the Handler
                // created here before touching views or dialogs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick whose dialog was replaced or dismissed stops the timer, so a
                        // stale countdown never registers. Cancel only closes the dialog.
                        if (m_dlgAutoAuditInsert != countdownDialog || !countdownDialog.isShowing()) {
                            timer.cancel();
                            return;
                        }
                        if (count < 1){
                            // カウントが終わったら自動登録してタイマーを止める
                            doFinishCountDownAutoYesDialog();
                            // timer.cancel() stops further ticks and ends the timer thread.
                            // The current tick still sets the text and decrements.
                            timer.cancel();
                        }

                        if(alertCountdownText != null){
                            alertCountdownText.setText(""+count);
                        }
                        count--;
                    }
                });
            }
        };
        if(alertCountdownText != null){
            alertCountdownText.setText("10");
        }
        // First tick immediately, then every second. scheduleAtFixedRate catches up after delays
        // instead of drifting.
        timer.scheduleAtFixedRate(countdown , 0 , 1000);
    }

    /**
     * If the countdown is showing, dismisses it, runs the pending registration and returns false;
     * returns true when nothing was pending. The field is cleared before the run, so a re-entrant
     * call does nothing.
     */
    public boolean doFinishCountDownAutoYesDialog() {

        if(m_dlgAutoAuditInsert != null && m_dlgAutoAuditInsert.isShowing()) {
            m_dlgAutoAuditInsert.dismiss();
            m_dlgAutoAuditInsert = null;
            oneDoseAuditInsertThread.run(oneDoseAudit_type, oneDosein_take_seq, oneDoseauditDateArray);
            return false;
        }
        return true;
    }

    /**
     * Same as doFinishCountDownAutoYesDialog but without the registration, so the pending dates
     * are dropped.
     */
    public boolean cancelCountDownAutoYesDialog() {

        if(m_dlgAutoAuditInsert != null && m_dlgAutoAuditInsert.isShowing()) {
            m_dlgAutoAuditInsert.dismiss();
            m_dlgAutoAuditInsert = null;
            return false;
        }
        return true;
    }

    /**
     * Strict-mode confirmation, kept so that another different pack does not stack a second
     * dialog.
     */
    AlertDialog m_dlgStrictAlert;
    /**
     * One Handler for every delayed auto-close. Each countDownDialog posts its own task 2000 ms
     * ahead.
     */
    Handler CountDownSuccessHandler = new Handler();

    // 2秒後に自動で閉じるダイアログ
    public void countDownDialog(String title, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(msg));
        builder.setCancelable(true);

        builder.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        final AlertDialog m_dlgLoginSuccess = builder.show();

        Runnable deleayTask = new Runnable() {
            @Override
            public void run() {
                // dismiss can throw IllegalArgumentException once the window is gone; the
                // exception is logged.
                try {
                    // 2秒後に処理させる記述
                    if(m_dlgLoginSuccess != null) {
                        m_dlgLoginSuccess.dismiss();
                    }
                } catch(IllegalArgumentException e) {
                    Log.d("IllegalLoginSuccess", e.toString());
                }
            }
        };

        // Handlerに2秒後に呼べ(処理させたい事が記載されたタスク)を渡す
        CountDownSuccessHandler.postDelayed(deleayTask, 2000);
    }

}
