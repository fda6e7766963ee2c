/*
 * Fetches one shelf cell's drug record from a server on a background thread, then on the UI thread
 * writes the result into that cell's views and into the shared sectionTableJSON grid.
 * doInBackground posts a multipart form through run and turns each failure into a small JSONObject
 * carrying a "this" marker, so onPostExecute can branch on that marker. onPostExecute finds the
 * cell by searching sectionTableView for this task's layout and fills text, image and long-click
 * handlers according to Task. It then counts down the shared CountDownLatch so a caller waiting on
 * several cells can proceed.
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

/**
 * Loads one shelf cell's drug data in the background, then on the UI thread fills the cell's views
 * and its slot in sectionTableJSON. Task picks the display: NORMAL_MODE or TAKE_STOCK_MODE.
 */
class asyncShelfTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * Chooses which views onPostExecute fills; only NORMAL_MODE and TAKE_STOCK_MODE have cases, so
     * any other value leaves the labels untouched.
     */
    int Task;
    ProgressBar listImg_ProgressBar;
    /**
     * Shared latch, may be null; counted down once at the end of onPostExecute whatever the
     * result.
     */
    CountDownLatch cdl;
    View layout;
    /**
     * Grid of cell views shared with the caller; searched by reference to find this task's row and
     * column.
     */
    View[][] sectionTableView;
    /**
     * Cell attributes from the caller; onPostExecute reads index 4 (comment), 7 (usage type), 8
     * (shelf ID), 9 (audit type) and 10 to 13 (the four CSV strings).
     */
    String[] text;
    /**
     * Shared per-cell drug records indexed [row][column]; this task writes only its own slot and
     * clears it on any marker result.
     */
    JSONObject[][] sectionTableJSON;
    JSONObject[][] sectionTakeStockTableJSON;
    RelativeLayout ShelfSectionLinearLayout;
    LinearLayout ShelfSectionTextLinearLayout;
    TextView ShelfSectionText;
    TextView ShelfSectionText2;
    ImageView listImg;
    JSONObject object;
    Globals globals;
    Activity activity;
    ImageView AuditTypeImg;
    public static final int NORMAL_MODE=0;
    public static final int TAKE_STOCK_MODE=1;
    private static final String TAG =  asyncShelfTask.class.getSimpleName();
    /**
     * Used here only to call its helper methods Jgetstring, Jparse and StringToint.
     */
    MainActivity main=new MainActivity();

    public asyncShelfTask(Activity activity, View layout, int Task, JSONObject[][] sectionTableJSON,JSONObject[][] sectionTakeStockTableJSON, CountDownLatch cdl,View[][] sectionTableView,String[] text) {
        this.sectionTableJSON=sectionTableJSON;
        this.sectionTakeStockTableJSON=sectionTakeStockTableJSON;
        this.layout = layout;
        this.activity = activity;

        this.Task = Task;
        this.cdl=cdl;
        this.sectionTableView=sectionTableView;
        this.text=text;
    }
    /**
     * Posts a multipart form to param[0] and returns the response body. param[2], param[4] and
     * param[5] become the MFNetUserID, MFNetToken and MFNetAndroidID fields, each left out when
     * null, so the array needs at least six entries even when those are null.
     */
    String run(String[] param) throws IOException {

        String charset = "UTF-8";
        String urlStr = param[0];
        MultipartUtilitySSL multipart = null;
        multipart = new MultipartUtilitySSL(urlStr, charset,10, activity);

        String MFNetUserID = param[2];
        if (MFNetUserID != null) {
            multipart.addFormField("MFNetUserID", MFNetUserID);
        }
        String MFNetToken = param[4];
        if (MFNetToken != null) {
            multipart.addFormField("MFNetToken", MFNetToken);
        }
        String MFNetAndroidID = param[5];
        if (MFNetAndroidID != null) {
            multipart.addFormField("MFNetAndroidID", MFNetAndroidID);
        }

        return multipart.finish();
    }

    /**
     * Returns null for an empty or null body and the parsed response on success. A failed request
     * gives {"this":"FailConnect"} and an unparsable body gives {"this":"invalidJSON"}, so
     * onPostExecute only has to inspect the "this" key.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject object = null;

        String urlStr = params[0];

        try {
            String content = null;
            try {
                content = run(params);
            } finally {
            }
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            object = new JSONObject(content);
        } catch (IOException e) {
            Log.e(TAG, "Failed to get content : " + urlStr, e);
            object = new JSONObject();
            try {
                object = new JSONObject("{\"this\":\"FailConnect\"}");
            } catch (JSONException e2) {
            }
        } catch (JSONException e) {
            Log.e(TAG, "invalid JSON String", e);
            object = new JSONObject();
            try {
                object = new JSONObject("{\"this\":\"invalidJSON\"}");
            } catch (JSONException e2) {
            }
        }finally{
        }
        return object;
    }
    @Override
    protected void onPostExecute(JSONObject object) {
        ShelfSectionLinearLayout = (RelativeLayout)layout.findViewById(R.id.ShelfSectionLinearLayout);
        ShelfSectionTextLinearLayout = (LinearLayout)layout.findViewById(R.id.ShelfSectionTextLinearLayout);
        ShelfSectionText = (TextView)layout.findViewById(R.id.ShelfSectionText);
        ShelfSectionText2 = (TextView)layout.findViewById(R.id.ShelfSectionText2);
        AuditTypeImg = (ImageView)layout.findViewById(R.id.AuditTypeImg);
        listImg = (ImageView)layout.findViewById(R.id.listImg);
        listImg_ProgressBar = (ProgressBar)layout.findViewById(R.id.listImg_ProgressBar);

        // The position comes from the view grid, not from the caller. It is {-1,-1} when layout is
        // not found, and the 縦>0&横>0 guards below then skip every write to sectionTableJSON; row 0
        // and column 0 are skipped the same way.
        globals = (Globals)activity.getApplication();
        Bundle bundle = new Bundle();
        int[] 座標= getViewTo縦横();
        int 縦=座標[0];
        int 横=座標[1];
        // A null object (empty body) leaves the cell's views unchanged, but the latch below is
        // still counted down.
        if(object!=null){
            // A connection failure and the NotAuth and NotFound markers all show the same toast
            // and error label. Clearing the slot means a record from an earlier load of this cell
            // does not remain.
            if("FailConnect".equals(main.Jgetstring(object,"this"))|
                    "NotAuth".equals(main.Jgetstring(object,"this"))|
                    "NotFound".equals(main.Jgetstring(object,"this"))
            ) {
                Toast.makeText(activity, "棚読み込み通信エラー", Toast.LENGTH_SHORT).show();
                if (縦>0&横>0){
                    sectionTableJSON[縦][横]=null;
                }
                switch (Task){
                    case NORMAL_MODE:
                        ShelfSectionText.setText("通信エラー");
                        break;
                    case TAKE_STOCK_MODE:
                        ShelfSectionText2.setText("通信エラー");
                        break;
                }
            }else if("invalidJSON".equals(main.Jgetstring(object,"this"))){
                if (縦>0&横>0){
                    sectionTableJSON[縦][横]=null;
                }
                switch (Task){
                    case NORMAL_MODE:
                        ShelfSectionText.setText("データエラー");
                        break;
                    case TAKE_STOCK_MODE:
                        ShelfSectionText2.setText("データエラー");
                        break;
                }
            }else if("kara".equals(main.Jgetstring(object,"this"))){
                if (縦>0&横>0){
                    sectionTableJSON[縦][横]=null;
                }
                switch (Task){
                    case NORMAL_MODE:
                        ShelfSectionText.setText("データ空");
                        break;
                    case TAKE_STOCK_MODE:
                        ShelfSectionText2.setText("データ空");
                        break;
                }
            }else{
                // Only the first drug entry, keyed 医薬品0, is used for the cell; any further entries
                // in the response are ignored here.
                JSONObject 医薬品別 =main.Jparse(object,"医薬品"+String.valueOf(0));
                String ＪＡＮコード = main.Jgetstring(医薬品別,"ＪＡＮコード");
                String 個別医薬品コード = main.Jgetstring(医薬品別,"個別医薬品コード");
                String 販売名 = main.Jgetstring(医薬品別,"販売名");
                StringBuilder br = new StringBuilder();
                br.append(販売名);
                for (int i = 0; i < 販売名.length(); i += 8) {
                    br.insert(i, "\n");
                }
                // Maps text[7] values "1", "2" and "3" to the same number and anything else to 0.
                // text[7] must not be null, or equals throws.
                int usageType = 0;

                if(text[7].equals("1")){
                    usageType = 1;
                } else if (text[7].equals("2")) {
                    usageType = 2;
                } else if (text[7].equals("3")) {
                    usageType = 3;
                }

                int auditType = main.StringToint(text[9]);

                String stockIdCsv = text[10];
                String stockCommentCsv = text[11];
                String stockLinkCsv = text[12];
                String alertCsv = text[13];

                // The bundle carries the grid position as found in sectionTableView, while the
                // record below stores it minus one; a cell at sectionTableView[2][3] gets 縦番 1 and
                // 横番 2.
                bundle.putInt("横", 横);
                bundle.putInt("縦", 縦);
                bundle.putInt("棚使用形態", usageType);
                bundle.putString("棚コメント", text[4]);
                bundle.putString("棚ID", text[8]);
                bundle.putInt("棚監査種類", auditType);

                // Same Bundle object as bundle, held in a final local for the anonymous listener.
                final Bundle sectionTableBundle = bundle;
                // Shelf metadata is merged into the drug record so the long-click dialog and
                // readers of sectionTableJSON get drug and shelf data together. A failed put is
                // only printed, and the partly filled record is still stored.
                try {
                    医薬品別.put("棚ID", text[8]);
                    医薬品別.put("棚コメント", text[4]);
                    医薬品別.put("棚使用形態", usageType);
                    医薬品別.put("棚監査種類", auditType);
                    医薬品別.put("縦番", 縦 - 1);
                    医薬品別.put("横番", 横 - 1);
                    医薬品別.put("棚卸IDcsv", stockIdCsv);
                    医薬品別.put("棚卸コメントcsv", stockCommentCsv);
                    医薬品別.put("棚連動csv", stockLinkCsv);
                    医薬品別.put("秤連動警告csv", alertCsv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (縦>0&横>0){
                    sectionTableJSON[縦][横]=医薬品別;
                }
                switch (Task){
                    case NORMAL_MODE:
                        ShelfSectionText.setText(販売名);
                        ShelfSectionText2.setText(ＪＡＮコード);
                        MainActivity.setImageViewFromURL(new CustomData(), listImg, null, 個別医薬品コード, 1, activity, globals);
                        ShelfSectionLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Coordinates are looked up again when the cell is long-pressed,
                                // so the dialog gets the cell's position at that moment. Mode 2 is
                                // passed here and mode 1 in take-stock mode.
                                int[] 座標= getViewTo縦横();
                                sectionTableBundle.putInt("横", 座標[1]);
                                sectionTableBundle.putInt("縦", 座標[0]);
                                ((MainActivity)activity).ShowDigStockDrugInfo(医薬品別,sectionTableBundle,2,false);
                                return true;
                            }
                        });
                        break;
                    case TAKE_STOCK_MODE:
                        ShelfSectionText2.setText(販売名);
                        ShelfSectionLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                int[] 座標= getViewTo縦横();
                                bundle.putInt("横", 座標[1]);
                                bundle.putInt("縦", 座標[0]);
                                ((MainActivity)activity).ShowDigStockDrugInfo(医薬品別,bundle,1,false);
                                return true;
                            }
                        });
                        break;
                }
            }
        }
        // Reached on every path, including null and marker results, so a waiter expecting one
        // count per cell is not left blocked.
        if (cdl != null) cdl.countDown();
    }
    /**
     * Finds layout by reference and returns {row, column}, or {-1,-1} when absent. Only rows 0 to
     * length-2, and in each row columns 0 to length-2, are searched; a 3x4 grid checks rows 0 and
     * 1 and columns 0 to 2.
     */
    public int[] getViewTo縦横(){
        int[] 座標 ={-1,-1};
        // The labelled break leaves both loops at the first match.
        out:
        for (int 縦 = 0; 縦 < sectionTableView.length-1;縦++){
            for (int 横 = 0; 横 < sectionTableView[縦].length-1;横++){
                if (sectionTableView[縦][横]==layout){
                    座標[0]=縦;
                    座標[1]=横;
                    break out;
                }

            }
        }
        return 座標;
    }



}
