/*
 * Saves one-pack settings in its constructor. It reads three checkboxes and a number field for the
 * default setting, and four checkboxes and a number field for the per-patient setting, encoding
 * each check as "1" or "0". These are merged into "setting_default" and "setting_kanja" inside the
 * given JSON, and either entry is created when absent. It then calls
 * reloadPrePatientOnePack(true). When sendMySQL is true, it posts both settings in one request
 * through a loader whose results OnePackSettingLoaderCallbacks handles.
 */
package com.velvozo;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

class OnePackSettingSaver {
    final MainActivity activity;
    final JSONObject objects;
    final CheckBox dose_kanja_default_checkBox1,dose_kanja_default_checkBox2,dose_kanja_default_checkBox3;
    final EditText dose_kanja_default_edittext;
    final CheckBox dose_kanja_sep_checkBox,dose_kanja_sep_checkBox1,dose_kanja_sep_checkBox2,dose_kanja_sep_checkBox3;
    final EditText dose_kanja_sep_edittext;
    final String 患者ID;

    OnePackSettingSaver(MainActivity mainActivity, boolean sendMySQL, JSONObject object, CheckBox dose_kanja_default_checkBox1, CheckBox dose_kanja_default_checkBox2, CheckBox dose_kanja_default_checkBox3, EditText dose_kanja_default_edittext, CheckBox dose_kanja_sep_checkBox, CheckBox dose_kanja_sep_checkBox1, CheckBox dose_kanja_sep_checkBox2, CheckBox dose_kanja_sep_checkBox3, EditText dose_kanja_sep_edittext, String PatientID) {
        this.activity = mainActivity;
        this.objects = object;
        this.dose_kanja_default_checkBox1 = dose_kanja_default_checkBox1;
        this.dose_kanja_default_checkBox2 = dose_kanja_default_checkBox2;
        this.dose_kanja_default_checkBox3 = dose_kanja_default_checkBox3;
        this.dose_kanja_default_edittext = dose_kanja_default_edittext;

        this.dose_kanja_sep_checkBox = dose_kanja_sep_checkBox;
        this.dose_kanja_sep_checkBox1 = dose_kanja_sep_checkBox1;
        this.dose_kanja_sep_checkBox2 = dose_kanja_sep_checkBox2;
        this.dose_kanja_sep_checkBox3 = dose_kanja_sep_checkBox3;
        this.dose_kanja_sep_edittext = dose_kanja_sep_edittext;
        this.患者ID = PatientID;



        try {
            JSONObject settingObj;
            // The entry is put back under the same key below, so the update is stored whether or
            // not Jparse returns the stored object itself.
            if (objects.has("setting_default")) settingObj = activity.Jparse(objects, "setting_default");//既にあれば取得して修正する
            else settingObj = new JSONObject();

            String deafult_alldose = dose_kanja_default_checkBox1.isChecked() ? "1" : "0";
            String deafult_sideby = dose_kanja_default_checkBox2.isChecked() ? "1" : "0";
            String deafult_aprox = dose_kanja_default_checkBox3.isChecked() ? "1" : "0";
            // The field text is stored unparsed, so an empty field saves "" and a value like "0.5"
            // saves "0.5".
            String deafult_num = dose_kanja_default_edittext.getText().toString();

            settingObj.put("すべて一包化", deafult_alldose);
            settingObj.put("並び順", deafult_sideby);
            settingObj.put("近似一包化", deafult_aprox);
            settingObj.put("近似値", deafult_num);
            objects.put("setting_default", settingObj);//オブジェクトに上書きしてあげる


            // settingObj is reassigned here, so the patient-level keys never land in the default
            // entry already stored.
            if (objects.has("setting_kanja")) settingObj = activity.Jparse(objects, "setting_kanja");//既にあれば取得して修正する
            else settingObj = new JSONObject();

            String setting_sep= dose_kanja_sep_checkBox.isChecked()?"1":"0";
            String setting_sep0 = dose_kanja_sep_checkBox1.isChecked() ? "1" : "0";
            String setting_sep1 = dose_kanja_sep_checkBox2.isChecked() ? "1" : "0";
            String setting_sep2 = dose_kanja_sep_checkBox3.isChecked() ? "1" : "0";
            String setting_num = dose_kanja_sep_edittext.getText().toString();
            settingObj.put("有効化",setting_sep);
            settingObj.put("すべて一包化", setting_sep0);
            settingObj.put("並び順", setting_sep1);
            settingObj.put("近似一包化", setting_sep2);
            settingObj.put("近似値", setting_num);
            objects.put("setting_kanja", settingObj);//オブジェクトに上書きしてあげる

            activity.reloadPrePatientOnePack(true);

            // 設定をサーバーへ送信する
            if (sendMySQL) {
                // The request carries "カウント" 2 and indexed keys. Row 0 is the default, always sent
                // with 有効化 "1" and an empty patient ID. Row 1 is the patient row, with its own
                // enable flag and 患者ID.
                Bundle bundle = new Bundle();
                bundle.putInt("カウント", 2);//一気にいれる

                bundle.putString("有効化0", "1");
                bundle.putString("すべて一包化0", deafult_alldose);
                bundle.putString("並び順0", deafult_sideby);
                bundle.putString("近似一包化0", deafult_aprox);
                bundle.putString("近似値0", deafult_num);
                bundle.putString("患者ID0", "");

                bundle.putString("有効化1", setting_sep);
                bundle.putString("すべて一包化1", setting_sep0);
                bundle.putString("並び順1", setting_sep1);
                bundle.putString("近似一包化1", setting_sep2);
                bundle.putString("近似値1", setting_num);

                bundle.putString("患者ID1", 患者ID);

                bundle.putString("urlStr", "https://" + activity.globals.localhost + "/php/medi/core/csv/one_dose_set_setting.php?option=4");

                // restartLoader with the fixed ID 3423552 replaces any earlier loader under that
                // ID, so a repeated save starts a new request instead of reusing a finished
                // result.
                activity.getSupportLoaderManager().restartLoader(
                        3423552, bundle, new OnePackSettingLoaderCallbacks(this ,activity));
            }
        }catch (JSONException e) {
            // A JSONException stops the remaining steps, so neither the reload nor the send
            // happens.
            e.printStackTrace();
        }
    }
}
