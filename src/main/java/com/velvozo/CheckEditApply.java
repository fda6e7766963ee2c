/*
 * Applies the result of the edit prompt: with save set, it passes the dialog's held views, log and
 * code to regDrugEdit and then closes all search dialogs whatever closeAll says; otherwise only
 * closeAll decides whether they close.
 */
package com.velvozo;

class CheckEditApply {
    final CheckEditDialog dialog;
    final boolean closeAllDialog;
    CheckEditApply(CheckEditDialog d, boolean save, boolean closeAll) {
        this.dialog = d; this.closeAllDialog = closeAll;
        if (save) {
            dialog.activity.regDrugEdit(dialog.layout, dialog.activity.m_dlg1, dialog.JSONObjectlog, dialog.placeedit_color,
                    dialog.dialog_edit, dialog.saiyou, dialog.UsedExist, dialog.skip_weight_kansa, dialog.skip_this_kansa, dialog.skip_one_package_kansa_spinner, dialog.個別医薬品コード);
            dialog.activity.closeAllSearchDialog();
        } else if (closeAll) dialog.activity.closeAllSearchDialog();
    }
}
