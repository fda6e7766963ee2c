package com.velvozo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

    AlertDialog.Builder alertDlg2;


    Handler handlerManualInput;
    Runnable rManualInput;


    private Handler handler;


    /**
     * Request codes map to permissions: 1 camera, 2 package install, 3 Bluetooth connect, 4
     * Bluetooth scan, 5 Bluetooth advertise, 786 storage. Only grantResults[0] is checked. An
     * empty result, as when the request is interrupted, counts as a denial. On denial the
     * permission is re-checked, and if still missing an explanation dialog re-requests it on OK.
     * This can repeat until the user grants or cancels.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "カメラへアクセスできます", Toast.LENGTH_SHORT).show();
                    // A camera grant re-runs the general check so the next missing permission is
                    // asked for in turn.
                    checkPermission();
                } else {
                    Toast.makeText(getApplicationContext(), "カメラへのアクセス許可がありません", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            showMessageOKCancel("バーコード読取や写真撮影するために、カメラのアクセスを許可して下さい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermission(1);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "アプリのインストールができます", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "アプリのインストールができません", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
                            showMessageOKCancel("MediMonitorでアップデートを行うにはアプリのインストール許可を行う必要があります", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermission(2);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                return;
            }
            case 5: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Bluetooth機器への検出ができます", Toast.LENGTH_SHORT).show();
                    // Bluetooth grants (codes 3, 4, 5) re-run the Bluetooth check so the remaining
                    // Bluetooth permissions are requested.
                    checkBTPermissions(true);
                } else {
                    Toast.makeText(getApplicationContext(), "Bluetoothへのアクセス許可がありません", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                            showMessageOKCancel("無線リーダー、電子はかり（Bluetoothシリアル変換機）と接続をするために、Bluetoothへのアクセスを許可して下さい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermission(5);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                return;
            }
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Bluetoothへアクセスできます", Toast.LENGTH_SHORT).show();
                    checkBTPermissions(true);
                } else {
                    Toast.makeText(getApplicationContext(), "Bluetoothへのアクセス許可がありません", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                            showMessageOKCancel("無線リーダー、電子はかり（Bluetoothシリアル変換機）と接続をするために、Bluetoothへのアクセスを許可して下さい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermission(4);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                return;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "ペア済みのBluetoothへアクセスできます", Toast.LENGTH_SHORT).show();
                    checkBTPermissions(true);
                } else {
                    Toast.makeText(getApplicationContext(), "Bluetoothへのアクセス許可がありません", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                showMessageOKCancel("無線リーダー、電子はかり（Bluetoothシリアル変換機）と接続をするために、Bluetoothへのアクセスを許可して下さい",
                                        new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermission(3);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
                return;
            }

            case 786: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "ストレージへアクセスできます", Toast.LENGTH_SHORT).show();
                    checkPermission();
                } else {
                    Toast.makeText(getApplicationContext(), "ストレージへのアクセス許可がありません", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            showMessageOKCancel("PDF（添付文書やIF）等のダウンロード・表示をするために、ストレージのアクセスを許可して下さい", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermission(786);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                return;
            }
        }
    }



    /**
     * Removing the pending runnable first makes repeated calls debounce. Calls at 0 ms and 300 ms
     * with a 500 ms delay run doScaleManualInput once, at 800 ms. handlerManualInput must already
     * be set: the null check only guards the removal, and postDelayed below would throw on null.
     */
    public void doScaleManualInputDelay(final int delaymilli) {
        if(handlerManualInput !=null){
            handlerManualInput.removeCallbacks(rManualInput);
        }
        rManualInput = new Runnable() {
            int i = 0;

            @Override
            public void run() {
                doScaleManualInput();
            }
        };
        this.handlerManualInput.postDelayed(rManualInput, delaymilli);
    }

    /**
     * Returns false when no weight dialog has been created.
     */
    public boolean weightAlertIsShowing() {
        AlertDialog alertDialog = getWeightAlert();
        if (alertDialog == null) {
            return false;
        }
        if (alertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void checkboxInAdvance(final CheckBox checkBoxInAdvance, String InAdvance, final String 患者ID, final JSONObject 患者情報DB,
                                  final Spinner institution_spinner, final ProgressBar institution_progressBar, final View institution_spinnerLayout, final int from) {
        // Only the exact string "1" checks the box, and InAdvance must not be null. This runs
        // before the listeners are attached, so setting the initial state neither saves nor
        // refreshes the spinner.
        checkBoxInAdvance.setChecked(InAdvance.equals("1"));
        // The click listener fires only on user taps, so only user changes are written back
        // through SQLKanjaInAdvanceUpdate.
        checkBoxInAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxInAdvance.isChecked()) {
                    Toast.makeText(MainActivity.this, "監査時に予製アイコンを表示します ※予製作成時は自動的にチェック", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "※予製の作成を行った場合は、再び自動的にチェックが付きます", Toast.LENGTH_SHORT).show();
                }
                SQLKanjaInAdvanceUpdate(患者ID, checkBoxInAdvance.isChecked(), null, null, 0);
            }
        });
        // This fires on every state change, including later setChecked calls, so programmatic
        // changes refresh the spinner without saving.
        checkBoxInAdvance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setInitInstitutionSpinner(checkBoxInAdvance, institution_spinner, institution_progressBar, institution_spinnerLayout, 患者情報DB, checkBoxInAdvance.isChecked(), from + 10);
            }
        });
    }

    /**
     * The task is scheduled with no delay on a new Timer held in the shared timer field. It runs
     * on the timer's thread, not the UI thread.
     */
    public void ShowDigFromShohouIDCheck(float min) {
        timer = new Timer();
        DigShohouIDHandler DigShohouIDHandler = new DigShohouIDHandler(getApplicationContext(), 999, 4, min, -1);
        timer.schedule(DigShohouIDHandler, 0);

    }

    /**
     * Uses -1 for forceSpinnerSelect.
     */
    public void ShowDigFromShohouIDtoDrugList(String ShohouID, int normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4) {
        ShowDigFromShohouIDtoDrugList(ShohouID, normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4, -1);
    }

    public void ShowDigFromShohouIDtoDrugList(String ShohouID, final int normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4, final int forceSpinnerSelect) {
        // 処方ID番号で処方情報を取得し、処方ダイアログを開く
        Bundle args = new Bundle(1);
        // UTF-8 is always supported, so the empty default is only a fallback. Encoding keeps
        // characters such as spaces or '&' in the ID from breaking the query string; "A B" becomes
        // "A+B".
        String encodedShohouID = "";
        try {
            encodedShohouID = URLEncoder.encode(ShohouID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        args.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/csv/csvtojson.php?filename=" + encodedShohouID + "&android_id=" + globals.android_id);
        // restartLoader with fixed id 15 discards any earlier request under that id, so only the
        // latest ID's result is delivered.
        getSupportLoaderManager().restartLoader(15, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                Loader<JSONObject> loader = null;
                createProgressDialog("読み込み中");
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    loader = new AsyncFetchJSONLoader(getApplication(), args);
                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
                try {
                    dismissProgressDialog();
                    if (data != null) {
                        // Any of these three status values in "this" is reported as a
                        // communication error. The non-short-circuit '|' evaluates all three
                        // lookups.
                        if (("FailConnect".equals(Jgetstring(data, "this"))) |
                                ("NotAuth".equals(Jgetstring(data, "this"))) |
                                ("NotFound".equals(Jgetstring(data, "this")))) {
                            Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
                        } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "処方情報不明エラー", Toast.LENGTH_SHORT).show();
                        } else if ("kara".equals(Jgetstring(data, "this"))) {
                            Toast.makeText(getApplicationContext(), "処方情報が見つかりません。監査完了をした後、実行してください", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog opens directly when the result has 監査履歴DB or the mode is
                            // 0, 3 or 4. Any other mode without that key first asks for
                            // confirmation.
                            if (data.has("監査履歴DB") | normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4 == 0 | normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4 == 3 | normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4 == 4) {
                                // The result is stored in globals before the task is scheduled
                                // because the task runs with no delay.
                                globals.ShohouIDJSON = data;
                                timer = new Timer();
                                DigShohouIDHandler DigShohouIDHandler = new DigShohouIDHandler(getApplicationContext(), 0, normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4, 0, forceSpinnerSelect);
                                timer.schedule(DigShohouIDHandler, 0);
                            } else {
                                // The confirmation path stores the result and schedules the same
                                // task as the direct path, but only on the positive button. Cancel
                                // leaves globals.ShohouIDJSON unchanged.
                                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                                alertDlg2.setTitle("注意");
                                alertDlg2.setMessage(Html.fromHtml("選択した処方箋は監査待機中です<br><font color='#c62828'>※予製の作成は監査完了後に実行することをお勧めします</font><br><br>予製の作成画面を開いてもよろしいですか？"));
                                alertDlg2.setCancelable(true);
                                alertDlg2.setPositiveButton("予製の作成画面を開く", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        globals.ShohouIDJSON = data;
                                        timer = new Timer();
                                        DigShohouIDHandler DigShohouIDHandler = new DigShohouIDHandler(getApplicationContext(), 0, normal0_ForPrepare1_ForDirect2_Edit3_ChangeDays4, 0, forceSpinnerSelect);
                                        timer.schedule(DigShohouIDHandler, 0);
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
                        }
                    }
                    // The loader is destroyed on every path, including null data and error
                    // statuses, so the next call to this method starts a fresh load.
                    getSupportLoaderManager().destroyLoader(loader.getId());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoaderReset(Loader<JSONObject> loader) {
                Log.d("ShohouID", "onLoaderReset");
            }
        });
    }


}
