/*
 * Stand-in for cardslib's CardArrayRecyclerViewAdapter (served by no registry): shows a list of
 * cards in a RecyclerView (CardRecyclerView).
 */
package it.gmariotti.cardslib.library.recyclerview.internal;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;

public class CardArrayRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Card> cards;

    /**
     * This stub ignores the context argument, unlike cardslib, which stores it; frames take the
     * parent view's context instead.
     */
    public CardArrayRecyclerViewAdapter(Context context, List<Card> cards) {
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        frame.addView(cards.get(position).createView(frame), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
