package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

/**
 * Fragment that opens the take-stock settings dialogs for a shelf. Global state comes from the
 * globals field.
 */
public class Fragment_shelf_number extends Fragment {
    Globals globals;
    AlertDialog.Builder alertDlg;
    AlertDialog.Builder alertDlg2;
    AlertDialog TakeStockShelfEdit;


    /**
     * Builds and shows the take-stock settings dialog for one shelf. 棚連動 and 秤連動警告 are flags where
     * only "1" means on; any other text means off. Both must be non-null, because equals is called
     * on them.
     */
    public void ShowDigTakeStockShelfEdit(String 棚ID,String 棚名, String 棚卸ID,String 棚卸名, String 棚卸コメント,String 棚卸登録日時,String 棚卸基準日時,String 棚連動,String 秤連動警告) {
        // The dialog theme is set only for this inflate so the views pick up its attributes. The
        // app theme is restored right after, so the order of these three lines matters.
        getActivity().setTheme(R.style.AwesomeDialogTheme);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_take_stock_edit, (ViewGroup) getActivity().findViewById(R.id.layout_root));
        getActivity().setTheme(R.style.AppThemeBlue);
        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        // String concatenation turns a null name into the text "null" instead of throwing.
        alertDlg.setTitle("" + 棚卸名);
        alertDlg.setView(v);

        final EditText ShelfName = (EditText) v.findViewById(R.id.ShelfName);

        Button ShelfListButon = (Button)v.findViewById(R.id.ShelfListButon);
        ShelfListButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final CheckBox TakeStockLinkCheckBox = (CheckBox) v.findViewById(R.id.TakeStockLinkCheckBox);
        final CheckBox TakeStockLinkWarmingCheckBox = (CheckBox) v.findViewById(R.id.TakeStockLinkWarmingCheckBox);

        if (棚連動.equals("1")){
            TakeStockLinkCheckBox.setChecked(true);
        }
        else{
            TakeStockLinkCheckBox.setChecked(false);
        }
        // Linking and the weight warning move together: checking the link enables and checks the
        // warning, and unchecking disables and clears it.
        TakeStockLinkCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TakeStockLinkCheckBox.isChecked()){
                    TakeStockLinkWarmingCheckBox.setEnabled(true);
                    TakeStockLinkWarmingCheckBox.setChecked(true);
                }
                else {
                    TakeStockLinkWarmingCheckBox.setEnabled(false);
                    TakeStockLinkWarmingCheckBox.setChecked(false);
                }
            }});
        // The warning's checked state is loaded on its own. It can therefore start checked but
        // disabled when 棚連動 is not "1".
        if (秤連動警告.equals("1")){
            TakeStockLinkWarmingCheckBox.setChecked(true);
        }
        else{
            TakeStockLinkWarmingCheckBox.setChecked(false);
        }
        if (棚連動.equals("1")){
            TakeStockLinkWarmingCheckBox.setEnabled(true);
        }
        else{
            TakeStockLinkWarmingCheckBox.setEnabled(false);
        }
        TakeStockLinkWarmingCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }});

        ShelfName.setText(棚卸コメント);
        alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        Button showTakeStockHelp = (Button)v.findViewById(R.id.showTakeStockHelp);
        showTakeStockHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakeStockHelp(null);
            }
        });

        CheckBox enableAutoShelfCheckCheckBox = (CheckBox) v.findViewById(R.id.enableAutoShelfCheckCheckBox);
        // Mode 0 is Context.MODE_PRIVATE. The same "user_data" file is read here and written by
        // every checkbox below.
        SharedPreferences data = getActivity().getSharedPreferences("user_data",
                0);
        // Auto shelf calculation counts as enabled when the key has never been stored.
        boolean enable = data.getBoolean("enableAutoShelfCheckCheckBox", true);
        enableAutoShelfCheckCheckBox.setChecked(enable);
        enableAutoShelfCheckCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                editor = getActivity().getSharedPreferences("user_data",
                        0).edit();

                if (enableAutoShelfCheckCheckBox.isChecked()){
                    editor.putBoolean("enableAutoShelfCheckCheckBox",
                            true);
                }
                else{
                    // Unchecking is undone at once. The preference is only set to false from the
                    // confirmation's positive button; cancelling leaves both the box and the
                    // stored value true.
                    enableAutoShelfCheckCheckBox.setChecked(true);
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage("特別な理由がない限り自動計算は無効にしないことをお勧めします。(自動計算が有効でも自動計算前の値を算出できます)\n本当に無効にしますか？");
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton(
                            "無効にする",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    enableAutoShelfCheckCheckBox.setChecked(false);
                                    SharedPreferences.Editor editor;
                                    editor = getActivity().getSharedPreferences("user_data",
                                            0).edit();
                                    editor.putBoolean("enableAutoShelfCheckCheckBox",
                                            false);
                                    // commit writes synchronously, so the false value is stored
                                    // before the dialog closes.
                                    editor.commit();

                                }
                            });
                    alertDlg2.setNegativeButton(
                            "キャンセル",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                }
                            });
                    alertDlg2.create();
                    alertDlg2.show();
                }
                // Runs on both branches. After an uncheck nothing was put into this editor, so the
                // commit leaves the stored value unchanged until the confirmation decides.
                editor.commit();
            }});

        CheckBox enableSimpleAddModeCheckBox = (CheckBox) v.findViewById(R.id.enableSimpleAddModeCheckBox);
        // When nothing is stored, the default comes from Globals rather than a literal.
        enable = data.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);
        enableSimpleAddModeCheckBox.setChecked(enable);

        enableSimpleAddModeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                editor = getActivity().getSharedPreferences("user_data",
                        0).edit();
                if (enableSimpleAddModeCheckBox.isChecked()){
                    editor.putBoolean("enableSimpleAddModeCheckBox",
                            true);
                }
                else{
                    editor.putBoolean("enableSimpleAddModeCheckBox",
                            false);
                }
                editor.commit();
                // Called after the commit, so the new value is already stored when it runs.
                sendTypeSpinnerIsChanged();
            }});

        CheckBox enableShowScaleWhenSheetCheckBox = (CheckBox) v.findViewById(R.id.enableShowScaleWhenSheetCheckBox);
        // When nothing is stored, the default comes from Globals.
        enable = data.getBoolean("enableShowScaleWhenSheetCheckBox", globals.棚卸ダイアログ表示時に同じYJバーコードで数が登録されていない時に秤開くDefault);
        enableShowScaleWhenSheetCheckBox.setChecked(enable);
        enableShowScaleWhenSheetCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_data", 0).edit();
                if (enableShowScaleWhenSheetCheckBox.isChecked()){
                    editor.putBoolean("enableShowScaleWhenSheetCheckBox", true);
                }
                else{
                    editor.putBoolean("enableShowScaleWhenSheetCheckBox", false);
                }
                editor.commit();
            }});

        Button enableSimpleAddModeButton = (Button)v.findViewById(R.id.enableSimpleAddModeButton);
        enableSimpleAddModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigShelfAddType();
            }
        });

        Button DoDeleteAllTShelfOnly = (Button)v.findViewById(R.id.DoDeleteAllTShelfOnly);
        DoDeleteAllTShelfOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigTakeStockShelfDelete(棚卸名,棚卸ID);
            }
        });

        Button DoDeleteThisTShelfOnly = (Button)v.findViewById(R.id.DoDeleteThisTShelfOnly);
        DoDeleteThisTShelfOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDigTakeStockShelfThisDelete(棚卸名,棚卸ID,棚名,棚ID);
            }
        });

        Button ChangeDefaultTakeStockButton = (Button)v.findViewById(R.id.ChangeDefaultTakeStockButton);
        ChangeDefaultTakeStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards every value this dialog was opened with, unchanged.
                ShowDigTakeStockShelfAdd(1,棚ID,棚名,棚卸ID,棚卸名,棚卸コメント,棚卸登録日時,棚卸基準日時,棚連動,秤連動警告);
            }
        });

        Button ChangeDefaultShelfButton = (Button)v.findViewById(R.id.ChangeDefaultShelfButton);
        ChangeDefaultShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This checks the globally selected shelf, not the 棚ID passed to this method. An
                // empty ID shows a toast instead of opening the shelf editor.
                if (globals.棚ID.equals("")){
                    Toast.makeText(getActivity(), "有効な棚を選択してください", Toast.LENGTH_SHORT).show();
                }
                else{
                    ShowDigShelfEdit(globals.棚ID,globals.棚名,globals.棚縦デフォルト,globals.棚横デフォルト,globals.棚並び);
                }
            }
        });

        String 棚名s = 棚名;
        if (棚名.equals("")){
            棚名s = "この棚";
        }
        // A second local is needed because 棚名s is reassigned, and the listeners below can only
        // capture effectively final locals. An empty shelf name becomes "この棚", so the neutral
        // buttons read "この棚のみ実行".
        String 棚名ss = 棚名s;
        Button DoErrorAdjustment = (Button)v.findViewById(R.id.DoErrorAdjustment);
        DoErrorAdjustment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDlg2 is a single shared field; each confirmation button replaces it with a
                // new builder.
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("在庫情報に現在の棚卸で登録された医薬品と理論値とのずれを基準日時を軸に修正します\n前回行っている場合は最新の情報に上書きされます\n実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",1);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,1);

                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });
        Button DoErrorAdjustmentDelete = (Button)v.findViewById(R.id.DoErrorAdjustmentDelete);
        DoErrorAdjustmentDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("この棚卸で前回行った誤差修正情報を削除します\n（過去に誤差修正を実行していない場合は誤差修正情報は削除されません）\n実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",2);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,2);

                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });
        Button OverWriteShelfDatabase = (Button)v.findViewById(R.id.OverWriteShelfDatabase);
        OverWriteShelfDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("この棚卸で登録された医薬品を棚番に上書き登録します\nまた棚番で棚卸の秤重量基準を登録していた場合は棚卸の秤重量基準が削除される事があります\n実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",3);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,3);
                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });

        Button goDefaultStockTimeButton = (Button)v.findViewById(R.id.goDefaultStockTimeButton);
        goDefaultStockTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("確認");
                alertDlg2.setMessage("この棚卸で登録された医薬品を最初に棚卸データを登録した日時から現在設定中の基準日時まで自動調整を再計算します\n" +
                        "（もし個別の医薬品に対し、自動計算の日時を手動で変更していた場合、手動で設定した日時はリセット＆再計算されます）\n" +
                        "※複数の箇所に同一医薬品が登録されている場合は一番古く登録された医薬品の箇所で計算され、個別の棚に対して行った場合は個別の棚の一番古い箇所で計算されます（自動計算は医薬品１種につき１か所でのみ行われます）\n" +
                        "実行しますか？");
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton(
                        "全棚で実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //全棚で実行
                                SQLDoErrorAdjustment(棚卸ID,"",4);
                            }
                        });

                alertDlg2.setNeutralButton(
                        棚名ss+"のみ実行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                //「この棚」で実行
                                SQLDoErrorAdjustment(棚卸ID,棚ID,4);
                            }
                        });
                alertDlg2.setNegativeButton(
                        "キャンセル",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                            }
                        });
                alertDlg2.create();
                alertDlg2.show();
            }
        });

        alertDlg.create();
        // show() returns the displayed dialog, and it is kept in TakeStockShelfEdit.
        TakeStockShelfEdit = alertDlg.show();

    }

}
