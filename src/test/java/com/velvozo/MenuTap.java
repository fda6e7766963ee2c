/*
 * Helpers that find a card in the main menu's CardRecyclerView by its title text and click it,
 * then optionally click a row inside it. find and findList search the view tree depth-first. click
 * climbs to the nearest clickable ancestor and then waits for the UI to settle.
 */
package com.velvozo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.gmariotti.cardslib.library.recyclerview.view.CardRecyclerView;

/** Taps the main menu as a user does: scrolls to a card, opens it and taps one of its rows. */
final class MenuTap {

    /**
     * Returns the first visible TextView whose whole text equals text, in child order, or null. A
     * view that is not VISIBLE is skipped together with all its children, so rows inside a hidden
     * section are not found.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Title and row texts usually sit inside a clickable container, so this climbs parent by
     * parent until it reaches a view with a click listener. It then idles 300 ms.
     */
    static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppTestBase.idle(300);
    }

    /** Opens the card titled card and, when row is given, taps that row; false if it is not shown. */
    static boolean tap(MainActivity main, String card, String row) {
        View root = main.getWindow().getDecorView();
        RecyclerView list = findList(root);
        // Scrolls to each adapter position in turn, because the RecyclerView only holds views for
        // attached items. The title can only be found once its card has been bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppTestBase.idle(100);
            View title = find(list, card);
            if (title == null) continue;
            // When row is null the title is always clicked. Otherwise the title is clicked only if
            // the row is not already shown, so a card that is already open is left as it is.
            if (row == null || find(list, row) == null) click(title);
            if (row == null) return true;
            View rowView = find(list, row);
            if (rowView == null) return false;
            click(rowView);
            return true;
        }
        // Reached only when no position showed the card title.
        throw new AssertionError("no card " + card);
    }

    /**
     * Returns the first CardRecyclerView found depth-first, or null. tap dereferences the result
     * without a check.
     */
    static RecyclerView findList(View view) {
        if (view instanceof CardRecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
