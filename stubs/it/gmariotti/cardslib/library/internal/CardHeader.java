/*
 * Stand-in for cardslib's CardHeader (served by no registry): a title line with an optional
 * button that opens and closes the card's expand area.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CardHeader {

    private String title;
    private boolean buttonExpandVisible;

    public CardHeader(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButtonExpandVisible(boolean visible) {
        buttonExpandVisible = visible;
    }

    /** toggle is null when the card has no expand area. */
    View createView(Context c, View.OnClickListener toggle) {
        int dp = Math.round(c.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(c);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(12 * dp, 8 * dp, 8 * dp, 8 * dp);
        TextView titleView = new TextView(c);
        titleView.setTextSize(18);
        titleView.setText(title);
        row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (buttonExpandVisible && toggle != null) {
            TextView button = new TextView(c);
            button.setText("\u25BC");
            button.setPadding(12 * dp, 4 * dp, 12 * dp, 4 * dp);
            button.setOnClickListener(toggle);
            row.addView(button);
        }
        return row;
    }
}
