package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;

// Builds the stock-movement list for a drug, shows details on list clicks,
// and sends a shelf take-stock record through the main activity.
public class frag_dialog_pager_main extends Fragment {

    MainActivity main = new MainActivity();

    String 在庫数,在庫数バラ,包装単位;
    float[] StockProcess;

    String 棚在庫ID="";

    DatePicker datePicker;
    EditText DigStockManiNumber,DigStockBarcode,DigStockComment;
    Bundle DigDrugBundle;
    JSONObject mDigDrugJSON;
    Globals globals;
    PageDialog prev;
    TextView textViewUnionTop,textViewUnion;

    public void setCalStockSectionIDListview(final JSONObject parent,ListView mListView,int whichviewer) {

        JSONObject json_obj;
        List<String> data = new ArrayList<String>();
        CharSequence []sequences;
        final int itemsToAdd;
        String 日付,使用区分,調剤年月日,監査登録時間,TD漢字名,TD調剤量,需要区分,漢字名,nyuSyukkoKubun;

        int i,iw;
        float current;

        json_obj = main.Jparse(parent,"医薬品"+String.valueOf(0));
        在庫数 = main.Jgetstring(json_obj, "nowStock");
        在庫数バラ = main.Jgetstring(json_obj, "nowStockBara");
        itemsToAdd = parent.length();
        current = 0;

        for (i = 0; i < itemsToAdd; i++) {

            json_obj = main.Jparse(parent, "医薬品" + String.valueOf(i));
            日付 = "";

            需要区分 = main.Jgetstring(json_obj, "判別");
            main.Jgetstring(json_obj, "picking_ID");
            main.Jgetstring(json_obj, "監査登録者");
            TD調剤量 = main.Jgetstring(json_obj, "使用数");
            監査登録時間 = main.Jgetstring(json_obj, "監査登録時間");
            main.Jgetstring(json_obj, "処方箋ID");
            main.Jgetstring(json_obj, "医療機関名称");
            main.Jgetstring(json_obj, "患者IDU");
            TD漢字名 = main.Jgetstring(json_obj, "患者氏名");
            main.Jgetstring(json_obj, "在庫ID");
            nyuSyukkoKubun = main.Jgetstring(json_obj, "入出種類");
            使用区分 = main.Jgetstring(json_obj, "使用形態");
            main.Jgetstring(json_obj, "入出詳細");
            main.Jgetstring(json_obj, "使用期限");
            main.Jgetstring(json_obj, "製造番号");
            調剤年月日 = main.Jgetstring(json_obj, "調剤年月日");
            漢字名 = main.Jgetstring(json_obj, "表示名");

            MainActivity.toCalendar(監査登録時間);
            String haraWarning="";
            if(whichviewer==2){haraWarning="\n"+"【"+監査登録時間+"】";}

            boolean isloose_bara=使用区分.equals("1");

            // Only the first 10 characters, the date part, are kept. A value of exactly 10
            // characters leaves 日付 empty.
            if (監査登録時間.length()>10) {

                日付 = 監査登録時間.substring(0, 10);
            }

            // 調剤年月日があればそちらの日付を優先する
            if(調剤年月日.equals("")==false) {
                if (調剤年月日.length() > 10) {
                    日付 = 調剤年月日.substring(0, 10);
                }
            }

            if(需要区分.equals("1") ){

                //出庫
                current = current-main.StringTofloat(TD調剤量);

                data.add(日付 + " 出:"+TD調剤量+包装単位+" "+TD漢字名+haraWarning);

                if(i==0){
                    // Slot 0 is set only when record 0 is type 1 or 2. The array is not sized here
                    // and must hold at least parent.length() + 1 entries.
                    StockProcess[0]=main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ);
                }
                // StockProcess rebuilds stock backwards from the current count: slot 0 holds the
                // current stock, and each row gives the stock before that movement. An outbound
                // row adds its amount back. For example, stock 10 and an outbound of 3 give
                // StockProcess[1] = 13, shown later as "13 → 10".
                StockProcess[i+1]=StockProcess[i]+main.StringTofloat(TD調剤量);

            }else if(需要区分.equals("2")){
                if(main.StringToint(nyuSyukkoKubun)<100)
                {

                    //入庫
                    current = main.StringTofloat(TD調剤量) + current;

                    if(isloose_bara)
                    {
                        data.add(日付 + " 入:" + main.floatTostring(main.StringTofloat(TD調剤量)) + 包装単位 + "(バラ) " + 漢字名+haraWarning);

                    }else {
                        data.add(日付 + " 入:" + main.floatTostring(main.StringTofloat(TD調剤量)) + 包装単位 + " " + 漢字名+haraWarning);
                    }

                }else{
                    //入出種類が100以上のものは出庫として数える

                    current = (-main.StringTofloat(TD調剤量)) + current;

                    if(isloose_bara)
                    {
                        data.add(日付 + " 出:" + main.floatTostring((-main.StringTofloat(TD調剤量))) + 包装単位 + "(バラ) " + 漢字名+haraWarning);

                    }else {
                        data.add(日付 + " 出:" + main.floatTostring(-main.StringTofloat(TD調剤量)) + 包装単位 + " " + 漢字名+haraWarning);
                    }

                }

                if(i==0){
                    StockProcess[0]=main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ);
                }
                // Every type-2 row is subtracted here, including those with 入出種類 of 100 or more
                // that the list and current count as outbound.
                StockProcess[i+1]=StockProcess[i]-main.StringTofloat(TD調剤量);

            }

        }

        String[] items = data.toArray(new String[data.size()]);

        sequences = new CharSequence[items.length];

        for (iw = 0; iw < items.length; iw++) {

            // Rows are parsed as HTML, so markup characters in names or comments are interpreted,
            // not shown as typed.
            sequences[iw] = Html.fromHtml(items[iw]);

        }


        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                getActivity(),
                android.R.layout.simple_list_item_1, sequences
        );


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listParent, View view, int position, long id) {

                // The list position is used as the record index. This matches only while every
                // record before it added a row; rows with 判別 other than 1 or 2 add nothing.
                JSONObject json_obj = main.Jparse(parent,"医薬品"+String.valueOf(position));
                String 需要区分,患者氏名,医療機関名称,調剤年月日,入出種類,入出詳細,使用期限,制造番号;

                需要区分 = main.Jgetstring(json_obj, "判別");
                患者氏名 = main.Jgetstring(json_obj, "監査登録者");
                医療機関名称 = main.Jgetstring(json_obj, "医療機関名称");
                調剤年月日 = main.Jgetstring(json_obj, "監査登録時間");
                入出種類 = main.Jgetstring(json_obj, "入出種類");
                入出詳細 = main.Jgetstring(json_obj, "入出詳細");
                使用期限 = main.Jgetstring(json_obj, "使用期限");
                制造番号 = main.Jgetstring(json_obj, "製造番号");

                if(whichviewer==1){

                    // An all-zero expiry is shown as unknown instead of the raw value.
                    if(使用期限.equals("0000-00-00")){使用期限="期限不明";}

                    if(需要区分.equals("1")){

                        textViewUnion.setText(調剤年月日+" "+医療機関名称+" 監査者:"+患者氏名);

                        prev.RightView処方箋ID = main.Jgetstring(json_obj, "処方箋ID");
                        prev.RightView患者ID = main.Jgetstring(json_obj, "患者IDU");

                    }else if(需要区分.equals("2")){

                        if(入出種類.equals("1")){

                        }
                        // Inbound rows clear the prescription and patient IDs so values from an
                        // earlier outbound click do not remain.
                        prev.RightView処方箋ID = "";
                        prev.RightView患者ID = "";

                        textViewUnion.setText(調剤年月日+" 使用期限:"+使用期限+" 製造番号:"+制造番号+"コメント:"+入出詳細);

                    }

                    String str4;
                    // Shows the stock before this movement, then after it, using the backward walk
                    // built above.
                    str4 = "在庫推移 "+ main.floatTostring(StockProcess[position+1])+包装単位+" "+"→"+ " "+ main.floatTostring(StockProcess[position])+包装単位;

                    textViewUnionTop.setText(str4);

                }

                if(whichviewer==2){
                    Toast notice = Toast.makeText(getActivity(), "監査登録時間は"+調剤年月日, Toast.LENGTH_SHORT);
                    notice.show();
                }


            }

        }

        );

        // current is the net of all movements in the list. It is shown only in viewer 2 and only
        // when the text view exists.
        if(whichviewer==2){
            if(prev.calAutoShelfTextView!=null){
            prev.calAutoShelfTextView.setText(main.floatTostring(current) + 包装単位);}
        }

        mListView.setAdapter(adapter);

    }

    public PageDialog SendShelfTakeStockSectionInsert(){

        PageDialog DigDrugFrag =null;

        // Looks up the dialog tagged "DigDrug" in the parent fragment's manager and returns null
        // if it is not there. A parent fragment is required.
        Fragment f = getParentFragment().getFragmentManager().findFragmentByTag("DigDrug");
        DigDrugFrag = f != null ? ((PageDialog)f) : null;
        if (DigDrugFrag == null) {
            return null;
        }
        return DigDrugFrag;
    }

    public void SendShelfTakeStockSectionInsert(int selectvalue){

        if(prev==null){
            Toast.makeText(getActivity() , "DigDrugダイアログが存在しません" , Toast.LENGTH_SHORT).show();
            return;
        }

        if(prev.棚卸ID.equals("")){
            Toast.makeText(getActivity() , "棚卸選択されていません。左上のボックスより棚卸する日程を選択してください" , Toast.LENGTH_SHORT).show();
            return;
        }

        // Sending waits until the same drug's other shelf locations have loaded.
        if(prev.getOtherYJAlreadyLoaded()==false)
        {

            ((MainActivity)getActivity()).showSimpleDialog("送信エラー", "他の場所にある同医薬品の読み込みが終了していないので情報を送信していません。\n" +
                    "棚情報を読み込み終わるまでお待ちください。\n" +
                    "この警告が何度も出る場合はダイアログを開きなおしてください", true);

            return;

        }

        EditText digDrugText;
        String str2,JAN="",JANs="",numbers="",numbers_多,rumber="";

        digDrugText = (EditText)DigStockBarcode;
        str2=digDrugText.getText().toString();

        if(str2.equals("")) {
            Toast.makeText(getActivity(), "ＪＡＮコードが空です", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty list stops the send here. With one element, nothing is counted, because the
        // last element is excluded.
        if(prev.StockSumListViewObjects.size()==0){Toast.makeText(getActivity() , "オブジェクトが空です" , Toast.LENGTH_SHORT).show();return;}

        //個別JAN（最後の要素は集計に含めない）
        int countertemp=prev.StockSumListViewObjects.size()-1;
        List<String> chozaiJAN = new ArrayList<String>();
        List<String> chozaiSum = new ArrayList<String>();
        List<String> chozaiMulti = new ArrayList<String>();
        float ResultVal_調剤量合計;

        ResultVal_調剤量合計=0;
        // countertemp leaves out the last list element. Only items with a nonzero count are
        // listed, so the three lists stay parallel. For example, items (2 × 10) and (1 × 5) give a
        // total of 25.
        for(int iw=0;iw<countertemp;iw++) {

            CustomTakeStockMainData parseitem;
            parseitem = prev.StockSumListViewObjects.get(iw);

            if(parseitem.getChozaiSum()!=0) {

                JAN="";

                if(parseitem.getChozaiJAN()!=null){

                    JAN=JAN+parseitem.getChozaiJAN();

                }

                chozaiJAN.add(JAN);

                chozaiSum.add(String.valueOf(parseitem.getChozaiSum()));
                chozaiMulti.add(String.valueOf(parseitem.getChozaiMulti()));

                float sum_total=parseitem.getChozaiSum()*parseitem.getChozaiMulti();

                ResultVal_調剤量合計=ResultVal_調剤量合計+sum_total;

            }
        }

        if(ResultVal_調剤量合計==0){

            // With a zero total, mode 2 is sent as mode 4 and mode 3 goes through unchanged. Any
            // other mode stops here.
            if(selectvalue==2){
                selectvalue=4;
            }else if(selectvalue==3){
            }else{Toast.makeText(getActivity(), "薬の数が登録されていません", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        Bundle extras = new Bundle();

        // Only modes 1 to 4 fill the record. Any other value sends a bundle that holds only カウント.
        if(selectvalue==1||selectvalue==2||selectvalue==3||selectvalue==4) {


            String autoShelfCheck=""+prev.getAutoAdjusted();
            rumber="";
            SharedPreferences settings_user;
            settings_user = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

            boolean enableAutoShelfCheckCheckBox = settings_user.getBoolean("enableAutoShelfCheckCheckBox",true);
            // When the preference is off, the auto-adjust value is replaced by "3". The preference
            // defaults to on.
            if(enableAutoShelfCheckCheckBox==false)
            {//false=Uncheck=オフ
                autoShelfCheck="3";
            }

            rumber=""+ResultVal_調剤量合計;
            JANs = TextUtils.join(",", chozaiJAN);
            numbers = TextUtils.join(",", chozaiSum);
            numbers_多 = TextUtils.join(",", chozaiMulti);

            int ii=0;
            // Every key carries the suffix 0, and カウント is 1, so this is sent as a batch of one
            // record.
            extras.putString("棚在庫ID" + String.valueOf(ii), 棚在庫ID);
            extras.putString("棚卸ID" + String.valueOf(ii), prev.棚卸ID);
            extras.putString("棚ID" + String.valueOf(ii), prev.棚ID);

            main.Jgetstring(mDigDrugJSON, "棚監査種類");
            String 現JAN=main.Jgetstring(mDigDrugJSON, "個別医薬品コード");
            //取得した製造番号
            String 現制造=DigStockManiNumber.getText().toString();
            String 現コメント=DigStockComment.getText().toString();

            Calendar cal = Calendar.getInstance();
            Calendar calwork = Calendar.getInstance();
            // Day 1 of this month minus one day is the last day of the previous month, for example
            // the 28th or 29th when today is in March. DatePicker months are 0-based like
            // Calendar, so they are compared directly.
            calwork.set(cal.get(Calendar.YEAR),   cal.get(Calendar.MONTH),1);
            calwork.add(Calendar.DATE, -1);
            //前月の末日
            boolean isPrevMonthEnd = (calwork.get(Calendar.YEAR) == datePicker.getYear())
                    & (calwork.get(Calendar.MONTH) == datePicker.getMonth())
                    & (calwork.get(Calendar.DATE) == datePicker.getDayOfMonth());

            String DateStr;

            // The month gets +1 here because DatePicker months are 0-based. Month and day are not
            // zero-padded.
            DateStr=String.valueOf(datePicker.getYear())+"-"+String.valueOf(datePicker.getMonth()+1)+"-"+String.valueOf(datePicker.getDayOfMonth());

            if(isPrevMonthEnd==true) {
                //前月末日のままなら使用期限は空
                DateStr="";
            }

            String 取得単位 ="0";

            // Unit code: bara and split give 3, split only gives 2, bara only gives 1, neither
            // gives 0.
            if(prev.getBaraChecked()&prev.getSplitChecked()){
                取得単位 ="3";
            }else if(!prev.getBaraChecked()&prev.getSplitChecked()){
                取得単位 ="2";
            }else{
                if(prev.getBaraChecked()) {

                    取得単位 = "1";
                }
            }

            int YY,X;

            YY=DigDrugBundle.getInt("縦", 0);
            X =DigDrugBundle.getInt("横", 0);

            String 計算開始,計算終了,縦,横;

            // Uses the device's default locale and time zone.
            DateFormat dateFormatreq = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            計算開始 = "" + dateFormatreq.format(prev.start日時C.getTime());
            計算終了 = "" + dateFormatreq.format(prev.end日時C.getTime());
            // The bundle's 縦/横 values are sent reduced by 1. A missing key defaults to 0 and is
            // sent as -1.
            縦 = "" + (YY - 1);
            横 = ""+(X - 1);

            extras.putString("計算開始日時" + String.valueOf(ii), 計算開始);
            extras.putString("計算終了日時" + String.valueOf(ii), 計算終了);
            extras.putString("縦番" + String.valueOf(ii), 縦);
            extras.putString("横番" + String.valueOf(ii), 横);
            extras.putString("棚編集ID" + String.valueOf(ii), "");
            extras.putString("棚JANコード" + String.valueOf(ii), str2);
            extras.putString("棚YJコード" + String.valueOf(ii), 現JAN);
            extras.putString("棚卸種類" + String.valueOf(ii), "1");
            extras.putString("picking_ID" + String.valueOf(ii), "");
            extras.putString("自動計算" + String.valueOf(ii), autoShelfCheck);
            extras.putString("棚入出数" + String.valueOf(ii), rumber);
            extras.putString("棚使用形態" + String.valueOf(ii), 取得単位);
            extras.putString("棚入出詳細" + String.valueOf(ii), 現コメント);
            extras.putString("棚使用期限" + String.valueOf(ii), DateStr);
            extras.putString("棚製造番号" + String.valueOf(ii), 現制造);
            extras.putString("棚個別JAN" + String.valueOf(ii), JANs);
            extras.putString("棚個別数" + String.valueOf(ii), numbers);
            extras.putString("棚個別乗算" + String.valueOf(ii), numbers_多);
            extras.putString("棚AndroidID" + String.valueOf(ii), globals.android_id);

        }

        extras.putInt("カウント" , 1);

        MainActivity JActivity = (MainActivity)getActivity();

        JActivity.SQLShelfTakeStockSectionInsert(extras,selectvalue);

    }

    /**
     * Returns true when the items before the last one multiply out to a total of 0. Zero-count
     * items add nothing, so this equals the total built in the send method.
     */
    private boolean StockSumIsZeroCheck(){

        //個別JAN（最後の要素は集計に含めない）の合計が0かどうか
        int countertemp=prev.StockSumListViewObjects.size()-1;
        float ResultVal_調剤量合計;

        ResultVal_調剤量合計=0;
        for(int iw=0;iw<countertemp;iw++) {

            CustomTakeStockMainData parseitem;
            parseitem = prev.StockSumListViewObjects.get(iw);

            float sum_total=parseitem.getChozaiSum()*parseitem.getChozaiMulti();
            ResultVal_調剤量合計=ResultVal_調剤量合計+sum_total;
        }

        return ResultVal_調剤量合計==0;

    }
}
