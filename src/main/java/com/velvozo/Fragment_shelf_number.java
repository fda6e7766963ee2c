/*
 * Shows one shelf as a grid of cell views in a TableLayout, fills it from server replies and keeps
 * it in step with edits made on this or other devices. Loaders chain the start-up: the shelf list
 * fills shelfSpinner, a selection loads the shelf's cells through mLoaderShelfSectionLoad,
 * stock-take mode then loads the stock-take list and its overlay, and finally LoopShelf starts a
 * poll that restarts itself after replies other than NotAuth. Edits are sent through the host
 * MainActivity, and the task entries that come back in the poll are replayed by
 * SQLShelfSectionInsertCallback and SQLShelfSectionDeleteCallback, which shift views and data in
 * place. sectionTableView, sectionTableJSON, sectionTakeStockTableJSON and shelfTableRow share one
 * index space and must be moved together, while the selection, IDs, cursor mode and grid size live
 * in the Globals application object.
 */
package com.velvozo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.snackbar.Snackbar;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared selection and ID state sits in Globals rather than in this fragment, so values such as
 * globals.棚ID and globals.select縦 outlive one shelf load and stay at whatever this screen last
 * set. Several methods here read them instead of taking parameters, so update them together with
 * the grid whenever either changes.
 */
@SuppressWarnings("ConstantConditions")
public class Fragment_shelf_number extends Fragment {
    /**
     * A separately constructed MainActivity, not the host; this fragment calls only its helpers
     * Jparse, Jgetstring, StringToint and ShelfNumberToString through it. Anything that needs the
     * real activity, such as dialogs, progress bars or the SQL calls, goes through getActivity()
     * or loaderHost instead.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    /**
     * Application object fetched in onCreateView. It carries the selected shelf and stock-take
     * IDs, the selected cell (select縦, select横), the cursor mode and direction, and
     * MaxVertDimension/MaxHoriDimension, which size the grid arrays and mark the border row and
     * column.
     */
    Globals globals;
    /**
     * Inflated fragment layout; createSectionView inflates every cell with this view's context,
     * and setViewSelected looks up the two scroll views from it.
     */
    View rootView;

    TextView PreSelectTextView;
    //前に選択していたセクション
    View PreSectionTableView;

    /**
     * Lists the shelves from the last shelf-list reply followed by one extra entry, 棚追加, whose
     * position equals the number of shelves; choosing that entry opens the add-shelf dialog
     * instead of loading a grid.
     */
    Spinner shelfSpinner;
    /**
     * Same pattern for stock-takes, ending in a 棚卸追加 entry. The layout may lack this spinner, so
     * most uses check for null, and onCreateView hides it outside TakeStockMode.
     */
    Spinner shelfTakeStockSpinner;

    /**
     * Widgets of the most recently opened link-warning dialog. LinkedAndWarningSameDialogProcess
     * rebinds them for each dialog, so the list loader fills whichever dialog was opened last.
     */
    TextView shelfLinkWarningTextView2;
    ListView shelfLinkWarningListView;
    ProgressBar shelfLinkWarningListViewProgressBar;

    /**
     * Cursor modes stored in globals.CursorTypeMode. 1 to 4 are used outside stock-take mode, 5 to
     * 10 during a stock-take (simple or automatic, each with add, delete and blank), and 11 stands
     * for the mode-change entry. The send-type spinner listener compares against the literals 5 to
     * 10, so these values must keep their numbers.
     */
    private static final int SHELF_MODE_OVERWRITE = 1;
    private static final int SHELF_MODE_ADD = 2;
    private static final int SHELF_MODE_DELETE = 3;
    private static final int SHELF_MODE_BLANK = 4;

    private static final int TAKE_STOCK_MODE_SIMPLE_ADD = 5;
    private static final int TAKE_STOCK_MODE_SIMPLE_DELETE = 6;
    private static final int TAKE_STOCK_MODE_SIMPLE_BLANK = 7;
    private static final int TAKE_STOCK_MODE_AUTO_ADD = 8;
    private static final int TAKE_STOCK_MODE_AUTO_DELETE = 9;
    private static final int TAKE_STOCK_MODE_AUTO_BLANK = 10;

    private static final int MODE_CHANGE = 11;

    /**
     * ShelfNameJSON and ShelfTakeStockNameJSON keep the last list replies so spinner positions and
     * IDs can be mapped to each other; WarningSection holds the cells flagged by the warning
     * request or the poll; ShelfTakeStockSection lists the cells that carry stock-take data, keyed
     * DATA0 upward, and is rewritten whenever cells shift.
     */
    JSONObject ShelfNameJSON, ShelfTakeStockNameJSON, WarningSection, ShelfTakeStockSection;

    /**
     * Timer for DigDrugHandler; after each in-place rewrite sent by this device a new one replaces
     * the previous one.
     */
    Timer timer;

    ArrayAdapter<String> adapter2;
    /**
     * directionSpinner writes globals.CursorDirection (0 right, 1 down, 2 left, 3 up);
     * sendTypeSpinner chooses the mode through CursorPosition; sendTakeStockTypeSpinner is hidden
     * in onCreateView.
     */
    Spinner sendTypeSpinner, directionSpinner, sendTakeStockTypeSpinner;
    /**
     * shelfConfig's listener is replaced on each spinner selection and after saving a stock-take,
     * so what it opens depends on the last selection; shelfEnter and shelfEnter2 either perform
     * the delete or blank action or move the cursor.
     */
    Button shelfConfig, shelfEnter, shelfEnter2;
    /**
     * Builders shared by many dialogs; each confirmation creates a new builder and overwrites the
     * field, so a reference taken from here is only good until the next dialog is built.
     */
    AlertDialog.Builder alertDlg, alertDlg2;
    //TakeStockShelf編集
    AlertDialog TakeStockShelfEdit;
    /**
     * m_digCheckDeleteAnnounce is checked so a second edge announcement is not stacked on one
     * already showing; m_dlgStockMoveDialog is dismissed before a new move dialog is built.
     */
    AlertDialog m_digCheckDeleteAnnounce, m_dlgStockMoveDialog;

    /**
     * Rebuilt each time a list reply arrives, because each one closes over that reply's JSON to
     * map a spinner position to its DATA entry.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListenerShelf;
    AdapterView.OnItemSelectedListener onItemSelectedListenerShelfTakeStock;

    int CountDownShelfLoad;

    //表示している棚構成のJSONが含まれる※→sectionTableViewとインデックスの整合性を保つ
    JSONObject[][] sectionTableJSON;
    // 棚卸中の各区画のJSON
    JSONObject[][] sectionTakeStockTableJSON;

    // 状態表示要素
    View[][] sectionTableView;

    /**
     * Its child count is the next row index: shelfTableAddView stores a new row under
     * getChildCount() before adding it, so layout row n matches array row n as long as rows are
     * only appended or cleared together with the arrays.
     */
    TableLayout shelfTableLayout;

    // 置場の状態表示 行要素
    TableRow[] shelfTableRow;

    /**
     * Last mode snackbar shown by ShowChangeShelfAddTypeSnackBar.
     */
    Snackbar snackbar;

    private final int WC = TableLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = TableLayout.LayoutParams.FILL_PARENT;
    /**
     * One-shot flag set when a stock-take move targets a shelf missing from the list; the shelf
     * spinner listener consumes it on the add entry and reloads the current globals.棚ID instead of
     * clearing the shelf fields.
     */
    boolean doNotResetID = false;
    /**
     * Grid size for shelves whose 棚ID is not one of the fixed values -1 to -4; the view and both
     * JSON arrays are allocated at this size on selection.
     */
    final int MaxDifineVertDimension = 302;
    final int MaxDifineHoriDimension = 302;
    /**
     * Id given to each product cell in createSectionView and used as its index into
     * sectionTableJSONCDL and sectionTableText. List.add(index, element) throws when the index
     * exceeds the size, so ViewID must equal both lists' size; it is only incremented, right after
     * the two adds.
     */
    int ViewID = 0;
    /**
     * Per-cell latch and original text array, both indexed by the cell view's id;
     * AsyncLoadShelfTakeStockSection reads the text back through View.getId().
     */
    List<CountDownLatch> sectionTableJSONCDL = new ArrayList<CountDownLatch>();
    List<String[]> sectionTableText = new ArrayList<String[]>();
    /**
     * Parallel lists pairing each running stock-take task with its cell view at the same index;
     * entries are removed in pairs when a cell's task is cancelled.
     */
    List<AsyncTask> sectionAsyncLoadShelf = new ArrayList<AsyncTask>();
    List<View> sectionAsyncLoadShelfLayout = new ArrayList<View>();
    /**
     * Thresholds for column-count warnings; the shelf load uses 警告対象の列の数, while
     * addSelectedSectionView repeats 52 and 32 as literals.
     */
    final int 注意対象の列の数 = 32;
    final int 警告対象の列の数 = 52;
    /**
     * Position last chosen in sendTypeSpinner; CursorTypeModeIsChanged turns it into
     * globals.CursorTypeMode.
     */
    int CursorPosition = 0;
    /**
     * Spinner positions restored from and written to the user_data preferences under
     * Which棚position and Which棚卸position.
     */
    int SpinnerDefault = 0;
    int SpinnerTakeStockDefault = 0;
    /**
     * Cell selected when a shelf finishes loading. 2,2 is the first data cell, because row 0 holds
     * the column headers, row 1 is an empty spacer row and column 1 holds the row headers.
     * setViewSelected overwrites both on every selection, so a reload returns to the last selected
     * cell.
     */
    int 読み込み完了時縦 = 2;
    int 読み込み完了時横 = 2;
    /**
     * Last-click timestamps in milliseconds, one slot per guarded button; only slot 0 (shelf edit)
     * and slot 1 (stock-take edit) are used here. A tap within PREVENT_DOUBLE_CLICK_BUFFER_TIME of
     * the previous one is ignored.
     */
    Long[] preventDoubleClick = {0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l, 0l};
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000l;
    /**
     * onPause clears every callback and message queued on this handler.
     */
    Handler _handler = new Handler();

    /**
     * False from the start of a section load until the grid and any stock-take overlay are built.
     * The poll callback drops replies while it is false, and onResume uses it to choose between
     * resuming the poll and reloading from the shelf list.
     */
    boolean IsAlreadlyViewCreated = false;
    // onPause後の再開時に再読み込みが必要かどうか
    boolean NeedResumeLoad = false;

    /**
     * Callbacks for the poll loader, id 35544, started by LoopShelf. Each reply's task entries are
     * applied to the grid, then the poll is restarted unless the reply is NotAuth or null, so
     * polling continues until onPause destroys the loader.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfLoop
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            // Returns no loader when the bundle has no URL; the other loaders in this fragment
            // follow the same rule.
            String urlStr = args.getString("urlStr");
            if(!TextUtils.isEmpty(urlStr)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }
        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
            try {
                // Drops a reply while a section load is rebuilding the grid, since the arrays are
                // reallocated for it. Returning here also skips the restart below; the loaders
                // that rebuild the grid start a fresh poll when they finish.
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
                                // Tasks are keyed DATA0 upward; the loop stops one short of
                                // length() because the reply also carries the top-level warning
                                // entry read after it. A TaskJSON that fails to parse stays null,
                                // and each callback returns or skips on null.
                                for (int i = 0; i < data.length() - 1; i++) {
                                    JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                    String TaskType = main.Jgetstring(CASE, "TaskType");
                                    String TaskJSONStr = main.Jgetstring(CASE, "TaskJSON");
                                    String 指示機種 = main.Jgetstring(CASE, "指示機種");
                                    // TaskJSON arrives Base64 encoded; it is decoded to bytes and
                                    // turned into a String with the platform default charset
                                    // before parsing.
                                    byte[] TaskJSONByte = Base64.decode(TaskJSONStr, Base64.DEFAULT);
                                    String TaskJSONString = new String(TaskJSONByte);
                                    JSONObject TaskJSON = null;
                                    try {
                                        TaskJSON = new JSONObject(TaskJSONString);
                                    } catch (JSONException e) {
                                    }
                                    // True only for insert or delete tasks (1, 2, 21, 22) that
                                    // this device sent, matched by android_id. It is passed on so
                                    // only the sending device moves its cursor or takes the
                                    // cursor-advancing variants.
                                    boolean 自分のリクエスト = (TaskType.equals("1") | TaskType.equals("2") | TaskType.equals("21") | TaskType.equals("22")) & 指示機種.equals(globals.android_id);

                                    // Task types: 1 and 21 are inserts, 2 and 22 deletes, 11 to 14
                                    // stock-take saves, and 100 asks for the shelf list to be
                                    // reloaded.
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

                                    // Any task from this device except type -1 sets the flag, so
                                    // one toast is shown per reply however many of its tasks came
                                    // from here.
                                    if (指示機種.equals(globals.android_id) & !TaskType.equals("-1")) {
                                        送信した = true;
                                    }
                                }
                                // Applied tasks can move cells into the outer border, so the
                                // border state is redrawn once after the batch.
                                setTableBorderImage();

                                // The poll reply's warning list replaces the one loaded by
                                // ShelfWarningInitLoad.
                                WarningSection = main.Jparse(data, "warning");

                                if (送信した == true) {
                                    Toast.makeText(getActivity(), "送信しました", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                }
                // Restart decision: connection failures and invalid JSON poll again with
                // wait=true, NotAuth stops polling with a toast, and any other reply polls again
                // at once; a null reply stops polling.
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

    /**
     * Callbacks shared by LoopShelfDelete (id 32411) and LoopShelfStart (id 647435). Only errors
     * are reported, and the loader is destroyed afterwards so the same id starts a fresh request
     * next time.
     */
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {

        }
    };

    /**
     * Callbacks for the warning loader, id 943701. A connection failure re-requests at once with
     * wait=true and returns before the destroy step; restartLoader reuses the same id, so no
     * second loader piles up.
     */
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
                        if(TakeStockMode){
                            // The retry repeats the original scope: the current stock-take in
                            // TakeStockMode, otherwise -1 for shelf-only warnings.
                            ShelfWarningInitLoad(globals.棚ID, globals.棚卸ID, true);
                        } else {
                            ShelfWarningInitLoad(globals.棚ID, "-1", true);
                        }
                        return;
                    } else {
                        if("invalidJSON".equals(main.Jgetstring(data, "this"))){
                            Toast.makeText(getActivity(),"データエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            if(!"kara".equals(main.Jgetstring(data, "this"))) {
                                // The whole reply is kept and CheckThisSectionIsLinkedAndWarning
                                // walks its DATA entries. Error and empty replies leave
                                // WarningSection as ShelfWarningInitLoad cleared it.
                                WarningSection = data;
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {

        }
    };

    /**
     * Callbacks for the section loader, id 47632, started by LoadShelfSection. onLoadFinished
     * turns the reply into the rows of shelfTableLayout and then continues the start-up chain.
     */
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
                    // Connection failures retry with wait=true and return, so neither the chain
                    // nor the destroy below runs until a retry brings a usable reply.
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "棚読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfSection(globals.棚ID, true);
                        return;
                    } else {
                        if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "棚読み込みデータエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            if ("NotAuth".equals(main.Jgetstring(data, "this"))) {
                                Toast.makeText(getActivity(), "薬局アカウントにログインして下さい", Toast.LENGTH_SHORT).show();
                            } else {
                                // An empty shelf still gets the minimal layout of
                                // setInitialTableLayout, so there is a cell at 2,2 to select and
                                // add into.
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
                                    // The first row built here becomes row 0: a corner cell
                                    // followed by the column headers.
                                    TableRow setTableCloumn = new TableRow(getActivity());
                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{""}, 1));
                                    // First pass: find the largest 縦番 and 横番. 横カラム ends as the
                                    // last entry's 横番 and later sizes the bottom row.
                                    int 縦最大 = 0;
                                    int 横最大 = 0;
                                    int 横カラム = 0;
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
                                    // Values at or past Max-2 are clamped. A 縦番 or 横番 is stored at
                                    // value+1 and index Max-1 is the border, so the largest usable
                                    // value is Max-3; for a 19 by 15 shelf that is 縦番 16 and 横番
                                    // 12.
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
                                        // The dialog appears only when the clamped horizontal
                                        // extent reaches Max-3, which holds whenever the
                                        // horizontal value was clamped; a purely vertical overflow
                                        // is clamped without it.
                                        if (横最大 >= globals.MaxHoriDimension - 3) {
                                            ma.showSimpleDialog("警告", dialogStr2, true);
                                        }
                                    } else if ((横最大 > 警告対象の列の数) | (縦最大 > 警告対象の列の数)) {
                                        Toast.makeText(getActivity(), "テーブルに登録されている列数が" + 警告対象の列の数 + "を超えています。動作不安定の原因になりますので列に登録されている数を減らすか別のテーブルを使用して下さい", Toast.LENGTH_LONG).show();
                                        ma.showSimpleDialog("警告", "テーブルに登録されている列数が" + 警告対象の列の数 + "を超えています。動作不安定の原因になりますので列に登録されている数を減らすか別のテーブルを使用して下さい", true);
                                    }

                                    // Headers run one past 横最大 so there is an empty column to add
                                    // into.
                                    for (int i = 1; i <= 横最大 + 1; i++) {
                                        setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{i + ""}, 1));
                                    }
                                    shelfTableAddView(setTableCloumn);

                                    addIndexRow(横最大);

                                    setTableCloumn = new TableRow(getActivity());
                                    // Second pass builds the data rows. flg skips the filler cell
                                    // when the first, empty row is closed; index is the 縦番 of the
                                    // row being built, 最大横 the last 横番 placed in it, and 前行の最大横
                                    // the previous row's. Entries must come ordered by 縦番 then 横番,
                                    // because the builder only moves forward.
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
                                        // Entries outside the usable range are skipped, matching
                                        // the clamp above.
                                        boolean over = 本データの縦 >= globals.MaxVertDimension - 2;
                                        over = over | (本データの横 >= globals.MaxHoriDimension - 2);
                                        if (over == false) {
                                            // 縦番が変わったら現在の行を閉じ、間の空き行を埋めてから新しい行を始める
                                            if (index != 本データの縦) {
                                                if (flg == true) {
                                                    flg = false;
                                                } else {
                                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                                }

                                                // Pads the row being closed up to the previous row's
                                                // last 横番.
                                                for (int 足りない横列を追加 = 最大横; 足りない横列を追加 < 前行の最大横; 足りない横列を追加++) {
                                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                                }
                                                shelfTableAddView(setTableCloumn);
                                                setTableCloumn = new TableRow(getActivity());

                                                // Each 縦番 with no entries gets a row of its own: its
                                                // header, one blank, and 最大横 blanks. Example: rows 1
                                                // and 3, with row 1 ending at 横番 4, produce a row 2
                                                // with header 2 and five blank cells.
                                                index++;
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
                                                // Header of the row that holds this entry; 前行の最大横
                                                // keeps the closed row's width for later padding.
                                                setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{本データの縦 + ""}, 3));
                                                前行の最大横 = 最大横;
                                                最大横 = 0;
                                            }

                                            // Blanks for skipped 横番 in the same row: after 横番 2,
                                            // an entry at 5 adds blanks for 3 and 4.
                                            for (int j = 最大横 + 1; j < 本データの横; j++) {
                                                setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                            }

                                            // Slot layout read by createSectionView: [1] shown
                                            // code, [2] code to look up, [3] second code, [4]
                                            // comment, [5] 縦番, [6] 横番, [7] usage type that drives
                                            // the audit icon, [9] audit type; slot 0 is empty.
                                            // SQLShelfSectionInsertCallback builds the same 14
                                            // slots.
                                            String[] text = new String[]{"", 棚jan, 棚jan, 棚yj, 商品名, 縦番, 横番, 使用形態, 棚IDcsv, 棚監査種類, 棚卸idcsv, 棚卸コメントcsv, 棚連動csv, 秤連動警告csv};
                                            setTableCloumn.addView(createSectionView(rootView, true, true, null, text, 0));

                                            最大横 = 本データの横;
                                            index = 本データの縦;
                                        }
                                    }
                                    // Each data row ends with one blank cell so there is room to
                                    // add at its end.
                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                    shelfTableAddView(setTableCloumn);

                                    // Extra bottom row numbered 縦最大+1, giving an empty row below
                                    // the last one to add into.
                                    setTableCloumn = new TableRow(getActivity());
                                    setTableCloumn.addView(createSectionView(rootView, true, true, null, new String[]{(縦最大 + 1) + ""}, 3));
                                    for (int i = 1; i <= 横カラム + 1; i++) {
                                        setTableCloumn.addView(createSectionView(rootView, true, true, null, null, 2));
                                    }

                                    shelfTableAddView(setTableCloumn);

                                    // Restores the cell recorded by the last setViewSelected, or
                                    // the target set by the move dialog before it switched
                                    // shelves.
                                    setViewSelected(読み込み完了時縦, 読み込み完了時横, true);
                                    setTableBorderImage();

                                    // Continue the chain: stock-take mode loads the stock-take
                                    // list, whose selection loads the overlay and lets the overlay
                                    // loader start polling; shelf mode starts polling now.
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    /**
     * Callbacks for the overlay loader, id 35783. The reply lists cells that hold data for a
     * stock-take; each matching cell is made to exist and is loaded on its own.
     */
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
                        return;
                    } else {
                        if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "棚卸読み込みエラー", Toast.LENGTH_SHORT).show();
                        } else {
                            // No stock-take data: clear the saved list, mark the grid ready and
                            // start polling, then show which add mode is active.
                            if("kara".equals(main.Jgetstring(data, "this"))) {
                                ShelfTakeStockSection = null;
                                Toast.makeText(getActivity(), "棚卸情報が存在しません。", Toast.LENGTH_SHORT).show();
                                IsAlreadlyViewCreated = true;
                                LoopShelf(false, false, NeedResumeLoad);
                                ShowChangeShelfAddTypeSnackBar();
                            } else {
                                // Kept so later shifts and ClearPreTakeStockSection know which
                                // cells carry overlay data.
                                ShelfTakeStockSection = data;
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(i));
                                    String 横番 = main.Jgetstring(CASE, "横番");
                                    String 縦番 = main.Jgetstring(CASE, "縦番");
                                    final int 縦番int = main.StringToint(縦番);
                                    final int 横番int = main.StringToint(横番);
                                    String 棚卸ID = main.Jgetstring(CASE, "棚卸ID");
                                    // Only entries of the selected stock-take are drawn. The cell
                                    // is created at value+1 in both axes, while
                                    // AsyncLoadShelfTakeStockSection takes the raw 縦番 and 横番.
                                    if (棚卸ID.equals(globals.棚卸ID)) {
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    /**
     * Callbacks for the shelf-list loader, id 6565, started by LoadShelfList. The reply fills
     * shelfSpinner and installs a listener that loads the chosen shelf.
     */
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
                    // Connection failures retry with wait=true; NotAuth and invalid JSON return
                    // without touching the spinner, which keeps its previous adapter.
                    if ("FailConnect".equals(main.Jgetstring(data, "this")) | "NotFound".equals(main.Jgetstring(data, "this"))) {
                        ShelfNameJSON = null;
                        Toast.makeText(getActivity(), "棚読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfList(true);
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
                            // An empty list still reaches the spinner setup below, so the only
                            // entry is 棚追加 and selecting it opens the add dialog.
                            if("kara".equals(main.Jgetstring(data, "this"))) {
                                ShelfNameJSON = null;
                                Log.d("LoadShelfSection", "invalidJSON");
                                Toast.makeText(getActivity(), "棚データが存在しません。", Toast.LENGTH_SHORT).show();
                            } else {
                                // Count is the number of shelves and therefore the position of the
                                // 棚追加 entry appended after them.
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
                                    // Each label shows the shelf name, a fixed symbol and the
                                    // shelf's registered count; 登録済数Int sums these counts over all
                                    // shelves.
                                    adapter.add(棚名 + "  \uD83D\uDCCB" + 登録数Int);
                                }

                                // Above 100 registered cells in total, stock-take mode with simple
                                // adding on offers the automatic mode, unless getNextTimeOkToShow
                                // says the announcement was turned off. The dialog is handed a
                                // Thread object whose run() opens ShowDigShelfAddType.
                                if(登録済数Int > 100){
                                    SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                                    boolean 簡単追加モードへの切り替え = pref.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);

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
                // Appended last on each path that reaches here, so its position is Count.
                adapter.add("棚追加");
                shelfSpinner.setAdapter(adapter);

                SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                // Saved position from an earlier session; applied below only if it points at a
                // real shelf.
                SpinnerDefault = pref.getInt("Which棚position", 0);

                int LastPosition = Count;

                // Built per reply so it reads this reply's data: spinner position p maps to entry
                // DATAp.
                onItemSelectedListenerShelf = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SpinnerDefault = position;
                        final String ShelfName = (String) ((Spinner)parent).getSelectedItem();
                        // Clears the grid first; the arrays below are reallocated to match.
                        shelfTableLayout.removeAllViews();
                        JSONObject CASE = main.Jparse(data, "DATA" + String.valueOf(position));
                        String 棚IDcsv = main.Jgetstring(CASE, "棚ID");

                        // Fixed 棚ID values -1 to -4 get fixed sizes; any other ID gets the 302 by
                        // 302 default. For -2 the grid is 19 by 22, so 縦番 up to 16 and 横番 up to 19
                        // fit inside the border.
                        int 棚ID = main.StringToint(棚IDcsv);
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

                        // Fresh arrays for every selection. Tasks already started were handed the
                        // previous array objects, not these fields, so anything they hold refers
                        // to the old grid.
                        sectionTableView = new View[globals.MaxVertDimension][globals.MaxHoriDimension];
                        sectionTableJSON = new JSONObject[globals.MaxVertDimension][globals.MaxHoriDimension];
                        sectionTakeStockTableJSON = new JSONObject[globals.MaxVertDimension][globals.MaxHoriDimension];
                        shelfTableRow = new TableRow[globals.MaxVertDimension];

                        // The stock-take overlay list belongs to the previous shelf and is
                        // dropped.
                        ShelfTakeStockSection = null;

                        // Stops a section load still pending for the previous selection before a
                        // new one is started.
                        getActivity().getSupportLoaderManager().destroyLoader(47632);

                        shelfConfig.setEnabled(true);

                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("Which棚position", position);
                        editor.commit();

                        // The 棚追加 entry: opens the add dialog, and in shelf mode the config button
                        // only asks for a shelf to be chosen.
                        if(LastPosition == position) {
                            ShowDigShelfAdd();
                            if(TakeStockMode == false) {
                                shelfConfig.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Toast.makeText(getActivity(), "棚を選択して下さい", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            // Set when a move targeted a shelf that is not listed: the current
                            // globals.棚ID is reloaded once and the config button is disabled.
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
                                // Otherwise no shelf is chosen, so the shelf fields in globals are
                                // cleared.
                                globals.棚ID = "";
                                globals.棚名 = "";
                                globals.棚縦デフォルト = "";
                                globals.棚横デフォルト = "";
                            }
                        } else {
                            // A real shelf: its ID, name, header styles and order go to globals,
                            // where headers and dialogs read them, before the section and warning
                            // loads start.
                            globals.棚ID = main.Jgetstring(CASE, "棚ID");
                            globals.棚名 = main.Jgetstring(CASE, "棚名");
                            globals.棚縦デフォルト = main.Jgetstring(CASE, "棚縦デフォルト");
                            globals.棚横デフォルト = main.Jgetstring(CASE, "棚横デフォルト");
                            globals.棚並び = main.Jgetstring(CASE, "棚並び");

                            Log.d("LoadShelfSection", globals.棚ID);
                            LoadShelfSection(globals.棚ID, false);
                            ShelfWarningInitLoad(globals.棚ID, "-1", false);
                            // Only in shelf mode does the config button open the shelf editor;
                            // stock-take mode installs its own listener when a stock-take is
                            // chosen.
                            if (!TakeStockMode) {
                                shelfConfig.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Ignores a second tap within one second; taps at 0 ms and
                                        // 400 ms open one dialog.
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

                // A saved position equal to the 棚追加 entry or beyond is not reapplied.
                if(SpinnerDefault < adapter.getCount() - 1) {
                    shelfSpinner.setSelection(SpinnerDefault);
                }
                shelfSpinner.setOnItemSelectedListener(onItemSelectedListenerShelf);

                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    /**
     * Callbacks for the stock-take list loader, id 6894. Mirrors the shelf-list loader: labels
     * fill shelfTakeStockSpinner and the listener loads the chosen stock-take's overlay and
     * warnings.
     */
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
                                    // Labels keep the first 16 characters of the base date-time
                                    // and append the comment after a colon when one is set; the
                                    // listener builds globals.棚卸名 the same way.
                                    if (棚卸基準日時.length() > 16) {
                                        棚卸基準日時 = 棚卸基準日時.substring(0, 16);
                                    }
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

                // Add entry, appended last, so its position equals Count.
                adapter.add("棚卸追加");
                if(shelfTakeStockSpinner != null){
                    shelfTakeStockSpinner.setAdapter(adapter);
                }

                SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SpinnerTakeStockDefault = pref.getInt("Which棚卸position",0);

                int LastPosition = Count;

                onItemSelectedListenerShelfTakeStock = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("Which棚卸position", position);
                        editor.commit();
                        SpinnerTakeStockDefault = position;
                        // The 棚卸追加 entry: opens the new-stock-take dialog, clears 棚卸ID, and in
                        // stock-take mode the config button only asks for a stock-take to be
                        // registered.
                        if(LastPosition == position) {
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

                            // The chosen stock-take's fields go to globals, where the config
                            // button's editor and the loaders read them.
                            globals.棚卸ID = main.Jgetstring(CASE, "棚卸ID");
                            globals.棚卸コメント = main.Jgetstring(CASE, "棚卸コメント");
                            globals.棚卸登録日時 = main.Jgetstring(CASE, "棚卸登録日時");
                            globals.棚卸基準日時 = main.Jgetstring(CASE, "棚卸基準日時");
                            globals.棚連動 = main.Jgetstring(CASE, "棚連動");
                            globals.秤連動警告 = main.Jgetstring(CASE, "秤連動警告");

                            globals.棚卸名 = name;
                            // Stops any pending section load before the overlay of this stock-take
                            // and the warnings scoped to it are requested.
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

                // As for shelves, a saved position is reapplied only when it points at a real
                // stock-take.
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
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    boolean TakeStockMode = false; //棚卸モード
    boolean PickingMachineMode = false; //ピッキングマシンモード

    /**
     * Reads the mode flags from the arguments; without arguments both stay false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fragmentの親Activityから渡されるModeがこのtypeか否か
        TakeStockMode = getArguments() != null ? getArguments().getBoolean("TakeStockMode") : false;
        PickingMachineMode = getArguments() != null ? getArguments().getBoolean("PickingMachineMode") : false;
    }

    //isBorder == true: 区画の表示を消し、空欄チェック画像を表示する(JSONも破棄)
    //isBorder == false: 空欄チェック画像を隠し、通常の画像に戻す
    private void setBorderImage(int row, int column, View sectionView, JSONObject[][] sectionJSON, JSONObject[][] takeStockJSON, boolean isBorder) {
        ImageView listImg = (ImageView) sectionView.findViewById(R.id.listImg);
        ImageView listImg2 = (ImageView) sectionView.findViewById(R.id.listImg2);
        ImageView AuditTypeImg = (ImageView) sectionView.findViewById(R.id.AuditTypeImg);
        ProgressBar listImg_ProgressBar = (ProgressBar) sectionView.findViewById(R.id.listImg_ProgressBar);
        TextView sectionText = (TextView) sectionView.findViewById(R.id.ShelfSectionText);
        TextView sectionText2 = (TextView) sectionView.findViewById(R.id.ShelfSectionText2);
        TextView sectionComment = (TextView) sectionView.findViewById(R.id.ShelfSectionComment);

        // Both border branches hide the cell's content and drop its shelf and stock-take JSON, so
        // border cells carry no data for the vacancy scans. The tag "1" on listImg2 marks a cell
        // already in border state; the tag and the check image are set only the first time.
        if (isBorder) {
            if (listImg2 != null) {
                if ((listImg2.getTag() != null) && listImg2.getTag().equals("1") == true) {
                    listImg2.setVisibility(View.VISIBLE);
                    if (listImg.getTag() != null) {
                        listImg.setImageResource(R.drawable.plusc);
                        listImg.setTag(null);
                    }
                    AuditTypeImg.setVisibility(View.GONE);
                    listImg_ProgressBar.setVisibility(View.GONE);
                    sectionText.setVisibility(View.GONE);
                    sectionText2.setVisibility(View.GONE);
                    sectionComment.setVisibility(View.GONE);
                    if (sectionJSON[row][column] != null) {
                        sectionJSON[row][column] = null;
                    }
                    if (takeStockJSON[row][column] != null) {
                        takeStockJSON[row][column] = null;
                    }
                    if (listImg != null) {
                        listImg.setVisibility(View.GONE);
                    }
                } else {
                    listImg2.setTag("1");
                    listImg2.setImageResource(R.drawable.check_none);
                    listImg2.setVisibility(View.VISIBLE);
                    if (listImg.getTag() != null) {
                        listImg.setImageResource(R.drawable.plusc);
                        listImg.setTag(null);
                    }
                    AuditTypeImg.setVisibility(View.GONE);
                    listImg_ProgressBar.setVisibility(View.GONE);
                    sectionText.setVisibility(View.GONE);
                    sectionText2.setVisibility(View.GONE);
                    sectionComment.setVisibility(View.GONE);
                    if (sectionJSON[row][column] != null) {
                        sectionJSON[row][column] = null;
                    }
                    if (takeStockJSON[row][column] != null) {
                        takeStockJSON[row][column] = null;
                    }
                    if (listImg != null) {
                        listImg.setVisibility(View.GONE);
                    }
                }
            }
        } else if (listImg2 != null && (listImg2.getTag() != null) && listImg2.getTag().equals("1") == true) {
            listImg2.setVisibility(View.GONE);
            if (listImg != null) {
                listImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the border after the grid changes. The last row (MaxVertDimension-1) and last column
     * (MaxHoriDimension-1) become border cells, their two header cells lose their text, and cells
     * in the row and column just inside are restored if they carry the border tag. For a 19 by 15
     * grid the border is row 18 and column 14.
     */
    public void setTableBorderImage(){
        // 01 is an octal literal equal to 1, the row-header column, so this hides the header text
        // of the border row.
        if(sectionTableView[globals.MaxVertDimension - 1][01] != null){
            TextView sectionText = (TextView) sectionTableView[globals.MaxVertDimension - 1][01].findViewById(R.id.ShelfSectionText);
            TextView sectionText2 = (TextView) sectionTableView[globals.MaxVertDimension - 1][01].findViewById(R.id.ShelfSectionText2);
            TextView sectionComment = (TextView) sectionTableView[globals.MaxVertDimension - 1][01].findViewById(R.id.ShelfSectionComment);
            sectionText.setVisibility(View.GONE);
            sectionText2.setVisibility(View.GONE);
            sectionComment.setVisibility(View.GONE);
        }
        // Column header of the border column.
        if(sectionTableView[0][globals.MaxHoriDimension - 1] != null){
            TextView sectionText = (TextView) sectionTableView[0][globals.MaxHoriDimension - 1].findViewById(R.id.ShelfSectionText);
            TextView sectionText2 = (TextView) sectionTableView[0][globals.MaxHoriDimension - 1].findViewById(R.id.ShelfSectionText2);
            TextView sectionComment = (TextView) sectionTableView[0][globals.MaxHoriDimension - 1].findViewById(R.id.ShelfSectionComment);
            sectionText.setVisibility(View.GONE);
            sectionText2.setVisibility(View.GONE);
            sectionComment.setVisibility(View.GONE);
        }
        // Bottom row from column 2 to the end becomes border; i stays fixed while j moves.
        for(int i = globals.MaxVertDimension - 1, j = 2; i < globals.MaxVertDimension && j < globals.MaxHoriDimension; j++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, true);
            }
        }
        for(int i = 2, j = globals.MaxHoriDimension - 1; i < globals.MaxVertDimension && j < globals.MaxHoriDimension; i++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, true);
            }
        }
        // Row Max-2 and column Max-2 are the last usable ones, so any border state left there is
        // undone.
        for(int i = globals.MaxVertDimension - 2, j = 2; i < globals.MaxVertDimension && j < globals.MaxHoriDimension - 1; j++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, false);
            }
        }
        for(int i = 2, j = globals.MaxHoriDimension - 2; i < globals.MaxVertDimension - 1 && j < globals.MaxHoriDimension; i++){
            if (sectionTableView[i][j] != null) {
                setBorderImage(i, j, sectionTableView[i][j], sectionTableJSON, sectionTakeStockTableJSON, false);
            }
        }
    }

    /**
     * Wires the static parts of the screen; the shelf data itself is loaded from onResume through
     * LoadShelfList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = (Globals) getActivity().getApplication();
        loaderHost = (MainActivity) getActivity();
        getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.fragment_shelf_number, container, false);
        // IDs are cleared so nothing uses an earlier screen's shelf or stock-take until the
        // spinner selects one.
        globals.棚ID = ""; //初期化
        globals.棚卸ID = ""; //初期化
        // Drops a pending loader under 32411, the id LoopShelfDelete uses, so its callbacks do not
        // run against this new view.
        getActivity().getSupportLoaderManager().destroyLoader(32411);

        shelfTableLayout = (TableLayout)rootView. findViewById(R.id.shelfTableLayout);
        shelfSpinner = (Spinner)rootView. findViewById(R.id.shelfSpinner);
        shelfConfig = (Button)rootView. findViewById(R.id.shelfConfig);
        sendTypeSpinner = (Spinner)rootView. findViewById(R.id.sendTypeSpinner);
        sendTakeStockTypeSpinner = (Spinner)rootView. findViewById(R.id.sendTakeStockTypeSpinner);
        directionSpinner = (Spinner)rootView. findViewById(R.id.directionSpinner);
        shelfEnter = (Button)rootView. findViewById(R.id.shelfEnter);
        shelfEnter2 = (Button)rootView. findViewById(R.id.shelfEnter2);
        shelfTakeStockSpinner = (Spinner)rootView.findViewById(R.id.shelfTakeStockSpinner);
        if(shelfTakeStockSpinner != null){
            if (TakeStockMode == true) { //棚卸モード
                shelfTakeStockSpinner.setVisibility(View.VISIBLE);
            } else {
                shelfTakeStockSpinner.setVisibility(View.GONE);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Positions match globals.CursorDirection as goNextSetViewDirection reads it: 0 right, 1
        // down, 2 left, 3 up.
        adapter.add("→"); //0
        adapter.add("↓"); //1
        adapter.add("←"); //2
        adapter.add("↑"); //3

        if (directionSpinner != null) {
            directionSpinner.setAdapter(adapter);
        }
        if (directionSpinner != null) {
            directionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           android.view.View v, int position, long id) {
                        globals.CursorDirection = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Builds the mode spinner and sets globals.CursorTypeMode from the current CursorPosition
        // before any button can be tapped.
        sendTypeSpinnerIsChanged();
        sendTakeStockTypeSpinner.setVisibility(View.GONE);

        if (shelfEnter != null) {
            shelfEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete and blank modes act on the selected cell with a horizontal shift.
                    // Otherwise Enter moves the cursor: directions 0 and 2 go to column 2 of the
                    // next row, 1 and 3 to row 2 of the next column, and reaching index Max-1
                    // wraps to 2,2. Example: 19 rows with row 17 selected gives 18, which reaches
                    // 18, so the cursor returns to 2,2.
                    if(globals.CursorTypeMode == SHELF_MODE_DELETE | globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE | globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE){
                        deleteSectionAction(true);
                    }else if(globals.CursorTypeMode == SHELF_MODE_BLANK | globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK | globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK){
                        addSpaceSectionAction(true);
                    }else if(globals.CursorDirection == 0){
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 1){
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }else if(globals.CursorDirection == 2){
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 3){
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }
                }
            });
        }
        if (shelfEnter2 != null) {
            shelfEnter2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as shelfEnter, except that delete and blank shift vertically (左詰め
                    // false).
                    if(globals.CursorTypeMode == SHELF_MODE_DELETE){
                        deleteSectionAction(false);
                    }else if(globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE){
                        deleteSectionAction(false);
                    }else if(globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE){
                        deleteSectionAction(false);
                    }else if(globals.CursorTypeMode == SHELF_MODE_BLANK | globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK | globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK){
                        addSpaceSectionAction(false);
                    }else if(globals.CursorDirection == 0){
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 1){
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }else if(globals.CursorDirection == 2){
                        if((globals.select縦 + 1) >= (globals.MaxVertDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(globals.select縦 + 1,2,true);
                        }
                    }else if(globals.CursorDirection == 3){
                        if((globals.select横 + 1) >= (globals.MaxHoriDimension - 1)){
                            setViewSelected(2,2,true);
                        }else{
                            setViewSelected(2,globals.select横 + 1,true);
                        }
                    }
                }
            });
        }

        // Floating action menu with the blank, search and delete actions.
        final FloatingActionsMenu menuMultipleActions
                = (FloatingActionsMenu)rootView.findViewById(R.id.multiple_actions);
        menuMultipleActions.setAlpha(0.8f);

        FloatingActionButton actionA = (FloatingActionButton) rootView.findViewById(R.id.action_add_space); //空白
        if (null != actionA) {
            actionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank insert follows the direction: horizontal shift for right and left,
                    // vertical for down and up.
                    if (globals.CursorDirection == 0 | globals.CursorDirection == 2) {
                        addSpaceSectionAction(true);
                    } else {
                        addSpaceSectionAction(false);
                    }
                }
            });
        }
        FloatingActionButton actionB = (FloatingActionButton) rootView.findViewById(R.id.action_add_search); //薬検索
        if (null != actionB) {
            if (TakeStockMode == true) { //棚卸モード
                actionB.setTitle("薬検索");
            } else {
                actionB.setTitle("薬追加");
            }

            actionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses the menu before the host opens the search screen.
                    menuMultipleActions.collapse();
                    ((MainActivity)getActivity()).openSearch(false,0);
                }
            });
        }
        FloatingActionButton actionC = (FloatingActionButton) rootView.findViewById(R.id.action_delete_space); //空白削除
        if (null != actionC) {
            actionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete follows the direction in the same way as the blank action.
                    if (globals.CursorDirection == 0 | globals.CursorDirection == 2) {
                        deleteSectionAction(true);
                    } else {
                        deleteSectionAction(false);
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * In stock-take mode, position 0 is the add mode chosen by the enableSimpleAddModeCheckBox
     * preference (simple 5, automatic 8) and any other position is MODE_CHANGE. In shelf mode 0 is
     * overwrite and 1 add; other positions leave the mode as it was.
     */
    public void CursorTypeModeIsChanged(){
        if (TakeStockMode == true) { //棚卸モード
            if(getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableSimpleAddModeCheckBox",globals.棚卸シンプルモードDefault)){
                if(CursorPosition == 0){
                    globals.CursorTypeMode = TAKE_STOCK_MODE_SIMPLE_ADD;
                }else{
                    globals.CursorTypeMode = MODE_CHANGE;
                }
            }else {
                if (CursorPosition == 0) {
                    globals.CursorTypeMode = TAKE_STOCK_MODE_AUTO_ADD;
                } else {
                    globals.CursorTypeMode = MODE_CHANGE;
                }
            }
        }else {
            if (CursorPosition == 0) {
                globals.CursorTypeMode = SHELF_MODE_OVERWRITE;
            } else if (CursorPosition == 1) {
                globals.CursorTypeMode = SHELF_MODE_ADD;
            }
        }
    }

    /**
     * Rebuilds the mode spinner's labels for the current mode and keeps the selected position.
     * Shelf mode shows 上書 and 追加; stock-take mode shows the add label, 単純追加 or 自動追加 by preference,
     * and 方式変更. Called again after the add-mode preference changes.
     */
    public void sendTypeSpinnerIsChanged() {
        CursorTypeModeIsChanged();
        int index; //指定を変えない場合の表面上の値の指定用
        if(sendTypeSpinner != null){
            index = sendTypeSpinner.getSelectedItemPosition();
        }else{
            index =0;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if(TakeStockMode != true) {
            adapter.add("上書");
        }

        // The add label comes from the mode computed just above from the old CursorPosition.
        if(globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_ADD|globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE|globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK) {
            adapter.add("単純追加");
        }else if(globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_ADD|globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE|globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK){
            adapter.add("自動追加");
        }else {
            adapter.add("追加");
        }
        if (TakeStockMode == true) { //棚卸モード
            adapter.add("方式変更");
        }

        if (sendTypeSpinner != null) {

            sendTypeSpinner.setVisibility(View.VISIBLE);
            sendTypeSpinner.setAdapter(adapter);
            sendTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           android.view.View v, int position, long id) {

                    // NowType is the mode before this selection. When the user picks 方式変更, the
                    // spinner is put back on the entry matching it and the mode dialog opens;
                    // NowType 8, automatic add, selects position 0.
                    int NowType = globals.CursorTypeMode;
                    CursorPosition = position;
                    CursorTypeModeIsChanged();

                    // Delete and blank modes show both buttons with direction labels; other modes
                    // except MODE_CHANGE show a single Enter button.
                    if(globals.CursorTypeMode == SHELF_MODE_DELETE | globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE | globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE){
                        shelfEnter2.setVisibility(View.VISIBLE);
                        shelfEnter.setText("削除←");
                        shelfEnter2.setText("削除↑");
                    }else if(globals.CursorTypeMode == SHELF_MODE_BLANK | globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK | globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK){
                        shelfEnter2.setVisibility(View.VISIBLE);
                        shelfEnter.setText("空白→");
                        shelfEnter2.setText("空白↓");
                    }else {
                        if(globals.CursorTypeMode != MODE_CHANGE) {
                            shelfEnter.setText("Enter");
                            shelfEnter2.setText("Enter");
                            shelfEnter2.setVisibility(View.GONE);
                        }
                    }
                    if(globals.CursorTypeMode == MODE_CHANGE){
                        if(NowType == 5){
                            sendTypeSpinner.setSelection(0);
                        }
                        if(NowType == 6){
                            sendTypeSpinner.setSelection(1);
                        }
                        if(NowType == 7){
                            sendTypeSpinner.setSelection(2);
                        }
                        if(NowType == 8){
                            sendTypeSpinner.setSelection(0);
                        }
                        if(NowType == 9){
                            sendTypeSpinner.setSelection(1);
                        }
                        if(NowType == 10){
                            sendTypeSpinner.setSelection(2);
                        }
                        ShowDigShelfAddType();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Reapplies the previous position after the adapter swap so rebuilding does not reset
            // the mode.
            sendTypeSpinner.setSelection(index);
        }
    }

    /**
     * Clears the visibility flags in Globals and releases the keep-screen-on flag set in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();

        ((MainActivity) getActivity()).commonOnStopTask();
        globals.Fragment_shelf_number = false;
        if (TakeStockMode)
            globals.Fragment_shelf_numberTakeStockMode = false;

        // Activityからの FLAG_KEEP_SCREEN_ON 除去
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sends the option=2 request to the poll endpoint as the fragment goes away; its callbacks
     * reach the host through loaderHost.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoopShelfDelete();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flags in Globals mark this screen as visible; onStop clears them.
        globals.Fragment_shelf_number = true;
        globals.dokanjaCSVtoJSONafterBackButtonPressed = true;
        if (TakeStockMode)
            globals.Fragment_shelf_numberTakeStockMode = true;

        ((MainActivity) getActivity()).initToolbar(false);

        // Activityからの FLAG_KEEP_SCREEN_ON 付加
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Inserts are allowed only while resumed; onPause sets this back to false.
        globals.棚InsertOK = true;

        // ビュー作成済みなら棚を再表示、未作成なら棚一覧を読み込む
        if (IsAlreadlyViewCreated)
            LoopShelf(false, true, NeedResumeLoad);
        else
            LoadShelfList(false);

        // Cleared right after use, so resu=1 is sent only by the poll restarted here; a chain
        // started from LoadShelfList sees false when it later calls LoopShelf.
        NeedResumeLoad = false;
    }

    /**
     * Stops the poll, shelf-list and section loaders. The guards for pending sends and deletes are
     * released so they start clear on return, and NeedResumeLoad marks the next poll as a resume.
     */
    @Override
    public void onPause() {
        super.onPause();

        // 画面を離れる際にローダーを破棄する
        getActivity().getSupportLoaderManager().destroyLoader(35544);
        getActivity().getSupportLoaderManager().destroyLoader(6565);
        getActivity().getSupportLoaderManager().destroyLoader(47632);

        _handler.removeCallbacksAndMessages(null);

        NeedResumeLoad = true;
        globals.棚送信待機中 = false;
        globals.棚削除待機中 = false;
        globals.棚InsertOK = false;
    }

    /**
     * Shows which add mode the preference selects, with a 変更 action that opens the mode dialog; it
     * needs the host's cLayout view.
     */
    public void ShowChangeShelfAddTypeSnackBar() {
        CoordinatorLayout cLayout = (CoordinatorLayout) getActivity().findViewById(R.id.cLayout);
        final SharedPreferences SP = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

        boolean SimpleAddPref = SP.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);

        try {
            if (SimpleAddPref)
                snackbar = Snackbar.make(cLayout, "シンプル追加モードです", Snackbar.LENGTH_LONG);
            else
                snackbar = Snackbar.make(cLayout, "自動追加モードです", Snackbar.LENGTH_LONG);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        snackbar.setActionTextColor(Color.RED);
        snackbar.setAction("変更", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDigShelfAddType();
            }
        }).show();

        snackbar.isShownOrQueued();

        snackbar.setCallback(new Snackbar.Callback() {

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }
        });


    }

    private TableLayout.LayoutParams createParam(int width, int height) {
        return new TableLayout.LayoutParams(width, height);
    }

    public void changeChildTableView() {

        int childInt = shelfTableLayout.getChildCount();
        for (int i = 0; i < childInt; i++) {

            View v = shelfTableLayout.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow row = (TableRow) v;
                shelfTableLayout.removeViewAt(i);
            }
        }
    }

    /**
     * Registers a new row under the next row index, then attaches it. Child k goes to column k+1,
     * so a row header lands in column 1 and the first data cell in column 2. Children past the
     * array width are left out of the array with a printed message but are still added to the
     * layout.
     */
    private void shelfTableAddView(TableRow newKidTableRow) {

        try {
            // 追加前の行数が新しい行の位置になる
            int cntcolCSV = shelfTableLayout.getChildCount();
            shelfTableRow[cntcolCSV] = newKidTableRow;
            for (int k = 0; k < newKidTableRow.getChildCount(); k++) {
                View sectionView = newKidTableRow.getChildAt(k);
                try {
                    sectionTableView[cntcolCSV][k + 1] = sectionView;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("例外：" + e);
                }
            }

            // 行追加
            shelfTableLayout.addView(newKidTableRow, createParam(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

        } catch (NumberFormatException ex) {
            Toast.makeText(getActivity(), "NumberFormatException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + ex);
            System.out.println("引数を整数で入力してください。");
        }

    }

    /**
     * Rewrites an existing cell view in place through createSectionView with newView false; a
     * missing cell or an out-of-range index only shows a toast.
     */
    private void changeSectionView(int select縦, int select横, boolean IncrementNumber, String[] sTmpBarCodeString, int numLimit) {
        try {
            try {
                createSectionView(rootView, IncrementNumber, false, sectionTableView[select縦][select横], sTmpBarCodeString, numLimit);
            } catch (NullPointerException ex) {
                Toast.makeText(getActivity(), "changeSectionView;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + ex);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Toast.makeText(getActivity(), "changeSectionView;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + ex);
        }
    }

    // 削除待機フラグで二重実行を抑止する
    private void deleteSectionAction(boolean 左詰め) {

        // Blocks a second delete while one is pending. In this method only the dialog's cancel and
        // negative paths release the flag; onPause also resets it.
        if (globals.棚削除待機中) {
            Toast.makeText(getActivity(), "削除中のため暫くお待ちください。", Toast.LENGTH_LONG).show();
            return;
        }

        globals.棚削除待機中 = true;

        MainActivity finalToastThread = (MainActivity) getActivity();
        // Target and IDs are captured now, so a selection change while the dialog is open does not
        // move the delete.
        int S縦i = globals.select縦;
        int S横i = globals.select横;
        String S棚ID = globals.棚ID;
        String S棚卸ID = globals.棚卸ID;
        // Read-only mode off: only WarningSection decides whether the cell is linked.
        boolean isLinkedAndWarningOk = CheckThisSectionIsLinkedAndWarning(S縦i, S横i, false);
        // The simple stock-take modes are not in this list, so they delete without the
        // confirmation.
        if (isLinkedAndWarningOk & (globals.CursorTypeMode == SHELF_MODE_DELETE |
                globals.CursorTypeMode == SHELF_MODE_ADD |
                globals.CursorTypeMode == SHELF_MODE_BLANK |
                globals.CursorTypeMode == SHELF_MODE_OVERWRITE |
                globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_ADD |
                globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE |
                globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK)) {

            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
            alertDlg2.setTitle("確認");
            alertDlg2.setMessage("現在選択している箇所は棚卸の連動設定がされています。削除する事でこの箇所に連動設定がされた棚卸情報も同時に削除されます。続行しますか？");

            final View layout_edit_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_link_warning,
                    (ViewGroup) getActivity().findViewById(R.id.layout_root));

            alertDlg2.setView(layout_edit_dialog);

            alertDlg2.setPositiveButton(
                    "続行",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Opcode by mode: 0 or 1 for shelf modes, 10 or 11 for simple
                            // stock-take, 20 or 21 for automatic stock-take; the last digit is 0
                            // for a horizontal shift and 1 for vertical. Grid indices go back to
                            // 縦番 and 横番 by subtracting 1, so cell 5,3 is sent as 4,2.
                            if (globals.CursorTypeMode == SHELF_MODE_DELETE |
                                    globals.CursorTypeMode == SHELF_MODE_ADD |
                                    globals.CursorTypeMode == SHELF_MODE_BLANK |
                                    globals.CursorTypeMode == SHELF_MODE_OVERWRITE) {
                                if (左詰め)
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 0);
                                else
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 1);
                            } else if (globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_ADD |
                                    globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE |
                                    globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK) {
                                if (左詰め)
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 10);
                                else
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 11);
                            } else if (globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_ADD |
                                    globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE |
                                    globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK) {
                                if (左詰め)
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 20);
                                else
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 21);
                            }

                        }
                    });
            alertDlg2.setNegativeButton(
                    "キャンセル",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            globals.棚削除待機中 = false;
                        }
                    }
            );

            alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    globals.棚削除待機中 = false;
                }
            });
            // Fills the dialog's list with the stock-takes recorded for this cell.
            LinkedAndWarningSameDialogProcess(layout_edit_dialog, 0, S棚ID, S縦i, S横i);

            alertDlg2.create();
            alertDlg2.show();

        } else {
            // Same mapping without a dialog when the cell is not linked.
            if (globals.CursorTypeMode == SHELF_MODE_DELETE |
                    globals.CursorTypeMode == SHELF_MODE_ADD |
                    globals.CursorTypeMode == SHELF_MODE_BLANK |
                    globals.CursorTypeMode == SHELF_MODE_OVERWRITE) {
                if (左詰め)
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 0);
                else
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 1);
            } else if (globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_ADD |
                    globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE |
                    globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK) {
                if (左詰め)
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 10);
                else
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 11);
            } else if (globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_ADD |
                    globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE |
                    globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK) {
                if (左詰め)
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 20);
                else
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 21);
            }

        }
    }

    // i,l は区画の縦横位置、shiftTypeは詰め方（0:左詰め 1:上詰め）
    private void deleteSectionView(int i, int l, int shiftType) {
        try {
            try {

                View sectionCellView;
                TableRow deletedActTableRow;
                // Finds the lowest row that has a cell in column l by scanning up from the row
                // count; setting the counter to -1 ends the loop, and vflagInt stays 0 when none
                // is found. A probe past the array end is caught and the scan goes on.
                int cntcolCSV = shelfTableLayout.getChildCount();
                int vflagInt = 0;
                // 同じ列を下から探して、区画がある一番下の行を求める
                for (; cntcolCSV > 1; cntcolCSV--) {
                    try {
                        if (sectionTableView[cntcolCSV][l] != null) {
                            vflagInt = cntcolCSV;
                            cntcolCSV = -1;
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        System.out.println("例外：sectionTableViewサイズ上限を超えてます");
                    }
                }

                // Horizontal delete: drop the cell and move the rest of the row one column left.
                // Deleting column 3 copies 4 into 3, 5 into 4, and so on to the end of the array.
                if (shiftType == 0) {
                    sectionTableJSON[i][l] = null;
                    sectionTakeStockTableJSON[i][l] = null;

                    sectionCellView = sectionTableView[i][l];

                    deletedActTableRow = shelfTableRow[i];
                    deletedActTableRow.removeView(sectionCellView);

                    // 右の要素を左へ詰める
                    int fc = l;
                    int size = sectionTableView[i].length;
                    for (; fc < size - 1; fc++) {
                        sectionTableView[i][fc] = sectionTableView[i][fc + 1];
                        sectionTableJSON[i][fc] = sectionTableJSON[i][fc + 1];
                        sectionTakeStockTableJSON[i][fc] = sectionTakeStockTableJSON[i][fc + 1];

                        if (globals.MaxHoriDimension - 1 == fc + 1) {
                            sectionTableView[i][fc + 1] = null;
                            sectionTableJSON[i][fc + 1] = null;
                        }
                    }
                }

                // Vertical delete: drop the cell and move every lower cell in column l up one row,
                // both in the layout and in the arrays.
                if (shiftType == 1) {
                    sectionCellView = sectionTableView[i][l];
                    int cnt = l;
                    int size = sectionTableView[i].length;
                    for (; cnt < size - 1; cnt++)
                        sectionCellView = sectionTableView[i][cnt];

                    deletedActTableRow = shelfTableRow[i];

                    deletedActTableRow.removeView(sectionTableView[i][l]);

                    // 下の行の区画ビューを一つ上の行へ移す
                    cnt = i;
                    // Each lower view moves to the row above at child position l-1, since the
                    // column index is the child index plus one; the row below is padded first so
                    // the view exists.
                    for (; cnt < vflagInt; cnt++) {
                        createAddSectionIfSectionViewIsNull(cnt + 1, l);
                        sectionCellView = sectionTableView[cnt + 1][l];
                        if (sectionCellView != null) {
                            deletedActTableRow = shelfTableRow[cnt + 1];
                            deletedActTableRow.removeView(sectionCellView);
                            Log.d("select", " i:" + cnt + " l:" + l);
                            deletedActTableRow = shelfTableRow[cnt];
                            deletedActTableRow.addView(sectionTableView[cnt + 1][l], l - 1);
                        }

                    }
                    // 配列も一つ上へ詰める
                    for (cnt = i; cnt < vflagInt + 1; cnt++) {
                        // The arrays shift up one row, down to the lowest occupied row.
                        sectionTableView[cnt][l] = sectionTableView[cnt + 1][l];
                        sectionTableJSON[cnt][l] = sectionTableJSON[cnt + 1][l];
                        sectionTakeStockTableJSON[cnt][l] = sectionTakeStockTableJSON[cnt + 1][l];

                        if (globals.MaxVertDimension - 1 == cnt + 1) {
                            sectionTableView[cnt + 1][l] = null;
                            sectionTableJSON[cnt + 1][l] = null;
                        }
                    }

                    // 空いた一番下の位置に新しい区画を追加
                    View carryCellContent = createSectionView(rootView, true, true, null, null, 2);
                    deletedActTableRow = shelfTableRow[vflagInt];
                    deletedActTableRow.addView(carryCellContent, l - 1);

                    sectionTableView[vflagInt][l] = carryCellContent;
                    return;
                }

            } catch (NullPointerException ex) {
                Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + ex);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + ex);
        }
    }

    /**
     * Used by the sending device after an overwrite: rewrites the cell, makes sure the cells to
     * its right and diagonally below exist, then moves the cursor in the given direction. Header
     * rows and columns, index 1 or less, are left alone.
     */
    public void overwriteSelectedSectionView(int vert, int hori, int carryIndicaces, String[] carryData) {

        // Over 52 shows a toast but the rewrite still goes ahead.
        if (hori > 52 | vert > 52)
            Toast.makeText(getActivity(), "列の数が[50]を超えています。処理が重くなるため別の棚番を作る事をお勧めします。", Toast.LENGTH_LONG).show();

        if (hori > 1 & vert > 1) {
            changeSectionView(vert, hori, true, carryData, 0);

            createAddSectionIfSectionViewIsNull(vert + 1, hori + 1);
            createAddSectionIfSectionViewIsNull(vert, hori + 1);

            goNextSetViewDirection(carryIndicaces, vert, hori);
        }
    }

    /**
     * Inserts a blank at the selected cell after checking the cell that the insert would push off
     * the edge.
     */
    private void addSpaceSectionAction(boolean 左詰め) {
        // One send at a time; the confirmations' cancel paths and onPause release the flag.
        if (globals.棚送信待機中) {
            Toast.makeText(getActivity(), "送信中のため暫くお待ちください。", Toast.LENGTH_LONG).show();
            return;
        }

        globals.棚送信待機中 = true;

        MainActivity finalMainThread = (MainActivity) getActivity();
        // Cell pushed off by the insert: a horizontal insert pushes the row's last usable cell
        // (select縦, Max-2), a vertical one the column's (Max-2, select横). With 15 columns and cell
        // 4,6 selected, a horizontal insert checks 4,13.
        int checkVert = 左詰め ? globals.select縦 : globals.MaxVertDimension - 2;
        int checkHori = 左詰め ? globals.MaxHoriDimension - 2 : globals.select横;
        int S縦i = globals.select縦;
        int S横i = globals.select横;
        String S棚ID = globals.棚ID;
        String S棚卸ID = globals.棚卸ID;

        // The checks call run() directly, so this executes on the calling thread and no thread is
        // started. Opcodes: 3 or 5 for shelf modes, 13 or 15 for simple stock-take, 23 or 25 for
        // automatic; the lower of each pair is the horizontal insert. A blank sends an empty code
        // and zeros.
        class NewInnerThread extends Thread {

            @Override
            public void run() {
                if (globals.CursorTypeMode == SHELF_MODE_DELETE |
                        globals.CursorTypeMode == SHELF_MODE_ADD |
                        globals.CursorTypeMode == SHELF_MODE_BLANK |
                        globals.CursorTypeMode == SHELF_MODE_OVERWRITE) {
                    if (左詰め)
                        finalMainThread.SQLShelfSectionInsert("", 3,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                    else
                        finalMainThread.SQLShelfSectionInsert("", 5,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                } else if (globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_ADD |
                        globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE |
                        globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK) {
                    if (左詰め)
                        finalMainThread.SQLShelfSectionInsert("", 13,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                    else
                        finalMainThread.SQLShelfSectionInsert("", 15,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                } else if (globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_ADD |
                        globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE |
                        globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK) {
                    if (左詰め)
                        finalMainThread.SQLShelfSectionInsert("", 23,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                    else
                        finalMainThread.SQLShelfSectionInsert("", 25,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                }
            }
        }

        // 押し出される位置に削除警告が必要か確認し、不要ならそのまま挿入処理へ進む
        if (!checkAndshowShelfDeleteWarningDig(S棚ID, checkVert, checkHori, new NewInnerThread()))
            checkAndshowShelfDeleteWarningProcess(1, new NewInnerThread(), S棚ID, checkVert, checkHori);

    }

    /**
     * Confirms before an action that would drop data at cell v,tateidx, then runs the action.
     * warningType 1 means a cell pushed off by an insert and 0 an overwrite of the cell itself; 3
     * is used internally to list only the current stock-take.
     */
    public void checkAndshowShelfDeleteWarningProcess(int warningType, final Thread thread, String shelfId, int v, int tateidx) {
        boolean hasTakeStock = false;
        boolean deleteInfo = warningType == 1;
        // In the simple stock-take modes only overlay data at that cell matters: with none the
        // action runs at once.
        if ((globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_ADD) | (globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE) | (globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK)) {
            if (sectionTakeStockTableJSON[v][tateidx] == null) {
                thread.run();
                return;
            }
            hasTakeStock = true;
        }
        // Otherwise the dialog appears when WarningSection lists the cell or, for type 1, the cell
        // holds overlay data.
        if (CheckThisSectionIsLinkedAndWarning(v, tateidx, deleteInfo) | hasTakeStock) {
            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
            alertDlg2.setTitle("\u78ba\u8a8d");
            // Message chosen from warningType and hasTakeStock; types other than 0 and 1 get an
            // empty message.
            String message = warningType == 1
                    ? hasTakeStock
                    ? "\u524a\u9664\u3055\u308c\u308b\u7aef\u306e\u68da\u306b\u68da\u5378\u306e\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u8ffd\u52a0\u3059\u308b\u4e8b\u3067\u4ee5\u4e0b\u306e\u68da\u5378\u60c5\u5831\u304c\u524a\u9664\u3055\u308c\u307e\u3059\u3002\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f"
                    : "\u524a\u9664\u3055\u308c\u308b\u7aef\u306e\u68da\u306b\u68da\u5378\u306e\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u8ffd\u52a0\u3059\u308b\u4e8b\u3067\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u305f\u68da\u5378\u60c5\u5831\u3082\u540c\u6642\u306b\u524a\u9664\u3055\u308c\u307e\u3059\u3002\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f"
                    : warningType == 0
                    ? "\u73fe\u5728\u9078\u629e\u3057\u3066\u3044\u308b\u7b87\u6240\u306f\u68da\u5378\u306e\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4e0a\u66f8\u304d\u3059\u308b\u4e8b\u3067\u9023\u52d5\u8a2d\u5b9a\u304c\u3055\u308c\u305f\u68da\u5378\u60c5\u5831\u3082\u540c\u6642\u306b\u524a\u9664\u3055\u308c\u307e\u3059\u3002\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f"
                    : "";
            alertDlg2.setMessage(message);
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_shelf_link_warning,
                    (ViewGroup) getActivity().findViewById(R.id.layout_root));
            alertDlg2.setView(view);
            // Continue runs the action synchronously; only cancel and back release the send flag
            // here.
            alertDlg2.setPositiveButton("\u7d9a\u884c", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    thread.run();
                }
            });
            alertDlg2.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    globals.棚送信待機中 = false;
                }
            });
            alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    globals.棚送信待機中 = false;
                }
            });
            // type 3 lists only the current stock-taking
            if (hasTakeStock) {
                LinkedAndWarningSameDialogProcess(view, 3, shelfId, v, tateidx);
            } else {
                LinkedAndWarningSameDialogProcess(view, warningType, shelfId, v, tateidx);
            }
            alertDlg2.create();
            alertDlg2.show();
        } else {
            thread.run();
        }
    }

    /**
     * Returns true when it has shown the edge announcement, and the caller must then stop; false
     * means carry on to the linked-data check. It shows only when the pushed-off cell holds a
     * non-empty code, no announcement is already open, and the user has not turned it off through
     * the checkbox key.
     */
    public boolean checkAndshowShelfDeleteWarningDig(String shelfId, int v, int tateidx, final Thread thread) {
        // The simple stock-take modes never use this announcement.
        if ((globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_ADD) | (globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_DELETE) | (globals.CursorTypeMode == TAKE_STOCK_MODE_SIMPLE_BLANK)) {
            return false;
        }
        View sectionView = sectionTableView[v][tateidx];
        String drugText = "";
        JSONObject sectionJson;
        boolean hasJan;
        // Reads the code and name from the cell's shelf JSON; an empty code means there is nothing
        // to announce.
        if (sectionView != null && (sectionJson = sectionTableJSON[v][tateidx]) != null) {
            String janCode = main.Jgetstring(sectionJson, "\uff2a\uff21\uff2e\u30b3\u30fc\u30c9");
            String janText;
            if (!janCode.equals("")) {
                janText = "JAN:" + janCode;
                hasJan = true;
            } else {
                janText = "";
                hasJan = false;
            }
            String salesName = main.Jgetstring(sectionTableJSON[v][tateidx], "\u8ca9\u58f2\u540d");
            // The name followed by the code in brackets when a name exists, otherwise just the
            // code text.
            drugText = !salesName.equals("") ? salesName + " [JAN:" + janCode + "]" : janText;
        } else {
            hasJan = false;
        }
        if (hasJan) {
            AlertDialog announceDialog = this.m_digCheckDeleteAnnounce;
            if (!(announceDialog != null && announceDialog.isShowing())) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity.getNextTimeOkToShow("\u68da\u524a\u9664\u30a2\u30ca\u30a6\u30f3\u30b9i")) {
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("\u78ba\u8a8d");
                    View dialogView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.dialog_shelf_edge_link_warning,
                            (ViewGroup) getActivity().findViewById(R.id.layout_root));
                    TextView announceTextView = (TextView) dialogView.findViewById(R.id.simpleAnnounceTextView);
                    CheckBox announceCheckBox = (CheckBox) dialogView.findViewById(R.id.simpleAnnounceCheckBox);
                    announceTextView.setText(Html.fromHtml("\u8ffd\u52a0\u3059\u308b\u7aef\u306e\u68da\u306b\u4ee5\u4e0b\u306e\u533b\u85ac\u54c1\u304c\u767b\u9332\u3055\u308c\u3066\u3044\u307e\u3059\u3002<br><br><b>"
                            + drugText
                            + "</b><br><br>\u524a\u9664\u3057\u3066\u7d9a\u884c\u3057\u307e\u3059\u304b\uff1f<br><br><small>\u203b\u9023\u7d9a\u52d5\u4f5c\u6642\u306b\u306f\u8b66\u544a\u304c\u51fa\u306a\u3044\u3053\u3068\u304c\u3042\u308a\u307e\u3059</small>"));
                    alertDlg2.setView(dialogView);
                    alertDlg2.setPositiveButton("\u7d9a\u884c", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (thread != null) {
                                thread.run();
                            } else {
                                Toast.makeText(getActivity(),
                                        "\u68da\u524a\u9664\u3067\u30a8\u30e9\u30fc\uff1f", Toast.LENGTH_SHORT).show();
                                globals.棚送信待機中 = false;
                            }
                        }
                    });
                    alertDlg2.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            globals.棚送信待機中 = false;
                        }
                    });
                    alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            globals.棚送信待機中 = false;
                        }
                    });
                    LinkedAndWarningSameDialogProcess(dialogView, 2, shelfId, v, tateidx);
                    alertDlg2.create();
                    // Kept for the isShowing test above.
                    this.m_digCheckDeleteAnnounce = alertDlg2.show();
                    // The suppression checkbox is wired after show().
                    if (announceCheckBox != null) {
                        announceCheckBox.setVisibility(View.VISIBLE);
                        announceCheckBox.setChecked(false);
                        activity.setNextTimeNotToShowCheckBox(announceCheckBox, "\u68da\u524a\u9664\u30a2\u30ca\u30a6\u30f3\u30b9i");
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the target in the WarningDigOnly fields of globals, binds the dialog's list widgets,
     * and loads the list. The dialog's warning button gets an empty listener.
     */
    public void LinkedAndWarningSameDialogProcess(View view, int warningType, String shelfId, int select縦WarningDigOnly,
            int select横WarningDigOnly) {
        Button warningButton = (Button) view.findViewById(R.id.shelfLinkWarningButton);
        if (warningButton != null) {
            warningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {}
            });
        }
        globals.select縦WarningDigOnly = select縦WarningDigOnly;
        globals.select横WarningDigOnly = select横WarningDigOnly;
        globals.棚IDWarningDigOnly = shelfId;
        globals.棚TypeWarningDigOnly = warningType;
        shelfLinkWarningTextView2 = (TextView) view.findViewById(R.id.shelfLinkWarningTextView2);
        shelfLinkWarningListView = (ListView) view.findViewById(R.id.shelfLinkWarningListView);
        shelfLinkWarningListViewProgressBar = (ProgressBar) view.findViewById(R.id.shelfLinkWarningListViewProgressBar);
        LinkedAndWarningSameDialogLoadListView();
    }

    /**
     * Loads the stock-takes recorded for the target cell into the bound list. The target is read
     * from globals, so LinkedAndWarningSameDialogProcess must have run first; loader 124242 is
     * restarted, which replaces any earlier list request.
     */
    public void LinkedAndWarningSameDialogLoadListView() {
        if (shelfLinkWarningListView == null) {
            return;
        }
        if (shelfLinkWarningListViewProgressBar != null) {
            shelfLinkWarningListViewProgressBar.setVisibility(View.VISIBLE);
        }
        if (shelfLinkWarningListView != null) {
            shelfLinkWarningListView.setVisibility(View.GONE);
        }
        int select縦WarningDigOnly = globals.select縦WarningDigOnly;
        int select横WarningDigOnly = globals.select横WarningDigOnly;
        String shelfId = globals.棚IDWarningDigOnly;
        // Type 2, the edge announcement, hides the secondary text until data arrives.
        if (globals.棚TypeWarningDigOnly == 2) {
            if (shelfLinkWarningTextView2 != null) {
                shelfLinkWarningTextView2.setVisibility(View.GONE);
            }
        }
        // Grid indices become 縦番 and 横番 again by subtracting 1.
        Bundle bundle = new Bundle(1);
        bundle.putString("urlStr",
                "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=22&shelfid=" + shelfId
                + "&shelftakel=" + (select横WarningDigOnly - 1) + "&shelftakev=" + (select縦WarningDigOnly - 1));
        getActivity().getSupportLoaderManager()
                .restartLoader(124242, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getActivity(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
                try {
                    if (shelfLinkWarningListViewProgressBar != null) {
                        shelfLinkWarningListViewProgressBar.setVisibility(View.GONE);
                    }
                    if (shelfLinkWarningListView != null) {
                        shelfLinkWarningListView.setVisibility(View.VISIBLE);
                    }
                    if (data != null) {
                        if ("FailConnect".equals(main.Jgetstring(data, "this"))
                                | "NotAuth".equals(main.Jgetstring(data, "this"))
                                | "NotFound".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "\u901a\u4fe1\u30a8\u30e9\u30fc", Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "\u30c7\u30fc\u30bf\u30a8\u30e9\u30fc", Toast.LENGTH_SHORT).show();
                        } else if ("kara".equals(main.Jgetstring(data, "this"))) {
                            // no stock-taking on this shelf
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_list_item_1);
                            adapter.add("\u3053\u306e\u68da\u3067\u306e\u68da\u5378\u306f\u3042\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
                            if (shelfLinkWarningListView != null) {
                                shelfLinkWarningListView.setAdapter(adapter);
                            }
                            // For the edge announcement an empty result hides the list as well.
                            if (globals.棚TypeWarningDigOnly == 2) {
                                if (shelfLinkWarningListView != null) {
                                    shelfLinkWarningListView.setVisibility(View.GONE);
                                }
                                if (shelfLinkWarningTextView2 != null) {
                                    shelfLinkWarningTextView2.setVisibility(View.GONE);
                                    shelfLinkWarningTextView2.setText("\u3053\u306e\u68da\u3067\u306e\u68da\u5378\u306f\u3042\u308a\u307e\u305b\u3093\u3067\u3057\u305f");
                                }
                            }
                        } else {
                            if (globals.棚TypeWarningDigOnly == 2 && shelfLinkWarningTextView2 != null) {
                                shelfLinkWarningTextView2.setVisibility(View.VISIBLE);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_list_item_1);
                            // DATA index of each listed row
                            final ArrayList<Integer> shownIndexes = new ArrayList<>();
                            // Type 3 lists only rows of the current stock-take, so shownIndexes
                            // keeps each listed row's DATA index. DATA0 from another stock-take
                            // and DATA1 from this one make list position 0 map to DATA1.
                            for (int index = 0; index < data.length(); index++) {
                                JSONObject row = main.Jparse(data, "DATA" + String.valueOf(index));
                                String takeStockId = main.Jgetstring(row, "\u68da\u5378ID");
                                String salesName = main.Jgetstring(row, "\u8ca9\u58f2\u540d");
                                String baseDateTime = main.Jgetstring(row, "\u68da\u5378\u57fa\u6e96\u65e5\u6642");
                                String comment = main.Jgetstring(row, "\u68da\u5378\u30b3\u30e1\u30f3\u30c8");
                                String totalCount = main.Jgetstring(row, "\u68da\u5165\u51fa\u5408\u8a08\u6570");
                                String shelfLink = main.Jgetstring(row, "\u68da\u9023\u52d5");
                                String scaleLinkWarning = main.Jgetstring(row, "\u79e4\u9023\u52d5\u8b66\u544a");
                                String linkLabel;
                                // Link label: linked, or linked with the warning flag set.
                                if (shelfLink.equals("1")) {
                                    linkLabel = "\u3010\u9023\u52d5\u4e2d\u3011 ";
                                    if (scaleLinkWarning.equals("1")) {
                                        linkLabel = "\u3010\u9023\u52d5\u4e2d\uff08\u8b66\u544a\u3042\u308a\uff09\u3011 ";
                                    }
                                } else {
                                    linkLabel = "";
                                }
                                if (globals.棚TypeWarningDigOnly != 3 || takeStockId.equals(globals.棚卸ID)) {
                                    adapter.add(linkLabel + salesName + ":" + totalCount + "\n" + baseDateTime + comment);
                                    shownIndexes.add(index);
                                }
                            }
                            if (shelfLinkWarningListView != null) {
                                shelfLinkWarningListView.setAdapter(adapter);
                            }
                            if (shelfLinkWarningListView != null) {
                                shelfLinkWarningListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                        // Opens the stock-take editor for the tapped row, with the
                                        // name built the same way as the spinner labels.
                                        JSONObject row = main.Jparse(data, "DATA" + String.valueOf(shownIndexes.get(position)));
                                        main.Jgetstring(row, "\u8ca9\u58f2\u540d");
                                        String baseDateTime = main.Jgetstring(row, "\u68da\u5378\u57fa\u6e96\u65e5\u6642");
                                        String comment = main.Jgetstring(row, "\u68da\u5378\u30b3\u30e1\u30f3\u30c8");
                                        main.Jgetstring(row, "\u68da\u5165\u51fa\u5408\u8a08\u6570");
                                        String shelfLink = main.Jgetstring(row, "\u68da\u9023\u52d5");
                                        String scaleLinkWarning = main.Jgetstring(row, "\u79e4\u9023\u52d5\u8b66\u544a");
                                        String takeStockId = main.Jgetstring(row, "\u68da\u5378ID");
                                        String registeredDateTime = main.Jgetstring(row, "\u68da\u5378\u767b\u9332\u65e5\u6642");
                                        String shortDateTime;
                                        if (baseDateTime.length() > 16) {
                                            shortDateTime = baseDateTime.substring(0, 16);
                                        } else {
                                            shortDateTime = baseDateTime;
                                        }
                                        String takeStockName = !comment.equals("") ? shortDateTime + ":" + comment : shortDateTime;
                                        ShowDigTakeStockShelfEdit(globals.棚ID, globals.棚名, takeStockId, takeStockName,
                                                comment, registeredDateTime, baseDateTime, shelfLink, scaleLinkWarning);
                                    }
                                });
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {}
        });
    }

    /**
     * Used by the sending device after an insert: v is the row index and tateidx the column. Warns
     * above 52, then above 32, but continues; indices of 1 or less are headers and are left alone.
     * digDispMode goes to addSectionView as its direction: 0 shifts right, 1 down.
     */
    public void addSelectedSectionView(int v, int tateidx, int direction, String[] printText, int digDispMode) {
        if ((tateidx > 52) | (v > 52)) {
            Toast.makeText(getActivity(),
                    "\u5217\u306e\u6570\u304c52\u3092\u8d85\u3048\u3066\u3044\u307e\u3059\u3002\u52d5\u4f5c\u304c\u4e0d\u5b89\u5b9a\u306b\u306a\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002",
                    Toast.LENGTH_LONG).show();
        } else if ((tateidx > 32) | (v > 32)) {
            Toast.makeText(getActivity(),
                    "\u5217\u306e\u6570\u304c32\u3092\u8d85\u3048\u3066\u3044\u307e\u3059\u3002\u51e6\u7406\u304c\u91cd\u304f\u306a\u308b\u305f\u3081\u5225\u306e\u30c6\u30fc\u30d6\u30eb\u3092\u4f5c\u308b\u4e8b\u3092\u304a\u52e7\u3081\u3057\u307e\u3059\u3002",
                    Toast.LENGTH_LONG).show();
        }
        // Pads the diagonal neighbour and the target so both exist before the insert.
        if ((tateidx > 1) & (v > 1)) {
            createAddSectionIfSectionViewIsNull(v + 1, tateidx + 1);
            createAddSectionIfSectionViewIsNull(v, tateidx);
            if (digDispMode == 0) {
                addSectionView(v, tateidx, true, 0, printText, 0, digDispMode);
            }
            if (digDispMode == 1) {
                addSectionView(v, tateidx, true, 0, printText, 0, digDispMode);
            }
            // Moves the cursor on from the new cell.
            goNextSetViewDirection(direction, v, tateidx);
        }
    }

    /**
     * Moves the selection one step in 先頭方向, wrapping at the grid edges. Forward steps wrap on
     * reaching index Max-1: right goes to column 2 of the next row and in the end to 2,2. Backward
     * steps wrap at index 1 to index Max-2, with Max capped at 52. On a 15-wide grid, direction 0
     * from 5,13 gives 14, which reaches 14, so the cursor goes to 6,2.
     */
    private void goNextSetViewDirection(int 先頭方向 , int 縦, int 横) {

        if (先頭方向 == 0) {
            横++;
            if (横 >= this.globals.MaxHoriDimension - 1) { //上限に達した
                縦++;
                if (縦 >= this.globals.MaxVertDimension - 1) { //縦も上限に達した
                    setViewSelected(2 , 2, true);
                }else{
                    setViewSelected(縦 , 2, true);
                }
            }else {
                setViewSelected(縦 , 横, true);
            }
        }

        if (先頭方向 == 1) {
            縦++;
            if (縦 >= this.globals.MaxVertDimension - 1) { //上限に達した
                横++;
                if (横 >= this.globals.MaxHoriDimension - 1) { //横も上限に達した
                    setViewSelected(2 , 2, true);
                }else{
                    setViewSelected(2 , 横, true);
                }
            }else {
                setViewSelected(縦, 横, true);
            }

        }
        int x = this.globals.MaxVertDimension;//一時変数に入れないとグローバル変数値が書き換わっちゃう
        int y = this.globals.MaxHoriDimension;
        if (x > 52){
            x = 52;
        }
        if (y > 52){
            y = 52;
        }

        // Left from 2,2 on a 19 by 15 grid: 横 becomes 1 and 縦 becomes 1, so the cursor jumps to
        // 17,13.
        if (先頭方向 == 2) {
            横--;
            if (横 <= 1) { //下限に達した
                縦--;
                if (縦 <= 1) {
                    setViewSelected(x - 2 , y - 2, true);
                }else{
                    setViewSelected(縦 , y - 2, true);
                }
            }else {
                setViewSelected(縦 , 横, true);
            }
        }

        if (先頭方向 == 3) {
            縦--;
            if (縦 <= 1) {
                横--;
                if (横 <= 1) {
                    setViewSelected(x - 2 , y - 2, true);
                }else{
                    setViewSelected(x - 2 , 横, true);
                }
            }else {
                setViewSelected(縦, 横, true);
            }

        }
    }


    /**
     * Inserts a cell and shifts the rest. The first index argument selects the row
     * (shelfTableRow[横位置]) and the second the column. 作成方向 0 shifts the row right from that
     * column; 1 shifts the column down from that row. モード chooses which neighbours are padded
     * afterwards.
     */
    private void addSectionView(int 横位置, int 縦位置, boolean 下位ViewNULLチェック, int モード, String[] 棚番号, int 画像タイプ, int 作成方向){
        try {
            if(作成方向 == 0) { //右方向のSectionViewを作成
                try {
                    if (sectionTableView[横位置][縦位置] == null) {
                        createAddSectionIfSectionViewIsNull(横位置 , 縦位置);
                    }
                    if (作成方向 == 0 & sectionTableView[横位置][this.globals.MaxHoriDimension -1] != null) {// ＊＊追加時、横方向の最終データは開放してｎｕｌｌにする＊＊
                        shelfTableRow[横位置].removeView(sectionTableView[横位置][this.globals.MaxHoriDimension -1]);
                        sectionTableView[横位置][this.globals.MaxHoriDimension -1] = null;
                        sectionTableJSON[横位置][this.globals.MaxHoriDimension -1] = null;
                    }
                    for (int i = sectionTableView[横位置].length - 1; i > 縦位置 ; i--){//＊＊追加データ挿入位置以降をそれぞれ１つ右にスライドする＊＊
                        sectionTableView[横位置][i] = sectionTableView[横位置][i - 1];
                        sectionTableJSON[横位置][i] = sectionTableJSON[横位置][i - 1];
                        sectionTakeStockTableJSON[横位置][i] = sectionTakeStockTableJSON[横位置][i - 1];
                    }
                    View sectionView;
                    sectionView = createSectionView(rootView,true,true,null,棚番号,画像タイプ);

                    // The child position is the column index minus one.
                    shelfTableRow[横位置].addView(sectionView, 縦位置 - 1);
                    sectionTableView[横位置][縦位置] = sectionView;

                    if (下位ViewNULLチェック) {//モードに応じて、追加データの周囲のViewがnullなら空のViewを作成しておく
                        if (モード == 0) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 1) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                        } else if (モード == 2) {
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 3) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 - 1);
                        } else if (モード == 4) {
                            createAddSectionIfSectionViewIsNull(横位置 - 1 , 縦位置);
                        }
                    }

                    // Re-finds the previously selected view by searching, so globals.select縦 and
                    // select横 follow it if the shift moved it.
                    setWhichViewSelected(PreSectionTableView);

                    addIndexRow(shelfTableRow[横位置].getChildCount()); //インデックス行（0行目）に列見出しを足す

                } catch (ArrayIndexOutOfBoundsException e) {
                    Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
                    System.out.println("例外：" + e);
                } catch (NullPointerException e) {
                    Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
                    System.out.println("例外：" + e);
                }
            }
            try {
                if(作成方向 == 1) { //下方向に新規Section作成


                    View sectionView;

                    if (sectionTableView[横位置][縦位置] == null) {
                        createAddSectionIfSectionViewIsNull(横位置 , 縦位置);
                    }

                    int i = 0;
                    // Finds the lowest row with a cell in this column; y=-1 ends the loop.
                    for (int y = shelfTableLayout.getChildCount() ; y > 1 ; y--){
                        try {
                            if (sectionTableView[y][縦位置] != null) {
                                i = y;
                                y = -1;
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            System.out.println("例外：sectionTableViewサイズ上限を超えてます");
                        }
                    }
                    createAddSectionIfSectionViewIsNull(i , 縦位置);

                    // Moves each view in the column down one row, top to bottom. The arrays are
                    // not updated yet, so each step still reads the original view; a view that
                    // would land on row Max-1 is only removed.
                    for (int y = 横位置 + 1 ; y < i + 2; y++){
                        View removeV = sectionTableView[y - 1][縦位置];
                        if (removeV != null){
                            shelfTableRow[y-1].removeView(removeV);
                            createAddSectionIfSectionViewIsNull(y , 縦位置);
                            if (y < this.globals.MaxVertDimension - 1) {
                                shelfTableRow[y].addView(sectionTableView[y-1][縦位置], 縦位置 - 1);
                            }
                        }
                    }

                    // The array shift runs bottom-up so no entry is overwritten before it is
                    // copied.
                    for (int y = i  ; y > 横位置; y--){ //一番下の行から下行のviewにそれぞれ代入
                        sectionTableView[y][縦位置] = sectionTableView[y - 1][縦位置];
                        sectionTableJSON[y][縦位置] = sectionTableJSON[y - 1][縦位置];
                        sectionTakeStockTableJSON[y][縦位置] = sectionTakeStockTableJSON[y - 1][縦位置];
                    }

                    sectionView = createSectionView(rootView,true,true,null,棚番号,画像タイプ);

                    shelfTableRow[横位置].addView(sectionView, 縦位置 - 1);
                    sectionTableView[横位置][縦位置] = sectionView;

                    if (下位ViewNULLチェック) {//モードに応じて、追加データの周囲のViewがnullなら空のViewを作成しておく
                        if (モード == 0) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 1) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 + 1);
                        } else if (モード == 2) {
                            createAddSectionIfSectionViewIsNull(横位置 + 1 , 縦位置);
                        } else if (モード == 3) {
                            createAddSectionIfSectionViewIsNull(横位置 , 縦位置 - 1);
                        } else if (モード == 4) {
                            createAddSectionIfSectionViewIsNull(横位置 - 1 , 縦位置);
                        }
                    }

                    setWhichViewSelected(PreSectionTableView);
                    addIndexRow(shelfTableRow[横位置].getChildCount()); //インデックス行（0行目）に列見出しを足す

                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        }
    }
    private void MoveToDownRow(int 縦位置, int 横位置) {

        int i = 0;

        for (int x = shelfTableLayout.getChildCount() ; x > 1 ; x--){
            if (sectionTableView[x][横位置] != null) {
                i = x;
                x = -1;
            }
        }

        View[] sectionTableHosi ;
        sectionTableHosi = new View[i + 1];

        for (int x = 1 ; x < i + 1; x++){
            sectionTableHosi[x] = sectionTableView[x][横位置];
        }

        View movedView = sectionTableView[縦位置][横位置];

        for (int y = 横位置; y < sectionTableView[縦位置].length - 1; y++) {
        }

        for (int s = 縦位置; s < i + 1 ; s++){
            View sr = sectionTableView[s + 1][横位置];
            View r = sectionTableView[s][横位置];
            if (r != null) {
                shelfTableRow[s].removeView(r);
                createAddSectionIfSectionViewIsNull(s + 1 , 横位置);
                shelfTableRow[s + 1].addView(sectionTableView[s][横位置], 横位置 - 1);
            }
        }

        //最終行の挿入位置以降を１つ右にずらす
        for (int x = sectionTableView[i + 1].length - 1; x > 横位置; x--){
            sectionTableView[i + 1][x] = sectionTableView[i + 1][x - 1];
            sectionTableJSON[i + 1][x] = sectionTableJSON[i + 1][x - 1];
            sectionTakeStockTableJSON[i + 1][x] = sectionTakeStockTableJSON[i + 1][x - 1];
        }

        for (int x = i + 1 ; x > 縦位置 ; x--){ //一番下の行から下行のviewにそれぞれ代入
            sectionTableView[x][横位置] = sectionTableView[x - 1][横位置];
            sectionTableJSON[x][横位置] = sectionTableJSON[x - 1][横位置];
            sectionTakeStockTableJSON[x][横位置] = sectionTakeStockTableJSON[x - 1][横位置];
        }

        //横POSIつを突き詰める
        for (int v = 横位置; v < sectionTableView[縦位置].length -1; v++) {
            sectionTableView[縦位置][v] = sectionTableView[縦位置][v + 1];
            sectionTableJSON[縦位置][v] = sectionTableJSON[縦位置][v + 1];
            sectionTakeStockTableJSON[縦位置][v] = sectionTakeStockTableJSON[縦位置][v + 1];

        }

    }
    /**
     * Adds column headers to row 0 until it has j children; header x goes to column x+1. Row 0
     * with 5 children and j of 7 gets headers 5 and 6 at columns 6 and 7.
     */
    private void addIndexRow(int j) {
        int i = shelfTableRow[0].getChildCount();
        View indexBlock;

        for (int x = i; x < j; x++) {
            String[] Text = {x + ""};
            indexBlock = createSectionView(rootView, true, true, null, Text, 1);
            shelfTableRow[0].addView(indexBlock);
            sectionTableView[0][x + 1] = indexBlock;
        }
    }

    /**
     * Makes sure cell y,x exists. A missing or empty row y is preceded by new rows from the
     * current row count up to y, each with a header and one blank; the row is then padded with
     * blanks up to column x and the column headers are extended. The border is redrawn on every
     * call.
     */
    private void createAddSectionIfSectionViewIsNull(int y , int x) {
        try {
            try {
                int nowTableRow = shelfTableLayout.getChildCount();
                int i;

                if (shelfTableRow[y] != null) {
                    i = shelfTableRow[y].getChildCount();
                }else{
                    i = 0;
                }
                View indexBlock;

                if (sectionTableView[y][x] == null) {
                    if (i == 0) {
                        // New row index z+1 gets header z, which matches a 縦番 stored at value+1.
                        // With 5 rows and y of 6, rows 5 and 6 are added with headers 4 and 5.
                        for (int z = nowTableRow - 1; z < y; z++) {
                            View indexColumBlock;

                            String[] Text = {z + ""};
                            indexColumBlock = createSectionView(rootView, true, true, null, Text, 3);
                            indexBlock = createSectionView(rootView, true, true, null, null, 2);
                            TableRow tableRow = new TableRow(getActivity());
                            tableRow.addView(indexColumBlock);
                            tableRow.addView(indexBlock);
                            shelfTableAddView(tableRow);
                        }
                        i = shelfTableRow[y].getChildCount();
                    }
                    // Child j lands at column j+1, so after this loop the row reaches column x.
                    for (int j = i; j < x; j++) {
                        indexBlock = createSectionView(rootView, true, true, null, null, 2);
                        shelfTableRow[y].addView(indexBlock);
                        sectionTableView[y][j + 1] = indexBlock;
                    }


                    addIndexRow(shelfTableRow[y].getChildCount());
                }
                setTableBorderImage();

            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "sectionTableView;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "sectionTableView;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        }
    }

    /**
     * Builds a new cell view (newView true) or rewrites an existing one. 画像タイプ 1 is a column
     * header, 3 a row header, 0 a product cell and 2 a blank cell. For a product cell with
     * OnClickListener set and a non-empty code, the cell's shelf JSON is stored and an
     * asyncShelfTask is started to fill the cell.
     */
    private View createSectionView(View v, boolean OnClickListener, boolean newView, View view, String[] 棚番号, int 画像タイプ) {
        RelativeLayout linearLayout;
        TextView sectionText;
        TextView sectionText2;
        TextView sectionComment;
        ImageView listImg;
        ImageView auditTypeImage;
        String ShelfNumber;


        if (newView) {
            LayoutInflater inflater_linearLayout = LayoutInflater.from(v.getContext());

            // Stock-take mode uses its own cell layout.
            if (TakeStockMode){
                view = inflater_linearLayout.inflate(R.layout.fragment_shelf_number_section_take_stock, v.findViewById(R.id.layout_root));
            }else{
                view = inflater_linearLayout.inflate(R.layout.fragment_shelf_number_section, v.findViewById(R.id.layout_root));
            }
        }

        linearLayout = view.findViewById(R.id.ShelfSectionLinearLayout);


        sectionText = view.findViewById(R.id.ShelfSectionText);
        sectionText2 = view.findViewById(R.id.ShelfSectionText2);
        sectionComment = view.findViewById(R.id.ShelfSectionComment);
        listImg = view.findViewById(R.id.listImg);
        auditTypeImage = view.findViewById(R.id.AuditTypeImg);

        ShelfNumber = "";



        // Header text comes from ShelfNumberToString with the shelf's stored style: 棚横デフォルト for
        // columns and 棚縦デフォルト for rows.
        if (画像タイプ == 1 | 画像タイプ == 3) { //縦軸、横軸index生成

            if (画像タイプ == 1) {
                ShelfNumber = main.ShelfNumberToString(main.StringToint(globals.棚横デフォルト), main.StringToint(棚番号[0]));
            }

            if (画像タイプ == 3) {
                ShelfNumber = main.ShelfNumberToString(main.StringToint(globals.棚縦デフォルト), main.StringToint(棚番号[0]));
            }

            sectionComment.setVisibility(View.GONE );
            sectionText2.setVisibility(View.GONE );
            sectionText.setVisibility(View.VISIBLE);
            if (TakeStockMode){
                sectionText.setText(ShelfNumber);
            }else{
                sectionText.setText(ShelfNumber);
            }
            setBackground(linearLayout, R.drawable.frame_border);
            listImg.setVisibility(View.GONE );
        }

        if (画像タイプ == 0) { //通常商品表示
            sectionComment.setText(棚番号[4]);
            if (棚番号[4].equals("")) {     //コメントが空なら非表示
                sectionComment.setVisibility(View.GONE);
            }else{
                sectionComment.setVisibility(View.VISIBLE);
            }

            // The audit icon is hidden when slot 7 is 0 or empty.
            if ( 棚番号[7].equals("0") | 棚番号[7].equals("")) {//チェック対象でなかったら
                auditTypeImage.setVisibility(View.GONE);
            }else{
                auditTypeImage.setVisibility(View.VISIBLE);
            }

            sectionText2.setVisibility(View.VISIBLE);
            sectionText.setVisibility(View.VISIBLE);
            // The code shows in the second text in stock-take mode and in the first otherwise.
            if (TakeStockMode){
                sectionText2.setText(棚番号[1]);
            }else {
                sectionText.setText(棚番号[1]);
            }
            setBackground(linearLayout, R.drawable.frame_border);
            listImg.setVisibility(View.VISIBLE);
            listImg.setImageResource(R.drawable.no_image);
            // Tag "" marks a product image; blank cells use null, and setBorderImage only resets
            // images whose tag is non-null.
            listImg.setTag("");
            linearLayout.setClickable(true);

            View finalView = view;
            linearLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (setWhichViewSelected(finalView)) {
                        setViewSelected(globals.select縦, globals.select横,true); //setWhichViewSelectedで更新された横縦値に更新
                    }
                }
            });

            if (OnClickListener) { //falseの場合は商品データの読み込みを飛ばす

                String 商品番号 = 棚番号[2];
                if (!商品番号.equals("")) {
                    // The view id doubles as the index into sectionTableJSONCDL and
                    // sectionTableText; rewriting a cell with a code gives it a new id and new
                    // entries.
                    view.setId(ViewID);

                    CountDownLatch cdl;
                    cdl = new CountDownLatch(1);
                    sectionTableJSONCDL.add(ViewID, cdl);
                    sectionTableText.add(ViewID, 棚番号);

                    ViewID++;

                    int status;

                    if (TakeStockMode){
                        status = 1;
                    }else{
                        status = 0;
                    }

                    // Slot 0 is the lookup URL, slot 1 stays null, and slots 2 to 5 carry the
                    // online credentials when IS_ONLINE_TYPE is set.
                    String[] params = new String[6];
                    params[0] = "https://" + this.globals.localhost + "/php/medi/core/codeconverter.php?jan=" + 商品番号;

                    if (this.globals.IS_ONLINE_TYPE ){
                        params [2] = this.globals.MFNetUserID;
                        params [3] = this.globals.MFNetPassword;
                        params [4] = this.globals.MFNetToken;
                        params [5] = this.globals.android_id;
                    }

                    JSONObject myJSON = new JSONObject();

                    try {
                        String 商品コード = 棚番号[2];
                        String 個別医療品コード = 棚番号[3];
                        String 縦 = 棚番号[5];
                        String 横 = 棚番号[6];
                        String 棚使用形態 = 棚番号[7];
                        String 棚監査種類 = 棚番号[9];


                        // The JSON keeps the original 縦番 and 横番 and is stored at value+1: 縦番 3 and
                        // 横番 5 land at [4][6].
                        int 縦New = main.StringToint(縦) + 1;
                        int 横New = main.StringToint(横) + 1;


                        if (!商品コード.equals("")) {
                            myJSON.put("ＪＡＮコード", 商品コード);
                            myJSON.put("個別医薬品コード", 個別医療品コード);
                            myJSON.put("棚使用形態", 棚使用形態);
                            myJSON.put("棚監査種類", 棚監査種類);
                            myJSON.put("縦番", 縦New - 1);
                            myJSON.put("横番", 横New - 1);

                            sectionTableJSON[縦New][横New] = myJSON;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    // The task receives the current arrays, the latch and the text, and runs on
                    // its own after this method returns.
                    new asyncShelfTask(getActivity(), view, status,sectionTableJSON,sectionTakeStockTableJSON,cdl,sectionTableView ,棚番号).execute(params);

                }
            }
        }
        // Blank cell: plus image, null tag and selectable; a tap on a cell outside the searchable
        // range shows a toast.
        if (画像タイプ == 2) {//指定なし商品表示
            sectionComment.setVisibility(View.GONE);
            sectionText2.setVisibility(View.GONE );
            sectionText.setVisibility(View.GONE );
            setBackground(linearLayout, R.drawable.frame_border);
            listImg.setVisibility(View.VISIBLE);
            listImg.setImageResource(R.drawable.plusc);
            listImg.setTag(null);
            linearLayout.setClickable(true);
            View finalView = view;
            linearLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (setWhichViewSelected(finalView)) {
                        setViewSelected(globals.select縦, globals.select横,true); //setWhichViewSelectedで更新された横縦値に更新
                    }else{
                        Toast.makeText(getActivity(), "選択できる上限を超えました", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }
    /**
     * Pads a block three rows tall and two columns wide around the target: one row above to one
     * below, the target column and the next. For a target in row 2 or less the block is rows 2 to
     * 4; target 5,7 pads rows 4 to 6 in columns 7 and 8.
     */
    private void createSelectAroundView(int 縦位置 , int 横位置) {
        int 縦位置memory = 縦位置;
        if (縦位置 <=2){
            縦位置memory = 3;
        }

        for (int i = 縦位置memory - 1 ; i <= 縦位置memory + 1 ; i++) {
            for (int y = 横位置; y <= 横位置 + 1; y++) {
                if (sectionTableView[i][y] == null) {
                    createAddSectionIfSectionViewIsNull(i, y);
                }
            }
        }
    }

    /**
     * Selects cell 縦,横: pads around it, records it for the next reload, copies its comment into
     * globals.棚コメント, stores the coordinates, moves the selected frame from the previous view, and
     * scrolls it into view.
     */
    private void setViewSelected(int 縦, int 横, boolean createIfMissing) {
        try {
            try {
                createSelectAroundView(縦, 横);
                読み込み完了時縦=縦;
                読み込み完了時横=横;

                //タップした四方のviewも安全にCreate
                View thisView = sectionTableView[縦][横];
                // createSelectAroundView has already padded this cell, so these checks only cover
                // a padding that did not produce it.
                if (thisView == null && !createIfMissing) {
                    return; // createIfMissing が false ならこれ以上処理しない
                }
                if (thisView == null) {
                    createAddSectionIfSectionViewIsNull(縦, 横);
                    thisView = sectionTableView[縦][横];
                }

                //棚コメントのセット
                TextView textview = (TextView) thisView.findViewById(R.id.ShelfSectionComment);
                globals.棚コメント = textview.getText().toString();

                //棚選択の座標をセット
                globals.select縦 = 縦;
                globals.select横 = 横;

                RelativeLayout demoImage =
                        (RelativeLayout) thisView.findViewById(R.id.ShelfSectionLinearLayout);

                //前に選択していたテーブルを囲う枠線を消す
                if (PreSectionTableView != null) {
                    final RelativeLayout Set =
                            (RelativeLayout) PreSectionTableView.findViewById(R.id.ShelfSectionLinearLayout);
                    setBackground(Set, R.drawable.frame_border);
                }

                //選択したテーブルを囲う枠線をセット
                setBackground(demoImage, R.drawable.frame_border_selected);

                //選択したテーブルを次のループで使うために保持
                PreSectionTableView = thisView;

                //セクションテーブルに合わせて縦スクロール調整
                final int targetYThreshold = thisView.getHeight();
                final ScrollView shelfScrollView =
                        (ScrollView) rootView.findViewById(R.id.shelfScrollView);
                final HorizontalScrollView shelfHoriScrollView =
                        (HorizontalScrollView) rootView.findViewById(R.id.shelfHoriScrollView);
                // Posted so the scroll runs after layout, when getTop holds real values. It
                // scrolls to the row's top when that top is not strictly inside the visible band:
                // with scrollY 0, height 800 and rowTop 1200, 1200 is not below 800, so it scrolls
                // to 1200.
                shelfScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shelfTableRow[縦] == null) return;
                        int rowTop = shelfTableRow[縦].getTop();
                        int itemTop = sectionTableView[縦][横].getLeft();
                        int itemBottom = sectionTableView[縦][横].getRight();

                        int scrollY = shelfScrollView.getScrollY();
                        int visibleHeight = shelfScrollView.getHeight();

                        boolean YvisibleTop = scrollY < rowTop;
                        boolean YvisibleBottom = rowTop < (scrollY + visibleHeight);
                        if (!(YvisibleTop & YvisibleBottom)) {
                            shelfScrollView.scrollTo(0, rowTop);
                        }
                    }
                });

                //セクションテーブルに合わせて横スクロール調整
                shelfHoriScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shelfTableRow[縦] == null) return;
                        int itemTop = sectionTableView[縦][横].getLeft();

                        int xScrollX = shelfHoriScrollView.getScrollX();

                        int xvisibleHeight = shelfHoriScrollView.getWidth();
                        boolean XvisibleTop = xScrollX < itemTop;
                        boolean XvisibleBottom = itemTop < (xScrollX + xvisibleHeight);
                        if (!(XvisibleTop & XvisibleBottom)) {
                            shelfHoriScrollView.scrollTo(itemTop, 0);
                        }
                    }
                });

            } catch (NullPointerException e) {
                Toast.makeText(getActivity(), "setViewSelected;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + e);
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "setViewSelected;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + e);
        }
    }


    /**
     * Minimal grid for an empty shelf: row 0 with the corner and header 1, the empty spacer row 1,
     * and row 2 with header 1 and a blank cell at 2,2.
     */
    private void setInitialTableLayout() {
        //角のSpace
        TableRow tableRow = new TableRow(getActivity());
        String[] strings0 = {""};
        tableRow.addView(createSectionView(rootView, true, true, null, strings0, 1));

        String[] strings = {"1"};
        tableRow.addView(createSectionView(rootView, true, true, null, strings, 1));

        shelfTableAddView(tableRow);
        shelfTableAddView(new TableRow(getActivity()));
        tableRow = new TableRow(getActivity());

        String[] strings2 = {"1"};
        tableRow.addView(createSectionView(rootView, true, true, null, strings2, 3));
        tableRow.addView(createSectionView(rootView, true, true, null, null, 2));

        shelfTableAddView(tableRow);
    }




    /**
     * Finds the view's coordinates by searching, skipping the last row and column; returns null
     * when it is not found, and with duplicates the last match wins.
     */
    public Bundle getSectionTableXY(View targetView) {
        Bundle bundle = new Bundle();
        int 縦座標 = -1, 横座標 = -1;

        //最後の行・列を除いてなめていく
        for (int i = 0; i < (sectionTableView.length - 1); i++) {
            for (int j = 0; j < (sectionTableView[i].length - 1); j++) {
                if (sectionTableView[i][j] == targetView) {
                    縦座標 = i;
                    横座標 = j;
                }
            }
        }
        //出力方法決定
        boolean OutOfRange = (縦座標 == -1 | 横座標 == -1);
        if (OutOfRange) return null;
        bundle.putInt("縦", 縦座標);
        bundle.putInt("横", 横座標);

        return bundle;
    }

    /**
     * Same search as getSectionTableXY; on a match it copies the comment and coordinates to
     * globals and returns true. Views in the last row or column are never found, so tapping a
     * border cell selects nothing.
     */
    private boolean setWhichViewSelected(View targetView) {
        boolean selected = false;
        int 縦座標 = -1, 横座標 = -1;

        //最後の行・列を除いてなめていく
        for (int i = 0; i < (sectionTableView.length - 1); i++) {
            for (int j = 0; j < (sectionTableView[i].length - 1); j++) {
                if (sectionTableView[i][j] == targetView) {
                    縦座標 = i;
                    横座標 = j;
                }
            }
        }
        //出力方法決定
        boolean OutOfRange = (横座標 == -1 | 縦座標 == -1);
        if (!OutOfRange) {
            TextView textview = (TextView) targetView.findViewById(R.id.ShelfSectionComment);

            globals.棚コメント = textview.getText().toString();


            globals.select横 = 横座標;
            globals.select縦 = 縦座標;
            selected = true;
        }
        System.out.println("Select：" + globals.select縦 + " select横" + globals.select横);
        return selected;
    }


    private void setBackground(View v, int resid) {
        Drawable drawable = getResources().getDrawable(resid);
        v.setBackground(drawable);
    }


    /**
     * Looks for the drug on the visible grid by its individual code. When found, selects the
     * matching cell, preferring usage type 1 or 3 if the drug's packaging counts as bara, and
     * opens the info dialog; otherwise opens the move dialog.
     */
    public void AutoCalMoveToAnotherJANDialog(JSONObject DrugInfo, String original,
                                              JSONObject originalJSON
            , int task2, int option) {
        MainActivity activity = (MainActivity) getActivity();
        String JAN = main.Jgetstring(DrugInfo, "ＪＡＮコード");
        String 個別= main.Jgetstring(DrugInfo, "個別医薬品コード");
        String jyousou= main.Jgetstring(DrugInfo, "包装形態");
        boolean bara = MainActivity.isBara(jyousou);
        //現在見えるテーブルの大きさ

        int VisibleMaxVertSizeY = shelfTableLayout.getChildCount();


        // The visible width is the widest row, at least 3.
        int VisibleMaxHoriSizeX = 3;
        for (int i = 0; i < VisibleMaxVertSizeY; i++) {
            View row = shelfTableLayout.getChildAt(i);
            if (row instanceof TableRow) {
                TableRow tableRow = (TableRow) row;
                int columnCount = tableRow.getChildCount();
                if (columnCount > VisibleMaxHoriSizeX) {
                    VisibleMaxHoriSizeX = columnCount;
                }
            }
        }
        Log.d("MAX列の数"," MAX横列の数:"+VisibleMaxHoriSizeX + " MAX縦列の数:" + VisibleMaxVertSizeY);

        //一周して開始位置に戻ったかどうか
        boolean VisibleCheckSuccess = false;
        List<Bundle> bundleList = new ArrayList<>();
        //2,2から順に走査する
        int i = 2, j = 2;
        // Scans from 2,2 row by row and stops when the walk wraps back to 2,2. Rows go up to the
        // row count minus 2 and columns to the width minus 2: 5 rows and width 6 visit rows 2 and
        // 3, columns 2 to 4.
        do {
            if(sectionTableView[i][j] != null) {
                Log.d("takestock", "縦i" + i + " 横i" + j);
                JSONObject Sjson = sectionTableJSON[i][j];
                if (Sjson != null) {
                    String 同じ個別薬品コード= main.Jgetstring(Sjson, "個別医薬品コード");
                    boolean 同じ;

                    同じ=同じ個別薬品コード.equals(個別);
                    String 棚使用形態= main.Jgetstring(sectionTableJSON[i][j], "棚使用形態");
                    String 棚監査種類= main.Jgetstring(sectionTableJSON[i][j], "棚監査種類");
                    if ( 同じ) {
                        if (同じ) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("縦", i);
                            bundle.putInt("横", j);
                            bundle.putInt("棚使用形態", main.StringToint(棚使用形態));
                            bundle.putInt("棚監査種類", main.StringToint(棚監査種類));
                            bundle.putString("ori", original);
                            if(originalJSON!=null)bundle.putString("originalJSON", originalJSON.toString());
                            bundle.putString("aftertask", task2 + "");
                            bundleList.add(bundle);
                        }
                    }
                }
            }

            j++;
            if (VisibleMaxHoriSizeX-1 <= j) {
                i++;
                if (VisibleMaxVertSizeY-1 <= i) {
                    i = 2;
                }
                j = 2;
            }
            VisibleCheckSuccess = (j == 2 & i == 2);
        } while (((!VisibleCheckSuccess)));
        // Takes the first match unless one with usage type 1 or 3 exists for a bara package.
        if(!bundleList.isEmpty()){
            //棚使用形態が1または3でバラ包装のものを優先し、なければ先頭のbundleを使う

            Bundle bundle4=bundleList.get(0);
            for (Bundle b :bundleList){
                Log.d("takestock","棚使用形態"+b.get("棚使用形態")+" JANでのバラ判定"+bara);
                if(((b.get("棚使用形態").equals(1))
                        |(b.get("棚使用形態").equals(3)))&&bara){
                    bundle4= b;
                    break;
                }
            }
            final Bundle bundle2=bundle4;
            //validであるxyは選択する
            setViewSelected(bundle2.getInt("縦"), bundle2.getInt("横"),  true);
            activity.ShowDigStockDrugInfo(DrugInfo, bundle2, 1,false);
        }else {
            //この棚に見つからなければ移動ダイアログを開く
            LoadMoveToAnotherJANDialog(個別,JAN,original,originalJSON,task2);

            Toast.makeText(getActivity(), "この棚にありませんでした。追加しますか。", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Finds the first cell with no data, starting at _縦,_横 and stepping in 方向; a cell counts as
     * filled when nullJson, or indexJSON if given, has an entry. Returns null when the walk gets
     * back to the start. Forward steps wrap at Max-1 to index 2; backward steps wrap below 2 to
     * index Max-2, with Max capped at 52.
     */
    public Pair<Integer, Integer> getJsonVacant(int _縦,int _横,int 方向
            ,JSONObject[][] nullJson,JSONObject[][] indexJSON){
        //一周して開始位置に戻ったかどうか
        boolean VisibleCheckSuccess = false;
        int 縦=_縦,横=_横;
        //逆方向に折り返すときの上限は52
        int maxVert,maxHori;
        maxVert = globals.MaxVertDimension;
        maxHori = globals.MaxHoriDimension;
        if (maxVert > 52) {maxVert = 52;}
        if (maxHori > 52) {maxHori = 52;}
        do {
            if(nullJson[縦][横] != null|(indexJSON!=null && indexJSON[縦][横] != null)){
                // Direction 0 from 4,12 on a 15-wide grid with 4,12 and 4,13 filled: 13, then 14
                // reaches 14, so the next probe is 5,2.
                if(方向==0) {
                    横++;
                    if (globals.MaxHoriDimension - 1 <= 横) {
                        縦++;
                        if (globals.MaxVertDimension - 1 <= 縦) {
                            縦 = 2;
                        }
                        横 = 2;
                    }
                }
                if(方向 == 1) {
                    縦++;
                    if(globals.MaxVertDimension - 1 <= 縦) {
                        横++;
                        if(globals.MaxHoriDimension - 1 <= 横) {
                            縦 = 2;
                            横 = 2;
                        }else {
                            縦 = 2; }}}
                if(方向 == 2) { if((横 -= 1)<2) {
                    横 = (maxHori -  2);
                    if((縦 -= 1)<2)縦 = (maxVert - 2);}}
                if(方向 == 3) { if((縦 -= 1)<2) {
                    縦 = (maxVert -  2);
                    if((横 -= 1)<2)横 = (maxHori - 2);}}
                VisibleCheckSuccess = ((_縦 == 縦) & (_横 == 横));
            }else{
                return new Pair<>(縦, 横);
            }
        } while (!VisibleCheckSuccess);
        return null;
    }

    /**
     * Picks a free cell from the selection and opens the info dialog for it. takeType true looks
     * only at stock-take data and steps in option's direction; false also counts shelf data as
     * filled.
     */
    public void SimpleMoveToAnotherJANDialog(JSONObject DrugInfo, String original,
                                             JSONObject originalJSON
            , int task2, int option, boolean takeType) {
        int 縦 = globals.select縦,横=globals.select横;
        Pair<Integer, Integer> xy=takeType?getJsonVacant(縦, 横,option,sectionTakeStockTableJSON,null)
                :getJsonVacant(縦, 横,option,sectionTakeStockTableJSON,sectionTableJSON);
        boolean 選択されかけたのが範囲外;
        if(xy==null){
            選択されかけたのが範囲外=true;
        }else {
            選択されかけたのが範囲外=false;
            縦 = xy.first;
            横 = xy.second;
        }
        MainActivity activity = (MainActivity) getActivity();
        // No free cell: tells the user to create another shelf.
        if(選択されかけたのが範囲外) {
            activity.showSimpleDialogHTML("新しく棚番を追加して下さい",
                    "現在選択中の棚番に空きがありません。<br><br>アプリメイン画面→[在庫管理]→[棚番作成]より新しく棚番を新規作成してください。"
                    , true, null);
        }else {
            setViewSelected(縦,横,true);
            Bundle bundle = new Bundle();
            bundle.putInt("横", 横);
            bundle.putInt("縦", 縦);
            bundle.putString("ori",original);
            if(originalJSON!=null)bundle.putString("originalJSON", originalJSON.toString());
            bundle.putString("aftertask", task2+"");
            activity.ShowDigStockDrugInfo(DrugInfo,bundle, 1,false);
        }
    }

    /**
     * Walks from the selection until a cell has no shelf JSON, then selects it and opens the info
     * dialog there. Left and up stop with a toast once they reach index 2.
     */
    public void SimpleMoveToAnotherIfShelfNullDialog(JSONObject DrugInfo, String original,
                                                     JSONObject originalJSON
            , int task2, int option
    ) {
        int 縦 = globals.select縦,横=globals.select横;
        while (true){
            if(sectionTableJSON[縦][横]==null)
                break;
            if(option == 0)横++;
            if(option == 1)縦++;
            if(option == 2){ if(横<=2){
                Toast.makeText(getActivity(), "左側に入力可能な場所がありませんでした。", Toast.LENGTH_LONG).show();
                return;}
                横--; }
            if(option == 3){ if(縦<=2){
                Toast.makeText(getActivity(), "上側に入力可能な場所がありませんでした。", Toast.LENGTH_LONG).show();
                return;}
                縦--; }
        }
        setViewSelected(縦,横,true);
        MainActivity activity = (MainActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("横", 横);
        bundle.putInt("縦", 縦);
        bundle.putString("ori",original);
        if(originalJSON!=null)bundle.putString("originalJSON", originalJSON.toString());
        bundle.putString("aftertask", task2+"");
        activity.ShowDigStockDrugInfo(DrugInfo,bundle, 1,false);
    }

    /**
     * Requests where the drug is stored (option=16) for the move dialog, passing shelf,
     * stock-take, the auto-check preference as 1 or 0, the codes, the URL-encoded 個別 as ori and
     * the after-task code.
     */
    public void LoadShelfMoveDialog(String 棚ID, String 棚卸ID, String YJ,String JAN
            ,String 個別 , JSONObject Json, int option) {

        Bundle bundle = new Bundle();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        boolean check = sharedPreferences.getBoolean("enableAutoShelfCheckCheckBox", true);
        String checkpost = check ? "1" : "0";

        String 個別string="";
        try {
            個別string= URLEncoder.encode(個別, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://"+globals.localhost+"/php/medi/core/shelf_section_show.php?option=16"
                + "&yjcode=" + YJ + "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID + "&autocheck=" + checkpost +
                "&jancode="+JAN+"&ori="+個別string+"&aftertask="+option;

        bundle.putString("urlStr", url);
        LoadShelfStockMoveDialog(bundle,false,個別,Json,option);
    }

    /**
     * Same dialog through option=20, without shelf or stock-take scope; the true flag selects the
     * other loader id.
     */
    public void LoadMoveToAnotherJANDialog(String YJ,String JAN
            ,String 個別 , JSONObject Json, int option) {

        Bundle bundle = new Bundle();
        String 個別string="";
        try {
            個別string= URLEncoder.encode(個別, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://"+globals.localhost+"/php/medi/core/shelf_section_show.php?option=20" + "&yjcode="
                + YJ + "&jancode="+JAN+"&ori="+個別string+"&aftertask="+option;

        bundle.putString("urlStr", url);
        LoadShelfStockMoveDialog(bundle,true,個別,Json,option);
    }

	/**
	 * Loads a location list and shows it as a dialog. The flag only picks loader 43225 or 55771,
	 * so the two kinds of request do not replace each other. Entry 医薬品0 carries the drug name, ori
	 * and after-task code; the DATA entries are the locations.
	 */
	public void LoadShelfStockMoveDialog(final Bundle args, boolean After0_Before1_ShelfClickto2, final String OriginalJAN, final JSONObject OriginalJSON, final int Nothing0_Insert1_OpenScale2) {

		final int loaderId;
		loaderId = (After0_Before1_ShelfClickto2)?43225:55771;

		//既存ローダー再開
		getActivity().getSupportLoaderManager().restartLoader(loaderId,args,new LoaderManager.LoaderCallbacks<JSONObject>() {
			@NonNull
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				String urlStr=args.getString("urlStr");

				((MainActivity)getActivity()).createProgressDialog("読み込み中");

				if(!TextUtils.isEmpty(urlStr)){
					return new AsyncFetchJSONLoader(getActivity(),args);
				}
				return null;
			}

			@Override
			public void onLoadFinished(@NonNull Loader<JSONObject> loader, final JSONObject jsonArray) {
			String 公開;
			String 棚名,縦can,横can;
			try {
				((MainActivity)getActivity()).dismissProgressDialog();
				if (jsonArray != null) {
					if("FailConnect".equals(main.Jgetstring(jsonArray,"this")) | "NotAuth".equals(main.Jgetstring(jsonArray,"this")) | "NotFound".equals(main.Jgetstring(jsonArray,"this"))){
						Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
					}else if("invalidJSON".equals(main.Jgetstring(jsonArray,"this"))){
						Toast.makeText(getActivity(), "mLoaderStockMoveDialog読み込みERROR", Toast.LENGTH_SHORT).show();
					}else {
						String shelfNumID = String.valueOf(0);

						//レイアウトを作る
						switch (loader.getId()) {
							default:
								// An older move dialog is closed first.
								if (m_dlgStockMoveDialog != null && m_dlgStockMoveDialog.isShowing()) {
									m_dlgStockMoveDialog.dismiss();
								}

								JSONObject Drug = main.Jparse(jsonArray, "医薬品" + shelfNumID);
								String 薬剤名 = main.Jgetstring(Drug,"販売名");
								final String oriName = main.Jgetstring(Drug,"ori");
								//記録処理移動の後処理
								final String aftertaskStr = main.Jgetstring(Drug,"aftertask");
								final int aftertaskCode = main.StringToint(aftertaskStr);

								//次にレイアウトを作成
								final LayoutInflater inflater = LayoutInflater.from(getActivity());
								final View ShelfSelectDialog = inflater.inflate(R.layout.dialog_shelf_take_stock_move, (ViewGroup) getActivity().findViewById(R.id.layout_root));
								View TitleLayout = inflater.inflate(R.layout.dialog_bara_in_title, (ViewGroup) getActivity().findViewById(R.id.layout_root));
								final AlertDialog.Builder alertDialogBuilder;
								alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
								alertDialogBuilder.setTitle(薬剤名);

								final CheckBox DialogBara = (CheckBox) TitleLayout.findViewById(R.id.DialogBara);
								final TextView DialogTitle = (TextView) TitleLayout.findViewById(R.id.DialogTitle);

								DialogTitle.setText(薬剤名);
								DialogBara.setVisibility(View.GONE);

								//本体のCheckとリンク
								PageDialog prevDialog = (PageDialog) ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("DigDrug");

								// The title checkbox mirrors the bara checkbox of an open DigDrug
								// dialog, although it is hidden here.
								if(prevDialog!=null && prevDialog.StockBaraCheckBox!=null) {
									DialogBara.setChecked(prevDialog.StockBaraCheckBox.isChecked());
								}

								final PageDialog prevDialogFinal=prevDialog;
								DialogBara.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if(prevDialogFinal!=null && prevDialogFinal.StockBaraCheckBox!=null) {
											//同期
											boolean checkState = DialogBara.isChecked();
											if (prevDialogFinal.StockBaraCheckBox != null){
												//バラスイッチを変化させる
												prevDialogFinal.StockBaraCheckBox.setChecked(checkState);
											}

											prevDialogFinal.setWarningText(true);
										}
									}
								});

								alertDialogBuilder.setCustomTitle(TitleLayout);
								alertDialogBuilder.setView(ShelfSelectDialog);
								alertDialogBuilder.setPositiveButton(
									"OK"
									, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
								alertDialogBuilder.create();

								m_dlgStockMoveDialog = alertDialogBuilder.show();

								if (m_dlgStockMoveDialog != null) {

									// Adds the drug to a free cell instead: both dialogs close,
									// then the simple-add preference decides the search direction
									// and which data counts as filled.
									Button Button01 = (Button) ShelfSelectDialog.findViewById(R.id.AddNewInShelfSpaceButton);
									Button01.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											if (m_dlgStockMoveDialog != null) {
												m_dlgStockMoveDialog.dismiss();
											}
											DismissThisDialog();

											SharedPreferences settings = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
											boolean EnableSimpleAddModeCheckBox = settings.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);

											//新規入力の分岐処理
											if (EnableSimpleAddModeCheckBox) {
												SimpleMoveToAnotherJANDialog(Drug, OriginalJAN, OriginalJSON, aftertaskCode, globals.CursorDirection, true);
											} else {
												SimpleMoveToAnotherJANDialog(Drug, OriginalJAN, OriginalJSON, aftertaskCode, 0, false);
											}

										}
									});

									ListView MoveListView = (ListView) ShelfSelectDialog.findViewById(R.id.ShelfMoveListView);
									List<Map<String, String>> shelfMoveList = new ArrayList<Map<String, String>>();

									//棚選択ダイアログにおける処理
									if (!("kara".equals(main.Jgetstring(jsonArray, "this")))) {
										// Stops one short of length() because 医薬品0 sits beside the
										// DATA entries.
										for (int i = 0; i < jsonArray.length() - 1; i++) {

											JSONObject Json_item = main.Jparse(jsonArray, "DATA" + String.valueOf(i));
											String 使用形態 = main.Jgetstring(Json_item, "棚使用形態");
											String 入出数 = main.Jgetstring(Json_item, "入出数");
											String 横 = main.Jgetstring(Json_item, "横番");
											String 縦 = main.Jgetstring(Json_item, "縦番");
											棚名 = main.Jgetstring(Json_item, "棚名");
											横can = main.Jgetstring(Json_item, "棚横デフォルト");
											縦can = main.Jgetstring(Json_item, "棚縦デフォルト");
											main.Jgetstring(Json_item, "棚卸基準日時");

											//棚番横を決定
											String 表示横, 表示縦;
											表示横 = main.ShelfNumberToString(main.StringToint(横can), main.StringToint(横));
											表示縦 = main.ShelfNumberToString(main.StringToint(縦can), main.StringToint(縦));

											// Usage type 1 adds the bara suffix.
											公開 = "";
											//1はバラ
											if (使用形態.equals("1")) {
												公開 = " (バラ)";
											}

											Map<String, String> item = new HashMap<String, String>();
											item.put("title", "棚:" + 棚名 + " 縦:" + 表示縦 + " 横:" + 表示横 + 公開);
											item.put("comment", "" + 入出数);

											shelfMoveList.add(item);
										}
									} else {
										Map<String, String> item = new HashMap<String, String>();
										item.put("title", "登録されている棚はありませんでした");
										item.put("comment", "");
										shelfMoveList.add(item);
									}

									MoveListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
									SimpleAdapter ActiveShelfListAdapter = new SimpleAdapter(
									getActivity(),					// 2.Contextクラス（ここにActivityを指定）
									shelfMoveList,									// 1.表示データ
									// 3.１行分のレイアウト
									android.R.layout.simple_list_item_2,
									// 4.mapのキー
									new String[]{"title",
											"comment"},
									// 5.「４」のキーに対応するViewのID
									new int[]{android.R.id.text1,
											android.R.id.text2}){
										@Override
										public View getView(int position, View convertView, ViewGroup parent){
											// 今回、アイテムの選択状態を使用しないのでそのまま戻す
											return super.getView(position, convertView, parent);
										}
									};

									//棚順番のリストの選択をした場合の処理
									if (!"kara".equals(main.Jgetstring(jsonArray, "this"))) {
										final String ori = oriName;
										MoveListView.setOnItemClickListener(new ListView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view,
											                        int position, long id) {

												// List order follows DATA order, so the position is
												// the DATA index.
												JSONObject item = main.Jparse(jsonArray, "DATA" + String.valueOf(position));
												String 棚IDs = main.Jgetstring(item, "棚ID");
												String 棚詳細JANコードs = main.Jgetstring(item, "棚詳細JANコード");
												String 横 = main.Jgetstring(item, "横番");
												int 横番i = main.StringToint(横);
												final String 縦 = main.Jgetstring(item, "縦番");
												int 縦番i = main.StringToint(縦);

												final String shelfid = 棚IDs;
												// After-task code: 3 when the open DigDrug dialog's
												// aftertask is 1 or 3, otherwise 4; without that
												// dialog, 3 when the caller asked for an insert (1).
												int aftertask;
												if(prevDialog!=null){
													if(prevDialog.aftertask!=null) {
														aftertask = (prevDialog.aftertask.equals("1") | prevDialog.aftertask.equals("3")) ? 3 : 4;
													}else{
														aftertask = 4;
													}

												}
												else{
													aftertask = (Nothing0_Insert1_OpenScale2 == 1) ? 3 : 4;
												}

												Log.d("takestock",""+ori);

												// Same shelf: open the location's entry, close the
												// dialogs and select the cell at value+1.
												if (globals.棚ID.equals(棚IDs)) {

													//同じ棚で選択された位置に移動を行う
													if (棚詳細JANコードs.equals("") | 棚詳細JANコードs.equals("NULL") | 棚詳細JANコードs.equals("null")) {

														//在庫簡易表示画面を表示する
														((MainActivity) getActivity()).ShowDigStockDrugInfoToSection( 棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
													} else {
														((MainActivity) getActivity()).ShowDigStockDrugInfoToSection( 棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
													}
													if (m_dlgStockMoveDialog != null) {
														m_dlgStockMoveDialog.dismiss();
													}

													setViewSelected(縦番i + 1, 横番i + 1, true);
													DismissThisDialog();
												}
												//別の棚での処理の時のみ棚を設定しなおして再表示を呼び出す
												else {

													//アラートダイアログ
													alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
													// Another shelf needs a confirmation first.
													alertDlg2.setTitle("確認");
													alertDlg2.setMessage("違う棚ですが移動しますか？");
													alertDlg2.setCancelable(true);
													alertDlg2.setPositiveButton("移動する",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {

																// Switches globals.棚ID, records the target so the
																// coming shelf load selects it, and moves both
																// spinners, whose listeners do the loading.
																globals.棚ID = shelfid;

																//別の棚が選択されたので選択中の棚を変更する
																if (棚詳細JANコードs.equals("") | 棚詳細JANコードs.equals("NULL") | 棚詳細JANコードs.equals("null")) {
																	((MainActivity) getActivity()).ShowDigStockDrugInfoToSection(棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
																} else {
																	((MainActivity) getActivity()).ShowDigStockDrugInfoToSection(棚IDs, globals.棚卸ID, 縦番i, 横番i , OriginalJAN, OriginalJSON, aftertask);
																}
																if (m_dlgStockMoveDialog != null) {
																	m_dlgStockMoveDialog.dismiss();
																}

																//読み込み完了後に選択する棚番を設定する
																読み込み完了時縦 = 縦番i + 1;
																読み込み完了時横 = 横番i + 1;
																LoadShelfTakeStockSectionChangeSpinner(globals.棚卸ID, shelfid);

																DismissThisDialog();
															}
														});
													alertDlg2.setNegativeButton("キャンセル",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																//アラートダイアログを閉じる
															}
														});
													alertDlg2.create();
													alertDlg2.show();
												}
											}
										});
									}

									MoveListView.setAdapter(ActiveShelfListAdapter);
									for (int i = 0; i < jsonArray.length(); i++) {

									}
								}


								break;
						}
					}
				}
			}catch (NullPointerException e){
				e.printStackTrace();
			}
				try{
					// Destroyed through loaderHost, so restartLoader with this id next time starts
					// a fresh request.
					loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}


			@Override
			public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
			}
		});
	}

	/**
	 * Requests the warning list (option=21) for a shelf, scoped to a stock-take or to -1.
	 */
	public void ShelfWarningInitLoad(String 棚ID,String shelftakeid,boolean WaitFlag){

		// Cleared first, so checks made before the reply arrives see no warnings.
		WarningSection=null;

		String waitFlagStr=(WaitFlag)?"&wait=true":"",
			   touri="https://"+globals.localhost+"/php/medi/core/shelf_section_show.php?option=21"+
				"&shelfid="+棚ID+"&shelftakeid="+shelftakeid+waitFlagStr ;

		// The identity entries use index 0 with カウント 1, the same layout as LoopShelf and
		// LoadShelfSection.
		Bundle args = new Bundle(1);
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(943701, args, mLoaderShelfWarning);

	}

	/**
	 * Starts or replaces the poll. ActiveFlag sends option 1 instead of 0, WaitFlag adds wait=true
	 * and ResuFlag adds resu=1; outside stock-take mode the stock-take ID is -1. restartLoader on
	 * 35544 replaces any pending poll, so at most one runs.
	 */
	public void LoopShelf(boolean ActiveFlag,boolean WaitFlag,boolean ResuFlag){
		String activestr=(ActiveFlag)?"1":"0",
			waitFlagStr=(WaitFlag)?"&wait=true":"",
			resuFlagStr=(ResuFlag)?"&resu=1":"",
			touri="https://"+globals.localhost+"/php/medi/core/shelf_section_isactive.php?option="+activestr+"&shelfid="+globals.棚ID+"&shelftakeid="+(TakeStockMode?globals.棚卸ID:"-1")+waitFlagStr+resuFlagStr ;

		Bundle args = new Bundle();
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		//接続データ群の作成
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(35544, args, mLoaderShelfLoop);
	}

	/**
	 * option=2 on the poll endpoint with the same identity entries; the reply goes to
	 * mLoaderShelfLoopDelete.
	 */
	public void LoopShelfDelete(){
		String touri="https://"+globals.localhost+"/php/medi/core/shelf_section_isactive.php?option=2" ;

		Bundle args = new Bundle();
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		//接続データ群の作成
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(32411, args, mLoaderShelfLoopDelete);
	}

	/**
	 * option=3 on the poll endpoint under its own loader id, with the same callbacks.
	 */
	public void LoopShelfStart(){
		String touri="https://"+globals.localhost+"/php/medi/core/shelf_section_isactive.php?option=3" ;

		Bundle args = new Bundle();
		args.putInt("カウント", 1);
		//スマホの個別ID
		if (args.getString("android_id" + String.valueOf(0)) == null) {
			args.putString("android_id" + String.valueOf(0), globals.android_id);
		}
		//送信者アカウントIDを追加
		if (args.getString("USERID" + String.valueOf(0)) == null) {
			args.putString("USERID" + String.valueOf(0), globals.USERID);
		}
		if (args.getString("USERNAME" + String.valueOf(0)) == null) {
			args.putString("USERNAME" + String.valueOf(0), globals.USERNAME);
		}

		//接続データ群の作成
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(647435, args, mLoaderShelfLoopDelete);
	}

	/**
	 * Shelf list request (option=0) on loader 6565; WaitFlag adds wait=true for retries.
	 */
	public void LoadShelfList(boolean WaitFlag){

		String waitFlagStr=(WaitFlag)?"&wait=true":"";
		Bundle args = new Bundle(1);

		String touri="https://"+globals.localhost+"/php/medi/core/shelf_show.php?option=0"+waitFlagStr;
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(6565, args, mLoaderShelfNameLoad);
	}

	/**
	 * Stock-take list request (option=2) on loader 6894.
	 */
	public void LoadTakeStockShelfList(boolean WaitFlag){

		String waitFlagStr=(WaitFlag)?"&wait=true":"";
		Bundle args = new Bundle(1);

		String touri="https://"+globals.localhost+"/php/medi/core/shelf_show.php?option=2"+waitFlagStr;
		args.putString("urlStr", touri);
		getActivity().getSupportLoaderManager().restartLoader(6894, args, mLoaderShelfTakeStockNameLoad);
	}

    /*
     * Fragment that lays out one shelf as a grid of cell views and overlays stock-take data on it. The
     * grid arrays (sectionTableView, sectionTableJSON, sectionTakeStockTableJSON) are indexed one
     * higher than the row/column numbers stored in the JSON, so cell (縦番 r, 横番 c) lives at [r+1][c+1].
     */
    //棚セクションの読み込み
    public void LoadShelfSection(String ShelfID, boolean isParent) {
        // Marks the grid as not ready before the request, so poll replies are dropped until
        // mLoaderShelfSectionLoad has rebuilt it.
        IsAlreadlyViewCreated=false;
        String param="";
        if(isParent){param="&wait=true";}

        Bundle LoadShelfSectionParam = new Bundle(1);
        LoadShelfSectionParam.putInt("カウント",1);

        int cnt = 0;
        if (LoadShelfSectionParam.getString("android_id" + cnt) == null) {
            LoadShelfSectionParam.putString("android_id" + cnt, globals.android_id);
        }
        if (LoadShelfSectionParam.getString("USERID" + cnt) == null) {
            LoadShelfSectionParam.putString("USERID" + cnt, globals.USERID);
        }
        if (LoadShelfSectionParam.getString("USERNAME" + cnt) == null) {
            LoadShelfSectionParam.putString("USERNAME" + cnt, globals.USERNAME);
        }

        String urlStr = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=1&shelfid=" + ShelfID+param;
        LoadShelfSectionParam.putString("urlStr", urlStr);

        getActivity().getSupportLoaderManager().restartLoader(47632, LoadShelfSectionParam, mLoaderShelfSectionLoad);

    }

    /**
     * Moves both spinners to the given IDs and lets their listeners load. A shelf missing from the
     * list selects the 棚追加 entry with doNotResetID set, so the listener reloads globals.棚ID; a
     * missing stock-take selects its add entry.
     */
    public void LoadShelfTakeStockSectionChangeSpinner(String changeTakeStockID,String changeShelfID) {
        if (ShelfNameJSON == null | ShelfTakeStockNameJSON == null) {
            Toast.makeText(getActivity(), "棚情報の読み込みが完了していません", Toast.LENGTH_LONG).show();
            return;
        }
        if (shelfSpinner == null | shelfTakeStockSpinner == null) {
            Toast.makeText(getActivity(), "棚のSpinnerがNullです", Toast.LENGTH_LONG).show();
            return;
        }

        boolean shelfsuccess = false;
        boolean shelfTakeStocksuccess = false;

        int shelf_num = shelfSpinner.getSelectedItemPosition();
        int shelfTakeStock_num = shelfTakeStockSpinner.getSelectedItemPosition();

        for (int j = 0; j < ShelfNameJSON.length(); j++) {
            JSONObject jsonobject = main.Jparse(ShelfNameJSON, "DATA" + String.valueOf(j));

            if (main.Jgetstring(jsonobject, "棚ID").equals(changeShelfID)) {
                if (shelfSpinner != null) {
                    shelfSpinner.setSelection(j);
                    shelfsuccess = true;
                }
            }
        }
        if(!shelfsuccess){
            doNotResetID = true;
            if(shelfSpinner != null) {
                shelfSpinner.setSelection(ShelfNameJSON.length());
            }
            Toast.makeText(getActivity(), "変更先に棚情報が存在しませんでした", Toast.LENGTH_SHORT).show();
        }


        for (int j = 0; j < ShelfTakeStockNameJSON.length(); j++) {
            JSONObject jsonobject = main.Jparse(ShelfTakeStockNameJSON, "DATA" + String.valueOf(j));
            if (main.Jgetstring(jsonobject, "棚卸ID").equals(changeTakeStockID)) {
                if (shelfTakeStockSpinner != null){
                    shelfTakeStockSpinner.setSelection(j);
                    shelfTakeStocksuccess = true;
                }
            }
        }
        if(!shelfTakeStocksuccess){
            if(shelfTakeStockSpinner != null) {
                shelfTakeStockSpinner.setSelection(ShelfTakeStockNameJSON.length());
            }
            Toast.makeText(getActivity(), "変更先に棚卸し情報が存在しませんでした", Toast.LENGTH_SHORT).show();
        }

        if (shelf_num == shelfSpinner.getSelectedItemPosition() && shelfTakeStock_num == shelfTakeStockSpinner.getSelectedItemPosition()) {
            //何もしない
        }

    }

    /**
     * Requests the overlay of a stock-take on a shelf (option=4) on loader 35783 and clears the
     * old overlay.
     */
    public void LoadShelfTakeStockSection(String ShelfTakeStockID,String ShelfID,boolean isParent) {
        IsAlreadlyViewCreated=false;
        Bundle LoadShelfTakeStockSectionParam = new Bundle(1);
        LoadShelfTakeStockSectionParam.putInt("カウント",1);


        int cnt = 0;
        if (LoadShelfTakeStockSectionParam.getString("android_id" + cnt) == null) {
            LoadShelfTakeStockSectionParam.putString("android_id" + cnt, globals.android_id);
        }
        if (LoadShelfTakeStockSectionParam.getString("USERID" + cnt) == null) {
            LoadShelfTakeStockSectionParam.putString("USERID" + cnt, globals.USERID);
        }
        if (LoadShelfTakeStockSectionParam.getString("USERNAME" + cnt) == null) {
            LoadShelfTakeStockSectionParam.putString("USERNAME" + cnt, globals.USERNAME);
        }

        String urlStr = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=4&shelfid=" + ShelfID+"&shelftakeid="+ShelfTakeStockID;
        LoadShelfTakeStockSectionParam.putString("urlStr", urlStr);

        getActivity().getSupportLoaderManager().restartLoader(35783, LoadShelfTakeStockSectionParam, mLoaderShelfTakeStockSectionLoad);
        // The request is asynchronous, so the old overlay is cleared while ShelfTakeStockSection
        // still lists it; the reply then replaces the list.
        ClearPreTakeStockSection();
    }

    /**
     * Runs a stock-take maintenance job on the server, with the codes named in the parameter. An
     * empty ShelfID is how the edit dialog asks for all shelves. Only an ok reply shows a
     * completion dialog, chosen by the code.
     */
    public void SQLDoErrorAdjustment(String ShelfTakeStockID,String ShelfID,int Create1_Delete2_insertShelf3_CalTime4) {
        final String userid = globals.USERID,username = globals.USERNAME,android_id = globals.android_id;

        // User fields are URL-encoded; if encoding fails they are left out.
        String userinfo = "";
        try {
            userinfo = "&userid=" + URLEncoder.encode(userid, "UTF-8")+"&username="+ URLEncoder.encode(username, "UTF-8")+"&android_id="+ URLEncoder.encode(android_id, "UTF-8");
        }catch(UnsupportedEncodingException e){}

        final Bundle SQLtaskParam = new Bundle(1);

        String urlStr = "https://" + globals.localhost + "/php/medi/core/stock_special_task.php?option="+Create1_Delete2_insertShelf3_CalTime4 + "&shelftakeid=" + ShelfTakeStockID + "&shelfid=" + ShelfID+userinfo;
        SQLtaskParam.putString("urlStr", urlStr);

        getActivity().getSupportLoaderManager().restartLoader(286422, SQLtaskParam, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                String urlStr = args.getString("urlStr");

                ((MainActivity) getActivity()).createProgressDialog("処理中");

                if (!TextUtils.isEmpty(urlStr)) {
                    return new AsyncFetchJSONLoader(getActivity(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    MainActivity act = (MainActivity) getActivity();
                    act.dismissProgressDialog();

                    if (data != null) {
                        if ("FailConnect".equals(main.Jgetstring(data, "this")) |
                                "NotAuth".equals(main.Jgetstring(data, "this")) |
                                "NotFound".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                            Toast.makeText(getActivity(), "データエラー", Toast.LENGTH_SHORT).show();
                        } else if ("ok".equals(main.Jgetstring(data, "this"))) {
                            if (Create1_Delete2_insertShelf3_CalTime4==1) {
                                act.showSimpleDialog("完了", "在庫の誤差調整が完了しました", false);
                            }
                            if (Create1_Delete2_insertShelf3_CalTime4==2) {
                                act.showSimpleDialog("完了", "在庫の誤差調整を削除しました", false);
                            }
                            if (Create1_Delete2_insertShelf3_CalTime4==3) {
                                act.showSimpleDialog("完了", "棚情報への上書きが完了しました", false);
                            }
                            if (Create1_Delete2_insertShelf3_CalTime4==4) {
                                act.showSimpleDialog("完了", "棚卸情報を基準の時刻で上書きしました", false);
                            }
                        } else if ("kara".equals(main.Jgetstring(data, "this"))) {
                            //何もしない
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    //ローダーを破棄する
                    loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }
        });

    }

    /**
     * Clears the overlay from each cell the saved list names; the cell is created at value+1 first
     * so the clear has a view to work on.
     */
    public void ClearPreTakeStockSection(){
        if(ShelfTakeStockSection == null){return;}
        for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
            JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));

            String scrtemp = main.Jgetstring(jsonobject, "横番");
            String scrYtemp = main.Jgetstring(jsonobject, "縦番");
            int YRow = main.StringToint(scrYtemp);
            int XCol = main.StringToint(scrtemp);

            createAddSectionIfSectionViewIsNull(YRow+1,XCol+1);
            ClearShelfTakeStockSection(YRow,XCol);
        }

    }

    /**
     * Reloads the overlay for one cell given by 縦番 and 横番. A cell already listed is only reloaded;
     * a new one is created, loaded and appended as the next DATA entry. The append relies on the
     * keys being DATA0 to DATAn-1, so length() is the next free index.
     */
    public void ReloadPreTakeStockSectionOverWrite(int nowYRow,int nowXCol){
        boolean alreadyTake = false;

        if(ShelfTakeStockSection != null){
            for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
                JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));

                String scrtemp = main.Jgetstring(jsonobject, "横番");
                String scrYtemp = main.Jgetstring(jsonobject, "縦番");
                int YRow = main.StringToint(scrYtemp);
                int XCol = main.StringToint(scrtemp);

                alreadyTake = (nowYRow == YRow) & (nowXCol == XCol);
                if(alreadyTake) {
                    AsyncLoadShelfTakeStockSection(nowYRow,nowXCol);
                    return;
                }

            }
        } else {
            // No list yet: start one so the new cell can be recorded.
            ShelfTakeStockSection = new JSONObject();
        }
        JSONObject jsonobject2 = new JSONObject();
        if (alreadyTake == false ) {

            createAddSectionIfSectionViewIsNull(nowYRow+1, nowXCol+1);
            AsyncLoadShelfTakeStockSection(nowYRow,nowXCol);

            //新しい棚卸情報を取得させる

            try {
                jsonobject2.put("棚卸ID", globals.棚卸ID);
                jsonobject2.put("棚ID", globals.棚ID);
                jsonobject2.put("縦番", nowYRow);
                jsonobject2.put("横番", nowXCol);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            ShelfTakeStockSection.put("DATA" + String.valueOf(ShelfTakeStockSection.length()), jsonobject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the overlay of cells about to shift. YorX 1 clears column nowXCol from row nowYRow
     * down; YorX 0 clears row nowYRow from column nowXCol to the right. Only Left1Right2 values 1,
     * 2 and 3 clear anything.
     */
    public void ReloadPreTakeStockSectionClear(int nowYRow,int nowXCol,int YorX,int Left1Right2){
        if(ShelfTakeStockSection != null){
            for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
                JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));

                String scrtemp = main.Jgetstring(jsonobject, "横番");
                String scrYtemp = main.Jgetstring(jsonobject, "縦番");
                int YRow = main.StringToint(scrYtemp);
                int XCol = main.StringToint(scrtemp);

                boolean Xtrue = (nowYRow<=YRow) & (XCol == nowXCol);
                if(YorX == 1 & Xtrue ) {
                    if(Left1Right2 == 1){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 2){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 3){ClearShelfTakeStockSection(YRow,XCol);}
                }
                boolean Ytrue =  (YRow == nowYRow) & (XCol >= nowXCol);
                if(YorX == 0 & Ytrue ) {
                    if(Left1Right2 == 1){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 2){ClearShelfTakeStockSection(YRow,XCol);}
                    else if(Left1Right2 == 3){ClearShelfTakeStockSection(YRow,XCol);}

                }
            }
        }
    }

    /**
     * Rebuilds the overlay list after a shift and reloads each listed cell at its new place. YorX
     * picks vertical (1) or horizontal (0); Left1Right2 1 moves affected cells back by one and
     * drops the deleted one, 2 moves them forward and adds an entry at the insert point, 3 only
     * adds that entry, and 0 keeps the positions.
     */
    public void ReloadPreTakeStockSection(int nowYRow,int nowXCol,int YorX,int Left1Right2){
        JSONObject jsonobject_root = new JSONObject();

        int jcnt = 0;
        if(ShelfTakeStockSection != null){
            ReloadPreTakeStockSectionClear(nowYRow,nowXCol,YorX,Left1Right2);

            for (int i = 0; i < ShelfTakeStockSection.length(); i++) {
                JSONObject jsonobject2 = new JSONObject();

                JSONObject jsonobject = main.Jparse(ShelfTakeStockSection, "DATA" + String.valueOf(i));
                String scrtemp = main.Jgetstring(jsonobject, "横番");
                String scrYtemp = main.Jgetstring(jsonobject, "縦番");
                String DrugID = main.Jgetstring(jsonobject, "棚ID");
                String InsID = main.Jgetstring(jsonobject, "棚卸ID");
                int YRow = main.StringToint(scrYtemp);
                int XCol = main.StringToint(scrtemp);
                int YRow2 = main.StringToint(scrYtemp);
                int XCol2 = main.StringToint(scrtemp);

                createAddSectionIfSectionViewIsNull(YRow + 1, XCol + 1);

                //移動先の場所を求める（YRow2,XCol2は移動前の位置）
                boolean Xtrue = (nowYRow<=YRow) & (XCol == nowXCol);
                // Vertical insert at 3,2 with entries at 3,2 and 5,2: both move, to 4,2 and 6,2,
                // and a new entry is added at 3,2.
                if(YorX == 1 & Xtrue ) {
                    if(Left1Right2 == 1){YRow=YRow-1;}
                    else if(Left1Right2 == 2){YRow=YRow+1;}
                }
                boolean Ytrue =  (YRow2 == nowYRow) & (XCol >= nowXCol);
                // Horizontal delete at 4,5 with entries 4,5, 4,7 and 2,5: 4,5 is dropped, 4,7
                // becomes 4,6, and 2,5 is reloaded where it is.
                if(YorX == 0 & Ytrue ) {
                    if(Left1Right2 == 1){XCol=XCol-1;}
                    else if(Left1Right2 == 2){XCol=XCol+1;}
                }

                //削除対象のセルは引き継がない
                boolean changetrue = (!(Left1Right2 == 1 & XCol2 == nowXCol & YRow2 == nowYRow ));

                //入れ替わらないセルをセット
                    if (changetrue) {
                        createAddSectionIfSectionViewIsNull(YRow + 1, XCol + 1);
                        AsyncLoadShelfTakeStockSection(YRow,XCol);

                        try {
                            //すでにデータが存在している場合
                            jsonobject2.put("棚卸ID", InsID);
                            jsonobject2.put("棚ID", DrugID);
                            jsonobject2.put("縦番", YRow);
                            jsonobject2.put("横番", XCol);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonobject_root.put("DATA" + String.valueOf(jcnt), jsonobject2);
                            jcnt++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }

            if(Left1Right2 == 2 || Left1Right2 == 3){
                JSONObject jsonobject2 = new JSONObject();

                createAddSectionIfSectionViewIsNull(nowYRow+1, nowXCol+1);
                AsyncLoadShelfTakeStockSection(nowYRow,nowXCol);
                //新しい棚卸情報を取得させる

                try {
                    jsonobject2.put("棚卸ID", globals.棚卸ID);
                    jsonobject2.put("棚ID", globals.棚ID);
                    jsonobject2.put("縦番", nowYRow);
                    jsonobject2.put("横番", nowXCol);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jsonobject_root.put("DATA" + String.valueOf(jcnt), jsonobject2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        // The list is replaced as a whole; with no earlier list and Left1Right2 2 or 3 it holds
        // just the new entry.
        ShelfTakeStockSection = jsonobject_root;

    }

    /**
     * 指定されたセルの棚卸表示をクリアする
     */

    public void ClearShelfTakeStockSection(int YRow1,int XCol1){
        try {

            View sectionView = sectionTableView[YRow1 + 1][XCol1 + 1];
            // Drops the cell's overlay data and cancels its running overlay task so a late result
            // is no longer tracked.
            sectionTakeStockTableJSON[YRow1+1][XCol1+1] = null;

            if (sectionView != null) {
                for (int i = 0; i < sectionAsyncLoadShelfLayout.size(); i++) {
                    if (sectionView == sectionAsyncLoadShelfLayout.get(i)) {
                        sectionAsyncLoadShelf.get(i).cancel(true);
                        sectionAsyncLoadShelf.remove(i);
                        sectionAsyncLoadShelfLayout.remove(i);
                        break;
                    }
                }

                final RelativeLayout ShelfSectionLayout = sectionView.findViewById(R.id.ShelfSectionLinearLayout);
                TextView ShelfSectionText = sectionView.findViewById(R.id.ShelfSectionText);
                TextView ShelfSectionText2= sectionView.findViewById(R.id.ShelfSectionText2);
                ImageView ShelfImgView = sectionView.findViewById(R.id.listImg);

                final int ShelfLC = R.drawable.frame_border;

                // Resets text and image to the plain product-cell state.
                ShelfSectionText.setText("");
                ShelfSectionText2.setVisibility(View.VISIBLE);
                ShelfSectionText.setVisibility(View.VISIBLE);

                setBackground(ShelfSectionLayout, ShelfLC);

                ShelfImgView.setVisibility(View.VISIBLE);
                ShelfImgView.setImageResource(R.drawable.no_image);
                ShelfImgView.setTag("");

                ShelfSectionLayout.setClickable(true);
                ShelfSectionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v1) {

                        if (setWhichViewSelected(sectionView)) {
                            setViewSelected(globals.select縦, globals.select横, true);
                        }

                    }
                });



                // Long-press opens the drug info only while the cell has shelf JSON.
                final JSONObject jsonobject = sectionTableJSON[YRow1+1][XCol1+1];

                if (jsonobject == null) {
                    ShelfSectionLayout.setOnLongClickListener(null);


                } else {
                    ShelfSectionLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Bundle ShowShelfInfo = new Bundle();
                            int YRowInfo[] = {-1, -1};

                            // Coordinates are searched at press time, because shifts can move the
                            // view after the listener is set.
                            outsideloop:
                            for (int j = 0; j < sectionTableView.length - 1; j++) {
                                for (int k = 0; k < sectionTableView[j].length - 1; k++) {
                                    if (sectionTableView[j][k] == sectionView) {
                                        YRowInfo[0] = j;
                                        YRowInfo[1] = k;
                                        break outsideloop;
                                    }
                                }
                            }
                            ShowShelfInfo.putInt("縦", YRowInfo[0]);
                            ShowShelfInfo.putInt("横", YRowInfo[1]);

                            if (sectionTableJSON[YRowInfo[0]][YRowInfo[1]] == null) {
                                String s = "null";
                                int y = YRowInfo[0];
                                int x = YRowInfo[1];
                                String coords = String.valueOf(y) + ":" + String.valueOf(x);
                                Log.d("sectionTableJSON",s + coords);
                            } else {
                                ((MainActivity) getActivity()).ShowDigStockDrugInfo(jsonobject,ShowShelfInfo,1, false);
                            }
                            return true;
                        }
                    });
                }
            } else {
                Toast.makeText(getActivity(), "sectionTableView " + YRow1 + ":" + XCol1 + "がnullです", Toast.LENGTH_LONG).show();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(), "sectionTableView[][]配列の拡大が必要", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the overlay of cell 縦番,横番 into view [縦+1][横+1]. The cell's original text is read back
     * by its view id, and a cell without one passes null. A task already running for the view is
     * cancelled, then the new one is recorded with its view.
     */
    public void AsyncLoadShelfTakeStockSection(int 縦, int 横){
        try {
            View View = sectionTableView[縦 + 1][横 + 1];
            if (View==null){
                Toast.makeText(getActivity(),"sectionTableView " +縦+":"+横+"がnullです",Toast.LENGTH_LONG).show();
                return;
            }
            final String 棚ID = globals.棚ID;
            final String 棚卸ID = globals.棚卸ID;

            String[] iText = null;

            AsyncTask Task;

            try {
                CountDownLatch countDownLatch = sectionTableJSONCDL.get(View.getId());
                iText = sectionTableText.get(View.getId());
            } catch (IndexOutOfBoundsException e) {

            }

            for (int i = 0; i < sectionAsyncLoadShelfLayout.size(); i++) {
                if (View == sectionAsyncLoadShelfLayout.get(i)) {
                    sectionAsyncLoadShelf.get(i).cancel(true);
                    sectionAsyncLoadShelf.remove(i);
                    sectionAsyncLoadShelfLayout.remove(i);
                    break;
                }
            }

            String url = null;
            // option=3 addresses one cell by 横番 and 縦番 in the current shelf and stock-take.
            url = "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?" +
                    "option=" + "3" +
                    "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID +
                    "&shelftakel=" + 横 + "&shelftakev=" + 縦;

            // slot 1 stays null; slots 2-5 carry the online credentials
            String[] params = new String[6];
            params[0] = url;
            if (globals.IS_ONLINE_TYPE) {
                params[2] = globals.MFNetUserID;
                params[3] = globals.MFNetPassword;
                params[4] = globals.MFNetToken;
                params[5] = globals.android_id;
            }
            Task = new asyncShelfTakeStockTask(getActivity(),View,sectionTableJSON,sectionTakeStockTableJSON,null,sectionTableView,iText)
                    .execute(params);
            sectionAsyncLoadShelfLayout.add(View);
            sectionAsyncLoadShelf.add(Task);

        }catch (ArrayIndexOutOfBoundsException e){
            Toast.makeText(getActivity(),"ArrayIndexOutOfBoundsException",Toast.LENGTH_LONG).show();
            Toast.makeText(getActivity(),"sectionTableView[][]配列の拡大が必要",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Timer task that posts its work to a Handler. The handler is created by the thread that
     * constructs the task, the main thread inside SQLShelfSectionInsertCallback, so the dismissal
     * runs there; tasks 1 closes the DigDrug dialog.
     */
    public class DigDrugHandler extends TimerTask {
        private Handler handler = new Handler();
        private Context context;
        int tasks;

        public DigDrugHandler(Context context, int taska) {
            this.context = context;
            tasks = taska;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tasks == 1) {
                        try{
                            DialogFragment currentDialog = (DialogFragment) getFragmentManager().findFragmentByTag("DigDrug");
                            if (currentDialog != null) {
                                currentDialog.dismiss();
                            }
                        }catch (ClassCastException e){

                        }
                    }

                }
            });
        }
    }

    /**
     * Sends a code for the selected cell after the needed warnings. The cell checked for loss
     * depends on the direction: right and left check the row's last usable cell, down and up the
     * column's. Opcodes: 1 overwrite, 2 horizontal insert, 4 vertical insert, and stock-take mode
     * sends 1.
     */
    public void SQLShelfSectionInsertCallbackBefore(final String JAN,final int AUDId,final int S縦i,final int S横i,final String S棚ID,final String S棚卸ID,final String S棚コメント){

        final MainActivity activity = (MainActivity) getActivity();
        // One send at a time, as in addSpaceSectionAction.
        if (globals.棚送信待機中){
            Toast.makeText(getActivity(),"棚データを送信中ですので暫くお待ちください。",Toast.LENGTH_SHORT).show();
            return;
        }
        globals.棚送信待機中 = true;

        int 横dig=S横i;
        int 縦dig=S縦i;
        // With 15 columns, direction 0 and 4,6 selected, the edge check looks at 4,13.
        if (globals.CursorDirection==0|globals.CursorDirection==2) {
            縦dig=S縦i;
        }else{
            縦dig=globals.MaxVertDimension - 2;
        }
        if (globals.CursorDirection==0|globals.CursorDirection==2) {
            横dig=globals.MaxHoriDimension -2;
        }else{
            横dig=S横i;
        }

        // The checks call run() directly, so the send happens on the calling thread.
        class NewInnerThread extends Thread {
            @Override
            public void run() {

                if(globals.CursorTypeMode==SHELF_MODE_OVERWRITE |globals.CursorTypeMode==SHELF_MODE_DELETE |globals.CursorTypeMode==SHELF_MODE_BLANK){
                    activity.SQLShelfSectionInsert(JAN, 1, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, S棚コメント, -1, AUDId,"","",0);
                }
                if (globals.CursorTypeMode==SHELF_MODE_ADD){
                    if (globals.CursorDirection==0|globals.CursorDirection==2){
                        activity.SQLShelfSectionInsert(JAN, 2, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "", -1, AUDId,"","",0);
                    }else{
                        activity.SQLShelfSectionInsert(JAN, 4, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "", -1, AUDId,"","",0);
                    }
                }
                if (TakeStockMode){
                    activity.SQLShelfSectionInsert(JAN, 1, S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "", -1, AUDId,"","",0);
                }
            }
        }
        // Add mode checks the pushed-off cell; overwrite, delete, blank and stock-take modes check
        // the target itself as an overwrite.
        if(globals.CursorTypeMode==SHELF_MODE_ADD){
            if (!checkAndshowShelfDeleteWarningDig(S棚ID,縦dig,横dig,new NewInnerThread())){
                checkAndshowShelfDeleteWarningProcess(1,new NewInnerThread(),S棚ID,縦dig,横dig);
            }
        }
        else if(globals.CursorTypeMode==SHELF_MODE_OVERWRITE |globals.CursorTypeMode==SHELF_MODE_DELETE |globals.CursorTypeMode==SHELF_MODE_BLANK|TakeStockMode){
            checkAndshowShelfDeleteWarningProcess(0,new NewInnerThread(),S棚ID,S縦i,S横i);
        }
    }

/**
 * Applies an insert reported by the poll. CursorFlag is true when this device sent it, which
 * selects the variants that move the cursor. Options: 1 overwrite, 2 and 4 insert a code
 * horizontally and vertically, 3 and 5 insert a blank, 6 to 8 rewrite in place, and in stock-take
 * mode 13 and 15 shift only the overlay.
 */
public void SQLShelfSectionInsertCallback(JSONObject result,boolean CursorFlag){
        if (result==null){
            return;
        }
        if("FailConnect".equals(main.Jgetstring(result,"this"))|"NotAuth".equals(main.Jgetstring(result,"this"))){
            Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
        }
        else if("invalidJSON".equals(main.Jgetstring(result,"this"))){
            Toast.makeText(getActivity(),"登録エラーです。データは更新されていません。",Toast.LENGTH_SHORT).show();
        }
        else if("YJerror".equals(main.Jgetstring(result,"this"))){
            Toast.makeText(getActivity(),"YJerrorエラーです。データは更新されていますので再読込して下さい。",Toast.LENGTH_SHORT).show();
        }
        else if("ok".equals(main.Jgetstring(result,"this"))){
            ;
        }
        else if("kara".equals(main.Jgetstring(result, "this"))) {
            Toast.makeText(getActivity(), "データベースに登録がありません", Toast.LENGTH_SHORT).show();
        }
        else {

            JSONObject jObj = main.Jparse(result, "医薬品" + String.valueOf(0));

            final String JAN = main.Jgetstring(jObj, "ＪＡＮコード");
            final String 棚YJ = main.Jgetstring(jObj, "棚YJコード");

            final String 縦 = main.Jgetstring(jObj, "縦番");
            final String 横 = main.Jgetstring(jObj, "横番");
            String S棚コメント = main.Jgetstring(jObj, "棚コメント");
            final String 棚使用形態 = main.Jgetstring(jObj, "棚使用形態");
            final String 棚監査種類 = main.Jgetstring(jObj, "棚監査種類");
            final String 棚ID = main.Jgetstring(jObj, "棚ID");
            final String S棚卸ID = main.Jgetstring(jObj, "棚卸ID");

            // Cell changes apply only to the shelf on screen.
            if (globals.棚ID.equals(棚ID)) {

                final String option = main.Jgetstring(jObj, "option");

                // Same 14 slots as in the section loader; bText is all empty, so its cell starts
                // no lookup.
                final String[] iText = {"", JAN, JAN, 棚YJ, S棚コメント, 縦, 横, 棚使用形態, 棚ID, 棚監査種類,
                        "", "", "", ""};
                final String[] bText = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};


                // Pads the cell diagonally below-right of the target and the one to its right, so
                // the grid can grow there.
                createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1 + 1);

                if (option.equals("1")) {
                    if (!TakeStockMode & CursorFlag) {
                        overwriteSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, iText);
                    } else {
                        changeSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, iText, 0);

                    }

                    // Stock-take mode also reloads or registers the overlay at that cell.
                    if (TakeStockMode) {
                        ReloadPreTakeStockSectionOverWrite(main.StringToint(縦), main.StringToint(横));
                    }
                }


                // In stock-take mode the overlay of the shifted part is cleared before the grid
                // moves and reloaded at the same 縦番 and 横番 afterwards, since Left1Right2 0 keeps
                // positions; the overlay stays with the position.
                if (option.equals("2") | option.equals("4")) {

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 0, 3);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 1, 3);
                        }
                    }

                    // The sender uses addSelectedSectionView, which also advances the cursor;
                    // option 2 inserts horizontally and 4 vertically.
                    if (!TakeStockMode & CursorFlag) {

                        if (option.equals("2")){
                            addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, iText, 0);
                        }
                        if (option.equals("4")){
                            addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, iText, 1);
                        }
                    } else {
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                        addSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, 0, iText,0,0);
                    }

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 0);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 0);
                        }
                    }

                }


                if (option.equals("3")) {

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 0, 3);//消す
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 1, 3);
                        }
                    }

                    if (!TakeStockMode & CursorFlag) {
                        addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, bText, 0);
                    } else {
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                        addSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, 0, bText,0, 0);
                    }

                    if (TakeStockMode) {

                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 0);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 0);
                        }
                    }
                }

                if (option.equals("5")) {

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 0, 3);//消す
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSectionClear(main.StringToint(縦), main.StringToint(横), 1, 3);
                        }
                    }

                    if (!TakeStockMode & CursorFlag) {
                        addSelectedSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, globals.CursorDirection, bText, 1);
                    } else {
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                        createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                        addSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, 0, bText,0,1);
                    }

                    if (TakeStockMode) {
                        if (globals.CursorDirection == 0|globals.CursorDirection==2) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 0);
                        }
                        if (globals.CursorDirection == 1|globals.CursorDirection==3) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 0);
                        }
                    }
                }


                // Rewrite in place; the sender reselects the cell and closes the DigDrug dialog
                // through DigDrugHandler.
                if (option.equals("6") | option.equals("7") | option.equals("8")) {

                    changeSectionView(main.StringToint(縦) + 1, main.StringToint(横) + 1, true, iText,0);

                    if (!TakeStockMode & CursorFlag) {
                        setViewSelected(1+main.StringToint(縦), 1+main.StringToint(横),true);

                        DigDrugHandler task1;
                        // Zero delay runs the task at once on the Timer thread, which posts the
                        // dismissal back to the handler. Each reply cancels the previous Timer
                        // and creates a new one, and the field keeps only the latest.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        task1 = new DigDrugHandler(getActivity(), 1);
                        timer.schedule(task1, 0);
                    }

                    if (TakeStockMode) {
                        ReloadPreTakeStockSectionOverWrite(main.StringToint(縦), main.StringToint(横));
                    }
                }
            }

            // Overlay-only inserts apply when both shelf and stock-take match the ones on screen.
            if (globals.棚ID.equals(棚ID) & globals.棚卸ID.equals(S棚卸ID)) {

                if (TakeStockMode) {


                    createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                    createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1 + 1);

                    final String option = main.Jgetstring(jObj, "option");

                    // 13 shifts horizontally and 15 vertically; Left1Right2 2 moves the overlay
                    // forward and adds an entry at the insert point. Only the sender reselects.
                    if (option.equals("13")) {
                        if (CursorFlag) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 2);
                            setViewSelected(1+main.StringToint(縦), 1+main.StringToint(横),true);
                        } else {
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 0, 2);
                        }
                    }

                    if (option.equals("15")) {
                        if (CursorFlag) {
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 2);
                            setViewSelected(1+main.StringToint(縦), 1+main.StringToint(横),true);
                        } else {
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1 + 1, main.StringToint(横) + 1 + 1);
                            createAddSectionIfSectionViewIsNull(main.StringToint(縦) + 1, main.StringToint(横) + 1);
                            ReloadPreTakeStockSection(main.StringToint(縦), main.StringToint(横), 1, 2);
                        }
                    }
                }
            }

        }
    }

//////////////////////////////////////////////////＊棚区分＊削除結果
public void SQLShelfSectionDeleteCallback(JSONObject jsonObject,boolean Select){
        if (jsonObject != null) {
        if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")) | ("NotAuth".equals(main.Jgetstring(jsonObject, "this"))))){
        Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
        }else if("invalidJSON".equals(main.Jgetstring(jsonObject, "this"))){
        Toast.makeText(getActivity(),"削除エラー",Toast.LENGTH_SHORT).show();
        }else if(!("ok".equals(main.Jgetstring(jsonObject, "this")))){
        JSONObject JSON;
        for(int c=0; c < 1; c++) {
			String strtmp = "DATA" + String.valueOf(c);//　データの塊
			JSON = main.Jparse(jsonObject, strtmp);
			String 棚ID = main.Jgetstring(JSON, "棚ID");
			String member3 = main.Jgetstring(JSON, "棚卸ID");
			String V = main.Jgetstring(JSON, "縦番");
		    String H = main.Jgetstring(JSON, "横番");
            String member2 = main.Jgetstring(JSON, "option");

			// Option 0 deletes with a horizontal shift and 1 with a vertical one. In stock-take
			// mode the overlay of the shifted part is cleared first and reloaded at the same
			// positions afterwards.
			if(globals.棚ID.equals(棚ID)){

					createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
					createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 + 1);
					if(member2.equals("0")){
					         if(TakeStockMode){
					        	 ReloadPreTakeStockSectionClear(main.StringToint(V), main.StringToint(H),0,3);
					        }
					        		deleteSectionView((main.StringToint(V) + 1), (main.StringToint(H) + 1) , 0);
							if(TakeStockMode){
								 ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),0,0);
					        }
					}
				    if(member2.equals("1")){
					        if(TakeStockMode){
					        	 ReloadPreTakeStockSectionClear(main.StringToint(V), main.StringToint(H),1,3);
					        }
					        		deleteSectionView((main.StringToint(V) + 1), (main.StringToint(H) + 1), 1);
							if(TakeStockMode){
								 ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),1,0);
					        }
					}
				// Only the sending device reselects the cell.
				if(Select){
					setViewSelected(main.StringToint(V) + 1 , main.StringToint(H)  + 1, true);
				}
			}
 //棚卸棚区分
			if(globals.棚ID.equals(棚ID)&globals.棚卸ID.equals(member3)&TakeStockMode) {
				createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
				createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 + 1);
					 // Stock-take-only deletes, 10 horizontal and 11 vertical; Left1Right2 1 moves
					 // the overlay back and drops the deleted cell.
					 if(member2.equals("10")){
						 if(Select){
                            ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),0,1);
       						setViewSelected(main.StringToint(V) + 1 ,main.StringToint(H)  + 1,true);
						 }else{
							 createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
							 createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 );
						     ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),0,1);
						 }
					 }
					if(member2.equals("11")){
						if(Select){
				          ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),1,1);
                          setViewSelected(main.StringToint(V) + 1, main.StringToint(H)  + 1,true);
						}else{
							createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
							createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 );
					        ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),1,1);
						}
					}
			}
		}
    }
     }
}
////////////////////////////////////棚卸棚区分データのセーブ
       public void SQLShelfTakeStockSectionCallback(JSONObject jsonObject){
		   if (jsonObject != null) {
			   if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")) | ("NotAuth".equals(main.Jgetstring(jsonObject, "this"))))){
				   Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
			   }else if("invalidJSON".equals(main.Jgetstring(jsonObject, "this"))){
				   Toast.makeText(getActivity(),"削除エラー",Toast.LENGTH_SHORT).show();
			   }else if(!("ok".equals(main.Jgetstring(jsonObject, "this"))) && TakeStockMode){
				   JSONObject JSON;
				   for(int c=0; c < 1; c++) {
					   String strtmp = "DATA" + String.valueOf(c);//　データの塊
					   JSON = main.Jparse(jsonObject, strtmp);
				       String 棚ID = main.Jgetstring(JSON, "棚ID");
					   String V = main.Jgetstring(JSON, "縦番");
					   String H = main.Jgetstring(JSON, "横番");
					   int v=main.StringToint(V);
					   int h=main.StringToint(H);
					   main.Jgetstring(JSON, "option");
					   //現在選択されている棚の棚区分だけ処理
					   if(globals.棚ID.equals(棚ID)) {
						   ReloadPreTakeStockSectionOverWrite(v, h);
					   }
				   }
			   }
		   }
       }
/////////////////////////////////////////==棚設定ダイアログ===================
public void ShowDigShelfConfig() {
		   View layout =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_config, (ViewGroup)getActivity().findViewById(R.id.layout_root));
		   alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));
		   alertDlg.setTitle("");
		   alertDlg.setView(layout);
		   // OK ボタンクリック
		   alertDlg.setPositiveButton(
				   "OK",
				   new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
					   }
				   });
		   alertDlg.create();
		   alertDlg.show();
	   }
///#####################################棚編集ダイアログ
public void ShowDigShelfEdit(String 棚ID,String 棚名,String 棚縦デフォルト,String 棚横デフォルト,String 棚並び) {
	         int V = main.StringToint(棚縦デフォルト);
	         int H = main.StringToint(棚横デフォルト);
            getActivity().setTheme(R.style.AwesomeDialogTheme);
	        View layout =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_edit, (ViewGroup)getActivity().findViewById(R.id.layout_root));
			getActivity().setTheme(R.style.AppThemeBlue);
			 alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));
            alertDlg.setTitle("" + 棚名);
            alertDlg.setView(layout);
			EditText ShelfName =(EditText)layout.findViewById(R.id.ShelfName);
			Spinner ShelfHorizonSpinner =  (Spinner)layout.findViewById(R.id.ShelfHorizonSpinner);
			Spinner  ShelfVertSpinner = (Spinner)layout.findViewById(R.id.ShelfVertSpinner);
			Button newShelfHelp2 =(Button) layout.findViewById(R.id.newShelfHelp2);
			Button ShelfListButon =(Button)layout.findViewById(R.id.ShelfListButon);
			ShelfListButon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity;
					activity=(MainActivity) getActivity();
					if(ShelfNameJSON!=null){
						activity.ShowDigConfigInDrugList(ShelfNameJSON,2);
					}else{
						Toast.makeText(getActivity(),"棚を再読み込みして下さい。",Toast.LENGTH_SHORT).show();
					}
				}
			});
			ShelfName.setInputType(InputType.TYPE_CLASS_TEXT);
            ShelfName.setText(棚名);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add("数字");
			adapter.add("アルファベット（大）");
			adapter.add("アルファベット（小）");
            adapter.add("ひらがな");
			adapter.add("カタカナ");
			ShelfHorizonSpinner.setAdapter(adapter);
			ShelfVertSpinner.setAdapter(adapter);
			if (H < adapter.getCount()) {
				ShelfHorizonSpinner.setSelection(H);
			}
			if (V < adapter.getCount()) {
				ShelfVertSpinner.setSelection(V);
			}
            // OK ボタンクリック
            alertDlg.setPositiveButton(
				  "変更",
				  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  String ShelfName_tmp = ShelfName.getText().toString();
						  int ShelfHorizonSpinnerPos = ShelfHorizonSpinner.getSelectedItemPosition();
						  int ShelfVertSpinnerPos =  ShelfVertSpinner.getSelectedItemPosition();
						  globals.棚名 = ShelfName_tmp;
						  globals.棚横デフォルト = "" + ShelfHorizonSpinnerPos;
						  globals.棚縦デフォルト = "" + ShelfVertSpinnerPos;
						  MainActivity activity=(MainActivity) getActivity();
						  activity.SQLShelfNameInsertSingle(棚ID,globals.棚名,globals.棚縦デフォルト,globals.棚横デフォルト,棚並び,"1",false);
					  }
				  });
	      // Cancel ボタンクリック
        alertDlg.setNegativeButton(
				  "キャンセル",
				  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
					   }
					});
        alertDlg.setNeutralButton(
				  "この棚を削除",
				  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  ShowDigShelfDelete();
					  }
				  });
		//// ダイアログを表示する
        alertDlg.create();
        alertDlg.show();

		//棚番作成　ヘルプボタン
		   if(newShelfHelp2!=null){
			   newShelfHelp2.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   showShelfHelp(null);
				   }
			   });
		   }
}
////////////////////////////////////////
public  void showShelfHelp(AlertDialog m_dig) {

	// アラーム表示ダイアログを生成
	alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));

	// ダイアログの設定
	alertDlg2.setTitle("確認");
	alertDlg2.setMessage("棚番作成についての解説ページを開いてもよろしいですか？");
	alertDlg2.setCancelable(true);
	// OK ボタンクリック
	alertDlg2.setPositiveButton("解説ページを開く",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MainActivity activity;
					activity=(MainActivity) getActivity();
					activity.LoadPDF("https://manual.example/takestock_manual.pdf",2,"VelvoZo マニュアル　棚卸");
					if(m_dig!=null&&m_dig.isShowing()){
						m_dig.dismiss();
					}
				}
			});

	// Cancel ボタンクリック
	alertDlg2.setNegativeButton("キャンセル",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

	// ダイアログの作成
	alertDlg2.create();
	alertDlg2.show();
}
public  void showTakeStockHelp(AlertDialog m_dig) {

	// アラーム表示ダイアログを生成
	alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));

	// ダイアログの設定
	alertDlg2.setTitle("確認");
	alertDlg2.setMessage("棚卸しについての解説ページを開いてもよろしいですか？");
	alertDlg2.setCancelable(true);
	// OK ボタンクリック
	alertDlg2.setPositiveButton("解説ページを開く",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MainActivity activity;
					activity=(MainActivity) getActivity();
					activity.LoadPDF("https://manual.example/takestock_manual.pdf",2,"VelvoZo マニュアル　棚卸");
					if(m_dig!=null&&m_dig.isShowing()){
						m_dig.dismiss();
					}
				}
			});

	// Cancel ボタンクリック
	alertDlg2.setNegativeButton("キャンセル",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

	// ダイアログの作成
	alertDlg2.create();
	alertDlg2.show();
}

    public void ShowDigTakeStockShelfEdit(String 棚ID,String 棚名, String 棚卸ID,String 棚卸名, String 棚卸コメント,String 棚卸登録日時,String 棚卸基準日時,String 棚連動,String 秤連動警告) {
        getActivity().setTheme(R.style.AwesomeDialogTheme);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_take_stock_edit, (ViewGroup) getActivity().findViewById(R.id.layout_root));
        getActivity().setTheme(R.style.AppThemeBlue);
        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        alertDlg.setTitle("" + 棚卸名);
        alertDlg.setView(v);

        final EditText ShelfName = (EditText) v.findViewById(R.id.ShelfName);

        Button ShelfListButon = (Button)v.findViewById(R.id.ShelfListButon);
        ShelfListButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final CheckBox TakeStockLinkCheckBox = (CheckBox) v.findViewById(R.id.TakeStockLinkCheckBox);
        final CheckBox TakeStockLinkWarmingCheckBox = (CheckBox) v.findViewById(R.id.TakeStockLinkWarmingCheckBox);

        if (棚連動.equals("1")){
            TakeStockLinkCheckBox.setChecked(true);
        }
        else{
            TakeStockLinkCheckBox.setChecked(false);
        }
        TakeStockLinkCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TakeStockLinkCheckBox.isChecked()){
                    TakeStockLinkWarmingCheckBox.setEnabled(true);
                    TakeStockLinkWarmingCheckBox.setChecked(true);
                }
                else {
                    TakeStockLinkWarmingCheckBox.setEnabled(false);
                    TakeStockLinkWarmingCheckBox.setChecked(false);
                }
            }});
        if (秤連動警告.equals("1")){
            TakeStockLinkWarmingCheckBox.setChecked(true);
        }
        else{
            TakeStockLinkWarmingCheckBox.setChecked(false);
        }
        if (棚連動.equals("1")){
            TakeStockLinkWarmingCheckBox.setEnabled(true);
        }
        else{
            TakeStockLinkWarmingCheckBox.setEnabled(false);
        }
        TakeStockLinkWarmingCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }});

        ShelfName.setText(棚卸コメント);
        alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        Button showTakeStockHelp = (Button)v.findViewById(R.id.showTakeStockHelp);
        showTakeStockHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakeStockHelp(null);
            }
        });

        CheckBox enableAutoShelfCheckCheckBox = (CheckBox) v.findViewById(R.id.enableAutoShelfCheckCheckBox);
        SharedPreferences data = getActivity().getSharedPreferences("user_data",
                0);
        boolean enable = data.getBoolean("enableAutoShelfCheckCheckBox", true);
        enableAutoShelfCheckCheckBox.setChecked(enable);
        enableAutoShelfCheckCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                editor = getActivity().getSharedPreferences("user_data",
                        0).edit();

                if (enableAutoShelfCheckCheckBox.isChecked()){
                    editor.putBoolean("enableAutoShelfCheckCheckBox",
                            true);
                }
                else{
                    enableAutoShelfCheckCheckBox.setChecked(true);
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage("特別な理由がない限り自動計算は無効にしないことをお勧めします。(自動計算が有効でも自動計算前の値を算出できます)\n本当に無効にしますか？");
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton(
                            "無効にする",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    enableAutoShelfCheckCheckBox.setChecked(false);
                                    SharedPreferences.Editor editor;
                                    editor = getActivity().getSharedPreferences("user_data",
                                            0).edit();
                                    editor.putBoolean("enableAutoShelfCheckCheckBox",
                                            false);
                                    editor.commit();

                                }
                            });
                    alertDlg2.setNegativeButton(
                            "キャンセル",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                }
                            });
                    alertDlg2.create();
                    alertDlg2.show();
                }
                editor.commit();
            }});

        CheckBox enableSimpleAddModeCheckBox = (CheckBox) v.findViewById(R.id.enableSimpleAddModeCheckBox);
        enable = data.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);
        enableSimpleAddModeCheckBox.setChecked(enable);

        enableSimpleAddModeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                editor = getActivity().getSharedPreferences("user_data",
                        0).edit();
                if (enableSimpleAddModeCheckBox.isChecked()){
                    editor.putBoolean("enableSimpleAddModeCheckBox",
                            true);
                }
                else{
                    editor.putBoolean("enableSimpleAddModeCheckBox",
                            false);
                }
                editor.commit();
                sendTypeSpinnerIsChanged();
            }});

        CheckBox enableShowScaleWhenSheetCheckBox = (CheckBox) v.findViewById(R.id.enableShowScaleWhenSheetCheckBox);
        enable = data.getBoolean("enableShowScaleWhenSheetCheckBox", globals.棚卸ダイアログ表示時に同じYJバーコードで数が登録されていない時に秤開くDefault);
        enableShowScaleWhenSheetCheckBox.setChecked(enable);
        enableShowScaleWhenSheetCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                if (enableShowScaleWhenSheetCheckBox.isChecked()){
                    editor.putBoolean("enableShowScaleWhenSheetCheckBox", true);
                }
                else{
                    editor.putBoolean("enableShowScaleWhenSheetCheckBox", false);
                }
                editor.commit();
            }});

        Button enableSimpleAddModeButton = (Button)v.findViewById(R.id.enableSimpleAddModeButton);
        enableSimpleAddModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigShelfAddType();
            }
        });

        Button DoDeleteAllTShelfOnly = (Button)v.findViewById(R.id.DoDeleteAllTShelfOnly);
        DoDeleteAllTShelfOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigTakeStockShelfDelete(棚卸名,棚卸ID);
            }
        });

        Button DoDeleteThisTShelfOnly = (Button)v.findViewById(R.id.DoDeleteThisTShelfOnly);
        DoDeleteThisTShelfOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigTakeStockShelfThisDelete(棚卸名,棚卸ID,棚名,棚ID);
            }
        });

        Button ChangeDefaultTakeStockButton = (Button)v.findViewById(R.id.ChangeDefaultTakeStockButton);
        ChangeDefaultTakeStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigTakeStockShelfAdd(1,棚ID,棚名,棚卸ID,棚卸名,棚卸コメント,棚卸登録日時,棚卸基準日時,棚連動,秤連動警告);
            }
        });

        Button ChangeDefaultShelfButton = (Button)v.findViewById(R.id.ChangeDefaultShelfButton);
        ChangeDefaultShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globals.棚ID.equals("")){
                    Toast.makeText(getActivity(), "有効な棚を選択してください", Toast.LENGTH_SHORT).show();
                }
                else{
                    ShowDigShelfEdit(globals.棚ID,globals.棚名,globals.棚縦デフォルト,globals.棚横デフォルト,globals.棚並び);
                }
            }
        });

        String 棚名s = 棚名;
        if (棚名.equals("")){
            棚名s = "この棚";
        }
        String 棚名ss = 棚名s;
        Button DoErrorAdjustment = (Button)v.findViewById(R.id.DoErrorAdjustment);
        DoErrorAdjustment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("在庫情報に現在の棚卸で登録された医薬品と理論値とのずれを基準日時を軸に修正します\n前回行っている場合は最新の情報に上書きされます\n実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",1);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,1);

                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });
        Button DoErrorAdjustmentDelete = (Button)v.findViewById(R.id.DoErrorAdjustmentDelete);
        DoErrorAdjustmentDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("この棚卸で前回行った誤差修正情報を削除します\n（過去に誤差修正を実行していない場合は誤差修正情報は削除されません）\n実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",2);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,2);

                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });
        Button OverWriteShelfDatabase = (Button)v.findViewById(R.id.OverWriteShelfDatabase);
        OverWriteShelfDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("この棚卸で登録された医薬品を棚番に上書き登録します\nまた棚番で棚卸の秤重量基準を登録していた場合は棚卸の秤重量基準が削除される事があります\n実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",3);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,3);
                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });

        Button goDefaultStockTimeButton = (Button)v.findViewById(R.id.goDefaultStockTimeButton);
        goDefaultStockTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("この棚卸で登録された医薬品を最初に棚卸データを登録した日時から現在設定中の基準日時まで自動調整を再計算します\n" +
                        "（もし個別の医薬品に対し、自動計算の日時を手動で変更していた場合、手動で設定した日時はリセット＆再計算されます）\n" +
                        "※複数の箇所に同一医薬品が登録されている場合は一番古く登録された医薬品の箇所で計算され、個別の棚に対して行った場合は個別の棚の一番古い箇所で計算されます（自動計算は医薬品１種につき１か所でのみ行われます）\n" +
                        "実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",4);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,4);
                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });

        alertDlg.create();
        TakeStockShelfEdit = alertDlg.show();

    }

    /*
     * Dialogs for registering and deleting shelf names and stocktake lists. Every save or delete goes
     * through MainActivity, so this fragment must be hosted by one.
     */
    //棚卸ダイアログ
    public void ShowDigTakeStockShelfAdd(final int New0_OverWrite1,final String shelfName,final String 薬品ID,final String 棚卸ID,String title,final String shelfNameHint,final String queryState,final String timeHint,final String link,final String warming)

    {
        getActivity().setTheme(R.style.AwesomeDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(
                R.layout.dialog_shelf_take_stock_add,
                (ViewGroup)getActivity().findViewById(R.id.layout_root));

        getActivity().setTheme(R.style.AppThemeBlue);

        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        final DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        if(New0_OverWrite1==0)
        {
            alertDlg .setTitle("棚卸情報を新規登録");

        }
        else if(New0_OverWrite1==1)
        {
            alertDlg .setTitle(title);
        }

        alertDlg.setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.editText);
        //棚卸し説明ヘルプボタン
        Button showTakeStockHelp = (Button) view.findViewById(R.id.showTakeStockHelpNew);

        if(New0_OverWrite1==1)
        {
            editText.setText(shelfNameHint);
        }
        final TextView defaultDate=view.findViewById(R.id.defaultDate);

        final Calendar ChangedDate;
        if (New0_OverWrite1==1)        {
            ChangedDate=MainActivity.toCalendar(timeHint);

        }else{
            ChangedDate=Calendar.getInstance();
        }
        final Date date=new Date(ChangedDate.getTimeInMillis());
        defaultDate.setText(df.format(ChangedDate.getTime()));

        final CheckBox TakeStockLinkCheckBox=view.findViewById(R.id.TakeStockLinkCheckBox);
        final CheckBox TakeStockLinkWarmingCheckBox=view.findViewById(R.id.TakeStockLinkWarmingCheckBox);


        if(New0_OverWrite1==1){
            if(link.equals("1")){
                TakeStockLinkCheckBox.setChecked(true);
            }else {
                TakeStockLinkCheckBox.setChecked(false);
            }

            if (warming.equals("1")){
                TakeStockLinkWarmingCheckBox.setChecked(true);
            } else {
                TakeStockLinkWarmingCheckBox.setChecked(false);
            }

        } else {
            TakeStockLinkCheckBox.setChecked(true);
            TakeStockLinkWarmingCheckBox.setChecked(true);
        }

        if(TakeStockLinkCheckBox.isChecked()){
            TakeStockLinkWarmingCheckBox.setEnabled(true);
        } else {
            TakeStockLinkWarmingCheckBox.setEnabled(false);
            TakeStockLinkWarmingCheckBox.setChecked(false);
        }

        TakeStockLinkCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(TakeStockLinkCheckBox.isChecked()){
                    TakeStockLinkWarmingCheckBox.setEnabled(true);
                    TakeStockLinkWarmingCheckBox.setChecked(true);
                } else {
                    TakeStockLinkWarmingCheckBox.setEnabled(false);
                    TakeStockLinkWarmingCheckBox.setChecked(false);
                }
            }
        });

        TakeStockLinkWarmingCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        final Button defaultTimeButton=view.findViewById(R.id.changeDefaultDate);
        defaultTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                if (New0_OverWrite1 == 0) {
                    new DateTimePickerDialog(getActivity(),
                            new DateTimePickerDialog.OnDateTimeSetListener() {
                                @Override
                                public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker,
                                                          int year, int month, int day, int hour, int minute) {
                                    ChangedDate.set(Calendar.YEAR, year);
                                    ChangedDate.set(Calendar.MONTH, month);
                                    ChangedDate.set(Calendar.DAY_OF_MONTH, day);
                                    ChangedDate.set(Calendar.HOUR_OF_DAY, hour);
                                    ChangedDate.set(Calendar.MINUTE, minute);
                                    ChangedDate.set(Calendar.SECOND, 0);
                                    defaultDate.setText(df.format(ChangedDate.getTime()));
                                }
                            }, date, true).show();
                } else {
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("警告");
                    alertDlg2.setMessage(
                            "基準日時を変更した場合はこの棚卸で今まで登録した医薬品の自動計算の終了、開始日時がズレます。\n" +
                                    "基準日時を合わせるためには「設定」にある「自動計算を基準の時刻ですべて上書き」を実行してください。\n" +
                                    "※個別に自動計算日時を変更してた場合は上書きされます"
                    );
                    alertDlg2.setPositiveButton(
                            "変更",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    new DateTimePickerDialog(getActivity(),
                                            new DateTimePickerDialog.OnDateTimeSetListener() {
                                                @Override
                                                public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker,
                                                                          int year, int month, int day, int hour, int minute) {
                                                    ChangedDate.set(Calendar.YEAR, year);
                                                    ChangedDate.set(Calendar.MONTH, month);
                                                    ChangedDate.set(Calendar.DAY_OF_MONTH, day);
                                                    ChangedDate.set(Calendar.HOUR_OF_DAY, hour);
                                                    ChangedDate.set(Calendar.MINUTE, minute);
                                                    ChangedDate.set(Calendar.SECOND, 0);
                                                    defaultDate.setText(df.format(ChangedDate.getTime()));


                                                }
                                            }, date, true).show();
                                }
                            }
                    );
                    alertDlg2.setNegativeButton(
                            "キャンセル",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDlg2.create();
                    alertDlg2.show();

                }
            }
        });

        String s = "登録";
        if (New0_OverWrite1 == 1) {
            s = "上書き";
        }


        alertDlg.setPositiveButton(
                s,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //レイアウトから文字列をとる
                        String checkBoxWarming = "0";
                        if (TakeStockLinkWarmingCheckBox.isChecked()) {
                            checkBoxWarming = "1";
                        } else {
                            checkBoxWarming = "0";
                        }

                        String checkBox = "0";
                        if (TakeStockLinkCheckBox.isChecked()) {
                            checkBox = "1";
                        } else {
                            checkBox = "0";
                        }
                        //棚名の文字列をeditTextから取る
                        String shelfName = editText.getText().toString();

                        //時間を登録
                        Calendar rightNow = Calendar.getInstance();
                        String defaultTimeTmp = defaultDate.getText().toString();


                        //データ登録のメソッドを呼び出す
                        MainActivity mainActivity = (MainActivity) getActivity();

                        //チェックボタンの値、docreateモードによる処理の変化
                        String changedTime = df2.format(rightNow.getTime());
                        String defaultTime = df2.format(ChangedDate.getTime());
                        if (New0_OverWrite1 == 0) {
                            mainActivity.SQLShelfTakeStockNameInsertSingle("", shelfName, changedTime, defaultTime, Integer.parseInt(checkBox), Integer.parseInt(checkBoxWarming), true);
                        }


                        if (New0_OverWrite1 == 1) {
                            //上書きの場合

                            mainActivity.SQLShelfTakeStockNameInsertSingle(棚卸ID, shelfName, changedTime, defaultTime, Integer.parseInt(checkBox), Integer.parseInt(checkBoxWarming), false);
                        }




                        if (shelfConfig != null) {
                            //棚番号の読み込みが完了するまでボタン押せない
                            shelfConfig.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast toast = Toast.makeText(getActivity(), "棚情報の読み込みが完了するまでお待ちください",
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            });
                        }

                        //ダイアログを閉じる
                        if (TakeStockShelfEdit != null) {
                            if (TakeStockShelfEdit.isShowing()) {
                                TakeStockShelfEdit.dismiss();
                            }
                        }
                    }
                }
        );
        alertDlg.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //メインに戻る
                        goToMain();
                    }
                });
        alertDlg.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //メインに戻る
                        goToMain();

                    }
                }
        );
        alertDlg.create();
        final AlertDialog m_dlg=alertDlg.show();
        showTakeStockHelp.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTakeStockHelp(m_dlg);
                    }
                }
        );

    }

    public void goToMain()
    {
        //メインに戻る
        MainActivity mainActivity=(MainActivity)getActivity();
        mainActivity.goToMain();
    }






    //「薬棚棚番情報新規登録」ダイアログ
    public void ShowDigShelfAdd()
    {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        //テーマを変更してからレイアウトのインフレート

        getActivity().setTheme(R.style.AwesomeDialogTheme);

        View view = inflater.inflate(
                R.layout.dialog_shelf_new_reg,
                (ViewGroup)getActivity().findViewById(R.id.layout_root));
        getActivity().setTheme(R.style.AppThemeBlue);




        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg.setTitle("棚名登録");


        alertDlg.setView(view);
        final EditText newShelfEditText=(EditText) view.findViewById(R.id.newShelfEditText);

        newShelfEditText.setHint("例：【A】【ア】【引出A】【劇薬ア～ウ】");


        Button showShelfHelp=(Button)view.findViewById(R.id.newShelfHelp);

        TextView newShelfTextView=view.findViewById(R.id.newShelfTextView);
        TextView newShelfTextView2=view.findViewById(R.id.newShelfTextView2);

        //HTML形式でテキストセット
        if(newShelfTextView!=null)
        {
            newShelfTextView.setText(Html.fromHtml("追加する棚名を入力してください"));
        }
        if(newShelfTextView2!=null)
        {
            newShelfTextView2.setText(Html.fromHtml("※登録した棚名は監査時に表示され、また棚卸時に利用することができます"));
        }





        alertDlg.setPositiveButton("登録",

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //時間を登録
                        Calendar rightNow = Calendar.getInstance();
                        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        df.format(rightNow.getTime());

                        String shelfName;
                        shelfName=newShelfEditText.getText().toString();

                        //棚名が空欄の場合はダイアログを出し直して注意を表示
                        if(shelfName.equals(""))
                        {
                            ShowDigShelfAdd();
                            ((MainActivity)getActivity()).showSimpleDialog("注意","棚名は必ず入力する必要があります",true);
                        }

                        else
                        {
                            ((MainActivity)getActivity()).SQLShelfNameInsertSingle("",shelfName,"0","1","9999","1",true );

                        }





                    }
                }
        );

        alertDlg.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToMain();


                    }
                });

        //ダイアログをキャンセルした場合はメインに戻る
        alertDlg.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goToMain();
                    }
                } ) ;

        alertDlg.create();
        final AlertDialog m_dig=alertDlg.show();


        //クリックしたらヘルプを表示
        if(showShelfHelp!=null)
        {
            showShelfHelp.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShelfHelp(m_dig);
                        }
                    }
            );
        }

    }


    //棚卸しリストの削除
    public void ShowDigTakeStockShelfDelete(final String shelfName,final String 棚卸ID)
    {

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("警告");
        alertDlg2.setMessage("【"+shelfName+"】のすべての在庫数データを削除しますか？"+"\n"+"※誤差調節をしていた場合、棚卸データを削除すると誤差調整情報を上書き、削除することが出来なくなります！"+"\n"+"※棚番号情報は削除されません");
        alertDlg2.setPositiveButton("削除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //この棚卸リストの削除
                        MainActivity Activity=(MainActivity)getActivity();
                        Activity.SQLShelfTakeStockNameDelete(棚卸ID);

                        //棚卸の棚卸日時を編集する画面
                        //ダイアログを閉じる
                        if(TakeStockShelfEdit!=null)
                        {
                            if(TakeStockShelfEdit.isShowing())
                            {
                                TakeStockShelfEdit.dismiss();
                            }
                        }


                    }
                }
        );
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDlg2.create();
        alertDlg2.show();


    }





    //棚卸の指定した棚名のデータ削除ダイアログ
    public void ShowDigTakeStockShelfThisDelete(final String shelfName,final String 棚卸ID,final String 棚名,final String 棚ID)

    {
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("警告");
        alertDlg2.setMessage("【"+shelfName+"】の棚名【"+棚名+"】にあるデータを削除しますか？");
        alertDlg2.setPositiveButton("削除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        MainActivity Activity=(MainActivity)getActivity();

                        Activity.SQLShelfTakeStockThisDelete(棚卸ID,棚ID);

                    }
                }
        );
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDlg2.create();
        alertDlg2.show();


    }




    //棚番号削除ダイアログ
    public void ShowDigShelfDelete()
    {
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("警告");
        alertDlg2.setMessage("【"+globals.棚名+"】に登録されている棚番号の情報を削除しますか？"+"\n"+"※【"+globals.棚名+"】に登録されている棚卸し情報は削除されません");
        alertDlg2.setPositiveButton("削除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //この棚の棚番号を削除
                        MainActivity Activity=(MainActivity)getActivity();
                        Activity.SQLShelfNameDelete(globals.棚ID);

                    }
                }
        );
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDlg2.create();
        alertDlg2.show();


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
    public void ShowDigShelfAddType(){
        final SharedPreferences pref;
        LayoutInflater factory = LayoutInflater.from(getActivity());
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
        adapter.add("自動追加モード");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // スピナーにAdapterを渡す
        TakeStockAddTypeSpinner.setAdapter(adapter);
        // スピナーににリスナーを登録
        pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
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
        final AlertDialog m_dlg =alertDlg.show();
        showTakeStockHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTakeStockHelp(m_dlg);
            }
        });
    }
    public boolean CheckThisSectionIsLinkedAndWarning(int i, int j, boolean IsReadOnlyMode){
        if (WarningSection!=null){
            for (int k = 0; k < WarningSection.length(); k++) {
                JSONObject data = main.Jparse(WarningSection,"DATA"+String.valueOf(k));
                String x = main.Jgetstring(data,"横番");
                String y = main.Jgetstring(data,"縦番");
                if ((i-1==main.StringToint(y))&(j-1==main.StringToint(x))) {
                    return true;
                }
            }
        }
        if (IsReadOnlyMode) {
            if (sectionTakeStockTableJSON[i][j] != null) {
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
    public void NotNullInSectionTakeStockTableJSON(int i,int j){
        try {
            sectionTakeStockTableJSON[i+1][j+1]=new JSONObject("{\"this\":\"kara\"}");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
