package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {


    public String USERNAME = "山田　太郎";

    public void changePickingYJ(String picking_ID, String JANコード, String YJコード) {

            Bundle args = new Bundle();
            args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_change.php");
 
                    // The one change uses the same indexed layout as batch requests: a single
                    // entry with suffix "0", with カウント set to 1 to match.
                    for(int pos = 0; pos < 1; pos++) {
                        String p = String.valueOf(pos);
                        args.putString("picking_ID" + p, "" + picking_ID  );
                        args.putString("JANコード" + p, "" + JANコード  );
                        args.putString("YJコード" + p, "" + YJコード  );

                    }
                 args.putInt("カウント", 1);
                    // A fixed id means a second change started before the first finishes replaces
                    // it, and the first result is not delivered.
                    int id = 836432;
            getSupportLoaderManager().restartLoader(id, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    Loader<JSONObject> loader = null;
                    if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                        loader = new AsyncFetchJSONLoader(getApplicationContext(), args);
                    }
                    return loader;
                }

                @Override
                public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
                    try {
                        // The status is in "this". A null reply, FailConnect, NotAuth and NotFound
                        // are dropped silently; only invalidJSON shows a toast.
                        if (data!=null && !"FailConnect".equals(Jgetstring(data, "this")) &&
                                !"NotAuth".equals(Jgetstring(data, "this")) &&
                                !"NotFound".equals(Jgetstring(data, "this")) ) {

                            if ("invalidJSON".equals(Jgetstring(data, "this")) ) {


                                Toast.makeText(getApplicationContext(), "picking_change;invalidJSON", Toast.LENGTH_SHORT).show();


                            } else if ("ok".equals(Jgetstring(data, "this")) ) {

                            }
                        }
                        // The loader is destroyed once its result is handled, so the id is free
                        // for the next request and the same result is not delivered again.
                        try {
                            int id = loader.getId();
                            getSupportLoaderManager().destroyLoader(id);
                        } catch (NullPointerException e) {
                            e.printStackTrace(  );
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace(  );
                    }
                }

                @Override
                public void onLoaderReset(@NonNull Loader<JSONObject> loader) {

                }

            });

        }
    AlertDialog.Builder alertDlg2;
    private AlertDialog m_dlgRenewBarcode;






    public void showAndAlertNotExistMedicine(int SoundAlertOK, List<CustomData> SoundAlertData) {

            Bundle args = new Bundle();
            args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_error.php");
 
                    // Each item becomes a set of keys suffixed with its position, e.g. the second
                    // item's JAN code goes under "JANコード1"; カウント says how many positions exist. An
                    // empty list sends only urlStr and カウント 0.
                    for(int pos = 0; pos < SoundAlertData.size(); pos++) {
                        String p = String.valueOf(pos);
                        JSONObject JO = SoundAlertData.get(pos).getJSONObject();
                        String picking_ID = Jgetstring(JO, "picking_ID");
                        String カゴID = Jgetstring(JO, "カゴID");
                        String JANコード = Jgetstring(JO, "JANコード");
                        String YJコード = Jgetstring(JO, "YJコード");
                        String 複数監査ID = Jgetstring(JO, "複数監査ID");
                        String ピッキングした時間 = Jgetstring(JO, "ピッキングした時間");
                        String USERNAME = Jgetstring(JO, "USERNAME");
                        String USERID = Jgetstring(JO, "USERID");
                        String 取得機種 = Jgetstring(JO, "取得機種");
                        String 監査時間 = Jgetstring(JO, "監査時間");
                        String 状況 = Jgetstring(JO, "状況");
                        String 監査者 = Jgetstring(JO, "監査者");
                        String 監査者ID = Jgetstring(JO, "監査者ID");
                        String 監査機種 = Jgetstring(JO, "監査機種");
                        String 使用数 = Jgetstring(JO, "使用数");
                        String 使用形態 = Jgetstring(JO, "使用形態");
                        String 容器重量 = Jgetstring(JO, "容器重量");
                        String 監査種類 = Jgetstring(JO, "監査種類");
                        String 監査重量ID = Jgetstring(JO, "監査重量ID");
                        String 監査重量 = Jgetstring(JO, "監査重量");
                        String 特別重量ID = Jgetstring(JO, "特別重量ID");
                        String original_input = Jgetstring(JO, "original_input");
                        String plus_extra_weight_name = Jgetstring(JO, "plus_extra_weight_name");
                        String plus_extra_weight_g = Jgetstring(JO, "plus_extra_weight_g");
                       String plus_extra_weight_multiply = Jgetstring(JO, "plus_extra_weight_multiply");
                                // Prefixing "" turns a null value into the text "null" instead of
                                // leaving the key null.
                                args.putString("picking_ID" + p, "" + picking_ID);
                                args.putString("カゴID" + p, "" + カゴID);
                                args.putString("JANコード" + p, "" + JANコード);
                                args.putString("YJコード" + p, "" + YJコード);

                        args.putString("複数監査ID" + p, "" + 複数監査ID);
                                args.putString("ピッキングした時間" + p, "" + ピッキングした時間);
                                args.putString("USERNAME" + p, "" + USERNAME);
                                args.putString("USERID" + p, "" + USERID);

                        args.putString("取得機種" + p, "" + 取得機種);

                                args.putString("監査時間" + p, "" + 監査時間);
                                args.putString("状況" + p, "" + 状況);
                                args.putString("監査者" + p, "" + 監査者);
                                args.putString("監査者ID" + p, "" + 監査者ID);
                                args.putString("監査機種" + p, "" + 監査機種);
                                // These fields come from globals at send time and are the same for
                                // every item.
                                args.putString("処方箋ID" + p, "" + globals.shohouID);
                                args.putString("監査登録者" + p, "" + globals.USERNAME);
                                args.putString("監査登録者ID" + p, "" + globals.USERID);
                        args.putString("監査登録機種" + p, "" + globals.android_id);
                          args.putString("使用数" + p, "" + 使用数);
                                args.putString("使用形態" + p, "" + 使用形態);
                                args.putString("容器重量" + p, "" + 容器重量);
                                args.putString("監査種類" + p, "" + 監査種類);
                                args.putString("監査重量ID" + p, "" + 監査重量ID);
                                args.putString("監査重量" + p, "" + 監査重量);
                                args.putString("特別重量ID" + p, "" + 特別重量ID);
                        args.putString("original_input" + p, "" + original_input);
                        args.putString("plus_extra_weight_name" + p, "" + plus_extra_weight_name);
                        args.putString("plus_extra_weight_g" + p, "" + plus_extra_weight_g);
                        args.putString("plus_extra_weight_multiply" + p, "" + plus_extra_weight_multiply);
                                // The YJ and JAN codes are sent again under these key names;
                                // ＪＡＮコード here uses full-width letters and is a different key from
                                // JANコード.
                                args.putString("個別医薬品コード" + p, "" + YJコード);

                        args.putString("ＪＡＮコード" + p, "" + JANコード);
                        // Unlike the other keys, kanjaID is stored as it is, so a null stays null.
                        args.putString("患者ID" + p, globals.kanjaID);
                                // Every item carries the same error_type, taken from SoundAlertOK.
                                args.putString("error_type" + p, "" + SoundAlertOK);

                    }

                 args.putInt("カウント", SoundAlertData.size());
                    // A fixed id means restartLoader replaces a request with the same id that is
                    // still running, so only the latest call's result is handled.
                    int id = 9612789;
            getSupportLoaderManager().restartLoader(id, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    Loader<JSONObject> loader = null;
                    if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                        loader = new AsyncFetchJSONLoader(getApplicationContext(), args);
                    }
                    return loader;
                }

                @Override
                public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
                    try {
                        if (data!=null && !"FailConnect".equals(Jgetstring(data, "this")) &&
                                !"NotAuth".equals(Jgetstring(data, "this")) &&
                                !"NotFound".equals(Jgetstring(data, "this")) ) {

                            if ("invalidJSON".equals(Jgetstring(data, "this")) ) {


                                Toast.makeText(getApplicationContext(), "picking_unfinished_multi;invalidJSON", Toast.LENGTH_SHORT).show();


                            } else if ("kara".equals(Jgetstring(data, "this")) ) {


                                Toast.makeText(getApplicationContext(), "※医薬品データが存在しないため、おかしいです", Toast.LENGTH_SHORT).show();


                            } else {

                                try {

                                    String shohou_id = data.getString("shohou_id");
                                    JSONArray jsonArray = data.getJSONArray("data");
                                    // LeftObjectsと個別医薬品コードが一致する最初の要素の位置（なければ-1）
                                    int n = -1;
                                    // The match is only searched for when the reply belongs to the
                                    // prescription open now; a reply for another shohou_id leaves
                                    // n at -1 and no dialog appears.
                                    if(shohou_id.equals( globals.shohouID ) && globals.LeftObjects != null) {
                                        // The labeled break leaves both loops at the first hit, so
                                        // the earliest LeftObjects entry wins, and within it the
                                        // earliest element of data.
                                        search:
                                        for(int k = 0; k < globals.LeftObjects.size(); k++) {
                                            JSONObject jsonObject = globals.LeftObjects.get( k ).getJSONObject();

                                            String 個別医薬品コード = Jgetstring(jsonObject, "個別医薬品コード");
                                            Jgetstring(jsonObject, "販売名");

                                            for(int m = 0; m < jsonArray.length(); m++) {
                                                JSONObject j6 = jsonArray.getJSONObject(m);
                                                String 個別医薬品コード6 = j6.getString("個別医薬品コード");
                                                j6.getString("販売名");
                                                // An empty code never matches, so entries without a
                                                // 個別医薬品コード cannot open the dialog.
                                                if(個別医薬品コード.equals(個別医薬品コード6) & !個別医薬品コード.equals("")) {
                                                    n = m;
                                                    break search;
                                                }
                                            }
                                        }
                                    }

                                    if(n >= 0) {
                                                        JSONObject j6 = jsonArray.getJSONObject( n );
                                                        String 個別医薬品コード = Jgetstring(j6, "個別医薬品コード");
                                                        String ＪＡＮコード = Jgetstring(j6, "ＪＡＮコード");
                                                        String 販売名 = Jgetstring(j6, "販売名");
                                                        String original_input = Jgetstring( j6, "original_input" );
                                                        String cnt = Jgetstring(j6, "count");

                                                        // The server's "count" field is used as an index
                                                        // into the list that was sent, so the reply must
                                                        // echo a position between 0 and
                                                        // SoundAlertData.size()-1 from the request keys.
                                                        JSONObject jsonObject4 = SoundAlertData.get( StringToint( cnt ) ).getJSONObject();
                                                        String picking_ID6 = Jgetstring(jsonObject4, "picking_ID");
                                                        String 販売名6 = Jgetstring(jsonObject4, "販売名");
                                                        //ただし別の編集ダイアログが表示されている場合は表示されないようにする

                                                        boolean 編集ダイアログ = true;
                                                        // The renew dialog is skipped while an earlier one
                                                        // is still showing; m_dlgRenewBarcode is null until
                                                        // the first dialog is shown.
                                                        if(m_dlgRenewBarcode == null || !m_dlgRenewBarcode.isShowing()) {
                                                            編集ダイアログ = false;
                                                        }

                                                        // An empty original_input means there is no scanned
                                                        // barcode to reassign, so nothing is asked.
                                                        if(!original_input.equals( "" ) & !編集ダイアログ) {


                                                          alertDlg2 = new AlertDialog.Builder( new ContextThemeWrapper( MainActivity.this, R.style.AwesomeDialogTheme ) );
                                                            LayoutInflater inflater = LayoutInflater.from( MainActivity.this );

                                                            String メール = "この"+"バーコード["+original_input+"]を【<b>"+販売名+"</b>】として更新しますか？"+"<br><br><small>※このバーコードは過去に【"+販売名6+"】として登録がされています（同じコードが再利用された可能性があります）</small>";
                                                            alertDlg2.setTitle( "バーコードの更新" );

                                                            // These values are copied into final locals because
                                                            // the click listener runs later, after this callback
                                                            // has returned.
                                                            final String picking_IDfinal = picking_ID6;
                                                            final String JANコードfinal = ＪＡＮコード;
                                                            final String YJコードfinal = 個別医薬品コード;
                                                            final String 販売名final = 販売名;
                                                          alertDlg2.setMessage( Html.fromHtml(メール )  );
                                                            alertDlg2.setCancelable( true );
                                                            alertDlg2.setIcon( R.drawable.icon_alart );
                                                            // OK ボタンクリック処理
                                                            alertDlg2.setPositiveButton(
                                                                    "更新する",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // Only the OK button does anything. The picking row
                                                                            // is changed first, then the barcode is
                                                                            // re-registered to the new JAN code; Cancel leaves
                                                                            // both unchanged.
                                                                            changePickingYJ( picking_IDfinal ,JANコードfinal ,YJコードfinal ) ;
                                                                            renewOriginalToJan(販売名final,original_input     ,JANコードfinal   );
                                                                        }
                                                                    });
                                                            // Cancel ボタンクリック処理
                                                          alertDlg2.setNegativeButton(
                                                                    "キャンセル",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // No ボタンクリック時の処理
                                                                        }
                                                                    });

                                                            // 表示
                                                            alertDlg2.create();
                                                            m_dlgRenewBarcode = alertDlg2.show();


                                                }
                                    }
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        try {
                            int id = loader.getId();
                            getSupportLoaderManager().destroyLoader(id);
                        } catch (NullPointerException e) {
                            e.printStackTrace(  );
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace(  );
                    }
                }

                @Override
                public void onLoaderReset(@NonNull Loader<JSONObject> loader) {

                }

            });

        }

    public void renewOriginalToJan(String 販売名, String original_input, String janCode) {
        Bundle SQLsNFC = new Bundle();
        // One NFC record with index "0" is written; original_input is stored as both NFCID and
        // BarcodeID and tied to janCode.
        String NFCcount = String.valueOf( 0 );
        SQLsNFC.putString( "NFCID" + NFCcount, original_input );
        SQLsNFC.putString( "BarcodeID" + NFCcount, original_input );
        SQLsNFC.putString( "種類" + NFCcount, "1" );
        SQLsNFC.putString( "共通領域" + NFCcount, janCode );

        //医薬品名
        String 内容 = "【医薬品："+販売名+"】";

        SQLsNFC.putInt("カウント", 1);
       SQLNFCinsert(SQLsNFC, 1,1,内容,false);

    }

    
boolean nowExistKanjaListAlert;
    CountDownLatch checkExistKanjaCountDownLatch;

    public void setCheckExistKanjaCountDownLatch() {

        Log.d("kanja","setCheckExistKanjaCountDownLatch");

        // The check runs only after countDown has been called twice. The wait happens on a
        // background thread, and the check is posted back to the UI thread.
        checkExistKanjaCountDownLatch = new CountDownLatch(2);
        nowExistKanjaListAlert = false;
        new Thread() {
            public void run() {
                try {
                    if(checkExistKanjaCountDownLatch!=null) checkExistKanjaCountDownLatch.await();
                    // The field is cleared after release, so the next wait does not reuse a latch
                    // that is already at zero.
                    checkExistKanjaCountDownLatch = null;

                    runOnUiThread(new Runnable() {
                        public void run() {

                         checkPrePickIsExistKanjaList( 1 );
                        }
                    });

                    Log.d("kanja","checkExistKanjaCountDownLatch");

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    CountDownLatch cameraTextCountDownLatch;

    public void setCameraTextCountDownLatch(int ng0_ok1_unknown2, int SoundAlertOK, CustomData SoundAlertData) {

        Log.d("kanja","setCameraTextCountDownLatch");


        new Thread() {
            public void run() {
                try {
                    // If no latch is set, nothing is awaited and the update is posted at once.
                    if(cameraTextCountDownLatch!=null) cameraTextCountDownLatch.await();
                    cameraTextCountDownLatch = null;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(SoundAlertData==null) return;

                            JSONObject cjson = SoundAlertData.getJSONObject();
                            String picking_ID5 = Jgetstring(cjson, "picking_ID");
                            // A result for a picking other than the current one is dropped, e.g. a
                            // scan that finishes after the user has moved on.
                            if(!picking_ID5.equals(globals.picking_ID)) {
                                return;
                            }

                            // Manual scale input starts only for OK (1) or unknown (2) results,
                            // never for NG (0), and only when ScaleManualInput is on and the
                            // default weight-skip mode is off.
                            if( globals.ScaleManualInput & !globals.重量監査スキップモードDefault ) {
                                if(ng0_ok1_unknown2==1 | ng0_ok1_unknown2==2) {
                                    doScaleManualInput();
                                }
                            }

                                setCameraText(ng0_ok1_unknown2,SoundAlertOK,SoundAlertData);

                        }
                    });

                    Log.d("kanja","setCameraTextCountDownLatch");

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public boolean ShowMultiPredispenseOK(int pos) {
        Boolean b = true;

        // A position past the end of MainObjects gives false.
        if(globals.MainObjects.size() <=  pos) return false;
        JSONObject object = globals.MainObjects.get( pos ).getJSONObject();
        String 状況 = Jgetstring(object,"状況");
        int c = StringToint( 状況 );

        // Only the last two digits of 状況 are checked, e.g. 15 and 115 give false, while 120 gives
        // true.
        b = c % 100  != 15;

        return b;
    }

    public void setFadeLoopAnimation(View v, int duration, float value, boolean fadein, boolean leavingAnimation ) {
        try {
            // With leavingAnimation, a running animation is cleared first so a new one can be set.
            // Otherwise an animation that has already started is kept unchanged.
            if (leavingAnimation) {
                if(v.getAnimation()!=null && !v.getAnimation().hasEnded()) {
                    v.clearAnimation();
                }
            }
            boolean bset =  (v.getAnimation()==null || !v.getAnimation().hasStarted());
            if (bset) {

                Animation anim;
                if(fadein) {
                    anim = new AlphaAnimation(0.0f, value);
                } else {
                    anim = new AlphaAnimation(value, 0.0f);
                }
                anim.setDuration(duration);
                anim.setInterpolator(new LinearInterpolator());
                // With REVERSE and INFINITE the view pulses between 0 and value without end, e.g.
                // value 0.5 and duration 800 fade each way over 800 ms.
                anim.setRepeatCount( Animation.INFINITE );
                anim.setRepeatMode( Animation.REVERSE );
                v.setAnimation(anim);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().xdpi;
        // Pixels are dp times xdpi/160, e.g. 10 dp at an xdpi of 320 gives 20 px.
        return Math.round( dp * (density / 160) );
    }
    
    public void setFadeAnimation(View v, int duration, boolean VisibiltuGONE) {
        setFadeAnimation(v, duration, VisibiltuGONE,0);
    }


    public void setFadeLoopAnimation(View v, int duration, float value) {
        setFadeLoopAnimation( v, duration, value, false,false );
    }

    public void setFadeLoopAnimation(View v, int duration) {
        setFadeLoopAnimation( v, duration, 1.0f );
    }

    public void onlyShowFadeAnimation(View v, int duration,boolean isVisible) {
        if(v==null) return;

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);

        // The fade-in restarts when isVisible is true or when no fade is running; a fade still in
        // progress is otherwise left alone.
        if(isVisible || (v.getAnimation()==null || v.getAnimation().hasEnded())) {
          v.clearAnimation();
            v.setVisibility(View.VISIBLE);
            v.startAnimation(anim);
        }

    }

    public void onlyFadeAnimation(View v, int delay) {
        onlyFadeAnimation(v, delay,false);
    }


    public void onlyFadeAnimation(View v, int delay,boolean isINVISIBLE) {
        if(v==null) return;


        // If the view is already in the target state, the call returns, so repeated calls do not
        // run the fade again.
        if(isINVISIBLE) {
            if(v.getVisibility()==View.INVISIBLE) {
                return;
            }
        } else {
            if(v.getVisibility()==View.GONE) {
                return;
            }
        }



        Animation anim = new AlphaAnimation(1.0f, 0.0f);

        v.clearAnimation();
        // Alpha is set to 1 before the fade and again after hiding, so the view is opaque the next
        // time it is shown.
        v.setAlpha(1.0f);
        anim.setDuration(100);
        // delay only postpones the start; the fade itself always lasts 100 ms.
        anim.setStartOffset(delay);


        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(v!=null) {
                    if (isINVISIBLE) {
                        v.setVisibility(View.INVISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v.setAlpha(1.0f);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });



        v.startAnimation(anim);


    }

}
