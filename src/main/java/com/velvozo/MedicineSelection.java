/*
 * Makes a scanned medicine the dialog's current reference by writing the data, JAN code and text
 * into its fields. It then raises totalCount by one and redraws, all from the constructor.
 */
package com.velvozo;

import org.json.JSONObject;

/**
 * スキャンした医薬品を検品対象としてセットし、
 * カウントを進めて表示を更新する
 */
class MedicineSelection {
  final Dialog_Picking_Machine_Filling owner;
  final JSONObject data;
  final String JANcodeT, inputTextT;
  MedicineSelection(final Dialog_Picking_Machine_Filling dlg, final JSONObject data, final String JANcodeT, final String inputTextT) {
    this.owner = dlg;
    this.data = data;
    this.JANcodeT = JANcodeT;
    this.inputTextT = inputTextT;
    dlg.JSONObjectlog = data;
    dlg.JANcode = JANcodeT;
    dlg.inputText = inputTextT;
    dlg.totalCount++;
    dlg.setMedicineView(JANcodeT,inputTextT,data);
  }
}
