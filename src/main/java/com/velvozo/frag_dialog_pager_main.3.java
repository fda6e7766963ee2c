package com.velvozo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the drug dialog pager. DialogMode and the page number mNum pick which layout is
 * built, and every page reads the same drug JSON.
 */
public class frag_dialog_pager_main extends Fragment {
    View CurrentView;
    int mNum;
    int DialogMode;
    String DigDrugJSONS;
    Bundle DigDrugBundle;
    JSONObject mDigDrugJSON;
    JSONObject DigDrugJSON;
    PageDialog prev;
    Globals globals;
    float[] StockInventory;
    float[] StockProcess;
    String コメント;
    String 一般名;
    String 個別医薬品コード;
    String 先発のない後発品;
    String 先発品;
    String 処方箋医薬品;
    String 包装単位;
    String 包装単位単位;
    String 包装形態;
    String 包装形態Ori;
    String 包装総量単位;
    String 包装総量数;
    String 区分;
    String 同一剤形規格の後発品がある先発品;
    String 同額逆転後発品;
    String 在庫数;
    String 在庫数バラ;
    String 場所;
    String 場所CSV;
    String 後発のない先発品;
    String 後発品;
    String 日本局方品;
    String 更新年月日;
    String 生物由来製品;
    String 薬価;
    String 薬効名;
    String 製造会社;
    String 規格単位;
    String 販売会社;
    String 販売名;
    String 重要コメント;
    String 重量;
    String 長期収載品;
    String ＪＡＮコード;
    String ＪＡＮコードOri;
    MainActivity main = new MainActivity();
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackYJUPDATE;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackFinished;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackInventory;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackUNION;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackWaitList;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockAnotherListView;

    /**
     * Create a new instance of this fragment, providing "num"
     * and the drug data as arguments.
     */
    static frag_dialog_pager_main newInstance(int num, int DialogMode, String DigDrugJSON, Bundle DigDrugBundle) {
        frag_dialog_pager_main f = new frag_dialog_pager_main();

        // Supply num input as an argument.
        Bundle args = new Bundle();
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
        // Without arguments, the page falls back to number 1 in mode 0 with no drug data.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        DialogMode = getArguments() != null ? getArguments().getInt("DialogMode") : 0;
        DigDrugJSONS = getArguments() != null ? getArguments().getString("DigDrugJSON") : null;
        DigDrugBundle = getArguments() != null ? getArguments().getBundle("DigDrugBundle") : null;
        // A parse failure is only logged. DigDrugJSON then stays null, and onCreateView still
        // reads every field through Jgetstring.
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
        // globals must be set before any of the loader methods below run, since they all build
        // their URL from globals.localhost.
        globals = (Globals) getActivity().getApplication();

        getActivity().getApplicationContext();
        // prev has to exist before IdealSum, IdealSumBara and originalJSON are touched below. It
        // is used without a null check.
        prev = SendShelfTakeStockSectionInsert();

        場所CSV = main.Jgetstring(DigDrugJSON, "場所");
        場所 = main.PlaceCSVtoHTML(場所CSV, 0);
        在庫数 = main.Jgetstring(DigDrugJSON, "在庫数");
        在庫数バラ = main.Jgetstring(DigDrugJSON, "在庫数バラ");

        // prev gets the same stock counts as 在庫数 and 在庫数バラ, parsed to float.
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

        // With no original record, both Ori fields become empty strings rather than null.
        if(prev.originalJSON == null) {
            ＪＡＮコードOri = "";
            包装形態Ori = "";
        } else {
            ＪＡＮコードOri = main.Jgetstring(prev.originalJSON, "ＪＡＮコード");
            包装形態Ori = main.Jgetstring(prev.originalJSON, "包装形態");
        }

        一般名 = main.Jgetstring(DigDrugJSON, "一般名");

        mDigDrugJSON = DigDrugJSON;

        // Mode 1 puts the two stock pages in front, so the four drug pages move from 0..3 to 2..5.
        // A number outside 0..5 falls through to the mapping below.
        if (DialogMode == 1) {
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

        // Outside mode 1, and for any leftover number (3 or more, or negative), the last drug page
        // is shown.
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

        // This cast assumes the host is MainActivity.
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


    public void YJUPDATE(ArrayList<String> CrossABS) {
        //Listを渡す時のBundle
        Bundle bundle = new android.os.Bundle();
        int count = 0;

        count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            // Words are stored as ワード0 … ワードn-1, and カウント holds n so they can be read back in
            // order. An empty list sends only カウント = 0.
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=1&Limit=1000&LimitIni=0");

        // restartLoader drops any running load with the same id. Each query kind therefore has its
        // own id: 203, 204, 206 and 207.
        getActivity().getSupportLoaderManager().restartLoader(203, bundle, mLoaderCallbackYJUPDATE);
    }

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

    public void InventoryYJRecord(ArrayList<String> CrossABS, int InvenDates) {
        //Listを渡す時のBundle
        Bundle bundle = new Bundle();
        int count = 0;

        count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);

        // The array is reset before each load and has one more slot than Limit=100.
        StockInventory = new float[101];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=3&Limit=100&LimitIni=0");

        // The id depends on InvenDates, so loads for different values run side by side. For
        // example, InvenDates 3 gives id 26239, and all of these share one callback.
        getActivity().getSupportLoaderManager().restartLoader(26236+InvenDates, bundle, mLoaderCallbackInventory);
    }

    public void UnionYJRecord(ArrayList<String> CrossABS) {
        //Listを渡す時のBundle
        Bundle bundle = new android.os.Bundle();
        int count = 0;

        count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);

        // The array is reset before each load and has one more slot than Limit=1000.
        StockProcess = new float[1001];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=4&Limit=1000&LimitIni=0");

        getActivity().getSupportLoaderManager().restartLoader(206, bundle, mLoaderCallbackUNION);
    }

    // 指定した棚のデータを読み込む
    public void LoadShelfSectionDetail(String shelfid, String ShelfTakeID, int horiS,int verS) {
        Bundle bundle = new android.os.Bundle();

        Log.d("takestock", "LoadShelfSectionDetail 棚ID:" + shelfid + " 棚卸ID:" + ShelfTakeID + " 横番:" + horiS + " 縦番:" + verS);

        // verS goes to shelftakev and horiS goes to shelftakel.
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=3&shelftakev=" + String.valueOf(verS) + "&shelftakel=" + String.valueOf(horiS) + "&shelfid=" + shelfid + "&shelftakeid=" + ShelfTakeID);

        getActivity().getSupportLoaderManager().restartLoader(544455, bundle, mLoaderStockAnotherListView);
    }

    // YJコード・期間を指定して棚のデータを読み込む
    public void LoadShelfSectionID(String shelfid, String ShelfTakeID, String YJID, Calendar S, Calendar E) {
        // Fourteen digits from year to second, formatted in the device's default time zone.
        DateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");

        String Start = date.format(S.getTime());
        String End = date.format(E.getTime());

        Bundle bundle = new android.os.Bundle();

        // StockProcess is cleared here as well, because this load reports through the same UNION
        // callback.
        StockProcess = new float[1001];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=5&yjcode=" + YJID + "&shelfid=" + shelfid + "&shelftakeid=" + ShelfTakeID + "&start=" + Start + "&end=" + End);
        // Id 40277 differs from 206, so this load and UnionYJRecord's load do not cancel each
        // other, though both fill StockProcess.
        getActivity().getSupportLoaderManager().restartLoader(40277, bundle, mLoaderCallbackUNION);
    }

    public void WaitListYJRecord(ArrayList<String> CrossABS) {
        Bundle bundle = new android.os.Bundle();
        int count = CrossABS.size();

        for (int i = 0; i < count; i++) {
            bundle.putString("ワード" + String.valueOf(i), CrossABS.get(i));
        }

        bundle.putInt("カウント",count);
        // The array is reset before each load and has one more slot than Limit=1000.
        StockProcess = new float[1001];

        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/search_kusuri.php?option=5&Limit=1000&LimitIni=0");

        getActivity().getSupportLoaderManager().restartLoader(207, bundle, mLoaderCallbackWaitList);
    }

}
