package com.velvozo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONObject;

/**
 * Builds the stock-taking dialog body and binds its views and handlers into the shared PageDialog
 * prev.
 */
public class frag_dialog_pager_main extends Fragment {

    String ＪＡＮコード;
    String ＪＡＮコードOri;
    
    String 包装形態;
    String 包装形態Ori;
    String 包装単位;
    String 個別医薬品コード;
    DatePicker datePicker;
    boolean datePickerAllowChange;
    Button KusuriText;

    MainActivity main = new MainActivity();
    Globals globals;
    JSONObject DigDrugJSON;

    EditText DigStockBarcode;
    EditText DigStockManiNumber;
    EditText DigStockComment;

    TextView takeStockWarningMessage;

    PageDialog prev;

    public void setWarningText( boolean  firstTime){
        // Shelf use types 1 and 3 count as a bara shelf; any other value does not.
        boolean 現在棚はバラか = ((prev.棚使用形態 == 1) | (prev.棚使用形態 == 3) );
        boolean JAN判定 = false;

        boolean 現在バーコードはバラか = false;



        //バラチェックボタンがあったときはチェックボタンをみる
        if(prev.StockBaraCheckBox != null ){
            現在バーコードはバラか = prev.StockBaraCheckBox.isChecked();
        }
        //ＪＡＮコードより判定
        if(!ＪＡＮコードOri.equals("") ){

            JAN判定 =  MainActivity.isBara(包装形態Ori);
        }
        else if(!prev.originalJAN.equals("") ){
            JAN判定 =  MainActivity.isBara(包装形態);
        }
        else{//不明の時
            JAN判定 = 現在棚はバラか;
        }

        Log.d("takestock", "棚使用形態b" + 現在棚はバラか + " JANでのバラ判定" + JAN判定 + " 実際のチェック" + 現在バーコードはバラか + " StockBaraCheckBoxT"+ prev.StockBaraCheckBoxT);
        if(takeStockWarningMessage != null) {
            // The warning shows only when the shelf and checkbox disagree. The wording depends on
            // whether the barcode itself says bara.
            if (!現在棚はバラか) {//現在の棚がバラではない場合
                if (現在バーコードはバラか == true) {//現在のバーコードがバラの場合
                    takeStockWarningMessage.setVisibility(View.VISIBLE);

                    if(JAN判定 == true) {
                        takeStockWarningMessage.setText("※バーコードより【バラ】として登録されます");
                    }else{
                        takeStockWarningMessage.setText("※【バラ】として登録されます");
                    }

                } else {//現在のバーコードがバラではない場合
                    takeStockWarningMessage.setVisibility(View.GONE);
                }
            } else {
                if (現在バーコードはバラか == true) {//現在のバーコードがバラの場合
                    takeStockWarningMessage.setVisibility(View.GONE);
                } else {//現在のバーコードがバラではない場合
                    takeStockWarningMessage.setVisibility(View.VISIBLE);
                    if(JAN判定 == false) {
                        takeStockWarningMessage.setText("※この棚は【バラ】として登録されていますが、バーコードは【バラ】ではありません");
                    }
                    else{
                        takeStockWarningMessage.setText("※この棚は【バラ】として登録されていますが、現在の設定は【バラ】ではありません");
                    }
                }
            }
        }
    }
    //****************************************************************
//棚卸ダイアログ表示
//****************************************************************
    public View StockMainView(View CustomView, Bundle savedInstanceState ){

        if(prev != null){prev.setTrueButtonEnable(1);}
        if(prev != null){prev.setNeuralButtonEnable(1);}

        prev.FromShelfDataListView = (ListView)CustomView.findViewById(R.id.FromShelfDataListView);

        prev.StockSumListView = (ListView)CustomView.findViewById(R.id.StockSumListView);
        prev.StockAnotherListView = (ListView)CustomView.findViewById(R.id.StockAnotherListView);

        DigStockBarcode = (EditText)CustomView.findViewById(R.id.DigStockBarcode);

        takeStockWarningMessage = (TextView)CustomView.findViewById(R.id.takeStockWarningMessage);
        DigStockBarcode.setText(ＪＡＮコード);
        //チェックボタン分岐
        if(prev.StockBaraCheckBoxChecked == 1){
           if(prev.StockBaraCheckBox != null){
             prev.StockBaraCheckBox.setChecked(true) ;
           }
        }
        else if(prev.StockBaraCheckBoxChecked == 2){
            if(prev.StockBaraCheckBox != null){
                prev.StockBaraCheckBox.setChecked(false) ;
            }
        }
        else if(!ＪＡＮコードOri.equals("") ){
            boolean 現在バーコードはバラか = MainActivity.isBara(包装形態Ori);

            if(prev.StockBaraCheckBox != null){
                prev.StockBaraCheckBox.setChecked(現在バーコードはバラか) ;
            }
            JanCallback(prev.originalJAN,ＪＡＮコードOri);
        }
        else if(!prev.originalJAN.equals("") ){//Oriが設定されていない時
            boolean 現在バーコードはバラか = MainActivity.isBara(包装形態);
            if(prev.StockBaraCheckBox != null){
                prev.StockBaraCheckBox.setChecked(現在バーコードはバラか) ;
            }
            JanCallback(prev.originalJAN,ＪＡＮコード);
        }

        //StockBaraCheckBoxT の指定があればそれを優先
        if(prev.StockBaraCheckBoxT == 1){
            prev.StockBaraCheckBox.setChecked(true);
        }else if(prev.StockBaraCheckBoxT == 2) {
            prev.StockBaraCheckBox.setChecked(false);
        }

        // This runs after every checkbox override, so the warning reflects the final checkbox
        // state.
        setWarningText(false);

        // With a null key listener the barcode can be shown but not typed over.
        DigStockBarcode.setKeyListener(null);
        DigStockManiNumber = (EditText)CustomView.findViewById(R.id.DigStockManiNumber);

        DigStockComment = (EditText)CustomView.findViewById(R.id.DigStockComment) ;
        datePicker = (DatePicker) CustomView.findViewById(R.id.datePicker);
        MainActivity activity = (MainActivity) getActivity();


        if(globals.USBConnected){
            activity.Dialog_IME(0,1,0, DigStockManiNumber, false,null);
        }

        prev.StockSumTextView = (TextView)CustomView.findViewById(R.id.StockSumTextView);
        prev.StockInternalSumTextView = (TextView)CustomView.findViewById(R.id.StockInternalSumTextView);
        prev.StockInternalSum2TextView = (TextView)CustomView.findViewById(R.id.StockInternalSum2TextView);
        prev.StockInternalSum2FormTextView = (TextView)CustomView.findViewById(R.id.StockInternalSum2FormTextView);

        prev.StockInternalSumClearButton = (Button)CustomView.findViewById(R.id.StockInternalSumClearButton);

        // The internal-sum unit label shows 包装単位.
        prev.StockInternalSum2FormTextView.setText(包装単位);

        prev.StockGlobalSumTextView = (TextView)CustomView.findViewById(R.id.StockGlobalSumTextView);
        prev.StockIdealSumTextView = (TextView)CustomView.findViewById(R.id.StockIdealSumTextView);
        prev.StockAllSumTextView = (TextView)CustomView.findViewById(R.id.StockAllSumTextView);
        prev.StockCalSumTextView = (TextView)CustomView.findViewById(R.id.StockCalSumTextView);
        prev.StockSumBaraTextView = (TextView)CustomView.findViewById(R.id.StockSumBaraTextView);
        prev.StockInternalSumBaraTextView = (TextView)CustomView.findViewById(R.id.StockInternalSumBaraTextView);
        prev.StockGlobalSumBaraTextView = (TextView)CustomView.findViewById(R.id.StockGlobalSumBaraTextView);
        prev.StockIdealSumBaraTextView = (TextView)CustomView.findViewById(R.id.StockIdealSumBaraTextView);
        prev.StockAllSumBaraTextView = (TextView)CustomView.findViewById(R.id.StockAllSumBaraTextView);
        prev.StockCalSumBaraTextView = (TextView)CustomView.findViewById(R.id.StockCalSumBaraTextView);


        prev.StockGlobalSumButton = (Button)CustomView.findViewById(R.id.StockGlobalSumButton);



        // 移動ボタンが押された時
        prev.StockGlobalSumButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The container holds either Fragment_shelf_number or Fragment_camera_mode. A
                // ClassCastException on the first cast falls through to the second. If neither
                // matches, the click does nothing.
                try {
                    //Fragmentの取得
                    Fragment_shelf_number fragment = (Fragment_shelf_number) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                    // Fragment_shelf_number がちゃんと配置されていたとき
                    if (fragment != null) {
                        //　Fragment_shelf_number のメソッド呼び出し
                        fragment.LoadShelfMoveDialog(prev.棚ID,prev.棚卸ID,prev.個別医薬品コード,
                                prev.JANコード,prev.originalJAN,prev.originalJSON,0);
                    }
                }catch( ClassCastException ex){
                    try {
                        //Fragmentの取得
                        Fragment_camera_mode fragment = (Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                        // Fragment_camera_mode がちゃんと配置されていたとき
                        if (fragment != null) {
                            //　Fragment_camera_mode のメソッド呼び出し
                            fragment.LoadShelfMoveDialog(prev.棚ID,prev.棚卸ID,prev.個別医薬品コード,
                                    prev.JANコード,prev.originalJAN,prev.originalJSON,0);
                        }
                    }catch( ClassCastException ex2){
                        ex2.fillInStackTrace();
                    }
                }
            }
        });

        //他商品登録ボタン
        prev.GoStockOtherButton = (Button)CustomView.findViewById(R.id.GoStockOtherButton);

        //他商品登録ボタン
        prev.GoStockOtherButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The toast shows on every click, even when no target fragment is found.
                Toast toast = Toast.makeText(getActivity(), "棚卸情報が優先されるため登録先が同じ医薬品でない可能性があります", Toast.LENGTH_SHORT);
                toast.show();
                // Same two-step fragment lookup as the move button.
                try {
                    //Fragmentの取得
                    Fragment_shelf_number fragment = (Fragment_shelf_number) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                    // Fragment_shelf_number がちゃんと配置されていたとき
                    if (fragment != null) {
                        //　Fragment_shelf_number のメソッド呼び出し
                        fragment.LoadMoveToAnotherJANDialog(prev.個別医薬品コード,
                                prev.JANコード,prev.originalJAN,prev.originalJSON,0);
                    }
                }catch( ClassCastException ex){

                    try {
                        //Fragmentの取得
                        Fragment_camera_mode fragment = (Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                        // Fragment_camera_mode がちゃんと配置されていたとき
                        if (fragment != null) {
                            //　Fragment_camera_mode のメソッド呼び出し
                            fragment.LoadMoveToAnotherJANDialog(prev.個別医薬品コード,
                                    prev.JANコード,prev.originalJAN,prev.originalJSON,0);
                        }
                    }catch( ClassCastException ex2){
                        ex2.fillInStackTrace();
                    }
                }
            }
        });

        ArrayList<String> tmpList = new ArrayList<>(); //リスト
        tmpList.add(個別医薬品コード);
        InventoryYJRecord(tmpList,1);
        // Shelf position is passed one lower on each axis, so 横 = 1, 縦 = 1 is sent as 0, 0.
        LoadShelfSectionDetail(prev.棚ID, prev.棚卸ID, prev.横-1, prev.縦-1);
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);//あらかじめ保存された設定を再生

        // Day selection starts off, so new dates snap to month end until KusuriText switches it
        // on.
        setDayEnabled(false,CustomView);

        // This listener snaps the picked date to the last day of its month whenever day selection
        // is off. It goes to the 1st of the chosen month, adds one month, then steps back one day,
        // so a 30-day month gives day 30.
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if(!getDayEnabled(CustomView)) {
                            //選択されている日付を月末にする（翌月1日の前日を取得）
                            Calendar cal = Calendar.getInstance();
                            cal.set(datePicker.getYear(), datePicker.getMonth(), 1);
                            cal.add(Calendar.MONTH, 1);
                            cal.add(Calendar.DATE, -1);
                            // While datePickerAllowChange is false, one change passes through
                            // unsnapped. Any callback with day selection off then sets it to true.
                            if (datePickerAllowChange) {
                                // updateDate fires this listener again, but the second call finds
                                // the day already at month end and stops. Without this check the
                                // update would repeat forever.
                                if (cal.get(Calendar.DATE) != datePicker.getDayOfMonth()) {
                                    datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                                }
                            }
                            datePickerAllowChange = true;
                        }
                    }
                });


        KusuriText = (Button)CustomView.findViewById(R.id.KusuriText);

        Button fromshelfdata = (Button)CustomView.findViewById(R.id.FromShelfDataEnable);
        if(fromshelfdata != null) {
            fromshelfdata.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (prev.FromShelfDataListView != null) {
                        if (prev.FromShelfDataListView.getVisibility() == View.VISIBLE) {
                            prev.FromShelfDataListView.setVisibility(View.GONE);
                            if (KusuriText != null) {
                                KusuriText.setVisibility(View.VISIBLE);
                            }
                            if (datePicker != null) {
                                datePicker.setVisibility(View.VISIBLE);
                            }
                            // Showing the shelf-data list hides the date controls with INVISIBLE,
                            // which keeps their space. Hiding the list brings them back. The
                            // choice is written to "user_data" with commit, which writes before
                            // returning.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("FromShelfDataListViewVisibility", false);
                            editor.commit();
                        } else {
                            prev.FromShelfDataListView.setVisibility(View.VISIBLE);
                            if (KusuriText != null) {
                                KusuriText.setVisibility(View.INVISIBLE);
                            }
                            if (datePicker != null) {
                                datePicker.setVisibility(View.INVISIBLE);
                            }
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("FromShelfDataListViewVisibility", true);
                            editor.commit();
                        }
                    }
                }
            });
        }

        // Each click flips day selection on or off.
        KusuriText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (getDayEnabled(CustomView)) {
                    setDayEnabled(false, CustomView);
                } else {
                    setDayEnabled(true, CustomView);
                }
            }
        });

        prev.StockSumListViewObjects =  ResotreListViewObjects(savedInstanceState,0);

        prev.StockSumListViewAdapter = new CustomTakeStockMainView(
                CustomView.getContext(),
                0,
                prev.StockSumListViewObjects
        );




        // With no saved state the list starts hidden.
        boolean FromShelfDataListViewState = false;//棚データ表示状態の読み込み
        if(savedInstanceState != null) {

            FromShelfDataListViewState = savedInstanceState.getBoolean("FromShelfDataListView");
            boolean datepickerdayenabled = savedInstanceState.getBoolean("datePickerDayEnabled");
            if (datepickerdayenabled) {
                setDayEnabled(true, CustomView);
            } else {
                setDayEnabled(false, CustomView);
            }
            //棚登録の薬日設定をセット(自動用）
            datePickerAllowChange = false;
            int datePickerYear = savedInstanceState.getInt("datePickerYear");
            int datePickerMonth = savedInstanceState.getInt("datePickerMonth");
            int datePickerDayOfMonth = savedInstanceState.getInt("datePickerDayOfMonth");
            this.datePicker.updateDate(datePickerYear, datePickerMonth, datePickerDayOfMonth);
        }
        else{
            //初回のみの処理
            setDefaultCalendar(CustomView);

            Log.d("takestock", "prev.aftertask " + prev.aftertask);

            // aftertask must be non-null. "1" fills the barcode and count from DigDrugJSON.
            if(prev.aftertask.equals("1")){//登録完了後棚卸に遷移
                String wcountString = main.Jgetstring(DigDrugJSON, "包装総量数");

                String jancode = main.Jgetstring(DigDrugJSON, "ＪＡＮコード");
                JanCallback(prev.originalJAN, jancode);
                // 包装総量数 is converted to a float and entered as the count.
                NumInputEnter(main.StringTofloat(wcountString),jancode);

            }
            // "3" and "4" use originalJSON only when originalJAN is set and non-empty.
            if(prev.aftertask.equals("3") && (prev.originalJSON!= null & prev.originalJAN != null) && !prev.originalJAN.equals("")){
                ///メイン画面ですでにＪＡＮスキャン時にJSONでとってきた場合－カメラ
                String wcountString = main.Jgetstring(prev.originalJSON, "包装総量数");

                String jancode = main.Jgetstring(prev.originalJSON, "ＪＡＮコード");
                JanCallback(prev.originalJAN, jancode);
                NumInputEnter(main.StringTofloat(wcountString),jancode);
            }
            // Unlike "3", this path sets the barcode but does not enter a count.
            if(prev.aftertask.equals("4") && (prev.originalJSON!= null & prev.originalJAN != null) && !prev.originalJAN.equals("")){
                ///メイン画面ですでにＪＡＮスキャン時にJSONでとってきた場合－ＵＳＢ
                String wcountString = main.Jgetstring(prev.originalJSON, "包装総量数");

                String jancode = main.Jgetstring(prev.originalJSON, "ＪＡＮコード");
                JanCallback(prev.originalJAN, jancode);
            }

        }

        if(prev.StockInternalSumClearButton != null){
            prev.StockInternalSumClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(prev != null) {
                        prev.clearItemNum();
                    }
                }
            });
        }
        prev.StockSumListView.setAdapter(prev.StockSumListViewAdapter);

        // Visibility is applied last, so the saved list state wins over anything set earlier.
        if(FromShelfDataListViewState){
            if (prev.FromShelfDataListView != null){
                prev.FromShelfDataListView.setVisibility(View.VISIBLE);
            }
            if (datePicker != null){
                datePicker.setVisibility(View.INVISIBLE);
            }
            if (KusuriText != null){
                KusuriText.setVisibility(View.INVISIBLE);
            }
        }
        else{
            if (prev.FromShelfDataListView != null){
                prev.FromShelfDataListView.setVisibility(View.GONE);
            }
            if (datePicker != null){
                datePicker.setVisibility(View.VISIBLE);
            }
            if (KusuriText != null){
                KusuriText.setVisibility(View.VISIBLE);
            }

        }

        return CustomView;
    }
}
