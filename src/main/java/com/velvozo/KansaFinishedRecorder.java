/*
 * Records a finished audit: it plays alert sound 4, then, if the fragment still has an activity,
 * passes the prescription, basket and patient data to SQLkansaFinishedInsertIni. A
 * NullPointerException is printed and dropped.
 */
package com.velvozo;

import org.json.JSONObject;

class KansaFinishedRecorder {
    KansaFinishedRecorder(frag_picking_pager fragment, String 内部処方ID, String kago内部ID, String kanja内部ID, String kanja内部Name, JSONObject kanja内部json) {
        try {
            fragment.SoundAlert(4);
            MainActivity activity = (MainActivity)fragment.getActivity();
            if (activity != null) {
                activity.SQLkansaFinishedInsertIni(内部処方ID, kago内部ID, kanja内部ID, kanja内部Name, kanja内部json);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
