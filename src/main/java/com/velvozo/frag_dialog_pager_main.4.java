package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fragment that binds the stock-adjustment widgets onto prev and lets the user override the start
 * or end of the adjustment range for the drug held in 個別医薬品コード.
 */
public class frag_dialog_pager_main extends Fragment {

    Globals globals;

    String 個別医薬品コード;
    PageDialog prev;

    AlertDialog.Builder alertDlg2;

    /**
     * Fills prev's widget fields from view, seeds the start/end range and installs both button
     * listeners, then returns the same view. prev and globals are read without null checks, so
     * both must be assigned before this runs.
     */
    public View StockAdjustView(View view, Bundle savedInstanceState){
        prev.calAutoShelfCheckCheckBox = (CheckBox) view.findViewById(R.id.calAutoShelfCheckCheckBox);
        prev.calAutoShelfCheckListView = (ListView) view.findViewById(R.id.calAutoShelfCheckListView);
        prev.calAutoShelfThisTextView = (TextView) view.findViewById(R.id.calAutoShelfThisTextView);
        prev.calAutoShelfThisBaraTextView = (TextView) view.findViewById(R.id.calAutoShelfThisBaraTextView);
        prev.calAutoShelfOtherTextView = (TextView) view.findViewById(R.id.calAutoShelfOtherTextView);
        prev.calAutoShelfOtherBaraTextView = (TextView) view.findViewById(R.id.calAutoShelfOtherBaraTextView);

        // The checkbox is never user-toggled here; code only sets it to checked after
        // confirmation. While it stays unchecked, both date buttons stop at their toast.
        prev.calAutoShelfCheckCheckBox.setEnabled(false);

        Button startShelfDateTimeButton = (Button) view.findViewById(R.id.startShelfDateTimeButton);
        Button endShelfDateTimeButton = (Button) view.findViewById(R.id.endShelfDateTimeButton);
        prev.endShelfDateTimeEditText = (EditText) view.findViewById(R.id.endShelfDateTimeEditText);
        prev.startShelfDateTimeEditText = (EditText) view.findViewById(R.id.startShelfDateTimeEditText);
        // Removing the key listener keeps the date fields read-only, so their text only ever comes
        // from sdf2 formatting prev's Calendars.
        prev.endShelfDateTimeEditText.setKeyListener(null);
        prev.startShelfDateTimeEditText.setKeyListener(null);


        // This pattern has no milliseconds, so "now" below loses its sub-second part on the trip
        // through the string. The same format is used for every date shown in the two fields.
        DateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal2 = MainActivity.toCalendar(globals.棚卸基準日時);
        // now and cal2 are separate Calendar objects, and the pickers later mutate start日時C and
        // end日時C in place. Assigning one Calendar to both ends would make edits to one end move
        // the other too.
        Calendar now = MainActivity.toCalendar(sdf2.format(Calendar.getInstance().getTime()));

        // Orders the range so start is the earlier moment: with a future reference it runs from
        // now to the reference, otherwise from the reference to now.
        if (prev.基準が未来){
            prev.start日時C = now;
            prev.end日時C = cal2;
        }
        else{
            prev.start日時C = cal2;
            prev.end日時C = now;
        }

        prev.startShelfDateTimeEditText.setText(sdf2.format(prev.start日時C.getTime()));
        prev.endShelfDateTimeEditText.setText(sdf2.format(prev.end日時C.getTime()));

        startShelfDateTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Overrides are only allowed once automatic adjustment is on. Since the checkbox
                // is disabled, it cannot be turned on from this screen.
                if (!prev.calAutoShelfCheckCheckBox.isChecked()) {
                    Toast.makeText(getActivity(),
                            "自動在庫調整を有効にして下さい", Toast.LENGTH_LONG).show();

                    return;
                }

                // alertDlg2 is a shared field; the nested confirmation below reassigns it after
                // this builder has already been shown.
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                // ダイアログのタイトル
                alertDlg2.setTitle("警告");
                // ダイアログのメッセージ
                alertDlg2.setMessage("基本的には開始時、終了時は自動的に計算されるため変更する必要がありません。特別にこの医薬品に対してだけ日時を変更しますか？");
                //キャンセルが出来る
                alertDlg2.setCancelable(true);
                // OKボタンの選択肢
                alertDlg2.setPositiveButton("変更する",
                        new DialogInterface.OnClickListener() {
                            // OKボタンをタップしたときの処理
                            public void onClick(DialogInterface dialog, int whichButton) {

                                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
                                        getActivity(), new DateTimePickerDialog.OnDateTimeSetListener() {
                                    public void onDateTimeSet(
                                            DatePicker dp,
                                            TimePicker tp,
                                            int year,
                                            int monthOfYear,
                                            int dayOfMonth,
                                            int hourOfDay,
                                            int minute) {

                                        // A value of 1 means another shelf already holds automatic
                                        // adjustment for this drug. The picked time is applied
                                        // only if the user confirms; cancel leaves start日時C, the
                                        // field text and the stored state unchanged.
                                        if (prev.getDefaultAlreadyAutoAdjusted() == 1)
                                        {
                                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                                            // ダイアログのタイトル
                                            alertDlg2.setTitle("確認");
                                            // ダイアログのメッセージ
                                            alertDlg2.setMessage("この医薬品について他の棚ですでに同医薬品の自動調整処理が設定されております。\n他の棚の調整情報を削除してこの棚で在庫の調整をしますか？");
                                            //キャンセルが出来る
                                            alertDlg2.setCancelable(true);
                                            // OKボタンの選択肢
                                            alertDlg2.setPositiveButton("変更する",
                                                    new DialogInterface.OnClickListener() {
                                                        // OKボタンをタップしたときの処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                            // The checkbox was already checked to get past the
                                                            // gate, and it is set again here. Because it is
                                                            // checked just above, the isChecked branch further
                                                            // down always yields 1 on this path.
                                                            prev.calAutoShelfCheckCheckBox.setChecked(true);

                                                            prev.setAutoAdjusted(1);

                                                            // Calendar.MONTH is zero-based (0 = January), so
                                                            // monthOfYear must arrive zero-based as well, or the
                                                            // date shifts by a month.
                                                            prev.start日時C.set(Calendar.YEAR, year);
                                                            prev.start日時C.set(Calendar.MONTH, monthOfYear);
                                                            prev.start日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                                            prev.start日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                            prev.start日時C.set(Calendar.MINUTE, minute);
                                                            // 秒はリセットする
                                                            prev.start日時C.set(Calendar.SECOND, 0);

                                                            // The field is refreshed before reloading so it
                                                            // matches the range passed to LoadShelfSectionID,
                                                            // which always receives both ends, not only the
                                                            // edited one.
                                                            prev.startShelfDateTimeEditText.setText(sdf2.format(prev.start日時C.getTime()));
                                                            LoadShelfSectionID(prev.棚ID,
                                                                    prev.棚卸ID,
                                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                                prev.setAutoAdjusted(1);
                                                            } else {
                                                                prev.setAutoAdjusted(2);
                                                            }
                                                            // Runs last, after the range and the auto-adjust
                                                            // flag are updated. Every path in both buttons sends
                                                            // the same argument 3.
                                                            prev.SendShelfTakeStockSectionInsert(3);

                                                        }
                                                    });
                                            alertDlg2.setNegativeButton("キャンセル",
                                                    new DialogInterface.OnClickListener() {
                                                        // Cancelボタンをタップした時の処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    });
                                            alertDlg2.create();
                                            alertDlg2.show();
                                            // Returns without touching the range; all changes
                                            // happen only inside the confirm handler.
                                            return;
                                        }
                                        else
                                        {
                                            // No other shelf holds the adjustment, so the picked
                                            // time is applied at once with the same steps as the
                                            // confirmed path.
                                            prev.start日時C.set(Calendar.YEAR, year);
                                            prev.start日時C.set(Calendar.MONTH, monthOfYear);
                                            prev.start日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                            prev.start日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            prev.start日時C.set(Calendar.MINUTE, minute);
                                            // 秒はリセットする
                                            prev.start日時C.set(Calendar.SECOND, 0);

                                            prev.startShelfDateTimeEditText.setText(sdf2.format(prev.start日時C.getTime()));
                                            LoadShelfSectionID(prev.棚ID,
                                                    prev.棚卸ID,
                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                prev.setAutoAdjusted(1);
                                            } else {
                                                prev.setAutoAdjusted(2);
                                            }


                                            prev.SendShelfTakeStockSectionInsert(3);
                                        }


                                    }
                                },
                                        // ダイアログの初期日時を入れる
                                        prev.start日時C.getTime(),
                                        true
                                );

                                // The picker opens on the current start value, so confirming
                                // without changes keeps the date, hour and minute and only zeroes
                                // the seconds.
                                dateTimePickerDialog.show();
                            }
                        });

                // キャンセルボタンの選択肢
                alertDlg2.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener() {
                            // Cancelボタンをタップした時の処理
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                // ダイアログ生成
                alertDlg2.create();
                alertDlg2.show();

            }
        });

        // Mirror of the start button, but it edits end日時C and refreshes the end field. Start is
        // not moved when the chosen end falls before it.
        endShelfDateTimeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                if (!prev.calAutoShelfCheckCheckBox.isChecked()) {
                    Toast.makeText(getActivity(),
                            "自動在庫調整を有効にしてください", Toast.LENGTH_LONG).show();

                    return;
                }

                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                // ダイアログのタイトル
                alertDlg2.setTitle("警告");
                // ダイアログのメッセージ
                alertDlg2.setMessage("基本的には開始時、終了時は自動的に計算されるため変更する必要がありません。特別にこの医薬品に対してだけ日時を変更しますか？");
                //キャンセルが出来る
                alertDlg2.setCancelable(true);
                // OKボタンの選択肢
                alertDlg2.setPositiveButton("変更する",
                        new DialogInterface.OnClickListener() {
                            // OKボタンをタップしたときの処理
                            public void onClick(DialogInterface dialog, int whichButton) {

                                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
                                        getActivity(), new DateTimePickerDialog.OnDateTimeSetListener() {
                                    public void onDateTimeSet(
                                            DatePicker dp,
                                            TimePicker tp,
                                            int year,
                                            int monthOfYear,
                                            int dayOfMonth,
                                            int hourOfDay,
                                            int minute) {
                                        // Same other-shelf check as for the start time; on cancel
                                        // nothing changes or is sent.
                                        if (prev.getDefaultAlreadyAutoAdjusted() == 1)
                                        {
                                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                                            // ダイアログのタイトル
                                            alertDlg2.setTitle("確認");
                                            // ダイアログのメッセージ
                                            alertDlg2.setMessage("この医薬品について他の棚ですでに同医薬品の自動調整処理が設定されております。\n他の棚の調整情報を削除してこの棚で在庫の調整をしますか？");
                                            //キャンセルが出来る
                                            alertDlg2.setCancelable(true);
                                            // OKボタンの選択肢
                                            alertDlg2.setPositiveButton("変更する",
                                                    new DialogInterface.OnClickListener() {
                                                        // OKボタンをタップしたときの処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                            // As with start, setting the checkbox here makes the
                                                            // branch below always set 1.
                                                            prev.calAutoShelfCheckCheckBox.setChecked(true);

                                                            prev.setAutoAdjusted(1);


                                                            // monthOfYear must be zero-based here as well,
                                                            // matching Calendar.MONTH.
                                                            prev.end日時C.set(Calendar.YEAR, year);
                                                            prev.end日時C.set(Calendar.MONTH, monthOfYear);
                                                            prev.end日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                                            prev.end日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                            prev.end日時C.set(Calendar.MINUTE, minute);
                                                            // 秒はリセットする
                                                            prev.end日時C.set(Calendar.SECOND, 0);

                                                            // Shown before the reload so the field matches the
                                                            // range passed on, including the unchanged start.
                                                            prev.endShelfDateTimeEditText.setText(sdf2.format(prev.end日時C.getTime()));
                                                            LoadShelfSectionID(prev.棚ID,
                                                                prev.棚卸ID,
                                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                                prev.setAutoAdjusted(1);
                                                            } else {
                                                                prev.setAutoAdjusted(2);
                                                            }

                                                            prev.SendShelfTakeStockSectionInsert(3);
                                                        }
                                                    });
                                            alertDlg2.setNegativeButton("キャンセル",
                                                    new DialogInterface.OnClickListener() {
                                                        // Cancelボタンをタップした時の処理
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    });
                                            alertDlg2.create();
                                            alertDlg2.show();
                                            return;
                                        }
                                        else
                                        {

                                            // No other shelf holds the adjustment, so the picked
                                            // end time is applied immediately.
                                            prev.end日時C.set(Calendar.YEAR, year);
                                            prev.end日時C.set(Calendar.MONTH, monthOfYear);
                                            prev.end日時C.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                            prev.end日時C.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            prev.end日時C.set(Calendar.MINUTE, minute);
                                            // 秒はリセットする
                                            prev.end日時C.set(Calendar.SECOND, 0);

                                            prev.endShelfDateTimeEditText.setText(sdf2.format(prev.end日時C.getTime()));
                                            LoadShelfSectionID(prev.棚ID,
                                                prev.棚卸ID,
                                                    個別医薬品コード, prev.start日時C, prev.end日時C);

                                            if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                                                prev.setAutoAdjusted(1);
                                            } else {
                                                prev.setAutoAdjusted(2);
                                            }

                                            prev.SendShelfTakeStockSectionInsert(3);
                                        }

                                    }
                                },
                                        // ダイアログの初期日時を入れる
                                        prev.end日時C.getTime(),
                                        true
                                );

                                // The picker opens on the current end value.
                                dateTimePickerDialog.show();
                            }
                        });

                // キャンセルボタンの選択肢
                alertDlg2.setNegativeButton("キャンセル",
                        new DialogInterface.OnClickListener() {
                            // Cancelボタンをタップした時の処理
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                // ダイアログ生成
                alertDlg2.create();
                alertDlg2.show();

            }
        });

        return view;
    }

}
