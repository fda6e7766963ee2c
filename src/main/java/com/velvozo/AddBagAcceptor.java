/*
 * Accepts a detected added bag: clears two one-time flags in the fragment's globals, shows the
 * special audit OK state, plays alert sound 0, closes any weight alert still on screen and drops
 * the add-bag dialog reference. A NullPointerException in these steps is printed, and the steps
 * after it are skipped.
 */
package com.velvozo;

class AddBagAcceptor {
    AddBagAcceptor(frag_picking_pager fragment) {
        try {
            fragment.globals.STOKOneTime = false;
            fragment.showKansaSpecialOK();
            fragment.SoundAlert(0);
            fragment.globals.STOneTime = false;
            if (fragment.m_dlgWeightAlert != null && fragment.m_dlgWeightAlert.isShowing()) {
                fragment.m_dlgWeightAlert.dismiss();
            }

            MainActivity activity = (MainActivity)fragment.getActivity();
            fragment.m_dlgAddBagDetect = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
