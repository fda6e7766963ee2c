/*
 * Starts or stops the three-second countdown on the dialog that clears a basket's unfinished
 * picking, and records the choice under "clearUnfinishedTimer". When it is enabled, the timer in
 * the fragment's clearUnfinishedTimer field fires a ClearUnfinishedCountdownTask every second,
 * starting now, with the basket ID. Its steps show the count and, at zero, close the dialog and
 * run UnfinishedPickingClearer. Any earlier timer in that field is cancelled first, so a restart
 * does not leave two counting.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

class ClearUnfinishedCountdown {
    final frag_picking_pager outer;
    final Handler handler;
    final AlertDialog m_dlg;
    final TextView alertCountdownText;

    ClearUnfinishedCountdown(frag_picking_pager fragment, boolean enabled, SharedPreferences pref, Handler handler, AlertDialog m_dlg, String kago内部ID, TextView alertCountdownText, LinearLayout alertCountdownLayout) {
        this.outer = fragment;
        this.handler = handler;
        this.m_dlg = m_dlg;
        this.alertCountdownText = alertCountdownText;
        SharedPreferences.Editor editor = pref.edit();
        // This is saved only by the commit at the end.
        editor.putBoolean("clearUnfinishedTimer", enabled);
        if (fragment.clearUnfinishedTimer != null) {
            fragment.clearUnfinishedTimer.cancel();
        }

        if (enabled) {
            // Counts down once a second, then clears the unfinished picking of the basket
            ClearUnfinishedCountdownTask task = new ClearUnfinishedCountdownTask(this, fragment, 3, kago内部ID);
            if (alertCountdownText != null) {
                alertCountdownText.setText("3");
            }

            alertCountdownLayout.setVisibility(View.VISIBLE);
            fragment.clearUnfinishedTimer = new Timer();
            fragment.clearUnfinishedTimer.scheduleAtFixedRate(task, 0L, 1000L);
        } else {
            alertCountdownLayout.setVisibility(View.GONE);
        }

        editor.commit();
    }
}
