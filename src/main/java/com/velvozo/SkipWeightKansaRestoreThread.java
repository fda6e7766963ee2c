/*
 * A thread whose run builds a SkipWeightKansaCheckRestorer for the stored listener, re-checking
 * its skip_weight_kansa box once started.
 */
package com.velvozo;

class SkipWeightKansaRestoreThread extends Thread{
    final SkipWeightKansaClickListener parent;

    SkipWeightKansaRestoreThread(SkipWeightKansaClickListener skipWeightKansaClickListener) {
        this.parent = skipWeightKansaClickListener;
    }

    @Override
    public void run() {
        new SkipWeightKansaCheckRestorer(parent);
    }
}
