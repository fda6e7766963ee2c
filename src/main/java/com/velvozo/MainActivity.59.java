package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moe.yukisora.flowlayout.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the patient information dialog for a prescription in the history.
 */
public class MainActivity extends LoaderActivity {
    private Menu menu;

    AlertDialog.Builder alertDlg2;
    View dialog_patient_info_layout;
    /**
     * Holds the dialog from the latest call; each call replaces it, along with the builder and
     * layout fields above.
     */
    private AlertDialog m_digPrePatient;

    //====================
    //  処方歴患者情報
    //====================
    boolean isOnePackageFlowLayoutSelect;

    /**
     * 処方内容の患者情報ダイアログを表示する。
     * 処方箋番号が一致する場合のみ表示し、
     * データがない場合は読込中のメッセージを表示する。
     */
    public void showPrePatientInfo(String gene_shohou_no,final JSONObject data) {

        // Null means the audit data has not arrived yet. The user gets a short notice and no
        // dialog opens.
        if (data == null) {
            Toast.makeText(getApplicationContext(), "現在、薬学的監査情報を読込中です・・・", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Stored globally before the number check, so even a call that shows no dialog
            // replaces the previous list. The dose-setting button below captures this same list.
            List<JSONObject> list = calIntakeToPackedList(data);
            globals.PrePatientInfoInTakeList = list;

            JSONObject yohouObj = Jparse(data, "用法部");

            final JSONObject shohouObj = Jparse(data, "処方箋情報部");
            String chousaDate = Jgetstring(shohouObj, "調剤年月日");
            String shohouNo = Jgetstring(shohouObj, "処方箋番号");

            // 日付が前後している場合は処方箋番号のみで判断
            if (gene_shohou_no.equals(shohouNo)) {

                try {
                    LayoutInflater factory = LayoutInflater.from(this);
                    JSONObject kanjaObj = Jparse(data, "患者情報部");
                    String kanja_name = Jgetstring(kanjaObj, "患者漢字氏名");
                    String kanja_sex = Jgetstring(kanjaObj, "患者性別");
                    String kanja_birth = Jgetstring(kanjaObj, "生年月日");
                    ReturnCalenderType(kanja_birth, getSharedPreferences("user_data", MODE_PRIVATE).getBoolean("wareki", globals.和暦Default) ? 1 : 0, true);

                    kanja_sex.equals("男");
                    kanja_sex.equals("女");

                    dialog_patient_info_layout = factory.inflate(R.layout.dialog_patient_info, null, false);
                    // レイアウト完了後に一度だけ一包化表示を再読込する
                    dialog_patient_info_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                            new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself before reloading, so the reload
                                    // runs once, after the dialog's first layout pass has given
                                    // the views their sizes. If it stayed attached it would run
                                    // again on every later layout pass.
                                    ViewTreeObserver viewtree = dialog_patient_info_layout.getViewTreeObserver();
                                    viewtree.removeOnGlobalLayoutListener(this);
                                    reloadPrePatientOnePack(false);
                                }
                            });
                    // The dispensing date is always formatted with type 0, whatever the wareki
                    // setting.
                    String dialogTitle = kanja_name + " (処方日 " + ReturnCalenderType(chousaDate, 0, true) + ")";
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle(dialogTitle);

                    alertDlg2.setCancelable(true);
                    alertDlg2.setView(dialog_patient_info_layout);

                    // ボタンの生成
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDlg2.create();
                    // show() builds and displays its own dialog from the builder; this field keeps
                    // that visible instance.
                    m_digPrePatient = alertDlg2.show();
                    // The views belong to the inflated layout, so they can still be looked up and
                    // filled after the dialog is shown.
                    LinearLayout contraindications = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.contraindications);
                    LinearLayout coaction_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.coaction_layout);
                    LinearLayout change_point = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.change_point);
                    LinearLayout change_point_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.change_point_layout);
                    LinearLayout remaining_medicine = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.remaining_medicine);
                    LinearLayout remaining_medicine_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.remaining_medicine_layout);
                    LinearLayout duplication_check = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.duplication_check);
                    LinearLayout duplication_check_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.duplication_check_layout);
                    LinearLayout kanja_info_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.kanja_info_layout);
                    LinearLayout kanja_info_inst_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.kanja_info_inst_layout);

                    LinearLayout one_package_info_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.one_package_info_layout);
                    Button onePackageDoseSettingAllButton = (Button) dialog_patient_info_layout.findViewById(R.id.onePackageInfoDoseSettingAllButton);

                    showOnePackageWeightOneSeparate(null,one_package_info_layout);
                    LinearLayout one_package_dose_info_layout = (LinearLayout) dialog_patient_info_layout.findViewById(R.id.one_package_dose_info_layout);
                    // Opens the per-patient dose settings with the data and intake list from this
                    // call.
                    onePackageDoseSettingAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOnePackageKanjaSettingDialog(data, list);
                        }
                    });
                    TextView kanja_info_inst_textview = (TextView) dialog_patient_info_layout.findViewById(R.id.kanja_info_inst_textview);
                    TextView kanja_info_textview = (TextView) dialog_patient_info_layout.findViewById(R.id.kanja_info_textview);

                    TextView contraindications_message = (TextView) dialog_patient_info_layout.findViewById(R.id.contraindications_message);

                    FlowLayout oneSeparateFlowLayout = dialog_patient_info_layout.findViewById(R.id.onePackageFlowLayout);
                    // Each roll option is set only if the layout has it. The label shows the
                    // weight on the first line and the length in smaller text below, for example
                    // 0.4g over 60mm.
                    RadioButton roll_0_4 = (RadioButton) dialog_patient_info_layout.findViewById(R.id.rollRadiobutton1);
                    if (roll_0_4 != null) {
                        roll_0_4.setText(Html.fromHtml("0.4g<br><small>60<small>mm</small></small>"));
                    }
                    RadioButton roll_0_5 = (RadioButton) dialog_patient_info_layout.findViewById(R.id.rollRadiobutton2);
                    if (roll_0_5 != null) {
                        roll_0_5.setText(Html.fromHtml("0.5g<br><small>70<small>mm</small></small>"));
                    }
                    RadioButton roll_0_55 = (RadioButton) dialog_patient_info_layout.findViewById(R.id.rollRadiobutton3);
                    if (roll_0_55 != null) {
                        roll_0_55.setText(Html.fromHtml("0.55g<br><small>80<small>mm</small></small>"));
                    }
                    final CheckBox oneSeparateCheckBox = (CheckBox) dialog_patient_info_layout.findViewById(R.id.onePackageCheckBox);
                    final CheckBox oneSeparateCheckBox2 = (CheckBox) dialog_patient_info_layout.findViewById(R.id.onePackageCheckBox2);
                    {
                        // The drop distance is fixed here from the box height at setup time plus
                        // 1000 px. It is not re-read at each uncheck.
                        TranslateAnimation trans_animation = new TranslateAnimation(0, 0, 0, oneSeparateCheckBox.getHeight() + 1000);
                        AlphaAnimation alpha_animation = new AlphaAnimation(1.0f, 0.0f);
                        alpha_animation.setDuration(500);
                        trans_animation.setDuration(500);
                        // The set runs a 500 ms fade-out and slide-down together; false lets each
                        // child keep its own interpolator. Without fillAfter, the box jumps back
                        // to full view when the animation ends. Both check boxes share this one
                        // set.
                        final AnimationSet animation = new AnimationSet(false);
                        animation.addAnimation(alpha_animation);
                        animation.addAnimation(trans_animation);

                        oneSeparateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Checked shows the label in black; unchecked plays the animation
                                // and turns the label grey.
                                if (isChecked) {
                                    oneSeparateCheckBox.setText(Html.fromHtml("<font color='black'>ツムラ芍薬甘草湯エキス（医療用）</font>"));
                                } else {
                                    oneSeparateCheckBox.startAnimation(animation);
                                    oneSeparateCheckBox.setText(Html.fromHtml("<font color='gray'>ツムラ芍薬甘草湯エキス（医療用）</font>"));
                                }
                            }
                        });
                        // Gives the first box the unchecked grey look before any toggle.
                        oneSeparateCheckBox.setText(Html.fromHtml("<font color='gray'>ツムラ芍薬甘草湯エキス（医療用）</font>"));

                        oneSeparateCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    oneSeparateCheckBox2.setText(Html.fromHtml("<font color='black'>ツムラ芍薬甘草湯エキス（医療用）</font>"));
                                } else {
                                    oneSeparateCheckBox2.startAnimation(animation);
                                    oneSeparateCheckBox2.setText(Html.fromHtml("<font color='gray'>ツムラ芍薬甘草湯エキス（医療用）</font>"));

                                }
                            }
                        });
                    }

                    // Holds six views in the order image, sum, image, sum, image, sum. All start
                    // at alpha 0.2f, which this code treats as unselected; 1.0f means selected.
                    // Views go into the list even when the flow layout is absent.
                    final ArrayList<View> oneSeparateFlowLayoutList = new ArrayList<View>();
                    for (int ik = 0; ik < 3; ++ik) {

                        View oneSeparateLo = factory.inflate(R.layout.dialog_patient_info_one_package_imageview, null, false);
                        ImageView oneSeparateImg = (ImageView) oneSeparateLo.findViewById(R.id.onePackageImageSeparate);
                        oneSeparateImg.setImageResource(R.drawable.one_package_grind1);
                        oneSeparateLo.setAlpha(0.2f);

                        if (oneSeparateFlowLayout != null) {
                            oneSeparateFlowLayout.addView(oneSeparateLo);
                        }
                        oneSeparateFlowLayoutList.add(oneSeparateLo);
                        View oneSumLo = factory.inflate(R.layout.dialog_patient_info_one_package_imageview_sum, null, false);
                        oneSumLo.setAlpha(0.2f);

                        if (oneSeparateFlowLayout != null) {
                            oneSeparateFlowLayout.addView(oneSumLo);
                        }
                        oneSeparateFlowLayoutList.add(oneSumLo);

                    }

                    // タッチされた一包化表示の選択状態を切り替える
                    class InnerTask {
                        InnerTask(View target, ArrayList<View> views) {
                            target.setAlpha(isOnePackageFlowLayoutSelect ? 0.2f : 1.0f);
                        }
                    }

                    if (oneSeparateFlowLayout != null) {
                        oneSeparateFlowLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                View target;
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        target = findViewAtPosition(v, (int) event.getX(), (int) event.getY());
                                        if (target != null) {
                                            // Exact float comparison works because this method
                                            // only ever sets these views' alpha to 0.2f or 1.0f. A
                                            // touched view at 1.0f (selected) sets the flag so
                                            // that the touch deselects it; any other alpha selects
                                            // it.
                                            if (target.getAlpha() == 1.0f) {
                                                isOnePackageFlowLayoutSelect = true;
                                            } else {
                                                isOnePackageFlowLayoutSelect = false;
                                            }
                                            new InnerTask(target, oneSeparateFlowLayoutList);
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // Moves reuse the flag from ACTION_DOWN instead of
                                        // toggling. Dragging over a view already in that state
                                        // leaves it unchanged, and a view crossed twice is not
                                        // flipped back.
                                        target = findViewAtPosition(v, (int) event.getX(), (int) event.getY());
                                        if (target != null) {
                                            new InnerTask(target, oneSeparateFlowLayoutList);
                                        }
                                        System.out.println("onePackageFlowLayoutACTION_MOVE" + target);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        System.out.println("onePackageFlowLayoutACTION_UP");
                                        break;
                                    case MotionEvent.ACTION_CANCEL:
                                        System.out.println("onePackageFlowLayoutACTION_CANCEL");
                                        break;
                                }
                                // Every event is consumed, including ACTION_DOWN. A view that
                                // returns false for ACTION_DOWN gets no later MOVE or UP events,
                                // so dragging across the images would stop working.
                                return true;
                            }
                        });
                    }
                    //前回処方箋
                    LinearLayout which_prescribe1_layout = (LinearLayout)
                            dialog_patient_info_layout.findViewById(R.id.which_prescribe1);
                    LinearLayout which_prescribe2_layout = (LinearLayout)
                            dialog_patient_info_layout.findViewById(R.id.which_prescribe2);
                    TextView which_prescribe1_textview2 = (TextView)
                            dialog_patient_info_layout.findViewById(R.id.which_prescribe1_textview2);
                    TextView which_prescribe2_textview2 = (TextView)
                            dialog_patient_info_layout.findViewById(R.id.which_prescribe2_textview2);
                    TextView which_prescribe_message_textview = (TextView)
                            dialog_patient_info_layout.findViewById(R.id.which_prescribe_message_textview);
                    if (data.has("重複投与チェック")) {
                        JSONObject info = Jparse(data, "重複投与チェック");
                        JSONArray info_names = info.names();
                        for (int ia = 0; ia < info_names.length(); ++ia) {
                            JSONArray info_array_tmp = info.getJSONArray(info_names.getString(ia));
                            View duplication_check_loop = factory.inflate(R.layout.dialog_patient_info_duplication_check, (ViewGroup) findViewById(R.id.layout_root));
                            TextView duplication_check_message = (TextView) duplication_check_loop.findViewById(R.id.duplication_check_message);
                            TextView duplication_check_message2 = (TextView) duplication_check_loop.findViewById(R.id.duplication_check_message2);

                            // An empty array under a key makes getJSONObject(0) throw. The outer
                            // catch then ends the setup, leaving the already shown dialog with its
                            // later sections unfilled.
                            JSONObject info_object_tmp_tmp = info_array_tmp.getJSONObject(0);
                            String drug_name_tmp = info_object_tmp_tmp.getString("薬品名");
                            if (duplication_check_message != null) {
                                duplication_check_message.setText(drug_name_tmp);
                            }
                            // Each qualifying entry overwrites the same text, so the last one
                            // whose date converts to a number above 0 is shown. With two or more
                            // entries " 他" is appended; two entries give "date: clinic (dept) 他".
                            for (int ib_even_odd_index = 0; ib_even_odd_index < info_array_tmp.length(); ++ib_even_odd_index) {
                                JSONObject info_object_tmp = info_array_tmp.getJSONObject(ib_even_odd_index);
                                String chousa_date_tmp = info_object_tmp.getString("調剤年月日");
                                String medical_name_tmp = info_object_tmp.getString("医療機関名");
                                String saryouka_name_tmp = info_object_tmp.getString("診療科名");
                                String start_string = ReturnCalenderType(chousa_date_tmp, 0, false);
                                if (StringToint(chousa_date_tmp)>0) {
                                    if (!saryouka_name_tmp.equals("")) {
                                        medical_name_tmp = medical_name_tmp + " (" + saryouka_name_tmp + ")";
                                    }
                                    if (info_array_tmp.length() > 1) {
                                        duplication_check_message2.setText(start_string + ": " + medical_name_tmp + " 他");
                                    } else {
                                        duplication_check_message2.setText(start_string + ": " + medical_name_tmp);
                                    }
                                }
                            }
                            duplication_check.addView(duplication_check_loop);
                        }
                    } else {
                        duplication_check_layout.setVisibility(View.GONE);
                    }

                    // Without patient DB data, both the comment row and the institution row are
                    // hidden. Each row is also hidden on its own when its value is empty.
                    if (data.has("患者情報DB")) {
                        JSONObject info = Jparse(data, "患者情報DB");
                        final String kanja_comment = Jgetstring(info, "患者コメント");
                        final String kanja_info_inst = Jgetstring(info, "institution_name");
                        final String yotei = Jgetstring(info, "予製");

                        if (!kanja_comment.equals("")) {
                            kanja_info_layout.setVisibility(View.VISIBLE);
                            kanja_info_textview.setText(kanja_comment);
                        } else {
                            kanja_info_layout.setVisibility(View.GONE);
                        }
                        if (!kanja_info_inst.equals("")) {
                            //予製が有効でないものは「【予製無効】」と表記する
                            final String yoteimukou = (yotei.equals("1") ? "" : "<small>【予製無効】</small>");
                            kanja_info_inst_layout.setVisibility(View.VISIBLE);
                            kanja_info_inst_textview.setText(Html.fromHtml(kanja_info_inst + yoteimukou));
                        } else {
                            kanja_info_inst_layout.setVisibility(View.GONE);
                        }
                    } else {
                        kanja_info_inst_layout.setVisibility(View.GONE);
                        kanja_info_layout.setVisibility(View.GONE);
                    }


                    if (data.has("相互作用チェック")) {
                        // One row per interaction pair: the first button lists the own drug's
                        // prescriptions, the second lists the partner drug's.
                        final JSONArray conInform = data.getJSONArray("相互作用チェック");
                        for (int i = 0; i < conInform.length(); i++) {
                            final JSONObject obj = conInform.getJSONObject(i);
                            View contraindications_view =
                                    factory.inflate(R.layout.dialog_patient_info_contraindications, (ViewGroup) findViewById(R.id.layout_root));
                            Button contraindications_button1 = (Button) contraindications_view.findViewById(R.id.contraindications_button1);
                            Button contraindications_button2 = (Button) contraindications_view.findViewById(R.id.contraindications_button2);

                            final String 自薬剤薬品名 = obj.getString("自薬剤薬品名");
                            final String 相手薬剤薬品名 = obj.getString("相手薬剤薬品名");
                            final String 自薬剤YJコード = obj.getString("自薬剤YJコード");
                            final String 相手薬剤YJコード = obj.getString("相手薬剤YJコード");
                            contraindications_button1.setText(自薬剤薬品名);
                            contraindications_button2.setText(obj.getString("相手薬剤薬品名"));

                            final JSONArray 自薬剤 = obj.getJSONArray("自薬剤処方箋");
                            final JSONArray 相手薬剤 = obj.getJSONArray("相手薬剤処方箋");

                            contraindications.addView(contraindications_view);

                            // The menu holds the two document entries first, then one entry per
                            // prescription of the own drug, in array order.
                            View.OnClickListener ownmenu = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //PopupMenuのインスタンス作成
                                    PopupMenu popup = new PopupMenu(MainActivity.this, v);

                                    final List<String> items = new ArrayList<String>();

                                    popup.getMenu().add("添付文書を表示");
                                    popup.getMenu().add("インタビューフォームを表示");

                                    for (int i = 0; i < 自薬剤.length(); i++) {
                                        try {
                                            JSONObject obj = 自薬剤.getJSONObject(i);
                                            String 調剤年月日 = obj.getString("調剤年月日");
                                            String 医療機関名 = obj.getString("医療機関名");
                                            String 診療科名 = obj.getString("診療科名");
                                            String 処方箋ID = obj.getString("処方箋番号");
                                            String 今回処方 = "";
                                            // Only the presence of 現在処方 matters, not its value.
                                            // Such an entry is labelled 【今回】 and, when picked,
                                            // shows a notice instead of opening a prescription.
                                            if (obj.has("現在処方")) {
                                                今回処方 = "【今回】";
                                            }

                                            if (!診療科名.equals("")) {
                                                医療機関名 = 医療機関名 + " (" + 診療科名 + ")";
                                            }
                                            items.add(調剤年月日 + 今回処方 + " " + 医療機関名);
                                            popup.getMenu().add(調剤年月日 + 今回処方 + " " + 医療機関名);

                                        } catch (JSONException e) {
                                        }
                                    }
                                    //追加された順番に表示
                                    popup.show();

                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            String selected = item.getTitle().toString();
                                            if (selected.equals("添付文書を表示")) {
                                                showIyakuPDF(自薬剤YJコード, 自薬剤薬品名, "1");
                                            } else if (selected.equals("インタビューフォームを表示")) {
                                                showIyakuPDF(自薬剤YJコード, 自薬剤薬品名, "2");
                                            } else {
                                                // Maps the clicked title back to the array by
                                                // position. This relies on items holding exactly one
                                                // entry per element of 自薬剤, in the same order; an
                                                // element skipped by the JSONException above shifts
                                                // every later index. Entries with identical titles
                                                // all match, so each one runs.
                                                for (int k = 0; k < items.size(); k++) {
                                                    if (items.get(k).equals(selected)) {
                                                        try {
                                                            JSONObject obj = 自薬剤.getJSONObject(k);
                                                            String 処方箋ID = obj.getString("処方箋番号");
                                                            if (obj.has("現在処方")) {
                                                                showSimpleDialog("処方箋情報", "今回の処方箋です", false);
                                                            } else {
                                                                ShowDigFromShohouIDtoDrugList(処方箋ID, 0);
                                                            }
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                }
                                            }

                                            return true;
                                        }
                                    });
                                }
                            };

                            View.OnClickListener otherMenu = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //PopupMenuのインスタンス作成
                                    PopupMenu popup = new PopupMenu(MainActivity.this, v);

                                    final List<String> items = new ArrayList<String>();

                                    popup.getMenu().add("添付文書を表示");
                                    popup.getMenu().add("インタビューフォームを表示");

                                    for (int i = 0; i < 相手薬剤.length(); i++) {
                                        try {
                                            JSONObject obj = 相手薬剤.getJSONObject(i);
                                            String 調剤年月日 = obj.getString("調剤年月日");
                                            String 医療機関名 = obj.getString("医療機関名");
                                            String 診療科名 = obj.getString("診療科名");
                                            String 処方箋ID = obj.getString("処方箋番号");
                                            String 今回処方 = "";
                                            if (obj.has("現在処方")) {
                                                今回処方 = "【今回】";
                                            }

                                            if (!診療科名.equals("")) {
                                                医療機関名 = 医療機関名 + " (" + 診療科名 + ")";
                                            }
                                            items.add(調剤年月日 + 今回処方 + " " + 医療機関名);
                                            popup.getMenu().add(調剤年月日 + 今回処方 + " " + 医療機関名);

                                        } catch (JSONException e) {
                                        }
                                    }
                                    //追加された順番に表示
                                    popup.show();

                                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            String selected = item.getTitle().toString();
                                            if (selected.equals("添付文書を表示")) {
                                                showIyakuPDF(相手薬剤YJコード, 相手薬剤薬品名, "1");
                                            } else if (selected.equals("インタビューフォームを表示")) {
                                                showIyakuPDF(相手薬剤YJコード, 相手薬剤薬品名, "2");
                                            } else {
                                                // Same positional lookup as the own-drug menu, done
                                                // against 相手薬剤.
                                                for (int k = 0; k < items.size(); k++) {
                                                    if (items.get(k).equals(selected)) {
                                                        try {
                                                            JSONObject obj = 相手薬剤.getJSONObject(k);
                                                            String 処方箋ID = obj.getString("処方箋番号");
                                                            if (obj.has("現在処方")) {
                                                                showSimpleDialog("処方箋情報", "今回の処方箋です", false);
                                                            } else {
                                                                ShowDigFromShohouIDtoDrugList(処方箋ID, 0);
                                                            }
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                }
                                            }
                                            return true;
                                        }
                                    });
                                }
                            };
                            if (contraindications_button1 != null) {
                                contraindications_button1.setOnClickListener(ownmenu);
                            }
                            if (contraindications_button2 != null) {
                                contraindications_button2.setOnClickListener(otherMenu);
                            }
                        }
                        // The heading is set whenever the key exists, even for an empty array.
                        // Without the key, the whole interaction section is hidden.
                        contraindications_message.setText("禁忌");
                    } else {
                        coaction_layout.setVisibility(View.GONE);
                    }

                    setChangePointView(data, dialog_patient_info_layout, change_point, true);

                    // Only the key's presence is checked; its value is ignored.
                    if (data.has("完全同一用法用量フラグ")) {
                        TextView change_point_layout_multi_dup_check = (TextView) dialog_patient_info_layout.findViewById(R.id.change_point_layout_multi_dup_check);
                        if (change_point_layout_multi_dup_check != null) {
                            change_point_layout_multi_dup_check.setVisibility(View.VISIBLE);
                        }
                    }
                    if (data.has("残薬")) {
                        JSONObject info = Jparse(data, "残薬");
                        String max_day = "";
                        // Prescriptions are read under keys "1", "2", ... and the loop stops at
                        // the first missing number, so with keys 1, 2 and 4 only 1 and 2 are
                        // shown. The drugs inside each prescription follow the same numbering
                        // rule.
                        for (int iloop = 1; info.has("" + iloop); ++iloop) {
                            JSONObject info2 = Jparse(info, "" + iloop);
                            JSONObject info3 = Jparse(info2, "処方箋情報部");

                            String kikan_name_tmp = Jgetstring(info3, "医療機関名");
                            String chousadate_tmp = Jgetstring(info3, "調剤年月日");
                            max_day += kikan_name_tmp + "(" + chousadate_tmp + ")";
                            for (int iloop2 = 1; info2.has("" + iloop2); ++iloop2) {
                                JSONObject info4 = Jparse(info2, "" + iloop2);
                                String drugname = Jgetstring(info4, "薬品名");
                                String remain_date = Jgetstring(info4, "残り日数");
                                View remaining_medicine_loop =
                                        factory.inflate(R.layout.dialog_patient_info_remaining_medicine, (ViewGroup) findViewById(R.id.layout_root));
                                TextView remaining_medicine_message = (TextView) remaining_medicine_loop.findViewById(R.id.remaining_medicine_message);
                                // For example, a 残り日数 of "5" gives "【残5日分】" followed by the drug
                                // name.
                                remaining_medicine_message.setText("【残" + remain_date + "日分】" + drugname);
                                remaining_medicine.addView(remaining_medicine_loop);
                            }
                        }
                    } else {
                        // Without remaining-medicine data, the section shows a fixed no-remaining
                        // message instead of being hidden.
                        TextView remaining_medicine_layout_textview = (TextView) dialog_patient_info_layout.findViewById(R.id.remaining_medicine_layout_textview);
                        if (remaining_medicine_layout_textview != null) {
                            remaining_medicine_layout_textview.setText("残薬はありません");
                        }
                    }
                    // One list is shared by both history sections, so the check boxes from the
                    // first list and from the ALL list end up together.
                    final ArrayList<CheckBox> previousWhichList = new ArrayList<CheckBox>();

                    //第一
                    if (data.has("前回医療機関リスト")) {

                        JSONArray pre_visit = data.getJSONArray("前回医療機関リスト");
                        // The last argument selects the section: 0 for the first list, 1 for the
                        // ALL list below.
                        dialog_patient_info_which_prescribe(factory,
                                data,
                                pre_visit,
                                which_prescribe1_layout,
                                previousWhichList,
                                dialog_patient_info_layout,
                                change_point,0);
                    } else {
                        which_prescribe1_textview2.setVisibility(View.VISIBLE);
                    }

                    //最大
                    if (data.has("前回医療機関リストALL")) {

                        JSONArray pre_visit = data.getJSONArray("前回医療機関リストALL");
                        dialog_patient_info_which_prescribe(factory,
                                data,
                                pre_visit,
                                which_prescribe2_layout,
                                previousWhichList,
                                dialog_patient_info_layout,
                                change_point,1);
                    } else {
                        which_prescribe2_textview2.setVisibility(View.VISIBLE);
                    }

                    // The hint is shown only when 前回医療機関リストALL exists and 前回医療機関リスト does not. If
                    // both are missing, or the first list is present, it is hidden. Both operands
                    // are plain booleans, so the non-short-circuit & gives the same result as &&.
                    if (!(data.has("前回医療機関リストALL")) & !(data.has("前回医療機関リスト"))) {
                        which_prescribe_message_textview.setVisibility(View.GONE);
                    } else {
                        if (!(data.has("前回医療機関リスト"))) {
                            which_prescribe_message_textview.setVisibility(View.VISIBLE);
                        } else {
                            which_prescribe_message_textview.setVisibility(View.GONE);
                        }
                    }

                    ImageView wPrescribeImage = (ImageView) dialog_patient_info_layout.findViewById(R.id.which_prescribe_imageView);
                    // Holds the image URL for this prescription number, a local file path under
                    // outputDir named after it, and four online-mode values that are null when not
                    // online.
                    String[] strArray = new String[]{
                            "https://" + globals.localhost + "/php/medi/core/csv/shohou_id_to_image.php?shohouid=" + shohouNo,
                            new File(globals.outputDir, shohouNo).toString(),
                            ((globals.IS_ONLINE_TYPE) ? globals.MFNetUserID : null),
                            ((globals.IS_ONLINE_TYPE) ? globals.MFNetPassword : null),
                            ((globals.IS_ONLINE_TYPE) ? globals.MFNetToken : null),
                            ((globals.IS_ONLINE_TYPE) ? globals.android_id : null)
                    };

                    int size = (int) Math.ceil(Math.sqrt(0));
                    PicassoCustom wAppx = new PicassoCustom(MainActivity.this, strArray[0], 0, 0, size, wPrescribeImage);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
