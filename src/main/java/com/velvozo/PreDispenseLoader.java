/*
 * Starts a loader-based server check for unfinished items and first puts the activity's
 * check-status views into a grey waiting state. The constructor does all the work: it resets the
 * views, then picks one of two endpoints from isAll. It hands the loader this instance, the
 * activity and the hidden neutral button through PreDispenseCheckLoaderCallbacks.
 */
package com.velvozo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

    class PreDispenseLoader
    {
        final MainActivity mainActivity;
        final boolean isAll;
        /**
         * Read only when isAll is true, where it adds add_past=true to the all-patients request.
         */
        final boolean addPast_onlyAll;
        /**
         * Sent URL-encoded as the kagoid parameter when isAll is false.
         */
        final String kanjaID;
        final CheckBox preDispenseLoadingCheckBox;
        final CheckBox preDispenseLoadingCheckBox2;
        final String KanjaName;
        
        PreDispenseLoader(final MainActivity mainActivity, final boolean isAll, final boolean addPast_onlyAll, final String kanjaID, final CheckBox preDispenseLoadingCheckBox, final CheckBox preDispenseLoadingCheckBox2, final String KanjaName) {
            super();
            this.mainActivity = mainActivity;
            this.isAll = isAll;
            this.addPast_onlyAll = addPast_onlyAll;
            this.kanjaID = kanjaID;
            this.preDispenseLoadingCheckBox = preDispenseLoadingCheckBox;
            this.preDispenseLoadingCheckBox2 = preDispenseLoadingCheckBox2;
            this.KanjaName = KanjaName;

            // The neutral button stays hidden unless the all-patients check finds items.
            final Button button = mainActivity.m_dlgSkipThisKansa.getButton(DialogInterface.BUTTON_NEUTRAL);
            button.setVisibility(View.GONE);

            // Each status view is optional, and a null one is skipped rather than set.
            if (mainActivity.preDispenseReloadButton != null) {
                mainActivity.preDispenseReloadButton.setVisibility(View.GONE);
            }

            if (mainActivity.preDispenseLoadingProgressBar != null) {
                mainActivity.preDispenseLoadingProgressBar.setVisibility(View.VISIBLE);
            }

            if (mainActivity.preDispenseLoadingTextView != null) {
                // Text and colour are set on every construction, so each new check starts from the
                // same grey waiting state.
                mainActivity.preDispenseLoadingTextView.setText(Html.fromHtml("監査途中<small>または</small>予製<small>の</small>医薬品："));
                mainActivity.preDispenseLoadingTextView.setTextColor(mainActivity.getResources().getColor(R.color.md_grey_600));
            }

            if (mainActivity.preDispenseLoadingTextView2 != null) {
                mainActivity.preDispenseLoadingTextView2.setText("チェック中");
                mainActivity.preDispenseLoadingTextView2.setTextColor(mainActivity.getResources().getColor(R.color.md_grey_600));
            }

            // Sized for the single urlStr entry that either branch puts.
            final Bundle args = new Bundle(1);
            String urlstr = "";
            // With isAll and addPast_onlyAll both true the URL ends in
            // list_left_unfinished.php?add_past=true; with addPast_onlyAll false the query string
            // is left off.
            if (isAll) {
                String add_past = "";
                if (addPast_onlyAll) {
                    add_past = "?add_past=true";
                }

                urlstr = "https://" + mainActivity.globals.localhost + "/php/medi/core/csv/list_left_unfinished.php" + add_past;
                args.putString("urlStr", urlstr);

            } else {
                String kagoid;
                try {
                    // Encoding keeps spaces or '&' in the ID from breaking the query; for example
                    // "A 1" is sent as "A+1".
                    kagoid = URLEncoder.encode(kanjaID, "UTF-8");
                } catch (UnsupportedEncodingException ex1) {
                    kagoid = urlstr;
                }
                urlstr = "https://" + mainActivity.globals.localhost + "/php/medi/core/csv/list_left_picking_unfinished.php?kagoid=" + kagoid;
                args.putString("urlStr", urlstr);
            }

            // restartLoader, unlike initLoader, drops any existing loader with this ID and starts
            // a new load, so each construction runs a fresh check instead of reusing the last
            // result.
            mainActivity.getSupportLoaderManager().restartLoader(5974972, args, new PreDispenseCheckLoaderCallbacks(this, mainActivity, button));
            return;
        }
    }
