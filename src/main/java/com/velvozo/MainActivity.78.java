package com.velvozo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.util.List;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Dialogs are opened and closed through TimerTask subclasses that hop to the UI thread. Each
 * dialog is found again by its fragment tag, so each tag must stay unique to one kind of dialog.
 */
public class MainActivity extends LoaderActivity {

    public void ShowSnackBarclearUnfinishedFinished(){
        // 調剤画面でもカメラ画面でもないときだけ、カゴ内の未完了分を直接削除する
        Boolean boolKago = false;
        Boolean boolPickingFailed = false;
        try {
            //調剤
            FragmentManager fragmentManager = getSupportFragmentManager();
            frag_picking_pager fragment_picking_pager = (frag_picking_pager)fragmentManager.findFragmentById(R.id.container);
            // A null result means the container is empty; the cast throws only when a different
            // fragment type is shown.
            if(fragment_picking_pager!=null) {
                fragment_picking_pager.ShowSnackBarclearUnfinishedFinished();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            boolPickingFailed = true;
        }
        try {
            //カメラ
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode)fragmentManager.findFragmentById(R.id.container);
            if(fragment_camera_mode!=null) {
                fragment_camera_mode.ShowSnackBarclearUnfinishedFinished();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            // Set true only when both casts failed, meaning the container holds some other
            // fragment. An empty container makes both casts succeed on null, so nothing is deleted
            // in that case.
            boolKago = boolPickingFailed;
        }

        if(boolKago) {
            deleteAllPickingUnfinishedInKago(globals.kagoID);
        }

    }


    /**
     * Forwards to the camera fragment when it fills the container. An empty container does
     * nothing, and any other fragment shows an error dialog.
     */
    public void DigCameraConfig() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode)fragmentManager.findFragmentById(R.id.container);
            if(fragment_camera_mode!=null) {
                fragment_camera_mode.DigCameraConfig();
            }
        }catch (ClassCastException e) {
            e.printStackTrace();
            showSimpleDialog("エラー","カメラの設定画面を表示するには調剤画面を開く必要があります",true);
        }

    }


    /**
     * Checks whether the measured weight lies strictly within a tolerance of the target. The flag
     * picks the tolerance: a percentage of the measured weight, with a fixed minimum.
     */
    public boolean AcceptableErrorRangeCheck(float 端秤量目標値,float 端秤量測定値  ,int 不正使用フラグ) {
        boolean is許容差以内 = false;
        if(不正使用フラグ == -1) {
            // Flags -1 and 2 share the 2% rule with a 0.2 floor; measured 5.0 gives 0.1, raised to
            // 0.2. A measured value of 0 or below never passes, whatever the target.
            double 許容差 = 端秤量測定値 / 50f; //今のところ、全体の2%を許容差に設定
            許容差 = (許容差<=0.2 ? 0.2 : 許容差); //　許容差の最小値は0.2とする
            is許容差以内 = ((端秤量測定値 - 端秤量目標値) < 許容差) & ((端秤量測定値 - 端秤量目標値) > -許容差) & (端秤量測定値 > 0f);
        }else if(不正使用フラグ == 0) {
            // The tolerance scales with the measured weight, not the target. Example: measured
            // 10.0 gives 10/20 = 0.5, above the 0.4 floor, so targets from just over 9.5 to just
            // under 10.5 pass. Measured 4.0 gives 0.2, which is raised to 0.4.
            double 許容差 = 端秤量測定値 / 20f; //今のところ、全体の5%を許容差に設定
            許容差 = (許容差<=0.4 ? 0.4 : 許容差); //　許容差の最小値は0.4とする
            is許容差以内 = ((端秤量測定値 - 端秤量目標値) < 許容差) & ((端秤量測定値 - 端秤量目標値) > -許容差) & (端秤量測定値 > 0f);
        }else if(不正使用フラグ == 1) {
            double 許容差 = 端秤量測定値 / 30f; //今のところ、全体の3%を許容差に設定
            許容差 = (許容差<=0.3 ? 0.3 : 許容差); //　許容差の最小値は0.3とする
            is許容差以内 = ((端秤量測定値 - 端秤量目標値) < 許容差) & ((端秤量測定値 - 端秤量目標値) > -許容差) & (端秤量測定値 > 0f);
        }else if(不正使用フラグ == 2) {
            double 許容差 = 端秤量測定値 / 50f; //今のところ、全体の2%を許容差に設定
            許容差 = (許容差<=0.2 ? 0.2 : 許容差); //　許容差の最小値は0.2とする
            is許容差以内 = ((端秤量測定値 - 端秤量目標値) < 許容差) & ((端秤量測定値 - 端秤量目標値) > -許容差) & (端秤量測定値 > 0f);
        }else if(不正使用フラグ == 3) {
            double 許容差 = 端秤量測定値 / 100f; //今のところ、全体の1%を許容差に設定
            許容差 = (許容差<=0.15 ? 0.15 : 許容差); //　許容差の最小値は0.15とする
            is許容差以内 = ((端秤量測定値 - 端秤量目標値) < 許容差) & ((端秤量測定値 - 端秤量目標値) > -許容差) & (端秤量測定値 > 0f);
        }else if(不正使用フラグ == 4) {
            // Measured 100.0 gives 0.2; below 50.0 the 0.1 floor applies.
            double 許容差 = 端秤量測定値 / 500f; //今のところ、全体の0.2%を許容差に設定
            許容差 = (許容差<=0.1 ? 0.1 : 許容差); //　許容差の最小値は0.10とする
            is許容差以内 = ((端秤量測定値 - 端秤量目標値) < 許容差) & ((端秤量測定値 - 端秤量目標値) > -許容差) & (端秤量測定値 > 0f);
        }else {
            // Any other flag value falls back to the same 3% rule with a 0.3 floor as flag 1.
            double 許容差 = 端秤量測定値 / 30f; //今のところ、全体の3%を許容差に設定
            許容差 = (許容差<=0.3 ? 0.3 : 許容差); //　許容差の最小値は0.3とする
            is許容差以内 = ((端秤量測定値 - 端秤量目標値) < 許容差) & ((端秤量測定値 - 端秤量目標値) > -許容差) & (端秤量測定値 > 0f);
        }
        return is許容差以内;
    }

    public void InternalDatabaseDelete() {

    }

    /**
     * Maps a special code to an audit type. All ranges are exclusive, so codes such as 100, 200,
     * 300 or 1200 give -1, as does any unlisted code. Without 服薬指導: 150→150, 250→150, 550→50,
     * 650→50, 1150→1150, 1250→1150. With it, the 1xx, 5xx and 11xx ranges give -4 and the 2xx, 6xx
     * and 12xx ranges give -3.
     */
    public int SpecialCodeToAuditType(int temkey,boolean is服薬指導) {
        int auditType = -1;

        if((temkey > 100) & (temkey < 200)) {
            if(is服薬指導) {
                auditType = -4;
            }else {
                auditType = temkey;
            }
        }
        if((temkey > 200) & (temkey < 300)) {
            if(is服薬指導) {
                auditType = -3;
            }else {
                auditType = temkey - 100;
            }
        }
        // 401 gives -5 and 402 gives -6, but only with 服薬指導; otherwise both stay -1.
        if(temkey == 401 && is服薬指導) {
            auditType = -5;
        }
        if(temkey == 402 && is服薬指導) {
            auditType = -6;
        }
        if((temkey > 500) & (temkey < 600)) {
            if(is服薬指導) {
                auditType = -4;
            }else {
                auditType = temkey - 500;
            }
        }
        if((temkey > 600) & (temkey < 700)) {
            if(is服薬指導) {
                auditType = -3;
            }else {
                auditType = temkey - 600;
            }
        }
        if((temkey > 1100) & (temkey < 1200)) {
            if(is服薬指導) {
                auditType = -4;
            }else {
                auditType = temkey;
            }
        }
        if((temkey > 1200) & (temkey < 1300)) {
            if(is服薬指導) {
                auditType = -3;
            }else {
                auditType = temkey - 100;
            }
        }

        return auditType;
    }


    public void getUSBpermission() {

    }

    public void getAndShowPreDispenseList(String 患者ID) {

    }


    class ExclusionUsageList {
        int defaultAuditInt;
        int kanjaAuditInt;
        String title;
        String 用法コード１;
        String in_take_id;
        String in_take_name;
        ExclusionUsageList(int defaultAuditInt, int kanjaAuditInt, String title, String 用法コード１, String in_take_id, String in_take_name) {
            this.defaultAuditInt = defaultAuditInt;
            this.kanjaAuditInt = kanjaAuditInt;
            this.title = title;
            this.用法コード１ = 用法コード１;
            this.in_take_id = in_take_id;
            this.in_take_name = in_take_name;
        }
    }




    /**
     * Must be assigned before any OkToScreenOffTimer runs, since that task posts through it.
     */
    private Handler screenOffHandler;
    /**
     * Epoch-millisecond times before which the matching dialog is not reopened.
     */
    Long DigOnlineUserActivateLock;
    Long DigOnlineUserSubscriptionLock;
    /**
     * TimerTask runs on the timer thread, so the work is posted to a Handler. new Handler() binds
     * to the looper of the thread that builds the task, so build it on the main thread, where
     * fragment transactions are allowed. tasks 1 closes the dialog, 0 opens it, and any other
     * value does nothing.
     */
    public class DigLoginHandler extends TimerTask
    {
        int tasks;
        public DigLoginHandler(Context context,int tasks)
        {
            this.context = context;
            this.tasks = tasks;
        }

        private Context context;
        private Handler handler = new Handler();
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(tasks == 1) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigLogin");
                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                            // The login time is saved only when a login dialog was actually open
                            // and got closed.
                            LoginTimeSave(true);
                        }
                    }


                    if(tasks == 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigLogin");

                        if ((prev == null)) {
                            Dialog_LoginReqired digLoginReqired = new Dialog_LoginReqired();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(digLoginReqired, "DigLogin");
                            // Allowing state loss keeps a timer that fires after the activity
                            // saved its state from throwing; the dialog may then be lost on
                            // restore.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same open/close pattern, keyed by the "DigOnlineUserActivate" tag; the caller's bundle
     * becomes the dialog's arguments.
     */
    public class DigOnlineUserActivate extends TimerTask
    {
        int tasks;
        Bundle bundle;

        public DigOnlineUserActivate(Context context,int tasks , Bundle bundle )
        {
            this.context = context;
            this.tasks = tasks;
            this.bundle = bundle;
        }

        private Context context;
        private Handler handler = new Handler();
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(tasks == 1) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigOnlineUserActivate");
                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                        }
                    }

                    if(tasks == 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Boolean firstDialog = fragmentManager.findFragmentByTag("DigOnlineUserActivate") == null;

                        // The tag check alone misses a second request that arrives before the
                        // committed add executes, because commit() is asynchronous; the time lock
                        // covers that gap. DigOnlineUserActivateLock must be non-null here, as it
                        // is unboxed.
                        if ((firstDialog) & (DigOnlineUserActivateLock < System.currentTimeMillis())) {

                            DigOnlineUserActivateLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME; //ミスタップ防止
                            Dialog_OnlineUserActivate digOnlineUserActivate = new Dialog_OnlineUserActivate();

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                            digOnlineUserActivate.setArguments(bundle);
                            fragmentTransaction.add(digOnlineUserActivate,"DigOnlineUserActivate").commit();
                        }

                    }
                }
            });
        }
    }

    public class DigOnlineUserSubscription extends TimerTask
    {
        int tasks;
        Bundle bundle;

        public DigOnlineUserSubscription(Context context,int tasks , Bundle bundle )
        {
            this.context = context;
            this.tasks = tasks;
            this.bundle = bundle;
        }

        private Context context;
        private Handler handler = new Handler();
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(tasks == 1) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigOnlineUserSubscription");
                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                        }
                    }
                    
                    if(tasks == 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Boolean firstDialog = fragmentManager.findFragmentByTag("DigOnlineUserSubscription") == null;

                        if ((firstDialog) & (DigOnlineUserSubscriptionLock < System.currentTimeMillis())) {

                            DigOnlineUserSubscriptionLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME; //ミスタップ防止
                            Dialog_OnlineUserSubscription digOnlineUserActivate = new Dialog_OnlineUserSubscription();

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                            digOnlineUserActivate.setArguments(bundle);
                            fragmentTransaction.add(digOnlineUserActivate,"DigOnlineUserSubscription").commit();
                        }

                    }
                }
            });
        }
    }

    public class DigPreDispenseHandler extends TimerTask
    {
        int tasks;
        String kanjaID;

        public DigPreDispenseHandler(Context context,int tasks , String kanjaID )
        {
            this.context = context;
            this.tasks = tasks;
            this.kanjaID = kanjaID;

        }

        private Context context;
        private Handler handler = new Handler();
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(tasks == 1) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigPreDispense");
                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                        }
                    }

                    if(tasks == 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigPreDispense");

                        // Only the tag check guards against duplicates here; there is no time
                        // lock. The patient ID reaches the dialog under the key "kanjaID".
                        if (prev == null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("kanjaID", kanjaID);
                            Dialog_PreDispense dig_preDispense = new Dialog_PreDispense();
                            dig_preDispense.setArguments(bundle);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(dig_preDispense, "DigPreDispense");
                            transaction.commit();
                        }
                    }
                }
            });
        }
    }

    public class DigPatientInfoDoseSetting extends TimerTask
    {
        int tasks;
        Bundle bundle;

        public DigPatientInfoDoseSetting(Context context,int tasks , Bundle bundle )
        {
            this.context = context;
            this.tasks = tasks;
            this.bundle = bundle;
        }

        private Context context;
        private Handler handler = new Handler();
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(tasks == 1) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigPatientInfoDoseSetting");
                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                        }
                    }

                    if(tasks == 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Boolean firstDialog = fragmentManager.findFragmentByTag("DigPatientInfoDoseSetting") == null;

                        // This shares DigOnlineUserActivateLock with DigOnlineUserActivate, so
                        // opening either dialog blocks the other for
                        // PREVENT_DOUBLE_CLICK_BUFFER_TIME.
                        if ((firstDialog) & (DigOnlineUserActivateLock < System.currentTimeMillis())) {
                            DigOnlineUserActivateLock = System.currentTimeMillis() + PREVENT_DOUBLE_CLICK_BUFFER_TIME; //ミスタップ防止
                            Dialog_patient_info_dose_setting digPatientInfoDoseSetting = new Dialog_patient_info_dose_setting();

                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();


                            digPatientInfoDoseSetting.setArguments(bundle);
                            fragmentTransaction.add(digPatientInfoDoseSetting,"DigPatientInfoDoseSetting").commit();
                        }

                    }
                }
            });
        }
    }

    public class DigShohouIDHandler extends TimerTask
    {
        int tasks;
        int viewType;
        int forceSpinnerSelect;
        float checkDays;

        public DigShohouIDHandler(Context context,int tasks ,int viewType, float checkDays , int forceSpinnerSelect )
        {
            this.context = context;
            this.tasks = tasks;
            this.viewType = viewType;
            this.forceSpinnerSelect = forceSpinnerSelect;
            this.checkDays = checkDays;
        }

        private Context context;
        private Handler handler = new Handler();
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(tasks == 1) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigShohouID");
                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                        }
                    }

                    if(tasks == 0) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigShohouID");

                        // An open prescription dialog is replaced rather than kept, and the user
                        // is told it was closed.
                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                            Toast.makeText(MainActivity.this,"※既に表示中の処方情報は閉じられました",Toast.LENGTH_SHORT).show();
                            prev = null;
                        }

                        if (prev == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("viewType",viewType);
                            bundle.putInt("forceSpinnerSelect",forceSpinnerSelect);
                            Dialog_ShohouID digShohouID = new Dialog_ShohouID();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            digShohouID.setArguments(bundle);

                            transaction.add(digShohouID,"DigShohouID");
                            transaction.commit();
                        }

                    }
                    // This block depends only on viewType, not on tasks. With viewType 4 it opens
                    // a second dialog tagged "DigShohouIDCheck" even when tasks is 1. When tasks
                    // is 0 it opens it alongside the "DigShohouID" one. Only this dialog receives
                    // checkDays.
                    if(viewType == 4) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment prev = fragmentManager.findFragmentByTag("DigShohouIDCheck");

                        if (prev != null) {
                            DialogFragment dig = (DialogFragment) prev;
                            dig.dismiss();
                            Toast.makeText(MainActivity.this,"※既に表示中の処方情報は閉じられました",Toast.LENGTH_SHORT).show();
                            prev = null;
                        }

                        if (prev == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("viewType",viewType);
                            bundle.putFloat("checkDays",checkDays);
                            bundle.putInt("forceSpinnerSelect",forceSpinnerSelect);
                            Dialog_ShohouID digShohouID = new Dialog_ShohouID();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            digShohouID.setArguments(bundle);
                            transaction.add(digShohouID,"DigShohouIDCheck");
                            transaction.commit();
                        }
                    }
                }
            });
        }
    }

    class OkToScreenOffTimer extends TimerTask
    {
        @Override
        public void run()
        {
            screenOffHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    // Passing a null receiver only reads the sticky battery broadcast. Nothing is
                    // registered, so nothing needs unregistering.
                    Intent batteryStatus = registerReceiver(null, ifilter);

                    // Are we charging / charged?
                    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL);

                    // While charging or full, the keep-screen-on flag is left as it is. On battery
                    // it is cleared so the system may turn the screen off.
                    if(isCharging) {
                        Log.d("SetScreenOffTimer","TimerTask");
                    }else {
                        MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        Log.d("SetScreenOffTimer","TimerTask");
                    }
                }
            });
        }
    }

    /**
     * Row adapter for institution items; each row's edit and delete buttons act on that row's item
     * JSON.
     */
    public class InstitutionListAdapter extends ArrayAdapter<InitStaticActivity.InstitutionItem> {

        private List<InitStaticActivity.InstitutionItem> mItems;
        private int mResource;
        private LayoutInflater inflater;

        public InstitutionListAdapter(final Context context, final int resource, final List<InitStaticActivity.InstitutionItem> objects) {
            super(context, resource, objects);
            mResource = resource;
            mItems = objects;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            if (convertView == null) {
                view = inflater.inflate(mResource, null);
            } else {
                view = convertView;
            }

            final InitStaticActivity.InstitutionItem item = mItems.get(position);

            ((TextView) view.findViewById(R.id.text1))
                    .setText(item.getTitle());

            TextView text2 = ((TextView) view.findViewById(R.id.text2));
            text2.setText(item.getSubTitle());
            // Visibility is set in both branches because a recycled row may still be GONE from an
            // earlier item. getSubTitle() must not return null here.
            if(item.getSubTitle().equals("")) {
                text2.setVisibility(View.GONE);
            }else {
                text2.setVisibility(View.VISIBLE);
            }

            Button InstitutionEditButton = view.findViewById(R.id.goInstitutionEditButton);
            Button InstitutionDeleteButton = view.findViewById(R.id.goInstitutionDeleteButton);

            // The buttons are optional in the row layout. Listeners are reattached on every bind
            // so that a recycled row acts on its current item.
            if(InstitutionEditButton!=null) {
                InstitutionEditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        digAddEditInstitutionList(item.getJsonItem(),null);
                    }
                });
            }

            if(InstitutionDeleteButton!=null) {
                InstitutionDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        digDeleteInstitution(item.getJsonItem());
                    }
                });
            }

            return view;
        }
    }

    public class ShowDigDrugInfoHandler extends TimerTask
    {
        int tasks;
        boolean UseInsertDialog;
        Bundle DigDrugBundle;
        JSONObject JSONObjectlog;
        private int DialogMode;
        public ShowDigDrugInfoHandler(Context context, JSONObject JSONObjectlog , int DialogMode , Bundle DigDrugBundle , boolean UseInsertDialog)
        {
            this.context = context;
            this.JSONObjectlog = JSONObjectlog;
            this.DialogMode = DialogMode;
            this.DigDrugBundle = DigDrugBundle;
            this.UseInsertDialog = UseInsertDialog;
        }

        private Context context;
        private Handler handler = new Handler();
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {

                    // With &, both operands are always evaluated, so Jgetstring runs even when
                    // UseInsertDialog is false. An empty JAN code with the insert option opens the
                    // custom insert dialog instead of the drug page.
                    if(Jgetstring(JSONObjectlog,"ＪＡＮコード").equals("") & UseInsertDialog) {
                        ShowDigIyakuCustomInsert(JSONObjectlog,false,false,true,null);
                    }else {
                        PageDialog digPageDialog = PageDialog.newInstance(null);
                        Bundle bundle = new Bundle();
                        bundle.putInt("DialogMode", DialogMode);
                        // The JSON goes in as a string because a Bundle cannot hold a JSONObject;
                        // JSONObjectlog must be non-null here.
                        bundle.putString("DigDrugJSON", JSONObjectlog.toString());
                        bundle.putBundle("DigDrugBundle", DigDrugBundle);
                        digPageDialog.setArguments(bundle);
                        digPageDialog.show(getSupportFragmentManager(), "DigDrug");
                    }

                }
            });
        }
    }

}
