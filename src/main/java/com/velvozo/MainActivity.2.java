package com.velvozo;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;
    Thread cntThread;
    private AlertDialog m_digPrePatient;
    private AlertDialog m_dlgC2;

    int taskint = 0;
    public String USERNAME = "山田　太郎";

    Long swipSkipAnnounceLong = (long) 0;
    Long DigShohouIDLock = (long) 0;
    Long DigPreDispenseLock = (long) 0;
    Long DigKanjaIDLock = (long) 0;
    Long DigOnlineLoginLock = (long) 0;
    Long DigOnlineUserActivateLock = (long) 0;
    Long DigOnlineUserSubscriptionLock = (long) 0;
    Long DigOnlineAndroidActivateLock = (long) 0;
    Long DigOnlineMainLock = (long) 0;
    Long DigIyakuCustomInsertLock = (long) 0;

    private LoaderCallbacks<JSONObject> mLoaderNFCLoad = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplication(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                loader.getId();
                // 72520 はバーコード読み取り、それ以外は NFC 読み取り
                boolean isNfCorBarcode = (loader.getId() == 72520);
                int readKind = isNfCorBarcode ? 1 : 0;

                if (!isNfCorBarcode) {
                    if (globals.StockNFCreadRetry > 60) {
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage("ICカードの受信に失敗しました。");
                        alertDlg2.setCancelable(true);
                        alertDlg2.setIcon(R.drawable.icon_alart);
                        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }});
                        alertDlg2.create();
                        alertDlg2.show();
                        globals.StockNFCreadData = new Bundle();
                        globals.StockNFCreadCount = 0;
                        globals.StockNFCreadRetry = 0;
                    }
                } else {
                    if (globals.StockBarCodeReadRetry > 60) {
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage("バーコードの受信に失敗しました。");
                        alertDlg2.setCancelable(true);
                        alertDlg2.setIcon(R.drawable.icon_alart);
                        alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }});
                        alertDlg2.create();
                        alertDlg2.show();
                        globals.StockBarCodeReadData = new Bundle();
                        globals.StockBarCodeReadCount = 0;
                        globals.StockBarCodeReadRetry = 0;
                    }
                }

                loader.getId();
                int task = globals.taskint;
                if (result != null) {
                    boolean failLoad = "FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"));
                    if (failLoad) {
                        if (!isNfCorBarcode) {
                            Toast.makeText(getApplicationContext(), "NFCの中身を受信中・・・", Toast.LENGTH_SHORT).show();
                            if (globals.StockNFCreadCount != 0){
                                SQLNFCLoad(globals.StockNFCreadData, true, readKind);
                                globals.StockNFCreadRetry = globals.StockNFCreadRetry + 1;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "バーコードの中身を受信中・・・", Toast.LENGTH_SHORT).show();
                            if (globals.StockBarCodeReadCount != 0){
                                SQLNFCLoad(globals.StockBarCodeReadData, true, readKind);
                                globals.StockBarCodeReadRetry = globals.StockBarCodeReadRetry + 1;
                            }
                        }

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "invalidJSON mLoaderNFCLoad", Toast.LENGTH_SHORT).show();

                    } else if ( "kara" .equals(Jgetstring(result, "this")) ){
                        if (!isNfCorBarcode) {
                            Toast.makeText( MainActivity.this, "ICが未登録です "
                                    + "※ログイン用としては、メイン画面の[IC・コード登録]→[ユーザー]で登録可", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        boolean UserLoginValue = false;
                        for (int lilu = 0; lilu < result.length(); lilu++) {
                            JSONObject stringArray = Jparse(result, "USER" + lilu);
                            String USER種類 = Jgetstring(stringArray, "種類");
                            String USERJAN = Jgetstring(stringArray, "JANコード");
                            String USERカゴID = Jgetstring(stringArray, "カゴID");
                            String USER更新日時 = Jgetstring(stringArray, "更新日時");
                            String USERID = Jgetstring(stringArray, "USERID");
                            String USERNAME = Jgetstring(stringArray, "USERNAME");
                            String USER表示 = Jgetstring(stringArray, "表示");
                            String USERCATEGORY = Jgetstring(stringArray, "CATEGORY");
                            String USER共通領域 = Jgetstring(stringArray, "共通領域");
                            String USER共通領域2 = Jgetstring(stringArray, "共通領域2");
                            String USER_BARCODEID = Jgetstring(stringArray, "BarcodeID");
                            String USER_NFCID = Jgetstring(stringArray, "NFCID");
                            String USER_FROM = Jgetstring(stringArray, "FromWhere");
                            if (isNfCorBarcode) {
                                USER_NFCID = USER_BARCODEID;
                            }
                            if (NFCLoadProcess(readKind, USER種類, USER共通領域, USER共通領域2, USER_FROM, USER_BARCODEID, USER_NFCID) == 3) {
                                globals.USERNAME = USERNAME;
                                globals.USERID = USERID;
                                globals.USERCATEGORY = USERCATEGORY;
                                globals.USER表示 = USER表示;
                                UserLoginValue = true;
                            }
                        }

                        if (UserLoginValue) {
                            if (!isNfCorBarcode) {
                                LoginSuccess(4, true);
                            } else {
                                LoginSuccess(5, true);
                            }
                        }

                        if (!isNfCorBarcode) {
                            globals.StockNFCreadData = new Bundle();
                            globals.StockNFCreadCount = 0;
                            globals.StockNFCreadRetry = 0;
                        } else {
                            globals.StockBarCodeReadData = new Bundle();
                            globals.StockBarCodeReadCount = 0;
                            globals.StockBarCodeReadRetry = 0;
                        }

                    } }
                FocusRequest();
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("mLoaderNFCLoad", "onLoaderReset"); } };

    final String small_title_front = "<font color='#757575'><small>【";
    final String small_title_behind = "】</small></font>";

    Timer checkPrePickedNotTimer = new Timer();

    private LoaderCallbacks<JSONObject> mLoaderCallbackJSONObjectNaviReki = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            String key = "urlStr";

            if (!TextUtils.isEmpty(arg1.getString(key))) {
                return new AsyncFetchJSONLoader(MainActivity.this, arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {
                    if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "NaviReki invalidJSON", Toast.LENGTH_SHORT).show();
                    } else if ("kara" .equals(Jgetstring(result, "this"))) {
                        globals.kanjaRekiJSON = null;
                    } else {
                        globals.kanjaRekiJSON = result;
                        Log.d("JSONObject4", "onLoadFinished");
                    }
                }

                NavigationDrawerKanjaText();

                EnhancedListView listView = (EnhancedListView) findViewById(R.id.CameraKanjaRekiJSON);
                if (listView != null) {
                    kanjaRekiJSONtoListView(listView, true);
                }
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObjectNaviReki", "onLoaderReset"); }
    };

    private LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {

            // ProgressDialog の表示 ....
            if (arg1.getBoolean("showDig" , false)) {
                createProgressDialog("送信中です");
            } else { createProgressBar(); }
            String key = "urlStr";

            String st =  arg1 != null ?  arg1.getString(key) : "";

            if (!TextUtils.isEmpty(st)) {
                return new AsyncFetchJSONLoader(getApplication(), arg1);  //Loader作成
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                dismissProgressDialog();

                boolean requested = (loader.getId() == 13);
                if (requested) {
                    globals.shohouID.equals("0");
                    globals.shohouID.equals("");
                }

                boolean checkUserLog = ( loader.getId() == 1 );
                boolean checkGetJanLog =( loader.getId() == 54731 );
                boolean doneYJcodeMode = ( loader.getId() == 70077 );
                boolean DeleteLog = ( loader.getId() == 456976 );

                if (doneYJcodeMode) {
                    try {
                        JSONObject stringArray = Jparse(result, "DATA" + 0);

                        String 縦 = Jgetstring(stringArray, "縦");
                        String 棚JANコード = Jgetstring(stringArray, "棚JANコード");
                        String 棚YJコード = Jgetstring(stringArray, "棚YJコード");

                        Fragment Dig = getSupportFragmentManager().findFragmentByTag("DigDrug");
                        if (Dig != null) {

                            PageDialog Frg3 = (PageDialog) Dig;

                            Frg3.OtherShelfSameYJ( globals.棚ID , globals.棚卸ID , Frg3.個別医薬品コード , false);

                            Fragment Frg5 = Dig.getChildFragmentManager().findFragmentByTag("android:switcher:2131297951:1");
                            if (Frg5  != null) {
                                frag_dialog_pager_main DigStock1 = (frag_dialog_pager_main)Frg5;
                                boolean whereTrue = DigStock1.getSameYJ(棚YJコード);
                                if (whereTrue) {
                                    DigStock1.setDefaultStockMain(true);
                                    DigStock1.setNeuralButtonEnable( 1);
                                    DigStock1.setTrueButtonEnable( 1);
                                } } }
                    } catch (ClassCastException e) { e.printStackTrace(); Log.d("Fragment_stock_out", "Fragment_main ClassCastException " +e);
                    } }

                if (checkGetJanLog) {
                    SearchCustomIyakuIni();
                }

                if( DeleteLog ) {

                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー",  "送信に失敗しました。転送されていない可能性があります" , true);

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー",  "不明なエラー" , true);

                    } else if ("ok" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "削除が完了しました。" , Toast.LENGTH_SHORT).show();
                    }
                }

                if( checkUserLog ) {

                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        if (m_dlgNFC != null) { m_dlgNFC.dismiss(); }  //まず未登録画面を閉じる

                        showSimpleDialog("エラー",  "送信に失敗しました。転送されていない可能性があります" , true);
                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        if (m_dlgNFC != null) { m_dlgNFC.dismiss(); }  //まず未登録画面を閉じる

                        showSimpleDialog("エラー",  "送信に失敗しました。転送されていない可能性があります" , true);
                    } else if ("ok" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText( getApplicationContext(), "送信完了 ※データベース反映まで数秒お待ち下さい" , Toast.LENGTH_LONG).show();
                    }

                    CloseDigNFCorBarcodeWrite();

                }

                if( result != null ) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText( getApplicationContext(), "通信エラーが発生しました。送信していません。" , Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText( getApplicationContext(), "データ送信の処理にエラー？" , Toast.LENGTH_SHORT).show();

                    } else if ( !"ok" .equals(Jgetstring(result, "this")) ){
                        Toast.makeText( getApplicationContext(), "送信しました。" , Toast.LENGTH_SHORT).show();
                    } }

                Log.d("main", "onLoadFinished");
                FocusRequest();
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject", "onLoaderReset"); } };

    private LoaderCallbacks<JSONObject> mLoaderCallbackactionbar = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {

            String key = "urlStr";
            if (!TextUtils.isEmpty(arg1.getString(key))) {
                return new AsyncFetchJSONLoader(getApplication(), arg1);  //Loader作成
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); } };

    private LoaderCallbacks<JSONObject> mLoaderSearch_Gene = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {

            createProgressDialog("読み込み中");
            String key = "urlStr";
            if (!TextUtils.isEmpty(arg1.getString(key))) {
                return new AsyncFetchJSONLoader(getApplication(), arg1); //Loader作成
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressDialog();
                SearchResultView(3 , result, false);
                Log.d("JSONObject3", "onLoadFinished");
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };

    private LoaderCallbacks<JSONObject> mLoaderStockPredictinsert = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "JSON:invalidJSON", Toast.LENGTH_SHORT).show();

                    } else if ("kara" .equals(Jgetstring(result, "this"))) {

                    } else {
                        kanjaCSVtoJSON(globals.shohouID, false);
                        if (m_digPrePatient != null) { m_digPrePatient.dismiss(); } }
                }
                Log.d("mLoaderStock", "onLoadFinished");
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); } };


    private LoaderCallbacks<JSONObject> mLoaderStock = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "JSON:Stock", Toast.LENGTH_SHORT).show();

                    } else {
                        FragmentManager document = getSupportFragmentManager();
                        if (globals.Fragment_stock_in) {
                            try {
                                Fragment_stock_in Frg2  = (Fragment_stock_in) document.findFragmentById( R.id.container );
                                if (Frg2  != null ) {
                                    Frg2.ShowListview(result);
                                }
                            } catch (ClassCastException eccc ) {
                                try {
                                    Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode) document.findFragmentById(R.id.container);
                                    if (fragment_camera_mode != null) {
                                        fragment_camera_mode.ShowListview(result, 1 );
                                    }
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                } } }
                        if (globals.Fragment_stock_out) {
                            try {
                                Fragment_stock_out Frg2  = (Fragment_stock_out) document.findFragmentById( R.id.container );
                                if (Frg2  != null ) {
                                    Frg2.ShowListview(result);
                                }
                            } catch (ClassCastException eccc ) {
                                try {
                                    Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode) document.findFragmentById(R.id.container);
                                    if (fragment_camera_mode != null) {
                                        fragment_camera_mode.ShowListview(result, 2 );
                                    }
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                } } } }

                }

                Log.d("mLoaderStock", "onLoadFinished");

                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); } };


    private LoaderCallbacks<JSONObject> mLoaderStockSend = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "JSON:StockLoader", Toast.LENGTH_SHORT).show();

                    } else {
                        for (int lily = 0; lily < result.length(); lily++) {
                            JSONObject stringArray = Jparse(result, "医薬品" + lily);

                            String JANコード = Jgetstring(stringArray, "ＪＡＮコード");
                            String 薬品名称 = Jgetstring(stringArray, "販売名");
                            String USERNAME = Jgetstring(stringArray, "USERNAME");
                            String 状況 = Jgetstring(stringArray, "状況");
                            String in_out区分 = Jgetstring(stringArray, "区分");
                            String 包装総量数 = Jgetstring(stringArray, "包装総量数");
                            float 包装総量数float = StringTofloat(包装総量数);
                            floatTostring(包装総量数float);

                            Toast.makeText(getApplicationContext(), 薬品名称 +"が送信されました。", Toast.LENGTH_SHORT).show();
                            if (globals.Fragment_stock_in) {
                                LoadStockList(1);
                            }
                            if (globals.Fragment_stock_out) {
                                LoadStockList(2);
                            } } }
                } else {
                    Toast.makeText(getApplicationContext(), "送信エラー", Toast.LENGTH_SHORT).show();
                }

                Log.d("mLoaderStock", "onLoadFinished");
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };


    private LoaderCallbacks<JSONObject> mLoaderStockDelete = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "JSON:StockDelete", Toast.LENGTH_SHORT).show();

                    } else {
                        for (int lily = 0; lily < result.length(); lily++) {
                            JSONObject stringArray = Jparse(result, "医薬品" + lily);

                            String JANコード = Jgetstring(stringArray, "ＪＡＮコード");
                            String 薬品名称 = Jgetstring(stringArray, "販売名");
                            String USERNAME = Jgetstring(stringArray, "USERNAME");
                            String 状況 = Jgetstring(stringArray, "状況");
                            String in_out区分 = Jgetstring(stringArray, "区分");
                            String 包装総量数 = Jgetstring(stringArray, "包装総量数");
                            float 包装総量数float = StringTofloat(包装総量数);
                            floatTostring(包装総量数float);
                            String 包装単位 = Jgetstring(stringArray, "包装単位");

                            Toast.makeText(getApplicationContext(), 薬品名称 +"削除されました。", Toast.LENGTH_SHORT).show();
                            if (globals.Fragment_stock_in) {
                                LoadStockList(1);
                            }
                            if (globals.Fragment_stock_out) {
                                LoadStockList(2);
                            } } }
                } else {
                    Toast.makeText(getApplicationContext(), "送信エラー", Toast.LENGTH_SHORT).show();
                }

                Log.d("mLoaderStock", "onLoadFinished");
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };

    private LoaderCallbacks<JSONObject> mLoaderShelf = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "登録、削除エラー", Toast.LENGTH_SHORT).show();

                    } else if ("ok" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "送信しました。", Toast.LENGTH_SHORT).show();

                        if (globals.Fragment_shelf_number) {
                            FragmentManager document = getSupportFragmentManager();
                            try {
                                Fragment_shelf_number fragment_shelf_number = (Fragment_shelf_number) document.findFragmentById( R.id.container );
                                if (fragment_shelf_number != null ) {
                                    if (loader.getId() == 1242474 | loader.getId() == 7757521) {
                                        fragment_shelf_number.LoadShelfList(false);
                                    }
                                    fragment_shelf_number.LinkedAndWarningSameDialogLoadListView();
                                }
                            } catch (ClassCastException eccc ) {
                                try {
                                    Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode) document.findFragmentById(R.id.container);
                                    if (fragment_camera_mode != null) {
                                        if (loader.getId() == 1242474 | loader.getId() == 7757521) {
                                            fragment_camera_mode.LoadShelfList(false);
                                        }
                                        fragment_camera_mode.LinkedAndWarningSameDialogLoadListView();
                                    }
                                } catch (ClassCastException e) {
                                    e.printStackTrace();
                                }
                            }}

                        SQLShelfToYJplace("");
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "送信エラー", Toast.LENGTH_SHORT).show();
                }

                Log.d("mLoaderStock", "onLoadFinished");
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };

    private LoaderCallbacks<JSONObject> mLoaderShelfToYJplace = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();

            String urlStr = arg1 != null ? arg1.getString("urlStr") : "";
            if (!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getApplication(), arg1);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {

                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラーが発生しました。送信していません。", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "YJデータ送信の処理にエラー", Toast.LENGTH_SHORT).show();

                    } else if ("ok" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "場所情報更新に成功しました。", Toast.LENGTH_SHORT).show();

                    } else if ("no" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "場所情報がありません", Toast.LENGTH_SHORT).show();

                    } else if ("false" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "場所情報更新に失敗しました。", Toast.LENGTH_SHORT).show();

                    } else if ("tokubetsu" .equals(Jgetstring(result, "this"))) {

                    } else {
                        Toast.makeText(getApplicationContext(), "?", Toast.LENGTH_SHORT).show();
                    }}

                Log.d("main", "onLoadFinished");
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("main", "onLoaderReset"); } };

    private LoaderCallbacks<JSONObject> mLoaderShelfSectionInsert = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();

                if (result != null) {
                    boolean locked = "locked" .equals(Jgetstring(result, "this"));

                    if (locked) {
                        Toast.makeText(getApplicationContext(), "送信されたデータを処理中です。しばらくお待ちください。。", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            if (globals.Fragment_shelf_number) {
                                Fragment_shelf_number Fragment = (Fragment_shelf_number) getSupportFragmentManager().findFragmentById(R.id.container);
                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                            Log.d("inKanjaObject", "Fragment_main ClassCastException " +e);
                        } }

                } else {
                    Toast.makeText(getApplicationContext(), "送信エラー", Toast.LENGTH_SHORT).show();
                }

                globals.棚送信待機中 = false;
                Log.d("mLoaderStock", "onLoadFinished");
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); } };

    private LoaderCallbacks<JSONObject> mLoaderShelfSectionDelete = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();

                if (result != null) {
                    try {
                        if (globals.Fragment_shelf_number) {
                            Fragment_shelf_number Fragment = (Fragment_shelf_number) getSupportFragmentManager().findFragmentById(R.id.container);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        Log.d("inKanjaObject", "Fragment_main ClassCastException " +e);
                    } } else {
                    Toast.makeText(getApplicationContext(), "送信エラー", Toast.LENGTH_SHORT).show();
                }

                globals.棚削除待機中 = false;
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); } };


    private LoaderCallbacks<String> mLoaderCallbackPost = new LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncPostLoader(getApplication(), arg1);

        }   return null;  }

        @Override
        public void onLoadFinished(Loader<String> loader, String result) {
            try {

                dismissProgressBar();
                if (loader.getId() == 92872) {
                    reloadPatientExplorerInfo();
                }

                JSONObject jsonObjectFile = new JSONObject();
                try {
                    jsonObjectFile = new JSONObject(result);
                } catch (JSONException e) {
                }
                if (!"0".equals(Jgetstring(jsonObjectFile , "count"))) {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }

                boolean whereTrue = (getSupportFragmentManager().findFragmentByTag("DigImage") != null);
                if (whereTrue) {
                    new Timer().schedule(new ShowDigImageHandler(getApplicationContext(), 0, null, 1), 0);
                    ShowDigImage(globals.ShohouImageOnlyID , globals.ShohouImageOnlyKanjaName , globals.ShohouImageOnlyKanjaID);
                }

                globals.ShohouImageDialogShowed = false;

                if (result != null) {
                    globals.imageload = true;
                }

                Log.d("IMAGE", "onLoadFinished");
            } catch (NullPointerException e) {
                Log.e("Null",  e.toString());
            }

            try {
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<String> loader) {
            globals.LoderResetShohouImageDialog = true;
            Log.d("", "onLoaderReset");
        } };

    private LoaderCallbacks<JSONObject> mLoaderCheckNewUpdate = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressBar();
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressBar();
                if (result != null) {
                    boolean failLoad = "FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"));
                    boolean sameversion = "sameVersion" .equals(Jgetstring(result, "this"));
                    if (failLoad | sameversion) {
                    } else if ("NoDiskSpace" .equals(Jgetstring(result, "this"))) {
                        showSimpleAnnounceDialog("警告", "ハードディスクの空き容量がほとんどありません。古いデータを削除するか、容量を増やしてください。", "HDD容量警告アナウンス", null, true);

                    } else if ("NoOnlineDiskSpace" .equals(Jgetstring(result, "this"))) {
                        showSimpleAnnounceDialog("注意", "クラウドの画像保存容量が上限に達しました。古い画像データのみ削除されていきます。監査履歴などのデータは削除されません。", "HDDオンライン容量警告アナウンス", null, true);

                    } else if ("ReplicationError" .equals(Jgetstring(result, "this"))) {
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("警告");
                        alertDlg2.setMessage("ミラーリング先にエラーが見つかりました。\n設定よりシステム状況を確認しミラーリングの再構築を行ってください");
                        alertDlg2.setIcon(R.drawable.icon_alart);
                        alertDlg2.setPositiveButton("設定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("http://" + globals.localhost +  "/php/medi/core/" + "replication_info_config_form.php");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }});
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }});
                        alertDlg2.create();
                        alertDlg2.show();

                    } else if ("DataBaseError" .equals(Jgetstring(result, "this"))) {
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("データベースエラー");
                        alertDlg2.setMessage("データベースのIDとパスワードが間違っている可能性があります。");
                        alertDlg2.setIcon(R.drawable.icon_alart);

                        alertDlg2.setPositiveButton("設定",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("http://" + globals.localhost +  "/php/medi/core/" + "sql_login_config_form.php");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } });

                        alertDlg2.setNegativeButton("キャンセル",  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { } });

                        alertDlg2.create();
                        alertDlg2.show();

                    } else if ("NoDataBaseError" .equals(Jgetstring(result, "this"))) {
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("データベースエラー");
                        alertDlg2.setMessage("データベースを作成する必要があります。");
                        alertDlg2.setIcon(R.drawable.icon_alart);

                        alertDlg2.setPositiveButton("アップデート開始", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("urlStr","https://" + globals.localhost +  "/php/medi/core/updater/" + "create_db.php");
                                getSupportLoaderManager().restartLoader(45664, bundle, mLoaderNewUpdate); }});

                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { } });

                        alertDlg2.create();
                        alertDlg2.show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "アップデートのチェックに失敗しました", Toast.LENGTH_SHORT).show();

                    } else if ("NewVersionExist" .equals(Jgetstring(result, "this") ) )  {

                    } else if (("dbNeedUpdate" .equals(Jgetstring(result, "this"))
                            | "NoDataTableError" .equals(Jgetstring(result, "this"))
                            | "mySqlAccessDeniedForUserErrorPleaseDeleteAnonymousUser" .equals(Jgetstring(result, "this"))
                            | "DataBaseQueryError" .equals(Jgetstring(result, "this"))
                            | "noIyakuDatabase" .equals(Jgetstring(result, "this")) )
                            | "iyakuDatabaseIsEmpty" .equals(Jgetstring(result, "this")) )  {
                        String Comment = Jgetstring(result, "Comment");
                        String DLPackageName = Jgetstring(result, "DLPackageName");
                        String VersionName = Jgetstring(result, "VersionName");
                        String GlobalDLlink = Jgetstring(result, "GlobalDLlink");
                        String Enforce = Jgetstring(result, "Enforce");

                        String DLMessage = "mySqlAccessDeniedForUserErrorPleaseDeleteAnonymousUser" .equals(Jgetstring(result, "this")) ?
                                "データベース内の情報取得に失敗しました。" : "";
                        DLMessage = DLMessage + "新しいバージョンのデータベースに更新する必要があります。" + "\n" + "\n"
                                + "アップデートを実行しますか？" + "\n" + "※この処理には時間がかかることがあります。";

                        DLMessage = "mySqlAccessDeniedForUserErrorPleaseDeleteAnonymousUser" .equals(Jgetstring(result, "this")) ?
                                DLMessage + "またこのメッセージが何度も出る場合は匿名ユーザーを削除する必要があるかもしれません" : DLMessage;

                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("データベースアップデート");
                        alertDlg2.setMessage(DLMessage);
                        if (Enforce.equals("true") ) {
                            alertDlg2.setCancelable(false); }
                        alertDlg2.setIcon(R.drawable.icon_alart);

                        alertDlg2.setPositiveButton("アップデート開始", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("urlStr","https://" + globals.localhost +  "/php/medi/core/updater/" + "db_update.php");
                                getSupportLoaderManager().restartLoader(8264, bundle, mLoaderNewUpdate);

                            } });
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            } });

                        alertDlg2.create();
                        alertDlg2.show();

                    } else if ("NoDataTableError" .equals(Jgetstring(result, "this"))) {

                        Toast.makeText(getApplicationContext(), "データテーブルが見つかりません", Toast.LENGTH_SHORT).show();

                    } else if ("DataBaseQueryError" .equals(Jgetstring(result, "this"))) {

                        Toast.makeText(getApplicationContext(), "クエリの実行に失敗しました。", Toast.LENGTH_SHORT).show();

                    } else if ("noIyakuDatabase" .equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("警告", "医薬品データベースが存在しません。\n周辺設定→アップデートより医薬品データベースをアップデートしてください", true);

                    } else if ("iyakuDatabaseNeedUpdate" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "医薬品データベースをアップデートします", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/updater/" + "db_update.php");
                        getSupportLoaderManager().restartLoader(8264, bundle, mLoaderNewUpdate);

                    } else if ("noCustomIyakuDatabase" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "医薬品データベースを再構築する必要がありますので再構築をします", Toast.LENGTH_SHORT).show();
                        SQLCustomIyakuDatabaseCreate(true);

                    } else if ("NewVersionInstalled" .equals(Jgetstring(result, "this"))
                            | "OldVersionInstalled" .equals(Jgetstring(result, "this"))) {

                        String Comment = Jgetstring(result, "Comment");
                        String DLPackageName = Jgetstring(result, "DLPackageName");
                        String VersionName = Jgetstring(result, "VersionName");
                        String GlobalDLlink = Jgetstring(result, "GlobalDLlink");
                        String Enforce = Jgetstring(result, "Enforce");
                        String tenPutNewLine = Comment.replaceAll("\n", "<br>");

                        String DLMessage;
                        String DLTitle = "アップデート";
                        boolean isNewerVer;

                        boolean notInstallVersionOfVer;
                        notInstallVersionOfVer = "NewVersionInstalled" .equals(Jgetstring(result, "this"));
                        if (notInstallVersionOfVer ) {
                            DLTitle = "確認";
                            DLMessage = "アプリに違うバージョンがインストールされています" + "<br>"
                                    + "(必要Ver:" + VersionName + ")" + "<br><br>"
                                    + "ダウングレードか本体ソフトをアップデートしないと使用することが出来ません" + "<br><br>"
                                    + "アプリをダウングレードした場合、アプリ設定は消去されます（処方情報などは消去されません）" + "<br><br>"
                                    + "実行しますか？" + "<br><br><br>" + tenPutNewLine;
                            isNewerVer = globals.IS_ONLINE_TYPE ? false : true;
                        } else {
                            DLMessage = "新しいバージョン";
                            DLMessage = DLMessage + "(Ver:" + VersionName + ")が見つかりました。" + "<br>";
                            DLMessage = DLMessage + "可能ならばGooglePlayよりアップデートしてください。" + "<br>";
                            DLMessage = DLMessage + "<small>※アプリからの直接アップデートは端末によっては失敗する可能性があります</font></small>" + "<br><br>";
                            DLMessage = DLMessage + tenPutNewLine + "<br><br>";
                            DLMessage = DLMessage + "アップデートを実行して下さい。";
                            isNewerVer = true;
                        }

                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle(DLTitle);
                        alertDlg2.setMessage(Html.fromHtml(DLMessage));
                        if (Enforce.equals("true") ) {
                            alertDlg2.setCancelable(false); }
                        alertDlg2.setIcon(R.drawable.icon_alart);

                        alertDlg2.setPositiveButton("直接アップデート", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = "https://" +globals.localhost + "/php/medi/core/updater/" + DLPackageName;
                                updateNewAPK(url, false, true);
                            }});
                        if (notInstallVersionOfVer) {
                            alertDlg2.setNeutralButton("本体ソフトのアップデート", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FragmentTransaction menu = getSupportFragmentManager().beginTransaction();
                                    menu.replace(R.id.container, new Fragment_update());
                                    menu.addToBackStack(null);
                                    menu.commit();
                                }});

                        } else {
                            alertDlg2.setNegativeButton("GooglePlayよりアップデート", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String app_package_name = getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name))); } }});
                        }

                        if (isNewerVer) {
                            alertDlg2.create();
                            alertDlg2.show();
                            Toast.makeText(getApplicationContext(), DLPackageName, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };

    private LoaderCallbacks<JSONObject> mLoaderIyakuDatabaseCreate = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            if (arg1.getBoolean("showDialog", false)) {
                createProgressDialog("オリジナル医薬品データベースを再構築しています");
            } else { createProgressBar(); }

            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressDialog();
                dismissProgressBar();
                if (result != null) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "エラー", Toast.LENGTH_SHORT).show();

                    } else if ("ok" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "医薬品データベースの再構築が完了しました", Toast.LENGTH_SHORT).show();

                    } else {
                        showSimpleDialog("失敗", "医薬品データベースの再構築に失敗しました。管理者へご連絡ください:" + Jgetstring(result, "this"), true);
                    } }
                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };

    private LoaderCallbacks<JSONObject> mLoaderDeleteIyakuImage = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressDialog("医薬品データベースを初期化しています。");
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressDialog();
                if (result != null) {
                    if ("FailConnect" .equals(Jgetstring(result, "this"))
                            | "NotAuth" .equals(Jgetstring(result, "this"))
                            | "NotFound" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                    } else if ("invalidJSON" .equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "エラー", Toast.LENGTH_SHORT).show();

                    } else if ("ok" .equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("成功", "初期化が完了しました", false);

                    } else {
                        showSimpleDialog("失敗", "Error:" + Jgetstring(result, "this"), true);
                    } }
                try {
                    Fragment_update fmu = (Fragment_update) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fmu != null) {
                        fmu.checkAlreadyPlacedImage(0);
                        fmu.checkAlreadyPlacedImage(2);
                    }
                } catch (ClassCastException e){
                    e.printStackTrace(); Log.e("Fragment_update", ""+e); }
                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };

    private LoaderCallbacks<JSONObject> mLoaderNewUpdate = new LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int arg0, Bundle arg1) {
            createProgressDialog("アップデート中です。他の操作はしないでください！");
            if (!TextUtils.isEmpty(arg1.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getApplicationContext(), arg1);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
            try {
                dismissProgressDialog();
                if (result != null) {
                    if ("FailConnect".equals(Jgetstring(result, "this")) | "NotAuth".equals(Jgetstring(result, "this"))
                            | "NotFound".equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー", "通信エラー", true);

                    } else if ("ok".equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("成功", "アップデートに成功しました", false);
                        CheckNewUpdate();

                    } else if ("false".equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー", "アップデートに失敗しました", true);

                    } else if ("SQLerror".equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー", "SQLerror:アップデートに失敗しました", true);

                    } else if ("NoMysqldump".equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー", "NoMysqldump:アップデートに失敗しました", true);

                    } else if ("backupError".equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー", "自動バックアップに失敗しました", true);

                    } else if ("false".equals(Jgetstring(result, "this"))) {
                        showSimpleDialog("エラー", "アップデートに失敗しました", true);

                    } else if ("locked".equals(Jgetstring(result, "this"))) {
                        Toast.makeText(getApplicationContext(), "他の機種でアップデートを実行しています。", Toast.LENGTH_SHORT).show();

                    } else {

                        showSimpleDialog("エラー", Jgetstring(result, "this") + ":アップデートにエラー？", true);
                    }
                }
                getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset"); }
    };

    /**
     * ブロードキャストレシーバー
     */
    private BroadcastReceiver unitecReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("unitech.scanservice.data onReceive");
            if ("unitech.scanservice.data".equals(intent.getAction())) {
                System.out.println("unitech.scanservice.data!");
                Bundle extras = intent.getExtras();

                //Here get the barcode string
                String data = extras.getString("text");

                MainActivity activity = instance();
                data = data.replaceAll("\n", ""); //改行削除
                Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
                if (activity != null) {
                    activity.barcodeInitNeedOnlyFromAndAllText(data , 12 , 1);
                }
            }
        }
    };

    private BroadcastReceiver screenStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LoginTimeSave(false);
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                LoginReqired(false, true);
            }
        }
    };

    Timer okToScreenOffTimer = null;
    private Handler screenOffHandler = new Handler();
    int showPreDispenseListCancelTime = 0;
    private int number = 0;

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                    BTBroadcastReceiver(intent, true);
                    BTBroadcastReceiver(intent, false);
                }
                if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                    int status = intent.getIntExtra("status", 0);
                    int health = intent.getIntExtra("health", 0);
                    boolean present = intent.getBooleanExtra("present", false);
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    int iconSmall = intent.getIntExtra("icon-small", 0);
                    int plugged = intent.getIntExtra("plugged", 0);
                    int voltage = intent.getIntExtra("voltage", 0);
                    int temperature = intent.getIntExtra("temperature", 0);
                    String technology = intent.getStringExtra("technology");
                    globals.BatteryStatus = status;
                    globals.BatteryLevel = level;

                    // 監査画面でバッテリー残量が20%未満になったら警告し、10秒後にメイン画面へ戻す
                    if (globals.Fragment_camera_mode && level < 20) {
                        if (globals.ShowBatteryMessage != 4) {
                            if (m_dlgC2 != null) {
                                m_dlgC2.dismiss();
                            }
                            final Handler mHandler = new Handler();
                            final Runnable updateText = new Runnable() {
                                @Override
                                public void run() {
                                    goBackToMainView();
                                }
                            };
                            int okToScreenOffTime = getSharedPreferences("user_data", Context.MODE_PRIVATE)
                                    .getInt("OkToScreenOffTime", -1);
                            mHandler.postDelayed(updateText, 10000L);
                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                            alertDlg2.setTitle("バッテリー残量低下");
                            alertDlg2.setIcon(R.drawable.icon_alart);
                            alertDlg2.setMessage("電池残量がありません。正常に給電が行われているかご確認下さい。10秒後にメイン画面に移行します");
                            alertDlg2.setCancelable(true);
                            if (okToScreenOffTime > 300000 | okToScreenOffTime == -1) {
                                alertDlg2.setPositiveButton("スリープ機能を設定する", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                                        alertDlg2.setTitle("確認");
                                        alertDlg2.setMessage("監査画面で未操作が5分を超えた場合に、スリープを許可するように設定できます。\n"
                                                + "（[周辺設定]→[アプリの設定]→[未操作時のスリープ許可]でも設定可）\n\n"
                                                + "※時間経過後のスリープ時間はAndroidの本体設定に従います\n"
                                                + "※スリープ解除時のロック画面を無効化するには、Androidの本体設定で[画面ロック]を[なし]に変更して下さい");
                                        alertDlg2.setCancelable(true);
                                        alertDlg2.setPositiveButton("スリープを5分で有効する", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SharedPreferences.Editor editor = getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                                                editor.putInt("OkToScreenOffTime", 300000);
                                                editor.commit();
                                                Toast.makeText(getApplicationContext(), "未操作のスリープ許可を5分で設定しました", Toast.LENGTH_SHORT).show();
                                            }});
                                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) { } });
                                        alertDlg2.create();
                                        alertDlg2.show();
                                        if (mHandler != null) {
                                            mHandler.removeCallbacks(updateText);
                                        }
                                    }});
                            }
                            alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mHandler != null) {
                                        mHandler.removeCallbacks(updateText);
                                    }
                                }});
                            alertDlg2.create();
                            m_dlgC2 = alertDlg2.show();
                        }
                        globals.ShowBatteryMessage = 4;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("BroadcastReceiver", "onReceive NullPointerException " + e);
            } catch (ClassCastException e) {
                e.printStackTrace();
                Log.e("BroadcastReceiver", "onReceive ClassCastException " + e);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e("BroadcastReceiver", "onReceive IllegalStateException " + e);
            }
        }
    };

    String dismissLocalPickingID = "";
    Handler handlerDig = new Handler();
    boolean nowExistKanjaListAlert = false;
    boolean nowPrePickingMoveToRightAlert = false;
    int failRemoteCameraShot = 0;
    boolean doPickingFinishedInsertAllCSV= false;
    Handler handlerManualInput = new Handler();
    boolean isDigEditChanged = false;
    boolean repeatFlg = false;

    private Handler handler = new Handler() {
        public void handleMessage(NotificationCompat.MessagingStyle.Message message) {
            if (cntThread != null) {
                cntThread.stop();
                cntThread = null;
            }
        }
    };

    boolean isOnePackageFlowLayoutSelect = false;
    boolean firstExeKanjaCSVtoJSO = false;
    String Last処方箋番号Pre = "";
    int Last処方箋番号Stock = 0;
    int continuousStockSearch = 0;
}
