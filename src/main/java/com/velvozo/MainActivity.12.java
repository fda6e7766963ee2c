package com.velvozo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.quinny898.library.persistentsearch.SearchBox;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends LoaderActivity {
    private SearchBox search;


    /*
     * ここから override
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Set on every result, before any branch, so it also holds for results that return early.
        globals.LogOutMinutesStartAnotherActivityAndOffsetFlag = true;

        // Printer selection only applies when the result is OK, data is present and
        // "printer_search_request" is set. Otherwise nothing is stored and the old printer stays
        // selected.
        if (intent != null && requestCode == 1519) {
            if (resultCode == RESULT_OK) {
                String str_printer_kind = intent.getStringExtra("printer_search_request");
                String str_printer_kind_name = intent.getStringExtra("printer_search_name");

                if (str_printer_kind != null) {
                    globals.select_printer_connect = str_printer_kind;
                    globals.select_printer_name = str_printer_kind_name;
                    Toast.makeText(MainActivity.this, "レシートプリンターの設定を行いました :" + str_printer_kind, Toast.LENGTH_SHORT).show();
                    if (connected_printer_textview != null) {
                        connected_printer_textview.setText("【" + globals.select_printer_connect + "】");
                    }
                    if (connected_printer_textview != null) {
                        connected_printer_textview.setVisibility(View.VISIBLE);
                    }
                    if (connected_printer_name_textview != null) {
                        connected_printer_name_textview.setText("" + globals.select_printer_name);
                    }
                    if (connect_printer != null) {
                        connect_printer.setText("接続するレシートプリンターの選択・登録解除");
                    }

                    //Preferenceに保存
                    SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("select_printer_connect", str_printer_kind);
                    editor.putString("select_printer_name", str_printer_kind_name);
                    // commit() writes synchronously, so the choice is stored before the printer is
                    // set up below.
                    editor.commit();


                    //シリーズを判別かけとく
                    checkPrinterSeries(str_printer_kind_name);
                    // The series is checked from the chosen name before initPrinter runs.
                    initPrinter(null);
                }

            }
        }

        if (requestCode == 1) {
            String welcome_result = intent.getStringExtra("welcome_screen_key");

            SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("Welcome表示済み", true);
            editor.commit();
            checkPermission();
        }



        // A resultCode of 0 is RESULT_CANCELED. Both 1234 branches return, so voice results never
        // reach the Bluetooth, barcode or image handling below.
        if (requestCode == 1234 && resultCode == 0) {
            //音声入力をキャンセルした時
            search.closeSearch();
            return;
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            //音声入力がOKで帰ってきた時

            search.closeSearch();

            ArrayList<String> textMatchList = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (globals.SpeechTask == 0) {//;// 0:処方   1: 在庫  2: 患者　
                if (globals.SpeechTaskIsPrepare == 1) {//処方登録か、対面処方か
                    ShowDialogSpeechInputChoice(textMatchList, true);
                }else{
                    ShowDialogSpeechInputChoice(textMatchList, false);
                }
            }

            if (globals.SpeechTask == 1) {//;// 0:処方   1: 在庫  2: 患者　
                ShowDialogStockChoice(textMatchList, false, true);
            }

            if (globals.SpeechTask == 2) {//;// 0:処方   1: 在庫  2: 患者　
                // An empty result list shows a toast instead of opening the patient dialog.
                if (textMatchList.size() > 0) {
                    ShowDialogPatient(KanaConverter(textMatchList.get(0)),globals.SpeechTaskIsPrepare);

                } else {
                    Toast.makeText(MainActivity.this, "音声認識の結果はありませんでした", Toast.LENGTH_SHORT).show();
                }
            }
            return;

        } else if (globals.StartBluetoothConnectActivityIsBarcode == 1) {
            // StartBluetoothConnectActivityIsBarcode chooses the target: 1 sends the result to
            // globals.bt with true, 2 to globals.bt2 with false.
            bluetoothOnActivityResult(globals.bt, requestCode, resultCode, intent, true);
        } else if (globals.StartBluetoothConnectActivityIsBarcode == 2) {
            bluetoothOnActivityResult(globals.bt2, requestCode, resultCode, intent, false);
        }
        // Reset for every result that gets this far, not only Bluetooth ones, so a later result is
        // not routed to Bluetooth again.
        globals.StartBluetoothConnectActivityIsBarcode = 0;




        //音声入力部分
        if (requestCode == 100) {
            // This second voice path exits quietly when the result is not OK or carries no data.
            if (resultCode != RESULT_OK || null == intent) {
                return;
            }
            try {
                ArrayList<String> textMatchList = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (globals.SpeechTask == 0) {//;// 0:処方   1: 在庫  2: 患者　
                    if (globals.SpeechTaskIsPrepare == 1) {//処方登録か、対面処方か
                        ShowDialogSpeechInputChoice(textMatchList, true);
                    }else {
                        ShowDialogSpeechInputChoice(textMatchList, false);
                    }
                }

                if (globals.SpeechTask == 1) {//;// 0:処方   1: 在庫  2: 患者　
                    ShowDialogStockChoice(textMatchList, false, true);
                }

                if (globals.SpeechTask == 2) {//;// 0:処方   1: 在庫  2: 患者　
                    if (textMatchList.size() > 0) {
                        ShowDialogPatient(KanaConverter(textMatchList.get(0)), globals.SpeechTaskIsPrepare);
                    } else {
                        Toast.makeText(MainActivity.this, "音声認識の結果はありませんでした", Toast.LENGTH_SHORT).show();
                    }

                }
                return;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


//以下、バーコード読み取り結果
        try {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);


            // Only a result whose action is the ZXing SCAN action counts as a barcode. A null
            // action throws, is caught below, and handling continues to the image step.
            if (intent != null && intent.getAction().equals("com.google.zxing.client.android.SCAN")) {
                if (scanResult.getContents() != null) {
                    SQLNFCLoadIni(scanResult.getContents(), 1, 4);
                    Log.d("SQL", "scanResult="+ scanResult.getContents());
                } else {
                    Toast.makeText(this, "バーコードの取得に失敗しました。", Toast.LENGTH_LONG).show();
                }
                return;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }



        //ここから画像（サーバーアップロード）部分
        //ActivityResultで画像保存結果を受ける
        if (resultCode == RESULT_OK) {
            try {
                InputStream image_stream = null;
                byte[] b = null;

                try {
                    image_stream = getContentResolver().openInputStream(globals.mImageUri);
                    // 読み込みや削除に失敗しても、取得できた分でアップロードへ進む
                    try {
                        b = getBytes(image_stream);
                        // The captured file is deleted only after getBytes returns. If reading
                        // fails, b stays null and is still handed to the upload.
                        getContentResolver().delete(globals.mImageUri, null, null);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }



                // image_upload_type picks the target. 1 uploads a prescription image, 2 shows it
                // in a fragment numbered by ShohouImageNumber, and 3 uploads a patient image keyed
                // by 患者ID. Any other value uploads nothing.
                if (globals.image_upload_type == 1) {
                    SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                    // An empty scale name is sent when WhichScaleName was never saved.
                    String scale_name = pref.getString("WhichScaleName", "");

                    Bundle data = new Bundle();
                    data.putString("処方箋ID", globals.UploadTempName);
                    data.putString("USERID", globals.USERID);
                    data.putString("USERNAME", globals.USERNAME);
                    // The same device ID is sent as both 指示機種 and 撮影機種.
                    data.putString("指示機種", globals.android_id);
                    data.putString("撮影機種", globals.android_id);
                    data.putString("秤名", scale_name);
                    data.putString("カメラグループ名", "");
                    data.putString("薬JSON", "");

                    IyakuImageUpload(b, globals.UploadTempName, "", data);

                }

                if (globals.image_upload_type == 2) {
                    SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                    String scale_name = pref.getString("WhichScaleName", "");

                    Bundle data = new Bundle();
                    data.putString("処方箋ID", globals.UploadTempName);
                    data.putString("USERID", globals.USERID);
                    data.putString("USERNAME", globals.USERNAME);
                    data.putString("指示機種", globals.android_id);
                    data.putString("撮影機種", globals.android_id);
                    data.putString("秤名", scale_name);
                    data.putString("カメラグループ名", "");
                    data.putString("薬JSON", "");

                    ShowDigImageInFragment(b, globals.UploadTempName, globals.ShohouImageNumber + "", data);
                }


                //患者ID
                if (globals.image_upload_type == 3) {
                    SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
                    String scale_name = pref.getString("WhichScaleName", "");

                    Bundle data = new Bundle();
                    data.putString("患者ID", globals.UploadTempName);
                    data.putString("USERID", globals.USERID);
                    data.putString("USERNAME", globals.USERNAME);
                    data.putString("指示機種", globals.android_id);
                    data.putString("撮影機種", globals.android_id);
                    data.putString("秤名", scale_name);
                    data.putString("カメラグループ名", "");
                    data.putString("薬JSON", "");
                    KanjaImageUpload(b, globals.UploadTempName, "1", data);
                }


            } catch (NullPointerException e) {
                e.printStackTrace();

            }
        }


    }


}
