/*
 * Stand-in for cardslib's CardThumbnail (served by no registry): the drawable shown at the left of
 * a card; Card draws it in an ImageView.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardThumbnail {

    private int drawableResource;

    public CardThumbnail(Context context) {
    }

    public void setDrawableResource(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    /** Called after the image is set; subclasses may adjust it. */
    public void setupInnerViewElements(ViewGroup parent, View viewImage) {
    }
}
