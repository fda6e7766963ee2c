package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/******************************
 *
 * 棚卸、薬剤選択の薬ダイアログのフラグメント
 *
 ******************************/
public class frag_dialog_pager_main extends Fragment{
    int DialogMode;
    JSONObject DigDrugJSON;
    /**
     * This instance is not the hosting activity. Dialogs, toasts and dismissal go through
     * getActivity().
     */
    MainActivity main=new MainActivity(); //簡易計算用
    PageDialog prev;
    EditText DigStockBarcode;
    EditText DigStockManiNumber;
    EditText DigStockComment;
    String 個別医薬品コード;
    Button KusuriText;
    TextView textViewUnion;
    TextView textViewUnionTop;
    String 在庫数;
    String 在庫数バラ;
    String 場所;
    String 場所CSV;
    String 棚在庫ID="";
    String 包装単位;
    String コメント;
    String 重量;
    String 種類監査スキップ;

    //一包化薬剤監査関連
    String 重量監査スキップ;
    String 一包化監査スキップ;
    String ポップアップ;
    String 重要コメント;
    String 採用薬;

    /* 残り在庫の計算用
     * StockInventory[0]は在庫数と在庫数バラの合計、以降は入出数を順に差し引いた値
     */
    float[] StockInventory;

    ArrayAdapter<CharSequence> adapter;
    //日付を設定するウィジェット
    DatePicker datePicker;

    /**
     * One timestamp per guarded button, 26 in total, compared against the buffer time below.
     */
    Long[] preventDoubleClick = { 0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L
            ,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L };//連続クリック防止用
    /**
     * Clicks within 1000 ms of the previous one on the same button are treated as repeats.
     */
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000L; //連続クリック防止時間

    //在庫ロード関連
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackYJUPDATE = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            // args must be non-null. An empty urlStr yields a null loader, so nothing is fetched.
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader,final JSONObject data) {
            if (data != null) {
                try {
                    // The bitwise | evaluates every Jgetstring call. The result is the same as
                    // with ||.
                    if (("FailConnect".equals(main.Jgetstring(data,"this")))
                            |("NotAuth".equals(main.Jgetstring(data,"this")))
                            |("NotFound".equals(main.Jgetstring(data,"this")))){{
                        Toast.makeText(getActivity(), "通信エラーが発生しました。",Toast.LENGTH_SHORT).show();
                    }}else if("kara".equals(main.Jgetstring(data,"this"))){
                        //空の結果では何もしない
                    }else if("invalidJSON".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "処理YJUPDATE",Toast.LENGTH_SHORT).show();
                    }else{
                        // Only the first record, "医薬品0", is read. Its values update both these
                        // fields and DigDrugJSON before the dialog is redrawn.
                        JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(0));

                        // The raw CSV is kept for DigDrugJSON, and the converted form is used only
                        // for display.
                        場所CSV=main.Jgetstring(json2,"場所");
                        場所=main.PlaceCSVtoHTML(場所CSV,0);
                        在庫数=main.Jgetstring(json2,"在庫数");
                        在庫数バラ=main.Jgetstring(json2,"在庫数バラ");
                        コメント=main.Jgetstring(json2,"コメント");
                        重要コメント=main.Jgetstring(json2,"重要コメント");
                        重量=main.Jgetstring(json2,"重量");
                        採用薬=main.Jgetstring(json2,"採用薬");
                        種類監査スキップ=main.Jgetstring(json2,"種類監査スキップ");

                        //一包化監査関連
                        重量監査スキップ=main.Jgetstring(json2,"重量監査スキップ");
                        一包化監査スキップ=main.Jgetstring(json2,"一包化監査スキップ");
                        ポップアップ=main.Jgetstring(json2,"ポップアップ");

                        // A put failure is only logged, and reload() still runs with whatever was
                        // already stored.
                        try {
                            DigDrugJSON.put("場所",場所CSV);
                            DigDrugJSON.put("在庫数",在庫数);
                            DigDrugJSON.put("在庫数バラ",在庫数バラ);
                            DigDrugJSON.put("重要コメント",重要コメント);
                            DigDrugJSON.put("コメント",コメント);
                            DigDrugJSON.put("重量",重量);
                            DigDrugJSON.put("採用薬",採用薬);
                            //一包化薬剤監査関連
                            DigDrugJSON.put("種類監査スキップ",種類監査スキップ);
                            DigDrugJSON.put("重量監査スキップ",重量監査スキップ);
                            DigDrugJSON.put("一包化監査スキップ",一包化監査スキップ);
                            DigDrugJSON.put("ポップアップ",ポップアップ);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        reload();
                    }
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // 一度実行したら[破棄]するように
            try {
                // The loader is destroyed after each delivery so that the next request with the
                // same id starts a new fetch instead of returning the cached result. This runs
                // even when data is null or handling threw.
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackFinished = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            if (data != null) {
                try {
                    if (("FailConnect".equals(main.Jgetstring(data,"this")))
                            |("NotAuth".equals(main.Jgetstring(data,"this")))){{
                        Toast.makeText(getActivity(), "通信エラーが発生しました。",Toast.LENGTH_SHORT).show();
                    }}else if("kara".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "FinishedYJRecordの結果がが空です。",Toast.LENGTH_SHORT).show();
                    }else if("invalidJSON".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "処理InventoryFinished",Toast.LENGTH_SHORT).show();
                    }else{
                        // Builds "registration time + patient name" lines from each record "医薬品i".
                        List<String> items = new ArrayList<>(); //リストビューに表示するArrayList
                        for (int i = 0; i < data.length(); i++){
                            //ロード時に結果セット用のJSONObjectを展開
                            JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(i));
                            String 表示名= main.Jgetstring(json2,"患者氏名");
                            items.add(main.Jgetstring(json2,"監査登録時間")+表示名);
                        }
                        String[] displayItems =items.toArray(new String[items.size()]);
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,displayItems);
                    }

                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // 一度実行したら[破棄]するように
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    // 在庫の入出記録を読み込み、残数を一覧表示する
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackInventory = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            if (data != null) {
                try {
                    if (("FailConnect".equals(main.Jgetstring(data,"this")))
                            |("NotAuth".equals(main.Jgetstring(data,"this")))){{
                        Toast.makeText(getActivity(), "通信エラーが発生しました。",Toast.LENGTH_SHORT).show();
                    }}else if("kara".equals(main.Jgetstring(data,"this"))){
                        // Even an empty ("kara") reply carries the current stock in record 0, so
                        // the ideal totals are still updated.
                        JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(0));
                        在庫数=main.Jgetstring(json2,"nowStock");
                        在庫数バラ=main.Jgetstring(json2,"nowStockBara");
                        prev.IdealSum=main.StringTofloat(在庫数);
                        prev.IdealSumBara=main.StringTofloat(在庫数バラ);
                    }else if("invalidJSON".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "処理Inventory",Toast.LENGTH_SHORT).show();
                    }else{
                        int type;
                        // Loader id 26236 fills lvR2sita. Any other id fills FromShelfDataListView
                        // and makes its rows clickable.
                        if(loader.getId()==26236){
                            type=0;
                        }else{
                            type=1;
                        }
                        List<Map<String, String>> items = new ArrayList<>(); //リストビューに表示するArrayList
                        JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(0));
                        在庫数=main.Jgetstring(json2,"nowStock");
                        在庫数バラ=main.Jgetstring(json2,"nowStockBara");
                        prev.IdealSum=main.StringTofloat(在庫数);
                        prev.IdealSumBara=main.StringTofloat(在庫数バラ);
                        // Sized one larger than the record count, in step with StockInventory's
                        // extra slot.
                        String[] rest = new String[data.length() + 1];
                        for (int i = 0; i < data.length(); i++){
                            //ロード時に結果セット用のJSONObjectを展開
                            JSONObject json3 = main.Jparse(data,"医薬品"+String.valueOf(i));
                            String my_表示名= main.Jgetstring(json3,"表示名");
                            String my_使用期限= main.Jgetstring(json3,"使用期限");
                            String my_入出種類= main.Jgetstring(json3,"入出種類");
                            String my_入出詳細= main.Jgetstring(json3,"入出詳細");
                            String my_製造番号= main.Jgetstring(json3,"製造番号");
                            String my_入出数= main.Jgetstring(json3,"入出数");
                            String my_在庫登録日時= main.Jgetstring(json3,"在庫登録日時");

                            // Only records whose 入出種類 is below 100 are listed and counted in the
                            // balance. The other records leave rest[i] and StockInventory[i+1]
                            // unset.
                            if(main.StringToint(my_入出種類)<100) {
                                if (i == 0) {
                                    // The balance is seeded from the summed full and loose stock
                                    // only when the first record is a counted type. Otherwise
                                    // StockInventory[0] keeps whatever value it already held.
                                    StockInventory[0] = (main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ));
                                }
                                // Running balance: each counted row subtracts its 入出数 from the
                                // previous balance. For example, a stock of 10 plus 2 loose gives
                                // 12, and rows of 5, 8 and 4 leave 7, -1 and -5. StockInventory
                                // must therefore hold at least data.length()+1 entries.
                                StockInventory[i + 1] = StockInventory[i] - main.StringTofloat(my_入出数);
                                rest[i] = "";

                                // The shown remainder is capped by the row's own quantity. With a
                                // balance of 12 and rows 5, 8, 4, the rows show 5 (12>5), 7 (7<=8)
                                // and 0 (balance -1 is below zero). An exact match, where the
                                // balance equals 入出数, shows the balance.
                                if (StockInventory[i] < 0) {
                                    rest[i]="0";
                                }else if(StockInventory[i]<=main.StringTofloat(my_入出数)){
                                    rest[i]= main.floatTostring(StockInventory[i]);
                                }else if(StockInventory[i]>main.StringTofloat(my_入出数)){
                                    rest[i]= my_入出数;
                                }
                                Map<String, String> map = new HashMap<>();
                                // "0000-00-00" marks an unknown expiry and is shown as 期限不明.
                                if(my_使用期限.equals("0000-00-00")){my_使用期限="期限不明";}
                                map.put("title", my_使用期限+" "+my_製造番号+" " + rest[i] + 包装単位);
                                map.put("comment", my_在庫登録日時+" "+my_表示名);
                                items.add(map);
                            }
                        }
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items,android.R.layout.simple_list_item_2,new String[] { "title", "comment" },new int[] { android.R.id.text1, android.R.id.text2 });
                        if(type==0){
                            if(prev.lvR2sita!=null){
                                prev.lvR2sita.setAdapter(adapter);
                            }
                        }else{
                            if(prev.FromShelfDataListView!=null){
                                prev.FromShelfDataListView.setAdapter(adapter);
                                prev.FromShelfDataListView.setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(position));
                                                String my_表示名= main.Jgetstring(json2,"表示名");
                                                String my_使用期限= main.Jgetstring(json2,"使用期限");
                                                String my_入出種類= main.Jgetstring(json2,"入出種類");
                                                String my_入出詳細= main.Jgetstring(json2,"入出詳細");
                                                String my_使用形態= main.Jgetstring(json2,"使用形態");
                                                String my_製造番号= main.Jgetstring(json2,"製造番号");
                                                String my_JANコード= main.Jgetstring(json2,"JANコード");

                                                // 使用形態 "1" marks the entry as loose. Any other value
                                                // clears the loose checkbox.
                                                if(my_使用形態.equals("1")){
                                                    prev.setBaraChecked(true);
                                                }else{
                                                    prev.setBaraChecked(false);
                                                }
                                                // The expiry is copied to the date picker only when
                                                // it is neither the unknown marker nor empty.
                                                if(!my_使用期限.equals("0000-00-00")){
                                                    if (!my_使用期限.equals("")) {
                                                        setStringToCalendar(my_使用期限);
                                                    }
                                                }

                                                if(DigStockBarcode!=null){DigStockBarcode.setText(my_JANコード);}
                                                if(DigStockManiNumber!=null){DigStockManiNumber.setText(my_製造番号);}
                                                if(DigStockComment!=null){DigStockComment.setText(my_入出詳細);}
                                                // After a pick, the shelf list is hidden and the
                                                // date picker and drug button are shown again.
                                                if(prev.FromShelfDataListView!=null){prev.FromShelfDataListView.setVisibility(View.GONE);}
                                                if(datePicker!=null){datePicker.setVisibility(View.VISIBLE);}
                                                if(KusuriText!=null){KusuriText.setVisibility(View.VISIBLE);}

                                                // Only DialogMode 1 forwards the chosen remainder
                                                // and JAN code to the quantity input.
                                                if(DialogMode==1){
                                                    NumInputEnter(main.StringTofloat(rest[position]),my_JANコード);
                                                }
                                            }
                                        }
                                );
                            }
                        }
                        // The internal sum needs StockSumListViewObjects and is skipped when it is
                        // null.
                        if(prev.StockSumListViewObjects!=null) {
                            CalInternalSum();
                        }

                    }

                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // 一度実行したら[破棄]するように
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackUNION = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            if (data != null) {
                try {
                    // An empty reply clears only the list that belongs to the loader id. Other ids
                    // leave the lists unchanged.
                    if("kara".equals(main.Jgetstring(data,"this"))){
                        if(loader.getId()==206){
                            if(prev.lvR!=null){prev.lvR.setAdapter(null);}
                        }
                        if(loader.getId()==40277){
                            if(prev.calAutoShelfCheckListView!=null){prev.calAutoShelfCheckListView.setAdapter(null);  }
                        }
                    }else if("invalidJSON".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "invalidJSON",Toast.LENGTH_SHORT).show();
                    }else{
                        // Loader id 206 fills lvR with list type 1, and id 40277 fills
                        // calAutoShelfCheckListView with list type 2.
                        if(loader.getId()==206) {
                            setCalStockSectionIDListview(data,prev.lvR,1);
                        }

                        if(loader.getId()==40277) {
                            setCalStockSectionIDListview(data,prev.calAutoShelfCheckListView,2);
                        }
                        // In DialogMode 1, the union text views are adopted from prev and the
                        // reply is kept in prev.StockUnionJSON.
                        if(DialogMode==1){
                            if(prev!=null){
                                textViewUnion= prev.textViewUnion;
                                textViewUnionTop=prev.textViewUnionTop;
                                prev.StockUnionJSON=data;
                            }
                        }
                    }

                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // 一度実行したら[破棄]するように
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    // ピッキング記録を一覧表示する
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackWaitList = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            if (data != null) {
                try {
                    if (("FailConnect".equals(main.Jgetstring(data,"this")))
                            |("NotAuth".equals(main.Jgetstring(data,"this")))){
                        Toast.makeText(getActivity(), "通信エラー",Toast.LENGTH_SHORT).show();
                    }else if("invalidJSON".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "WaitListYJRecord通信エラー",Toast.LENGTH_SHORT).show();
                    }else if("kara".equals(main.Jgetstring(data,"this"))){
                    }else {
                        List<Map<String, String>> Sortedititems = new ArrayList<>(); //リストビューに表示するArrayList
                        for(int i = 0; i < data.length(); i++){
                            //ロード時に結果セット用のJSONObjectを展開
                            JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(i));
                            String 状況 = main.Jgetstring(json2,"状況");
                            String picking_ID = main.Jgetstring(json2,"picking_ID");
                            String 監査登録者= main.Jgetstring(json2,"監査登録者");
                            String 使用数 = main.Jgetstring(json2,"使用数");
                            String ピッキングした時間= main.Jgetstring(json2,"ピッキングした時間");
                            String カゴID= main.Jgetstring(json2,"カゴID");
                            String USERNAME= main.Jgetstring(json2,"USERNAME");
                            String 患者氏名=main.Jgetstring(json2,"患者氏名");

                            // Keeps only the first 10 characters of the picking time. Shorter
                            // values pass unchanged.
                            if(ピッキングした時間.length()>10){
                                ピッキングした時間=ピッキングした時間.substring(0,10);
                            }

                            int 未監査=main.StringToint(状況);

                            Map<String, String> map = new HashMap<>();
                            String 患者情報;
                            患者情報="";
                            // The patient name is bracketed only when present, so entries without
                            // a patient show the basket id alone.
                            if(!患者氏名.equals("")){
                                患者情報="【"+患者氏名+"】";
                            }
                            // A 状況 of 100 or less is shown as unaudited. Higher values show the
                            // used quantity with the package unit.
                            if(未監査<=100){
                                map.put("title", カゴID+患者情報+" (未監査)");
                                map.put("comment",ピッキングした時間+" "+USERNAME);
                            }else{
                                map.put("title", カゴID+患者情報+" (" + 使用数+ 包装単位 +")");
                                map.put("comment",ピッキングした時間+" "+USERNAME);
                            }
                            Sortedititems.add(map);
                        }

                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), Sortedititems,android.R.layout.simple_list_item_2,new String[] { "title", "comment" },new int[] { android.R.id.text1, android.R.id.text2 });

                        // lvR2 must be non-null here. A NullPointerException is only logged and
                        // leaves the list unchanged.
                        prev.lvR2.setAdapter(adapter);
                    }

                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // 一度実行したら[破棄]するように
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    //棚卸、薬剤選択の薬ダイアログのフラグメント
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockAnotherListView = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
            try {
                Log.d("takestock", "LoadShelfSectionDetail data:" + data.toString());
                //別の医薬品が含まれていればダイアログを閉じる
                boolean isWarning = false;
                if (data != null) {
                    if (("FailConnect".equals(main.Jgetstring(data, "this")))
                            | ("NotAuth".equals(main.Jgetstring(data, "this")))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "WaitListYJRecord通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(data, "this"))) {
                        // An empty result means no other stock is on this shelf, so the totals are
                        // zeroed and the list is cleared before recalculating.
                        prev.ThisSectionOtherSum=0f;
                        prev.ThisSectionOtherSumBara=0f;
                        prev.StockAnotherListView.setAdapter(null);
                        CalInternalSum();
                    } else {
                        //他の場所在庫の受け皿用定数を初期化
                        prev.ThisSectionOtherSum=0.0f;
                        prev.ThisSectionOtherSumBara=0.0f;
                        // The reply is kept on prev so other code can read the same rows.
                        prev.StockAnotherJSON = data;
                        List<Map<String, String>> items = new ArrayList<>(); //リストビューに表示するArrayList
                        for (int i = 0; i < data.length(); i++) {
                            //ロード時に結果セット用のJSONObjectを展開
                            JSONObject json3 = main.Jparse(data, "DATA" + String.valueOf(i));
                            String 個別医薬品コード = main.Jgetstring(json3, "個別医薬品コード");

                            // The qualified field is needed because the local 個別医薬品コード shadows it.
                            // The field must be non-null here. A single row with a different code
                            // is enough to trigger the warning and close the dialog.
                            if (!frag_dialog_pager_main.this.個別医薬品コード.equals(個別医薬品コード)) {
                                isWarning = true;
                            }
                            String str = main.Jgetstring(json3, "棚入出数");
                            String my_使用形態 = main.Jgetstring(json3, "棚使用形態");
                            String my_使用期限 = main.Jgetstring(json3, "棚使用期限");
                            String my_製造番号=main.Jgetstring(json3,"棚製造番号");
                            if (my_使用期限.equals("0000-00-00")) {
                                my_使用期限 = "";
                            }
                            String バラ;

                            //該当の棚以外に在庫が登録されている際の、在庫の足し上げ
                            if ((my_使用形態.equals("3")) | (my_使用形態.equals("1"))) {
                                バラ = "(バラ)";
                                prev.ThisSectionOtherSumBara = prev.ThisSectionOtherSumBara + main.StringTofloat(str);
                            } else {
                                prev.ThisSectionOtherSum = prev.ThisSectionOtherSum + main.StringTofloat(str);
                                バラ = "";
                            }

                            Map<String, String> map = new HashMap<>();
                            map.put("title", str + バラ);
                            map.put("comment", my_使用期限 + " " + my_製造番号);
                            items.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, android.R.layout.simple_list_item_2, new String[]{"title", "comment"}, new int[]{android.R.id.text1, android.R.id.text2});
                        prev.StockAnotherListView.setOnItemClickListener(
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Clicking a row loads that shelf entry into the editors,
                                        // marks it as not a new addition, switches the button
                                        // states and recalculates.
                                        initStockSumListView(data, position);
                                        setNeuralButtonEnable(0);
                                        prev.isNoAddButton=true;
                                        setTrueButtonEnable(1);
                                        setNewButtonEnable(0);
                                        CalInternalSum();
                                        setWarningText(false);
                                    }
                                }

                        );
                        prev.StockAnotherListView.setOnItemLongClickListener(
                                new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                        // The long-pressed row is read by its list position. Rows
                                        // are listed in "DATA" index order.
                                        JSONObject json2 = main.Jparse(data, "DATA" + String.valueOf(position));
                                        String my_棚個別JAN = main.Jgetstring(json2, "棚個別JAN");
                                        String my_棚個別数 = main.Jgetstring(json2, "棚個別数");
                                        String my_棚個別乗算 = main.Jgetstring(json2, "棚個別乗算");

                                        Bundle input_key = new Bundle();

                                        main.setBundleFromCSV(input_key, my_棚個別JAN, "StockSumListViewObjects", "ChozaiJAN");
                                        main.setBundleFromCSV(input_key, my_棚個別数, "StockSumListViewObjects", "ChozaiSum");
                                        // The three CSV columns are read as parallel lists. The
                                        // list size is taken only from the multiplier CSV, and it
                                        // is left unset when that CSV yields null.
                                        String[] prevsumstr = main.setBundleFromCSV(input_key, my_棚個別乗算, "StockSumListViewObjects", "ChozaiMulti");

                                        if (prevsumstr != null) {
                                            input_key.putString("StockSumListViewObjectsSize", "" + prevsumstr.length);
                                        }
                                        ArrayList<CustomTakeStockMainData> loadObjects = ResotreListViewObjects(input_key, 0);
                                        String preeval = "";
                                        float sumObjects = 0;

                                        for (int i = 0; i < loadObjects.size(); i++) {
                                            // The deletion prompt shows the sum of quantity times
                                            // multiplier over the row's CSV items. For example,
                                            // sums 2 and 3 with multipliers 10 and 1 give 23,
                                            // shown as "23を削除しますか？".
                                            sumObjects = sumObjects + loadObjects.get(i).getChozaiSum() * loadObjects.get(i).getChozaiMulti();
                                        }

                                        preeval = main.floatTostring(sumObjects) + "を削除しますか？";

                                        // Confirmation dialog. Cancel does nothing, and OK deletes
                                        // the entry.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                                        builder.setTitle("確認");
                                        builder.setMessage(preeval);
                                        builder.setCancelable(true);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The row is reloaded before the delete is sent,
                                                // because initStockSumListView sets 棚在庫ID. The
                                                // request with code 4 therefore refers to the
                                                // long-pressed row, not to the last one clicked.
                                                initStockSumListView(data, position);
                                                CalInternalSum();
                                                SendShelfTakeStockSectionInsert(4);//delete
                                            }
                                        });
                                        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        builder.create();
                                        builder.show();
                                        return true;
                                    }
                                }
                        );
                        prev.StockAnotherListView.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(
                                            AdapterView<?> parent, View view, int position, long id) {
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                }

                        );


                        prev.StockAnotherListView.setAdapter(adapter);
                    }
                }

                // Recomputes the internal sum after the other-shelf totals change. This also runs
                // on error responses.
                CalInternalSum();
                // The warning is shown before the drug dialog is dismissed. The cast requires the
                // hosting activity to be a MainActivity.
                if (isWarning) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.showSimpleDialog("注意","既に違う医薬品が追加されていたのでダイアログを閉じました。この個所に指定の医薬品を追加する場合はすでに登録されている棚卸情報を削除して下さい。",true);
                    activity.DismissDigDrugDialog();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // 一度実行したら[破棄]するように
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        private void initStockSumListView(JSONObject data, int position) {
            // The adapter is cleared first so that selecting another row replaces the item list
            // instead of appending to it.
            prev.StockSumListViewAdapter.clear();

            JSONObject json2 = main.Jparse(data, "DATA" + String.valueOf(position));
            棚在庫ID = main.Jgetstring(json2, "棚在庫ID");
            String 棚JANコード = main.Jgetstring(json2, "棚JANコード");
            String 棚製造番号 = main.Jgetstring(json2, "棚製造番号");
            String 棚使用期限 = main.Jgetstring(json2, "棚使用期限");
            String 棚使用形態 = main.Jgetstring(json2, "棚使用形態");
            String 棚入出詳細 = main.Jgetstring(json2, "棚入出詳細");
            String 棚個別JAN = main.Jgetstring(json2, "棚個別JAN");
            String 棚個別数 = main.Jgetstring(json2, "棚個別数");
            String 棚個別乗算 = main.Jgetstring(json2, "棚個別乗算");
            // Form "1" or "3" sets the loose checkbox, and form "2" or "3" sets the split
            // checkbox. Form "3" therefore sets both.
            boolean bara = 棚使用形態.equals("1") | 棚使用形態.equals("3");
            boolean split = 棚使用形態.equals("2");
            boolean split_zero = 棚使用形態.equals("3") | split;

            // "0000-00-00" marks an unknown expiry, and in that case the date picker is left
            // unchanged.
            if (!棚使用期限.equals("0000-00-00")) {
                setStringToCalendar(棚使用期限);
            }


            // Unlike the FromShelfDataListView click path, these editors are not null-checked.
            // They must already be bound when a row is chosen.
            DigStockBarcode.setText(棚JANコード);
            DigStockManiNumber.setText(棚製造番号);
            DigStockComment.setText(棚入出詳細);
            prev.setBaraChecked(bara);
            prev.setSplitChecked(split_zero);

            Bundle input_key = new Bundle();

            main.setBundleFromCSV(input_key, 棚個別JAN, "StockSumListViewObjects", "ChozaiJAN");
            main.setBundleFromCSV(input_key, 棚個別数, "StockSumListViewObjects", "ChozaiSum");
            String[] prevsumstr = main.setBundleFromCSV(input_key, 棚個別乗算, "StockSumListViewObjects", "ChozaiMulti");

            if (prevsumstr != null) {
                input_key.putString("StockSumListViewObjectsSize", "" + prevsumstr.length);
            }
            ArrayList<CustomTakeStockMainData> loadObjects = ResotreListViewObjects(input_key, 0);
            for (int i = 0; i < loadObjects.size(); i++) {
                prev.StockSumListViewObjects.add(loadObjects.get(i));
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    /**
     * This list is created once per fragment and is never reassigned.
     */
    final List<CustomData> localobjects = new ArrayList<CustomData>();

    public frag_dialog_pager_main() {
    }

}
