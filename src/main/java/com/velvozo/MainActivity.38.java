package com.velvozo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    int taskint = 0;
    /**
     * Counts remote-shot responses that reported a failed camera, and is checked against 10 to
     * trigger the alert.
     */
    int failRemoteCameraShot;

///// カメラ 一括設定/////////////
    public void SQLCameraScaleCheck(String 秤名,String カメラグループ名,
                                    boolean 監査中時撮影,boolean 監査完了時撮影,
                                    boolean ボタン時撮影,boolean ボタン時録画,
                                    int flag, boolean contorol_flag){

        // The flags are sent as the strings "1" and "0", not as booleans.
        String 監査中時撮影bk="",監査完了時撮影bk="",ボタン時撮影bk=""
                ,ボタン時録画bk="";
        if(監査中時撮影){
            監査中時撮影bk="1";
        }else{
            監査中時撮影bk="0";
        }

        if(監査完了時撮影){
            監査完了時撮影bk="1";
        }else{
            監査完了時撮影bk="0";
        }

        if(ボタン時撮影){
            ボタン時撮影bk="1";
        }else{
            ボタン時撮影bk="0";
        }

        if(ボタン時録画){
            ボタン時録画bk="1";
        }else{
            ボタン時録画bk="0";
        }

        // All values go under index-0 keys with カウント set to 1, which is the indexed layout the
        // settings request uses.
        Bundle args1;
        args1 = new Bundle();
        args1.putInt("カウント",1);
        if(args1.getString("秤名"+String.valueOf(0))==null){
            args1.putString("秤名"+String.valueOf(0),秤名);
        }
        if(args1.getString("カメラグループ名"+String.valueOf(0))==null){
            args1.putString("カメラグループ名"+String.valueOf(0),カメラグループ名);
        }
        if(args1.getString("監査中時撮影"+String.valueOf(0))==null){
            args1.putString("監査中時撮影"+String.valueOf(0),監査中時撮影bk);
        }
        if(args1.getString("監査完了時撮影"+String.valueOf(0))==null){
            args1.putString("監査完了時撮影"+String.valueOf(0),監査完了時撮影bk);
        }
        if(args1.getString("ボタン時撮影"+String.valueOf(0))==null){
            args1.putString("ボタン時撮影"+String.valueOf(0),ボタン時撮影bk);
        }
        if(args1.getString("ボタン時録画"+String.valueOf(0))==null){
            args1.putString("ボタン時録画"+String.valueOf(0),ボタン時録画bk);
        }
        // option is always 0 for this request.
        args1.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/camera_mode_list.php?option=" + String.valueOf(0));
        // restartLoader with a fixed id drops any unfinished settings request under id 515. Only
        // the latest call's callbacks receive a result.
        getSupportLoaderManager().restartLoader(515, args1, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                // The dialog opened here is closed at the start of onLoadFinished.
                createProgressDialog("設定中・・・");
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplicationContext(), args);
                } else {
                    return null;
                }
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    dismissProgressDialog();
                    if (data != null) {
                        // The "this" key carries the server or loader status word. Only the else
                        // branch treats the response as a success.
                        if ("FailConnect".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("NotFound".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                        } else if ("NotAuth".equals(Jgetstring(data, "this"))) {
                            // 認証エラー時は何も表示しない
                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "電子はかりの更新に失敗しました", Toast.LENGTH_SHORT).show();
                        } else {
                            String シェア表示メッセージ="";

                            // flag picks the trigger being configured: 1 is weight audit
                            // completion, 2 is completion of all drug audits, and 3 is the network
                            // button. contorol_flag picks "shoot" or "don't shoot" wording. Any
                            // other flag leaves the message empty, but the dialog is still shown.
                            if(flag == 1){

                                if(contorol_flag){
                                    シェア表示メッセージ = "電子はかり[名前："+秤名+"]による重量監査が完了した際に、" +
                                            "カメラ[名前："+カメラグループ名+"]で撮影をする設定に変更しました。";
                                }else{
                                    シェア表示メッセージ = "電子はかり[名前："+秤名+"]による重量監査が完了した際に、" +
                                            "カメラ[名前："+カメラグループ名+"]で撮影しない設定に変更しました。";
                                }
                            }else if(flag == 2){

                                if(contorol_flag){
                                    シェア表示メッセージ = "電子はかり[名前："+秤名+"]による全ての医薬品監査が完了した際に、" +
                                            "カメラ[名前："+カメラグループ名+"]で撮影をする設定に変更しました。";
                                }else{
                                    シェア表示メッセージ = "電子はかり[名前："+秤名+"]による全ての医薬品監査が完了した際に、" +
                                            "カメラ[名前："+カメラグループ名+"]で撮影しない設定に変更しました。";
                                }
                            }else if(flag == 3){

                                if(contorol_flag){
                                    シェア表示メッセージ = "電子はかり[名前："+秤名+"]を選択時に、" +
                                            "ネットワークボタン※から、カメラ[名前："+カメラグループ名+"]で遠隔撮影をする設定に変更しました。\n\n" +
                                            "※ネットワークボタンは[カメラの設定]の[ネットワークカメラボタンを表示]で設定できます";
                                }else{
                                    シェア表示メッセージ = "電子はかり[名前："+秤名+"]を選択時に、" +
                                            "ネットワークボタン※から、カメラ[名前："+カメラグループ名+"]で撮影しない設定に変更しました。\n\n" +
                                            "※ネットワークボタンは[カメラの設定]の[ネットワークカメラボタンを表示]で設定できます";
                                }
                            }

                            showSimpleDialog("撮影指示を変更しました", シェア表示メッセージ, false);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "送信エラー", Toast.LENGTH_SHORT).show();
                    }
                    // Destroying the loader after handling keeps the same result from being
                    // delivered again when the loader is re-attached.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

//////////////////  カメラ 遠隔撮影
    public void SQLCameraScaleFlag(int mode, String カメラグループ名,String 秤名,
                                   String android_id,String 処方箋ID,String 患者氏名, int 撮影フラグ, String USERID, String USERNAME,
                                   Bundle a, boolean 完了時Toast表示) {

        if (完了時Toast表示) {
            Toast.makeText(this,"撮影指示を送信中・・・",Toast.LENGTH_SHORT).show();
        }
        Bundle arg;
        arg = new Bundle();
        // Stays at 1 when no item bundle is given, so the server always receives a count.
        int カウント=1;

        // Only mode 1 sends the camera group name. The mode is also passed as the URL option.
        if(mode==1){
            if (arg.getString("カメラグループ名") == null) {
                arg.putString("カメラグループ名", カメラグループ名);
            }
        }
        if (arg.getString("秤名") == null) {
            arg.putString("秤名", 秤名);
        }
        if (arg.getString("撮影フラグ") == null) {
            arg.putString("撮影フラグ", 撮影フラグ + "");
        }
        if (arg.getString("android_id") == null) {
            arg.putString("android_id", android_id + "");
        }
        if (arg.getString("処方箋ID") == null) {
            arg.putString("処方箋ID", 処方箋ID + "");
        }
        if (arg.getString("患者氏名") == null) {
            arg.putString("患者氏名", 患者氏名 + "");
        }
        if (arg.getString("USERID") == null) {
            arg.putString("USERID", USERID + "");
        }
        if (arg.getString("USERNAME") == null) {
            arg.putString("USERNAME", USERNAME + "");
        }
        if (a!=null) {
            // Bundle.getInt returns 0 when "カウント" is absent. In that case nothing is copied and 0
            // is sent as the count. Each per-index key is copied only when it is non-null, so
            // missing fields stay absent rather than null.
            カウント = a.getInt("カウント");
            for (int i = 0; i < カウント; i++) {
                if (a.getString("ＪＡＮコード"+String.valueOf(i)) != null) {
                    arg.putString("ＪＡＮコード"+String.valueOf(i), a.getString("ＪＡＮコード"+String.valueOf(i)));
                }

                if (a.getString("個別医薬品コード"+String.valueOf(i)) != null) {
                    arg.putString("個別医薬品コード"+String.valueOf(i), a.getString("個別医薬品コード"+String.valueOf(i)));
                }

                if (a.getString("USERNAME"+String.valueOf(i)) != null) {
                    arg.putString("USERNAME"+String.valueOf(i), a.getString("USERNAME"+String.valueOf(i)));
                }
                if (a.getString("USERID"+String.valueOf(i)) != null) {
                    arg.putString("USERID"+String.valueOf(i), a.getString("USERID"+String.valueOf(i)));
                }

                if (a.getString("カゴID"+String.valueOf(i)) != null) {
                    arg.putString("カゴID"+String.valueOf(i), a.getString("カゴID"+String.valueOf(i)));
                }
                if (a.getString("販売名"+String.valueOf(i)) != null) {
                    arg.putString("販売名"+String.valueOf(i), a.getString("販売名"+String.valueOf(i)));
                }

                if (a.getString("状況"+String.valueOf(i)) != null) {
                    arg.putString("状況"+String.valueOf(i), a.getString("状況"+String.valueOf(i)));
                }
                if (a.getString("使用数"+String.valueOf(i)) != null) {
                    arg.putString("使用数"+String.valueOf(i), a.getString("使用数"+String.valueOf(i)));
                }

            }
        }
        arg.putInt("カウント",カウント);
        arg.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/camera_scale_flag.php?option=" + mode);
        // Loader id 2155 is used only for remote shots. restartLoader replaces any shot request
        // still pending under this id.
        getSupportLoaderManager().restartLoader(2155, arg, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplicationContext(), args);
                } else {
                    return null;
                }
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    dismissProgressDialog();
                    if (data != null) {
                        // Uses non-short-circuit | so all three lookups run. The result is the
                        // same as with ||, and all three statuses get the same toast.
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this"))| "NotFound".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                        }else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "mLoaderCameraScaleFlag:invalidJSON", Toast.LENGTH_SHORT).show();
                        }else if ("noCamera".equals(Jgetstring(data, "this"))) {

                            // The missing-camera hint is shown only when the caller asked for
                            // completion toasts. Other statuses are shown regardless.
                            if (完了時Toast表示 ) {
                                Toast.makeText(getApplicationContext(), "撮影するカメラが設定されていません　[カメラの設定]→[カメラ連動はかり一覧]より[ボタン時撮影]をオンにして下さい", Toast.LENGTH_SHORT).show();
                            }
                        }else if ("wait".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "前回の撮影処理を行っていますので少々お待ち下さい", Toast.LENGTH_SHORT).show();
                        }else if ("kara".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "撮影処理の結果が空です", Toast.LENGTH_SHORT).show();
                        }else if ("locked".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "他の機種で撮影指示を行いました", Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                JSONObject CameraList = new JSONObject();
                                JSONObject CameraList_f = new JSONObject();
                                JSONObject 個別;
                                String 個別Name, 完了フラグ;
                                // The bound is the response's total key count, and each index i is
                                // read back as "DATA"+i, so the rows are expected under DATA0 to
                                // DATAn-1. 完了フラグ "0" counts as a failed shot per camera group and
                                // "1" as a success; any other value is ignored.
                                for(int i=0; i<data.length(); i++) {
                                    個別 = Jparse(data, "DATA" + String.valueOf(i));
                                    個別Name = Jgetstring(個別, "カメラグループtemp");
                                    完了フラグ = Jgetstring(個別, "完了フラグ");
                                    if(完了フラグ.equals("0")) {
                                        if (!CameraList_f.has(個別Name)) {
                                            CameraList_f.put(個別Name, 1);
                                        } else {
                                            CameraList_f.put(個別Name, CameraList_f.getInt(個別Name) + 1);
                                        }
                                    }
                                    if(完了フラグ.equals("1")) {
                                        if (!CameraList.has(個別Name)){
                                            CameraList.put(個別Name, 1);
                                        } else {
                                            CameraList.put(個別Name, CameraList.getInt(個別Name)+1);
                                        }
                                    }
                                }
                                // Any failure wins, and successes in the same response are not
                                // reported. For example, DATA0 {A,"0"}, DATA1 {A,"0"} and DATA2
                                // {B,"1"} give CameraList_f {A:2} and CameraList {B:1}, and the
                                // toast reads 【A】の撮影に[2台]失敗しました.
                                if(CameraList_f.length() > 0){

                                    int failtotal_num = 0;
                                    String failname ="";
                                    if(CameraList_f.length() == 1) {
                                        Iterator<String> it = CameraList_f.keys();
                                        while(it.hasNext()) {
                                            String kamera = it.next();
                                            failtotal_num = failtotal_num + CameraList_f.getInt(kamera);
                                            failname = failname+"【"+kamera+"】";
                                        }
                                    }else {
                                        Iterator<String> it = CameraList_f.keys();
                                        while(it.hasNext()) {
                                            String kamera = it.next();
                                            failtotal_num = failtotal_num + CameraList_f.getInt(kamera);
                                            failname = failname+"【"+kamera+"】";
                                        }
                                    }

                                    Toast.makeText(getApplicationContext(), failname+"の撮影に"+"["+failtotal_num+"台]失敗しました",
                                            Toast.LENGTH_SHORT).show();

                                    // 失敗が10回続いたら警告を表示する
                                    failRemoteCameraShot = failRemoteCameraShot + 1;
                                    if (failRemoteCameraShot == 10) {
                                        failRemoteCameraShot = 0;

                                        showRemoteCameraFailShotAlert(true, CameraList_f, 秤名);
                                    }
                                }else {
                                    // An empty response also lands here, so the success toast is
                                    // shown with no camera names in it.
                                    String テロップ名="";
                                    if(CameraList.length() == 1) {
                                        Iterator<String> it = CameraList.keys();
                                        while(it.hasNext()) {
                                            テロップ名 = テロップ名+"["+it.next()+"]";
                                        }
                                    }else {
                                        Iterator<String> it = CameraList.keys();
                                        while(it.hasNext()) {
                                            テロップ名 = テロップ名+"["+it.next()+"]";
                                        }
                                    }
                                    Toast.makeText(getApplicationContext(), テロップ名+"への撮影が成功しました",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // This runs whether or not data was null, so every request frees its loader
                    // id.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("Fragment_pick", "JO2 onLoaderReset T:" + globals.taskint);
            }

        });
    }

}
