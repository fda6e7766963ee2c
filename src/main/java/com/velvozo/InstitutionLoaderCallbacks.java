/*
 * Loader callbacks for the institution fetch started by InstitutionLoadHelper. They create an
 * AsyncFetchJSONLoader for the URL in the arguments. On completion they close the progress dialog,
 * then either turn the reply's "this" status into a message or, on success, open the screen chosen
 * by which. The loader is destroyed after each result.
 */
package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

class InstitutionLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject> {
    final InstitutionLoadHelper helper;
    final MainActivity activity;
    final int which;
    InstitutionLoaderCallbacks(InstitutionLoadHelper helper, MainActivity activity, int which){
        this.helper = helper;
        this.activity = activity;
        this.which = which;
    }
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        String urlStr = args.getString("urlStr");
        // Returning null when no URL is supplied means no loader is created for the request.
        if (!TextUtils.isEmpty(urlStr)) {
            return new AsyncFetchJSONLoader(helper.activity.getApplicationContext(), args);
        } else {
            return null;
        }
    }
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject JSONObjectlog) {
        try {
            // Dismissed before the null check, so the progress dialog closes even when no JSON
            // arrives.
            helper.activity.dismissProgressDialog(21456111);
            if (JSONObjectlog != null) {
                // Status values are read from the "this" key. "kara" means nothing is registered
                // and gets a dialog rather than a toast. Any other value, including none, is
                // treated as the institution data itself.
                if ("FailConnect".equals(helper.activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(helper.activity.getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                } else if ("NotAuth".equals(helper.activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(helper.activity.getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                } else if ("NotFound".equals(helper.activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(helper.activity, helper.activity.globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                } else if ("invalidJSON".equals(helper.activity.Jgetstring(JSONObjectlog, "this"))) {
                    Toast.makeText(helper.activity.getApplicationContext(), "picking_unfinished_multi;invalidJSON", Toast.LENGTH_SHORT).show();
                } else if ("kara".equals(helper.activity.Jgetstring(JSONObjectlog, "this"))) {
                    helper.activity.showSimpleDialog("エラー","施設 (病棟・フロア名)が登録されていません",true);
                } else {
                    // Same routing InstitutionLoadHelper uses for data passed in directly: 0 goes
                    // to edit/delete, other values to the config view with mode 3.
                    if (which == 0) {
                        helper.activity.digInstitutionEditDelete(JSONObjectlog);
                    } else {
                        helper.activity.ShowDigConfigInDrugList(JSONObjectlog, 3);
                    }
                }
            }
            try {
                // Destroying the loader by its id drops the cached result, so it is not delivered
                // again to later callbacks registered for that id.
                helper.activity.getSupportLoaderManager().destroyLoader(loader.getId());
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
