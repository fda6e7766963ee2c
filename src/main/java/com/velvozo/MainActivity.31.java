package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    CountDownLatch cameraTextCountDownLatch;
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderShelfSectionInsert;

    public String USERNAME = "山田　太郎";

    AlertDialog.Builder alertDlg2;

    /**
     * Sends the picked items to picking_unfinished.php, passing only the per-item keys listed
     * below. sqlOPT 0 is handled by the callbacks defined here. 1, 2 and 4 share loader 24244 and
     * mLoaderShelfSectionInsert. Any other value builds the request but starts no loader.
     */
    public void SQLinsert_old(Bundle bundle,boolean waitFlg,int sqlOPT) {
        String waitflg_script = "";
        if (waitFlg) {
            waitflg_script = "&wait=true";
        }
        // A fresh latch is created on every call. In this method only the sqlOPT 0 callback counts
        // it down.
        cameraTextCountDownLatch = new CountDownLatch(1);
        Bundle bundle2;
        int bidnum;

        // With no bundle, one item (index 0) is sent and every defaulted field comes from globals.
        if (bundle == null) {
            bidnum = 1;
            bundle = new Bundle();
        } else {
            // Bundle.getInt returns 0 for a missing key. In that case no item keys are sent, only
            // the count and the URL.
            bidnum = bundle.getInt("カウント");

        }

        // Keys carry the item index as a suffix, so item 1's code is "ＪＡＮコード1". Any key not copied
        // below is dropped from the request.
        bundle2 = new Bundle();//sendする項目のみに再構成

        bundle2.putInt("カウント", bidnum);

        for (int i = 0; i < bidnum; i++) {
            String bididstr = String.valueOf(i);

            if (bundle.getString("ＪＡＮコード" + bididstr) != null) {
                bundle2.putString("ＪＡＮコード" + bididstr, bundle.getString("ＪＡＮコード" + bididstr));
            }
            if (bundle.getString("USERNAME" + bididstr) != null) {
                bundle2.putString("USERNAME" + bididstr, bundle.getString("USERNAME" + bididstr));
            }
            if (bundle.getString("USERID" + bididstr) != null) {
                bundle2.putString("USERID" + bididstr, bundle.getString("USERID" + bididstr));
            }
            if (bundle.getString("カゴID" + bididstr) != null) {
                bundle2.putString("カゴID" + bididstr, bundle.getString("カゴID" + bididstr));
            }
            if (bundle.getString("販売名" + bididstr) != null) {
                bundle2.putString("販売名" + bididstr, bundle.getString("販売名" + bididstr));
            }
            if (bundle.getString("患者ID" + bididstr) != null) {
                bundle2.putString("患者ID" + bididstr, bundle.getString("患者ID" + bididstr));
            }
            if (bundle.getString("監査者" + bididstr) != null) {
                bundle2.putString("監査者" + bididstr, bundle.getString("監査者" + bididstr));
            }
            if (bundle.getString("監査者ID" + bididstr) != null) {
                bundle2.putString("監査者ID" + bididstr, bundle.getString("監査者ID" + bididstr));
            }
            if (bundle.getString("状況" + bididstr) != null) {
                bundle2.putString("状況" + bididstr, bundle.getString("状況" + bididstr));
            }
            if (bundle.getString("使用数" + bididstr) != null) {
                bundle2.putString("使用数" + bididstr, bundle.getString("使用数" + bididstr));
            }
            if (bundle.getString("複数監査ID" + bididstr) != null) {
                bundle2.putString("複数監査ID" + bididstr, bundle.getString("複数監査ID" + bididstr));
            }
            if (bundle.getString("取得機種" + bididstr) != null) {
                bundle2.putString("取得機種" + bididstr, bundle.getString("取得機種" + bididstr));
            }
            if (bundle.getString("監査種類" + bididstr) != null) {
                bundle2.putString("監査種類" + bididstr, bundle.getString("監査種類" + bididstr));
            }
            if (bundle.getString("重量監査スキップモード" + bididstr) != null) {
                bundle2.putString("重量監査スキップモード" + bididstr, bundle.getString("重量監査スキップモード" + bididstr));
            }
            if (bundle.getString("NeedCodeConvert" + bididstr) != null) {
                bundle2.putString("NeedCodeConvert" + bididstr, bundle.getString("NeedCodeConvert" + bididstr));
            }
            if (bundle.getString("処方箋ID" + bididstr) != null) {
                bundle2.putString("処方箋ID" + bididstr, bundle.getString("処方箋ID" + bididstr));
            }
            if (bundle.getString("棚ID" + bididstr) != null) {
                bundle2.putString("棚ID" + bididstr, bundle.getString("棚ID" + bididstr));
            }
            if (bundle.getString("棚卸ID" + bididstr) != null) {
                bundle2.putString("棚卸ID" + bididstr, bundle.getString("棚卸ID" + bididstr));
            }
            if (bundle.getString("横番" + bididstr) != null) {
                bundle2.putString("横番" + bididstr, bundle.getString("横番" + bididstr));
            }
            if (bundle.getString("縦番" + bididstr) != null) {
                bundle2.putString("縦番" + bididstr, bundle.getString("縦番" + bididstr));
            }
            if (bundle.getString("棚コメント" + bididstr) != null) {
                bundle2.putString("棚コメント" + bididstr, bundle.getString("棚コメント" + bididstr));
            }
            if (bundle.getString("棚JANコード" + bididstr) != null) {
                bundle2.putString("棚JANコード" + bididstr, bundle.getString("棚JANコード" + bididstr));
            }
            if (bundle.getString("棚YJコード" + bididstr) != null) {
                bundle2.putString("棚YJコード" + bididstr, bundle.getString("棚YJコード" + bididstr));
            }
            if (bundle.getString("original_input" + bididstr) != null) {
                bundle2.putString("original_input" + bididstr, bundle.getString("original_input" + bididstr));
            }

            // 未指定の項目はグローバルの値で補う
            if (bundle2.getString("ＪＡＮコード" + bididstr) == null) {
                bundle2.putString("ＪＡＮコード" + bididstr, globals.JANcode);
            }
            if (bundle2.getString("USERNAME" + bididstr) == null) {
                bundle2.putString("USERNAME" + bididstr, globals.USERNAME);

            }

            if (bundle2.getString("USERID" + bididstr) == null) {
                bundle2.putString("USERID" + bididstr, globals.USERID);
            }
            if (bundle2.getString("カゴID" + bididstr) == null) {
                bundle2.putString("カゴID" + bididstr, globals.kagoID);

            }
            if (bundle2.getString("患者ID" + bididstr) == null) {
                bundle2.putString("患者ID" + bididstr, globals.kanjaID);

            }
            if (bundle2.getString("監査者" + bididstr) == null) {
                bundle2.putString("監査者" + bididstr, globals.kansasha);
            }
            if (bundle2.getString("監査者ID" + bididstr) == null) {
                bundle2.putString("監査者ID" + bididstr, globals.kansashaID);
            }
            if (bundle2.getString("状況" + bididstr) == null) {
                bundle2.putString("状況" + bididstr, globals.joukyou);

            }
            if (bundle2.getString("処方箋ID" + bididstr) == null) {
                bundle2.putString("処方箋ID" + bididstr, globals.shohouID);

            }
            if (bundle2.getString("取得機種" + bididstr) == null) {
                bundle2.putString("取得機種" + bididstr, globals.android_id);
            }
            // Nothing copies "android_id" from the input, so this key always carries
            // globals.android_id. 取得機種 only falls back to it.
            if (bundle2.getString("android_id" + bididstr) == null) {
                bundle2.putString("android_id" + bididstr, globals.android_id);
            }
            // The shelf defaults have no global fallback and are sent only when the caller set
            // them.
            if (bundle.getString("棚縦デフォルト" + bididstr) != null) {
                bundle2.putString("棚縦デフォルト" + bididstr, bundle.getString("棚縦デフォルト" + bididstr));
            }
            if (bundle.getString("棚横デフォルト" + bididstr) != null) {
                bundle2.putString("棚横デフォルト" + bididstr, bundle.getString("棚横デフォルト" + bididstr));
            }


        }
        Log.d("barcode", "losstime");
        String urlStr = "";
        // For example, sqlOPT 0 with waitFlg true gives
        // "...picking_unfinished.php?option=0&wait=true".
        urlStr = "https://" + globals.localhost + "/php/medi/core/picking_unfinished.php?option="+sqlOPT+waitflg_script;
        bundle2.putString("urlStr", urlStr);
        if (sqlOPT == 0) {
            // bundle is reassigned above, so the anonymous class needs this copy. It is the
            // caller's bundle, not bundle2, so JanKaraAction sees only the caller's JAN codes,
            // without the globals.JANcode fallback.
            Bundle finalBundle2 = bundle;
            // restartLoader drops any running loader with this id, so a newer call replaces an
            // unfinished request.
            getSupportLoaderManager().restartLoader(446546, bundle2, new LoaderManager.LoaderCallbacks<JSONObject>() {
                @NonNull
                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                    // The progress bar opened here is dismissed at the start of onLoadFinished.
                    createProgressBar();
                    if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                        return new AsyncFetchJSONLoader(getApplication(), args);
                    } else {
                        return null;
                    }
                }

                @Override
                public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject data) {
                    try {

                        //プログレスバーを消す
                        dismissProgressBar();

                        // After more than 60 retries the stored data and counters are cleared. The
                        // response is still handled below. Because the count is now 0, a failure
                        // status no longer triggers a resend.
                        if (globals.StockSQLinsertRetry > 60) {//リトライ回数超過
                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                            alertDlg2.setTitle("確認");
                            alertDlg2.setMessage("医薬品の送信に失敗しました。");
                            alertDlg2.setCancelable(true);
                            alertDlg2.setIcon(R.drawable.icon_alart);


                            // OKボタンを設置
                            {
                                alertDlg2.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            }
                            //アラートダイアログを表示
                            alertDlg2.create();
                            alertDlg2.show();


                            globals.StockSQLinsertData = null;
                            globals.StockSQLinsertCount = 0;
                            globals.StockSQLinsertRetry = 0;//リトライリセット

                        }


                        if (data != null) {
                            // Here | gives the same result as ||. Any of these three statuses is
                            // treated as a connection failure.
                            if (("FailConnect".equals(Jgetstring(data, "this"))) | ("NotAuth".equals(Jgetstring(data, "this"))) | ("NotFound".equals(Jgetstring(data, "this")))) {///接続不良の場合もretryを入れる
                                Toast.makeText(getApplicationContext(), "ピッキング済み医薬品を再送信中・・・", Toast.LENGTH_SHORT).show();

                                // A resend happens only while stored data and a nonzero count
                                // exist. Each resend increments the retry counter checked above.
                                if (globals.StockSQLinsertCount != 0) {

                                    if (globals.StockSQLinsertData != null) {
                                        SQLinsert_old(globals.StockSQLinsertData, true, 0);
                                    }
                                    globals.StockSQLinsertRetry++;//リトライカウントアップ
                                }
                                // Returning here skips FocusRequest and the latch count-down. A
                                // resend replaces cameraTextCountDownLatch with a new latch.
                                return;
                            } else if ("juuhuku".equals(Jgetstring(data, "this"))) {
                                //重複の場合は何もしない
                            } else if ("locked".equals(Jgetstring(data, "this"))) {
                                Toast.makeText(getApplicationContext(), "送信されたデータを処理中です。しばらくお待ちください。。", Toast.LENGTH_SHORT).show();
                                // A locked response clears the stored data without retrying, while
                                // a duplicate leaves it in place.
                                globals.StockSQLinsertData = null;
                                globals.StockSQLinsertCount = 0;

                            } else if ("kara".equals(Jgetstring(data, "this"))) {

                                globals.StockSQLinsertData = null;
                                globals.StockSQLinsertCount = 0;
                                JanKaraAction(data, finalBundle2, bidnum);

                            } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                                globals.StockSQLinsertData = null;
                                globals.StockSQLinsertCount = 0;
                                Toast.makeText(getApplicationContext(), "転送処理:医薬品の送信にエラー？", Toast.LENGTH_SHORT).show();

                            } else {
                                // Items arrive as "医薬品0", "医薬品1" and so on. picking_ID ends up
                                // holding the last item's id.
                                for (int iii = 0; iii < data.length(); iii++) {
                                    JSONObject bud = Jparse(data, "医薬品" + String.valueOf(iii));
                                    String JANCODE = Jgetstring(bud, "ＪＡＮコード");
                                    String YAKUHIN = Jgetstring(bud, "販売名");
                                    String KANJA = Jgetstring(bud, "USERNAME");
                                    String joukyou = Jgetstring(bud, "状況");
                                    globals.picking_ID = Jgetstring(bud, "picking_id");

                                    if (joukyou.equals("0")) {

                                        //ピッキング済

                                    }
                                }
                                //bundleの数が2以上でemptyではないのは2以上のピッキングが存在
                                if (data.length() > 1) {
                                    globals.picking_ID_dup_detect = true;

                                } else {
                                    globals.picking_ID_dup_detect = false;
                                }

                                globals.StockSQLinsertData = null;//インサートが完了したので外す
                                globals.StockSQLinsertCount = 0;
                            }
                        }
                        FocusRequest();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // This is kept in its own try so the latch is still released when the handling
                    // above throws a NullPointerException.
                    try {
                        cameraTextCountDownLatch.countDown();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
                    Log.d("JSONObjectinsert", "onLoaderReset");
                }

            });
        }
        if (sqlOPT == 1) {
            // Options 1, 2 and 4 reuse one loader id, so each replaces the others' pending
            // request.
            getSupportLoaderManager().restartLoader(24244, bundle2, mLoaderShelfSectionInsert);
        }
        if (sqlOPT == 2) {
            getSupportLoaderManager().restartLoader(24244, bundle2, mLoaderShelfSectionInsert);
        }
        if (sqlOPT == 4) {
            getSupportLoaderManager().restartLoader(24244, bundle2, mLoaderShelfSectionInsert);
        }
    }

    /**
     * Handles a "kara" response by checking, in order: yj data, a patient id with no prescription,
     * an unregistered code, and a prescription id. bidnum must not exceed the item count stored in
     * finalBundle.
     */
    public void JanKaraAction(JSONObject data,Bundle finalBundle,int bidnum) {
        String yjdetect = Jgetstring(data, "yj_detect");
        if ("1".equals(yjdetect)) {//yjdetect処理をした方がいい
            JSONObject yjdata = Jparse(data, "yj_data");
            Fragment prev = getSupportFragmentManager().findFragmentByTag("DigDoubleCheck");

            // The fragment tagged "DigDoubleCheck" must be a Dialog_Double_Check, or the cast
            // fails. An open dialog receives the data instead of a second one opening.
            if (prev != null) {
                ((Dialog_Double_Check) prev).yjDetectReceiver(yjdata);
            } else {
                showCloseDoubleCheckDialog(0, yjdata, "", "", 1, true);
            }
        } else if (("".equals(Jgetstring(data, "shohou_id")))) {
            // Only an exactly empty shohou_id reaches this branch. Any other value, including
            // null, goes to the final branch.
            if (!"".equals(Jgetstring(data, "kanja_id"))) {
                Toast.makeText(getApplicationContext(), "※患者IDのバーコード (最後に監査された処方を表示)", Toast.LENGTH_SHORT).show();
                boolean kago_kanja_eq = kagoEqualKanjaModeInit(Jgetstring(data, "kanja_id"));
                kanjaCSVtoJSON(Jgetstring(data, "shohou_id"), true, kago_kanja_eq);
            } else {//なんもなければNew_JAN 登録可能
                boolean stringDetect = false;
                // The labelled break leaves the whole if block at the first JAN code with the
                // prefix, so only one basket change runs.
                STRING_DETECT:
                if (globals.データの最初に特定文字が来た場合に強制的にカゴに変更する) {
                    //ＪＡＮコードが登録されている場合はその値を調べる

                    for (int i = 0; i < bidnum; i++) {
                        String bididstr = String.valueOf(i);
                        // Codes filled from globals.JANcode are not in finalBundle, so only
                        // caller-supplied codes are checked. With no caller bundle, finalBundle is
                        // empty and nothing matches.
                        if (finalBundle.getString("ＪＡＮコード" + bididstr) != null) {
                            String JAN = finalBundle.getString("ＪＡＮコード" + bididstr);
                            if (JAN.startsWith(globals.データの最初に特定文字が来た場合に強制的にカゴに変更する文字)) {
                                NFCKagoChangeProcess(JAN);
                                SQLkago_kanja_id_insert(false, "", globals.kagoID, "", "");
                                stringDetect = true;
                                break STRING_DETECT;
                            }
                        }
                    }
                }
                // The registration dialog appears only when no code was taken as a basket change.
                if (!stringDetect) {
                    Toast.makeText(getApplicationContext(), "未登録です" + " ※医薬品タッチ→[医薬品の編集]→[バーコード,NFCに追加]より登録可", Toast.LENGTH_LONG).show();
                    regNewBarcodeNavigationDialog(1, finalBundle, bidnum);
                }
            }
        } else {
            // pre only selects the toast text. The same load follows for all three cases.
            if (("2".equals(Jgetstring(data, "pre")))) {
                Toast.makeText(getApplicationContext(), "※患者IDのバーコード (過去の処方が存在しないため、待機中の処方表示)", Toast.LENGTH_SHORT).show();
            } else if (("1".equals(Jgetstring(data, "pre")))) {
                Toast.makeText(getApplicationContext(), "※処方箋IDのバーコード(過去)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "※処方箋IDのバーコード", Toast.LENGTH_SHORT).show();
            }

            boolean kago_kanja_eq = kagoEqualKanjaModeInit(Jgetstring(data, "kanja_id"));
            kanjaCSVtoJSON(Jgetstring(data, "shohou_id"), kago_kanja_eq);
        }
    }
}
