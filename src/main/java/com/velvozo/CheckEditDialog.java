/*
 * Asks whether edited drug information should be saved and routes the answer to three button
 * listeners. The constructor first stores the edit views, log and code so the listeners and
 * CheckEditApply can read them later; when nothing was edited it skips the prompt and runs the
 * follow-up directly.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.view.ContextThemeWrapper;

import org.json.JSONObject;

class CheckEditDialog {
    final MainActivity activity; final View layout; final JSONObject JSONObjectlog;
    final Spinner placeedit_color; final CheckBox dialog_edit, saiyou, UsedExist;
    final CheckBox skip_weight_kansa, skip_this_kansa; final Spinner skip_one_package_kansa_spinner;
    final String 個別医薬品コード;
    CheckEditDialog(final MainActivity a, final Thread thread, final boolean closeAllDialog,
                    View layout_, JSONObject log,
                    Spinner placeedit_color_, CheckBox dialog_edit_, CheckBox saiyou_, CheckBox UsedExist_,
                    CheckBox skip_weight_, CheckBox skip_this_, Spinner skip_one_package_spinner_,
                    String 個別医薬品コード_) {
        this.activity = a; this.layout = layout_; this.JSONObjectlog = log;
        this.placeedit_color = placeedit_color_; this.dialog_edit = dialog_edit_;
        this.saiyou = saiyou_; this.UsedExist = UsedExist_;
        this.skip_weight_kansa = skip_weight_; this.skip_this_kansa = skip_this_;
        this.skip_one_package_kansa_spinner = skip_one_package_spinner_; this.個別医薬品コード = 個別医薬品コード_;
        // The prompt appears only when the activity flags the edit as changed; the message names
        // the drug by the log's 販売名 entry.
        if (a.isDigEditChanged) {
            final String message = a.Jgetstring(log, "販売名") + "について、編集した情報を保存しますか？";
            a.alertDlg2 = new AlertDialog.Builder(
                    new ContextThemeWrapper(a, R.style.AwesomeDialogTheme));
            a.alertDlg2.setTitle("確認");
            a.alertDlg2.setMessage(message);
            a.alertDlg2.setCancelable(true);
            // Each button gets a listener holding this dialog; only save and discard also receive
            // closeAllDialog and the follow-up thread.
            a.alertDlg2.setPositiveButton("保存する", new CheckEditConfirmListener(this, a, closeAllDialog, thread));
            a.alertDlg2.setNeutralButton("保存しない", new CheckEditDiscardListener(this, a, closeAllDialog, thread));
            a.alertDlg2.setNegativeButton("キャンセル", new CheckEditCancelListener(this, a));
            a.alertDlg2.create();
            a.alertDlg2.show();
        } else {
            new CheckEditApply(this, false, closeAllDialog);
            // run() executes the thread's body synchronously on the calling thread; no new thread
            // is started.
            if (thread != null) thread.run();
        }
    }
}
