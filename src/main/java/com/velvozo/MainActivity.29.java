package com.velvozo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;

public class MainActivity extends  LoaderActivity
{

    /**
     * Copies one record per index from mBundle into a fresh bundle and sends it to
     * yjcode_insert.php. sakuzyo is sent as the option parameter and also sets the loader id.
     */
    public void SQLYJinsert(Bundle mBundle, final int sakuzyo, boolean showdialogandreload){
        String option=""+sakuzyo;

        // With no bundle, カウント reads as 0, so no record is copied but the request is still sent.
        if(mBundle==null){
            mBundle = new Bundle();
        }

        Bundle EXmBundle = new Bundle();
        int count=mBundle.getInt("カウント");
        EXmBundle.putInt("カウント",count);
        for(int i = 0; i < count; i++) {
            String is=String.valueOf(i);

            if(mBundle.getString("NFCID"+is)!=null){EXmBundle.putString("NFCID"+is,mBundle.getString("NFCID"+is));}
            if(mBundle.getString("種類"+is)!=null){EXmBundle.putString("種類"+is,mBundle.getString("種類"+is));}
            if(mBundle.getString("JANコード"+is)!=null){EXmBundle.putString("JANコード"+is,mBundle.getString("JANコード"+is));}
            if(mBundle.getString("有効期限"+is)!=null){EXmBundle.putString("有効期限"+is,mBundle.getString("有効期限"+is));}
            if(mBundle.getString("ロット番号"+is)!=null){EXmBundle.putString("ロット番号"+is,mBundle.getString("ロット番号"+is));}
            if(mBundle.getString("シリアル番号"+is)!=null){EXmBundle.putString("シリアル番号"+is,mBundle.getString("シリアル番号"+is));}
            if(mBundle.getString("カゴID"+is)!=null){EXmBundle.putString("カゴID"+is,mBundle.getString("カゴID"+is));}
            if(mBundle.getString("処方箋ID"+is)!=null){EXmBundle.putString("処方箋ID"+is,mBundle.getString("処方箋ID"+is));}
            if(mBundle.getString("USERID"+is)!=null){EXmBundle.putString("USERID"+is,mBundle.getString("USERID"+is));}
            if(mBundle.getString("USERNAME"+is)!=null){EXmBundle.putString("USERNAME"+is,mBundle.getString("USERNAME"+is));}
            if(mBundle.getString("PASSWORD"+is)!=null){EXmBundle.putString("PASSWORD"+is,mBundle.getString("PASSWORD"+is));}
            if(mBundle.getString("CATEGORY"+is)!=null){EXmBundle.putString("CATEGORY"+is,mBundle.getString("CATEGORY"+is));}
            // USERID and カゴID fall back to the globals only after the caller's values were copied,
            // so a value the caller supplied always wins.
            if(EXmBundle.getString("USERID"+is)==null){EXmBundle.putString("USERID"+is,globals.USERID);}
            if(EXmBundle.getString("カゴID"+is)==null){EXmBundle.putString("カゴID"+is,globals.kagoID);}
            if(mBundle.getString("YJコード"+is)!=null){EXmBundle.putString("YJコード"+is,mBundle.getString("YJコード"+is));}
            if(mBundle.getString("重量"+is)!=null){EXmBundle.putString("重量"+is,mBundle.getString("重量"+is));}
            if(mBundle.getString("重要コメント"+is)!=null){EXmBundle.putString("重要コメント"+is,mBundle.getString("重要コメント"+is));}
            if(mBundle.getString("コメント"+is)!=null){EXmBundle.putString("コメント"+is,mBundle.getString("コメント"+is));}
            if(mBundle.getString("場所"+is)!=null){EXmBundle.putString("場所"+is,mBundle.getString("場所"+is));}
            if(mBundle.getString("ポップアップ"+is)!=null){EXmBundle.putString("ポップアップ"+is,mBundle.getString("ポップアップ"+is));}
            if(mBundle.getString("採用薬"+is)!=null){EXmBundle.putString("採用薬"+is,mBundle.getString("採用薬"+is));}
            if(mBundle.getString("使用あり"+is)!=null){EXmBundle.putString("使用あり"+is,mBundle.getString("使用あり"+is));}
            if(mBundle.getString("重量監査スキップ"+is)!=null){EXmBundle.putString("重量監査スキップ"+is,mBundle.getString("重量監査スキップ"+is));}
            if(mBundle.getString("種類監査スキップ"+is)!=null){EXmBundle.putString("種類監査スキップ"+is,mBundle.getString("種類監査スキップ"+is));}
            if(mBundle.getString("一包化監査スキップ"+is)!=null){EXmBundle.putString("一包化監査スキップ"+is,mBundle.getString("一包化監査スキップ"+is));}
            if(mBundle.getString("水剤比重"+is)!=null){EXmBundle.putString("水剤比重"+is,mBundle.getString("水剤比重"+is));}
            if(mBundle.getString("容器重量"+is)!=null){EXmBundle.putString("容器重量"+is,mBundle.getString("容器重量"+is));}
            if(mBundle.getString("フチ重量"+is)!=null){EXmBundle.putString("フチ重量"+is,mBundle.getString("フチ重量"+is));}
            if(mBundle.getString("フチデフォルト順"+is)!=null){EXmBundle.putString("フチデフォルト順"+is,mBundle.getString("フチデフォルト順"+is));}
            if(mBundle.getString("水剤容器"+is)!=null){EXmBundle.putString("水剤容器"+is,mBundle.getString("水剤容器"+is));}
            if(mBundle.getString("軟膏容器"+is)!=null){EXmBundle.putString("軟膏容器"+is,mBundle.getString("軟膏容器"+is));}
            if(mBundle.getString("散剤容器"+is)!=null){EXmBundle.putString("散剤容器"+is,mBundle.getString("散剤容器"+is));}
            if(mBundle.getString("特別重量ID"+is)!=null){EXmBundle.putString("特別重量ID"+is,mBundle.getString("特別重量ID"+is));}
            if(mBundle.getString("特別重量名前"+is)!=null){EXmBundle.putString("特別重量名前"+is,mBundle.getString("特別重量名前"+is));}
            if(mBundle.getString("特別重量容器"+is)!=null){EXmBundle.putString("特別重量容器"+is,mBundle.getString("特別重量容器"+is));}
            if(mBundle.getString("特別重量比重"+is)!=null){EXmBundle.putString("特別重量比重"+is,mBundle.getString("特別重量比重"+is));}
            if(mBundle.getString("特別混合JAN"+is)!=null){EXmBundle.putString("特別混合JAN"+is,mBundle.getString("特別混合JAN"+is));}
            if(mBundle.getString("特別混合重量"+is)!=null){EXmBundle.putString("特別混合重量"+is,mBundle.getString("特別混合重量"+is));}
            if(mBundle.getString("特別混合比"+is)!=null){EXmBundle.putString("特別混合比"+is,mBundle.getString("特別混合比"+is));}

            if(mBundle.getString("add_bag_id"+is)!=null){EXmBundle.putString("add_bag_id"+is,mBundle.getString("add_bag_id"+is));}
            if(mBundle.getString("add_bag_num"+is)!=null){EXmBundle.putString("add_bag_num"+is,mBundle.getString("add_bag_num"+is));}
            if(mBundle.getString("add_bag_weight"+is)!=null){EXmBundle.putString("add_bag_weight"+is,mBundle.getString("add_bag_weight"+is));}
        }

        // Dialog id 2838 must match the dismiss in onLoadFinished. Without showdialogandreload no
        // dialog is opened and none is dismissed.
        if(showdialogandreload) createProgressDialog("送信中です", 2838, -1);

        //最終的に送信する文字列にセットする
        EXmBundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/yjcode_insert.php"+"?option="+option);

        final boolean finalShowdialogandreload = showdialogandreload;
        // The id is sakuzyo+22200, so sakuzyo 3 gives 22203. Restarting the same id replaces a
        // pending send with the same option, while different options run side by side.
        getSupportLoaderManager().restartLoader(sakuzyo+22200, EXmBundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

                // An empty or missing URL yields no loader, so nothing is fetched.
                String urlStr = bundle != null ? bundle.getString("urlStr"):"";
                // "urlStr"をWebAPIからJSONを取得するローダーに引き渡す
                return TextUtils.isEmpty(urlStr)? null: new AsyncFetchJSONLoader(getApplication(), bundle);
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                // A null response throws at data.toString() and lands in the catch. In that case
                // the loader is not destroyed.
                try{
                    if(finalShowdialogandreload){
                        dismissProgressDialog(2838);
                        Log.d("showDialogAndReload",data.toString());
                        Toast.makeText(MainActivity.this, "データの送信が完了しました", Toast.LENGTH_LONG).show();

                        // The prescription data is rebuilt before the list view is reloaded from
                        // it.
                        kanjaCSVtoJSON(globals.shohouID, false);
                        LoadListview();
                    }
                    //ローダーの終了
                    getSupportLoaderManager().destroyLoader(loader.getId());

                }catch (NullPointerException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {}
        });

    }


    /**
     * The caller's jsonflg is passed on as jsonobj, the value handed to printPrinter. jsonflg and
     * the adapter become null.
     */
    public void SQLkansaFinishedInsertIni(String shohouid, final String kagoid, String kanjaid,String recycleflag,
                                          JSONObject jsonflg){
        SQLkansaFinishedInsertIni(shohouid,kagoid,kanjaid,recycleflag,null,null,jsonflg);
    }

    public void SQLkansaFinishedInsertIni(String shohouid, final String kagoid, String kanjaid,String recycleflag,
                                          JSONObject jsonflg,SimpleAdapter mSAdapter,JSONObject jsonobj){

        // This method only reads the lock and never sets it. While the lock is true, the whole
        // finish step is skipped and the toast below is shown.
        if(!globals.SQLkansaFinishedInsertLock){//連打防止
            globals.SQLkansaFinishedInsertLockSound=kagoid;

            SharedPreferences preferences = getSharedPreferences("user_data", MODE_PRIVATE);
            SQLCameraScaleFlag(0,"",preferences.getString("WhichScaleName",""), globals.android_id,shohouid,recycleflag,2,globals.USERID,globals.USERNAME,null,false);

            // A single record under index 0 with カウント 1, using the same name-plus-index keys as
            // SQLYJinsert.
            Bundle EXmBundle = new Bundle();
            int i = 0;
            String is=String.valueOf(i);
            EXmBundle.putString("USERNAME"+is,globals.USERNAME);
            EXmBundle.putString("USERID"+is,globals.USERID);
            EXmBundle.putString("監査登録者"+is,globals.USERNAME);
            EXmBundle.putString("監査登録者ID"+is,globals.USERID);
            EXmBundle.putString("カゴID"+is,kagoid);
            EXmBundle.putString("患者ID"+is, kanjaid);
            EXmBundle.putString("処方箋ID"+is,shohouid);
            EXmBundle.putString("CSVNAME"+is,shohouid);
            EXmBundle.putString("監査登録機種"+is, globals.android_id);
            EXmBundle.putInt("カウント",1);

            SQLkansaFinishedInsert(EXmBundle,jsonflg,mSAdapter);

            ArrayList<Map.Entry<String, CustomData>> errordata = new ArrayList<>();//エラーデータ

            // errordata is filled here and only used by the print step below.
            getErrorDataList(new ArrayList<>(),new ArrayList<>(),errordata,true);

            //プリント
            if(globals.use_print_finish_audit){
                printPrinter(errordata,1,0,jsonobj);
            }
        }else{//多連打防止
            Toast.makeText(MainActivity.this, "監査完了処理が実行中です。少々お待ちください。このエラーが何度も出る場合は電源をオンオフしてください。", Toast.LENGTH_LONG).show();
        }
    }

}
