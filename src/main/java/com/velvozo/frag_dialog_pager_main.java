package com.velvozo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import java.util.List;
import org.json.JSONObject;

// Fields of the dialog pager fragment: views, dialog state, drug and stock data, and loader callbacks.
public class frag_dialog_pager_main extends Fragment {
    AlertDialog.Builder alertDlg;
    /**
     * Separate from DigDrugJSON below; assigning one leaves the other unchanged.
     */
    JSONObject mDigDrugJSON;
    int mNum;
    TextView CustomDialogTitle;
    DatePicker datePicker;
    boolean datePickerAllowChange;
    String 個別医薬品コード;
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
    Button KusuriText;
    TextView takeStockWarningMessage;
    ListView listView;
    /**
     * Final with no initializer, so every constructor must assign it exactly once or the class
     * will not compile.
     */
    final List<CustomData> localobjects;
    PageDialog prev;
    /**
     * These share the values 0 and 1 with the dialog modes below, so never compare them against
     * DialogMode.
     */
    private static final int KANJANUM = 0;
    private static final int UNFINISHEDNUM = 1;
    private static final int NORMAL_MODE = 0;
    private static final int TAKE_STOCK_MODE = 1;
    private static final int TITLE_EDIT_MODE = 2;
    Fragment_pick pick = new Fragment_pick();
    View CurrentView;
    /**
     * An unset int is 0, so a new fragment starts in NORMAL_MODE.
     */
    int DialogMode;
    Bundle DigDrugBundle;
    JSONObject DigDrugJSON;
    String DigDrugJSONS;
    EditText DigStockBarcode;
    EditText DigStockComment;
    EditText DigStockManiNumber;
    float[] StockInventory;
    float[] StockProcess;
    ArrayAdapter<CharSequence> adapter;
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
    MainActivity main = new MainActivity();
    float juuryou = 0.0F;
    /**
     * These IDs start empty rather than null, so string methods on them do not throw before they
     * are set.
     */
    String 処方箋ID = "";
    String 患者ID = "";
    String 棚在庫ID = "";
    Long[] preventDoubleClick;
    /**
     * Boxed and unset, so it is null until assigned; unboxing it in arithmetic before then throws
     * NullPointerException.
     */
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackYJUPDATE;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackFinished;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackInventory;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackUNION;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackWaitList;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockAnotherListView;

}
