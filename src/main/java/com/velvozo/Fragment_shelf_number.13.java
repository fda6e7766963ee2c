package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialogs for registering and deleting shelf names and stocktake lists. Every save or delete goes
 * through MainActivity, so this fragment must be hosted by one.
 */
public class Fragment_shelf_number extends Fragment {

    Globals globals;
    /**
     * alertDlg builds the main form dialogs and alertDlg2 the warnings and confirmations, so a
     * warning opened from a form does not replace the form's builder.
     */
    AlertDialog.Builder alertDlg;
    AlertDialog.Builder alertDlg2;

    Button shelfConfig;


    //TakeStockShelf編集
    AlertDialog TakeStockShelfEdit;

    //棚卸ダイアログ
    public void ShowDigTakeStockShelfAdd(final int New0_OverWrite1,final String shelfName,final String 薬品ID,final String 棚卸ID,String title,final String shelfNameHint,final String queryState,final String timeHint,final String link,final String warming)

    {
        // The activity theme is switched to the dialog theme only while the layout is inflated, so
        // its views get dialog styling. It is switched back at once so the rest of the activity
        // keeps AppThemeBlue. New0_OverWrite1 must be 0 (new) or 1 (overwrite). Any other value
        // leaves the title unset and saves nothing on confirm. In overwrite mode link and warming
        // must be non-null, because equals is called on them.
        getActivity().setTheme(R.style.AwesomeDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(
                R.layout.dialog_shelf_take_stock_add,
                (ViewGroup)getActivity().findViewById(R.id.layout_root));

        getActivity().setTheme(R.style.AppThemeBlue);

        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        // df is for display to the minute and df2 is for storage with seconds. Both use the
        // device's default time zone.
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        final DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        if(New0_OverWrite1==0)
        {
            alertDlg .setTitle("棚卸情報を新規登録");

        }
        else if(New0_OverWrite1==1)
        {
            alertDlg .setTitle(title);
        }

        alertDlg.setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.editText);
        //棚卸し説明ヘルプボタン
        Button showTakeStockHelp = (Button) view.findViewById(R.id.showTakeStockHelpNew);

        if(New0_OverWrite1==1)
        {
            editText.setText(shelfNameHint);
        }
        final TextView defaultDate=view.findViewById(R.id.defaultDate);

        final Calendar ChangedDate;
        if (New0_OverWrite1==1)        {
            ChangedDate=MainActivity.toCalendar(timeHint);

        }else{
            ChangedDate=Calendar.getInstance();
        }
        // This is a snapshot of the start time. Both pickers open at this value, and later picks
        // change only ChangedDate, so reopening the picker starts from the time the form opened,
        // not from the last pick.
        final Date date=new Date(ChangedDate.getTimeInMillis());
        defaultDate.setText(df.format(ChangedDate.getTime()));

        final CheckBox TakeStockLinkCheckBox=view.findViewById(R.id.TakeStockLinkCheckBox);
        final CheckBox TakeStockLinkWarmingCheckBox=view.findViewById(R.id.TakeStockLinkWarmingCheckBox);


        // When overwriting, only the exact string "1" checks a box; any other value leaves it
        // unchecked. A new entry starts with both boxes checked.
        if(New0_OverWrite1==1){
            if(link.equals("1")){
                TakeStockLinkCheckBox.setChecked(true);
            }else {
                TakeStockLinkCheckBox.setChecked(false);
            }

            if (warming.equals("1")){
                TakeStockLinkWarmingCheckBox.setChecked(true);
            } else {
                TakeStockLinkWarmingCheckBox.setChecked(false);
            }

        } else {
            TakeStockLinkCheckBox.setChecked(true);
            TakeStockLinkWarmingCheckBox.setChecked(true);
        }

        // The warning box only makes sense when linking is on. Without the link it is forced off
        // and disabled, even if warming was "1".
        if(TakeStockLinkCheckBox.isChecked()){
            TakeStockLinkWarmingCheckBox.setEnabled(true);
        } else {
            TakeStockLinkWarmingCheckBox.setEnabled(false);
            TakeStockLinkWarmingCheckBox.setChecked(false);
        }

        // Turning the link back on also re-checks the warning box, so it returns to its default of
        // on rather than to its earlier state.
        TakeStockLinkCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(TakeStockLinkCheckBox.isChecked()){
                    TakeStockLinkWarmingCheckBox.setEnabled(true);
                    TakeStockLinkWarmingCheckBox.setChecked(true);
                } else {
                    TakeStockLinkWarmingCheckBox.setEnabled(false);
                    TakeStockLinkWarmingCheckBox.setChecked(false);
                }
            }
        });

        TakeStockLinkWarmingCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        final Button defaultTimeButton=view.findViewById(R.id.changeDefaultDate);
        defaultTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // In new mode the base time changes freely. In overwrite mode a warning comes
                // first, because moving the base time shifts the auto-calculation start and end of
                // medicines already registered in this stocktake.
                if (New0_OverWrite1 == 0) {
                    new DateTimePickerDialog(getActivity(),
                            new DateTimePickerDialog.OnDateTimeSetListener() {
                                @Override
                                public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker,
                                                          int year, int month, int day, int hour, int minute) {
                                    // Calendar.MONTH is zero-based, so month must arrive
                                    // zero-based (0 is January).
                                    ChangedDate.set(Calendar.YEAR, year);
                                    ChangedDate.set(Calendar.MONTH, month);
                                    ChangedDate.set(Calendar.DAY_OF_MONTH, day);
                                    ChangedDate.set(Calendar.HOUR_OF_DAY, hour);
                                    ChangedDate.set(Calendar.MINUTE, minute);
                                    // Seconds are zeroed so the saved value matches the minute
                                    // shown. A pick of 14:05 is stored as 14:05:00 by df2.
                                    ChangedDate.set(Calendar.SECOND, 0);
                                    defaultDate.setText(df.format(ChangedDate.getTime()));
                                }
                            }, date, true).show();
                } else {
                    // The warning uses the second builder so the form's builder in alertDlg is not
                    // replaced while the form is open.
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("警告");
                    alertDlg2.setMessage(
                            "基準日時を変更した場合はこの棚卸で今まで登録した医薬品の自動計算の終了、開始日時がズレます。\n" +
                                    "基準日時を合わせるためには「設定」にある「自動計算を基準の時刻ですべて上書き」を実行してください。\n" +
                                    "※個別に自動計算日時を変更してた場合は上書きされます"
                    );
                    alertDlg2.setPositiveButton(
                            "変更",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    new DateTimePickerDialog(getActivity(),
                                            new DateTimePickerDialog.OnDateTimeSetListener() {
                                                @Override
                                                public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker,
                                                                          int year, int month, int day, int hour, int minute) {
                                                    ChangedDate.set(Calendar.YEAR, year);
                                                    ChangedDate.set(Calendar.MONTH, month);
                                                    ChangedDate.set(Calendar.DAY_OF_MONTH, day);
                                                    ChangedDate.set(Calendar.HOUR_OF_DAY, hour);
                                                    ChangedDate.set(Calendar.MINUTE, minute);
                                                    ChangedDate.set(Calendar.SECOND, 0);
                                                    defaultDate.setText(df.format(ChangedDate.getTime()));


                                                }
                                            }, date, true).show();
                                }
                            }
                    );
                    alertDlg2.setNegativeButton(
                            "キャンセル",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDlg2.create();
                    alertDlg2.show();

                }
            }
        });

        String s = "登録";
        if (New0_OverWrite1 == 1) {
            s = "上書き";
        }


        alertDlg.setPositiveButton(
                s,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //レイアウトから文字列をとる
                        String checkBoxWarming = "0";
                        // Each box maps to "1" or "0" only, so the parseInt calls below cannot
                        // fail.
                        if (TakeStockLinkWarmingCheckBox.isChecked()) {
                            checkBoxWarming = "1";
                        } else {
                            checkBoxWarming = "0";
                        }

                        String checkBox = "0";
                        if (TakeStockLinkCheckBox.isChecked()) {
                            checkBox = "1";
                        } else {
                            checkBox = "0";
                        }
                        //棚名の文字列をeditTextから取る
                        String shelfName = editText.getText().toString();

                        //時間を登録
                        Calendar rightNow = Calendar.getInstance();
                        String defaultTimeTmp = defaultDate.getText().toString();


                        //データ登録のメソッドを呼び出す
                        MainActivity mainActivity = (MainActivity) getActivity();

                        //チェックボタンの値、docreateモードによる処理の変化
                        String changedTime = df2.format(rightNow.getTime());
                        // The stored base time comes from ChangedDate, not from the label text, so
                        // it keeps the seconds field that df drops.
                        String defaultTime = df2.format(ChangedDate.getTime());
                        // A new record is sent with an empty ID and true. An overwrite passes the
                        // existing 棚卸ID and false.
                        if (New0_OverWrite1 == 0) {
                            mainActivity.SQLShelfTakeStockNameInsertSingle("", shelfName, changedTime, defaultTime, Integer.parseInt(checkBox), Integer.parseInt(checkBoxWarming), true);
                        }


                        if (New0_OverWrite1 == 1) {
                            //上書きの場合

                            mainActivity.SQLShelfTakeStockNameInsertSingle(棚卸ID, shelfName, changedTime, defaultTime, Integer.parseInt(checkBox), Integer.parseInt(checkBoxWarming), false);
                        }




                        // This replaces shelfConfig's listener with a wait message. Nothing in
                        // this class restores it, so whatever code finishes loading must set a
                        // listener again.
                        if (shelfConfig != null) {
                            //棚番号の読み込みが完了するまでボタン押せない
                            shelfConfig.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast toast = Toast.makeText(getActivity(), "棚情報の読み込みが完了するまでお待ちください",
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            });
                        }

                        //ダイアログを閉じる
                        if (TakeStockShelfEdit != null) {
                            if (TakeStockShelfEdit.isShowing()) {
                                TakeStockShelfEdit.dismiss();
                            }
                        }
                    }
                }
        );
        // Cancel and back both return to the main screen; confirming does not.
        alertDlg.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //メインに戻る
                        goToMain();
                    }
                });
        alertDlg.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //メインに戻る
                        goToMain();

                    }
                }
        );
        alertDlg.create();
        // The help button is wired after show() because its handler needs the dialog that is
        // showing.
        final AlertDialog m_dlg=alertDlg.show();
        showTakeStockHelp.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTakeStockHelp(m_dlg);
                    }
                }
        );

    }

    /**
     * Only valid while the fragment is attached to a MainActivity. Otherwise getActivity() gives
     * null or the cast fails.
     */
    public void goToMain()
    {
        //メインに戻る
        MainActivity mainActivity=(MainActivity)getActivity();
        mainActivity.goToMain();
    }






    //「薬棚棚番情報新規登録」ダイアログ
    public void ShowDigShelfAdd()
    {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        //テーマを変更してからレイアウトのインフレート

        getActivity().setTheme(R.style.AwesomeDialogTheme);

        // As in the stocktake form, the dialog theme is active only during inflation and is
        // restored right after.
        View view = inflater.inflate(
                R.layout.dialog_shelf_new_reg,
                (ViewGroup)getActivity().findViewById(R.id.layout_root));
        getActivity().setTheme(R.style.AppThemeBlue);




        // alertDlg is shared with the stocktake form, so each call starts a new builder rather
        // than reusing the old one.
        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg.setTitle("棚名登録");


        alertDlg.setView(view);
        final EditText newShelfEditText=(EditText) view.findViewById(R.id.newShelfEditText);

        newShelfEditText.setHint("例：【A】【ア】【引出A】【劇薬ア～ウ】");


        Button showShelfHelp=(Button)view.findViewById(R.id.newShelfHelp);

        TextView newShelfTextView=view.findViewById(R.id.newShelfTextView);
        TextView newShelfTextView2=view.findViewById(R.id.newShelfTextView2);

        //HTML形式でテキストセット
        if(newShelfTextView!=null)
        {
            newShelfTextView.setText(Html.fromHtml("追加する棚名を入力してください"));
        }
        if(newShelfTextView2!=null)
        {
            newShelfTextView2.setText(Html.fromHtml("※登録した棚名は監査時に表示され、また棚卸時に利用することができます"));
        }





        alertDlg.setPositiveButton("登録",

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //時間を登録
                        Calendar rightNow = Calendar.getInstance();
                        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        df.format(rightNow.getTime());

                        String shelfName;
                        shelfName=newShelfEditText.getText().toString();

                        //棚名が空欄の場合はダイアログを出し直して注意を表示
                        if(shelfName.equals(""))
                        {
                            ShowDigShelfAdd();
                            ((MainActivity)getActivity()).showSimpleDialog("注意","棚名は必ず入力する必要があります",true);
                        }

                        else
                        {
                            ((MainActivity)getActivity()).SQLShelfNameInsertSingle("",shelfName,"0","1","9999","1",true );

                        }





                    }
                }
        );

        alertDlg.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToMain();


                    }
                });

        //ダイアログをキャンセルした場合はメインに戻る
        alertDlg.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goToMain();
                    }
                } ) ;

        alertDlg.create();
        final AlertDialog m_dig=alertDlg.show();


        //クリックしたらヘルプを表示
        if(showShelfHelp!=null)
        {
            showShelfHelp.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShelfHelp(m_dig);
                        }
                    }
            );
        }

    }


    //棚卸しリストの削除
    public void ShowDigTakeStockShelfDelete(final String shelfName,final String 棚卸ID)
    {

        // This removes the stock-count data of the whole stocktake list but keeps the shelf-number
        // records. The edit dialog is closed afterwards because its list no longer exists.
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("警告");
        alertDlg2.setMessage("【"+shelfName+"】のすべての在庫数データを削除しますか？"+"\n"+"※誤差調節をしていた場合、棚卸データを削除すると誤差調整情報を上書き、削除することが出来なくなります！"+"\n"+"※棚番号情報は削除されません");
        alertDlg2.setPositiveButton("削除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //この棚卸リストの削除
                        MainActivity Activity=(MainActivity)getActivity();
                        Activity.SQLShelfTakeStockNameDelete(棚卸ID);

                        //棚卸の棚卸日時を編集する画面
                        //ダイアログを閉じる
                        if(TakeStockShelfEdit!=null)
                        {
                            if(TakeStockShelfEdit.isShowing())
                            {
                                TakeStockShelfEdit.dismiss();
                            }
                        }


                    }
                }
        );
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDlg2.create();
        alertDlg2.show();


    }





    //棚卸の指定した棚名のデータ削除ダイアログ
    public void ShowDigTakeStockShelfThisDelete(final String shelfName,final String 棚卸ID,final String 棚名,final String 棚ID)

    {
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("警告");
        alertDlg2.setMessage("【"+shelfName+"】の棚名【"+棚名+"】にあるデータを削除しますか？");
        alertDlg2.setPositiveButton("削除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        MainActivity Activity=(MainActivity)getActivity();

                        // Only data for this one shelf inside this stocktake is deleted; other
                        // shelves in the stocktake stay.
                        Activity.SQLShelfTakeStockThisDelete(棚卸ID,棚ID);

                    }
                }
        );
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDlg2.create();
        alertDlg2.show();


    }




    //棚番号削除ダイアログ
    public void ShowDigShelfDelete()
    {
        // globals must be assigned before this call. The message reads globals.棚名 when the dialog
        // is built, but the ID is read from globals.棚ID only when delete is pressed. A change in
        // between deletes the newer shelf.
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("警告");
        alertDlg2.setMessage("【"+globals.棚名+"】に登録されている棚番号の情報を削除しますか？"+"\n"+"※【"+globals.棚名+"】に登録されている棚卸し情報は削除されません");
        alertDlg2.setPositiveButton("削除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //この棚の棚番号を削除
                        MainActivity Activity=(MainActivity)getActivity();
                        Activity.SQLShelfNameDelete(globals.棚ID);

                    }
                }
        );
        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDlg2.create();
        alertDlg2.show();


    }



}
