/*
 * Loads a basket's prescription data through AsyncFetchJSONLoader and routes the result. Creating
 * the loader shows the progress bar, and it needs a non-empty "urlStr" in args. When loading
 * finishes, the bar is hidden and the "this" status picks a toast. On success, entry "date0" is
 * read and either the last patient CSV is auto-injected or the prescription's CSV is converted by
 * its ID. The toolbar title is then rebuilt from globals and the loader is destroyed.
 */
package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

class KagoShohouLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject> {
    final MainActivity activity;
    final boolean ForceAutoInjection;

    KagoShohouLoaderCallbacks(MainActivity mainActivity, boolean ForceAuto) {
        this.activity = mainActivity;
        this.ForceAutoInjection = ForceAuto;

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        activity.createProgressBar();
        // args must be non-null here. A missing key gives null, which TextUtils.isEmpty treats as
        // empty, so no loader is returned.
        String urlStr = args.getString("urlStr");
        if(!TextUtils.isEmpty(urlStr)) {
            return new AsyncFetchJSONLoader(activity.getApplication(), args);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            activity.dismissProgressBar();

            if (data != null) {
                // The non-short-circuit | evaluates all three lookups. Any of the three connection
                // statuses gives the same communication-error toast.
                if("FailConnect".equals(activity.Jgetstring(data,"this"))|"NotAuth".equals(activity.Jgetstring(data,"this"))|"NotFound".equals(activity.Jgetstring(data,"this"))) {
                    Toast.makeText(activity.getApplicationContext(), "カゴ情報取得の通信エラー", Toast.LENGTH_SHORT).show();
                }else if("invalidJSON".equals(activity.Jgetstring(data,"this"))) {
                    Toast.makeText(activity.getApplicationContext(), "処方箋情報の読み込みにエラー？", Toast.LENGTH_SHORT).show();
                }else if("kara".equals(activity.Jgetstring(data, "this"))) {
                    Toast.makeText(activity.getApplicationContext(), "カゴに関連付けられた処方箋情報が空です", Toast.LENGTH_SHORT).show();
                }else{
                    JSONObject KagoData = activity.Jparse(data,"date"+"0");
                    String 処方箋ID = activity.Jgetstring(KagoData,"処方箋ID");
                    String 患者ID = activity.Jgetstring(KagoData,"患者ID");
                    String 患者NAME = activity.Jgetstring(KagoData,"患者漢字氏名");
                    // A forced auto-injection, or a prescription ID of "" or "0", uses the last
                    // patient CSV. Only a real ID goes to kanjaCSVtoJSON, with false.
                    if(ForceAutoInjection){
                        activity.AutoInjectLastKanjaCSVtoObject("");
                    }else if(処方箋ID.equals("")|処方箋ID.equals("0")) {
                        activity.AutoInjectLastKanjaCSVtoObject("");
                    }else{
                        activity.kanjaCSVtoJSON(処方箋ID,false);
                    }
                }
            }else{
                Toast.makeText(activity.getApplicationContext(),"カゴ情報取得のdataNullエラー",Toast.LENGTH_SHORT).show();
            }

            // This runs for every outcome, including the error toasts and null data, and uses
            // whatever kagoID and KanjaName the globals currently hold.
            activity.globals.ActionBarTitle = activity.globals.kagoID + " - " + activity.globals.KanjaName;
            activity.setToolbar(activity.globals.KanjaName,activity.globals.kagoID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // ローダの破棄
        try {
            activity.getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
        Log.d("kago_kanja", "onLoaderReset");
    }


}
