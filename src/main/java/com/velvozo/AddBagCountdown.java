/*
 * Starts or stops the four-second auto-accept countdown on the add-bag dialog and stores whether
 * it is on. When it is enabled, a java.util.Timer fires an AddBagCountdownTask every second,
 * starting now. Each tick shows the remaining count and, at zero, closes the dialog and runs
 * AddBagAcceptor. The fragment's weightAddBagTimer field holds the timer, so any earlier countdown
 * is cancelled before a new one starts.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

class AddBagCountdown {
    final frag_picking_pager outer;
    final Handler handler;
    final AlertDialog m_dlg;
    final TextView alertCountdownText;

    AddBagCountdown(frag_picking_pager fragment, boolean enabled, SharedPreferences pref, Handler handler, AlertDialog m_dlg, TextView alertCountdownText, LinearLayout alertCountdownLayout) {
        this.outer = fragment;
        this.handler = handler;
        this.m_dlg = m_dlg;
        this.alertCountdownText = alertCountdownText;
        SharedPreferences.Editor editor = pref.edit();
        // The preference is written for both choices, but it is saved only by the commit at the
        // end.
        editor.putBoolean("weightAddBagTimer", enabled);
        if (fragment.weightAddBagTimer != null) {
            fragment.weightAddBagTimer.cancel();
        }

        if (enabled) {
            // Counts down once a second, then accepts the added bag
            AddBagCountdownTask task = new AddBagCountdownTask(this, fragment, 4);
            if (alertCountdownText != null) {
                alertCountdownText.setText("4");
            }

            alertCountdownLayout.setVisibility(View.VISIBLE);
            fragment.weightAddBagTimer = new Timer();
            fragment.weightAddBagTimer.scheduleAtFixedRate(task, 0L, 1000L);
        } else {
            alertCountdownLayout.setVisibility(View.GONE);
        }

        editor.commit();
    }
}
