package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cpiz.android.bubbleview.BubbleTextView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;

    /**
     * Starts the pre-dispense request for the patient in kagoinfo. Its reply is used only to close
     * the progress dialog.
     */
    public void ShowDigNewPrePickingChoice(JSONObject kagoinfo, final SimpleAdapter mSAdapter) {

        String kanjaID;
        String KanjaKanjiName;
        boolean exist予製;

        kanjaID = Jgetstring(kagoinfo, "患者ID");
        Jgetstring(kagoinfo, "カゴID");
        KanjaKanjiName = Jgetstring(kagoinfo, "患者漢字氏名");
        exist予製 = getExist予製(kagoinfo);

        //非同期通信
        Bundle bundle = new Bundle();

        // Stays empty if encoding fails; UTF-8 is always supported, so in practice the encoded ID
        // is sent.
        String kanjaIDencoded = "";
        try {
            kanjaIDencoded = URLEncoder.encode(kanjaID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Encoding keeps characters such as '&' or non-ASCII text in the ID from breaking the
        // query string.
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/pre_dispense.php?kanjaid=" + kanjaIDencoded);
        // The dialog ID matches the loader ID so that onLoadFinished can dismiss exactly this
        // dialog.
        createProgressDialog("読込中・・・", 9411151, -1);

        // restartLoader discards any earlier request under the same ID, so only the latest
        // request's reply reaches onLoadFinished.
        getSupportLoaderManager().restartLoader(9411151, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
            //ローダに渡す引数（bundle）とオーバーライドしたAsyncFetchJSONLoaderを用意して終了
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                if (!TextUtils.isEmpty(bundle.getString("urlStr")))
                    return new AsyncFetchJSONLoader(getApplication(), bundle);

                return null;
            }

            //ローダからデータ（result）を受け取る
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
                dismissProgressDialog(9411151);
                // Destroying the finished loader stops its result from being delivered again, for
                // example after the activity is recreated.
                getSupportLoaderManager().destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("JSONObject2", "onLoaderReset");
            }
        });

        // Called as soon as the request starts, not from onLoadFinished, so it does not wait for
        // the server reply.
        if (exist予製) getAndShowPreDispenseList(kanjaID);
    }

    public void ShowDigNewPrePickingChoiceSeparate() {
        // alertDlg2 is shared with showDigClearPrePickingChoice, and each call replaces the
        // builder.
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

        alertDlg2.setTitle("確認");
        alertDlg2.setMessage(Html.fromHtml("同一診療科で最新処方箋が見つかりました。変更しますか？"));
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("最新処方に切替", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDlg2.setNeutralButton("前回処方で行う", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDlg2.create();
        alertDlg2.show();
    }

    public void showDigClearPrePickingChoice(String want_kago, JSONObject 処方箋日時別, SimpleAdapter mSAdapter) {
        boolean exist予製 = getExist予製(処方箋日時別);

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        String 患者漢字氏名 = Jgetstring(処方箋日時別, "患者漢字氏名");
        String 患者ID = Jgetstring(処方箋日時別, "患者ID");
        String institution_id = Jgetstring(処方箋日時別, "institution_id");
        String alertStr = "";
        String institutionStr;
        String doAction;
        // When onLoading is "2" this branch wins over exist予製, and the message offers to undo the
        // release.
        boolean loadingSafe = Jgetstring(処方箋日時別, "onLoading").equals("2");
        // The facility warning is appended only to the two release messages, never to the undo
        // message.
        if(StringToint(institution_id) > 0) institutionStr = "<br><br><font color='#7f0000'>"+"※予製登録を解除する場合、施設 (病棟・フロア名)の登録は無効になります</font>";
        else institutionStr = "";
        if (loadingSafe) {
            alertStr = "[" + 患者漢字氏名 + "様]の予製登録の解除を取り消しますか？";
            doAction ="予製登録に戻す";
        } else if(exist予製) {
            alertStr = "[" + 患者漢字氏名 + "様]の予製済みの医薬品を全部クリア、または予製登録を解除しますか？" + institutionStr;
            doAction ="予製解除";
        }else{
            alertStr = "[" + 患者漢字氏名 + "様]の予製登録を解除しますか？" + institutionStr;
            alertStr +="<br><br><font color='#757575'>"+"※現在、医薬品が登録済みの予製はありません</font>";
            doAction ="予製登録を解除";
        }
        alertDlg2.setTitle("クリア確認");
        alertDlg2.setMessage(Html.fromHtml(alertStr));
        alertDlg2.setCancelable(true);
        // The clear-all button appears only when registered items exist and the undo case does not
        // apply.
        if(exist予製 & !loadingSafe)
            alertDlg2.setPositiveButton("予製済を全クリア", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAllPickingUnfinishedInKago("カゴID", 処方箋日時別, mSAdapter, false, null, 1);
                }
            });
        alertDlg2.setNeutralButton(doAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean kansyaTaisyouSet = true;
                // Undo passes true with mode 1; otherwise the registration is released with false
                // and mode 0.
                if(loadingSafe){
                    SQLKanjaInAdvanceUpdate(患者ID,kansyaTaisyouSet,処方箋日時別,mSAdapter,1);
                } else SQLKanjaInAdvanceUpdate(患者ID,!kansyaTaisyouSet,処方箋日時別,mSAdapter,0);
            }
        });

        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDlg2.create();
        alertDlg2.show();
    }

    public void prePickingMoveToRight(String tokago) {
        try {
            tokago = URLEncoder.encode(tokago, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Bundle bundleTrans = new Bundle();
        bundleTrans.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_kago_move_to_right.php?tokago=" + tokago);

        // The progress dialog uses its own ID, 15478471, not the loader ID, and
        // dismissProgressDialog below must repeat that dialog ID.
        getSupportLoaderManager().restartLoader(5478471, bundleTrans, new LoaderManager.LoaderCallbacks<JSONObject>() {
            //ローダに渡す引数（bundle）とオーバーライドしたAsyncFetchJSONLoaderを用意して終了
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundleTrans) {
                // Shown here, so the dialog appears whenever restartLoader creates a new loader
                // for this request.
                createProgressDialog("呼出中・・・", 15478471, -1);

                if (!TextUtils.isEmpty(bundleTrans.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplication(), bundleTrans);
                }

                return null;
            }

            //ローダからデータ（result）を受け取る
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject resultTrans) {
                try {
                    dismissProgressDialog(15478471);
                    // A null result shows no message, but the loader is still destroyed.
                    if (resultTrans != null) {
                        if ("FailConnect".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(getApplicationContext(), "カゴ情報転送通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("NotAuth".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                        } else if ("NotFound".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                        } else if ("error".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(getApplicationContext(), "pickingKagoMoveToRight;不明なエラー", Toast.LENGTH_SHORT).show();

                        } else if ("ok".equals(Jgetstring(resultTrans, "this"))) {
                            String spaceStr = Jgetstring(resultTrans, "space");
                            String moveStr = Jgetstring(resultTrans, "move");
                            int space = StringToint(spaceStr);
                            int move = StringToint(moveStr);
                            // A move of 0 means nothing was called up and 1 means a single
                            // call-up; any other value gets the call-up plus right-justify
                            // message.
                            if (move == 0) {
                                showSimpleDialog("エラー", "呼出できる事前ピッキングがありませんでした", true);
                            } else if (move == 1) {
                                Toast.makeText(getApplicationContext(), "事前ピックを呼出しました", Toast.LENGTH_SHORT).show();
                            } else {
                              Toast.makeText(getApplicationContext(), "事前ピックを呼出し、右詰めしました", Toast.LENGTH_SHORT).show();
                            }

                        } else if ("invalidJSON".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(getApplicationContext(), "pickingKagoMoveToRight;invalidJSON", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "pickingKagoMoveToRight;invalidJSON", Toast.LENGTH_SHORT).show();
                        }

                    }

                    getSupportLoaderManager().destroyLoader(loader.getId()); // ローダー終了
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("JSONObject2", "onLoaderReset");
            }
        });
    }

    /**
     * Asks the server to move picked medicines from fromkago to tokago. do_anyway skips the
     * busy-flag checks but never the same-kago check, and changeNFC takes effect only once every
     * check has passed.
     */
    public void pickingKagoTransfer(String fromkago, String tokago, Bundle nekogousAll, int option, float margin
            , boolean me_only, boolean do_anyway, boolean changeNFC
    ) {
        if (globals.SQLkansaFinishedInsertLockOnlyUsePickingKagoTransfer & !do_anyway) {
            Toast.makeText(getApplicationContext(), "監査完了処理を実行中のため、医薬品の転送をキャンセルしました", Toast.LENGTH_SHORT).show();
            return;
        } else if (globals.kanjaCSVtoJSONWroking & !do_anyway) {
            Toast.makeText(getApplicationContext(), "処方情報を読み込み中のため、医薬品の転送をキャンセルしました", Toast.LENGTH_SHORT).show();
            return;
        } else if (globals.fromClearToLoadedLock & !do_anyway && !fromkago.startsWith("事前ピッキング")) {
            Toast.makeText(getApplicationContext(), "処理中のため、医薬品の転送をキャンセルしました", Toast.LENGTH_SHORT).show();
            return;
        } else if (!do_anyway & globals.pickingKagoTransferDoing) {
            Toast.makeText(getApplicationContext(), "前回の転送が未完了のため、医薬品の転送をキャンセルしました", Toast.LENGTH_SHORT).show();
            return;
        } else if (fromkago.equals(tokago)) {
            Toast.makeText(getApplicationContext(), "同じピッキング先のため、医薬品の転送をキャンセルしました", Toast.LENGTH_SHORT).show();
            return;
        }else if(changeNFC)NFCKagoChangeProcess(tokago);

        try {
            // If encoding fails, the raw kago names are sent unchanged.
            fromkago = URLEncoder.encode(fromkago, "UTF-8");
            tokago = URLEncoder.encode(tokago, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String me_only_str;
        if (me_only) me_only_str = "&me_only=true";
        else me_only_str = "";

        Bundle bundleTrans = new Bundle();
        // Copies picking_ID0 to picking_ID(n-1), where n is カウント; a missing count reads as 0 and
        // nothing is copied.
        if (nekogousAll != null) {
            int nekogousT = nekogousAll.getInt("カウント");
            bundleTrans.putInt("カウント", nekogousT);
            for (int i = 0; i < nekogousT; i++) {
                String p = String.valueOf(i);
                if (bundleTrans.getString("picking_ID" + p) == null) {
                    bundleTrans.putString("picking_ID" + p, nekogousAll.getString("picking_ID" + p));
                }
            }
        }

        // Set before the request and cleared in onLoadFinished, so until the reply arrives any
        // further call without do_anyway is refused.
        globals.pickingKagoTransferDoing = true;
        Log.d("pickingKagoTransfer", "do");
        // margin is appended through Float.toString, so 1.0f becomes "1.0".
        bundleTrans.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_kago_transfer.php?fromkago=" + fromkago + "&tokago=" + tokago + "&option=" + option + "&margin=" + margin + "&android_id=" + globals.android_id + me_only_str);
        //非同期通信

        getSupportLoaderManager().restartLoader(946421, bundleTrans, new LoaderManager.LoaderCallbacks<JSONObject>() {
            //ローダに渡す引数（bundle）とオーバーライドしたAsyncFetchJSONLoaderを用意して終了
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle bundleTrans) {
                if (!TextUtils.isEmpty(bundleTrans.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplication(), bundleTrans);
                }

                return null;
            }

            //ローダからデータ（result）を受け取る
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject resultTrans) {
                try {
                    // Cleared first, before the null check, so a null or failing result still
                    // allows later transfers.
                    globals.pickingKagoTransferDoing = false;

                    if (resultTrans != null) {
                        if ("FailConnect".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(getApplicationContext(), "カゴ情報転送通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("NotAuth".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();

                        } else if ("NotFound".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                        } else if ("ok".equals(Jgetstring(resultTrans, "this"))) {
                            // The shortfall warning applies only to option 2.
                            if (option == 2 && "1".equals(Jgetstring(resultTrans, "detectNotEnoughNum")))
                                showSimpleDialog("注意", "一部の医薬品は予製の日数に足りませんでした", false);
                            Log.d("pickingKagoTransfer", "ok");
                        } else if ("invalidJSON".equals(Jgetstring(resultTrans, "this"))) {
                            Toast.makeText(getApplicationContext(), "pickingKagoTransfer;invalidJSON", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "pickingKagoTransfer;invalidJSON", Toast.LENGTH_SHORT).show();
                        }

                    }
                    getSupportLoaderManager().destroyLoader(loader.getId()); // ローダー終了
                } catch (NullPointerException error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("JSONObject2", "onLoaderReset");
            }
        });
    }

    /**
     * Runs only when the forced patient mode preference is on. Returns true only when a transfer
     * out of the current kago was requested.
     */
    public boolean kagoEqualKanjaModeInit(String kago) {
        boolean doOrg = false;
        SharedPreferences プリファレンスデータ = getSharedPreferences("user_data", MODE_PRIVATE);
        if (プリファレンスデータ.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault)) {
            globals.事前ピッキングロック = false;

            boolean kagoIsntKanjaID_NowPrePickingLoop = false;

            globals.shohouID.equals("");
            globals.shohouID.equals("0");

            // A transfer is considered only when the current kago is not the patient's own and
            // LeftObjects is empty.
            if (!(globals.kagoID.equals(globals.kanjaID))
                    & globals.LeftObjects.isEmpty()) {

                if (globals.kagoID.startsWith("事前ピッキング") | (globals.kagoID.startsWith("予製"))) {
                    kagoIsntKanjaID_NowPrePickingLoop = true;
                } else if (globals.onlyPrePickingToTransfer) {
                    kagoIsntKanjaID_NowPrePickingLoop = true;
                    globals.onlyPrePickingToTransfer = false;
                }
                if (kagoIsntKanjaID_NowPrePickingLoop) {
                    // do_anyway is false, so the busy checks in pickingKagoTransfer can still
                    // cancel this move while the method returns true.
                    pickingKagoTransfer(globals.kagoID, kago, null, 3, 1.0f, false, false, false);
                    doOrg = true;
                }
            }

            SharedPreferences.Editor editor = プリファレンスデータ.edit();
            // commit writes synchronously, so kagoID_pre already holds the current kagoID when
            // NFCKagoChangeProcess runs.
            editor.putString("kagoID_pre", globals.kagoID);
            editor.commit();
            NFCKagoChangeProcess(kago);
        }
        return doOrg;
    }

    public void showInsertButtonBubble(){
        BubbleTextView insertButtonBubble = (BubbleTextView) findViewById(R.id.insertButtonBubble);
        setFadeAnimation(insertButtonBubble, 4000,true);
    }
}
