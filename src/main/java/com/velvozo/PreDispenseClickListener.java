/*
 * Checks input and starts a pre-dispense when the prescription dialog's positive button is tapped.
 * It turns the days controls into a days string and rejects bad input with an error dialog. It
 * also requires the local pre-dispense JSON to be loaded. If the selected basket is already active
 * for this prescription, or holds no saved medicines, it starts PreDispenseGoAction at once and
 * closes the dialog. Otherwise a second alert asks first, and its three buttons go to the
 * clear-and-create, neutral and cancel listeners, each given the same days string.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import org.json.JSONObject;

class PreDispenseClickListener implements View.OnClickListener {
    final PreDispenseShowListener showListener;

    PreDispenseClickListener(final PreDispenseShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(final View view) {
        // The basket ID comes from the spinner position plus the patient ID. It is the key
        // compared against globals and against every saved DATA entry below.
        final String preDispenseList = MainActivity.getPreDispenseList(this.showListener.shohouDialog.shohouIDSpinner.getSelectedItemPosition(), this.showListener.shohouDialog.患者ID);
        // b is true only when the active basket in globals equals this basket and the dialog's
        // prescription equals the active one. The non-short-circuit & evaluates both comparisons.
        final boolean b = this.showListener.shohouDialog.globals.kagoID.equals(preDispenseList) & this.showListener.shohouDialog.処方箋ID.equals(this.showListener.shohouDialog.globals.shohouID);
        // "0": days unchanged, "-1": days disabled
        String numT = "0";
        // An unchecked days box keeps 0, and a checked no-number box gives -1. Otherwise the typed
        // text is kept. Example: 7 passes as 7, while an empty field, 0, -3 or 301 each show an
        // error and return before anything is dismissed.
        if (this.showListener.shohouDialog.changePrepareDaysCheckBox.isChecked()) {
            if (!this.showListener.shohouDialog.changePrepareIsNoNumCheckBox.isChecked()) {
                numT = this.showListener.shohouDialog.setPrepareNumEditText.getText().toString();
                final float stringTofloat = this.showListener.shohouDialog.main.StringTofloat(numT);
                if (numT.equals("")) {
                    this.showListener.activity.showSimpleDialog("エラー", "予製する日数を入力してください", true);
                    return;
                }
                if (stringTofloat == 0.0f) {
                    this.showListener.activity.showSimpleDialog("エラー", "予製する日数が0日になっています。日数を指定しない場合は、[日数無効]にチェックを入れて下さい", true);
                    return;
                }
                if (stringTofloat < 0.0f) {
                    this.showListener.activity.showSimpleDialog("エラー", "予製する日数は1日以上である必要があります", true);
                    return;
                }
                if (stringTofloat > 300.0f) {
                    this.showListener.activity.showSimpleDialog("エラー", "予製する日数が多すぎます\n300日以下にして下さい", true);
                    return;
                }
            }
            else {
                numT = "-1";
            }
        }
        // Stops here when the JSON is not loaded, since the saved-entry scan and the count lookup
        // below both read it.
        if (this.showListener.shohouDialog.localPreDispenseJSON == null) {
            this.showListener.activity.showSimpleDialog("エラー", "予製情報の読み込みが完了していません。もうしばらくお待ち下さい。\n\n※何度もこのメッセージが表示される場合はもう一度ダイアログを開き直して下さい。", true);
            return;
        }
        boolean b2 = false;
        if (this.showListener.shohouDialog.localPreDispenseJSON != null) {
            // b2 becomes true when any DATA entry, probed as DATA0 up to one less than the
            // object's key count, has this basket ID and this prescription ID. It affects only the
            // neutral button's wording.
            for (int i = 0; i < this.showListener.shohouDialog.localPreDispenseJSON.length(); ++i) {
                if (this.showListener.shohouDialog.localPreDispenseJSON.has("DATA" + i)) {
                    final JSONObject jparse = this.showListener.shohouDialog.main.Jparse(this.showListener.shohouDialog.localPreDispenseJSON, "DATA" + String.valueOf(i));
                    final String jgetstring = this.showListener.shohouDialog.main.Jgetstring(jparse, "カゴID");
                    final String jgetstring2 = this.showListener.shohouDialog.main.Jgetstring(jparse, "処方箋ID");
                    if (preDispenseList.equals(jgetstring) && this.showListener.shohouDialog.処方箋ID.equals(jgetstring2)) {
                        b2 = true;
                    }
                }
            }
        }
        // Ask first only when another basket already holds saved medicines
        if (!(!b & this.showListener.shohouDialog.getPreDispenseJSONFromPosition(this.showListener.shohouDialog.shohouIDSpinner.getSelectedItemPosition(), this.showListener.shohouDialog.患者ID, this.showListener.shohouDialog.localPreDispenseJSON, 1) > 0.0f)) {
            // Reached when b is true or the saved count is 0 or less. The pre-dispense starts
            // directly and the prescription dialog closes.
            new PreDispenseGoAction(this, numT);
            this.showListener.dialog.dismiss();
            return;
        }
        // The prompt names the basket by the position's list name alone, without the patient ID.
        final String preDispenseList2 = MainActivity.getPreDispenseList(this.showListener.shohouDialog.shohouIDSpinner.getSelectedItemPosition());
        String s;
        String s2;
        // A saved entry for this same prescription offers to continue the previous pre-dispense.
        // Otherwise the neutral button offers to change it to the current prescription.
        if (b2) {
            s = "※前回の予製の続きを行いたい場合は[前回の続きを行う]をタッチして下さい<br><br>";
            s2 = "前回の続きを行う";
        }
        else {
            s = "※前回の予製を今回の処方に更新し、続きを行いたい場合は[処方を変更する]をタッチして下さい<br><br>";
            s2 = "処方を変更する";
        }
        final AlertDialog.Builder alertDialog$Builder = new AlertDialog.Builder(new ContextThemeWrapper(this.showListener.shohouDialog.getActivity(), R.style.AwesomeDialogTheme));
        alertDialog$Builder.setTitle("[" + preDispenseList2 + "]に保存済み医薬品あり");
        alertDialog$Builder.setMessage(
                Html.fromHtml( "<font color='#E53935'>[" + preDispenseList2 + "]には前回予製時の医薬品が保存されています" + "</font>" + "<br>保存された医薬品をクリアして作成しますか？" + "<br>" + s + "<font color='#757575'>※複数の予製を作成したい場合は、キャンセルをタッチし別の[予製]を選択して下さい</font>"));
        // Clear-and-create and the neutral choice both reach PreDispenseGoAction with numT. Cancel
        // does nothing beyond closing the prompt.
        alertDialog$Builder.setPositiveButton("クリアして作成する", new PreDispenseClearAndCreateListener(this, numT));
        alertDialog$Builder.setNeutralButton(s2, new PreDispenseNeutralListener(this, numT));
        alertDialog$Builder.setNegativeButton("キャンセル", new PreDispenseCancelListener(this));
        alertDialog$Builder.create();
        alertDialog$Builder.show();
    }
}
