package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_shelf_number extends Fragment{

    //Dialog表示切り替え用タイマーTimerTask
    public class DigDrugHandler extends TimerTask {
        private Handler handler   = new Handler();
        private Context context;
        int tasks;
        public DigDrugHandler(Context context,int tasks) {
            this.context = context;
            this.tasks=tasks;
        }
        @Override
        public void run(){
            // TimerTask runs on the timer thread, so the dismissal is posted to the Handler
            // created with this object. Only tasks==1 does anything.
            handler.post(new Runnable() {
                public void run() {
                    if (tasks==1){
                        try {
                            // If the fragment tagged "DigDrug" is not a DialogFragment, the cast
                            // fails and nothing is dismissed.
                            Fragment fragment = getFragmentManager().findFragmentByTag("DigDrug");
                            if (fragment != null) {
                                DialogFragment dialog = (DialogFragment) fragment;
                                dialog.dismiss();
                            }
                        }catch (ClassCastException e){
                        }
                    }
                }
            });
        }
    }

    public void DismissThisDialog(){
        try {
            Fragment fragment = getFragmentManager().findFragmentByTag("DigDrug");
            if (fragment != null) {
                DialogFragment dialog = (DialogFragment) fragment;
                dialog.dismiss();
            }
        }catch (ClassCastException e){
        }
    }
    AlertDialog.Builder alertDlg;
    public void ShowDigShelfAddType(){
        final SharedPreferences pref;
        LayoutInflater factory = LayoutInflater.from(getActivity());
        // The dialog theme is set only for the inflate so the layout picks up its styles, then
        // AppThemeBlue is restored for the activity.
        getActivity().setTheme(R.style.AwesomeDialogTheme);
        final View alertDialogView = factory.inflate(R.layout.dialog_shelf_take_stock_add_type, (ViewGroup)getActivity().findViewById(R.id.layout_root));
        getActivity().setTheme(R.style.AppThemeBlue);
        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg.setTitle("棚卸時の追加モード変更");
        final TextView TakeStockAddTypeTextView = (TextView) alertDialogView.findViewById(R.id.TakeStockAddTypeTextView);
        final TextView TakeStockAddTypeTextView2 = (TextView) alertDialogView.findViewById(R.id.TakeStockAddTypeTextView2);
        TakeStockAddTypeTextView.setText(Html.fromHtml("<small>※棚名・棚番を登録していない場合、正しくない場合</small><br>→<font color='black'>シンプル追加モード</font>"));
        TakeStockAddTypeTextView2.setText(Html.fromHtml("<small>※すでに棚名・棚番に正しい医薬品が登録されている場合</small><br>→<font color='black'>自動追加モード</font>"));
        final Button TakeStockAddTypeButton = (Button) alertDialogView.findViewById(R.id.TakeStockAddTypeButton);
        final Button showTakeStockHelp = (Button) alertDialogView.findViewById(R.id.showTakeStockHelpNew);
        final Spinner TakeStockAddTypeSpinner = (Spinner)alertDialogView.findViewById(R.id.TakeStockAddTypeSpinner);
        TakeStockAddTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).showSimpleDialog("解説","シンプル追加モードは【棚番作成】と同じように矢印の向きに従ってひたすら追加していきます。\n既に棚に登録されている医薬品は無視します\n\n自動追加モードは棚に登録されいる医薬品の場所に対して現在の在庫の登録を行います。\n\nまだ棚に何も登録していない場合、棚登録が正しくない場合はシンプル追加モードをすでに棚に正しい医薬品が登録されている場合は自動追加モードを選択してください。",false);
            }
        });
        alertDlg.setView(alertDialogView);
        // ラベルの登録,このArrayAdapterをSpinner#setAdapterで登録すればスピナーに表示されます
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        // ドロップダウン用レイアウトの設定
        adapter.add("シンプル追加モード");
        // The order of these adds sets the positions: 0 is simple mode and 1 is auto mode. The
        // selection code and the save code both rely on it.
        adapter.add("自動追加モード");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // スピナーにAdapterを渡す
        TakeStockAddTypeSpinner.setAdapter(adapter);
        // スピナーににリスナーを登録
        pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // When nothing is saved yet, the default comes from globals.
        boolean enableSimpleMode = pref.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);
        TakeStockAddTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //前回利用時の状態を適用
        if (enableSimpleMode){
            //シンプルモードが優先
            TakeStockAddTypeSpinner.setSelection(0);
        }else{
            //棚配置モードを優先
            TakeStockAddTypeSpinner.setSelection(1);
        }
        alertDlg.setPositiveButton(
                "変更",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        SharedPreferences.Editor mEditor = pref.edit();
                        if(TakeStockAddTypeSpinner.getSelectedItemPosition()==0){
                            //シンプルモードを優先
                            mEditor.putBoolean("enableSimpleAddModeCheckBox", true);
                        }else if (TakeStockAddTypeSpinner.getSelectedItemPosition()==1){
                            //棚配置モードを優先
                            mEditor.putBoolean("enableSimpleAddModeCheckBox", false);
                        }
                        // 設定ファイルへ保存
                        mEditor.commit();
                        // commit() writes synchronously, so the new mode is already stored when
                        // the change is reported.
                        sendTypeSpinnerIsChanged();
                    }
                });
        alertDlg.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                    }
                });
        alertDlg.create();
        // The help listener is attached only after show(), because it needs the dialog instance
        // that show() returns.
        final AlertDialog m_dlg =alertDlg.show();
        showTakeStockHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTakeStockHelp(m_dlg);
            }
        });
    }
    JSONObject WarningSection;
    MainActivity main=new MainActivity();
    public boolean CheckThisSectionIsLinkedAndWarning(int i, int j, boolean IsReadOnlyMode){
        if (WarningSection!=null){
            // Entries are read under the keys DATA0 to DATA(n-1), where n is the number of keys in
            // WarningSection.
            for (int k = 0; k < WarningSection.length(); k++) {
                JSONObject data = main.Jparse(WarningSection,"DATA"+String.valueOf(k));
                String x = main.Jgetstring(data,"横番");
                String y = main.Jgetstring(data,"縦番");
                // i and j are one above the stored numbers: i=3, j=5 matches 縦番 "2" and 横番 "4".
                // The first matching entry returns true.
                if ((i-1==main.StringToint(y))&(j-1==main.StringToint(x))) {
                    return true;
                }
            }
        }
        // Only read-only mode treats a filled sectionTakeStockTableJSON cell as a hit; otherwise
        // only WarningSection entries can return true.
        if (IsReadOnlyMode) {
            if (sectionTakeStockTableJSON[i][j] != null) {
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
    Globals globals;
    JSONObject[][] sectionTakeStockTableJSON;
    public void NotNullInSectionTakeStockTableJSON(int i,int j){
        try {
            // Indices are shifted by one, so (2,3) fills cell [3][4]. Any non-null cell counts as
            // linked when CheckThisSectionIsLinkedAndWarning runs in read-only mode.
            sectionTakeStockTableJSON[i+1][j+1]=new JSONObject("{\"this\":\"kara\"}");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
