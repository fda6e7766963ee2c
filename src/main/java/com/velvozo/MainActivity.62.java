package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    /**
    @brief	カゴと患者が一致しない場合の警告ダイアログ
    */
    private AlertDialog m_dlgKagoKanjaCheck;
    /**
    @brief	待機中リストの確認ダイアログ
    */
    public AlertDialog m_dlgCheckWaiitKanjaList;
    /**
    @brief	患者リストの確認ダイアログ
     */
    private AlertDialog m_dlgKanjaListCheck;

    /**
    @brief	処方箋CSVをサーバーでJSONに変換して読み込み、患者情報を反映する
    */
    public void kanjaCSVtoJSON(final String QRorIC,boolean CheckStartKanjaCSVtoJSONWorking,final boolean PickingCheck,final String PreDispenseDaysNum,final String KagoID,boolean fromShohouSeach){
        //処理中なら、新しい読み込みは破棄する
        globals.onlyPrePickingToTransfer=false;
        setPrinterVisuality(false);
        globals.SQLkansaFinishedInsertLockSound=null;
        // Only a call that marks itself as a start sets the busy flag. Any other call made while
        // the flag is set is dropped. The flag is cleared only when loader 20 delivers a result.
        if(CheckStartKanjaCSVtoJSONWorking){
            globals.kanjaCSVtoJSONWroking=true;
            globals.shohouID=QRorIC;
            globals.PreventShowFinishSnackShohouID=null;
            globals.preOKtoSoundShohouID="";
        }else if(globals.kanjaCSVtoJSONWroking){
            Log.d("kanjaCSVtoJSON","kanjaCSVtoJSONWrokingが動いてるので破棄されました");
            return;
        }
        if(fromShohouSeach){
            globals.fromAutoSelectUndoSnackBar=true;
        }else{
            globals.fromAutoSelectUndoSnackBar=false;
        }
        setPrePatientAlert(-1);
        if(m_dlgCheckWaiitKanjaList!=null){
            m_dlgCheckWaiitKanjaList.dismiss();
        }
        if(m_dlgKanjaListCheck!=null){
            m_dlgKanjaListCheck.dismiss();
        }
        //DestroyLoaderで、一旦待機中リスト確認のLoaderを消す
        getSupportLoaderManager().destroyLoader(12345);
        Log.d("icon","kanjaCSVtoJSON");
        SharedPreferences sp = getSharedPreferences(
                "user_data", MODE_PRIVATE);
        boolean カゴ強制患者モード = sp.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
        //事前ピッキングのカゴで処方箋を読み込んだ場合は、問題の修正を促す
        if (PickingCheck & カゴ強制患者モード & globals.kagoID.startsWith("事前ピッキング") & !QRorIC.equals("")) {
            showSimpleCallbackDialog("問題を修正して下さい",
                    "[事前ピッキング]で問題が見つかりました。<b>[問題を修正する]</b>をタッチして下さい。<br><br>※何度もこのメッセージが表示される場合は他端末で[カゴ管理モード]で監査を行っている可能性があります。<br>他端末を[患者管理]に変更して下さい。<br>※他端末で[周辺設定]→[アプリ設定]→[患者ごとに医薬品を管理]にチェックを入れて下さい。"
                    , "問題を修正する", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClearKanjaInfo(true,false,true);
                }
            }, true);
        }
        // The single | evaluates both sides, so globals.kagoID must be non-null here as well.
        if(カゴ強制患者モード| !globals.kagoID.startsWith("予製")) {
            setPreIcon(false);
        }
            String QRRead = "",option="";
            if(KagoID!=null){
                String KagoIDEncode="";
                try {
                    // UTF-8 is always supported by Java, so the empty fallback is never reached in
                    // practice.
                    KagoIDEncode= URLEncoder.encode(KagoID,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                QRRead = "&kagoid="+KagoIDEncode;
                if(CheckStartKanjaCSVtoJSONWorking){
                    option="&option=1";
                }
            }
            String getnum ="";
            if(PreDispenseDaysNum!=null){
                // This ratio may later be replaced by 予製日数 from the server response.
                globals.preDispenseRatioF = StringTofloat(PreDispenseDaysNum);
                String PreDispenseDaysNumEncode="";
                try {
                    PreDispenseDaysNumEncode = URLEncoder.encode(PreDispenseDaysNum,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                getnum = "&pnum="+PreDispenseDaysNumEncode;
                // A days value overrides any option=1 set above. For example, KagoID "A", start
                // true and PreDispenseDaysNum "7" produce "&pnum=7&kagoid=A&option=3".
                option="&option=3";
            }
            boolean PickMachineAlert=enablePickingMachine();
            getPrePatientInfo(QRorIC,null,-1,-1,null);
            // Destroying loader 20 first discards any result still pending from an earlier
            // request, so only this request's callbacks run.
            getSupportLoaderManager().destroyLoader(20);
            Bundle args = new Bundle(1);
            // QRorIC is appended as given, so it must already be URL-safe. Only pnum and kagoid
            // are encoded.
            args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/csvtojson.php?filename=" + QRorIC + getnum+QRRead+option+"&android_id=" + globals.android_id);
            getSupportLoaderManager().restartLoader(20, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    // Start the loading spinner
                    createProgressBar();
                    // Create the loader with the uri (URL) passed in through loaderArgs
                    String url = args.getString("urlStr");
                    Loader<JSONObject> LoadClass = null;
                    // The URL built above is never empty, so a loader is always created.
                    if (!TextUtils.isEmpty(url)) LoadClass = new AsyncFetchJSONLoader(MainActivity.this, args);
                    return LoadClass;
                }

                @Override
                public void onLoadFinished(Loader loader, final JSONObject JSONObjectCSV) {
                    try{
                        // The busy flag is cleared before any branch, so every path below, error
                        // or not, allows the next read.
                        globals.kanjaCSVtoJSONWroking = false;
                        globals.fromClearToLoadedLock = false;
                        if (m_dlgCheckWaiitKanjaList != null){
                            m_dlgCheckWaiitKanjaList.dismiss();
                        }
                        dismissProgressBar();
                        boolean CheckLbTypeSQL=false;
                        if (JSONObjectCSV != null) {
                            if ("FailConnect".equals(Jgetstring(JSONObjectCSV, "this"))|"NotAuth".equals(Jgetstring(JSONObjectCSV, "this"))|"NotFound".equals(Jgetstring(JSONObjectCSV, "this"))) {
                                Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                            } else if ("kara".equals(Jgetstring(JSONObjectCSV, "this"))) {
                                clearSwipeDismissedAnimation();
                                globals.isPlaceExistInKanjaJSONonlyUseBubbleText = false;
                                setPlaceSwitchInKanjaJSON();
                                globals.kanjaobjects.clear();
                                globals.LeftObjects.clear();
                                if (globals.LeftAdapter != null) globals.LeftAdapter.notifyDataSetChanged();
                                globals.CSVexist = false;
                                globals.KanjaName = "患者未登録";
                                globals.shohouID = "";
                                globals.PreventShowFinishSnackShohouID = null;
                                globals.preOKtoSoundShohouID = "";
                                globals.kanjaID = "";
                                stopLoadingPrePatientInfo();
                                globals.NowWaitListKanja=true;
                                if((globals.kagoID.startsWith("予製")| globals.kagoID.startsWith("検品"))){
                                    setIconVisuality(5, false);
                                }else if(カゴ強制患者モード){
                                    setIconVisuality(5, true);
                                }
                                setInsertAutoNewPatientFlag();
                                if (globals.WaitPatientListAdapter!=null)globals.WaitPatientListAdapter.notifyDataSetChanged();
                                if (globals.FinishedPatientListAdapter!=null)globals.FinishedPatientListAdapter.notifyDataSetChanged();
                                globals.ActionBarTitle = globals.kagoID + " - " + globals.KanjaName;
                                setToolbar(globals.KanjaName,globals.kagoID);
                                getSupportActionBar();
                                Toast.makeText(getApplicationContext(), "処方箋情報がありません", Toast.LENGTH_SHORT).show();
                                // An empty result still counts as a completed patient load for the
                                // print latch.
                                CheckLbTypeSQL=true;
                            }else if("invalidJSON".equals(Jgetstring(JSONObjectCSV, "this"))){
                                Toast.makeText(getApplicationContext(), "処理CSV:invalidJSON：サーバーサイドに問題あり？", Toast.LENGTH_SHORT).show();
                            }else {
                                String kanjaCode = "";
                                setPrinterVisuality(false);
                                //JSONを取得
                                JSONObject JSONObjectCSV2 = Jparse(JSONObjectCSV, "患者情報部");
                                String shohouID = Jgetstring(JSONObjectCSV2, "患者コード");
                                boolean KanjaSet=false;
                                // kagoID ending with shohouID means this kago already belongs to
                                // the patient. If the patient code is empty, endsWith("") is true
                                // and no switch happens; the same holds for contains("") in the 検品
                                // check.
                                if(globals.kagoID.startsWith("予製")&&!globals.kagoID.endsWith(shohouID)) {
                                    //予製カゴの患者と異なる場合
                                    if (m_dlgKagoKanjaCheck == null || !m_dlgKagoKanjaCheck.isShowing()) {
                                        m_dlgKagoKanjaCheck = showSimpleDialog("予製モードでは監査できません", "監査を行うために、事前ピッキングへ移動しました", false);
                                    }
                                    KanjaSet=true;
                                }
                                if(globals.kagoID.startsWith("検品")&&!globals.kagoID.contains(shohouID)) {
                                    //検品カゴの患者と異なる場合
                                    if (m_dlgKagoKanjaCheck == null || !m_dlgKagoKanjaCheck.isShowing()) {
                                        m_dlgKagoKanjaCheck = showSimpleDialog("検品モードでは監査できません", "監査を行うために、事前ピッキングへ移動しました", false);
                                    }
                                    KanjaSet=true;
                                }
                                if (KanjaSet){
                                    //事前ピッキングのカゴへ移動して読み込み直す
                                    class NewThread extends Thread {
                                        @Override
                                        public void run() {
                                            NFCKagoChangeProcess("事前ピッキング_" + globals.android_id);
                                            // Passing true re-arms the busy flag, which was
                                            // cleared when this result arrived. It also makes the
                                            // new kago ID go to the server with option=1.
                                            kanjaCSVtoJSON(QRorIC, true, PickingCheck, PreDispenseDaysNum, globals.kagoID, false);
                                        }
                                    }
                                    // スレッドの作成
                                    Thread th = new NewThread();
                                    // run() is called directly rather than start(), so the kago
                                    // switch and the reload both execute on the current thread and
                                    // finish before the return below.
                                    th.run();
                                    // This return skips the shared tail, including the latch
                                    // countdown and the destroyLoader at the end. The recursive
                                    // call above has already restarted loader 20 and will run that
                                    // tail itself.
                                    return;
                                }else {
                                    // The preference defaults to true, so the kanja view is hidden
                                    // only when the lock has been explicitly turned off.
                                    if(!sp.getBoolean("WaitPatientListLockButtonB", true)) {
                                        try {
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putBoolean("ShowKanjaViewLayoutB", false);
                                            editor.commit();
                                            Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                                            if(fragment_camera_mode!=null) fragment_camera_mode.calNavigationIcon(false);
                                        }catch (ClassCastException e){
                                            e.fillInStackTrace();
                                        }
                                    }
                                }

                                if(JSONObjectCSV.has("kago_kanja_id")){
                                    // kago_kanja_id carries per-kago overrides. Either key may be
                                    // absent, and each one is applied independently.
                                    JSONObject into=Jparse(JSONObjectCSV,"kago_kanja_id");
                                    // Only "1" and "0" change the automatic audit setting. Any
                                    // other value leaves it as it is.
                                    if(into.has("自動監査無効")){
                                        try {
                                            String auditForce = into.getString("自動監査無効");
                                            if (auditForce.equals("1")) {
                                                setAutoAuditCheck(true, true);
                                            } else if (auditForce.equals("0")){
                                                setAutoAuditCheck(false, true);
                                            }
                                        }catch (JSONException e){

                                        }
                                    }
                                    if(into.has("予製日数")){
                                        try {
                                            String preDispense =into.getString("予製日数");
                                            globals.preDispenseRatioF = StringTofloat(preDispense);
                                        }catch (JSONException e){

                                        }
                                    }
                                }
                                globals.CSVexist = true;
                                globals.kanjaJSON = JSONObjectCSV;
                                //待機中リストの処方箋かどうか
                                boolean NewKanjaFlag =true;
                                // Only "2" marks a prescription that did not come from the wait
                                // list. A missing or any other value is treated as a wait-list
                                // prescription.
                                if (Jgetstring(JSONObjectCSV, "待機中リストの処方箋").equals("2")) {
                                    globals.NowWaitListKanja = false;
                                    NewKanjaFlag =false;
                                } else {
                                    globals.NowWaitListKanja = true;
                                }
                                // The ratio is read after 予製日数 may have updated it, so the server
                                // value takes precedence.
                                final float preDispenseRatio =getPreDispenseRatio();
                                inKanjaObject(globals.kanjaJSON,globals.LeftObjects, true,preDispenseRatio,true);
                                if(enablePickingMachine()){
                                    JSONObject resultP = Jparse(JSONObjectCSV, "患者情報部");
                                    String kanjaIDPickToPrint = Jgetstring(resultP, "患者コード");
                                    JSONObject JSONObjectCSV3 = Jparse(JSONObjectCSV, "処方箋情報部");
                                    String shohouIDPickToPrint = Jgetstring(JSONObjectCSV3, "処方箋番号");
                                    setLedMachineStatus(globals.android_id,globals.LeftObjects,shohouIDPickToPrint,kanjaIDPickToPrint);
                                }
                                Bundle args = new Bundle(1);
                                // InType 0 and 1 read different record layouts. kanjaCode is set
                                // only for type 0, so for type 1 fromKanjaIDtoReki receives an
                                // empty string.
                                if (globals.InType == 0) {
                                    JSONObject JSONObjectID = Jparse(JSONObjectCSV, "患者情報部");
                                    globals.HokenNumber = Jgetstring(JSONObjectID, "保険者番号");
                                    globals.KanjaName = Jgetstring(JSONObjectID, "患者漢字氏名");
                                    String kanakanji = Jgetstring(JSONObjectID, "患者カナ氏名");
                                    String birth= Jgetstring(JSONObjectID, "生年月日");
                                    kanjaCode = Jgetstring(JSONObjectID, "患者コード");
                                    JSONObjectID = Jparse(JSONObjectCSV, "処方箋情報部");
                                    String shohouNumber = Jgetstring(JSONObjectID, "処方箋番号");
                                    globals.kanjaID = kanjaCode;
                                    globals.shohouID = shohouNumber;
                                    globals.PreventShowFinishSnackShohouID = null;
                                    globals.preOKtoSoundShohouID = "";
                                    globals.CSVNAME = shohouNumber;
                                    // A non-wait-list prescription always hides icon 5. A
                                    // wait-list one shows it only in カゴ強制患者モード outside 予製 and 検品
                                    // kagos.
                                    if(!NewKanjaFlag) {
                                        if ((globals.kagoID.startsWith("予製")| globals.kagoID.startsWith("検品"))) {
                                            setIconVisuality(5, false);
                                        }else if(カゴ強制患者モード) {
                                            setIconVisuality(5,false);
                                        }
                                        if(getNowFragPickingPager()){
                                            String kanjaIDEncode;
                                            try {
                                                kanjaIDEncode = URLEncoder.encode(kanjaCode,"UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                // If encoding fails, the raw code is sent instead.
                                                kanjaIDEncode = kanjaCode;
                                            }
                                            //待機中リストにある患者か調べる
                                            Log.d("KanjaButton","list_check_kanja_in_wait_list");
                                            Bundle checkArgs = new Bundle(1);
                                            checkArgs.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/list_check_kanja_in_wait_list.php?kanjaid=" + kanjaIDEncode);
                                            // Loader 12345 is the one destroyed at the start of
                                            // each new read, which cancels this check when another
                                            // prescription is scanned.
                                            getSupportLoaderManager().restartLoader(12345, checkArgs, new LoaderManager.LoaderCallbacks<JSONObject>() {
                                                @Override
                                                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                                                    Log.d("list_check_kanja","onCreateLoader");
                                                    // Create the loader with the uri (URL) passed in through loaderArgs
                                                    String url = args.getString("urlStr");
                                                    Loader<JSONObject> LoadClass = null;
                                                    if (!TextUtils.isEmpty(url))
                                                        LoadClass = new AsyncFetchJSONLoader(getApplication(), args);
                                                    return LoadClass;
                                                }

                                                @Override
                                                public void onLoadFinished(Loader loader, final JSONObject ok) {
                                                    try{
                                                        if (ok != null) {
                                                            if ("FailConnect".equals(Jgetstring(ok, "this"))) {
                                                                Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                                                            } else if ("NotAuth".equals(Jgetstring(ok, "this"))) {
                                                                Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                                                            } else if ("NotFound".equals(Jgetstring(ok, "this"))) {
                                                                Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                                                            } else if ("kara".equals(Jgetstring(ok, "this"))) {
                                                                Log.d("list_check_kanja","kara");
                                                            } else if ("invalidJSON".equals(Jgetstring(ok, "this"))) {
                                                                Toast.makeText(getApplicationContext(), "checkKanjaInWaitKanjaList;invalidJSON", Toast.LENGTH_SHORT).show();
                                                            } else{
                                                                Log.d("list_check_kanja","onLoadFinished");
                                                                LoadKanjaLoader(12345, ok,true,false,null,null);
                                                            }
                                                        }
                                                        // Destroying the loader after each result keeps
                                                        // LoaderManager from delivering the same result
                                                        // again when the activity is re-created.
                                                        getSupportLoaderManager().destroyLoader(loader.getId());
                                                    }catch (NullPointerException e){
                                                        e.printStackTrace();

                                                    }
                                                }

                                                @Override
                                                public void onLoaderReset(Loader<JSONObject> loader) {

                                                }
                                            });
                                        }
                                    }else{
                                        if((globals.kagoID.startsWith("予製")| globals.kagoID.startsWith("検品"))){
                                            setIconVisuality(5, false);
                                        }else if(カゴ強制患者モード) {
                                            setIconVisuality(5, true);
                                        }
                                    }
                                }
                                if(globals.InType==1){
                                    JSONObject JSONObjectID = Jparse(JSONObjectCSV, "保険者番号レコード");
                                    globals.HokenNumber = Jgetstring(JSONObjectID, "保険者番号");
                                    JSONObjectID = Jparse(JSONObjectCSV, "患者氏名レコード");
                                    globals.KanjaName = Jgetstring(JSONObjectID, "患者漢字氏名");
                                    String kananame = Jgetstring(JSONObjectID, "患者カナ氏名");
                                    JSONObjectID = Jparse(globals.kanjaJSON, "患者生年月日レコード");
                                    String birth = Jgetstring(JSONObjectID, "患者生年月日");
                                }
                                setPreDispense();
                                globals.ActionBarTitle = globals.kagoID +" - "+ globals.KanjaName;
                                setToolbar(globals.KanjaName,globals.kagoID);
                                //非同期による画面再描画
                                if(globals.WaitPatientListAdapter!=null) globals.WaitPatientListAdapter.notifyDataSetChanged();
                                if(globals.FinishedPatientListAdapter!=null) globals.FinishedPatientListAdapter.notifyDataSetChanged();
                                if(globals.DigWaitPatientListAdapter!=null) globals.DigWaitPatientListAdapter.notifyDataSetChanged();
                                if(globals.DigFinishedPatientListAdapter!=null) globals.DigFinishedPatientListAdapter.notifyDataSetChanged();
                                fromKanjaIDtoReki(kanjaCode);
                                NavigationDrawerKanjaText();
                                CheckLbTypeSQL=true;
                            }
                        }
                        Log.d("JSONObjectCSV", "onLoadFinished");
                        // Every item is flagged new after each result, including error results.
                        for(int i=0;i<globals.RightObjects.size();i++){
                            globals.RightObjects.get(i).setIsNewItem(true);
                        }
                        for(int i=0;i<globals.MainObjects.size();i++){
                            globals.MainObjects.get(i).setIsNewItem(true);
                        }
                        updateArray();
                        // The latch is counted down at most once for the life of the flag. This
                        // happens only after a loaded or empty prescription, never after a
                        // communication or invalidJSON error.
                        if(CheckLbTypeSQL && !checkPrintShelfListCountDownLatchKanjaLoaded) {
                            checkPrintShelfListCountDownLatchKanjaLoaded = true;
                            Log.d("printReciept", "kanjaCountDown");
                            if (checkPrintShelfListCountDownLatch != null)
                                checkPrintShelfListCountDownLatch.countDown();
                        }
                        // The one-shot sound and snack flags are re-armed for the next audit of
                        // this prescription.
                        globals.STOKOneTime=true;
                        globals.STOneTime=true;
                        globals.SQLkansaFinishedInsertLockSound=null;
                        LoadCSVlog(true,false,false);
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        Log.e("CSVNullPointerException",e.toString());
                    }
                    try {
                        // Loader 20 is destroyed after handling so a re-created activity does not
                        // process the same prescription twice.
                        getSupportLoaderManager().destroyLoader(loader.getId());
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoaderReset(Loader loader) {
                    Log.d("JSONObjectCSV", "onLoaderReset");
                }
            });
    }

}
