package com.velvozo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.InputType;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.stephentuso.welcome.WelcomeHelper;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    private WelcomeHelper welcomeScreen;
    /**
     * Timer task that hands a scan field's text to barcode processing on the UI thread.
     */
    public class SQLload extends TimerTask {//実行部
        /**
         * The task is built on the UI thread, so the Handler posts back to that thread, where the
         * EditText may be touched.
         */
        private Handler handler = new Handler();
        private Context context;
        EditText jancode3;
        int tasks;
        public SQLload(Context context, EditText jancode3, int tasks) {
            this.context = context;
            this.jancode3 = jancode3;
            this.tasks = tasks;
        }
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if(jancode3!=null) {
                        String jancode3원상복귀 = jancode3.getText().toString();
                        barcodeInitNeedOnlyFromAndAllText(jancode3원상복귀, 3, 1);
                        // The field is cleared after reading so the next scan starts empty.
                        jancode3.setText("");
                    }else{
                        Log.e("MainUSBEditText","null");
                    }
                }
            });
        }
    }
    AlertDialog m_dlg_num_input;
    EditText m_dlg_num_input_editText;
    public void USBEditTextFocus(EditText editTextFromBarcode) {
        // globals.USBConnected is rewritten on every call, in both branches.
        if(USBcheck(false,getResources().getConfiguration())){
            globals.USBConnected = true;
            if(editTextFromBarcode!=null) {
                editTextFromBarcode.setVisibility(View.VISIBLE);
                editTextFromBarcode.requestFocus();
                // Visible-password input turns off suggestions and autocorrect, so scanned
                // characters arrive unchanged.
                editTextFromBarcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editTextFromBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if(event==null) {
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                                // Only ACTION_DOWN schedules the read, 10 ms later on a new Timer.
                                // Key-up is consumed too. A null event, an IME action with no key,
                                // is not handled.
                                new Timer().schedule(new SQLload(getApplicationContext(), editTextFromBarcode, 0), 10);
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });
                editTextFromBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(!hasFocus) {
                            // A scanner types into whichever view has focus, so focus is taken
                            // back 300 ms after the field loses it.
                            new Timer().schedule(new requestFocus(getApplicationContext(), editTextFromBarcode, 0), 300);
                        }
                    }
                });
            }
        }else{
            globals.USBConnected = false;
            if(editTextFromBarcode!=null) {
                editTextFromBarcode.setVisibility(View.GONE);
            }
        }
    }
    public View setTitleWithEditText(Activity activity, AlertDialog.Builder builder, String sTitle,boolean focus) {
        EditText editTextFromBarcode = null;
        LayoutInflater inflater3 = activity.getLayoutInflater();
        View titleView3 = inflater3.inflate(R.layout.dialog_help_focus_in_title, null, false);    // タイトルを設定するレイアウトを生成
        builder.setCustomTitle(titleView3);    // アラートダイアログにタイトルを設定
        DialogFocusShareProcess((ImageButton) titleView3.findViewById(R.id.DialogFocus), (ImageButton) titleView3.findViewById(R.id.DialogOpenCamera));
        TextView titletextView = (TextView) titleView3.findViewById(R.id.DialogTitle);// タイトルを設定するレイアウトのテキストビューにタイトルテキストを設定
        if (titletextView != null) {
            titletextView.setText(sTitle);
        }
        // The barcode field is wired only when focus is true.
        if(focus) {
            if (titleView3 != null) {
                editTextFromBarcode = (EditText) titleView3.findViewById(R.id.editTextFromBarcode);
            }
            if(editTextFromBarcode!=null) {
                USBEditTextFocus(editTextFromBarcode);
            }
        }
        return titleView3;
    }
    public void setTitleWithCamera(Dialog dialog) {
        boolean カメラモード= getSharedPreferences("user_data",MODE_PRIVATE).getBoolean("調剤開始時にカメラモード", globals.調剤開始時にカメラモードDefault);
        try {
            // Dim is removed only when the container holds Fragment_camera_mode. Any other
            // fragment throws ClassCastException, which is logged, and the dim stays.
            Fragment_camera_mode f = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
            if (f != null) {
                dialog.getWindow().setDimAmount(0f);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.d("ClassCastException","" +e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("IllegalStateException","" +e);
        }
        // The preference applies even when the cast failed. In camera mode the registration and
        // search dialogs are closed.
        if(カメラモード) {
            closeAllIyakuRegDialog(true);
            closeAllSearchDialog();
        }
    }
    public void goBackToMainView(){
        //フラグメント設定
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment_main fragment_main = new Fragment_main();
            transaction.replace(R.id.container, fragment_main);
            // The replace goes on the back stack, so Back returns to the replaced screen.
            // Committing after state is saved throws IllegalStateException, which is logged, and
            // the screen stays.
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.d("ClassCastException","" +e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("IllegalStateException","" +e);
        }
    }

    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }
    // Always call the superclass so it can save the view hierarchy state


    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle p){
        super.onSaveInstanceState(bundle,p);

        // Save current state of the welcome screen
        welcomeScreen.onSaveInstanceState(bundle);
    }

    private ProgressDialog progressDialogNewConnect;
    public void createProgressDialogNewConnect(String Mess){
        // Only one connection spinner is kept, and the old one is dismissed first.
        if(progressDialogNewConnect!=null) {
            progressDialogNewConnect.dismiss();
        }
        progressDialogNewConnect= new ProgressDialog(this);
        progressDialogNewConnect.setMessage(Mess);
        progressDialogNewConnect.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // show() throws when the window is gone. The dialog then stays referenced but unshown.
        try {
            progressDialogNewConnect.show();
        }catch(java.lang.RuntimeException e){
            Log.d("progressDialogNew",e +"");
        }
    }

    /**
     * Routes one scan by the mode flags in this order: take stock, institution, stock in/out, NFC,
     * shelf, mixed add, then plain insert.
     */
    public void AllInputDistributor(String JANcode,final int inputType,boolean 原文まま
            ,int changeStockOptionNum
            ,int injiNum
            ,String orgInput
    ){
        // Input over 255 chars is rejected before any global changes.
        if(JANcode.length()>255) {
            Toast.makeText(this, "スキャンする文字数は255文字以下にしてください", Toast.LENGTH_SHORT).show();
            return;//引数長すぎないか？
        }
        if(原文まま) {
            globals.JANcode = JANcode;
        }else {
            globals.JANcode = GS1toJAN(JANcode, true, false);
            if (globals.JANcode == null) {
                globals.JANcode = JANcode;
            }
        }
        // Option 1 inserts here and routing still continues. When no mode flag matches,
        // SQLJANinsert runs again at the end.
        if(changeStockOptionNum==1) {
            SQLJANinsert(
                    globals.JANcode
                    , inputType
                    , injiNum, 0,orgInput);
        }
        if(globals.PageDialog_TAKE_STOCK_MODE |
                globals.Fragment_shelf_numberTakeStockMode
                ){
            // An open quantity or weight dialog is committed with its current value before the new
            // scan opens its choice dialog.
            if(m_dlg_num_input!=null) {
                if(m_dlg_num_input.isShowing()) {
                    if(m_dlg_num_input_editText!=null) {
                        NumInputEnter(StringTofloat(m_dlg_num_input_editText.getText().toString()),"");
                    }
                    m_dlg_num_input.dismiss();
                }
            }
            if(m_dlgWeightTakeStock!=null) {
                if(m_dlgWeightTakeStock.isShowing()) {//計算
                    // Count from the scale: scale reading minus container weight, divided by unit
                    // weight, then rounded. For example 250 on the scale, container 50 and unit 20
                    // give 10. A unit weight of 0 takes the raw scale reading as the count.
                    float total = Math.round(((globals.reg_weightTakeStock==0) ? globals.scaleg : (globals.scaleg - globals.reg_youkiWeightTakeStock) / globals.reg_weightTakeStock));
                    NumInputEnter(total,"");
                    m_dlgWeightTakeStock.dismiss();
                }
            }
            // Each list holds one entry: the converted code, the code as scanned, and injiNum as
            // text.
            final ArrayList<String> barcodeArray = new ArrayList<>();
            barcodeArray.add(globals.JANcode);
            final ArrayList<String> barcodeKeyArray = new ArrayList<>();
            barcodeKeyArray.add(JANcode);
            final ArrayList<String> ArrayGengou = new ArrayList<>();
            ArrayGengou.add("" + injiNum);
            ShowDialogTakeStockChoice(
                    barcodeArray
                    ,barcodeKeyArray
                    ,ArrayGengou
                    ,false,true);
            // In take-stock mode the scan goes nowhere else.
            return;
        }else if(globals.Fragment_institutionMode){
            boolean CAN;
            try {
                Fragment_institution f = (Fragment_institution) getSupportFragmentManager().findFragmentById(R.id.container);
                // A null fragment casts without error and leaves CAN false. When the callback
                // returns false, the scan falls through to the routes below.
                CAN = f != null && f.getBarcodeCallbackToInst(JANcode,inputType);
            } catch (ClassCastException e) {
                //処理を実行する
                try {
                    // The container may hold Fragment_camera_mode instead, which takes the same
                    // callback.
                    Fragment_camera_mode f = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                    CAN = f != null && f.getBarcodeCallbackToInst(JANcode,inputType);
                } catch (ClassCastException e2) {
                    e2.printStackTrace();
                    CAN = false;
                }
            }
            if (CAN) {
                return;
            }
        }
        // Stock-in and stock-out are checked separately, so with both flags set the scan reaches
        // both fragments. These fragments get the code as typed, not the converted one.
        if(globals.Fragment_stock_in |
                globals.Fragment_stock_out
                ){
            if(globals.Fragment_stock_in) {
                try {
                    Fragment_stock_in f = (Fragment_stock_in) getSupportFragmentManager().findFragmentById(R.id.container);
                    if(f!=null){
                        f.EditBoxEnter(JANcode,原文まま);
                    }
                } catch (ClassCastException e) {
                    try {
                        Fragment_camera_mode f = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                        if (f != null) {
                            // The camera fragment gets 1 for stock-in here and 2 for stock-out
                            // below.
                            f.EditBoxEnter(JANcode,1,原文まま);
                        }
                    } catch (ClassCastException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            if(globals.Fragment_stock_out) {
                try {
                    Fragment_stock_out f = (Fragment_stock_out) getSupportFragmentManager().findFragmentById(R.id.container);
                    if(f!=null){
                        f.EditBoxEnter(JANcode,原文まま);
                    }
                } catch (ClassCastException e) {
                    try {
                        Fragment_camera_mode f = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                        if (f != null) {
                            f.EditBoxEnter(JANcode,2,原文まま);
                        }
                    } catch (ClassCastException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }else if(globals.Fragment_nfc & globals.sendNFCtype == 0){
            try {
                Fragment_nfc f = (Fragment_nfc) getSupportFragmentManager().findFragmentById(R.id.container);
                if(f!=null){
                    f.EditBoxEnter(JANcode);
                }
            } catch (ClassCastException e) {
                try {
                    Fragment_camera_mode f = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (f != null) {
                        f.EditBoxEnter(JANcode);
                    }
                } catch (ClassCastException e2) {
                    e2.printStackTrace();
                }
            }
        }else if(globals.棚InsertOK){
            try {
                Fragment_shelf_number f = (Fragment_shelf_number) getSupportFragmentManager().findFragmentById(R.id.container);
                if(f!=null){
                    // Shelf registration uses the converted code with the selected cell and shelf.
                    f.SQLShelfSectionInsertCallbackBefore(
                            globals.JANcode
                            ,injiNum
                            ,globals.select縦,globals.select横,globals.棚ID,"",globals.棚コメント);
                }
            } catch (ClassCastException e) {
                try {
                    Fragment_camera_mode f = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (f != null) {
                        f.SQLShelfSectionInsertCallbackBefore(
                                globals.JANcode
                                ,injiNum
                                ,globals.select縦,globals.select横,globals.棚ID,"",globals.棚コメント);
                    }
                } catch (ClassCastException e2) {
                    e2.printStackTrace();
                }
            }
        }else if(globals.混合追加フラグ){
            addIyakuReceiver(globals.JANcode,inputType,injiNum,orgInput,0);
        }else{
            SQLJANinsert(globals.JANcode, inputType,injiNum,0,orgInput);
        }
    }
    public void addIyakuReceiver(String JANcode,int inputType,int changeStockOptionNum,String orgInput
            ,int TaskType
    ) {
        // Loader 65669 is restarted, so a new request replaces one still running under that id.
        String modelID="picking_unfinished_multi";
        final String urlString = "https://" + globals.localhost + "/php/medi/core/"+modelID+".php";
        // 引数を設定するためのBundle
        Bundle args = new Bundle();
        args.putString("urlStr", urlString);
//Formの引数をもちまわる
        int countUp = 1;
        args.putInt("カウント", countUp);
        String count = String.valueOf(0);
        args.putString("USERNAME" + count, globals.USERNAME);
        args.putString("USERID" + count, globals.USERID);
        args.putString("カゴID" + count, globals.kagoID);
        args.putString("状況" + count,inputType+"");
        args.putString("監査種類" + count,changeStockOptionNum+"");
        args.putString("ＪＡＮコード" + count,JANcode);
        args.putString("original_input" + count,orgInput);
        args.putString("カゴID" + count, globals.kagoID);
        args.putString("監査機種" + count, globals.android_id);
        // ローダを起動
        getSupportLoaderManager().restartLoader(65669, args
                ,new IyakuLookupLoaderCallbacks(
                        this
                        ,args
                        ,1
                        ,TaskType
                        , JANcode
                        , orgInput
                        ,inputType
                        ,changeStockOptionNum)
        );
    }
    /**
     * jancode2 may carry a special code that changes the audit type or targets an unfinished row.
     */
    public void GS1Distributor(String JAN,String jancode2, int changeStockOptionNum,String orgInput,boolean 原文まま){
        if(globals.NOW_PICKING_MACHINE_FILLING_MODE | globals.NOW_DOUBLE_CHECK_MODE){
            if(!原文まま){
                String JAN2 = GS1toJAN(JAN,true,false);
                if(JAN2!=null){
                    JAN = JAN2;
                }
            }
            // The caller's option number is sent as 状況 and 監査種類 is sent as 0. TaskType is 2 in
            // filling mode and 1 in double-check mode.
            if(globals.NOW_PICKING_MACHINE_FILLING_MODE){
                addIyakuReceiver(JAN,changeStockOptionNum,0,orgInput,2);
            }else if(globals.NOW_DOUBLE_CHECK_MODE){
                addIyakuReceiver(JAN,changeStockOptionNum,0,orgInput,1);
            }
        }else{
            int jancode2int = 0;
            if(jancode2!=null){
                jancode2int = StringToint(jancode2);
            }
            // Only 100 to 1999 counts as a special code. Anything else becomes 0, and no audit
            // lookup is made.
            if(!(jancode2int>=100 && jancode2int<2000)){
                jancode2int = 0;
            }
            int jancode2auditOption = 0;
            if(jancode2int != 0){
                jancode2auditOption = SpecialCodeToAuditType(jancode2int,true);
            }
            if(JAN!=null){
                globals.JANcode = JAN;
                // -4 passes the mapped audit type as injiNum and -5 adds 900 to the input type.
                // Any other code is routed as a plain scan.
                if(jancode2auditOption==-4){
                    AllInputDistributor(JAN,changeStockOptionNum,原文まま,0,SpecialCodeToAuditType(StringToint(jancode2),false),orgInput);
                }else if(jancode2auditOption==-5){
                    AllInputDistributor(JAN,changeStockOptionNum+900,原文まま,0,0,orgInput);
                }else{
                    AllInputDistributor(JAN,changeStockOptionNum,原文まま,0,0,orgInput);
                }
            }else {
                // With no product code, the special code acts on an unfinished row already in the
                // list. -4 and -5 pick the last such row, -3 and -6 the first. If there is no such
                // row, nothing is updated.
                int MainObjectcount = -1;
                if (jancode2auditOption == -4) {
                    for (int i = 0; i < globals.MainObjects.size(); i++) {
                        CustomData Mitem = globals.MainObjects.get(i);
                        if(Mitem.getShowModelUnfinished()) {
                            MainObjectcount = i;
                        }
                    }
                    if (MainObjectcount > -1) {
                        SQLAuditTypeUpdateSimple(
                                "" +Jgetstring(globals.MainObjects.get(MainObjectcount).getJSONObject(),"picking_ID")
                                , "" + SpecialCodeToAuditType(StringToint(jancode2), false));
                    }
                }
                if (jancode2auditOption == -3) {
                    for (int i = 0; i < globals.MainObjects.size(); i++) {
                        CustomData Mitem = globals.MainObjects.get(i);
                        // The `MainObjectcount == -1` test keeps the first match. The -4 and -5
                        // loops lack it and keep the last.
                        if(Mitem.getShowModelUnfinished() & MainObjectcount == -1) {
                            MainObjectcount = i;
                        }
                    }
                    if (MainObjectcount > -1) {
                        SQLAuditTypeUpdateSimple(
                                "" +Jgetstring(globals.MainObjects.get(MainObjectcount).getJSONObject(),"picking_ID")
                                , "" + SpecialCodeToAuditType(StringToint(jancode2), false));
                    }
                }
                if (jancode2auditOption == -5) {
                    for (int i = 0; i < globals.MainObjects.size(); i++) {
                        CustomData Mitem = globals.MainObjects.get(i);
                        if(Mitem.getShowModelUnfinished()) {
                            MainObjectcount = i;
                        }
                    }
                    if (MainObjectcount > -1) {
                        SQLkansaSimple(globals.MainObjects.get(MainObjectcount),9);
                    }
                }
                if (jancode2auditOption == -6) {
                    for (int i = 0; i < globals.MainObjects.size(); i++) {
                        CustomData Mitem = globals.MainObjects.get(i);
                        if(Mitem.getShowModelUnfinished() & MainObjectcount == -1) {
                            MainObjectcount = i;
                        }
                    }
                    if(MainObjectcount>-1) {
                        SQLkansaSimple(globals.MainObjects.get(MainObjectcount),9);
                    }
                }
            }
        }
    }
    /**
     * Extracts the expiry from a GS1 string with AI 01, with or without the "]e0" prefix.
     */
    public String GS1toEXPIRED(String jancode){
        if(jancode.matches("\\d{4}-\\d{1,2}-\\d{1,2}")){
            return jancode;
        }
        if(jancode.matches("\\d{4}-\\d{1,2}")){
            return jancode;
        }
        // Strings already in yyyy-M-d or yyyy-M form were returned above. Anything shorter than 22
        // chars yields "".
        if (jancode.length() < 22) {
            return "";
        }
        if (jancode.matches("(01).*")) {
            // After AI 01 the 14-digit GTIN fills chars 2 to 15, so the next 8 chars hold
            // "17YYMMDD". For example "0104912345678904" followed by "17200131" yields "17200131".
            jancode = jancode.substring(16, 24);
        } else if (jancode.matches("(]e001).*")) {
            // The 3-char prefix "]e0" shifts every offset by 3 compared with the plain "01" form.
            int pos = 19;
            int pos2 = 27;
            jancode = jancode.substring(
                    pos
                    ,pos2
            );
        } else {
            // Without a leading AI, the input is taken to start with the bare 14-digit GTIN.
            jancode = jancode.substring(14, 22);
        }
        // Only AI 17 is accepted, so "17200131" becomes "20200131". Anything else yields "".
        if (jancode.matches("(17).*")) {
            jancode = "20" + jancode.substring(2, 8);
            return jancode;
        }
        return "";
    }
    public String GS1toMANI(String jancode){
        if (jancode.length() < 22) {
            return "";
        }
        // These offsets sit 8 past the expiry start in GS1toEXPIRED, skipping the "17YYMMDD"
        // block.
        if (jancode.matches("(01).*")) {
            int pos = 24;
            jancode = jancode.substring(
                    pos
            );
        } else if (jancode.matches("(]e001).*")) {
            int pos = 27;
            jancode = jancode.substring(pos);//(]e0010312345678901234)(17)200131(10)ABCD1234
        } else {
            jancode = jancode.substring(22);
        }
        // AI 10 or 21 must directly follow the expiry block. Everything after those two digits is
        // returned, so "10ABCD1234" gives "ABCD1234".
        if (jancode.matches("(10).*") | jancode.matches("(21).*")) {//lotbangou
            jancode = jancode.substring(2);
            return jancode;
        }
        return "";
    }
    JSONObject SQLBundleToJSON(Bundle Dbun){
        JSONObject jsonroot = new JSONObject();
        int count = Dbun.getInt("カウント");
        // A missing カウント reads as 0 and gives an empty object. Rows become DATA0, DATA1 and so on.
        // A key absent from the bundle reads as null, and put with null leaves it out of the row.
        for(int i=0;i<count;i++){
            JSONObject jsonObject = new JSONObject();
            String tmpConnect = String.valueOf(i);
            try {
                jsonObject.put("USERID", Dbun.getString("USERID"+tmpConnect));
                jsonObject.put("USERNAME", Dbun.getString("USERNAME"+tmpConnect));
                jsonObject.put("カゴID", Dbun.getString("カゴID"+tmpConnect));
                jsonObject.put("使用数", Dbun.getString("使用数"+tmpConnect));
                jsonObject.put("個別医薬品コード", Dbun.getString("個別医薬品コード"+tmpConnect));
                jsonObject.put("状況", Dbun.getString("状況"+tmpConnect));
                jsonObject.put("販売名", Dbun.getString("販売名"+tmpConnect));
                jsonObject.put("ＪＡＮコード", Dbun.getString("ＪＡＮコード"+tmpConnect));
                jsonroot.put("DATA"+tmpConnect,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonroot;
    }




}
