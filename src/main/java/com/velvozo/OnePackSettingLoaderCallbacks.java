/*
 * Callbacks for the loader that sends the one-pack settings built by OnePackSettingSaver. Creation
 * shows a sending progress dialog and builds AsyncFetchJSONLoader only for a non-empty "urlStr".
 * Completion dismisses the dialog and reports the "this" status: connection errors get an error
 * dialog, invalidJSON a toast, "ok" a success dialog, and any other value a "sent" toast. The
 * loader is then destroyed by its own ID.
 */
package com.velvozo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

class OnePackSettingLoaderCallbacks implements LoaderManager.LoaderCallbacks<JSONObject> {
    final OnePackSettingSaver parent;
    final MainActivity mainActivity;

    OnePackSettingLoaderCallbacks(OnePackSettingSaver onePackSettingSaver, MainActivity mainActivity) {
        this.parent = onePackSettingSaver;
        this.mainActivity = mainActivity;

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        String urlStr = null;
        // args may be null here; urlStr then stays null and null is returned after the dialog is
        // shown.
        if(args != null) urlStr = args.getString("urlStr");
        parent.activity.createProgressDialog("送信中・・・");

        if(!TextUtils.isEmpty(urlStr)) {
            return new AsyncFetchJSONLoader(parent.activity.getApplication(), args);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            parent.activity.dismissProgressDialog();
            // A null result shows no message; only the loader is destroyed.
            if (data != null) {
                if ("FailConnect".equals(parent.activity.Jgetstring(data,"this")) |
                        "NotAuth".equals(parent.activity.Jgetstring(data,"this")) | "NotFound".equals(parent.activity.Jgetstring(data,"this"))) {
                    parent.activity.showSimpleDialog("エラー","通信エラーが発生しました。送信していません",true);
                } else if ("invalidJSON".equals(parent.activity.Jgetstring(data,"this"))) {
                    Toast.makeText(parent.activity.getApplicationContext(), "データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();
                } else if ("ok".equals(parent.activity.Jgetstring(data, "this"))) {
                    parent.activity.showSimpleDialog("成功","服用の設定を保存しました\n\n※一包化監査の情報更新にはしばらく時間がかかります",false);
                } else {
                    Toast.makeText(parent.activity.getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();
                }

            }
            // ローダの破棄
            parent.activity.getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }
}
