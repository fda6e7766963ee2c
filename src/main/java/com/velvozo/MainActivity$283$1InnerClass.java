package com.velvozo;

/**
 * Sets the skip checkbox back to checked, if a checkbox was given.
 */
class MainActivity$283$1InnerClass {
    final MainActivity$283 parent;

    MainActivity$283$1InnerClass(MainActivity$283 MainActivity283) {
        this.parent = MainActivity283;

        if(parent.skip_weight_kansa!= null)parent.skip_weight_kansa.setChecked(true);
    }
}
