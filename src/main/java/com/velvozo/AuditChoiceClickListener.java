/*
 * Handles a tap on an audit-type list item. The tap position indexes two parallel lists, audit
 * ints and display names. When getAuditFloat returns -1 for the chosen type, a confirm dialog is
 * built on the activity, with cancel going to AuditChoiceCancelListener and OK to
 * AuditChoiceSkipConfirmListener. Any other type is applied at once through AuditChoiceApplier.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;

import org.json.JSONObject;

class AuditChoiceClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    final CustomData Objects;
    final String picking_ID;
    final JSONObject JSONObjectlog;
    final ArrayList AuditStringLikeSpinner, AuditInt;
    final Thread thread1;

    /**
     * AuditArrayInt and AuditStringLikeSpinnerArray must line up with the adapter's items by
     * position, because onItemClick reads both at the tapped position.
     */
    AuditChoiceClickListener(MainActivity mainActivity, ArrayList AuditArrayInt, String PickingID, Thread thread1, CustomData Objects, JSONObject JSONlog,ArrayList AuditStringLikeSpinnerArray) {
        this.activity = mainActivity;
        this.AuditInt = AuditArrayInt;
        this.picking_ID = PickingID;
        this.thread1 = thread1;
        this.Objects = Objects;
        this.JSONObjectlog = JSONlog;
        this.AuditStringLikeSpinner = AuditStringLikeSpinnerArray;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is a raw ArrayList, so each element must be an Integer or this cast throws
        // ClassCastException.
        int intAudit = (int) AuditInt.get(position);

        // 重量監査をしない監査種類の場合は確認ダイアログを出す
        if(activity.getAuditFloat(intAudit,JSONObjectlog,2)==-1) {
            String AuditStrName= (String) AuditStringLikeSpinner.get(position);
            activity.alertDlg2 = new AlertDialog.Builder(
                    new ContextThemeWrapper(activity,R.style.AwesomeDialogTheme));
            activity.alertDlg2.setTitle("確認");
            String message = "【"+AuditStrName+"】は重量監査をしない設定のため、スキップされます。";
            // The message goes through Html.fromHtml, so any markup in the type name is rendered
            // rather than shown as text.
            activity.alertDlg2.setMessage(Html.fromHtml(message));
            activity.alertDlg2.setCancelable(true); // アラート外エリアのクリックで閉じる
            // ボタンの設定
            activity.alertDlg2.setNegativeButton("キャンセル", new AuditChoiceCancelListener(this));
            activity.alertDlg2.setPositiveButton("OK", new AuditChoiceSkipConfirmListener(this,intAudit));
            activity.alertDlg2.create();
            activity.alertDlg2.show();
        }else {
            // Passing true tells the applier to update the data object and rerun thread1 if it is
            // not null.
            new AuditChoiceApplier(this, true, intAudit);
        }
    }
}
