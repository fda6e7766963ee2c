package com.velvozo;

import android.content.DialogInterface;

class frag_picking_pager$5$1 implements DialogInterface.OnClickListener {
    /**
     * Cancel leaves the checkbox unchecked, since onClick has already cleared it.
     */
    frag_picking_pager$5$1(frag_picking_pager$5 listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
