package com.velvozo;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.quinny898.library.persistentsearch.SearchBox;
import com.stephentuso.welcome.WelcomeHelper;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    /**
     * ANDROID_DB and USER_DB must stay distinct because they are separate integer identifiers.
     */
    static final int ANDROID_DB = 1;
    private static final String TAG = "stickynotes";
    static final int USER_DB = 2;

    EditText mNote;                        // text input
    private NotificationManager mManager;

    private CharSequence mTitle;

    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;

    private NavigationView mNavigationView;

    private RecyclerView mRecyclerView;
    Toolbar mToolbar;
    private int number;
    View dialog_patient_info_layout;

    View player_view;
    AlertDialog.Builder alertDlg;
    AlertDialog.Builder alertDlg2;
    AlertDialog.Builder alertDlgWeightContainer;
    private AlertDialog mDig_drug_g;
    private AlertDialog m_dig_drugAlert;
    private AlertDialog m_digKanjaReki;

    private AlertDialog m_digPrePatient;

    private AlertDialog m_dlg;
    AlertDialog m_dlg1;
    private AlertDialog m_dlg2;

    private AlertDialog m_dlgC1;
    private AlertDialog m_dlgC2;
    private AlertDialog m_dlglogin;
    private AlertDialog m_dlgLoginSuccess;

    public AlertDialog m_dlgKanjaList;
    private AlertDialog m_dlgKanjaList2;

    private AlertDialog m_dlgInTakeList;
    private AlertDialog m_dlgPreDispenseList;
    public AlertDialog m_dlgKago;
    private AlertDialog m_dlgKagoInsert;

    private AlertDialog m_dlgKagoKanjaCheck;
    private AlertDialog m_dlgNFCwrite;
    private AlertDialog m_dlgdbUpdateLock;
    private AlertDialog m_dlgIyakuUpdateLock;
    public AlertDialog m_dlgChangeAuditType;
    private AlertDialog m_dlgInstAddEdit;
    private AlertDialog m_dlgInstList;
    private AlertDialog m_dlgInstChoice;
    private AlertDialog m_dlgInstDelete;
    private AlertDialog m_dlgPrepareChoice;
    private AlertDialog m_dlgKanjaListCheck;

    AlertDialog m_digPrePatientListSelect;


    private AlertDialog m_dlgAutoInjectionAnnounce;
    private AlertDialog m_dlgNoJANAndRegAnnounce;
    AlertDialog m_dlg_num_input;
    public AlertDialog m_dlgCheckWaiitKanjaList;
    private AlertDialog m_dlgSkipAllKansa;
    AlertDialog m_dlgSkipThisKansa;
    AlertDialog m_dlgAlertSSLUpdate;

    private AlertDialog m_dlgpreDispenseListCancelCheck;
    private AlertDialog m_dlgRenewBarcode;
    private AlertDialog mdlg_demoOnlineCheck;

    AlertDialog m_dlgNoJANAnnounce;
    public AlertDialog m_dig_camera_error_message;
    private AlertDialog m_dlgAlertAutoSelect;
    private AlertDialog m_dlgRemoteCameraFail;
    public AlertDialog m_dlgSelectSPorPredispense;

    public AlertDialog    m_dlgCameraConfig;
    private  WelcomeHelper welcomeScreen;
    CheckBox       countdownPreCheckBox;
    TextView preDispenseLoadingTextView;
    TextView preDispenseLoadingTextView2;
    ProgressBar preDispenseLoadingProgressBar;
    ImageButton preDispenseReloadButton;
    TextView count_text;
    Button    minus_button;
    Button    plus_button;
    //-----------NFC関連---------//
    IntentFilter[] mNdefExchangeFilters;
    NfcAdapter     nfcAdapter;
    PendingIntent  mNfcPendingIntent;
    IntentFilter[] mWriteTagFilters;
    Thread cntThread;


    View preKanjaListSelectedView;

    private LoaderManager mLoaderManager;

    AccountHeader headerResult;
    Drawable      searchBackGround; //検索バーの背景色

    private CoordinatorLayout mLayout;
    IProfile profile;

    private SearchBox search;
    boolean warekiKanjaListCallback;
    int normal0_nama1_birth2KanjaListCallback;
    int showPreDispenseListCancelTime;
    LinearLayout alertPreCountdownLayout;
    TextView alertPreCountdownText;

    ProgressDialog progressDialogKanjaAllInsert;
    EnhancedListView lvKanjaListCallback;
    private ProgressDialog progressDialogNewConnect;

    EditText m_dlg_num_input_editText;


    AlertDialog maintenanceDig;
    AlertDialog maintenanceUpdateDig;
    /**
     * Both latches stay null until created. A CountDownLatch cannot be reset after reaching zero,
     * so each new wait needs a fresh instance.
     */
    CountDownLatch cameraTextCountDownLatch;
    CountDownLatch checkExistKanjaCountDownLatch;

    /**
     * Stays null until the drawer is built, so any use before that point must check for null.
     */
    private Drawer Drawerresult = null;




    private Menu menu;
    public boolean isSearchOpenBackKeyOneTime=false;


    /**
     * This field is public and not final, so other code can replace this default name at any time.
     */
    public String USERNAME  = "山田　太郎";

    /**
     * The progress value arrives as a string extra under "key" and is converted to an int before
     * being passed to editProgressDialog.
     */
    private BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String key = intent.getStringExtra("key"); // "key"をキーとして文字列データを取得

            int intKey = StringToint(key); // 整数化

            editProgressDialog(intKey);
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, so posted runnables run on that thread.
     */
    Handler LoginSuccessHandler = new Handler();
    Handler CameraTextHandler = new Handler();
    Runnable rDig;
    Runnable rManualInput;
    /**
     * These lock fields are boxed Long and start as null, not zero, so unboxing one before it is
     * first assigned throws NullPointerException.
     */
    Long swipSkipAnnounceLong;
    Long DigShohouIDLock;
    Long DigPreDispenseLock;
    Long DigKanjaIDLock;
    Long DigOnlineLoginLock;
    Long DigOnlineUserActivateLock;
    Long DigOnlineUserSubscriptionLock;
    Long DigOnlineAndroidActivateLock;
    Long DigOnlineMainLock;

    Long DigIyakuCustomInsertLock;
    int WhichConnectionAvailableCount;

    boolean isElectionKanjaListCallback;


    boolean repeatFlg;


    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderNFCLoad;


    /**
     * These final fields have no initializer, so every constructor must assign each exactly once
     * or the class will not compile.
     */
    final String small_title_front;
    final String small_title_behind;
    /**
     * A java.util.Timer cannot be rescheduled after cancel(), so restarting either timer means
     * creating a new Timer.
     */
    Timer checkPrePickedNotTimer;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObjectNaviReki;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackactionbar;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderSearch_Gene;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockPredictinsert;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStock;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockSend;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockDelete;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelf;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfToYJplace;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionInsert;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionDelete;
    private LoaderManager.LoaderCallbacks<String>     mLoaderCallbackPost;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCheckNewUpdate;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderIyakuDatabaseCreate;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderDeleteIyakuImage;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderNewUpdate;
    private BroadcastReceiver unitecReceiver;
    private BroadcastReceiver screenStatusReceiver;
    Timer okToScreenOffTimer;

    /**
     * Starts at -1, which matches no Surface rotation constant (0 to 3), so the first rotation
     * read always counts as a change.
     */
    int mLastRotation = -1;
    private Handler screenOffHandler;
    Handler handlerDig   ;
    Handler handlerManualInput   ;
    private Handler handler   ;
    private BroadcastReceiver mBatInfoReceiver;


    WindowManager wm;
    /**
     * Starts false and holds no other value until the activity code sets it.
     */
    private boolean mResumed = false;
    boolean nowPrePickingMoveToRightAlert;
    boolean nowExistKanjaListAlert;
    int failRemoteCameraShot;
    String Last処方箋番号Pre;
    int Last処方箋番号Stock;
    String dismissLocalPickingID;
    boolean doPickingFinishedInsertAllCSV;
    /**
     * Fixed length of four with every slot starting at zero. An index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] InternalSQLWarning={0,0,0,0};
    /**
     * Both counters start at zero with each new activity instance.
     */
    int taskint=0;
    int connectionRetry=0;
    int nowNextShelfPosition;
    int continuousStockSearch;
    boolean isOnePackageFlowLayoutSelect;
    boolean isDigEditChanged;
    boolean firstExeKanjaCSVtoJSO;



}
