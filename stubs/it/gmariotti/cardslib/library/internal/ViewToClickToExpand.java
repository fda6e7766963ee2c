/*
 * Stand-in for cardslib's ViewToClickToExpand (served by no registry): says which part of a card
 * opens and closes its expand area when clicked.
 */
package it.gmariotti.cardslib.library.internal;

public class ViewToClickToExpand {

    public enum CardElementUI { CARD, MAIN_CONTENT }

    private CardElementUI cardElement = CardElementUI.CARD;

    public static ViewToClickToExpand builder() {
        return new ViewToClickToExpand();
    }

    /** Kept for the callers, which pass false; no highlight is drawn. */
    public ViewToClickToExpand highlightView(boolean highlight) {
        return this;
    }

    public ViewToClickToExpand setupCardElement(CardElementUI element) {
        cardElement = element;
        return this;
    }

    public CardElementUI getCardElement() {
        return cardElement;
    }
}
