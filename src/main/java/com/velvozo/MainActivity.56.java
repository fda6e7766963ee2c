package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import moe.yukisora.flowlayout.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity{
    /**
     * Reassigned by every dialog method, so it always holds the builder of the dialog shown last.
     */
    AlertDialog.Builder alertDlg2;//ここから下は1包化
    /**
     * One usage row for the exclusion dialog. Both audit values are kept so the row can show the
     * patient setting and return to the default.
     */
    class ExclusionUsageList{
        int defaultAuditInt;
        int kanjaAuditInt;
        String title;
        String 用法コード１;
        String in_take_id;
        String in_take_name;
        ExclusionUsageList(int defaultAuditInt, int kanjaAuditInt, String title, String 用法コード１, String in_take_id, String in_take_name){
            this.defaultAuditInt =defaultAuditInt;
            this.kanjaAuditInt = kanjaAuditInt;
            this.title = title;
            this.用法コード１ = 用法コード１;
            this.in_take_id = in_take_id;
            this.in_take_name = in_take_name;
        }
    }
    /**
     * Builds the exclusion dialog with drug rows first and usage rows after them. The row lists
     * are captured by the button handlers, so those exact rows are what gets reported.
     */
    public void showOnePackageDoseExclusionDig(JSONObject mainObj, final List<JSONObject> JSlist, final int i){
        LayoutInflater inflater = LayoutInflater.from(this);
        View prefsView = inflater.inflate(R.layout.dialog_patient_info_one_package_dose_exclusion_sep, findViewById(R.id.layout_root));
        LinearLayout exclusion_sep_layout = (LinearLayout)prefsView. findViewById(R.id.exclusion_sep_layout);
        final Button exclusion_defalt = (Button)prefsView.findViewById(R.id.exclusion_back_default);
        //1包化除外設定
        final List<ExclusionLinear> DrugExclusions = new ArrayList<>();
        final List<ExclusionLinear> UsageExclusions = new ArrayList<>();
        final JSONObject kanjaOb = Jparse(mainObj,"患者情報部");
        Jgetstring(kanjaOb,"患者漢字氏名");
        final String 患者番号 = Jgetstring(kanjaOb,"患者コード");

        final JSONObject UsageBu = Jparse(mainObj,"用法部");
        //薬品部作成
        final HashSet<String> allYJcodeList = new HashSet<String>();

        final JSONObject yakuhinbu = Jparse(mainObj, "薬品部");
        final int yakuhinSize = yakuhinbu.length();

        // Expects drug groups under keys "1" to length, and drugs under "1" to length inside each
        // group.
        for(int i1 = 1;i1<yakuhinSize+1;i1++){
            JSONObject idOb = Jparse(yakuhinbu, String.valueOf(i1));
            final int idobSize = idOb.length();
            for(int j = 1;j<idobSize+1;j++){
                JSONObject drug = Jparse(idOb,String.valueOf(j));
                final String yakuhinmei = Jgetstring(drug,"薬品名");
                final String YJcode = Jgetstring(drug,"YJコード");
                final String kanja_audit_skip = Jgetstring(drug,"kanja_audit_skip");
                final String default_audit_skip = Jgetstring(drug,"default_audit_skip");
                // A drug appears once per YJ code even when it is prescribed in several groups,
                // and the first occurrence supplies the name and audit values.
                if (!allYJcodeList.contains(YJcode)) {
                    allYJcodeList.add(YJcode);
                    //薬品部パース・設定
                    DrugExclusions.add(new ExclusionLinear(false, StringToint(default_audit_skip), StringToint(kanja_audit_skip), yakuhinmei, YJcode, "", "", inflater, exclusion_sep_layout));
                }
            }
        }
        //用法部パース
        for(MainActivity.ExclusionUsageList exculsionU:this.getExclusionUsageList(UsageBu)){
            UsageExclusions.add(new ExclusionLinear(true, exculsionU.defaultAuditInt,exculsionU.kanjaAuditInt,exculsionU.title,exculsionU.用法コード１,exculsionU.in_take_id,exculsionU.in_take_name,inflater, exclusion_sep_layout));
        }
        //デフォルトに戻すボタン
        exclusion_defalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every row to its default but does not report anything. The values take
                // effect only through the neutral or OK button.
                for(ExclusionLinear idUsage:UsageExclusions){
                    idUsage.setDefault();
                }
                for(ExclusionLinear idDrug:DrugExclusions){
                    idDrug.setDefault();
                }
            }
        });

        alertDlg2 = new AlertDialog.Builder(
                new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("1包化から除外する医薬品・用法の設定");
        alertDlg2.setCancelable(true);
        //カスタムビュー部
        alertDlg2.setView(prefsView);
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no-op, dialog will close
            }
        });
        // Applies the current rows with the save flag false. OK below passes true.
        alertDlg2.setNeutralButton("今回だけ設定（保存しない）", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               new report(false,DrugExclusions,UsageExclusions,患者番号);
            }
        });
        alertDlg2.setPositiveButton("OK（保存する）", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //保存する
                    new report(true,DrugExclusions,UsageExclusions,患者番号);
                }
        });
        alertDlg2.create();
        alertDlg2.show();
    }
    /**
     * Unlike getInTakeDefault, the default and patient values are kept separate here, so the
     * dialog can reset rows to the default. The patient value is taken even when it is 0.
     */
    private List<ExclusionUsageList> getExclusionUsageList(JSONObject uBu){
        final List<ExclusionUsageList> exclusionList = new ArrayList<>();
        try {
            final HashSet<String> hukuYList = new HashSet<String>();
            // Usages are read from keys "1", "2", ... and reading stops at the first missing
            // number, so later usages after a gap are never shown.
            for(int i = 1; uBu.has(""+i); i++) {
                JSONObject 用法 = this.Jparse(uBu, String.valueOf(i));
                JSONObject 服用Bundle = Jparse(用法,"服用Bundle");
                final String 用法コード１ = Jgetstring(用法,"用法コード１");
                final String 用法名 = Jgetstring(用法, "用法名１");
                //服用方法の in_take_id一覧を取得する
                JSONArray hukuyou_ja = this.getInTakeHukuyouBundle(用法);
                if(hukuyou_ja != null){
                    for(int j=0;j<hukuyou_ja.length();j++) {
                        JSONObject hukuyou_o = hukuyou_ja.getJSONObject(j);
                        final String in_take_name = hukuyou_o.getString("in_take_name");
                        final String in_take_id = hukuyou_o.getString("in_take_id");
                        int defaultAudit = 0;
                        int kanjaAudit = 0;
                        if (服用Bundle.has("default_in_take")) {
                            JSONArray default_ja = 服用Bundle.getJSONArray("default_in_take");
                            for (int k = 0; k < default_ja.length(); k++) {
                                JSONObject default_o = default_ja.getJSONObject(k);
                                if (in_take_id.equals(default_o.getString("in_take_id"))) {
                                    defaultAudit = this.StringToint(default_o.getString("audit_skip"));
                                }
                            }
                        }
                        if (服用Bundle.has("kanja_in_take")) {
                            JSONArray kanja_ja = 服用Bundle.getJSONArray("kanja_in_take");
                            for (int m = 0; m < kanja_ja.length(); m++) {
                                JSONObject kanja_o = kanja_ja.getJSONObject(m);
                                if (in_take_id.equals(kanja_o.getString("in_take_id"))) {
                                    kanjaAudit = this.StringToint(kanja_o.getString("audit_skip"));
                                }
                            }
                        }
                        // The row title has the form 【in_take_name】 followed by 用法名１.
                        final String 剤形用法 = "【" + in_take_name + "】" + 用法名;
                        // One row per pair of usage code and in_take_id, and the first one seen
                        // wins. The key is the two strings joined with no separator.
                        if(!hukuYList.contains(用法コード１+in_take_id)){
                            hukuYList.add(用法コード１+in_take_id);
                           exclusionList.add(new ExclusionUsageList(defaultAudit,kanjaAudit,剤形用法,用法コード１,in_take_id,in_take_name));
                        }
                    }
                }
            }
        } catch (JSONException e) {e.printStackTrace();}
        return  exclusionList;
    }


    public void showOnePackageWeightOneSeparate(final List<CustomData> CDlist, LinearLayout onePackageTotalLayout1){
        // With attachToRoot true, inflate returns onePackageTotalLayout1 itself, so the lookups
        // below search the whole parent layout and not only the new content.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_patient_info_one_package_share,onePackageTotalLayout1, true);

        ToggleButton onePackageShowButton = (ToggleButton) view.findViewById(R.id.usageToggleButton);
        final RelativeLayout onePackageLayout = (RelativeLayout) view.findViewById(R.id.onePackageTotalLayout);
        if(onePackageShowButton != null){
            onePackageShowButton.setTextOff(Html.fromHtml("<font color='gray'>寝る前</font>"));
            onePackageShowButton.setTextOn(Html.fromHtml("<font color='black'>寝る前</font>"));
            onePackageShowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onePackageShowButton.isChecked()) {
                        onePackageLayout.setVisibility(View.VISIBLE);
                    } else {
                        onePackageLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        final RadioGroup rollRadiobuttonGroup = (RadioGroup) view.findViewById(R.id.rollRadiobuttonGroup);
        Button rollRadiobuttonGroupButton = (Button)view.findViewById(R.id.rollRadiobuttonGroupButton);
        if(rollRadiobuttonGroupButton != null){
            rollRadiobuttonGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three buttons share preventDoubleClick[0], so a tap on any one of them
                    // blocks the others for the buffer time.
                    if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) return;preventDoubleClick[0] = System.currentTimeMillis();
                    showOrSetRadioGroupSetting(0,rollRadiobuttonGroup,1);
                }
            });
        }
        Button setOnePackageInfo = (Button)view.findViewById(R.id.onePackageInfoSettingButton);
        if(setOnePackageInfo != null){
            setOnePackageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) return;preventDoubleClick[0] = System.currentTimeMillis();
                    showOnePackagePowderSetting();
                }
            });
        }
        Button onePackageSeparateUsageSelectButton = (Button)view.findViewById(R.id.onePackageSeparateUsageSelectButton);
        if(onePackageSeparateUsageSelectButton !=null){
            onePackageSeparateUsageSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) return;preventDoubleClick[0] = System.currentTimeMillis();
                    showOnePackageSeparateUsageSelectButton();
                }
            });
        }
    }

    /**
     * Adds three pairs of preview images, dimmed to 20% opacity. OK changes nothing now and only
     * tells the user the setting applies on the next load.
     */
    public void showOnePackageSeparateUsageSelectButton(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View prefsView = inflater.inflate(R.layout.dialog_patient_info_one_package_add_new, findViewById(R.id.layout_root));
        Spinner spinner = (Spinner) prefsView.findViewById(R.id.one_package_setting_spinner);
        FlowLayout flowLayout = (FlowLayout) prefsView.findViewById(R.id.onePackageAddFlowLayout);
        for(int i=0;i<3;i++){
            View separateGrindView = inflater.inflate(R.layout.dialog_patient_info_one_package_imageview, null, false);
            ImageView onePackageImageSeparate = (ImageView) separateGrindView.findViewById(R.id.onePackageImageSeparate);
            onePackageImageSeparate.setImageResource(R.drawable.one_package_grind1);
            separateGrindView.setAlpha((float)0.2);
            if(flowLayout !=null) flowLayout.addView(separateGrindView);
            View separateSumView = inflater.inflate(R.layout.dialog_patient_info_one_package_imageview_sum, null, false);
            separateSumView.setAlpha((float)0.2);
            if(flowLayout !=null) flowLayout.addView(separateSumView);
        }

        alertDlg2 = new AlertDialog.Builder(
                new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("他の用法から追加");
        alertDlg2.setCancelable(true);
        alertDlg2.setView(prefsView);
        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                Toast.makeText(MainActivity.this ,
                        "※設定は次回読み込み時に反映されます",
                        Toast.LENGTH_LONG).show();
            }
        });
        alertDlg2.create();
        alertDlg2.show();
    }
    public void showOnePackageDoseSetting(){
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_patient_info_one_package_setting,findViewById(R.id.layout_root));
        Spinner spinner = (Spinner) view.findViewById(R.id.one_package_setting_spinner);
        alertDlg2 = new AlertDialog.Builder(
                new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("1包化の設定");
        alertDlg2.setCancelable(true);
        //カスタムビュー部
        alertDlg2.setView(view);
        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                Toast.makeText(MainActivity.this ,
                        "※設定は次回読み込み時に反映されます",
                        Toast.LENGTH_LONG).show();
            }
        });
        alertDlg2.create();
        alertDlg2.show();
    }

    public void showOnePackagePowderSetting(){
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_patient_info_one_package_setting,findViewById(R.id.layout_root));
        Spinner spinner = (Spinner) view.findViewById(R.id.one_package_setting_spinner);
        alertDlg2 = new AlertDialog.Builder(
                new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("1包化（重量計算）の設定");
        alertDlg2.setCancelable(true);
        alertDlg2.setView(view);
        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                Toast.makeText(MainActivity.this ,
                        "※設定は次回読み込み時に反映されます",
                        Toast.LENGTH_LONG).show();
            }
        });
        alertDlg2.create();
        alertDlg2.show();
    }

    /**
     * Measuring with UNSPECIFIED gives each view's preferred width, not the width it is laid out
     * at. A child of zero width makes the division throw.
     */
    public int getNumberOfColumns(View parentView,View childView){
        childView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        int childwidth= childView.getMeasuredWidth();
        parentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        int widthPixels = parentView.getMeasuredWidth();
        Log.d("getNumberOfColumns","widthPixels:" + widthPixels + " childwidth" + childwidth);
        int i= widthPixels/childwidth;
        widthPixels=widthPixels-(i* childwidth);//余りpixcel
        // Adds one more column when the leftover is within 15 px of a full child. Example: parent
        // 1190 and child 300 gives 3 columns with 290 left over, and 290 > 285, so the result is
        // 4. A parent of 1180 stays at 3.
        if(widthPixels>(childwidth - 15)){//荒技
            i=i+1;
        }
        return i;
    }
    //1包化　薬品、用法↓
    public int getIyakuAuditDefault(JSONObject ob){
        // The patient value replaces the default only when it is greater than 0. A patient value
        // of 0 keeps the default, and missing keys give 0.
        int auditDefault = 0 ;
        try {
            if(ob.has("default_audit_skip")) {
                auditDefault = StringToint(ob.getString("default_audit_skip"));
            }
            if(ob.has("kanja_audit_skip")) {
                int kanjaDefault = StringToint(ob.getString("kanja_audit_skip"));
                if(kanjaDefault > 0) auditDefault = kanjaDefault;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auditDefault;
    }
    /**
     * Same rule per in_take_id. If several entries match, the last one wins within each list, and
     * a patient value above 0 overrides the default.
     */
    public  int getInTakeDefault(JSONObject ob,String in_take_id){
        int auditInTakeDefault = 0;
        try {
            if(ob.has("default_in_take")){
                JSONArray default_ja = ob.getJSONArray("default_in_take");
                for(int k=0;k<default_ja.length();k++){
                    JSONObject default_o = default_ja.getJSONObject(k);
                    if(in_take_id.equals(default_o.getString("in_take_id"))) auditInTakeDefault = StringToint(default_o.getString("audit_skip"));
                }
            }
            if(ob.has("kanja_in_take")){
                JSONArray kanja_ja = ob.getJSONArray("kanja_in_take");
                for(int l=0;l<kanja_ja.length();l++){
                    JSONObject kanja_o = kanja_ja.getJSONObject(l);
                    if(in_take_id.equals(kanja_o.getString("in_take_id"))) {
                        int auditkanjaDefault = StringToint(kanja_o.getString("audit_skip"));
                        if(auditkanjaDefault>0) auditInTakeDefault = auditkanjaDefault;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auditInTakeDefault;
    }

    /**
     * Writes one "d<day>" entry per dosing day into commonBundle and returns the index of the last
     * entry written. Existing keys for the same day are overwritten. default_audit_skip and
     * kanja_audit_skip must not be null, because equals is called on them.
     */
    public int getInTakeToAlldayBundle(JSONObject commonBundle,int i04,String audit_skip, String kanja_audit_skip, String default_audit_skip,String 薬品上調剤数量,JSONObject 用法Bundle,String 用法名１){
        float dosageAllSum           = StringTofloat(薬品上調剤数量);
        if(!(default_audit_skip.equals("") | default_audit_skip.equals("0"))){
            StringTofloat(default_audit_skip);
        }
        float dosageAllKakaribi;
        if(kanja_audit_skip.equals("") | kanja_audit_skip.equals("0")) {
            dosageAllKakaribi = 1;
        }else{
            dosageAllKakaribi = StringTofloat(kanja_audit_skip);
        }
        // Float division, so i04 of zero gives Infinity (or NaN for a zero total) instead of
        // throwing. Example: a total of 30 with i04 = 10 stores "3.0" for each day.
        float dosageAll1Day          = dosageAllSum / i04;
        // Without a bundle, nothing is written and the result is the day count minus one,
        // truncated. "2.5" gives 1.
        if(用法Bundle == null) return (int)dosageAllKakaribi - 1;
        int max = 0;//最長日数
        try {
            String in_take_rule = Jgetstring(用法Bundle,"in_take_rule");//1＝毎日；2＝隔日；5＝指定曜日；6＝固定曜日；7＝月1
            String in_take_day_of_week = Jgetstring(用法Bundle,"in_take_day_of_week");
            int in_take_start = StringToint(Jgetstring(用法Bundle,"in_take_start"));
            String in_take_start_auto_select = Jgetstring(用法Bundle,"in_take_start_auto_select");
            String in_take_num = Jgetstring(用法Bundle,"in_take_num");
            String value1点特定 = Jgetstring(用法Bundle,"in_take_value");
            //毎日
            if(in_take_rule.equals("1")){
                int j1=in_take_start;
                // The loop compares against a float, so a fractional count rounds up the number of
                // days written. 2.5 writes 3 days.
                for(int k = 0;k<dosageAllKakaribi;k++) {
                    JSONObject dayOb = new JSONObject();
                    dayOb.put("multiple", "1");
                    dayOb.put("dosage",    "" + dosageAll1Day);
                    commonBundle.put("d" + j1, dayOb);
                    if(max<=k){max=k;}
                    j1++;//連続した日付を作成する。
                }
            }
            // Example: start 1 and count 4 writes d1, d3, d5 and d7, and returns 3.
            if(in_take_rule.equals("2")){//隔日 1 ３ ５ ７
                int j2 = in_take_start;
                for(int k = 0;k<dosageAllKakaribi;k++) {
                    JSONObject dayOb = new JSONObject();
                    dayOb.put("multiple", "1");
                    dayOb.put("dosage",    "" + dosageAll1Day);
                    commonBundle.put("d" + j2, dayOb);
                    if(max<=k){max=k;};
                    j2=j2+2;//隔日　とばすので2ずつ増やす
                }
            }
            // Rules 5 and 6 are treated alike and both step 7 days from in_take_start. The
            // day-of-week value is not used for placement.
            if(in_take_rule.equals("5") | in_take_rule.equals("6")){
                int j3 = in_take_start;
                for(int k = 0;k<dosageAllKakaribi;k++) {
                    JSONObject dayOb = new JSONObject();
                    dayOb.put("multiple", "1");
                    dayOb.put("dosage",    "" + dosageAll1Day);
                    commonBundle.put("d" + j3, dayOb);
                    if(max<=k){max=k;};
                    j3=j3+7;//週1　7ずつ増やす
                }
            }
            if(in_take_rule.equals("7")){
                int j4 = in_take_start;
                for(int k = 0;k<dosageAllKakaribi;k++) {
                    JSONObject dayOb = new JSONObject();
                    dayOb.put("multiple", "1");
                    dayOb.put("dosage",    "" + dosageAll1Day);
                    commonBundle.put("d" + j4, dayOb);
                    if(max<=k){max=k;};
                    j4=j4+30;//月1　30ずつ増やす
                }
            }
        } catch (JSONException e) {e.printStackTrace();}
        // 0 when the rule is none of 1, 2, 5, 6 or 7, or when the count is 0 or less. In those
        // cases commonBundle is left unchanged.
        return max;
    }
    /**
     * Picks the in_take list to show for a usage, in priority order: the patient list if any of
     * its entries has viable "1", else the default list if any of its entries has viable "1", else
     * auto_in_take. Returns null when there is no 服用Bundle, when none of the three lists is
     * present, or when reading the arrays throws a JSONException.
     */
    public JSONArray getInTakeHukuyouBundle(JSONObject mainUsageBu){
        JSONArray hukuyou_ja = null;
        try {//ーーーーーーーーーーーーーーーーーーー服用Bundle　↓ーーーーーーーーーーーーーーーーーーーーーーー
            if(!mainUsageBu.has("服用Bundle")) return null;
            JSONObject 服用Bundle = Jparse(mainUsageBu,"服用Bundle");
            JSONArray auto_ja = null;
            boolean defaultflag = false;
            JSONArray default_ja = null;
            boolean kanjaflag = false;
            JSONArray kanja_ja = null;

            if(服用Bundle.has("auto_in_take")) {
                auto_ja = 服用Bundle.getJSONArray("auto_in_take");
            }
            if(服用Bundle.has("default_in_take")) {
                default_ja = 服用Bundle.getJSONArray("default_in_take");
                for(int k = 0;k<default_ja.length();k++) {
                    JSONObject dayOb = default_ja.getJSONObject(k);
                    if (dayOb.has("viable")) {
                        String vi = dayOb.getString("viable");
                        if (vi.equals("1")) defaultflag = true;
                    }
                }
            }
            if(服用Bundle.has("kanja_in_take")) {
                kanja_ja = 服用Bundle.getJSONArray("kanja_in_take");
                for(int l = 0;l<kanja_ja.length();l++) {
                    JSONObject dayOb = kanja_ja.getJSONObject(l);
                    if (dayOb.has("viable")) {
                        String vi = dayOb.getString("viable");
                        if (vi.equals("1")) kanjaflag = true;
                    }
                }
            }
            //優先順位：患者設定 → デフォルト設定 → 自動設定
            if(auto_ja != null) hukuyou_ja = auto_ja;
            // When no default entry is viable, the default slot falls back to the auto list, so
            // the next line needs only one choice.
            if(!defaultflag) default_ja = hukuyou_ja;
            // A patient list that is present but has no viable entry is ignored, and the default
            // or auto list is used.
            if(kanjaflag) hukuyou_ja = kanja_ja; else hukuyou_ja = default_ja;

        } catch (JSONException e){e.printStackTrace();}
        return hukuyou_ja;
    }
}
