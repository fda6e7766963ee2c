package com.velvozo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderNFCLoad;
    private Menu menu;

    AlertDialog.Builder alertDlg2;
    /**
     * Copies the indexed entries 0..count-1 from b into a new bundle. If b is null, count is 0 and
     * nothing is copied or processed.
     */
    public void SQLNFCLoad(Bundle b, boolean wait, int NFC_0_OR_BARCODE_1) {
        int i;
        Bundle bu = new Bundle();
        String wait_str = "";
        if(wait) wait_str = "&wait=true";
        if(b==null){
            b = new Bundle();
        }
        // A missing count key reads as 0, so both loops are skipped.
        int count = b.getInt("カウント");
        bu.putInt("カウント", count);
        for (i = 0; i<count; i++){
            String now = String.valueOf(i);
            if(b.getString("NFCID"+now)!=null) bu.putString("NFCID"+now,b.getString("NFCID"+now));
            if(b.getString("USERNAME"+now)!=null) bu.putString("USERNAME"+now,b.getString("USERNAME"+now));
            if(b.getString("USERID"+now)!=null) bu.putString("USERID"+now,b.getString("USERID"+now));
            if(b.getString("カゴID"+now)!=null) bu.putString("カゴID"+now,b.getString("カゴID"+now));
            if(b.getString("BarcodeID"+now)!=null) bu.putString("BarcodeID"+now,b.getString("BarcodeID"+now));
            if(b.getString("FromWhere"+now)!=null) bu.putString("FromWhere"+now,b.getString("FromWhere"+now));
            // This checks bu, not b, so the default kago only fills entries whose incoming value
            // was absent. Incoming kago IDs are never overwritten.
            if(bu.getString("カゴID"+now)==null) bu.putString("カゴID"+now,globals.kagoID);//送信データの中に「カゴID」が入ってなければ、カゴIDを挿入
        }

        Log.d("barcode", "losstime");
        SharedPreferences prefs = this.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Local lookup needs the preference and all three table-loaded flags. If any is false, the
        // whole batch goes to the server instead.
        if(prefs.getBoolean("useInternalDatabase", globals.内部データベースを使用Default) & globals.DatabaseUserLoaded & globals.DatabaseNFCcodeLoaded & globals.DatabaseBarcodeLoaded) {
            boolean USERLOGIN = false;

            // Each entry is handled in order. A later login code overwrites the globals set by an
            // earlier one, and LoginSuccess runs once after the loop.
            for (i = 0; i<count; i++) {
                Bundle cd = null;
                Bundle u = new Bundle();
                String cd_type = "";
                if (NFC_0_OR_BARCODE_1 == 0){
                    cd = InternalDatabase.selectCode(0, b.getString("NFCID"+i));//内部DBのNFCcodeを参照する
                    // Type "0" matches no branch in NFCLoadProcess, so an unknown NFC code yields
                    // result 0 and the unregistered toast.
                    cd_type = cd.getString("type", "0");//参照できなかった際は、type=0を該当させておく
                }
                if (NFC_0_OR_BARCODE_1 == 1){
                    cd = InternalDatabase.selectCode(1, b.getString("BarcodeID"+i));//内部DBのBarcodeを参照する
                    // Type "999" makes an unknown barcode be treated as a medicine barcode, which
                    // is never reported as unregistered.
                    cd_type = cd.getString("type", "999");//参照できなかった際は、type=999を該当させておく
                }

                String share = cd.getString("share", "");
                String share2 = cd.getString("share2", "");
                String FromWhere = b.getString("FromWhere"+i, "");
                String BarcodeID = b.getString("BarcodeID"+i, "");
                String NFCID = b.getString("NFCID"+i, "");

                // The last argument fills the NFCID parameter with the NFC ID or the barcode,
                // depending on the source.
                int result_pattern = NFCLoadProcess(NFC_0_OR_BARCODE_1, cd_type, share, share2, FromWhere, BarcodeID, NFC_0_OR_BARCODE_1==0 ? NFCID : BarcodeID );
                if(result_pattern==3){
                    //内部DBで見つけた<ユーザー>
                    u = InternalDatabase.selectCode(2, share);//内部DBのユーザーを参照する
                    String USERNAME_ = u.getString("USERNAME", "");
                    String USERID_ = u.getString("USERID", "");
                    String CATEGORY_ = u.getString("CATEGORY", "");
                    String visuality_ = u.getString("visuality", "");

                    if(USERID_.equals("")){
                        Toast.makeText(MainActivity.this, "ユーザーログインのコードですが、内部データでUserIDが見つかりませんでした", Toast.LENGTH_LONG).show();
                    }else {
                        USERLOGIN = true;
                        globals.USERNAME = USERNAME_;
                        globals.USERID = USERID_;
                        globals.USERCATEGORY = CATEGORY_;
                        globals.USER表示 = visuality_;
                    }
                }
                if(result_pattern==0){
                    Toast.makeText(MainActivity.this, "ICが未登録です ※ログイン用としては、メイン画面の[IC・コード登録]→[ユーザー]で登録可", Toast.LENGTH_LONG).show();
                }
            }
            if(USERLOGIN){
                if(NFC_0_OR_BARCODE_1 == 0) LoginSuccess(4, true);//0=NFCとして動作
                else LoginSuccess(5, true);//1=BARCODEとして動作
            }
            // Only the buffer of the source just processed is cleared. The server path leaves both
            // buffers untouched.
            if(NFC_0_OR_BARCODE_1 == 0) {
                globals.StockNFCreadData = new Bundle();//破損防止のデータ放棄
                globals.StockNFCreadCount = 0;
                globals.StockNFCreadRetry = 0;
            } else {
                globals.StockBarCodeReadData = new Bundle();
                globals.StockBarCodeReadCount = 0;
                globals.StockBarCodeReadRetry = 0;
            }
        }else {
            if(NFC_0_OR_BARCODE_1 == 0) {
                // option carries NFC_0_OR_BARCODE_1 (0 or 1). wait adds "&wait=true".
                String url = "https://" + globals.localhost + "/php/medi/core/nfc_code_read.php?option=" + NFC_0_OR_BARCODE_1 + wait_str;
                bu.putString("urlStr", url);
                // Each source uses its own loader ID, so an NFC request and a barcode request do
                // not replace each other. A repeat call for the same source restarts and drops the
                // pending one.
                getSupportLoaderManager().restartLoader(35, bu, mLoaderNFCLoad);
            }
            if(NFC_0_OR_BARCODE_1 == 1) {
                String url = "https://" + globals.localhost + "/php/medi/core/barcode_distributor.php?option=" + NFC_0_OR_BARCODE_1 + wait_str;
                bu.putString("urlStr", url);
                getSupportLoaderManager().restartLoader(72520, bu, mLoaderNFCLoad);
            }
        }

    }

    /**
     * Maps a code type to a result code that matches the type number. Only "1" to "5" and "999"
     * have branches. Any other type, including null-free defaults like "0", returns 0 with no side
     * effect. Type "3" only reports a login; the caller performs it.
     */
    public int NFCLoadProcess(int NFC_0_OR_BARCODE_1, String cd_type, String share, String share2, String FromWhere, String BarcodeID, String NFCID) {
        int result_pattern = 0;
        if(cd_type.equals("3")) {
            result_pattern = 3;//3:ログインユーザー
        }
        else if(cd_type.equals("2")){//カゴ
            NFCKagoChangeProcess(share);
            if( getSupportFragmentManager().findFragmentByTag("DigLogin")!=null ){//ログインダイアログ表示中のみ通知する
                Toast.makeText(MainActivity.this, "カゴのICカードです。カゴが変更されました。", Toast.LENGTH_LONG).show();
            }
            result_pattern = 2;//2:カゴ
        }
        else if(cd_type.equals("1")){//医薬品
            if(NFC_0_OR_BARCODE_1 == 0) GS1Distributor(share, share2, 1, NFCID, true);
            // NFC always passes source 1. A barcode passes its own FromWhere parsed to an int.
            if(NFC_0_OR_BARCODE_1 == 1) GS1Distributor(share, share2, StringToint(FromWhere), NFCID, true);
            if( getSupportFragmentManager().findFragmentByTag("DigLogin")!=null ){//ログインダイアログ表示中のみ通知する
                Toast.makeText(MainActivity.this, "医薬品のICカードです。医薬品が追加されました。", Toast.LENGTH_LONG).show();
            }
            result_pattern = 1;//1:医薬品
        }
        else if(cd_type.equals("4")){//カメラスキャンの合図
            SharedPreferences prefs = this.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            String scaleName_ = prefs.getString("WhichScaleName", "");
            // An empty or "0" shohouID means no prescription is loaded. Result 4 is returned
            // either way.
            if ("".equals(globals.shohouID) | "0".equals(globals.shohouID)) {//処方箋情報が未読込
                showSimpleDialog("撮影エラー", "撮影指示を行うためには先に処方箋情報を読み込む必要があります", true);
            }
            else {
                SQLCameraScaleFlag(1, share, scaleName_, globals.android_id, globals.shohouID, globals.KanjaName, 0, globals.USERID, globals.USERNAME, null, true);//カメラ指示なので "1"
            }
            result_pattern = 4;//4:撮影
        }
        else if(cd_type.equals("5")){//検品
            // Unfinished picking is deleted before NFCKagoChangeProcess runs, so it targets the
            // kago held before the change. The new key joins both values, so share "A" and share2
            // "B" give "検品_A,B". kanjaCSVtoJSON then reads globals.kagoID after the change call.
            deleteAllPickingUnfinishedInKago(globals.kagoID, null, null, false, null, 0);
            NFCKagoChangeProcess("検品_" + share + "," + share2);
            kanjaCSVtoJSON(globals.kagoID, true);
            result_pattern = 5;//5:検品
        }else if(cd_type.equals("999")){//医薬品のバーコード
            // The raw barcode and its GS1toJAN form are both passed. The final false distinguishes
            // this path from the NFC medicine path.
            GS1Distributor(BarcodeID, GS1toJAN(BarcodeID, true, true), StringToint(FromWhere), NFCID, false);
            result_pattern = 999;//999:医薬品
        }
        return result_pattern;
    }


    public void showKanjaDropList(){
        MenuBuilder menuBuilder =new MenuBuilder(this);
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.show_kanja, menuBuilder);

        // The popup is anchored to the action_example view, and icons are forced to show.
        MenuPopupHelper optionsMenu = new MenuPopupHelper(this, menuBuilder, findViewById(R.id.action_example));
        optionsMenu.setForceShowIcon(true);

        // Set Item Click Listener
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.search_wait_kanja_droplist: // 待ち患者一覧表示
                        KanjaButtonPush(true, false, null, false);
                        return true;
                    case R.id.search_finished_kanja_droplist: // 本日の履歴表示
                        Date d0 = new Date();
                        // Digits are not pattern letters, so they are copied as written. The
                        // result is today's date followed by 235959, and the next format ends in
                        // 000000.
                        SimpleDateFormat df0 = new SimpleDateFormat("yyyyMMdd235959");
                        String toDay = df0.format(d0);
                        Date d1 = new Date();
                        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd000000");
                        String toDay0amm = df1.format(d1);
                        // The end of the day is passed before its start.
                        KanjaCSVHistoryShow(toDay, toDay0amm, true, false, null);
                        return true;
                    default:
                        // Returning false lets unhandled items pass through.
                        return false;
                }
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });

        optionsMenu.show();
    }



    public void selectCheckProcessList(){

        // The shared alertDlg2 field is replaced on every call.
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        LayoutInflater inflater2 = LayoutInflater.from(this);
        // The same layout is used by selectPreDispenseList. Here the last two buttons are made
        // visible explicitly.
        View v2 = inflater2.inflate(R.layout.dialog_pre_dispense_list_select, (ViewGroup)findViewById(R.id.layout_root));
        Button goPreDispenseKanjaListButton = (Button)v2.findViewById(R.id.goPreDispenseKanjaListButton);
        Button goPreDispenseListButton = (Button)v2.findViewById(R.id.goPreDispenseListButton);
        Button goPrePickButton = (Button)v2.findViewById(R.id.goPrePickButton);
        Button goDirectButton = (Button)v2.findViewById(R.id.goDirectButton);
        alertDlg2.setTitle( "入庫処理");
        alertDlg2.setCancelable(true);
        alertDlg2.setView(v2);
        alertDlg2.setPositiveButton("ピッキング支援機器の設定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                setPickingMachineConfigDigInit(true);
            }
        });
        alertDlg2.setNegativeButton("キャンセル",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        alertDlg2.create();
        // The buttons are wired after show() so that dlg2 exists for dismiss(). Each one is
        // null-checked because the layout may not contain it.
        final AlertDialog dlg2= alertDlg2.show();

        if(goPreDispenseKanjaListButton!=null) {
            goPreDispenseKanjaListButton.setText(Html.fromHtml("入庫呼出<br><small>【自動ピッキングマシーンでの入庫を行います】</small>"));
            goPreDispenseKanjaListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClosePickingMachineFillingDialog(0, null, "", "", 0);
                    // The next dialog is opened before this one is dismissed.
                    dlg2.dismiss();
                }
            });
        }
        if(goPreDispenseListButton!=null) {
            goPreDispenseListButton.setText(Html.fromHtml("入庫チェック<br><small>【入庫時に正しい医薬品かをバーコードスキャンでチェックします】</small>"));
            goPreDispenseListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCloseDoubleCheckDialog(0, null, "", "", 0,false);
                    dlg2.dismiss();
                }
            });
        }
        if(goPrePickButton!=null) {
            goPrePickButton.setVisibility(View.VISIBLE);
            goPrePickButton.setText(Html.fromHtml("新規トレイ追加<br><small>【自動ピッキングマシーンに新しく医薬品を追加します】</small>"));
            goPrePickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPreDispenseList();
                    dlg2.dismiss();
                }
            });
        }
        if(goDirectButton!=null) {
            goDirectButton.setVisibility(View.VISIBLE);
            goDirectButton.setText(Html.fromHtml("トレイ戻し<br><small>【トレイを自動ピッキングマシーンに戻します】</small><br>※未実装"));
            goDirectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPreDispenseList();
                    dlg2.dismiss();
                }
            });
        }
    }

    public void selectPreDispenseList(){

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        LayoutInflater inflater2 = LayoutInflater.from(this);
        View v2 = inflater2.inflate(R.layout.dialog_pre_dispense_list_select, (ViewGroup)findViewById(R.id.layout_root));
        Button goPreDispenseKanjaListButton = (Button)v2.findViewById(R.id.goPreDispenseKanjaListButton);
        Button goPreDispenseListButton = (Button)v2.findViewById(R.id.goPreDispenseListButton);
        alertDlg2.setTitle( "登録済み予製一覧");
        alertDlg2.setCancelable(true);
        alertDlg2.setView(v2);
        alertDlg2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        alertDlg2.create();
        final AlertDialog dlg2= alertDlg2.show();

        if(goPreDispenseKanjaListButton!=null) {
            goPreDispenseKanjaListButton.setText(Html.fromHtml("患者一覧<br><small>【患者情報で<b>予製</b>にチェックあり】</small><br><small><font color='#757575'>※未作成を含む</font></small>"));
            goPreDispenseKanjaListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPreDispenseKanjaList();
                    dlg2.dismiss();
                }
            });
        }
        if(goPreDispenseListButton!=null) {
            goPreDispenseListButton.setText(Html.fromHtml("作成済み予製一覧<br><small>【ピッキング済みの予製】</small><br><small><font color='#757575'>※まだ呼び出しされていない予製のみ</font></small>"));
            goPreDispenseListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPreDispenseList();
                    dlg2.dismiss();
                }
            });
        }
    }

    public void loadPreDispenseKanjaList(){
        Bundle bu = new Bundle(1);
        String param = "";
        createProgressDialog("読込中・・・");//非同期ロード中の表示
        try {
            param = URLEncoder.encode(param, "UTF-8");
        }
        catch(UnsupportedEncodingException e){
        }
        String url = "https://" + globals.localhost + "/php/medi/core/csv/list_pre_patient_list.php" + param;
        bu.putString("urlStr", url);
        // Fixed loader ID: a second call restarts and replaces a pending load.
        getSupportLoaderManager().restartLoader(6363614, bu, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                AsyncFetchJSONLoader loader = null;
                String urlStr = args.getString("urlStr");
                // An empty URL returns a null loader.
                if (!TextUtils.isEmpty(urlStr)) loader = new AsyncFetchJSONLoader(getApplication(), args);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    // Dismissed first, so every outcome, including errors, clears the progress
                    // display.
                    dismissProgressDialog();//通信が終わったらダイアログは除去
                    if (data != null) {

                        // The "this" field carries status markers. Three connection errors share
                        // one toast, "kara" means no patients, and anything else is treated as the
                        // list.
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "通信エラー：予製患者の取得に失敗しました", Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "予製患者の読み込みにエラー？", Toast.LENGTH_SHORT).show();
                        } else if ("kara".equals(Jgetstring(data, "this"))) {
                            showSimpleDialogHTML("予製患者なし", "予製として登録された患者は存在しませんでした。<br><br><small>※予製作成、患者情報で<b>予製</b>にチェックする事で登録可</small>", false, null);
                        } else {
                            LoadKanjaLoader(23456789, data, true, false, null, null);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "予製取得のdataNullエラー", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    // The loader is destroyed after use so its result is not delivered again and
                    // the next request starts fresh.
                    getSupportLoaderManager().destroyLoader(loader.getId());//実行後LoaderIDを削除
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {

            }
        });
    }

}
