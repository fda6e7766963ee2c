package com.velvozo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.LinkedHashSet;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    View dialog_patient_info_layout;

    /**
     * Audit codes and identifying fields of one usage entry, read when building the usage warning
     * lists.
     */
    class ExclusionUsageList {
        int defaultAuditInt;
        int kanjaAuditInt;
        String title;
        String 用法コード１;
        String in_take_id;
        String in_take_name;
        ExclusionUsageList(int defaultAuditInt, int kanjaAuditInt, String title, String str, String in_take_id, String in_take_name) {
            this.defaultAuditInt = defaultAuditInt;
            this.kanjaAuditInt = kanjaAuditInt;
            this.title = title;
            this.用法コード１ = str;
            this.in_take_id = in_take_id;
            this.in_take_name = in_take_name;
        }
    }

    /**
     * 頓服の服用エントリを作成
     * @param type =0 (in_take_id "5000") or =1 (in_take_id "5001")
     * @param usage_id usage_id
     * @param prnName usage_prn_name (null なら設定しない)
     * @param prnDayDis usage_prn_day_dis (null なら設定しない)
     * @param prnDayOrNum usage_prn_day_or_num (null なら設定しない)
     * @param prnNumOfDose usage_prn_num_of_dose (null なら設定しない)
     * @param prnTotalDailyDose usage_prn_total_daily_dose (null なら設定しない)
     * @return 作成した JSONObject
     */
    static public JSONObject createPRNInTakeList(int type, String usage_id, String prnName, String prnDayDis, String prnDayOrNum, String prnNumOfDose, String prnTotalDailyDose) {
        JSONObject j = new JSONObject();
        try {
            j.put("usage_id", usage_id);
            if(prnName != null) j.put("usage_prn_name", prnName);
            if(prnDayDis != null) j.put("usage_prn_day_dis", prnDayDis);
            if(prnDayOrNum != null) j.put("usage_prn_day_or_num", prnDayOrNum);
            if(prnNumOfDose != null) j.put("usage_prn_num_of_dose", prnNumOfDose);
            if(prnTotalDailyDose != null) j.put("usage_prn_total_daily_dose", prnTotalDailyDose);

            // A type other than 0 or 1 leaves in_take_id unset.
            if (type == 0) {
                j.put("in_take_id", "5000");
            }
            if(type == 1) {
                j.put("in_take_id", "5001");
            }
            j.put("in_take_time", "-1");
            j.put("in_take_name", "頓服");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return j;
    }


    public void reloadPrePatientOnePack(boolean doReCalInPackFlag) {
        //服用リストを再計算するか、保存済みのものを使うか
        JSONObject PrePatientInfo = globals.PrePatientInfo;
        List<JSONObject> in_take_List = null;
        // When true, the intake list is rebuilt from PrePatientInfo and cached in globals; when
        // false, the list cached by an earlier rebuild is reused as is.
        if(doReCalInPackFlag)
        {
            in_take_List = calIntakeToPackedList(PrePatientInfo);
            globals.PrePatientInfoInTakeList = in_take_List;
        }
        else
        {
            in_take_List = globals.PrePatientInfoInTakeList;
        }

        LinearLayout one_package_dose_info_layout = dialog_patient_info_layout.findViewById(R.id.one_package_dose_info_layout);
        LinearLayout one_package_dose_info_warning = dialog_patient_info_layout.findViewById(R.id.one_package_dose_info_warning);
        // Both containers are cleared first so that repeated reloads replace the previous output
        // instead of appending to it.
        one_package_dose_info_warning.removeAllViews();
        one_package_dose_info_layout.removeAllViews();

        // LinkedHashSet drops duplicate names and keeps first-seen order for the joined warning
        // text.
        LinkedHashSet<String> gExList_kanja = new LinkedHashSet<>();
        LinkedHashSet<String> gExList_default = new LinkedHashSet<>();
        LinkedHashSet<String> gIndexList_kanja = new LinkedHashSet<>();
        LinkedHashSet<String> gIndexList_default = new LinkedHashSet<>();

        //薬品部
        JSONObject 薬剤部JSON = Jparse(PrePatientInfo, "薬品部");
        // Child keys are 1-based strings "1" to "n", so the bound is length + 1; numbering is
        // expected to be contiguous.
        for(int i = 1; i < 薬剤部JSON.length() + 1; i++) {
            JSONObject dd0 = Jparse(薬剤部JSON, String.valueOf(i));
            for(int j = 1; j < dd0.length() + 1; j++) {
                JSONObject dd = Jparse(dd0, String.valueOf(j));

                String entryName = Jgetstring(dd, "薬品名");
                Jgetstring(dd,"YJコード");
                String kanjaAuditSkip = Jgetstring(dd, "kanja_audit_skip");
                String defaultAuditSkip = Jgetstring(dd, "default_audit_skip");

                // A patient setting of 2 puts the drug on the exclusion list and 3 on the
                // individual list; the default setting counts only when the patient setting is 0,
                // so a patient value always takes precedence.
                if(StringToint(kanjaAuditSkip) == 2)gExList_kanja.add(entryName);
                if(StringToint(kanjaAuditSkip) == 3)gIndexList_kanja.add(entryName);
                if((StringToint(kanjaAuditSkip) == 0) & (StringToint(defaultAuditSkip) == 2))gExList_default.add(entryName);
                if((StringToint(kanjaAuditSkip) == 0) & (StringToint(defaultAuditSkip) == 3))gIndexList_default.add(entryName);
            }
        }
        //用法部
        List<ExclusionUsageList> 用法ExclusionList = getExclusionUsageList(Jparse(PrePatientInfo, "用法部"));
        LinkedHashSet<String> gUsageExList_kanja = new LinkedHashSet<>();
        LinkedHashSet<String> gUsageExList_default = new LinkedHashSet<>();
        LinkedHashSet<String> gUsageIndexList_kanja = new LinkedHashSet<>();
        LinkedHashSet<String> gUsageIndexList_default = new LinkedHashSet<>();
        // Same precedence rule as for drugs: patient code 2 or 3 wins, and the default code
        // applies only when the patient code is 0.
        for(ExclusionUsageList e : 用法ExclusionList) {
            if(e.kanjaAuditInt == 2)gUsageExList_kanja.add(e.title);
            if(e.kanjaAuditInt == 3)gUsageIndexList_kanja.add(e.title);
            if((e.kanjaAuditInt == 0) & (e.defaultAuditInt == 2))gUsageExList_default.add(e.title);
            if((e.kanjaAuditInt == 0) & (e.defaultAuditInt == 3))gUsageIndexList_default.add(e.title);
        }

        // The header line appears once, and only if at least one of the eight lists has an entry.
        if(gIndexList_default.size() > 0 | gIndexList_kanja.size() > 0 | gExList_default.size() > 0 | gExList_kanja.size() > 0|
                gUsageIndexList_default.size() > 0 | gUsageIndexList_kanja.size() > 0 | gUsageExList_default.size() > 0 | gUsageExList_kanja.size() > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.textview, null, false);
            TextView textview = view.findViewById(R.id.textView);
            textview.setText("【服用ルールあり】");
            one_package_dose_info_warning.addView(view);
        }

        class local {
            TextView getTextView() {
                TextView textView = new TextView(MainActivity.this);

                LinearLayout ll = new LinearLayout(MainActivity.this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                return textView;
            }
            void setTextView(String str, LinkedHashSet<String> S) {
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.textview, null, false);
                TextView textview = view.findViewById(R.id.textView);
                // For example, a label "※[除外薬]" with entries A and B is shown as "※[除外薬]:A,B".
                textview.setText(str + ":" + String.join(",", S));
                one_package_dose_info_warning.addView(view);
            }
        }
        if(gIndexList_kanja.size() > 0)new local().setTextView("※[個別薬]", gIndexList_kanja);
        if(gIndexList_default.size() > 0)new local().setTextView("※[デフォルト個別薬]", gIndexList_default);
        if(gExList_kanja.size() > 0)new local().setTextView("※[除外薬]", gExList_kanja);
        if(gExList_default.size() > 0)new local().setTextView("※[デフォルト除外薬]", gExList_default);
        if(gUsageIndexList_kanja.size() > 0)new local().setTextView("※[個別用法]", gUsageIndexList_kanja);
        if(gUsageIndexList_default.size() > 0)new local().setTextView("※[デフォルト個別用法]", gUsageIndexList_default);
        if(gUsageExList_kanja.size() > 0)new local().setTextView("※[除外用法]", gUsageExList_kanja);
        if(gUsageExList_default.size() > 0)new local().setTextView("※[デフォルト除外用法]", gUsageExList_default);


        //一包化リストの作成
        ////1包化のレイアウトが出力される
        JSONObject 服用Json = Jparse(PrePatientInfo, "服用json");
        // Packages are read as finalID1, finalID2, … and the loop stops at the first missing key,
        // so a gap in the numbering hides every later package.
        for(int i = 1; 服用Json.has("finalID" + String.valueOf(i)); i++) {
            JSONObject itemJson = Jparse(服用Json, "finalID" + String.valueOf(i));
            JSONObject PackageJson = itemJson;
            showOnePackageDoseWeightOneSeparate(PrePatientInfo, PackageJson, in_take_List, one_package_dose_info_layout);

        }
    }

}
