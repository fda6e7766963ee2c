/*
 * Turns a fetched JSON result of baskets into a dialog for choosing which prescription to create a
 * pre-dispense from. onLoadFinished closes the progress dialog, stops with a toast on error
 * statuses, then walks the DATA0, DATA1, ... entries, keeping those whose カゴID starts with 予製 as
 * list rows and remembering the entry whose カゴID equals the patient ID. Counts from
 * PreDispenseCountReader and the カゴ強制患者モード preference decide which notices and buttons show; the
 * builder and shown dialog are stored on the activity, and the loader is destroyed after each
 * delivery.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

    class PreDispenseHistoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject>
    {
        /**
         * this$0 is the activity every helper and view lookup goes through; 患者ID finds the
         * patient's own basket entry and 患者漢字氏名 appears only in a notice text.
         */
        final MainActivity this$0;
        final String 患者ID;
        final String 患者漢字氏名;
        PreDispenseHistoryLoaderCallbacks(final MainActivity mainActivity, final String str, final String str2) {
            this.this$0 = mainActivity;
            this.患者ID = str;
            this.患者漢字氏名 = str2;
        }
        
        /**
         * Returns null when urlStr is missing or empty, so no fetch starts; otherwise the whole
         * bundle configures the loader.
         */
        public Loader<JSONObject> onCreateLoader(final int n, final Bundle bundle) {
            if (!TextUtils.isEmpty(bundle.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(this.this$0.getApplication(), bundle);
            }
            return null;
        }
        
        public void onLoadFinished(final Loader<JSONObject> loader, final JSONObject jsonObject) {
            try {
                // The progress dialog is closed before the status check, so it goes away on error
                // outcomes too.
                this.this$0.dismissProgressDialog(9411151);
                // Only these three statuses show the connection toast; invalidJSON gets a
                // different toast, and neither case builds the dialog.
                if ("FailConnect".equals(this.this$0.Jgetstring(jsonObject, "this")) | "NotAuth".equals(this.this$0.Jgetstring(jsonObject, "this")) | "NotFound".equals(this.this$0.Jgetstring(jsonObject, "this"))) {
                    Toast.makeText(this.this$0.getApplication(), "\u901a\u4fe1\u30a8\u30e9\u30fc", Toast.LENGTH_SHORT).show();
                }
                else if ("invalidJSON".equals(this.this$0.Jgetstring(jsonObject, "this"))) {
                    Toast.makeText(this.this$0.getApplication(), "\u30a8\u30e9\u30fc", Toast.LENGTH_SHORT).show();
                }
                else {
                    // an empty result still opens the selection dialog
                    "kara".equals(this.this$0.Jgetstring(jsonObject, "this"));
                    Log.d("datajson", jsonObject.toString());
                    // A new builder replaces any earlier one in alertDlg2 each time a result
                    // arrives.
                    this.this$0.alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this.this$0, R.style.AwesomeDialogTheme));
                    final View inflate = LayoutInflater.from(this.this$0).inflate(R.layout.dialog_pre_dispense_select_list, (ViewGroup)this.this$0.findViewById(R.id.layout_root));
                    final EnhancedListView enhancedListView = (EnhancedListView)inflate.findViewById(R.id.preDispenseSelectListView);
                    final TextView textView = (TextView)inflate.findViewById(R.id.preDispenseSelectTextView);
                    final TextView textView2 = (TextView)inflate.findViewById(R.id.preDispenseSelectTextView2);
                    final TextView textView3 = (TextView)inflate.findViewById(R.id.preDispenseSelectTextView3);
                    final TextView textView4 = (TextView)inflate.findViewById(R.id.preDispenseSelectTextView4);
                    final Button button = (Button)inflate.findViewById(R.id.goOtherPreDispenseButton);
                    final Button button2 = (Button)inflate.findViewById(R.id.goDirectPreDispenseButton);
                    // list holds the title/comment maps shown by the adapter and list2 the
                    // matching raw entries; both are appended together, so row i in the view
                    // corresponds to list2.get(i).
                    final ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    final ArrayList<JSONObject> list2 = new ArrayList<JSONObject>();
                    // These stay empty unless some entry's カゴID equals 患者ID, in which case the
                    // direct button carries an empty prescription ID.
                    String patient処方箋ID = "";
                    String patient医療機関名 = "";
                    String patient診療科名 = "";

                    // Probes DATA0 up to DATA(length-1) and skips absent keys; the bound is the
                    // total key count, so with keys this, DATA0 and DATA1 (length 3) it tries
                    // DATA0 to DATA2 and skips DATA2.
                    for (int i = 0; i < jsonObject.length(); ++i) {
                        if (jsonObject.has("DATA" + i)) {
                            final JSONObject parse = this.this$0.Jparse(jsonObject, "DATA" + String.valueOf(i));
                            final String value_カゴID = this.this$0.Jgetstring(parse, "カゴID");
                            final String value_医療機関名 = this.this$0.Jgetstring(parse, "医療機関名");
                            final String value_診療科名 = this.this$0.Jgetstring(parse, "診療科名");
                            final String value_処方箋ID = this.this$0.Jgetstring(parse, "処方箋ID");
                            final String value_調剤年月日 = this.this$0.Jgetstring(parse, "調剤年月日");
                            final String value_予製日数 = this.this$0.Jgetstring(parse, "予製日数");
                            final float value_予製日数Float = this.this$0.StringTofloat(value_予製日数);
                            final String display診療科名;
                            // A non-empty 診療科名 becomes a parenthesised suffix, e.g. "A" gives "
                            // (A)"; an empty one adds nothing.
                            if (!value_診療科名.equals("")) {
                                display診療科名 = " (" + value_診療科名 + ")";
                            }
                            else {
                                display診療科名 = "";
                            }
                            String string2 = " ";
                            // A positive day count such as 7 gives 【予製7日分】 using the original
                            // string, -1 gives the invalid-days label, and 0 or any other negative
                            // leaves a single space.
                            if (value_予製日数Float != 0.0f) {
                                if (value_予製日数Float > 0.0f) {
                                    string2 = "【予製" + value_予製日数 + "日分】";
                                }
                                else if (value_予製日数Float == -1.0f) {
                                    string2 = "【予製日数無効】";
                                }
                            }
                            // Rows need a カゴID longer than two characters that starts with 予製 and
                            // a non-empty 処方箋ID; the length test keeps substring(0, 3) in range,
                            // e.g. 予製A1 yields "(予製A)".
                            if (value_カゴID.length() > 2 & value_カゴID.startsWith("予製") & !value_処方箋ID.equals("")) {
                                final String string3 = "(" + value_カゴID.substring(0, 3) + ")";
                                final Map<String, String> map = new HashMap<String, String>();
                                map.put("title", value_医療機関名 + display診療科名);
                                map.put("comment", value_調剤年月日 + string2 + string3);
                                list.add(map);
                                list2.add(parse);
                            }
                            // Checked for every entry, including ones not listed as rows, so the
                            // patient's basket is found even when it is not a 予製 row; a later
                            // match overwrites an earlier one.
                            if (value_カゴID.equals(this.患者ID)) {
                                patient診療科名 = display診療科名;
                                patient医療機関名 = value_医療機関名;
                                patient処方箋ID = value_処方箋ID;
                            }
                        }
                    }
                    // Reads the same user_data key that KagoForcePatientModeSaver writes; when it
                    // was never written, the default comes from globals.
                    final boolean forcePatientMode = this.this$0.getSharedPreferences("user_data", 0).getBoolean("カゴ強制患者モード", this.this$0.globals.カゴ強制患者モードDefault);
                    button.setOnClickListener(new PreDispenseHistoryOtherClickListener(this));
                    // get予製数 counts for this patient and get予製数Total over the whole result; both
                    // drive the notices below.
                    final int get予製数 = new PreDispenseCountReader(this).get予製数(jsonObject, this.患者ID);
                    final int get予製数Total = new PreDispenseCountReader(this).get予製数Total(jsonObject);
                    // With total 0 the no-history notice shows only when the list is empty and the
                    // patient count is also 0; total 1 and any other total each show their own
                    // already-created notice.
                    if (get予製数Total == 0) {
                        if (list.size() == 0 & get予製数 == 0) {
                            textView.setVisibility(0);
                            textView.setText("※選択可能な予製履歴が見つかりません");
                        }
                        else {
                            textView.setVisibility(8);
                        }
                    }
                    else if (get予製数Total == 1) {
                        textView.setVisibility(0);
                        textView.setText("※既に予製は作成されています");
                    }
                    else {
                        textView.setVisibility(0);
                        textView.setText("※既に複数の予製が作成されています");
                    }
                    // Any positive patient count shows a notice naming the patient; otherwise that
                    // view is GONE.
                    if (get予製数 > 0) {
                        textView4.setVisibility(0);
                        textView4.setText("※【直接表示】で予製が作成されているため、次回【" + this.患者漢字氏名 + "様】の監査時に保存済の医薬品が表示されます");
                    }
                    else {
                        textView4.setVisibility(8);
                    }
                    final String buttonHtml;
                    // When rows exist the other-prescription button gets the short label and
                    // textView2 appears; otherwise it gets the HTML label marked as the main path.
                    // textView3 is hidden in both cases.
                    if (list2.size() > 0) {
                        buttonHtml = "他の処方で予製作成";
                        textView2.setVisibility(0);
                        textView3.setVisibility(8);
                    }
                    else {
                        buttonHtml = "予製作成する処方を選択<br><small><font color='#757575'>【ボタン呼出】</font><font color='#E53935'>※基本はこちら</font></small>";
                        textView2.setVisibility(8);
                        textView3.setVisibility(8);
                    }
                    button.setText(Html.fromHtml(buttonHtml));
                    // The direct button receives whatever prescription ID the patient-match step
                    // left, possibly empty, and is shown only when force patient mode is on.
                    button2.setOnClickListener(new PreDispenseHistoryDirectClickListener(this, patient処方箋ID));
                    if (!forcePatientMode) {
                        button2.setVisibility(8);
                    }
                    else {
                        button2.setVisibility(0);
                        if (get予製数 > 0) {
                            button2.setText(Html.fromHtml("【直接表示】で予製作成<br><font color='#E53935'>【済】</font>" + patient医療機関名 + patient診療科名));
                            final ViewGroup.LayoutParams layoutParams = button2.getLayoutParams();
                            // Height -2 is WRAP_CONTENT, letting the label's <br> second line
                            // enlarge the button.
                            layoutParams.height = -2;
                            button2.setLayoutParams(layoutParams);
                        }
                        else {
                            button2.setText("【直接表示】で予製作成");
                        }
                    }
                    // Choice mode 1 is single choice.
                    enhancedListView.setChoiceMode(1);
                    // The adapter gets the row maps both as its data and as an extra argument,
                    // plus list2 and the full result.
                    final PreDispenseHistoryAdapter adapter = new PreDispenseHistoryAdapter(this, this.this$0, list, R.layout.patients_list_item, new String[] { "title", "comment" }, new int[] { R.id.text1, R.id.text2 }, list, list2, jsonObject);
                    // The click listener indexes list2, relying on it staying aligned with the row
                    // list.
                    enhancedListView.setOnItemClickListener(new PreDispenseHistoryItemClickListener(this, list2));
                    enhancedListView.setAdapter(adapter);
                    this.this$0.alertDlg2.setTitle("履歴から予製作成");
                    this.this$0.alertDlg2.setCancelable(true);
                    this.this$0.alertDlg2.setView(inflate);
                    this.this$0.alertDlg2.setNegativeButton("キャンセル", new PreDispenseHistoryCancelListener(this));
                    this.this$0.alertDlg2.create();
                    // show() returns the displayed dialog, which is kept in
                    // m_digPrePatientListSelect on the activity.
                    this.this$0.m_digPrePatientListSelect = this.this$0.alertDlg2.show();
                }
            }
            catch (NullPointerException ex) {
                // A NullPointerException while building the dialog is printed and swallowed, so
                // the dialog may not appear, and the loader is still destroyed below.
                ex.printStackTrace();
            }
            try {
                // Destroying by id lets the next request with that id start a fresh fetch instead
                // of receiving this result again.
                this.this$0.getSupportLoaderManager().destroyLoader(loader.getId());
            }
            catch (NullPointerException ex2) {
                ex2.printStackTrace();
            }
        }
        
        public void onLoaderReset(final Loader<JSONObject> loader) {
        }
    }
