/*
 * Drives the audit of one basket. onStart rebuilds the prescription list and the pre-picking
 * basket bar, then starts a chain of reads: each finished read of picking_unfinished_read.php
 * splits the picked drugs by their 状況 into MainObjects and RightObjects and, while the page stays
 * resumed, asks for the next read. The lists and their adapters live in Globals, so every page of
 * the pager shares them, and a lock flag in Globals keeps reads from overlapping. Tapping an
 * unaudited drug opens the band and rim dialog, and a long press skips its weighing. When
 * everything prescribed is audited, a dialog with an optional countdown records the finish;
 * similar countdown dialogs clear the basket or accept a weight that matches once an added bag is
 * taken off.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * The audit page of one basket: the prescription (globals.LeftObjects), the picked drugs not yet
 * audited (MainObjects) and the audited ones (RightObjects). Fragment_pager shows one list per
 * page (0 処方箋情報, 1 ピッキング中, 2 監査終了); Fragment_camera_mode shows the three lists in
 * one page (SECTION_ALL). While the page is shown, the basket is read again and again from
 * picking_unfinished_read.php.
 */
public class frag_picking_pager extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Section number of the page that shows all three lists.
     */
    static final int SECTION_ALL = -1;
    /**
     * Same loader id as Fragment_pick's read of the same list, so only one read runs at a time.
     */
    private static final int LOADER_PICKING_LIST = 4;

    /**
     * Host activity, set in onAttach. The cast there means this fragment can only be attached to a
     * MainActivity.
     */
    MainActivity main;
    /**
     * The application object, which holds the shared lists, adapters, basket and patient ids and
     * the read flags this page uses throughout.
     */
    Globals globals;
    View rootView;
    /**
     * Section number from the arguments. It is SECTION_ALL when none were given, which makes every
     * list visible through showSection.
     */
    int mNum;

    /**
     * One builder field is reused by every dialog this page opens, and each new dialog replaces
     * the previous builder.
     */
    AlertDialog.Builder alertDlg2;
    /**
     * Countdown timers of the three confirmation dialogs. A cancelled Timer cannot be scheduled
     * again, so ClearUnfinishedCountdown, KansaFinishedCountdown and AddBagCountdown put a new one
     * here each time.
     */
    Timer clearUnfinishedTimer;
    /**
     * weightAddBagTimer belongs to the add-bag dialog and weightPickedNotTimer to the finish
     * dialog. Each dialog cancels its own timer when it is dismissed, and onStop cancels all three
     * timers.
     */
    Timer weightAddBagTimer;
    Timer weightPickedNotTimer;
    /**
     * The open dialogs are kept so later code can reach them. checkWeightWithBag closes
     * m_dlgWeightAlert before it shows the next result.
     */
    AlertDialog m_dlgAddBagDetect;
    AlertDialog m_dlgWeightAlert;
    AlertDialog m_dlgClearUnfinished;
    AlertDialog m_dlgKansaFinished;
    /**
     * The drug whose weight matched once its added bag was taken off; showKansaSpecialOK audits it.
     */
    CustomData addBagObjects;

    /**
     * The pre-picking basket bar. setKagoInt hides its layout unless the current basket is a
     * pre-picking one.
     */
    RecyclerView prePickingRecyclerView;
    LinearLayout prePickingLayout;

    /**
     * Built on the UI thread, so the countdowns and WeightUpdateDelay post back to it.
     */
    private final Handler handler = new Handler();
    /**
     * The weighing still waiting to run, kept so that WeightUpdateDelay can withdraw it when
     * another change arrives.
     */
    private Runnable weightUpdateRunnable;

    public frag_picking_pager() {
    }

    /**
     * The section number goes into the arguments so that it is restored when the FragmentManager
     * recreates the fragment.
     */
    static frag_picking_pager newInstance(int num) {
        frag_picking_pager f = new frag_picking_pager();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        main = (MainActivity) context;
        globals = (Globals) main.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments() != null ? getArguments().getInt(ARG_SECTION_NUMBER, SECTION_ALL) : SECTION_ALL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_picking_pager, container, false);

        ListView leftListView = (ListView) rootView.findViewById(R.id.pickingLeftListView);
        ListView mainListView = (ListView) rootView.findViewById(R.id.pickingMainListView);
        ListView rightListView = (ListView) rootView.findViewById(R.id.pickingRightListView);

        // Each page sets only the adapters of the lists it shows, so a page of Fragment_pager does
        // not take another page's adapter away.
        if (showSection(0)) {
            // A new adapter replaces the one in Globals each time the view is built, so
            // doAdapterToListview's notifications reach the list that is on screen now.
            globals.LeftAdapter = new CustomItemView(getActivity(), 0, globals.LeftObjects);
            leftListView.setAdapter(globals.LeftAdapter);
            // The prescription list and the audited list share drugInfoClick. Only unaudited drugs
            // open the band and rim dialog on a tap and the skip dialog on a long press.
            leftListView.setOnItemClickListener(drugInfoClick);
        } else {
            leftListView.setVisibility(View.GONE);
            rootView.findViewById(R.id.pickingLeftTitle).setVisibility(View.GONE);
        }
        if (showSection(1)) {
            globals.MainAdapter = new CustomItemView(getActivity(), 0, globals.MainObjects);
            mainListView.setAdapter(globals.MainAdapter);
            mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showBandAndRimDialog((CustomData) parent.getItemAtPosition(position));
                }
            });
            mainListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    showSkipNumWeighKansaDialog((CustomData) parent.getItemAtPosition(position));
                    // Returning true consumes the long press, so no tap click follows it.
                    return true;
                }
            });
        } else {
            mainListView.setVisibility(View.GONE);
            rootView.findViewById(R.id.pickingMainTitle).setVisibility(View.GONE);
        }
        if (showSection(2)) {
            globals.RightAdapter = new CustomItemView(getActivity(), 0, globals.RightObjects);
            rightListView.setAdapter(globals.RightAdapter);
            rightListView.setOnItemClickListener(drugInfoClick);
        } else {
            rightListView.setVisibility(View.GONE);
            rootView.findViewById(R.id.pickingRightTitle).setVisibility(View.GONE);
        }

        // 事前ピッキングのカゴ一覧
        prePickingLayout = (LinearLayout) rootView.findViewById(R.id.prePickingLinearLayout);
        prePickingRecyclerView = (RecyclerView) rootView.findViewById(R.id.prePickingRecyclerView);
        // The layout manager uses a span of two with horizontal orientation, so the basket buttons
        // form two rows that scroll sideways.
        prePickingRecyclerView.setLayoutManager(new CustomGridLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        CheckBox hideCheckbox = (CheckBox) rootView.findViewById(R.id.hideEmptyKagoCheckBox);
        // The checkbox starts from the saved 事前ピッキングで空のカゴを非表示 setting, the same preference
        // setGlobalKagoName reads when it builds the bar.
        hideCheckbox.setChecked(getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("事前ピッキングで空のカゴを非表示", false));
        hideCheckbox.setOnClickListener(new HideEmptyKagoClickListener(this, hideCheckbox));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This flag is true only between onStart and onStop.
        globals.frag_picking_pager = true;
        // The order matters. The basket bar is first built from the last counts in
        // globals.kagoReadLoopJson, then shown and scrolled to the current basket. The
        // prescription list is refreshed next, before the first read of the picked drugs.
        setGlobalKagoName(globals.kagoReadLoopJson);
        setKagoInt(true);
        inkanjaListview();
        // The first read asks with shokai=true; each finished read then asks again.
        LoadListview(1, true, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        globals.frag_picking_pager = false;
        // Withdraws every pending post on this handler, including WeightUpdateDelay's weighing and
        // anything the countdowns posted to it.
        handler.removeCallbacksAndMessages(null);
        // Cancelling the timers stops countdowns that would otherwise keep running after the page
        // has stopped.
        if (clearUnfinishedTimer != null) clearUnfinishedTimer.cancel();
        if (weightAddBagTimer != null) weightAddBagTimer.cancel();
        if (weightPickedNotTimer != null) weightPickedNotTimer.cancel();
        // A read still running finds the page stopped and does not ask again.
        globals.LoadListviewLock = false;
    }

    private boolean showSection(int section) {
        // With mNum at SECTION_ALL every section counts as shown. Otherwise only the page's own
        // number does; for example, page 1 shows only MainObjects.
        return mNum == SECTION_ALL | mNum == section;
    }

    private final AdapterView.OnItemClickListener drugInfoClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the drug info from the JSON record kept in the tapped row.
            CustomData item = (CustomData) parent.getItemAtPosition(position);
            ((MainActivity) getActivity()).ShowDigDrugInfo(item.getJSONObject(), false);
        }
    };

    /**
     * Reads the basket again. sw 1 is the first read (shokai=true), 2 a repeat read that waits 3
     * seconds in the loader before asking, any other value asks at once. A read asked for while
     * another runs is kept for later unless force is set. disableSound goes to
     * globals.DisableSoundOnlyLoadListView for the list update.
     */
    public void LoadListview(int sw, boolean force, boolean disableSound) {
        // A page detached from its activity cannot reach the loader manager. The request is then
        // dropped entirely, without marking a later read.
        if (getActivity() == null) {
            return;
        }
        // The flag is set even when the request is deferred, and the deferred read in
        // onLoadFinished passes this same value on.
        globals.DisableSoundOnlyLoadListView = disableSound;
        // A non-forced request made while a read runs only sets LoadListviewNextForceLoad.
        // onLoadFinished then starts one forced read, so several such requests collapse into one.
        if (globals.LoadListviewLock & !force) {
            globals.LoadListviewNextForceLoad = true;
            return;
        }
        // The lock stays set until onLoadFinished, onStop or an encoding failure releases it.
        globals.LoadListviewLock = true;
        try {
            // リクエストURL、パラメータのURLエンコード
            String encodeUSERNAME = URLEncoder.encode(globals.USERNAME, "UTF-8");
            String encodekagoID = URLEncoder.encode(globals.kagoID, "UTF-8");
            String encodekanjaID = URLEncoder.encode(globals.kanjaID, "UTF-8");
            String encodeJANcode = URLEncoder.encode(globals.JANcode, "UTF-8");
            String option = "";
            if (sw == 1) {
                option = "&shokai=true";
            } else if (sw == 2) {
                option = "&wait=true";
            }
            Bundle args = new Bundle(1);
            args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_unfinished_read.php?USERNAME=" + encodeUSERNAME + "&kagoID=" + encodekagoID + "&kanjaID=" + encodekanjaID + "&JANcode=" + encodeJANcode + "&ANDROID_ID=" + globals.android_id + option);
            // restartLoader drops a read still waiting, so only the latest request answers.
            getActivity().getSupportLoaderManager().restartLoader(LOADER_PICKING_LIST, args, mLoaderCallbackPickingList);
        } catch (UnsupportedEncodingException e) {
            // The lock is released when no request could be built. Otherwise every later
            // non-forced read would only be deferred.
            globals.LoadListviewLock = false;
        }
    }

    /**
     * Handles the reply of picking_unfinished_read.php: "kara" empties the basket, a reply without
     * "this" holds the picked drugs as 医薬品0, 医薬品1 and so on. Other status words leave the
     * lists as they are.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackPickingList = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            // No loader is made when urlStr is missing or empty.
            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            // The lock is released first so that the follow-up read at the end of this method is
            // not deferred by it.
            globals.LoadListviewLock = false;
            try {
                // Destroys the finished loader so that id 4 keeps no old result. A failure here is
                // logged, and handling of the reply continues.
                main.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Once the fragment is no longer added, the lists are left alone and no read is asked
            // for, which ends the chain for a removed page.
            if (!isAdded()) {
                return;
            }
            if (data != null) {
                String state = main.Jgetstring(data, "this");
                if ("kara".equals(state)) {
                    // An empty basket clears the picked and audited lists but keeps the
                    // prescription list.
                    globals.MainObjects.clear();
                    globals.RightObjects.clear();
                    doAdapterToListview();
                } else if ("".equals(state)) {
                    // The full reply is kept in globals.tempdata before the lists are rebuilt. The
                    // finish check runs only after the adapters are refreshed.
                    globals.tempdata = data;
                    JSONtoPickingObjects(data);
                    doAdapterToListview();
                    checkKansaFinished();
                }
            }
            // A deferred read takes priority and runs at once, forced, with the sound setting of
            // its request. Otherwise a resumed page asks for the delayed repeat read; with
            // neither, the chain stops.
            if (globals.LoadListviewNextForceLoad) {
                globals.LoadListviewNextForceLoad = false;
                LoadListview(0, true, globals.DisableSoundOnlyLoadListView);
            } else if (isResumed()) {
                LoadListview(2, false, false);
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
        }
    };

    /**
     * Status 状況 of a picked drug gets 100 added when it is audited (SQLkansaCreateBundle), so
     * below 100 it is still to audit and goes to MainObjects.
     */
    private void JSONtoPickingObjects(JSONObject data) {
        // A picked drug the last read did not list is new: the audit sounds and alerts for it.
        ArrayList<String> known = new ArrayList<>();
        // The picking_IDs of both lists are gathered before the lists are cleared. A drug that
        // moves from MainObjects to RightObjects keeps its id, so it is not marked new.
        for (CustomData c : globals.MainObjects) known.add(main.Jgetstring(c.getJSONObject(), "picking_ID"));
        for (CustomData c : globals.RightObjects) known.add(main.Jgetstring(c.getJSONObject(), "picking_ID"));
        globals.MainObjects.clear();
        globals.RightObjects.clear();
        // Records are read from 医薬品0 upwards until the first missing index. For example, with
        // 医薬品0, 医薬品1 and 医薬品3 only the first two are read.
        for (int i = 0; data.has("医薬品" + i); i++) {
            JSONObject record = main.Jparse(data, "医薬品" + i);
            float chozaiSum = main.StringTofloat(main.Jgetstring(record, "使用数"));
            CustomData item = new CustomData();
            item.setTextData(main.Jgetstring(record, "販売名"));
            item.setTextDatasub(main.Jgetstring(record, "USERNAME"));
            item.setTextDatasub2(Globals.MULTIPLE_CHARACTER + main.floatTostring(chozaiSum) + main.getUsageTypeName(record, 0));
            item.setChozaiSum(chozaiSum);
            item.setJSONObject(record);
            item.setIsNewItem(!known.contains(main.Jgetstring(record, "picking_ID")));
            // For example, 状況 2 stays in MainObjects and 102 goes to RightObjects.
            if (main.StringToint(main.Jgetstring(record, "状況")) < 100) {
                globals.MainObjects.add(item);
            } else {
                globals.RightObjects.add(item);
            }
        }
        // The picked drugs still to audit get their amounts from the prescription (worksheet).
        main.ReturnDuplication(globals.MainObjects, globals.LeftObjects, 0, 1);
        main.updateArray();
    }

    void doAdapterToListview() {
        // An adapter is null until a page showing its list has built its view. Each adapter that
        // is present is refreshed.
        if (globals.LeftAdapter != null) globals.LeftAdapter.notifyDataSetChanged();
        if (globals.MainAdapter != null) globals.MainAdapter.notifyDataSetChanged();
        if (globals.RightAdapter != null) globals.RightAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the prescription list from globals.kanjaJSON, as KanjaObjectReloader does.
     */
    public void inkanjaListview() {
        // Without a patient record the prescription list is left as it is, but its adapter is
        // still refreshed.
        if (globals.kanjaJSON != null) {
            main.inKanjaObject(globals.kanjaJSON, globals.LeftObjects, true, main.getPreDispenseRatio(), true);
        }
        if (globals.LeftAdapter != null) globals.LeftAdapter.notifyDataSetChanged();
    }

    /**
     * When every drug of the prescription has been audited in the full amount, the finish is
     * offered once per prescription (globals.PreventShowFinishSnackShohouID).
     */
    private void checkKansaFinished() {
        // The dialog needs a prescription, nothing left to audit and at least one audited drug.
        if (globals.LeftObjects.isEmpty() | !globals.MainObjects.isEmpty() | globals.RightObjects.isEmpty()) {
            return;
        }
        // There is no dialog without a prescription id, or when the finish was already offered for
        // this prescription. The repeat reads would otherwise reopen it every few seconds.
        if (globals.shohouID.equals("") | globals.shohouID.equals(globals.PreventShowFinishSnackShohouID)) {
            return;
        }
        // Amounts are summed per 個別医薬品コード, since one drug can be picked or prescribed in several
        // rows.
        Map<String, Float> rightSum = new HashMap<>();
        for (CustomData right : globals.RightObjects) {
            String yj = main.Jgetstring(right.getJSONObject(), "個別医薬品コード");
            rightSum.put(yj, (rightSum.containsKey(yj) ? rightSum.get(yj) : 0f) + right.getChozaiSum());
        }
        Map<String, Float> leftSum = new HashMap<>();
        for (CustomData left : globals.LeftObjects) {
            String yj = main.Jgetstring(left.getJSONObject(), "個別医薬品コード");
            leftSum.put(yj, (leftSum.containsKey(yj) ? leftSum.get(yj) : 0f) + left.getChozaiSum());
        }
        for (Map.Entry<String, Float> left : leftSum.entrySet()) {
            Float audited = rightSum.get(left.getKey());
            // Every prescribed code must be audited up to its prescribed sum, with 0.01 of slack.
            // For example, prescribed 14 and audited 7 + 7 = 14 passes, while 13.5 stops here.
            // Audited codes that are not in the prescription do not block the finish.
            if (audited == null || audited < left.getValue() - 0.01f) {
                return;
            }
        }
        // The prescription is marked before the dialog shows, so even a cancelled dialog is not
        // offered again for it.
        globals.PreventShowFinishSnackShohouID = globals.shohouID;
        showKansaFinishedDialog();
    }

    /**
     * The finish countdown, KansaFinishedCountdown, runs KansaFinishedRecorder, as the OK button
     * does.
     */
    private void showKansaFinishedDialog() {
        // Ids, name and record are copied when the dialog opens. The OK button and the countdown
        // therefore record this basket even if globals moves to another basket meanwhile.
        final String 内部処方ID = globals.shohouID;
        final String kago内部ID = globals.kagoID;
        final String kanja内部ID = globals.kanjaID;
        final String kanja内部Name = globals.KanjaName;
        final JSONObject kanja内部json = globals.kanjaJSON;
        final SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picking_countdown, null);
        final CheckBox countdownCheckBox = (CheckBox) layout.findViewById(R.id.alertCountdownCheckBox);
        final LinearLayout alertCountdownLayout = (LinearLayout) layout.findViewById(R.id.alertCountdownLayout);
        final TextView alertCountdownText = (TextView) layout.findViewById(R.id.alertCountdownText);

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("監査完了");
        alertDlg2.setMessage(Html.fromHtml("<b>" + kanja内部Name + "</b>の全ての医薬品の監査が終わりました。監査を完了しますか？"));
        alertDlg2.setView(layout);
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("監査完了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new KansaFinishedRecorder(frag_picking_pager.this, 内部処方ID, kago内部ID, kanja内部ID, kanja内部Name, kanja内部json);
            }
        });
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg2.create();
        // show() returns the dialog, which is kept for the countdowns and for the dismiss listener
        // below.
        m_dlgKansaFinished = alertDlg2.show();
        m_dlgKansaFinished.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog by either button or by cancelling stops its countdown timer.
                if (weightPickedNotTimer != null) weightPickedNotTimer.cancel();
            }
        });

        // The finish countdown reads the weightPickedNotTimer preference, with its default from
        // Globals. A countdown is started at once with the saved setting.
        boolean enabled = pref.getBoolean("weightPickedNotTimer", globals.監査完了処理でカウントダウンDefault);
        countdownCheckBox.setChecked(enabled);
        new KansaFinishedCountdown(this, enabled, pref, handler, m_dlgKansaFinished, kanja内部json, kanja内部Name, kanja内部ID, kago内部ID, 内部処方ID, alertCountdownText, alertCountdownLayout);
        countdownCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle makes a new countdown with the new state, over the same dialog and
                // text views.
                new KansaFinishedCountdown(frag_picking_pager.this, isChecked, pref, handler, m_dlgKansaFinished, kanja内部json, kanja内部Name, kanja内部ID, kago内部ID, 内部処方ID, alertCountdownText, alertCountdownLayout);
            }
        });
    }

    /**
     * Clearing the basket from the audit page asks first; the countdown of ClearUnfinishedCountdown
     * clears it by itself, as the clear button does.
     */
    public void ShowSnackBarclearUnfinishedFinished() {
        // The basket id is taken now, so a clear from the button or the countdown still targets
        // this basket.
        final String kago内部ID = globals.kagoID;
        final SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picking_countdown, null);
        final CheckBox countdownCheckBox = (CheckBox) layout.findViewById(R.id.alertCountdownCheckBox);
        final LinearLayout alertCountdownLayout = (LinearLayout) layout.findViewById(R.id.alertCountdownLayout);
        final TextView alertCountdownText = (TextView) layout.findViewById(R.id.alertCountdownText);

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("確認");
        alertDlg2.setMessage(Html.fromHtml("カゴ<b>[" + kago内部ID + "]</b>の監査が終わっていない医薬品をクリアしますか？"));
        alertDlg2.setView(layout);
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("クリア", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new UnfinishedPickingClearer(frag_picking_pager.this, kago内部ID);
            }
        });
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg2.create();
        m_dlgClearUnfinished = alertDlg2.show();
        m_dlgClearUnfinished.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clearUnfinishedTimer != null) clearUnfinishedTimer.cancel();
            }
        });

        // The clear countdown reads the clearUnfinishedTimer preference, with its default from
        // Globals, and starts at once with it.
        boolean enabled = pref.getBoolean("clearUnfinishedTimer", globals.医薬品クリア処理でカウントダウンDefault);
        countdownCheckBox.setChecked(enabled);
        new ClearUnfinishedCountdown(this, enabled, pref, handler, m_dlgClearUnfinished, kago内部ID, alertCountdownText, alertCountdownLayout);
        countdownCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new ClearUnfinishedCountdown(frag_picking_pager.this, isChecked, pref, handler, m_dlgClearUnfinished, kago内部ID, alertCountdownText, alertCountdownLayout);
            }
        });
    }

    private void showSkipNumWeighKansaDialog(final CustomData Objects) {
        // picking_ID is taken when the dialog opens, while the amount shown in the message is read
        // again when スキップ is pressed.
        final String picking_ID = main.Jgetstring(Objects.getJSONObject(), "picking_ID");
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("重量監査スキップ");
        alertDlg2.setMessage(Html.fromHtml("<b>" + Objects.getTextData() + "</b>の重量監査をスキップし、" + main.floatTostring(Objects.getChozaiSum()) + "として監査しますか？"));
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("スキップ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new NumWeighKansaSkipper(frag_picking_pager.this, picking_ID, Objects.getChozaiSum());
            }
        });
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg2.create();
        alertDlg2.show();
    }

    /**
     * Audits the picked drug picking_ID as Final実際の数f without weighing it: the audit goes out
     * with flag 9, the flag of the skip code (SpecialCodeToAuditType -5).
     */
    public void skipNumWeighKansa(String picking_ID, float Final実際の数f) {
        MainActivity activity = (MainActivity) getActivity();
        // Only the first row with this id is changed. With no match nothing is audited, but the
        // list is still read again.
        for (CustomData item : globals.MainObjects) {
            if (picking_ID.equals(main.Jgetstring(item.getJSONObject(), "picking_ID"))) {
                // The row's amount is set first, so the item passed to SQLkansaSimple carries
                // Final実際の数f.
                item.setChozaiSum(Final実際の数f);
                activity.SQLkansaSimple(item, 9);
                break;
            }
        }
        // The read is forced so that the result shows even while another read is running.
        LoadListview(0, true, false);
    }

    public void SoundAlert(int soundNumber) {
        ((MainActivity) getActivity()).SoundAlert(soundNumber);
    }

    /**
     * Weighs the drug again after the band or rim choice changed. Changes in quick succession
     * lead to one weighing, delayMillis after the last one.
     */
    public void WeightUpdateDelay(int delayMillis) {
        // For example, with 500 ms, changes at 0 and 200 ms give a single weighing at 700 ms.
        if (weightUpdateRunnable != null) {
            handler.removeCallbacks(weightUpdateRunnable);
        }
        weightUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity is checked when the weighing runs, since the page may have been
                // detached during the delay.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.DialogWeightUpdate();
                }
            }
        };
        handler.postDelayed(weightUpdateRunnable, delayMillis);
    }

    /**
     * Target weight of a drug: container, count times the weight of one unit, and the chosen
     * bands and rims.
     */
    private float getTargetWeight(CustomData Objects, int LocalAuditType, float ChozaiSum0) {
        JSONObject json = Objects.getJSONObject();
        // For example, a 12.5 g container, 10 units of 0.3 g, a 1.2 g band and no rim give 12.5 +
        // 3 + 1.2 = 16.7 g.
        return main.getAuditFloat(LocalAuditType, json, 1)
                + ChozaiSum0 * main.getAuditFloat(LocalAuditType, json, 2)
                + Objects.getExtraBandWeight() + Objects.getExtraRimWeight();
    }

    private int getKansaSeverity() {
        // The severity comes from the changeKansaSeverity preference, with its default from
        // Globals, and is handed to AcceptableErrorRangeCheck on every weighing.
        return getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getInt("changeKansaSeverity", globals.監査の厳しさDefault);
    }

    /**
     * Weighs the drug on the scale. A weight that does not match shows the weight alert; for a
     * drug registered with a bag weight (add_bag_weight), AddBagWeightCheck then tries the
     * weight without the bags.
     */
    void checkWeightWithBag(CustomData Objects) {
        // The current scale reading in globals.scaleg is used as it stands, without waiting for a
        // new reading.
        float 計重量F = globals.scaleg;
        int LocalAuditType = Objects.getAuditType();
        float ChozaiSum0 = Objects.getChozaiSum();
        float 目標重量 = getTargetWeight(Objects, LocalAuditType, ChozaiSum0);
        // Only one weight alert is kept: the previous one is closed before the new result is
        // handled.
        if (m_dlgWeightAlert != null && m_dlgWeightAlert.isShowing()) {
            m_dlgWeightAlert.dismiss();
        }
        if (main.AcceptableErrorRangeCheck(目標重量, 計重量F, getKansaSeverity())) {
            // A match audits with flag 0, plays sound 0 and forces a read, and the method returns
            // without any bag check.
            main.SQLkansaSimple(Objects, 0);
            SoundAlert(0);
            LoadListview(0, true, false);
            return;
        }
        m_dlgWeightAlert = main.showSimpleDialog("重量不一致", Objects.getTextData() + "\n計量：" + main.floatTostring(計重量F) + "g　目標：" + main.floatTostring(目標重量) + "g", true);
        // With a bag weight of 0 or less, only the mismatch alert is left.
        float bagWeight = main.StringTofloat(main.Jgetstring(Objects.getJSONObject(), "add_bag_weight"));
        if (bagWeight > 0) {
            new AddBagWeightCheck(this, Objects, 計重量F, bagWeight, LocalAuditType, ChozaiSum0, 1);
        }
    }

    /**
     * Checks 計重量F without bagWeight against the target weight. When it matches, the add-bag
     * dialog asks to audit with the bag; its countdown (AddBagCountdown) accepts by itself.
     */
    public void addBagCal(CustomData Objects, float 計重量F, float bagWeight, int LocalAuditType, float ChozaiSum0) {
        float 目標重量 = getTargetWeight(Objects, LocalAuditType, ChozaiSum0);
        // For example, a 16.7 g target, an 18.7 g reading and a 2.0 g bag give 18.7 - 2.0 = 16.7,
        // which matches. Without a match nothing is shown.
        if (!main.AcceptableErrorRangeCheck(目標重量, 計重量F - bagWeight, getKansaSeverity())) {
            return;
        }
        // Each match overwrites this field, so accepting audits only the latest matched drug.
        addBagObjects = Objects;
        final SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picking_countdown, null);
        final CheckBox countdownCheckBox = (CheckBox) layout.findViewById(R.id.alertCountdownCheckBox);
        final LinearLayout alertCountdownLayout = (LinearLayout) layout.findViewById(R.id.alertCountdownLayout);
        final TextView alertCountdownText = (TextView) layout.findViewById(R.id.alertCountdownText);

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("袋の追加を検出しました");
        alertDlg2.setMessage(Html.fromHtml("袋（" + main.floatTostring(bagWeight) + "g）を除くと<b>" + Objects.getTextData() + "</b>の重量が一致します。<br>袋を追加したものとして監査しますか？"));
        alertDlg2.setView(layout);
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("袋を追加して監査", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AddBagAcceptor(frag_picking_pager.this);
            }
        });
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_dlgAddBagDetect = null;
            }
        });
        alertDlg2.create();
        m_dlgAddBagDetect = alertDlg2.show();
        // The final copy lets the listeners and countdowns keep this dialog even after
        // m_dlgAddBagDetect is cleared or replaced.
        final AlertDialog addBagDialog = m_dlgAddBagDetect;
        addBagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (weightAddBagTimer != null) weightAddBagTimer.cancel();
            }
        });

        // The add-bag countdown reads the weightAddBagTimer preference and starts at once with it;
        // each toggle makes a new countdown.
        boolean enabled = pref.getBoolean("weightAddBagTimer", globals.袋追加処理でカウントダウンDefault);
        countdownCheckBox.setChecked(enabled);
        new AddBagCountdown(this, enabled, pref, handler, addBagDialog, alertCountdownText, alertCountdownLayout);
        countdownCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new AddBagCountdown(frag_picking_pager.this, isChecked, pref, handler, addBagDialog, alertCountdownText, alertCountdownLayout);
            }
        });
    }

    /**
     * The drug whose weight matched with its added bag is audited, and the page is read again.
     */
    public void showKansaSpecialOK() {
        // The field is cleared after use, so a second call audits nothing but still shows the
        // Snackbar and reads again.
        if (addBagObjects != null) {
            ((MainActivity) getActivity()).SQLkansaSimple(addBagObjects, 0);
            addBagObjects = null;
        }
        if (rootView != null) {
            Snackbar.make(rootView, "重量監査OK", Snackbar.LENGTH_SHORT).show();
        }
        // The forced read after this audit runs with its sound disabled.
        LoadListview(0, true, true);
    }

    /**
     * Band (輪ゴム) and rim (フチ) choice of a picked drug, with the special audit type check of
     * SpecialAuditTypeCheck. The choices are kept in the CustomData.
     */
    private void showBandAndRimDialog(final CustomData Objects) {
        final MainActivity activity = (MainActivity) getActivity();
        final JSONObject json = Objects.getJSONObject();
        // The drug code drives both the special audit type check and the rim choice.
        final String 個別医薬品コード0 = main.Jgetstring(json, "個別医薬品コード");
        final View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_picking_band_rim, null);

        final ProgressBar change_special_audit_progressbar = (ProgressBar) layout.findViewById(R.id.change_special_audit_progressbar);
        final Button change_special_audit_reload_button = (Button) layout.findViewById(R.id.change_special_audit_reload_button);
        final Button change_special_audit_button = (Button) layout.findViewById(R.id.change_special_audit_button);
        final RadioGroup rubberband_RadioGroup = (RadioGroup) layout.findViewById(R.id.rubberband_RadioGroup);
        final TextView rubberband_plus_number = (TextView) layout.findViewById(R.id.rubberband_plus_number);
        final TextView rubberband_sum = (TextView) layout.findViewById(R.id.rubberband_sum);
        final RadioGroup rimRadioGroup = (RadioGroup) layout.findViewById(R.id.rimRadioGroup);
        final TextView rim_plus_number = (TextView) layout.findViewById(R.id.rim_plus_number);
        final TextView rim_sum = (TextView) layout.findViewById(R.id.rim_sum);
        Button weighWithBagButton = (Button) layout.findViewById(R.id.weigh_with_bag_button);

        // 輪ゴム・フチの選択肢。前回の選択があればそれを選ぶ
        main.showOrSetRadioGroupSetting(1, rubberband_RadioGroup, 0, json, Objects.getSelectBand() > 0 ? Objects.getSelectBand() : -1f, Objects, null);
        // A stored rim of 0 is the drug's own フチ重量, which iniSetG 0 selects as the last entry.
        main.showOrSetRadioGroupSetting(2, rimRadioGroup, 0, json, Objects.getSelectRim() >= 0 ? Objects.getSelectRim() : -1f, Objects, null);
        // A number left from an earlier opening is tagged "1", so the first step starts again
        // from 0 (BandRimCountResetter).
        rubberband_plus_number.setText(Html.fromHtml(Objects.getInputBandNum() + "<small>本</small>"));
        rubberband_plus_number.setTag(Objects.getInputBandNum() > 0 ? "1" : "0");
        rim_plus_number.setText(Html.fromHtml(Objects.getInputRimNum() + "<small>個</small>"));
        rim_plus_number.setTag(Objects.getInputRimNum() > 0 ? "1" : "0");
        // Both appliers run once with false when the dialog opens. The listeners below run them
        // again with true on each change.
        new BandChoiceApplier(this, false, rubberband_RadioGroup, activity, Objects, rubberband_plus_number, rubberband_sum);
        new RimChoiceApplier(this, false, Objects, rimRadioGroup, rim_plus_number, activity, rim_sum, 個別医薬品コード0);
        Objects.setOpenedBandAndRim(true);

        rubberband_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                new BandChoiceApplier(frag_picking_pager.this, true, rubberband_RadioGroup, activity, Objects, rubberband_plus_number, rubberband_sum);
            }
        });
        rimRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                new RimChoiceApplier(frag_picking_pager.this, true, Objects, rimRadioGroup, rim_plus_number, activity, rim_sum, 個別医薬品コード0);
            }
        });
        // Each row holds the button id, 0 for band or 1 for rim, and the step. For example,
        // {rim_plus_button, 1, 1} adds one rim.
        int[][] steps = {
                {R.id.rubberband_minus_button, 0, -1}, {R.id.rubberband_plus_button, 0, 1},
                {R.id.rim_minus_button, 1, -1}, {R.id.rim_plus_button, 1, 1}};
        for (final int[] step : steps) {
            layout.findViewById(step[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pressed group's count view is reset, and the reset runs before the
                    // step.
                    new BandRimCountResetter(step[1] == 0 ? rubberband_plus_number : rim_plus_number);
                    new BandRimCountStepper(frag_picking_pager.this, step[1], step[2], rubberband_plus_number, rim_plus_number, rubberband_sum, Objects, activity, rubberband_RadioGroup, 個別医薬品コード0, rim_sum, rimRadioGroup);
                }
            });
        }

        // 特別な監査種類（散剤・軟膏・水剤のバラ）の確認
        change_special_audit_reload_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a reload runs, its button is hidden and the progress bar is shown.
                change_special_audit_reload_button.setVisibility(View.GONE);
                change_special_audit_progressbar.setVisibility(View.VISIBLE);
                new SpecialAuditTypeCheck(frag_picking_pager.this, 個別医薬品コード0, change_special_audit_progressbar, change_special_audit_reload_button, Objects, Objects.getAuditType(), change_special_audit_button);
            }
        });
        // A one-element array lets this listener, made before the dialog exists, dismiss the
        // dialog stored once show() returns. A press before that only writes the type and reads
        // again.
        final AlertDialog[] bandRimDialog = new AlertDialog[1];
        change_special_audit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes Objects.getSpecialAudit() as the audit type of this picking_ID, then
                // closes the dialog and forces a read.
                activity.SQLAuditTypeUpdateSimple(main.Jgetstring(json, "picking_ID"), Objects.getSpecialAudit());
                if (bandRimDialog[0] != null) bandRimDialog[0].dismiss();
                LoadListview(0, true, false);
            }
        });
        // The check starts as the dialog is built, before the dialog is shown.
        new SpecialAuditTypeCheck(this, 個別医薬品コード0, change_special_audit_progressbar, change_special_audit_reload_button, Objects, Objects.getAuditType(), change_special_audit_button);

        // The button for weighing with a bag appears only for drugs with a positive
        // add_bag_weight.
        if (main.StringTofloat(main.Jgetstring(json, "add_bag_weight")) > 0) {
            weighWithBagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkWeightWithBag(Objects);
                }
            });
        } else {
            weighWithBagButton.setVisibility(View.GONE);
        }

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle(Html.fromHtml("輪ゴム・フチ：" + Objects.getTextData()));
        alertDlg2.setView(layout);
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg2.create();
        bandRimDialog[0] = alertDlg2.show();
    }

    private int getKagoNum(JSONObject kagoLoopJson, String kagoName) {
        // Returns -1 when there is no data or the basket is not listed, and the bar then shows no
        // count for it. For example, {"事前ピッキングA":"3"} gives 3 for A and -1 for B.
        if (kagoLoopJson == null || !kagoLoopJson.has(kagoName)) {
            return -1;
        }
        return main.StringToint(main.Jgetstring(kagoLoopJson, kagoName));
    }

    /**
     * Lists the pre-picking baskets: this device's basket first, then 事前ピッキングA to Z with the
     * number of drugs kagoLoopJson gives for each (-1 when it gives none). With
     * 事前ピッキングで空のカゴを非表示, empty baskets before the last basket holding drugs are left out
     * and one empty basket after it stays for new drugs.
     */
    public void setGlobalKagoName(JSONObject kagoLoopJson) {
        boolean hideEmpty = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("事前ピッキングで空のカゴを非表示", false);
        if (globals.show_change_pre_picking_RecyclerObject == null) {
            globals.show_change_pre_picking_RecyclerObject = new ArrayList<>();
        }
        ArrayList<MyRecyclerObject> objects = globals.show_change_pre_picking_RecyclerObject;
        // The shared list is cleared and refilled in place, so an adapter that already holds it
        // shows the new baskets on its next notify.
        objects.clear();
        String myKago = "事前ピッキング_" + globals.android_id;
        objects.add(new MyRecyclerObject(myKago, getKagoNum(kagoLoopJson, myKago), null));

        // Index of the last basket with drugs, or -1 when no basket has any.
        int lastFilled = -1;
        for (int i = 0; i < globals.kagoNameDefault.length; i++) {
            if (getKagoNum(kagoLoopJson, globals.kagoNameDefault[i]) > 0) {
                lastFilled = i;
            }
        }
        boolean emptyShown = false;
        for (int i = 0; i < globals.kagoNameDefault.length; i++) {
            int num = getKagoNum(kagoLoopJson, globals.kagoNameDefault[i]);
            // With hiding on and counts A 0, B 3, C 0, D 0, lastFilled is B: A is left out, B is
            // shown, C is shown as the one spare and D is left out. Unknown counts (-1) are never
            // hidden.
            if (hideEmpty & num == 0) {
                if (i < lastFilled | emptyShown) {
                    continue;
                }
                emptyShown = true;
            }
            objects.add(new MyRecyclerObject(globals.kagoNameDefault[i], num, null));
        }
    }

    /**
     * Shows the basket list built by setGlobalKagoName; the bar is shown while the basket is a
     * pre-picking one. toCurrent scrolls to the basket in use.
     */
    public void setKagoInt(boolean toCurrent) {
        // Nothing happens before onCreateView or before setGlobalKagoName has built a list.
        if (prePickingRecyclerView == null || globals.show_change_pre_picking_RecyclerObject == null) {
            return;
        }
        // The adapter is made once and kept in Globals; later calls only notify it of changes.
        if (prePickingRecyclerView.getAdapter() == null) {
            globals.show_change_pre_picking_RecyclerAdapter = new MyRecyclerAdapter(globals.show_change_pre_picking_RecyclerObject, globals, main, false);
            prePickingRecyclerView.setAdapter(globals.show_change_pre_picking_RecyclerAdapter);
        } else {
            prePickingRecyclerView.getAdapter().notifyDataSetChanged();
        }
        prePickingLayout.setVisibility(globals.kagoID.startsWith("事前ピッキング") ? View.VISIBLE : View.GONE);
        if (toCurrent) {
            // Scrolls to the entry whose name equals globals.kagoID. With no such entry, the
            // position stays where it was.
            for (int i = 0; i < globals.show_change_pre_picking_RecyclerObject.size(); i++) {
                if (globals.show_change_pre_picking_RecyclerObject.get(i).getKagoName().equals(globals.kagoID)) {
                    prePickingRecyclerView.scrollToPosition(i);
                }
            }
        }
    }

    /**
     * One basket of the pre-picking basket list: its name and number of drugs (-1 unknown).
     */
    public static class MyRecyclerObject {
        private final String kagoName;
        private final int kagoNum;
        private final JSONObject kagoJSON;

        public MyRecyclerObject(String kagoName, int kagoNum, JSONObject kagoJSON) {
            this.kagoName = kagoName;
            this.kagoNum = kagoNum;
            this.kagoJSON = kagoJSON;
        }

        public String getKagoName() {
            return kagoName;
        }

        public int getKagoNum() {
            return kagoNum;
        }
    }

    /**
     * One button per basket; the basket in use is coloured. Outside the basket dialog (isDialog
     * false) a touch changes to that basket.
     */
    public static class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
        private final ArrayList<MyRecyclerObject> objects;
        private final Globals globals;
        private final MainActivity activity;
        private final boolean isDialog;

        public MyRecyclerAdapter(ArrayList<MyRecyclerObject> objects, Globals globals, MainActivity activity, boolean isDialog) {
            this.objects = objects;
            this.globals = globals;
            this.activity = activity;
            this.isDialog = isDialog;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            private final Button button;

            public ViewHolder(Button button) {
                super(button);
                this.button = button;
            }

            public Button getButton() {
                return button;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is a plain Button with all-caps off, so basket names keep their case.
            Button button = new Button(parent.getContext());
            button.setAllCaps(false);
            return new ViewHolder(button);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MyRecyclerObject object = objects.get(position);
            // "事前ピッキングA" shows as "A", this device's "事前ピッキング_<id>" as 端末.
            String label = object.getKagoName().startsWith("事前ピッキング_") ? "端末" : object.getKagoName().replace("事前ピッキング", "");
            // A negative count adds no second line. For example, B with 3 drugs shows B above 3件.
            if (object.getKagoNum() >= 0) {
                label = label + "<br><small>" + object.getKagoNum() + "件</small>";
            }
            holder.getButton().setText(Html.fromHtml(label));
            // Colours are set on every bind, so a recycled button does not keep the highlight of
            // an earlier basket.
            boolean nowKago = object.getKagoName().equals(globals.kagoID);
            holder.getButton().setTextColor(activity.getResources().getColor(nowKago ? R.color.white : R.color.black));
            holder.getButton().setBackgroundColor(activity.getResources().getColor(nowKago ? R.color.md_blue_600 : R.color.md_grey_200));
            // With isDialog true no click listener is set here, so touching a button does not
            // change the basket.
            if (!isDialog) {
                holder.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.changeKagoNameButtonProcessInner(object.getKagoName());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return objects.size();
        }
    }

    /**
     * Lays the basket buttons out in two rows (or columns) along the given orientation.
     */
    public static class CustomGridLayoutManager extends GridLayoutManager {
        public CustomGridLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, 2, orientation, reverseLayout);
        }
    }

    /**
     * Card, sectioned adapter and section types of the card lists that Globals keeps
     * (cardCamera, PickCardExAdapter, PickCardExSections); nothing else uses them.
     */
    public static class PickCustomCard {
    }

    public static class GPlaySectionedAdapter {
    }

    public static class GplayCardSection {
    }
}
