/*
 * Starts or stops the four-second countdown on the audit-finished dialog and records the choice
 * under "weightPickedNotTimer". When it is enabled, a timer kept in the fragment's
 * weightPickedNotTimer field fires a KansaFinishedCountdownTask every second, starting now. The
 * task carries the patient JSON, name and ID, the basket ID and the prescription ID. Each tick
 * shows the count and, at zero, closes the dialog and has KansaFinishedRecorder record the
 * finished audit.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import org.json.JSONObject;

class KansaFinishedCountdown {
    final frag_picking_pager outer;
    final Handler handler;
    final AlertDialog m_dlg;
    final TextView alertCountdownText;

    KansaFinishedCountdown(frag_picking_pager fragment, boolean enabled, SharedPreferences pref, Handler handler, AlertDialog m_dlg, JSONObject kanja内部json, String kanja内部Name, String kanja内部ID, String kago内部ID, String 内部処方ID, TextView alertCountdownText, LinearLayout alertCountdownLayout) {
        this.outer = fragment;
        this.handler = handler;
        this.m_dlg = m_dlg;
        this.alertCountdownText = alertCountdownText;
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("weightPickedNotTimer", enabled);
        // Cancelling the previous timer first keeps an older countdown from ticking on alongside
        // the new one.
        if (fragment.weightPickedNotTimer != null) {
            fragment.weightPickedNotTimer.cancel();
        }

        if (enabled) {
            // Counts down once a second, then finishes the audit of the prescription
            KansaFinishedCountdownTask task = new KansaFinishedCountdownTask(this, fragment, 4, kanja内部json, kanja内部Name, kanja内部ID, kago内部ID, 内部処方ID);
            if (alertCountdownText != null) {
                alertCountdownText.setText("4");
            }

            alertCountdownLayout.setVisibility(View.VISIBLE);
            fragment.weightPickedNotTimer = new Timer();
            fragment.weightPickedNotTimer.scheduleAtFixedRate(task, 0L, 1000L);
        } else {
            alertCountdownLayout.setVisibility(View.GONE);
        }

        editor.commit();
    }
}
