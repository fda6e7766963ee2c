/*
 * Shows one prescription from globals.ShohouIDJSON as a dialog. The title holds the patient and
 * dispensing date, and the body holds its drug list, the predicted next visit date with a picker
 * to change it, and a spinner of pre-dispense slots (the direct slot plus 予製1–9). viewType, taken
 * from arguments or saved state, picks which buttons appear and what the positive button does:
 * create a pre-dispense, save changed days, or only preview a day change. getKagoToSpinner fills
 * the spinner, fetches the patient's saved slots through a Loader into localPreDispenseJSON and
 * relabels each slot; InnerAfterProcess and checkChangedPositiveButton then set the buttons for
 * the selected slot. setKagoToNextDate fills a layout that callers pass in, and
 * InnerEditTextProcess with setPreDispenseRatio keeps its day field and ratio field consistent.
 * Most actions are handed to MainActivity methods, and globals.Dialog_ShohouID is true between
 * onStart and onStop.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DialogFragment wraps an AlertDialog built in onCreateDialog. Its state lives in fields
 * because button listeners, loader callbacks and the public helpers run long after onCreateDialog
 * has returned, and all of them read the same views and IDs.
 */
public class Dialog_ShohouID extends DialogFragment {
    /**
     * View modes read from the "viewType" argument or saved state. Besides choosing the visible
     * controls and the positive-button action, viewType is added to the loader ids (260762 +
     * viewType and 256932 + viewType), so each mode gets its own loader.
     */
    final static int NORMAL = 0;
    final static int PREPARE = 1;
    final static int PREPARE_FORCE_DIRECT = 2;
    final static int EDIT = 3;
    final static int CHECK_CHANGED_DAYS = 4;
    /**
     * Application object assigned in onCreateDialog, which the framework calls before onStart.
     * onStart and onStop therefore find it set, and getKagoToSpinner reassigns it from whichever
     * activity it is given.
     */
    Globals globals;

    TextView preDispenseMessage;
    /**
     * Slot action buttons whose enabled state follows the selected slot in InnerAfterProcess.
     * Delete needs saved drugs, clinic clear needs a saved clinic or department, and edit is
     * enabled once the slot data has loaded.
     */
    Button preDispenseEdit;
    Button preDispenseDelete;
    Button preDispenseClinicClear;
    /**
     * Sticky flag. checkChangedPositiveButton(true) sets it on user edits, and nothing in this
     * class resets it, so after the first edit the positive button stays shown as "変更を保存する" for
     * the active slot.
     */
    boolean isChanged;


    /**
     * Last response from pre_dispense.php for the patient. getKagoToSpinner sets it to null before
     * each request, and InnerAfterProcess returns early while it is null, so slot buttons are only
     * updated from data of a finished load.
     */
    JSONObject localPreDispenseJSON;
    CheckBox checkBoxInAdvance;
    LinearLayout editDetailPreDispense;
    LinearLayout setDetailPreDispense;
    LinearLayout messageDetailPreDispenseLayout;
    Button messagePreDispenseShowButton;
    CheckBox changePrepareDaysCheckBox;
    Button showPrepareNumButton;
    CheckBox changePrepareIsNoNumCheckBox;
    EditText setPrepareNumEditText;
    TextView setPrepareNumTextView;
    View showPrepareNumView;

    /**
     * Institution picker controls handed together to setInitInstitutionSpinner and
     * checkboxInAdvance, which also receive checkBoxInAdvance and the patient record.
     */
    Spinner shohou_institution_spinner;
    ProgressBar shohou_institution_progressBar;
    CheckBox kagoCodeRegCheckBox;
    View kanja_institution_spinnerLayout;

    /**
     * Shows the predicted next visit date, "※監査未完了" when none is stored, or a date picked in this
     * dialog; onSaveInstanceState saves its text.
     */
    TextView nextPredictDate;
    RelativeLayout nextPredictHeader;
    /**
     * Current mode, one of the constants above; NORMAL when neither arguments nor saved state
     * provide it.
     */
    int viewType;
    /**
     * Argument key under which newInstance stores its URL array.
     */
    private static final String KEY_URL = "diaog_key_urls";
    /**
     * Patient record taken from the prescription JSON, with "患者ID" put into it in onCreateDialog;
     * the same object is passed to the institution helpers and returned by getKanjaJSON.
     */
    JSONObject 患者情報DB;
    String 患者ID;
    String 処方箋ID;
    /**
     * Both progress bars are shown while the slot list loads and hidden at the start of
     * onLoadFinished; the second one is null-checked before each use.
     */
    ProgressBar shohouIDSpinnerProgressBar2;
    Spinner shohouIDSpinner;
    ProgressBar shohouIDSpinnerProgressBar;
    ListView rekilistView;

    AlertDialog.Builder alertDlg;
    DatePickerDialog mDatePickerDialog;
    private AlertDialog m_dlg;
    // 2回クリック対策の共通変数
    Long[] preventDoubleClick = new Long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
    /**
     * Minimum gap in milliseconds between accepted taps on a guarded button. goPhoto uses slot 0
     * of preventDoubleClick with it, so a tap within 1000 ms of the last accepted tap is ignored.
     */
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = (long) 1000;// 1秒
    /**
     * Instance used only for helper calls such as Jparse, Jgetstring, StringToint, StringTofloat,
     * floatTostring and ReturnCalenderType. Other dialogs and screens are reached through
     * getActivity() cast to MainActivity instead.
     */
    MainActivity main = new MainActivity();
    TextWatcher nullTextwacher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };


    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the dialog
     * after a configuration change or process restart.
     */
    public Dialog_ShohouID() {
    }

    /**
     * Stores only the URL array in the arguments. viewType, forceSpinnerSelect and checkDays are
     * not set here, so onCreateDialog falls back to NORMAL, -1 and 0 for a fragment made this way.
     */
    public static Dialog_ShohouID newInstance(String[] url) {

        Dialog_ShohouID frag = new Dialog_ShohouID();
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL, url);
        frag.setArguments(args);
        return frag;
    }

    //Activityが見えてる時
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the dialog as started in Globals; onStop clears the flag again.
        globals.Dialog_ShohouID = true;

    }


    @Override
    public void onStop() {
        super.onStop();
        globals.Dialog_ShohouID = false;
        // Requires the host to be a MainActivity. The calendar is reloaded every time the dialog
        // stops, whether it was dismissed or only went to the background.
        MainActivity main = (MainActivity) getActivity();
        main.ReloadCalendar();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Spinner position to restore after the slot list loads; -1 means none. onLoadFinished skips
     * its automatic choice while this is 0 or more, applies it last and then resets it to -1 so it
     * is used once.
     */
    int forceSpinnerSelect = -1;



    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        android.util.Log.d("Lifecycle", "onSaveInstanceState()");
        // Writes the keys that onCreateDialog and the date text restore read back: viewType, the
        // spinner position, checkDays, the shown next-visit date and the whole prescription JSON
        // as a string.
        outstate.putInt("viewType", viewType);
        outstate.putFloat("checkDays",checkDays);
        if(shohouIDSpinner!=null){
            int spinnerNum = shohouIDSpinner.getSelectedItemPosition();
            outstate.putInt("forceSpinnerSelect", spinnerNum);
        }

        // nextPredictDate is assigned in onCreateDialog, so this expects the dialog to have been
        // created before state is saved.
        outstate.putString("nextPredictDate",nextPredictDate.getText().toString());

        // onCreateDialog parses this string back into globals.ShohouIDJSON when the fragment is
        // recreated.
        if(globals.ShohouIDJSON!=null){
            outstate.putString("ShohouIDJSON", globals.ShohouIDJSON.toString());
        }

    }

    /**
     * Day multiplier for CHECK_CHANGED_DAYS. showPrepareNumButton passes entered days divided by
     * the current maximum predicted days to ShowDigFromShohouIDCheck, or 0 when days are disabled.
     * For example, 14 entered against a maximum of 7 gives 2.0, and 0 shows "※日数が入力されていません".
     */
    float checkDays;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // globals must be set first, because every later step reads the prescription, settings and
        // host from it.
        globals = ((Globals) getActivity().getApplication());

        MainActivity mainActivity = (MainActivity) getActivity();
        // Arguments give the starting mode; on recreation the saved state read below overrides
        // viewType and forceSpinnerSelect.
        if (getArguments() != null) {
            viewType = getArguments().getInt("viewType", NORMAL);
            forceSpinnerSelect = getArguments().getInt("forceSpinnerSelect", -1);
            checkDays = getArguments().getFloat("checkDays", 0);
        }

        if (savedInstanceState != null) {
            try {
                viewType = savedInstanceState.getInt("viewType", NORMAL);
                forceSpinnerSelect = savedInstanceState.getInt("forceSpinnerSelect", -1);
                String jsonString = savedInstanceState.getString("ShohouIDJSON");
                // Any failure while restoring is printed and swallowed, so the dialog carries on
                // with whatever globals.ShohouIDJSON already holds.
                globals.ShohouIDJSON = new JSONObject(jsonString);
                checkDays =getArguments().getFloat("checkDays", 0);


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Precondition: globals.ShohouIDJSON holds the selected prescription. Its "医薬品N",
        // "処方箋情報部", "患者情報部", "患者情報DB" and "監査履歴DB" entries feed everything below.
        JSONObject jsonObject = globals.ShohouIDJSON;

        List<String> drugItem = new ArrayList<String>();
        // Reads "医薬品0" up to index length() − 2 and formats each entry as name:countunit; a name
        // with "14" and "錠" becomes "name:14錠".
        for (int i = 0; i < jsonObject.length() - 1; i++) {
            JSONObject medicineDetail = main.Jparse(jsonObject, "医薬品" + String.valueOf(i));
            String medicineName = main.Jgetstring(medicineDetail, "販売名");
            String status = main.Jgetstring(medicineDetail, "状況");
            String countString = main.Jgetstring(medicineDetail, "使用数");
            String countUnit = main.Jgetstring(medicineDetail, "包装単位");
            main.StringToint(status);
            drugItem.add(medicineName + ":" + countString + countUnit);
        }
        JSONObject 処方箋部情報 = main.Jparse(jsonObject, "処方箋情報部");
        // 処方箋ID and 患者ID are kept in fields because button listeners, the loader callbacks and
        // checkChangedPositiveButton read them after this method returns.
        処方箋ID = main.Jgetstring(処方箋部情報, "処方箋番号");
        String 調剤年月日 = main.Jgetstring(処方箋部情報, "調剤年月日");
        JSONObject 患者情報部 = main.Jparse(jsonObject, "患者情報部");
        String 患者氏名 = main.Jgetstring(患者情報部, "患者漢字氏名");
        患者ID = main.Jgetstring(患者情報部, "患者コード");
        患者情報DB = main.Jparse(jsonObject, "患者情報DB");
        try {
            // Writing 患者ID into the record lets every receiver of 患者情報DB (checkboxInAdvance,
            // setInitInstitutionSpinner and getKanjaJSON callers) read the patient code from it.
            患者情報DB.put("患者ID", 患者ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String preparedFlag = main.Jgetstring(患者情報DB, "予製");
        boolean isPrepared;
        // Only the exact string "1" in "予製" counts as prepared; any other value gives false.
        isPrepared = preparedFlag.equals("1") ? true : false;

        JSONObject 監査履歴DB = main.Jparse(jsonObject, "監査履歴DB");
        // The stored predicted visit date seeds the date picker. Calendar.MONTH is zero-based,
        // which matches what DatePickerDialog expects.
        String 次回訪問年月日 = main.Jgetstring(監査履歴DB, "予想来局年月日");
        Calendar mCalendar = MainActivity.toCalendar(次回訪問年月日);
        int c_year = mCalendar.get(Calendar.YEAR);
        int c_month = mCalendar.get(Calendar.MONTH);
        int c_day = mCalendar.get(Calendar.DATE);

        // The dispensing date is converted for display and goes into the title as name(処方日 date).
        String 調剤年月日vustr = main.ReturnCalenderType(調剤年月日, NORMAL, true);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.dialog_shohouid, (ViewGroup) getActivity().findViewById(R.id.layout_root));

        // The builder gets its view and per-mode buttons below; the dialog itself is created only
        // after all of them are set.
        alertDlg = new AlertDialog.Builder(getActivity(), R.style.AwesomeDialogThemeMin);
        Button goKanja = (Button) layout.findViewById(R.id.goKanja);
        Button goShohouSelectButton = (Button) layout.findViewById(R.id.goShohouSelect);
        Button goPatientRecord2Button = (Button) layout.findViewById(R.id.goPatientRecord2);
        Button addShohouIDButton = (Button) layout.findViewById(R.id.addShohouID);
        shohouIDSpinner = (Spinner) layout.findViewById(R.id.shohouIDSpinner);
        shohouIDSpinnerProgressBar = (ProgressBar) layout.findViewById(R.id.shohouIDSpinnerProgressBar);
        shohouIDSpinnerProgressBar2 = (ProgressBar) layout.findViewById(R.id.shohouIDSpinnerProgressBar2);
        preDispenseDelete = (Button) layout.findViewById(R.id.preDispenseDelete);
        preDispenseEdit = (Button) layout.findViewById(R.id.preDispenseEdit);
        preDispenseClinicClear = (Button) layout.findViewById(R.id.preDispenseClinicClear);
        Button shohouIDSpinnerHelpButton = (Button) layout.findViewById(R.id.shohouIDSpinnerHelp);
        rekilistView = (ListView) layout.findViewById(R.id.rekilistView);
        nextPredictHeader = (RelativeLayout) layout.findViewById(R.id.nextPredictHeader);



        Button goPhoto = (Button) layout.findViewById(R.id.goPhoto);
        Button goShohou = (Button) layout.findViewById(R.id.goShohou);
        kagoCodeRegCheckBox = (CheckBox) layout.findViewById(R.id.kagoCodeRegCheckBox);
        messagePreDispenseShowButton = (Button) layout.findViewById(R.id.messagePreDispenseShowButton);
        setDetailPreDispense = (LinearLayout) layout.findViewById(R.id.setDetailPreDispense);
        editDetailPreDispense = (LinearLayout) layout.findViewById(R.id.editDetailPreDispense);
        messageDetailPreDispenseLayout = (LinearLayout) layout.findViewById(R.id.messageDetailPreDispenseLayout);
        changePrepareDaysCheckBox = (CheckBox) layout.findViewById(R.id.changePrepareDaysCheckBox);
        showPrepareNumButton = (Button) layout.findViewById(R.id.showPrepareNumButton);
        showPrepareNumView = layout.findViewById(R.id.showPrepareNumView);
        changePrepareIsNoNumCheckBox = (CheckBox) layout.findViewById(R.id.changePrepareIsNoNumCheckBox);
        setPrepareNumEditText = (EditText) layout.findViewById(R.id.setPrepareNumEditText);
        setPrepareNumTextView = (TextView) layout.findViewById(R.id.setPrepareNumTextView);
        nextPredictDate = (TextView) layout.findViewById(R.id.nextPredictDate);
        preDispenseMessage = (TextView) layout.findViewById(R.id.preDispenseMessage);


        Button goPatientRecordButton = (Button) layout.findViewById(R.id.goPatientRecord);
        Button goPreDispenseButton = (Button) layout.findViewById(R.id.goPreDispenseButton);

        LinearLayout shohouIDSpinnerLayout = (LinearLayout) layout.findViewById(R.id.shohouIDSpinnerLayout);
        shohou_institution_spinner = (Spinner) layout.findViewById(R.id.shohou_institution_spinner);
        shohou_institution_progressBar = (ProgressBar) layout.findViewById(R.id.shohou_institution_progressBar);
        kanja_institution_spinnerLayout = layout.findViewById(R.id.shohou_institution_spinnerLayout);

        // Shared by goPatientRecordButton and goPatientRecord2Button. It builds the
        // patient_result_pdf URL for 処方箋ID on globals.localhost. When PDF一時ローカル保存 is on, it passes
        // that URL and a login URL carrying globals.USERID to LoadPDF; otherwise it opens the URL
        // with an ACTION_VIEW intent.
        View.OnClickListener goPatienrListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String shohouireki = "https://" + globals.localhost + "/php/medi/core/admin/pages/patient_result_pdf.pdf?shohouid=" + 処方箋ID;
                if (globals.PDF一時ローカル保存) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    String url = "https://" + globals.localhost + "/php/medi/core/admin/pages/login.php?userid=" + globals.USERID;
                    mainActivity.LoadPDF(shohouireki, 1, url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shohouireki));
                    startActivity(intent);
                }
            }
        };
        // Visible only in EDIT mode. It dismisses this dialog before asking the activity to open
        // the drug list for globals.shohouID with mode 1.
        goPreDispenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.ShowDigFromShohouIDtoDrugList(globals.shohouID, 1);
            }
        });


        alertDlg.setView(layout);

        String calenderTitlestr = 患者氏名 + "(処方日 " + 調剤年月日vustr + ")";


        //ダイアログに反映
        if (viewType == PREPARE | viewType == PREPARE_FORCE_DIRECT) {
            // PREPARE and PREPARE_FORCE_DIRECT share this layout. The bitwise | on two booleans
            // evaluates both comparisons and gives the same result as ||.
            goShohouSelectButton.setVisibility(View.VISIBLE);

            goPreDispenseButton.setVisibility(View.GONE);
            messageDetailPreDispenseLayout.setVisibility(View.VISIBLE);//案内を先に表示。
            messagePreDispenseShowButton.setVisibility(View.GONE);//案内とボタンを切り替える
            goPatientRecordButton.setVisibility(View.GONE);
            addShohouIDButton.setVisibility(View.GONE);
            goKanja.setVisibility(View.GONE);
            goPatientRecord2Button.setVisibility(View.VISIBLE);
            goPatientRecord2Button.setOnClickListener(goPatienrListener);

            // The empty listener still lets AlertDialog dismiss itself on cancel; the same holds
            // for the cancel buttons of the other modes.
            alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int id) {


                }
            });
            // The null listener is deliberate. The real handler is attached in the OnShowListener
            // below, and replacing the button's OnClickListener there stops AlertDialog from
            // dismissing on its own, so the handler decides when to dismiss.
            alertDlg.setPositiveButton("この内容で予製を作成する", null);


        } else if (viewType == EDIT) {

            goShohouSelectButton.setVisibility(View.VISIBLE);
            // When globals.kagoID equals the patient code, a notice says the current pre-dispense
            // is in direct-display mode.
            if (globals.kagoID.equals(患者ID)) {
                preDispenseMessage.setVisibility(View.VISIBLE);
                preDispenseMessage.setText(Html.fromHtml("<small>※現在、</small>直接表示<small>による予製中です</small>"));

            }
            goPreDispenseButton.setVisibility(View.VISIBLE);
            shohouIDSpinnerLayout.setVisibility(View.GONE);
            rekilistView.setVisibility(View.GONE);
            goShohou.setVisibility(View.GONE);
            goPhoto.setVisibility(View.GONE);
            messageDetailPreDispenseLayout.setVisibility(View.VISIBLE);//案内を先に表示。
            messagePreDispenseShowButton.setVisibility(View.GONE);//案内とボタンを切り替える
            goPatientRecordButton.setVisibility(View.GONE);
            goPatientRecord2Button.setVisibility(View.GONE);
            addShohouIDButton.setVisibility(View.GONE);
            goKanja.setVisibility(View.GONE);

            alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int id) {


                }
            });
            // EDIT starts with "予製の日数を変更する". checkChangedPositiveButton may later hide this button
            // or relabel it "変更を保存する".
            alertDlg.setPositiveButton("予製の日数を変更する", null);


        } else if (viewType == CHECK_CHANGED_DAYS) {

            // CHECK_CHANGED_DAYS previews a day change: the message compares the prescription's
            // maximum predicted days with that maximum multiplied by checkDays.
            goShohouSelectButton.setVisibility(View.GONE);
            preDispenseMessage.setVisibility(View.VISIBLE);

            int maxPredictDays = mainActivity.getMaxPredictDays(globals.ShohouIDJSON, false);
            // The approximation note is added only when detectIsNoDayUsageInAll reports true for
            // the prescription.
            String warningInAllNotNumString = mainActivity.detectIsNoDayUsageInAll(globals.ShohouIDJSON) ? "<br><small>※日数以外の処方は近似値です</small>" : "";
            String numString = "";
            if (checkDays == 0) {
                numString = "※日数が入力されていません";
            } else {
                // With a maximum of 7 and checkDays 2.0 this renders "日数変更：7日 ➜ 14日", with the
                // numbers in bold.
                numString = "日数変更：" + "<b>" + maxPredictDays + "</b>日 ➜ <b>" + main.floatTostring(maxPredictDays * checkDays) + "</b>日" + warningInAllNotNumString;
            }
            preDispenseMessage.setText(Html.fromHtml(numString));

            // The next-visit header is hidden in this mode, and the drug list stays visible.
            nextPredictHeader.setVisibility(View.GONE);

            goPreDispenseButton.setVisibility(View.GONE);
            shohouIDSpinnerLayout.setVisibility(View.GONE);
            rekilistView.setVisibility(View.VISIBLE);
            goShohou.setVisibility(View.GONE);
            goPhoto.setVisibility(View.GONE);
            messageDetailPreDispenseLayout.setVisibility(View.GONE);
            messagePreDispenseShowButton.setVisibility(View.GONE);
            goPatientRecordButton.setVisibility(View.GONE);
            goPatientRecord2Button.setVisibility(View.GONE);
            addShohouIDButton.setVisibility(View.GONE);
            goKanja.setVisibility(View.GONE);

            // Only a cancel button is configured in this mode.
            alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int id) {


                }
            });


        } else {
            // NORMAL and any unlisted viewType: the guidance starts hidden behind
            // messagePreDispenseShowButton, and the positive button reads "予製を作成する".
            goShohouSelectButton.setVisibility(View.GONE);
            goPreDispenseButton.setVisibility(View.GONE);
            messageDetailPreDispenseLayout.setVisibility(View.GONE);
            messagePreDispenseShowButton.setVisibility(View.VISIBLE);//案内とボタンを切り替える
            goPatientRecord2Button.setVisibility(View.GONE);


            alertDlg.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int id) {


                }
            });
            alertDlg.setPositiveButton("予製を作成する", null);


        }

        // The title is set after the mode branches so that every mode shows the patient name and
        // dispensing date.
        alertDlg.setTitle(calenderTitlestr);

        //薬品一覧をリスト表示する


        List<CustomData> drugs = new ArrayList<>();
        // CHECK_CHANGED_DAYS passes checkDays to inKanjaObject where the other modes pass 1.0f.
        // drugs is filled in place, and both the adapter and the item-click handler read from it.
        if (viewType == CHECK_CHANGED_DAYS) {
            mainActivity.inKanjaObject(globals.InType, jsonObject, drugs, false, checkDays, true, true);

        } else {
            mainActivity.inKanjaObject(globals.InType, jsonObject, drugs, false, 1.0f, true, true);
        }

        //Add data to Adapter
        CustomItemView adapter = new CustomItemView(getActivity(), 0, drugs);

        //Add Adapter to ListView
        rekilistView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // With items not focusable, taps on a row reach the ListView's item-click listener.
        rekilistView.setItemsCanFocus(false);
        // One-shot layout listener. It removes itself on the first layout pass and hides the list
        // if the list measured zero height then.
        ViewTreeObserver vto = rekilistView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        rekilistView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (rekilistView.getHeight() == 0) {

                            rekilistView.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            });
        }


        rekilistView.setAdapter(adapter);
        // Opens drug info for the tapped row. drugs is the list the adapter was built from, so row
        // positions match its indexes.
        rekilistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                JSONObject jsonObject = drugs.get(position).getJSONObject();
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.ShowDigDrugInfo(jsonObject, false);

            }
        });

        // Returns false, so the long press is reported as not handled.
        rekilistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });


        // Converts the typed day count to a ratio of the prescription's maximum predicted days
        // before opening the check dialog. For example, 14 entered with a maximum of 7 gives 2.0.
        // The no-days checkbox forces 0 instead.
        showPrepareNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                String setPrepareNumEditTextstring = setPrepareNumEditText.getText().toString();
                float enterDays = main.StringTofloat(setPrepareNumEditTextstring);
                if (changePrepareIsNoNumCheckBox.isChecked()) {
                    enterDays = 0;
                } else {
                    enterDays = enterDays / mainActivity.getMaxPredictDays(globals.ShohouIDJSON, false);
                }
                mainActivity.ShowDigFromShohouIDCheck(enterDays);
            }
        });


        // Swaps the guidance button for the guidance itself; nothing here swaps it back.
        messagePreDispenseShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDetailPreDispenseLayout.setVisibility(View.VISIBLE);//案内を先に表示。
                messagePreDispenseShowButton.setVisibility(View.GONE);//案内とボタンを切り替える

            }
        });

        goPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //2回クリック対策
                if (System.currentTimeMillis() - preventDoubleClick[0] < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                }
                // The timestamp is updated only when a tap is accepted, so taps inside the window
                // do not extend it.
                preventDoubleClick[0] = System.currentTimeMillis();


                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.ShowDigImage(処方箋ID, 患者氏名, 患者ID);

            }
        });

        // Opens the patient dialog in mode 0 without dismissing this one, so both stay open.
        goKanja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();

                mainActivity.ShowDigFromKanjaID(患者ID, null, 0);


            }
        });

        // Unlike goKanja, this dismisses first and opens the patient dialog in mode 1.
        goShohouSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.ShowDigFromKanjaID(患者ID, null, 1);


            }
        });

        goShohou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.ShowDigShohouImage(処方箋ID, 0);

            }
        });


        goPatientRecordButton.setOnClickListener(goPatienrListener);

        // kagoEqualKanjaModeInit decides the flag passed to kanjaCSVtoJSON. The conversion for
        // 処方箋ID runs before SQLDeleteCSV removes that prescription's CSV rows, and then all search
        // dialogs are closed.
        addShohouIDButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity mainActivity = (MainActivity) getActivity();
                boolean kago_equal_kanja = mainActivity.kagoEqualKanjaModeInit(患者ID);
                mainActivity.kanjaCSVtoJSON(処方箋ID, true, kago_equal_kanja);
                mainActivity.SQLDeleteCSV(処方箋ID, true, true, true);
                mainActivity.closeAllSearchDialog();


            }
        });


        preDispenseDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text uses the one-argument getPreDispenseList for the selected
                // position, while doSelectDeleteKago deletes using the two-argument form with
                // 患者ID.
                String kagoID = MainActivity.getPreDispenseList(shohouIDSpinner.getSelectedItemPosition());
                AlertDialog.Builder preDispenseDeleteBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                preDispenseDeleteBuilder.setTitle("[" + kagoID + "]の医薬品をクリア");
                preDispenseDeleteBuilder.setMessage("[" + kagoID + "]に登録されている医薬品をクリアしますか？");
                // The deletion runs only after the user confirms in this second dialog.
                preDispenseDeleteBuilder.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        doSelectDeleteKago();
                    }
                });
                preDispenseDeleteBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // 3. ダイアログを表示
                AlertDialog dialog = preDispenseDeleteBuilder.create();
                dialog.show();
            }
        });
        preDispenseEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pre-dispense list for the selected slot's ID, with the patient code
                // and name.
                String PreDispenseList = MainActivity.getPreDispenseList(shohouIDSpinner.getSelectedItemPosition(), 患者ID);

                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showPreDispenseList(PreDispenseList, 患者ID, 患者氏名, true, false, null, null, 1);
            }
        });
        // Enabled only when the selected slot's DATA entry has a 医療機関名 or 診療科名 (the type 2
        // lookup). On confirm, it calls SQLkago_kanja_id_insert with empty strings around the slot
        // ID and patient code.
        preDispenseClinicClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PreDispenseList = MainActivity.getPreDispenseList(shohouIDSpinner.getSelectedItemPosition());
                AlertDialog.Builder preDispenseDeleteBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                preDispenseDeleteBuilder.setTitle("[" + PreDispenseList + "]の予製履歴クリア");
                preDispenseDeleteBuilder.setMessage("[" + PreDispenseList + "]に保存されている予製履歴" +
                        " (病院情報・予製日数)をクリアしますか？");
                preDispenseDeleteBuilder.setPositiveButton("予製履歴をクリアする", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String PreDispenseList = MainActivity.getPreDispenseList(shohouIDSpinner.getSelectedItemPosition(), 患者ID);

                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.SQLkago_kanja_id_insert(true, "", PreDispenseList, 患者ID, "");
                    }
                });
                preDispenseDeleteBuilder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // 3. ダイアログを表示
                AlertDialog dialog = preDispenseDeleteBuilder.create();
                dialog.show();
            }
        });

        shohouIDSpinnerHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                SharedPreferences prefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                // Reads the "カゴ強制患者モード" preference (default globals.カゴ強制患者モードDefault). When it is
                // off, a note that direct display only works in patient-management mode is
                // appended; getKagoToSpinner adds the same note to slot 0's label.
                boolean kagoKanjaYukoMode = prefs.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
                String kagoKanjaModeString = "";
                if(!kagoKanjaYukoMode){
                     kagoKanjaModeString = "\n(※患者管理モードでのみ有効です)";
                }
                mainActivity.showSimpleDialog("予製の仕組みについて", "予製 (直接表示)\n" +
                        "➜患者に対して直接、医薬品を予製し、同一患者の監査時に予製した医薬品が表示されます\n" +
                        "（予製ボタンを使用せずに予製した医薬品を表示可）\n" +
                        "※患者に対して予製をするため、同一患者であれば処方箋を変更しても予製した医薬品は変化しません\n" +
                        "※監査画面右上の[AUTO]アイコンをタッチすると、全取得時に自動的に行われる監査完了処理を患者ごとにオンオフできます" +
                        kagoKanjaModeString +
                        "\n\n予製1～予製9 (ボタン呼出)\n" +
                        "➜患者に対してボタンで呼び出し可能な予製を作成します。\n" +
                        "予製を登録すると、同一患者の監査時に予製アイコンが表示されます。予製アイコンをタッチすると予製した医薬品を呼び出す事が出来ます\n\n" +
                        "※待機リストに予製中の患者の処方がある場合、新しい処方に切替可能なダイアログが表示されます", false);

            }
        });


        // checkBoxInAdvance must be assigned before doReloadInstitutionSpinner, which hands it to
        // setInitInstitutionSpinner. Both calls share the institution spinner, its progress bar
        // and its layout.
        checkBoxInAdvance = (CheckBox) layout.findViewById(R.id.checkBoxInAdvance2);
        doReloadInstitutionSpinner(isPrepared);
        mainActivity.checkboxInAdvance(checkBoxInAdvance, preparedFlag, 患者ID, 患者情報DB, shohou_institution_spinner, shohou_institution_progressBar, kanja_institution_spinnerLayout,0);

        //次回来局予定日を変更する
        ImageButton changePredictDateButton = (ImageButton) layout.findViewById(R.id.changePredictDate);
        // Each tap builds a new picker at the stored predicted date. Its OnDateSetListener is
        // empty because the OK button below reads the picker directly.
        changePredictDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                    }
                }, c_year, c_month, c_day);
                // The picker is captured so the OK handler reads the date shown when OK is
                // pressed.
                final DatePicker datePicker = mDatePickerDialog.getDatePicker();
                mDatePickerDialog.getDatePicker().setSpinnersShown(false);
                mDatePickerDialog.getDatePicker().setCalendarViewShown(true);
                mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 何もしない
                    }
                });
                mDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("DatePicker", "Year=" + String.valueOf(datePicker.getYear()) + ", Month=" + String.valueOf(datePicker.getMonth() + 1) + ", Day=" + String.valueOf(datePicker.getDayOfMonth()));
                        int year = datePicker.getYear();
                        String month = String.valueOf(datePicker.getMonth() + 1);
                        int day = datePicker.getDayOfMonth();
                        // The date is built as year-month-day with a 1-based month and no zero
                        // padding, so month index 2 and day 5 end in "-3-5".
                        String clickDate = year + "-" + month + "-" + day;

                        // A one-entry batch: keys carry the index suffix 0 and "カウント" is 1, giving
                        // StockPredictinsert the new predicted date for this prescription.
                        Bundle insertBundle = new Bundle();
                        insertBundle.putString("処方箋ID" + String.valueOf(0), 処方箋ID);
                        insertBundle.putString("予想来局年月日" + String.valueOf(0), clickDate);
                        insertBundle.putInt("カウント", 1);
                        ((MainActivity) getActivity()).StockPredictinsert(insertBundle);
                        Toast.makeText(getActivity(), clickDate, Toast.LENGTH_SHORT).show();
                        // Only the label changes locally. onSaveInstanceState keeps this text,
                        // while c_year, c_month and c_day still hold the originally stored date
                        // for the next picker.
                        nextPredictDate.setText(clickDate);

                    }
                });
                mDatePickerDialog.show();
            }
        });
        //------------------------------------------------------------------
        if (次回訪問年月日.equals("")) {

            // With no stored predicted date the change button is hidden, so the picker cannot be
            // opened without a starting date.
            nextPredictDate.setText("※監査未完了");

            changePredictDateButton.setVisibility(View.GONE);

        } else {
            nextPredictDate.setText(次回訪問年月日);

            changePredictDateButton.setVisibility(View.VISIBLE);
        }
        //---------------------------
        if (savedInstanceState != null) {
            // Saved text takes precedence over the stored value, which keeps a date picked before
            // recreation. The button's visibility still follows the stored value set above.
            nextPredictDate.setText(savedInstanceState.getString("nextPredictDate"));
        }


        // Listeners that need the created dialog are attached to this object; it is the one
        // returned at the end.
        Dialog dialog = alertDlg.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Buttons exist only once the dialog is shown, which is why the positive handler
                // is installed here rather than on the builder.
                Button positiveButton = ((AlertDialog) dialog)
                        .getButton(AlertDialog.BUTTON_POSITIVE);

                if (positiveButton != null) {

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // In the PREPARE modes, the stored preference
                            // "preDispenseSpinnerSelectedPosition" (default 3) is sent as 2 when
                            // it is 3, and unchanged otherwise. CSVtoJSONforRecord gets the
                            // maximum predicted days from getMaxPredictDays(null, true) as a float
                            // and as text. The dialog is dismissed only after that call returns.
                            if (viewType == PREPARE | viewType == PREPARE_FORCE_DIRECT) {
                                int PreSelectedPosition = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getInt("preDispenseSpinnerSelectedPosition", 3);
                                if (PreSelectedPosition == 3) {
                                    PreSelectedPosition = 2;
                                }
                                int preMaxPredict = mainActivity.getMaxPredictDays(null, true);
                                String toPreDispenseNum = main.floatTostring((float) preMaxPredict);
                                mainActivity.CSVtoJSONforRecord(null, null, 0, 2, PreSelectedPosition, (float) preMaxPredict, toPreDispenseNum, true);

                                dismiss();

                            } else {
                                // The other modes dismiss first and then run csvJSONcheckshohou
                                // for the selected slot's ID. The views are still readable after
                                // dismiss, so the spinner position is still available.
                                dismiss();

                                String PreDispenseList = MainActivity.getPreDispenseList(shohouIDSpinner.getSelectedItemPosition(), 患者ID);
                                mainActivity.csvJSONcheckshohou(処方箋ID, null, false, 0.0f, false, PreDispenseList, 患者ID, 患者氏名, false, false, null, null, null, 0);

                            }

                        }

                    });

                }
            }
        });

        // The checked-change listener handles visibility for both taps and programmatic changes.
        // The click listener below marks a change only when the user taps.
        changePrepareDaysCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setDetailPreDispense.setVisibility(View.VISIBLE);
                } else {
                    setDetailPreDispense.setVisibility(View.GONE);
                }
            }
        });
        changePrepareDaysCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangedPositiveButton(true);
            }
        });
        // When checked, the day field is hidden, showPrepareNumButton is disabled, and
        // showPrepareNumView gets a touch listener that consumes every touch and shows a toast on
        // release. When unchecked, the listener is replaced by one that returns false, so touches
        // pass through again.
        changePrepareIsNoNumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setPrepareNumTextView.setText("日数無効");
                    setPrepareNumEditText.setVisibility(View.GONE);
                    showPrepareNumButton.setEnabled(false);
                    showPrepareNumView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Toast.makeText(getActivity(), "予製をする日数が無効になっています", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    });
                } else {
                    setPrepareNumTextView.setText("日分");
                    setPrepareNumEditText.setVisibility(View.VISIBLE);
                    showPrepareNumButton.setEnabled(true);
                    showPrepareNumView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }
            }
        });
        changePrepareIsNoNumCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangedPositiveButton(true);
            }
        });
        kagoCodeRegCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangedPositiveButton(true);
            }
        });
        // Marks a change on finger-up but returns false, so the EditText still receives the touch
        // and can take focus.
        View.OnTouchListener prepareNumTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    checkChangedPositiveButton(true);
                }
                return false;
            }
        };
        setPrepareNumEditText.setOnTouchListener(prepareNumTouchListener);

        // Starts the asynchronous slot load. The dialog is returned before results arrive, and the
        // loader callbacks fill the spinner later.
        getKagoToSpinner(患者ID);

        return dialog;


    }


    /**
     * Returns the patient record with "患者ID" added, or null before onCreateDialog has run.
     */
    public JSONObject getKanjaJSON() {
        return 患者情報DB;
    }


    /**
     * Null-checked because callers may reach this before onCreateDialog has assigned the checkbox.
     */
    public void setInAdvance(boolean isInAdvance) {
        if (checkBoxInAdvance != null) {
            checkBoxInAdvance.setChecked(isInAdvance);
        }
    }

    /**
     * Passes the current institution controls, patient record and prepared state to
     * setInitInstitutionSpinner with mode 1.
     */
    public void doReloadInstitutionSpinner(boolean isPrepared) {
        ((MainActivity) getActivity()).setInitInstitutionSpinner(checkBoxInAdvance, shohou_institution_spinner, shohou_institution_progressBar, kanja_institution_spinnerLayout, 患者情報DB, isPrepared, 1);
    }

    /**
     * Deletes by the selected slot's ID through a one-entry bundle ("カゴID0" and "カウント" 1),
     * together with the patient code.
     */
    final void doSelectDeleteKago() {
        String PreDispenseList = MainActivity.getPreDispenseList(shohouIDSpinner.getSelectedItemPosition(), 患者ID);

        Bundle bundle = new Bundle();
        bundle.putString("カゴID" + String.valueOf(0), PreDispenseList);
        bundle.putInt("カウント", 1);
        ((MainActivity) getActivity()).SQLdelete(bundle, 1, true, 患者ID, null, null, 0);

    }

    /**
     * Decides the positive button. If the selected slot's ID equals globals.kagoID and this
     * prescription is globals.shohouID, the button shows as "変更を保存する" only after a change and is
     * otherwise hidden. For any other slot or prescription, it shows with its current text.
     * Callers reach this only once the button exists: user events come after show, and
     * InnerAfterProcess checks getButton first.
     */
    final void checkChangedPositiveButton(boolean isChanged_) {
        String kagoID = MainActivity.getPreDispenseList(shohouIDSpinner.getSelectedItemPosition(), 患者ID);


        // Passing false re-evaluates visibility without recording a change.
        if (isChanged_) {
            isChanged = true;
        }

        AlertDialog dialog1 = (AlertDialog) getDialog();
        Button button = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
        if ((globals.kagoID.equals(kagoID) & 処方箋ID.equals(globals.shohouID))) {
            if (isChanged) {
                button.setVisibility(View.VISIBLE);
                button.setText("変更を保存する");

            } else {
                button.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Looks up one fact about a slot in a pre_dispense.php response. Type 1 gives the "count" of
     * the 医薬品N entry whose カゴID matches the slot. Type 0 gives that slot's DATAN "予製日数". Type 2
     * gives 1.0 when the matching DATAN has a clinic or department name. The result is 0 for no
     * match, for a "kara" response, and, with a toast, for null JSON. Only indexes below length()
     * are probed, and the first match wins.
     */
    public float getPreDispenseJSONFromPosition(int selectedItemPosition, String 患者ID, JSONObject ShohouIDJSON, int type) {
        if (ShohouIDJSON == null) {
            Toast.makeText(getActivity(), "まだ予製の読み込みが完了していません", Toast.LENGTH_SHORT).show();
            return 0;
        }
        // A "kara" response means no saved data, so every type answers 0 for it.
        if ("kara".equals(main.Jgetstring(ShohouIDJSON, "this"))) {
            return 0;
        }
        String PreDispenseList = MainActivity.getPreDispenseList(selectedItemPosition, 患者ID);
        if (type == 1) {
            for (int i = 0; i < ShohouIDJSON.length(); i++) {
                if (ShohouIDJSON.has("医薬品" + i)) {
                    JSONObject medicineDetail = main.Jparse(ShohouIDJSON, "医薬品" + String.valueOf(i));
                    String PreDispenseListDrug = main.Jgetstring(medicineDetail, "カゴID");
                    String countString = main.Jgetstring(medicineDetail, "count");
                    if (PreDispenseList.equals(PreDispenseListDrug)) {
                        return main.StringTofloat(countString);
                    }
                }
            }
        }
        if (type == 0) {
            for (int i = 0; i < ShohouIDJSON.length(); i++) {
                if (ShohouIDJSON.has("DATA" + i)) {
                    JSONObject localPreDispense = main.Jparse(ShohouIDJSON, "DATA" + String.valueOf(i));
                    String PreDispenseListLocal = main.Jgetstring(localPreDispense, "カゴID");
                    String 予製日数 = main.Jgetstring(localPreDispense, "予製日数");
                    float enterDays = main.StringTofloat(予製日数);

                    if (PreDispenseList.equals(PreDispenseListLocal)) {

                        return enterDays;
                    }
                }
            }
        }
        if (type == 2) {
            for (int i = 0; i < ShohouIDJSON.length(); i++) {
                if (ShohouIDJSON.has("DATA" + i)) {
                    JSONObject localPreDispense = main.Jparse(ShohouIDJSON, "DATA" + String.valueOf(i));
                    String PreDispenseListLocal = main.Jgetstring(localPreDispense, "カゴID");
                    String localDigname = main.Jgetstring(localPreDispense, "医療機関名");
                    String digname = main.Jgetstring(localPreDispense, "診療科名");
                    if (PreDispenseList.equals(PreDispenseListLocal)) {
                        if (!localDigname.equals("")) {
                            return 1.0f;
                        }
                        if (!digname.equals("")) {
                            return 1.0f;
                        }
                    }
                }
            }
        }
        return 0.0f;
    }

    /**
     * Convenience overload: it uses this dialog's spinner, progress bar and buttons, runs without
     * callPreIyaku and without a layout, and starts from a fresh label list.
     */
    public void getKagoToSpinner(String _患者ID) {
        FragmentActivity fragmentActivity = getActivity();
        Spinner _shohouIDSpinner = shohouIDSpinner;
        ProgressBar _shohouIDSpinnerProgressBar = shohouIDSpinnerProgressBar;
        Button _preDispenseEdit = preDispenseEdit;
        Button _preDispenseDelete = preDispenseDelete;

        getKagoToSpinner(fragmentActivity, _患者ID, _shohouIDSpinner, _shohouIDSpinnerProgressBar, _preDispenseEdit, _preDispenseDelete, false, null, new ArrayList<String>());
    }


    /**
     * Fills a spinner with the direct slot plus 予製1–9, then loads the patient's pre-dispense data
     * and relabels each slot with its saved drug count, days and last clinic. With callPreIyaku it
     * serves another screen: it keeps only slots with saved drugs, auto-selects one, and loads
     * that slot into layout through setKagoToNextDate. Without it, it drives this dialog's
     * buttons. If nothing remains, it closes any "DigPreDispense" dialog and opens the creation
     * screen.
     */
    public void getKagoToSpinner(FragmentActivity fragmentActivity, String 患者ID, Spinner shohouIDSpinner, ProgressBar shohouIDSpinnerProgressBar, Button preDispenseEdit, Button preDispenseDelete, boolean callPreIyaku, View layout, List<String> kagoSelect) {
        // 選択中の予製に合わせてボタン類を更新する
        class InnerAfterProcess {
            /**
             * The work runs in the constructor, so each "new InnerAfterProcess(...)" acts as a
             * call. It does nothing until localPreDispenseJSON has loaded, or when the position is
             * out of range, such as −1 when nothing is selected.
             */
            InnerAfterProcess(int selectedPosition, List<String> kagoList, boolean isCallPreIyaku, Spinner spinner,
                              String kanjaID, Button editButton, Button deleteButton, View targetLayout,
                              FragmentActivity targetActivity) {
                if (localPreDispenseJSON == null || selectedPosition < 0 || selectedPosition >= kagoList.size()) {
                    return;
                }
                if (isCallPreIyaku) {
                    if (targetLayout != null) {
                        // Uses the "slot" stored in the item map because callPreIyaku filtering
                        // removes slots, so positions no longer equal slot numbers. If slots 2 and
                        // 5 remain, position 1 maps to slot 5. Items without an Integer "slot"
                        // fall back to the position.
                        Object slot = ((Map<?, ?>) spinner.getItemAtPosition(selectedPosition)).get("slot");
                        setKagoToNextDate(targetLayout, targetActivity, MainActivity.getPreDispenseList(slot instanceof Integer ? (Integer) slot : selectedPosition, kanjaID));
                    }
                    return;
                }
                // Delete needs a positive saved drug count, edit is enabled unconditionally, and
                // clinic clear needs a saved clinic or department for the slot.
                boolean hasDrugs = getPreDispenseJSONFromPosition(selectedPosition, kanjaID, localPreDispenseJSON, 1) > 0;
                if (deleteButton != null) {
                    deleteButton.setEnabled(hasDrugs);
                }
                if (editButton != null) {
                    editButton.setEnabled(true);
                }
                if (preDispenseClinicClear != null) {
                    preDispenseClinicClear.setEnabled(getPreDispenseJSONFromPosition(selectedPosition, kanjaID, localPreDispenseJSON, 2) > 0);
                }
                // Runs only in EDIT and only once the AlertDialog's positive button exists, and it
                // re-evaluates without marking a change.
                if (viewType == EDIT && getDialog() instanceof AlertDialog
                        && ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                    checkChangedPositiveButton(false);
                }
            }
        }

        FragmentActivity activity = fragmentActivity;
        // The spinner, both progress bars and changePrepareDaysCheckBox are set to a loading state
        // here and restored at the start of onLoadFinished, whatever the response.
        shohouIDSpinner.setEnabled(false);
        globals = (Globals) activity.getApplication();
        // Reset to true on each load. InnerEditTextProcess later sets it to whichever field was
        // edited last: true for days, false for ratio.
        globals.dayMarginSelect = true;
        // The list is appended to rather than replaced, so callers pass an empty list. Its ten
        // entries make the list index equal the slot number (0 for direct, 1–9 for buttons) until
        // callPreIyaku filtering removes entries.
        List<String> kagoSelect_ = kagoSelect;
        kagoSelect_.add("予製 (直接表示)".concat(!fragmentActivity.getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault) ? "\n※患者管理モードでのみ有効" : ""));
        kagoSelect_.add("予製1 (ボタン呼出)");
        kagoSelect_.add("予製2 (ボタン呼出)");
        kagoSelect_.add("予製3 (ボタン呼出)");
        kagoSelect_.add("予製4 (ボタン呼出)");
        kagoSelect_.add("予製5 (ボタン呼出)");
        kagoSelect_.add("予製6 (ボタン呼出)");
        kagoSelect_.add("予製7 (ボタン呼出)");
        kagoSelect_.add("予製8 (ボタン呼出)");
        kagoSelect_.add("予製9 (ボタン呼出)");
        // retDataList runs parallel to kagoSelect_. Every removal below takes the same index from
        // both, so the two lists keep the same length and order.
        List<Map<String, Object>> retDataList = new ArrayList<>();
        for (String dataObject : kagoSelect_) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", dataObject);
            item.put("comment", "");
            retDataList.add(item);
        }

        final SimpleAdapter mSAdapter = new SimpleAdapter(
                activity,
                retDataList,
                android.R.layout.simple_spinner_item,
                new String[]{"title", "comment"},
                new int[]{android.R.id.text1, android.R.id.text2}
        ) {
            // The closed spinner shows kagoSelect_ rendered as HTML, which includes the clinic
            // note. The dropdown rows (simple_list_item_2) bind the map's "title" and "comment"
            // instead.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView text1 = (TextView) view.findViewById(android.R.id.text1);

                text1.setText(Html.fromHtml(kagoSelect_.get(position)));

                return view;
            }
        };
        mSAdapter.setDropDownViewResource(android.R.layout.simple_list_item_2);
        // アダプターを登録
        shohouIDSpinner.setAdapter(mSAdapter);

        shohouIDSpinnerProgressBar.setVisibility(View.VISIBLE);
        if (shohouIDSpinnerProgressBar2 != null) {
            shohouIDSpinnerProgressBar2.setVisibility(View.VISIBLE);
        }
        if (changePrepareDaysCheckBox != null) {
            changePrepareDaysCheckBox.setEnabled(false);
        }

        // アイテムが選択された時のリスナーを登録
        shohouIDSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            // Reads getSelectedItemPosition, which refers to the same new selection as the
            // position argument.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new InnerAfterProcess(shohouIDSpinner.getSelectedItemPosition(), kagoSelect_, callPreIyaku, shohouIDSpinner, 患者ID, preDispenseEdit, preDispenseDelete, layout,activity);

            }

            // With nothing selected the position is −1, which InnerAfterProcess ignores.
            public void onNothingSelected(AdapterView<?> parent) {

                new InnerAfterProcess(shohouIDSpinner.getSelectedItemPosition(), kagoSelect_, callPreIyaku, shohouIDSpinner, 患者ID, preDispenseEdit, preDispenseDelete, layout,activity);

            }
        });


        // Initial selection before data arrives: slot 1 for callPreIyaku, NORMAL and PREPARE; slot
        // 0 for PREPARE_FORCE_DIRECT; for EDIT, the slot whose ID equals globals.kagoID.
        // onLoadFinished may change it later.
        if (callPreIyaku) {
            shohouIDSpinner.setSelection(1);
        } else {
            if (viewType == EDIT) {
                // exist stays true when no slot ID equals globals.kagoID. In that case this dialog
                // is dismissed and the drug list opens for globals.shohouID, and the method then
                // carries on with position 0 and the load below.
                boolean exist = true;
                int spinnerPosition = 0;
                for (int j = 0; j < kagoSelect_.size(); j++) {

                    String PreDispenseList = MainActivity.getPreDispenseList(j, 患者ID);
                    if (globals.kagoID.equals(PreDispenseList)) {//同じ予製内だったら.
                        spinnerPosition = j;
                        exist = false;
                    }
                }
                if (exist) {
                    MainActivity mainactivity = (MainActivity) activity;
                    Dialog_ShohouID.this.dismiss();
                    mainactivity.ShowDigFromShohouIDtoDrugList(globals.shohouID, 1);
                    Toast.makeText(activity, "予製作成画面を開きます", Toast.LENGTH_SHORT).show();
                }
                shohouIDSpinner.setSelection(spinnerPosition);
            } else if(viewType == PREPARE_FORCE_DIRECT){
                shohouIDSpinner.setSelection(0);

            }
            else {
                shohouIDSpinner.setSelection(1);
            }

        }

        Bundle bundle = new Bundle();
        String url_select_sql3 = "";

        try {
            // UTF-8 is a charset every Java platform must support, so the empty catch does not run
            // in practice.
            url_select_sql3 = URLEncoder.encode(患者ID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Cleared before the request so that InnerAfterProcess ignores selections until this load
        // delivers.
        localPreDispenseJSON = null;
        url_select_sql3 = "https://" + globals.localhost + "/php/medi/core/pre_dispense.php" + "?kanjaid=" + url_select_sql3;
        bundle.putString("urlStr", url_select_sql3);

        // restartLoader replaces any loader with the same id, so only the latest request for this
        // mode delivers results. setKagoToNextDate uses the separate id base 256932.
        activity.getSupportLoaderManager().restartLoader(260762 + viewType, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {


                String urltest = bundle.getString("urlStr");

                if (TextUtils.isEmpty(urltest)) {
                    return null;
                }


                return new AsyncFetchJSONLoader(activity, bundle);


            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject response) {
                try {
                    // Re-enables what was disabled before the request, ahead of checking the
                    // response status.
                    shohouIDSpinner.setEnabled(true);
                    shohouIDSpinnerProgressBar.setVisibility(View.GONE);
                    if (shohouIDSpinnerProgressBar2 != null) {
                        shohouIDSpinnerProgressBar2.setVisibility(View.GONE);
                    }
                    if (changePrepareDaysCheckBox != null) {
                        changePrepareDaysCheckBox.setEnabled(true);
                    }

                    // The "this" key carries a status. FailConnect, NotAuth or NotFound shows a
                    // network toast, invalidJSON shows an error toast, "kara" means no saved data,
                    // and anything else is treated as data. On the error paths
                    // localPreDispenseJSON stays null, so slot buttons keep their earlier state.
                    if ("FailConnect".equals(main.Jgetstring(response, "this")) | "NotAuth".equals(main.Jgetstring(response, "this")) | "NotFound".equals(main.Jgetstring(response, "this"))) {
                        Toast.makeText(activity, "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(response, "this"))) {
                        Toast.makeText(activity, "エラー", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(response, "this"))) {
                        // Storing the empty response lets InnerAfterProcess run, and all its
                        // lookups then return 0. In callPreIyaku mode the spinner shrinks to a
                        // single "現在予製はありません" item, and the creation screen opens.
                        localPreDispenseJSON = response;

                        if (callPreIyaku) {
                            // Removes from the end so that the remaining indexes stay valid while
                            // both parallel lists shrink.
                            for (int j = kagoSelect_.size() - 1; j >= 0; j--) {
                                kagoSelect_.remove(j);
                                retDataList.remove(j);
                            }
                            Map<String, Object> item = new HashMap<>();
                            item.put("title", "現在予製はありません");
                            item.put("comment", "");
                            kagoSelect_.add("現在予製はありません");
                            retDataList.add(item);
                            mSAdapter.notifyDataSetChanged();

                            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("DigPreDispense");

                            //nullじゃなければ呼び出し済み.
                            try {
                                // A null prev casts without error. A fragment with that tag that
                                // is not a DialogFragment raises ClassCastException, which is
                                // caught and printed.
                                DialogFragment df = (DialogFragment) prev;
                                if (prev != null) {
                                    df.dismiss();
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                            ((MainActivity) activity).ShowDigFromShohouIDtoDrugList(globals.shohouID, 1);
                            Toast.makeText(activity, "予製がありませんでしたので、予製作成画面を開きます", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        localPreDispenseJSON = response;

                        JSONObject kanjaJSON;

                        if (callPreIyaku) {
                            // In callPreIyaku mode the clinic and department codes to match come
                            // from globals.kanjaJSON; otherwise they come from this prescription.
                            kanjaJSON = globals.kanjaJSON;
                        } else {
                            kanjaJSON = globals.ShohouIDJSON;
                        }
                        String kanjaDigID = "";
                        String kanjaDigBranchID = "";
                        if (kanjaJSON != null) {
                            JSONObject 処方箋情報部 = main.Jparse(kanjaJSON, "処方箋情報部");
                            kanjaDigID = main.Jgetstring(処方箋情報部, "医療機関コード");
                            kanjaDigBranchID = main.Jgetstring(処方箋情報部, "診療科コード");
                            main.Jgetstring(処方箋情報部, "医療機関名");
                            main.Jgetstring(処方箋情報部, "診療科名");

                        }

                        // 予製選択のスピナーに保存数と前回の医療機関を表示する
                        boolean continuousSelect = false;
                        // continuousPosition records the first button slot (index above 0) with no
                        // saved drugs, and stays 1 if every button slot has drugs.
                        int continuousPosition = 1;
                        for (int i = 0; i < kagoSelect_.size(); i++) {

                            String PreDispenseList = MainActivity.getPreDispenseList(i, 患者ID);
                            String dataObject = kagoSelect_.get(i);
                            Map<String, Object> item = new HashMap<>();
                            // "slot" keeps the original slot number in the item map, so it still
                            // holds after callPreIyaku filtering removes entries.
                            item.put("slot", i);
                            boolean isConnect = false;
                            for (int k = 0; k < response.length(); k++) {
                                if (response.has("医薬品" + k)) {
                                    JSONObject localPreDispenseDrug_ = main.Jparse(response, "医薬品" + String.valueOf(k));
                                    String PreDispenseListLocal = main.Jgetstring(localPreDispenseDrug_, "カゴID");
                                    String countString = main.Jgetstring(localPreDispenseDrug_, "count");
                                    if (PreDispenseList.equals(PreDispenseListLocal)) {
                                        // Adds "【保存 N品】" to the label for each 医薬品 entry whose
                                        // カゴID matches this slot's ID, and marks the slot as
                                        // having saved drugs.
                                        dataObject = dataObject + "【保存 " + countString + "品】";
                                        isConnect = true;
                                    }
                                }

                            }

                            item.put("title", dataObject);
                            for (int k = 0; k < response.length(); k++) {
                                if (response.has("DATA" + k)) {
                                    JSONObject localPreDispense = main.Jparse(response, "DATA" + String.valueOf(k));
                                    String PreDispenseListLocal = main.Jgetstring(localPreDispense, "カゴID");
                                    String 予製日数 = main.Jgetstring(localPreDispense, "予製日数");
                                    String 施設ID = main.Jgetstring(localPreDispense, "医療機関コード");
                                    String 診療科ID = main.Jgetstring(localPreDispense, "診療科コード");


                                    String 施設名 = main.Jgetstring(localPreDispense, "医療機関名");
                                    String 診療科名 = main.Jgetstring(localPreDispense, "診療科名");
                                    float enterDays = main.StringTofloat(予製日数);
                                    if (PreDispenseList.equals(PreDispenseListLocal)) {

                                        String localDigname;
                                        // Days note: a positive value such as "14" gives "【14日分】",
                                        // −1 gives "【日数無効】", and 0 or other negatives give
                                        // nothing.
                                        if (enterDays > 0) {
                                            localDigname = "【" + 予製日数 + "日分】";
                                        } else if (enterDays == -1) {
                                            localDigname = "【日数無効】";
                                        } else {
                                            localDigname = "";
                                        }
                                        if (!診療科名.equals("")) {
                                            診療科名 = "(" + 診療科名 + ")";
                                        }
                                        String digname;
                                        // With saved drugs, the note is clinic(department) plus
                                        // days. Without drugs it is prefixed "※前回：", and when the
                                        // clinic name is empty only the days are kept, or the note
                                        // is empty if there are no days either.
                                        if (isConnect) {
                                            digname = 施設名 + 診療科名 + localDigname;
                                        } else if (施設名.equals("")) {
                                            if (localDigname.equals("")) {
                                                digname = "";
                                            } else {
                                                digname = "※前回：" + localDigname;
                                            }
                                        } else {
                                            digname = "※前回：" + 施設名 + 診療科名 + localDigname;
                                        }

                                        dataObject = dataObject + " " + digname;
                                        item.put("comment", digname);
                                        // "prior" is "1" when both the saved clinic and department
                                        // codes equal those of the current prescription, and the
                                        // auto-selection below prefers such slots. & evaluates
                                        // both comparisons and gives the same result as &&.
                                        if (kanjaDigID.equals(施設ID) & kanjaDigBranchID.equals(診療科ID)) {
                                            item.put("prior", "1");
                                        } else {
                                            item.put("prior", "0");
                                        }
                                    }
                                }
                            }
                            // 保存のない最初の予製の位置を覚えておく
                            if (i > 0 && !isConnect && !continuousSelect) {
                                // For example, if slots 1 and 2 have drugs and slot 3 does not,
                                // continuousPosition becomes 3 and later slots cannot change it.
                                continuousPosition = i;
                                continuousSelect = true;
                            }

                            kagoSelect_.set(i, dataObject);
                            retDataList.set(i, item);

                            // In callPreIyaku mode, the direct slot and every button slot without
                            // saved drugs are blanked here, which marks them for removal by the
                            // loop below.
                            if(callPreIyaku) {
                                if (i == 0) {
                                    kagoSelect_.set(i, "");

                                } else if (!isConnect) {
                                    kagoSelect_.set(i, "");
                                }
                            }

                        }
                        // Walks from the end and removes blank labels from both lists; deleteAll
                        // stays true only if every label was blank. Labels are never blank without
                        // callPreIyaku, so this only trims in that mode.
                        int y = kagoSelect_.size() - 1;
                        boolean deleteAll = true;
                        while (y >= 0) {
                            if (kagoSelect_.get(y).equals("")) {
                                kagoSelect_.remove(y);
                                retDataList.remove(y);
                                y--;
                                continue;
                            } else {
                                deleteAll = false;
                            }

                            y = y - 1;
                        }
                        // No slot is left, so this does the same as the callPreIyaku "kara" path:
                        // it shows a single placeholder, dismisses any "DigPreDispense" dialog and
                        // opens the creation screen.
                        if (deleteAll) {
                            Map<String, Object> item = new HashMap<>();
                            item.put("title", "現在予製はありません");
                            item.put("comment", "");
                            kagoSelect_.add("現在予製はありません");
                            retDataList.add(item);
                            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("DigPreDispense");

                            //nullじゃなければ呼び出し済み.
                            try {
                                DialogFragment df = (DialogFragment) prev;
                                if (prev != null) {
                                    df.dismiss();
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                            ((MainActivity) activity).ShowDigFromShohouIDtoDrugList(globals.shohouID, 1);
                            Toast.makeText(activity, "予製がありませんでしたので、予製作成画面を開きます", Toast.LENGTH_SHORT).show();

                        } else {
                            mSAdapter.notifyDataSetChanged();

                            //前回予製表示-----------------
                            if (callPreIyaku) {
                                // callPreIyaku: the default is the last remaining slot, replaced
                                // by the last "prior" one if any. Nothing is selected here while
                                // forceSpinnerSelect is set.
                                int Dialog_size = kagoSelect_.size();
                                int autoSelection = Dialog_size > 0 ? Dialog_size - 1 : 0;

                                boolean priorOn = false;
                                for (int itemInt = 0; itemInt < retDataList.size(); itemInt++) {
                                    Object itemPriorObject = retDataList.get(itemInt).get("prior");
                                    if (itemPriorObject != null) {
                                        if (itemPriorObject.equals("1")) {
                                            autoSelection = itemInt;
                                            priorOn = true;
                                        }
                                    }
                                }
                                if (forceSpinnerSelect < 0) {
                                    if (priorOn) {
                                        Toast.makeText(activity, "※病院・診療科が同じ予製を選択しました", Toast.LENGTH_SHORT).show();
                                    }
                                    shohouIDSpinner.setSelection(autoSelection);
                                }

                            } else if (viewType == CHECK_CHANGED_DAYS | viewType == EDIT) {//何もしない。
                            } else if (viewType == PREPARE_FORCE_DIRECT) {
                                // PREPARE_FORCE_DIRECT goes back to the direct slot unless a
                                // restored position is pending. CHECK_CHANGED_DAYS and EDIT keep
                                // their earlier selection.
                                if (forceSpinnerSelect < 0) {
                                    shohouIDSpinner.setSelection(0);
                                }
                            } else {
                                // NORMAL and PREPARE select the slot just before the first empty
                                // button slot, at minimum slot 1, and a "prior" slot from 1 upward
                                // overrides it. For example, slots 1–3 filled and 4 empty gives 3;
                                // if all are filled or slot 1 is empty, slot 1 is chosen.
                                int num = continuousPosition > 1 ? continuousPosition - 1 : 1;

                                boolean priorOn = false;
                                for (int item = 1; item < retDataList.size(); item++) {
                                    Object itemPriorObject = retDataList.get(item).get("prior");
                                    if (itemPriorObject != null) {
                                        if (itemPriorObject.equals("1")) {
                                            num = item;
                                            priorOn = true;
                                        }
                                    }
                                }

                                if (forceSpinnerSelect < 0) {
                                    if (priorOn) {
                                        Toast.makeText(activity, "※病院・診療科が同じ予製を選択しました", Toast.LENGTH_SHORT).show();
                                    }
                                    if (num > 0) {
                                        shohouIDSpinner.setSelection(num);
                                    }
                                }

                            }

                            // A restored position is applied last and cleared, so it wins over the
                            // automatic choices above only once.
                            if (forceSpinnerSelect >= 0) {
                                shohouIDSpinner.setSelection(forceSpinnerSelect);
                                forceSpinnerSelect = -1;
                            }
                            // Called explicitly because setSelection on the already-selected
                            // position fires no selection callback, and the buttons must still
                            // reflect the freshly loaded data.
                            new InnerAfterProcess(shohouIDSpinner.getSelectedItemPosition(), kagoSelect_, callPreIyaku, shohouIDSpinner, 患者ID, preDispenseEdit, preDispenseDelete, layout,activity);
                        }
                    }


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    // The loader is destroyed after each delivery, so the next restartLoader
                    // starts a fresh request instead of re-delivering a cached result.
                    activity.getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Hides the drug list if it is under 30 dp tall at this point, measured through
                // pxToDp.
                if (rekilistView != null) {
                    int height = rekilistView.getHeight();

                    int dhp = pxToDp(activity, height);
                    Log.d("rekilistView", "height" + dhp);
                    if (dhp < 30) {
                        rekilistView.setVisibility(View.GONE);

                        Log.d("shohouID", "height0");
                    }

                }
            }


            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });


    }

    /**
     * Null until the current load delivers, and reset to null at each getKagoToSpinner call.
     */
    public JSONObject getLocalJSON() {
        return localPreDispenseJSON;
    }

    /**
     * Converts with the horizontal physical dpi (xdpi) rather than the density bucket: on a 320
     * xdpi screen, 90 px gives round(90 / (320 / 160)) = 45 dp.
     */
    public int pxToDp(FragmentActivity context, int px) {
        return Math.round(px / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Loads one slot's stored prescription from kago_id_to_json_next_date.php into a pre-dispense
     * layout passed in by the caller. It resets that layout's controls and shows a progress bar.
     * On response it sets the stored day count, the target days and the ratio fields, wires their
     * two-way watchers, lists the stored drugs and fills preDispenseSpinner2 with the post-check
     * choices. The target is the maximum predicted days of globals.kanjaJSON.
     */
    final void setKagoToNextDate(View layout1, FragmentActivity fragmentActivity, String 選択isChekedKago) {

        TextView preDispenseChangeFromNum = (TextView) layout1.findViewById(R.id.preDispenseChangeFromNum);
        MainActivity mainActivity = (MainActivity) fragmentActivity;
        boolean kanjaDayinit = true;

        int preMaxPredict = mainActivity.getMaxPredictDays(globals.kanjaJSON, kanjaDayinit);
        EditText preDispenseEqualEditText = (EditText) layout1.findViewById(R.id.preDispenseEqualEditText);
        EditText preDispenseChangeToDayEditText = (EditText) layout1.findViewById(R.id.preDispenseChangeToDayEditText);
        CheckBox preDispenseChangeNumCheckBox = (CheckBox) layout1.findViewById(R.id.preDispenseChangeNumCheckBox);
        // The change checkbox starts disabled, unchecked and hidden until the response decides its
        // state.
        if (preDispenseChangeNumCheckBox != null) {
            preDispenseChangeNumCheckBox.setEnabled(false);
            preDispenseChangeNumCheckBox.setChecked(false);
            preDispenseChangeNumCheckBox.setVisibility(View.GONE);

        }

        ListView preDispenseListView = (ListView) layout1.findViewById(R.id.preDispenseListView);
        // Clearing the adapter removes the previous slot's drugs while the new ones load.
        preDispenseListView.setAdapter(null);
        ProgressBar preDispenseProgressBar = (ProgressBar) layout1.findViewById(R.id.preDispenseProgressBar);
        if (preDispenseProgressBar != null) {
            preDispenseProgressBar.setVisibility(View.VISIBLE);
        }
        LinearLayout preDispenseChangeNumLinearLayout = (LinearLayout) layout1.findViewById(R.id.preDispenseChangeNumLinearLayout);
        if (preDispenseChangeNumLinearLayout != null) {
            preDispenseChangeNumLinearLayout.setVisibility(View.GONE);
        }
        Bundle bundle = new Bundle();
        String url_select_sql3 = "";

        try {
            url_select_sql3 = URLEncoder.encode(選択isChekedKago, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        url_select_sql3 = "https://" + globals.localhost + "/php/medi/core/csv/kago_id_to_json_next_date.php?kagoid=" + url_select_sql3;
        bundle.putString("urlStr", url_select_sql3);
        // restartLoader replaces any pending request with this id, so only the most recently
        // chosen slot fills the layout.
        fragmentActivity.getSupportLoaderManager().restartLoader(256932 + viewType, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {

            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {


                String urltest = bundle.getString("urlStr");

                if (TextUtils.isEmpty(urltest)) {
                    return null;
                }

                return new AsyncFetchJSONLoader(fragmentActivity, bundle);


            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject response2) {
                try {
                    ProgressBar preDispenseProgressBar = (ProgressBar) layout1.findViewById(R.id.preDispenseProgressBar);
                    if (preDispenseProgressBar != null) {
                        preDispenseProgressBar.setVisibility(View.GONE);
                    }
                    LinearLayout preDispenseChangeNumLinearLayout = (LinearLayout) layout1.findViewById(R.id.preDispenseChangeNumLinearLayout);
                    CheckBox preDispenseChangeNumCheckBox = (CheckBox) layout1.findViewById(R.id.preDispenseChangeNumCheckBox);
                    if (preDispenseChangeNumCheckBox != null) {
                        preDispenseChangeNumCheckBox.setEnabled(true);
                    }


                    if ("FailConnect".equals(main.Jgetstring(response2, "this")) | "NotAuth".equals(main.Jgetstring(response2, "this")) | "NotFound".equals(main.Jgetstring(response2, "this"))) {
                        Toast.makeText(fragmentActivity, "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(response2, "this"))) {
                        Toast.makeText(fragmentActivity, "エラー", Toast.LENGTH_SHORT).show();

                    } else if ("no_kanja".equals(main.Jgetstring(response2, "this"))) {
                        if (preDispenseChangeNumCheckBox != null) {
                            preDispenseChangeNumCheckBox.setChecked(false);
                        }
                        Toast.makeText(fragmentActivity, "予製に登録されている処方箋が見つかりませんでした", Toast.LENGTH_SHORT).show();

                    } else if ("kara".equals(main.Jgetstring(response2, "this"))) {
                        if (preDispenseChangeNumCheckBox != null) {
                            preDispenseChangeNumCheckBox.setChecked(false);
                        }


                        Toast.makeText(fragmentActivity, "予製に登録されている処方箋が削除されています", Toast.LENGTH_SHORT).show();
                    } else {

                        // Stored day count: "maxPredictKago" is used, falling back to "maxPredict"
                        // when it is 0 or −1. If that is also "0", it becomes 1 and
                        // updateDayCheckboxInit blocks auto-ticking. For example, "0" with "14"
                        // gives 14.
                        String stringChanged = main.Jgetstring(response2, "maxPredict");
                        int count = 0;


                        boolean updateDayCheckboxInit = false;
                        String maxPredictKagoString = main.Jgetstring(response2, "maxPredictKago");
                        int enterDays = main.StringToint(maxPredictKagoString);
                        if (enterDays == 0) {
                            if (!stringChanged.equals("0")) {
                                enterDays = main.StringToint(stringChanged);
                            } else {
                                updateDayCheckboxInit = true;
                                enterDays = 1;
                            }
                        } else if (enterDays == -1) {
                            if (!stringChanged.equals("0")) {

                                enterDays = main.StringToint(stringChanged);
                            } else {
                                updateDayCheckboxInit = true;
                                enterDays = 1;
                            }
                        }

                        int preMaxPretoInt = preMaxPredict;
                        // A target of 0 would leave no meaningful ratio, so it is treated as 1 and
                        // also blocks auto-ticking.
                        if (preMaxPretoInt == 0) {
                            preMaxPretoInt = 1;
                            updateDayCheckboxInit = true;
                        }
                        if (preDispenseChangeFromNum != null) {
                            preDispenseChangeFromNum.setText("" + enterDays);
                        }
                        // When the counts are equal no change is suggested, and the target is
                        // shown only as a hint. Otherwise the target is prefilled, the box is
                        // ticked unless blocked, and the ratio is computed: stored 14 with target
                        // 7 gives 14 / 7 = 2.
                        if (preMaxPretoInt == enterDays) {
                            //同じだったら…
                            if (preDispenseChangeToDayEditText != null) {
                                preDispenseChangeToDayEditText.setHint(preMaxPretoInt + "");
                            }
                            if (preDispenseEqualEditText != null) {
                                preDispenseEqualEditText.setText("");
                            }
                            if (preDispenseChangeNumCheckBox != null) {
                                preDispenseChangeNumCheckBox.setChecked(false);
                            }

                        } else {
                            if (preDispenseChangeToDayEditText != null) {
                                preDispenseChangeToDayEditText.setText(preMaxPretoInt + "");
                            }

                            if (preDispenseChangeNumCheckBox != null) {
                                if (updateDayCheckboxInit) {
                                    preDispenseChangeNumCheckBox.setChecked(false);
                                } else {
                                    preDispenseChangeNumCheckBox.setChecked(true);
                                }
                            }
                            if (!updateDayCheckboxInit && preDispenseChangeNumLinearLayout != null) {
                                preDispenseChangeNumLinearLayout.setVisibility(View.VISIBLE);
                            }
                            setPreDispenseRatio((float) enterDays, preDispenseChangeToDayEditText, preDispenseEqualEditText, true);
                        }
                        // Watchers are installed after the initial fill so that the fill does not
                        // trigger them. Each new pair replaces the pair recorded in dayTextWatcher
                        // and ratioTextWatcher, so reloading another slot does not stack listeners
                        // on the same fields.
                        stopLoopPreDispenseRatio = false;
                        new InnerEditTextProcess(fragmentActivity, enterDays, preDispenseChangeToDayEditText, preDispenseEqualEditText, true);
                        new InnerEditTextProcess(fragmentActivity, enterDays, preDispenseChangeToDayEditText, preDispenseEqualEditText, false);

                        List<String> shohouKago = new ArrayList<String>();
                        // allQuantitiesZero decides below whether the "日数変更分のみ減らす" choice and the
                        // change checkbox are offered.
                        boolean allQuantitiesZero = true;

                        // Reads 医薬品0, 医薬品1 and so on until the first missing index, so a row's
                        // position equals the key index the click handler parses.
                        while (true) {

                            if (response2.has("医薬品" + count)) {
                                JSONObject medicineDetail = main.Jparse(response2, "医薬品" + String.valueOf(count));
                                String medicineName = main.Jgetstring(medicineDetail, "販売名");
                                String countString = main.Jgetstring(medicineDetail, "使用数");
                                String countUnit = main.Jgetstring(medicineDetail, "包装単位");
                                // A quantity of "0" or "0.0" is listed by name only; any other
                                // quantity clears allQuantitiesZero, which decides whether day-based
                                // reduction is offered.
                                if (countString.equals("0") | countString.equals("0.0")) {
                                    shohouKago.add(medicineName);
                                } else {
                                    shohouKago.add(medicineName + ":" + countString + countUnit);
                                    allQuantitiesZero = false;

                                }

                                count = count + 1;
                            } else {
                                break;
                            }
                        }
                        String[] drugItem;
                        drugItem = shohouKago.toArray(new String[shohouKago.size()]);
                        ArrayAdapter<String> rekiadapter = new ArrayAdapter<String>(fragmentActivity, android.R.layout.simple_list_item_1, drugItem);
                        preDispenseListView.setAdapter(rekiadapter);
                        preDispenseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                JSONObject medicineDetail = main.Jparse(response2, "医薬品" + String.valueOf(position));
                                ((MainActivity) fragmentActivity).ShowDigDrugInfo(medicineDetail, false);
                            }
                        });


                        SharedPreferences prefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                        int defaultSpinnerIndex = 3;
                        // The preference maps to a post-check choice. With quantities, 3 selects
                        // delete-all, 2 selects reduce-by-days and 1 selects keep-all. When all
                        // quantities are zero, the reduce choice is absent and 2 leaves the
                        // adapter's first item selected.
                        int viewTypeS = prefs.getInt("preDispenseSpinnerSelectedPosition", defaultSpinnerIndex);
                        if (allQuantitiesZero) {

                            if (preDispenseChangeNumCheckBox != null) {
                                preDispenseChangeNumCheckBox.setChecked(false);
                                preDispenseChangeNumCheckBox.setVisibility(View.GONE);
                            }
                            if (preDispenseChangeNumLinearLayout != null) {
                                preDispenseChangeNumLinearLayout.setVisibility(View.GONE);
                            }


                            List<String> spinnerItemsPostCheck = new ArrayList<String>();
                            spinnerItemsPostCheck.add("医薬品をすべて削除");
                            spinnerItemsPostCheck.add("医薬品はすべて残す");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(fragmentActivity, android.R.layout.simple_spinner_item, spinnerItemsPostCheck);
                            Spinner spinner = (Spinner) layout1.findViewById(R.id.preDispenseSpinner2);

                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            if (viewTypeS == 3) {
                                spinner.setSelection(0);
                            }
                            if (viewTypeS == 1) {
                                spinner.setSelection(1);
                            }

                        } else {
                            List<String> spinnerItemsPostCheck = new ArrayList<String>();
                            spinnerItemsPostCheck.add("医薬品をすべて削除");
                            spinnerItemsPostCheck.add("日数変更分のみ減らす");
                            spinnerItemsPostCheck.add("医薬品はすべて残す");

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(fragmentActivity, android.R.layout.simple_spinner_item, spinnerItemsPostCheck);
                            Spinner spinner = (Spinner) layout1.findViewById(R.id.preDispenseSpinner2);
                            // アダプターを登録
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            if (viewTypeS == 3) {
                                spinner.setSelection(0);
                            }
                            if (viewTypeS == 2) {
                                spinner.setSelection(1);
                            }
                            if (viewTypeS == 1) {
                                spinner.setSelection(2);
                            }
                            if (preDispenseChangeNumCheckBox != null) {
                                preDispenseChangeNumCheckBox.setVisibility(View.VISIBLE);

                            }

                        }
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();

                }

                try {
                    // Destroyed after each delivery, like the slot loader, so that the next slot
                    // choice triggers a new request.
                    fragmentActivity.getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

    private static Intent newPDFLinkIntent(String url) {
        Uri uri = Uri.parse(url);

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, uri);
        pdfIntent.setType("application/pdf");
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return pdfIntent;
    }


    /**
     * Breaks the feedback loop between the two fields. setPreDispenseRatio sets it while writing
     * one field, so that field's watcher skips recomputing the other.
     */
    boolean stopLoopPreDispenseRatio = false;
    /**
     * The currently installed watchers, kept so that the next InnerEditTextProcess can remove them
     * before adding its own.
     */
    TextWatcher dayTextWatcher;
    TextWatcher ratioTextWatcher;

    /**
     * Constructor-only helper. It installs a watcher on the day field (isDayPriority true) or the
     * ratio field (false) that recomputes the other field from preMaxPredict on every edit and
     * records in globals.dayMarginSelect which field led.
     */
    class InnerEditTextProcess {
        InnerEditTextProcess(FragmentActivity fragmentActivity, float preMaxPredict, EditText edit, EditText preDispenseEqualEditText, boolean isDayPriority) {
            TextWatcher textwacher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!stopLoopPreDispenseRatio) {//これが呼び出されると無限ループ
                        ((Globals) fragmentActivity.getApplication()).dayMarginSelect = isDayPriority;
                        // preMaxPredict is the stored day count captured when the watcher was
                        // built, so later edits keep using that value.
                        setPreDispenseRatio(preMaxPredict, edit, preDispenseEqualEditText, isDayPriority);
                    }
                }
            };
            if (isDayPriority) {
                edit.removeTextChangedListener(dayTextWatcher);
                dayTextWatcher = textwacher;
                edit.addTextChangedListener(textwacher);
            } else {
                preDispenseEqualEditText.removeTextChangedListener(ratioTextWatcher);
                ratioTextWatcher = textwacher;
                preDispenseEqualEditText.addTextChangedListener(textwacher);
            }


        }


    }

    /**
     * Keeps days × ratio = preMaxPredict. With daychecknum it sets ratio = preMaxPredict / days;
     * otherwise it sets days = preMaxPredict / ratio. A source that parses to 0 clears the other
     * field. For example, with preMaxPredict 14, days 7 gives ratio 2, and ratio 0.5 gives days
     * 28.
     */
    public void setPreDispenseRatio(Float preMaxPredict, EditText edit, EditText preDispenseEqualEditText, boolean daychecknum) {
        stopLoopPreDispenseRatio = true;
        if (daychecknum) {
            String str = edit.getText().toString();
            float x = main.StringTofloat(str);
            if (x == 0 | x == 0.0) {
                preDispenseEqualEditText.setText("");

            } else {
                x = preMaxPredict / x;
                preDispenseEqualEditText.setText(main.floatTostring(x));


            }
        } else {
            String str3 = preDispenseEqualEditText.getText().toString();
            float x2 = main.StringTofloat(str3);
            if (x2 == 0 | x2 == 0.0) {
                edit.setText("");

            } else {
                x2 = preMaxPredict / x2;
                edit.setText(main.floatTostring(x2));


            }
        }
        // Cleared only after the write, so the watcher fired by setText above sees the flag set
        // and does not write back.
        stopLoopPreDispenseRatio = false;
    }



    public void showPositiveButton(Dialog dialog) {

    }

}
