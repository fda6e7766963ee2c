/*
 * Drives the picking screen. It wires a barcode-or-photo chooser and speech input, installs the
 * three-page Fragment_pager on the activity's ViewPager, and repeatedly asks a server for the
 * unfinished picking list and the scale reading. loadlistview URL-encodes USERNAME, kagoID,
 * kanjaID and JANcode from Globals into a request run by activity-level loader 4. Each finished
 * response updates the status label and the shared lists in Globals, then normally issues the next
 * request. The scale callbacks show the weight and call loadscale again, so both form repeating
 * loops. Most shared state lives in Globals.
 */
package com.velvozo;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_pick<CustomListViewAdapter> extends Fragment{
    private static final String KEY_LIST_STR = "list";
    private static final int LOADER_ID = 1100;

    private String mUrl ;


    /**
     * Row labels by list position; onListItemClick reads the entry at index cnt for every checked
     * row.
     */
    String[] rowLabels;
    ArrayAdapter adapter;
    ViewPager viewPager;
    ListView listView;
    private AlertDialog m_dlg;
    View rootView ;
int shokainoloder;
    Globals globals ;
    /**
     * A separately constructed MainActivity, not the hosting one; it serves only as a helper for
     * the Jgetstring and USBcheck calls.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;

    public Fragment_pick(){

       }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        globals = (Globals) getActivity().getApplication();
        // Set on every onCreateView; the loader callbacks destroy their finished loaders through
        // it.
        loaderHost = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_pick, container, false);


        ((Button) rootView.findViewById(R.id.jancamera))
                .setOnClickListener(fromQR);
        ((Button) rootView.findViewById(R.id.speechinput))
                .setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        //音声入力
                        globals.SpeechTask=0;
                        ((MainActivity) getActivity()).promptSpeechInput(globals.SpeechTask);

                    }
                });


        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity activity = (MainActivity) getActivity();

        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard state, so each onStart shows the keyboard if it is
        // hidden, or hides it if it is already shown.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Marks this screen as started; onStop clears the flag.
        globals.Fragment_pick = true;
        // Locate the viewpager
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);

        // Set the ViewPagerAdapter into ViewPager
        Fragment_pager adapter = new Fragment_pager(getChildFragmentManager());
        // The adapter was built on getChildFragmentManager, so the pages are children of this
        // fragment, and inkanjaListViaPick must search that same child manager to find them.
        viewPager.setAdapter(adapter);
        // Reopens the page last recorded in globals.onPager, which onPageScrolled keeps up to
        // date.
        viewPager.setCurrentItem(globals.onPager);
        //多めに用意することでフラグメントの再生成を防ぐ
                viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page visible during a drag, so midway from page 2 to
                // page 1 the saved value is already 1.
                globals.onPager = position;
            }

            @Override
            public void onPageSelected(int position) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

// The display size in pixels is read into size only on screens at least 600dp wide.
if(getActivity().getResources().getConfiguration().smallestScreenWidthDp >= 600){
    WindowManager wm = getActivity().getWindowManager();
    Point size = new Point();
    wm.getDefaultDisplay().getSize(size);

}


// Starts the scale reading through MainActivity.LoadScale.
loadscale();

        jancode = (EditText) getActivity().findViewById(R.id.jancode);
        // Hands the JAN field to MainActivity.USBEditText with argument 0; RequestFocus relies on
        // jancode being set here.
        activity.USBEditText(jancode, 0);

        }

    /**
     * Joins the labels of checked rows, each with a leading space. With labels A, B, C and rows 0
     * and 2 checked, the result is " A C". rowLabels needs at least l.getCount() entries.
     */
    public void onListItemClick(ListView l, View v, int i, long _id) {
        // Holds the total row count, so every row position is tested against the checked set.
        int selectedIndex = l.getCount();
        // getCheckedItemPositions returns null when the list's choice mode is none, which would
        // make the loop throw.
        SparseBooleanArray cntChoice = l.getCheckedItemPositions();
        String tempstr = "";
        for (int cnt =0;cnt < selectedIndex; cnt++) {
            if (cntChoice.get(cnt)) {
                tempstr = tempstr + " " + rowLabels [cnt];
            }
        }



    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        globals.Fragment_pick = false;

        // Both cancel methods check for null first, so stopping before any timer exists does
        // nothing.
        cancelTimer();
        cancelscaleTimer();
        for  (int i = 100;i<130;i++) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    public ListView listget(){
        return  this.listView;
    }
    public void JSONtoAdapterMulti(){

    // The worker thread only posts back to mHandler, which runs the log call on the thread that
    // constructed this fragment.
    Thread th = new Thread(new Runnable() {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("","マルチスレッド処理");
                }
            });
        }
    });
    th.start();




    }
    /**
     * sw selects the request: 1 adds &shokai=true, 2 asks the loader for a short wait, and any
     * other value sends the plain query. For example, sw=1 gives shortwait=false with the shokai
     * URL, and sw=0 gives shortwait=false with no shokai.
     */
    public void loadlistview(int sw) {
        // URLEncoder.encode throws NullPointerException on a null value, so USERNAME, kagoID,
        // kanjaID and JANcode must all be set first. localhost and android_id are inserted
        // unencoded.
        try {
            // リクエストURL、パラメータのURLエンコード
            String encodeUSERNAME = URLEncoder.encode(globals.USERNAME, "UTF-8");
            String encodekagoID = URLEncoder.encode(globals.kagoID, "UTF-8");
            String encodekanjaID = URLEncoder.encode(globals.kanjaID, "UTF-8");
            String encodeJANcode = URLEncoder.encode(globals.JANcode, "UTF-8");
            // Capacity 1 is only a starting size; the bundle grows to hold both entries.
            Bundle args = new Bundle(1);

            if(sw==2){
                args.putBoolean("shortwait", true);
            }else{
                args.putBoolean("shortwait", false);
            }
            if(sw==1){
                args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_unfinished_read.php?USERNAME=" + encodeUSERNAME + "&kagoID=" +encodekagoID + "&kanjaID=" + encodekanjaID  + "&JANcode=" + encodeJANcode + "&ANDROID_ID=" + globals.android_id + "&shokai=true");
            }else{
                args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_unfinished_read.php?USERNAME=" + encodeUSERNAME + "&kagoID=" +encodekagoID + "&kanjaID=" + encodekanjaID  + "&JANcode=" + encodeJANcode + "&ANDROID_ID=" + globals.android_id);
            }
            // restartLoader drops any earlier loader 4 and its pending result. The activity's
            // loader manager is used, so a load can finish after this fragment is detached, which
            // is why the callbacks check isAdded.
            getActivity().getSupportLoaderManager().restartLoader(4, args, mLoaderCallbackJSONObject);
        } catch (UnsupportedEncodingException e) {

        }
    }


    /**
     * Delegates to MainActivity.LoadScale; getActivity must not be null here, since its result is
     * cast and called directly.
     */
    public void loadscale() {
        ((MainActivity) getActivity()).LoadScale("", "", false, true);
    }
    /**
     * jancode is assigned in onStart, so calling this earlier throws NullPointerException.
     */
    public void RequestFocus() {
        //フォーカスを当てる
        jancode.requestFocus();
    }
    private String[] GROUPS = { "ピッキング中", "未ピッキング", "監査済み" };
    private String[][][] CHILDREN = {
            { { "Child11", "Text11" } },
            { { "Child21", "Text21" }, { "Child22", "Text22" } },
            { { "Child31", "Text31" }, { "Child32", "Text32" },
                    { "Child33", "Text33" } } };
    private long repeatInterval = 1000;
    private static final String KEY1 = "GROUP";
    private static final String KEY2 = "CHILD";






    /**
     * Only logs completion; a reset cancels the scale timer.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject3 = new LoaderManager.LoaderCallbacks<JSONObject>() {

        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

            // A missing or empty urlStr yields no loader; args itself must not be null.
            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

            Log.d("JSONObject3", "onLoadFinished");

        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            cancelscaleTimer();
            Log.d("JSONObject2", "onLoaderReset");

        }

    };


    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderloadscale = new LoaderManager.LoaderCallbacks<JSONObject>() {

        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            // Skips the display work when the fragment is detached, since getActivity would then
            // be null. The next reading and the loader cleanup below still run.
            if (isAdded()) {
                try {

                    if (data != null) {

                        // Missing keys throw JSONException, caught at the end, which skips the
                        // display update for this reading.
                        String scale = data.get("計量用量").toString();
                        String Mode = data.get("計量モード").toString();
                        try {
                            // An unparsable value leaves the previous globals.scaleg in place, and
                            // the label below still shows that older value.
                            globals.scaleg=Float.parseFloat(scale);
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            System.out.println("例外：" + ex);
                            System.out.println("引数を一つ入力して下さい");
                        } catch (NumberFormatException ex) {
                            System.out.println("例外：" + ex);
                            System.out.println("引数を整数で入力して下さい");
                        }
                        TextView scaleTextView = ((TextView) getActivity().findViewById(R.id.scalea));
                        // Mode US paints the label red and ST paints it white; any other mode
                        // keeps the last color.
                        if (Mode.equals("US")){
                            //色
                            scaleTextView.setBackgroundColor(Color.RED);

                        }
                        if (Mode.equals("ST")){
                            //色
                            scaleTextView.setBackgroundColor(Color.WHITE);
                        }
                        // For scale "12.5" the label reads "12.5g ". The text comes from the
                        // float, so "12.50" also shows as "12.5g ".
                        scaleTextView.setText(String.valueOf( globals.scaleg) + "g ");
                        ((MainActivity) getActivity()).DialogWeightUpdate();


                    }
                }catch (JSONException e) {

                }
            }

            // 次の計量値を取りに行く
            Fragment_pick.this.loadscale();

            // The finished loader is destroyed through the hosting activity, which stays
            // reachable after the fragment is detached.
            try {
                // A NullPointerException here, as when loaderHost was never set, is caught and
                // printed, so the callback still returns normally.
                loaderHost.getSupportLoaderManager()
                        .destroyLoader(loader.getId());
            } catch (NullPointerException e) {

                e.printStackTrace();
            }

        }
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            // A reset also stops the scale timer.
            cancelscaleTimer();
            Log.d("Fragment_pick", "JO2 onLoaderReset T:" + globals.taskint);

        }

    };

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject = new LoaderManager.LoaderCallbacks<JSONObject>() {

        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject tempdata) {
            if (isAdded()) {

                if (tempdata != null) {

                    //接続失敗なら通信エラーを出す
                    String connRE = main.Jgetstring(tempdata, "this");
                    if ("FailConnect".equals(connRE)) {
                        TextView tv = (TextView) getActivity().findViewById(
                                R.id.RightTopInfo);
                        tv.setText("通信エラー");
                        tv.setTextColor(Color.RED);
                        tv.setBackgroundColor(Color.WHITE);
                        // Remembers the outage, so the next successful response reloads through
                        // loadSQLkago_kanja and requests the list again with shokai set.
                        globals.再接続時にloadSQLkago_kanjainFragment_pick = true;

                    } else {
                        TextView tv = (TextView) getActivity().findViewById(
                                R.id.RightTopInfo);
                        // A reachable server clears the message and turns the label blue.
                        tv.setBackgroundColor(Color.BLUE);
                        tv.setText("");


                        try {
                            if ("kara".equals(tempdata.get("this").toString())) {

                                // Tracks whether the list held anything, so repeated empty answers
                                // clear the three lists but redraw only once.
                                boolean bNotEmpty = globals.objects.isEmpty() ? false : true;
                                globals.objects.clear();
                                globals.PUobjects.clear();
                                globals.Fobjects.clear();
                                if (bNotEmpty) {
                                    doAdapterToListview();
                                }
                            }
                        } catch (JSONException e) {

                        }
                        // The JSONException from a missing "this" key is what routes normal data
                        // into the catch below. Any response carrying a status word, kara and
                        // juuhuku included, is never stored in globals.tempdata.
                        try {
                            if ("juuhuku".equals(tempdata.get("this").toString())) {
                                //重複

                            }
                        } catch (JSONException e) {
                            // "this" が無い場合は通常のデータとして取り込む
                            saveListviewPosition();

                            //更新のたびにグローバル変数に入れる
                            globals.tempdata = tempdata;
                            doJSONtoAdapter();

                            Log.d("JSON長さ",String.valueOf(tempdata.length()));
                            // hozondata keeps the text form of the latest normal response.
                            hozondata = tempdata.toString();

                        }

                        //再接続時の再読込のチェック

                        if (globals.再接続時にloadSQLkago_kanjainFragment_pick) {

                            ((MainActivity) getActivity()).loadSQLkago_kanja(false);

                            // loadlistview(1) already starts the next request, so loadlistviewtrue
                            // is cleared to skip the regular request below once.
                            loadlistview(1);
                            globals.loadlistviewtrue=false;
                            globals.再接続時にloadSQLkago_kanjainFragment_pick = false;
                        }
                    }
                }
            }

            // Each finished response starts the next request with loadlistview(0). When the flag
            // is false, that one request is skipped and the flag is set back to true, so after a
            // reconnect only the shokai request is in flight.
            if(globals.loadlistviewtrue){
                if (isAdded()) {
                    loadlistview(0);
                }
            }else{
                globals.loadlistviewtrue=true;
            }
            try {
                // Destroys the loader only while it is still the registered loader 4. When
                // loadlistview above has already restarted id 4, the new request is left running.
                if (loaderHost.getSupportLoaderManager().getLoader(loader.getId()) == (Loader) loader)
                    loaderHost.getSupportLoaderManager()
                        .destroyLoader(loader.getId());
            } catch (NullPointerException e) {

                e.printStackTrace();
            }

        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {

            Log.d("Fragment_pick", "JO onLoaderReset T:" + globals.taskint);

        }

    };
    String hozondata = "";

    public void reload() {

    }
    public  void saveListviewPosition(){




    }

    void doAdapterToListview() {

    }

    void doJSONtoAdapter() {

    }

    public void inkanjaListViaPick(){


        FragmentManager fm = getChildFragmentManager();
        // Searches for the page only when globals.frag_picking_pager is set. The cast holds
        // because Fragment_pager.getItem builds a frag_picking_pager for every position.
        if(globals.frag_picking_pager){
            // FragmentPagerAdapter tags pages "android:switcher:<container id>:<item id>". The
            // number is the pager's view id, and the last part selects page
            // 0. On a mismatch f2 is null and nothing happens.
            frag_picking_pager f2 = (frag_picking_pager)fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");

            if (f2!= null) {
                f2.inkanjaListview();

            }
        }




    }
    /**
     * A cancelled Timer cannot be scheduled again; restarting the work needs a new Timer.
     */
    private void cancelTimer() {
        //処理の停止
        if (null != timer) {
            timer.cancel();
        }
    }
    private void cancelscaleTimer() {
        //処理の停止
        if (null != scaletimer) {
            scaletimer.cancel();
        }
    }

    Timer timer;

    Timer scaletimer;
    /**
     * Created with the current thread's looper when the fragment is constructed, normally the main
     * thread.
     */
    Handler mHandler = new Handler();
    AlertDialog.Builder alertDlg2;




    /**
     * Deletes only the files directly inside the cache directory. File.delete fails on a
     * subdirectory that still has entries, and each result is ignored.
     */
    public static void trimCache(Context context) {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            File[] flist = dir.listFiles();
            if(flist!=null) {
                for (int i = 0; i < flist.length; i++) {
                    flist[i].delete();
                }
            }
        }
    }


    /**
     * Null until onStart looks it up.
     */
    EditText jancode = null;



    /**
     * Offers three choices: scan a barcode, take a photo for the current prescription, or cancel.
     */
    private View.OnClickListener fromQR = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //アラートダイアログのオブジェクトを生成する
            // ダイアログの生成
            alertDlg2 = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));
            alertDlg2.setTitle("選択して下さい");
            alertDlg2.setMessage("バーコードから読み込むか、監査履歴の写真を撮るか選択して下さい");
            //外して閉じることができる場合
            alertDlg2.setCancelable(true);

            // OK（肯定）ボタンにリスナーをセット
            alertDlg2.setPositiveButton(
                    "バーコード",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The integrator is built on the activity, so the scan result arrives
                            // in the activity's onActivityResult rather than this fragment's.
                            IntentIntegrator integrator = new IntentIntegrator(getActivity());
                            integrator.initiateScan();

                        }
                    });
            alertDlg2.setNeutralButton(
                    "写真を撮る",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A photo needs the prescription data in globals.LeftObjects; while
                            // that list is empty, only the toast is shown.
                            if(globals.LeftObjects.isEmpty()){
                                Toast.makeText(getActivity(),"処方箋情報の読み込み後、実行して下さい",Toast.LENGTH_SHORT).show();
                            }else{
                                ((MainActivity) getActivity()).ImageRegProcess(globals.shohouID,true);
                            }
                        }
                    });
            alertDlg2.setNegativeButton(
                    "キャンセル",
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            // 表示
            alertDlg2.create();
            alertDlg2.show();
        }
    };

    public void USERtext(String value) {



    }
    /**
     * When USBcheck reports a USB device, the visible-password variation keeps the keyboard from
     * suggesting or correcting scanned text; otherwise plain text input is used. A null field is
     * ignored.
     */
    public void USBbarcode_or_SoftKeyboard(EditText ed) {

        if(ed!=null){
            if(main.USBcheck(false,getResources().getConfiguration())){
                ed.setInputType(InputType.TYPE_CLASS_TEXT|
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else{
                ed.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            ed.requestFocus();
        }
    }
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Needs onStart to have run, since viewPager is set there.
     */
    public void setCurrentPagertoDefault(){
        viewPager.setCurrentItem(0);
    }

        /**
         * Timer task that submits the typed JAN code. run fires on the Timer thread and posts the
         * work to handler, which belongs to the thread that constructed this task, so the task
         * must be constructed on the main thread to touch views.
         */
        public class SQLload extends TimerTask {

        private Handler handler = new Handler();
        private Context context;

        public SQLload(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    EditText jan = (EditText)(getActivity().findViewById(R.id.jancode));
                    MainActivity g =(MainActivity) getActivity();
                    // The text is stored in globals.JANcode and passed to
                    // barcodeInitNeedOnlyFromAndAllText with 5 and 1, then the field is cleared
                    // for the next scan.
                    globals.JANcode = jan.getText().toString();
                  g.barcodeInitNeedOnlyFromAndAllText(jan.getText().toString(),5,1);

                    jan.setText("");
                }
            });
        }
    }
    /**
     * Fills each item's image from <個別医薬品コード>.jpg in globals.outputDir when that file exists; for
     * example, code 4987 loads outputDir/4987.jpg. Items without a file keep whatever image they
     * had, and a file BitmapFactory cannot decode sets a null image. The list is changed in place
     * and the same list is returned.
     */
    public List<CustomData>imageload(List<CustomData> p_data_left){

        Bitmap bmp_local;

        for (int i = 0; i < p_data_left.size(); i++) {
            String individualmedcode    = main.Jgetstring(p_data_left.get(i).getJSONObject(), "個別医薬品コード");
            String outpath = individualmedcode+".jpg";
            File outFile = new File((globals.outputDir), outpath);
            //アダプタにセットする前に
            if(outFile.exists()) {
                bmp_local = BitmapFactory.decodeFile(outFile.getPath());
                p_data_left.get(i).setImagaData(bmp_local);
            }
        }

        return p_data_left;
    }

}
