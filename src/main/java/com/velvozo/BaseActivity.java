/*
 * Provides two helpers for the activity's settings dialogs: a spinner adapter that draws
 * InitActivity.COMMENT_COLORS as colour swatches, and a static routine that reads or writes a
 * per-intake-time hidden mark in the "user_data" preferences. The adapter keeps only the activity
 * reference, which it uses for creating views and reading screen density. The intake routine keeps
 * no state of its own. Every change it makes is written with commit, which saves synchronously
 * before the call returns.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Helpers shared by MainActivity's settings dialogs.
 */
public class BaseActivity {

    /**
     * The colours of an important comment, in InitActivity.COMMENT_COLORS order, so the selected
     * position is what addColorString and getColorPosition use. Position 0 is no colour.
     */
    public static class ColorSpinnerAdapter extends BaseAdapter {
        private final MainActivity activity;

        public ColorSpinnerAdapter(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return InitActivity.COMMENT_COLORS.length;
        }

        @Override
        public Object getItem(int position) {
            return InitActivity.COMMENT_COLORS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a TextView can be reused. Padding, text and background are set again on every
            // call, so a recycled view never keeps another position's colour.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            // Converts 8 dp to pixels, so at density 2.0 the padding is 16 px.
            int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
            if (position == 0) {
                textView.setText("色なし");
                textView.setBackgroundColor(Color.WHITE);
            } else {
                textView.setText("　");
                // Every entry from position 1 on must be a string Color.parseColor accepts, or
                // this throws IllegalArgumentException. The entry at position 0 is never parsed.
                textView.setBackgroundColor(Color.parseColor(InitActivity.COMMENT_COLORS[position]));
            }
            return textView;
        }
    }

    /**
     * Sets whether the intake time in_take_id is marked hidden (pref "服用時間非表示"+id, 1 hidden).
     * With confirm the user chooses in a dialog; without it the mark is switched over at once.
     */
    public static void showAlertInvisibleIntake(MainActivity activity, int in_take_id, boolean confirm) {
        final SharedPreferences pref = activity.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        final String key = "服用時間非表示" + in_take_id;
        if (!confirm) {
            // Switches the mark over. A stored 1 becomes 0, and any other value, including the
            // default 0 for a missing key, becomes 1.
            pref.edit().putInt(key, pref.getInt(key, 0) == 1 ? 0 : 1).commit();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AwesomeDialogTheme));
        builder.setTitle("服用時間の表示設定");
        // The message reflects the stored state, where only a value of exactly 1 counts as hidden.
        builder.setMessage(pref.getInt(key, 0) == 1 ? "この服用時間は非表示に設定されています" : "この服用時間は表示されています");
        builder.setCancelable(true);
        builder.setPositiveButton("非表示にする", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes a fixed value whatever the current state is, so choosing the state
                // already stored just rewrites it.
                pref.edit().putInt(key, 1).commit();
                Toast.makeText(activity, "非表示に設定しました", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNeutralButton("表示する", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pref.edit().putInt(key, 0).commit();
                Toast.makeText(activity, "表示に設定しました", Toast.LENGTH_SHORT).show();
            }
        });
        // A null listener means Cancel only closes the dialog and leaves the preference untouched.
        builder.setNegativeButton("キャンセル", null);
        builder.show();
    }
}
