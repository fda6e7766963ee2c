package com.velvozo;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import java.util.TimerTask;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    /**
     * Each holds the time in milliseconds until which the matching start request is ignored. The
     * checks below unbox them, so each needs a value before the first start task runs.
     */
    Long DigOnlineLoginLock, DigOnlineMainLock, DigOnlineAndroidActivateLock;

    /**
     * Runs on a Timer thread and posts all fragment work to the handler, so it happens on the
     * thread that built the task. tasks 1 closes the "DigKanjaID" dialog, tasks 0 opens it, and
     * any other value does nothing.
     */
    public class DigKanjaIDHandler extends java.util.TimerTask {
        private Handler handler;
        private Context context;
        int tasks;

        public DigKanjaIDHandler(Context context, int tasks) {
            // new Handler() binds to the Looper of the constructing thread, so build the task on
            // the main thread. A thread without a Looper makes this constructor throw.
            this.handler=new Handler();
            this.context=context;
            this.tasks=tasks;
        }

        @Override
        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    //終了
                    if (tasks == 1) {
                        DialogFragment DigKanjaIDHandler = (DialogFragment)getSupportFragmentManager().findFragmentByTag("DigKanjaID");
                        if (DigKanjaIDHandler != null) {
                            DigKanjaIDHandler.dismiss();
                        }
                    }
                    //開始
                    if (tasks == 0) {
                        // Start never keeps an old dialog: an open one is closed with a notice and
                        // a fresh one replaces it. No lock applies here.
                        DialogFragment DigKanjaIDHandler = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DigKanjaID");
                        if (DigKanjaIDHandler != null) {
                            DigKanjaIDHandler.dismiss();
                            DigKanjaIDHandler = null;
                            Toast.makeText(MainActivity.this, "※既に表示中の処方情報は閉じられました", Toast.LENGTH_SHORT).show();
                        }
                        // Always true at this point, since the reference is cleared above when a
                        // dialog was found.
                        if(DigKanjaIDHandler == null){
                            Dialog_KanjaID dialog_KanjaID = new Dialog_KanjaID();
                            // commit() throws IllegalStateException once the activity state has
                            // been saved, so these tasks must run while the activity is active.
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(dialog_KanjaID, "DigKanjaID");
                            ft.commit();
                        }
                    }
                    }
            });
        }
    }

    public class SQLload extends TimerTask {
        private Handler handler;
        private Context context;
        int tasks;
        EditText jancode3;

        /**
         * tasks is stored, but this task always does the same thing.
         */
        public SQLload(Context context, EditText jancode3, int tasks) {
            this.handler = new Handler();
            this.context = context;
            this.jancode3 = jancode3;
            this.tasks = tasks;
        }

        @Override
        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    if (jancode3 != null) {
                        String entered = jancode3.getText().toString();
                        final String PrefixAndData = entered;
                        // The entered text is handed over before the field is cleared, so the
                        // whole scan is processed.
                        barcodeInitNeedOnlyFromAndAllText(PrefixAndData, 3, 1);
                        // Clearing here makes the next entry start from an empty field.
                        jancode3.setText("");
                    } else {
                        // When the field is missing, this only logs and nothing is processed.
                        Log.e("MainUSBEditText", "null");
                    }
                }
            });
        }
    }

    public class DigOnlineLogin extends java.util.TimerTask {
        private Handler handler;
        private Context context;
        int tasks;

        public DigOnlineLogin(Context context, int tasks) {
            this.handler=new Handler();
            this.context=context;
            this.tasks=tasks;
        }

        @Override
        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    //終了
                    if (tasks == 1) {
                        DialogFragment DigOnlineLoginHandler = (DialogFragment)getSupportFragmentManager().findFragmentByTag("DigOnlineLogin");
                        if (DigOnlineLoginHandler != null) {
                            DigOnlineLoginHandler.dismiss();
                        }
                    }
                    //開始
                    if (tasks == 0) {
                        //既に表示済みの場合は閉じる。
                        DialogFragment DigOnlineLoginHandler = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DigOnlineLogin");
                        // An open login dialog is always closed first. A start during the lock
                        // period therefore still closes it, but does not reopen it.
                        if (DigOnlineLoginHandler != null) {
                            DigOnlineLoginHandler.dismiss();
                            DigOnlineLoginHandler = null;
                        }
                        // & evaluates both sides, so the lock is always unboxed. A start at time t
                        // sets the lock to t + PREVENT_DOUBLE_CLICK_BUFFER_TIME, and any start
                        // before that moment is ignored.
                        if(DigOnlineLoginHandler == null & !(DigOnlineLoginLock >= System.currentTimeMillis())){//ロックがかかってなくてログインダイアログが出てないとき
                            // The lock is set before the branch, so the choice dialog path is
                            // throttled as well.
                            DigOnlineLoginLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME;
                            //オンライン環境でないときに選択Dialog表示。
                            if(!globals.IS_ONLINE_TYPE){
                                ChoiceIntraOrOnline(false);
                            }else{
                                Dialog_OnlineLogin Login = new Dialog_OnlineLogin();
                                getSupportFragmentManager().beginTransaction().add(Login, "DigOnlineLogin").commit();
                            }
                        }
                    }
                }
            });
        }
    }
    public class DigOnlineMain extends java.util.TimerTask {
        private Handler handler;
        private Context context;
        int tasks;
        String beforeEditText;
        int whichKeyboard, AfterTasks;

        public DigOnlineMain(Context context, int tasks) {
            this.handler=new Handler();
            this.context=context;
            this.tasks=tasks;
        }

        @Override
        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    //終了
                    if (tasks == 1) {
                        DialogFragment DigOnlineMainHandler = (DialogFragment)getSupportFragmentManager().findFragmentByTag("DigOnlineMain");
                        if (DigOnlineMainHandler != null) {
                            DigOnlineMainHandler.dismiss();
                        }
                    }
                    //開始
                    if (tasks == 0) {
                        DialogFragment DigOnlineMainHandler = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DigOnlineMain");
                        // Unlike login, an already open dialog is left in place, and the lock is
                        // not refreshed.
                        if(DigOnlineMainHandler == null & !(DigOnlineMainLock >= System.currentTimeMillis())){//ロックがかかってなくて表示済みでないとき
                            DigOnlineMainLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME;
                            Dialog_OnlineMain OnlineMain = new Dialog_OnlineMain();
                            getSupportFragmentManager().beginTransaction().add(OnlineMain, "DigOnlineMain").commit();
                        }
                    }
                }
            });
        }
    }
    public class DigMemberSite extends java.util.TimerTask {
        private Handler handler;
        private Context context;
        int tasks;
        String beforeEditText;
        int whichKeyboard, AfterTasks;

        public DigMemberSite(Context context, int tasks) {
            this.handler=new Handler();
            this.context=context;
            this.tasks=tasks;
        }

        @Override
        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    //終了
                    if (tasks == 1) {
                        DialogFragment DigMemberSiteHandler = (DialogFragment)getSupportFragmentManager().findFragmentByTag("DigMemberSite");
                        if (DigMemberSiteHandler != null) {
                            DigMemberSiteHandler.dismiss();
                        }
                    }
                    //開始
                    if (tasks == 0) {
                        DialogFragment DigMemberSiteHandler = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DigMemberSite");
                        // This shares DigOnlineMainLock with DigOnlineMain, so opening either
                        // dialog blocks the other for the buffer time.
                        if(DigMemberSiteHandler == null & !(DigOnlineMainLock >= System.currentTimeMillis())){//ロックがかかってなくて表示済みでないとき
                            DigOnlineMainLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME;
                            Dialog_MemberSite Dialog_MemberSite = new Dialog_MemberSite();
                            getSupportFragmentManager().beginTransaction().add(Dialog_MemberSite, "DigMemberSite").commit();
                        }
                    }
                }
            });
        }
    }

    public class ShowDigImageHandler extends java.util.TimerTask {
        private Handler handler;
        private Context context;
        int count, tasks;
        String shohouID;

        public ShowDigImageHandler(Context context, int count, String shohouID, int tasks) {
            this.handler=new Handler();
            this.context=context;
            this.count=count;
            this.shohouID=shohouID;
            this.tasks=tasks;
        }

        @Override
        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    //開始
                    if(tasks == 0){
                        // There is no check for an existing "DigImage" here. Each start adds
                        // another dialog under the same tag, and findFragmentByTag below returns
                        // only one of them.
                        Dialog_shohou_image.newInstance(count, shohouID).show(getSupportFragmentManager(), "DigImage");
                    }
                    //終了
                    if (tasks == 1) {
                        DialogFragment DigImageHandler = (DialogFragment)getSupportFragmentManager().findFragmentByTag("DigImage");
                        if (DigImageHandler != null) {
                            DigImageHandler.dismiss();
                        }
                    }
                    //もういっかい処方箋IMG表示用
                    if (tasks == 2) {
                        // The image is reshown only when an image dialog is already open; with
                        // none, nothing happens. The new request is built from globals before the
                        // old dialog is dismissed.
                        DialogFragment DigImageHandler = (DialogFragment)getSupportFragmentManager().findFragmentByTag("DigImage");
                        if (DigImageHandler != null) {
                            ShowDigImage(globals.ShohouImageOnlyID, globals.ShohouImageOnlyKanjaName, globals.ShohouImageOnlyKanjaID);
                            DigImageHandler.dismiss();
                        }
                    }
                }
            });
        }
    }

    public class DigOnlineAndroidActivate extends java.util.TimerTask {
        private Handler handler;
        private Context context;
        int tasks;

        public DigOnlineAndroidActivate(Context context, int tasks) {
            this.handler=new Handler();
            this.context=context;
            this.tasks=tasks;
        }

        @Override
        public void run() {
            this.handler.post(new Runnable() {
                public void run() {
                    //終了
                    if (tasks == 1) {
                        DialogFragment DigOnlineAndroidActivateHandler = (DialogFragment)getSupportFragmentManager().findFragmentByTag("DigOnlineAndroidActivate");
                        if (DigOnlineAndroidActivateHandler != null) {
                            DigOnlineAndroidActivateHandler.dismiss();
                        }
                    }
                    //開始
                    if (tasks == 0) {
                        DialogFragment DigOnlineAndroidActivateHandler = (DialogFragment) getSupportFragmentManager().findFragmentByTag("DigOnlineAndroidActivate");
                        if(DigOnlineAndroidActivateHandler == null & !(DigOnlineAndroidActivateLock >= System.currentTimeMillis())){//ロックがかかってなくて表示済みでないとき
                            DigOnlineAndroidActivateLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME;
                            Dialog_OnlineAndroidActivate AndroidActivate = new Dialog_OnlineAndroidActivate();
                            getSupportFragmentManager().beginTransaction().add(AndroidActivate, "DigOnlineAndroidActivate").commit();
                        }
                    }
                }
            });
        }
    }
    /**
     * kusuri1 is set only by the longer constructor or by setJSON. With the shorter constructor
     * alone, getJSON returns null.
     */
    class customObj {
        private long newIDl;
        private String 棚名;
        private String 縦番名String;
        private String 横番名String;
        private int 縦番;
        private int 横番;
        private int 棚縦デフォルト;
        private int 棚横デフォルト;
        private int 棚ID;
        private int 棚並び;
        private JSONObject kusuri1;

        //JSONも保持するコンストラクタ
        public customObj(long newIDl, String 棚名, String 縦番名String, String 横番名String, int 縦番, int 横番, int 棚縦デフォルト, int 棚横デフォルト, int 棚ID, int 棚並び, JSONObject kusuri1) {
            // Delegates the shared fields first, then adds the JSON.
            this(newIDl, 棚名, 縦番名String, 横番名String, 縦番, 横番, 棚縦デフォルト, 棚横デフォルト, 棚ID, 棚並び);
            this.kusuri1 = kusuri1;
        }
        public customObj(long newIDl, String 棚名, String 縦番名String, String 横番名String, int 縦番, int 横番, int 棚縦デフォルト, int 棚横デフォルト, int 棚ID, int 棚並び) {
            this.newIDl = newIDl;
            this.棚名 = 棚名;
            this.縦番名String = 縦番名String;
            this.横番名String = 横番名String;
            this.縦番 = 縦番;
            this.横番 = 横番;
            this.棚縦デフォルト = 棚縦デフォルト;
            this.棚横デフォルト = 棚横デフォルト;
            this.棚ID = 棚ID;
            this.棚並び = 棚並び;
        }
        public String get棚名() {return 棚名;}
        public String get縦番名String() {return 縦番名String;}
        public String get横番名String() {
            return 横番名String;
        }
        public int get縦番() {
            return 縦番;
        }
        public int get横番() {
            return 横番;
        }
        public int get棚縦デフォルト() {
            return 棚縦デフォルト;
        }
        public int get棚横デフォルト() {
            return 棚横デフォルト;
        }
        public int get棚ID() {return 棚ID;}
        public int get棚並び() {return 棚並び;}
        public JSONObject getJSON() {return kusuri1;}
        public void set棚名(String 棚名) {
            this.棚名 = 棚名;
        }
        public void set縦番名String(String 縦番名String) {
            this.縦番名String = 縦番名String;
        }
        public void set横番名String(String 横番名String) {
            this.横番名String = 横番名String;
        }
        public void set縦番(int 縦番) {
            this.縦番 = 縦番;
        }
        public void set横番(int 横番) {
            this.横番 = 横番;
        }
        public void set棚縦デフォルト(int 棚縦デフォルト) {
            this.棚縦デフォルト = 棚縦デフォルト;
        }
        public void set棚横デフォルト(int 棚横デフォルト) {
            this.棚横デフォルト = 棚横デフォルト;
        }
        public void set棚ID(int 棚ID){this.棚ID = 棚ID;}
        public void set棚並び(int 棚並び){this.棚並び = 棚並び;}
        public void setJSON(JSONObject kusuri1) {
            this.kusuri1 = kusuri1;
        }
    }
}
