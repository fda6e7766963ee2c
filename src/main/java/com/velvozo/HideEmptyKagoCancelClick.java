/*
 * Cancel handler for the hide-empty-baskets dialog; it does nothing, so the checkbox stays
 * unchecked.
 */
package com.velvozo;

import android.content.DialogInterface;

class HideEmptyKagoCancelClick implements DialogInterface.OnClickListener {
    HideEmptyKagoCancelClick(HideEmptyKagoClickListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
