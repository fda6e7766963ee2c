package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
    private AlertDialog m_dlgAutoInjectionAnnounce = null;

    int Last処方箋番号Stock = 0;
    String Last処方箋番号Pre;

    /**
     * Asks the server to set up test CSV data for the given pattern. An "ok" status and any status
     * not listed show nothing.
     */
    public void putTestCSV(final int mode) {
        Bundle b = new Bundle(1);
        b.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/put_test_csv.php?pattern=" + mode);
        getSupportLoaderManager().restartLoader(56291, b, new LoaderManager.LoaderCallbacks<JSONObject>() {


            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplication(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("NotAuth".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                        } else if ("NotFound".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                        } else if ("ok".equals(Jgetstring(data, "this"))) {
                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "testCSV;invalidJSON", Toast.LENGTH_SHORT).show();
                        }
                    }
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
            }

        });
    }

    // **　自動登録
    public void AutoInjectLastKanjaCSVtoObject(final String pre処方箋ID){
        Bundle b = new Bundle(1);
        b.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/list.php");
        // Each request kind uses its own loader id. restartLoader therefore replaces only an
        // unfinished request of the same kind.
        getSupportLoaderManager().restartLoader(18469, b, new LoaderManager.LoaderCallbacks<JSONObject>() {

            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                // The progress bar shown here is dismissed first in onLoadFinished.
                createProgressBar();
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplication(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    dismissProgressBar();
                    boolean reloadLog = true;
                    Log.d("AutoInject", "onLoadFinished");

                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "自動患者リスト読み込み通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("NotAuth".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                        } else if ("NotFound".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                        } else if ("kara".equals(Jgetstring(data, "this"))) {


                            // "kara" means the waiting list holds no prescription. In forced-kago
                            // patient mode the screen switches to pre-picking; otherwise the
                            // current patient is cleared.
                            SharedPreferences mPrefe = getSharedPreferences("user_data", MODE_PRIVATE);
                            if (mPrefe.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault)) {
                                changePrePickingKago();
                                Toast.makeText(MainActivity.this.getApplicationContext(), "待機中の処方箋がないため、事前ピッキングに切り替えました", Toast.LENGTH_SHORT).show();
                            } else {
                                ClearKanjaInfo(true, false, false);


                                Toast.makeText(getApplicationContext(), "待機中の処方箋がありません。", Toast.LENGTH_SHORT).show();
                            }

                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "mLoaderAutoInjectLastKanja;invalidJSON", Toast.LENGTH_SHORT).show();
                        } else {
                            // 通信成功＆患者あり

                            String 選択する独自処方箋番号 = "";
                            String 選択する独自患者ID = "";

                            boolean 一時スキップが含まれていた = false;
                            // The flag sets the scan direction: from USER0 upward, or from the
                            // last entry downward. Either way the first entry that is not
                            // temporarily skipped and is not pre処方箋ID wins. Skipped entries passed
                            // over on the way set 一時スキップが含まれていた.
                            if (globals.次回autoInjectionを最新の患者にする) {
                                Loop20:// ** オンライン取得
                                for (int i = 0; i < data.length(); i++) {   // 全ての患者分
                                    // Entries are read as keys "USER0" to "USER(n-1)", where n is
                                    // the key count of the response object.
                                    JSONObject mCSVobject = Jparse(data, "USER" + String.valueOf(i));
                                    if (!Jgetstring(mCSVobject, "一時スキップ").equals("1")) { // 一時スキップしていないものを選択
                                        String 独自処方箋番号 = Jgetstring(mCSVobject, "処方箋番号");

                                        // pre処方箋ID must be non-null. It is compared with equals
                                        // and is never checked.
                                        if (!pre処方箋ID.equals(独自処方箋番号)) { // 前の患者は除く
                                            選択する独自処方箋番号 = Jgetstring(mCSVobject, "処方箋番号");
                                            選択する独自患者ID = Jgetstring(mCSVobject, "患者ID");
                                            break Loop20;
                                        }
                                    } else {
                                        一時スキップが含まれていた = true;
                                    }
                                }
                            } else {
                                Loop20:// ** オンライン取得
                                for (int i = data.length() - 1; i >= 0; i--) {   // 全ての患者分
                                    JSONObject mCSVobject = Jparse(data, "USER" + String.valueOf(i));
                                    if (!Jgetstring(mCSVobject, "一時スキップ").equals("1")) { // 一時スキップしていないものを選択
                                        String 独自処方箋番号 = Jgetstring(mCSVobject, "処方箋番号");

                                        if (!pre処方箋ID.equals(独自処方箋番号)) { // 前の患者は除く
                                            選択する独自処方箋番号 = Jgetstring(mCSVobject, "処方箋番号");
                                            選択する独自患者ID = Jgetstring(mCSVobject, "患者ID");
                                            break Loop20;
                                        }
                                    } else {
                                        一時スキップが含まれていた = true;
                                    }
                                }
                            }

                            // Reached only when a selectable entry was found and selection is not
                            // turned off by globals.次回autoInjectionで処方箋を選択しない. Otherwise the else
                            // branch switches to pre-picking or clears the patient, and its toast
                            // says which of the two causes applied.
                            if (!選択する独自処方箋番号.equals("") & (globals.次回autoInjectionで処方箋を選択しない == false)) {
                                if (Last処方箋番号Pre.equals(選択する独自処方箋番号)) {
                                    Last処方箋番号Stock += 1;
                                } else {
                                    Last処方箋番号Stock = 0;
                                }
                                Last処方箋番号Pre = 選択する独自処方箋番号;

                                // The stock counts repeated picks of the same prescription. It is
                                // 0 on a new number and rises by one on each repeat. So A, A, A, A
                                // gives 0, 1, 2, 3, and the fourth consecutive auto-selection of A
                                // shows the announcement, then the count restarts at 0.
                                if (Last処方箋番号Stock > 2) {
                                    // The hint about the [AUTO] skip is shown only if no waiting
                                    // entry is already temporarily skipped. It is also not shown
                                    // again while a previous instance of the dialog is still on
                                    // screen.
                                    if (一時スキップが含まれていた == false) {
                                        boolean exist = false;
                                        if (m_dlgAutoInjectionAnnounce != null) {
                                            if (m_dlgAutoInjectionAnnounce.isShowing()) {
                                                exist = true;
                                            }
                                        }
                                        if (exist == false) {
                                            m_dlgAutoInjectionAnnounce = showSimpleImageDialog("選択スキップ機能のお知らせ", "待機中の患者リストの右側にある[AUTO]をタッチしていただくと、監査完了時の自動選択をスキップすることができます。", "announce_auto_injection", null, R.drawable.announce_auto_injection_optimized, false);
                                        }
                                    }
                                    Last処方箋番号Stock = 0;
                                }

                                boolean kagoEqualKanjaModeInit = kagoEqualKanjaModeInit(選択する独自患者ID);

                                kanjaCSVtoJSON(選択する独自処方箋番号, true, kagoEqualKanjaModeInit);

                                // The selected prescription is loaded by kanjaCSVtoJSON, so
                                // LoadCSVlog below is not called on this path.
                                reloadLog = false;//ログ読み込み待機
                            } else {

                                Log.d("AutoInject", "onLoadFinished");

                                SharedPreferences mPrefe = getSharedPreferences("user_data", MODE_PRIVATE);
                                if (mPrefe.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault)) {
                                    changePrePickingKago();
                                    if (選択する独自処方箋番号.equals("")) {
                                        Toast.makeText(MainActivity.this.getApplicationContext(), "待機中の処方箋がすべて[自動選択をしない]設定のため、事前ピッキングに切り替えました", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MainActivity.this.getApplicationContext(), "監査完了時に[処方箋を選択しない]設定のため、事前ピッキングに切り替えました", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    ClearKanjaInfo(true, false, false);
                                    if (選択する独自処方箋番号.equals("")) {
                                        Toast.makeText(MainActivity.this.getApplicationContext(), "待機中の処方箋がすべて[自動選択をしない]設定になっています", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MainActivity.this.getApplicationContext(), "監査完了時に[処方箋を選択しない]設定になっています", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }
                    }
                    try {
                        Log.d("JSONObject3", "onLoadFinished");
                        if (reloadLog) {
                            LoadCSVlog(true, false, false);
                        }
                        // The loader is destroyed after its result is handled. A retained loader
                        // would otherwise hand the same result to the callbacks again when they
                        // re-attach.
                        getSupportLoaderManager().destroyLoader(loader.getId());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("JSONObject2", "onLoaderReset");
            }

        });
    }

    /**
     * Sets or clears the skip setting of one prescription on the server. shohouid and i go into
     * the query string as they are, with no encoding. Any unlisted status, unlike in putTestCSV,
     * shows "不明なエラー".
     */
    public void insertCSVSkip(String shohouid, int i) {
        Bundle b = new Bundle(1);
        b.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/csv_set_skip.php?shohouid=" + shohouid + "&skip=" + i + "&android_id=" + globals.android_id);
        getSupportLoaderManager().restartLoader(63568, b, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                createProgressBar();
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    return new AsyncFetchJSONLoader(getApplication(), args);
                }
                return null;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                try {
                    dismissProgressBar();
                    if (data != null) {
                        if ("FailConnect".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("NotAuth".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();
                        } else if ("NotFound".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();
                        } else if ("ok".equals(Jgetstring(data, "this"))) {
                        } else {
                            Toast.makeText(getApplicationContext(), "不明なエラー", Toast.LENGTH_SHORT).show();
                        }
                    }
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("JSONObject2", "onLoaderReset");
            }
        });
    }

    // カゴ情報削除
    public void ClearKanjaInfoDialog(String prekago){
        ClearKanjaInfo(true, false, true);
        KanjaButtonPush(true, true, prekago, false);
    }

    /**
     * mode also resets the pre-pick list and writes an empty patient for the current kago to SQL.
     * mode_shift also drops the previous patient's JSON and history. unlock decides
     * globals.fromClearToLoadedLock.
     */
    public void ClearKanjaInfo(boolean mode, boolean mode_shift, boolean unlock) {
        Log.d("icon", "ClearKanjaInfo");

        setPrePatientAlert(0);
        setPrePatientAlert(-1);

        if (mode) {
            checkPrePickIsExistKanjaList(0);
        }

        setPrePatientAlertDismissOrMoveToRight(globals.kagoID);

        // The lock flag and alerts are updated before the early return. So they change even when
        // there is nothing to clear.
        if (unlock == false) {
            globals.fromClearToLoadedLock = true;
        } else {
            globals.fromClearToLoadedLock = false;
        }

        // Nothing to clear: the left list is empty and no full reset was asked for.
        if (globals.LeftObjects.isEmpty() & mode == false) {
            return;
        }

        globals.isPlaceExistInKanjaJSONonlyUseBubbleText = false;

        clearSwipeDismissedAnimation();

        setPlaceSwitchInKanjaJSON();

        globals.kanjaobjects.clear();
        globals.LeftObjects.clear();
        if (globals.LeftAdapter != null) {
            globals.LeftAdapter.notifyDataSetChanged();
        }

        if (mode_shift) {
            globals.PrekanjaJSON = null;
            globals.kanjaRekiJSON = null;
            EnhancedListView PrekanjaRekiList = findViewById(R.id.CameraKanjaRekiJSON);
            if (PrekanjaRekiList != null) {
                kanjaRekiJSONtoListView(PrekanjaRekiList, false);
            }
        }

        // The container can hold another fragment while the flag is set. The cast failure is
        // caught and logged so clearing continues.
        try {
            if (globals.Fragment_pick) {
                Fragment_pick myFragment = (Fragment_pick) getSupportFragmentManager().findFragmentById(R.id.container);
                if (myFragment != null) {
                    myFragment.doAdapterToListview();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.d("ClearKanjaInfo", "Fragment_pick container ClassCastException " + e);
        }
        try {
            if (globals.Fragment_camera_mode) {
                Fragment_camera_mode myFragment = (Fragment_camera_mode) getSupportFragmentManager().findFragmentById(R.id.container);
                if (myFragment != null) {
                    myFragment.doAdapterToListview();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.d("ClearKanjaInfo", "Fragment_pick container3 ClassCastException " + e);
        }

        if (mode) {
            SQLkago_kanja_id_insert(false, "", globals.kagoID, "", "");
        }
        globals.KanjaName = "患者未登録";
        // For kago "3" the title becomes "3 - 患者未登録".
        globals.ActionBarTitle = globals.kagoID + " - " + globals.KanjaName;

        globals.shohouID = "";
        globals.PreventShowFinishSnackShohouID = null;
        stopLoadingPrePatientInfo();
        globals.preOKtoSoundShohouID = "";
        globals.kanjaID = "";

        globals.NowWaitListKanja = true;

        // 待機リスト再描画
        if (globals.WaitPatientListAdapter != null) {
            globals.WaitPatientListAdapter.notifyDataSetChanged();
        }
        if (globals.FinishedPatientListAdapter != null) {
            globals.FinishedPatientListAdapter.notifyDataSetChanged();
        }

        setInsertAutoNewPatientFlag();


        setToolbar(globals.KanjaName, globals.kagoID);

        getSupportActionBar();
        globals.CSVexist = false;
        updateArray();

        setPreIcon(true);
    }

    /**
     * Lets the user choose intra, demo or online use, and stores the choice in "IS_ONLINE_TYPE".
     * Demo and online store the same value true.
     */
    public void ChoiceIntraOrOnline(final boolean nowAlreadyShowOnlineDialog) {
        LayoutInflater.from(MainActivity.this);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        alertDialogBuilder.setTitle("確認");
        alertDialogBuilder.setMessage("システムをイントラ版として利用しますか？イントラ版で利用する場合はWifiの接続先がMediMonitorシステム専用のWifiに繋がれていることを確認して下さい。薬局アカウントへ接続する場合はオンラインを選択して下さい");

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("イントラ版として使う", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                globals.IS_ONLINE_TYPE = false;
                SharedPreferences prefer = getSharedPreferences("user_data", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefer.edit();
                editor.putBoolean("IS_ONLINE_TYPE", globals.IS_ONLINE_TYPE);
                // commit writes synchronously, so the stored value is in place before the
                // connection check below runs.
                editor.commit();

                // The intra choice always shows login dialog mode 1. The other two show mode 0
                // only when the caller is not already showing the online dialog.
                WhichConnectionAvailable(0, false, false);
                showCloseMFnetLoginDialog(1);
            }
        });
        alertDialogBuilder.setNeutralButton("デモ版を試す", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                globals.IS_ONLINE_TYPE = true;
                SharedPreferences prefer = getSharedPreferences("user_data", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefer.edit();
                editor.putBoolean("IS_ONLINE_TYPE", globals.IS_ONLINE_TYPE);
                editor.commit();

                // Avoids opening a second login dialog when the caller already has the online one
                // open.
                if (!nowAlreadyShowOnlineDialog) {
                    showCloseMFnetLoginDialog(0);
                }
            }
        });
        alertDialogBuilder.setNegativeButton("オンライン版として使う", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                globals.IS_ONLINE_TYPE = true;

                SharedPreferences prefer = getSharedPreferences("user_data", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefer.edit();
                editor.putBoolean("IS_ONLINE_TYPE", globals.IS_ONLINE_TYPE);
                editor.commit();

                if (!nowAlreadyShowOnlineDialog) {
                    showCloseMFnetLoginDialog(0);
                }
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

}
