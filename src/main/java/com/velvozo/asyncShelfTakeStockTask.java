/*
 * Fetches one shelf section's stock list from a server in the background and shows it in that
 * section's view on the UI thread. doInBackground sends the user, token and device fields through
 * run() and turns the reply, or a failure, into a JSONObject, using a "this" marker for errors.
 * onPostExecute first waits on the shared CountDownLatch, then finds the section's grid position
 * with getViewTo縦横. It then shows an error text, an empty text, or the drug names and total stock,
 * and writes the reply into sectionTakeStockTableJSON at that position.
 */
package com.velvozo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

class asyncShelfTakeStockTask extends AsyncTask<String, Void, JSONObject> {

    /** Toast表示やMainActivityの呼び出しに使用するためholdします */
    Activity activity;

    /** 表示場所  */
    View layout;

    /** 影響をおよぼすViewをholdします */
    View[][] sectionTableView;

    /** 表示する医薬品配列でholdします */
    JSONObject[][] sectionTableJSON;

    /** 取得した医薬品配列でholdします */
    JSONObject[][] sectionTakeStockTableJSON;

    /** 表示する文字列配列 (配列位置があってればnullでも大丈夫です) */
    String[] text;

    /** UI表示順序制御用のCountDownLatchでholdします */
    CountDownLatch cdl;

    /** ログ出力に使用するタグ名称 */
    private static final String TAG = asyncShelfTakeStockTask.class.getSimpleName();

    /** 自身が動作中か否かでholdします */
    boolean running;

    ProgressBar listImg_ProgressBar;
    TextView ShelfSectionText;
    TextView ShelfSectionText2;
    ImageView listImg;
    RelativeLayout ShelfSectionLinearLayout;
    LinearLayout ShelfSectionTextLinearLayout;
    TextView ShelfSectionComment;

    Globals globals;
    MainActivity main = new MainActivity();

    public asyncShelfTakeStockTask(Activity act, View view,
                              JSONObject[][] JSONObjectTable,
                              JSONObject[][] putJSONObjectTable,
                              CountDownLatch latch,View[][] viewarray,String[] strings) {

        sectionTableJSON = JSONObjectTable;
        sectionTakeStockTableJSON = putJSONObjectTable;
        layout = view;
        activity = act;
        cdl = latch;
        sectionTableView = viewarray;
        text = strings;

    }

    /**
     * Reads params[0] as the URL and params[2], params[4] and params[5] as the form values.
     * Callers must pass at least six elements. Fields whose value is null are left out of the
     * request, and the raw response text is returned.
     */
    String run(String[] params) throws IOException {

        MultipartUtilitySSL multipart = new MultipartUtilitySSL(params[0], "UTF-8", 10,activity);

        String User = params[2];
        String Pass = params[4];
        String AndroidID = params[5];

        if (User != null) {
            multipart.addFormField("MFNetUserID", User);
        }
        if (Pass != null) {
            multipart.addFormField("MFNetToken", Pass);
        }
        if (AndroidID != null) {
            multipart.addFormField("MFNetAndroidID", AndroidID);
        }
        String responce = multipart.finish();


        return responce;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        final String url = params[0];

        try {
            final String jsonString = run(params);
            // An empty or null response returns null, and onPostExecute then changes nothing on
            // screen.
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            return new JSONObject(jsonString);
        } catch (final IOException ex) {
            // A connection failure becomes the marker {"this":"FailConnect"}, which onPostExecute
            // shows as a communication error. The empty JSONObject fallback is reached only if
            // that literal fails to parse.
            Log.e(TAG, "Failed to get content : " + url, ex);
            try {
                return new JSONObject( "{\"this\":\"FailConnect\"}");
            } catch (final JSONException ignored) {
                return new JSONObject();
            }
        } catch (final JSONException ex) {
            // Unparseable reply text becomes {"this":"invalidJSON"} and is shown as a data error.
            Log.e(TAG, "invalid JSON String", ex);
            try {
                return new JSONObject( "{\"this\":\"invalidJSON\"}");
            } catch (final JSONException ignored) {
                return new JSONObject();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        //この時に色つけなどの通常の画面操作を行ってもよい

        /** UI表示順序制御を行います */
        try {
            // Runs on the UI thread and blocks there until other holders of the latch count it
            // down, so sections are painted in the order the latch enforces. If interrupted, the
            // stack trace is printed and painting still goes ahead.
            if (cdl != null) cdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ShelfSectionLinearLayout = (RelativeLayout) layout.findViewById(R.id.ShelfSectionLinearLayout);
        ShelfSectionTextLinearLayout = (LinearLayout) layout.findViewById(R.id.ShelfSectionTextLinearLayout);

        ShelfSectionText = (TextView) layout.findViewById(R.id.ShelfSectionText);
        ShelfSectionText2 = (TextView) layout.findViewById(R.id.ShelfSectionText2);
        ShelfSectionComment = (TextView) layout.findViewById(R.id.ShelfSectionComment);
        listImg_ProgressBar = (ProgressBar) layout.findViewById(R.id.listImg_ProgressBar);
        listImg = (ImageView) layout.findViewById(R.id.listImg);

        globals = (Globals)activity.getApplication();
        final Bundle sectionTableBundle = new Bundle();
        // nums is {row, column}, or {-1,-1} when this task's view is not found in
        // sectionTableView.
        int[] nums = getViewTo縦横();

        int x = nums[1];
        int y = nums[0];

        if (jsonObject != null){
            // Uses the non-short-circuit |, so every comparison runs. Any of the three server or
            // connection markers counts as a communication error.
            if ( "FailConnect".equals(main.Jgetstring(jsonObject,"this"))
                    |"NotAuth".equals(main.Jgetstring(jsonObject,"this"))
                    |"NotFound".equals(main.Jgetstring(jsonObject,"this"))
                    ){
                //通信エラー
                Toast.makeText(activity, "棚読み込み通信エラー", Toast.LENGTH_SHORT).show();
                // Row 0, column 0 and the not-found value -1 are never written. For example,
                // position {0,3} shows the text but leaves the table untouched.
                if (( y>0 ) & ( x>0 )) sectionTakeStockTableJSON[y][x] = null;
                ShelfSectionText.setText("通信エラー");

            }else if ( "invalidJSON".equals(main.Jgetstring(jsonObject,"this")) ){
                //データエラー

                if (( y>0 ) & ( x>0 )) sectionTakeStockTableJSON[y][x] = null;
                ShelfSectionText.setText("データエラー");

            }else if ( "kara".equals(main.Jgetstring(jsonObject,"this")) ){
                //空表示

                ShelfSectionText.setText("");
                if (( y>0 ) & ( x>0 )) sectionTakeStockTableJSON[y][x] = null;

            } else {
                sectionTableBundle.putInt("横",x);
                sectionTableBundle.putInt("縦",y);


                // Stores the whole reply so the table keeps the stock data for this grid cell.
                if ((y>0)&(x>0))sectionTakeStockTableJSON[y][x] = jsonObject;

                JSONObject 個別医薬品 = null;

                String 在庫名 = "";
                String 前回医薬品コード = "";

                // Both totals are summed at the end, so the split between them changes only how
                // the quantities are grouped, not the shown total.
                float 大在庫数 = 0;
                float 小在庫数 = 0;

                @SuppressWarnings("unused")
                String JANコード = "";
                String 個別医薬品コード = "";
                String 販売名 = "";
                String 棚使用形態 = "";
                String 棚入出数 = "";

                // Expects entries under keys DATA0, DATA1, and so on. The loop count is the number
                // of keys in the reply.
                for (int i = 0; i < jsonObject.length(); i++) {
                    //複数データがあるため回す
                    個別医薬品 = main.Jparse(jsonObject,"DATA" + String.valueOf(i) );

                    JANコード = main.Jgetstring(個別医薬品,"ＪＡＮコード");

                    個別医薬品コード = main.Jgetstring(個別医薬品,"個別医薬品コード");

                    販売名 = main.Jgetstring(個別医薬品,"販売名");

                    棚使用形態 = main.Jgetstring(個別医薬品,"棚使用形態");
                    棚入出数 = main.Jgetstring(個別医薬品,"棚入出数");

                    // Shelf usage type "1" or "3" counts toward the small total, and every other
                    // value, including empty, counts toward the large total.
                    if (棚使用形態.equals("1")|棚使用形態.equals("3")){
                        小在庫数 += main.StringTofloat(棚入出数);
                    }else {
                        大在庫数 += main.StringTofloat(棚入出数);
                    }

                    // 医薬品コードが変わった時だけ販売名を追加する
                    if ( !前回医薬品コード.equals(個別医薬品コード) ) {
                                // Only a change from the previous entry adds a name, so adjacent
                                // repeats collapse. For codes A, A, B this gives "nameA :nameB :".
                                在庫名 += 販売名 + " :";
                                前回医薬品コード = 個別医薬品コード;
                    }

                    StringBuilder TextBuilder = new StringBuilder();
                    TextBuilder.append(販売名);

                    for (int m = 0; m < 販売名.length(); m+=8) {
                        TextBuilder.insert(m,"\n");
                    }

                }

                // With quantities 2, 3 and 1 for the example above, the text ends in
                // floatTostring(6).
                在庫名 += main.floatTostring(大在庫数 + 小在庫数);

                ShelfSectionText.setVisibility(View.VISIBLE);
                ShelfSectionText2.setVisibility(View.VISIBLE);


                ShelfSectionText.setText(在庫名);

                // After the loop this holds the last DATA entry, so a long press opens details for
                // that drug, not the first one.
                JSONObject finalM個別医薬品1 = 個別医薬品;
                ShelfSectionLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Finds the position again at press time and overwrites 縦 and 横 in the
                        // Bundle that was filled at display time.
                        int[] nums = getViewTo縦横();

                        sectionTableBundle.putInt("横",nums[1]);
                        sectionTableBundle.putInt("縦",nums[0]);

                        // Index 7 holds the shelf usage type and index 9 holds the audit type. A
                        // non-null text array must therefore have at least ten elements. The
                        // activity must be a MainActivity for the cast on the next call.
                        final int tempI1 = text != null ? main.StringToint(text[7]) : 0;; //棚使用形態
                        final int tempI2 = text != null ? main.StringToint(text[9]) : 0;; //種類

                        sectionTableBundle.putInt("棚使用形態", tempI1);
                        sectionTableBundle.putInt("棚監査種類", tempI2);

                        sectionTableBundle.putInt("縦",nums[0]);
                        ((MainActivity)activity).ShowDigStockDrugInfo(finalM個別医薬品1,sectionTableBundle,1,false);

                        return true;
                    }
                });


                // The list image always comes from the first entry's drug code, even though the
                // long press uses the last entry.
                個別医薬品 = main.Jparse(jsonObject,"DATA" + String.valueOf(0) );
                個別医薬品コード = main.Jgetstring(個別医薬品,"個別医薬品コード");
                MainActivity.setImageViewFromURL(new CustomData(),listImg,null, 個別医薬品コード, 1, activity, globals);

            }
        }

    }


    /**
     * Finds this task's view by reference in sectionTableView and returns {row, column}, or
     * {-1,-1} if it is not found.
     */
    public int[] getViewTo縦横(){
        int[] nums = {-1,-1};
        // The loops stop one short of each length, so the last row and each row's last column are
        // not searched. In a 3×3 grid, a view at [2][2] returns {-1,-1}.
        for(int y = 0; y < sectionTableView.length -1; y++) {
            for (int x = 0; x < sectionTableView[y].length -1; x++) {
                if (sectionTableView[y][x] == layout){
                    nums[0] = y;
                    nums[1] = x;
                    return nums;
                }
            }
        }
        return nums;
    }

    /**
     * Only the flag changes on cancel. onPostExecute does not run in that case, so the section
     * keeps its earlier display.
     */
    @Override
    protected void onCancelled() {
        // キャンセルされた場合
        running = false;
    }

}
