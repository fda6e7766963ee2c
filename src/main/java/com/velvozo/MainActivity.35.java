package com.velvozo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    public String USERNAME = "山田　太郎";
    ImageButton preDispenseReloadButton;
    ProgressBar preDispenseLoadingProgressBar;
    TextView preDispenseLoadingTextView;
    TextView preDispenseLoadingTextView2;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockPredictinsert;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockSend;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockDelete;




    public void SQLdelete(Bundle arg,int opt,final boolean doAfterTask,final String 患者ID,JSONObject oi,SimpleAdapter sAdapter,final int showProgress){
        /*
         doAfterTaskがtrueなら削除成功後にgetKagoToSpinner(患者ID)を呼ぶ
         oiは対象行のデータ（nullなら予製の読込表示を更新する）
         sAdapterは、リストビュー参照用adapter
         */
        //onLoadingステータスへ変更
        try {
            if(oi!=null){//指定あり
                // With showProgress 0 the row stays in the list and shows a loading status. Any
                // other value hands the row to deleteExist予製 before the request is sent, and the
                // result does not touch the row again.
                if(showProgress==0){
                    setCallbackDataLoading(oi,"1");
                    if(sAdapter!=null)sAdapter.notifyDataSetChanged();
                }else{
                    deleteExist予製(oi);
                    if(sAdapter!=null)sAdapter.notifyDataSetChanged();
                }
            }else{//指定なし
                if(preDispenseReloadButton!=null)preDispenseReloadButton.setVisibility(View.GONE);
                if(preDispenseLoadingProgressBar!=null)preDispenseLoadingProgressBar.setVisibility(View.VISIBLE);
                if(preDispenseLoadingTextView2!=null){
                    preDispenseLoadingTextView2.setText("削除中");
                    preDispenseLoadingTextView2.setTextColor(getResources().getColor(R.color.md_grey_600));
                }
                if(preDispenseLoadingTextView!=null){
                    preDispenseLoadingTextView.setTextColor(getResources().getColor(R.color.md_grey_600));
                }

            }
        }
        catch (java.lang.IllegalStateException e){
            e.printStackTrace();

        }

        // A null arg gives カウント 0, so the request still goes out, carrying only the URL and a zero
        // count.
        if(arg==null){
            arg=new Bundle();
        }
        Bundle bundle= new Bundle();
        int i,i1;
        // パラメータを設定する
        i1= arg.getInt("カウント");
        bundle.putInt("カウント", i1);

        for (i = 0; i < i1; i++){
            String si=String.valueOf(i);
            if(arg.getString("picking_ID" + si)!=null){bundle.putString("picking_ID" + si,arg.getString("picking_ID" + si));}
            if(arg.getString("ＪＡＮコード" + si)!=null){bundle.putString("ＪＡＮコード" + si,arg.getString("ＪＡＮコード" + si));}
            if(arg.getString("個別医薬品コード" + si)!=null){bundle.putString("個別医薬品コード" + si,arg.getString("個別医薬品コード" + si));}
            if(arg.getString("USERNAME" + si)!=null){bundle.putString("USERNAME" + si,arg.getString("USERNAME" + si));}
            if(arg.getString("USERID" + si)!=null){bundle.putString("USERID" + si,arg.getString("USERID" + si));}
            if(arg.getString("カゴID" + si)!=null){bundle.putString("カゴID" + si,arg.getString("カゴID" + si));}
            if(arg.getString("販売名" + si)!=null){bundle.putString("販売名" + si,arg.getString("販売名" + si));}
            if(arg.getString("患者ID" + si)!=null){bundle.putString("患者ID" + si,arg.getString("患者ID" + si));}
            if(arg.getString("監査者" + si)!=null){bundle.putString("監査者" + si,arg.getString("監査者" + si));}
            if(arg.getString("監査者ID" + si)!=null){bundle.putString("監査者ID" + si,arg.getString("監査者ID" + si));}
            if(arg.getString("状況" + si)!=null){bundle.putString("状況" + si,arg.getString("状況" + si));}
            if(arg.getString("複数監査ID" + si)!=null){bundle.putString("複数監査ID" + si,arg.getString("複数監査ID" + si));}

            // Rows with these keys unset fall back to the current global session values.
            // picking_ID, 販売名 and 複数監査ID have no fallback and are left out when absent.
            if(bundle.getString("ＪＡＮコード" + si)==null){bundle.putString("ＪＡＮコード" + si,globals.JANcode);}
            if(bundle.getString("USERNAME" + si)==null){bundle.putString("USERNAME" + si,globals.USERNAME);}
            if(bundle.getString("USERID" + si)==null){bundle.putString("USERID" + si,globals.USERID);}
            if(bundle.getString("カゴID"+ si)==null){bundle.putString("カゴID" + si,globals.kagoID);}
            if(bundle.getString("患者ID"+ si)==null){bundle.putString("患者ID" + si,globals.kanjaID);}
            if(bundle.getString("監査者" + si)==null){bundle.putString("監査者" + si,globals.kansasha);}
            if(bundle.getString("監査者ID"+ si)==null){bundle.putString("監査者ID" + si,globals.kansashaID);}
            if(bundle.getString("状況" + si)==null){bundle.putString("状況" + si,globals.joukyou);}
            // 処方箋ID is never copied from arg, so every row always carries globals.shohouID.
            if(bundle.getString("処方箋ID" + si)==null){bundle.putString("処方箋ID" + si,globals.shohouID);}
        }

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_unfinished_delete.php?option=" + opt);
        // The counter cycles through 1 to 100, so delete loader IDs run from 1204001 to 1204100.
        // At 100 it resets to 0 and then becomes 1, giving 1204001. A 101st delete started while
        // the first is still pending reuses that first request's ID.
        if (globals.LoadDeleteWaitTask == 100) {
            globals.LoadDeleteWaitTask = 0;
        }
        globals.LoadDeleteWaitTask += 1;
        // The same ID keys the progress dialog, so onLoadFinished dismisses the dialog of this
        // request and not one from another delete.
        final int loadID = globals.LoadDeleteWaitTask+1204000;
        // The modal dialog appears only for exactly 1. Other nonzero values get neither a dialog
        // nor a row status.
        if(showProgress==1){
            createProgressDialog("削除中・・・",loadID,-1);
        }
        // A new anonymous callback is made for each call, so each result is applied to the oi,
        // sAdapter and showProgress of its own call.
        getSupportLoaderManager().restartLoader(loadID, bundle,
                new LoaderManager.LoaderCallbacks<JSONObject>() {
                    @Override
                    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                        createProgressBar();
                        // Only a non-empty urlStr creates a loader. This method always sets one.
                        String strurl = (args !=null) ? args.getString("urlStr") : "";
                        if (!TextUtils.isEmpty(strurl)) {
                            return new AsyncFetchJSONLoader(getApplication(),args);
                        }else{
                            return null;
                        }
                    }
                    @Override
                    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                        try {
                            dismissProgressBar();
                            if(showProgress==1){
                                dismissProgressDialog(loadID);
                            }

                            if (data != null) {
                                // Any of these three status strings counts as a communication
                                // failure. The delete may or may not have happened on the server.
                                if ("FailConnect".equals(Jgetstring(data, "this"))|"NotAuth".equals(Jgetstring(data, "this"))|"NotFound".equals(Jgetstring(data, "this"))) {
                                    //失敗
                                    Toast.makeText(getApplicationContext(), "通信エラーが発生しました。削除に失敗しました可能性があります", Toast.LENGTH_SHORT).show();
                                    if(oi!=null){
                                        if(showProgress==0){
                                            // The row status "-1" marks failure, "2" marks
                                            // success, and "1" is the loading state set before the
                                            // request. Rows only carry this status when
                                            // showProgress is 0.
                                            oi.put("onLoading","-1");
                                        }
                                    }else{
                                        if(preDispenseLoadingTextView2!=null){
                                            preDispenseLoadingTextView2.setText("通信エラー");
                                        }
                                    }


                                }else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                                    Toast.makeText(getApplicationContext(), "SQLDelete：データ送信の処理にエラー？", Toast.LENGTH_SHORT).show();

                                    if(oi!=null){
                                        if(showProgress==0){
                                            oi.put("onLoading","-1");
                                        }
                                    }else{
                                        if(preDispenseLoadingTextView2!=null){
                                            preDispenseLoadingTextView2.setText("エラー");
                                        }
                                    }

                                }else if ("ok".equals(Jgetstring(data, "this"))) {

                                    // The basket spinner for 患者ID is refreshed only after a
                                    // confirmed "ok", and only when doAfterTask is true.
                                    if(doAfterTask)getKagoToSpinner(患者ID);

                                    if(oi!=null){
                                        if(showProgress==0){
                                            oi.put("onLoading","2");
                                        }
                                    }else{
                                        if(preDispenseLoadingTextView2!=null){
                                            preDispenseLoadingTextView2.setText("なし");
                                        }
                                    }


                                }else{
                                    Toast.makeText(getApplicationContext(), "SQLDelete？", Toast.LENGTH_SHORT).show();

                                }
                                // The list is redrawn only in row-status mode. In the other mode
                                // the row was already updated before sending.
                                if(showProgress==0){
                                    if(sAdapter!=null)sAdapter.notifyDataSetChanged();
                                }

                            } else {
                                //エラー
                                Toast.makeText(getApplicationContext(), "SQLDelete：dataNullエラー？", Toast.LENGTH_SHORT).show();
                            }
                            // The reload button comes back after every outcome, including null
                            // data, so the shared views never stay in the loading state.
                            if(oi==null){
                                if(preDispenseReloadButton!=null)preDispenseReloadButton.setVisibility(View.VISIBLE);
                                if(preDispenseLoadingProgressBar!=null)preDispenseLoadingProgressBar.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (java.lang.IllegalStateException e) {
                            e.printStackTrace();
                        } catch (java.lang.NullPointerException e) {
                            e.printStackTrace();
                        }


                    }
                    @Override
                    public void onLoaderReset(Loader<JSONObject> loader) {

                    }
                });
    }
    /**
     * Sends predicted visit dates per prescription with option=1 to the same insert script that
     * stock rows use with option=0.
     */
    public void StockPredictinsert(Bundle arg) {
        int i, i1;
        if(arg==null){
            arg=new Bundle();
        }
        Bundle bundle= new Bundle();

        i1=arg.getInt("カウント");
        // Each row i is read from keys with the number appended, for example 処方箋ID0 and 予想来局年月日0
        // for i = 0.
        bundle.putInt("カウント", i1);//予定のカウントをそのまま使う
        for (i = 0; i < i1; i++){
            String si=String.valueOf(i);
            if(arg.getString("処方箋ID" + si)!=null){bundle.putString("処方箋ID" + si,arg.getString("処方箋ID" + si));}
            if(arg.getString("予想来局年月日" + si)!=null){bundle.putString("予想来局年月日" + si,arg.getString("予想来局年月日" + si));}
        }
        bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/stock_insert.php?option=1");
        // Loader ID 52 is fixed, so a second call before the first finishes restarts that loader
        // with the new bundle.
        getSupportLoaderManager().restartLoader( 52,bundle, mLoaderStockPredictinsert);
    }
    /**
     * There are no global defaults here. Keys missing from arg are simply absent from the request.
     */
    public void StockSQLinsert(Bundle arg){//番号付きの在庫データをサーバーへ送信
        int i,i1;
        if(arg==null){
            arg=new Bundle();
        }
        Bundle bundle= new Bundle();
        i1= arg.getInt("カウント");
        int c=i1;
        bundle.putInt("カウント", c);
        for (i = 0; i < i1; i++) {
            String si=String.valueOf(i);
            if(arg.getString("在庫ID" + si)!=null){bundle.putString("在庫ID" + si, arg.getString("在庫ID" + si));}            //1
            if(arg.getString("JANコード" + si)!=null){bundle.putString("JANコード" + si, arg.getString("JANコード" + si));}   //2
            if(arg.getString("YJコード" + si)!=null){bundle.putString("YJコード" + si, arg.getString("YJコード" + si));}      //3
            if(arg.getString("入出数" + si)!=null){bundle.putString("入出数" + si, arg.getString("入出数" + si));}            //4
            if(arg.getString("入出種類" + si)!=null){bundle.putString("入出種類" + si, arg.getString("入出種類" + si));}      //5
            if(arg.getString("入出詳細" + si)!=null){bundle.putString("入出詳細" + si, arg.getString("入出詳細" + si));}      //6
            if(arg.getString("使用期限" + si)!=null){bundle.putString("使用期限" + si, arg.getString("使用期限" + si));}      //7
            if(arg.getString("製造番号" + si)!=null){bundle.putString("製造番号" + si, arg.getString("製造番号" + si));}      //8
            if(arg.getString("在庫登録日時" + si)!=null){bundle.putString("在庫登録日時" + si, arg.getString("在庫登録日時" + si));}//9
            if(arg.getString("卸業者" + si)!=null){bundle.putString("卸業者" + si, arg.getString("卸業者" + si));}           //10卸
            if(arg.getString("入出名" + si)!=null){bundle.putString("入出名" + si, arg.getString("入出名" + si));}            //11
            if(arg.getString("入庫名" + si)!=null){bundle.putString("入庫名" + si, arg.getString("入庫名" + si));}            //12
            if(arg.getString("入出ID" + si)!=null){bundle.putString("入出ID" + si, arg.getString("入出ID" + si));}            //13
            if(arg.getString("入庫ID" + si)!=null){bundle.putString("入庫ID" + si, arg.getString("入庫ID" + si));}            //14
            if(arg.getString("入出形態" + si)!=null){bundle.putString("入出形態" + si, arg.getString("入出形態" + si));}      //15
            if(arg.getString("包装形態" + si)!=null){bundle.putString("包装形態" + si, arg.getString("包装形態" + si));}      //16
            if(arg.getString("StockType" + si)!=null){bundle.putString("StockType" + si, arg.getString("StockType" + si));}
            if(arg.getString("android_id" + si)!=null){bundle.putString("android_id" + si, arg.getString("android_id" + si));}
            if(arg.getString("USERID" + si)!=null){bundle.putString("USERID" + si, arg.getString("USERID" + si));}
            if(arg.getString("USERNAME" + si)!=null){bundle.putString("USERNAME" + si, arg.getString("USERNAME" + si));}
        }
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/stock_insert.php?option=0");
        // The fixed ID 11 is shared by all stock inserts, so overlapping calls restart the same
        // loader.
        getSupportLoaderManager().restartLoader(11, bundle,mLoaderStockSend);
    }
    /**
     * This sends fewer fields per row than the insert: 入出名, 入出ID, StockType, android_id, USERID
     * and USERNAME are not copied.
     */
    public void StockSQLDelete(Bundle arg){//番号付きの在庫データの削除をサーバーへ送信
        int i,i1;
        if(arg==null){
            arg=new Bundle();
        }
        Bundle bundle= new Bundle();
        i1= arg.getInt("カウント");
        int c=i1;
        bundle.putInt("カウント", c);
        for (i = 0; i < i1; i++) {
            String si=String.valueOf(i);
            if(arg.getString("在庫ID" + si)!=null){bundle.putString("在庫ID" + si, arg.getString("在庫ID" + si));}            //1
            if(arg.getString("JANコード" + si)!=null){bundle.putString("JANコード" + si, arg.getString("JANコード" + si));}   //2
            if(arg.getString("YJコード" + si)!=null){bundle.putString("YJコード" + si, arg.getString("YJコード" + si));}      //3
            if(arg.getString("入出数" + si)!=null){bundle.putString("入出数" + si, arg.getString("入出数" + si));}            //4
            if(arg.getString("入出種類" + si)!=null){bundle.putString("入出種類" + si, arg.getString("入出種類" + si));}      //5
            if(arg.getString("入出詳細" + si)!=null){bundle.putString("入出詳細" + si, arg.getString("入出詳細" + si));}      //6
            if(arg.getString("使用期限" + si)!=null){bundle.putString("使用期限" + si, arg.getString("使用期限" + si));}      //7
            if(arg.getString("製造番号" + si)!=null){bundle.putString("製造番号" + si, arg.getString("製造番号" + si));}      //8
            if(arg.getString("在庫登録日時" + si)!=null){bundle.putString("在庫登録日時" + si, arg.getString("在庫登録日時" + si));}//9
            if(arg.getString("卸業者" + si)!=null){bundle.putString("卸業者" + si, arg.getString("卸業者" + si));}           //10卸
            if(arg.getString("入庫名" + si)!=null){bundle.putString("入庫名" + si, arg.getString("入庫名" + si));}            //11
            if(arg.getString("入庫ID" + si)!=null){bundle.putString("入庫ID" + si, arg.getString("入庫ID" + si));}            //12
            if(arg.getString("入出形態" + si)!=null){bundle.putString("入出形態" + si, arg.getString("入出形態" + si));}      //13
            if(arg.getString("包装形態" + si)!=null){bundle.putString("包装形態" + si, arg.getString("包装形態" + si));}      //14
        }
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/stock_delete.php?option=0");
        // The fixed ID 12 is shared by all stock deletes, so overlapping calls restart the same
        // loader.
        getSupportLoaderManager().restartLoader(12, bundle,mLoaderStockDelete);
    }


}
