package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;
import org.json.JSONObject;

public class Fragment_shelf_number extends Fragment {

    // 棚卸モードで表示しているかどうか
    boolean TakeStockMode;

    AlertDialog.Builder alertDlg2;
    Globals globals;
    View rootView;

    // 各区画のJSON
    JSONObject sectionTableJSON[][];

    View[][] sectionTableView;

    // 棚卸中の各区画のJSON
    JSONObject sectionTakeStockTableJSON[][];

    TableLayout shelfTableLayout;
    TableRow[] shelfTableRow;
    Snackbar snackbar;
    Handler _handler;

    // ビュー作成済みかどうか
    boolean IsAlreadlyViewCreated;

    // onPause後の再開時に再読み込みが必要かどうか
    boolean NeedResumeLoad;

    @Override
    public void onStop() {
        super.onStop();

        ((MainActivity) getActivity()).commonOnStopTask();
        globals.Fragment_shelf_number = false;
        // The take-stock flag is cleared only by an instance shown in take-stock mode, mirroring
        // onStart.
        if (TakeStockMode)
            globals.Fragment_shelf_numberTakeStockMode = false;

        // Activityからの FLAG_KEEP_SCREEN_ON 除去
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoopShelfDelete();
    }

    @Override
    public void onStart() {
        super.onStart();
        globals.Fragment_shelf_number = true;
        globals.dokanjaCSVtoJSONafterBackButtonPressed = true;
        if (TakeStockMode)
            globals.Fragment_shelf_numberTakeStockMode = true;

        ((MainActivity) getActivity()).initToolbar(false);

        // Activityからの FLAG_KEEP_SCREEN_ON 付加
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Inserting is allowed only between onResume and onPause.
        globals.棚InsertOK = true;

        // ビュー作成済みなら棚を再表示、未作成なら棚一覧を読み込む
        if (IsAlreadlyViewCreated)
            LoopShelf(false, true, NeedResumeLoad);
        else
            LoadShelfList(false);

        NeedResumeLoad = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // 画面を離れる際にローダーを破棄する
        getActivity().getSupportLoaderManager().destroyLoader(35544);
        getActivity().getSupportLoaderManager().destroyLoader(6565);
        getActivity().getSupportLoaderManager().destroyLoader(47632);

        _handler.removeCallbacksAndMessages(null);

        // Tells the next onResume to reload the shelf; onResume passes it to LoopShelf and then
        // clears it.
        NeedResumeLoad = true;
        // The waiting flags are reset so that a send or delete left pending when the screen is
        // left does not block the next attempt.
        globals.棚送信待機中 = false;
        globals.棚削除待機中 = false;
        globals.棚InsertOK = false;
    }

    public void ShowChangeShelfAddTypeSnackBar() {
        CoordinatorLayout cLayout = (CoordinatorLayout) getActivity().findViewById(R.id.cLayout);
        final SharedPreferences SP = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);

        // Falls back to the globals default when the setting was never saved.
        boolean SimpleAddPref = SP.getBoolean("enableSimpleAddModeCheckBox", globals.棚卸シンプルモードDefault);

        try {
            if (SimpleAddPref)
                snackbar = Snackbar.make(cLayout, "シンプル追加モードです", Snackbar.LENGTH_LONG);
            else
                snackbar = Snackbar.make(cLayout, "自動追加モードです", Snackbar.LENGTH_LONG);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        snackbar.setActionTextColor(Color.RED);
        // The action button opens the add-type selection dialog.
        snackbar.setAction("変更", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDigShelfAddType();
            }
        }).show();

        snackbar.isShownOrQueued();

        snackbar.setCallback(new Snackbar.Callback() {

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }
        });


    }

    private TableLayout.LayoutParams createParam(int width, int height) {
        return new TableLayout.LayoutParams(width, height);
    }

    public void changeChildTableView() {

        int childInt = shelfTableLayout.getChildCount();
        for (int i = 0; i < childInt; i++) {

            View v = shelfTableLayout.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow row = (TableRow) v;
                shelfTableLayout.removeViewAt(i);
            }
        }
    }

    private void shelfTableAddView(TableRow newKidTableRow) {

        try {
            // 追加前の行数が新しい行の位置になる
            int cntcolCSV = shelfTableLayout.getChildCount();
            // Row index and array slot are the same number, so shelfTableRow[n] is the n-th child
            // of the table.
            shelfTableRow[cntcolCSV] = newKidTableRow;
            for (int k = 0; k < newKidTableRow.getChildCount(); k++) {
                View sectionView = newKidTableRow.getChildAt(k);
                try {
                    // Cells are stored one column right of their child position, so child 0 goes
                    // to column 1 and column 0 is never filled here; a column past the array end
                    // is logged and the remaining cells are still stored.
                    sectionTableView[cntcolCSV][k + 1] = sectionView;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("例外：" + e);
                }
            }

            // 行追加
            shelfTableLayout.addView(newKidTableRow, createParam(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

        } catch (NumberFormatException ex) {
            Toast.makeText(getActivity(), "NumberFormatException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + ex);
            System.out.println("引数を整数で入力してください。");
        }

    }

    private void changeSectionView(int select縦, int select横, boolean IncrementNumber, String[] sTmpBarCodeString, int numLimit) {
        try {
            try {
                // A null view or an out-of-range position is reported by a toast instead of
                // propagating to the caller.
                createSectionView(rootView, IncrementNumber, false, sectionTableView[select縦][select横], sTmpBarCodeString, numLimit);
            } catch (NullPointerException ex) {
                Toast.makeText(getActivity(), "changeSectionView;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + ex);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Toast.makeText(getActivity(), "changeSectionView;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + ex);
        }
    }

    // 削除待機フラグで二重実行を抑止する
    private void deleteSectionAction(boolean 左詰め) {

        if (globals.棚削除待機中) {
            Toast.makeText(getActivity(), "削除中のため暫くお待ちください。", Toast.LENGTH_LONG).show();
            return;
        }

        // Set before the dialog so that repeated taps are rejected; the cancel button and
        // dismissing the dialog clear it again.
        globals.棚削除待機中 = true;

        // The selection and IDs are copied now, so the dialog's button acts on the cell selected
        // when delete was requested, even if the globals change meanwhile.
        MainActivity finalToastThread = (MainActivity) getActivity();
        int S縦i = globals.select縦;
        int S横i = globals.select横;
        String S棚ID = globals.棚ID;
        String S棚卸ID = globals.棚卸ID;
        String comment = globals.棚コメント;
        boolean isLinkedAndWarningOk = CheckThisSectionIsLinkedAndWarning(S縦i, S横i, false);
        // Only modes 1-4 and 8-10 can show the link warning; modes 5-7 go straight to deletion
        // even for a linked cell. Because & and | do not short-circuit, the link check runs for
        // every mode.
        if (isLinkedAndWarningOk & (globals.CursorTypeMode == 3 |
                globals.CursorTypeMode == 2 |
                globals.CursorTypeMode == 4 |
                globals.CursorTypeMode == 1 |
                globals.CursorTypeMode == 8 |
                globals.CursorTypeMode == 9 |
                globals.CursorTypeMode == 10)) {

            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
            alertDlg2.setTitle("確認");
            alertDlg2.setMessage("現在選択している箇所は棚卸の連動設定がされています。削除する事でこの箇所に連動設定がされた棚卸情報も同時に削除されます。続行しますか？");

            final View layout_edit_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_link_warning,
                    (ViewGroup) getActivity().findViewById(R.id.layout_root));

            alertDlg2.setView(layout_edit_dialog);

            alertDlg2.setPositiveButton(
                    "続行",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (globals.CursorTypeMode == 3 |
                                    globals.CursorTypeMode == 2 |
                                    globals.CursorTypeMode == 4 |
                                    globals.CursorTypeMode == 1) {
                                // The delete code is 0/1 for modes 1-4, 10/11 for 5-7 and 20/21
                                // for 8-10, with the even value for a left shift; row and column
                                // are passed one less than the selection.
                                if (左詰め)
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 0);
                                else
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 1);
                            } else if (globals.CursorTypeMode == 5 |
                                    globals.CursorTypeMode == 6 |
                                    globals.CursorTypeMode == 7) {
                                if (左詰め)
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 10);
                                else
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 11);
                            } else if (globals.CursorTypeMode == 8 |
                                    globals.CursorTypeMode == 9 |
                                    globals.CursorTypeMode == 10) {
                                if (左詰め)
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 20);
                                else
                                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 21);
                            }

                        }
                    });
            alertDlg2.setNegativeButton(
                    "キャンセル",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            globals.棚削除待機中 = false;
                        }
                    }
            );

            alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    globals.棚削除待機中 = false;
                }
            });
            LinkedAndWarningSameDialogProcess(layout_edit_dialog, 0, S棚ID, S縦i, S横i);

            alertDlg2.create();
            alertDlg2.show();

        } else {
            // Same mode-to-code mapping as the dialog's continue button, run without confirmation.
            if (globals.CursorTypeMode == 3 |
                    globals.CursorTypeMode == 2 |
                    globals.CursorTypeMode == 4 |
                    globals.CursorTypeMode == 1) {
                if (左詰め)
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 0);
                else
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 1);
            } else if (globals.CursorTypeMode == 5 |
                    globals.CursorTypeMode == 6 |
                    globals.CursorTypeMode == 7) {
                if (左詰め)
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 10);
                else
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 11);
            } else if (globals.CursorTypeMode == 8 |
                    globals.CursorTypeMode == 9 |
                    globals.CursorTypeMode == 10) {
                if (左詰め)
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 20);
                else
                    finalToastThread.SQLShelfSectionDelete(S棚ID, S棚卸ID, S縦i - 1, S横i - 1, 21);
            }

        }
    }

    // i,l は区画の縦横位置、shiftTypeは詰め方（0:左詰め 1:上詰め）
    private void deleteSectionView(int i, int l, int shiftType) {
        try {
            try {

                View sectionCellView;
                TableRow deletedActTableRow;
                int cntcolCSV = shelfTableLayout.getChildCount();
                int vflagInt = 0;
                // 同じ列を下から探して、区画がある一番下の行を求める
                for (; cntcolCSV > 1; cntcolCSV--) {
                    try {
                        if (sectionTableView[cntcolCSV][l] != null) {
                            vflagInt = cntcolCSV;
                            cntcolCSV = -1;
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        System.out.println("例外：sectionTableViewサイズ上限を超えてます");
                    }
                }

                if (shiftType == 0) {
                    sectionTableJSON[i][l] = null;
                    sectionTakeStockTableJSON[i][l] = null;

                    sectionCellView = sectionTableView[i][l];

                    deletedActTableRow = shelfTableRow[i];
                    deletedActTableRow.removeView(sectionCellView);

                    // 右の要素を左へ詰める
                    int fc = l;
                    int size = sectionTableView[i].length;
                    for (; fc < size - 1; fc++) {
                        int rc = globals.MaxHoriDimension;
                        sectionTableView[i][fc] = sectionTableView[i][fc + 1];
                        sectionTableJSON[i][fc] = sectionTableJSON[i][fc + 1];
                        sectionTakeStockTableJSON[i][fc] = sectionTakeStockTableJSON[i][fc + 1];

                        if (globals.MaxHoriDimension - 1 == fc + 1) {
                            sectionTableView[i][fc + 1] = null;
                            sectionTableJSON[i][fc + 1] = null;
                        }
                    }
                }

                if (shiftType == 1) {
                    sectionCellView = sectionTableView[i][l];
                    int cnt = l;
                    int size = sectionTableView[i].length;
                    for (; cnt < size - 1; cnt++)
                        sectionCellView = sectionTableView[i][cnt];

                    deletedActTableRow = shelfTableRow[i];

                    // Only the selected cell's view leaves this row here; the loop below refills
                    // the row from the rows beneath it.
                    deletedActTableRow.removeView(sectionTableView[i][l]);

                    // 下の行の区画ビューを一つ上の行へ移す
                    cnt = i;
                    for (; cnt < vflagInt; cnt++) {
                        createAddSectionIfSectionViewIsNull(cnt + 1, l);
                        sectionCellView = sectionTableView[cnt + 1][l];
                        if (sectionCellView != null) {
                            deletedActTableRow = shelfTableRow[cnt + 1];
                            deletedActTableRow.removeView(sectionCellView);
                            Log.d("select", " i:" + cnt + " l:" + l);
                            deletedActTableRow = shelfTableRow[cnt];
                            // Array column l holds row child l-1, matching shelfTableAddView,
                            // which stores child k at column k+1; for l = 3 the view is inserted
                            // as the third child.
                            deletedActTableRow.addView(sectionTableView[cnt + 1][l], l - 1);
                        }

                    }
                    // 配列も一つ上へ詰める
                    for (cnt = i; cnt < vflagInt + 1; cnt++) {
                        sectionTableView[cnt][l] = sectionTableView[cnt + 1][l];
                        sectionTableJSON[cnt][l] = sectionTableJSON[cnt + 1][l];
                        sectionTakeStockTableJSON[cnt][l] = sectionTakeStockTableJSON[cnt + 1][l];

                        // At the last row only the view and its JSON are cleared; the stock-take
                        // JSON keeps the copied value. The left shift above clears its last column
                        // the same way.
                        if (globals.MaxVertDimension - 1 == cnt + 1) {
                            sectionTableView[cnt + 1][l] = null;
                            sectionTableJSON[cnt + 1][l] = null;
                        }
                    }

                    // 空いた一番下の位置に新しい区画を追加
                    View carryCellContent = createSectionView(rootView, true, true, null, null, 2);
                    deletedActTableRow = shelfTableRow[vflagInt];
                    deletedActTableRow.addView(carryCellContent, l - 1);

                    sectionTableView[vflagInt][l] = carryCellContent;
                    return;
                }

            } catch (NullPointerException ex) {
                Toast.makeText(getActivity(), "addShelfSectionText;NullPointerException", Toast.LENGTH_LONG).show();
                System.out.println("例外：" + ex);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Toast.makeText(getActivity(), "ShelfSectionText;ArrayIndexOutOfBoundsException", Toast.LENGTH_LONG).show();
            System.out.println("例外：" + ex);
        }
    }

    public void overwriteSelectedSectionView(int vert, int hori, int carryIndicaces, String[] carryData) {

        // Only warns; the overwrite below still runs for the same position.
        if (hori > 52 | vert > 52)
            Toast.makeText(getActivity(), "列の数が[50]を超えています。処理が重くなるため別の棚番を作る事をお勧めします。", Toast.LENGTH_LONG).show();

        // Rows and columns 0 and 1 are never overwritten. After writing, cells to the right and
        // diagonally below-right are created if missing, before the cursor moves on.
        if (hori > 1 & vert > 1) {
            changeSectionView(vert, hori, true, carryData, 0);

            createAddSectionIfSectionViewIsNull(vert + 1, hori + 1);
            createAddSectionIfSectionViewIsNull(vert, hori + 1);

            goNextSetViewDirection(carryIndicaces, vert, hori);
        }
    }

    private void addSpaceSectionAction(boolean 左詰め) {
        if (globals.棚送信待機中) {
            Toast.makeText(getActivity(), "送信中のため暫くお待ちください。", Toast.LENGTH_LONG).show();
            return;
        }

        // Set before any work so that a second tap is rejected until the flag is cleared; onPause
        // also clears it.
        globals.棚送信待機中 = true;

        MainActivity finalMainThread = (MainActivity) getActivity();
        // The checked cell is the one pushed off the end by the insert: the last usable column of
        // the selected row for a left shift, otherwise the last usable row of the selected column.
        int checkVert = 左詰め ? globals.select縦 : globals.MaxVertDimension - 2;
        int checkHori = 左詰め ? globals.MaxHoriDimension - 2 : globals.select横;
        int S縦i = globals.select縦;
        int S横i = globals.select横;
        String S棚ID = globals.棚ID;
        String S棚卸ID = globals.棚卸ID;
        String comment = globals.棚コメント;

        // The IDs and position are captured before the thread is built, but run() reads
        // globals.CursorTypeMode when it executes. The insert code is 3/5 for modes 1-4, 13/15 for
        // 5-7 and 23/25 for 8-10, with the lower code for a left shift; any other mode inserts
        // nothing.
        class NewInnerThread extends Thread {

            @Override
            public void run() {
                if (globals.CursorTypeMode == 3 |
                        globals.CursorTypeMode == 2 |
                        globals.CursorTypeMode == 4 |
                        globals.CursorTypeMode == 1) {
                    if (左詰め)
                        finalMainThread.SQLShelfSectionInsert("", 3,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                    else
                        finalMainThread.SQLShelfSectionInsert("", 5,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                } else if (globals.CursorTypeMode == 5 |
                        globals.CursorTypeMode == 6 |
                        globals.CursorTypeMode == 7) {
                    if (左詰め)
                        finalMainThread.SQLShelfSectionInsert("", 13,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                    else
                        finalMainThread.SQLShelfSectionInsert("", 15,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                } else if (globals.CursorTypeMode == 8 |
                        globals.CursorTypeMode == 9 |
                        globals.CursorTypeMode == 10) {
                    if (左詰め)
                        finalMainThread.SQLShelfSectionInsert("", 23,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                    else
                        finalMainThread.SQLShelfSectionInsert("", 25,
                                S棚ID, S棚卸ID, S縦i - 1, S横i - 1, "",
                                0, 0, "", "", 0);
                }
            }
        }

        // 押し出される位置に削除警告が必要か確認し、不要ならそのまま挿入処理へ進む
        if (!checkAndshowShelfDeleteWarningDig(S棚ID, checkVert, checkHori, new NewInnerThread()))
            checkAndshowShelfDeleteWarningProcess(1, new NewInnerThread(), S棚ID, checkVert, checkHori);

    }

}
