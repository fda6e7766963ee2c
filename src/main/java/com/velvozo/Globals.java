/*
 * Holds process-wide state as an Android Application subclass. When it is registered as the
 * application class, Android creates one instance per process, so every component that reaches
 * this object reads and writes the same fields. Nearly all of that state is plain instance fields,
 * most of them package-private, which other classes assign and read directly. Only localhost and
 * outputDir have getters, and only localhost has a setter. Crash reporting is set up in two steps:
 * the class annotation supplies ACRA's configuration, and attachBaseContext starts ACRA with it.
 * The class adds no locking, so fields named with Lock or Flag are ordinary booleans whose effect
 * depends entirely on the code that checks and sets them.
 */
package com.velvozo;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.akexorcist.bluetoothspp.library.BluetoothSPP;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import jp.ogwork.camerafragment.supported.CameraFragment;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.json.JSONObject;

/**
 * ACRA reads these attributes when ACRA.init runs in attachBaseContext. In DIALOG mode a crash is
 * not uploaded at once: the user sees a dialog built from the resDialog string and icon resources,
 * and the report is sent only if they accept. Reports are serialized as JSON and sent with HTTP
 * PUT, using the basic-auth login and password attributes.
 */
@ReportsCrashes(
        formUri = "https://company.example:5984/acra-myapp/_design/acra-storage/_update/report",
        formUriBasicAuthLogin="YOUR_LOGIN",
        formUriBasicAuthPassword = "YOUR_PASSWORD",
        mode = ReportingInteractionMode.DIALOG,
        reportType = org.acra.sender.HttpSender.Type.JSON,
        httpMethod = org.acra.sender.HttpSender.Method.PUT,
        resToastText = R.string.crash_toast_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info, //optional. default is a warning sign
        resDialogTitle = R.string.crash_dialog_title, // optional. default is your application name
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt, // optional. When defined, adds a user text field input with this text resource as a label
        resDialogOkToast = R.string.crash_dialog_ok_toast // optional. displays a Toast message when the user accepts to send a report.
)
public class Globals extends Application{

    /**
     * Java defaults start the object with hoge at 0, piyo at null and fuga at false. A call
     * therefore changes piyo from null to a non-empty string and fuga from false to true, while
     * hoge stays at 0.
     */
    public void GlobalsAllInit(){
        hoge = 0;
        piyo = "あいうえお";
        fuga = true;
    }
    int hoge;
    String piyo;
    public void setAutoConnect(boolean b){
    }

    /**
     * Only delegates to the framework. ACRA is already running by this point, because Android
     * calls attachBaseContext before onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so that the Application already has a base context,
        // which ACRA needs in order to read the annotation's resources. Running it here instead of
        // in onCreate means crash reporting is active before any later startup code runs, onCreate
        // included.
        ACRA.init(this);
    }

    /**
     * Returns whatever was last stored. Before any setLocalhost call this is the host-and-port
     * literal further down, which localhostDebug also starts with.
     */
    public String getLocalhost() {
        return localhost;
    }

    /**
     * Stores the argument as given, with no check, so null or an empty string is kept and later
     * returned by getLocalhost. localhostDebug is not touched.
     */
    public void setLocalhost(String localhost) {
        this.localhost = localhost;
    }

    /**
     * Nothing in this class assigns outputDir, so this returns null until another class writes the
     * field. A null check is therefore needed before building file paths on the result.
     */
    public File getOutputDir() {
        return outputDir;
    }

    boolean fuga;


    //bluetooth 2台
    BluetoothSPP bt,bt2;
    /**
     * Each view field with a trailing 2 mirrors the unsuffixed field for the second Bluetooth
     * link, bt2, as opposed to bt. These are widget references that stay null until other code
     * assigns them.
     */
    TextView BTScaleCondition,BTScaleCondition2,BTBarcodeLog,BTBarcodeLog2,BTScalelog,BTScalelog2;
    CheckBox BTScaleAutoConnect, BTBarcodeAutoConnect, BTScaleAutoConnect2, BTBarcodeAutoConnect2;
    TextView BTScaleSelectedTextView,BTBarcodeSelectedTextView,BTScaleSelectedTextView2,BTBarcodeSelectedTextView2;
    ToggleButton BTScaleToggleButton,BTBarcodeToggleButton,BTScaleToggleButton2,BTBarcodeToggleButton2;
    FrameLayout FrameLayoutCamera;
    TextView BTBarcodeCondition,BTBarcodeCondition2,BTScaleConditionTextView,BTScaleConditionTextView2;
    LinearLayout BTBarcodeToggleLinearLayout,BluetoothScaleLinearLayout,BluetoothScaleLinearLayout2,BTBarcodeToggleLinearLayout2;
    Button weight_update_button;

    /**
     * Per-link state for bt and bt2, kept as parallel flags. Both links start not enabled,
     * btAndbt2On starts false, and both IsBarcode flags start true.
     */
    boolean btAndbt2On=false,btAndbt2Reverse=false,btIsBarcode=true,bt2IsBarcode=true,btEnable=false,bt2Enable=false;
    /**
     * Each link's error count starts at 0. This class never changes or resets them, so any reset
     * is up to the code that increments them.
     */
    int btError=0,bt2Error=0;
    /**
     * Start as empty strings rather than null, so string methods such as equals or isEmpty can be
     * called on them before any address is stored.
     */
    String btDeviceAddress="",bt2DeviceAddress="";


    /**
     * Static and not final, so every instance shares one value and any assignment changes it for
     * all readers. The text contains HTML tags, so it shows as a small sign only where the string
     * is parsed as HTML (for example through Html.fromHtml); as plain text the tags appear
     * literally.
     */
    static String MULTIPLE_CHARACTER = "<small>×</small>";

    boolean IS_ONLINE_TYPE = true;

    File outputDir;

    InputStream keyInputStream;

    boolean IS_ACTIVEED = false;

    boolean IS_LOGGING_IN = false;

    boolean CameraReloadOk = true;

    boolean InternalShotFlag = false;

    JSONObject tempdata;

    int ShowBatteryMessage =0 ;
    int BatteryStatus = 0;
    int BatteryLevel = 0;
    /**
     * localhost and localhostDebug begin with the same host-and-port text. Only localhost can be
     * reached through the getter and setter above.
     */
    String localhost = "www.company-net.example:180";
    String localhostDebug = "www.company-net.example:180";


    String demoLocalhost = "192.168.110.188";

    String globalhost = "member.company.example";

    String globalUpdateHost = "update.company.example";

    String MFNetUserID,MFNetToken,MFNetPassword,MFNetUserName,MFNetUserPrivilege,MFNetUserEmail, MFNetSerialKeyValidDate, MFNetSerialKeyType;

    public String USERNAME = "ゲスト";
    public String USERID = "999999";
    public String USERCATEGORY = "";
    public String USER表示 = "1";
    public String picking_ID = "";
    boolean pickingKagoTransferDoing = false;
    boolean ClearKanjaInfoDoing = false;

    /**
     * A value of 21600 minutes is 360 hours, or 15 days (21600 / 60 = 360, and 360 / 24 = 15).
     */
    int LogOutMinutesDefault = 21600;

    boolean CameraShotFinishFlag = false;

    public String kagoID = "事前ピッキングA";

    //いろいろキャッシュ
    String preMFNetUserID,preMFNetUserName,preMFNetUserEmail;
    String lastInstID;

    String LocalDataJSON;

    /**
     * All six JSON objects start null, so each must be assigned before any method is called on it.
     */
    JSONObject hozondata,kanjaRekiJSON,KanjaIDJSON,ShohouIDJSON,kanjaJSON,StockJSON;
    /**
     * Each position field, along with its y partner such as PUposition and PUpositiony, starts at
     * 0.
     */
    int position,positiony,PUposition,kanjaposition,PUpositiony,kanjapositiony,Fposition,Fpositiony,Regposition,Regpositiony ;
    int onPager;
    //アダプター
    List<CustomData> objects = new ArrayList<CustomData>();
    /**
     * These lists are created empty at construction, so they are non-null unless reassigned. By
     * contrast, PickingMachineListObjects, PrePatientInfoInTakeList, StockSumListViewObjects and
     * PickCardExSections further down start null.
     */
    List<CustomData> PUobjects = new ArrayList<CustomData>();
    List<CustomData> Fobjects = new ArrayList<CustomData>();
    List<CustomData> Regobjects = new ArrayList<CustomData>();
    List<CustomData> kanjaobjects = new ArrayList<CustomData>();
    List<CustomData> MRObjects = new ArrayList<CustomData>();
    List<CustomData> OriginalObjects = new ArrayList<CustomData>();
    List<CustomData> LeftObjects = new ArrayList<CustomData>();
    List<CustomData> MainObjects = new ArrayList<CustomData>();
    List<CustomData> RightObjects = new ArrayList<CustomData>();
    List<CustomData> OneObjects = new ArrayList<CustomData>();
    /**
     * These are raw ArrayAdapter types, so the compiler does not check the element types of added
     * items. All of them start null.
     */
    ArrayAdapter kanjaAdapter,FAdapter,LeftAdapter,MainAdapter,RightAdapter,PUAdapter;
    int DrawerPager;

    CustomData NFCorBarcodeCustomData;

    ArrayAdapter PickingMachineListAdapter;
    List<CustomData> PickingMachineListObjects;
    JSONObject PickingMachineLoopJson;

    /**
     * The intake maps, set, lists and JSON object have no initializer and start null, so each must
     * be created before items are put into it.
     */
    HashMap<String,JSONObject> one_day_kanja_list,one_day_audit_kanja_list;
    HashSet<String> in_take_one_day_list;
    ArrayList<JSONObject> in_take_kanja_list_array;
    ArrayList<Integer> in_take_id_array_audit;
    JSONObject in_take_json_audit;

    String pre_one_pack_kanja_id;
    String pre_one_pack_shohou_id;

    String ActionBarTitle = "VelvoZo";

    /**
     * Both weights start at 0 and are floats with about seven significant digits. Exact equality
     * tests on them after arithmetic can miss because of rounding.
     */
    float juuryou = 0, kansajuuryou = 0;

    float reg_weight, reg_youkiweight;

    int sendNFCtype = 0;

    int taskint = 10;

    float scaleg = 0.0f;
    boolean scaleNotConfig = false;
    String scalegOriginal = "";
    String scaleStatus = "";
    /**
     * Starts at 999999999 rather than 0. The next field, scaleLastUpdateTime, is a boxed Long
     * starting at 0L, so unlike the primitive fields it can be set to null, and unboxing it would
     * then throw NullPointerException.
     */
    int scaleElapsedTime = 999999999;
    Long scaleLastUpdateTime = 0L;
    /**
     * Starts at 1.0 rather than 0. If it is used as a divisor or multiplier before being set, the
     * other operand passes through unchanged instead of becoming infinity or zero.
     */
    float scalegTotalTab = 1.0f;
    float reg_weightTakeStock = 0.0f;
    float reg_youkiWeightTakeStock = 0.0f;

    String barcode="";
    String prePatientInfoShouhouID = "";

    JSONObject PrePatientInfo;
    List<JSONObject> PrePatientInfoInTakeList;
    /**
     * A 2 by 10 array whose 20 slots all start null. The outer array and both rows exist, so
     * indexing within [0..1][0..9] does not throw, but each element needs a null check before use.
     */
    JSONObject[][] PrePatientInfoPreLoad = new JSONObject[2][10];

    boolean CSVexist = false;

    boolean STisActivated = false;

    float PreSTscaleg = 0.0f;

    /**
     * Both SimpleAdapter fields start null, as do the three public Dig adapters on the next line.
     */
    SimpleAdapter WaitPatientListAdapter,FinishedPatientListAdapter;

    public SimpleAdapter DigWaitPatientListAdapter, DigFinishedPatientListAdapter, DigPreSelectAdapter;


    boolean ShohouImageDialogShowed = false;
    boolean LoderResetShohouImageDialog = false;

    String preOKtoSoundShohouID = "";

    int CameraInitCount = 0;

    int SaveCameraOrientation = 0;

    /**
     * The three loaded flags start false and are independent, so one database part can be marked
     * loaded while the others are not.
     */
    boolean DatabaseUserLoaded = false,DatabaseBarcodeLoaded = false,DatabaseNFCcodeLoaded = false;

    String KagoKanjaID = "";
    String KagoShohouID = "";

    /**
     * Null until assigned, unlike the search lists below, which are created empty.
     */
    List<CustomTakeStockMainData> StockSumListViewObjects;
    ArrayAdapter StockSumListViewAdapter;

    //一覧
    boolean Fragment_institutionMode = false;
    /**
     * One flag per screen or dialog, all false at start. Nothing in this class keeps them mutually
     * exclusive, so code that switches screens has to clear the previous flag itself.
     */
    boolean Fragment_camera_mode = false,Fragment_patient_search = false,Fragment_nfc_camera = false,Fragment_pick = false,Fragment_main = false,Fragment_nfc = false,Fragment_nfc_main = false,Fragment_nfc_user = false,Fragment_custom_iyaku_list =false,Fragment_stock_in = false,Fragment_stock_inout_edit_list = false,Fragment_stock_out = false,Fragment_shelf_number = false,Fragment_nfc_list = false,Fragment_update = false,Fragment_take_stock = false,PageDialog=false;
    boolean Fragment_patient_calendar = false;
    boolean frag_picking_pager = false, frag_picking_unfinished = false;
    boolean Dialog_ShohouID = false, Dialog_KanjaID = false, PageDialog_TAKE_STOCK_MODE = false,Fragment_shelf_numberTakeStockMode = false;



    boolean dokanjaCSVtoJSONafterBackButtonPressed = false;
    boolean kanjaCSVtoJSONWroking = false;

    //読込処理
    boolean loadlistviewtrue = true;

    //在庫検索画面
    List<ArrayList<String>> SearchKusuriStock = new ArrayList<ArrayList<String>>();
    /**
     * SearchKusuriStock and the three SearchTakeStock lists are created as empty lists of string
     * lists. Their Lock flags are plain booleans and do not block concurrent access on their own.
     */
    boolean SearchKusuriStockLock = false;

    List<ArrayList<String>> SearchTakeStock = new ArrayList<ArrayList<String>>();
    List<ArrayList<String>> SearchTakeStock2 = new ArrayList<ArrayList<String>>();
    List<ArrayList<String>> SearchTakeStock3 = new ArrayList<ArrayList<String>>();
    boolean SearchTakeStockLock = false;
    String NFC_INSPECTION_NAME = "";
    String NFC_INSPECTION_YJ = "";
    String NFC_INSPECTION_NUM = "";
    boolean USBConnected = false;
    int connectionState;

    boolean SQLScaleUpdateFinished = true;
    boolean SQLkansaFinishedInsertLock = false;
    String SQLkansaFinishedInsertLockSound = null;
    boolean SQLkansaFinishedInsertLockOnlyUsePickingKagoTransfer = false;
    boolean LoadCSVlogInsertLock = false;
    int LoadDeleteWaitTask = 0;
    String DidPre重量監査終了kago = null;
    String DidPre重量監査終了shohou = null;
    int DidPre重量監査終了flag = 0;

    boolean LoadListviewLock = false;
    boolean LoadListviewNextForceLoad = false;

    boolean loadSQLkago_kanjaForceAuto = false;
    boolean OverWriteKagoKanja = false;
    String SQLkago_kanja_id_insert_CSVNAMEtemp = "";
    String SQLkago_kanja_id_insert_kanjaIDtemp = "";
    String SQLkago_kanja_id_insert_shohouIDtemp = "";
    boolean shohouIDLock = false;
    int SpeechTask = 0;
    /**
     * Has no initializer, so it starts at 0, the same value SpeechTask is given explicitly.
     */
    int SpeechTaskIsPrepare;
    int kanjaIsPrepare = 0;
    boolean shohouIsPrepare = false;
    String GeneSearch一般名 = "",GeneSearch規格単位="";


    /**
     * These fields use types nested in frag_picking_pager, so this class depends on those nested
     * classes. Renaming or changing them means updating these declarations too.
     */
    List<frag_picking_pager.PickCustomCard> cardCamera = new ArrayList<frag_picking_pager.PickCustomCard>();


    List<Card> PickCardObjects = new ArrayList<Card>();
    CardArrayAdapter PickCardAdapter;
    frag_picking_pager.GPlaySectionedAdapter PickCardExAdapter;
    List<frag_picking_pager.GplayCardSection> PickCardExSections;

    /**
     * Both recycler adapters and both object lists, including the OnlyDialog variants, start null.
     */
    frag_picking_pager.MyRecyclerAdapter show_change_pre_picking_RecyclerAdapter;
    frag_picking_pager.MyRecyclerAdapter show_change_pre_picking_RecyclerAdapterOnlyDialog;
    ArrayList<frag_picking_pager.MyRecyclerObject> show_change_pre_picking_RecyclerObject;
    ArrayList<frag_picking_pager.MyRecyclerObject> show_change_pre_picking_RecyclerObjectOnlyDialog;


    /**
     * The NFC write strings start empty rather than null, and NFCwriteAuditType starts at 0.
     */
    String NFCwriteString = "";
    String NFCwriteAuditTypeString = "";
    int NFCwriteAuditType = 0;
    String NFCJANcode = "";
    String NFC販売名 = "";
    String NFCUSERID = "";
    String NFCUSERNAME = "";
    String NFC表示 = "";
    String NFCYJcode = "";

    String UploadTempName = "";


    /**
     * stock_out_type and stock_in_type hold numeric codes as text ("10" and "1"), so they must be
     * compared with equals, not ==, and parsed before any arithmetic.
     */
    String stock_out_name = "選択";
    String stock_out_type = "10";
    String stock_out_id = "";

    String stock_in_id = "";
    String stock_in_name = "卸選択";
    String stock_in_type = "1";

    int ShohouImageCount = 0;
    int ShohouImageNumber = 0;
    String ShohouImageOnlyID = "";
    String ShohouImageOnlyKanjaName = "";
    String ShohouImageOnlyKanjaID = "";
    String ShohouImage処方箋ID = "";
    int ShohouImage処方箋IDCSVorID = 0;

    String TempRekiShohouID = "";

	boolean 再接続時にloadSQLkago_kanjainFragment_pick = false;

    int CursorDirection = 0,CursorType = 0,CursorTypeMode = 0;

    /**
     * Starts explicitly null, so code that reuses the camera fragment must check it before calling
     * methods on it.
     */
    CameraFragment cameraFragment = null;

    String account_valid_date,account_valid_date_plus,account_status,account_showBuyDialog,account_pay_jp_load_error,account_pay_jp_credit_error;
    int account_serial_key_type;

    int StartBluetoothConnectActivityIsBarcode = 0;

    String android_id = "123";

    int cardDisplayType = 0;

    JSONObject kanjaWaitListJSON;

    boolean NowWaitListKanja = true;

    JSONObject kagoReadLoopJson;
    /**
     * 事前1 and 事前2 hold the same text as kagoName[0] and kagoName[1], and kagoID further up also
     * starts equal to 事前1.
     */
    String 事前0 = "事前ピッキング_" ;
    String 事前1 = "事前ピッキングA";
    String 事前2 = "事前ピッキングB";


    String 事前_ = "事前ピッキング";
    /**
     * All three string counts start at "-1", the same value every kagoCount entry starts with.
     */
    String kago0count = "-1",kago1count = "-1",kago2count = "-1";
    public String pre事前OnlykagoID = "";

    /**
     * Counts are stored as strings, each starting at "-1". Arithmetic on them needs
     * Integer.parseInt first, and comparisons need equals.
     */
    String[] kagoCount = {
            "-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1","-1"
    };

    /**
     * Has no initializer of its own. It gets its value from the chained assignment in kagoName's
     * initializer, so after construction a write such as kagoName[0] = "x" is also seen as
     * kagoNameDefault[0]. Reassigning either field, rather than an element, ends that link.
     */
    String[] kagoNameDefault;

    // kagoName and kagoNameDefault share the same array
    String[] kagoName = kagoNameDefault = new String[]{"事前ピッキングA","事前ピッキングB","事前ピッキングC","事前ピッキングD","事前ピッキングE","事前ピッキングF","事前ピッキングG","事前ピッキングH","事前ピッキングI","事前ピッキングJ","事前ピッキングK","事前ピッキングL","事前ピッキングM","事前ピッキングN","事前ピッキングO","事前ピッキングP","事前ピッキングQ","事前ピッキングR","事前ピッキングS","事前ピッキングT","事前ピッキングU","事前ピッキングV","事前ピッキングW","事前ピッキングX","事前ピッキングY","事前ピッキングZ"
    };

    public String prekagoID = "";
    public String PreKanjaID = "";
    String PreShohouID = "";
    String PreCSVNAME = "";
    String PreSearchKusuri = "";
    String kanjaID = "";
    String shohouID = "";
    String KanjaName = "未登録";
    String HokenNumber ="0";
    public String JANcode = "0";
    String kansasha = "未登録";
    String kansashaID = "未登録";
    String joukyou = "0";
    String defaultCameraName = "監査カメラ";
    int ROTATIONSave = 0;
    boolean ROTATIONTrue = true;
    boolean imageload = false;

    boolean isPlaceExistInKanjaJSONonlyUseBubbleText = false;

    JSONObject PrekanjaJSON;

    int EditDigAuditType = 1;
    int EditDigAuditTypeOnlyButtonPush = 0;

    int InType = 0;

    String CSVNAME = "";

    boolean 患者読み込み時に保険番号が違う場合は自動的に更新 = true;

    int InstRegAnnounceCount = 0;

    boolean 起動時のみ実行=true;

    String preDispenseRatioKagoID = "";
    float preDispenseRatioF = 1.0f;

    /**
     * Created empty, so profiles can be added without a null check.
     */
    ArrayList<IProfile> IProfileArray = new ArrayList<IProfile>();

    boolean 回転を許可するDefault = true;
    boolean 重量監査スキップモードDefault = true;

    boolean 次回autoInjectionで処方箋を選択しない=false;
    boolean 次回autoInjectionを最新の患者にする = false;

    boolean 自動的にbluetoothリーダーに接続Default = true;
    boolean 自動的にbluetoothリーダーに接続2Default = true;
    boolean 起動時にbluetoothを有効にするDefault = true;
    boolean 散剤時重量監査方法変更Default = true;
    boolean 軟膏時重量監査方法変更Default = true;
    boolean 水剤時重量監査方法変更Default = true;

    boolean 錠剤の監査を飛ばす = false;

    boolean 散剤軟膏水剤の監査を飛ばすDefault = false;
    boolean 散剤の監査を飛ばす = false;
    boolean 軟膏の監査を飛ばす = false;
    boolean 水剤の監査を飛ばす = false;

    boolean 撮影用カメラボタンを表示Default = true;
    boolean 撮影用アプリカメラボタンを表示Default = true;
    boolean ネットワークカメラボタンを表示Default = false;
    boolean カメラプレビュー非表示時にボタンを表示Default = false;
    boolean カメラボタンで大画面のカメラを起動Default = false;
    boolean カメラボタンで撮影時にオートフォーカスするDefault = true;
    int カメラボタンで撮影時にオートフォーカス停止時間Default = 5000;
    boolean 通常調剤でカメラボタンを表示Default = true;
    boolean カメラのシャッター音を鳴らすDefault = true;
    boolean 棚卸シンプルモードDefault = true;

    boolean 内部データベースを使用Default = true;

    boolean 検索アイコンタッチ時患者検索Default = false;

    boolean insertAutoNewPatientFlagDefault = true;
    /**
     * The auto-add flag and its OK companion both start true, matching
     * insertAutoNewPatientFlagDefault.
     */
    boolean insertAutoNewPatientFlag = true;
    boolean insertAutoNewPatientFlagOK = true;
    
    boolean 棚卸ダイアログ表示時に同じYJバーコードで数が登録されていない時に秤開くDefault = false;

    boolean 薬の検索結果の使用歴ありDefault = true;
    boolean 薬の検索結果の採用役のみDefault = false;
    boolean 薬の検索結果の同規格のみDefault = false;

    boolean 取得機種に関わらず音をならすDefault = true;

    boolean カメラフレームレート表示Default = true;

    boolean 内蔵PDFViewerを使用Default = true;

    float 輪ゴム重さ開始錠数Default = 10.0f;
    float 輪ゴム重さ終了錠数Default = 100.0f;
    float 輪ゴム重さDefault = 0.0f;

    float 縁重さ終了錠数Default = 10.0f;
    float 縁重さDefault = 0.0f;

    int 監査の厳しさDefault = 1;
    /**
     * Set from the weight-audit severity setting: the tolerance per 100 g, and the retry count
     * worked out from 分包許可範囲mg and that tolerance.
     */
    float 監査の厳しさ;
    float 分包許可範囲mg = 10;
    int noKihonzaiKansaRetryCount;

    boolean 調剤開始時にカメラモードDefault = true;

    boolean barcode_strict_check_mode = true;

    boolean カメラモードでインカメラを使用Default = false;

    boolean 監査完了処理でカウントダウンDefault = true;
    boolean 医薬品クリア処理でカウントダウンDefault = true;
    boolean 袋追加処理でカウントダウンDefault = true;
    boolean 事前ピックチェック処理でカウントダウンDefault = true;

    boolean 和暦Default = true;

    boolean nameSortDefault = false;

    boolean birthSortDefault = false;

    boolean カゴ強制患者モードDefault = true;

    boolean 事前ピッキングロック = false;

    boolean DisableSoundOnlyLoadListView = false;

    boolean changePatientHistoryDefault = false;

    /**
     * Takes the value of the Camera.Parameters autofocus constant from the android.hardware.Camera
     * API, a mode string the camera accepts through setFocusMode.
     */
    String focusModeDefault = Camera.Parameters.FOCUS_MODE_AUTO;

    /**
     * Kept as width:height text, so code that needs the numbers must split on the colon, giving 16
     * and 9.
     */
    String cameraAspectRatio = "16:9";

    /**
     * 1209600000 ms is 14 days (1209600000 / 86400000 = 14).
     */
    Long NEXT_TIME_NOT_TO_SHOW_TIME_MILLIS = 1209600000L;

    /**
     * 2678400000 ms is 31 days (2678400000 / 86400000 = 31).
     */
    Long NEXT_TIME_NOT_TO_SHOW_TIME_MILLIS_MONTH = 2678400000L;

    /**
     * 315360000000 ms is 3650 days, or ten 365-day years. All three are boxed Long, so value
     * comparisons need equals or unboxing, not ==.
     */
    Long NEXT_TIME_NOT_TO_SHOW_TIME_MILLIS_LONG = 315360000000L;

    boolean 監査スキップ時に監査途中医薬品チェックDefault = true;
    boolean 監査途中医薬品クリアダイアログ表示Default = false;

    boolean 事前ピッキングボタン0表示Default = true;
    boolean 事前ピッキングボタン1表示Default = false;
    boolean 事前ピッキングボタン2表示Default = false;

    boolean 棚番にソートするDefault = true;

    boolean ShowKanjaViewLayoutDefault = true;

    boolean 予製バーコード登録Default = true;

	boolean ScaleManualInput = false;

    String WhichScale = "";

	boolean IS_AMAZON = false;

    String BETA_APK_URL = "https://downloads.example/beta.apk";

    boolean onlyPrePickingToTransfer = false;

    int DISTANT_FUTURE_DETECT = 200;

    int maxIntakeAuditBufferDay = 100;
    int maxIntakeAuditPastDay = 100;


    int QRAuditMode = 0;
    String QRAuditSelectedInst = "0";
    String QRAuditSelectedInstName = "施設 (病棟・フロア名)を選択して下さい";
    boolean QRAuditStrict = true; // デフォルトtrue
    int QRAuditBarcodeFormat = 0;
    boolean QRAuditIncludeAuto = false;

    int select縦WarningDigOnly;
    int select横WarningDigOnly;
    int 棚TypeWarningDigOnly;
    String 棚IDWarningDigOnly;
    /**
     * Printer model and language start at 1, paper width starts at 42, and the connection and name
     * strings start empty.
     */
    int select_printer_model = 1;
    int select_printer_lang = 1;
    int select_printer_paper_width = 42;
    String select_printer_connect = "";
    String select_printer_name = "";

    boolean print_if_finish_audit_not_picked = false;

    boolean print_if_auto_select_prescribe = false;

    boolean print_if_get_prescribe = true;

    boolean print_if_touch_prescribe = false;

    boolean not_print_personal_info = false;

	int use_print_show_prescribe_format = 0;

    boolean print_tablet = true;
    boolean print_powder = true;
    boolean print_ointment = true;
    boolean print_liquid = true;
    boolean manual_finish_kansa_ointment = false;
    boolean manual_finish_kansa_dividable = false;
    int sound_scan_ok_default = 0;
    int sound_scale_ok_default = 0;
    int sound_all_ok_default = 0;
    int sound_scan_ng_default = 0;
    /**
     * Ten int slots, all 0 at start.
     */
    int[] hogera = new int[10];
	boolean debugmode = false;
    boolean scaleEditable = false;


    boolean RECNOW = false;

    /**
     * Both start null, not empty, so comparisons need a null check or a literal-first equals call.
     */
    String PreventShowFinishSnackShohouID = null;
    String PreventShowFinishSnackKagoID = null;

    TextView USBScaleCondition,USBScalelog;

    Uri mImageUri;
    int image_upload_type = 0;

    int image_upload_task = 0;

    public boolean メニュー無効 = false;
    public boolean ログイン画面無効 = false;
    public boolean 起動時強制Fragment_patient_calendar = false;
    public boolean 起動時強制Fragment_camera_mode = false;
    public boolean 自動患者情報追加フラグ = true;
    boolean 混合追加フラグ = false;

    public boolean PDF一時ローカル保存 = true;

    public boolean データの最初に特定文字が来た場合に強制的にカゴに変更する = true;
    public String データの最初に特定文字が来た場合に強制的にカゴに変更する文字 = "R";

    boolean dayMarginSelect = true;

    String logNonce = "";
    String logShohouid = "";

    int MINIMUM_ADD_BAG_NUM = 7;
    int okToShowBubbleTextLength = 1;

    int barcodeFormatType = 0;

    boolean Bluetoothで自動接続時にActivityがOnPause中にループさせない = false;

	boolean fromAutoSelectUndoSnackBar = false;

    /**
     * Each stock operation has a count, a retry counter and a Bundle, and all the counters start
     * at 0.
     */
    public int StockSQLinsertCount = 0;
    public int StockSQLinsertRetry = 0;
    /**
     * StockSQLinsertData and StockOneDoseAuditData start null, while the NFC and barcode Bundles
     * start as empty Bundles. Only those two can take put calls without being assigned first.
     */
    public Bundle StockSQLinsertData = null;

    public int StockNFCreadCount = 0;
    public int StockNFCreadRetry = 0;
    public Bundle StockNFCreadData = new Bundle();

    public int StockBarCodeReadCount = 0;
    public int StockBarCodeReadRetry = 0;
    public Bundle StockBarCodeReadData = new Bundle();

    public int StockOneDoseAuditCount = 0;
    public int StockOneDoseAuditRetry = 0;
    public Bundle StockOneDoseAuditData = null;

    /**
     * The message count starts at 0 and the OK-to-show flag starts true.
     */
    int showOnlineMainMessage =0 ;
    boolean showOnlineMainMessageOkToShow = true;
    String OnlineNotFoundMessage = "クラウドがメンテナンス中か、データベースの再構築をしてるの可能性があります。しばらくお待ち下さい";

    int multi_enable;

    boolean fromClearToLoadedLock = false;


	/**
	 * Built only from string literals joined with +, which Java treats as one constant expression,
	 * so the full text is a single string and is not rebuilt per instance. Line breaks are
	 * embedded as \n and one heading uses \t, so whatever displays it must keep that whitespace.
	 */
	String SoftwareLicenseAgreement = "ソフトウエア使用許諾契約書\n" +
			"この契約書はサンプル社（以下、乙といいます。）が提供するソフトウェアの使用について、使用頂くお客様（以下、甲といいます。）に対して、下記条項に基づき、非譲渡性、非独占の使用権を許諾する条件を定めたものです。\n" +
			"\n" +
			"第1条（目的）\t\n" +
			"\n" +
			"乙は甲に対し、乙所有の調剤監査支援システムソフトウェア（VelvoZo）（以下「本件ソフトウェア」という）をこの契約の定めに従い日本国内において使用することを許諾します。\n" +
			"\n" +
			"第２条（使用料）\n" +
			"\n" +
			"ソフトウェアの使用料並びに消費税及び地方消費税は、ホームページ（https://company.example/）記載の金額とします。\n" +
			"\n" +
			"第３条（使用期間）\n" +
			"\n" +
			"ソフトウェアの使用許諾期間は、スマホ版調剤監査支援システムソフトウェア（VelvoZo）で登録されたＩＤに記載されている期間とします。\n" +
			"\n" +
			"第４条（権利の帰属）\n" +
			"\n" +
			"本件ソフトウェアに関連する著作権その他の知的財産権は、乙及び乙が本契約に基づき甲に対して使用許諾を行うための権利を乙に認めた原権利者に帰属します。本契約の締結によっても本件ソフトウェアの著作権その他の知的財産権が乙及び原権利者から甲に移転するものではありません。\n" +
			"\n" +
			"第５条（使用許諾）\n" +
			"\n" +
			"乙は、甲に対し、本件ソフトウェアの日本国内のみにおける譲渡不能な非独占的使用権を許諾します。なお乙が甲に対して本ソフトウェアの使用を許諾するライセンスの種類及びその数量は、要綱記載のとおりとします。\n" +
			"\n" +
			"第６条（使用目的） \n" +
			"\n" +
			" 甲は、甲自身の業務においてのみ本件ソフトウェアを使用することができ、かかる目的以外に本製品を使用しないものとします。甲は、本件ソフトウェアの複製、謄写、又は本件ソフトウェアに対する修正、追加等の改変を行うことはできません。\n" +
			"\n" +
			"\n" +
			"\n" +
			"\n" +
			"\n" +
			"第７条（履行不能の処理）\n" +
			"\n" +
			"甲及び乙は、天災地変その他の事由により、本契約履行不能の事態が発生し、又はそのおそれのある場合は、遅滞なく相手方に通知し、双方誠意をもってこの契約の履行に努めるものとします。\n" +
			"\n" +
			"第８条（期限の利益喪失）\n" +
			"\n" +
			"　甲が以下の各号のいずれかに該当する場合には、甲は期限の利益を失い、年間の使用料全額を直ちに乙に支払わなければなりません。\n" +
			"(１)　　本契約及びこれに基づく約定に違反したとき。\n" +
			"(２)　　他から仮差押え、仮処分、強制執行、競売等の申立てを受け、または公租公課の滞納処分を受けたとき。ただし、信用状態の悪化に伴うものに限る。\n" +
			"(３)　　破産、再生手続、会社整理、会社更生手続の申立てを受け、または自らこれらの申立てをしたとき。\n" +
			"(４)　　自ら振出し、または引き受けた手形もしくは小切手につき不渡処分を受けるなど、支払停止状態に至ったとき\n" +
			"(５)　　銀行取引停止処分を受けたとき。\n" +
			"(６)　　相手方の信用を失わせ、損害を与えるような行為をしたとき。\n" +
			"(７)　　経営状態が悪化する等、相手方において取引を継続しがたい相当の事由があるとき。\n" +
			"\n" +
			"第９条（解除）\n" +
			"\n" +
			"甲に前条各号のいずれかの事由が生じたときには、相手方は何らの催告をすることなく直ちに本契約並びにこれに基づく個別契約を解除することができ、合わせて乙の蒙った損害の賠償を甲に請求することができるものとします。\n" +
			"\n" +
			"第１０条（利用の中止および制限）\n" +
			"\n" +
			"乙は､次の各号に定める場合には本システムの提供を中断又は中止できるものとします。この利用中止に関し、乙は、一切の責任を負わないものとします。\n" +
			"(1)天災、事変又は騒乱等の非常事態が発生した場合\n" +
			"(2)本システムのシステム維持メンテナンスの場合、設備の保守上または工事上やむを得ない場合\n" +
			"(3)その他乙が必要と判断した場合\n" +
			"\n" +
			"\n" +
			"\n" +
			"\n" +
			"第１１条（禁止事項）\n" +
			"\n" +
			"1.甲は、本システムを利用するにあたり、次の行為を行わないものとします。甲が以下の何れかに該当した場合、または甲が本契約に反する行為を行ったと乙が判断した場合、乙は、何ら通知・催告することなく、当該甲の端末利用を停止することができ、本契約または個別システム約款を解除することができるものとします。\n" +
			"（1）本システムの運営を妨げる行為\n" +
			"（2）本システム上の情報を改竄する行為\n" +
			"（3）本システムに対してコンピュータプログラム等を送信または書き込む行為 \n" +
			"（4）本システムに関し、リバースエンジニアリング、逆コンパイル、逆アセンブル、解読、抜粋、改変、翻案等のソースコード解明を試みる行為、及び本システムを模倣した製品を作成する行為 \n" +
			"（5）本システムを第 ６ 条に定める目的以外のために使用、複製、謄写その他の使用をし、又は本システムに対する修正、追加等 の改変をする行為\n" +
			"（6）他人名義若しくは虚偽のID、パスワードを使用すること。他人になりすまして情報を送信または書き込む行為\n" +
			"（7）乙または第三者の著作権その他の知的財産権を侵害しまたは侵害するおそれのある行為\n" +
			"（8）乙または第三者を誹謗中傷しまたは名誉を傷つけるような行為\n" +
			"（9）乙または第三者の財産、プライバシーを侵害しまたは侵害するおそれのある行為\n" +
			"（10）公序良俗に反する内容の情報、文書および図形等を他人に公開する行為\n" +
			"（11）法令に違反するものまたは違反するおそれのある行為\n" +
			"（12）その他乙が不適切と判断する行為\n" +
			"2.前項の規定は、甲の行為により発生した結果を免責するものではありません。乙が前項に定める措置を講じた場合に、当該措置に起因する結果について、乙は一切賠償の責任を負わないものとします。\n" +
			"3.甲は、第１項による個別システム約款の解約があった場合には、当然に期限の利益を失い、乙に対して負担する一切の金銭債務を直ちに弁済するものとします。\n" +
			"\n" +
			"第１２条（損害賠償）\n" +
			"\n" +
			"1.本契約の履行に関し乙の責めに帰すべき事由により、甲に損害が生じた場合、甲は当該事由の直接の結果として、現実に被った通常の損害に限り、乙に対し損害の賠償を請求することができるものとします。ただし、乙が当該損害の賠償のために支払う金額は、当該損害の生じた月に乙が甲より約款に基づき受領したシステム利用料の３ヵ月相当分を上限とします。\n" +
			"2.本契約の他の条項の定めにかかわらず、いかなる場合においても乙は、乙の責に帰すことのできない事由から生じた損害、乙の予見の有無を問わず特別の事情から生じた損害、逸失利益及び第三者からの損害賠償請求に基づく損害については、責任を負わないものとします。\n" +
			"\n" +
			"\n" +
			"第１３条（免責事項）\n" +
			"\n" +
			"本システムまたは本契約に関し乙が負う責任は、前条に定められているものに限られるものとし、乙は、次の各号に定める事由により、甲に発生した損害について、法律上の請求原因の如何を問わず、賠償の責任を負わないものとします。\n" +
			"（1）天変地異、法令の制定改廃、交通事情等運送上の理由、公権力の行使に基づく処分、ストライキ、輸送機関の事故、機械、認証システム、データ処理、通信システムまたは伝送リンクの故障等により生じた損害\n" +
			"（2）電気通信回線、システムの障害により、甲のデータが消失、紛失等したことによる損害\n" +
			"（3）乙の責めに帰すべからざる事由によるシステム上の障害により、甲が乙に対して送信したデータの不到達または到達遅延したことによる損害\n" +
			"（4）個別システムが、甲の意図した特定の目的、結果に適合しなかったことにより生じた損害\n" +
			"（5）その他乙の責めに帰すべからざる事由により生じた損害\n" +
			"\n" +
			"また、本システムの動作や本システムがもたらす結果に対するリスク、及び本システムがコンピュータや他のご使用ソフトウェアに及ぼすかもしれない影響に対するリスクはすべて甲が負うものとします。万が一、本システムまたは付属資料に不具合等があり、それにより生じた損害はすべて甲が負担するものとし、乙、及びその販売店、代理店、仲介業者、従業員にそれを負担する責任はないものとします。\n" +
			"\n" +
			"第１４条（反社会的勢力の排除）\n" +
			"\n" +
			"1．甲および乙は、各々が行う一切の事業に関して、次の各号の事項を表明し、保証するものとします。\n" +
			"（1）自らが「暴力団員による不当な行為の防止等に関する法律」に定義する暴力団およびその関係団体その他の反社会的団体又は勢力（以下、「反社会的勢力」という）でないこと。\n" +
			"（2）自らが反社会的勢力でなかったこと。\n" +
			"（3）反社会的勢力を利用しないこと、およびこれに準ずる行為を行わないこと。\n" +
			"（4）反社会的勢力に資金提供を行わないこと、およびこれに準ずる行為を行わないこと。\n" +
			"（5）反社会的勢力を名乗るなどして相手方の名誉・信用を毀損しもしくは業務の妨害を行い、又は不当要求行為をなさないこと、およびこれらに準ずる行為を行わないこと。\n" +
			"（6）役職員が反社会的勢力の構成員でないこと。\n" +
			"2．甲および乙は、前項の規定を、各々の委託先および調達先にも順守させる義務を負うものとします。\n" +
			"3．甲および乙は、前二項に対する違反を発見した場合、直ちに相手方へその事実を報告するものとします。\n" +
			"4．甲および乙は、相手方が前三項に違反した場合、催告その他何等の手続きを要することなく、直ちに基本契約、個別契約の名称を問わず、甲乙間で締結した全ての契約の全部又は一部を解除することができるものとします。\n" +
			"5．甲および乙は、前項に基づき甲乙間の契約を解除した場合、これにより被った損害の賠償を相手方へ請求できるものとします。\n" +
			"\n" +
			"第１５条（機密情報および個人情報の取扱）\n" +
			"\n" +
			"1．甲および乙は、本契約の内容ならびに本契約の履行に際して相手方より知った情報を第三者に開示、漏洩してはならないものとします。ただし、乙は個別システムの提供元に対して当該情報を開示することができるものとします。\n" +
			"2．甲および乙は、次の各号のいずれかに該当する情報については、前項の規定に拘束されないものとします。\n" +
			"（1）相手方から開示を受けた時、開示を受けた甲又は乙が既に所有していた情報\n" +
			"（2）相手方から開示を受けた時、既に公知であった情報、もしくはその後開示を受けた甲又は乙の責に帰さない事由により公知となった情報\n" +
			"（3）相手方から開示を受けた時、開示を受けた甲又は乙が合法的に第三者から取得した情報\n" +
			"（4）第三者への開示について、相手方の書面による事前の承諾を得た情報\n" +
			"（5）法令の定め又は裁判所の命令に基づき開示を要請された情報\n" +
			"3．甲および乙は､本契約の履行に伴い取り扱う個人情報(JISQ15001に定めるものをいいます。以下｢個人情報｣といいます)を本契約の契約期間のみならず､その期間満了後においても第三者に開示又は漏洩してはならないものとします。但し当該個人本人の承諾を得た場合､又は法令に定める場合を除くものとします｡\n" +
			"4．乙は、本システムに関する操作ログ等の情報を、システムの改善、個別システムの需要動向調査等の目的にて乙で自由に利用できるものとします。\n" +
			"\n" +
			"第１６条（権利義務譲渡の禁止）\n" +
			"\n" +
			"1.甲は、乙の事前の承諾なく、本契約上の地位または本契約に基づく権利若しくは義務を、第三者に対し、譲渡、移転、担保設定、その他の処分をすることはできません。\n" +
			"2.乙は本システムの事業を他社に譲渡した場合には、甲の承諾を得ることなく、本契約上の地位、本契約に基づく権利及び義務並びに甲の登録事項その他の情報を当該事業譲渡の譲受人に譲渡することができるものとします。\n" +
			"\n" +
			"第１７条（契約変更等の処置）\n" +
			"\n" +
			"乙は、甲にあらかじめ通知することなくいつでも本契約を変更できるものとします。ただし、当該変更が甲に大きな影響を与えると乙が判断した場合には、乙は、甲に対し、事前に合理的な予告期間を設けて通知するものとします。\n" +
			"\n" +
			"第１８条　(合意管轄裁判所)\n" +
			"\n" +
			"　本規約について訴訟の必要が生じた場合、大阪地方裁判所を合意管轄裁判所とします。\n" +
			"\n" +
			"第１９条　(協議)\n" +
			"\n" +
			"本契約に関し疑義が生じた場合には、当事者双方が信義誠実の原則に従って協議するものとします。\n";


    /**
     * Both one-time flags start true, so whichever check reads them first sees true until some
     * code clears them.
     */
    boolean STOneTime = true;
    boolean STOKOneTime  = true;

	/**
	 * A long millisecond value that starts at 0.
	 */
	long CameraReleaseMillTime = 0;

    boolean use_print_finish_audit = true;
	int use_print_finish_audit_target = 0;
    int use_print_finish_audit_format = 0;

    int pre_one_pack_in_take_seq;
    int pre_one_pack_audit_type;
    int pre_one_pack_audit_scan_device;
    String pre_one_pack_audit_base_date;
    String pre_one_pack_audit_alert_time;
    String pre_one_pack_audit_comment;
    String pre_one_pack_in_take_multi;
    String one_pack_audit_pre_kanja_id;
    int pre_one_pack_in_take_idi;
    boolean lockButtonOKFlag;

    int one_pack_audit_mode = 0;

    int pre_account_visiable_type = 1;

    int pre_select_tab_in_take_id = 0;

    String DigURLToImageURLString = "";

    boolean use_print_show_prescribe = false;

    boolean print_if_already_picked = false;

    boolean optimizePickingMachine = false;

    String pickingMachineParentDevice = "";
    String ledMachineDevice1 = "";
    String ledMachineDevice2 = "";
    String ledMachineDevice3 = "";
    String ledMachineDevice4 = "";
    String ledMachineDevice5 = "";


    boolean print_exclusion = false;
    boolean print_exclusion_not_picking_machine = false;

    boolean skip_print_mix_powder = false;
    boolean skip_print_mix_ointment = false;
    boolean skip_print_mix_liquid = false;

    boolean skip_kansa_mix_powder = false;
    boolean skip_kansa_mix_ointment = false;
    boolean skip_kansa_mix_liquid = false;

    boolean manual_finish_kansa_normal = false;
    boolean manual_finish_kansa_powder = false;
    boolean manual_finish_kansa_mix_powder = false;
    boolean manual_finish_kansa_mix_ointment = false;
    boolean manual_finish_kansa_liquid = false;
    boolean manual_finish_kansa_mix_liquid = false;
    boolean manual_finish_kansa_one_pack = false;

    /**
     * Both install counts start at -1 rather than the default 0.
     */
    int pickingMachineInstallNum = -1;
    int ledMachineInstallNum = -1;

    /**
     * The UPS readings all start at -1 or -1.0 while the connected flag is false, so a value of -1
     * can be told apart from a reported 0 by any code that checks for it.
     */
    boolean pickingMachineUpsConnected = false;
    int pickingMachineUpsStatus = -1;
    int pickingMachineUpsAlert = -1;
    float pickingMachineUpsInV = -1.0f;
    float pickingMachineUpsOutV = -1.0f;
    int pickingMachineUpsLoad = -1;
    float pickingMachineUpsInF = -1.0f;
    float pickingMachineUpsCharge = -1.0f;
    float pickingMachineUpsTemp = -1.0f;

    boolean enablePickingMachine = false;
    boolean enableLedMachine = false;

    boolean manual_finish_kansa_smash = false;

    boolean NOW_DOUBLE_CHECK_MODE = false;

    int printer_retry_count = 0;

	boolean NOW_PICKING_MACHINE_FILLING_MODE = false;

    /**
     * Each message begins with the ※ mark. They are instance fields, not constants, so code that
     * assigns one changes it for every reader of this object.
     */
    String MESSAGE_NOT_FOUNT =  "※混合品が処方箋に存在しません";
    String MESSAGE_NOT_SAME_RP = "※用法が違います";
    String MESSAGE_NOT_EQUAL = "※混合品の重さが処方箋の用量と一致しません";
    String MESSAGE_ALREADY_FINISHED = "※すでに混合品の数量監査が完了しています";
    String MESSAGE_ALREADY_PARTIAL_FINISHED = "※すでに混合品の数量監査が一部完了しています";
    String MESSAGE_NO_WEIGHT_REG = "※混合品の重量が登録されていません";
    String MESSAGE_すでに数量監査が完了 =  "※すでに数量監査が完了しています";
    String MESSAGE_予製品に問題 = "※予製品の監査に問題があります";
    String MESSAGE_スキップされた数量監査あり = "※スキップされた数量監査があります（他端末で監査済み？）";

    String MESSAGE_すでに監査した数量が正しくありません = "※すでに監査した数量が正しくありません";
    String MESSAGE_分割で監査を行います = "※分割で監査を行います";
    String MESSAGE_処方箋に存在しません = "※処方箋に存在しません";
    String MESSAGE_すでに予製で取得済です = "※すでに予製で取得済です";
    String MESSAGE_処方用量と一致しません = "※処方用量と一致しません";
    String MESSAGE_分割での監査が完了していません = "※分割での監査が完了していません";
    String MESSAGE_未監査です = "※未監査です";
    String MESSAGE_数量監査が完了していません = "※数量監査が完了していません";

    int user_trial_flag;

    /**
     * Both dimensions have no initializer and start at 0 until set.
     */
    int MaxVertDimension;
    int MaxHoriDimension;

	boolean LogOutMinutesStartAnotherActivityAndOffsetFlag = false;

	public boolean picking_ID_dup_detect = false;

    ////// 一包化　お粉 の時の最大数

    int MaxSplitPowderNumber = 45;
    /**
     * MaxSplitPowderNumber starts at 45, and the ointment and liquid limits start at 200 each.
     */
    int MaxSplitOintmentG = 200;
    int MaxSplitLiquidML = 200;

	/**
	 * Created empty, so camera entries can be added without a null check.
	 */
	List<JSONObject> CameraObjectList = new ArrayList<JSONObject>();

    boolean skipOneDosePackageFlag = false;
    boolean skipGrindFlag = false;
    boolean skipDividedFlag = false;

    boolean sortOneDosePackageFlag = false;
    boolean sortGrindFlag = false;
    boolean sortDividedFlag = false;
    boolean sortNoKansaFlag = false;

    boolean skipPrintOneDosePackageFlag = false;
    boolean skipPrintGrindFlag = false;
    boolean skipPrintDividedFlag = false;
    boolean skipPrintNoKansaFlag = false;

    /**
     * Both selection values start at 2, and the shelf ID strings that follow start empty rather
     * than null.
     */
    int select縦 = 2;
    int select横 = 2;
    String 棚ID = "";
    String 棚卸ID = "";
    String 棚卸名 = "";
    String 棚卸コメント = "";
    String 棚卸登録日時 = "";
    String 棚卸基準日時 = "";
    String 棚名 = "";
    String 棚コメント = "";
    String 棚縦デフォルト = "";
    String 棚横デフォルト = "";
    String 棚並び = "";
    String 棚連動 = "";
    String 秤連動警告 = "";
    /**
     * The two waiting flags and the insert-OK flag all start false.
     */
    boolean 棚送信待機中 = false;
    boolean 棚削除待機中 = false;
    boolean 棚InsertOK = false;

    String loadedKanjaCSVHistoryFrom = "";
    String loadedKanjaCSVHistoryTo = "";

    /**
     * The three exception counters start at 0 and are never reset here, so they keep their totals
     * for the life of the process unless other code clears them.
     */
    int httpSSLHandshakeException = 0;
    int httpFileNotFoundException = 0;
    int httpIOException = 0;

}
