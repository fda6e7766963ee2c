/*
 * Stand-in for cardslib's Card (it.gmariotti.cardslib, served by no registry): a card drawn in a
 * CardView built in code, holding an optional header, a thumbnail, the inner layout given to the
 * constructor and an optional expand area that a click can open and close. Only what the app calls.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnExpandAnimatorEndListener {
        void onExpandEnd(Card card);
    }

    public interface OnCollapseAnimatorEndListener {
        void onCollapseEnd(Card card);
    }

    protected Context mContext;
    /** Layout inflated into the card's body; 0 gives a plain title line. */
    protected int mInnerLayout;
    private String title;
    private CardHeader header;
    private CardThumbnail thumbnail;
    private CardExpand expand;
    private boolean expanded;
    private OnCardClickListener clickListener;
    private OnExpandAnimatorEndListener expandEndListener;
    private OnCollapseAnimatorEndListener collapseEndListener;
    private ViewToClickToExpand viewToClickToExpand;

    public Card(Context context) {
        this(context, 0);
    }

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addCardHeader(CardHeader header) {
        this.header = header;
    }

    public CardHeader getCardHeader() {
        return header;
    }

    public void addCardThumbnail(CardThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void addCardExpand(CardExpand expand) {
        this.expand = expand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Kept for the callers; the lists here offer no swipe to dismiss. */
    public void setSwipeable(boolean swipeable) {
    }

    public void setOnClickListener(OnCardClickListener listener) {
        clickListener = listener;
    }

    public void setOnExpandAnimatorEndListener(OnExpandAnimatorEndListener listener) {
        expandEndListener = listener;
    }

    public void setOnCollapseAnimatorEndListener(OnCollapseAnimatorEndListener listener) {
        collapseEndListener = listener;
    }

    public void setViewToClickToExpand(ViewToClickToExpand viewToClickToExpand) {
        this.viewToClickToExpand = viewToClickToExpand;
    }

    /** Fills the inner layout; subclasses override it. The default shows the title. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view instanceof TextView && title != null) ((TextView) view).setText(title);
    }

    /** Builds a new view of this card for parent; the list adapters call it on each bind. */
    public View createView(ViewGroup parent) {
        Context c = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        int dp = Math.round(c.getResources().getDisplayMetrics().density);

        CardView cardView = new CardView(c);
        cardView.setUseCompatPadding(true);
        cardView.setCardElevation(2 * dp);
        cardView.setRadius(4 * dp);
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        cardView.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout expandArea = expand == null ? null : new FrameLayout(c);
        if (header != null) column.addView(header.createView(c, expandArea == null ? null : v -> toggle(expandArea)));

        LinearLayout main = new LinearLayout(c);
        main.setOrientation(LinearLayout.HORIZONTAL);
        main.setGravity(Gravity.CENTER_VERTICAL);
        if (thumbnail != null) {
            ImageView image = new ImageView(c);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (thumbnail.getDrawableResource() != 0) image.setImageResource(thumbnail.getDrawableResource());
            main.addView(image, new LinearLayout.LayoutParams(72 * dp, 72 * dp));
            thumbnail.setupInnerViewElements(main, image);
        }
        FrameLayout inner = new FrameLayout(c);
        main.addView(inner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        View innerView;
        if (mInnerLayout != 0) {
            innerView = inflater.inflate(mInnerLayout, inner, false);
        } else {
            innerView = new TextView(c);
            innerView.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        }
        inner.addView(innerView);
        setupInnerViewElements(inner, innerView);
        if (thumbnail != null || mInnerLayout != 0 || title != null) column.addView(main);

        if (expandArea != null) {
            View expandView = inflater.inflate(expand.getInnerLayout(), expandArea, false);
            expandArea.addView(expandView);
            expand.setupInnerViewElements(expandArea, expandView);
            expandArea.setVisibility(expanded ? View.VISIBLE : View.GONE);
            column.addView(expandArea);
        }

        View toggleView = null;
        if (expandArea != null && viewToClickToExpand != null) {
            toggleView = viewToClickToExpand.getCardElement() == ViewToClickToExpand.CardElementUI.CARD ? cardView : main;
            toggleView.setOnClickListener(v -> toggle(expandArea));
        }
        if (clickListener != null && toggleView != cardView) {
            cardView.setOnClickListener(v -> clickListener.onClick(this, v));
        }
        return cardView;
    }

    /** Opens or closes the expand area, then tells the matching listener. */
    private void toggle(View expandArea) {
        // The area opens or closes at once with no animation, so the expand and collapse end
        // listeners run straight away inside the click; cardslib animates the change and calls
        // these listeners when its animator ends.
        expanded = !expanded;
        expandArea.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded && expandEndListener != null) expandEndListener.onExpandEnd(this);
        if (!expanded && collapseEndListener != null) collapseEndListener.onCollapseEnd(this);
    }
}
