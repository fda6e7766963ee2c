/*
 * Builds one page of a paged drug dialog from a drug JSON record passed in the arguments, choosing
 * the layout from the page number and the dialog mode. In take-stock mode two extra pages come
 * first: an automatic-adjustment page with a date range, and a count page where quantities are
 * tallied into a list held by the enclosing PageDialog, prev. Server data arrives through several
 * loader callbacks. They fill list views and sums stored on prev, and each destroys its loader
 * once it has run. Counts go back to the server through the hosting MainActivity, so onCreateView
 * must find prev before any page builder or callback uses it.
 */
package com.velvozo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

// Fields of the dialog pager fragment: views, dialog state, drug and stock data, and loader callbacks.
public class frag_dialog_pager_main extends Fragment {
    AlertDialog.Builder alertDlg;
    /**
     * Points at the same JSONObject as DigDrugJSON once onCreateView has run. List entries, the
     * edit and inventory buttons and the send path read the drug record through this field.
     * CheckYJAndDo has a parameter of the same name that shadows it.
     */
    JSONObject mDigDrugJSON;
    /**
     * Page index from the arguments, or 1 when there are none; onCreateView maps it to a layout,
     * and the mapping depends on DialogMode.
     */
    int mNum;
    TextView CustomDialogTitle;
    //日付を設定するウィジェット
    DatePicker datePicker;
    /**
     * Set to false just before code moves the picker to an exact stored date, so the count page's
     * date listener skips its month-end snap for that one change. The listener sets it back to
     * true while the day spinner is hidden.
     */
    boolean datePickerAllowChange;
    /**
     * This dialog's drug code, taken from DigDrugJSON. It is the one search word the pages' loads
     * send, and every row of the shelf-section reply is compared with it.
     */
    String 個別医薬品コード;
    /**
     * Drug record values copied as strings from DigDrugJSON in onCreateView. The YJUPDATE reply
     * overwrites the stock, place, comment and audit-skip ones, and the inventory and
     * movement-list replies also overwrite 在庫数 and 在庫数バラ. reload renders several of them.
     */
    String 規格単位,
            生物由来製品,
            処方箋医薬品,
            包装単位,
            包装単位単位,
            包装総量単位,
            包装総量数,
            一包化監査スキップ,
            種類監査スキップ,
            重量監査スキップ,
            区分,
            先発品,
            後発品,
            同一剤形規格の後発品がある先発品,
            先発のない後発品,
            後発のない先発品,
            製造会社,
            在庫数,
            コメント,
            長期収載品,
            採用薬,
            包装形態,
            包装形態Ori,
            更新年月日,
            ＪＡＮコード,
            ＪＡＮコードOri,
            一般名,
            薬効名,
            同額逆転後発品,
            日本局方品,
            重要コメント,
            薬価,
            重量,
            場所,
            場所CSV,
            ポップアップ,
            販売会社,
            販売名,
            在庫数バラ;
    private static final String KEY_URL_STR = "urlStr";
    /**
     * Expiry label button on the count page. A tap toggles the day spinner, and the button is
     * hidden while the shelf-data list is shown.
     */
    Button KusuriText;
    /**
     * Bara mismatch notice on the count page; it stays null on other pages, where setWarningText
     * changes nothing.
     */
    TextView takeStockWarningMessage;
    ListView listView;
    /**
     * The enclosing PageDialog found by the tag DigDrug. Every page of the pager writes its views,
     * sums and list state into it, so the pages can see each other's data. It is null when no
     * fragment carries that tag.
     */
    PageDialog prev;
    private static final int KANJANUM = 0;
    private static final int UNFINISHEDNUM = 1;
    /**
     * Values for DialogMode. Only TAKE_STOCK_MODE changes behaviour in this class; any other value
     * gets the four drug pages.
     */
    private static final int NORMAL_MODE = 0;
    private static final int TAKE_STOCK_MODE = 1;
    private static final int TITLE_EDIT_MODE = 2;
    Fragment_pick pick = new Fragment_pick();
    /**
     * The root view last returned by onCreateView; setDayEnabled, getDayEnabled and the calendar
     * helpers look for the day spinner inside it.
     */
    View CurrentView;
    /**
     * Mode from the arguments. onCreateView, the shelf-data list tap and the movement-list reply
     * each test it against TAKE_STOCK_MODE.
     */
    int DialogMode;
    /**
     * Extra data from the arguments; the send path and CheckYJAndDo read its 縦 and 横 ints, which
     * default to 0.
     */
    Bundle DigDrugBundle;
    /**
     * Parsed drug record. It stays null when DigDrugJSONS is missing or is not valid JSON, because
     * onCreate catches the failure.
     */
    JSONObject DigDrugJSON;
    String DigDrugJSONS;
    /**
     * Barcode, comment and lot fields of the count page. StockMainView binds them, so they stay
     * null while this fragment shows another page.
     */
    EditText DigStockBarcode;
    EditText DigStockComment;
    EditText DigStockManiNumber;
    /* 残り在庫の計算用
     * StockInventory[0]は在庫数と在庫数バラの合計、以降は入出数を順に差し引いた値
     */
    float[] StockInventory;
    /**
     * Running balance for the movement lists, with one slot more than the 1000-row request limit.
     * UnionYJRecord, LoadShelfSectionID and WaitListYJRecord each replace it with a fresh array
     * before loading, and setCalStockSectionIDListview fills it.
     */
    float[] StockProcess;
    ArrayAdapter<CharSequence> adapter;
    /**
     * Builder reused by the image, auto-adjust and date-range confirmation dialogs; each new
     * dialog replaces the previous builder in this field.
     */
    AlertDialog.Builder alertDlg2;
    Button buttonKanja;
    Button buttonShohou;
    Button digShowInterviewForm;
    Button digShowMedicalDocument;
    Globals globals;
    ListView lv;
    private AlertDialog m_dlg;
    private AlertDialog m_dlg_input;
    View rootView;
    TextView textViewUnion;
    TextView textViewUnionTop;
    /**
     * Serves only as a holder for helper calls such as Jgetstring, Jparse, StringTofloat and
     * floatTostring; it is created with new rather than taken from the host.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    float juuryou = 0.0F;
    String 処方箋ID = "";
    String 患者ID = "";
    /**
     * 棚在庫ID of the shelf-section row last loaded by a tap or a long press in the other-stock list.
     * It is sent with each shelf record and stays empty until a row is chosen.
     */
    String 棚在庫ID = "";

    /*
     *
     * 棚卸、薬剤選択の薬ダイアログのフラグメント
     *
     ******************************/
    Long[] preventDoubleClick = { 0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L
            ,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L };//連続クリック防止用
    /**
     * Example: a tap accepted at 5000 ms stores 5000. A tap at 5600 ms is ignored because 600 <
     * 1000, and a tap at 6100 ms is accepted.
     */
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000L; //連続クリック防止時間

    //在庫ロード関連
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackYJUPDATE = new LoaderManager.LoaderCallbacks<JSONObject>() {

        // Returns an AsyncFetchJSONLoader for the args when they hold a non-empty urlStr, and null
        // otherwise; every request method in this class sets urlStr.
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        // Handles the option-1 reply started by YJUPDATE. Connection or auth failure and NotFound
        // give a toast, kara changes nothing, and any other reply refreshes the stock, place,
        // comment and audit-skip fields from its first record.
        @Override
        public void onLoadFinished(Loader<JSONObject> loader,final JSONObject data) {
            if (data != null) {
                try {
                    if (("FailConnect".equals(main.Jgetstring(data,"this")))
                            |("NotAuth".equals(main.Jgetstring(data,"this")))
                            |("NotFound".equals(main.Jgetstring(data,"this")))){{
                        Toast.makeText(getActivity(), "通信エラーが発生しました。",Toast.LENGTH_SHORT).show();
                    }}else if("kara".equals(main.Jgetstring(data,"this"))){
                        //空の結果では何もしない
                    }else if("invalidJSON".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "処理YJUPDATE",Toast.LENGTH_SHORT).show();
                    }else{
                        // Only 医薬品0 is read, even when the reply holds more records.
                        JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(0));

                        場所CSV=main.Jgetstring(json2,"場所");
                        // 場所CSV keeps the raw value for DigDrugJSON, while 場所 holds the HTML form
                        // that reload passes through Html.fromHtml.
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

                        // Writing the fresh values back into DigDrugJSON means code that reads the
                        // record later, such as the edit button through mDigDrugJSON, sees them
                        // instead of the values passed in the arguments.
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
                        // reload writes into the list that MainView binds before it starts this
                        // load; in this class MainView is the only caller of YJUPDATE.
                        reload();
                    }
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // 一度実行したら[破棄]するように
            try {
                // After each result the loader is removed by id from the host's LoaderManager. The
                // fetched data is used once, and a later start with the same id begins a fresh
                // load.
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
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

        // A loader is made only when urlStr is non-empty, the same rule as in the other callbacks.
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        // Handles the option-2 reply from FinishedYJRecord and turns each record into 監査登録時間
        // followed by 患者氏名.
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
                        List<String> items = new ArrayList<>(); //リストビューに表示するArrayList
                        // data.length() counts the reply's top-level keys, so this loop reads 医薬品0
                        // to 医薬品(n-1) on the rule that every key is a numbered record.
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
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

        // A missing or empty urlStr yields no loader.
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlStr)) {
                return (new AsyncFetchJSONLoader(getActivity(), args));
            } else {
                return null;
            }
        }

        // Handles option-3 inventory replies. The first record's nowStock and nowStockBara become
        // 在庫数, 在庫数バラ and prev's ideal sums. Incoming rows with 入出種類 under 100 are listed together
        // with how much of each is still in stock, either in the right-page list or in the count
        // page's shelf-data list.
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            if (data != null) {
                try {
                    if (("FailConnect".equals(main.Jgetstring(data,"this")))
                            |("NotAuth".equals(main.Jgetstring(data,"this")))){{
                        Toast.makeText(getActivity(), "通信エラーが発生しました。",Toast.LENGTH_SHORT).show();
                    }}else if("kara".equals(main.Jgetstring(data,"this"))){
                        // Even a reply flagged kara is read for nowStock and nowStockBara, so
                        // prev's ideal sums follow the server totals when no rows are listed.
                        JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(0));
                        在庫数=main.Jgetstring(json2,"nowStock");
                        在庫数バラ=main.Jgetstring(json2,"nowStockBara");
                        prev.IdealSum=main.StringTofloat(在庫数);
                        prev.IdealSumBara=main.StringTofloat(在庫数バラ);
                    }else if("invalidJSON".equals(main.Jgetstring(data,"this"))){
                        Toast.makeText(getActivity(), "処理Inventory",Toast.LENGTH_SHORT).show();
                    }else{
                        int type;
                        // The id tells which page asked. InventoryYJRecord adds its InvenDates to
                        // 26236, so Right2View's call with 0 arrives here as type 0, and
                        // StockMainView's call with 1 (id 26237) arrives as type 1.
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
                        // rest[i] is indexed by reply position, not by list row, and the tap
                        // handler reads it the same way through rowIndex.
                        String[] rest = new String[data.length() + 1];
                        final List<Integer> rowIndex = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++){
                            //ロード時に結果セット用のJSONObjectを展開
                            JSONObject json3 = main.Jparse(data,"医薬品"+String.valueOf(i));
                            String my_表示名= main.Jgetstring(json3,"表示名");
                            String my_使用期限= main.Jgetstring(json3,"使用期限");
                            String my_入出種類= main.Jgetstring(json3,"入出種類");
                            String my_製造番号= main.Jgetstring(json3,"製造番号");
                            String my_入出数= main.Jgetstring(json3,"入出数");
                            String my_在庫登録日時= main.Jgetstring(json3,"在庫登録日時");

                            // Rows with 入出種類 of 100 or more are left out of both the list and the
                            // balance. rowIndex records the reply index of each listed row so a
                            // tap maps back to it.
                            if(main.StringToint(my_入出種類)<100) {
                                if (i == 0) {
                                    // The balance starts at 在庫数 plus 在庫数バラ, and each listed row
                                    // subtracts its 入出数; e.g. 30 + 5 = 35, then rows of 10 and 20
                                    // leave 25 and 5.
                                    StockInventory[0] = (main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ));
                                }
                                StockInventory[i + 1] = StockInventory[i] - main.StringTofloat(my_入出数);
                                rest[i] = "";

                                // rest[i] is how much of row i is left, judged from the balance
                                // before that row. A negative balance gives 0, a balance up to 入出数
                                // gives the balance, and a larger balance gives the whole 入出数.
                                // With 35 before a row of 10 it shows 10; with 5 before a row of
                                // 20 it shows 5.
                                if (StockInventory[i] < 0) {
                                    rest[i]="0";
                                }else if(StockInventory[i]<=main.StringTofloat(my_入出数)){
                                    rest[i]= main.floatTostring(StockInventory[i]);
                                }else if(StockInventory[i]>main.StringTofloat(my_入出数)){
                                    rest[i]= my_入出数;
                                }
                                Map<String, String> map = new HashMap<>();
                                // An unknown expiry stored as 0000-00-00 is shown as 期限不明.
                                if(my_使用期限.equals("0000-00-00")){my_使用期限="期限不明";}
                                map.put("title", my_使用期限+" "+my_製造番号+" " + rest[i] + 包装単位);
                                map.put("comment", my_在庫登録日時+" "+my_表示名);
                                items.add(map);
                                rowIndex.add(i);
                            }
                        }
                        // Two-line rows: the map key title goes into text1 and comment into text2.
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items,android.R.layout.simple_list_item_2,new String[] { "title", "comment" },new int[] { android.R.id.text1, android.R.id.text2 });
                        if(type==0){
                            if(prev.lvR2sita!=null){
                                prev.lvR2sita.setAdapter(adapter);
                            }
                        }else{
                            if(prev.FromShelfDataListView!=null){
                                prev.FromShelfDataListView.setAdapter(adapter);
                                // Tapping a shelf-data row copies its expiry, lot, JAN, comment
                                // and bara flag onto the count page, then hides the list and shows
                                // the date picker again.
                                prev.FromShelfDataListView.setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // position counts listed rows only; rowIndex turns
                                                // it into the reply index used for the 医薬品 keys and
                                                // for rest.
                                                int index = rowIndex.get(position);
                                                JSONObject json2 = main.Jparse(data,"医薬品"+String.valueOf(index));
                                                String my_使用期限= main.Jgetstring(json2,"使用期限");
                                                String my_入出詳細= main.Jgetstring(json2,"入出詳細");
                                                String my_使用形態= main.Jgetstring(json2,"使用形態");
                                                String my_製造番号= main.Jgetstring(json2,"製造番号");
                                                String my_JANコード= main.Jgetstring(json2,"JANコード");

                                                // 使用形態 1 checks the bara box; any other value clears
                                                // it.
                                                if(my_使用形態.equals("1")){
                                                    prev.setBaraChecked(true);
                                                }else{
                                                    prev.setBaraChecked(false);
                                                }
                                                // Only a real date moves the picker; an empty value
                                                // or 0000-00-00 leaves the current expiry in place.
                                                if(!my_使用期限.equals("0000-00-00")){
                                                    if (!my_使用期限.equals("")) {
                                                        setStringToCalendar(my_使用期限);
                                                    }
                                                }

                                                if(DigStockBarcode!=null){DigStockBarcode.setText(my_JANコード);}
                                                if(DigStockManiNumber!=null){DigStockManiNumber.setText(my_製造番号);}
                                                if(DigStockComment!=null){DigStockComment.setText(my_入出詳細);}
                                                if(prev.FromShelfDataListView!=null){prev.FromShelfDataListView.setVisibility(View.GONE);}
                                                if(datePicker!=null){datePicker.setVisibility(View.VISIBLE);}
                                                if(KusuriText!=null){KusuriText.setVisibility(View.VISIBLE);}

                                                // Only TAKE_STOCK_MODE forwards the chosen remainder
                                                // and JAN code to the quantity input.
                                                if(DialogMode==TAKE_STOCK_MODE){
                                                    // rest[index] is the remainder worked out above. A
                                                    // row whose stock is used up therefore passes 0,
                                                    // which NumInputEnter turns away with its zero
                                                    // toast.
                                                    NumInputEnter(main.StringTofloat(rest[index]),my_JANコード);
                                                }
                                            }
                                        }
                                );
                            }
                        }
                        // StockSumListViewObjects is set by StockMainView. The check keeps
                        // CalInternalSum from showing its null toast before that page exists;
                        // otherwise it redraws the sums with the new ideal values.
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    /**
     * Shared by two requests: id 206 from UnionYJRecord feeds the right page's movement list, and
     * id 40277 from LoadShelfSectionID feeds the adjustment page's list. The id picks both the
     * list and the viewer mode.
     */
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

        // A kara reply clears whichever list the id names, an invalidJSON reply gives a toast, and
        // setCalStockSectionIDListview draws anything else.
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            if (data != null) {
                try {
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
                        if(loader.getId()==206) {
                            // Viewer mode 1 gives the right page's detail display on tap; mode 2
                            // gives the adjustment page's timestamp toast and running total.
                            setCalStockSectionIDListview(data,prev.lvR,1);
                        }

                        if(loader.getId()==40277) {
                            setCalStockSectionIDListview(data,prev.calAutoShelfCheckListView,2);
                        }
                        // In TAKE_STOCK_MODE, the union text views are adopted from prev and the
                        // reply is kept in prev.StockUnionJSON.
                        if(DialogMode==TAKE_STOCK_MODE){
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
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

        // Handles option-5 picking records for Right2View. Each record becomes a row titled with
        // カゴID and the bracketed patient name, marked 未監査 or followed by the used amount, with the
        // picking time and user below.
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
                            String 使用数 = main.Jgetstring(json2,"使用数");
                            String ピッキングした時間= main.Jgetstring(json2,"ピッキングした時間");
                            String カゴID= main.Jgetstring(json2,"カゴID");
                            String USERNAME= main.Jgetstring(json2,"USERNAME");
                            String 患者氏名=main.Jgetstring(json2,"患者氏名");

                            // Keeps only the first ten characters of the picking time; shorter
                            // values pass through unchanged.
                            if(ピッキングした時間.length()>10){
                                ピッキングした時間=ピッキングした時間.substring(0,10);
                            }

                            int 未監査=main.StringToint(状況);

                            Map<String, String> map = new HashMap<>();
                            String 患者情報;
                            患者情報="";
                            if(!患者氏名.equals("")){
                                患者情報="【"+患者氏名+"】";
                            }
                            // A 状況 of 100 or less counts as not yet audited: 100 shows (未監査),
                            // while 101 shows 使用数 with 包装単位.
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

                        // prev.lvR2 is bound by Right2View, which is the page that starts this
                        // load.
                        prev.lvR2.setAdapter(adapter);
                    }

                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // 一度実行したら[破棄]するように
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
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

        // Handles the shelf-section detail from LoadShelfSectionDetail. It lists the stock already
        // registered in this section, totals it into prev's ThisSectionOtherSum pair, and wires
        // taps that load a row onto the count page or delete it. If any row carries a different
        // 個別医薬品コード, the whole dialog is closed with a notice.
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
                        // With no rows, both section sums drop to zero and the list empties before
                        // the sums are redrawn.
                        prev.ThisSectionOtherSum=0f;
                        prev.ThisSectionOtherSumBara=0f;
                        prev.StockAnotherListView.setAdapter(null);
                        CalInternalSum();
                    } else {
                        //他の場所在庫の受け皿用定数を初期化
                        prev.ThisSectionOtherSum=0.0f;
                        // Both sums restart at zero so a repeated load does not add the same rows
                        // twice; the raw reply is kept on prev as StockAnotherJSON.
                        prev.ThisSectionOtherSumBara=0.0f;
                        prev.StockAnotherJSON = data;
                        List<Map<String, String>> items = new ArrayList<>(); //リストビューに表示するArrayList
                        for (int i = 0; i < data.length(); i++) {
                            //ロード時に結果セット用のJSONObjectを展開
                            JSONObject json3 = main.Jparse(data, "DATA" + String.valueOf(i));
                            // Rows here are keyed DATA0, DATA1 and so on. This local shadows the
                            // field, so the check below reaches the field through
                            // frag_dialog_pager_main.this.
                            String 個別医薬品コード = main.Jgetstring(json3, "個別医薬品コード");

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
                            // 使用形態 1 or 3 counts as bara. A row with 棚入出数 12 and 使用形態 3 adds 12 to
                            // ThisSectionOtherSumBara and shows as 12(バラ); with 使用形態 0 it adds 12
                            // to ThisSectionOtherSum and shows as 12.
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
                                        // A tap loads the row onto the count page, then sets the
                                        // dialog buttons to neural 0, true 1 and new 0. It also
                                        // raises prev.isNoAddButton, which makes ChangeSumText
                                        // keep the true button at 1 even when the count is
                                        // non-zero.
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
                                        // A long press rebuilds the row's saved entries from its
                                        // 棚個別JAN, 棚個別数 and 棚個別乗算 fields, in the same bundle layout
                                        // that SaveListViewObjects writes, so
                                        // ResotreListViewObjects can read them; their total goes
                                        // into the confirm text.
                                        JSONObject json2 = main.Jparse(data, "DATA" + String.valueOf(position));
                                        String my_棚個別JAN = main.Jgetstring(json2, "棚個別JAN");
                                        String my_棚個別数 = main.Jgetstring(json2, "棚個別数");
                                        String my_棚個別乗算 = main.Jgetstring(json2, "棚個別乗算");

                                        Bundle input_key = new Bundle();

                                        main.setBundleFromCSV(input_key, my_棚個別JAN, "StockSumListViewObjects", "ChozaiJAN");
                                        main.setBundleFromCSV(input_key, my_棚個別数, "StockSumListViewObjects", "ChozaiSum");
                                        String[] prevsumstr = main.setBundleFromCSV(input_key, my_棚個別乗算, "StockSumListViewObjects", "ChozaiMulti");

                                        if (prevsumstr != null) {
                                            // Without this size key, ResotreListViewObjects falls
                                            // back to its default of 0 entries.
                                            input_key.putString("StockSumListViewObjectsSize", "" + prevsumstr.length);
                                        }
                                        ArrayList<CustomTakeStockMainData> loadObjects = ResotreListViewObjects(input_key, 0);
                                        String preeval = "";
                                        float sumObjects = 0;

                                        for (int i = 0; i < loadObjects.size(); i++) {
                                            // Each entry adds ChozaiSum times ChozaiMulti; entries
                                            // of 10×2 and 5×1 contribute 25 to the figure shown in
                                            // the question.
                                            sumObjects = sumObjects + loadObjects.get(i).getChozaiSum() * loadObjects.get(i).getChozaiMulti();
                                        }

                                        preeval = main.floatTostring(sumObjects) + "を削除しますか？";

                                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                                        builder.setTitle("確認");
                                        builder.setMessage(preeval);
                                        builder.setCancelable(true);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Loading the row first points 棚在庫ID and the page
                                                // fields at the pressed row, so selectvalue 4 is
                                                // sent for that row. If its entries total zero,
                                                // SendShelfTakeStockSectionInsert stops at its
                                                // no-count toast, since only 2 and 3 get past that
                                                // check.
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

                // The sums are redrawn after every branch, failure replies included, so the page
                // shows the current prev values.
                CalInternalSum();
                // The different-drug notice closes the whole drug dialog through the host
                // activity, not just this page.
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Empties the count list and refills it from the DATA row at position: barcode, lot,
        // comment, expiry, the bara and split boxes, and the saved entries. It also records the
        // row's 棚在庫ID for the next send.
        private void initStockSumListView(JSONObject data, int position) {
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
            // 使用形態 maps onto the two boxes as 1 → bara, 2 → split, 3 → both, and anything else →
            // neither. This is the reverse of the 取得単位 chosen in SendShelfTakeStockSectionInsert.
            boolean bara = 棚使用形態.equals("1") | 棚使用形態.equals("3");
            boolean split = 棚使用形態.equals("2");
            boolean split_zero = 棚使用形態.equals("3") | split;

            // A 0000-00-00 expiry leaves the picker where it is.
            if (!棚使用期限.equals("0000-00-00")) {
                setStringToCalendar(棚使用期限);
            }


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
            // The restored entries end with the divider that ResotreListViewObjects appends in
            // mode 0; the sum and send loops skip it as the last element.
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

    final List<CustomData> localobjects = new ArrayList<CustomData>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * newInstance passes the data through the arguments instead.
     */
    public frag_dialog_pager_main() {
    }

    /**
     * Create a new instance of this fragment, providing "num"
     * and the drug data as arguments.
     */
    static frag_dialog_pager_main newInstance(int num, int DialogMode, String DigDrugJSON, Bundle DigDrugBundle) {
        frag_dialog_pager_main f = new frag_dialog_pager_main();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        // The values travel in the arguments bundle, so they come back when the fragment is
        // recreated; onCreate reads them under the same keys.
        args.putInt("num", num);
        args.putInt("DialogMode", DialogMode);
        args.putString("DigDrugJSON", DigDrugJSON);
        args.putBundle("DigDrugBundle", DigDrugBundle);
        f.setArguments(args);

        return f;
    }

    /**
     * When creating, retrieve this instance's number and data from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the page falls back to number 1 in NORMAL_MODE with no drug data.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        DialogMode = getArguments() != null ? getArguments().getInt("DialogMode") : NORMAL_MODE;
        DigDrugJSONS = getArguments() != null ? getArguments().getString("DigDrugJSON") : null;
        DigDrugBundle = getArguments() != null ? getArguments().getBundle("DigDrugBundle") : null;
        // A missing or malformed string is caught and leaves DigDrugJSON null.
        try {
            DigDrugJSON = new JSONObject(DigDrugJSONS);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = (Globals) getActivity().getApplication();
        loaderHost = (MainActivity) getActivity();

        getActivity().getApplicationContext();
        // prev is looked up before anything else because the page builders and the sum code write
        // into it; the record's fields are then copied before any page is built.
        prev = SendShelfTakeStockSectionInsert();

        場所CSV = main.Jgetstring(DigDrugJSON, "場所");
        場所 = main.PlaceCSVtoHTML(場所CSV, 0);
        在庫数 = main.Jgetstring(DigDrugJSON, "在庫数");
        在庫数バラ = main.Jgetstring(DigDrugJSON, "在庫数バラ");

        // The ideal sums start from the record passed in; inventory replies later overwrite them
        // with the server totals.
        prev.IdealSum = main.StringTofloat(main.Jgetstring(DigDrugJSON, "在庫数"));
        prev.IdealSumBara = main.StringTofloat(main.Jgetstring(DigDrugJSON, "在庫数バラ"));

        重要コメント = main.Jgetstring(DigDrugJSON, "重要コメント");
        コメント = main.Jgetstring(DigDrugJSON, "コメント");
        重量 = main.Jgetstring(DigDrugJSON, "重量");
        販売名 = main.Jgetstring(DigDrugJSON, "販売名");
        規格単位 = main.Jgetstring(DigDrugJSON, "規格単位");
        包装単位 = main.Jgetstring(DigDrugJSON, "包装単位");
        包装単位単位 = main.Jgetstring(DigDrugJSON, "包装単位単位");
        包装総量数 = main.Jgetstring(DigDrugJSON, "包装総量数");

        包装総量単位 = main.Jgetstring(DigDrugJSON, "包装総量単位");
        区分 = main.Jgetstring(DigDrugJSON, "区分");
        製造会社 = main.Jgetstring(DigDrugJSON, "製造会社");
        更新年月日 = main.Jgetstring(DigDrugJSON, "更新年月日");
        販売会社 = main.Jgetstring(DigDrugJSON, "販売会社");
        包装形態 = main.Jgetstring(DigDrugJSON, "包装形態");
        薬効名 = main.Jgetstring(DigDrugJSON, "薬効名");
        薬価 = main.Jgetstring(DigDrugJSON, "薬価");
        先発品 = main.Jgetstring(DigDrugJSON, "先発品");
        同一剤形規格の後発品がある先発品 = main.Jgetstring(DigDrugJSON, "同一剤形・規格の後発品がある先発品");
        後発品 = main.Jgetstring(DigDrugJSON, "後発品");
        同額逆転後発品 = main.Jgetstring(DigDrugJSON, "同額・逆転後発品");
        日本局方品 = main.Jgetstring(DigDrugJSON, "日本局方品");
        生物由来製品 = main.Jgetstring(DigDrugJSON, "生物由来製品");
        処方箋医薬品 = main.Jgetstring(DigDrugJSON, "処方箋医薬品");
        後発のない先発品 = main.Jgetstring(DigDrugJSON, "後発のない先発品");
        先発のない後発品 = main.Jgetstring(DigDrugJSON, "先発のない後発品");
        長期収載品 = main.Jgetstring(DigDrugJSON, "長期収載品");
        個別医薬品コード = main.Jgetstring(DigDrugJSON, "個別医薬品コード");
        ＪＡＮコード = main.Jgetstring(DigDrugJSON, "ＪＡＮコード");

        // Without prev.originalJSON both Ori values are empty, and setWarningText and
        // StockMainView then fall back to prev.originalJAN and this record's 包装形態.
        if(prev.originalJSON == null) {
            ＪＡＮコードOri = "";
            包装形態Ori = "";
        } else {
            ＪＡＮコードOri = main.Jgetstring(prev.originalJSON, "ＪＡＮコード");
            包装形態Ori = main.Jgetstring(prev.originalJSON, "包装形態");
        }

        一般名 = main.Jgetstring(DigDrugJSON, "一般名");

        mDigDrugJSON = DigDrugJSON;

        // TAKE_STOCK_MODE puts the two stock pages in front, so the four drug pages move from 0..3
        // to 2..5. A number outside 0..5 falls through to the mapping below.
        if (DialogMode == TAKE_STOCK_MODE) {
            if (mNum == 0) {
                return CurrentView = StockAdjustView(inflater.inflate(R.layout.frag_dialog_stock_adjust, container, false), savedInstanceState);
            } else if (mNum == 1) {
                return CurrentView = StockMainView(inflater.inflate(R.layout.frag_dialog_stock_main, container, false), savedInstanceState);
            } else if (mNum == 2) {
                return CurrentView = LeftView(inflater.inflate(R.layout.frag_dialog_drug_left, container, false));
            } else if (mNum == 3) {
                return CurrentView = MainView(inflater.inflate(R.layout.frag_dialog_drug_main, container, false));
            } else if (mNum == 4) {
                return CurrentView = RightView(inflater.inflate(R.layout.frag_dialog_drug_right, container, false));
            } else if (mNum == 5) {
                return CurrentView = Right2View(inflater.inflate(R.layout.frag_dialog_drug_right2, container, false));
            }
        }

        // In the plain mapping any number other than 0, 1 or 2 builds the Right2View page, so a
        // take-stock number outside 0..5 lands there too.
        if (mNum == 0) {
            return CurrentView = LeftView(inflater.inflate(R.layout.frag_dialog_drug_left, container, false));
        } else if (mNum == 1) {
            return CurrentView = MainView(inflater.inflate(R.layout.frag_dialog_drug_main, container, false));
        } else if (mNum == 2) {
            return CurrentView = RightView(inflater.inflate(R.layout.frag_dialog_drug_right, container, false));
        } else {
            return CurrentView = Right2View(inflater.inflate(R.layout.frag_dialog_drug_right2, container, false));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Tells the host that the page stopped, then destroys the host's loaders 200 and 201.
        MainActivity parentActivity = (MainActivity) getActivity();
        parentActivity.commonOnStopTask();

        // Loaderの強制停止
        parentActivity.getSupportLoaderManager().destroyLoader(200);

        // Loaderの強制停止
        parentActivity.getSupportLoaderManager().destroyLoader(201);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Sends each code as ワード0, ワード1 and so on, with カウント holding the number, to search option 1.
     * restartLoader under id 203 drops any earlier load with that id, so only the newest request
     * reports to mLoaderCallbackYJUPDATE.
     */
    public void YJUPDATE(ArrayList<String> CrossABS) {
        //Listを渡す時のBundle
        Bundle bundle = new android.os.Bundle();
        int count = 0;

        count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);
        // The server host comes from globals.localhost. The option query value selects what
        // search_kusuri.php returns, and each request method here uses its own option.
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=1&Limit=1000&LimitIni=0");

        getActivity().getSupportLoaderManager().restartLoader(203, bundle, mLoaderCallbackYJUPDATE);
    }

    /**
     * Same request shape with option 2 under id 204, handled by mLoaderCallbackFinished.
     */
    public void FinishedYJRecord(ArrayList<String> CrossABS) {
        //Listを渡す時のBundle
        Bundle bundle = new android.os.Bundle();
        int count = 0;

        count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=2&Limit=1000&LimitIni=0");

        getActivity().getSupportLoaderManager().restartLoader(204, bundle, mLoaderCallbackFinished);
    }

    /**
     * InvenDates is added to 26236 to make the loader id, which the callback reads back to choose
     * its target list; both ids share StockInventory.
     */
    public void InventoryYJRecord(ArrayList<String> CrossABS, int InvenDates) {
        //Listを渡す時のBundle
        Bundle bundle = new Bundle();
        int count = 0;

        count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);

        // A fresh array is made on each call, with 101 slots for the Limit of 100 rows, because
        // the balance after row i lands in slot i+1; 100 rows write up to slot 100.
        StockInventory = new float[101];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=3&Limit=100&LimitIni=0");

        getActivity().getSupportLoaderManager().restartLoader(26236+InvenDates, bundle, mLoaderCallbackInventory);
    }

    /**
     * Option 4 under id 206 serves the right page's movement list. StockProcess gets 1001 slots,
     * for up to 1000 rows plus the starting balance.
     */
    public void UnionYJRecord(ArrayList<String> CrossABS) {
        //Listを渡す時のBundle
        Bundle bundle = new android.os.Bundle();
        int count = 0;

        count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);

        StockProcess = new float[1001];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=4&Limit=1000&LimitIni=0");

        getActivity().getSupportLoaderManager().restartLoader(206, bundle, mLoaderCallbackUNION);
    }

    // 指定した棚のデータを読み込む
    public void LoadShelfSectionDetail(String shelfid, String ShelfTakeID, int horiS,int verS) {
        // Callers pass 横 and 縦 minus one, so the request carries zero-based positions; a section
        // at 横 3 goes out as shelftakel=2. The fixed id 544455 means a second call restarts the
        // first.
        Bundle bundle = new android.os.Bundle();

        Log.d("takestock", "LoadShelfSectionDetail 棚ID:" + shelfid + " 棚卸ID:" + ShelfTakeID + " 横番:" + horiS + " 縦番:" + verS);

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=3&shelftakev=" + String.valueOf(verS) + "&shelftakel=" + String.valueOf(horiS) + "&shelfid=" + shelfid + "&shelftakeid=" + ShelfTakeID);

        getActivity().getSupportLoaderManager().restartLoader(544455, bundle, mLoaderStockAnotherListView);
    }

    // YJコード・期間を指定して棚のデータを読み込む
    public void LoadShelfSectionID(String shelfid, String ShelfTakeID, String YJID, Calendar S, Calendar E) {
        // The range bounds are sent as fourteen digits: year, month, day, 24-hour hour, minute and
        // second.
        DateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");

        String Start = date.format(S.getTime());
        String End = date.format(E.getTime());

        Bundle bundle = new android.os.Bundle();

        // Id 40277 is handled in mLoaderCallbackUNION, which draws the list in viewer mode 2 and
        // fills this new StockProcess array.
        StockProcess = new float[1001];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=5&yjcode=" + YJID + "&shelfid=" + shelfid + "&shelftakeid=" + ShelfTakeID + "&start=" + Start + "&end=" + End);
        getActivity().getSupportLoaderManager().restartLoader(40277, bundle, mLoaderCallbackUNION);
    }

    /**
     * Option 5 under id 207; mLoaderCallbackWaitList puts the reply into prev.lvR2.
     */
    public void WaitListYJRecord(ArrayList<String> CrossABS) {
        Bundle bundle = new android.os.Bundle();
        int count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);
        StockProcess = new float[1001];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=5&Limit=1000&LimitIni=0");

        getActivity().getSupportLoaderManager().restartLoader(207, bundle, mLoaderCallbackWaitList);
    }

    /**
     * Binds the adjustment page's widgets into prev and shows the default range between the 棚卸基準日時
     * setting and now. The date buttons act only once the auto-adjust box is checked, and the box
     * starts disabled until shelf_section_loaded_AdjustView fills it.
     */
    public View StockAdjustView(View view, Bundle savedInstanceState){
        prev.calAutoShelfCheckCheckBox = (CheckBox) view.findViewById(R.id.calAutoShelfCheckCheckBox);
        prev.calAutoShelfCheckListView = (ListView) view.findViewById(R.id.calAutoShelfCheckListView);
        prev.calAutoShelfThisTextView = (TextView) view.findViewById(R.id.calAutoShelfThisTextView);
        prev.calAutoShelfThisBaraTextView = (TextView) view.findViewById(R.id.calAutoShelfThisBaraTextView);
        prev.calAutoShelfOtherTextView = (TextView) view.findViewById(R.id.calAutoShelfOtherTextView);
        prev.calAutoShelfOtherBaraTextView = (TextView) view.findViewById(R.id.calAutoShelfOtherBaraTextView);

        prev.calAutoShelfCheckCheckBox.setEnabled(false);

        Button startShelfDateTimeButton = (Button) view.findViewById(R.id.startShelfDateTimeButton);
        Button endShelfDateTimeButton = (Button) view.findViewById(R.id.endShelfDateTimeButton);
        prev.endShelfDateTimeEditText = (EditText) view.findViewById(R.id.endShelfDateTimeEditText);
        prev.startShelfDateTimeEditText = (EditText) view.findViewById(R.id.startShelfDateTimeEditText);
        // Null key listeners make the two range fields display-only. They change through the date
        // buttons or shelf_section_loaded_AdjustView.
        prev.endShelfDateTimeEditText.setKeyListener(null);
        prev.startShelfDateTimeEditText.setKeyListener(null);


        DateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal2 = MainActivity.toCalendar(globals.棚卸基準日時);
        Calendar now = MainActivity.toCalendar(sdf2.format(Calendar.getInstance().getTime()));

        // The range runs from the earlier moment to the later one: with 基準が未来 set it is now to the
        // base time, otherwise the base time to now.
        if (prev.基準が未来){
            prev.start日時C = now;
            prev.end日時C = cal2;
        }
        else{
            prev.start日時C = cal2;
            prev.end日時C = now;
        }

        prev.startShelfDateTimeEditText.setText(sdf2.format(prev.start日時C.getTime()));
        prev.endShelfDateTimeEditText.setText(sdf2.format(prev.end日時C.getTime()));

        startShelfDateTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Changing the range is refused with a toast while auto adjustment is off.
                if (!prev.calAutoShelfCheckCheckBox.isChecked()) {
                    Toast.makeText(getActivity(),
                            "自動在庫調整を有効にして下さい", Toast.LENGTH_LONG).show();

                    return;
                }

                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                // ダイアログのタイトル
                alertDlg2.setTitle("警告");
                // ダイアログのメッセージ
                alertDlg2.setMessage("基本的には開始時、終了時は自動的に計算されるため変更する必要がありません。特別にこの医薬品に対してだけ日時を変更しますか？");
                //キャンセルが出来る
                alertDlg2.setCancelable(true);
                // OKボタンの選択肢
                alertDlg2.setPositiveButton("変更する",
                        new DialogInterface.OnClickListener() {
                            // OKボタンをタップしたときの処理
                            public void onClick(DialogInterface dialog, int whichButton) {

                                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
                                        getActivity(), new DateTimePickerDialog.OnDateTimeSetListener() {
                                    public void onDateTimeSet(
                                            DatePicker dp,
                                            TimePicker tp,
                                            int year,
                                            int monthOfYear,
                                            int dayOfMonth,
                                            int hourOfDay,
                                            int minute) {

                                        // When prev reports an existing adjustment setting (value
                                        // 1), a second confirmation is needed. Confirming turns
                                        // adjustment on here before the new start time is applied
                                        // and sent.
                                        if (prev.getDefaultAlreadyAutoAdjusted() == 1)
                                        {
                                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                                            // ダイアログのタイトル
                                            alertDlg2.setTitle("確認");
                                            // ダイアログのメッセージ
                                            alertDlg2.setMessage("この医薬品について他の棚ですでに同医薬品の自動調整処理が設定されております。\n他の棚の調整情報を削除してこの棚で在庫の調整をしますか？");
                                            //キャンセルが出来る
                                            alertDlg2.setCancelable(true);
                                            // OKボタンの選択肢
                                            alertDlg2.setPositiveButton("変更する",
                                                    new DialogInterface.OnClickListener() {
                                                        // OKボタンをタップしたときの処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                            prev.calAutoShelfCheckCheckBox.setChecked(true);

                                                            prev.setAutoAdjusted(1);

                                                            // The picker's month is zero-based, like
                                                            // Calendar.MONTH, so it is stored unchanged. Seconds
                                                            // are cleared so the stored start holds whole
                                                            // minutes.
                                                            prev.start日時C.set(Calendar.YEAR, year);
                                                            prev.start日時C.set(Calendar.MONTH, monthOfYear);
                                                            prev.start日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                                            prev.start日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                            prev.start日時C.set(Calendar.MINUTE, minute);
                                                            // 秒はリセットする
                                                            prev.start日時C.set(Calendar.SECOND, 0);

                                                            prev.startShelfDateTimeEditText.setText(sdf2.format(prev.start日時C.getTime()));
                                                            // The adjustment list is reloaded for the new range
                                                            // through LoadShelfSectionID (id 40277) before the
                                                            // setting is sent.
                                                            LoadShelfSectionID(prev.棚ID,
                                                                    prev.棚卸ID,
                                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                                prev.setAutoAdjusted(1);
                                                            } else {
                                                                prev.setAutoAdjusted(2);
                                                            }
                                                            // This calls PageDialog's own send with 3, not the
                                                            // method of the same name in this class.
                                                            prev.SendShelfTakeStockSectionInsert(3);

                                                        }
                                                    });
                                            alertDlg2.setNegativeButton("キャンセル",
                                                    new DialogInterface.OnClickListener() {
                                                        // Cancelボタンをタップした時の処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    });
                                            alertDlg2.create();
                                            alertDlg2.show();
                                            return;
                                        }
                                        else
                                        {
                                            // Without an earlier setting the new start is applied
                                            // and sent straight away, using the same steps as the
                                            // confirmed path.
                                            prev.start日時C.set(Calendar.YEAR, year);
                                            prev.start日時C.set(Calendar.MONTH, monthOfYear);
                                            prev.start日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                            prev.start日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            prev.start日時C.set(Calendar.MINUTE, minute);
                                            // 秒はリセットする
                                            prev.start日時C.set(Calendar.SECOND, 0);

                                            prev.startShelfDateTimeEditText.setText(sdf2.format(prev.start日時C.getTime()));
                                            LoadShelfSectionID(prev.棚ID,
                                                    prev.棚卸ID,
                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                prev.setAutoAdjusted(1);
                                            } else {
                                                prev.setAutoAdjusted(2);
                                            }


                                            prev.SendShelfTakeStockSectionInsert(3);
                                        }


                                    }
                                },
                                        // ダイアログの初期日時を入れる
                                        prev.start日時C.getTime(),
                                        true
                                );

                                dateTimePickerDialog.show();
                            }
                        });

                // キャンセルボタンの選択肢
                alertDlg2.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener() {
                            // Cancelボタンをタップした時の処理
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                // ダイアログ生成
                alertDlg2.create();
                alertDlg2.show();

            }
        });

        // The end button mirrors the start button step for step, editing prev.end日時C instead.
        endShelfDateTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                if (!prev.calAutoShelfCheckCheckBox.isChecked()) {
                    Toast.makeText(getActivity(),
                            "自動在庫調整を有効にしてください", Toast.LENGTH_LONG).show();

                    return;
                }

                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                // ダイアログのタイトル
                alertDlg2.setTitle("警告");
                // ダイアログのメッセージ
                alertDlg2.setMessage("基本的には開始時、終了時は自動的に計算されるため変更する必要がありません。特別にこの医薬品に対してだけ日時を変更しますか？");
                //キャンセルが出来る
                alertDlg2.setCancelable(true);
                // OKボタンの選択肢
                alertDlg2.setPositiveButton("変更する",
                        new DialogInterface.OnClickListener() {
                            // OKボタンをタップしたときの処理
                            public void onClick(DialogInterface dialog, int whichButton) {

                                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
                                        getActivity(), new DateTimePickerDialog.OnDateTimeSetListener() {
                                    public void onDateTimeSet(
                                            DatePicker dp,
                                            TimePicker tp,
                                            int year,
                                            int monthOfYear,
                                            int dayOfMonth,
                                            int hourOfDay,
                                            int minute) {
                                        // Same check as on the start path: an existing setting (1)
                                        // needs a second confirmation.
                                        if (prev.getDefaultAlreadyAutoAdjusted() == 1)
                                        {
                                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                                            // ダイアログのタイトル
                                            alertDlg2.setTitle("確認");
                                            // ダイアログのメッセージ
                                            alertDlg2.setMessage("この医薬品について他の棚ですでに同医薬品の自動調整処理が設定されております。\n他の棚の調整情報を削除してこの棚で在庫の調整をしますか？");
                                            //キャンセルが出来る
                                            alertDlg2.setCancelable(true);
                                            // OKボタンの選択肢
                                            alertDlg2.setPositiveButton("変更する",
                                                    new DialogInterface.OnClickListener() {
                                                        // OKボタンをタップしたときの処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                            prev.calAutoShelfCheckCheckBox.setChecked(true);

                                                            prev.setAutoAdjusted(1);


                                                            // The month is taken as zero-based and the seconds
                                                            // are reset, as for the start time.
                                                            prev.end日時C.set(Calendar.YEAR, year);
                                                            prev.end日時C.set(Calendar.MONTH, monthOfYear);
                                                            prev.end日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                                            prev.end日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                            prev.end日時C.set(Calendar.MINUTE, minute);
                                                            // 秒はリセットする
                                                            prev.end日時C.set(Calendar.SECOND, 0);

                                                            prev.endShelfDateTimeEditText.setText(sdf2.format(prev.end日時C.getTime()));
                                                            LoadShelfSectionID(prev.棚ID,
                                                                prev.棚卸ID,
                                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                                prev.setAutoAdjusted(1);
                                                            } else {
                                                                prev.setAutoAdjusted(2);
                                                            }

                                                            prev.SendShelfTakeStockSectionInsert(3);
                                                        }
                                                    });
                                            alertDlg2.setNegativeButton("キャンセル",
                                                    new DialogInterface.OnClickListener() {
                                                        // Cancelボタンをタップした時の処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    });
                                            alertDlg2.create();
                                            alertDlg2.show();
                                            return;
                                        }
                                        else
                                        {

                                            // Unconfirmed path for the end time, mirroring the
                                            // start path.
                                            prev.end日時C.set(Calendar.YEAR, year);
                                            prev.end日時C.set(Calendar.MONTH, monthOfYear);
                                            prev.end日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                            prev.end日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            prev.end日時C.set(Calendar.MINUTE, minute);
                                            // 秒はリセットする
                                            prev.end日時C.set(Calendar.SECOND, 0);

                                            prev.endShelfDateTimeEditText.setText(sdf2.format(prev.end日時C.getTime()));
                                            LoadShelfSectionID(prev.棚ID,
                                                prev.棚卸ID,
                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                prev.setAutoAdjusted(1);
                                            } else {
                                                prev.setAutoAdjusted(2);
                                            }

                                            prev.SendShelfTakeStockSectionInsert(3);
                                        }

                                    }
                                },
                                        // ダイアログの初期日時を入れる
                                        prev.end日時C.getTime(),
                                        true
                                );

                                dateTimePickerDialog.show();
                            }
                        });

                // キャンセルボタンの選択肢
                alertDlg2.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener() {
                            // Cancelボタンをタップした時の処理
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                // ダイアログ生成
                alertDlg2.create();
                alertDlg2.show();

            }
        });

        return view;
    }

    /**
     * Shows or hides the bara notice on the count page. It compares how the shelf is registered
     * with the bara box, and picks the wording from what the barcode suggests.
     */
    public void setWarningText( boolean  firstTime){
        // 棚使用形態 1 or 3 marks the shelf as bara, the same values SendShelfTakeStockSectionInsert
        // sends for bara.
        boolean 現在棚はバラか = ((prev.棚使用形態 == 1) | (prev.棚使用形態 == 3) );
        // The barcode judgement comes from 包装形態Ori when ＪＡＮコードOri is set. Otherwise it comes from
        // this record's 包装形態 when prev.originalJAN is set, and failing both it copies the shelf's
        // own state.
        boolean JAN判定 = false;

        boolean 現在バーコードはバラか = false;



        //バラチェックボタンがあったときはチェックボタンをみる
        if(prev.StockBaraCheckBox != null ){
            // With no bara box on prev, the current setting counts as not bara.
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
            // Cases: a non-bara shelf with the box checked shows a bara notice, and with the box
            // unchecked hides it. A bara shelf with the box checked hides it, and with the box
            // unchecked shows a mismatch notice.
            if (!現在棚はバラか) {//現在の棚がバラではない場合
                if (現在バーコードはバラか == true) {//現在のバーコードがバラの場合
                    takeStockWarningMessage.setVisibility(View.VISIBLE);

                    // The barcode judgement only changes the wording; when JAN判定 is true, the
                    // non-bara-shelf notice names the barcode as the reason.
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
                    // For a bara shelf with the box unchecked, the wording blames the barcode when
                    // it is not bara, and the current setting when it is.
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

        // Builds the count page. It binds the views into prev and this fragment, settles the bara
        // box, starts the inventory load (id 26237) and the shelf-section load, sets up the expiry
        // picker, and restores or seeds the count list.
        if(prev != null){prev.setTrueButtonEnable(1);}
        if(prev != null){prev.setNeuralButtonEnable(1);}

        prev.FromShelfDataListView = (ListView)CustomView.findViewById(R.id.FromShelfDataListView);

        prev.StockSumListView = (ListView)CustomView.findViewById(R.id.StockSumListView);
        prev.StockAnotherListView = (ListView)CustomView.findViewById(R.id.StockAnotherListView);

        DigStockBarcode = (EditText)CustomView.findViewById(R.id.DigStockBarcode);

        takeStockWarningMessage = (TextView)CustomView.findViewById(R.id.takeStockWarningMessage);
        // The barcode starts as this record's code. The bara box then follows, in this order: a
        // forced state of 1 or 2 in StockBaraCheckBoxChecked, then the scanned record's packaging,
        // then this record's packaging when prev.originalJAN is set. StockBaraCheckBoxT later
        // overrides all of these.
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
            // Applies the scanned code: lot and expiry are parsed from prev.originalJAN, and the
            // barcode text comes from ＪＡＮコードOri.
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

        // The notice is drawn once the box state is final.
        setWarningText(false);

        // The barcode field cannot be typed into; only code changes it.
        DigStockBarcode.setKeyListener(null);
        DigStockManiNumber = (EditText)CustomView.findViewById(R.id.DigStockManiNumber);

        DigStockComment = (EditText)CustomView.findViewById(R.id.DigStockComment) ;
        datePicker = (DatePicker) CustomView.findViewById(R.id.datePicker);
        MainActivity activity = (MainActivity) getActivity();


        // With a USB device connected, the host's Dialog_IME is applied to the lot field.
        if(globals.USBConnected){
            activity.Dialog_IME(0,1,0, DigStockManiNumber, false,null);
        }

        prev.StockSumTextView = (TextView)CustomView.findViewById(R.id.StockSumTextView);
        prev.StockInternalSumTextView = (TextView)CustomView.findViewById(R.id.StockInternalSumTextView);
        prev.StockInternalSum2TextView = (TextView)CustomView.findViewById(R.id.StockInternalSum2TextView);
        prev.StockInternalSum2FormTextView = (TextView)CustomView.findViewById(R.id.StockInternalSum2FormTextView);

        prev.StockInternalSumClearButton = (Button)CustomView.findViewById(R.id.StockInternalSumClearButton);

        // The unit label next to the internal sum is 包装単位.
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
                // The move dialog lives on whichever fragment fills R.id.container.
                // Fragment_shelf_number is tried first and Fragment_camera_mode after a
                // ClassCastException; with any other type the tap has no effect.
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
                // The toast shows first, then the handoff follows the same two-fragment fallback
                // as the move button.
                Toast toast = Toast.makeText(getActivity(), "棚卸情報が優先されるため登録先が同じ医薬品でない可能性があります", Toast.LENGTH_SHORT);
                toast.show();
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
        // InvenDates 1 makes id 26237, so the reply fills prev.FromShelfDataListView.
        InventoryYJRecord(tmpList,1);
        // Positions are sent zero-based, so 横 and 縦 are reduced by one.
        LoadShelfSectionDetail(prev.棚ID, prev.棚卸ID, prev.横-1, prev.縦-1);
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);//あらかじめ保存された設定を再生

        // The day spinner starts hidden, so the expiry is picked by month and snapped to the
        // month's last day.
        setDayEnabled(false,CustomView);

        // While the day spinner is hidden, each change moves the day to the last day of the chosen
        // month: day 1 plus one month minus one day. Choosing the second month of a non-leap year
        // gives day 28.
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
                            // updateDate calls this listener again, but by then the day already
                            // equals the last day, so it stops there. A false flag skips one snap,
                            // so a date set by code keeps its exact day.
                            if (datePickerAllowChange) {
                                if (cal.get(Calendar.DATE) != datePicker.getDayOfMonth()) {
                                    datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                                }
                            }
                            datePickerAllowChange = true;
                        }
                    }
                });


        KusuriText = (Button)CustomView.findViewById(R.id.KusuriText);

        // Toggles between the shelf-data list and the picker with its label. The choice is saved
        // under FromShelfDataListViewVisibility so the next opening starts the same way.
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

        // Toggles the day spinner; while it is shown, the picker keeps any day instead of snapping
        // to month end.
        KusuriText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (getDayEnabled(CustomView)) {
                    setDayEnabled(false, CustomView);
                } else {
                    setDayEnabled(true, CustomView);
                }
            }
        });

        // Restores the count list from saved state; with no saved state the list holds only the
        // trailing divider entry.
        prev.StockSumListViewObjects =  ResotreListViewObjects(savedInstanceState,0);

        prev.StockSumListViewAdapter = new CustomTakeStockMainView(
                CustomView.getContext(),
                0,
                prev.StockSumListViewObjects
        );




        // With no saved state the stored preference decides, and the list starts hidden if none is stored.
        boolean FromShelfDataListViewState = pref.getBoolean("FromShelfDataListViewVisibility", false);//棚データ表示状態の読み込み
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
            // The flag was cleared above, so this update keeps the saved day even when the spinner
            // is hidden.
            this.datePicker.updateDate(datePickerYear, datePickerMonth, datePickerDayOfMonth);
        }
        else{
            //初回のみの処理
            setDefaultCalendar(CustomView);

            Log.d("takestock", "prev.aftertask " + prev.aftertask);

            // aftertask 1 enters the record's 包装総量数 at once as one count for its JAN; a total of
            // 100 adds an entry of 100.
            if(prev.aftertask.equals("1")){//登録完了後棚卸に遷移
                String wcountString = main.Jgetstring(DigDrugJSON, "包装総量数");

                String jancode = main.Jgetstring(DigDrugJSON, "ＪＡＮコード");
                JanCallback(prev.originalJAN, jancode);
                NumInputEnter(main.StringTofloat(wcountString),jancode);

            }
            // aftertask 3 takes the count and barcode from the scanned record in
            // prev.originalJSON. aftertask 4 below applies only its barcode and enters no count.
            if(prev.aftertask.equals("3") && (prev.originalJSON!= null & prev.originalJAN != null) && !prev.originalJAN.equals("")){
                ///メイン画面ですでにＪＡＮスキャン時にJSONでとってきた場合－カメラ
                String wcountString = main.Jgetstring(prev.originalJSON, "包装総量数");

                String jancode = main.Jgetstring(prev.originalJSON, "ＪＡＮコード");
                JanCallback(prev.originalJAN, jancode);
                NumInputEnter(main.StringTofloat(wcountString),jancode);
            }
            if(prev.aftertask.equals("4") && (prev.originalJSON!= null & prev.originalJAN != null) && !prev.originalJAN.equals("")){
                ///メイン画面ですでにＪＡＮスキャン時にJSONでとってきた場合－ＵＳＢ

                String jancode = main.Jgetstring(prev.originalJSON, "ＪＡＮコード");
                JanCallback(prev.originalJAN, jancode);
            }

        }

        // The clear button is wired only when the layout has one; prev.clearItemNum does the
        // clearing.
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

        // The saved or stored visibility wins. A shown list hides the picker and its label;
        // otherwise it is the reverse.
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

    /**
     * Builds the main drug page: the info list from the record, refreshed by YJUPDATE, then the
     * category list, the drug image, and buttons that each guard against double taps with their
     * own preventDoubleClick slot.
     */
    public View MainView(View view) {

        lv = (ListView) view.findViewById(R.id.listViewMain);
        // reload draws the values passed in right away, and the YJUPDATE reply redraws them with
        // server values.
        reload();

        {
            ArrayList<String> JANs = new ArrayList<String>();
            JANs.add(個別医薬品コード);
            YJUPDATE(JANs);
        }


        // 該当する区分を一覧に表示する
        List<String> list = new ArrayList<String>();

        // Categories come from marker values: ○ for the plain flags, 準先発品 for 先発品, 性 or 特 for
        // 生物由来製品, and ○ or △ for 長期収載品. For example, 先発品 ○ with 長期収載品 △ lists 先発品 and △長期収載品.
        if (先発品.equals("○")) {
            list.add("先発品");
        } else if (先発品.equals("準先発品")) {
            list.add("準先発品");
        }
        if (後発品.equals("○")) {
            list.add("後発品");
        }
        if (同額逆転後発品.equals("○")) {
            list.add("同額・逆転後発品");
        }
        if (日本局方品.equals("○")) {
            list.add("日本局方品");
        }
        if (生物由来製品.equals("性")) {
            list.add("生物由来製品");
        } else if (生物由来製品.equals("特")) {
            list.add("特定生物由来製品");
        }
        if (処方箋医薬品.equals("○")) {
            list.add("処方箋医薬品");
        }
        if (後発のない先発品.equals("○")) {
            list.add("後発のない先発品");
        }
        if (先発のない後発品.equals("○")) {
            list.add("先発のない後発品");
        }
        if (長期収載品.equals("○")) {
            list.add("長期収載品");
        } else if (長期収載品.equals("△")) {
            list.add("△長期収載品");
        }

        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1,
                list.toArray(new String[list.size()]));


        ListView mlist = (ListView) view.findViewById(R.id.listViewMainSita);
        mlist.setAdapter(aa);
        ImageView 手持ち薬用画像 = (ImageView) view.findViewById(R.id.dialog_image);
        {
            String paramString1 = 個別医薬品コード;
            final File file = new File(
                    globals.outputDir,
                    paramString1 + "");
            file.exists();
            String K = 個別医薬品コード;
            // A long press on the image offers to replace or reset it through RegImage.
            手持ち薬用画像.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RegImage();
                    return true;
                }
            });


            ProgressBar dialog_image_ProgressBar = (ProgressBar) view.findViewById(R.id.dialog_image_ProgressBar);
            MainActivity.setImageViewFromURL(new CustomData(), 手持ち薬用画像, dialog_image_ProgressBar, K, 1,getActivity(),globals);
        }


        {
            Button button = (Button) view.findViewById(R.id.digShowInternetSearch);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Slot 1 guards this button; see PREVENT_DOUBLE_CLICK_BUFFER_TIME.
                        if ((System.currentTimeMillis() - preventDoubleClick[1]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[1] = System.currentTimeMillis();
                        ((MainActivity) getActivity()).ShowDigSearchWeb(
                                販売名);
                    }
                });
            }

        }


        {
            Button button = (Button) view.findViewById(R.id.digShowInterviewForm);
            digShowInterviewForm = button;

            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[2]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[2] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showIyakuPDF(個別医薬品コード, 販売名, "2");
                    }
                });
            }
        }
        {
            Button button = (Button) view.findViewById(R.id.digShowIyakuEdit);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[3]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[3] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        // 監査種類 is read from the record as an int and passed along with the record.
                        int 薬査種類 = main.StringToint(main.Jgetstring(mDigDrugJSON, "監査種類"));
                        activity.ShowDigDrugEdit(mDigDrugJSON, 薬査種類);
                    }
                });
            }
        }

        {
            Button button = (Button) view.findViewById(R.id.digShowTakeStockListButton);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[4]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[4] = System.currentTimeMillis();
                        String 一般名 = main.Jgetstring(mDigDrugJSON, "一般名");
                        String 個別 = main.Jgetstring(mDigDrugJSON, "個別医薬品コード");
                        // Without a drug code no search starts. Otherwise the code and 規格単位 are
                        // stored in globals for the search, and the toast names 一般名, or the code
                        // when 一般名 is empty.
                        if (個別.equals("")) {
                            Toast.makeText(getActivity(), "個別医薬品コードが登録されていません", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            globals.GeneSearch一般名 = 個別;
                            globals.GeneSearch規格単位 = 規格単位;
                            if (一般名.equals("")) {
                                Toast.makeText(getActivity(), 個別 + "について検索中です。", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), 一般名 + "について検索中です。", Toast.LENGTH_SHORT).show();
                            }
                            ((MainActivity) getActivity()).ShowInventoryList(mDigDrugJSON);
                        }

                    }
                });
            }

        }


        {
            Button button = (Button) view.findViewById(R.id.digShowMedicalDocument);
            digShowMedicalDocument = button;
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[0] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showIyakuPDF(個別医薬品コード, 販売名, "1");
                    }
                });
            }
        }
        return view;
    }

    /**
     * Builds the right page. It binds the movement list and its text views into prev so the union
     * reply and list taps can reach them, then starts UnionYJRecord under id 206.
     */
    public View RightView(View view) {

        ArrayList<String> JANs = new ArrayList<String>();
        JANs.add(個別医薬品コード);
        {
            prev.lvR = (ListView) view.findViewById(R.id.listViewRight);
            textViewUnion = (TextView) view.findViewById(R.id.textViewUnion);
            TextView ˣUnion = (TextView) view.findViewById(R.id.textViewUnionTop);
            textViewUnionTop = ˣUnion;
            if (prev != null) {
                prev.textViewUnionTop = textViewUnionTop;
                prev.textViewUnion = textViewUnion;
            }
            UnionYJRecord(JANs);

        }



        {
            buttonShohou = (Button) view.findViewById(R.id.buttonShohou);
            buttonShohou.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((System.currentTimeMillis() - preventDoubleClick[7]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                        return;
                    preventDoubleClick[7] = System.currentTimeMillis();
                    // A 判別 1 row tapped in the movement list sets RightView処方箋ID, and a 判別 2 row
                    // clears it, so with no such tap a toast says nothing is selected.
                    if (prev.RightView処方箋ID.equals(""))
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "選択されていません", Toast.LENGTH_SHORT).show();
                    }else{
                        ((MainActivity) getActivity()).ShowDigFromShohouIDtoDrugList(prev.RightView処方箋ID, 0);
                    }
                }
            });
        }
        {
            buttonKanja = (Button) view.findViewById(R.id.buttonKanja);
            buttonKanja.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((System.currentTimeMillis() - preventDoubleClick[8]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                        return;
                    preventDoubleClick[8] = System.currentTimeMillis();
                    if (prev.RightView患者ID.equals(""))
                    {
                        Toast.makeText(getActivity().getApplicationContext(), "選択されていません", Toast.LENGTH_SHORT).show();
                    }else{
                        ((MainActivity)getActivity()).ShowDigFromKanjaID(prev.RightView患者ID,null,0);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Builds the lower-right page: InventoryYJRecord with 0 (id 26236) fills lvR2sita, and
     * WaitListYJRecord (id 207) fills lvR2.
     */
    public View Right2View(View view) {
        prev.lvR2 = (ListView) view.findViewById(R.id.listViewRight2);
        prev.lvR2sita = (ListView) view.findViewById(R.id.listViewRight2sita);

        ArrayList<String> JANs = new ArrayList<String>();
        JANs.add(個別医薬品コード);
        InventoryYJRecord(JANs,0);
        WaitListYJRecord(JANs);




        return view;
    }

    /**
     * Builds the left page with the image and the add, inspection, label and picking-machine
     * buttons. The label button shows only when a printer is selected. The picking-machine button
     * shows only when the host enables picking machines and isPickingMachineExist accepts the
     * record's 場所.
     */
    public View LeftView(View view) {
        ImageView 手持ち薬用画像 = (ImageView) view.findViewById(R.id.dialog_image);
        String K = 個別医薬品コード;
        手持ち薬用画像.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RegImage();
                return true;
            }
        });


        ProgressBar dialog_image_ProgressBar = (ProgressBar) view.findViewById(R.id.dialog_image_ProgressBar);
        CustomData customData = new CustomData();
        customData.setJSONObject(DigDrugJSON);

        String 場所 = main.Jgetstring(customData.getJSONObject(),"場所");
        boolean isPickingMachine = main.isPickingMachineExist(場所);
        MainActivity.setImageViewFromURL(customData, 手持ち薬用画像, dialog_image_ProgressBar, K, 1,getActivity(),globals);
        {
            Button button = (Button) view.findViewById(R.id.addkusuri);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The JAN goes into globals before AllInputDistributor is called with mode 6,
                    // and all search dialogs close afterwards.
                    globals.JANcode = ＪＡＮコード;
                    MainActivity activity = (MainActivity) getActivity();
                    activity.AllInputDistributor(ＪＡＮコード, 6, true, 0, 0, ＪＡＮコード);
                    activity.closeAllSearchDialog();
                }
            });
        }
        {
            Button button = (Button) view.findViewById(R.id.inspectionButton);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    MainActivity activity = (MainActivity) getActivity();
                    activity.ShowDigNFCorBarcodeWriteInspection(DigDrugJSON);
                    activity.closeAllSearchDialog();
                }
            });
        }
        {
            Button button = (Button) view.findViewById(R.id.print_label);

            // プリンタが選択されているときだけラベル印刷を出す
            if (!globals.select_printer_connect.equals("")) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[8]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[8] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showPrintLabel(customData);
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }

        }

        {
            MainActivity activity = (MainActivity) getActivity();
            Button button = (Button) view.findViewById(R.id.addPickingMachine);

            if (activity.enablePickingMachine() & isPickingMachine) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((System.currentTimeMillis() - preventDoubleClick[9]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME)
                            return;
                        preventDoubleClick[9] = System.currentTimeMillis();
                        MainActivity activity = (MainActivity) getActivity();
                        List<CustomData> list = new ArrayList<CustomData>();
                        list.add(customData);
                        // The picking task is sent for a list holding just this drug.
                        activity.sendPickingMachineTask(list, null, 2, true,false);
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }

        }


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("Lifecycle", "onSaveInstanceState()");
        // The date and day-spinner state are saved only when this fragment built the count page;
        // StockMainView reads them back under the same keys.
        if (datePicker != null) {
            savedInstanceState.putInt("datePickerYear", datePicker.getYear());
            savedInstanceState.putInt("datePickerMonth", datePicker.getMonth());
            savedInstanceState.putInt("datePickerDayOfMonth", datePicker.getDayOfMonth());
            savedInstanceState.putBoolean("datePickerDayEnabled", getDayEnabled(CurrentView));
        }

        if (prev.FromShelfDataListView != null) {
            savedInstanceState.putBoolean("FromShelfDataListView", prev.FromShelfDataListView.getVisibility()==View.VISIBLE);
        }
        // Count entries are saved through SaveListViewObjects in mode 0 whenever prev has a list.
        if (prev.StockSumListViewObjects != null) {
            SaveListViewObjects(savedInstanceState, 0);
        }

    }

    //棚卸１ページ目のDialog
    //医薬品の画像を登録させる
    private void RegImage() {
        // Offers three choices. The camera path stores upload type 1, this drug code as the upload
        // name and a photo URI in globals, then starts the capture with request code 999. The
        // neutral path asks the host to delete the custom image for this code with argument 1.
        final String titleText = 販売名;
        String msg = titleText
                + "の画像を登録しますか？\n"
                + "※サムネイルの画像比率に合わせてアスペクト比を４：３で撮影することをお勧めします。（カメラ撮影時の設定から変更できます）";

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle(titleText);
        alertDlg2.setMessage(msg);
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("カメラから登録する",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        globals.image_upload_type = 1;
                        globals.UploadTempName = 個別医薬品コード;
                        MainActivity activity = (MainActivity) getActivity();
                        globals.mImageUri = activity.getPhotoUri();
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
                        startActivityForResult(intent, 999);
                    }
                });
        alertDlg2.setNeutralButton("デフォルトに戻す",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.IyakuImageDelete(個別医薬品コード, "1", null);
                    }
                });
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDlg2.create();
        AlertDialog alert = alertDlg2.create();
        alert.show();

    }

    /**
     * Rebuilds the main info list from the current fields. 在庫 shows 在庫数 plus 在庫数バラ and バラ在庫 shows
     * only 在庫数バラ, so 30 and 5 display as 35 and 5. Each line passes through Html.fromHtml, so the
     * HTML in 場所 renders.
     */
    public void reload() {
        //ListViewを設定
        float fzaiko = main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ);
        String fzaikostr = main.floatTostring(fzaiko);
        float fzaikobara = main.StringTofloat(在庫数バラ);
        String fzaikobarastr = main.floatTostring(fzaikobara);
        List<String> texts = new ArrayList<>();
        texts.add("在庫: " + fzaikostr + 包装単位);
        texts.add("バラ在庫: " + fzaikobarastr + 包装単位);
        texts.add("場所: " + 場所);
        texts.add("重コメ: " + 重要コメント);
        texts.add("コメ: " + コメント);
        texts.add("薬効: " + 薬効名);
        texts.add("製会: " + 製造会社);
        texts.add("薬価: " + 薬価);
        texts.add("一般名: " + 一般名);
        texts.add("YJ: " + 個別医薬品コード);
        String[] strArray = texts.toArray(new String[texts.size()]);
        CharSequence[] html_array = new CharSequence[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            html_array[i] = Html.fromHtml(strArray[i]);
        }
        adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_1, html_array);
        lv.setAdapter(adapter);
    }

    /**
     * Both checks compare against the code held by prev, not against this fragment's field.
     */
    public boolean getSameJan(String JAN) {
        return (prev.JANコード.equals(JAN));
    }

    public boolean getSameYJ(String YJ) {
        return (prev.個別医薬品コード.equals(YJ));
    }

    /**
     * Resets the count page to a blank entry: new button on, barcode back to this record's JAN,
     * lot and comment cleared, expiry back to last month's end, and the list reduced to one
     * divider. With the flag set, the section detail is also reloaded.
     */
    public void setDefaultStockMain(boolean isSQLSectionInsert) {
        prev.setNewButtonEnable(1);
        prev.isNoAddButton = false;
        DigStockBarcode.setText(ＪＡＮコード);
        DigStockManiNumber.setText("");
        DigStockComment.setText("");
        setDefaultCalendar();

        for (int i = 0; i < prev.StockSumListViewObjects.size(); i++) {
        }
        prev.StockSumListViewAdapter.clear();
        CustomTakeStockMainData TakeStockMainData = new CustomTakeStockMainData();
        TakeStockMainData.setAnotherView(1);//しきりView
        TakeStockMainData.setJSONObject(mDigDrugJSON);//JSONObject医薬品マスタ
        prev.StockSumListViewObjects.add(TakeStockMainData);
        if (isSQLSectionInsert) {
            LoadShelfSectionDetail(prev.棚ID, prev.棚卸ID, prev.横 - 1, prev.縦 - 1);
        }
    }

    /**
     * These three forward to prev, and only show a toast when prev is missing.
     */
    public void setNeuralButtonEnable(int visible) {
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }
        prev.setNeuralButtonEnable(visible);
    }

    public void setNewButtonEnable(int visible) {
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }
        prev.setNewButtonEnable(visible);
    }

    public void setTrueButtonEnable(int visible) {
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }
        prev.setTrueButtonEnable(visible);
    }

    //DatePickerの日の表示・非表示
    public void setDayEnabled(boolean is, View v) {

        // 日付のSpinnerの取得と表示・非表示
        int checkDayId = v.getResources().getIdentifier("android:id/day", null, null);
        // The day spinner is found through the framework id android:id/day; when that id or view
        // is missing, nothing changes.
        if (checkDayId != 0) {
            View dayPicker = v.findViewById(checkDayId);
            if (dayPicker != null) {
                if (is) dayPicker.setVisibility(View.VISIBLE);
                else dayPicker.setVisibility(View.GONE);
            }
        }
    }

    //前月末日をセット
    public void setDefaultCalendar(View v) {
        // The default expiry is the last day of last month: day 1 of this month minus one day,
        // e.g. 31 when last month had 31 days.
        setDayEnabled(false, v);

        Calendar systemCalendar = Calendar.getInstance();
        Calendar refreshCalendar = Calendar.getInstance();
        refreshCalendar.set(systemCalendar.get(Calendar.YEAR), systemCalendar.get(Calendar.MONTH), 1);
        refreshCalendar.add(Calendar.DATE, -1);
        datePicker.updateDate(refreshCalendar.get(Calendar.YEAR), refreshCalendar.get(Calendar.MONTH), refreshCalendar.get(Calendar.DAY_OF_MONTH));
    }

    //Viewから表示設定を取得
    public boolean getDayEnabled(View v) {
        // Reads the state back the same way; a missing spinner counts as the day not being
        // enabled.
        boolean isDayEnabled = false;
        int checkDayId = v.getResources().getIdentifier("android:id/day", null, null);
        if (checkDayId != 0) {
            View dayPicker = v.findViewById(checkDayId);
            // A GONE day spinner reads as disabled.
            if ((dayPicker != null) && dayPicker.getVisibility() == View.VISIBLE) isDayEnabled = true;
        }

        return isDayEnabled;
    }

    /**
     * Moves the picker to a stored date and shows the day spinner only when that day is not the
     * month's last; day 15 shows it, the last day hides it. A date that toCalendar rejects with
     * IllegalArgumentException falls back to the default.
     */
    public void setStringToCalendar(String yearMonthDay) {
        try {
            Calendar cal = MainActivity.toCalendar(yearMonthDay);

            // The flag stops the date listener's month-end snap from moving the exact day set
            // below.
            datePickerAllowChange = false;
            Calendar lastMonthCal = Calendar.getInstance();
            // Day 1 of the next month minus one day gives the last day of the stored date's month.
            lastMonthCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1);
            lastMonthCal.add(Calendar.DATE, -1);//その月の末日

            //月末日でなければ日を表示する
            if (cal.get(Calendar.DAY_OF_MONTH) != lastMonthCal.get(Calendar.DAY_OF_MONTH))
                setDayEnabled(true, CurrentView);
            else setDayEnabled(false, CurrentView);

            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } catch (IllegalArgumentException ee) {
            setDefaultCalendar();
        }
    }

    /**
     * Same default as the View variant, using CurrentView.
     */
    public void setDefaultCalendar() {
        setDayEnabled(false, CurrentView);

        Calendar systemCalendar = Calendar.getInstance();
        Calendar refreshCalendar = Calendar.getInstance();
        refreshCalendar.set(systemCalendar.get(Calendar.YEAR), systemCalendar.get(Calendar.MONTH), 1);
        refreshCalendar.add(Calendar.DATE, -1);
        datePicker.updateDate(refreshCalendar.get(Calendar.YEAR), refreshCalendar.get(Calendar.MONTH), refreshCalendar.get(Calendar.DAY_OF_MONTH));
    }

    //YJが同じなら数量を入力、違えば別のJANのダイアログへ移る
    public void CheckYJAndDo(JSONObject mDigDrugJSON, String JAN, JSONObject NewTakeStockSection, String 参照バーコード, boolean is) {
        // With the same drug code, it asks for a count or enters the package total at once. With a
        // different code, it first saves any non-zero count for this section, hands the scanned
        // drug to the container fragment's next dialog, and closes this dialog.
        String YJ = main.Jgetstring(mDigDrugJSON, "個別医薬品コード");
        String JAN2 = main.Jgetstring(mDigDrugJSON, "ＪＡＮコード");
        if (個別医薬品コード.equals(YJ)) {
            String packtotal = main.Jgetstring(mDigDrugJSON, "包装総量数");//総量を取得
            if (is) {
                // With the flag set, the enableShowScaleWhenSheetCheckBox preference, whose
                // default comes from globals, picks the scale input over the keypad.
                boolean YJAlertMode = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableShowScaleWhenSheetCheckBox", globals.棚卸ダイアログ表示時に同じYJバーコードで数が登録されていない時に秤開くDefault);
                if (YJAlertMode && true) {
                    //秤に飛ぶ
                    showDigScaleInput();
                } else {
                    //テンキーに飛ぶ
                    MainActivity activity = (MainActivity) getActivity();
                    activity.showDigNumInput();
                }
            } else {
                // Without the flag, the scanned code fills lot and expiry, and the record's 包装総量数
                // is entered as one count; a total of 100 adds 100.
                JanCallback(JAN, JAN2);
                float f = main.StringTofloat(packtotal);
                NumInputEnter(f, JAN2);
            }
        } else {
            // A non-zero count is stored through prev before leaving, using prev's own position
            // and audit values.
            if (!StockSumIsZeroCheck()) {
                int TempRect横ID = DigDrugBundle.getInt("横", 0);
                int TempRect縦ID = DigDrugBundle.getInt("縦", 0);
                prev.SQLShelfSectionInsert(prev.JANコード, prev.縦, prev.横, prev.棚監査種類, 1);
                prev.SendShelfTakeStockSectionInsert(1);

            }
            // Simple mode selects SimpleMoveToAnotherJANDialog, otherwise
            // AutoCalMoveToAnotherJANDialog; the flag passes 2 and its absence passes 1.
            boolean SimpleMode = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);
            try {
                //コンテナのフラグメントの型が違う場合はClassCastExceptionが投げられるので次のクラスにキャストし直して再度実行
                Fragment_shelf_number currentFragment = (Fragment_shelf_number) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment != null) {
                    // A non-zero count marks this section as filled in the container's table,
                    // using zero-based positions.
                    if (!StockSumIsZeroCheck())
                        currentFragment.NotNullInSectionTakeStockTableJSON(prev.縦 - 1, prev.横 - 1);
                    int jan;
                    if (SimpleMode) {
                        if (is) {
                            jan = 2;
                            currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                        } else {
                            jan = 1;
                            currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                        }
                    } else {
                        if (is) {
                            jan = 2;
                            currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                        } else {
                            jan = 1;
                            currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                        }
                    }
                }
            } catch (ClassCastException e) {

                // The same handoff applies when the container holds Fragment_camera_mode instead.
                try {
                    Fragment_camera_mode currentFragment = (Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                    if (currentFragment != null) {
                        if (!StockSumIsZeroCheck())
                            currentFragment.NotNullInSectionTakeStockTableJSON(prev.縦 - 1, prev.横 - 1);
                        int jan;
                        if (SimpleMode) {
                            if (is) {
                                jan = 2;
                                currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                            } else {
                                jan = 1;
                                currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                            }

                        } else {
                            if (is) {
                                jan = 2;
                                currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                            } else {
                                jan = 1;
                                currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                            }
                        }
                    }
                } catch (ClassCastException ee) {
                    ee.fillInStackTrace();
                }
            }

            MainActivity activity = (MainActivity) getActivity();
            // The dialog closes in every different-drug case, including when neither fragment type
            // matched.
            activity.DismissDigDrugDialog();
        }
    }

    //数量をListViewに追加、同じ数量があれば個数を増やす
    public void NumInputEnter(float allchozai, String JANcode) {

        // A count of zero is refused with a toast and nothing is added.
        boolean NotNum = allchozai == 0 | allchozai == 0;
        if (NotNum) {
            Log.d("NumInputEnter", "データが０です");
            Toast.makeText(getActivity(), "※数量が0です", Toast.LENGTH_SHORT).show();
            return;
        }
        CustomTakeStockMainView takeStockMainView = new CustomTakeStockMainView(getActivity(), 0, prev.StockSumListViewObjects);

        int 重複数;
        for (int i = 0; i < prev.StockSumListViewObjects.size(); i++) {
            // An existing entry with exactly the same float count is bumped instead. With 10×1
            // listed, entering 10 again gives 10×2, while entering 5 makes a new 5×1 entry.
            CustomTakeStockMainData existingStockMain = prev.StockSumListViewObjects.get(i);
            //同じ数量の項目が存在するかチェック
            if (existingStockMain.getChozaiSum() == allchozai) {
                重複数 = existingStockMain.getChozaiMulti();
                重複数 = 重複数 + 1;
                existingStockMain.setAnotherView(3);
                existingStockMain.setChozaiMulti(重複数);
                CalInternalSum();
                existingStockMain.getView();
                prev.StockSumListViewAdapter.notifyDataSetChanged();
                return;
            }
        }

        CustomTakeStockMainData newStockMain = new CustomTakeStockMainData();
        newStockMain.setAnotherView(3);
        newStockMain.setTextData("" + main.floatTostring(allchozai));
        newStockMain.setChozaiJAN(JANcode);
        newStockMain.setChozaiSum(allchozai);
        newStockMain.setJSONObject(mDigDrugJSON);//JSONObjectデータ更新

        //終端の項目の手前に挿入
        int CurrentListCount = prev.StockSumListViewObjects.size();
        // New entries go just before the last element, the divider. With two entries plus the
        // divider (size 3) the new one takes index 2; an empty list takes index 0.
        int InsertPoition = CurrentListCount;
        if (CurrentListCount > 0) InsertPoition -= 1;
        prev.StockSumListViewObjects.add(InsertPoition, newStockMain);
        CalInternalSum();
        newStockMain.getView();
        prev.StockSumListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Saves every entry except the trailing divider under StockSumListViewObjects{i}ChozaiMulti,
     * ChozaiJAN and ChozaiSum, plus the count. A list of 3 saves indexes 0 and 1 and a size of 2.
     */
    public void SaveListViewObjects(Bundle outState, int mode) {
        //mode 0 の時のみListViewの項目を保存
        if (mode == 0) {
            for (int i = 0; i < prev.StockSumListViewObjects.size() - 1; i++) {//終端の項目はスキップするので-1
                CustomTakeStockMainData Temp = prev.StockSumListViewObjects.get(i);
                outState.putString("StockSumListViewObjects" + i + "ChozaiMulti", "" + Temp.getChozaiMulti());
                outState.putString("StockSumListViewObjects" + i + "ChozaiJAN", Temp.getChozaiJAN());
                outState.putString("StockSumListViewObjects" + i + "ChozaiSum", "" + Temp.getChozaiSum());
            }
            //保存した項目数
            outState.putString("StockSumListViewObjectsSize", "" + (prev.StockSumListViewObjects.size() - 1));
        }
    }

    //保存したBundleからListViewの項目を復元する
    public ArrayList<CustomTakeStockMainData> ResotreListViewObjects(Bundle savedInstanceState, int mode) {
        // Mode 0 reads the saved count (0 when absent), rebuilds each entry from its three keys
        // and appends a divider with AnotherView 1; a null bundle yields only the divider. Other
        // modes return a single entry with AnotherView 3.
        ArrayList<CustomTakeStockMainData> Temp = new ArrayList<>();
        if (mode == 0) {
            if (savedInstanceState != null) {
                for (int i = 0; i < main.StringToint(savedInstanceState.getString("StockSumListViewObjectsSize", "0")); i++) {
                    CustomTakeStockMainData Temp1 = new CustomTakeStockMainData();
                    // The sum is stored as text and parsed back, and floatTostring gives its
                    // display form.
                    float chozaisum = main.StringTofloat(savedInstanceState.getString("StockSumListViewObjects" + i + "ChozaiSum"));
                    Temp1.setTextData("" + main.floatTostring(chozaisum));
                    Temp1.setChozaiSum(chozaisum);
                    Temp1.setChozaiMulti(main.StringToint(savedInstanceState.getString("StockSumListViewObjects" + i + "ChozaiMulti")));
                    Temp1.setChozaiJAN(savedInstanceState.getString("StockSumListViewObjects" + i + "ChozaiJAN"));
                    Temp1.setJSONObject(mDigDrugJSON);//JSONObjectデータ更新
                    Temp.add(Temp1);
                }
            }
            CustomTakeStockMainData TakeStockMainData = new CustomTakeStockMainData();
            TakeStockMainData.setAnotherView(1);//しきりView
            TakeStockMainData.setJSONObject(mDigDrugJSON);//JSONObject医薬品マスタ
            Temp.add(TakeStockMainData);
        } else {
            CustomTakeStockMainData TakeStockMainData = new CustomTakeStockMainData();
            TakeStockMainData.setAnotherView(3);
            TakeStockMainData.setJSONObject(mDigDrugJSON);//JSONObjectデータ更新
            Temp.add(TakeStockMainData);
        }
        return Temp;
    }

    /**
     * Opens the scale input, passing the record's 棚監査種類 as an int.
     */
    public void showDigScaleInput() {
        MainActivity activity = (MainActivity) getActivity();
        String 検査種類 = main.Jgetstring(mDigDrugJSON, "棚監査種類");

        activity.ShowDigDrugWeightTakeStock(mDigDrugJSON, main.StringToint(検査種類));
    }

    //JAN処理
    public void JanCallback(String JAN, String oldJAN) {
        // Reads expiry and lot out of the scanned code with the GS1 helpers. The lot and the
        // barcode text are written only when non-empty, and only into fields that exist.
        String expiry = main.GS1toEXPIRED(JAN);
        String maniNumber = main.GS1toMANI(JAN);
        if (!maniNumber.equals("")) {
            if (DigStockManiNumber != null)
                DigStockManiNumber.setText(maniNumber);
        }
        if (!oldJAN.equals(""))
            if (DigStockBarcode != null)
                DigStockBarcode.setText(oldJAN);
        // Only an eight-character expiry (year, month and day) is applied.
        if (expiry.length() == 8) {
            //yyyyMMdd形式の期限
            Calendar cal = Calendar.getInstance();
            int y, m, d;
            y = Integer.parseInt(expiry.substring(0, 4));
            m = Integer.parseInt(expiry.substring(4, 6));
            d = Integer.parseInt(expiry.substring(6, 8));
            //日にち指定がなければ月末をセットする
            if (d == 0) {
                // Day 00 means month end. set(y, m, 1) takes m as a zero-based month and lands on
                // day 1 of the next month; stepping back a day gives the last day of month m.
                // Month 06 with day 00 gives day 30.
                cal.set(y, m, 1);
                cal.add(Calendar.DATE, -1);
            } else {
                // Otherwise the month is shifted to zero-based.
                cal.set(y, m - 1, d);
            }
            if (datePicker != null) {
                datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            }
        }

    }

    /**
     * Totals the count list as ChozaiSum times ChozaiMulti over all entries except the trailing
     * divider, and books the total as bara or not by the bara box. With 10×2 and 5×1 and the box
     * checked, InternalSumBara is 25 and InternalSum is 0.
     */
    public void CalInternalSum() {
        List<CustomTakeStockMainData> list = prev.StockSumListViewObjects;
        if (list == null) {
            Toast.makeText(getActivity(), "StockSumListViewObjectsがnullです", Toast.LENGTH_SHORT).show();
            return;
        }

        float stock = 0f;
        prev.InternalSum = 0f;
        prev.InternalSumBara = 0f;

        for (int i = 0; i < prev.StockSumListViewObjects.size() - 1; i++) {
            final CustomTakeStockMainData custom = prev.StockSumListViewObjects.get(i);
            Float temp = custom.getChozaiSum() * custom.getChozaiMulti();
            stock += temp;
        }
        if (prev.StockBaraCheckBox.isChecked()) {
            prev.InternalSumBara = stock;
        } else {
            prev.InternalSum = stock;
        }
        ChangeSumText();
    }

    //共通:テキストに反映
    public void ChangeSumText() {
        // allsum adds this section's other stock and the other sections' stock, then subtracts the
        // calculated sums: 20 + 5 + 30 + 0 - (10 + 0) = 45. allsumBara with bara values 5, 0 and 0
        // gives 5.
        float allsum = prev.ThisSectionOtherSum + prev.ThisSectionOtherSumBara + prev.OtherSectionSum + prev.OtherSectionSumBara - (prev.CalSum + prev.CalSumBara);
        float allsumBara = prev.ThisSectionOtherSumBara + prev.OtherSectionSumBara - prev.CalSumBara;
        //↓↓↓↓テキスト変更↓↓↓↓
        if (prev.StockInternalSumTextView != null) {
            prev.StockInternalSumTextView.setText("" + main.floatTostring(prev.InternalSum + prev.InternalSumBara));
        }
        if (prev.StockInternalSum2TextView != null) {
            prev.StockInternalSum2TextView.setText("" + main.floatTostring(prev.InternalSum + prev.InternalSumBara));
        }
        if (prev.StockSumTextView != null) {
            prev.StockSumTextView.setText("" + main.floatTostring(prev.ThisSectionOtherSum + prev.ThisSectionOtherSumBara));
        }
        if (prev.StockGlobalSumTextView != null) {
            prev.StockGlobalSumTextView.setText("" + main.floatTostring(prev.OtherSectionSum + prev.OtherSectionSumBara));
        }
        if (prev.StockCalSumTextView != null) {
            // The calculated sums are shown negated, since allsum subtracts them.
            prev.StockCalSumTextView.setText("" + main.floatTostring(-prev.CalSum - prev.CalSumBara));
        }
        if (prev.StockAllSumTextView != null) {
            prev.StockAllSumTextView.setText("" + main.floatTostring(allsum));
        }
        if (prev.StockIdealSumTextView != null) {
            // The ideal figure shown is IdealSum plus IdealSumBara minus both gaps.
            prev.StockIdealSumTextView.setText("" + main.floatTostring(prev.IdealSum + prev.IdealSumBara - (prev.IdealSumGap + prev.IdealSumGapBara)));
        }
        if (prev.StockInternalSumBaraTextView != null) {
            prev.StockInternalSumBaraTextView.setText("" + main.floatTostring(prev.InternalSumBara));
        }
        if (prev.StockSumBaraTextView != null) {
            prev.StockSumBaraTextView.setText("" + main.floatTostring(prev.ThisSectionOtherSumBara));
        }
        if (prev.StockGlobalSumBaraTextView != null) {
            prev.StockGlobalSumBaraTextView.setText("" + main.floatTostring(prev.OtherSectionSumBara));
        }
        if (prev.StockCalSumBaraTextView != null) {
            prev.StockCalSumBaraTextView.setText("" + main.floatTostring(-prev.CalSumBara));
        }
        if (prev.StockAllSumBaraTextView != null) {
            prev.StockAllSumBaraTextView.setText("" + main.floatTostring(allsumBara));
        }
        if (prev.StockIdealSumBaraTextView != null) {
            prev.StockIdealSumBaraTextView.setText("" + main.floatTostring(prev.IdealSumBara - (prev.IdealSumGapBara)));
        }

        //共通
        if (prev.dig_drug_true != null) {
            //判断
            if (prev.InternalSum + prev.InternalSumBara == 0f) {
                // True button rule: 1 when the count is zero or prev.isNoAddButton is set,
                // otherwise 0.
                prev.setTrueButtonEnable(1);
            } else if (prev.isNoAddButton) {
                prev.setTrueButtonEnable(1);
            } else {
                prev.setTrueButtonEnable(0);
            }
        }
    }

    //shelf_section_loadedのあと、自動調整のViewに情報を反映する
    public void shelf_section_loaded_AdjustView(JSONObject jo) {
        // Applies the shelf-section load result to the adjustment page. A failure or invalidJSON
        // reply returns before anything changes. kara sets auto adjustment to 1, and a normal
        // reply sets 0 when prev's default is 1 or 2 and 1 otherwise. Then the stored range, the
        // checkbox and its tap handler are set up, and the adjustment list is reloaded.
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }

        if (jo != null) {
            if ("FailConnect".equals(main.Jgetstring(jo, "this"))
                    | "NotAuth".equals(main.Jgetstring(jo, "this"))
            ) {
                return;
            } else if ("invalidJSON".equals(main.Jgetstring(jo, "this"))) {
                return;
            } else if ("kara".equals(main.Jgetstring(jo, "this"))) {
                //空の場合は自動調整をON
                prev.setAutoAdjusted(1);//棚自動調整「あり」として扱う
            } else {
                //成功処理
                //自動調整情報をViewに取り込む
                if (prev.getDefaultAlreadyAutoAdjusted() == 1 | prev.getDefaultAlreadyAutoAdjusted() == 2) {
                    prev.setAutoAdjusted(0);
                } else {
                    prev.setAutoAdjusted(1);
                }
            }
        }

        // Stored range values replace the defaults only when they are non-empty.
        String start日時 = prev.getDefaultDateAutoAdjusted(1);
        String end日時 = prev.getDefaultDateAutoAdjusted(2);

        //日時部品セット
        if (!start日時.equals("")) {
            prev.start日時C = MainActivity.toCalendar(start日時);
            prev.startShelfDateTimeEditText.setText(start日時);
        }
        if (!end日時.equals("")) {
            prev.end日時C = MainActivity.toCalendar(end日時);
            prev.endShelfDateTimeEditText.setText(end日時);
        }

        //端末設定による自動調整有無
        if (getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).
                getBoolean("enableAutoShelfCheckCheckBox", true)) {

            // With the device setting on, the box follows prev.getAutoAdjusted() == 1; with it
            // off, auto adjustment becomes 3 and the box is cleared.
            if (prev.getAutoAdjusted() == 1) {
                prev.calAutoShelfCheckCheckBox.setChecked(true);
            } else {
                prev.calAutoShelfCheckCheckBox.setChecked(false);
            }

        } else {
            //共通
            prev.setAutoAdjusted(3);//端末で自動調整を無効にしている
            prev.calAutoShelfCheckCheckBox.setChecked(false);
        }

        //行動
        prev.calAutoShelfCheckCheckBox.setEnabled(true);
        // A tap toggles the box before onClick runs, so isChecked shows the requested state. The
        // handler puts the box back, and the confirmation's positive button sets the final state
        // and sends with 3.
        prev.calAutoShelfCheckCheckBox.setOnClickListener(new View.OnClickListener() {
            String s = null;

            public void onClick(View v) {
                //共通
                if (!getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).
                        getBoolean("enableAutoShelfCheckCheckBox", true)) {
                    //自動計算が無効になっている
                    Toast.makeText(getActivity(), "自動計算が無効になっています", Toast.LENGTH_SHORT).show();
                    prev.calAutoShelfCheckCheckBox.setChecked(false);
                    return;
                }
                //共通
                if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                    // The box is reverted until confirmed. The message depends on whether
                    // adjustment was set before (0 means it was not) and on 基準が未来.
                    prev.calAutoShelfCheckCheckBox.setChecked(false);
                    //確認ダイアログで変更されるまでチェックは戻しておく
                    if (prev.getDefaultAlreadyAutoAdjusted() == 0) {
                        //通常
                        if (prev.基準が未来) {
                            s = "この医薬品について今後、自動的に在庫の調整をしますがよろしいですか？";
                        } else {
                            s = "この医薬品について過去の在庫の調整をしますがよろしいですか？";
                        }

                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        // タイトルの指定
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage(s);
                        // ダイアログの設定
                        alertDlg2.setCancelable(true);
                        // はい側のボタンを設定
                        alertDlg2.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //共通
                                prev.calAutoShelfCheckCheckBox.setChecked(true);
                                //共通:
                                prev.setAutoAdjusted(1);
                                //自動調整設定
                                prev.SendShelfTakeStockSectionInsert(3);
                            }
                        });

                        // いいえ側のボタンを設定
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        // ダイアログの作成
                        alertDlg2.create();
                        // ダイアログの表示
                        alertDlg2.show();
                    } else {
                        //再設定：注意喚起
                        if (prev.getDefaultAlreadyAutoAdjusted() == 2) {
                            // Earlier states get their own wording: 2 means disabled before, 3
                            // means disabled on a device, and anything else means set on another
                            // shelf.
                            s = "この医薬品について、過去に在庫の自動調整を無効にしています。他の棚の調整情報を削除して自動調整を有効にしますか？";
                        } else if (prev.getDefaultAlreadyAutoAdjusted() == 3) {
                            //自動計算(過去端末で自動停止)
                            s = "この医薬品について、過去に端末で自動調整を無効にしています。他の棚の調整情報を削除して自動調整を有効にしますか？";
                        } else {
                            s = "この医薬品について他の棚ですでに同医薬品の自動調整が設定されております。\n他の棚の調整情報を削除してこの棚で在庫の調整をしますか？";
                        }

                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        // タイトルの指定
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage(s);
                        // ダイアログの設定
                        alertDlg2.setCancelable(true);
                        // はい側のボタンを設定
                        alertDlg2.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                prev.calAutoShelfCheckCheckBox.setChecked(true);
                                //共通:
                                prev.setAutoAdjusted(1);
                                prev.SendShelfTakeStockSectionInsert(3);
                            }
                        });

                        // いいえ側のボタンを設定
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // ダイアログの作成
                        alertDlg2.create();
                        // ダイアログの表示
                        alertDlg2.show();

                    }
                    // The dialog does not block, so this clear runs right after it is shown,
                    // before any answer.
                    prev.calAutoShelfCheckCheckBox.setChecked(false);
                } else {
                    // Turning the box off also needs confirmation. The box stays checked until the
                    // positive button clears it, sets auto adjustment to 2 and sends with 3.
                    prev.calAutoShelfCheckCheckBox.setChecked(true);
                    //共通:
                    if (prev.基準が未来) {
                        s = "この医薬品について今後、自動的に在庫の調整をしなくなりますがよろしいですか？";
                    } else {
                        s = "この医薬品について過去の在庫を手動で調整することになりますがよろしいですか？";
                    }

                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    // タイトルの指定
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage(s);
                    // ダイアログの設定
                    alertDlg2.setCancelable(true);
                    // はい側のボタンを設定
                    alertDlg2.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            prev.calAutoShelfCheckCheckBox.setChecked(false);
                            //共通:
                            prev.setAutoAdjusted(2);
                            //範囲自動調整無効設定
                            prev.SendShelfTakeStockSectionInsert(3);
                        }
                    });

                    // いいえ側のボタンを設定
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // ダイアログの作成
                    alertDlg2.create();
                    // ダイアログの表示
                    alertDlg2.show();
                }
            }
        });

        // Loads the adjustment list for the current range under id 40277.
        LoadShelfSectionID(prev.棚ID, prev.棚卸ID, 個別医薬品コード, prev.start日時C, prev.end日時C);
    }

    // Builds the stock-movement list for a drug, shows details on list clicks,
    // and sends a shelf take-stock record through the main activity.
    public void setCalStockSectionIDListview(final JSONObject parent,ListView mListView,int whichviewer) {

        JSONObject json_obj;
        List<String> data = new ArrayList<String>();
        CharSequence []sequences;
        final int itemsToAdd;
        String 日付,使用区分,調剤年月日,監査登録時間,TD漢字名,TD調剤量,需要区分,漢字名,nyuSyukkoKubun;

        int i,iw;
        float current;

        // The first record's nowStock and nowStockBara replace 在庫数 and 在庫数バラ and seed the running
        // balance.
        json_obj = main.Jparse(parent,"医薬品"+String.valueOf(0));
        在庫数 = main.Jgetstring(json_obj, "nowStock");
        在庫数バラ = main.Jgetstring(json_obj, "nowStockBara");
        // Every top-level key of the reply is taken to be a numbered 医薬品 record.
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
            // Viewer mode 2 adds the audit time on its own line.
            if(whichviewer==2){haraWarning="\n"+"【"+監査登録時間+"】";}

            boolean isloose_bara=使用区分.equals("1");

            // 日付 starts empty. It takes the first ten characters of 監査登録時間, or of 調剤年月日 when that
            // is longer than ten characters. A value of ten characters or fewer leaves 日付 as it
            // was.
            if (監査登録時間.length()>10) {

                日付 = 監査登録時間.substring(0, 10);
            }

            // 調剤年月日があればそちらの日付を優先する
            if(調剤年月日.equals("")==false) {
                if (調剤年月日.length() > 10) {
                    日付 = 調剤年月日.substring(0, 10);
                }
            }

            // 判別 1 is an outflow. StockProcess starts from the current total, adds outflows and
            // subtracts 判別 2 amounts. A total of 35, then an outflow of 10, then an inflow of 20
            // gives 35, 45, 25.
            if(需要区分.equals("1") ){

                //出庫
                current = current-main.StringTofloat(TD調剤量);

                data.add(日付 + " 出:"+TD調剤量+包装単位+" "+TD漢字名+haraWarning);

                if(i==0){
                    StockProcess[0]=main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ);
                }
                StockProcess[i+1]=StockProcess[i]+main.StringTofloat(TD調剤量);

            }else if(需要区分.equals("2")){
                // Within 判別 2, 入出種類 under 100 adds to current and is shown as 入; the row is marked
                // (バラ) when 使用形態 is 1.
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
                // Every 判別 2 row lowers StockProcess by its amount, whatever its 入出種類.
                StockProcess[i+1]=StockProcess[i]-main.StringTofloat(TD調剤量);

            }

        }

        String[] items = data.toArray(new String[data.size()]);

        sequences = new CharSequence[items.length];

        for (iw = 0; iw < items.length; iw++) {

            sequences[iw] = Html.fromHtml(items[iw]);

        }


        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                getActivity(),
                android.R.layout.simple_list_item_1, sequences
        );


        // A tap on a row reads the same reply record. Viewer 1 writes its details and the stock
        // change into the right page's text views; viewer 2 shows its audit time in a toast.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listParent, View view, int position, long id) {

                JSONObject json_obj = main.Jparse(parent,"医薬品"+String.valueOf(position));
                String 需要区分,患者氏名,医療機関名称,調剤年月日,入出種類,入出詳細,使用期限,制造番号;

                需要区分 = main.Jgetstring(json_obj, "判別");
                // The label 監査者 is filled from 監査登録者, and the time from 監査登録時間.
                患者氏名 = main.Jgetstring(json_obj, "監査登録者");
                医療機関名称 = main.Jgetstring(json_obj, "医療機関名称");
                調剤年月日 = main.Jgetstring(json_obj, "監査登録時間");
                入出種類 = main.Jgetstring(json_obj, "入出種類");
                入出詳細 = main.Jgetstring(json_obj, "入出詳細");
                使用期限 = main.Jgetstring(json_obj, "使用期限");
                制造番号 = main.Jgetstring(json_obj, "製造番号");

                if(whichviewer==1){

                    if(使用期限.equals("0000-00-00")){使用期限="期限不明";}

                    if(需要区分.equals("1")){

                        textViewUnion.setText(調剤年月日+" "+医療機関名称+" 監査者:"+患者氏名);

                        // A 判別 1 row stores its 処方箋ID and 患者IDU for the right page's prescription
                        // and patient buttons; a 判別 2 row clears both.
                        prev.RightView処方箋ID = main.Jgetstring(json_obj, "処方箋ID");
                        prev.RightView患者ID = main.Jgetstring(json_obj, "患者IDU");

                    }else if(需要区分.equals("2")){

                        if(入出種類.equals("1")){

                        }
                        prev.RightView処方箋ID = "";
                        prev.RightView患者ID = "";

                        textViewUnion.setText(調剤年月日+" 使用期限:"+使用期限+" 製造番号:"+制造番号+"コメント:"+入出詳細);

                    }

                    String str4;
                    // Shows the balance across the row as StockProcess[position+1] →
                    // StockProcess[position]; with the example above, tapping row 0 shows 45 → 35.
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

        // In viewer mode 2 the net of all rows goes to calAutoShelfTextView. An outflow of 10, an
        // inflow of 20 and a 判別 2 row with 入出種類 100 and amount 5 give 5.
        if(whichviewer==2){
            if(prev.calAutoShelfTextView!=null){
            prev.calAutoShelfTextView.setText(main.floatTostring(current) + 包装単位);}
        }

        mListView.setAdapter(adapter);

    }

    /**
     * Finds the PageDialog tagged DigDrug in the parent fragment's FragmentManager and returns it,
     * or null when there is none; onCreateView stores the result in prev.
     */
    public PageDialog SendShelfTakeStockSectionInsert(){

        PageDialog DigDrugFrag =null;

        Fragment f = getParentFragment().getFragmentManager().findFragmentByTag("DigDrug");
        DigDrugFrag = f != null ? ((PageDialog)f) : null;
        if (DigDrugFrag == null) {
            return null;
        }
        return DigDrugFrag;
    }

    public void SendShelfTakeStockSectionInsert(int selectvalue){

        // Sends this section's count to the server through the host. It stops with a message when
        // prev is missing, no take-stock is chosen, other shelves are still loading, the barcode
        // is empty or the list is empty.
        if(prev==null){
            Toast.makeText(getActivity() , "DigDrugダイアログが存在しません" , Toast.LENGTH_SHORT).show();
            return;
        }

        if(prev.棚卸ID.equals("")){
            Toast.makeText(getActivity() , "棚卸選択されていません。左上のボックスより棚卸する日程を選択してください" , Toast.LENGTH_SHORT).show();
            return;
        }

        if(prev.getOtherYJAlreadyLoaded()==false)
        {

            ((MainActivity)getActivity()).showSimpleDialog("送信エラー", "他の場所にある同医薬品の読み込みが終了していないので情報を送信していません。\n" +
                    "棚情報を読み込み終わるまでお待ちください。\n" +
                    "この警告が何度も出る場合はダイアログを開きなおしてください", true);

            return;

        }

        EditText digDrugText;
        String str2,JAN="",JANs="",numbers="",numbers_多,rumber="";

        digDrugText = DigStockBarcode;
        str2=digDrugText.getText().toString();

        if(str2.equals("")) {
            Toast.makeText(getActivity(), "ＪＡＮコードが空です", Toast.LENGTH_SHORT).show();
            return;
        }

        if(prev.StockSumListViewObjects.size()==0){Toast.makeText(getActivity() , "オブジェクトが空です" , Toast.LENGTH_SHORT).show();return;}

        //個別JAN（最後の要素は集計に含めない）
        int countertemp=prev.StockSumListViewObjects.size()-1;
        // Only entries before the trailing divider are collected, and entries with a zero sum are
        // skipped.
        List<String> chozaiJAN = new ArrayList<String>();
        List<String> chozaiSum = new ArrayList<String>();
        List<String> chozaiMulti = new ArrayList<String>();
        float ResultVal_調剤量合計;

        ResultVal_調剤量合計=0;
        for(int iw=0;iw<countertemp;iw++) {

            CustomTakeStockMainData parseitem;
            parseitem = prev.StockSumListViewObjects.get(iw);

            if(parseitem.getChozaiSum()!=0) {

                JAN="";

                if(parseitem.getChozaiJAN()!=null){

                    JAN=JAN+parseitem.getChozaiJAN();

                }

                chozaiJAN.add(JAN);

                // String.valueOf gives float text, so entries 10×2 and 5×1 produce 10.0,5.0 for
                // 棚個別数, 2,1 for 棚個別乗算 and a total of 25.0.
                chozaiSum.add(String.valueOf(parseitem.getChozaiSum()));
                chozaiMulti.add(String.valueOf(parseitem.getChozaiMulti()));

                float sum_total=parseitem.getChozaiSum()*parseitem.getChozaiMulti();

                ResultVal_調剤量合計=ResultVal_調剤量合計+sum_total;

            }
        }

        // A zero total turns 2 into 4 and lets 3 through unchanged; any other value stops with a
        // toast.
        if(ResultVal_調剤量合計==0){

            if(selectvalue==2){
                selectvalue=4;
            }else if(selectvalue==3){
            }else{Toast.makeText(getActivity(), "薬の数が登録されていません", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        Bundle extras = new Bundle();

        // Values 1 to 4 fill record 0; with any other value the bundle is sent with only カウント.
        if(selectvalue==1||selectvalue==2||selectvalue==3||selectvalue==4) {


            String autoShelfCheck=""+prev.getAutoAdjusted();
            rumber="";
            SharedPreferences settings_user;
            settings_user = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

            // When the device setting is off, 自動計算 is sent as 3 whatever prev holds.
            boolean enableAutoShelfCheckCheckBox = settings_user.getBoolean("enableAutoShelfCheckCheckBox",true);
            if(enableAutoShelfCheckCheckBox==false)
            {//false=Uncheck=オフ
                autoShelfCheck="3";
            }

            rumber=""+ResultVal_調剤量合計;
            JANs = TextUtils.join(",", chozaiJAN);
            numbers = TextUtils.join(",", chozaiSum);
            numbers_多 = TextUtils.join(",", chozaiMulti);

            int ii=0;
            // A single record is sent, so every key ends in 0 and カウント is 1.
            extras.putString("棚在庫ID" + String.valueOf(ii), 棚在庫ID);
            extras.putString("棚卸ID" + String.valueOf(ii), prev.棚卸ID);
            extras.putString("棚ID" + String.valueOf(ii), prev.棚ID);

            main.Jgetstring(mDigDrugJSON, "棚監査種類");
            String 現JAN=main.Jgetstring(mDigDrugJSON, "個別医薬品コード");
            //取得した製造番号
            String 現制造=DigStockManiNumber.getText().toString();
            String 現コメント=DigStockComment.getText().toString();

            // An expiry still on last month's final day, which is the page default, is sent empty.
            Calendar cal = Calendar.getInstance();
            Calendar calwork = Calendar.getInstance();
            calwork.set(cal.get(Calendar.YEAR),   cal.get(Calendar.MONTH),1);
            calwork.add(Calendar.DATE, -1);
            //前月の末日
            boolean isPrevMonthEnd = (calwork.get(Calendar.YEAR) == datePicker.getYear())
                    & (calwork.get(Calendar.MONTH) == datePicker.getMonth())
                    & (calwork.get(Calendar.DATE) == datePicker.getDayOfMonth());

            String DateStr;

            // The date text is not zero-padded: the month index plus one and the day appear as
            // plain numbers.
            DateStr=String.valueOf(datePicker.getYear())+"-"+String.valueOf(datePicker.getMonth()+1)+"-"+String.valueOf(datePicker.getDayOfMonth());

            if(isPrevMonthEnd==true) {
                //前月末日のままなら使用期限は空
                DateStr="";
            }

            String 取得単位 ="0";

            // Bara and split give 3, split alone gives 2, bara alone gives 1, and neither gives 0.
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

            // 縦 and 横 come from DigDrugBundle and are sent minus one, so a missing value of 0 goes
            // out as -1.
            YY=DigDrugBundle.getInt("縦", 0);
            X =DigDrugBundle.getInt("横", 0);

            String 計算開始,計算終了,縦,横;

            DateFormat dateFormatreq = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            計算開始 = "" + dateFormatreq.format(prev.start日時C.getTime());
            計算終了 = "" + dateFormatreq.format(prev.end日時C.getTime());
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

        // The host performs the insert, and selectvalue goes with it, possibly turned from 2 into
        // 4 above.
        JActivity.SQLShelfTakeStockSectionInsert(extras,selectvalue);

    }

    /**
     * True when the entries before the divider total zero. Unlike the send path it includes zero
     * entries, which add nothing, and an empty list also counts as zero.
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
