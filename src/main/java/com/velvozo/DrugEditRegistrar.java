/*
 * Registers the drug-edit dialog's views with the activity as a side effect of construction: the
 * constructor keeps references to the layout, log object, spinners, checkboxes and code string,
 * then hands all of them to MainActivity.regDrugEdit.
 */
package com.velvozo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.json.JSONObject;

    class DrugEditRegistrar
    {
        final MainActivity mainActivity;
        final View layout;
        final JSONObject JSONObjectlog;
        final Spinner placeedit_color;
        final CheckBox dialog_edit;
        final CheckBox saiyou;
        final CheckBox UsedExist;
        final CheckBox skip_weight_kansa;
        final CheckBox skip_this_kansa;
        final Spinner skip_one_package_kansa_spinner;
        final String 個別医薬品コード;

        /**
         * Constructing an instance is the whole operation, so creating one twice calls regDrugEdit
         * twice with the same views.
         */
        DrugEditRegistrar(final MainActivity mainActivity, final View layout, final JSONObject jsonObjectLog, final Spinner placeedit_color, final CheckBox dialog_edit, final CheckBox saiyou, final CheckBox usedExist, final CheckBox skip_weight_kansa, final CheckBox skip_this_kansa, final Spinner skip_one_package_kansa_spinner, final String 個別医薬品コード) {
            super();
            this.mainActivity = mainActivity;
            this.layout = layout;
            this.JSONObjectlog = jsonObjectLog;
            this.placeedit_color = placeedit_color;
            this.dialog_edit = dialog_edit;
            this.saiyou = saiyou;
            this.UsedExist = usedExist;
            this.skip_weight_kansa = skip_weight_kansa;
            this.skip_this_kansa = skip_this_kansa;
            this.skip_one_package_kansa_spinner = skip_one_package_kansa_spinner;
            this.個別医薬品コード = 個別医薬品コード;

            // m_dlg1 is read from the activity at this moment rather than passed in, so whatever
            // dialog it holds when the constructor runs is the one registered.
            mainActivity.regDrugEdit(layout, mainActivity.m_dlg1, jsonObjectLog, placeedit_color, dialog_edit, saiyou, usedExist, skip_weight_kansa, skip_this_kansa, skip_one_package_kansa_spinner, 個別医薬品コード);
        }
    }
