/*
 * Reacts to a click on the patient-mode checkbox. When the click leaves the box unchecked, it
 * shows a themed warning dialog with three buttons. Each button gets a listener built from this
 * object, which can reach the activity and the checkbox through its fields.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.view.ContextThemeWrapper;

class KagoForcePatientModeClickListener implements View.OnClickListener {
    final MainActivity activity;
    final CheckBox setKanjaToKagoCheckbox;

    KagoForcePatientModeClickListener(MainActivity activity, CheckBox chk_kagoOut) {
        this.activity = activity;
        this.setKanjaToKagoCheckbox = chk_kagoOut;
    }

    @Override
    public void onClick(View view) {
        // Unchecking is discouraged: warn before the setting is released
        if (!setKanjaToKagoCheckbox.isChecked()) {
            final AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
            builder.setTitle("注意");
            builder.setMessage(Html.fromHtml("この設定を解除すると患者ごとに医薬品が管理されず、同一のピッキング先で取得した医薬品は監査が完了するまで他患者と共有されます。<br>監査途中や事前ピッキングでの処方変更で混乱する可能性があるため、<b><font color='#7f0000'>現在非推奨です。</font></b><br><br>詳しくはマニュアルを御覧ください。"));
            builder.setCancelable(true);
            builder.setIcon(R.drawable.icon_alart);
            builder.setPositiveButton("設定を解除する", new KagoForcePatientModeReleaseListener(this));
            builder.setNeutralButton("マニュアルを確認", new KagoForcePatientModeManualListener(this));
            builder.setNegativeButton("キャンセル", new KagoForcePatientModeCancelListener(this));
            builder.create();
            builder.show();
        }
        // show() does not block, so this runs on every click: the box is checked again, and a
        // saver is built from this listener before any dialog button is pressed.
        setKanjaToKagoCheckbox.setChecked(true);
        new KagoForcePatientModeSaver(this);
    }
}
