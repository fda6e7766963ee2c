package com.velvozo;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.stephentuso.welcome.WelcomeHelper;
import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import org.json.JSONObject;

/**
 * Main screen. It hosts the fragment container, loads the saved "user_data" settings into Globals
 * when created, and registers the broadcast receivers this screen listens to.
 */
public class MainActivity extends LoaderActivity {
    private WelcomeHelper welcomeScreen;
    public String USERNAME ="山田　太郎";
    NfcAdapter nfcAdapter;
    WindowManager wm;
    View player_view;
    int mLastRotation = -1;
    private BroadcastReceiver unitecReceiver;
    private BroadcastReceiver screenStatusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //クッキー保持
        CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(this), CookiePolicy.ACCEPT_ALL));

        // The theme has to be set before super.onCreate and setContentView to apply to the
        // inflated views.
        setTheme(R.style.AppThemeBlue);
        super.onCreate(savedInstanceState);

        final Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        OrientationEventListener orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // The display rotation is read, not the raw sensor angle, so many sensor callbacks
                // at the same rotation all compare equal and do nothing.
                int rotation = display.getRotation();
                boolean isChanged = false;
                // Only half-turn flips count: 90 and 270 swap, or 0 and 180 swap. A quarter turn
                // leaves mLastRotation as it was, so 0 → 90 → 180 is still seen as a 0 → 180 flip.
                isChanged |= rotation == Surface.ROTATION_270 && mLastRotation == Surface.ROTATION_90;
                isChanged |= rotation == Surface.ROTATION_90 && mLastRotation == Surface.ROTATION_270;
                isChanged |= rotation == Surface.ROTATION_180 && mLastRotation == Surface.ROTATION_0;
                isChanged |= rotation == Surface.ROTATION_0 && mLastRotation == Surface.ROTATION_180;

                if(isChanged){
                    Log.i("camera","orientation changed >>> "+rotation);
                    try{
                        // The container may hold another fragment, such as Fragment_main. The cast
                        // then throws and is caught below, so only the camera fragment is
                        // restarted.
                        Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode)getSupportFragmentManager().findFragmentById(R.id.container);
                        if(fragment_camera_mode!=null){
                            // Turning the camera off and then on again makes it start afresh after
                            // the screen has flipped.
                            fragment_camera_mode.setCameraOnOff(false);
                            fragment_camera_mode.setCameraOnOff(true);
                        }
                    }catch  (ClassCastException e){
                        e.printStackTrace();
                    }
                    // Updated only after a detected flip, so the next flip is measured from this
                    // rotation.
                    mLastRotation = rotation;
                }
            }
        };
        // Seed with the current rotation before the listener runs. With -1 no check matches, so
        // mLastRotation would never update and no flip would ever be detected.
        mLastRotation = display.getRotation();
        // Without a usable sensor the listener is never enabled and flips are ignored.
        if(orientationEventListener.canDetectOrientation()){
            orientationEventListener.enable();
        }

        welcomeScreen = new WelcomeHelper(this, MyWelcomeActivity.class);
        welcomeScreen.show(savedInstanceState);

        USBcheck(true,this.getResources().getConfiguration());
        mInst = this; //instanceを設定

        setContentView(R.layout.activity_main);
        globals = ((Globals) getApplication());
        globals.android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        globals.outputDir = getCacheDir();

        InternalDatabase = new CustomSQLite(this);

        // The pre-picking ID is 事前0 with the device's ANDROID_ID appended.
        globals.pre事前OnlykagoID = globals.事前0 +globals.android_id;

        // Only on first creation. After recreation the FragmentManager restores the container
        // itself, and replacing it would discard the restored fragment.
        if ( savedInstanceState == null ) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment_main fragmentMain = new Fragment_main();
            FragmentTransaction usbTx = fragmentManager.beginTransaction();
            usbTx.replace(R.id.container, fragmentMain ).commit();
        }

        IntentFilter filter = new IntentFilter("com.velvozo.USB_PERMISSION");
        registerReceiver(mUsbReceiver, filter);

        registerReceiver(mBatInfoReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // A null adapter means the device has no NFC. The toast appears only when the hardware
        // exists but is switched off.
        if(nfcAdapter != null && !nfcAdapter.isEnabled()){
            Toast.makeText(this, "NFCが無効です。", Toast.LENGTH_SHORT).show();
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        //保存済みの設定をglobalsに読み込む
        SharedPreferences data = getSharedPreferences("user_data", MODE_PRIVATE);
        // The key strings below are the stored format. A default is used only when its key is
        // absent. Renaming a key silently drops the value users saved under it.
        globals.USERNAME = data.getString("USERNAME","ゲスト");
        globals.USERID = data.getString("USERID","999999");
        globals.USER表示 = data.getString("USER表示","1");
        globals.kagoID=data.getString("kagoID_pre","事前ピッキング_" +globals.android_id);
        globals.localhost=data.getString("localhost","192.168.111.100");
        globals.WhichScale = data.getString("WhichScale","first");
        globals.ScaleManualInput = data.getBoolean("ScaleManualInput",false);
        // Split limits default to 45 for powder count, 200 for ointment grams and 200 for liquid
        // millilitres.
        globals.MaxSplitPowderNumber = data.getInt("MaxSplitPowderNumber",45);
        globals.MaxSplitOintmentG = data.getInt("MaxSplitOintmentG",200);
        globals.MaxSplitLiquidML = data.getInt("MaxSplitLiquidML",200);
        globals.barcodeFormatType = data.getInt("barcodeFormatType",0);
        globals.MFNetUserID = data.getString("MFNetUserID","");
        globals.MFNetUserName = data.getString("MFNetUserName","");
        globals.MFNetUserEmail = data.getString("MFNetUserEmail","");
        globals.preMFNetUserID = data.getString("preMFNetUserID","");
        globals.preMFNetUserName = data.getString("preMFNetUserName","");
        globals.preMFNetUserEmail = data.getString("preMFNetUserEmail","");
        globals.MFNetPassword = data.getString("MFNetPassword","");
        globals.MFNetSerialKeyType = data.getString("MFNetSerialKeyType","");
        globals.MFNetSerialKeyValidDate = data.getString("MFNetSerialKeyValidDate","");
        globals.MFNetUserPrivilege = data.getString("MFNetUserPrivilege","");
        globals.MFNetToken = data.getString("MFNetToken","");
        // Passing the current field as the default keeps the Globals initial value when nothing is
        // saved yet.
        globals.btAndbt2Reverse = data.getBoolean("btAndbt2Reverse",globals.btAndbt2Reverse);
        globals.account_showBuyDialog = data.getString("account_showBuyDialog","");
        globals.account_valid_date = data.getString("account_valid_date","");
        globals.account_valid_date_plus = data.getString("account_valid_date_plus","");
        // Saved as a string and turned into an int when loaded.
        globals.account_serial_key_type = StringToint(data.getString("account_serial_key_type",""));
        globals.account_pay_jp_load_error = data.getString("account_pay_jp_load_error" ,"");
        globals.account_pay_jp_credit_error = data.getString("account_pay_jp_credit_error" ,"");
        globals.account_status = data.getString("account_status" ,"");
        globals.user_trial_flag = data.getInt("user_trial_flag" ,0);
        globals.multi_enable = data.getInt("multi_enable" ,0);

        globals.pre_account_visiable_type = data.getInt("pre_account_visiable_type" ,1);
        // The key and field names differ here and in several lines below. For example, key
        // 散剤の監査を飛ばす loads 散剤軟膏水剤の監査を飛ばすDefault, and search_icon_touch_priority loads
        // 検索アイコンタッチ時患者検索Default.
        globals.insertAutoNewPatientFlagOK = data.getBoolean("insertAutoNewPatientFlag",globals.insertAutoNewPatientFlagDefault);
        globals.次回autoInjectionを最新の患者にする= data.getBoolean("nextAutoInjectionSwapFlag",globals.次回autoInjectionを最新の患者にする);
        globals.次回autoInjectionで処方箋を選択しない= data.getBoolean("nextAutoInjectionNoFlag",globals.次回autoInjectionで処方箋を選択しない);

        globals.内蔵PDFViewerを使用Default = data.getBoolean("内蔵PDFViewerを使用",globals.内蔵PDFViewerを使用Default);
        globals.btEnable = data.getBoolean("btEnable",globals.btEnable);
        globals.bt2Enable = data.getBoolean("bt2Enable",globals.btEnable);

        globals.logShohouid = data.getString("logShohouid","");
        globals.logNonce = data.getString("logNonce","");

        globals.IS_ONLINE_TYPE = data.getBoolean("IS_ONLINE_TYPE",true);
        globals.重量監査スキップモードDefault = data.getBoolean("重量監査スキップモード",globals.重量監査スキップモードDefault);

        globals.検索アイコンタッチ時患者検索Default = data.getBoolean("search_icon_touch_priority",globals.検索アイコンタッチ時患者検索Default);
        globals.QRAuditStrict = data.getBoolean("QRAuditStrict",true);
        globals.QRAuditIncludeAuto = data.getBoolean("QRAuditIncludeAuto",false);
        globals.QRAuditBarcodeFormat= data.getInt("QRAuditBarcodeFormat",0);

        globals.changePatientHistoryDefault = data.getBoolean("changePatientHistoryList",false);

        //サウンド・プリンター設定
        globals.sound_scan_ok_default = data.getInt("sound_scan_ok",0);
        globals.sound_scale_ok_default = data.getInt("sound_scale_ok",0);
        globals.sound_all_ok_default = data.getInt("sound_all_ok",0);
        globals.sound_scan_ng_default = data.getInt("sound_scan_ng",0);

        globals.select_printer_model = data.getInt("select_printer_model",1);
        globals.select_printer_lang = data.getInt("select_printer_lang",1);
        globals.select_printer_paper_width = data.getInt("select_printer_paper_width",globals.select_printer_paper_width);
        globals.select_printer_connect = data.getString("select_printer_connect","");
        globals.select_printer_name = data.getString("select_printer_name","");

        globals.enablePickingMachine = data.getBoolean("enablePickingMachine", globals.enablePickingMachine);
        globals.enableLedMachine = data.getBoolean("enableLedMachine", globals.enableLedMachine);

        globals.use_print_finish_audit = data.getBoolean("use_print_finish_audit", globals.use_print_finish_audit);
        globals.use_print_finish_audit_target = data.getInt("use_print_finish_audit_target", globals.use_print_finish_audit_target);
        globals.use_print_finish_audit_format = data.getInt("use_print_finish_audit_format", globals.use_print_finish_audit_format);
        globals.use_print_show_prescribe = data.getBoolean("use_print_show_prescribe", globals.use_print_show_prescribe);
        globals.use_print_show_prescribe_format = data.getInt("use_print_show_prescribe_format", globals.use_print_show_prescribe_format);

        globals.print_if_already_picked = data.getBoolean("print_if_already_picked", globals.print_if_already_picked);

        globals.print_if_auto_select_prescribe = data.getBoolean("print_if_auto_select_prescribe", globals.print_if_auto_select_prescribe);
        globals.print_if_touch_prescribe = data.getBoolean("print_if_touch_prescribe", globals.print_if_touch_prescribe);
        globals.print_if_finish_audit_not_picked = data.getBoolean("print_if_finish_audit_not_picked", globals.print_if_finish_audit_not_picked);

        globals.not_print_personal_info = data.getBoolean("not_print_personal_info", globals.not_print_personal_info);

        globals.print_tablet = data.getBoolean("print_tablet", globals.print_tablet);
        globals.print_powder = data.getBoolean("print_powder", globals.print_powder);
        globals.print_ointment = data.getBoolean("print_ointment", globals.print_ointment);
        globals.print_liquid = data.getBoolean("print_liquid", globals.print_liquid);
        globals.skip_print_mix_powder = data.getBoolean("skip_print_mix_powder", globals.skip_print_mix_powder);
        globals.skip_print_mix_ointment = data.getBoolean("skip_print_mix_ointment", globals.skip_print_mix_ointment);
        globals.skip_print_mix_liquid = data.getBoolean("skip_print_mix_liquid", globals.skip_print_mix_liquid);

        //手動監査チェックモード
        globals.manual_finish_kansa_normal = data.getBoolean("manual_finish_kansa_normal", false);
        globals.manual_finish_kansa_powder= data.getBoolean("manual_finish_kansa_powder", false);
        globals.manual_finish_kansa_mix_powder= data.getBoolean("manual_finish_kansa_mix_powder", false);
        globals.manual_finish_kansa_ointment= data.getBoolean("manual_finish_kansa_ointment", false);
        globals.manual_finish_kansa_mix_ointment= data.getBoolean("manual_finish_kansa_mix_ointment", false);
        globals.manual_finish_kansa_liquid= data.getBoolean("manual_finish_kansa_liquid", false);
        globals.manual_finish_kansa_mix_liquid= data.getBoolean("manual_finish_kansa_mix_liquid", false);
        globals.manual_finish_kansa_smash= data.getBoolean("manual_finish_kansa_smash", false);
        globals.manual_finish_kansa_one_pack= data.getBoolean("manual_finish_kansa_one_pack", false);
        globals.manual_finish_kansa_dividable= data.getBoolean("manual_finish_kansa_dividable", false);

        globals.錠剤の監査を飛ばす= data.getBoolean("錠剤の監査を飛ばす",globals.錠剤の監査を飛ばす);
        globals.散剤軟膏水剤の監査を飛ばすDefault= data.getBoolean("散剤の監査を飛ばす",globals.散剤軟膏水剤の監査を飛ばすDefault);

        globals.散剤の監査を飛ばす= data.getBoolean("skip_kansa_powder",globals.散剤の監査を飛ばす);
        globals.軟膏の監査を飛ばす= data.getBoolean("skip_kansa_ointment",globals.軟膏の監査を飛ばす);
        globals.水剤の監査を飛ばす= data.getBoolean("skip_kansa_liquid",globals.水剤の監査を飛ばす);

        globals.skip_kansa_mix_powder = data.getBoolean("skip_kansa_mix_powder",globals.skip_kansa_mix_powder);
        globals.skip_kansa_mix_ointment = data.getBoolean("skip_kansa_mix_ointment",globals.skip_kansa_mix_ointment);
        globals.skip_kansa_mix_liquid = data.getBoolean("skip_kansa_mix_liquid",globals.skip_kansa_mix_liquid);

        globals.skipOneDosePackageFlag = data.getBoolean("skipOneDosePackageFlag",globals.skipOneDosePackageFlag);
        globals.skipGrindFlag = data.getBoolean("skipGrindFlag",globals.skipGrindFlag);
        globals.skipDividedFlag = data.getBoolean("skipDividedFlag",globals.skipDividedFlag);

        globals.sortOneDosePackageFlag = data.getBoolean("sortOneDosePackageFlag",globals.sortOneDosePackageFlag);
        globals.sortGrindFlag = data.getBoolean("sortGrindFlag",globals.sortGrindFlag);
        globals.sortDividedFlag = data.getBoolean("sortDividedFlag",globals.sortDividedFlag);
        globals.sortNoKansaFlag = data.getBoolean("sortNoKansaFlag",globals.sortNoKansaFlag);

        globals.skipPrintOneDosePackageFlag  = data.getBoolean("skipPrintOneDosePackageFlag",globals.skipPrintOneDosePackageFlag);
        globals.skipPrintGrindFlag=data.getBoolean("skipPrintGrindFlag",globals.skipPrintGrindFlag);
        globals.skipPrintDividedFlag = data.getBoolean("skipPrintDividedFlag",globals.skipPrintDividedFlag);
        globals.skipPrintNoKansaFlag= data.getBoolean("skipPrintNoKansaFlag",globals.skipPrintNoKansaFlag);

        globals.optimizePickingMachine = data.getBoolean("optimizePickingMachine",globals.optimizePickingMachine);

        globals.print_exclusion = data.getBoolean("print_exclusion", globals.print_exclusion);
        globals.print_exclusion_not_picking_machine = data.getBoolean("print_exclusion_not_picking_machine", globals.print_exclusion_not_picking_machine);
        globals.print_if_already_picked = data.getBoolean("print_if_already_picked", globals.print_if_already_picked);

        // Permissions are asked for only once the welcome screen has been marked as shown, so the
        // request does not collide with the welcome flow started above.
        if ( data.getBoolean("Welcome表示済み",false) ){
            //パーミッション確認
            checkPermission();
        }
        //プリンターを初期化
        initPrinter(null);

        // Must run after the preferences are read, since it uses IS_ONLINE_TYPE. BTinit likewise
        // comes after the Bluetooth flags are loaded.
        WhichConnectionAvailable(0, globals.IS_ONLINE_TYPE,true);
        BTinit(false);

        initDrawer();
        NavigationDrawerKanjaText();
        Log.d("Activity", "BluetoothChatFragment");
        Bundle params = new Bundle();
        params.putString("user_id", globals.USERID);
        params.putString("full_text", "");
    }

    /**
     * Sends a GET for the given ID to globalhost. The reply is not used.
     */
    public void mf_overwrite_demo_account_insert_active(final String kagoID){
        // パラメータを作成
        Bundle bundle = new Bundle();
        bundle.putString("urlStr", "https://"+globals.globalhost+"/php/medi/mf_system_core/mf_overwrite_demo_account_insert_active.php?id="+kagoID);

        // ローダーを作成
        LoaderManager manager = getSupportLoaderManager();
        // restartLoader with a fixed ID discards any earlier loader under that ID, so each call
        // sends a new request instead of reusing a finished result.
        manager.restartLoader(396542, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {

            /**
             * 生成
             *
             * @param id ID
             * @param bundle パラメータ
             */
            @Override
            public Loader<JSONObject> onCreateLoader(int id, @Nullable Bundle bundle) {
                Loader<JSONObject> loader = null;
                // With no bundle or an empty URL no loader is created and null is returned.
                String urlStr = (bundle != null) ? bundle.getString("urlStr") : "";
                if (!TextUtils.isEmpty(urlStr)) {
                    // ローダーを作成
                    loader = new AsyncFetchJSONLoader(MainActivity.this.getApplication(), bundle);
                }
                return loader;
            }

            /**
             * 完了
             *
             * @param loader ローダー
             * @param data データ
             */
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                // 処理なし
            }

            /**
             * リセット
             *
             * @param loader ローダー
             */
            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                // 処理なし
            }

        });
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private BroadcastReceiver mBatInfoReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The overlay parameters are rebuilt on every start. FLAG_NOT_FOCUSABLE keeps key focus
        // with the activity.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x=0, y=0 the top-left corner of the screen.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        //常時表示ビューを生成
        player_view = inflater.inflate(R.layout.always_show_view, null);
        EditText editText = (EditText)player_view.findViewById(R.id.editTextFromBarcode);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The title reads as basket ID, then " - ", then patient name.
        globals.ActionBarTitle = globals.kagoID + " - " + globals.KanjaName;
        setToolbar(globals.KanjaName, globals.kagoID);

        // Insert data still held in StockSQLinsertData is sent again every time the screen starts
        // while it is non-null.
        if ( globals.StockSQLinsertData != null ){
            SQLinsert_old(globals.StockSQLinsertData, false,0);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenStatusReceiver, filter);

        Intent unitec_intent = new Intent("unitech.scanservice.data");
        unitec_intent.putExtra("text", "");
        IntentFilter unitec_filter = new IntentFilter("unitech.scanservice.data");
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("unitech.scanservice.data");
        registerReceiver(unitecReceiver, filter2);

        // The lock is cleared first so the choice dialog can open again. Only the first pending
        // item is shown.
        if ( globals.SearchKusuriStock != null ) {
            globals.SearchKusuriStockLock = false;
            if (globals.SearchKusuriStock.size() > 0) {
                ShowDialogStockChoice(globals.SearchKusuriStock.get(0), false,false);
            }
        }
        if ( globals.SearchTakeStock != null ) {
            globals.SearchTakeStockLock = false;
            if (globals.SearchTakeStock.size() > 0 ) {
                // The three TakeStock lists are read in parallel. SearchTakeStock2 and
                // SearchTakeStock3 must each hold an item whenever SearchTakeStock does, or get(0)
                // throws.
                ShowDialogTakeStockChoice(globals.SearchTakeStock.get(0) ,globals.SearchTakeStock2.get(0),globals.SearchTakeStock3.get(0),false,false);
            }
        }

        //必要に応じて秤の確認とBTの無効化を行う
        if ( bluetoothForceConnectCheck(globals.btAndbt2Reverse) ){
            scaleCheckAndBTdisable(false);
        }

        //BroadcastReceiver をbroadcast managerに登録する
        LocalBroadcastManager.getInstance(this).registerReceiver(
                this.mProgressReceiver, new IntentFilter("com.velvozo.ACTION_PROGRESS"));
    }
    /**
     * Progress arrives as a string under "key" and is converted to an int. It is registered with
     * LocalBroadcastManager, so only in-process ACTION_PROGRESS broadcasts reach it.
     */
    private BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            //タスクの受信データを取得する
            String receiveKey = intent.getStringExtra("key");
            int progress = StringToint(receiveKey);
            //プログレスバーに反映する
            editProgressDialog(progress);
        }
    };

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. Returns only the
     * result for the top file, so failures on children are not reported. A missing file returns
     * false. If listFiles returns null, the directory is left unemptied and its delete returns
     * false.
     */
    public boolean deleteTempFiles(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        deleteTempFiles(child);
                    } else {
                        Log.d("deleteTempFiles","File Delete:"+child.getAbsolutePath());
                        child.delete();
                    }
                }
            }
        }
        Log.d("deleteTempFiles","File Delete:"+file.getAbsolutePath());
        return file.delete();
    }

    public void showCloseButtonOnPDFViewer(){
        try{
            // Looks up the PDF dialog by the tag "DigPDF". If it is absent nothing happens, and a
            // fragment of another type under that tag is caught and ignored.
            Dialog_PDF dialog_pdf = (Dialog_PDF)getSupportFragmentManager().findFragmentByTag("DigPDF");
            if(dialog_pdf!=null){
                dialog_pdf.closeButtonCallback();
            }
        } catch (ClassCastException e) {
            e.fillInStackTrace();
        }
    }

}
