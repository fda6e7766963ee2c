/*
 * Drives a stock-in entry screen. A drug is picked by scan or from the stock list, then quantity,
 * expiry date, lot number, comment and wholesaler are entered, and the record is handed to the
 * hosting MainActivity through StockSQLinsert or StockSQLDelete. The chosen drug lives in
 * globals.StockJSON and the wholesaler in globals.stock_in_name/type/id, and that application-wide
 * state is read or written by EditBoxEnter, both JSONLoaded overloads, sendStockSQL and the
 * save/restore path. Quantity is entered either on five digit pickers times a multiplier or as
 * decimal text, and the active mode is known only from the decimal field's visibility. Views are
 * bound in onCreateView, listeners and restored values are applied in onStart, and sendStockSQL
 * copies form values into fields that CreateSendBundle then packs.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_stock_in  extends Fragment {
    /**
     * Used as a helper for JSON access (Jgetstring, Jparse) and number/string conversion
     * (StringTofloat, floatTostring, intTrue, GS1 parsing); calls that need the live host activity
     * cast getActivity() instead.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    /**
     * Application-wide state shared with the activity: StockJSON is the currently chosen drug and
     * stock_in_name/type/id the chosen wholesaler, so both outlive this fragment's views.
     */
    Globals globals;
    View rootView; //inflaterから変換されたView
    EditText barcode;
    EditText manicode;
    EditText comment;
    TextView kusuriInfo;
    EditText decimal;
    EditText autoinput;
    DatePicker stockInDatePicker;

    Button changebutton;
    Button expirationDateButton;
    Button addbutton;
    Button oroshiButton;
    CheckBox AutoAdd;
    CheckBox checkBoxBara;
    NumberPicker np;
    NumberPicker np2;
    NumberPicker np3;
    NumberPicker np4;
    NumberPicker np5;
    NumberPicker XnumberPicker;
    Button overwrite;

    /**
     * Set in onCreate from the "TakeStockMode" argument; when true the take-stock layout is
     * inflated in every orientation.
     */
    boolean TakeStockMode;
    /**
     * One-shot switch for the date listener: when false, the next onDateChanged skips snapping to
     * the month's last day, and the listener then sets it back to true.
     */
    boolean datePickerAllowChange = true;
    /**
     * Set when a scanned code carried an expiry date, so the following JSONLoaded() keeps that
     * date instead of resetting to the default; JSONLoaded() clears it again.
     */
    boolean datePickerFromReader = false;
    /**
     * Holds the wholesaler dialog so a row tap in its list can dismiss it.
     */
    private AlertDialog m_dlg;
    Bundle mSavedInstanceState;
    /**
     * False after each onCreateView and true after onStart, so the default calendar is applied
     * only on the first start of a freshly created view without saved state.
     */
    boolean viewStarted;
    /**
     * 在庫ID and 在庫登録日時 identify a stock row loaded from the list; both empty means the next send is
     * a new insert. The other strings are staging values that sendStockSQL fills and
     * CreateSendBundle packs.
     */
    String 在庫ID ="";
    String JANコード ="";
    String YJコード ="";
    String 入出数 ="";
    String 入出種類 ="";
    String 入出詳細 ="";
    String 使用期限 ="";
    String 製造番号 ="";
    String 在庫登録日時 ="";
    String 入庫名 ="";
    String 入庫ID ="";
    String 包装形態 ="";
    /**
     * Stays -1 until the first sendStockSQL, which sets 1 when the バラ checkbox is ticked and 0
     * otherwise.
     */
    int StockType = -1;
    AlertDialog.Builder alertDlg2;

    public Fragment_stock_in() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globals = (Globals)getActivity().getApplication();
        // Kept beside getActivity() so onLoadFinished can still reach the LoaderManager after the
        // fragment has lost its activity.
        loaderHost = (MainActivity) getActivity();
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Chooses the layout: take-stock mode always uses fragment_stock_in_take_stock; otherwise
        // portrait uses the port layout, and landscape or an undefined orientation uses the land
        // layout. Later null checks exist because not every layout has every view.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            if (TakeStockMode ) {
                rootView = inflater.inflate(R.layout.fragment_stock_in_take_stock, container, false);
            }else {
                rootView = inflater.inflate(R.layout.fragment_stock_in_land, container, false);
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (TakeStockMode ){
                rootView = inflater.inflate(R.layout.fragment_stock_in_take_stock, container, false);
            }else {
                rootView = inflater.inflate(R.layout.fragment_stock_in_port, container, false);
            }
        }else{
            if (TakeStockMode ){
                rootView = inflater.inflate(R.layout.fragment_stock_in_take_stock, container, false);
            }else {
                rootView = inflater.inflate(R.layout.fragment_stock_in_land, container, false);
            }
        }

        // Asks the host activity to load the stock list with "1" before any view lookup here.
        LoadStockList();
        viewStarted = false;

        //findViewById
        autoinput = (EditText) rootView.findViewById(R.id.autoinput);
        barcode = (EditText) rootView.findViewById(R.id.barcode);
        manicode = (EditText) rootView.findViewById(R.id.manicode);
        comment = (EditText) rootView.findViewById(R.id.comment);
        kusuriInfo = (TextView) rootView.findViewById(R.id.kusuriInfo);
        decimal = (EditText) rootView.findViewById(R.id.decimal);

        changebutton = (Button) rootView.findViewById(R.id.changebutton);
        np = (NumberPicker) rootView.findViewById(R.id.numberPicker);
        np2 = (NumberPicker) rootView.findViewById(R.id.numberPicker2);
        np3 = (NumberPicker) rootView.findViewById(R.id.numberPicker3);
        np4 = (NumberPicker) rootView.findViewById(R.id.numberPicker4);
        np5 = (NumberPicker) rootView.findViewById(R.id.numberPicker5);
        XnumberPicker = (NumberPicker) rootView.findViewById(R.id.XnumberPicker);
        overwrite = (Button) rootView.findViewById(R.id.overwrite);
        addbutton = (Button) rootView.findViewById(R.id.addbutton);

        // AutoAdd, checkBoxBara, addbutton, autoinput, barcode and the speech button may be absent
        // in some layouts, which is why onStart null-checks them.
        AutoAdd = (CheckBox) rootView.findViewById(R.id.AutoAdd);
        checkBoxBara = (CheckBox) rootView.findViewById(R.id.checkBoxBara);
        expirationDateButton = (Button) rootView.findViewById(R.id.expirationDateButton);

        stockInDatePicker = ((DatePicker) rootView.findViewById(R.id.stockInDatePicker));
        // Starts in month-only mode, with the day column hidden and the date kept at a month's
        // last day.
        setDayEnabled(false);

        // The listener only acts while the day column is hidden; with days shown, any day the user
        // picks is kept.
        stockInDatePicker.init(stockInDatePicker.getYear(), stockInDatePicker.getMonth(), stockInDatePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                if (!getDayEnabled()) {
                    Calendar cal = Calendar.getInstance();
                    // Finds the last day of the selected month: first of month, plus one month,
                    // minus one day. Selecting March gives April 1, then March 31.
                    cal.set(stockInDatePicker.getYear(), stockInDatePicker.getMonth(), 1);
                    cal.add(Calendar.MONTH, 1);
                    cal.add(Calendar.DATE, -1);
                    //その月の最大の日付じゃないとき自動的にその月の日数に合わせる処理
                    if (datePickerAllowChange) {
                        if (cal.get(Calendar.DAY_OF_MONTH) != stockInDatePicker.getDayOfMonth()) {
                            // updateDate fires this listener again; on that pass the day already
                            // equals the last day, so the call does not repeat.
                            stockInDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                        }
                    }
                    // Reset on every pass, so setting the flag false suppresses only one snap.
                    datePickerAllowChange = true;
                }
            }
        });

        return rootView;
    }


    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) getActivity()).commonOnStopTask();
        // Cleared here and set again in onStart, so the global flag is true only while this
        // fragment is started.
        globals.Fragment_stock_in = false;
        for (int i=0; i<10; i++){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The pool is released on every pause and rebuilt in onResume, so it never outlives the
        // visible screen.
        if (pool != null) {
            pool.release();
            pool = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // SoundPool.load is asynchronous; until it completes, play() on soundId produces no sound.
        pool = this.buildSoundPool(SOUND_POOL_MAX);
        if (pool != null) {
            soundId = pool.load(getActivity(), R.raw.decision8_scale_correct, 1);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        globals.Fragment_stock_in = true;
        SharedPreferences pref = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Each digit picker covers 0–9. np is the ten-thousands place and np5 the units, so the
        // pickers span 0–99999.
        np.setMaxValue(9);
        np.setMinValue(0);
        np2.setMaxValue(9);
        np2.setMinValue(0);
        np3.setMaxValue(9);
        np3.setMinValue(0);
        np4.setMaxValue(9);
        np4.setMinValue(0);
        np5.setMaxValue(9);
        np5.setMinValue(0);

        // Multiplier from 1 to 100, applied to the picked quantity in changeNumberPicker.
        XnumberPicker.setMaxValue(100);
        XnumberPicker.setMinValue(1);

        // Every picker change recomputes the total shown in SumKusuri and the staged 入出数.
        XnumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeNumberPicker(getnpEnabled());
            }
        });
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeNumberPicker(getnpEnabled());
            }
        });
        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeNumberPicker(getnpEnabled());
            }
        });
        np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeNumberPicker(getnpEnabled());
            }
        });
        np4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeNumberPicker(getnpEnabled());
            }
        });
        np5.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeNumberPicker(getnpEnabled());
            }
        });

        expirationDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles between month-only entry (day hidden, snapped to month end) and full day
                // entry.
                if (getDayEnabled()) {
                    setDayEnabled(false);
                } else {
                    setDayEnabled(true);
                }
            }
        });

        changebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching calls setnpEnabled with no quantity, which reloads 包装総量数 from the drug
                // (or 0), so the value typed in the old mode is replaced.
                if (getnpEnabled()) {
                    setnpEnabled(0, null, null);
                } else {
                    setnpEnabled(1, null, null);
                }
                changeNumberPicker(getnpEnabled());
            }
        });

        decimal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor's default action, such as closing the keyboard,
                // still happen after the total is recomputed.
                changeNumberPicker(getnpEnabled());
                return false;
            }
        });

        Button volce = (Button) rootView.findViewById(R.id.speechinput);
        if (volce != null) {
            volce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SpeechTask is set to 1 before prompting, matching the 1 passed to
                    // promptSpeechInput.
                    globals.SpeechTask = 1;
                    ((MainActivity)getActivity()).promptSpeechInput(1);
                }
            });
        }


        //詳細表示
        Button KusuriDetail = (Button) rootView.findViewById(R.id.KusuriDetail);
        KusuriDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a click within 1000 ms of the last accepted one on slot 1. Clicks at
                // 5000 and 5600 ms: the second is dropped and the stored time stays at 5000.
                if ((System.currentTimeMillis() - preventDoubleClick[1]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                } else {
                    preventDoubleClick[1] = System.currentTimeMillis();
                }
                // The detail view needs a chosen drug; without StockJSON only a toast is shown.
                if (globals.StockJSON != null) {
                    ((MainActivity)getActivity()).ShowDigDrugInfo(globals.StockJSON, false);
                } else {
                    Toast.makeText(getActivity(),"最初に薬を指定して下さい",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //卸業者選択
        oroshiButton = (Button) rootView.findViewById(R.id.oroshiButton);
        // Re-applies the wholesaler held in globals, so a newly created view shows the previous
        // choice on its button.
        setWholesaler(globals.stock_in_name, globals.stock_in_type, globals.stock_in_id);
        oroshiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //連打のタイミングによっては上手くいかない事があるので「連打」対策をする
                if ((System.currentTimeMillis() - preventDoubleClick[0]) < PREVENT_DOUBLE_CLICK_BUFFER_TIME) {
                    return;
                } else {
                    preventDoubleClick[0] = System.currentTimeMillis();
                }
                // Loader id 8 is restarted rather than initialised, so each click fetches the
                // wholesaler list again instead of reusing an earlier result.
                Bundle args = new Bundle(1);
                args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/stock_inout_name_show.php?option=0");
                getActivity().getSupportLoaderManager().restartLoader(8, args, mLoaderWholesaler);
            }
        });

        MainActivity main= (MainActivity) getActivity();
        // autoinput exists only in some layouts; when present it is registered with the activity
        // through USBEditText with mode 2.
        if(autoinput!=null)
            main.USBEditText(autoinput, 2);
        //上書き登録
        overwrite.setOnClickListener(overwriteb);
        //新規登録
        if (addbutton!=null){
            // Refreshes 入出数 from the current pickers or decimal text before sending, since
            // sendStockSQL does not recompute it.
            addbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeNumberPicker(getnpEnabled());
                    sendStockSQL(0);
                }
            });
        }
        // The AutoAdd choice persists in the "user_data" preferences, so it survives restarts.
        Boolean AutoAddb=pref.getBoolean("Fragment_stock_in_AutoAdd", false);
        if (AutoAdd!=null){
            AutoAdd.setChecked(AutoAddb);
            AutoAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AutoAdd!=null) {
                        AutoAdd.isChecked();
                        // commit() writes synchronously, so the saved value is in place before the
                        // click handler returns.
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("Fragment_stock_in_AutoAdd",AutoAdd.isChecked());
                        editor.commit();
                    }else {
                        Toast.makeText(getActivity(),"AutoAddは存在しません",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (checkBoxBara!=null){


            checkBoxBara.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxBara!=null) {
                        // Only the button label changes here; the checkbox state itself is read as
                        // StockType when the record is sent.
                        if (checkBoxBara.isChecked()){
                            addbutton.setText("追加（バラ）");
                        }else {
                            addbutton.setText("追加");
                        }
                    }else {
                        Toast.makeText(getActivity(),"checkBoxBaraは存在しません",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //barcodeが存在しないときがあるので判定
        if (barcode!=null) {
            // The barcode field is for display only; tapping it points the user to the auto-input
            // field.
            barcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "上の自動入力より入力して下さい", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // mSavedInstanceState is kept from onCreate because the views exist only after
        // onCreateView. It is cleared once applied, so a later onStart keeps the current views.
        if(mSavedInstanceState != null) {
            //途中で画面を開いた場合は、値を復元する
            String kusuriInfoText = mSavedInstanceState.getString("kusuriInfo");
            // Restores the form from the bundle written by onSaveInstanceState. The keys must
            // match the ones used there.
            kusuriInfo.setText(kusuriInfoText);
            在庫ID = mSavedInstanceState.getString("在庫ID");
            在庫登録日時 = mSavedInstanceState.getString("在庫登録日時");
            XnumberPicker.setValue(mSavedInstanceState.getInt("XnumberPicker"));
            if (mSavedInstanceState.getBoolean("DayEnabled")) {
                setDayEnabled(true);
            }else {
                setDayEnabled(false);
            }
            // setnpEnabled runs before the digit values are restored because it overwrites every
            // digit picker from 包装総量数.
            if (mSavedInstanceState.getBoolean("npEnabled")) {
                setnpEnabled(1,null,null);
                np.setValue(mSavedInstanceState.getInt("np"));
                np2.setValue(mSavedInstanceState.getInt("np2"));
                np3.setValue(mSavedInstanceState.getInt("np3"));
                np4.setValue(mSavedInstanceState.getInt("np4"));
                np5.setValue(mSavedInstanceState.getInt("np5"));
            }else {
                setnpEnabled(0,null,null);
                decimal.setText(mSavedInstanceState.getString("npEnabled_f"));
            }
            // Stops the date listener from snapping the restored day to the month's end during
            // this one update.
            datePickerAllowChange=false;
            int y = mSavedInstanceState.getInt("Year");
            int m = mSavedInstanceState.getInt("Month");
            int d = mSavedInstanceState.getInt("DayOfMonth");
            stockInDatePicker.updateDate(y, m, d);
            // Recomputes SumKusuri and 入出数 from the restored pickers or decimal text.
            changeNumberPicker(mSavedInstanceState.getBoolean("npEnabled"));
            overwrite.setText(mSavedInstanceState.getString("overwrite"));
            if (mSavedInstanceState.getBoolean("overwriteB")) {
                overwrite.setVisibility(View.VISIBLE);
            }
            // globals is refilled from the bundle before setWholesaler, which writes the same
            // values back and relabels the button.
            globals.stock_in_name = mSavedInstanceState.getString("stock_in_name");
            globals.stock_in_type = mSavedInstanceState.getString("stock_in_type");
            globals.stock_in_id = mSavedInstanceState.getString("stock_in_id");
            setWholesaler(globals.stock_in_name,globals.stock_in_type,globals.stock_in_id);

            Boolean checkBoxBaraC=mSavedInstanceState.getBoolean("checkBoxBara");
            if (checkBoxBara!=null) {
                checkBoxBara.setChecked(checkBoxBaraC);
                if (checkBoxBaraC){
                    addbutton.setText("追加（バラ）");
                }else {
                    addbutton.setText("追加");
                }
            }
            try {
                // The drug JSON was saved as text. A missing key or unparsable text is caught and
                // logged, and globals.StockJSON then keeps its previous value.
                String jString = mSavedInstanceState.getString("StockJSON");
                globals.StockJSON = new JSONObject(jString);
            } catch (JSONException e) {
                //JSON型に変換できなかったとき
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so a later onStart on the same view does not overwrite what the user has
            // changed since.
            mSavedInstanceState = null;
        }else if (!viewStarted){
            //Defaultの初期値を設定
            setDefaultCalendar();
        }
        // Marks the view as started so a later onStart on the same view does not reset the
        // calendar to its default.
        viewStarted = true;

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Lifecycle", "onSaveInstanceState()");
        // kusuriInfo is null before onCreateView, in which case nothing is saved; otherwise every
        // view used below is expected to exist.
        if(kusuriInfo != null) {
            outState.putString("kusuriInfo", kusuriInfo.getText().toString());
            outState.putInt("np", np.getValue());
            outState.putInt("np2", np2.getValue());
            outState.putInt("np3", np3.getValue());
            outState.putInt("np4", np4.getValue());
            outState.putInt("np5", np5.getValue());
            outState.putInt("XnumberPicker", XnumberPicker.getValue());

            outState.putInt("Year",stockInDatePicker.getYear());
            outState.putInt("Month",stockInDatePicker.getMonth());
            outState.putInt("DayOfMonth",stockInDatePicker.getDayOfMonth());
            outState.putBoolean("DayEnabled",getDayEnabled());
            outState.putBoolean("npEnabled",getnpEnabled());
            outState.putString("npEnabled_f",decimal.getText().toString());
            // Saves whether the overwrite button is set visible.
            if (overwrite.getVisibility() == View.VISIBLE) {
                outState.putBoolean("overwriteB",true);
            }else{
                outState.putBoolean("overwriteB",false);
            }

            outState.putString("overwrite",overwrite.getText().toString());
            outState.putString("在庫ID",在庫ID);
            outState.putString("在庫登録日時",在庫登録日時);
            outState.putString("oroshiButton",oroshiButton.getText().toString());

            outState.putString("stock_in_name",globals.stock_in_name);
            outState.putString("stock_in_type",globals.stock_in_type);
            outState.putString("stock_in_id",globals.stock_in_id);
            if(checkBoxBara != null) {
                outState.putBoolean("checkBoxBara",checkBoxBara.isChecked());
            }
            //JSONはtextで保存
            if (globals.StockJSON != null) {
                // Stored as text because a JSONObject cannot go into a Bundle directly; onStart
                // parses it back.
                outState.putString("StockJSON", globals.StockJSON.toString());
            }
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held until onStart because the views it restores are only bound in onCreateView.
        mSavedInstanceState = savedInstanceState;
        Bundle args = getArguments();
        // A missing argument bundle means normal stock-in mode.
        TakeStockMode = args != null ? args.getBoolean("TakeStockMode") : false;
    }



    /**
     * Combines the five digit pickers into one number, multiplies by XnumberPicker and stages the
     * result in 入出数. In decimal mode it takes the decimal text times the multiplier instead. The
     * label, with the drug's 包装単位 appended, goes to SumKusuri, and the return value is the
     * digit-based total in both modes.
     */
    public int changeNumberPicker(boolean np_enabled)  { // 数量変更の処理
        int INpick1 = (np.getValue()) * 10000;
        int INpick2 = (np2.getValue()) * 1000;
        int INpick3 = (np3.getValue()) * 100;
        int INpick4 = (np4.getValue()) * 10;
        int INpick5 = (np5.getValue());
        // Digits 0,1,2,0,5 give 0 + 1000 + 200 + 0 + 5 = 1205; with the multiplier at 3, sumpick
        // is 3615.
        int INpick = INpick1 + INpick2 + INpick3 + INpick4 + INpick5;
        int XNpick = (XnumberPicker.getValue());
        int sumpick = INpick * XNpick;
        String Juryou = "全" + String.valueOf(sumpick);
        TextView SumKusuri = (TextView) getActivity().findViewById(R.id.SumKusuri);
        // In digit mode the label and 入出数 are the integer total. In decimal mode "2.5" times 4
        // gives a label from floatTostring and 入出数 "10.0" from String.valueOf.
        if (np_enabled) {
            Juryou = String.valueOf(sumpick);
            入出数 = String.valueOf(sumpick);
        } else {
            Juryou = decimal.getText().toString();
            float f = main.StringTofloat(Juryou);
            Juryou = main.floatTostring(f * XNpick);
            入出数 = String.valueOf(f * XNpick);
        }
        // Without a chosen drug no unit is appended, so after setDefault the label reads just "0".
        if (globals.StockJSON!=null) {
            Juryou += main.Jgetstring( globals.StockJSON, "包装単位");
        }

        if (SumKusuri != null) {
            SumKusuri.setText(Juryou);
        }

        // Returned in both modes, so decimal-mode callers should use 入出数 rather than this value.
        return sumpick;
    }

    //1回も処理してない場合nullの可能性
    public void ShowListview(final JSONObject arraytemp) {
        // arraytemp holds rows under "医薬品0", "医薬品1" and so on. The array is sized by the object's
        // key count, and each row is read by index.
        try {
            final String[] stringarray= new String[arraytemp.length()];
            for (int i = 0; i < arraytemp.length(); i++) {
                JSONObject itemobject = main.Jparse(arraytemp, "医薬品" + String.valueOf(i));
                String 単位temp = "";
                if (main.Jgetstring(itemobject, "使用形態").equals("1")) {
                    単位temp = "バラ";
                }
                // Builds "在庫ID: 販売名 (入出数包装単位[バラ])"; for example ID 12 with 入出数 3, unit 錠 and 使用形態
                // "1" gives "12: … (3錠バラ)".
                stringarray[i] = main.Jgetstring(itemobject,"在庫ID")
                        + ": " + main.Jgetstring(itemobject,"販売名")
                        + " ("  + main.Jgetstring(itemobject,"入出数")
                        + main.Jgetstring(itemobject,"包装単位")
                        + 単位temp + ")";
            }
            // The list view is looked up in the whole activity, not in rootView; a missing view
            // ends in the NullPointerException caught below.
            lv = (ListView) getActivity().findViewById(R.id.userListview);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getActivity(), //現在のコンテキスト（アクティビティ）
                    android.R.layout.simple_list_item_1, //リストのレイアウト
                    stringarray
            );
            lv.setAdapter(adapter);
            // A tap makes that row the chosen drug and loads it into the form for overwriting
            // through JSONLoaded(JSONObject).
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject itemobject = main.Jparse(arraytemp, "医薬品" + String.valueOf(position));
                    globals.StockJSON = itemobject;
                    JSONLoaded(itemobject);
                }
            });
            // A long press offers deletion of that stock row after showing its code, name,
            // quantity and total price.
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView adapter, View view, final int position, long id) {
                    JSONObject itemobject = main.Jparse(arraytemp, "医薬品" + String.valueOf(position));
                    final String 在庫IDtemp = main.Jgetstring(itemobject, "在庫ID");
                    String title= "ID:" + 在庫IDtemp + " 削除処理";
                    String 販売名= main.Jgetstring(itemobject, "販売名");
                    String 入出数= main.Jgetstring(itemobject, "入出数");
                    String 包装単位= main.Jgetstring(itemobject, "包装単位");
                    String 包装形態= main.Jgetstring(itemobject, "包装形態");
                    String JANコード= main.Jgetstring(itemobject, "ＪＡＮコード");
                    String 薬価= main.Jgetstring(itemobject, "薬価");
                    // Total price is 薬価 times 入出数; 薬価 10.5 and 入出数 4 give 42.
                    float f = main.StringTofloat(薬価) * main.StringTofloat(入出数);
                    String Message = "コード:" + JANコード + " \n販売名:" + 販売名 + " \n入出数:" + 入出数 + 包装単位 + " " + 包装形態 + " \n薬価計:" + main.floatTostring(f);

                    alertDlg2 = new AlertDialog.Builder(
                            new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle( title);
                    alertDlg2.setMessage( Message);
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton(
                            "この薬を削除",
                            new DialogInterface.OnClickListener() {
                                // OKボタンをクリックしたときの動作
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only 在庫ID is assigned before CreateSendBundle; every other
                                    // key carries whatever the staging fields currently hold.
                                    在庫ID = 在庫IDtemp;

                                    Bundle args = CreateSendBundle();
                                    ((MainActivity) getActivity()).StockSQLDelete(args);
                                }
                            });
                    alertDlg2.setNegativeButton(
                            "キャンセル",
                            new DialogInterface.OnClickListener() {
                                // Cancelボタンをクリックしたときの動作
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // 表示
                    alertDlg2.create();
                    alertDlg2.show();
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return  true;
                }
            });
            // Fires for keyboard or trackball selection, not for touch taps.
            lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ListView listView = (ListView) parent;
                    String item = (String) listView.getItemAtPosition(position);
                    Toast.makeText(getActivity().getApplicationContext(), item + " clicked", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Toast.makeText(getActivity().getApplicationContext(), "no item selected", Toast.LENGTH_LONG).show();
                }
            });


            // A "this" value of "kara" marks an empty result; the adapter is cleared so no stale
            // rows stay visible.
            if ("kara".equals(main.Jgetstring(arraytemp, "this"))) {
                Toast.makeText(getActivity(), "在庫情報が存在しません",Toast.LENGTH_SHORT).show();
                lv.setAdapter(null);
            }

        } catch (NullPointerException e) {
            // Reached when the activity or the list view is missing; the list is then left as it
            // was.
            e.printStackTrace();
        }

    }



    /**
     * Handles one scanned or typed code. GS1 lot and expiry parts fill manicode and the date
     * picker, and then either the JAN code or the text converted to katakana is passed to
     * ShowDialogStockChoice. When OnlyJANresult is true, the raw code is searched even if a JAN
     * was derived.
     */
    public void EditBoxEnter(String Rawcode,boolean OnlyJANresult ) {
        MainActivity main=(MainActivity) getActivity();
        // The local main here is the live activity, while this.main below is the helper field used
        // for the GS1 expiry and lot parsing.
        String code = main.GS1toJAN(Rawcode,true,false);

        String 使用期限 = this.main.GS1toEXPIRED(Rawcode);
        String 製造番号 = this.main.GS1toMANI(Rawcode);
        if (!製造番号.equals("")) {
            manicode.setText(製造番号);
        }
        // Expiry is used only in the 8-character yyyyMMdd form; any other length leaves the picker
        // unchanged.
        if (使用期限.length()==8) {

            Calendar cal = Calendar.getInstance();
            int i = Integer.parseInt(使用期限.substring(0,4));
            int j = Integer.parseInt(使用期限.substring(4,6));
            int k = Integer.parseInt(使用期限.substring(6,8));
            //日が00のときはその月の末日
            if (k==0){
                // Day 00 means the month's end. The month digits are 1-based but Calendar months
                // are 0-based, so set(i, j, 1) is the first of the next month; for "…0600" that
                // gives July 1, and minus one day gives June 30.
                cal.set(i, j, 1);
                cal.add(Calendar.DATE, -1);
            }else {
                // A real day is used as is, with the month shifted to Calendar's 0-based form.
                cal.set(i, j - 1, k);
            }
            // Tells the next JSONLoaded() to keep this scanned date rather than reset it.
            datePickerFromReader=true;
            stockInDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        }

        if (code==null) {
            // No barcode was recognised, so the input is treated as text and its hiragana is
            // converted to katakana before searching.
            Rawcode = MainActivity.HiraganaToKatakana(Rawcode);
        }else {
            //バーコード
            if (OnlyJANresult){
                // Both branches show the raw scan; only the other branch swaps in the derived JAN
                // code for the search.
                barcode.setText(Rawcode);
            }else {
                //JANコードに変換したとき
                barcode.setText(Rawcode);
                Rawcode = code;
            }

        }

        // The choice dialog takes a list, here always with one code.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(Rawcode);
        main.ShowDialogStockChoice(arrayList, false, true);
        // Clears and refocuses the input so the next scan starts fresh.
        autoinput.setText("");
        autoinput.requestFocus();
    }
    /**
     * Loads the drug in globals.StockJSON as a new entry: the multiplier is reset, the quantity is
     * taken from 包装総量数, and バラ is set from 包装形態. The date is kept from a scan or reset to the
     * default. With AutoAdd ticked, the record is inserted at once.
     */
    public void JSONLoaded() {
        String JAN = main.Jgetstring(globals.StockJSON, "ＪＡＮコード");
        String 販売名 = main.Jgetstring(globals.StockJSON, "販売名");
        String 包装総量数 = main.Jgetstring(globals.StockJSON, "包装総量数");
        float i = main.StringTofloat(包装総量数);
        // A zero 包装総量数 only triggers a warning; loading continues with a zero quantity.
        if (i == 0 | i == 0f) {
            Toast.makeText(getActivity(), "数量が未登録です \u203B[在庫管理]→[データベース編集]の[詳細を開く]より登録可", Toast.LENGTH_LONG).show();
        }
        XnumberPicker.setValue(1);
        // Mode 2 lets setnpEnabled choose: digit pickers for a whole 包装総量数 like 100, decimal text
        // for one like 2.5.
        setnpEnabled(2,null,null);
        kusuriInfo.setText(販売名);
        barcode.setText(JAN);
        if (main.Jgetstring(globals.StockJSON, "包装形態").equals("バラ")) {
            addbutton.setText("追加（バラ）");
            checkBoxBara.setChecked(true);
        }else {
            addbutton.setText("追加");
            checkBoxBara.setChecked(false);
        }
        changeNumberPicker(getnpEnabled());
        // A scanned expiry is used once and then cleared, so a later selection without a scan
        // falls back to the default date.
        if (datePickerFromReader) {
            datePickerFromReader=false;
        }else {
            setDefaultCalendar();
        }

        // With AutoAdd ticked the record is sent as a new insert at once, which also resets the
        // form through setDefault.
        if (AutoAdd!=null){
            if (AutoAdd.isChecked()) {
                sendStockSQL(0);
            }
        }
    }
    /**
     * Loads an existing stock row into the form for overwriting: its 在庫ID and registration time,
     * lot, comment, wholesaler, バラ flag and expiry are applied. The stored 入出数 is split into packs
     * of 包装総量数 where it divides evenly.
     */
    public void JSONLoaded(JSONObject itemobject) {
        String JAN = main.Jgetstring(itemobject, "ＪＡＮコード");
        String 販売名 = main.Jgetstring(itemobject, "販売名");
        String 入庫数 = main.Jgetstring(itemobject, "入出数");
        String 包装総量数 = main.Jgetstring(itemobject, "包装総量数");
        String 使用期限 = main.Jgetstring(itemobject, "使用期限");
        String 製造番号 = main.Jgetstring(itemobject, "製造番号");
        String 入出詳細 = main.Jgetstring(itemobject, "入出詳細");
        String 入出種類 = main.Jgetstring(itemobject, "入出種類");
        String 入出ID = main.Jgetstring(itemobject, "入出ID");
        String 表示名 = main.Jgetstring(itemobject, "表示名");
        // Kept in fields so the overwrite button's sendStockSQL(1) and a later CreateSendBundle
        // carry this row's identity.
        在庫ID = main.Jgetstring(itemobject, "在庫ID");
        在庫登録日時 = main.Jgetstring(itemobject, "在庫登録日時");

        manicode.setText(製造番号);
        comment.setText(入出詳細);
        setWholesaler(表示名, 入出種類, 入出ID);
        // The overwrite button appears only after a row is loaded; setDefault hides it again.
        overwrite.setVisibility(View.VISIBLE);
        overwrite.setText("ID:"+在庫ID + "に上書き");
        if(main.Jgetstring(itemobject, "使用形態").equals("1")){
            addbutton.setText("追加（バラ）");
            checkBoxBara.setChecked(true);
        }else {
            addbutton.setText("追加");
            checkBoxBara.setChecked(false);
        }
        // "0000-00-00" marks a row without an expiry date, so the picker keeps its current date.
        if (!使用期限.equals("0000-00-00")) {
            setStringToCalendar(使用期限);
        }
        // The stored quantity and pack size go to setnpEnabled, which may set the multiplier; for
        // example 300 with a pack of 100 shows 100 × 3.
        setnpEnabled(2,入庫数,包装総量数);
        kusuriInfo.setText(販売名);
        barcode.setText(JAN);

        changeNumberPicker(getnpEnabled());
    }
    /**
     * Finds the DatePicker's internal day column by the platform id "android:id/day".
     * getIdentifier returns 0 when no such id exists, and that case reports the day as hidden.
     */
    public boolean getDayEnabled() {
        int ndpd = getActivity().getResources().getIdentifier("android:id/day", null, null);
        if (ndpd != 0) {
            // The lookup searches the whole activity's view tree for the first view with that id.
            View dayPickerView = getActivity().findViewById(ndpd);
            if(dayPickerView != null) {
                if (dayPickerView.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * The mode lives only in visibility: the digit pickers count as active whenever decimal is not
     * set visible.
     */
    public boolean getnpEnabled() {
        //decimalが表示されていないときはNumberPickerが有効
        if (decimal.getVisibility() != View.VISIBLE) {
            return true;
        }
        return false;
    }
    /**
     * Shows a quantity on the pickers and the decimal field and, depending on fromDatabase,
     * switches modes: 0 selects decimal, 1 selects digits, and 2 picks digits only for whole
     * numbers. With juryou null the drug's 包装総量数 (or "0" without a drug) is used. When juryou is a
     * whole multiple of kyokaryo, the multiplier takes the quotient. Returns whether the value had
     * no fraction.
     */
    public boolean setnpEnabled(int fromDatabase,String juryou,String kyokaryo) {
        //数量表示処理。int,floatの範囲に限り
        String 包装総量数 = globals.StockJSON != null ? main.Jgetstring(globals.StockJSON, "包装総量数") : "0";
        int i2 = 0;
        boolean IntNumber = false;
        // The multiplier is reset to 1 whenever an explicit quantity is given, before any pack
        // division.
        if (juryou != null) {
            XnumberPicker.setValue(1);

            if (main.intTrue(juryou) & main.intTrue(kyokaryo) ) {
                int j = (int) main.StringTofloat(juryou);
                int k =(int) main.StringTofloat(kyokaryo);
                if (k != 0) {
                    i2 = j % k;
                }

                // 300 with a pack of 100 leaves remainder 0, so the multiplier becomes 3 and the
                // shown quantity 100. 250 with 100 leaves 50, so the multiplier stays 1 and 250 is
                // shown.
                if (k != 0 && i2 == 0) {
                    if (k != 0) {
                        XnumberPicker.setValue(j / k);
                    }
                    juryou = kyokaryo;
                }

            }
        } else {
            juryou = 包装総量数;
        }
        // The value goes through float, so a fractional part is kept only in the decimal text; the
        // digit pickers receive the truncated integer.
        float FJyuryo = main.StringTofloat(juryou);
        String Str = String.valueOf(FJyuryo);
        float f = FJyuryo;
        // Splits the integer into decimal places. 12345 gives i1 = 1, i2b = 12 − 10 = 2, i3 = 123
        // − 100 − 20 = 3, i4 = 1234 − 1000 − 200 − 30 = 4, and the units i = 12345 − 12340 = 5.
        int i = (int) f;
        int i1 = i / 10000;
        int i2b = i / 1000 - i1 * 10;
        int i3 = i / 100 - i1 * 100 - i2b * 10;
        int i4 = i / 10 - i1 * 10000 / 10 - i2b * 100 - i3 * 10;
        i -= (i1 * 10000 + i2b * 1000 + i3 * 100 + i4 * 10);

        np.setValue(i1);
        np2.setValue(i2b);
        np3.setValue(i3);
        np4.setValue(i4);
        np5.setValue(i);

        // String.valueOf on a float always has a decimal point, so 100 becomes "100.0" and 2.5
        // stays "2.5"; the ".0" test below relies on this.
        decimal.setText(Str);
        //dbからの数を復元するときに有効
        if (Str.endsWith(".0")) {
            // IntNumber is true when the value has no fraction, and it is also what mode 2 uses to
            // choose between digits and decimal text.
            IntNumber = true;
            if (fromDatabase == 2) fromDatabase = 1;
        } else {
            if (fromDatabase == 2) fromDatabase = 0;
        }

        // The mode is recorded only through these visibilities; getnpEnabled reads it back from
        // the decimal field. A fromDatabase outside 0–2 leaves the visibilities unchanged.
        if (fromDatabase == 0) {
            np.setVisibility(View.GONE);
            np2.setVisibility(View.GONE);
            np3.setVisibility(View.GONE);
            np4.setVisibility(View.GONE);
            np5.setVisibility(View.GONE);
            decimal.setVisibility(View.VISIBLE);
        } else {
            if (fromDatabase == 1) {
                np.setVisibility(View.VISIBLE);
                np2.setVisibility(View.VISIBLE);
                np3.setVisibility(View.VISIBLE);
                np4.setVisibility(View.VISIBLE);
                np5.setVisibility(View.VISIBLE);
                decimal.setVisibility(View.GONE);
            }

        }
        // True when the value's text ends in ".0", that is, when it has no fractional part.
        return IntNumber;
    }
    /**
     * Shows or hides the DatePicker's day column, found by the platform id "android:id/day" in the
     * activity's view tree; when the id or view is missing nothing changes.
     */
    public void setDayEnabled(boolean TrueorFalse) {
        //Calenderの日の項目をつけるか選ぶメソッド
        //trueでつける falseでけす
        int ndpd = getActivity().getResources().getIdentifier("android:id/day", null, null);
        if (ndpd != 0) {
            View dayPickerView = getActivity().findViewById(ndpd);
            if (dayPickerView != null) {
                if (TrueorFalse) {
                    dayPickerView.setVisibility(View.VISIBLE);
                } else {
                    dayPickerView.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Parses a stored expiry and shows it. A month-end day keeps month-only mode, while any other
     * day opens the day column so it is not snapped. Unparsable text falls back to the default
     * date.
     */
    public void setStringToCalendar(String 使用期限) {
        try {
            Calendar cal = MainActivity.toCalendar(使用期限);
            datePickerAllowChange=false;
            Calendar tempCal = Calendar.getInstance();
            // Computes the last day of the parsed month. For March 15 the month end is 31, so the
            // day column is shown; for March 31 it stays hidden.
            tempCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1);
            tempCal.add(Calendar.DAY_OF_MONTH, -1);
            if (cal.get(Calendar.DATE) != tempCal.get(Calendar.DATE)) {
                //日を変更可能にする
                setDayEnabled(true);
            } else {
                setDayEnabled(false);
            }
            stockInDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        }catch (IllegalArgumentException e){
            // toCalendar's IllegalArgumentException is the only failure handled, and it resets the
            // picker to the default.
            setDefaultCalendar();
        }
    }
    /**
     * Sets the picker to the last day of the previous month in month-only mode: first of this
     * month minus one day. In May this gives April 30. sendStockSQL treats exactly this date as
     * "no expiry".
     */
    public void setDefaultCalendar(){
        setDayEnabled(false);
        Calendar curcal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based here and the day is set to 1, so the subtraction below
        // always lands on the previous month's end, crossing a year boundary when needed.
        cal.set(curcal.get(Calendar.YEAR), curcal.get(Calendar.MONTH)  , 1);
        cal.add(Calendar.DATE, -1);
        stockInDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    }
    /**
     * Clears the form after a send: default date, empty texts, no chosen drug, digit mode at zero,
     * multiplier 1, no loaded row and the overwrite button hidden.
     */
    public void setDefault() {
            setDefaultCalendar();
            barcode.setText("");
            manicode.setText("");
            comment.setText("");
            kusuriInfo.setText("");

            // Cleared before setnpEnabled and changeNumberPicker so the quantity resolves to 0 and
            // no unit is appended.
            globals.StockJSON = null;

            setnpEnabled(1, null, null);

            XnumberPicker.setValue(1);
            changeNumberPicker(getnpEnabled());
            在庫ID = "";
            在庫登録日時 = "";
            // 在庫ID and 在庫登録日時 are emptied above and the overwrite button hidden here, so the next
            // send is a fresh insert.
            overwrite.setVisibility(Button.GONE);
    }
    /**
     * Writes the wholesaler to the button and to globals; sendStockSQL reads the globals, so the
     * button text is display only.
     */
    public void setWholesaler(String name,String type,String ID){
        oroshiButton.setText(name);
        globals.stock_in_type =type;
        globals.stock_in_name =name;
        globals.stock_in_id =ID;
    }
    /**
     * Overwrite keeps the loaded 在庫ID and 在庫登録日時 and sends through the same StockSQLinsert call as
     * a new entry.
     */
    private View.OnClickListener overwriteb = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeNumberPicker(getnpEnabled());
            sendStockSQL(1);
        }
    };
    /**
     * Delegates to the host activity with "1"; getActivity() must be non-null, as it is from
     * onCreateView.
     */
    public void LoadStockList(){
        ((MainActivity)getActivity()).LoadStockShow("1");
    }
    public void reload(){
    }
    /**
     * Opens the in/out edit list fragment with whichView set to tasks. It is scheduled on a
     * java.util.Timer, whose thread cannot touch the UI, so run() posts the work to a Handler.
     */
    public class openInOutEditMenu extends TimerTask {
        /**
         * The no-argument Handler binds to the looper of the thread that creates the task; the
         * task is created on the main thread, so the posted work runs there.
         */
        private Handler handler = new Handler();
        private Context mContext;
        int tasks;
        public openInOutEditMenu(Context context,int task){
            this.mContext = context;
            this.tasks = task;
        }
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Fragment fragment_inout_edit_list = new Fragment_stock_inout_edit_list();

                        Bundle args = new Bundle();
                        args.putInt("whichView", tasks);
                        fragment_inout_edit_list.setArguments(args);
                        // Replaces the fragment in R.id.container and adds the change to the back
                        // stack, so Back returns to this screen.
                        fragmentTransaction.replace(R.id.container, fragment_inout_edit_list);//コンテナにFragmentを入れる
                        fragmentTransaction.addToBackStack(null);//戻るボタンで戻れるようにする
                        // commit() throws IllegalStateException after the activity has saved its
                        // state; that case is caught below and the switch is dropped.
                        fragmentTransaction.commit();
                    }catch (IllegalStateException e){
                    }
                }
            });
        }
    }


    /**
     * Validates and sends the form: 0 inserts a new record and plays the confirmation sound, 1
     * inserts keeping the loaded 在庫ID and 在庫登録日時, and 2 calls StockSQLDelete. Every successful
     * path then resets the form with setDefault.
     */
    public void sendStockSQL(int delete){//0=Insert 1=上書き 2=Delete
        // Needs a chosen drug and a shown drug name; otherwise only a toast appears and nothing is
        // sent.
        if ((globals.StockJSON != null) & !kusuriInfo.getText().toString().equals("")) {
            if (globals.stock_in_name == null) {
                Toast.makeText(getActivity(), "卸業者、小分け先を選択して下さい。", Toast.LENGTH_SHORT).show();
                return;
            }
            // "卸選択" is treated as no wholesaler chosen, the same as null.
            if (globals.stock_in_name.equals("卸選択")) {
                Toast.makeText(getActivity(), "卸業者、小分け先を選択して下さい。", Toast.LENGTH_SHORT).show();
                return;
            }

            // A new insert must not carry a loaded row's identity, so both values are cleared
            // before the bundle is built.
            if (delete == 0) {
                在庫ID = "";
                在庫登録日時 = "";
            }

            JANコード = main.Jgetstring(globals.StockJSON, "ＪＡＮコード");
            YJコード = main.Jgetstring(globals.StockJSON, "個別医薬品コード");

            包装形態 = main.Jgetstring(globals.StockJSON, "包装形態");
            // StockType follows the checkbox at send time, not the drug's 包装形態.
            if (checkBoxBara.isChecked()){
                StockType = 1;
            }else {
                StockType = 0;
            }

            入出詳細 = comment.getText().toString();

            // Rebuilds the default date (last day of the previous month); if the picker still
            // shows it, 使用期限 is sent empty to mean no expiry.
            Calendar curcal = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.set(curcal.get(Calendar.YEAR), curcal.get(Calendar.MONTH), 1);
            cal.add(Calendar.DATE, -1);
            //初期値の日付のときは使用期限なし
            if (cal.get(Calendar.YEAR) == stockInDatePicker.getYear() &
                    cal.get(Calendar.MONTH) == stockInDatePicker.getMonth() &
                    cal.get(Calendar.DATE) == stockInDatePicker.getDayOfMonth()) {
                使用期限 = "";
            } else {
                // Built without zero padding and with the month shifted to 1-based; month index 5,
                // day 5 gives "<year>-6-5".
                使用期限 = String.valueOf(stockInDatePicker.getYear()) + "-" + String.valueOf(stockInDatePicker.getMonth() + 1) + "-" + String.valueOf(stockInDatePicker.getDayOfMonth());
            }

            製造番号 = manicode.getText().toString();

            入庫名 = globals.stock_in_name;
            入出種類 = globals.stock_in_type;
            入庫ID = globals.stock_in_id;

            // Built after every staging field above is set, since CreateSendBundle only reads
            // these fields.
            Bundle args = CreateSendBundle();
            MainActivity main = (MainActivity) getActivity();
            // The three values are checked separately; any other value sends nothing, but the form
            // is still reset below.
            if (delete==0) {
                main.StockSQLinsert(args);
                SoundAlert(0);
            }
            if (delete==1) {
                main.StockSQLinsert(args);
            }
            if (delete==2) {
                main.StockSQLDelete(args);
            }
            // Runs after every send, so a loaded row must be selected again before another
            // overwrite.
            setDefault();
        } else {
            Toast.makeText(getActivity(), "最初に薬を指定して下さい", Toast.LENGTH_SHORT).show();
            return;
        }

    }
    /**
     * Packs the staging fields as a one-record batch: every key has the suffix "0", as in "在庫ID0",
     * and "カウント" is 1. 入出形態 is always "1" and the device and user identity come from globals.
     */
    public Bundle CreateSendBundle() {
        int i = 0;
        Bundle args = new Bundle();
        args.putString("在庫ID" + String.valueOf(i), 在庫ID);

        args.putString("JANコード" +String.valueOf(i), JANコード);
        args.putString("YJコード" +String.valueOf(i), YJコード);
        args.putString("入出数" +String.valueOf(i), 入出数);
        args.putString("入出種類" +String.valueOf(i), 入出種類);
        args.putString("入出形態" +String.valueOf(i), "1");
        args.putString("入出詳細" +String.valueOf(i), 入出詳細);
        args.putString("使用期限" +String.valueOf(i), 使用期限);
        args.putString("製造番号" +String.valueOf(i), 製造番号);
        args.putString("在庫登録日時" +String.valueOf(i), 在庫登録日時);
        args.putString("入庫名" +String.valueOf(i), 入庫名);
        args.putString("入庫ID" +String.valueOf(i), 入庫ID);
        args.putString("包装形態" +String.valueOf(i), 包装形態);
        args.putString("StockType" +String.valueOf(i), StockType+"");

        args.putString("android_id" +String.valueOf(i),globals.android_id);
        args.putString("USERID" +String.valueOf(i),globals.USERID);
        args.putString("USERNAME" +String.valueOf(i),globals.USERNAME);

        // The count tells the receiver how many indexed records the bundle holds, here exactly
        // one.
        args.putInt("カウント", 1);
        return args;
    }

    /**
     * Fetches the wholesaler list for oroshiButton and shows it as a pick list; the chosen row
     * goes to setWholesaler.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderWholesaler = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity) getActivity()).createProgressDialog("卸業者情報を読み込み中");
            // An empty URL yields no loader; the progress dialog shown above has then already been
            // opened.
            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader < JSONObject > loader, JSONObject data) {
            try {
                ((MainActivity) getActivity()).dismissProgressDialog();
                if (data != null) {
                    // A "this" key carrying FailConnect, NotAuth or NotFound is a failure status
                    // rather than data, and only a toast is shown.
                    if ("FailConnect".equals( main.Jgetstring(data, "this") )| "NotAuth".equals( main.Jgetstring(data, "this") )| "NotFound".equals( main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                        // For invalidJSON the edit list (whichView 0) opens instead of the pick
                        // dialog.
                        Timer mTimer = new Timer();
                        mTimer.schedule(new openInOutEditMenu(getActivity(), 0), 0);
                    } else {
                        List <Map<String, String>> objectList = new ArrayList <Map<String, String>> ();
                        // Rows are read as "USER0", "USER1" and so on, one per key in the result,
                        // each shown as name plus "Tel:… コメ：…".
                        for (int os = 0; os < data.length(); os++) {
                            JSONObject temp = main.Jparse(data, "USER" + String.valueOf(os));
                            String 入庫名temp = main.Jgetstring(temp, "入庫名");
                            String 電話番号temp = main.Jgetstring(temp, "電話番号");
                            String コメントtemp = main.Jgetstring(temp, "コメント");
                            Map<String, String> object1 = new HashMap<String, String>();

                            object1.put("title", 入庫名temp);
                            object1.put("comment", "Tel:" + 電話番号temp + " コメ：" + コメントtemp + " ");
                            objectList.add(object1);
                        }
                        LayoutInflater factory = LayoutInflater.from(getActivity());
                        View view = factory.inflate(R.layout.listview, (ViewGroup) getActivity().findViewById(R.id.layout_root));
                        // リストに表示するための内容
                        AlertDialog.Builder Dlgr1 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        Dlgr1.setTitle("卸業者を選択して下さい");
                        Dlgr1.setView(view);

                        // The OK button does nothing beyond the dialog's default dismissal.
                        Dlgr1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });


                        // "追加" opens the edit list with whichView 0, the same screen as the
                        // invalidJSON case.
                        Dlgr1.setNeutralButton("追加", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Timer mTimer = new Timer();
                                mTimer.schedule(new openInOutEditMenu(getActivity(), 0), 0);
                            }
                        });
                        Dlgr1.create();
                        // The shown dialog is kept so the row listener can close it after a
                        // choice.
                        m_dlg = Dlgr1.show();
                        final ListView listView = (ListView) view.findViewById(R.id.listView);
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), objectList, android.R.layout.simple_list_item_2, new String[]{"title", "comment"}, new int[]{android.R.id.text1, android.R.id.text2});
                        // A row tap reads 入庫名, 入庫ID and 入庫種類 from the same indexed entry and
                        // applies them as the wholesaler.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                JSONObject temp = main.Jparse(data, "USER" + String.valueOf(position));
                                String 入庫名temp = main.Jgetstring(temp, "入庫名");
                                String 入庫IDtemp = main.Jgetstring(temp, "入庫ID");
                                String temptype = main.Jgetstring(temp, "入庫種類");
                                setWholesaler(入庫名temp, temptype, 入庫IDtemp);
                                if (m_dlg != null) {
                                    m_dlg.dismiss();
                                }
                            }
                        });
                        listView.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(getActivity(), "データが見つかりません。", Toast.LENGTH_SHORT).show();
                }
                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Destroys the finished loader through the stored host, so a later lifecycle pass does
            // not deliver the same result again and reopen the dialog.
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

//音関係

    /**
     * ボタンを2回連続クリックされるのを検知するための変数。
     * タイミングが悪いと連続クリックされなくても2回クリックされたと判定されてしまうためその対策が必要。
     */
    Long[] preventDoubleClick = { 0L, 0L,0L, 0L,0L, 0L, 0L,
            0L,0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L,0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L,0L, 0L};
    /**
     * The interval in milliseconds within which a second click on the same preventDoubleClick slot
     * is ignored; slot 0 guards the wholesaler button and slot 1 the detail button.
     */
    Long PREVENT_DOUBLE_CLICK_BUFFER_TIME = 1000L;
    SoundPool pool;
    int soundId;
    /**
     * At most six sounds can play at once from the pool.
     */
    final int SOUND_POOL_MAX = 6;
    /**
     * Builds a media-usage SoundPool; onResume loads the confirmation sound into it.
     */
    private SoundPool buildSoundPool(int SOUND_POOL_MAX) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        SoundPool pool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(SOUND_POOL_MAX)
                .build();
        return pool;
    }
    /**
     * サウンドを鳴らす
     */
    public void SoundAlert(int near) {
        // Plays only when the pool exists (between onResume and onPause) and only for near equal
        // to 0.
        if (pool != null) {
            if (near == 0) {
                pool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        }
    }

    /**
     * Binds Item objects to the custom_listview row layout, one int and one string per row.
     */
    public class CustomAdapter extends ArrayAdapter<Item> {

        private LayoutInflater inflater;

        /**
         * コンストラクタ。親クラスのコンストラクタを呼ぶだけ。
         * @param context
         * @param textViewResourceId
         * @param objects
         */
        public CustomAdapter(Context context, int textViewResourceId, List<Item> objects) {
            super(context, textViewResourceId, objects);

            // レイアウトインフレーター
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {

            // 特定の行(position)のデータを得る
            Item item = getItem(position);

            // convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
            if (null == convertView) {
                // A new row view is inflated only when no recycled one is passed in; otherwise the
                // recycled view is reused and its texts overwritten.
                convertView = inflater.inflate(R.layout.custom_listview, null);
            }

            // CustomDataのデータをViewの各Widgetにセットする
            TextView textView1 = (TextView) convertView.findViewById(R.id.int_item);
            // The int is turned into text before setText, since setText with a plain int would
            // look it up as a string resource id.
            textView1.setText(item.getIntItem() + "");

            TextView textView2 = (TextView) convertView.findViewById(R.id.string_item);
            textView2.setText(item.getStringItem());

            return convertView;
        }
    }
    //ListViewの1行分のデータを格納するクラス
    public class Item {

        private String stringItem; // ListViewの1行のstringデータ
        private int intItem; // ListViewの1行のintデータ

        // データをセットする
        public void setStringItem (String stringItem) {
            this.stringItem = stringItem;
        }
        // データをゲットする
        public String getStringItem() {
            return stringItem;
        }

        // データをセットする
        public void setIntItem (int intItem) {
            this.intItem = intItem;
        }
        // データをゲットする
        public int getIntItem() {
            return intItem;
        }
    }

    /**
     * Set in ShowListview from the activity's view tree, and replaced on every call.
     */
    ListView lv;

}
