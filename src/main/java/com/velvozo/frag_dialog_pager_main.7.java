package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;

//棚卸１ページ目のDialog
public class frag_dialog_pager_main extends Fragment {

    Globals globals;
    String 個別医薬品コード, 販売名, 包装単位, 在庫数, 在庫数バラ, ＪＡＮコード, 重要コメント, コメント;
    String 薬効名, 製造会社, 薬価, 一般名, 場所;
    View CurrentView;
    JSONObject mDigDrugJSON;//医薬品マスタのJSON
    ListView lv;
    ArrayAdapter<CharSequence> adapter;
    EditText DigStockBarcode, DigStockComment, DigStockManiNumber;
    PageDialog prev;

    Bundle DigDrugBundle;
    MainActivity main = new MainActivity();

    //医薬品の画像を登録させる
    private void RegImage() {
        final String titleText = 販売名;
        String msg = titleText
                + "の画像を登録しますか？\n"
                + "※サムネイルの画像比率に合わせてアスペクト比を４：３で撮影することをお勧めします。（カメラ撮影時の設定から変更できます）";

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle(titleText);
        alertDlg2.setMessage(msg);
        alertDlg2.setCancelable(true);
        alertDlg2.setPositiveButton("カメラから登録する",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        globals.image_upload_type = 1;
                        globals.UploadTempName = 個別医薬品コード;
                        MainActivity activity = (MainActivity) getActivity();
                        // The Uri is kept in globals as well as passed as EXTRA_OUTPUT, because
                        // the capture intent writes the photo to that Uri rather than returning
                        // it.
                        globals.mImageUri = activity.getPhotoUri();
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
                        startActivityForResult(intent, 999);
                    }
                });
        alertDlg2.setNeutralButton("デフォルトに戻す",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.IyakuImageDelete(個別医薬品コード, "1", null);
                    }
                });
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDlg2.create();
        AlertDialog alert = alertDlg2.create();
        alert.show();

    }

    public void reload() {
        //ListViewを設定
        float fzaiko = main.StringTofloat(在庫数) + main.StringTofloat(在庫数バラ);
        String fzaikostr = main.floatTostring(fzaiko);
        float fzaikobara = main.StringTofloat(在庫数バラ);
        String fzaikobarastr = main.floatTostring(fzaikobara);
        List<String> texts = new ArrayList<>();
        texts.add("在庫: " + fzaikostr + 包装単位);
        texts.add("バラ在庫: " + fzaikobarastr + 包装単位);
        texts.add("場所: " + 場所);
        texts.add("重コメ: " + 重要コメント);
        texts.add("コメ: " + コメント);
        texts.add("薬効: " + 薬効名);
        texts.add("製会: " + 製造会社);
        texts.add("薬価: " + 薬価);
        texts.add("一般名: " + 一般名);
        texts.add("YJ: " + 個別医薬品コード);
        String[] strArray = texts.toArray(new String[texts.size()]);
        CharSequence[] html_array = new CharSequence[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            // Each line is parsed as HTML, so markup characters inside field values are
            // interpreted rather than shown literally.
            html_array[i] = Html.fromHtml(strArray[i]);
        }
        adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_list_item_1, html_array);
        lv.setAdapter(adapter);
    }

    public boolean getSameJan(String JAN) {
        return (prev.JANコード.equals(JAN));
    }

    public boolean getSameYJ(String YJ) {
        return (prev.個別医薬品コード.equals(YJ));
    }

    public void setDefaultStockMain(boolean isSQLSectionInsert) {
        prev.setNewButtonEnable(1);
        prev.isNoAddButton = false;
        DigStockBarcode.setText(ＪＡＮコード);
        DigStockManiNumber.setText("");
        DigStockComment.setText("");
        setDefaultCalendar();

        for (int i = 0; i < prev.StockSumListViewObjects.size(); i++) {
        }
        // The adapter is emptied first, so the separator is the only item added here.
        // NumInputEnter keeps it last.
        prev.StockSumListViewAdapter.clear();
        CustomTakeStockMainData TakeStockMainData = new CustomTakeStockMainData();
        TakeStockMainData.setAnotherView(1);//しきりView
        TakeStockMainData.setJSONObject(mDigDrugJSON);//JSONObject医薬品マスタ
        prev.StockSumListViewObjects.add(TakeStockMainData);
        if (isSQLSectionInsert) {
            // Row and column are passed one below prev's 横 and 縦, the same offset used with
            // NotNullInSectionTakeStockTableJSON.
            LoadShelfSectionDetail(prev.棚ID, prev.棚卸ID, prev.横 - 1, prev.縦 - 1);
        }
    }

    public void setNeuralButtonEnable(int visible) {
        // prev may be null. A toast is shown instead of forwarding the call.
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }
        prev.setNeuralButtonEnable(visible);
    }

    public void setNewButtonEnable(int visible) {
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }
        prev.setNewButtonEnable(visible);
    }

    public void setTrueButtonEnable(int visible) {
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }
        prev.setTrueButtonEnable(visible);
    }

    //DatePickerと初期化要素の参照
    AlertDialog.Builder alertDlg2;
    DatePicker datePicker;
    boolean datePickerAllowChange;

    //DatePickerの日の表示・非表示
    public void setDayEnabled(boolean is, View v) {

        // 日付のSpinnerの取得と表示・非表示
        int checkDayId = v.getResources().getIdentifier("android:id/day", null, null);
        if (checkDayId != 0) {
            View dayPicker = v.findViewById(checkDayId);
            if (dayPicker != null) {
                if (is) dayPicker.setVisibility(View.VISIBLE);
                else dayPicker.setVisibility(View.GONE);
            }
        }
    }

    //前月末日をセット
    public void setDefaultCalendar(View v) {
        setDayEnabled(false, v);

        Calendar systemCalendar = Calendar.getInstance();
        Calendar refreshCalendar = Calendar.getInstance();
        // Same rule as the no-argument overload: last day of the previous month, with the day
        // spinner hidden.
        refreshCalendar.set(systemCalendar.get(Calendar.YEAR), systemCalendar.get(Calendar.MONTH), 1);
        refreshCalendar.add(Calendar.DATE, -1);
        datePicker.updateDate(refreshCalendar.get(Calendar.YEAR), refreshCalendar.get(Calendar.MONTH), refreshCalendar.get(Calendar.DAY_OF_MONTH));
    }

    //Viewから表示設定を取得
    public boolean getDayEnabled(View v) {
        boolean isDayEnabled = false;
        int checkDayId = v.getResources().getIdentifier("android:id/day", null, null);
        if (checkDayId != 0) {
            View dayPicker = v.findViewById(checkDayId);
            // isShown is false when the spinner or any ancestor is not visible, so a GONE day
            // spinner reads as disabled.
            if ((dayPicker != null) && dayPicker.isShown()) isDayEnabled = true;
        }

        return isDayEnabled;
    }

    public void setStringToCalendar(String yearMonthDay) {
        try {
            Calendar cal = MainActivity.toCalendar(yearMonthDay);

            datePickerAllowChange = false;
            Calendar lastMonthCal = Calendar.getInstance();
            // Day 1 of the month after cal, minus one day, is the last day of cal's own month. For
            // a 30-day month this gives the 30th. Month index 11 plus 1 rolls into January of the
            // next year.
            lastMonthCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1);
            lastMonthCal.add(Calendar.DATE, -1);//その月の末日

            //月末日でなければ日を表示する
            if (cal.get(Calendar.DAY_OF_MONTH) != lastMonthCal.get(Calendar.DAY_OF_MONTH))
                setDayEnabled(true, CurrentView);
            else setDayEnabled(false, CurrentView);

            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } catch (IllegalArgumentException ee) {
            setDefaultCalendar();
        }
    }

    public void setDefaultCalendar() {
        setDayEnabled(false, CurrentView);

        Calendar systemCalendar = Calendar.getInstance();
        Calendar refreshCalendar = Calendar.getInstance();
        // Day 1 of the current month minus one day is the last day of the previous month. In
        // January this rolls back to December 31 of the previous year.
        refreshCalendar.set(systemCalendar.get(Calendar.YEAR), systemCalendar.get(Calendar.MONTH), 1);
        refreshCalendar.add(Calendar.DATE, -1);
        datePicker.updateDate(refreshCalendar.get(Calendar.YEAR), refreshCalendar.get(Calendar.MONTH), refreshCalendar.get(Calendar.DAY_OF_MONTH));
    }

    //YJが同じなら数量を入力、違えば別のJANのダイアログへ移る
    public void CheckYJAndDo(JSONObject mDigDrugJSON, String JAN, JSONObject NewTakeStockSection, String 参照バーコード, boolean is) {
        String YJ = main.Jgetstring(mDigDrugJSON, "個別医薬品コード");
        String JAN2 = main.Jgetstring(mDigDrugJSON, "ＪＡＮコード");
        if (個別医薬品コード.equals(YJ)) {
            String packtotal = main.Jgetstring(mDigDrugJSON, "包装総量数");//総量を取得
            // With is true, quantity entry goes to the scale or the numeric keypad, depending on
            // the user_data preference. Otherwise the scanned package total is added at once as
            // one row.
            if (is) {
                boolean YJAlertMode = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableShowScaleWhenSheetCheckBox", globals.棚卸ダイアログ表示時に同じYJバーコードで数が登録されていない時に秤開くDefault);
                if (YJAlertMode && true) {
                    //秤に飛ぶ
                    showDigScaleInput();
                } else {
                    //テンキーに飛ぶ
                    MainActivity activity = (MainActivity) getActivity();
                    activity.showDigNumInput();
                }
            } else {
                // Barcode, number and expiry fields are filled from the scanned JAN before its
                // package total is added.
                JanCallback(JAN, JAN2);
                float f = main.StringTofloat(packtotal);
                NumInputEnter(f, JAN2);
            }
        } else {
            // Before leaving for another YJ, a section whose stock sum isn't zero is written to
            // SQL and sent.
            if (!StockSumIsZeroCheck()) {
                int TempRect横ID = DigDrugBundle.getInt("横", 0);
                int TempRect縦ID = DigDrugBundle.getInt("縦", 0);
                prev.SQLShelfSectionInsert(prev.JANコード, prev.縦, prev.横, prev.棚監査種類, 1);
                prev.SendShelfTakeStockSectionInsert(1);

            }
            boolean SimpleMode = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);
            try {
                //コンテナのフラグメントの型が違う場合はClassCastExceptionが投げられるので次のクラスにキャストし直して再度実行
                Fragment_shelf_number currentFragment = (Fragment_shelf_number) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                // When no fragment is in the container, nothing is moved, but the dialog is still
                // dismissed below.
                if (currentFragment != null) {
                    if (!StockSumIsZeroCheck())
                        currentFragment.NotNullInSectionTakeStockTableJSON(prev.縦 - 1, prev.横 - 1);
                    // The two branches differ only in jan: 2 when is is true, 1 otherwise.
                    int jan;
                    if (SimpleMode) {
                        if (is) {
                            jan = 2;
                            currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                        } else {
                            jan = 1;
                            currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                        }
                    } else {
                        if (is) {
                            jan = 2;
                            currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                        } else {
                            jan = 1;
                            currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                        }
                    }
                }
            } catch (ClassCastException e) {

                try {
                    Fragment_camera_mode currentFragment = (Fragment_camera_mode) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                    if (currentFragment != null) {
                        if (!StockSumIsZeroCheck())
                            currentFragment.NotNullInSectionTakeStockTableJSON(prev.縦 - 1, prev.横 - 1);
                        int jan;
                        if (SimpleMode) {
                            if (is) {
                                jan = 2;
                                currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                            } else {
                                jan = 1;
                                currentFragment.SimpleMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection, true);
                            }

                        } else {
                            if (is) {
                                jan = 2;
                                currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                            } else {
                                jan = 1;
                                currentFragment.AutoCalMoveToAnotherJANDialog(mDigDrugJSON, JAN, NewTakeStockSection, jan, globals.CursorDirection);
                            }
                        }
                    }
                } catch (ClassCastException ee) {
                    // When the container holds neither fragment type, the move is skipped and the
                    // dialog is still dismissed.
                    ee.fillInStackTrace();
                }
            }

            // Reached for every YJ mismatch, whichever fragment branch ran.
            MainActivity activity = (MainActivity) getActivity();
            activity.DismissDigDrugDialog();
        }
    }

    //数量をListViewに追加、同じ数量があれば個数を増やす
    public void NumInputEnter(float allchozai, String JANcode) {

        // A zero quantity is rejected with a toast and changes no row.
        boolean NotNum = allchozai == 0 | allchozai == 0;
        if (NotNum) {
            Log.d("NumInputEnter", "データが０です");
            Toast.makeText(getActivity(), "※数量が0です", Toast.LENGTH_SHORT).show();
            return;
        }
        CustomTakeStockMainView takeStockMainView = new CustomTakeStockMainView(getActivity(), 0, prev.StockSumListViewObjects);

        int 重複数;
        for (int i = 0; i < prev.StockSumListViewObjects.size(); i++) {
            CustomTakeStockMainData existingStockMain = prev.StockSumListViewObjects.get(i);
            //同じ数量の項目が存在するかチェック
            if (existingStockMain.getChozaiSum() == allchozai) {
                重複数 = existingStockMain.getChozaiMulti();
                重複数 = 重複数 + 1;
                existingStockMain.setAnotherView(3);
                existingStockMain.setChozaiMulti(重複数);
                CalInternalSum();
                existingStockMain.getView();
                prev.StockSumListViewAdapter.notifyDataSetChanged();
                return;
            }
        }

        CustomTakeStockMainData newStockMain = new CustomTakeStockMainData();
        newStockMain.setAnotherView(3);
        newStockMain.setTextData("" + main.floatTostring(allchozai));
        newStockMain.setChozaiJAN(JANcode);
        newStockMain.setChozaiSum(allchozai);
        newStockMain.setJSONObject(mDigDrugJSON);//JSONObjectデータ更新

        //終端の項目の手前に挿入
        int CurrentListCount = prev.StockSumListViewObjects.size();
        int InsertPoition = CurrentListCount;
        if (CurrentListCount > 0) InsertPoition -= 1;
        prev.StockSumListViewObjects.add(InsertPoition, newStockMain);
        CalInternalSum();
        newStockMain.getView();
        prev.StockSumListViewAdapter.notifyDataSetChanged();
    }

    public void SaveListViewObjects(Bundle outState, int mode) {
        //mode 0 の時のみListViewの項目を保存
        if (mode == 0) {
            // The last item is the separator and is not saved. Rows are keyed by their position i,
            // the same keys ResotreListViewObjects reads back.
            for (int i = 0; i < prev.StockSumListViewObjects.size() - 1; i++) {//終端の項目はスキップするので-1
                CustomTakeStockMainData Temp = prev.StockSumListViewObjects.get(i);
                outState.putString("StockSumListViewObjects" + i + "ChozaiMulti", "" + Temp.getChozaiMulti());
                outState.putString("StockSumListViewObjects" + i + "ChozaiJAN", Temp.getChozaiJAN());
                outState.putString("StockSumListViewObjects" + i + "ChozaiSum", "" + Temp.getChozaiSum());
            }
            //保存した項目数
            outState.putString("StockSumListViewObjectsSize", "" + (prev.StockSumListViewObjects.size() - 1));
        }
    }

    //保存したBundleからListViewの項目を復元する
    public ArrayList<CustomTakeStockMainData> ResotreListViewObjects(Bundle savedInstanceState, int mode) {
        ArrayList<CustomTakeStockMainData> Temp = new ArrayList<>();
        if (mode == 0) {
            if (savedInstanceState != null) {
                // A missing count defaults to "0", so nothing is restored and only the separator
                // row is added.
                for (int i = 0; i < main.StringToint(savedInstanceState.getString("StockSumListViewObjectsSize", "0")); i++) {
                    CustomTakeStockMainData Temp1 = new CustomTakeStockMainData();
                    float chozaisum = main.StringTofloat(savedInstanceState.getString("StockSumListViewObjects" + i + "ChozaiSum"));
                    Temp1.setTextData("" + main.floatTostring(chozaisum));
                    Temp1.setChozaiSum(chozaisum);
                    Temp1.setChozaiMulti(main.StringToint(savedInstanceState.getString("StockSumListViewObjects" + i + "ChozaiMulti")));
                    Temp1.setChozaiJAN(savedInstanceState.getString("StockSumListViewObjects" + i + "ChozaiJAN"));
                    // The master JSON is not in the Bundle. Restored rows take the fragment's
                    // current mDigDrugJSON.
                    Temp1.setJSONObject(mDigDrugJSON);//JSONObjectデータ更新
                    Temp.add(Temp1);
                }
            }
            // Re-appends the separator as the last item, mirroring the item that
            // SaveListViewObjects skipped.
            CustomTakeStockMainData TakeStockMainData = new CustomTakeStockMainData();
            TakeStockMainData.setAnotherView(1);//しきりView
            TakeStockMainData.setJSONObject(mDigDrugJSON);//JSONObject医薬品マスタ
            Temp.add(TakeStockMainData);
        } else {
            CustomTakeStockMainData TakeStockMainData = new CustomTakeStockMainData();
            TakeStockMainData.setAnotherView(3);
            TakeStockMainData.setJSONObject(mDigDrugJSON);//JSONObjectデータ更新
            Temp.add(TakeStockMainData);
        }
        return Temp;
    }

    public void showDigScaleInput() {
        MainActivity activity = (MainActivity) getActivity();
        String 検査種類 = main.Jgetstring(mDigDrugJSON, "棚監査種類");

        activity.ShowDigDrugWeightTakeStock(mDigDrugJSON, main.StringToint(検査種類));
    }

    //JAN処理
    public void JanCallback(String JAN, String oldJAN) {
        MainActivity activity = (MainActivity) getActivity();
        String Mani = main.GS1toEXPIRED(JAN);
        String MainYJ = main.GS1toMANI(JAN);
        // An empty result leaves the number field as it was. The same holds for an empty oldJAN
        // and the barcode field.
        if (!MainYJ.equals("")) {
            if (DigStockManiNumber != null)
                DigStockManiNumber.setText(MainYJ);
        }
        if (!oldJAN.equals(""))
            if (DigStockBarcode != null)
                DigStockBarcode.setText(oldJAN);
        // Only an 8-character result is read as yyyyMMdd. Any other length leaves the date picker
        // unchanged.
        if (Mani.length() == 8) {
            //yyyyMMdd形式の期限
            Calendar cal = Calendar.getInstance();
            int y, m, d;
            y = Integer.parseInt(Mani.substring(0, 4));
            m = Integer.parseInt(Mani.substring(4, 6));
            d = Integer.parseInt(Mani.substring(6, 8));
            //日にち指定がなければ月末をセットする
            if (d == 0) {
                // A day of 00 means the expiry gives only a month. Because m is still 1-based
                // here, set(y, m, 1) lands on the 1st of the following month, and stepping back
                // one day gives the last day of month m. For month 02 this is March 1 minus one
                // day, the end of February. Calendar is lenient, so month 12 rolls over into
                // January of the next year.
                cal.set(y, m, 1);
                cal.add(Calendar.DATE, -1);
            } else {
                // Calendar months are 0-based, so the 1-based month from the yyyyMMdd string is
                // shifted down by one.
                cal.set(y, m - 1, d);
            }
            if (datePicker != null) {
                datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            }
        }

    }


}
