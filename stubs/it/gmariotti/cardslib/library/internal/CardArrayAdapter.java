/*
 * Stand-in for cardslib's CardArrayAdapter (served by no registry): shows a list of cards in a
 * ListView (CardListView).
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout frame = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(getContext());
        frame.removeAllViews();
        frame.addView(getItem(position).createView(frame), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return frame;
    }
}
