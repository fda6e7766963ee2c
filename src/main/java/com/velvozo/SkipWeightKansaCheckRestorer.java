/*
 * Re-checks the parent listener's skip_weight_kansa box, when present, as soon as it is
 * constructed.
 */
package com.velvozo;

class SkipWeightKansaCheckRestorer {
    final SkipWeightKansaClickListener parent;

    SkipWeightKansaCheckRestorer(SkipWeightKansaClickListener skipWeightKansaClickListener) {
        this.parent = skipWeightKansaClickListener;

        if(parent.skip_weight_kansa!= null)parent.skip_weight_kansa.setChecked(true);
    }
}
