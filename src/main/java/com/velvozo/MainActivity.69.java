package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

// Loading of the CSV log: builds the request from the internal database counters,
// handles the server's replies and refreshes the prescription and dialog state that
// follows from them.
public class MainActivity extends com.velvozo.LoaderActivity {
    /**
     * Warning counters indexed as 0 for nfc, 1 for bar and 2 for usr. Each one is compared against
     * 100 in onLoadFinished.
     */
    int[] InternalSQLWarning = {0,0,0,0};
    private android.app.AlertDialog m_dlgAlertAutoSelect;
    private android.app.AlertDialog m_dlgIyakuUpdateLock;
    private android.app.AlertDialog m_dlgdbUpdateLock;
    android.app.AlertDialog.Builder alertDlg2;
    boolean firstExeKanjaCSVtoJSO;
    CountDownLatch checkExistKanjaCountDownLatch;

    /**
     * Builds the csv_update request and starts it on loader 1000, replacing any request already
     * running there. sFlag adds &s=1, waitFlag adds &wait=true, and insertLock hides icon 2 until
     * a reply arrives.
     */
    public void LoadCSVlog(final boolean sFlag,final boolean waitFlag,boolean insertLock)  {

        // CSVを読み込もうとしたが内部データベースの同期と重なった場合
        if(insertLock){
            // The lock and hidden icon are released in onLoadFinished. They are not released if
            // the online check below returns first.
            globals.LoadCSVlogInsertLock=true;
            setIconVisuality(2,false);
        }else{
            globals.LoadCSVlogInsertLock=false;
            setIconVisuality(2,true);
        }

        // ログイン中じゃなければCSVはロードしない
        MainActivity.this.getSupportLoaderManager().destroyLoader(1000);
        // & evaluates both flags. Only an online-type install that is not logging in stops here.
        if (globals.IS_ONLINE_TYPE
                & !globals.IS_LOGGING_IN) {

            Log.d("warning", "LoadCSVlogBecauseStopNotIS_LOGGING_IN");
            return;
        }

        firstExeKanjaCSVtoJSO=false;
        final String localKagoID = globals.kagoID;
        final String shohouID = globals.shohouID;

        final String logNonce = globals.logNonce;
        final String logShohouid = globals.logShohouid;
        ArrayList<String> wordsList = new ArrayList<>();
        // A single empty word, so the loader receives カウント=1 and ワード0="".
        wordsList.add("");

        // 件数と最終更新日を送ってDBアクセスを減らす
        int nfc_code_count = InternalDatabase.getCodeCount(0);
        Bundle bundle = InternalDatabase.selectMaxUpDateCode(0);
        int nfc_b_max_count = bundle.getInt("count", 0);
        String nfc_b_update_date = bundle.getString("up_date", "0");

        int bar_code_count = InternalDatabase.getCodeCount(1);
        Bundle bundle2 = InternalDatabase.selectMaxUpDateCode(1);
        int bar_b_max_count = bundle2.getInt("count", 0);
        String bar_b_update_date = bundle2.getString("up_date", "0");

        int user_code_count = InternalDatabase.getCodeCount(2);
        Bundle bundle3 = InternalDatabase.selectMaxUpDateCode(2);
        int user_b_max_count = bundle3.getInt("count", 0);
        String user_b_update_date = bundle3.getString("up_date", "0");

        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        final boolean simpleMode_internalDatabase = pref.getBoolean("useInternalDatabase", globals.内部データベースを使用Default);

        String param_barcode = "";
        String param_nfc = "";
        String param_user = "";
        // The counters are sent only while the internal database is enabled. For example, 120
        // barcode rows with max count 5 give "&bc=120&bmc=5&bmd=" followed by the update date, or
        // "0" when there is none.
        if (simpleMode_internalDatabase) {

            param_barcode = "&bc=" + bar_code_count + "&bmc=" + bar_b_max_count + "&bmd=" + bar_b_update_date;
        }

        if (simpleMode_internalDatabase) {
            param_nfc = "&nc=" + nfc_code_count + "&nmc=" + nfc_b_max_count + "&nmd=" + nfc_b_update_date;
        }

        if (simpleMode_internalDatabase) {
            param_user = "&uc=" + user_code_count + "&umc=" + user_b_max_count + "&umd=" + user_b_update_date;
        }

        // The option is always "0".
        final String option = String.valueOf(0);

        String s = "";
        if (waitFlag) {

            s += "&wait=true";
        }
        if (sFlag) {

            s += "&s=1";
        }


        final Bundle queryBundle2 = new Bundle();
        int val2 = wordsList.size();
        queryBundle2.putInt("カウント", val2);
        for(int i = 0; i < val2; i++) {

            queryBundle2.putString("ワード" + String.valueOf(i), wordsList.get(i));
        }

        String localKagoIDencoded = "";
        // URLEncoder.encode throws NullPointerException for a null ID, and that is not caught
        // here. UTF-8 is always supported, so the catch blocks never leave an empty value.
        try {
            localKagoIDencoded = URLEncoder.encode(localKagoID, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        }

        String shohouIDencoded = "";
        try {
            // The value sent as nonce is logNonce, despite the variable name.
            shohouIDencoded = URLEncoder.encode(logNonce, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        }

        String logShohouidEncoded = "";
        try {
            logShohouidEncoded = URLEncoder.encode(logShohouid, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        }

        queryBundle2.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/csv_update.php?option=" + option + "&kagoid=" + localKagoIDencoded + "&ANDROID_ID=" + globals.android_id  + "&nonce=" + shohouIDencoded + "&sid=" + logShohouidEncoded + s + param_barcode + param_nfc + param_user);

        // restartLoader with the same id discards the result of any load still running under 1000.
        getSupportLoaderManager().restartLoader(1000, queryBundle2, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int i, Bundle bundle) {
                if (!TextUtils.isEmpty(bundle.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(MainActivity.this.getApplication(), bundle);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    // Set on every reply, including errors, once any response has arrived.
                    firstExeKanjaCSVtoJSO=true;

                    // CSVを読み込もうとしたが内部データベースの同期と重なった場合
                    if(globals!=null){
                        // The insert lock and icon are released before any branch can return.
                        globals.LoadCSVlogInsertLock=false;
                        setIconVisuality(2,true);
                    }


                    if (data != null) {
                        // While the drug update is locked, the waiting dialog is shown at most
                        // once. The retry then takes over, skipping the latch and the re-poll at
                        // the end.
                        if ("IyakuUpdateLocked".equals(Jgetstring(data, "this"))) {

                            boolean showflag = m_dlgIyakuUpdateLock == null || m_dlgIyakuUpdateLock.isShowing() == false;

                            if (showflag) {

                                m_dlgIyakuUpdateLock = showSimpleDialog("処理中", "医薬品情報のアップデートが実行中です。終了するまでしばらくお待ちください", false);
                            }

                            LoadCSVlogRetry();
                            return;

                        } else {

                            // Any other reply closes the drug-update dialog left from an earlier
                            // lock.
                            if (m_dlgIyakuUpdateLock != null) {
                                if (m_dlgIyakuUpdateLock.isShowing()) {

                                    m_dlgIyakuUpdateLock.dismiss();

                                }
                            }
                        }
                    }


                    if (data != null) {
                        if ("dbUpdateLocked".equals(Jgetstring(data, "this"))) {

                            // Same handling as the drug-update lock, with its own dialog.
                            boolean showflag = m_dlgdbUpdateLock == null || m_dlgdbUpdateLock.isShowing() == false;

                            if (showflag) {

                                m_dlgdbUpdateLock = showSimpleDialog("処理中", "データベースのアップデートが実行中です。終了するまでしばらくお待ちください", false);
                            }

                            LoadCSVlogRetry();

                            return;

                        } else {

                            if (m_dlgdbUpdateLock != null) {
                                if (m_dlgdbUpdateLock.isShowing()) {

                                    m_dlgdbUpdateLock.dismiss();

                                }
                            }
                        }
                    }


                    if (data != null) {
                        // A connection failure or NotFound is retried silently.
                        if ("FailConnect".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {

                            // 自動リトライ
                            LoadCSVlogRetry();
                            return;
                        }
                        // NotAuth returns without a retry, so polling stops until this method is
                        // called again.
                        if ("NotAuth".equals(Jgetstring(data, "this"))) {
                            if(globals.IS_LOGGING_IN) {

                                Toast.makeText(MainActivity.this, "薬局アカウントからログアウトされました。再ログインしてください", Toast.LENGTH_SHORT).show();
                                MFnetLogoutProcess();
                            showCloseMFnetMainDialog(1);
                            showCloseMFnetLoginDialog(0);

                            }else{
                                Toast.makeText(MainActivity.this, "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();

                            }
                            return;
                        }
                        if ("invalidJSON".equals(Jgetstring(data, "this"))) {

                            Toast.makeText(MainActivity.this, "CSVのアップデート処理に問題がありました", Toast.LENGTH_SHORT).show();

                            LoadCSVlogRetry();
                            return;
                        }
                        if ("CopyError".equals(Jgetstring(data, "this"))) {

                            Log.e("SipsCopy", "error");
                            LoadCSVlogRetry();
                            return;
                        }

                        if ("DeleteError".equals(Jgetstring(data, "this"))) {

                            // The patient list is refreshed before retrying.
                            KanjaButtonPush(false,false,null,false);
                            LoadCSVlogRetry();
                            return;
                        }

                        // The software update lock stops loader 1000 and the other listed loaders
                        // without a retry. Nothing restarts polling from here.
                        if ("updateLocked".equals(Jgetstring(data, "this"))) {

                            showSimpleDialog("処理中", "現在本体ソフトのアップデートが実行中です。絶対に何も操作しないでください。\nまたアップデートが完了の後、端末を再起動してください。", false);
                            // アップデート後に画面が操作不能にならないよう、読み込みを止める

                            getSupportLoaderManager().destroyLoader(100);
                            getSupportLoaderManager().destroyLoader(110);
                            getSupportLoaderManager().destroyLoader(515);
                            getSupportLoaderManager().destroyLoader(877);
                            getSupportLoaderManager().destroyLoader(875);
                            getSupportLoaderManager().destroyLoader(1000);

                            return;
                        }

                        if ("noDir".equals(Jgetstring(data, "this"))) {

                            Toast.makeText(MainActivity.this, "nsipsのフォルダを開くことが出来ません。正しくレセコンと接続されているか確認してください。", Toast.LENGTH_SHORT).show();

                            LoadCSVlogRetry();
                            return;
                        }

                        if ("DataBaseConnectError".equals(Jgetstring(data, "this"))) {

                            Toast.makeText(MainActivity.this, "データベースに接続できません。データベースソフトが起動されているか確認してください。", Toast.LENGTH_SHORT).show();

                            LoadCSVlogRetry();
                            return;
                        }

                        if ("DataBaseSelectError".equals(Jgetstring(data, "this"))) {

                            Toast.makeText(MainActivity.this, "データベースを選択できません。データベースが存在しない可能性があります", Toast.LENGTH_SHORT).show();

                            LoadCSVlogRetry();
                            return;
                        }

                        if ("UTFSetError".equals(Jgetstring(data, "this"))) {

                            Toast.makeText(MainActivity.this, "データベースの文字コードをセットできません。", Toast.LENGTH_SHORT).show();

                            LoadCSVlogRetry();
                            return;
                        }
                    }


                    boolean newKagoCheck = false;
                    boolean needReload = false;
                    // "kara" は更新なし
                    if (data != null && !"kara".equals(Jgetstring(data, "this"))) {
                        // The count of USER entries is taken as the number of keys in the reply
                        // minus four, so the loop reads USER0 up to USER(n-5). For example, a
                        // reply with 7 keys visits USER0, USER1 and USER2.
                        for (int i = 0; i < data.length() - 4; i++) {
                            JSONObject 複製元 = Jparse(data, "USER" + String.valueOf(i));
                            // Entries whose this is sippai are skipped entirely.
                            if (!Jgetstring(複製元, "this").equals("sippai")) {
                                final String 患者ID = Jgetstring(複製元, "患者ID");
                                String 日時 = Jgetstring(複製元, "日時");
                                final String 種類 = Jgetstring(複製元, "種類");
                                final String 患者氏名 = Jgetstring(複製元, "患者漢字氏名");
                                final String 処方箋ID = Jgetstring(複製元, "処方箋ID");
                                final String カゴID = Jgetstring(複製元, "カゴID");

                                final String pre_ANDROID_ID = Jgetstring(複製元, "ANDROID_ID");

                                String yj64 = Jgetstring(複製元, "yj64");
                                String clinic = Jgetstring(複製元, "clinic");
                                String department = Jgetstring(複製元, "department");

                                // 予製変更 entries change no toast.
                                if (!種類.equals("予製変更")) {
                                    Toast.makeText(getApplicationContext(), 患者氏名 + "(" + 種類 + ")", Toast.LENGTH_SHORT).show();

                                }


                                boolean 新規 = 種類.equals("新規");

                                // 新規・変更時、設定でONならレシートを出力する
                                if (新規 | 種類.equals("変更")) {
                                    // A receipt is printed only when all three print settings hold
                                    // and a printer is selected.
                                    if (globals.use_print_show_prescribe
                                            & globals.print_if_get_prescribe
                                            & !globals.select_printer_connect.equals("")) {
                                        printCsvToJson(処方箋ID, 患者ID);
                                    }
                                }


                                // 表示中の処方とカゴに対する更新
                                if (globals.shohouID.equals(処方箋ID) & localKagoID.equals(カゴID)) {

                                    if (種類.equals("完了")) {

                                        // 完了 injects the last CSV result. 医薬品なし, 同一, 変更 and 予製変更
                                        // leave the shown prescription as it is, and every other
                                        // type reloads it.
                                        AutoInjectLastKanjaCSVtoObject(処方箋ID);

                                    } else if (!種類.equals("医薬品なし") && (!(種類.equals("同一") | 種類.equals("変更") | 種類.equals("予製変更")))) {

                                        boolean autoinsertflag = kagoEqualKanjaModeInit(患者ID);

                                        kanjaCSVtoJSON(処方箋ID, false, autoinsertflag);

                                    }

                                    // Setting this stops the fallback block after the loop from
                                    // reloading the prescription a second time.
                                    newKagoCheck = true;

                                } else if (種類.equals("新規")
                                        && (globals.shohouID.equals("0") | globals.shohouID.equals(""))
                                        && globals.insertAutoNewPatientFlagOK) {

                                    boolean autoinsertflag = true;


                                    // An empty yj64 skips the comparison, so autoinsertflag stays
                                    // true and the prescription is loaded directly.
                                    if (yj64.equals("")) {


                                    } else {
                                        // yj64 holds space-separated Base64 codes. Each one is
                                        // decoded and then compared with the 個別医薬品コード of every
                                        // drug currently in MainObjects and RightObjects.
                                        String[] yj64springs = yj64.split(" ");


                                        final ArrayList<String> mYj64s = new ArrayList<>();
                                        final ArrayList<String> mYj64Names = new ArrayList<>();
                                        ArrayList<String> yj64springsStr = new ArrayList<String>();
                                        final ArrayList<String> yj64NamesLefts = new ArrayList<>();


                                        for (int b = 0; b < yj64springs.length; b++) {
                                            String decodeyj64spring = new String(Base64.decode(yj64springs[b], Base64.DEFAULT));

                                            yj64springsStr.add(decodeyj64spring);

                                        }


                                        for (int j = 0; j < globals.MainObjects.size(); j++) {

                                            JSONObject jsonobj = globals.MainObjects.get(j).getJSONObject();

                                            String 薬品名 = Jgetstring(jsonobj, "販売名");

                                            mYj64s.add(Jgetstring(jsonobj, "個別医薬品コード"));

                                            mYj64Names.add(薬品名);

                                            String kagoID = Jgetstring(jsonobj, "picking_ID");

                                        }

                                        for (int j = 0; j < globals.RightObjects.size(); j++) {

                                            JSONObject jsonobj = globals.RightObjects.get(j).getJSONObject();

                                            String 薬品名 = Jgetstring(jsonobj, "販売名");

                                            mYj64s.add(Jgetstring(jsonobj, "個別医薬品コード"));

                                            mYj64Names.add(薬品名);

                                        }

                                        // 処方にない医薬品を集める
                                        for (int j = 0; j < mYj64s.size(); j++) {

                                            String nameposition = mYj64s.get(j);
                                            String NameLeft = mYj64Names.get(j);

                                            boolean kaburekomaikurande = false;

                                            for (String yj64str : yj64springsStr) {
                                                if (yj64str.equals(nameposition)) {

                                                    kaburekomaikurande = true;

                                                }
                                            }
                                            if (!kaburekomaikurande) {
                                                yj64NamesLefts.add(NameLeft);
                                                autoinsertflag = false;
                                            }
                                        }

                                        // If an auto-select dialog is already showing, this entry
                                        // gets neither a dialog nor an automatic load.
                                        if (autoinsertflag == false && (m_dlgAlertAutoSelect == null || m_dlgAlertAutoSelect.isShowing() == false)) {

                                            String department2;
                                            if (department.equals("")) {
                                                department2 = "";
                                            } else {
                                                department2 = "(" + department + ")";
                                            }

                                            alertDlg2 = new android.app.AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));

                                            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                                            View layout = inflater.inflate(R.layout.dialog_auto_insert_kanja_list, (ViewGroup) findViewById(R.id.layout_root));

                                            ListView listview = (ListView) layout.findViewById(R.id.dialog_auto_insert_listView);

                                            ArrayAdapter adapter = new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, yj64NamesLefts);

                                            listview.setAdapter(adapter);


                                            TextView textview = (TextView) layout.findViewById(R.id.dialog_auto_insert_textview);
                                            if (textview != null) {
                                                textview.setText(患者氏名 + "様\u3010" + clinic + department2 + "\u3011には以下の医薬品が存在しません");
                                            }

                                            alertDlg2.setView(layout);


                                            alertDlg2.setTitle("確認");

                                            alertDlg2.setIcon(R.drawable.icon_alart);
                                            alertDlg2.setCancelable(true);
                                            alertDlg2.setPositiveButton(
                                                    "[" + 患者氏名 + "]を監査する",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Confirming loads the prescription with the same
                                                            // init and flag sequence as the automatic path.
                                                            boolean autoinsertflag = kagoEqualKanjaModeInit(患者ID);

                                                            kanjaCSVtoJSON(処方箋ID, true, autoinsertflag);

                                                            if (globals.use_print_show_prescribe
                                                                    & globals.print_if_auto_select_prescribe
                                                                    ) {

                                                            }
                                                        }
                                                    }
                                            );
                                            alertDlg2.setNegativeButton(
                                                    "他の処方を待機する",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }
                                            );


                                            alertDlg2.create();

                                            m_dlgAlertAutoSelect = alertDlg2.show();

                                            SoundAlert(7);
                                        }
                                    }
                                    // Any auto-select dialog still open is closed before the new
                                    // prescription is loaded, so the two cannot both act.
                                    if (autoinsertflag) {
                                        if (m_dlgAlertAutoSelect != null) {
                                            m_dlgAlertAutoSelect.dismiss();
                                        }

                                        boolean autoinsertflag2 = kagoEqualKanjaModeInit(患者ID);

                                        kanjaCSVtoJSON(処方箋ID, true, autoinsertflag2);

                                        if (globals.use_print_show_prescribe
                                                & globals.print_if_auto_select_prescribe
                                                ) {

                                        }
                                        newKagoCheck = true;
                                    }
                                }

                                if (種類.equals("同一")) {

                                }

                                // 自分以外の端末での変更なら画面を更新する
                                if (pre_ANDROID_ID.equals(globals.android_id)
                                        & (種類.equals("変更"))) {

                                    if (globals.WaitPatientListAdapter != null) {
                                        globals.WaitPatientListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    needReload = true;
                                }

                            }
                        }
                    }


                    if (data != null) {
                        if (!newKagoCheck) {
                            // This is the fallback when no entry touched the shown prescription.
                            // It runs when the reply names a different shohouID for the same kago.
                            if (!globals.shohouID.equals(Jgetstring(data, "shohouID"))
                                    & localKagoID.equals(Jgetstring(data, "kagoID"))) {
                                // A shohouID of "0" or "" in the reply clears the shown patient.
                                // This is skipped while kanjaCSVtoJSON is running or for 検品_
                                // kagos.
                                if (Jgetstring(data, "shohouID").equals("0")
                                        | Jgetstring(data, "shohouID").equals("")) {

                                    if (globals.kanjaCSVtoJSONWroking) {
                                        Log.d("kanjaCSVtoJSON", "kanjaCSVtoJSONWrokingが動いてるのでClearKanjaInfoは破棄されました");
                                    } else {
                                        if (!localKagoID.startsWith("検品_")) {


                                            ClearKanjaInfo(false, false, false);
                                            globals.shohouID = "";
                                            globals.PreventShowFinishSnackShohouID = null;
                                            stopLoadingPrePatientInfo();
                                            globals.preOKtoSoundShohouID = "";
                                            globals.kanjaID = "";
                                        }
                                    }
                                }

                                // The reply's shohouID is loaded even when it is "0" or "". This
                                // is skipped while ClearKanjaInfo is running.
                                if (globals.ClearKanjaInfoDoing) {
                                    Log.d("kanjaCSVtoJSON", "ClearKanjaInfoDoingが動いてるのでkanjaCSVtoJSONは破棄されました");
                                } else {
                                    if (!localKagoID.startsWith("検品_")) {
                                        String kago = Jgetstring(data, "shohouID");

                                        kanjaCSVtoJSON(kago, false);
                                    }
                                }
                            }
                        }
                    }

                        // From here on, data is used without a null check. A null reply throws
                        // NullPointerException by data.has at the latest, and the catch below
                        // turns that into a re-poll with wait=true.
                        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
                        prefs.edit();

                        prefs.getBoolean("AutoAuditCheckInvalid", false);
                        // Auto audit follows the reply's f flag unless the setting to disable it
                        // is on.
                        if(prefs.getBoolean("disable_all_auto_kansa_finished",false)) {

                        }else{

                            if (Jgetstring(data, "f").equals("1")) {
                                setAutoAuditCheck(true, false);
                            } else {
                                setAutoAuditCheck(false, false);
                            }
                        }


                        if (data.has("p_ratio")) {

                            // 調剤割合を使うカゴを記録する
                            if (!globals.preDispenseRatioKagoID.equals(localKagoID)) {
                                globals.preDispenseRatioKagoID = localKagoID;

                            }
                            String floatStr = Jgetstring(data, "p_ratio");
                            float p_ratio = StringTofloat(floatStr);

                            if (p_ratio != globals.preDispenseRatioF) {


                                globals.preDispenseRatioF = p_ratio;

                            }

                        }


                        boolean remakeDatabase_user = false;
                        boolean remakeDatabase_nfc = false;
                        boolean remakeDatabase_barcode = false;

                        // ユーザーデータベースの状態
                        if (Jgetstring(data, "usr").equals("3")) {
                            globals.DatabaseUserLoaded = true;
                        } else if (Jgetstring(data, "usr").equals("0")) {
                            globals.DatabaseUserLoaded = false;

                        } else if (Jgetstring(data, "usr").equals("1")
                                | Jgetstring(data, "usr").equals("4")) {
                            globals.DatabaseUserLoaded = false;

                            InternalSQLWarning[2]++;
                            // The counter is never reset, so the warning appears once, exactly on
                            // the 100th such reply, for the life of this activity.
                            if(InternalSQLWarning[2]==100){
                                showSimpleDialog("警告", "日付、またはタイムゾーンが正しくない可能性があります。Android設定より正しい日付、タイムゾーン（GMT+09:00 日本標準）に更新してください。\n"
                                        + "もしそうでないなら内部データーベースの処理に問題がある可能性が高いので" +
                                        "アプリ設定より内部データベースを無効にし、管理者に報告してください", true);

                            }
                        } else if (Jgetstring(data, "usr").equals("2")) {
                            globals.DatabaseUserLoaded = false;
                            remakeDatabase_user = true;
                        }

                        // NFCデータベースの状態
                        if (Jgetstring(data, "nfc").equals("3")) {
                            globals.DatabaseNFCcodeLoaded = true;

                        } else if (Jgetstring(data, "nfc").equals("0")) {
                            globals.DatabaseNFCcodeLoaded = false;

                        } else if (Jgetstring(data, "nfc").equals("1")
                                | Jgetstring(data, "nfc").equals("4")) {
                            globals.DatabaseNFCcodeLoaded = false;

                            InternalSQLWarning[0]++;
                            if(InternalSQLWarning[0]==100){
                                showSimpleDialog("警告", "日付、またはタイムゾーンが正しくない可能性があります。Android設定より正しい日付、タイムゾーン（GMT+09:00 日本標準）に更新してください。\n"
                                        + "もしそうでないなら内部データーベースの処理に問題がある可能性が高いので" +
                                        "アプリ設定より内部データベースを無効にし、管理者に報告してください", true);

                            }
                        } else if (Jgetstring(data, "nfc").equals("2")) {
                            globals.DatabaseNFCcodeLoaded = false;
                            remakeDatabase_nfc = true;
                        }

                        // バーコードデータベースの状態
                        if (Jgetstring(data, "bar").equals("3")) {
                            globals.DatabaseBarcodeLoaded = true;

                        } else if (Jgetstring(data, "bar").equals("0")) {
                            globals.DatabaseBarcodeLoaded = false;

                        } else if (Jgetstring(data, "bar").equals("1")
                                | Jgetstring(data, "bar").equals("4")) {
                            globals.DatabaseBarcodeLoaded = false;

                            InternalSQLWarning[1]++;
                            if(InternalSQLWarning[1]==100){
                                showSimpleDialog("警告", "日付、またはタイムゾーンが正しくない可能性があります。Android設定より正しい日付、タイムゾーン（GMT+09:00 日本標準）に更新してください。\n"
                                        + "もしそうでないなら内部データーベースの処理に問題がある可能性が高いので" +
                                        "アプリ設定より内部データベースを無効にし、管理者に報告してください", true);

                            }
                        } else if (Jgetstring(data, "bar").equals("2")) {
                            globals.DatabaseBarcodeLoaded = false;
                            remakeDatabase_barcode = true;
                        }


                        // The toast names each database that the status 2 reinitialised.
                        if (remakeDatabase_user | remakeDatabase_nfc | remakeDatabase_barcode) {
                            String toastmsg = "";
                            if (remakeDatabase_user) {
                                toastmsg = toastmsg + " user ";
                            }


                            if (remakeDatabase_nfc) {
                                toastmsg = toastmsg + " nfc ";
                            }


                            if (remakeDatabase_barcode) {
                                toastmsg = toastmsg + " barcode ";
                            }

                            Toast.makeText(MainActivity.this, "前回と違うIDでログインしたため内部データベース(" + toastmsg + ")を初期化しました", Toast.LENGTH_SHORT).show();
                        }

                        if (needReload) {
                            resetTimer(true);
                            KanjaButtonPush(false, false, null, false);
                            Date date = new Date();
                            // The digits are literal in these patterns, so the history covers the
                            // current day from 000000 to 235959.
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd235959");
                            Date date1 = new Date();
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd000000");
                            KanjaCSVHistoryShow(format.format(date), format1.format(date1), false, false, null);
                        }

                        // The sid and nonce from this reply are sent back as sid and nonce on the
                        // next request. They are also persisted, so they carry across restarts of
                        // the activity.
                        globals.logShohouid = Jgetstring(data, "sid");
                        globals.logNonce = Jgetstring(data, "nonce");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("logNonce", globals.logNonce);
                        editor.putString("logShohouid", globals.logShohouid);
                        editor.commit();

                    // Runs after every reply that reaches this point, whether or not any entries
                    // came back.
                    setInsertAutoNewPatientFlag();

                    // Waiters on the latch are released only here. Branches that return early
                    // never count it down.
                    if (checkExistKanjaCountDownLatch != null) {
                        checkExistKanjaCountDownLatch.countDown();
                    }

                    // Each completed reply starts the next request at once, with no wait and no
                    // insert lock, so this method keeps polling for as long as replies arrive.
                    // Branches above that return early hand the next request to LoadCSVlogRetry
                    // instead, or stop polling entirely.
                    LoadCSVlog(false,false,false);
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Log.e("警告","csv_updateでNullPointerException");

                    LoadCSVlog(false,true,false);
                }
            }



            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("mLoaderCSVlog", "onLoaderReset");
            }
        });



    }

}
