package com.velvozo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cpiz.android.bubbleview.BubbleTextView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity
{

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject;


    // Copies the numbered shelf stock-taking entries into a new bundle and posts them to the server
    public void SQLShelfTakeStockSectionInsert(Bundle utils, int option) {

        // Without a source bundle, a count of 1 is posted with no entries, because the new empty
        // bundle has nothing to copy.
        int count;
        if (utils == null) {
            count = 1;
            utils = new Bundle();
        } else {
            // A missing count key yields 0, so no entries are copied and only the count and URL
            // are sent.
            count = utils.getInt("カウント");
        }


        Bundle bundle = new Bundle();
        bundle.putInt("カウント", count);
        for (int i = 0; i < count; i++) {
            String is = String.valueOf(i);
            // Entries use keys suffixed with their index from 0 to count-1. For example, count 2
            // reads fields such as 棚ID0 and 棚ID1. Null fields are left out rather than copied as
            // null.
            if (utils.getString("計算開始日時" + is) != null) {
                bundle.putString("計算開始日時" + is, utils.getString("計算開始日時" + is));
            }
            if (utils.getString("計算終了日時" + is) != null) {
                bundle.putString("計算終了日時" + is, utils.getString("計算終了日時" + is));
            }
            if (utils.getString("棚在庫ID" + is) != null) {
                bundle.putString("棚在庫ID" + is, utils.getString("棚在庫ID" + is));
            }
            if (utils.getString("棚卸ID" + is) != null) {
                bundle.putString("棚卸ID" + is, utils.getString("棚卸ID" + is));
            }
            if (utils.getString("棚ID" + is) != null) {
                bundle.putString("棚ID" + is, utils.getString("棚ID" + is));
            }
            if (utils.getString("縦番" + is) != null) {
                bundle.putString("縦番" + is, utils.getString("縦番" + is));
            }
            if (utils.getString("横番" + is) != null) {
                bundle.putString("横番" + is, utils.getString("横番" + is));
            }
            if (utils.getString("棚編集ID" + is) != null) {
                bundle.putString("棚編集ID" + is, utils.getString("棚編集ID" + is));
            }
            if (utils.getString("棚JANコード" + is) != null) {
                bundle.putString("棚JANコード" + is, utils.getString("棚JANコード" + is));
            }
            if (utils.getString("棚YJコード" + is) != null) {
                bundle.putString("棚YJコード" + is, utils.getString("棚YJコード" + is));
            }
            if (utils.getString("棚卸種類" + is) != null) {
                bundle.putString("棚卸種類" + is, utils.getString("棚卸種類" + is));
            }
            if (utils.getString("picking_ID" + is) != null) {
                bundle.putString("picking_ID" + is, utils.getString("picking_ID" + is));
            }
            if (utils.getString("自動計算" + is) != null) {
                bundle.putString("自動計算" + is, utils.getString("自動計算" + is));
            }
            if (utils.getString("棚入出数" + is) != null) {
                bundle.putString("棚入出数" + is, utils.getString("棚入出数" + is));
            }
            if (utils.getString("棚使用形態" + is) != null) {
                bundle.putString("棚使用形態" + is, utils.getString("棚使用形態" + is));
            }
            if (utils.getString("棚入出詳細" + is) != null) {
                bundle.putString("棚入出詳細" + is, utils.getString("棚入出詳細" + is));
            }
            if (utils.getString("棚使用期限" + is) != null) {
                bundle.putString("棚使用期限" + is, utils.getString("棚使用期限" + is));
            }
            if (utils.getString("棚製造番号" + is) != null) {
                bundle.putString("棚製造番号" + is, utils.getString("棚製造番号" + is));
            }
            if (utils.getString("棚個別JAN" + is) != null) {
                bundle.putString("棚個別JAN" + is, utils.getString("棚個別JAN" + is));
            }
            if (utils.getString("棚個別数" + is) != null) {
                bundle.putString("棚個別数" + is, utils.getString("棚個別数" + is));
            }
            if (utils.getString("棚個別乗算" + is) != null) {
                bundle.putString("棚個別乗算" + is, utils.getString("棚個別乗算" + is));
            }
            if (utils.getString("棚AndroidID" + is) != null) {
                bundle.putString("棚AndroidID" + is, utils.getString("棚AndroidID" + is));
            }
        }

        // The option is an int, so it goes into the query unencoded. Reusing loader id 70077 means
        // a pending insert is replaced rather than queued.
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/shelf_section_take_stock_insert.php?option=" + option);
        bundle.putBoolean("showDig", true);
        getSupportLoaderManager().restartLoader(70077, bundle, mLoaderCallbackJSONObject);


    }

    /**
     * Disabled: this only logs.
     */
    public void loadSQLkago_kanja(boolean nfc) {
        Log.d("loadSQLkago_kanja","無効になっています");
    }


    public void SetKagoKanjaRegIfNotExist(String kanjaid) {


        Bundle bundle = new Bundle();
        String urlname ="";
        try {
            // UTF-8 is always supported, so the catch does not run in practice. An empty name
            // would be sent if it did.
            urlname = URLEncoder.encode(kanjaid, "UTF-8");
        }catch(UnsupportedEncodingException e){ }
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/kago_kanja_reg_if_not_exist.php?kanjaid=" + urlname);
        getSupportLoaderManager().restartLoader(8632157, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                // Returns no loader when the URL is empty. Here the URL is always set just above.
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplicationContext(), args);
                }
                return null;
            }
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
                try {
                    if (result != null) {
                        // Single | evaluates all three comparisons, but the outcome matches ||.
                        if ("FailConnect".equals(Jgetstring(result,"this")) |
                                "NotAuth".equals(Jgetstring(result,"this")) |
                                "NotFound".equals(Jgetstring(result,"this")) ) {
                                    Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();}
                        else if("kara".equals(Jgetstring(result,"this"))) {
                            // empty result: nothing to report

                        }else if("ok".equals(Jgetstring(result,"this"))) {
                                    Toast.makeText(getApplicationContext(),
                                            "※前回選択された処方箋が存在しなかったため、最新の処方箋で登録を行いました", Toast.LENGTH_SHORT).show(); }
                        else if ("invalidJSON".equals(Jgetstring(result,"this"))) {Toast.makeText(getApplicationContext(), "エラー", Toast.LENGTH_SHORT).show(); } }
                    // The loader is dropped even when the result is null, so this id starts fresh
                    // next time.
                    getSupportLoaderManager().destroyLoader(loader.getId()); }
                catch (NullPointerException e) { e.printStackTrace(); } }
            @Override
            public void onLoaderReset(Loader<JSONObject> loader) { Log.d("JSONObject2", "onLoaderReset");
            } }); }

    public String commentToHTML(String comment) {
        // Text already starting with a font tag is returned unchanged. Anything else is wrapped in
        // white with a trailing space. The comment must not be null.
        if(!comment.startsWith("<font color=")){
            comment = "<font color=\"White\">" + comment + "</font> ";}
        return comment;
    };

    public int getMaxPredictDays(JSONObject targetKanjaJSON, boolean includePRN){
        //最大予測日数
        int maxPredictDays;
        maxPredictDays = 0;
        // Excluding PRN starts the maximum at 1. Because the value only ever rises, the result is
        // then at least 1, which keeps the division in getPreDispenseRatio away from zero.
        if(!includePRN){maxPredictDays = 1;}
        JSONObject 用法部JSON = Jparse(targetKanjaJSON, "用法部");
        // Usage entries are keyed "1", "2" and so on. Scanning stops at the first missing number,
        // so later entries after a gap are ignored.
        for (int y = 1; 用法部JSON.has("" + y); y++) {
            JSONObject 用法JSON = Jparse(用法部JSON, String.valueOf(y));
            // Only entries counted in days take part. For example, day counts of 7 and 14 return
            // 14.
            if (Jgetstring(用法JSON, "日回区分").equals("日数")) {
                int maxPredictDaysTemp = StringToint(Jgetstring(用法JSON, "日回数"));
                if (maxPredictDays <= maxPredictDaysTemp) {
                    maxPredictDays = maxPredictDaysTemp;
                }} }
        return maxPredictDays; }

    public void setPlaceSwitchInKanjaJSON() {
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);

        boolean 棚番にソートするDefault = globals.棚番にソートするDefault;
        boolean 棚番にソートする = pref.getBoolean("changeKanjaSortSwitch", 棚番にソートするDefault);

        BubbleTextView bubbleTextViewSwitch = findViewById(R.id.changeKanjaSortSwitchBubble);
        Switch mSwitchchangeKanjaSortSwitch = findViewById(R.id.changeKanjaSortSwitch);
        if (globals.isPlaceExistInKanjaJSONonlyUseBubbleText) {
            if(bubbleTextViewSwitch!=null) {setFadeAnimation(bubbleTextViewSwitch, 2000, true);}
            if(mSwitchchangeKanjaSortSwitch!=null) {mSwitchchangeKanjaSortSwitch.setVisibility(View.VISIBLE);}
        } else {
            if (bubbleTextViewSwitch != null) {
                bubbleTextViewSwitch.clearAnimation();
                bubbleTextViewSwitch.setVisibility(View.GONE);
            }
            if(mSwitchchangeKanjaSortSwitch!=null) {mSwitchchangeKanjaSortSwitch.setVisibility(View.GONE);}}
            // This runs whatever the visibility. On repeat calls, the listener from the previous
            // call is still attached here, so a changed state also saves and redraws.
            if(mSwitchchangeKanjaSortSwitch!=null) {mSwitchchangeKanjaSortSwitch.setChecked(棚番にソートする);}
            if(mSwitchchangeKanjaSortSwitch!=null) {
                mSwitchchangeKanjaSortSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                            @Override
                                                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                                SharedPreferences.Editor editor = pref.edit();
                                                                                if (isChecked) {
                                                                                    editor.putBoolean("changeKanjaSortSwitch", true);
                                                                                } else {
                                                                                    editor.putBoolean("changeKanjaSortSwitch", false);
                                                                                }
                                                                                // commit writes synchronously, so the new value is
                                                                                // stored before the list is rebuilt below.
                                                                                editor.commit();
                                                                                float ratio = getPreDispenseRatio();
                                                                                inKanjaObject(globals.kanjaJSON, globals.LeftObjects, true, ratio, true);
                                                                                updateArray();
                                                                            }
                                                                        }

                );
        }
    }
    public float getPreDispenseRatio(){
        float ratio = 1;
        // The ratio is only scaled while pre-dispensing is active. Otherwise it is 1.
        boolean nowPreDispense = getNowPreDispense();
        if (nowPreDispense) {
            if (globals.preDispenseRatioF != 0) {
                // A setting of -1 means a ratio of 0. A setting of 0 or any other negative value
                // leaves the ratio at 1.
                if (globals.preDispenseRatioF == -1) {
                    ratio = 0;
                } else if (globals.preDispenseRatioF > 0) {
                    //最大予測日数
                    int maxPredictDays = getMaxPredictDays(globals.kanjaJSON, false);
                    // Float divided by int gives a fractional ratio. For example, a ratio setting
                    // of 7 over 14 predicted days gives 0.5.
                    ratio = globals.preDispenseRatioF / maxPredictDays;
                }} }
        return ratio;
    };

    public void inKanjaObject(JSONObject kanjaJSON, List<CustomData> list, boolean refresh, float preDispenseRatio, boolean redraw) {
        // Uses the global input type and passes false as the final flag.
        inKanjaObject(globals.InType, kanjaJSON, list, refresh, preDispenseRatio, redraw, false);
    }
}
