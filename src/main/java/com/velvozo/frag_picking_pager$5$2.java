package com.velvozo;

import android.content.DialogInterface;

class frag_picking_pager$5$2 implements DialogInterface.OnClickListener {
    final frag_picking_pager$5 listener;

    frag_picking_pager$5$2(frag_picking_pager$5 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.hideCheckbox.setChecked(true);
        new frag_picking_pager$5$1InnerClass(this.listener, true);
    }
}
