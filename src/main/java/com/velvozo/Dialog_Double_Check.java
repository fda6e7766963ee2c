/*
 * Runs a continuous check that each scanned medicine matches the medicine of a shelf or of the
 * first scan, counting matches and warning on mismatches. The host calls yjDetectReceiver when a
 * shelf's code is detected and addIyakuReceiver for each scanned drug. Both update the shared run
 * state (JSONObjectlog, JANcode, inputText, totalCount, detectYJShelf) and then call
 * setMedicineView to redraw. That state is loaded from the arguments, then from saved instance
 * state, and is saved again in onSaveInstanceState. The sound pool exists only between onResume
 * and onPause, so every play call checks it for null.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 棚の医薬品とスキャンした医薬品が一致するかを連続でチェックするダイアログ。
 *
 */

public class Dialog_Double_Check extends DialogFragment {
    private static final String KEY_URL = "diaog_key_urls";
    Globals globals;
    SoundPool pool;
    /**
     * Maximum stream count passed to main.buildSoundPool in onResume.
     */
    final int SOUND_POOL_MAX = 3;
    /**
     * Sound IDs returned by SoundPool.load; they belong to the pool that loaded them, so they are
     * loaded again on every resume.
     */
    int soundponn,soundpurori,incorrect_warning1;

    CheckBox strict_check_mode;
    TextView inspectionMainMessage;
    TextView inspectionCodeText;
    TextView inspectionNameText;
    TextView inspectionNameTextTitle;
    LinearLayout inspectionNameLayout;
    TextView inspectionCountBefore,inspectionCount,inspectionCountAfter;
    TextView inspectionWarning;
    View DialogTitleView;
    /**
     * Drug record the run is checked against, or null before any shelf detection or scan; its
     * "個別医薬品コード" is compared with each new scan.
     */
    JSONObject JSONObjectlog;
    /**
     * True once the run began from a shelf detection in yjDetectReceiver; it shows the strict
     * checkbox and hides the other-shelf hint.
     */
    boolean detectYJShelf;
    /**
     * Mismatch alert currently open, kept so a newer mismatch can dismiss it before showing its
     * own.
     */
    AlertDialog m_dig_detectYJAlert;

    /**
     * Scans in the current run, counting the first; setMedicineView shows totalCount-1 once it
     * exceeds 1.
     */
    int totalCount;
    String inputText;
    String JANcode;

    /**
     * A separately constructed instance, not the hosting activity; it is used only for the helpers
     * buildSoundPool and Jgetstring.
     */
    MainActivity main = new MainActivity();

    boolean isTrial = false; //トライアルアカウントの時はtrue

    @Override
    public void onStart() {
        super.onStart();
        // globals is assigned in onCreateDialog, which the fragment lifecycle runs before onStart.
        globals.sendNFCtype = 0;

        // The flag stays true only while the dialog is started; onStop clears it.
        globals.NOW_DOUBLE_CHECK_MODE = true;
    }

    public void onStop() {
        super.onStop();
        globals.sendNFCtype = 0;

        globals.NOW_DOUBLE_CHECK_MODE = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pool is set to null so the receivers skip playback until onResume builds a new pool.
        if(pool != null)pool.release();
        pool = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new pool is built on each resume because onPause released the previous one, so the
        // sound IDs below are reloaded too.
        pool = main.buildSoundPool(SOUND_POOL_MAX);

        if(pool != null) {
            soundpurori = pool.load(getActivity(), R.raw.purori, 1);
            soundponn = pool.load(getActivity(), R.raw.ponn, 1);
            incorrect_warning1 = pool.load(getActivity(), R.raw.incorrect_warning1, 1);
        }

    }

    public Dialog_Double_Check (){
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //ダイアログを取得
        Dialog dialog = getDialog();

        ((MainActivity) getActivity()).setTitleWithCamera(dialog);
    }

    
    @Override 	
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// The log is stored only when non-null; onCreateDialog checks containsKey before parsing
    	// it back.
    	if(JSONObjectlog != null)outState.putString("JSONObjectlog", JSONObjectlog.toString());
        outState.putInt("totalCount", totalCount);
        outState.putBoolean("detectYJShelf", detectYJShelf);
        outState.putString("inputText", inputText);
        outState.putString("JANcode", JANcode);
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        globals = (Globals)getActivity().getApplication();
        MainActivity activity = (MainActivity)getActivity();

        getActivity().setTheme(R.style.AwesomeDialogTheme);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_double_check, null, false);

        SharedPreferences pref =getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // The saved strict-mode choice overrides the global, which serves only as the default when
        // nothing is saved.
        globals.barcode_strict_check_mode=  pref.getBoolean("barcode_strict_check_mode", globals.barcode_strict_check_mode);

        // Arguments give the initial run state, and savedInstanceState is read after them so a
        // recreated dialog keeps its progress. A bad log string throws after the other fields are
        // set, leaving JSONObjectlog unchanged.
        if(getArguments() != null){
            try {
                totalCount = getArguments().getInt("totalCount",0);
                detectYJShelf = getArguments().getBoolean("detectYJShelf", false);
                inputText= getArguments().getString("inputText", "");
                JANcode= getArguments().getString("JANcode", "");

                if (getArguments().containsKey("JSONObjectlog")){
                    String str = getArguments().getString("JSONObjectlog");
                    JSONObjectlog = new JSONObject(str);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(savedInstanceState != null){
            try {
                totalCount = savedInstanceState.getInt("totalCount",0);
                detectYJShelf = savedInstanceState.getBoolean("detectYJShelf", false);
                inputText= savedInstanceState.getString("inputText", "");
                JANcode= savedInstanceState.getString("JANcode", "");

                if (savedInstanceState.containsKey("JSONObjectlog")){
                    String str = savedInstanceState.getString("JSONObjectlog");
                    JSONObjectlog = new JSONObject(str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The activity theme is switched back after inflating, and the builder gets the dialog
        // theme through its own ContextThemeWrapper.
        getActivity().setTheme(R.style.AppThemeBlue);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        builder.setView(view);

        inspectionMainMessage = (TextView) view.findViewById(R.id.inspectionMainMessage);
        inspectionCodeText = (TextView) view.findViewById(R.id.inspectionCodeText);
        inspectionNameText = (TextView) view.findViewById(R.id.inspectionNameText);
        inspectionNameTextTitle = (TextView) view.findViewById(R.id.inspectionNameTextTitle);
        inspectionNameLayout = (LinearLayout) view.findViewById(R.id.inspectionNameLayout);
        inspectionCountBefore = (TextView) view.findViewById(R.id.inspectionCountBefore);
        inspectionCount = (TextView) view.findViewById(R.id.inspectionCount);
        inspectionCountAfter = (TextView) view.findViewById(R.id.inspectionCountAfter);

        inspectionWarning = (TextView) view.findViewById(R.id.inspectionWarning);
        strict_check_mode = (CheckBox) view.findViewById(R.id.strict_check_mode);

        // This must follow the findViewById calls because setMedicineView writes to all of those
        // views.
        setMedicineView(JANcode, inputText, JSONObjectlog);

        LinearLayout inspectionTextLinear = (LinearLayout) view.findViewById(R.id.inspectionTextLinear);

        //前回開けた時の状態に復元 Globalとの差異はセーブする際にセットしているので、この部分はPrefからの復元処理のみ
        strict_check_mode.setChecked(globals.barcode_strict_check_mode);
        // Each click writes the preference synchronously with commit and then mirrors it into
        // globals, so the setting is already saved when the dialog is next opened.
        strict_check_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edo = pref.edit();
                edo.putBoolean("barcode_strict_check_mode",  strict_check_mode.isChecked());
                edo.commit();

                //セーブとともにグローバル変数で持っている状態も保持状態に適合させておく
                globals.barcode_strict_check_mode = strict_check_mode.isChecked();
            }
        });

        inspectionTextLinear.setVisibility(View.GONE);
        // The handler does nothing beyond the default dismissal by the button.
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // The returned title view is where the help button is looked up below.
        DialogTitleView  = activity.setTitleWithEditText(getActivity(), builder, "連続入庫チェック", true);

        AlertDialog dialog = builder.create();

        Button Help = DialogTitleView.findViewById(R.id.DialogHelp);
        // The help listener is attached only when the title view contains DialogHelp.
        if(Help != null) {
            Help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).showSimpleDialog("ヘルプ", "※内蔵カメラでスキャンする場合は、一度ダイアログをすべて閉じ、右下の矢印[➘]をタッチした後、再びこの画面を開いて下さい", false);
                }
            });
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The camera-mode preference falls back to the global default when it is unset.
        boolean DefaultCameraMode = pref.getBoolean("調剤開始時にカメラモード",  globals.調剤開始時にカメラモードDefault);

        try {
            // Focus and the call to showCloseDoubleCheckDialog (mode 2, with the current run
            // state) happen only when the container holds a Fragment_camera_mode and the
            // preference is on. Any other fragment type throws ClassCastException, which is
            // logged.
            Fragment_camera_mode cameramode = (Fragment_camera_mode)getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
            if(cameramode != null){
                if(DefaultCameraMode == true) {
                    doAutoFocus(true);
                    ((MainActivity) getActivity()).showCloseDoubleCheckDialog(2,JSONObjectlog, JANcode, inputText, totalCount, detectYJShelf);
                }
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.d("ClassCastException", "" + e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("IllegalStateException", "" + e);
        }


    }

    /**
     * Starts a new run from a shelf detection. It replaces the record, clears JAN and input text
     * so no JAN suffix is drawn, and sets totalCount to 1 so the next scan is compared with the
     * shelf's drug.
     */
    public void yjDetectReceiver(JSONObject src){
        JSONObjectlog = src;

        JANcode = "";
        inputText = "";
        detectYJShelf = true;

        totalCount = 1;

        if(pool != null)pool.play(soundponn, 1.0f, 1.0f, 1, 0, 1.0f);

        setMedicineView("", "", src);
    }

    /**
     * Handles one scanned drug. datas.getString("販売名") throws JSONException when the name is
     * missing, so such a record changes no state and only shows the toast. Otherwise its YJ code
     * is compared with the current record to pick a sound and then either accept the scan or ask.
     */
    public void addIyakuReceiver(final String JANcodeT,final String inputTextT,int fromWhere,int AuditType,final  JSONObject datas){
        try {

            datas.getString("販売名");
            String YJcode = main.Jgetstring(datas, "個別医薬品コード");
            main.Jgetstring(datas, "販売名");

            boolean incorrect_drug = false;
            //記録中の医薬品と一致しない場合
            if(JSONObjectlog == null || !main.Jgetstring(JSONObjectlog, "個別医薬品コード").equals(YJcode) ){
                if(totalCount == 1){
                    if(pool != null)pool.play(incorrect_warning1, 1.0f, 1.0f, 1, 0, 1.0f);
                    incorrect_drug = true;

                }else{
                    // Strict mode counts only while the checkbox is visible, which setMedicineView
                    // allows only when detectYJShelf is true.
                    boolean isStrict = ((strict_check_mode.getVisibility() == View.VISIBLE) && strict_check_mode.isChecked());
                    if(isStrict){
                        if(pool != null)pool.play(incorrect_warning1, 1.0f, 1.0f, 1, 0, 1.0f);
                        incorrect_drug = true;

                    }else{
                        totalCount= 0;

                        if(pool != null)pool.play(soundponn, 1.0f, 1.0f, 1, 0, 1.0f);
                    }
                }
            }else{
                // A matching code leaves incorrect_drug false, so the scan is accepted and counted
                // below.
                if(pool != null)pool.play(soundpurori, 1.0f, 1.0f, 1, 0, 1.0f);
            }

            // On a mismatch the run state stays unchanged unless the user picks 新しくチェックする; キャンセル
            // keeps the previous drug and count.
            if(incorrect_drug){
                // Dismisses an earlier mismatch alert so only one is open at a time.
                if (m_dig_detectYJAlert != null && m_dig_detectYJAlert.isShowing())
                    m_dig_detectYJAlert.dismiss();



                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                builder.setTitle("医薬品が一致しません");
                builder.setMessage("スキャンした医薬品が、棚の医薬品と一致しません。\n\nスキャンした医薬品で新しくチェックしますか？");
                builder.setIcon(R.drawable.icon_alart);
                builder.setPositiveButton("新しくチェックする", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        totalCount= 0;
                        if(pool != null)pool.play(soundponn, 1.0f, 1.0f, 1, 0, 1.0f);

                        JSONObjectlog = datas;
                        JANcode = JANcodeT;
                        inputText = inputTextT;
                        // The reset to 0 followed by this increment makes the scanned drug the
                        // first of a new run (count 1).
                        totalCount++;

                        setMedicineView(JANcodeT, inputTextT, datas);
                    }
                });
                builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });

                AlertDialog alert = builder.create();
                // builder.show creates and shows the dialog; it is kept so a later mismatch can
                // close it.
                m_dig_detectYJAlert = builder.show();

            }else{
                // Reached for a match or for a non-strict restart; the scan becomes the record and
                // is counted.
                JSONObjectlog = datas;
                JANcode = JANcodeT;
                inputText = inputTextT;
                totalCount++;

                setMedicineView(JANcodeT, inputTextT, datas);
            }

        } catch (JSONException e) {
            Toast.makeText(getActivity(), "受信したデータに破損がみつかりました",Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same names, while totalCount and detectYJShelf are
     * read from the fields. JANcode must not be null because it is compared with equals.
     */
    public void setMedicineView(final String JANcode, String inputText, JSONObject JSONObjectlog){
        if(JSONObjectlog == null){
            inspectionNameText.setVisibility(View.GONE);
            inspectionCodeText.setVisibility(View.GONE);

            inspectionNameTextTitle.setVisibility(View.GONE);
            inspectionNameLayout.setVisibility(View.GONE);

            inspectionWarning.setText("※棚に入庫する医薬品が正しいかチェックできます");
            inspectionWarning.setVisibility(View.VISIBLE);
        }else {
            String YJcode = main.Jgetstring(JSONObjectlog, "個別医薬品コード");
            String 販売名 = main.Jgetstring(JSONObjectlog, "販売名");

            inspectionWarning.setVisibility(View.GONE);

            inspectionNameTextTitle.setVisibility(View.VISIBLE);
            inspectionNameLayout.setVisibility(View.VISIBLE);

            inspectionNameText.setVisibility(View.VISIBLE);
            inspectionNameText.setText(販売名);
            inspectionCodeText.setVisibility(View.VISIBLE);

            String str = "";
            // An empty JAN, as passed by yjDetectReceiver, leaves only the YJ code shown.
            if (!JANcode.equals("")) str = " (JAN:" + JANcode + ")";
            inspectionCodeText.setText("YJコード:" + YJcode + str);
        }

        // Example: totalCount 3 (the first item plus two matches) shows "2" between the before and
        // after labels.
        if(totalCount> 1){
            inspectionCountBefore.setVisibility(View.VISIBLE);
            inspectionCount.setVisibility(View.VISIBLE);
            inspectionCountAfter.setVisibility(View.VISIBLE);
            inspectionCount.setText("" + (totalCount-1));
            inspectionMainMessage.setText("入庫したい医薬品をスキャンして下さい");

            // The hint about scanning another shelf appears only when the run did not start from a
            // shelf detection.
            if(!detectYJShelf){
                inspectionWarning.setText("※別の棚をスキャンする事も可能です");
                inspectionWarning.setVisibility(View.VISIBLE);
            }else{
                inspectionWarning.setVisibility(View.GONE);
            }
        }else if(totalCount == 1){
            inspectionCountBefore.setVisibility(View.GONE);
            inspectionCount.setVisibility(View.GONE);
            inspectionCountAfter.setVisibility(View.GONE);
            inspectionMainMessage.setText("入庫したい（または棚に保管されている）医薬品をスキャンして下さい");
            inspectionWarning.setVisibility(View.GONE);
        }else{
            inspectionCountBefore.setVisibility(View.GONE);
            inspectionCount.setVisibility(View.GONE);
            inspectionCountAfter.setVisibility(View.GONE);
            inspectionMainMessage.setText("棚に保管されている（または入庫したい）医薬品をスキャンして下さい");
            inspectionWarning.setVisibility(View.GONE);
        }


        // Visibility here also decides whether strict mode takes effect in addIyakuReceiver.
        if(detectYJShelf){
            strict_check_mode.setVisibility(View.VISIBLE);
        }else{
            strict_check_mode.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a toast and asks the camera fragment to focus, only when the container holds a
     * Fragment_camera_mode; any other fragment type raises ClassCastException, which is caught.
     */
    public void doAutoFocus(boolean serialFocus){
        try {
            Fragment_camera_mode cameramode = (Fragment_camera_mode)getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
            if(cameramode != null){
                Toast.makeText(getActivity(), "オートフォーカスを行いました", Toast.LENGTH_SHORT).show();
                cameramode.doAutoFocus(serialFocus);

            }

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
