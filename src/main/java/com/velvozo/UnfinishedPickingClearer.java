/*
 * Deletes all unfinished picking in one basket through the activity, passing the basket ID with
 * null, false and 0 for the other arguments. A detached fragment skips the delete.
 */
package com.velvozo;

class UnfinishedPickingClearer {
    UnfinishedPickingClearer(frag_picking_pager fragment, String kago内部ID) {
        try {
            MainActivity activity = (MainActivity)fragment.getActivity();
            if (activity != null) {
                activity.deleteAllPickingUnfinishedInKago(kago内部ID, null, null, false, null, 0);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
