package com.velvozo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.loader.app.LoaderManager;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    Handler CameraTextHandler = new Handler();
    String dismissLocalPickingID;

    Runnable rDig;
    Handler handlerDig;
    boolean nowExistKanjaListAlert;
    boolean nowPrePickingMoveToRightAlert;

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject;

    /**
     * A null view does nothing. The view's alpha rises to 1 over 100 ms after BoforeWaitTime ms.
     * Then aniFadeOut starts (100 ms, offset by delay ms), and visibility becomes INVISIBLE when
     * gone is true and GONE when false.
     */
    public void setFadeAnimation(final View view,int delay,final boolean gone,int BoforeWaitTime){
        if(view != null) {
            Animation aniFadeIn = new AlphaAnimation(0f, 1.0f);
            final Animation aniFadeOut = new AlphaAnimation(1.0f, 0f);

            // an animation still running is cut off and the view starts fully visible
            boolean ret = false;
                if (view != null && view.getAnimation() != null && !view.getAnimation().hasEnded()) {
                    ret = true;

                    view.clearAnimation();

            }

            if(ret) {
                view.setAlpha(1.0f);
            }else {
                view.setAlpha(0.0f);
            }
            view.animate().setStartDelay(BoforeWaitTime).setDuration(100).alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (view != null) {
                        view.startAnimation(aniFadeOut);
                        if (gone) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.GONE);

                        }
                    }
                }
            });
            aniFadeIn.setDuration(100);
            aniFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (view != null) {
                        view.startAnimation(aniFadeOut);
                        if (gone) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.GONE);

                        }
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            aniFadeOut.setDuration(100);
            aniFadeOut.setStartOffset(delay);
            aniFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Visibility is set right away, before the property animation begins on a later frame.
            view.setVisibility(View.VISIBLE);
        }
    }

    public int getPickingHelpInt(CustomData data){
        String data_包装単位数 = "" + Jgetstring(data.getJSONObject(), "包装単位数");
        String data_包装形態 =  Jgetstring(data.getJSONObject(), "包装形態");
        String data_包装単位= Jgetstring(data.getJSONObject(), "包装単位");
        String data_区分 =  Jgetstring(data.getJSONObject(), "区分");
        String data_preJAN =  ""+Jgetstring(data.getJSONObject(), "preJAN");
        String data_pre包装単位数 = "" + Jgetstring(data.getJSONObject(), "pre包装単位数");
        String data_pre包装形態=  ""+Jgetstring(data.getJSONObject(), "pre包装形態");

        String use_包装単位数 = "";

        use_包装単位数  = data_包装単位数;
        // This is the same rule as in setPickingHelpView: the pre unit count is used only when
        // preJAN, pre包装単位数 and pre包装形態 are all non-empty.
        if (!(data_preJAN.equals(""))&!(data_pre包装単位数.equals(""))&!(data_pre包装形態.equals(""))){
            use_包装単位数  =data_pre包装単位数;
        }


        float package_check =StringTofloat(use_包装単位数);
        float chozaiSum = data.getChozaiSum();

        // Counts whole packages only, truncated toward zero, so a total of 25 with package size 10
        // returns 2. A size that is not positive returns 0 instead of dividing by zero.
        if (package_check>0){
            return (int)(chozaiSum / package_check) ;

        }else{
            return 0;
        }
    }



    public void setPickingHelpView(CustomData data, final TextView textPickingHelpView, final TextView textPickingHelp1View, final TextView textPickingHelp2View, final ImageView imageView1, final ImageView imageView2, final LinearLayout linearLayout){

        String data_包装単位数 = "" + Jgetstring(data.getJSONObject(), "包装単位数");
        String data_包装形態 =  "" + Jgetstring(data.getJSONObject(), "包装形態");
        String data_包装単位= "" + Jgetstring(data.getJSONObject(), "包装単位");
        String data_区分 =  "" + Jgetstring(data.getJSONObject(), "区分");
        String data_preJAN =  ""+Jgetstring(data.getJSONObject(), "preJAN");
        String data_pre包装単位数 = "" + Jgetstring(data.getJSONObject(), "pre包装単位数");
        String data_pre包装形態=  ""+Jgetstring(data.getJSONObject(), "pre包装形態");

        String use_包装単位数 = data_包装単位数;
        String use_包装形態 = data_包装形態;

            // The pre values replace unit count and form only when all three are non-empty. 包装単位
            // and 区分 still come from the current record.
            if (!(data_preJAN.equals(""))&!(data_pre包装単位数.equals(""))&!(data_pre包装形態.equals(""))){
                Log.d("picking", "help");
                use_包装単位数  =data_pre包装単位数;
                use_包装形態 =data_pre包装形態;
            }

        float package_check =StringTofloat(use_包装単位数);
        float chozaiSum = data.getChozaiSum();

        int taking_number = 0;
        boolean display_package = false;
        float remainder = 0f;

        if (package_check>0){

            // For example, a total of 25 with package size 10 gives 2 packages and a remainder of
            // 5.
            taking_number = (int)(chozaiSum / package_check) ;
            remainder = chozaiSum- (taking_number * package_check);

        }else{
            remainder = chozaiSum;
            display_package = true;
        }
        if (chozaiSum == 0F){
            display_package = true;
        }

        if (use_包装形態.equals("バラ")|use_包装形態.equals("調剤用")){
            display_package = true;
        }


        String remainderText = floatTostring(remainder);
        // display_package is set when there is no positive package size, the total is zero, or the
        // form is "バラ" or "調剤用". In those cases neither the package count nor the remainder is
        // shown.
        if (taking_number>0 & !display_package){

            if(imageView1 != null) {
                imageView1.setVisibility(View.VISIBLE);
                int PackageType = getLocalPackageType(data_包装単位,data_区分,use_包装形態, true);

                if (PackageType == 1) {
                    imageView1.setImageResource(R.drawable.picking_help_heat);

                }else if (PackageType == 11|PackageType == 12) {
                    imageView1.setImageResource(R.drawable.picking_help_powder);

                }else if (PackageType == 21|PackageType == 22) {
                    imageView1.setImageResource(R.drawable.picking_help_ointment);

                }else if (PackageType == 31) {
                    imageView1.setImageResource(R.drawable.picking_help_liquid);

                }  else {
                    imageView1.setImageResource(R.drawable.picking_help_balm);

                }
            }
            if (textPickingHelp2View != null){
                // A package size of one hides the size label. The text is still set, so it is
                // current if the view is shown later.
                if (package_check == 1|package_check == 1D){
                    textPickingHelp2View.setVisibility(View.GONE);

                }else{
                    textPickingHelp2View.setVisibility(View.VISIBLE);

                }
                textPickingHelp2View.setText(floatTostring(package_check) + "");
            }
            if (textPickingHelpView != null){
                textPickingHelpView.setVisibility(View.VISIBLE);
            }

            if (textPickingHelpView != null){textPickingHelpView.setText(taking_number + "");}

        }else{
            if (textPickingHelp2View != null) {
                textPickingHelp2View.setVisibility(View.GONE);
            }
            if(imageView1 != null) {
                imageView1.setVisibility(View.GONE);
            }
            if (textPickingHelpView != null) {
                textPickingHelpView.setVisibility(View.GONE);
            }
        }
        // This tests the formatted text, so the remainder row is hidden exactly when floatTostring
        // renders it as "0".
        if (!remainderText.equals("0")&!display_package ){
            if(imageView2 != null) {
                imageView2.setVisibility(View.VISIBLE);
            }
            if (textPickingHelp1View != null){textPickingHelp1View.setVisibility(View.VISIBLE);}
            if (textPickingHelp1View != null){textPickingHelp1View.setText(remainderText + "");}

        }else{
            if(imageView2 != null) {
                imageView2.setVisibility(View.GONE);
            }
            if (textPickingHelp1View != null){textPickingHelp1View.setVisibility(View.GONE);}
        }
    }

    public void setCameraText(int setResult, int printPickingViewHashMapRecordNum, CustomData data){

        TextView textView = (TextView) findViewById(R.id.FrameLayoutCameraToastText);

        TextView textPickingHelpView = findViewById(R.id.textPickingHelptextCamera);
        TextView textPickingHelp1View = findViewById(R.id.textPickingHelp1textCamera);
        TextView textPickingHelp2View = findViewById(R.id.textPickingHelp2textCamera);
        ImageView imageView1 = findViewById(R.id.textPickingHelp1imageCamera);
        ImageView imageView2 = findViewById(R.id.textPickingHelp2imageCamera);

        ImageView ImageViewOK = (ImageView) findViewById(R.id.FrameLayoutCameraToastImageOK);
        ImageView ImageViewNG = (ImageView) findViewById(R.id.FrameLayoutCameraToastImageNG);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.FrameLayoutCameraToast);
        LinearLayout TextViewLinearLayout = (LinearLayout) findViewById(R.id.textPickingHelpLinearLayout);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);

            Jgetstring(data.getJSONObject(), "ＪＡＮコード");
            String medicine_sql_seller_out = Jgetstring(data.getJSONObject(), "販売名");  //処方に記載

            float medicine_sql_sum_out = data.getChozaiSum();  //処方に記載


            String seller_text_add = "";

            if (textPickingHelpView != null) {
                if (medicine_sql_sum_out != 0) {
                    textPickingHelpView.setText(Html.fromHtml(globals.MULTIPLE_CHARACTER + floatTostring(medicine_sql_sum_out)));
                    textPickingHelpView.setVisibility(View.VISIBLE);
                } else {
                    textPickingHelpView.setVisibility(View.GONE);
                }
            }
            // The views are passed one slot over. The whole-package count lands in
            // textPickingHelp1View and the remainder in textPickingHelp2View. No package-size
            // label is drawn, and textPickingHelpView keeps the total set above.
            setPickingHelpView(data, textPickingHelp1View, textPickingHelp2View, null, imageView1, imageView2, TextViewLinearLayout);

            // " 他" is appended when the duplicate-ID flag is set or more than one record is
            // printed.
            if (globals.picking_ID_dup_detect) {
                seller_text_add = medicine_sql_seller_out + " 他";
            } else if (printPickingViewHashMapRecordNum > 1) {
                seller_text_add = medicine_sql_seller_out + " 他";
            } else {
                seller_text_add = medicine_sql_seller_out;
            }
            textView.setText(seller_text_add);
        }

        // Each call overwrites this field, so a queued runnable fades the toast only if no later
        // call has stored a different ID. Earlier runnables stay queued on CameraTextHandler and
        // run as no-ops.
        dismissLocalPickingID = Jgetstring(data.getJSONObject(), "picking_ID");
        final String local_picking_id = dismissLocalPickingID;
        if (linearLayout != null) {
            // Resetting alpha to 0 makes every call fade in over 200 ms, even while an earlier
            // toast is still showing.
            linearLayout.setAlpha(0.0f);
            linearLayout.animate().setDuration(200).alpha(1.0f).setListener(null);
            // fade out only if no newer picking has replaced this toast meanwhile
            Runnable runnableToast =new Runnable() {
                @Override
                public void run() {
                    try{
                        if (linearLayout != null&textView != null && dismissLocalPickingID.equals(local_picking_id)) {
                            linearLayout.animate().setDuration(200).alpha(0.0f).setListener(null);
                        }
                    }catch (IllegalArgumentException e ){
                        Log.d("IllegalLoginSuccess", e.toString());
                    }
                }
            };

            CameraTextHandler.postDelayed(runnableToast, 5000);

            linearLayout.setVisibility(View.VISIBLE);
        }

        // setResult 1 shows OK, 0 shows NG, and any other value hides both.
        if (ImageViewOK != null &ImageViewOK != null &ImageViewNG != null ) {
            if (setResult == 0) {
                ImageViewNG.setVisibility(View.VISIBLE);
                ImageViewOK.setVisibility(View.GONE);
            } else if (setResult == 1) {
                ImageViewOK.setVisibility(View.VISIBLE);
                ImageViewNG.setVisibility(View.GONE);

            } else {
                ImageViewOK.setVisibility(View.GONE);
                ImageViewNG.setVisibility(View.GONE);
            }
        }
    }

    public void showSwipeAnnounce() {

        // Removing the previous runnable first keeps at most one hint chain on handlerDig.
        if (handlerDig != null) handlerDig.removeCallbacks(rDig);

        // repeats the hint every 10 seconds while the picking pager is shown
        rDig = new Runnable() {
            int count = 0;

            @Override
            public void run() {

                final boolean responce = getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("スワイプ追加削除アナウンス", true);
                if (responce) {
                    boolean 現在のビューを維持 = false;
                    try {
                        // Another fragment type in container3 throws ClassCastException, which
                        // counts as the pager not being shown.
                        frag_picking_pager fragment = (frag_picking_pager) getSupportFragmentManager().findFragmentById(R.id.container3);
                       if(fragment != null && fragment.isVisible() && globals != null && globals.Bluetoothで自動接続時にActivityがOnPause中にループさせない){
                           現在のビューを維持 = true;
                       }
                    } catch (ClassCastException e) {
                        Log.d("showAnnounce", "showAnnounce container ClassCastException ");

                    }

                    if (現在のビューを維持) {
                        Toast toast = Toast.makeText(
                                MainActivity.this,
                                "医薬品をスワイプすることで、医薬品の削除、取得、重量監査スキップを行えます",
                                Toast.LENGTH_LONG);

                        toast.show();

                        // The runnable reschedules itself only while the pager fragment is visible
                        // and the flag holds. Once either fails, or the preference is off, the
                        // chain ends and only a new call to showSwipeAnnounce restarts it.
                        handlerDig.postDelayed(this, 10000);
                    }
                }
            }

        };
        handlerDig.post(rDig);
    }

    public void detectPrePickingMoveToRightAlert(String new_barcode){
        // This acts only when LeftObjects is empty and an earlier barcode has set
        // nowPrePickingMoveToRightAlert.
        if (globals.LeftObjects.isEmpty()&&nowPrePickingMoveToRightAlert) {
            // A result of -1 leaves the alert untouched here, unlike
            // setPrePatientAlertDismissOrMoveToRight, which calls setPrePatientAlert(0) for it.
            if (getPreKagoTotalNumFromKagoLoop(new_barcode) != -1){
                if (getPreKagoTotalNumFromKagoLoop(new_barcode) > 0 & getKagoNumFromKagoLoop(new_barcode) == 0) {
                    setPrePatientAlert(9);
                } else {
                    if (!nowExistKanjaListAlert) {
                        setPrePatientAlert(0);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while LeftObjects is non-empty. The flag becomes true for any barcode starting
     * with "事前ピッキング" and false for others. Alert 0 is skipped while nowExistKanjaListAlert is set.
     */
    private void setPrePatientAlertDismissOrMoveToRight(String new_barcode){
        if (globals.LeftObjects.isEmpty()) {
            if (new_barcode.startsWith("事前ピッキング")){

                if (getPreKagoTotalNumFromKagoLoop(new_barcode) == -1){
                    nowPrePickingMoveToRightAlert = true;
                    if (!nowExistKanjaListAlert){
                        setPrePatientAlert(0);
                    }

                }else {
                    // Alert 9 needs a positive pre total and a zero count from
                    // getKagoNumFromKagoLoop.
                    if (getPreKagoTotalNumFromKagoLoop(new_barcode) > 0 & getKagoNumFromKagoLoop(new_barcode) == 0) {
                        nowPrePickingMoveToRightAlert = true;
                        setPrePatientAlert(9);
                    } else {
                        nowPrePickingMoveToRightAlert = true;
                        if (!nowExistKanjaListAlert) {
                            setPrePatientAlert(0);
                        }
                    }
                }

            }else {
                nowPrePickingMoveToRightAlert = false;
                if (!nowExistKanjaListAlert){
                    setPrePatientAlert(0);
                }
            }
        }
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();

        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as not writable.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * A null bundle is treated as empty, so only カウント 0 and the URL are sent. Only indices 0 to
     * カウント-1 are copied, and only keys whose value is non-null.
     */
    public void SQLBarcodeInsert(Bundle bundleIDs){

        if (bundleIDs == null) {
            bundleIDs = new Bundle();
        }
        Bundle bundleID = new Bundle();

        int カウント = bundleIDs.getInt("カウント");
        bundleID.putInt("カウント", カウント);
        for(int i=0; i<カウント; i++) {
            String 数値 = String.valueOf(i);

            if (bundleIDs.getString("NFCID" + 数値) != null) {
                bundleID.putString("NFCID" + 数値, bundleIDs.getString("NFCID" + 数値));
            }
            if (bundleIDs.getString("種類" + 数値) != null) {
                bundleID.putString("種類" + 数値, bundleIDs.getString("種類" + 数値));

            }
            if (bundleIDs.getString("JANコード" + 数値) != null) {
                bundleID.putString("JANコード" + 数値, bundleIDs.getString("JANコード" + 数値));

            }
            if (bundleIDs.getString("有効期限" + 数値) != null) {
                bundleID.putString("有効期限" + 数値, bundleIDs.getString("有効期限" + 数値));

            }
            if (bundleIDs.getString("ロット番号" + 数値) != null) {
                bundleID.putString("ロット番号" + 数値, bundleIDs.getString("ロット番号" + 数値));

            }
            if (bundleIDs.getString("シリアル番号" + 数値) != null) {
                bundleID.putString("シリアル番号" + 数値, bundleIDs.getString("シリアル番号" + 数値));

            }
            if (bundleIDs.getString("カゴID" + 数値) != null) {
                bundleID.putString("カゴID" + 数値, bundleIDs.getString("カゴID" + 数値));

            }
            if (bundleIDs.getString("処方箋ID" + 数値) != null) {
                bundleID.putString("処方箋ID" + 数値, bundleIDs.getString("処方箋ID" + 数値));
            }
            if (bundleIDs.getString("USERID" + 数値) != null) {
                bundleID.putString("USERID" + 数値, bundleIDs.getString("USERID" + 数値));
            }
            if (bundleIDs.getString("共通領域" + 数値) != null) {
                bundleID.putString("共通領域" + 数値, bundleIDs.getString("共通領域" + 数値));
            }
            if (bundleIDs.getString("共通領域2" + 数値) != null) {
                bundleID.putString("共通領域2" + 数値, bundleIDs.getString("共通領域2" + 数値));
            }
            if (bundleIDs.getString("BarcodeID" + 数値) != null) {
                bundleID.putString("BarcodeID" + 数値, bundleIDs.getString("BarcodeID" + 数値));
            }

            //仮登録する
            if (bundleID.getString("USERID" + 数値) == null) {
                // Entries without their own USERID take globals.USERID.
                bundleID.putString("USERID" + 数値, globals.USERID);
            }

        }
        bundleID.putString("urlStr","https://"+globals.localhost+"/php/medi/core/barcode_insert.php");

        // restartLoader replaces any request still pending under ID 7579, so the earlier one's
        // result is not delivered.
        getSupportLoaderManager().restartLoader(7579, bundleID, mLoaderCallbackJSONObject);
    }


    public void addBagYJInsert(CustomData customData, String YJコード,
                               int 残薬ID, float 使用時間数, float 使用残数)
    {

        Bundle source_bundle = new Bundle();
        int accumulation  = 0;
        // There is a single entry at index 0, matching カウント 1. The floats become text through
        // concatenation, so 2.0f becomes "2.0".
        source_bundle.putString("YJコード" + String.valueOf(accumulation ), YJコード);  //単数
        source_bundle.putString("add_bag_id" + String.valueOf(accumulation ), 残薬ID+"");
        source_bundle.putString("add_bag_num" + String.valueOf(accumulation ), 使用時間数+"");
        source_bundle.putString("add_bag_weight" + String.valueOf(accumulation ), 使用残数+"");

        //処方オブジェクトに追載する
        putAddBagJSON(customData, 残薬ID+"", 使用時間数+"", 使用残数+"");

        source_bundle.putInt("カウント", 1);
        // The prescription object has already been updated at this point, whatever the insert's
        // outcome.
        SQLYJinsert(source_bundle,17,false);
    }
}
