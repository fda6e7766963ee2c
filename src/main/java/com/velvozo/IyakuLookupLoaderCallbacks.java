/*
 * Loader callbacks for a drug lookup by scanned code. They fetch JSON from the URL in the
 * arguments and map the reply's "this" status to an error message or a follow-up action. A
 * successful result is passed to IyakuDispatcher, which delivers it to the dialog selected by
 * flag. The scan details and count held here are only forwarded, to IyakuDispatcher or to
 * activity.JanKaraAction.
 */
package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

class IyakuLookupLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject> {
    final MainActivity activity;
    /**
     * The request bundle is kept so a "kara" result can be handed back to JanKaraAction together
     * with count.
     */
    final Bundle args;
    final int count;
    /**
     * Selects the target dialog in IyakuDispatcher: 0, 1 or any other value.
     */
    final int flag;
    final String JANcode;
    final String inputText;
    final int fromWhere;
    final int AuditType;
    IyakuLookupLoaderCallbacks(MainActivity activity, Bundle args, int count, int flag, String JANcode, String inputText, int fromWhere, int AuditType){
        this.activity = activity;
        this.args = args;
        this.count = count;
        this.flag = flag;
        this.JANcode = JANcode;
        this.inputText = inputText;
        this.fromWhere = fromWhere;
        this.AuditType = AuditType;
    }
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // This reads the args parameter given by the LoaderManager, not the stored field of the
        // same name.
        String urlStr = args.getString("urlStr");
        if (!TextUtils.isEmpty(urlStr)) {
            return new AsyncFetchJSONLoader(activity.getApplicationContext(), args);
        } else {
            return null;
        }
    }
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject JSONObjectlog) {
        try {
            if (JSONObjectlog != null) {
                // "FailConnect" gets a dialog here, while the other error statuses use short
                // toasts.
                if ("FailConnect".equals(activity.Jgetstring(JSONObjectlog, "this"))) {
                    activity.showSimpleDialog("エラー", "通信エラーです", true);
                } else if ("NotAuth".equals(activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(activity.getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                } else if ("NotFound".equals(activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(activity, activity.globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                } else if ("invalidJSON".equals(activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(activity.getApplicationContext(), "picking_unfinished_multi;invalidJSON", Toast.LENGTH_SHORT).show();
                } else if ("kara".equals(activity.Jgetstring(JSONObjectlog, "this"))) {
                    // "kara" is not treated as an error. The request bundle and count go to
                    // activity.JanKaraAction, which decides the next step.
                    activity.JanKaraAction(JSONObjectlog, args, count);
                } else if ("no".equals(activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(activity.getApplicationContext(), "バーコードが指定されていません", Toast.LENGTH_SHORT).show();
                } else {
                    //必要データ
                    new IyakuDispatcher(this, 0, JSONObjectlog);
                }
            }
            try {
                // The loader is destroyed after every result, errors included, which drops the
                // cached reply so the next lookup fetches again.
                activity.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }
}
