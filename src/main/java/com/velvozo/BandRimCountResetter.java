/*
 * Sets a count view to "0" when its tag is the string "1", then tags it "0" so that later calls
 * leave it alone; a null or any other tag changes nothing.
 */
package com.velvozo;

import android.widget.TextView;

class BandRimCountResetter {
    BandRimCountResetter(TextView input_number_textview) {
        boolean reset;
        if (input_number_textview.getTag() != null && input_number_textview.getTag().equals("1")) {
            reset = true;
        } else {
            reset = false;
        }

        if (reset) {
            input_number_textview.setText("0");
            input_number_textview.setTag("0");
        }

    }
}
