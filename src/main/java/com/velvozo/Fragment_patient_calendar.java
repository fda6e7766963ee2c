/*
 * Shows a month calendar of dated records from the server at globals.localhost and, below it, the
 * record list for a chosen day, both fetched as JSON through LoaderManager loaders. onStart
 * restores three filter checkboxes from SharedPreferences, places caldroidFragment in the layout
 * and requests records for a window around the displayed month. mLoaderStockPredict caches that
 * reply in localdata, and JSONtoCalendarView writes per-day labels and counts into the calendar's
 * extra-data map. Tapping a day requests that day's records, which ShowSelectedDayListview filters
 * by the same checkbox rule and lists. The displayed month, the selected day and the cached reply
 * are carried across recreation through onSaveInstanceState, onCreate and onStart.
 */
package com.velvozo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_patient_calendar extends Fragment {
    ListView calendarListView;
    Globals globals;
    /**
     * Selected day as epoch milliseconds, boxed so null means unset; LoadStockPredictShow and
     * JSONtoCalendarView unbox it, so onStart gives it a value before the first month fetch.
     */
    Long selectedDate;
    /**
     * Keeps the bundle from onCreate until onStart restores the selected day from it. It is then
     * cleared, so a later onStart without recreation keeps the current selection.
     */
    Bundle mSavedInstanceState;
    /**
     * Preference values read in onStart only to set the initial checkbox states; the filters read
     * the checkboxes themselves.
     */
    boolean Mill;
    boolean InAdvance;
    boolean Packed;
    /**
     * Last usable month reply. The checkbox handlers redraw from it without a new request, and it
     * is saved as a string across recreation.
     */
    JSONObject localdata;
    /**
     * Records shown in the day list, packed so that entry i belongs to list row i for the click
     * handler.
     */
    JSONObject JSONObjectList[];
    /**
     * Used only to call its JSON lookup and number-parsing helpers.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    View rootView;
    CheckBox checkPacked;
    CheckBox checkMill;
    CheckBox checkInAdvance;
    /**
     * Displayed year and month, with the month counted from 1; this is the form passed to the
     * calendar's MONTH argument and to LoadStockPredictCalendar.
     */
    int calYEAR;
    int calMONTH;
    Date SelectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        // The application object is cast to Globals, which supplies the server host and the screen
        // flag that onStart and onStop toggle.
        globals = (Globals) getActivity().getApplication();
        loaderHost = (MainActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_patient_calendar, container, false);

        // Two fixed labels fill the spinner through an ArrayAdapter that uses the platform's
        // simple item and dropdown layouts.
        String[] stateNames = {"監査済", "次回"};

        Spinner spinner = (Spinner)rootView.findViewById(R.id.calenderSpinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, stateNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                String item = (String) spinner.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return rootView;
    }
    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity)getActivity()).commonOnStopTask();

        // Clears the flag set in onStart and destroys the month loader (51) and the ID-lookup
        // loader (53), so their callbacks stop reporting to a stopped screen.
        globals.Fragment_patient_calendar = false;
        getActivity().getSupportLoaderManager().destroyLoader(53);
        getActivity().getSupportLoaderManager().destroyLoader(51);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Lifecycle", "onSaveInstanceState()");
        // Caldroid writes its own state into the same bundle under a separate key.
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
        // selectedDate is null until onStart runs, so the previously saved value is carried over.
        if (selectedDate != null) {
            outState.putLong("selectedDate",selectedDate);
        } else if (mSavedInstanceState != null && mSavedInstanceState.containsKey("selectedDate")) {
            outState.putLong("selectedDate", mSavedInstanceState.getLong("selectedDate"));
        }
        // Year and month are always written, so onCreate can read them back unconditionally.
        // localdata is written only after a usable reply has arrived.
        outState.putInt("calYEAR",calYEAR);
        outState.putInt("calMONTH",calMONTH);

        if(localdata!=null) {
            outState.putString("CALlocaldata", localdata.toString());
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a saved bundle, the cached reply and the displayed month are restored. A missing or
        // unparsable string throws, the exception is caught and only logged, and localdata stays
        // null until the next fetch.
        if (savedInstanceState != null) {

            try{
                String getString = savedInstanceState.getString("CALlocaldata");
                localdata = new JSONObject(getString);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            calYEAR =  savedInstanceState.getInt("calYEAR");;
            calMONTH =  savedInstanceState.getInt("calMONTH");;

        }else{
            // A fresh start shows the current month. Calendar.MONTH counts from 0, so 1 is added;
            // January, reported as 0, is stored as 1.
            Calendar calendar = Calendar.getInstance();
            calYEAR = calendar.get(calendar.YEAR);
            calMONTH = calendar.get(calendar.MONTH)+1;

        }
        //onStartで選択日の復元に使う
        mSavedInstanceState = savedInstanceState;
    }

    /**
     * Callbacks for the selected-day request on loader 2350. They show the activity's progress bar
     * when the loader is created, hide it on completion, and pass a usable reply to
     * ShowSelectedDayListview.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderSeparateStockPredict =
            new LoaderManager.LoaderCallbacks<JSONObject>() {

                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    String urlStr = args.getString("urlStr");
                    ((MainActivity)getActivity()).createProgressBar();
                    if (!TextUtils.isEmpty(urlStr)){
                        return new AsyncFetchJSONLoader(getActivity(), args);
                    }
                    return null;
                }

                @Override
                public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                    // Loader実行後の処理
                    try{
                        ((MainActivity)getActivity()).dismissProgressBar();
                        if(data!=null){
                            // The reply's "this" field carries a status. FailConnect, NotAuth and
                            // NotFound share one error toast, invalidJSON gets its own, kara does
                            // nothing, and any other value is treated as data. The single |
                            // evaluates all three comparisons.
                            if("FailConnect".equals(((main.Jgetstring(data,"this"))))|
                                    "NotAuth".equals(((main.Jgetstring(data,"this")))) |
                                    "NotFound".equals(((main.Jgetstring(data,"this"))))
                                    ){
                                Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
                            }else if("invalidJSON".equals(((main.Jgetstring(data,"this"))))) {
                                Toast.makeText(getActivity(), "CalendarJSON:invalidJSON", Toast.LENGTH_SHORT).show();
                            }else if("kara".equals(((main.Jgetstring(data,"this"))))){

                            }else {
                                ShowSelectedDayListview(data);
                            }
                        }else{

                        }
                        Log.d("mLoaderStock",  "onLoadFinished");
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                    // The finished loader is destroyed through loaderHost, so its result is not
                    // delivered again. This still works after getActivity() has become null.
                    try {
                        loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLoaderReset(Loader<JSONObject> loader) {
                    // Loaderのリセット時の処理
                    Log.d("JSONObject2", "onLoaderReset");
                }
            };
    /**
     * Callbacks for the prescription-ID lookup on loader 53. No progress bar is shown, and a reply
     * produces visible output only when its status is one of the error values.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderDialogShohouIDShow =                  new LoaderManager.LoaderCallbacks<JSONObject>() {

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            String urlStr = args.getString("urlStr");


            if (!TextUtils.isEmpty(urlStr)){
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            // Loader実行後の処理
            try{
                if(data!=null){
                    if("FailConnect".equals(((main.Jgetstring(data,"this"))))|
                            "NotAuth".equals(((main.Jgetstring(data,"this")))) |
                            "NotFound".equals(((main.Jgetstring(data,"this"))))
                            ){
                        Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
                    }else if("invalidJSON".equals(((main.Jgetstring(data,"this"))))) {
                        Toast.makeText(getActivity(), "JSON:invalidJSON", Toast.LENGTH_SHORT).show();
                    }else if("kara".equals(((main.Jgetstring(data,"this"))))){

                    }else {
                    }
                }else{

                }
                Log.d("mLoaderStock",  "onLoadFinished");
            }catch (NullPointerException e){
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
            // Loaderのリセット時の処理
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        globals.Fragment_patient_calendar = true;

        // The checkboxes are found through the activity rather than rootView. They start from the
        // states last stored by their click handlers, and each state defaults to false if it was
        // never stored.
        SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

        Packed = sp.getBoolean("CALPacked", false);
        Mill = sp.getBoolean("CALMill", false);
        InAdvance = sp.getBoolean("CALInAdvance", false);

        checkPacked = (CheckBox) getActivity().findViewById(R.id.checkPacked);
        checkMill = (CheckBox) getActivity().findViewById(R.id.checkMill);
        checkInAdvance = (CheckBox) getActivity().findViewById(R.id.checkInAdvance);

        checkPacked.setChecked(Packed);
        checkMill.setChecked(Mill);
        checkInAdvance.setChecked(InAdvance);

        // Each click stores the new state synchronously with commit, then redraws the month from
        // localdata without a new request. The day list keeps its earlier filter until another day
        // is tapped.
        checkPacked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //パラメーターを保存
                SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("CALPacked", checkPacked.isChecked());
                editor.commit();
                JSONtoCalendarView(localdata);
            }
        });
        checkMill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //パラメーターを保存
                SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("CALMill", checkMill.isChecked());
                editor.commit();
                JSONtoCalendarView(localdata);
            }
        });
        checkInAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //パラメーターを保存
                SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("CALInAdvance", checkInAdvance.isChecked());
                editor.commit();
                JSONtoCalendarView(localdata);
            }
        });

        // Caldroid arguments: the month counted from 1, swiping between months enabled, and only
        // as many week rows as the month needs.
        Bundle args = new Bundle();
        args.putInt(CaldroidFragment.MONTH, calMONTH);
        args.putInt(CaldroidFragment.YEAR, calYEAR);
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);

        Calendar calendar = Calendar.getInstance();
        // setArguments throws IllegalStateException when the reused caldroidFragment is already
        // added and its state saved, as on a later onStart. When that happens, the catch also
        // skips the default for selectedDate and the month fetch in this block.
        try {
            caldroidFragment.setArguments(args);
            // 現在の時刻を表すDateオブジェクトの取得
            Date dateNow = calendar.getTime();
            // Only an unset selection defaults to now, so a day chosen earlier survives a stop and
            // start of the same instance.
            if(selectedDate==null){
                selectedDate = dateNow.getTime();
            }
            LoadStockPredictCalendar();
        } catch (IllegalStateException e) {
        }


        // Attach to the activity
        FragmentTransaction t = getFragmentManager().beginTransaction();
        // The same caldroidFragment instance is placed in R.id.calendar on every start, so its
        // listener and extra data carry over between starts.
        t.replace(R.id.calendar, caldroidFragment);
        t.commit();



        // Setup listener 日が変わったら
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // The tapped date is passed directly to the day request; the selectedDate field is
                // updated afterwards, for later month fetches and for saving.
                LoadSelectedDayListview(date.getTime());
                // The previously highlighted cell goes back to the disabled drawable with black
                // text before the new cell turns blue. On the first tap PreSelectedView is null
                // and this step is skipped.
                if(PreSelectedView!=null){
                    TextView textView2 = (TextView) PreSelectedView.findViewById(R.id.textView2);
                    PreSelectedView.setBackgroundResource(R.drawable.disable_cell);
                    textView2.setTextColor(Color.BLACK);
                }
                view.setBackgroundColor(getResources().getColor(R.color.blue));
                PreSelectedView = view;

                selectedDate = date.getTime();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Year and month are stored before the fetch, because LoadStockPredictCalendar
                // reads them and onSaveInstanceState saves them.
                calYEAR = year;
                calMONTH = month;
                LoadStockPredictCalendar();
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };
        caldroidFragment.setCaldroidListener(listener);
        calendarListView = (ListView)getActivity().findViewById(R.id.calendarListView);;
        // After recreation, the saved selection replaces the default set above; the month request
        // issued above already used that default. Bundle.getLong returns 0 if the key was never
        // written. Clearing the bundle makes this run once.
        if(mSavedInstanceState!=null) {
            selectedDate = mSavedInstanceState.getLong("selectedDate");
            ReloadCalendar();
            mSavedInstanceState=null;
        }
    }

    /**
     * Requests the records for one prescription ID on loader 53 (option 11, at most 100 rows from
     * offset 0), replacing any pending lookup. The ID is URL-encoded so that spaces and reserved
     * characters survive the query string.
     */
    private void getAuditHistory(String mShohouId) {
        final Bundle args3 = new Bundle(1);
        String mShohouIdEncoded="";
        try {
            mShohouIdEncoded = URLEncoder.encode(mShohouId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String stockDataFileName = "https://" + globals.localhost + "/php/medi/core/stock_show.php?shohouid=" + mShohouIdEncoded + "&option=" + "11" + "&Limit=" + "100" + "&LimitIni=" + "0";
        args3.putString("urlStr", stockDataFileName);
        getActivity().getSupportLoaderManager().restartLoader(53, args3, mLoaderDialogShohouIDShow);
    }

    public void LoadStockPredictCalendar(){
        Calendar cal = Calendar.getInstance();
        // calMONTH counts from 1, but Calendar.set takes a month counted from 0, so this lands on
        // the first day of the next month. For a displayed May (calMONTH 5) it sets June 1; one
        // month later gives July 1 as the upper bound, and three months back gives April 1 as the
        // lower bound.
        cal.set(calYEAR, calMONTH,1);

        //1か月多く求める
        cal.add(Calendar.MONTH, 1);
        int GYEAR = cal.get(Calendar.YEAR);//指定した年を取り出す
        int GMONTH = cal.get(Calendar.MONTH)+1;//指定した月を取り出す
        int GDATE = cal.get(Calendar.DAY_OF_MONTH);//指定した日を取り出す。

        // Dates are formatted year-month-day without zero padding, e.g. 7 rather than 07. Every
        // date sent or used as a key in this class uses this form.
        String SELECTEDDATEto = String.valueOf(GYEAR)+ "-" + String.valueOf(GMONTH) + "-" + String.valueOf(GDATE);

        //期間を定める
        cal.add(Calendar.MONTH, -3);
        int YEAR = cal.get(Calendar.YEAR);//指定した年を取り出す
        int MONTH = cal.get(Calendar.MONTH)+1;//指定した月を取り出す
        int DATE = cal.get(Calendar.DAY_OF_MONTH);//指定した日を取り出す。

        String SELECTEDDATEfrom = String.valueOf(YEAR)+ "-" + String.valueOf(MONTH) + "-" + String.valueOf(DATE);

        LoadStockPredictShow(SELECTEDDATEfrom,SELECTEDDATEto);

    }
    /**
     * Builds the same request as getAuditHistory on the same loader ID, so whichever of the two
     * runs last replaces the other's pending lookup.
     */
    public void LoadDialogShohouIDShow(String mShohouId) {
        final Bundle args3 = new Bundle(1);
        String mShohouIdEncoded="";
        try {
            mShohouIdEncoded = URLEncoder.encode(mShohouId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String stockDataFileName = "https://" + globals.localhost + "/php/medi/core/stock_show.php?shohouid=" + mShohouIdEncoded + "&option=" + "11" + "&Limit=" + "100" + "&LimitIni=" + "0";
        args3.putString("urlStr", stockDataFileName);
        getActivity().getSupportLoaderManager().restartLoader(53, args3, mLoaderDialogShohouIDShow);
    }

    /**
     * Sends the month range together with the selected day (option 12) on loader 51. selectedDate
     * is unboxed here, so it must be non-null; onStart sets it before its own call.
     */
    public void LoadStockPredictShow(String SELECTEDDATEfrom,String SELECTEDDATEto) {
        final Bundle args3 = new Bundle(1);


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDate);
        int YEAR = cal.get(Calendar.YEAR);//指定した年を取り出す
        int MONTH = cal.get(Calendar.MONTH) + 1;//指定した月を取り出す
        int DATE = cal.get(Calendar.DAY_OF_MONTH);//指定した日を取り出す。
        String SELECTEDDATE = String.valueOf(YEAR) + "-" + String.valueOf(MONTH) + "-" + String.valueOf(DATE);

        String stockDataFileName = "https://" + globals.localhost + "/php/medi/core/stock_show.php?from=" + SELECTEDDATEfrom + "&to=" + SELECTEDDATEto + "&selecteddate=" + SELECTEDDATE + "&option="+"12"+"&Limit="+"100"+"&LimitIni="+"0";
        args3.putString("urlStr", stockDataFileName);
        getActivity().getSupportLoaderManager().restartLoader(51, args3, mLoaderStockPredict);


    } public void LoadSelectedDayListview(Long selectedDate) {
        final Bundle args3 = new Bundle(1);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDate);
        int YEAR = cal.get(Calendar.YEAR);//指定した年を取り出す
        int MONTH = cal.get(Calendar.MONTH) + 1;//指定した月を取り出す
        int DATE = cal.get(Calendar.DAY_OF_MONTH);//指定した日を取り出す。
        String SELECTEDDATE = String.valueOf(YEAR) + "-" + String.valueOf(MONTH) + "-" + String.valueOf(DATE);


        String stockDataFileName = "https://" + globals.localhost + "/php/medi/core/stock_show.php?selecteddate=" + SELECTEDDATE + "&option=" + "13" + "&Limit=" + "100" + "&LimitIni=" + "0";
        args3.putString("urlStr", stockDataFileName);
        getActivity().getSupportLoaderManager().restartLoader(2350, args3, mLoaderSeparateStockPredict);


    }
    /**
     * Cell view last highlighted by onSelectDate, kept so its look can be reset on the next tap.
     */
    View PreSelectedView;

    /**
     * Writes two entries for one day into the calendar's extra-data map: the label under the
     * unpadded date key, and the count under that key followed by NUM. Day 4 of month 3 in year y
     * gives the keys y-3-4 and y-3-4NUM. Repeated calls for a day overwrite its entries, and empty
     * strings blank the day.
     */
    public void StringToCalendar(Calendar cal, String StringData, String MedicineCount){
                        /*
            カレンダー用拡張設定，日付の値をセットする．
            */
        Map<String, Object> extraData = caldroidFragment.getExtraData();
        String sCAlendarData = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH);

        //その日の患者
        extraData.put(sCAlendarData, StringData);
        //その日の数
        extraData.put(sCAlendarData+"NUM", MedicineCount);

    }

    /**
     * Compares only year, month and day in the default time zone, so two times on the same
     * calendar day match whatever their hours. The string is parsed by MainActivity.toCalendar.
     */
    public boolean SameDate(String mPhotoEndTime, Date date){
        //文字列日付を変換
        Calendar calendar = MainActivity.toCalendar(mPhotoEndTime);
        int FYEAR =calendar.get(Calendar.YEAR);
        int FMONTH =calendar.get(Calendar.MONTH);
        int FDATE =calendar.get(Calendar.DAY_OF_MONTH);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        int DYEAR =cal.get(Calendar.YEAR);//指定した年を取り出す
        int DMONTH = cal.get(Calendar.MONTH);//指定した月を取り出す
        int DDATE = cal.get(Calendar.DAY_OF_MONTH);//指定した日を取り出す。
        return ((FYEAR==DYEAR) & (FMONTH==DMONTH) & (FDATE==DDATE));
    }

    /**
     * Stores the Date object itself under TODAY and redraws at once, whereas StringToCalendar
     * leaves redrawing to its caller.
     */
    public void TodayToCalendar(Date today){
                        /*
            カレンダー用拡張設定，今日の日付をセットする．
            */
        Map<String, Object> extraData = caldroidFragment.getExtraData();
        extraData.put("TODAY", today);
        caldroidFragment.refreshView();
    }
    /**
     * Reads indexed records whose keys are the fixed prefix followed by 0 up to length minus 1, so
     * the reply must hold only such keys.
     */
    public void ShowSelectedDayListview(JSONObject data) {
        List<Map<String, String>> data2 = new ArrayList<Map<String, String>>();
        if(data!=null) {
            // The array has a slot for every record but is filled only up to the number of rows
            // shown, so row positions map to its first entries.
            JSONObjectList = new JSONObject[data.length()];

            int loopid = 0;
            for (int i = 0; i < data.length(); i++) {

                JSONObject object = main.Jparse(data, "医薬品" + String.valueOf(i));

                String PatientName = main.Jgetstring(object, "患者氏名");
                String Hospital = main.Jgetstring(object, "医療機関名");
                String PatientComment = main.Jgetstring(object, "患者コメント");

                String Preparation = main.Jgetstring(object, "予製");
                // These local strings shadow the boolean fields of the same names; only the string
                // values are compared here.
                String Packed = main.Jgetstring(object, "一包化指示");
                String Mill = main.Jgetstring(object, "粉砕指示");


                boolean flag = false;


                // A record is kept if any checked box matches a field of that record set to "1",
                // or if no box is checked. With only checkPacked checked, a record whose Packed is
                // "1" is kept whatever its Mill value.
                if (checkInAdvance.isChecked() && Preparation.equals("1")) {
                    flag = true;
                }
                if (checkPacked.isChecked() && Packed.equals("1")) {
                    flag = true;
                }
                if (checkMill.isChecked() && Mill.equals("1")) {
                    flag = true;
                }
                if (checkInAdvance.isChecked() == false & checkMill.isChecked() == false & checkPacked.isChecked() == false) {
                    flag = true;
                }

                if (flag) {

                    Map<String, String> group = new HashMap<String, String>();
                    // The first line of a row shows PatientName followed by Hospital in
                    // parentheses; the second line shows PatientComment, through
                    // simple_list_item_2.
                    group.put("title", PatientName + "(" + Hospital + ")");
                    group.put("comment", PatientComment);
                    data2.add(group);
                    JSONObjectList[loopid] = object;
                    loopid++;
                }

            }

            SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                    data2,
                    android.R.layout.simple_list_item_2,
                    new String[]{"title", "comment"},
                    new int[]{android.R.id.text1, android.R.id.text2});

            // The handler reads the JSONObjectList field at click time, so it matches the adapter
            // set last. It passes the tapped record's ID field and 0 to the activity's
            // ShowDigFromShohouIDtoDrugList.
            calendarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String ShohouID = main.Jgetstring(JSONObjectList[position], "処方箋ID");
                    ((MainActivity) getActivity()).ShowDigFromShohouIDtoDrugList(ShohouID, 0);
                }
            });
            // Returning false leaves long presses unconsumed.
            calendarListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return false;
                }
            });

            calendarListView.setAdapter(adapter);
        }

    }
    public void JSONtoCalendarView(JSONObject data) {
        String ComparePatient="";
        int drugCount=0;
        // With a null reply, for example when a checkbox is clicked before the first fetch, the
        // calendar is left as it is.
        if(data!=null){
            // The first pass blanks the label and count for every record's date and for the
            // selected day. This clears labels left in the reused map on dates the current filter
            // excludes.
            for(int i=0;i<data.length();i++){

                JSONObject object = main.Jparse(data,"医薬品"+String.valueOf(i));
                String yoteibi = main.Jgetstring(object,"予想来局年月日");

                Calendar cal = Calendar.getInstance();
                //JSONから日付を取り出す
                cal = MainActivity.toCalendar(yoteibi);
                StringToCalendar(cal, "", "");
            }
            {//選択した日をカレンダーに設定する．
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(selectedDate);
                StringToCalendar(cal, "", "");
            }



            String CalendarPatientGroup="";
            // The second pass expects records for one date to be adjacent. A kept record on the
            // same date as the last kept one adds its count and appends its group name after a
            // space, and each write overwrites that day's entries. Kept records on day d with
            // counts 2 and 3 and names A and B leave d labelled "A B" with 5; a kept record on
            // another day restarts from its own values.
            for(int i=0;i<data.length();i++){

                JSONObject object = main.Jparse(data,"医薬品"+String.valueOf(i));
                String yoteibi = main.Jgetstring(object,"予想来局年月日");
                String PatientGroup = main.Jgetstring(object,"患者氏名Group");
                String MedicineCount = main.Jgetstring(object,"カウント");

                String Preparation = main.Jgetstring(object,"予製");
                String Packed = main.Jgetstring(object,"一包化指示");
                String Mill = main.Jgetstring(object,"粉砕指示");


                boolean flag = false;


                if(checkInAdvance.isChecked()&&Preparation.equals("1")){
                    flag =true;
                }
                if(checkPacked.isChecked()&&Packed.equals("1")){
                    flag =true;
                }
                if(checkMill.isChecked()&&Mill.equals("1")){
                    flag =true;
                }
                if(checkInAdvance.isChecked()==false&checkMill.isChecked()==false&checkPacked.isChecked()==false){
                    flag =true;
                }

                if(flag){
                    //同じ日なら患者群と数を加算する
                    if(ComparePatient.equals(yoteibi)){
                        drugCount += main.StringToint(MedicineCount);

                        PatientGroup.split("\\s+");
                        CalendarPatientGroup += " "+PatientGroup;
                    }else{
                        drugCount = main.StringToint(MedicineCount);
                        CalendarPatientGroup = PatientGroup;
                    }

                    // ComparePatient moves only on kept records, so an excluded record between two
                    // same-day records does not break the running sum.
                    ComparePatient = yoteibi;
                }

                Calendar cal = Calendar.getInstance();
                cal = MainActivity.toCalendar(yoteibi);
                Date orderstart_date = new Date();
                orderstart_date.setTime(cal.getTimeInMillis());

                if(flag)StringToCalendar(cal, CalendarPatientGroup, String.valueOf(drugCount));
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedDate);

            ReloadCalendar();

            // Redraws the calendar cells after all extra-data entries have been written.
            caldroidFragment.refreshView();
        }
    }
    public void ReloadCalendar(){
        Calendar calendar = Calendar.getInstance();
        Date dateTodayNow =calendar.getTime();
        dateTodayNow.setTime(selectedDate);
        dateTodayNow=null;
    }
    /**
     * One calendar instance, created with this fragment and reused by every onStart, so listeners
     * and extra data set on it carry over.
     */
    final CaldroidSampleCustomFragment2 caldroidFragment = new CaldroidSampleCustomFragment2();

    /**
     * Replaces the content of R.id.container with another screen and adds the transaction to the
     * back stack, so Back restores the previous content; the two handlers that follow do the same
     * with their own screens.
     */
    private View.OnClickListener iyaku_reg = new View.OnClickListener() {
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new Fragment_nfc());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };
    private View.OnClickListener kago_reg = new View.OnClickListener() {
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new Fragment_nfc_kago());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };
    private View.OnClickListener user_reg = new View.OnClickListener() {
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new Fragment_nfc_user());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };
    /**
     * Opens the system Settings screen through its standard intent action.
     */
    private View.OnClickListener systemsettei = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS); // アクションを指定してIntentを作成
            intent.setAction(android.provider.Settings.ACTION_SETTINGS) ; // アクションを指定

            startActivity(intent); // 設定画面を起動
        }
    };

    /**
     * Callbacks for the month request on loader 51. A usable reply is stored in localdata before
     * drawing, and both the checkbox redraws and onSaveInstanceState rely on that copy.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderStockPredict =
            new LoaderManager.LoaderCallbacks<JSONObject>() {

                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    String urlStr = args.getString("urlStr");
                    ((MainActivity)getActivity()).createProgressBar();
                    if (!TextUtils.isEmpty(urlStr)){
                        return new AsyncFetchJSONLoader(getActivity(), args);
                    }
                    return null;
                }

                @Override
                public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                    // Loader実行後の処理
                    try{
                        ((MainActivity)getActivity()).dismissProgressBar();
                        if(data!=null){
                            if("FailConnect".equals(((main.Jgetstring(data,"this"))))|
                                    "NotAuth".equals(((main.Jgetstring(data,"this")))) |
                                    "NotFound".equals(((main.Jgetstring(data,"this"))))
                                    ){
                                Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
                            }else if("invalidJSON".equals(((main.Jgetstring(data,"this"))))) {
                                Toast.makeText(getActivity(), "CalendarJSON:invalidJSON", Toast.LENGTH_SHORT).show();
                            }else if("kara".equals(((main.Jgetstring(data,"this"))))){

                            }else {
                                localdata = data;
                                JSONtoCalendarView(data);
                            }
                        }else{

                        }

                        Log.d("mLoaderStock",  "onLoadFinished");
                    }catch (NullPointerException e){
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
                    // Loaderのリセット時の処理
                    Log.d("JSONObject2", "onLoaderReset");
                }
            };

}
