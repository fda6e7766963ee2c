/*
 * Runs a dialog for stocking an automatic picking machine: a shelf scan or a first medicine scan
 * sets a reference, and later scans are checked against it and counted. The reference data, JAN
 * code, input text, totalCount and detectYJShelf live in fields that yjDetectReceiver,
 * addIyakuReceiver and MedicineSelection update before setMedicineView redraws the views.
 * onCreateDialog has to run first, because it binds globals and the views that onStart and
 * setMedicineView use. State travels through fragment arguments and saved instance state, and the
 * SoundPool is built in onResume and released in onPause.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_Picking_Machine_Filling extends DialogFragment {
    View DialogTitleView;
    /**
     * Holds the mismatch alert that is on screen, so a new mismatch can dismiss it before showing
     * another.
     */
    AlertDialog m_dig_detectYJAlert;
    /**
     * Reference medicine data that later scans are compared with by its 個別医薬品コード; null until a
     * shelf or medicine has been scanned.
     */
    JSONObject JSONObjectlog;
    String inputText,JANcode;
    TextView inspectionCount,inspectionMainMessage,inspectionNameText,inspectionNameTextTitle;
    TextView inspectionCodeText,inspectionWarning,inspectionCountBefore,inspectionCountAfter;
    ListView picking_machine_filling_listview;
    /**
     * totalCount drives the prompt: 0 means no reference yet, 1 means a reference is set, and
     * above 1 the screen shows totalCount - 1 matching scans. incorrect_warning1 holds a sound id,
     * not a count.
     */
    int totalCount,incorrect_warning1;
    Globals globals;
    /**
     * Sound ids returned by pool.load; they belong to the current pool and are loaded again on
     * each resume.
     */
    int soundpurori,soundponn;

    SoundPool pool;
    LinearLayout inspectionNameLayout;
    final int SOUND_POOL_MAX = 3;

    CheckBox strict_check_mode;//厳格チェックモード
    /**
     * True when the reference came from a shelf code through yjDetectReceiver; it hides the hint
     * that another shelf can be scanned.
     */
    boolean detectYJShelf = false;
    MainActivity main = new MainActivity();
    boolean isTrial = false;

    @Override
    public void onStart() {
        super.onStart();
        // globals is assigned in onCreateDialog, which the fragment runs before onStart, so it is
        // set here. The mode flag stays true only while the dialog is started.
        globals.sendNFCtype = 0;
        globals.NOW_PICKING_MACHINE_FILLING_MODE = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        globals.sendNFCtype = 0;
        globals.NOW_PICKING_MACHINE_FILLING_MODE = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Each play call elsewhere checks pool for null, because scans can arrive while the
        // fragment is paused and the pool is released.
        if(pool != null){
            pool.release();
            pool = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new pool is built on every resume, so all three sounds are loaded again and their ids
        // replaced.
        pool = main.buildSoundPool(SOUND_POOL_MAX);
        if(pool != null){
            soundpurori = pool.load(getActivity(), R.raw.purori, 1);
            soundponn = pool.load(getActivity(), R.raw.ponn, 1);
            incorrect_warning1 = pool.load(getActivity(), R.raw.incorrect_warning1, 1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Dialog dlg = getDialog();

        MainActivity main = (MainActivity)getActivity();
        main.setTitleWithCamera(dlg);


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The reference is stored as a JSON string and parsed back in onCreateDialog; with no
        // reference the key is left out, so the restore code leaves JSONObjectlog alone.
        if(JSONObjectlog != null){
            savedInstanceState.putString("JSONObjectlog" , JSONObjectlog.toString());
        }
        savedInstanceState.putInt("totalCount" , totalCount);
        savedInstanceState.putBoolean("detectYJShelf" , detectYJShelf);
        savedInstanceState.putString("inputText" , inputText);
        savedInstanceState.putString("JANcode" , JANcode);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        globals = ((Globals) this.getActivity().getApplication());
        MainActivity main = (MainActivity) getActivity();

        // The layout is inflated while the activity theme is AwesomeDialogTheme, and the theme is
        // set back to AppThemeBlue once inflation is done.
        getActivity().setTheme(R.style.AwesomeDialogTheme);

        View dialog = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_picking_machine_filling, null, false);

        if (this.getArguments() != null) {
            try {
                // ダイアログ作成元から引数によって受け取ったデータ
                totalCount = this.getArguments().getInt("totalCount", 0);
                detectYJShelf = getArguments().getBoolean("detectYJShelf", false);
                inputText = this.getArguments().getString("inputText", "");
                JANcode = this.getArguments().getString("JANcode", "");
                if (getArguments().containsKey("JSONObjectlog")){
                    String str_JSONObjectlog = getArguments().getString("JSONObjectlog");
                    JSONObjectlog = new JSONObject(str_JSONObjectlog);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //ダイアログが再生性の場合復元
        if (savedInstanceState != null) {
            try {
                totalCount = savedInstanceState.getInt("totalCount",0);
                detectYJShelf = savedInstanceState.getBoolean("detectYJShelf",false);
                inputText = savedInstanceState.getString("inputText","");
                JANcode = savedInstanceState.getString("JANcode","");
                if (savedInstanceState.containsKey("JSONObjectlog")){
                    String str_JSONObjectlog = savedInstanceState.getString("JSONObjectlog");
                    JSONObjectlog = new JSONObject(str_JSONObjectlog);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getActivity().setTheme(R.style.AppThemeBlue);
        // ビルダー構築
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        builder.setView(dialog);

        //初期化

        inspectionMainMessage = (TextView)dialog.findViewById(R.id.inspectionMainMessage);
        inspectionCodeText = (TextView)dialog.findViewById(R.id.inspectionCodeText);
        inspectionNameText = (TextView)dialog.findViewById(R.id.inspectionNameText);
        inspectionNameTextTitle = (TextView)dialog.findViewById(R.id.inspectionNameTextTitle);
        inspectionNameLayout = (LinearLayout)dialog.findViewById(R.id.inspectionNameLayout);
        inspectionCountBefore = (TextView)dialog.findViewById(R.id.inspectionCountBefore);
        inspectionCount = (TextView)dialog.findViewById(R.id.inspectionCount);
        inspectionCountAfter = (TextView)dialog.findViewById(R.id.inspectionCountAfter);
        inspectionWarning = (TextView)dialog.findViewById(R.id.inspectionWarning);
        picking_machine_filling_listview = (ListView)dialog.findViewById(R.id.picking_machine_filling_listview);
        // The view fields above have to be bound first, because setMedicineView writes to them
        // straight away.
        setMedicineView(JANcode, inputText,JSONObjectlog);

        // テキスト入力欄は非表示
        LinearLayout inspectionTextLinear = (LinearLayout)dialog.findViewById(R.id.inspectionTextLinear);

        // Input comes only from scans, so the text entry row stays hidden.
        inspectionTextLinear.setVisibility(View.GONE);


        //キャンセルボタン
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }});

        DialogTitleView = main.setTitleWithEditText(getActivity(), builder,
                "自動ピッキングマシーン入庫", true);

        //ダイアログ生成
        AlertDialog dialog_bulider = builder.create();

        Button button = (Button)DialogTitleView.findViewById(R.id.DialogHelp);
        // The title view from setTitleWithEditText may lack a help button, so the listener is
        // attached only when it is found.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity main = (MainActivity) getActivity();
                    main.showSimpleDialog("ヘルプ","※内蔵カメラでスキャンする場合は、一度ダイアログをすべて閉じ、右下の矢印[➘]をタッチした後、再びこの画面を開いて下さい",false);

                }
            });
        }

        return dialog_bulider;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The camera-mode preference falls back to the default held in globals when it was never
        // saved.
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        boolean cameramode = pref.getBoolean("調剤開始時にカメラモード",globals.調剤開始時にカメラモードDefault);
        //まず最初にカメラモードか否かを判断
        try {
            // Casting null succeeds, so this only checks whether the container holds a fragment; a
            // different fragment type throws ClassCastException, which is caught below.
            if ((Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                //カメラモード
                if (cameramode == true) {
                    doAutoFocus(true);
                    MainActivity main = (MainActivity) getActivity();
                    // Passes the whole current check state on, so the double-check dialog can
                    // carry on from the same reference and count.
                    main.showCloseDoubleCheckDialog(2, JSONObjectlog, JANcode, inputText, totalCount,detectYJShelf);
                }
            }
        }catch (ClassCastException ex) {
            ex.printStackTrace();
            Log.d("ClassCastException" , "" + ex);
        }catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.d("IllegalStateException" , "" + ex);
        }

    }


    //--------------------------------------------------------------------------------
    // 棚のYJコードを検出した時
    //--------------------------------------------------------------------------------

    public void yjDetectReceiver(JSONObject JSONObjectlog) {
        this.JSONObjectlog = JSONObjectlog;
        this.JANcode = "";
        this.inputText = "";
        this.detectYJShelf = true;
        this.totalCount = 1;
        if(pool != null) {
            pool.play(soundponn, 1, 1, 1, 0, 1);
        }
        //JSONObjectlog，個別医薬品コード、販売名、総数をセットしたら、すぐにViewの更新
        setMedicineView("", "",JSONObjectlog);
    }
    //--------------------------------------------------------------------------------
    // スキャンした医薬品を棚の医薬品と照合
    //--------------------------------------------------------------------------------
    public void addIyakuReceiver(String JANcodeT, String inputTextT, int fromWhere, int AuditType, final JSONObject data) {
        try {

            String YJcode,Ptn_Nm;

            // getString throws JSONException when 販売名 is missing, which leads to the damaged-data
            // toast below.
            Ptn_Nm = data.getString("販売名");
            String 個別医薬品コード = main.Jgetstring(data, "個別医薬品コード");
            YJcode = main.Jgetstring(data, "販売名");

            boolean isNG_code = false;
            //前の情報と同じ医薬品の場合
            if(this.JSONObjectlog != null && main.Jgetstring(this.JSONObjectlog, "個別医薬品コード").equals(個別医薬品コード)){
                if(pool != null) {
                    pool.play(soundpurori, 1, 1, 1, 0, 1);
                }
            }else if(totalCount == 1){
                //1回目の検品
                if(pool != null) {
                    pool.play(incorrect_warning1, 1, 1, 1, 0, 1);
                }
                isNG_code = true;
            }else if(strict_check_mode != null && strict_check_mode.getVisibility() == View.VISIBLE && strict_check_mode.isChecked()){
                //trueの時は、バーコードが合わない場合エラー
                if(pool != null) {
                    pool.play(incorrect_warning1, 1, 1, 1, 0, 1);
                }
                isNG_code = true;
            }else{
                //falseの時は、バーコードが違う場合でも受け付ける
                this.totalCount = 0;
                if(pool != null) {
                    pool.play(soundponn, 1, 1, 1, 0, 1);
                }
            }

            if(isNG_code){
                if(m_dig_detectYJAlert != null) {
                    if (m_dig_detectYJAlert.isShowing()) {
                        m_dig_detectYJAlert.dismiss();
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                String title = "医薬品が一致しません";
                String message = "スキャンした医薬品が、棚の医薬品と一致しません。\n\nスキャンした医薬品で新しくチェックしますか？";
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setIcon(R.drawable.icon_alart);
                builder.setPositiveButton("新しくチェックする", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //スキャンした医薬品で新しくチェックする
                        totalCount = 0;
                        if(pool != null){
                            pool.play(soundponn , 1 ,1,1,0,1);
                        }
                        MedicineSelection medicineSelection = new MedicineSelection(Dialog_Picking_Machine_Filling.this,data,JANcodeT,inputTextT);
                    }
                });
                builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.create();

                m_dig_detectYJAlert = builder.show();
            }else{
                MedicineSelection medicineSelection = new MedicineSelection(this,data,JANcodeT,inputTextT);
            }
        } catch (JSONException e1) {
            Toast.makeText(getActivity(), "受信したデータに破損がみつかりました", Toast.LENGTH_LONG).show();
            e1.printStackTrace();
        }
    }

    /**
     * The name and code block is set first and the count block after it, so the count block has
     * the final say on inspectionWarning. For example, with data null and totalCount 0 the hint
     * set for null data ends up hidden.
     */
    public void setMedicineView(String JANcode,String inputText,JSONObject data){



        //検品タイトルメッセージの表示
        if(data == null) {
            inspectionNameText.setVisibility(View.GONE);
            inspectionCodeText.setVisibility(View.GONE);
            inspectionNameTextTitle.setVisibility(View.GONE);
            inspectionNameLayout.setVisibility(View.GONE);
            inspectionWarning.setText("※棚に入庫する医薬品が正しいかチェックできます");
            inspectionWarning.setVisibility(View.VISIBLE);
        }else{
            String 個別医薬品コードprint = main.Jgetstring(data, "個別医薬品コード");
            String 販売名print = main.Jgetstring(data, "販売名");
            inspectionWarning.setVisibility(View.GONE);
            inspectionNameTextTitle.setVisibility(View.VISIBLE);
            inspectionNameLayout.setVisibility(View.VISIBLE);
            inspectionNameText.setVisibility(View.VISIBLE);
            inspectionNameText.setText(販売名print);
            inspectionCodeText.setVisibility(View.VISIBLE);
            String JANcode_print = "";
            // With a non-empty JAN code such as "123", the code line reads YJコード:<code> (JAN:123);
            // an empty JAN code leaves the suffix off.
            if(!JANcode.equals("")){
                JANcode_print = " (JAN:" + JANcode + ")";
            }
            inspectionCodeText.setText("YJコード:" + 個別医薬品コードprint + JANcode_print);
        }

        //検品ヒントメッセージ
        if(totalCount > 1 ){
            inspectionCountBefore.setVisibility(View.VISIBLE);
            inspectionCount.setVisibility(View.VISIBLE);
            inspectionCountAfter.setVisibility(View.VISIBLE);
            inspectionCount.setText("" + (totalCount - 1));
            inspectionMainMessage.setText("入庫したい医薬品をスキャンして下さい");
            if(detectYJShelf){
                inspectionWarning.setVisibility(View.GONE);
            }else{
                inspectionWarning.setText("※別の棚をスキャンする事も可能です");
                inspectionWarning.setVisibility(View.VISIBLE);
            }
        }else if(totalCount == 1 ){
            inspectionCountBefore.setVisibility(View.GONE);
            inspectionCount.setVisibility(View.GONE);
            inspectionCountAfter.setVisibility(View.GONE);
            inspectionMainMessage.setText("入庫したい医薬品をスキャンして下さい");
            inspectionWarning.setVisibility(View.GONE);
        }else{
            inspectionCountBefore.setVisibility(View.GONE);
            inspectionCount.setVisibility(View.GONE);
            inspectionCountAfter.setVisibility(View.GONE);
            inspectionMainMessage.setText("棚に保管されている医薬品をスキャンして下さい");
            inspectionWarning.setVisibility(View.GONE);
        }


    }

    /**
     * The toast is shown and autofocus runs only when the container holds a camera-mode fragment;
     * with any other fragment type the ClassCastException is caught and nothing happens.
     */
    public void doAutoFocus(boolean toast){
        //カメラモードでのみオートフォーカスがかかるようにする
        try{
            Fragment_camera_mode fragment_camera_mode = (Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragment_camera_mode != null) {
                Toast.makeText(getActivity(), "オートフォーカスを行いました", Toast.LENGTH_SHORT).show();
                fragment_camera_mode.doAutoFocus(toast);
            }
        }catch(ClassCastException ex){
            ex.printStackTrace();
        }
    }



}
