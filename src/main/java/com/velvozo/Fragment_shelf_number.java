package com.velvozo;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.google.android.material.snackbar.Snackbar;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

public class Fragment_shelf_number extends Fragment {

    MainActivity main = new MainActivity();
    Globals globals;
    View rootView;

    /**
     * These blank finals, like the maximum dimensions and the column counts below, must each be
     * assigned exactly once in every constructor and cannot change afterwards.
     */
    private final int WC;
    private final int FP;

    final int MaxDifineVertDimension;
    final int MaxDifineHoriDimension;

    List<String[]> sectionTableText;

    boolean PickingMachineMode;

    TextView PreSelectTextView;
    View PreSectionTableView;

    Spinner shelfSpinner;
    Spinner shelfTakeStockSpinner;

    final int 注意対象の列の数;
    final int 警告対象の列の数;
    TextView shelfLinkWarningTextView2;
    ListView shelfLinkWarningListView;
    ProgressBar shelfLinkWarningListViewProgressBar;
    List<CountDownLatch> sectionTableJSONCDL;
    List<AsyncTask> sectionAsyncLoadShelf;
    List<View> sectionAsyncLoadShelfLayout;
    int 読み込み完了時横, 読み込み完了時縦;

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfLoop;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfLoopDelete;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfNameLoad;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfTakeStockNameLoad;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfWarning;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionLoad;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfTakeStockSectionLoad;

    /**
     * Shelf modes use 1 to 4, take-stock modes 5 to 10 and MODE_CHANGE 11, so no two constants
     * share a value and a single int can tell any of them apart.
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

    JSONObject ShelfNameJSON, ShelfTakeStockNameJSON, WarningSection, ShelfTakeStockSection;

    boolean NeedResumeLoad;
    boolean IsAlreadlyViewCreated;
    Timer timer;

    /**
     * Boxed Long fields start as null rather than 0, so unboxing either one before it is assigned
     * throws NullPointerException.
     */
    Long[] preventDoubleClick;
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME;
    ArrayAdapter<String> adapter2;
    Spinner sendTypeSpinner, directionSpinner, sendTakeStockTypeSpinner;
    Button shelfConfig, shelfEnter, shelfEnter2;
    AlertDialog.Builder alertDlg, alertDlg2;
    AlertDialog TakeStockShelfEdit;
    AlertDialog m_digCheckDeleteAnnounce, m_dlgStockMoveDialog;

    AdapterView.OnItemSelectedListener onItemSelectedListenerShelf;
    AdapterView.OnItemSelectedListener onItemSelectedListenerShelfTakeStock;

    int CursorPosition;
    int SpinnerDefault, SpinnerTakeStockDefault;
    int CountDownShelfLoad;
    Handler _handler;

    boolean doNotResetID;
    boolean TakeStockMode;
    int ViewID;

    JSONObject[][] sectionTableJSON;
    JSONObject[][] sectionTakeStockTableJSON;

    // 状態表示要素
    View[][] sectionTableView;

    TableLayout shelfTableLayout;

    // 置場の状態表示 行要素
    TableRow[] shelfTableRow;

    Snackbar snackbar;
}
