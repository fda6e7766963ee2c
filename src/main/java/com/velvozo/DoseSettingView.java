package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

/**
 * One settings row with three mutually exclusive radio buttons. Each button has a tap overlay
 * (_v2) and a marker view (_2) that are shown only next to the current default. Codes: 1 includes,
 * 2 excludes, 3 packs separately, 0 means no selection.
 */
class DoseSettingView {
    final MainActivity mainActivity;
    final LayoutInflater inflater;
    final LinearLayout exclusionSepLayout;

    TextView titleTextview;

    Button radioSetDefaultButton;
    Button setMoreSettingButton;
    
    RadioButton radioButton1_2;
    RadioButton radioButton1;
    View radioButton1_v2;
    RadioButton radioButton2_2;
    RadioButton radioButton2;
    View radioButton2_v2;
    RadioButton radioButton3_2;
    RadioButton radioButton3;
    View radioButton3_v2;

    int whichAuditSkip;
    int pass0_include1_exclude2_sp3DefaultT;
    String usage_idT;
    String in_take_idT;
    String in_take_nameT;

    /**
     * The default code is pass0_include1_exclude2_sp3DefaultT, and which is the initial selection
     * in the same codes (0 checks nothing). The finished row is appended to exclusionSepLayout
     * only after the labels and checks are set up.
     */
    DoseSettingView(final MainActivity activity, final boolean isUsage, int pass0_include1_exclude2_sp3DefaultT, int which, String title, final String usage_idT, final String in_take_idT, final String in_take_nameT, LayoutInflater inflater, LinearLayout exclusionSepLayout) {
        mainActivity = activity;
        this.inflater = inflater;
        this.exclusionSepLayout = exclusionSepLayout;

        whichAuditSkip = 0;
        this.pass0_include1_exclude2_sp3DefaultT = pass0_include1_exclude2_sp3DefaultT;
        this.usage_idT = usage_idT;
        this.in_take_idT = in_take_idT;
        this.in_take_nameT = in_take_nameT;

        View view1 = inflater.inflate(R.layout.dialog_patient_info_one_package_dose_exclusion_sep_one, null, false);
        titleTextview = (TextView) view1.findViewById(R.id.titleTextview);
        radioSetDefaultButton = (Button)view1.findViewById(R.id.radioSetDefaultButton);
        setMoreSettingButton = (Button)view1.findViewById(R.id.setMoreSettingButton);
        radioButton1_2 = (RadioButton)view1.findViewById(R.id.radioButton1_2);
        radioButton1 = (RadioButton)view1.findViewById(R.id.radioButton1);
        radioButton1_v2 = view1.findViewById(R.id.radioButton1_v2);
        radioButton2_2 = (RadioButton)view1.findViewById(R.id.radioButton2_2);
        radioButton2 = (RadioButton)view1.findViewById(R.id.radioButton2);
        radioButton2_v2 = view1.findViewById(R.id.radioButton2_v2);
        radioButton3_2 = (RadioButton)view1.findViewById(R.id.radioButton3_2);
        radioButton3 = (RadioButton)view1.findViewById(R.id.radioButton3);
        radioButton3_v2 = view1.findViewById(R.id.radioButton3_v2);

        titleTextview.setText(title);

        radioSetDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the buttons at tap time. A result of 0 means none of
                // them is checked, so there is nothing to send.
                setWhichAuditSkip();
                int whichSkip = getWhichAuditSkip();
                if(whichSkip == 0) {
                    mainActivity.showSimpleDialog("エラー", "既にデフォルトとして保存済みです", true);
                    return;
                }
                // The field is updated before the request is sent, so it already holds the new
                // code when the server reply is handled.
                DoseSettingView.this.pass0_include1_exclude2_sp3DefaultT = whichSkip;

                Bundle bundle_setPre_event = new Bundle();
                bundle_setPre_event.putInt("カウント", 1);
                int option;
                // Option 1 stores a default for a usage and option 3 for an individual drug. In
                // the drug branch usage_idT is sent as the drug code.
                if(isUsage) {
                    option = 1;
                    bundle_setPre_event.putString("一包化監査スキップ0", ""+DoseSettingView.this.pass0_include1_exclude2_sp3DefaultT);
                    bundle_setPre_event.putString("usage_id0", usage_idT);
                    bundle_setPre_event.putString("in_take_id0", in_take_idT);
                }
                else {
                    option = 3;
                    bundle_setPre_event.putString("個別医薬品コード0", usage_idT);
                    bundle_setPre_event.putString("種類監査スキップ0", ""+DoseSettingView.this.pass0_include1_exclude2_sp3DefaultT);
                }
                String urlStr = "https://"+ mainActivity.globals.localhost +"/php/medi/core/csv/one_dose_set_setting.php?option="+option;
                bundle_setPre_event.putString("urlStr", urlStr);
                // The loader id is fixed, so restartLoader replaces any pending request with the
                // same id. A second tap therefore supersedes the first.
                mainActivity.getSupportLoaderManager().restartLoader(9864265, bundle_setPre_event, new LoaderManager.LoaderCallbacks<JSONObject>() {
                    @Override
                    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                        String urlStr = "";
                        if (bundle != null) {

                            //bundleからURLを取得
                            urlStr = bundle.getString("urlStr");

                        }
                        //urlStrを読み込むインスタンスを作成して返す
                        mainActivity.createProgressDialog("送信中・・・");
                        if (!TextUtils.isEmpty(urlStr)) {
                            return new AsyncFetchJSONLoader(mainActivity.getApplication(), bundle);
                        }
                        return null;
                    }

                    @Override
                    public void onLoadFinished(Loader<JSONObject> loader, JSONObject json_event_set_for_php) {
                        try {
                            mainActivity.dismissProgressDialog();
                            if (json_event_set_for_php != null) {
                                // The server status comes from the "this" key, and all three
                                // connection or auth failures share one message. Because a single
                                // | is used, every comparison runs.
                                if ("FailConnect".equals(mainActivity.Jgetstring(json_event_set_for_php, "this")) | "NotAuth".equals(mainActivity.Jgetstring(json_event_set_for_php, "this")) | "NotFound".equals(mainActivity.Jgetstring(json_event_set_for_php, "this"))) {
                                    mainActivity.showSimpleDialog("エラー", "通信エラーが発生しました。送信していません", true);
                                } else if ("invalidJSON".equals(mainActivity.Jgetstring(json_event_set_for_php, "this"))) {
                                    Toast.makeText(mainActivity.getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
                                } else if ("ok".equals(mainActivity.Jgetstring(json_event_set_for_php, "this"))) {
                                    // The new code is passed as both default and selection, so the
                                    // labels move the 【デフォルト】 mark and the matching button is
                                    // checked. For example, code 2 marks and checks radioButton3.
                                    new DoseRadioInitializer(DoseSettingView.this, DoseSettingView.this.pass0_include1_exclude2_sp3DefaultT, DoseSettingView.this.pass0_include1_exclude2_sp3DefaultT);
                                    if (isUsage) {
                                        mainActivity.setPrePatientInfoUsageDirect(true,usage_idT,in_take_idT,in_take_nameT, ""+DoseSettingView.this.pass0_include1_exclude2_sp3DefaultT);
                                    }
                                    else {
                                        mainActivity.setPrePatientInfoYJDirect(true,usage_idT,""+DoseSettingView.this.pass0_include1_exclude2_sp3DefaultT);
                                    }

                                    // When pre_account_visiable_type is above 2, the message also
                                    // warns that the audit data updates with a delay.
                                    if(mainActivity.globals.pre_account_visiable_type > 2) mainActivity.showSimpleDialog("保存完了", "デフォルトとして保存しました\n\n※他患者で1包化除外の設定がない場合に自動選択されます\n※1包化監査の情報更新にはしばらく時間がかかります", false);
                                    else mainActivity.showSimpleDialog("保存完了", "デフォルトとして保存しました\n\n※他患者で1包化除外の設定がない場合に自動選択されます", false);
                                } else {
                                    Toast.makeText(mainActivity.getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Destroying the loader stops the same result from being delivered
                            // again later, for example when the activity is recreated.
                            mainActivity.getSupportLoaderManager().destroyLoader(loader.getId());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<JSONObject> loader) {

                    }
                });
            }
        });

        if(isUsage) {
            setMoreSettingButton.setVisibility(View.GONE);
        }
        else {
            setMoreSettingButton.setVisibility(View.GONE);
        }
        setMoreSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.DigPatientInfoDoseDayAndUsageSetting(0);
            }
        });

        // The overlay forwards its tap to the radio button, so the radio button's own listener
        // runs.
        radioButton1_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton1.performClick();
            }
        });
        // The three buttons are kept exclusive by hand, so each listener unchecks the other two.
        // Any manual choice also hides every default marker and overlay.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton1_v2.setVisibility(View.GONE);radioButton1_2.setVisibility(View.GONE);radioButton2_v2.setVisibility(View.GONE);radioButton2_2.setVisibility(View.GONE);radioButton3_v2.setVisibility(View.GONE);radioButton3_2.setVisibility(View.GONE);
                radioButton2.setChecked(false);radioButton3.setChecked(false);
            }
        });
        radioButton2_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton2.performClick();
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton1_v2.setVisibility(View.GONE);radioButton1_2.setVisibility(View.GONE);radioButton2_v2.setVisibility(View.GONE);radioButton2_2.setVisibility(View.GONE);radioButton3_v2.setVisibility(View.GONE);radioButton3_2.setVisibility(View.GONE);
                radioButton1.setChecked(false);radioButton3.setChecked(false);
            }
        });
        radioButton3_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton3.performClick();
            }
        });
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton1_v2.setVisibility(View.GONE);radioButton1_2.setVisibility(View.GONE);radioButton2_v2.setVisibility(View.GONE);radioButton2_2.setVisibility(View.GONE);radioButton3_v2.setVisibility(View.GONE);radioButton3_2.setVisibility(View.GONE);
                radioButton1.setChecked(false);radioButton2.setChecked(false);
            }
        });

        new DoseRadioInitializer(DoseSettingView.this, pass0_include1_exclude2_sp3DefaultT, which);
        exclusionSepLayout.addView(view1);
    }

    /**
     * This works from the stored default code, not from the current selection. Codes 0 and 1 both
     * make radioButton1 the default. All checks are cleared afterwards, so a later
     * setWhichAuditSkip yields 0.
     */
    public void setDefault() {
        final boolean readonly = (pass0_include1_exclude2_sp3DefaultT == 1) | (pass0_include1_exclude2_sp3DefaultT == 0);
        final boolean readonly_super = (pass0_include1_exclude2_sp3DefaultT == 2);
        if(readonly) {
            radioButton1_v2.setVisibility(View.VISIBLE);radioButton1_2.setVisibility(View.VISIBLE);radioButton2_v2.setVisibility(View.GONE);radioButton2_2.setVisibility(View.GONE);radioButton3_v2.setVisibility(View.GONE);radioButton3_2.setVisibility(View.GONE);
            radioButton1.setText("1包化に含める【デフォルト】");
            radioButton2.setText("個別に（他の用法とは分けて）1包化する");
            radioButton3.setText("すべての用法と1包化しない");
        }
        else if(readonly_super) {
            radioButton1_v2.setVisibility(View.GONE);radioButton1_2.setVisibility(View.GONE);radioButton2_v2.setVisibility(View.GONE);radioButton2_2.setVisibility(View.GONE);radioButton3_v2.setVisibility(View.VISIBLE);radioButton3_2.setVisibility(View.VISIBLE);
            radioButton1.setText("1包化に含める");
            radioButton2.setText("個別に（他の用法とは分けて）1包化する");
            radioButton3.setText("すべての用法と1包化しない【デフォルト】");
        }
        else {
            radioButton1_v2.setVisibility(View.GONE);radioButton1_2.setVisibility(View.GONE);radioButton2_v2.setVisibility(View.VISIBLE);radioButton2_2.setVisibility(View.VISIBLE);radioButton3_v2.setVisibility(View.GONE);radioButton3_2.setVisibility(View.GONE);
            radioButton1.setText("1包化に含める");
            radioButton2.setText("個別に（他の用法とは分けて）1包化する【デフォルト】");
            radioButton3.setText("すべての用法と1包化しない");
        }

        radioButton1.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(false);
    }

    /**
     * The button order does not match the codes: radioButton2 maps to 3 and radioButton3 maps to
     * 2. If more than one button is checked, the first in this order wins.
     */
    public void setWhichAuditSkip() {
        if(radioButton1.isChecked()) {
            whichAuditSkip = 1;
        }
        else if(radioButton2.isChecked()) {
            whichAuditSkip = 3;
        }
        else if(radioButton3.isChecked()) {
            whichAuditSkip = 2;
        }
        else {
            whichAuditSkip = 0;
        }
    }
    public int getWhichAuditSkip() {
        return whichAuditSkip;
    }
    public String getUsageID() {
        return usage_idT;
    }
    public String getInTakeID() {
        return in_take_idT;
    }
    public String getInTakeName() {
        return in_take_nameT;
    }
}
