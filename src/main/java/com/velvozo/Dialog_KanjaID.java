/*
 * Builds a patient detail dialog from the JSON held in globals.KanjaIDJSON. Entries 医薬品0, 医薬品1 and
 * so on fill a history list, and the USER0 entry fills the title, an info list, a memo field and
 * the 予製 checkbox. Taps are handed to MainActivity methods, which open a drug list for a chosen
 * entry, open map or dialer apps, write the memo, register a barcode or load the institution
 * spinner. The JSON is put into the saved-state bundle and parsed back on recreation, so the
 * dialog can be rebuilt after a configuration change. globals.Dialog_KanjaID is true only between
 * onStart and onStop, and globals.kanjaIsPrepare decides whether the dialog opens in its prepare
 * layout.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DialogFragment whose fields keep the USER0 JSON, the checkbox and the spinner views, so that
 * public methods can still reach them after onCreateDialog has built the layout.
 */
public class Dialog_KanjaID  extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the string array passed to it.
     */
    private static final String KEY_URL = "diaog_key_urls";
    AlertDialog.Builder alertDlg;
    /**
     * Assigned at the start of onCreateDialog. onStart and onStop depend on that having happened
     * first, and the DialogFragment lifecycle runs onCreateDialog before onStart.
     */
    Globals globals;
    MainActivity main = new MainActivity();
    /**
     * USER0 object taken from the patient JSON. It is set in onCreateDialog and shared with
     * getKanjaJSON, doReloadInstitutionSpinner and the checkbox setup, and it stays null until
     * then.
     */
    JSONObject 処方箋情報;
    CheckBox checkBoxInAdvance;
    /**
     * Creates the fragment with the array in its arguments bundle, so the framework can hand the
     * arguments back when it recreates the fragment.
     */
    public static Dialog_KanjaID newInstance(String[] list_urls){
        Dialog_KanjaID dialog = new Dialog_KanjaID();
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL, list_urls);
        dialog.setArguments(args);
        return dialog;
    }
    Spinner kanja_institution_spinner;
    ProgressBar kanja_institution_progressBar;
    View kanja_institution_spinnerLayout;
    TextView nextPredictDate;
    DatePickerDialog mDatePickerDialog;
    @Override
    public void onStart() {
        super.onStart();
        // The flag stays true while the dialog is started, and onStop clears it again.
        globals.Dialog_KanjaID =true;
    }
    @Override
    public void onStop() {
        super.onStop();
        globals.Dialog_KanjaID = false;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d("Lifecycle", "onSaveInstanceState()");
        // Only the patient JSON is saved, as a string. onCreateDialog parses it back into
        // globals.KanjaIDJSON when the bundle is passed in again.
        if (globals.KanjaIDJSON != null) {

            outState.putString("KanjaIDJSON",globals.KanjaIDJSON.toString());
        }
    }
    private AlertDialog m_dlg;
    /**
     * Holds, per slot, the time of the last accepted click in milliseconds. The history list's
     * click handler reads and writes slot 0.
     */
    Long[] preventDoubleClick = {(long) 0, (long) 0, (long) 0, (long) 0,(long) 0, (long) 0, (long) 0,(long) 0, (long) 0, (long) 0,(long) 0, (long) 0, (long) 0,(long) 0, (long) 0, (long) 0,(long) 0, (long) 0, (long) 0,(long) 0, (long) 0, (long) 0,(long) 0, (long) 0, (long) 0, (long) 0};
    /**
     * Any tap that arrives less than this many milliseconds after the last accepted tap is
     * dropped.
     */
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = Long.valueOf(1000); //1000 = 1秒
    @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            globals = (Globals) getActivity().getApplication();
            getActivity().getApplicationContext();
            // On recreation, the JSON string saved in onSaveInstanceState replaces
            // globals.KanjaIDJSON. A parse failure is only printed, which leaves the global as it
            // was.
            if (savedInstanceState != null) {
                try {
                    String strJson = savedInstanceState.getString("KanjaIDJSON");
                    JSONObject jsonData = new JSONObject(strJson);
                    globals.KanjaIDJSON = jsonData;
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject json = globals.KanjaIDJSON;

            List<String> listitem = new ArrayList<>();
            List<Map<String, String>> list = new ArrayList<>();
            // One history row is made per 医薬品 entry, and there are length minus one of them
            // because the object also holds USER0. With USER0 plus 医薬品0 to 医薬品2 the length is 4,
            // so i runs from 0 to 2 and three rows are made.
            for (int i = 0; i < json.length() - 1; i++) {


                String lparsekey = "医薬品" + String.valueOf(i);
                JSONObject yako = main.Jparse(json, lparsekey);
                String key = "調剤年月日";
                String ryoudate = main.Jgetstring(yako, key);
                key = "医療機関名";
                String shisetuname = main.Jgetstring(yako, key);
                listitem.add(ryoudate + ":" + shisetuname);
                Map<String, String> data = new HashMap<>();
                data.put("title", ryoudate + ":" + shisetuname);
                data.put("comment", "");
                list.add(data);
            }
            // A length of 1 means only USER0 is present, so the list gets a single placeholder row
            // with a title and a note in place of history.
            if(json.length() == 1) {
                Map<String, String> data = new HashMap<>();
                data.put("title", "過去の処方歴がありません");
                data.put("comment", "※予製を作成するためには待機状態の処方箋を監査完了にする必要があります");
                list.add(data);
            }
            String parsekey = "USER" + String.valueOf(0);
            処方箋情報 = main.Jparse(json, parsekey);
            String patientId = main.Jgetstring(処方箋情報, "患者ID");
            String patient_name = main.Jgetstring(処方箋情報, "患者氏名");
            String patient_kana_name = main.Jgetstring(処方箋情報, "患者カナ氏名");
            String sex = main.Jgetstring(処方箋情報, "患者性別");
            String birth_date = main.Jgetstring(処方箋情報, "患者生年月日");



            String youbin = main.Jgetstring(処方箋情報, "郵便番号");
            String address = main.Jgetstring(処方箋情報, "住所");

            String telephone = main.Jgetstring(処方箋情報, "自宅電話番号");
            String insuranceNumber = main.Jgetstring(処方箋情報, "保険者番号");
            String insuranceType = main.Jgetstring(処方箋情報, "保険種別");
            String myNumberCard = main.Jgetstring(処方箋情報, "マイナンバー");
            String inAdvanceValue = main.Jgetstring(処方箋情報, "予製");
            String patient_comment = main.Jgetstring(処方箋情報, "患者コメント");

            // The 予製 value counts as set only when it is exactly the string 1.
            boolean isInAdvance = inAdvanceValue.equals("1") ? true : false;

            // The カゴ強制患者モード preference is read from user_data and falls back to
            // globals.カゴ強制患者モードDefault. It controls both the barcode registration button and the
            // lock button further down.
            boolean kagoForcePatientMode = getActivity()
                    .getSharedPreferences("user_data", Context.MODE_PRIVATE)
                    .getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);

            // The order of these rows matters. The info list click handler opens a map for
            // positions 2 and 3 and the dialer for position 4, so inserting or moving a row shifts
            // those actions.
            List<String> listitem2 = new ArrayList<String>();
            listitem2.add("性別:" + sex);
            listitem2.add("生年:" + birth_date);
            listitem2.add("郵便:" + youbin);
            listitem2.add("住所:" + address);
            listitem2.add("電話:" + telephone);
            listitem2.add("保番:" + insuranceNumber);
            listitem2.add("保種:" + insuranceType);

            listitem2.add("患ID:" + patientId);
            listitem2.add("マイ:" + myNumberCard);

            String[] array = listitem.toArray(new String[listitem.size()]);
            String[] array2 = listitem2.toArray(new String[listitem2.size()]);
            //-- レイアウト設定

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View layout = inflater.inflate(R.layout.dialog_kanjaid_with_ok, (ViewGroup) getActivity().findViewById(R.id.layout_root));
            //-- アラートダイアログ生成
            alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
            alertDlg.setTitle(patient_name + "(" + patient_kana_name + ")");

            Button dig_drug_ok = layout.findViewById(R.id.dig_drug_ok);

            alertDlg.setView(layout);
            final TextView nextPredictDate = layout.findViewById(R.id.shohouInfoTextView);
            final RelativeLayout kanjaRelativeLayout = layout.findViewById(R.id.kanjaRelativeLayout);
            final RelativeLayout kanjaLayout = layout.findViewById(R.id.kanjaLayout);
            final LinearLayout kanjaMemoLayout = layout.findViewById(R.id.kanjaMemoLayout);
            final LinearLayout lockButtonProgressBarLayout = layout.findViewById(R.id.lockButtonProgressBarLayout);
            final Button additionalInfoButton = layout.findViewById(R.id.additionalInfoButton);

            // A kanjaIsPrepare value above zero switches to the prepare layout. The patient
            // details are hidden, the memo is shown, the OK button is relabelled, and the extra
            // info button is offered to bring the details back.
            if (globals.kanjaIsPrepare > 0){                            //予製用（患者詳細）ダイアログの表示
                if(kanjaRelativeLayout != null) {kanjaRelativeLayout.setVisibility(View.GONE);}
                if(kanjaLayout != null) {kanjaLayout.setVisibility(View.GONE);}
                if(kanjaMemoLayout != null) {kanjaMemoLayout.setVisibility(View.VISIBLE);}
                if(nextPredictDate != null) {
                    nextPredictDate.setText("　予製を作成する処方箋を選択して下さい");
                    nextPredictDate.setTextColor(Color.BLACK);
                }
                if(dig_drug_ok != null) {
                    dig_drug_ok.setText("キャンセル");
                }
                additionalInfoButton.setVisibility(View.VISIBLE);
            }
            else {                                                      //通常（患者詳細）ダイアログの表示
                additionalInfoButton.setVisibility(View.GONE);
            }
            // Reveals the two layouts hidden in prepare mode and then hides itself, so it can be
            // tapped only once per dialog.
            additionalInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(kanjaRelativeLayout != null) {kanjaRelativeLayout.setVisibility(View.VISIBLE);}
                    if(kanjaLayout != null) {kanjaLayout.setVisibility(View.VISIBLE);}
                    additionalInfoButton.setVisibility(View.GONE);
                }
            });

            final Button kanjaBarcodeRegButton = layout.findViewById(R.id.kanjaBarcodeRegButton);

            if(kagoForcePatientMode){
                if(kanjaBarcodeRegButton != null) {kanjaBarcodeRegButton.setVisibility(View.VISIBLE);}
            }
            else{
                if(kanjaBarcodeRegButton != null) {kanjaBarcodeRegButton.setVisibility(View.GONE);}
            }
            if(kanjaBarcodeRegButton != null) {
                // Closes the search dialogs and opens the NFC or barcode write dialog, passing the
                // patient ID as both number arguments. It then hands the patient ID to
                // SetKagoKanjaRegIfNotExist.
                kanjaBarcodeRegButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity main = (MainActivity) getActivity();
                        main.closeAllSearchDialog();
                        String Number = patientId;
                        main.ShowDigNFCorBarcodeWriteKago(Number, Number, patient_name);
                        main.SetKagoKanjaRegIfNotExist(patientId);
                    }
                });
            }

            final ListView listView = layout.findViewById(R.id.listViewKanjaReki);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, array);
            String[] from = {"title", "comment"};
            int[] to = {R.id.text1, R.id.text2};
            SimpleAdapter simpleAdapter = new SimpleAdapter(
                    getActivity(),
                    list,
                    R.layout.simple_list_item_2_custom,
                    from,
                    to);

            // The placeholder row needs the two-line SimpleAdapter. Real history uses the one-line
            // ArrayAdapter, which keeps each list position equal to its 医薬品 index.
            if(json.length() == 1) {
                listView.setAdapter(simpleAdapter);
            }
            else{
                listView.setAdapter(arrayAdapter);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Drops a second tap that falls inside the buffer. If a tap at 5000 ms stores
                    // 5000, a tap at 5600 ms gives 600, which is below 1000, so it returns; a tap
                    // at 6100 ms is handled.
                    if (System.currentTimeMillis() - preventDoubleClick[0] < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                        // 連続クリックへの対応
                        // イベントを実行しない場合はここでリターンする
                        return;
                    }
                    preventDoubleClick[0] = System.currentTimeMillis();

                    // The placeholder row has no 医薬品 entry behind it, so tapping it does nothing.
                    if (json.length() == 1) {
                        return;
                    }
                    // The tapped position is the 医薬品 index, because rows were added in index
                    // order. That entry's 処方箋ID is what gets passed on.
                    String lparsekey = "医薬品" + String.valueOf(position);
                    JSONObject yako = main.Jparse(json, lparsekey);
                    String patientId = main.Jgetstring(yako, "処方箋ID");

                    MainActivity main = ((MainActivity)getActivity());
                    // The mode argument passes 1 or 2 through unchanged and maps every other
                    // kanjaIsPrepare value to 0, so both 3 and -1 give 0.
                    main.ShowDigFromShohouIDtoDrugList(patientId,
                            (globals.kanjaIsPrepare == 1) ? 1 : (globals.kanjaIsPrepare == 2) ? 2 : 0);
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    return false;
                }
            });

            final ListView listViewInfo = layout.findViewById(R.id.listViewKanjaInfo);
            ArrayAdapter<String> arr2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, array2);

            listViewInfo.setAdapter(arr2);

            listViewInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Positions 2 and 3 search a map app for the postal code or the address using
                    // a geo URI. If no app can handle it, a toast is shown and the exception does
                    // not escape.
                    if (position == 2) {
                        try {
                            Uri uri = Uri.parse("geo:0,0?q=" + youbin);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "対象のアプリがありません", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (position == 3) {
                        try {
                            Uri uri = Uri.parse("geo:0,0?q=" + address);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "対象のアプリがありません", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Position 4 opens the dialer with the number filled in. ACTION_DIAL does not
                    // place the call by itself.
                    if (position == 4) {
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "対象のアプリがありません", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            });
            listViewInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    return false;
                }
            });

            //-- カゴ関連の表示・動作の設定
            final ImageView lockButtonOK = layout.findViewById(R.id.lockButtonOK);
            lockButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            //現在対象の患者が既に登録済みかどうか確認し、メッセージを表示する
            lockButtonOK.setVisibility(View.INVISIBLE);
            // In forced mode the lock button is shown, and reloadKagoAutoAuditCheck gets the
            // patient ID along with the button and its progress layout to update. Otherwise both
            // stay invisible.
            if(kagoForcePatientMode) {

                lockButtonOK.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).reloadKagoAutoAuditCheck(patientId, false, null, lockButtonOK, lockButtonProgressBarLayout);
            }
            else {
                lockButtonProgressBarLayout.setVisibility(View.INVISIBLE);
                lockButtonOK.setVisibility(View.INVISIBLE);
            }
            final EditText kanjaMemo = layout.findViewById(R.id.kanjaMemo);
            kanjaMemo.setInputType(InputType.TYPE_CLASS_TEXT);
            kanjaMemo.setText(patient_comment);
            final Button kanjaMemoOverwrite = layout.findViewById(R.id.kanjaMemoOverwrite);
            kanjaMemoOverwrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity main = (MainActivity) getActivity();
                    // The memo text is written against patientId, which is the USER0 患者ID and not
                    // a 処方箋ID.
                    main.SQLKanjaCommentUpdate(patientId, kanjaMemo.getText().toString(), null, 0);
                }
            });

            checkBoxInAdvance = layout.findViewById(R.id.checkBoxInAdvance);

            MainActivity main = (MainActivity) getActivity();

            if(dig_drug_ok != null) {
                dig_drug_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the dialog by looking up the fragment under the tag
                        // DigKanjaID, so this works only when the dialog was shown with that tag.
                        Fragment fragment = getFragmentManager().findFragmentByTag("DigKanjaID");
                        if (fragment != null) {
                            ((DialogFragment) fragment).dismiss();
                        }
                    }
                });
            }

            // These fields must be set before doReloadInstitutionSpinner and checkboxInAdvance
            // run, because both of them read these fields.
            kanja_institution_spinner = layout.findViewById(R.id.kanja_institution_spinner);
            kanja_institution_progressBar = layout.findViewById(R.id.kanja_institution_progressBar);
            kanja_institution_spinnerLayout = layout.findViewById(R.id.kanja_institution_spinnerLayout);
            // The spinner is loaded with the current 予製 state before checkboxInAdvance sets up the
            // checkbox using the same views.
            doReloadInstitutionSpinner(isInAdvance);

            main.checkboxInAdvance(checkBoxInAdvance, inAdvanceValue, patientId, 処方箋情報, kanja_institution_spinner, kanja_institution_progressBar, kanja_institution_spinnerLayout, 1);

            //-- 表示

            return alertDlg.create();
        }

    /**
     * The null check is needed because checkBoxInAdvance is assigned only inside onCreateDialog,
     * so calls made before that are ignored.
     */
    public void setInAdvance(boolean isInAdvance){
        if(this.checkBoxInAdvance != null){
            checkBoxInAdvance.setChecked(isInAdvance);
        }
    }
    /**
     * Returns the USER0 object, which is null until onCreateDialog has run.
     */
    public JSONObject getKanjaJSON() {
        return this.処方箋情報;
    }

    /**
     * Passes this fragment's checkbox, spinner views and USER0 object to setInitInstitutionSpinner
     * along with the given 予製 state. It needs an attached MainActivity, and the views are only
     * non-null once the dialog has been built.
     */
    public void doReloadInstitutionSpinner(boolean isInAdvance) {

        MainActivity mainactivity = (MainActivity) getActivity();
        mainactivity.setInitInstitutionSpinner(checkBoxInAdvance, kanja_institution_spinner, kanja_institution_progressBar, kanja_institution_spinnerLayout, this.処方箋情報, isInAdvance, 0);
    }
}
