package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    AlertDialog.Builder alertDlg2;

    /**
     * Loads the weight presets for one kind (0 package paper, 1 rubber band, 2 rim) and then acts
     * by setMode. 2 returns the list, 1 opens the edit dialog, and any other value rebuilds
     * radiobuttonGroup. Only mode 2 returns a non-null list.
     */
    public List<Float> showOrSetRadioGroupSetting(int type0onePack_1band_2rim, RadioGroup radiobuttonGroup, int setMode, JSONObject JSONObjectlog, float iniSetG, CustomData Objects,Button rimradioButton) {

        class CustomArray {
            float g;
            String comment;
            boolean defaultNum;

            public float getG() {
                return g;
            }

            public void setG(float g) {
                this.g = g;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public boolean isDefaultNum() {
                return defaultNum;
            }

            public void setDefaultNum(boolean defaultNum) {
                this.defaultNum = defaultNum;
            }

            CustomArray(float data1, String data2, boolean data3) {
                this.g = data1;
                this.comment = data2;
                this.defaultNum = data3;
            }
        }
        List<Float> OnePackageGList = new ArrayList<>();
        List<String> OnePackageCommentList = new ArrayList<>();
        List<Boolean> OnePackageDefaultList = new ArrayList<>();
        TreeMap<Float,String> treemapOnePackageList = new TreeMap<>();
        boolean createDefault = false;

        SharedPreferences myPref1 = getSharedPreferences("user_data", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = myPref1.edit();
        String prefListName = "";
        String prefCommentName = "";
        String prefDefaultName = "";
        if (type0onePack_1band_2rim == 0) {
            prefListName = "OnePackageGList";
            prefCommentName = "OnePackageCommentList";
            prefDefaultName = "OnePackageDefaultList";
        } else if (type0onePack_1band_2rim == 1) {
            prefListName = "rubberBandGList";
            prefCommentName = "rubberBandCommentList";
            prefDefaultName = "rubberBandDefaultList";
        } else if  (type0onePack_1band_2rim == 2) {
            prefListName = "rimWeightGList";
            prefCommentName = "rimWeightCommentList";
            prefDefaultName = "rimWeightDefaultList";
        }
        final String finalPrefListName = prefListName;
        final String finalPrefCommentName = prefCommentName;
        final String finalPrefDefaultName = prefDefaultName;
        float maxOnePacKageG = 0f;
        // Reading stops at the first missing index, so stored keys must run contiguously from 0. A
        // gap hides every entry after it.
        for (int i = 0; myPref1.contains(prefListName + i); i++) {
            float G = myPref1.getFloat(prefListName + i, 0f);
            String comment = myPref1.getString(prefCommentName + i, null);
            boolean DefaultNum = myPref1.getBoolean(prefDefaultName + i, false);
            OnePackageGList.add(G);
            OnePackageCommentList.add(comment);
            OnePackageDefaultList.add(DefaultNum);
            if (maxOnePacKageG <= G ) {
                maxOnePacKageG = G;
            }
        }
        // Built-in presets are used only when index 0 is absent. They are not written to
        // preferences until the dialog's register button is pressed.
        if (!myPref1.contains(prefListName + "0")) { // 今まで登録がない場合はデフォルトで値をリストに登録
            if (type0onePack_1band_2rim == 0) {
                // For kinds 0 and 1 only the middle preset is flagged as default. Kind 2 starts
                // with no default.
                OnePackageGList.add(0.4f);
                OnePackageCommentList.add("60mm");
                OnePackageDefaultList.add(createDefault);
                OnePackageGList.add(0.5f);
                OnePackageCommentList.add("70mm");
                OnePackageDefaultList.add(!createDefault);
                OnePackageGList.add(0.55f);
                OnePackageCommentList.add("80mm");
                OnePackageDefaultList.add(createDefault);
            } else if(type0onePack_1band_2rim == 1){
                OnePackageGList.add(0.04f);
                OnePackageCommentList.add("小");
                OnePackageDefaultList.add(createDefault);
                OnePackageGList.add(0.1f);
                OnePackageCommentList.add("中");
                OnePackageDefaultList.add(!createDefault);
                OnePackageGList.add(0.3f);
                OnePackageCommentList.add("大");
                OnePackageDefaultList.add(createDefault);
            }else if(type0onePack_1band_2rim == 2){
                OnePackageGList.add(0.05f);
                OnePackageCommentList.add("小");
                OnePackageDefaultList.add(createDefault);
                OnePackageGList.add(0.10f);
                OnePackageCommentList.add("中");
                OnePackageDefaultList.add(createDefault);
                OnePackageGList.add(0.15f);
                OnePackageCommentList.add("大");
                OnePackageDefaultList.add(createDefault);
            }
        }

        float ImportantRimG = iniSetG;

        // The previous and measured rim entries are added in every mode except the edit dialog. As
        // a result they are shown and returned but never saved with the presets.
        if (type0onePack_1band_2rim == 2 & setMode != 1) {
            if (JSONObjectlog != null) {
                if (Objects.getSelectRimDefault() > 0f) {
                    boolean overlap = false;
                    for (int i = 0; i < OnePackageGList.size(); i++) {
                        float defaltSetG = OnePackageGList.get(i);
                        // Exact float comparison, so a previous value that differs only by
                        // rounding is added as a separate entry.
                        if (Objects.getSelectRimDefault() == defaltSetG) {
                            overlap = true;
                        }
                    }
                    if (overlap == false) {
                        OnePackageGList.add(Objects.getSelectRimDefault());
                        OnePackageCommentList.add("前回");
                        OnePackageDefaultList.add(createDefault);
                    }
                }
                // The measured weight is read from Objects' JSON. A value of 0 is treated as
                // absent and adds no entry.
                float realRim = StringTofloat(Jgetstring(Objects.getJSONObject(), "フチ重量"));
                if (realRim != 0f) {
                    OnePackageGList.add(realRim);
                    OnePackageCommentList.add("実測");
                    OnePackageDefaultList.add(createDefault);
                }
            }
        }

        if(setMode == 2){
            return OnePackageGList;
        }else if (setMode == 1) { //リストボタンを表示させる時
            View inflaterView1 = LayoutInflater.from(this).inflate(R.layout.dialog_patient_info_one_package_roll_setting, (ViewGroup) findViewById(R.id.layout_root));
            LinearLayout layout = (LinearLayout) inflaterView1.findViewById(R.id.one_package_roll_layout);
            TextView text0 = (TextView) inflaterView1.findViewById(R.id.one_package_roll_text);
            TextView text1 = (TextView) inflaterView1.findViewById(R.id.one_package_roll_text2);
            TextView text2 = (TextView) inflaterView1.findViewById(R.id.one_package_roll_warning_text);
            TextView text3 = (TextView) inflaterView1.findViewById(R.id.one_package_roll_warning_text2);
            Button button1 = (Button) inflaterView1.findViewById(R.id.one_package_roll_additional_button);
            String alertTitle = "";

            if (text0 != null) {
                if (type0onePack_1band_2rim == 0) {
                    text0.setVisibility(View.VISIBLE);
                    text0.setText("1包あたりの重量を編集");
                    text1.setVisibility(View.GONE);
                    text1.setText("");
                    text2.setVisibility(View.VISIBLE);
                    text2.setText("※ボタンをタッチして編集");
                    text3.setVisibility(View.GONE);
                    text3.setText("");
                    button1.setVisibility(View.GONE);
                    button1.setText("");
                    alertTitle =  "分包紙の重量設定";
                } else if (type0onePack_1band_2rim == 1) {
                    text0.setVisibility(View.VISIBLE);
                    text0.setText("輪ゴムのデフォルト重量を編集");
                    text1.setVisibility(View.GONE);
                    text1.setText("");
                    text2.setVisibility(View.VISIBLE);
                    text2.setText("※ボタンをタッチして編集");
                    text3.setVisibility(View.GONE);
                    text3.setText("");
                    button1.setVisibility(View.GONE);
                    button1.setText("");
                    alertTitle =  "輪ゴムのデフォルト重量設定";
                }else if(type0onePack_1band_2rim == 2){
                    text0.setVisibility(View.VISIBLE);
                    text0.setText("フチのデフォルト重量を編集");
                    text1.setText("医薬品ごとの設定");
                    text2.setVisibility(View.VISIBLE);
                    text2.setText("※デフォルト重量は全ての医薬品に対して適用されます");
                    text3.setVisibility(View.VISIBLE);
                    text3.setText("※ボタンをタッチして編集");

                    if (JSONObjectlog != null) {
                        text1.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.VISIBLE);
                        String rimW = Jgetstring(JSONObjectlog, "フチ重量");
                        String Sname = Jgetstring(JSONObjectlog, "販売名");
                        float currentRimG = StringTofloat(rimW);
                        if (currentRimG != 0f) {
                            button1.setText("【" + Sname + "】のフチ重量を編集\n" + "※現在：" + currentRimG + "g");
                        }else{
                            button1.setText("【" + Sname + "】にフチ重量を追加");
                        }
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks within PREVENT_DOUBLE_CLICK_BUFFER_TIME of the last
                                // accepted one are ignored, using the shared timestamp in
                                // preventDoubleClick.
                                if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                                    return;
                                }
                                preventDoubleClick[0] = System.currentTimeMillis();
                                ShowDigDrugRimWeight(JSONObjectlog, radiobuttonGroup,Objects,rimradioButton);
                            }
                        });
                    } else {
                        text1.setVisibility(View.GONE);
                        button1.setVisibility(View.GONE);
                    }
                    alertTitle =  "フチのデフォルト重量設定";
                }
            }

            for (int i = 0; i < OnePackageGList.size(); i++) {
                final float G = OnePackageGList.get(i);
                String buttonG = floatTostring(G);
                String comment = OnePackageCommentList.get(i);
                boolean DefaultNum = OnePackageDefaultList.get(i);

                Button button = new Button(this);
                button.setAllCaps(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is looked up at click time rather than captured, because
                        // buttons can be inserted later and indices shift.
                        int thisNum = layout.indexOfChild( button );
                        setOnePackageRollSeparate(type0onePack_1band_2rim, layout, button, OnePackageGList, OnePackageCommentList, OnePackageDefaultList, thisNum);
                    }
                });
                layout.addView(button, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            showRadioGroupSettingButton(type0onePack_1band_2rim, layout, OnePackageGList, OnePackageCommentList, OnePackageDefaultList);

            final ImageButton image = new ImageButton(this);
            image.setImageResource(R.drawable.add_kusuri_icon) ;
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The child count includes the add icon, which stays last.
                    int buttonNum = layout.getChildCount();
                    float checkMaxG = 0;
                    for (int i = 0; i < OnePackageGList.size(); i++) {
                        float defaltSetG = OnePackageGList.get(i);
                        // checkMaxG starts at 0, so an empty list gives a new weight equal to just
                        // the step. For example, kind 0 gives 0.05.
                        if (checkMaxG <= defaltSetG) {
                            checkMaxG = defaltSetG;
                        }
                    }

                    float plusG = 0;
                    String comment = "";
                    if (type0onePack_1band_2rim == 0) {
                        if (buttonNum > 1) {
                            // The int sum is appended as text. With buttonNum 4 this gives "11"
                            // and then "110mm". With buttonNum 1 or less the label is just "0mm".
                            comment += 7 + buttonNum;
                        }
                        comment += "0mm";
                        plusG = checkMaxG + 0.05f;
                    } else if(type0onePack_1band_2rim == 1){
                        // Labels by child count are 2 for 中, 3 for 大, 4 for 特大, and above 4 for 特大
                        // followed by the count minus 3. For example, 5 gives 特大2.
                        if (buttonNum > 4) {
                            comment += buttonNum - 3;
                        }
                        comment = "特大" + comment;
                        if (buttonNum == 3){
                            comment = "大";
                        } else if(buttonNum == 2){
                            comment = "中";
                        }
                        plusG = checkMaxG + 0.1f;
                    }else if(type0onePack_1band_2rim == 2){
                        if (buttonNum > 4) {
                            comment += buttonNum - 3;
                        }
                        comment = "特大" + comment;
                        if (buttonNum == 3){
                            comment = "大";
                        } else if(buttonNum == 2){
                            comment = "中";
                        }
                        plusG = checkMaxG + 0.05f;
                    }

                    final float G = plusG;
                    String buttonG = floatTostring(G);

                    Button button = new Button(MainActivity.this);
                    button.setAllCaps(false);
                    String finalComment = comment;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int thisNum = layout.indexOfChild( button );
                            setOnePackageRollSeparate(type0onePack_1band_2rim, layout, button, OnePackageGList, OnePackageCommentList, OnePackageDefaultList, thisNum);
                        }
                    });
                    int pack = buttonNum;
                    // The cap counts the add icon too, so adding stops once the layout holds 10
                    // children.
                    if (pack < 10) {
                        OnePackageGList.add(G);
                        OnePackageCommentList.add(finalComment);
                        OnePackageDefaultList.add(false);
                        // Inserting at buttonNum - 1 places the new button just before the add
                        // icon, so the icon remains last.
                        layout.addView(button, buttonNum - 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        showRadioGroupSettingButton(type0onePack_1band_2rim, layout, OnePackageGList, OnePackageCommentList, OnePackageDefaultList);
                    } else {
                        Toast.makeText(MainActivity.this, "これ以上追加できません", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));

            this.alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AwesomeDialogTheme));
            this.alertDlg2.setTitle(alertTitle);
            this.alertDlg2.setCancelable(true);
            this.alertDlg2.setView(inflaterView1);

            this.alertDlg2.setPositiveButton("登録", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    // The lists saved here are the ones shared with the button handlers, so any
                    // edits made in the dialog are included. Cancel leaves preferences untouched.
                    SharedPreferences myPref1 = getSharedPreferences("user_data", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = myPref1.edit();
                    // Every old key is removed before writing. Puts made later in the same editor
                    // win for indices that are still used, while indices beyond the new size stay
                    // removed. Without this, a shortened list would leave trailing keys that the
                    // contiguous read loop would load again.
                    for (int i = 0; myPref1.contains(finalPrefListName + i); i++) {
                        editor1.remove(finalPrefListName + i);
                        editor1.remove(finalPrefCommentName + i);
                        editor1.remove(finalPrefDefaultName + i);
                    }
                    for (int i = 0; i < OnePackageGList.size(); i++) {
                        float G = OnePackageGList.get(i);
                        String comment = OnePackageCommentList.get(i);
                        boolean DefaultNum = OnePackageDefaultList.get(i);
                        editor1.putFloat(finalPrefListName + i, G);
                        editor1.putString(finalPrefCommentName + i, comment);
                        editor1.putBoolean(finalPrefDefaultName + i, DefaultNum);
                    }
                    // commit writes synchronously, so the redisplay below reads the new values.
                    editor1.commit();
                    // Passing -1f means no preset weight or position is applied. The previously
                    // checked position is kept if it still fits, otherwise the default-flagged
                    // entry is used.
                    showOrSetRadioGroupSetting(type0onePack_1band_2rim, radiobuttonGroup, 0, JSONObjectlog, -1f,Objects,rimradioButton); //セットボタンを再表示
                }
            });
            this.alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            this.alertDlg2.create();
            this.m_dlgDrugRimEdit = this.alertDlg2.show();

            // Non-short-circuit OR; both sides are plain comparisons.
            if (type0onePack_1band_2rim == 1 | type0onePack_1band_2rim == 2) {
                checkIsOkToShowExtraKansa();
            }

            return null;
        } else {

            int ImportantSetCheckedNumfromFile = -1;
            if(radiobuttonGroup != null){
                int radioButtonNumCount = radiobuttonGroup.getChildCount();
                // The checked entry is remembered by position, not by weight, so after reordering
                // the same position stays checked.
                for (int i = 0; i < radiobuttonGroup.getChildCount(); i++) {
                    View radioButton = radiobuttonGroup.getChildAt(i);

                    if (radiobuttonGroup.getCheckedRadioButtonId() == radioButton.getId()) {
                        ImportantSetCheckedNumfromFile = i;
                    }
                }

                radiobuttonGroup.removeAllViews();
                for (int i = 0; i < OnePackageGList.size(); i++) {
                    float G = OnePackageGList.get(i);
                    String buttonG = floatTostring(G);
                    String comment = OnePackageCommentList.get(i);
                    boolean DefaultNum = OnePackageDefaultList.get(i);
                    RadioButton button = new RadioButton(this);
                    button.setText(Html.fromHtml(buttonG + "g" + "<br><small>" + comment + "</small>"));
                    // A default flag applies only when nothing was checked before. The first
                    // flagged entry wins.
                    if (DefaultNum && ImportantSetCheckedNumfromFile == -1) {
                        ImportantSetCheckedNumfromFile = i;
                    }
                    radiobuttonGroup.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }

                // When the remembered position no longer fits the list, selection is cleared and
                // iniSetG is not applied.
                if(OnePackageGList.size() <= ImportantSetCheckedNumfromFile){//ラジオボタンの数が変化した場合はリセット
                    ImportantSetCheckedNumfromFile = -1;
                }else if(iniSetG>0f) {
                    // For rims, iniSetG is a weight in grams. If no entry matches exactly, the
                    // second-to-last entry is chosen, and when several match the last one wins.
                    if(type0onePack_1band_2rim == 2){
                        // The round trip through a String yields the same float value.
                        ImportantRimG = Float.parseFloat(String.valueOf(iniSetG));
                        ImportantSetCheckedNumfromFile = OnePackageGList.size() - 2;
                        for (int i = 0; i < OnePackageGList.size(); i++) {
                            if(ImportantRimG == OnePackageGList.get(i)){
                                ImportantSetCheckedNumfromFile = i;
                            }
                        }
                    }else {
                        // For other kinds, iniSetG is a 1-based position truncated to int. For
                        // example, 2.0 selects index 1 and 2.7 also selects index 1.
                        ImportantSetCheckedNumfromFile = (int) iniSetG - 1;
                    }
                }else if(iniSetG==0f){
                    // Zero selects the last entry. For rims with a measured value present, that
                    // entry is the 実測 one.
                    ImportantSetCheckedNumfromFile = OnePackageGList.size() - 1;
                }

                // Out-of-range or -1 positions skip check(), so no button is checked by this call.
                if(0<=ImportantSetCheckedNumfromFile & ImportantSetCheckedNumfromFile<radiobuttonGroup.getChildCount()) {
                    radiobuttonGroup.check(radiobuttonGroup.getChildAt(ImportantSetCheckedNumfromFile).getId());
                }
            }

            return null;
        }
    }

}
