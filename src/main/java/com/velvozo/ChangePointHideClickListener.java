/*
 * Passes the creating toggle listener to ChangePointHider, so the tap hides that listener's panel
 * reference without reading the tapped view.
 */
package com.velvozo;

import android.view.View;

/**
 * A tap on the visible panel hides it.
 */
class ChangePointHideClickListener implements View.OnClickListener {
    final ChangePointToggleClickListener parent;

    ChangePointHideClickListener(ChangePointToggleClickListener changePointToggleClickListener) {
        this.parent = changePointToggleClickListener;

    }

    @Override
    public void onClick(View v) {
        new ChangePointHider(parent);

    }
}
