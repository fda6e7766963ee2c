package com.velvozo;

import android.content.DialogInterface;

/**
 * Cancel handler for the release warning; it does nothing, and AlertDialog closes itself.
 */
class MainActivity$89$3 implements DialogInterface.OnClickListener {

    MainActivity$89$3(final MainActivity$89 listener) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
