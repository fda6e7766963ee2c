package com.velvozo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class MainActivity extends LoaderActivity {


    // 処方箋画像をサーバーへアップロードする
    public void ShohouImageUpload(final byte[] imirror2, final String api_Hash_Key, final String unique_code, final Bundle LoadCSVbundle, final boolean LoadCSVretry, final boolean thread){
        final Bundle args = new Bundle(1);
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_image_upload.php");
        args.putByteArray("image", imirror2);
        args.putString("NAME", api_Hash_Key);
        args.putString("number", unique_code);


        // 呼び出し元のバンドルにある項目をリクエストへ引き継ぐ
        if(LoadCSVbundle!=null) {
            if(LoadCSVbundle.getString("処方箋ID")!=null)
                args.putString("処方箋ID", LoadCSVbundle.getString("処方箋ID"));
            if(LoadCSVbundle.getString("USERID")!=null)
                args.putString("USERID", LoadCSVbundle.getString("USERID"));
            if(LoadCSVbundle.getString("USERNAME")!=null)
                args.putString("USERNAME", LoadCSVbundle.getString("USERNAME"));
            if(LoadCSVbundle.getString("指示機種")!=null)
                args.putString("指示機種", LoadCSVbundle.getString("指示機種"));
            if(LoadCSVbundle.getString("撮影機種")!=null)
                args.putString("撮影機種", LoadCSVbundle.getString("撮影機種"));
            if(LoadCSVbundle.getString("秤名")!=null)
                args.putString("秤名", LoadCSVbundle.getString("秤名"));
            if(LoadCSVbundle.getString("カメラグループ名")!=null)
                args.putString("カメラグループ名", LoadCSVbundle.getString("カメラグループ名"));
            if(LoadCSVbundle.getString("薬JSON")!=null)
                args.putString("薬JSON", LoadCSVbundle.getString("薬JSON"));

            if(LoadCSVbundle.getString("薬JSON")!=null)
                LoadCSVbundle.getString("薬JSON");
        }
        // ローダーIDをずらすためのカウンター（0〜99で循環）
        globals.image_upload_task = globals.image_upload_task + 1;
        if(globals.image_upload_task==100)
            globals.image_upload_task = 0;

        // A retry skips the capture toast and later shows every server reply, including success.
        if(!LoadCSVretry) {
            if(thread)
                Toast.makeText(getApplicationContext(), "撮影完了", Toast.LENGTH_SHORT).show();
            else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "撮影完了", Toast.LENGTH_SHORT).show();
                    }
                });
        }

        final LoaderManager.LoaderCallbacks<String> loader = new LoaderManager.LoaderCallbacks<String>() {
            public Loader<String> onCreateLoader(int id, Bundle args) {
                createProgressBar();

                if (TextUtils.isEmpty(args.getString("urlStr"))) {
                    return null;
                }
                return new AsyncPostLoader(getApplication(), args);
            }

            public void onLoadFinished(Loader<String> loader, String data) {
                try {
                    dismissProgressBar();
                    if(LoadCSVretry) {
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                    }else{
                        // 正常完了のメッセージはトーストを出さない
                        if(data.startsWith("アップロード完了しました")) {
                            ;
                        }else
                            Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                    }
                    // Destroying the loader frees its ID and stops the same result being delivered
                    // again.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            public void onLoaderReset(Loader<String> loader) {
                globals.LoderResetShohouImageDialog = true;
                Log.d("","onLoaderReset");
            }
        };
        // UIスレッド以外から呼ばれた場合はUIスレッドでローダーを開始する
        if(thread)
            getSupportLoaderManager().restartLoader(globals.image_upload_task+4120, args, loader);
        else
            this.runOnUiThread(new Runnable() {
                public void run() {
                    getSupportLoaderManager().restartLoader(globals.image_upload_task+4120, args, loader);
                }
            });
    }

    public void LoadCSVlogRetry(){
        LoadCSVlog(true, true, false);
    }



}
