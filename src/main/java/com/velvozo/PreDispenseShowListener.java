/*
 * Runs once the prescription dialog is shown and replaces its positive button's click handling
 * with a PreDispenseClickListener. That listener works through this one's dialog, activity and
 * patient name. View type 3 hides the button, though the handler is still attached.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

class PreDispenseShowListener implements DialogInterface.OnShowListener {
    final Dialog_ShohouID shohouDialog;
    final Dialog dialog;
    final MainActivity activity;
    final String 患者氏名;

    PreDispenseShowListener(final Dialog_ShohouID shohouDialog, final Dialog dialog, final MainActivity activity, final String 患者氏名) {
        this.shohouDialog = shohouDialog;
        this.dialog = dialog;
        this.activity = activity;
        this.患者氏名 = 患者氏名;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // The button is looked up in onShow because an AlertDialog's buttons exist only after it
        // has been created and shown.
        final Button button = ((AlertDialog)this.dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (this.shohouDialog.viewType == 3) {
            button.setVisibility(View.GONE);
        }
        // Replace the default click so the dialog stays open on validation errors
        button.setOnClickListener(new PreDispenseClickListener(this));
    }
}
