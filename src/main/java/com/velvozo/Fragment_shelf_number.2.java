package com.velvozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a shelf as a grid of sections, plus take-stock data when TakeStockMode is set. Every
 * server response is checked against the status values in its "this" field before the payload is
 * used.
 */
public class Fragment_shelf_number extends Fragment {

    /**
     * main is a separately constructed instance used only for the Jgetstring, Jparse and
     * StringToint helpers. UI calls go through getActivity() instead.
     */
    MainActivity main = new MainActivity();
    Globals globals;
    View rootView;
    Button shelfConfig;
    Spinner shelfSpinner;
    Spinner shelfTakeStockSpinner;
    AdapterView.OnItemSelectedListener onItemSelectedListenerShelf;
    AdapterView.OnItemSelectedListener onItemSelectedListenerShelfTakeStock;
    TableLayout shelfTableLayout;
    private final int WC = TableLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = TableLayout.LayoutParams.FILL_PARENT;
    TableRow[] shelfTableRow;
    JSONObject[][] sectionTableJSON;
    View[][] sectionTableView;
    JSONObject[][] sectionTakeStockTableJSON;
    JSONObject ShelfNameJSON;
    JSONObject ShelfTakeStockNameJSON;
    JSONObject ShelfTakeStockSection;
    JSONObject WarningSection;
    boolean doNotResetID = false;
    boolean TakeStockMode;
    /**
     * The grid size used for every shelf whose 棚ID is not one of the fixed layouts -1 to -4.
     */
    final int MaxDifineVertDimension = 302;
    final int MaxDifineHoriDimension = 302;
    int ViewID = 0;
    List<CountDownLatch> sectionTableJSONCDL = new ArrayList<CountDownLatch>();
    List<String[]> sectionTableText = new ArrayList<String[]>();
    List<AsyncTask> sectionAsyncLoadShelf = new ArrayList<AsyncTask>();
    List<View> sectionAsyncLoadShelfLayout = new ArrayList<View>();
    final int 注意対象の列の数 = 32;
    /**
     * Column or row count above which a loaded shelf shows a stability warning.
     */
    final int 警告対象の列の数 = 52;
    int CursorPosition = 0;
    int SpinnerDefault = 0;
    int SpinnerTakeStockDefault = 0;
    /**
     * The cell selected once a shelf grid has finished loading.
     */
    int 読み込み完了時縦 = 2;
    int 読み込み完了時横 = 2;
    /**
     * One timestamp per guarded button. Slots 0 and 1 are used in this class.
     */
    Long[] preventDoubleClick = {0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l};
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000l;
    Handler _handler = new Handler();

    /**
     * Stays false until the grid is built. Poll results that arrive earlier are ignored and end
     * the polling loop.
     */
    boolean IsAlreadlyViewCreated = false;
    boolean NeedResumeLoad = false;

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfLoop
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            // args must be non-null and carry "urlStr". An empty URL creates no loader.
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                // Returning here also skips the re-poll at the end, so a result that arrives
                // before the grid is built ends the polling loop.
                if (IsAlreadlyViewCreated == false) return;
                if(data != null) {
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotAuth".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "読み込み通信エラー", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            WarningSection = null;
                            Toast.makeText(getActivity(), "データエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!"kara".equals(main.Jgetstring(data, "this"))) {

                                boolean 送信した = false;
                                // The bound stops one key short because the object also carries
                                // "warning", read after the loop, so with DATA0..DATA2 plus
                                // warning (4 keys) i runs 0 to 2.
                                for (int i = 0; i < data.length() - 1; i++) {
                                    JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                    String TaskType = main.Jgetstring(CASE, "TaskType");
                                    String TaskJSONStr = main.Jgetstring(CASE, "TaskJSON");
                                    String 指示機種 = main.Jgetstring(CASE, "指示機種");
                                    byte[] TaskJSONByte = Base64.decode(TaskJSONStr, Base64.DEFAULT);
                                    // new String(byte[]) decodes with the platform default
                                    // charset, which is UTF-8 on Android.
                                    String TaskJSONString = new String(TaskJSONByte);
                                    // TaskJSON stays null when the decoded text is not valid JSON,
                                    // and the callbacks below receive that null.
                                    JSONObject TaskJSON = null;
                                    try {
                                        TaskJSON = new JSONObject(TaskJSONString);
                                    } catch (JSONException e) {
                                    }
                                    // True only for task types 1, 2, 21 and 22, and only when 指示機種
                                    // matches this device's android_id.
                                    boolean 自分のリクエスト = (TaskType.equals("1") | TaskType.equals("2") | TaskType.equals("21") | TaskType.equals("22")) & 指示機種.equals(globals.android_id);

                                    if (TaskType.equals("1")) {
                                        SQLShelfSectionInsertCallback(TaskJSON, 自分のリクエスト);
                                    }
                                    if (TaskType.equals("2")) {
                                        SQLShelfSectionDeleteCallback(TaskJSON, 自分のリクエスト);
                                    }
                                    if (TaskType.equals("11") | TaskType.equals("12") | TaskType.equals("13") | TaskType.equals("14")) {
                                        SQLShelfTakeStockSectionCallback(TaskJSON);
                                    }
                                    if (TaskType.equals("21")) {
                                        SQLShelfSectionInsertCallback(TaskJSON, 自分のリクエスト);
                                    }
                                    if (TaskType.equals("22")) {
                                        SQLShelfSectionDeleteCallback(TaskJSON, 自分のリクエスト);
                                    }

                                    if (TaskType.equals("100")) {
                                        LoadShelfList(false);
                                    }

                                    // Any entry sent from this device except type -1 sets the
                                    // flag, so the toast after the loop shows at most once per
                                    // batch.
                                    if (指示機種.equals(globals.android_id) & !TaskType.equals("-1")) {
                                        送信した = true;
                                    }
                                }
                                setTableBorderImage();

                                // A successful poll replaces WarningSection with the "warning"
                                // sub-object, while invalidJSON above clears it to null.
                                WarningSection = main.Jparse(data, "warning");

                                if (送信した == true) {
                                    Toast.makeText(getActivity(), "送信しました", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                }
                // A new poll is queued only for a non-null result: FailConnect, NotFound and
                // invalidJSON re-poll with the second flag true, NotAuth stops polling, and
                // anything else re-polls normally.
                if(data != null) {
                    if("FailConnect".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))){
                        LoopShelf(false, true, false);
                    } else {
                        if ("NotAuth".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "薬局アカウントにログインして下さい code:35544", Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            LoopShelf(false, true, false);
                        } else {
                            LoopShelf(false, false, false);
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
                Log.d("JSONObject2", "onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfLoopDelete
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                if (data != null) {
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotAuth".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "データエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!"kara".equals(main.Jgetstring(data, "this"))) {
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                // Destroying the loader after each result lets the next request with the same id
                // create a fresh loader instead of receiving the cached result.
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfWarning
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                if(data != null){
                    if("FailConnect".equals(main.Jgetstring(data, "this")) | "NotAuth".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))){
                        Toast.makeText(getActivity(),"通信エラー", Toast.LENGTH_SHORT).show();
                        // A communication error retries the warning load with the current 棚卸ID in
                        // take-stock mode and "-1" otherwise, and the third flag is true.
                        if(TakeStockMode){
                            ShelfWarningInitLoad(globals.棚ID, globals.棚卸ID, true);
                        } else {
                            ShelfWarningInitLoad(globals.棚ID, "-1", true);
                        }
                    } else {
                        if("invalidJSON".equals(main.Jgetstring(data, "this"))){
                            Toast.makeText(getActivity(),"データエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            if(!"kara".equals(main.Jgetstring(data, "this"))) {
                                // Stores the whole response here, whereas the polling loader
                                // stores only its "warning" sub-object. A "kara" result keeps the
                                // previous value.
                                WarningSection = data;
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionLoad
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                MainActivity ma = ((MainActivity)getActivity());
                ma.dismissProgressBar();
                if(data != null) {
                    // FailConnect and NotFound reload the section, while NotAuth only shows a
                    // toast. The take-stock section loader below retries on NotAuth as well.
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "棚読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfSection(globals.棚ID, true);
                    } else {
                        if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "棚読み込みデータエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            if ("NotAuth".equals(main.Jgetstring(data, "this"))) {
                                Toast.makeText(getActivity(), "薬局アカウントにログインして下さい", Toast.LENGTH_SHORT).show();
                            } else {
                                // An empty shelf still builds the blank grid and continues the
                                // same chain into take-stock loading or polling.
                                if ("kara".equals(main.Jgetstring(data, "this"))) {
                                    Toast.makeText(getActivity(), "棚に医薬品データが存在しません。", Toast.LENGTH_SHORT).show();
                                    setInitialTableLayout();
                                    setViewSelected(2, 2, true);
                                    if (TakeStockMode) {
                                        LoadTakeStockShelfList(false);
                                    } else {
                                        IsAlreadlyViewCreated = true;
                                        LoopShelf(false, false, NeedResumeLoad);
                                    }
                                } else {

                                    main.StringToint(main.Jgetstring(main.Jparse(data, "DATA" + String.valueOf(0)), "縦番"));
                                    TableRow setTableCloumn = new TableRow(getActivity());
                                    // As used in this method, the last argument of
                                    // createSectionView picks the cell kind: 0 for a section with
                                    // data, 1 for a header cell, 2 for an empty cell and 3 for a
                                    // row label.
                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{""}, 1));
                                    int 縦最大 = 0;
                                    int 横最大 = 0;
                                    int 横カラム = 0;
                                    // First pass: finds the highest 縦番 and 横番 over all entries.
                                    // 横カラム ends holding the 横番 of the last entry read, not the
                                    // maximum.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                        String 横番 = main.Jgetstring(CASE, "横番");
                                        String 縦番 = main.Jgetstring(CASE, "縦番");
                                        int 本データの縦 = main.StringToint(縦番);
                                        横カラム = main.StringToint(横番);
                                        if (横最大 <= 横カラム) {
                                            横最大 = 横カラム;
                                        }
                                        if (縦最大 <= 本データの縦) {
                                            縦最大 = 本データの縦;
                                        }
                                    }
                                    // Two rows and two columns of each Max dimension are kept back
                                    // from data. With MaxVertDimension 19, a 縦最大 of 17 or more is
                                    // clamped to 17 and the limit is reported as 16.
                                    if ((縦最大 >= globals.MaxVertDimension - 2) | (横最大 >= globals.MaxHoriDimension - 2)) {
                                        String 説明追加文字列 = "";
                                        if (縦最大 >= globals.MaxVertDimension - 2) {
                                            縦最大 = globals.MaxVertDimension - 2;
                                            説明追加文字列 = 説明追加文字列 + "縦列が【" + (globals.MaxVertDimension - 3) + "】";
                                        }
                                        if (横最大 >= globals.MaxHoriDimension - 2) {
                                            横最大 = globals.MaxHoriDimension - 2;
                                            説明追加文字列 = 説明追加文字列 + "横列が【" + (globals.MaxHoriDimension - 3) + "】";
                                        }
                                        String dialogStr2 = "テーブルに登録されている" + 説明追加文字列 + "を超えています。列に登録されている数を減らすか別のテーブルを使用して下さい";
                                        // After clamping, the dialog shows only when 横最大 is at
                                        // least Max-3. A vertical-only overflow therefore shows it
                                        // only if the width also reached that point. With
                                        // MaxHoriDimension 15, that means 横最大 12 or 13.
                                        if (横最大 >= globals.MaxHoriDimension - 3) {
                                            ma.showSimpleDialog("警告", dialogStr2, true);
                                        }
                                    } else if ((横最大 > 警告対象の列の数) | (縦最大 > 警告対象の列の数)) {
                                        Toast.makeText(getActivity(), "テーブルに登録されている列数が" + 警告対象の列の数 + "を超えています。動作不安定の原因になりますので列に登録されている数を減らすか別のテーブルを使用して下さい", Toast.LENGTH_LONG).show();
                                        ma.showSimpleDialog("警告", "テーブルに登録されている列数が" + 警告対象の列の数 + "を超えています。動作不安定の原因になりますので列に登録されている数を減らすか別のテーブルを使用して下さい", true);
                                    }

                                    // Header cells run from 1 to 横最大+1, one past the highest
                                    // column, matching the trailing empty column.
                                    for (int i = 1; i <= 横最大 + 1; i++) {
                                        setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{i + ""}, 1));
                                    }
                                    shelfTableAddView(setTableCloumn);

                                    addIndexRow(横最大);

                                    // This second pass relies on entries arriving ordered by 縦番
                                    // and then 横番, because gaps are only ever filled forward. A
                                    // smaller 横番 after a larger one on the same row is appended
                                    // after it with no filler.
                                    setTableCloumn = new TableRow(getActivity());
                                    boolean flg = true;
                                    int index = 0;
                                    int 最大横 = 0;
                                    int 前行の最大横 = 0;
                                    for (int i = 0; i < data.length(); i++) {
                                        final JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                        String 横番 = main.Jgetstring(CASE, "横番");
                                        String 縦番 = main.Jgetstring(CASE, "縦番");
                                        String 棚jan = main.Jgetstring(CASE, "棚JANコード");
                                        String 棚yj = main.Jgetstring(CASE, "棚YJコード");
                                        String 商品名 = main.Jgetstring(CASE, "棚コメント");
                                        String 使用形態 = main.Jgetstring(CASE, "棚使用形態");
                                        String 棚監査種類 = main.Jgetstring(CASE, "棚監査種類");
                                        String 棚卸idcsv = main.Jgetstring(CASE, "棚卸IDcsv");
                                        String 棚卸コメントcsv = main.Jgetstring(CASE, "棚卸コメントcsv");
                                        String 棚連動csv = main.Jgetstring(CASE, "棚連動csv");
                                        String 秤連動警告csv = main.Jgetstring(CASE, "秤連動警告csv");
                                        String 棚IDcsv = main.Jgetstring(CASE, "棚ID");

                                        int 本データの横 = main.StringToint(横番);
                                        int 本データの縦 = main.StringToint(縦番);
                                        // Entries at or beyond Max-2 in either direction are
                                        // dropped, which keeps them inside the arrays sized by
                                        // MaxVertDimension and MaxHoriDimension.
                                        boolean over = 本データの縦 >= globals.MaxVertDimension - 2;
                                        over = over | (本データの横 >= globals.MaxHoriDimension - 2);
                                        if (over == false) {
                                            // 縦番が変わったら現在の行を閉じ、間の空き行を埋めてから新しい行を始める
                                            if (index != 本データの縦) {
                                                // On the first row change the row being closed has
                                                // no data cells, so the trailing empty cell is
                                                // skipped once.
                                                if (flg == true) {
                                                    flg = false;
                                                } else {
                                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                                }

                                                // Pads the row being closed out to the previous data
                                                // row's width. For example, with 最大横 3 and 前行の最大横 5
                                                // it adds two empty cells.
                                                for (int 足りない横列を追加 = 最大横; 足りない横列を追加 < 前行の最大横; 足りない横列を追加++) {
                                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                                }
                                                shelfTableAddView(setTableCloumn);
                                                setTableCloumn = new TableRow(getActivity());

                                                index++;
                                                // Each skipped 縦番 gets a label, one empty cell and
                                                // 最大横 more. 最大横 drops to 0 after the first gap row,
                                                // so rows 3 and 4 between data rows 2 and 5 get 1+4
                                                // and 1+0 empty cells when row 2 ended at column 4.
                                                while (index < 本データの縦) {

                                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{index + ""}, 3));

                                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                                    for (int m = 0; m < 最大横; m++) {
                                                        setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                                    }
                                                    shelfTableAddView(setTableCloumn);
                                                    setTableCloumn = new TableRow(getActivity());
                                                    index++;
                                                    最大横 = 0;
                                                }
                                                setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{本データの縦 + ""}, 3));
                                                // This is 0 when gap rows were inserted above,
                                                // because the while loop reset 最大横.
                                                前行の最大横 = 最大横;
                                                最大横 = 0;
                                            }

                                            // Fills the columns between the last placed 横番 and
                                            // this one. With 最大横 2 and 本データの横 5, two empty cells
                                            // (j = 3, 4) come before the entry.
                                            for (int j = 最大横 + 1; j < 本データの横; j++) {
                                                setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                            }

                                            // Field order in this array is positional: entry 0 is
                                            // blank and 棚jan fills both 1 and 2.
                                            String[] text = new String[]{"", 棚jan, 棚jan, 棚yj, 商品名, 縦番, 横番, 使用形態, 棚IDcsv, 棚監査種類, 棚卸idcsv, 棚卸コメントcsv, 棚連動csv, 秤連動警告csv};
                                            setTableCloumn.addView(createSectionView(rootView, true, true, null, text, 0));

                                            最大横 = 本データの横;
                                            index = 本データの縦;
                                        }
                                    }
                                    // Closes the last data row with its trailing empty cell.
                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                    shelfTableAddView(setTableCloumn);

                                    // Adds a trailing empty row labelled 縦最大+1 below the data.
                                    setTableCloumn = new TableRow(getActivity());
                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{(縦最大 + 1) + ""}, 3));
                                    // This counts by 横カラム, the last entry's 横番 from the first
                                    // pass, not by 横最大.
                                    for (int i = 1; i <= 横カラム + 1; i++) {
                                        setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                    }

                                    shelfTableAddView(setTableCloumn);

                                    setViewSelected(読み込み完了時縦, 読み込み完了時横, true);
                                    setTableBorderImage();

                                    // IsAlreadlyViewCreated is set before LoopShelf so that the
                                    // first poll result is not dropped. In take-stock mode, the
                                    // take-stock section loader sets it instead.
                                    if (TakeStockMode) {
                                        LoadTakeStockShelfList(false);
                                    } else {
                                        IsAlreadlyViewCreated = true;
                                        LoopShelf(false, false, NeedResumeLoad);
                                    }
                                }
                            }
                        }
                    }
                }
                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfTakeStockSectionLoad
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                ((MainActivity)getActivity()).dismissProgressBar();
                if(data != null) {
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotAuth".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "棚卸読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfTakeStockSection(globals.棚卸ID, globals.棚ID, true);
                    } else {
                        if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "棚卸読み込みエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            if("kara".equals(main.Jgetstring(data, "this"))) {
                                // Clearing ShelfTakeStockSection means no old take-stock data
                                // stays attached to this shelf.
                                ShelfTakeStockSection = null;
                                Toast.makeText(getActivity(), "棚卸情報が存在しません。", Toast.LENGTH_SHORT).show();
                                IsAlreadlyViewCreated = true;
                                LoopShelf(false, false, NeedResumeLoad);
                                ShowChangeShelfAddTypeSnackBar();
                            } else {
                                ShelfTakeStockSection = data;
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                    String 横番 = main.Jgetstring(CASE, "横番");
                                    String 縦番 = main.Jgetstring(CASE, "縦番");
                                    final int 縦番int = main.StringToint(縦番);
                                    final int 横番int = main.StringToint(横番);
                                    String 棚卸ID = main.Jgetstring(CASE, "棚卸ID");
                                    // Only entries for the currently selected 棚卸ID are applied.
                                    if (棚卸ID.equals(globals.棚卸ID)) {
                                        // The create call takes coordinates one higher than
                                        // AsyncLoadShelfTakeStockSection, so keep that offset when
                                        // changing either call.
                                        createAddSectionIfSectionViewIsNull(縦番int+1, 横番int+1);
                                        AsyncLoadShelfTakeStockSection(縦番int, 横番int);
                                    }
                                }
                                IsAlreadlyViewCreated = true;
                                LoopShelf(false, false, NeedResumeLoad);
                                ShowChangeShelfAddTypeSnackBar();
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfNameLoad
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                MainActivity ma = ((MainActivity)getActivity());
                ma.dismissProgressBar();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                int Count = 0;
                if(data != null) {
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        ShelfNameJSON = null;
                        Toast.makeText(getActivity(), "棚読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfList(true);
                        // Returning inside the try also skips the destroyLoader call at the end of
                        // this method. The same holds for the other early returns here.
                        return;
                    } else {
                        if ("NotAuth".equals(main.Jgetstring(data, "this"))) {
                            ShelfNameJSON = null;
                            Toast.makeText(getActivity(), "薬局アカウントにログインして下さい code:6565", Toast.LENGTH_SHORT).show();
                            return;
                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            ShelfNameJSON = null;
                            Toast.makeText(getActivity(), "棚データエラー", Toast.LENGTH_SHORT).show();
                            return;

                        } else {
                            if("kara".equals(main.Jgetstring(data, "this"))) {
                                ShelfNameJSON = null;
                                Log.d("LoadShelfSection", "invalidJSON");
                                Toast.makeText(getActivity(), "棚データが存在しません。", Toast.LENGTH_SHORT).show();
                            } else {
                                ShelfNameJSON = data;
                                Count = data.length();
                                int 登録数Int = 0;
                                int 登録済数Int = 0;
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                    String 棚名 = main.Jgetstring(CASE, "棚名");
                                    String 登録数 = main.Jgetstring(CASE, "棚数");
                                    登録数Int = main.StringToint(登録数);
                                    登録済数Int += 登録数Int;
                                    adapter.add(棚名 + "  \uD83D\uDCCB" + 登録数Int);
                                }

                                // 登録済数Int is the sum of 棚数 over all shelves. The announcement is
                                // considered only above 100 and only in take-stock mode.
                                if(登録済数Int > 100){
                                    SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                                    boolean 簡単追加モードへの切り替え = pref.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);

                                    // getNextTimeOkToShow is checked first; when it is false, &&
                                    // skips the other two operands.
                                    if (ma.getNextTimeOkToShow("自動追加のアナウンス") && 簡単追加モードへの切り替え & TakeStockMode) {

                                        class NewThread extends Thread{
                                            @Override
                                            public void run(){
                                                ShowDigShelfAddType();
                                            }
                                        }

                                        ma.showSimpleAnnounceCallbackDialog(
                                                "棚卸の追加モードを変更できます",
                                                "【棚番作成】より棚名・棚番が正しく登録されている場合、【自動追加モード】に変更することで、より効率的に棚卸ができます。" +
                                                        "<br><br><small>※医薬品を自動検索し、登録された棚番に対し直接、棚卸情報を登録できるようになります</small>",
                                                true, "自動追加のアナウンス", null, false, false, "追加モードの設定画面を開く", new NewThread(),
                                                true);
                                    }
                                }
                            }
                        }
                    }
                }
                adapter.add("棚追加");
                shelfSpinner.setAdapter(adapter);

                SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SpinnerDefault = pref.getInt("Which棚position", 0);

                // The 棚追加 item is appended after all shelves, so its position equals Count. With 3
                // shelves, positions 0 to 2 are shelves and 3 is 棚追加. On any error or empty result
                // Count is 0 and only 棚追加 exists.
                int LastPosition = Count;

                onItemSelectedListenerShelf = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SpinnerDefault = position;
                        final String ShelfName = (String) ((Spinner)parent).getSelectedItem();
                        shelfTableLayout.removeAllViews();
                        // data is the response captured from the enclosing onLoadFinished. The 棚追加
                        // position has no matching DATA entry.
                        JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(position));
                        String 棚IDcsv = main.Jgetstring(CASE, "棚ID");

                        int 棚ID = main.StringToint(棚IDcsv);
                        // A negative 棚ID from -1 to -4 selects a fixed grid of 19 rows by 15, 22,
                        // 29 or 36 columns. Every other shelf gets 302×302.
                        if(棚ID == -1){
                            globals.MaxVertDimension = 19;
                            globals.MaxHoriDimension = 15;
                        } else if(棚ID == -2){
                            globals.MaxVertDimension = 19;
                            globals.MaxHoriDimension = 22;
                        } else if(棚ID == -3){
                            globals.MaxVertDimension = 19;
                            globals.MaxHoriDimension = 29;
                        } else if(棚ID == -4){
                            globals.MaxVertDimension = 19;
                            globals.MaxHoriDimension = 36;
                        } else {
                            globals.MaxVertDimension = MaxDifineVertDimension;
                            globals.MaxHoriDimension = MaxDifineHoriDimension;
                        }

                        // These arrays are rebuilt on every selection, which discards all section
                        // state for the previous shelf. They must be sized after the dimensions
                        // above are set and before LoadShelfSection, which clamps against them.
                        sectionTableView = new View[globals.MaxVertDimension][globals.MaxHoriDimension];
                        sectionTableJSON = new JSONObject[globals.MaxVertDimension][globals.MaxHoriDimension];
                        sectionTakeStockTableJSON = new JSONObject[globals.MaxVertDimension][globals.MaxHoriDimension];
                        shelfTableRow = new TableRow[globals.MaxVertDimension];

                        ShelfTakeStockSection = null;

                        getActivity().getSupportLoaderManager().destroyLoader(47632);

                        shelfConfig.setEnabled(true);

                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("Which棚position", position);
                        // commit() writes synchronously, so the stored position is in place before
                        // the loads below start.
                        editor.commit();

                        if(LastPosition == position) {
                            ShowDigShelfAdd();
                            if(TakeStockMode == false) {
                                shelfConfig.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Toast.makeText(getActivity(), "棚を選択して下さい", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            // doNotResetID is a one-shot flag: it reloads the current globals.棚ID
                            // instead of clearing it and is reset to false right away.
                            if (doNotResetID) {
                                doNotResetID = false;
                                LoadShelfSection(globals.棚ID, false);
                                ShelfWarningInitLoad(globals.棚ID, "-1", false);
                                shelfConfig.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Toast.makeText(getActivity(), "棚を選択して下さい", Toast.LENGTH_LONG).show();
                                    }
                                });
                                shelfConfig.setEnabled(false);
                            } else {
                                // Clears the current shelf globals so that nothing left over
                                // refers to the previously selected shelf.
                                globals.棚ID = "";
                                globals.棚名 = "";
                                globals.棚縦デフォルト = "";
                                globals.棚横デフォルト = "";
                            }
                        } else {
                            globals.棚ID = main.Jgetstring(CASE, "棚ID");
                            globals.棚名 = main.Jgetstring(CASE, "棚名");
                            globals.棚縦デフォルト = main.Jgetstring(CASE, "棚縦デフォルト");
                            globals.棚横デフォルト = main.Jgetstring(CASE, "棚横デフォルト");
                            globals.棚並び = main.Jgetstring(CASE, "棚並び");

                            Log.d("LoadShelfSection", globals.棚ID);
                            LoadShelfSection(globals.棚ID, false);
                            ShelfWarningInitLoad(globals.棚ID, "-1", false);
                            if (!TakeStockMode) {
                                shelfConfig.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Taps within 1000 ms of the previous one are ignored.
                                        // Slot 0 guards shelf edit, and slot 1 guards take-stock
                                        // edit.
                                        if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                                            return;
                                        }
                                        preventDoubleClick[0] = System.currentTimeMillis();
                                        ShowDigShelfEdit(globals.棚ID, globals.棚名, globals.棚縦デフォルト, globals.棚横デフォルト, globals.棚並び);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        if(LastPosition == SpinnerDefault) {
                            ShowDigShelfAdd();
                        }
                    }
                };

                // A saved position is restored only if it points at a real shelf. A position on
                // 棚追加 or beyond the current list, such as 3 with 3 shelves, is left alone.
                if(SpinnerDefault < adapter.getCount() - 1) {
                    shelfSpinner.setSelection(SpinnerDefault);
                }
                shelfSpinner.setOnItemSelectedListener(onItemSelectedListenerShelf);

                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfTakeStockNameLoad
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressBar();
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                ((MainActivity)getActivity()).dismissProgressBar();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                int Count = 0;
                if(data != null){
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        ShelfTakeStockNameJSON = null;
                        Toast.makeText(getActivity(), "棚読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        LoadTakeStockShelfList(true);
                        return;
                    } else {
                        if ("NotAuth".equals(main.Jgetstring(data, "this"))) {
                            ShelfTakeStockNameJSON = null;
                            Toast.makeText(getActivity(), "薬局アカウントにログインして下さい code:6894", Toast.LENGTH_SHORT).show();
                            return;
                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            ShelfTakeStockNameJSON = null;
                            Toast.makeText(getActivity(), "棚データエラー", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if(!"kara".equals(main.Jgetstring(data, "this"))) {
                                loader.getId();
                                ShelfTakeStockNameJSON = data;
                                Count = data.length();
                                String 棚卸基準日時;
                                String 棚卸コメント;
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                    棚卸コメント = main.Jgetstring(CASE, "棚卸コメント");
                                    棚卸基準日時 = main.Jgetstring(CASE, "棚卸基準日時");
                                    // Cuts the value to its first 16 characters, so "yyyy-MM-dd
                                    // HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
                                    if (棚卸基準日時.length() > 16) {
                                        棚卸基準日時 = 棚卸基準日時.substring(0, 16);
                                    }
                                    // A non-empty comment is appended after ':'. The label built
                                    // in onItemSelected below repeats this rule and must stay in
                                    // sync with it.
                                    if(!棚卸コメント.equals("")){
                                        棚卸基準日時 = 棚卸基準日時 + ":" + 棚卸コメント;
                                    }

                                    adapter.add(棚卸基準日時);
                                }
                            } else {
                                ShelfTakeStockNameJSON = null;
                                Log.d("LoadShelfSection", "invalidJSON");
                                Toast.makeText(getActivity(), "棚データが存在しません。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                adapter.add("棚卸追加");
                if(shelfTakeStockSpinner != null){
                    shelfTakeStockSpinner.setAdapter(adapter);
                }

                SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SpinnerTakeStockDefault = pref.getInt("Which棚卸position",0);

                // As with the shelf list, the 棚卸追加 item sits at position Count.
                int LastPosition = Count;

                onItemSelectedListenerShelfTakeStock = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("Which棚卸position", position);
                        editor.commit();
                        SpinnerTakeStockDefault = position;
                        if(LastPosition == position) {
                            // Choosing 棚卸追加 opens the add dialog and clears 棚卸ID, so edit taps
                            // only show the register prompt.
                            ShowDigTakeStockShelfAdd(0, "", "", "", "", "", "", "", "", "");
                            globals.棚卸ID = "";
                            if(TakeStockMode) {
                                shelfConfig.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Toast.makeText(getActivity(), "棚卸情報を登録して下さい", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            final String TakeStockName = (String) ((Spinner)parent).getSelectedItem();
                            JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(position));
                            String 棚卸コメント = main.Jgetstring(CASE, "棚卸コメント");
                            String 棚卸基準日時 = main.Jgetstring(CASE, "棚卸基準日時");
                            if(棚卸基準日時.length() > 16) {
                                棚卸基準日時 = 棚卸基準日時.substring(0, 16);
                            }
                            String name = 棚卸基準日時;
                            if(!棚卸コメント.equals("")){
                                name = name + ":" + 棚卸コメント;
                            }

                            globals.棚卸ID = main.Jgetstring(CASE, "棚卸ID");
                            globals.棚卸コメント = main.Jgetstring(CASE, "棚卸コメント");
                            globals.棚卸登録日時 = main.Jgetstring(CASE, "棚卸登録日時");
                            globals.棚卸基準日時 = main.Jgetstring(CASE, "棚卸基準日時");
                            globals.棚連動 = main.Jgetstring(CASE, "棚連動");
                            globals.秤連動警告 = main.Jgetstring(CASE, "秤連動警告");

                            globals.棚卸名 = name;
                            getActivity().getSupportLoaderManager().destroyLoader(47632);
                            if(TakeStockMode) {
                                shelfConfig.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if ((System.currentTimeMillis() - preventDoubleClick[1]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                                            return;
                                        }
                                        preventDoubleClick[1] = System.currentTimeMillis();
                                        ShowDigTakeStockShelfEdit(globals.棚ID, globals.棚名, globals.棚卸ID, globals.棚卸名, globals.棚卸コメント, globals.棚卸登録日時, globals.棚卸基準日時, globals.棚連動, globals.秤連動警告);
                                    }
                                });
                            }
                            // Both loads use the 棚卸ID just stored in globals, so the assignments
                            // above must stay before these calls.
                            LoadShelfTakeStockSection(globals.棚卸ID, globals.棚ID, false);
                            ShelfWarningInitLoad(globals.棚ID, globals.棚卸ID, false);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        if(LastPosition == SpinnerTakeStockDefault) {
                            ShowDigTakeStockShelfAdd(0, "", "", "", "", "", "", "", "", "");
                        }
                    }
                };

                // shelfTakeStockSpinner can be null here. Both the restore and the listener are
                // guarded, and positions on 棚卸追加 are not restored.
                if(shelfTakeStockSpinner != null && SpinnerTakeStockDefault < adapter.getCount() - 1) {
                    shelfTakeStockSpinner.setSelection(SpinnerTakeStockDefault);
                }

                if(shelfTakeStockSpinner != null){
                    shelfTakeStockSpinner.setOnItemSelectedListener(onItemSelectedListenerShelfTakeStock);
                }

                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
}
