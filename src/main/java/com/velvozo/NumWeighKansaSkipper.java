/*
 * Skips the count-weigh audit for one picking entry, then plays sound 0. On a NullPointerException
 * the sound is skipped and a toast asks the user to reopen the screen.
 */
package com.velvozo;

import android.widget.Toast;

class NumWeighKansaSkipper {
    NumWeighKansaSkipper(frag_picking_pager fragment, String picking_ID, float Final実際の数f) {
        try {
            fragment.skipNumWeighKansa(picking_ID, Final実際の数f);
            fragment.SoundAlert(0);
        } catch (NullPointerException e) {
            Toast.makeText(fragment.getActivity(), "※画面を再度開き直して下さい", 0).show();
            e.printStackTrace();
        }

    }
}
