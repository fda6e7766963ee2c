/*
 * Hosts one scanning mode. It reads the mode and the camera choices from its arguments and the
 * user_data preferences, and puts the mode's fragment into the activity's R.id.container3. Around
 * that fragment it shows the barcode field, a camera preview and, in the audit mode, a patient
 * view. onStart and onStop switch the keep-screen-on flag, the camera preview and, in NORMAL mode
 * only, the patient-list reload timer; onDestroyView removes the mode fragment. Each forwarding
 * method looks that fragment up again and calls it only when it has the expected class. Camera
 * state is shared through globals.cameraFragment.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.ogwork.camerafragment.supported.CameraFragment;

import org.json.JSONObject;

/**
 * The scan screen that the menu cards open. It holds the scan input (camera preview, barcode
 * field) and shows, in R.id.container3, the fragment of its mode (argument "whichCameraMode",
 * the constants of Fragment_main). Calls that the activity makes on this screen are handed on to
 * that fragment.
 */
public class Fragment_camera_mode extends Fragment {
    /**
     * Values of the whichCameraMode argument. createModeFragment maps each one to a fragment; a
     * value outside this set also gets the audit pager, but still counts as not NORMAL for the
     * timer and the patient lists.
     */
    static final int NORMAL = 0;
    static final int STOCK_IN = 1;
    static final int STOCK_OUT = 2;
    static final int SHELF = 3;
    static final int TAKE_STOCK = 4;
    static final int DATABASE_EDIT = 5;
    static final int DATA_REG_IYAKU = 6;
    static final int DATA_REG_KAGO = 7;
    static final int DATA_REG_USER = 8;
    static final int DATA_REG_CAMERA = 9;
    static final int DATA_REG_LIST = 10;
    static final int DATA_INST_CHECK = 11;
    static final int PICKING_MACHINE = 12;

    /**
     * The waiting and finished patient lists of the audit are read again this often.
     */
    private static final long KANJA_LIST_RELOAD_MILLIS = 60000L;

    /**
     * Application object, cast in onCreate. It holds state shared with other screens, such as the
     * running camera fragment.
     */
    Globals globals;
    MainActivity main;
    View rootView;
    int whichCameraMode = NORMAL;
    /**
     * The wanted camera state. It outlives onStop, so onStart can turn the preview back on.
     */
    boolean cameraOn;
    /**
     * When true, the preview area stays visible even with the camera off.
     */
    boolean useCameraArea;
    boolean doShowcase;
    View cameraPreviewLayout;
    LinearLayout kanjaViewLayout;
    EditText barcodeEditText;
    Button networkCameraButton;
    /**
     * Reload timer for the patient lists; null whenever it is not running.
     */
    Timer timer;
    /**
     * A TimerTask runs on the Timer's own thread, so each tick is posted through this handler to
     * the looper of the thread that created the fragment before any view is touched.
     */
    private final Handler handler = new Handler();

    public Fragment_camera_mode() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application class to be Globals; any other class fails this cast.
        globals = (Globals) getActivity().getApplication();
        // The camera starts on as the 調剤開始時にカメラモード setting says, unless the card says
        // otherwise (調剤(撮影) asks for the camera and its area).
        boolean カメラモード = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("調剤開始時にカメラモード", globals.調剤開始時にカメラモードDefault);
        Bundle args = getArguments();
        if (args != null) {
            // The argument defaults chain: with only whichCameraMode given, cameraOn takes the
            // preference and useCameraArea follows cameraOn. With UseCameraInCameraMode true and
            // no area key, the area is shown too.
            whichCameraMode = args.getInt("whichCameraMode", NORMAL);
            cameraOn = args.getBoolean("UseCameraInCameraMode", カメラモード);
            useCameraArea = args.getBoolean("UseCameraAreaInCameraMode", cameraOn);
            doShowcase = args.getBoolean("doShowcase", false);
        } else {
            // Without arguments the mode stays NORMAL and both flags follow the preference.
            cameraOn = カメラモード;
            useCameraArea = cameraOn;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must be a MainActivity; the code below calls its methods throughout.
        main = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_camera_mode, container, false);
        cameraPreviewLayout = rootView.findViewById(R.id.cameraPreviewLayout);
        kanjaViewLayout = (LinearLayout) rootView.findViewById(R.id.cameraKanjaViewLayout);
        barcodeEditText = (EditText) rootView.findViewById(R.id.cameraModeBarcodeEditText);
        main.USBEditText(barcodeEditText, 0);

        // 右下の矢印[➘]: タッチでカメラのオン・オフ、長押しでカメラの設定
        Button cameraOnOffButton = (Button) rootView.findViewById(R.id.cameraOnOffButton);
        cameraOnOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the wanted state; setCameraOnOff applies it only while the screen is
                // showing.
                setCameraOnOff(!cameraOn);
            }
        });
        cameraOnOffButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DigCameraConfig();
                // Returning true consumes the long press, so the click toggle does not also fire.
                return true;
            }
        });

        networkCameraButton = (Button) rootView.findViewById(R.id.networkCameraButton);
        networkCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNetworkCamera();
            }
        });
        // The button is shown or hidden from the preference each time the view is created.
        setNetworkCameraButtonVisibility();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a recreation the activity restores the mode fragment itself.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The mode fragment goes into the activity's fragment manager, not this fragment's
            // child manager, because getModeFragment looks for it there.
            transaction.replace(R.id.container3, createModeFragment());
            transaction.commit();
            // The tutorial shows only on a first creation, not after a recreation.
            if (doShowcase) {
                showTutorial();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set while the screen is started and cleared in onStop, for code elsewhere that reads
        // globals.
        globals.Fragment_camera_mode = true;
        // カメラ画面表示中は画面を点灯させたままにし、指定時間後に消灯を許可する
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        main.setOkToScreenOffTimer();
        // Each start applies cameraOn anew, creating a fresh camera fragment when it is on.
        showCameraPreview(cameraOn);
        calNavigationIcon(false);
        // Only the audit mode reloads patients: the timer starts first, then an immediate load
        // runs, marked as the first show.
        if (whichCameraMode == NORMAL) {
            resetTimer(true);
            LoadKanjaList(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        globals.Fragment_camera_mode = false;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Passing false only cancels the timer; nothing new is scheduled.
        resetTimer(false);
        // The camera is given back while the screen is away; onStart takes it again if it was on.
        showCameraPreview(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The mode fragment lives in the activity's manager, so it leaves with this screen. A
        // recreation keeps it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment modeFragment = getModeFragment();
        // isStateSaved is checked as well, so a view torn down after the activity has saved its
        // state leaves the mode fragment in place for the restore.
        if (modeFragment != null && !fragmentManager.isStateSaved() && !getActivity().isChangingConfigurations()) {
            fragmentManager.beginTransaction().remove(modeFragment).commitAllowingStateLoss();
        }
    }

    private Fragment createModeFragment() {
        // The bundle is used only by the two cases that reuse Fragment_shelf_number with a flag;
        // plain SHELF gets that fragment with no arguments.
        Bundle bundle = new Bundle();
        Fragment fragment;
        switch (whichCameraMode) {
            case STOCK_IN:
                return new Fragment_stock_in();
            case STOCK_OUT:
                return new Fragment_stock_out();
            case SHELF:
                return new Fragment_shelf_number();
            case TAKE_STOCK:
                fragment = new Fragment_shelf_number();
                bundle.putBoolean("TakeStockMode", true);
                fragment.setArguments(bundle);
                return fragment;
            case DATABASE_EDIT:
                return new Fragment_custom_iyaku_list();
            case DATA_REG_IYAKU:
                return new Fragment_nfc();
            case DATA_REG_KAGO:
                return new Fragment_nfc_kago();
            case DATA_REG_USER:
                return new Fragment_nfc_user();
            case DATA_REG_CAMERA:
                return new Fragment_nfc_camera();
            case DATA_REG_LIST:
                return new Fragment_nfc_list();
            case DATA_INST_CHECK:
                return new Fragment_institution();
            case PICKING_MACHINE:
                fragment = new Fragment_shelf_number();
                bundle.putBoolean("PickingMachineMode", true);
                fragment.setArguments(bundle);
                return fragment;
            default:
                // NORMAL and any unlisted value land here.
                return frag_picking_pager.newInstance(frag_picking_pager.SECTION_ALL);
        }
    }

    /**
     * The fragment of this mode in R.id.container3, or null.
     */
    private Fragment getModeFragment() {
        // After detachment there is no activity, so every forwarding method does nothing.
        if (getActivity() == null) {
            return null;
        }
        return getActivity().getSupportFragmentManager().findFragmentById(R.id.container3);
    }

    private void showTutorial() {
        main.showSimpleDialogHTML("チュートリアル",
                "①処方箋のQRコードを読み込むと、処方の医薬品が[処方箋情報]に表示されます<br>"
                        + "②医薬品のバーコードを読み込むと[ピッキング中]に追加されます<br>"
                        + "③電子はかりで計量すると監査され、[監査終了]に移ります<br><br>"
                        + "<small>※[ピッキング中]の医薬品をタッチで輪ゴム・フチの設定、長押しで重量監査スキップを行えます<br>"
                        + "※右下の矢印[\u2798]をタッチでカメラのオン・オフ、長押しでカメラの設定を開くことができます</small>");
    }

    //////////////////// カメラ ////////////////////

    /**
     * Starts or stops the camera preview (the CameraFragment in cameraPreviewContainer). Starting
     * always puts in a new preview, so off and on again starts the camera afresh.
     */
    public void setCameraOnOff(boolean on) {
        cameraOn = on;
        // The single | evaluates both checks. When neither holds, only cameraOn is stored, and
        // onStart applies it later.
        if (isResumed() | isVisible()) {
            showCameraPreview(on);
        }
    }

    private void showCameraPreview(boolean on) {
        // Before attachment the child fragment manager cannot be used, so nothing changes.
        if (!isAdded()) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (on) {
            // Stored in globals, so doAutoFocus and other code reach the same preview.
            globals.cameraFragment = new CameraFragment();
            // commitAllowingStateLoss lets this run from onStop, which may come after the state
            // has been saved.
            childFragmentManager.beginTransaction().replace(R.id.cameraPreviewContainer, globals.cameraFragment).commitAllowingStateLoss();
            cameraPreviewLayout.setVisibility(View.VISIBLE);
        } else {
            Fragment camera = childFragmentManager.findFragmentById(R.id.cameraPreviewContainer);
            if (camera != null) {
                childFragmentManager.beginTransaction().remove(camera).commitAllowingStateLoss();
            }
            // The release time is stamped only when a camera was running. Switching off twice
            // stamps it once, because the field is null the second time.
            if (globals.cameraFragment != null) {
                globals.CameraReleaseMillTime = System.currentTimeMillis();
            }
            globals.cameraFragment = null;
            // With the camera off, the area stays visible only when useCameraArea is set;
            // otherwise it collapses.
            cameraPreviewLayout.setVisibility(useCameraArea ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Focuses the camera again; serialFocus also gives the focus back to the barcode field, into
     * which a keyboard scanner types.
     */
    public void doAutoFocus(boolean serialFocus) {
        // A commit is carried out later, so right after the camera starts the fragment may not be
        // added yet, and focusing is then skipped.
        if (globals.cameraFragment != null && globals.cameraFragment.isAdded()) {
            globals.cameraFragment.autoFocus();
        }
        if (serialFocus && barcodeEditText != null) {
            barcodeEditText.requestFocus();
        }
    }

    private void setNetworkCameraButtonVisibility() {
        boolean show = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("ネットワークカメラボタンを表示", globals.ネットワークカメラボタンを表示Default);
        networkCameraButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * ネットワークボタン: the cameras set for the chosen scale take a picture (flag 3).
     */
    private void sendNetworkCamera() {
        if ("".equals(globals.shohouID) | "0".equals(globals.shohouID)) {//処方箋情報が未読込
            main.showSimpleDialog("撮影エラー", "撮影指示を行うためには先に処方箋情報を読み込む必要があります", true);
            return;
        }
        // The scale chosen on this device; empty when none was chosen.
        String ScaleName = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("WhichScaleName", "");
        main.SQLCameraScaleFlag(0, "", ScaleName, globals.android_id, globals.shohouID, globals.KanjaName, 3, globals.USERID, globals.USERNAME, null, true);
    }

    /**
     * [カメラの設定]: camera on/off, the camera list, the cameras linked to each scale, the
     * network camera button and the help.
     */
    public void DigCameraConfig() {
        final SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        final boolean networkButton = pref.getBoolean("ネットワークカメラボタンを表示", globals.ネットワークカメラボタンを表示Default);
        // The click handler's which values 0 to 4 refer to these items in this order, so
        // reordering the items means changing both.
        String[] items = {
                cameraOn ? "カメラをオフにする" : "カメラをオンにする",
                "カメラ一覧",
                "カメラ連動はかり一覧",
                networkButton ? "ネットワークカメラボタンを隠す" : "ネットワークカメラボタンを表示",
                "ヘルプ"};
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg.setTitle("カメラの設定");
        alertDlg.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    setCameraOnOff(!cameraOn);
                } else if (which == 1) {
                    // カメラ一覧はカメラ登録の画面で表示する
                    Fragment fragment = new Fragment_camera_mode();
                    Bundle bundle = new Bundle();
                    bundle.putInt("whichCameraMode", DATA_REG_CAMERA);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if (which == 2) {
                    LoadCameraScaleList();
                } else if (which == 3) {
                    SharedPreferences.Editor editor = pref.edit();
                    // Flips the value read when the dialog opened, then reads the preference again
                    // to set the button.
                    editor.putBoolean("ネットワークカメラボタンを表示", !networkButton);
                    editor.commit();
                    setNetworkCameraButtonVisibility();
                } else if (which == 4) {
                    main.showNetworkCameraHelp(true);
                }
            }
        });
        alertDlg.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The shown dialog is kept on the activity.
        main.m_dlgCameraConfig = alertDlg.show();
    }

    /**
     * Reads the shooting settings of every scale and camera name (camera_mode_list.php option 1)
     * into a list whose check boxes SQLCameraScaleCheck saves (CameraScaleListView).
     */
    private void LoadCameraScaleList() {
        Bundle args = new Bundle();
        // Option 1 of camera_mode_list.php, on the host named in globals.localhost.
        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/camera_mode_list.php?option=" + String.valueOf(1));
        // restartLoader drops any earlier loader with id 516, so each tap fetches anew instead of
        // reusing an old result.
        getActivity().getSupportLoaderManager().restartLoader(516, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                // The progress bar shown here is dismissed first thing in onLoadFinished.
                main.createProgressBar();
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getActivity(), args);
                }
                // An empty URL gives no loader.
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    main.dismissProgressBar();
                    // Destroying the loader after its result keeps the same result from being
                    // delivered again later.
                    main.getSupportLoaderManager().destroyLoader(loader.getId());
                    // The status in the "this" key is checked in order: communication failures
                    // show a toast, NotAuth shows nothing, kara means no linked scale, and
                    // anything else is treated as the list.
                    if (data == null) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this")) | "invalidJSON".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("NotAuth".equals(main.Jgetstring(data, "this"))) {
                        // 認証エラー時は何も表示しない
                    } else if ("kara".equals(main.Jgetstring(data, "this"))) {
                        main.showSimpleDialog("カメラ連動はかり一覧", "カメラと連動する電子はかりがありません", false);
                    } else {
                        showCameraScaleList(data);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });
    }

    private void showCameraScaleList(JSONObject data) {
        List<CameraScaleListData> objects = new ArrayList<>();
        // Rows are read as DATA0, DATA1 and so on until the first missing key; with DATA0, DATA1
        // and DATA3, only two rows are shown.
        for (int i = 0; data.has("DATA" + i); i++) {
            JSONObject row = main.Jparse(data, "DATA" + i);
            CameraScaleListData item = new CameraScaleListData();
            item.setTextData(main.Jgetstring(row, "秤名") + "：" + main.Jgetstring(row, "カメラグループ名"));
            item.setJSONObject(row);
            // Only the string "1" checks a box; "0", any other text or a missing key leaves it
            // unchecked.
            item.setChecked1("1".equals(main.Jgetstring(row, "監査中時撮影")));
            item.setChecked2("1".equals(main.Jgetstring(row, "監査完了時撮影")));
            item.setChecked3("1".equals(main.Jgetstring(row, "ボタン時撮影")));
            item.setChecked4("1".equals(main.Jgetstring(row, "ボタン時録画")));
            objects.add(item);
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new CameraScaleListView(getActivity(), 0, objects));
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg.setTitle("カメラ連動はかり一覧");
        alertDlg.setView(listView);
        alertDlg.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg.show();
    }

    //////////////////// 患者 ////////////////////

    /**
     * Reads the waiting and finished patient lists of today again, as the activity does after a
     * reconnection, and shows the patient's history.
     */
    public void LoadKanjaList(boolean isFirstShow) {
        MainActivity activity = (MainActivity) getActivity();
        // Timer ticks can arrive after detachment or in other modes, and both cases end the call
        // here.
        if (activity == null | whichCameraMode != NORMAL) {
            return;
        }
        activity.KanjaButtonPush(false, false, null, isFirstShow);
        Date date = new Date();
        // Digits in these patterns are copied literally, so the strings are today's date with
        // 235959 or 000000 appended. The end of the day is passed first and the start second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd235959");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd000000");
        activity.KanjaCSVHistoryShow(format.format(date), format1.format(date), false, false, null);
        EnhancedListView kanjaRekiList = (EnhancedListView) rootView.findViewById(R.id.CameraKanjaRekiJSON);
        // The history list may be absent from the layout; then only the lists above are reloaded.
        if (kanjaRekiList != null) {
            activity.kanjaRekiJSONtoListView(kanjaRekiList, false);
        }
    }

    /**
     * Restarts (reset true) or stops the timer that reads the patient lists again.
     */
    public void resetTimer(boolean reset) {
        // Any running timer is cancelled first, so repeated calls never leave two timers running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The non-short-circuit & evaluates both sides; only NORMAL mode gets a new timer.
        if (reset & whichCameraMode == NORMAL) {
            timer = new Timer();
            // The first run comes after 60 seconds, then one every 60 seconds. A tick that finds
            // the fragment not resumed skips the load, but the timer keeps running.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) {
                                LoadKanjaList(false);
                            }
                        }
                    });
                }
            }, KANJA_LIST_RELOAD_MILLIS, KANJA_LIST_RELOAD_MILLIS);
        }
    }

    /**
     * Shows the patient view as ShowKanjaViewLayoutB says (audit only) and sets the toolbar's
     * navigation icon.
     */
    public void calNavigationIcon(boolean showIcon) {
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Any mode other than NORMAL hides the patient view, whatever the preference says.
        boolean showKanjaView = pref.getBoolean("ShowKanjaViewLayoutB", globals.ShowKanjaViewLayoutDefault) & whichCameraMode == NORMAL;
        if (kanjaViewLayout != null) {
            kanjaViewLayout.setVisibility(showKanjaView ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) kanjaViewLayout.getLayoutParams();
            // Extended, the patient view takes half of the page; otherwise a fixed strip.
            if (pref.getBoolean("extendKanjaViewLayoutB", false)) {
                // A height of 0 with a weight of 1 leaves the height to the layout's weights.
                params.height = 0;
                params.weight = 1;
            } else {
                // 120 dp in pixels; at density 2.0 this is 240 px.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
                params.weight = 0;
            }
            kanjaViewLayout.setLayoutParams(params);
        }
        ((MainActivity) getActivity()).setNavigationIconDrawer(showIcon);
    }

    /**
     * Shows the patient view if it is hidden, else extends or shrinks it; the drug texts are laid
     * out again for the new size.
     */
    public void toggleExtendKanjaView() {
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The cycle: a hidden view becomes shown and not extended, and a shown view toggles
        // extended. This path never hides the view again.
        if (!pref.getBoolean("ShowKanjaViewLayoutB", globals.ShowKanjaViewLayoutDefault)) {
            editor.putBoolean("ShowKanjaViewLayoutB", true);
            editor.putBoolean("extendKanjaViewLayoutB", false);
        } else {
            editor.putBoolean("extendKanjaViewLayoutB", !pref.getBoolean("extendKanjaViewLayoutB", false));
        }
        // Committed before calNavigationIcon, which reads the same preferences.
        editor.commit();
        calNavigationIcon(false);
        ((MainActivity) getActivity()).LoadListview();
    }

    /**
     * Tells once, when the waiting list has grown long, how a waiting prescription is skipped.
     */
    public void showDoKanjaWaitSkipShowcaseCheck(boolean flagSkip) {
        String msg;
        // flagSkip picks the longer text that explains skipping; otherwise only the short hint is
        // shown.
        if (flagSkip) {
            msg = "待機中の処方箋が多くなっています。<br>監査が済んでいる処方箋は、待機中リストでスワイプすると監査スキップできます<br><small>※長押しで削除できます</small>";
        } else {
            msg = "※スワイプで監査スキップ（長押しで削除可）";
        }
        main.showSimpleAnnounceDialog("待機中の処方箋", msg, "待機患者スキップアナウンス", null, false);
    }

    //////////////////// 監査 (frag_picking_pager) ////////////////////

    public void LoadListview(int sw, boolean force, boolean disableSound) {
        // Every forwarder below looks the fragment up again. instanceof is false for null, so a
        // missing fragment or one of another class makes the call do nothing.
        Fragment f = getModeFragment();
        if (f instanceof frag_picking_pager) ((frag_picking_pager) f).LoadListview(sw, force, disableSound);
    }

    public void ShowSnackBarclearUnfinishedFinished() {
        Fragment f = getModeFragment();
        if (f instanceof frag_picking_pager) ((frag_picking_pager) f).ShowSnackBarclearUnfinishedFinished();
    }

    public void doAdapterToListview() {
        Fragment f = getModeFragment();
        if (f instanceof frag_picking_pager) ((frag_picking_pager) f).doAdapterToListview();
    }

    //////////////////// 入庫・出庫 (mode 1 Fragment_stock_in, mode 2 Fragment_stock_out) ////////////////////

    public void EditBoxEnter(String code, int mode, boolean OnlyJANresult) {
        Fragment f = getModeFragment();
        // The mode argument must agree with the fragment's class; STOCK_IN with a stock-out
        // fragment calls nothing.
        if (mode == STOCK_IN & f instanceof Fragment_stock_in) ((Fragment_stock_in) f).EditBoxEnter(code, OnlyJANresult);
        if (mode == STOCK_OUT & f instanceof Fragment_stock_out) ((Fragment_stock_out) f).EditBoxEnter(code, OnlyJANresult);
    }

    public void JSONLoaded(int mode) {
        Fragment f = getModeFragment();
        if (mode == STOCK_IN & f instanceof Fragment_stock_in) ((Fragment_stock_in) f).JSONLoaded();
        if (mode == STOCK_OUT & f instanceof Fragment_stock_out) ((Fragment_stock_out) f).JSONLoaded();
    }

    public void LoadStockList(int mode) {
        Fragment f = getModeFragment();
        if (mode == STOCK_IN & f instanceof Fragment_stock_in) ((Fragment_stock_in) f).LoadStockList();
        if (mode == STOCK_OUT & f instanceof Fragment_stock_out) ((Fragment_stock_out) f).LoadStockList();
    }

    public void ShowListview(JSONObject result, int mode) {
        Fragment f = getModeFragment();
        if (mode == STOCK_IN & f instanceof Fragment_stock_in) ((Fragment_stock_in) f).ShowListview(result);
        if (mode == STOCK_OUT & f instanceof Fragment_stock_out) ((Fragment_stock_out) f).ShowListview(result);
    }

    //////////////////// 登録 (Fragment_nfc, Fragment_nfc_list) ////////////////////

    public void EditBoxEnter(String jcode) {
        Fragment f = getModeFragment();
        // Goes only to Fragment_nfc; the list screen is reached through EditBoxEnterList.
        if (f instanceof Fragment_nfc) ((Fragment_nfc) f).EditBoxEnter(jcode);
    }

    public void EditBoxEnterList(String searchword, int whichOption) {
        Fragment f = getModeFragment();
        // Fragment_nfc_list's own EditBoxEnter gets both the search word and the option.
        if (f instanceof Fragment_nfc_list) ((Fragment_nfc_list) f).EditBoxEnter(searchword, whichOption);
    }

    //////////////////// 1包化QRチェック (Fragment_institution) ////////////////////

    public boolean getBarcodeCallbackToInst(String readBarcode, int scanDevice) {
        Fragment f = getModeFragment();
        // Returns false whenever the shown fragment is not the institution check screen.
        return f instanceof Fragment_institution && ((Fragment_institution) f).getBarcodeCallbackToInst(readBarcode, scanDevice);
    }

    //////////////////// 棚番・棚卸・ピッキングマシン (Fragment_shelf_number) ////////////////////

    private Fragment_shelf_number getShelfFragment() {
        // Shelf, take-stock and picking-machine modes all use Fragment_shelf_number, so the
        // forwards below reach any of them; in other modes this returns null.
        Fragment f = getModeFragment();
        return f instanceof Fragment_shelf_number ? (Fragment_shelf_number) f : null;
    }

    public void AutoCalMoveToAnotherJANDialog(JSONObject DrugInfo, String original, JSONObject originalJSON, int task2, int option) {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.AutoCalMoveToAnotherJANDialog(DrugInfo, original, originalJSON, task2, option);
    }

    public void SimpleMoveToAnotherJANDialog(JSONObject DrugInfo, String original, JSONObject originalJSON, int task2, int option, boolean takeType) {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.SimpleMoveToAnotherJANDialog(DrugInfo, original, originalJSON, task2, option, takeType);
    }

    public void LoadShelfMoveDialog(String 棚ID, String 棚卸ID, String YJ, String JAN, String 個別, JSONObject Json, int option) {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.LoadShelfMoveDialog(棚ID, 棚卸ID, YJ, JAN, 個別, Json, option);
    }

    public void LoadMoveToAnotherJANDialog(String YJ, String JAN, String 個別, JSONObject Json, int option) {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.LoadMoveToAnotherJANDialog(YJ, JAN, 個別, Json, option);
    }

    public void LinkedAndWarningSameDialogLoadListView() {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.LinkedAndWarningSameDialogLoadListView();
    }

    public void LoadShelfList(boolean WaitFlag) {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.LoadShelfList(WaitFlag);
    }

    public void NotNullInSectionTakeStockTableJSON(int i, int j) {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.NotNullInSectionTakeStockTableJSON(i, j);
    }

    public void SQLShelfSectionInsertCallbackBefore(String JAN, int AUDId, int S縦i, int S横i, String S棚ID, String S棚卸ID, String S棚コメント) {
        Fragment_shelf_number f = getShelfFragment();
        if (f != null) f.SQLShelfSectionInsertCallbackBefore(JAN, AUDId, S縦i, S横i, S棚ID, S棚卸ID, S棚コメント);
    }
}
