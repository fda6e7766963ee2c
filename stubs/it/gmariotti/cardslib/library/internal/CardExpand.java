/*
 * Stand-in for cardslib's CardExpand (served by no registry): the layout a card shows below its
 * body while it is expanded.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CardExpand {

    protected Context mContext;
    protected int mInnerLayout;
    private String title;

    public CardExpand(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Fills the inflated layout; subclasses override it. The default shows the title. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view instanceof TextView && title != null) ((TextView) view).setText(title);
    }
}
