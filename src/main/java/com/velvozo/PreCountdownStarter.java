/*
 * Stores the checkPrePickedNotTimer preference and either starts or hides the on-screen countdown.
 * Any earlier timer on the activity is cancelled first; when enabled, a new Timer runs a
 * CountdownTimerTask every second, whose ticks update the activity's countdown text and finally
 * select the patient using the stored IDs.
 */
package com.velvozo;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import java.util.Timer;

class PreCountdownStarter {
    final MainActivity activity; final SharedPreferences pref; final Handler handler;
    final String 患者IDf; final String 処方箋番号f;
    PreCountdownStarter(MainActivity a, boolean checkPrePickedNotTimer_, SharedPreferences pref_, Handler handler_,
                        String patientID, String rxNo) {
        this.activity = a; this.pref = pref_; this.handler = handler_;
        this.患者IDf = patientID; this.処方箋番号f = rxNo;
        SharedPreferences.Editor edit = pref_.edit();
        edit.putBoolean("checkPrePickedNotTimer", checkPrePickedNotTimer_);
        // Cancelling first stops two countdowns from ticking at once when this runs again.
        if (activity.checkPrePickedNotTimer != null) activity.checkPrePickedNotTimer.cancel();
        // 有効時は1秒ごとのカウントダウンを開始
        if (checkPrePickedNotTimer_) {
            final int initialCount = 6;
            CountdownTimerTask syuusei = new CountdownTimerTask(this, a, initialCount);
            if (activity.alertPreCountdownText != null) activity.alertPreCountdownText.setText(initialCount + "");
            if (activity.alertPreCountdownLayout != null) activity.alertPreCountdownLayout.setVisibility(View.VISIBLE);
            activity.checkPrePickedNotTimer = new Timer();
            // The first tick runs at once, then one every 1000 ms.
            activity.checkPrePickedNotTimer.scheduleAtFixedRate(syuusei, 0, 1 * 1000);
        } else if (activity.alertPreCountdownLayout != null)
            activity.alertPreCountdownLayout.setVisibility(View.GONE); // カウントダウン表示を消す
        // commit writes the flag synchronously; it is saved even when the countdown views are
        // null.
        edit.commit();
    }
}
