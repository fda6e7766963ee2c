package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import java.util.List;
import org.json.JSONObject;

public class frag_dialog_pager_main extends Fragment {
    MainActivity main = new MainActivity();
    PageDialog prev;
    AlertDialog.Builder alertDlg2;
    String 個別医薬品コード;

    public void CalInternalSum() {
        // prev must already be set, because only the list is checked for null here and in
        // ChangeSumText.
        List<CustomTakeStockMainData> list = prev.StockSumListViewObjects;
        if (list == null) {
            Toast.makeText(getActivity(), "StockSumListViewObjectsがnullです", Toast.LENGTH_SHORT).show();
            return;
        }

        float stock = 0f;
        prev.InternalSum = 0f;
        prev.InternalSumBara = 0f;

        for (int i = 0; i < prev.StockSumListViewObjects.size() - 1; i++) {
            final CustomTakeStockMainData custom = prev.StockSumListViewObjects.get(i);
            Float temp = custom.getChozaiSum() * custom.getChozaiMulti();
            stock += temp;
        }
        // Only one of InternalSum and InternalSumBara receives the total, and the other keeps the
        // zero set above, so their sum in ChangeSumText equals stock either way.
        if (prev.StockBaraCheckBox.isChecked()) {
            prev.InternalSumBara = stock;
        } else {
            prev.InternalSum = stock;
        }
        ChangeSumText();
    }

    //共通:テキストに反映
    public void ChangeSumText() {
        // For example, ThisSectionOtherSum 10, ThisSectionOtherSumBara 2, OtherSectionSum 5,
        // OtherSectionSumBara 1, CalSum 3 and CalSumBara 1 give 10+2+5+1-(3+1) = 14, and
        // allsumBara gives 2+1-1 = 2.
        float allsum = prev.ThisSectionOtherSum + prev.ThisSectionOtherSumBara + prev.OtherSectionSum + prev.OtherSectionSumBara - (prev.CalSum + prev.CalSumBara);
        float allsumBara = prev.ThisSectionOtherSumBara + prev.OtherSectionSumBara - prev.CalSumBara;
        //↓↓↓↓テキスト変更↓↓↓↓
        if (prev.StockInternalSumTextView != null) {
            prev.StockInternalSumTextView.setText("" + main.floatTostring(prev.InternalSum + prev.InternalSumBara));
        }
        if (prev.StockInternalSum2TextView != null) {
            prev.StockInternalSum2TextView.setText("" + main.floatTostring(prev.InternalSum + prev.InternalSumBara));
        }
        if (prev.StockSumTextView != null) {
            prev.StockSumTextView.setText("" + main.floatTostring(prev.ThisSectionOtherSum + prev.ThisSectionOtherSumBara));
        }
        if (prev.StockGlobalSumTextView != null) {
            prev.StockGlobalSumTextView.setText("" + main.floatTostring(prev.OtherSectionSum + prev.OtherSectionSumBara));
        }
        if (prev.StockCalSumTextView != null) {
            prev.StockCalSumTextView.setText("" + main.floatTostring(-prev.CalSum - prev.CalSumBara));
        }
        if (prev.StockAllSumTextView != null) {
            prev.StockAllSumTextView.setText("" + main.floatTostring(allsum));
        }
        if (prev.StockIdealSumTextView != null) {
            prev.StockIdealSumTextView.setText("" + main.floatTostring(prev.IdealSum + prev.IdealSumBara - (prev.IdealSumGap + prev.IdealSumGapBara)));
        }
        if (prev.StockInternalSumBaraTextView != null) {
            prev.StockInternalSumBaraTextView.setText("" + main.floatTostring(prev.InternalSumBara));
        }
        if (prev.StockSumBaraTextView != null) {
            prev.StockSumBaraTextView.setText("" + main.floatTostring(prev.ThisSectionOtherSumBara));
        }
        if (prev.StockGlobalSumBaraTextView != null) {
            prev.StockGlobalSumBaraTextView.setText("" + main.floatTostring(prev.OtherSectionSumBara));
        }
        if (prev.StockCalSumBaraTextView != null) {
            prev.StockCalSumBaraTextView.setText("" + main.floatTostring(-prev.CalSumBara));
        }
        if (prev.StockAllSumBaraTextView != null) {
            prev.StockAllSumBaraTextView.setText("" + main.floatTostring(allsumBara));
        }
        if (prev.StockIdealSumBaraTextView != null) {
            prev.StockIdealSumBaraTextView.setText("" + main.floatTostring(prev.IdealSumBara - (prev.IdealSumGapBara)));
        }

        //共通
        if (prev.dig_drug_true != null) {
            //判断
            if (prev.InternalSum + prev.InternalSumBara == 0f) {
                // Argument 1 is passed when the internal total is zero or isNoAddButton is set,
                // and any other case passes 0.
                prev.setTrueButtonEnable(1);
            } else if (prev.isNoAddButton) {
                prev.setTrueButtonEnable(1);
            } else {
                prev.setTrueButtonEnable(0);
            }
        }
    }

    //shelf_section_loadedのあと、自動調整のViewに情報を反映する
    public void shelf_section_loaded_AdjustView(JSONObject jo) {
        if (prev == null) {
            Toast.makeText(getActivity(), "DigDrugダイアログが存在しません", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null jo skips the status handling and leaves the auto-adjust value as it was, but
        // dates, checkbox and loading still run.
        if (jo != null) {
            if ("FailConnect".equals(main.Jgetstring(jo, "this"))
                    | "NotAuth".equals(main.Jgetstring(jo, "this"))
            ) {
                // These early returns also skip the date fields, the checkbox listener and
                // LoadShelfSectionID.
                return;
            } else if ("invalidJSON".equals(main.Jgetstring(jo, "this"))) {
                return;
            } else if ("kara".equals(main.Jgetstring(jo, "this"))) {
                //空の場合は自動調整をON
                prev.setAutoAdjusted(1);//棚自動調整「あり」として扱う
            } else {
                //成功処理
                //自動調整情報をViewに取り込む
                if (prev.getDefaultAlreadyAutoAdjusted() == 1 | prev.getDefaultAlreadyAutoAdjusted() == 2) {
                    // A stored value of 1 or 2 gives 0, and any other value gives 1.
                    prev.setAutoAdjusted(0);
                } else {
                    prev.setAutoAdjusted(1);
                }
            }
        }

        // An empty string means no date, so the matching calendar and text field are left
        // unchanged and their existing values go to LoadShelfSectionID.
        String start日時 = prev.getDefaultDateAutoAdjusted(1);
        String end日時 = prev.getDefaultDateAutoAdjusted(2);

        //日時部品セット
        if (!start日時.equals("")) {
            prev.start日時C = MainActivity.toCalendar(start日時);
            prev.startShelfDateTimeEditText.setText(start日時);
        }
        if (!end日時.equals("")) {
            prev.end日時C = MainActivity.toCalendar(end日時);
            prev.endShelfDateTimeEditText.setText(end日時);
        }

        //端末設定による自動調整有無
        if (getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).
                getBoolean("enableAutoShelfCheckCheckBox", true)) {

            // An unset preference counts as true, so auto adjustment is on unless it has been
            // turned off explicitly.
            if (prev.getAutoAdjusted() == 1) {
                prev.calAutoShelfCheckCheckBox.setChecked(true);
            } else {
                prev.calAutoShelfCheckCheckBox.setChecked(false);
            }

        } else {
            //共通
            prev.setAutoAdjusted(3);//端末で自動調整を無効にしている
            prev.calAutoShelfCheckCheckBox.setChecked(false);
        }

        //行動
        prev.calAutoShelfCheckCheckBox.setEnabled(true);
        // setOnClickListener replaces any earlier listener, so repeated loads do not stack click
        // handlers.
        prev.calAutoShelfCheckCheckBox.setOnClickListener(new View.OnClickListener() {
            // s is shared by every click and is always reassigned before it is shown.
            String s = null;

            public void onClick(View v) {
                //共通
                if (!getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).
                        getBoolean("enableAutoShelfCheckCheckBox", true)) {
                    //自動計算が無効になっている
                    Toast.makeText(getActivity(), "自動計算が無効になっています", Toast.LENGTH_SHORT).show();
                    // The preference is read again on each click, so a change made after loading
                    // still takes effect.
                    prev.calAutoShelfCheckCheckBox.setChecked(false);
                    return;
                }
                //共通
                if (prev.calAutoShelfCheckCheckBox.isChecked()) {
                    // The click has already toggled the checkbox, so it is set back to its prior
                    // state until the dialog confirms the change.
                    prev.calAutoShelfCheckCheckBox.setChecked(false);
                    //確認ダイアログで変更されるまでチェックは戻しておく
                    if (prev.getDefaultAlreadyAutoAdjusted() == 0) {
                        //通常
                        if (prev.基準が未来) {
                            s = "この医薬品について今後、自動的に在庫の調整をしますがよろしいですか？";
                        } else {
                            s = "この医薬品について過去の在庫の調整をしますがよろしいですか？";
                        }

                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        // タイトルの指定
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage(s);
                        // ダイアログの設定
                        alertDlg2.setCancelable(true);
                        // はい側のボタンを設定
                        alertDlg2.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //共通
                                prev.calAutoShelfCheckCheckBox.setChecked(true);
                                //共通:
                                prev.setAutoAdjusted(1);
                                //自動調整設定
                                prev.SendShelfTakeStockSectionInsert(3);
                            }
                        });

                        // いいえ側のボタンを設定
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            // Cancelling leaves the checkbox in the state restored before the
                            // dialog opened.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        // ダイアログの作成
                        alertDlg2.create();
                        // ダイアログの表示
                        alertDlg2.show();
                    } else {
                        //再設定：注意喚起
                        if (prev.getDefaultAlreadyAutoAdjusted() == 2) {
                            // Stored values 2 and 3 choose their own messages, and every other
                            // nonzero value falls through to the message below.
                            s = "この医薬品について、過去に在庫の自動調整を無効にしています。他の棚の調整情報を削除して自動調整を有効にしますか？";
                        } else if (prev.getDefaultAlreadyAutoAdjusted() == 3) {
                            //自動計算(過去端末で自動停止)
                            s = "この医薬品について、過去に端末で自動調整を無効にしています。他の棚の調整情報を削除して自動調整を有効にしますか？";
                        } else {
                            s = "この医薬品について他の棚ですでに同医薬品の自動調整が設定されております。\n他の棚の調整情報を削除してこの棚で在庫の調整をしますか？";
                        }

                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        // タイトルの指定
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage(s);
                        // ダイアログの設定
                        alertDlg2.setCancelable(true);
                        // はい側のボタンを設定
                        alertDlg2.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                prev.calAutoShelfCheckCheckBox.setChecked(true);
                                //共通:
                                prev.setAutoAdjusted(1);
                                prev.SendShelfTakeStockSectionInsert(3);
                            }
                        });

                        // いいえ側のボタンを設定
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // ダイアログの作成
                        alertDlg2.create();
                        // ダイアログの表示
                        alertDlg2.show();

                    }
                    // show() returns at once without waiting for a choice, so the checkbox is
                    // unchecked again here and stays unchecked until the positive button checks
                    // it.
                    prev.calAutoShelfCheckCheckBox.setChecked(false);
                } else {
                    // As above, the toggle is undone here, and only the positive button applies
                    // the unchecked state.
                    prev.calAutoShelfCheckCheckBox.setChecked(true);
                    //共通:
                    if (prev.基準が未来) {
                        s = "この医薬品について今後、自動的に在庫の調整をしなくなりますがよろしいですか？";
                    } else {
                        s = "この医薬品について過去の在庫を手動で調整することになりますがよろしいですか？";
                    }

                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    // タイトルの指定
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage(s);
                    // ダイアログの設定
                    alertDlg2.setCancelable(true);
                    // はい側のボタンを設定
                    alertDlg2.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            prev.calAutoShelfCheckCheckBox.setChecked(false);
                            //共通:
                            prev.setAutoAdjusted(2);
                            //範囲自動調整無効設定
                            prev.SendShelfTakeStockSectionInsert(3);
                        }
                    });

                    // いいえ側のボタンを設定
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // ダイアログの作成
                    alertDlg2.create();
                    // ダイアログの表示
                    alertDlg2.show();
                }
            }
        });

        // This runs for every result except the early returns, and it uses whatever calendars are
        // set at this point.
        LoadShelfSectionID(prev.棚ID, prev.棚卸ID, 個別医薬品コード, prev.start日時C, prev.end日時C);
    }
}
