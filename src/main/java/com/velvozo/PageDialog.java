/*
 * Shows a drug's detail pager in a dialog sized to most of the screen and, in stock-taking mode,
 * loads the drug's usage and stock totals from a server and hands them to the pager's middle page.
 * The mode, the drug JSON and a bundle of shelf position and settings arrive as fragment arguments
 * in onCreate. onCreateView builds the pager, buttons and check boxes, and onActivityCreated
 * starts the loads. Each loader callback checks the reply's "this" status, retries on connection
 * errors, otherwise sums rows into the float fields, then asks page 1 to recompute. Most actions
 * reach the pages by finding the fragment tagged "DigDrug" in the activity and then a page by its
 * adapter tag, so they do nothing unless the dialog was shown under that tag.
 */
package com.velvozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class PageDialog extends DialogFragment {
    static final String TAG = "FragmentTest";
    private static final String KEY_URL = "diaog_key_urls";
    /**
     * Values of DialogMode, read from the "DialogMode" argument. A missing argument reads as 0,
     * which is NORMAL_MODE: the plain dialog_pager layout, no check-box handling and no server
     * loads.
     */
    private static final int NORMAL_MODE = 0;
    private static final int TAKE_STOCK_MODE = 1;
    private static final int TITLE_EDIT_MODE = 2;
    int DialogMode;
    Bundle mSavedInstanceState;
    Globals globals;
    View view;
    /**
     * Bottom buttons, each with the divider view beside it. The set*ButtonEnable methods show or
     * hide a button together with its line, and do nothing unless both were found in the inflated
     * layout.
     */
    Button dig_drug_true;
    View dig_drug_true_line;
    Button dig_drug_neural;
    View dig_drug_neural_line;
    Button dig_drug_false;
    Button dig_drug_new;
    View dig_drug_new_line;
    Button dig_drug_delete;
    View dig_drug_delete_line;
    /**
     * Column and row of the shelf cell, from the bundle keys 横 and 縦. They are one higher than the
     * 横番/縦番 values in server rows, so every comparison and every insert subtracts 1; for example 横
     * = 3 matches a row whose 横番 is "2".
     */
    int 横;
    int 縦;
    /**
     * Audit type and usage form from the bundle. The usage form packs two flags: the bara box is
     * checked for 1 or 3 and the split box for 2 or 3, so 0 means neither. setBaraSplitDig
     * rebuilds the same code before saving.
     */
    int 棚監査種類;
    int 棚使用形態;
    String aftertask = "";
    /**
     * True when the stock-taking base time from globals is not earlier than the moment the view
     * was created; a base time equal to now also counts as future.
     */
    boolean 基準が未来;
    String 棚コメント;
    /**
     * Bara state restored from saved state: 1 means checked, 2 unchecked, and 0 means no value was
     * saved.
     */
    int StockBaraCheckBoxT;
    CheckBox StockBaraCheckBox;
    CheckBox StockSplitCheckBox;
    CheckBox StockAutoPickingCheckBox;
    EditText startShelfDateTimeEditText;
    EditText endShelfDateTimeEditText;
    Calendar 棚卸基準日時C;
    Calendar start日時C;
    Calendar end日時C;
    Timer timer;
    /**
     * Rows for the same drug code on other shelves, or null after an error or an empty reply.
     * getDefaultAlreadyAutoAdjusted and getDefaultDateAutoAdjusted read it, so they return 0 and
     * "" until mLoaderYJCODE has stored a reply with rows.
     */
    JSONObject OtherYJJSON;
    /**
     * Set to true only when the other-shelf request got an answer, either rows or an empty reply.
     * onCreate resets it to false.
     */
    boolean OtherYJAlreadyLoaded = false;

    ArrayAdapter StockSumListViewAdapter;
    List<CustomTakeStockMainData> StockSumListViewObjects;

    String RightView処方箋ID = "";
    String RightView患者ID = "";
    JSONObject DigDrugJSON;
    JSONObject StockUnionJSON;
    String DigDrugJSONS;
    Bundle DigDrugBundle;
    JSONObject originalJSON;
    /**
     * In this class this instance is used only for its helpers (Jgetstring, Jparse, StringToint,
     * StringTofloat, floatTostring). Calls that need the hosting activity cast getActivity()
     * instead.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    TextView StockAllSumTextView;
    TextView StockAllSumBaraTextView;
    TextView StockCalSumTextView;
    TextView StockCalSumBaraTextView;
    TextView StockGlobalSumTextView;
    TextView StockGlobalSumBaraTextView;
    TextView StockIdealSumTextView;
    TextView StockIdealSumBaraTextView;
    Button GoStockOtherButton;
    Button StockInternalSumClearButton;
    Button StockGlobalSumButton;
    TextView textViewUnion;
    TextView textViewUnionTop;
    AlertDialog.Builder alertDlg;
    AlertDialog.Builder alertDlg2;
    JSONObject StockAnotherJSON;

    ListView lvR;
    ListView lvR2;
    ListView lvR2sita;
    ListView FromShelfDataListView;

    /**
     * Copied from globals in onCreateView, overridden by the saved 棚卸IDT/棚IDT values, and replaced
     * by LoadShelfTakeStockSectionChangeSpinner. They go into every shelf query and are compared
     * with each row's 棚ID.
     */
    String 棚卸ID;
    String 棚ID;
    /**
     * 自動flag comes from the drug JSON's "flag"; a value of 1 pre-checks the auto-picking box. 自動計算
     * is only stored and returned by setAutoAdjusted and getAutoAdjusted.
     */
    int 自動flag;
    int 自動計算;

    boolean isNoAddButton = false;
    String JANコード;
    String 個別医薬品コード;
    String 販売名;
    /**
     * Cursor mode codes compared with globals.CursorTypeMode. In this class only the three AUTO
     * codes are tested, and SQLShelfSectionInsert returns early in any other mode.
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
    float InternalSum = 0;
    float ThisSectionOtherSum = 0;
    float CalSum = 0;
    float GlobalSum = 0;
    float InternalSumBara = 0;
    float ThisSectionOtherSumBara = 0;
    float CalSumBara = 0;
    float GlobalSumBara = 0;

    float IdealSum = 0;
    float IdealSumBara = 0;
    float IdealSumGap = 0;
    float IdealSumGapBara = 0;

    /**
     * Usage totals from the default-stock-sum and range loaders. This* holds rows at this shelf
     * cell and Other* holds the rest; *Bara holds usage form 1 and the plain fields hold form 0.
     * Each loader zeroes these before summing, so a repeated load replaces the totals instead of
     * adding to them.
     */
    float ThisSumBara = 0;
    float ThisSum = 0;
    float OtherSumBara = 0;
    float OtherSum = 0;

    /**
     * 棚入出数 totals from mLoaderStockDetailSum, split into this cell and other cells and into forms
     * 0 and 1, in the same way as the usage totals.
     */
    float ThisSectionSumBara = 0;
    float ThisSectionSum = 0;
    float OtherSectionSumBara = 0;
    float OtherSectionSum = 0;
    TextView calAutoShelfTextView;
    TextView calAutoShelfThisTextView;
    TextView calAutoShelfThisBaraTextView;
    TextView calAutoShelfOtherTextView;
    TextView calAutoShelfOtherBaraTextView;
    CheckBox calAutoShelfCheckCheckBox;
    TextView StockSumTextView;
    TextView StockSumBaraTextView;
    int StockBaraCheckBoxChecked;
    ListView StockSumListView;
    ListView StockAnotherListView;
    TextView StockInternalSumTextView;
    TextView StockInternalSumBaraTextView;
    TextView StockInternalSum2TextView;
    TextView StockInternalSum2FormTextView;
    ListView calAutoShelfCheckListView;

    /**
     * Set to true after a default-stock-sum reply with rows and to false after an empty one.
     */
    boolean SumAlreadyInserted = false;

    String originalJAN="";

    /**
     * 新しいインスタンスを生成
     */
    public static PageDialog newInstance(String[] urls) {
        // Only KEY_URL is stored here, so a dialog built this way reads DialogMode 0 and a null
        // drug JSON and bundle in onCreate, unless the caller adds those arguments before showing
        // it.
        Log.d(TAG, "newInstance");
        PageDialog dialog = new PageDialog();
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL, urls);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that a recreated fragment waits for a fresh other-shelf reply before reporting
        // it as loaded.
        OtherYJAlreadyLoaded=false;
        DialogMode = getArguments() != null ? getArguments().getInt("DialogMode") : NORMAL_MODE;
        DigDrugJSONS = getArguments() != null ? getArguments().getString("DigDrugJSON") : null;
        StockBaraCheckBoxT = savedInstanceState != null ? savedInstanceState.getInt("StockBaraCheckBoxT", 0) : 0;
        DigDrugBundle=getArguments() != null ? getArguments().getBundle("DigDrugBundle") : null;
        // Parsing throws when the string is null or malformed, and both catches then leave
        // DigDrugJSON null. onCreateView then skips the drug codes, the title and all check-box
        // setup.
        try {
            DigDrugJSON = new JSONObject(DigDrugJSONS);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The global flags mark the dialog as showing and onStop clears them. globals is assigned
        // in onCreateView, which runs before onStart.
        if (DialogMode == TAKE_STOCK_MODE) {
            globals.PageDialog_TAKE_STOCK_MODE = true;
        }
        globals.PageDialog = true;
        Log.d(TAG, "onStart");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // loaderHost is kept next to globals so the loader callbacks can destroy their loaders
        // through the activity's LoaderManager.
        globals = ((Globals) getActivity().getApplication());
        loaderHost = (MainActivity) getActivity();
        MainActivity mainActivity = (MainActivity) getActivity();
        棚ID = globals.棚ID;
        棚卸ID = globals.棚卸ID;
        // Ids saved in onSaveInstanceState win over the current globals after recreation; globals
        // stay the fallback when a key is absent.
        if (savedInstanceState != null) {
            棚ID = savedInstanceState.getString("棚IDT", globals.棚ID);
        }
        if (savedInstanceState != null) {
            棚卸ID = savedInstanceState.getString("棚卸IDT", globals.棚卸ID);
        }
        棚卸基準日時C = MainActivity.toCalendar(globals.棚卸基準日時);
        Calendar cal = Calendar.getInstance();
        if (棚卸基準日時C.getTimeInMillis() < cal.getTimeInMillis()) {
            基準が未来 = false;
        } else {
            基準が未来 = true;
        }
        // The title-edit and stock-taking modes use dialog_pager_true_false. The visibility code
        // below calls the three check boxes without null checks, so that layout must contain them.
        if ((DialogMode == TITLE_EDIT_MODE) | (DialogMode == TAKE_STOCK_MODE)) {
            view = inflater.inflate(R.layout.dialog_pager_true_false, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_pager, container, false);
        }
        // The swipe hint plays once per install: the flag starts true, and it is set to false only
        // after the hint image was found and animated.
        SharedPreferences prefs = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        boolean ansAnnounce = prefs.getBoolean("スワイプ情報アナウンス", true);
        if (ansAnnounce) {
            // The hint slides from 20% left of the parent to 20% right over 2 seconds, reversing
            // each pass for up to 999 repeats, and keeps its end position.
            TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.2f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            ani.setDuration(2000);
            ani.setRepeatMode(Animation.REVERSE);
            ani.setRepeatCount(999);
            ani.setFillAfter(true);
            ImageView imageView = (ImageView) view.findViewById(R.id.swipeAnnounce);
            if (imageView != null) {
                imageView.setVisibility(ImageView.VISIBLE);
                imageView.startAnimation(ani);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("スワイプ情報アナウンス", false);
                editor.commit();
            }

        }
        // Bundleから表示するURL群を取得
        getArguments().getStringArray(KEY_URL);

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager2);

        PagerTabStrip titleStrip = (PagerTabStrip) view.findViewById(R.id.pager2PagerTitleStrip);
        // The adapter receives the mode, the raw drug JSON string and the bundle so that each page
        // can build itself the same way this dialog did.
        Dialog_Fragment_pager tAdapter = new Dialog_Fragment_pager(getChildFragmentManager());
        tAdapter.DialogMode = DialogMode;
        tAdapter.DigDrugJSONS = DigDrugJSONS;
        tAdapter.DigDrugBundle=DigDrugBundle;
        pager.setAdapter(tAdapter);
        // The pager opens on page 1, which receives the sums and insert calls. An offscreen limit
        // of 7 keeps the pages alive, so lookups by the "android:switcher:<pager id>:<index>" tag
        // that FragmentPagerAdapter assigns can still find them.
        pager.setCurrentItem(1);
        pager.setOffscreenPageLimit(7);

        // TabStripを制御
        if (titleStrip != null) {
            titleStrip.setTabIndicatorColor(getResources().getColor(R.color.primary));
        }

        // OK and the false button both close the dialog through the activity, not through
        // dismiss() on this fragment.
        Button ok = (Button) view.findViewById(R.id.dig_drug_ok);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).DismissDigDrugDialog();
                }
            });
        }
        dig_drug_true_line = view.findViewById(R.id.dig_drug_true_line);
        dig_drug_true = (Button) view.findViewById(R.id.dig_drug_true);
        if (dig_drug_true != null) {
            dig_drug_true.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In title-edit mode the true button opens the audit-type change dialog for
                    // this drug. In stock-taking mode it first tries the shelf insert, which may
                    // return early, and then has page 1 send its insert with address 1; the
                    // neutral button sends address 2.
                    if (DialogMode == TITLE_EDIT_MODE) {
                        ((MainActivity) getActivity()).ShowDigChangeAuditType(DigDrugJSON, true,DigDrugBundle);
                    } else if (DialogMode == TAKE_STOCK_MODE) {
                        try {
                            Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
                            if (dlFrm != null) {
                                frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
                                if (gal != null) {
                                    SQLShelfSectionInsert(JANコード, 縦, 横, 棚監査種類, 1);
                                    gal.SendShelfTakeStockSectionInsert(1);
                                }
                            }
                        } catch (ClassCastException e) {
                            Log.e("CustomTakeStock", "Can't get fragment manager");
                        }
                    }
                }
            });
        }
        dig_drug_neural_line = view.findViewById(R.id.dig_drug_neural_line);
        dig_drug_neural = (Button) view.findViewById(R.id.dig_drug_neural);
        if (dig_drug_neural != null) {
            dig_drug_neural.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogMode == TAKE_STOCK_MODE) {
                        try {
                            Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
                            if (dlFrm != null) {
                                frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
                                if (gal != null) {
                                    gal.SendShelfTakeStockSectionInsert(2);
                                }
                            }
                        } catch (ClassCastException e) {
                            Log.e("CustomTakeStock", "Can't get fragment manager");
                        }
                    }
                }
            });
        }
        dig_drug_false = (Button) view.findViewById(R.id.dig_drug_false);
        if (dig_drug_false != null) {
            dig_drug_false.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).DismissDigDrugDialog();
                }
            });
        }
        dig_drug_new_line = view.findViewById(R.id.dig_drug_new_line);
        dig_drug_new = (Button) view.findViewById(R.id.dig_drug_new);
        if (dig_drug_new != null) {
            dig_drug_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new button resets page 1 to default stock values and hides the neutral
                    // and true buttons; passing 1 to the enable methods hides them.
                    setDefaultStockMain(true);
                    setNeuralButtonEnable(1);
                    setTrueButtonEnable(1);
                }
            });
        }
        // All three optional buttons start hidden, because any value other than 0 hides a button.
        setNewButtonEnable(1);
        setNeuralButtonEnable(1);
        setTrueButtonEnable(1);
        // Title edit has no neutral action, and the true button is relabelled for the
        // weighing-base choice it opens.
        if (DialogMode == TITLE_EDIT_MODE) {
            if (dig_drug_neural != null) {
                dig_drug_neural.setVisibility(View.GONE);
            }
            if (dig_drug_true != null) {
                dig_drug_true.setText("棚卸の秤重量基準");
            }
        }
        StockBaraCheckBox = (CheckBox) view.findViewById(R.id.StockBaraCheckBox);
        StockSplitCheckBox = (CheckBox) view.findViewById(R.id.StockSplitCheckBox);
        StockAutoPickingCheckBox = (CheckBox) view.findViewById(R.id.StockAutoPickingCheckBox);
        // Codes and the name come from the drug JSON. 自動flag goes through StringToint, so the
        // check below compares it as a number.
        if (DigDrugJSON != null) {
            JANコード = main.Jgetstring(DigDrugJSON, "ＪＡＮコード");
            個別医薬品コード = main.Jgetstring(DigDrugJSON, "個別医薬品コード");
            販売名 = main.Jgetstring(DigDrugJSON, "販売名");
            自動flag = main.StringToint(main.Jgetstring(DigDrugJSON, "flag"));

        }
        // Shelf settings need both the bundle and the parsed JSON. The non-short-circuit & gives
        // the same result as && here.
        if ((DigDrugBundle != null) & (DigDrugJSON != null)) {
            棚使用形態 = DigDrugBundle.getInt("棚使用形態", 0);
            棚監査種類 = DigDrugBundle.getInt("棚監査種類", 0);
            横 = DigDrugBundle.getInt("横", 0);
            縦 = DigDrugBundle.getInt("縦", 0);
            aftertask = DigDrugBundle.getString("aftertask", "");
            StockBaraCheckBoxChecked = DigDrugBundle.getInt("StockBaraCheckBoxChecked", 0);
            originalJAN = DigDrugBundle.getString("ori", "");
            String originalJSONString = DigDrugBundle.getString("originalJSON", "");
            Log.d("takestock", originalJAN + " 棚使用形態:" + 棚使用形態 + " 棚監査種類:" + 棚監査種類 + " JSON:" + originalJSONString);
            if ((originalJSONString != null) && (!originalJSONString.equals(""))) {
                try {
                    originalJSON = new JSONObject(originalJSONString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The shelf comment is not edited here; setBaraSplitDig sends it back unchanged with
            // every save.
            棚コメント = DigDrugBundle.getString("棚コメント", "");
            // The listeners capture these copies. StockBaraCheckBoxb keeps the value from view
            // creation, so the split and picking saves encode the bara flag as it was when the
            // dialog opened, not as the box shows it now.
            int 棚監査種類i = 棚監査種類;
            int 棚使用形態i2 = 棚使用形態;
            // Worked decode: 棚使用形態 3 checks both bara and split; 2 checks split only; 1 checks
            // bara only.
            boolean StockBaraCheckBoxb = ((棚使用形態i2 == 1) | (棚使用形態i2 == 3));
            boolean StockSplitCheckBoxb = ((棚使用形態i2 == 3) | (棚使用形態i2 == 2));
            boolean StockAutoPickingCheckBoxb = (自動flag == 1);

            if (StockBaraCheckBox != null) {
                StockBaraCheckBox.setChecked(StockBaraCheckBoxb);
            }
            if (StockSplitCheckBox != null) {
                StockSplitCheckBox.setChecked(StockSplitCheckBoxb);
            }
            if (StockAutoPickingCheckBox != null) {
                StockAutoPickingCheckBox.setChecked(StockAutoPickingCheckBoxb);
            }
            // In title edit, a bara click passes the box's state after the click toggled it, and
            // setBaraSplitDig asks for confirmation before anything is saved.
            if ((StockBaraCheckBox != null) & (DialogMode == TITLE_EDIT_MODE)) {
                StockBaraCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StockBaraCheckBox != null) {
                            setBaraSplitDig(0, 棚監査種類i, StockBaraCheckBox.isChecked());
                        }
                    }
                });
            }
            if ((StockSplitCheckBox != null) & ((DialogMode == TAKE_STOCK_MODE) | (DialogMode == TITLE_EDIT_MODE))) {
                StockSplitCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StockSplitCheckBox != null) {
                            setBaraSplitDig(1, 棚監査種類i, StockBaraCheckBoxb);
                        }
                    }
                });
            }
            if ((StockAutoPickingCheckBox != null) & ((DialogMode == TAKE_STOCK_MODE) | (DialogMode == TITLE_EDIT_MODE))) {
                StockAutoPickingCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StockAutoPickingCheckBox != null) {
                            setBaraSplitDig(2, 棚監査種類i, StockBaraCheckBoxb);
                        }
                    }
                });
            }
            // In stock-taking mode the bara box saves nothing; it only makes page 1 recompute its
            // sums and force its warning text. Because the mode conditions exclude each other,
            // only one bara listener is ever set.
            if ((StockBaraCheckBox != null) & (DialogMode == TAKE_STOCK_MODE)) {
                StockBaraCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StockBaraCheckBox != null) {
                            try {
                                Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
                                if (dlFrm != null) {
                                    frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
                                    if (gal != null) {
                                        gal.CalInternalSum();
                                        gal.setWarningText(true);
                                    }
                                }
                            } catch (ClassCastException e) {
                                Log.e("CustomTakeStock", "Can't get fragment manager");
                            }

                        }
                    }
                });
            }
        }
        // Both setting boxes are shown in the two editing modes. The picking box also needs a
        // picking machine and a special shelf id.
        if ((DialogMode == TITLE_EDIT_MODE) | (DialogMode == TAKE_STOCK_MODE)) {
            StockBaraCheckBox.setVisibility(View.VISIBLE);
            StockSplitCheckBox.setVisibility(View.VISIBLE);
            // ピッキングマシンがあり、棚IDが-1か-2のときだけ表示
            if (mainActivity.enablePickingMachine() & ((globals.棚ID.equals("-1")) | (globals.棚ID.equals("-2")))) {
                StockAutoPickingCheckBox.setVisibility(View.VISIBLE);
            } else {
                StockAutoPickingCheckBox.setVisibility(View.GONE);
            }
        }
        // The title shows 販売名, which stays null when no drug JSON was parsed.
        FontFitTextView textViewTitle = (FontFitTextView) view.findViewById(R.id.CustomDialogTitle);
        if (textViewTitle != null) {
            textViewTitle.setText(販売名);
        }
        return view;
    }

    /**
     * Called from a check-box click, which has already toggled the box. The method reads the split
     * and picking states after that toggle, flips the clicked box back so nothing changes unless
     * the user confirms, and the positive button flips it again and saves.
     */
    public void setBaraSplitDig(int bara0_split1_machine2, int 棚監査種類i, boolean backBara) {
        boolean splitb;
        boolean machineb;
        splitb = StockSplitCheckBox.isChecked();
        machineb = StockAutoPickingCheckBox.isChecked();
        String runStr;
        String msgStr;
        String title = "確認";
        // The selector is 0 for bara, 1 for split and any other value for picking. Each message
        // describes the state the click asked for.
        if (bara0_split1_machine2 == 0) {
            if (StockBaraCheckBox.isChecked()) {
                runStr = "[バラ]を優先にする";
                msgStr = "棚卸時の登録でバラを優先にしますか？";
            } else {
                runStr = "[通常包装]を優先にする";
                msgStr = "棚卸時の登録で通常包装を優先にしますか？";
            }
            // Reverts the click; a cancel or an outside tap then leaves the box as it was.
            StockBaraCheckBox.setChecked(!StockBaraCheckBox.isChecked());
        } else if (bara0_split1_machine2 == 1) {
            if (StockSplitCheckBox.isChecked()) {
                runStr = "この棚を[割錠]に設定する";
                msgStr = "この棚では割錠を保管していますか？<br><br>※監査画面・レシート印刷で<b>【割錠】</b>と表示されます";
            } else {
                runStr = "[割錠]の設定を解除する";
                msgStr = "この棚で、割錠の保管設定を解除しますか？";
            }
            StockSplitCheckBox.setChecked(!StockSplitCheckBox.isChecked());
        } else {
            if (StockAutoPickingCheckBox.isChecked()) {
                runStr = "自動ピッキングを有効にする";
                msgStr = "【" + 販売名 + "】" + "の自動ピッキングを有効にしますか？";
            } else {
                runStr = "自動ピッキングを無効にする";
                msgStr = "【" + 販売名 + "】" + "の自動ピッキングを無効にしますか？<br><br>※棚番レシートに手動ピッキング指示のQRコードが印刷されます";
            }
            StockAutoPickingCheckBox.setChecked(!StockAutoPickingCheckBox.isChecked());
            title = "自動ピッキングマシーンの設定";
        }

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle(title);
        // Html.fromHtml renders the <br> and <b> tags in the split and picking messages.
        alertDlg2.setMessage(Html.fromHtml(msgStr));
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton(runStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reapplies the toggle the user confirmed. The saved code below comes from the
                // captured values, not from the box.
                if (bara0_split1_machine2 == 0) {
                    StockBaraCheckBox.setChecked(!StockBaraCheckBox.isChecked());
                } else if (bara0_split1_machine2 == 1) {
                    StockSplitCheckBox.setChecked(!StockSplitCheckBox.isChecked());
                } else {
                    StockAutoPickingCheckBox.setChecked(!StockAutoPickingCheckBox.isChecked());
                }
                int StockBaraCheckBoxChecked;
                // Builds the usage-form code that onCreateView decodes: both flags give 3, split
                // only 2, bara only 1, neither 0. For example, backBara true and splitb false give
                // 1.
                if ((backBara) & (splitb)) {
                    StockBaraCheckBoxChecked = 3;
                } else if ((!backBara) & (splitb)) {
                    StockBaraCheckBoxChecked = 2;
                } else if ((backBara) & (!splitb)) {
                    StockBaraCheckBoxChecked = 1;
                } else {
                    StockBaraCheckBoxChecked = 0;
                }


                // Bara and split saves pass 6 as the second argument and picking saves pass 8,
                // each with the cell shifted down to the zero-based server index. Picking also
                // sends 1 or 0 from the state after the click.
                if ((bara0_split1_machine2 == 0) | (bara0_split1_machine2 == 1)) {
                    ((MainActivity) getActivity()).SQLShelfSectionInsert(JANコード, 6, 棚ID, 棚卸ID, 縦 - 1, 横 - 1, 棚コメント, StockBaraCheckBoxChecked, 棚監査種類i, JANコード, 個別医薬品コード, 0);
                } else {
                    int machineInt;
                    if (machineb) {
                        machineInt = 1;
                    } else {
                        machineInt = 0;
                    }
                    ((MainActivity) getActivity()).SQLShelfSectionInsert(JANコード, 8, 棚ID, 棚卸ID, 縦 - 1, 横 - 1, 棚コメント, StockBaraCheckBoxChecked, 棚監査種類i, JANコード, 個別医薬品コード, machineInt);

                }
            }
        });
        // Cancel needs no work, because the box was already reverted before the dialog was shown.
        alertDlg2.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //何もしない
                    }
                });
        alertDlg2.create();
        // Alertを表示させるためのshowを忘れずに
        alertDlg2.show();

    }

    /**
     * Forwards to page 1 of the "DigDrug" dialog. A missing dialog or page means nothing happens,
     * and a page of the wrong type is logged.
     */
    public void setWarningText(boolean forceOn) {
        try {
            Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
            if (dlFrm != null) {
                frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
                if (gal != null) {
                    gal.setWarningText(forceOn);
                }
            }
        } catch (ClassCastException e) {
            Log.e("CustomTakeStock", "Can't get fragment manager");
        }
    }

    /**
     * Does nothing while StockSumListViewObjects is null. Otherwise it sets every row's multiplier
     * to 0, asks page 1 to recompute, and redraws the list when an adapter exists.
     */
    public void clearItemNum() {

        if (StockSumListViewObjects != null) {
            for (int i = 0; i < StockSumListViewObjects.size(); i++) {
                StockSumListViewObjects.get(i).setChozaiMulti(0);
                CalInternalSum();
                if (StockSumListViewAdapter != null) {
                    StockSumListViewAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * @return バラチェック
     */
    public Boolean getBaraChecked() {
        // Returns null instead of false when the layout has no such box, so callers can tell a
        // missing box from an unchecked one.
        if (StockBaraCheckBox == null) return null;
        return StockBaraCheckBox.isChecked();
    }

    /**
     * @return スプリットチェック
     */
    public Boolean getSplitChecked() {
        if (StockSplitCheckBox == null) return null;
        return StockSplitCheckBox.isChecked();
    }

    /**
     * @param b バラチェック
     */
    public void setBaraChecked(boolean b) {
        if (StockBaraCheckBox != null) StockBaraCheckBox.setChecked(b);
    }

    /**
     * @param b スプリットチェック
     */
    public void setSplitChecked(boolean b) {
        if (StockSplitCheckBox != null) StockSplitCheckBox.setChecked(b);
    }

    public void setNeutralButtonText(String newNeutralButtonText) {
        if (dig_drug_neural != null) {
            dig_drug_neural.setText(newNeutralButtonText);
        }
    }

    public void setTrueButtonText(String newTrueButtonText) {
        if (dig_drug_true != null) {
            dig_drug_true.setText(newTrueButtonText);
        }
    }

    /**
     * Asks for the same drug code on other shelves (option 11). autocheck is "1" unless the
     * enableAutoShelfCheckCheckBox preference is false. forced adds wait=true, which the retry
     * paths pass. restartLoader replaces any pending load with this id.
     */
    public void OtherShelfSameYJ(String 棚ID,String 棚卸ID,String 個別医薬品コード,boolean forced) {
        Bundle bundle1 = new Bundle();
        boolean autocheckb = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableAutoShelfCheckCheckBox", true);

        String autocheckStr = "0";
        if (autocheckb) {
            autocheckStr = "1";
        }
        String forcedStr="";
        if (forced) {
            forcedStr = "&wait=true";
        }
        // The values are joined into the query as they are, with no encoding.
        bundle1.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=11&yjcode=" + 個別医薬品コード + "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID + forcedStr + "&autocheck=" + autocheckStr);
        getActivity().getSupportLoaderManager().restartLoader(0x00080B85, bundle1, mLoaderYJCODE);
    }

    /**
     * Requests the cell's shelf in/out detail (option 15); mLoaderStockDetailSum receives it. It
     * uses the same autocheck and wait handling as OtherShelfSameYJ.
     */
    public void LoadShelfDefaultStockDetailSum(String 棚ID,String 棚卸ID,String 個別医薬品コード,boolean forced) {
        Bundle bundle1 = new Bundle();
        boolean autocheckb = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableAutoShelfCheckCheckBox", true);
        String autocheckStr = "0";
        if (autocheckb) {
            autocheckStr = "1";
        }
        String forcedStr="";
        if (forced) {
            forcedStr = "&wait=true";
        }
        bundle1.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=15&yjcode=" + 個別医薬品コード + "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID + forcedStr + "&autocheck=" + autocheckStr);
        getActivity().getSupportLoaderManager().restartLoader(0x0006E8AA, bundle1, mLoaderStockDetailSum);
    }


    /**
     * Requests default stock usage (option 14), handled by mLoaderDefaultStockSum. It runs only
     * after the other-shelf reply was stored, because that callback starts it.
     */
    public void LoadShelfDefaultStockSum(String 棚ID,String 棚卸ID,String 個別医薬品コード,boolean forced) {
        Bundle bundle1 = new Bundle();
        boolean autocheckb = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableAutoShelfCheckCheckBox", true);
        String autocheckStr = "0";
        if (autocheckb) {
            autocheckStr = "1";
        }
        String forcedStr="";
        if (forced) {
            forcedStr = "&wait=true";
        }
        bundle1.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=14&yjcode=" + 個別医薬品コード + "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID + forcedStr + "&autocheck=" + autocheckStr);
        getActivity().getSupportLoaderManager().restartLoader(0x000082FF, bundle1, mLoaderDefaultStockSum);
    }

    /**
     * Both calendars must be non-null, since each is formatted to a 14-digit year-to-second
     * string. Unlike the other requests this one sends no autocheck value.
     */
    public void LoadShelfDefaultStartEndStockSum(String 棚ID,String 棚卸ID,String 個別医薬品コード, Calendar start日時C,Calendar end日時C,boolean forced) {
        SimpleDateFormat format_date = new SimpleDateFormat("yyyyMMddHHmmss");
        String start日時S = format_date.format(start日時C.getTime());
        String end日時S = format_date.format(end日時C.getTime());
        // GETで利用するJSONのURLを格納
        Bundle bundle1 = new Bundle();
        String forcedStr="";
        if (forced) {
            forcedStr = "&wait=true";
        }
        bundle1.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=13&yjcode=" + 個別医薬品コード + "&shelfid=" + 棚ID + "&shelftakeid=" + 棚卸ID + "&start=" + start日時S + "&end=" + end日時S + forcedStr);
        getActivity().getSupportLoaderManager().restartLoader(0x0000A567, bundle1, mLoaderDefaultStartEndStockSum);
    }

    /**
     * Uses the same option 13 endpoint without shelf ids, covering the drug's usage from the
     * stock-taking base time up to the moment of the call.
     */
    public void LoadShelfIdealSum(String 個別医薬品コード,Calendar 棚卸基準日時C,boolean forced) {
        Calendar 現在日時C = Calendar.getInstance();
        SimpleDateFormat format_date = new SimpleDateFormat("yyyyMMddHHmmss");
        String start日時S = format_date.format(棚卸基準日時C.getTime());
        String end日時S = format_date.format(現在日時C.getTime());
        // GETで利用するJSONのURLを格納
        Bundle bundle1 = new Bundle();
        String forcedStr="";
        if (forced) {
            forcedStr = "&wait=true";
        }
        bundle1.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_show.php?option=13&yjcode=" + 個別医薬品コード + "&start=" + start日時S + "&end=" + end日時S + forcedStr);
        getActivity().getSupportLoaderManager().restartLoader(0x0000A718, bundle1, mLoaderShelfIdealSum);

    }

    /**
     * Handles the other-shelf reply, passes it to page 0, and on an answer chains to the default
     * stock sum.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderYJCODE = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            // An empty URL yields no loader; a non-empty one hands the whole bundle to
            // AsyncFetchJSONLoader.
            String urlString = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlString)) {
                // Loaderの生成
                return new AsyncFetchJSONLoader(getActivity(), args);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
            // Connection, auth and not-found replies clear the stored rows and retry with
            // wait=true. An invalid reply only shows a toast. Both an empty reply and rows mark
            // the data as loaded and continue to LoadShelfDefaultStockSum, so the auto-adjust
            // checks there see the new state.
            try {
                if (json != null) {
                    if ("FailConnect".equals(main.Jgetstring(json, "this")) | "NotAuth".equals(main.Jgetstring(json, "this")) | "NotFound".equals(main.Jgetstring(json, "this"))) {
                        OtherYJJSON=null;
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                        OtherShelfSameYJ(棚ID,棚卸ID,個別医薬品コード,true);
                    } else if ("invalidJSON".equals(main.Jgetstring(json, "this"))) {
                        OtherYJJSON=null;
                        Toast.makeText(getActivity(), "他の棚YJ読み込みERROR", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(json, "this"))) {
                        OtherYJJSON=null;
                        OtherYJAlreadyLoaded=true;
                        LoadShelfDefaultStockSum(棚ID,棚卸ID,個別医薬品コード,false);
                    } else {
                        OtherYJJSON=json;
                        OtherYJAlreadyLoaded=true;
                        LoadShelfDefaultStockSum(棚ID,棚卸ID,個別医薬品コード,false);
                    }
                }
                // Page 0 gets every reply, including error replies and null, and adjusts its own
                // view from it.
                try {
                    Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
                    if (dlFrm != null) {
                        frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":0");
                        if (gal != null) {
                            gal.shelf_section_loaded_AdjustView(json);
                        }
                    }
                } catch (ClassCastException e) {
                    Log.e("CustomTakeStock", "Can't get fragment manager");
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Destroying the loader by id keeps a finished result from being delivered again, so
            // the next restartLoader with this id always fetches anew.
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            // NOP処理
        }

    };
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderDefaultStockSum = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlString = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlString)) {
                // Loaderの生成
                return new AsyncFetchJSONLoader(getActivity(), args);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
            try {
                if (json != null) {
                    // A failed connection retries with wait=true. Each retry replaces the pending
                    // load under the same id.
                    if ("FailConnect".equals(main.Jgetstring(json, "this")) | "NotAuth".equals(main.Jgetstring(json, "this")) | "NotFound".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfDefaultStockSum(棚ID,棚卸ID,個別医薬品コード,true);
                    } else if ("invalidJSON".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "setThisOtherYJStockSum読み込みERROR", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(json, "this"))) {
                        calAutoShelfThisTextView.setText("");
                        calAutoShelfThisBaraTextView.setText("");
                        calAutoShelfOtherTextView.setText("");
                        calAutoShelfOtherBaraTextView.setText("");
                        SumAlreadyInserted = false;
                        LoadShelfDefaultStartEndStockSum(棚ID, 棚卸ID, 個別医薬品コード, start日時C, end日時C, false);
                    } else {
                        // Rows are read as DATA0, DATA1 and so on up to json.length(). Only usage
                        // forms "0" and "1" are counted; other forms are skipped.
                        SumAlreadyInserted = true;
                        ThisSumBara = 0;
                        ThisSum = 0;
                        OtherSumBara = 0;
                        OtherSum = 0;
                        CalSum=0;
                        CalSumBara=0;
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject data = main.Jparse(json, "DATA" + String.valueOf(i));
                            String 使用数 = main.Jgetstring(data, "使用数");
                            String 使用形態 = main.Jgetstring(data, "使用形態");
                            String 縦 = main.Jgetstring(data, "縦番");
                            String 横 = main.Jgetstring(data, "横番");
                            String 棚ID_L = main.Jgetstring(data, "棚ID");
                            if (使用形態.equals("0")) {
                                // A row counts as this cell only when the shelf id, 横番 and 縦番 all
                                // match. With 横 = 3, 縦 = 2 and rows (this cell, form 0, 10),
                                // (other, form 0, 5) and (this cell, form 1, 4), the result is
                                // ThisSum 10, OtherSum 5 and ThisSumBara 4.
                                if (棚ID_L.equals(棚ID) & (横.equals("" + (PageDialog.this.横 - 1))) & (縦.equals("" + (PageDialog.this.縦 - 1)))) {
                                    ThisSum = ThisSum + main.StringTofloat(使用数);
                                } else {
                                    OtherSum = OtherSum + main.StringTofloat(使用数);
                                }
                            }
                            if (使用形態.equals("1")) {
                                if (棚ID_L.equals(棚ID) & (横.equals("" + (PageDialog.this.横 - 1))) & (縦.equals("" + (PageDialog.this.縦 - 1)))) {
                                    ThisSumBara = ThisSumBara + main.StringTofloat(使用数);
                                } else {
                                    OtherSumBara = OtherSumBara + main.StringTofloat(使用数);
                                }
                            }
                        }
                        // Cal totals add both sides; in the example CalSum is 15 and CalSumBara is
                        // 4.
                        CalSum = ThisSum + OtherSum;
                        CalSumBara = ThisSumBara + OtherSumBara;
                        // Auto totals are dropped and shown as なし when the auto-check preference
                        // is off, or when the other-shelf rows report an adjustment code of 2.
                        if ((getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableAutoShelfCheckCheckBox", true)==false)|(getDefaultAlreadyAutoAdjusted()==2))
                        {
                            ThisSumBara = 0;
                            ThisSum = 0;
                            OtherSumBara = 0;
                            OtherSum = 0;
                            CalSum = 0;
                            CalSumBara = 0;
                            calAutoShelfThisTextView.setText("なし");
                            calAutoShelfThisBaraTextView.setText("なし");
                            calAutoShelfOtherTextView.setText("なし");
                            calAutoShelfOtherBaraTextView.setText("なし");
                        }
                        else {
                            // The "this" text shows both forms combined, so the example gives 14,
                            // with 4 bara; "other" shows 5, with 0 bara.
                            calAutoShelfThisTextView.setText(main.floatTostring(ThisSum + ThisSumBara));
                            calAutoShelfThisBaraTextView.setText(main.floatTostring(ThisSumBara));
                            calAutoShelfOtherTextView.setText(main.floatTostring(OtherSum + OtherSumBara));
                            calAutoShelfOtherBaraTextView.setText(main.floatTostring(OtherSumBara));
                        }
                        CalInternalSum();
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
        public void onLoaderReset(Loader<JSONObject> loader) {
            // NOP処理
        }
    };
    /**
     * Sums usage between the two calendar bounds without any cell matching; it is reached when the
     * default stock sum is empty.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderDefaultStartEndStockSum = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlString = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlString)) {
                // Loaderの生成
                return new AsyncFetchJSONLoader(getActivity(), args);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
            try {
                if (json != null) {
                    if ("FailConnect".equals(main.Jgetstring(json, "this")) | "NotAuth".equals(main.Jgetstring(json, "this")) | "NotFound".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                        // This retry keeps forced false, so it sends no wait=true.
                        LoadShelfDefaultStartEndStockSum(棚ID, 棚卸ID, 個別医薬品コード, start日時C, end日時C, false);
                    } else if ("invalidJSON".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "mLoaderDefaultStartEndStockSum読み込みERROR", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(json, "this"))) {
                        // An empty range shows zeros rather than blanks.
                        calAutoShelfThisTextView.setText("0");
                        calAutoShelfThisBaraTextView.setText("0");
                        calAutoShelfOtherTextView.setText("0");
                        calAutoShelfOtherBaraTextView.setText("0");
                    } else {
                        // Every form 0 or 1 row counts toward this cell, Other stays 0, and so
                        // CalSum equals ThisSum.
                        ThisSumBara = 0;
                        ThisSum = 0;
                        OtherSumBara = 0;
                        OtherSum = 0;
                        CalSum=0;
                        CalSumBara=0;
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject data = main.Jparse(json, "DATA" + String.valueOf(i));
                            String 使用数 = main.Jgetstring(data, "使用数");
                            String 使用形態 = main.Jgetstring(data, "使用形態");

                            if (使用形態.equals("0")) {
                                ThisSum = ThisSum + main.StringTofloat(使用数);
                            }
                            if (使用形態.equals("1")) {
                                ThisSumBara = ThisSumBara + main.StringTofloat(使用数);
                            }
                        }
                        CalSum = ThisSum + OtherSum;
                        CalSumBara = ThisSumBara + OtherSumBara;
                        if ((getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableAutoShelfCheckCheckBox", true)==false)|(getDefaultAlreadyAutoAdjusted()==2))
                        {
                            ThisSumBara = 0;
                            ThisSum = 0;
                            OtherSumBara = 0;
                            OtherSum = 0;
                            CalSum = 0;
                            CalSumBara = 0;
                            calAutoShelfThisTextView.setText("なし");
                            calAutoShelfThisBaraTextView.setText("なし");
                            calAutoShelfOtherTextView.setText("なし");
                            calAutoShelfOtherBaraTextView.setText("なし");
                        }
                        else {
                            calAutoShelfThisTextView.setText(main.floatTostring(ThisSum + ThisSumBara));
                            calAutoShelfThisBaraTextView.setText(main.floatTostring(ThisSumBara));
                            calAutoShelfOtherTextView.setText("0");
                            calAutoShelfOtherBaraTextView.setText("0");
                        }
                    }
                }
                // The recompute runs for every reply, including error replies and null, so page 1
                // always refreshes after this load.
                CalInternalSum();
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
        public void onLoaderReset(Loader<JSONObject> loader) {
            // NOP処理
        }
    };
    /**
     * Collects the usage since the base time into IdealSumGap and IdealSumGapBara. An empty reply
     * zeroes them, and an error leaves the old values.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfIdealSum = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlString = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlString)) {
                // Loaderの生成
                return new AsyncFetchJSONLoader(getActivity(), args);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
            try {
                if (json != null) {
                    if ("FailConnect".equals(main.Jgetstring(json, "this")) | "NotAuth".equals(main.Jgetstring(json, "this")) | "NotFound".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfIdealSum(個別医薬品コード, 棚卸基準日時C, true);
                    } else if ("invalidJSON".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "mLoaderShelfIdealSum読み込みERROR", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(json, "this"))) {
                        IdealSumGap = 0;
                        IdealSumGapBara = 0;
                    } else {
                        IdealSumGap = 0;
                        IdealSumGapBara = 0;
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject data = main.Jparse(json, "DATA" + String.valueOf(i));
                            String 使用数 = main.Jgetstring(data, "使用数");
                            String 使用形態 = main.Jgetstring(data, "使用形態");

                            if (使用形態.equals("0")) {
                                IdealSumGap = IdealSumGap + main.StringTofloat(使用数);
                            }
                            if (使用形態.equals("1")) {
                                IdealSumGapBara = IdealSumGapBara + main.StringTofloat(使用数);

                            }
                        }
                    }
                }
                CalInternalSum();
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
        public void onLoaderReset(Loader<JSONObject> loader) {
            // NOP処理
        }
    };
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockDetailSum = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlString = args.getString("urlStr");
            if (!TextUtils.isEmpty(urlString)) {
                // Loaderの生成
                return new AsyncFetchJSONLoader(getActivity(), args);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject json) {
            try {
                if (json != null) {
                    if ("FailConnect".equals(main.Jgetstring(json, "this")) | "NotAuth".equals(main.Jgetstring(json, "this")) | "NotFound".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                        LoadShelfDefaultStockDetailSum(棚ID,棚卸ID,個別医薬品コード,true);
                    } else if ("invalidJSON".equals(main.Jgetstring(json, "this"))) {
                        Toast.makeText(getActivity(), "mLoaderStockDetailSum読み込みERROR", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(json, "this"))) {
                        ThisSectionSumBara = 0;
                        ThisSectionSum = 0;
                        OtherSectionSumBara = 0;
                        OtherSectionSum = 0;
                    } else {
                        ThisSectionSumBara = 0;
                        ThisSectionSum = 0;
                        OtherSectionSumBara = 0;
                        OtherSectionSum = 0;

                        // Detail rows carry 棚入出数 and 棚使用形態 instead of 使用数 and 使用形態. They are split
                        // by cell match and by form 0 or 1 in the same way as the usage sums.
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject data = main.Jparse(json, "DATA" + String.valueOf(i));
                            String 棚入出数 = main.Jgetstring(data, "棚入出数");
                            String 棚使用形態 = main.Jgetstring(data, "棚使用形態");
                            String 横 = main.Jgetstring(data, "横番");
                            String 縦 = main.Jgetstring(data, "縦番");
                            String 棚ID_L = main.Jgetstring(data, "棚ID");
                            if (棚使用形態.equals("0")) {
                                if (棚ID_L.equals(棚ID) & (横.equals("" + (PageDialog.this.横 - 1))) & (縦.equals("" + (PageDialog.this.縦 - 1)))) //自分の棚に一致するかの確認
                                {
                                    ThisSectionSum = ThisSectionSum + main.StringTofloat(棚入出数);
                                } else {
                                    OtherSectionSum = OtherSectionSum + main.StringTofloat(棚入出数);
                                }

                            }
                            if (棚使用形態.equals("1")) {
                                if (棚ID_L.equals(棚ID) & (横.equals("" + (PageDialog.this.横 - 1))) & (縦.equals("" + (PageDialog.this.縦 - 1)))) //自分の棚に一致するかの確認
                                {
                                    ThisSectionSumBara = ThisSectionSumBara + main.StringTofloat(棚入出数);
                                } else {
                                    OtherSectionSumBara = OtherSectionSumBara + main.StringTofloat(棚入出数);
                                }
                            }
                        }
                    }
                }
                // Page 1 recomputes after every detail reply, including errors, so its view
                // follows the latest section totals.
                CalInternalSum();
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
        public void onLoaderReset(Loader<JSONObject> loader) {
            // NOP処理
        }
    };

    public boolean getOtherYJAlreadyLoaded() {
        return OtherYJAlreadyLoaded;
    }

    public JSONObject getOtherYJJSON() {
        return OtherYJJSON;
    }
    /**
     * Scans the other-shelf rows: a code 1 on any other cell sets 1, and code 2 or 3 sets 2. Each
     * matching row overwrites the result, so rows in the order [code 2, other cell code 1] return
     * 1. It returns 0 when OtherYJJSON is null or no row matches.
     */
    public int getDefaultAlreadyAutoAdjusted() {
        int adjusted = 0;
        if (OtherYJJSON != null) {

            for (int i = 0; i < OtherYJJSON.length(); i++) {
                JSONObject data = main.Jparse(OtherYJJSON, "DATA" + String.valueOf(i));
                String 自動計算 = main.Jgetstring(data, "自動計算");
                String 棚卸ID = main.Jgetstring(data, "棚卸ID");
                String 棚ID = main.Jgetstring(data, "棚ID");
                String 縦 = main.Jgetstring(data, "縦番");
                String 横 = main.Jgetstring(data, "横番");
                if (自動計算.equals("1")) {
                    // The row is this dialog's own cell only if the stock-taking id, the shelf id
                    // and both zero-based indices all match; a code 1 on its own cell changes
                    // nothing.
                    if (!((this.棚卸ID.equals(棚卸ID)) & (this.棚ID.equals(棚ID)) & ((this.横 - 1 == main.StringToint(横)) & (this.縦 - 1 == main.StringToint(縦))))) {
                        // 自分以外の棚・段で自動計算済み
                        adjusted = 1;
                    }
                }
                if (自動計算.equals("2")) {
                    adjusted = 2;
                }
                if (自動計算.equals("3")) {
                    adjusted = 2;
                }
            }
        }
        return adjusted;
    }
    /**
     * Returns 計算開始日時 when startend is 1 and 計算終了日時 otherwise, taken from the last row whose 自動計算
     * is 1 or 2. It returns "" when OtherYJJSON is null or no such row exists.
     */
    public String getDefaultDateAutoAdjusted(int startend) {
        String retStr="";
        if (OtherYJJSON != null) {
            for (int i = 0; i < OtherYJJSON.length(); i++) {
                JSONObject data = main.Jparse(OtherYJJSON, "DATA" + String.valueOf(i));
                String 自動計算 = main.Jgetstring(data, "自動計算");
                String 棚卸ID = main.Jgetstring(data, "棚卸ID");
                String 棚ID = main.Jgetstring(data, "棚ID");
                String 縦 = main.Jgetstring(data, "縦番");
                String 横 = main.Jgetstring(data, "横番");
                String 計算開始日時 = main.Jgetstring(data, "計算開始日時");
                String 計算終了日時 = main.Jgetstring(data, "計算終了日時");
                if (自動計算.equals("1") | 自動計算.equals("2")) {
                    if (startend==1) {
                        retStr = 計算開始日時;
                    } else {
                        retStr = 計算終了日時;
                    }
                    if ((this.棚卸ID.equals(棚卸ID)) & (this.棚ID.equals(棚ID)) & ((this.横 - 1 == main.StringToint(横)) & (this.縦 - 1 == main.StringToint(縦)))) {
                    } else {
                    }
                }
                if (自動計算.equals("2")) {
                }
                if (自動計算.equals("3")) {
                }

            }

        }
        return retStr;
    }

    public void setAutoAdjusted(int i) {
        自動計算 = i;
    }

    public int getAutoAdjusted() {
        return 自動計算;
    }

    /**
     * Forwards the insert to page 1; the address comes from the caller, such as 1 from the true
     * button and 2 from the neutral one.
     */
    public void SendShelfTakeStockSectionInsert(int address) {
        try {
            Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
            if (dlFrm != null) {
                frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
                if (gal != null) {
                    gal.SendShelfTakeStockSectionInsert(address);
                }
            }
        } catch (ClassCastException e) {
            Log.e("CustomTakeStock", "Can't get fragment manager");
        }
    }

    /**
     * Updates the ids in globals and in this dialog first, so later queries use the new shelf,
     * then has the shelf-number fragment in the container reload its spinner.
     */
    public void LoadShelfTakeStockSectionChangeSpinner(String 棚卸ID, String 棚ID) {
        globals.棚卸ID = 棚卸ID;
        globals.棚ID = 棚ID;
        this.棚ID = 棚ID;
        this.棚卸ID = 棚卸ID;
        try {
            // getFragmentManager() is the manager that holds this dialog. A container fragment of
            // another type throws ClassCastException, which is ignored.
            final Fragment_shelf_number fragment2 = (Fragment_shelf_number) getFragmentManager().findFragmentById(R.id.container);
            if (fragment2 != null) {

                fragment2.LoadShelfTakeStockSectionChangeSpinner(globals.棚卸ID, globals.棚ID);
            }
        } catch (ClassCastException e) {

        }
    }

    public void CalInternalSum() {
        try {
            Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
            if (dlFrm != null) {
                frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
                if (gal != null) {
                    gal.CalInternalSum();

                }
            }
        } catch (ClassCastException e) {
            Log.e("CustomTakeStock", "Can't get fragment manager");
        }
    }

    public void setDefaultStockMain(boolean enUn) {
        try {
            Fragment dlFrm = getActivity().getSupportFragmentManager().findFragmentByTag("DigDrug");
            if (dlFrm != null) {
                frag_dialog_pager_main gal = (frag_dialog_pager_main) dlFrm.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager2 + ":1");
                if (gal != null) {
                    gal.setDefaultStockMain(enUn);
                }
            }
        } catch (ClassCastException e) {
            Log.e("CustomTakeStock", "Can't get fragment manager");
        }
    }

    /**
     * Inserts the drug into a shelf section through the shelf-number fragment, but only in an auto
     * cursor mode and only into an empty cell.
     */
    public void SQLShelfSectionInsert(final String JAN, final int 縦, final int 横, final int 棚監査種類i, final int 棚ID変更) {
        try {
            final Fragment_shelf_number fragment2 = (Fragment_shelf_number) getFragmentManager().findFragmentById(R.id.container);
            // Any cursor mode other than AUTO_DELETE, AUTO_BLANK or AUTO_ADD returns without
            // inserting.
            if (!((globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_DELETE) | (globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_BLANK) | (globals.CursorTypeMode == TAKE_STOCK_MODE_AUTO_ADD))) {
                return;
            }
            // 空いている区画のときだけ登録する
            if (!((fragment2.sectionTableJSON[縦][横] == null)?true:main.Jgetstring(fragment2.sectionTableJSON[縦][横], "ＪＡＮコード").equals(""))) {
                return;
            }

        } catch (ClassCastException e) {
            Log.e("CustomTakeStock", "Can't get fragment manager");
            return;
        }


        try {
            // The callback gets this dialog's current shelf and stock-taking ids and an empty
            // final string.
            final Fragment_shelf_number fragment2 = (Fragment_shelf_number) getFragmentManager().findFragmentById(R.id.container);
            if (fragment2 != null) {
                fragment2.SQLShelfSectionInsertCallbackBefore(JAN, 棚監査種類i, 縦, 横, 棚ID, 棚卸ID, "");
            }

        } catch (ClassCastException e) {

        }
    }

    /**
     * 0 shows the button and its divider; any other value hides both.
     */
    public void setNeuralButtonEnable(int EnableInt) {
        if ((dig_drug_neural != null) & (dig_drug_neural_line != null)) {
            if (EnableInt == 0) {
                dig_drug_neural.setVisibility(View.VISIBLE);
                dig_drug_neural_line.setVisibility(View.VISIBLE);
            } else {
                dig_drug_neural.setVisibility(View.GONE);
                dig_drug_neural_line.setVisibility(View.GONE);
            }
        }
    }

    public void setTrueButtonEnable(int EnableInt) {
        if ((dig_drug_true != null) & (dig_drug_true_line != null)) {
            if (EnableInt == 0) {
                dig_drug_true.setVisibility(View.VISIBLE);
                dig_drug_true_line.setVisibility(View.VISIBLE);
            } else {
                dig_drug_true.setVisibility(View.GONE);
                dig_drug_true_line.setVisibility(View.GONE);
            }
        }
    }

    public void setNewButtonEnable(int EnableInt) {
        if ((dig_drug_new != null) & (dig_drug_new_line != null)) {
            if (EnableInt == 0) {
                dig_drug_new.setVisibility(View.VISIBLE);
                dig_drug_new_line.setVisibility(View.VISIBLE);
            } else {
                dig_drug_new.setVisibility(View.GONE);
                dig_drug_new_line.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        if (savedInstanceState != null) {
            try {
                // After recreation the drug JSON is parsed again from saved state. A failure is
                // printed and the value from the arguments is kept.
                String DigDrugJSONS = savedInstanceState.getString("DigDrugJSON");
                DigDrugJSON = new JSONObject(DigDrugJSONS);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // レイアウトサイズを変更
        Dialog dialog = getDialog();
        // The window is set to 95% of the screen width and 85% of its height; a 1080×1920 screen
        // gives 1026×1632.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.95);
        int height = (int) (metrics.heightPixels * 0.85);
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        // Stock-taking mode starts three independent loads: the section detail, the other-shelf
        // rows (which chain to the default and range sums), and the usage since the base time.
        // Each load ends by asking page 1 to recompute.
        if (DialogMode == TAKE_STOCK_MODE) {
            LoadShelfDefaultStockDetailSum(棚ID, 棚卸ID, 個別医薬品コード, false);
        }
        if (DialogMode == TAKE_STOCK_MODE) {
            OtherShelfSameYJ(棚ID, 棚卸ID, 個別医薬品コード, false);
        }
        if (DialogMode == TAKE_STOCK_MODE) {
            LoadShelfIdealSum(個別医薬品コード, 棚卸基準日時C,false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        Log.d("Lifecycle", "onSaveInstanceState()");
        // Saves the JSON string for onActivityCreated, the bara box as 1 or 2 so that 0 can mean
        // unsaved, and the ids that onCreateView reads back.
        if (DigDrugJSON != null) {
            outState.putString("DigDrugJSON", DigDrugJSON.toString());
        }
        if (StockBaraCheckBox != null) {
            if (StockBaraCheckBox.isChecked()) {
                outState.putInt("StockBaraCheckBoxT", 1);
            } else {
                outState.putInt("StockBaraCheckBoxT", 2);
            }
        }
        if (棚卸ID != null) {
            outState.putString("棚卸IDT", 棚卸ID);
        }
        if (棚ID != null) {
            outState.putString("棚IDT", 棚ID);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle onCreateDialog) {
        // Fragment用のStyle設定を行う
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_Alert);

        // The title feature is requested right after creating the Dialog, because window features
        // must be requested before content is set; DialogFragment sets the content later from
        // onCreateView.
        Log.d(TAG, "onCreateDialog");

        // ダイアログを作成
        Dialog dialog = new Dialog(getActivity(), getTheme());
        // タイトルなし
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public int show(FragmentTransaction ft, String tag) {
        Log.d(TAG, "show");
        // Showing after the host state was saved throws IllegalStateException. It is swallowed
        // here, and this overload then returns -1 instead of a back-stack id.
        try {
            return super.show(ft, tag);
        } catch (IllegalStateException e) {
        }
        return -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Log.d(TAG, "show");
        // The same swallowing applies here, so a late show() leaves the dialog unshown without
        // throwing.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (view != null) {
            EditText editTextbarcode = (EditText) view.findViewById(R.id.editTextFromBarcode);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clears the flags that onStart set, so global code sees the dialog as showing only
        // between onStart and onStop.
        if (DialogMode == TAKE_STOCK_MODE) {
            globals.PageDialog_TAKE_STOCK_MODE = false;
        }
        globals.PageDialog = false;
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(TAG, "onCancel");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
    }

}
