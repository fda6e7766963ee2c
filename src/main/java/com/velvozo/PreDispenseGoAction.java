/*
 * Starts a pre-dispense for the prescription dialog's current selection, with all work in the
 * constructor. It notifies the user unless the in-advance box is already checked, and marks the
 * patient through SQLKanjaInAdvanceUpdate. When LeftObjects is empty, it calls pickingKagoTransfer
 * from the globals basket to the selected one. It then switches NFC to that basket and closes
 * search dialogs. Finally it loads the prescription with the days string and can open the
 * barcode/NFC writer.
 */
package com.velvozo;

import android.widget.Toast;

class PreDispenseGoAction {
    final PreDispenseClickListener clickListener;
    final String numT;

    PreDispenseGoAction(final PreDispenseClickListener clickListener, final String numT) {
        this.clickListener = clickListener;
        this.numT = numT;
        final Dialog_ShohouID shohouDialog = this.clickListener.showListener.shohouDialog;
        final MainActivity _activity = (MainActivity) shohouDialog.getActivity();
        if (!shohouDialog.checkBoxInAdvance.isChecked()) {
            Toast.makeText(shohouDialog.getActivity(), "※" + this.clickListener.showListener.患者氏名 + "様で予製が有効になりました", Toast.LENGTH_LONG).show();
            // 604800000 ms is seven days. The announcement shows only when getNextTimeOkToShow
            // returns true for this key, after which setIDNextTimeNotToShow records it.
            if (_activity.getNextTimeOkToShow("InstRegAnnounceCount", 604800000L)) {
                _activity.showSimpleImageDialog("施設 (病棟・フロア名)登録のお知らせ", "施設 (病棟・フロア名)登録でできること", "announce_inst", null, R.drawable.announce_inst_optimized, false);
                _activity.setIDNextTimeNotToShow("InstRegAnnounceCount", true);
            }
        }
        _activity.SQLKanjaInAdvanceUpdate(shohouDialog.患者ID, true, null, null, 0);
        final String preDispenseList = MainActivity.getPreDispenseList(shohouDialog.shohouIDSpinner.getSelectedItemPosition(), shohouDialog.患者ID);
        if (shohouDialog.globals.LeftObjects.isEmpty()) {
            _activity.pickingKagoTransfer(shohouDialog.globals.kagoID, preDispenseList, null, 3, 1.0f, false, true, false);
        }
        _activity.NFCKagoChangeProcess(preDispenseList);
        _activity.closeAllSearchDialog();
        _activity.kanjaCSVtoJSON(shohouDialog.処方箋ID, true, true, numT, preDispenseList, false);
        // The writer opens only when the checkbox exists and is checked.
        if (shohouDialog.kagoCodeRegCheckBox != null && shohouDialog.kagoCodeRegCheckBox.isChecked()) {
            _activity.ShowDigNFCorBarcodeWriteKago(preDispenseList, shohouDialog.患者ID, this.clickListener.showListener.患者氏名);
        }
    }
}
