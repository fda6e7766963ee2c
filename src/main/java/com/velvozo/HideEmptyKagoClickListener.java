/*
 * Click handler for the checkbox that hides empty baskets in pre-picking. Turning the setting on
 * does not take effect at once: the box is set back to unchecked and a confirmation dialog is
 * shown, with HideEmptyKagoConfirmClick on the positive button and a no-op on cancel. Turning it
 * off saves false straight away through HideEmptyKagoSaver.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.view.ContextThemeWrapper;

class HideEmptyKagoClickListener implements View.OnClickListener {
    final CheckBox hideCheckbox;
    final frag_picking_pager outer;

    HideEmptyKagoClickListener(frag_picking_pager fragment, CheckBox hideCheckbox) {
        this.outer = fragment;
        this.hideCheckbox = hideCheckbox;
    }

    @Override
    public void onClick(View view) {
        if (this.hideCheckbox.isChecked()) {
            // Stay unchecked until the user confirms in the dialog
            this.hideCheckbox.setChecked(false);
            this.outer.alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this.outer.getActivity(), R.style.AwesomeDialogTheme));
            this.outer.alertDlg2.setTitle("確認");
            this.outer.alertDlg2.setMessage(Html.fromHtml("この設定を有効にすると、[事前ピッキングA～Z]のアルファベット間で空のカゴがある場合に、医薬品があるカゴまで、空のカゴを隠します<br><br><small>※事前ピッキングをバーコード登録している場合におススメです"));
            // The dialog is cancelable, so tapping outside it or pressing Back also leaves the box
            // unchecked and nothing saved.
            this.outer.alertDlg2.setCancelable(true);
            this.outer.alertDlg2.setNegativeButton("キャンセル", new HideEmptyKagoCancelClick(this));
            this.outer.alertDlg2.setPositiveButton("空のカゴを隠す", new HideEmptyKagoConfirmClick(this));
            this.outer.alertDlg2.create();
            this.outer.alertDlg2.show();
        } else {
            new HideEmptyKagoSaver(this, false);
        }

    }
}
