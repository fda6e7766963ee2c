/*
 * Passes the weight head12value for one drug code to the activity and brings the open screens in
 * line with it, all inside the constructor. The weight goes to sendWeightFromAuditType with type
 * 3. The registration dialogs are closed, and an open drug-info dialog shows the value. The rim
 * selection and the edit button follow from whether the weight is zero, and then the edit dialogs
 * and the DigDrug fragment are dismissed.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

class RimWeightSaver
 {
	private final AlertDialog Internal_m_dlg;
	private final CustomData Objects;
	private final RadioGroup radiobuttonGroup;
	private final String 個別医薬品コード;
	private final Button rimRadioGroupEditButton;
	private final MainActivity mainActivity;
	private final JSONObject JSONObjectlog;

	 RimWeightSaver(MainActivity mainActivity,float head12value, final AlertDialog Internal_m_dlg,
			 final JSONObject Internal_JSONObjectlog,
			 final CustomData Objects,
			 final String 個別医薬品コード,
			 Button rimRadioGroupEditButton,
			 final RadioGroup radiobuttonGroup
				) {
		this.mainActivity = mainActivity;
		this.Internal_m_dlg = Internal_m_dlg;
		this.JSONObjectlog = Internal_JSONObjectlog;
		this.Objects = Objects;
		this.個別医薬品コード = 個別医薬品コード;
		this.rimRadioGroupEditButton = rimRadioGroupEditButton;
		this.radiobuttonGroup = radiobuttonGroup;
		// Stored on the activity as m_dlgWeightRim, replacing any dialog kept there.
		mainActivity.m_dlgWeightRim = Internal_m_dlg;
		int weight = -1;
		
		mainActivity.sendWeightFromAuditType(Internal_JSONObjectlog, -1,  head12value, 3, null, null, null, null, null, null , null);

		
		mainActivity.closeAllIyakuRegDialog(false);
		
		
		if (mainActivity.m_dlgDruginfoEdit != null) {//薬品情報編集ダイアログが開いていたら重量表示も更新
			TextView tv = (TextView) mainActivity.m_dlgDruginfoEdit.findViewById(R.id.rimWeight_text);
			if(tv != null)tv.setText(mainActivity.floatTostring(head12value)+"g");
		}
		// Zero maps to selection -1 and the button reads 追加 (add); any other value, such as 12.5,
		// maps to 0 and the button reads 編集 (edit).
		if (head12value == 0) {
			weight =-1;
		}else {
			weight =0;
		}
		if(Objects != null)Objects.setSelectRim(weight);
		
		mainActivity.rimDefaultInsert(個別医薬品コード, 0.0F);
		
		if(head12value==0) {
			if(rimRadioGroupEditButton!=null)rimRadioGroupEditButton.setText("追加");
		}else {
			if(rimRadioGroupEditButton!=null)rimRadioGroupEditButton.setText("編集");
		}
		// Given the same index as setSelectRim, so the radio group and Objects agree.
		if(radiobuttonGroup !=null)mainActivity.showOrSetRadioGroupSetting(2,radiobuttonGroup,0 , Internal_JSONObjectlog,weight , Objects, rimRadioGroupEditButton);
			
		
		if(mainActivity.m_dlgDrugRimEdit != null)mainActivity.m_dlgDrugRimEdit.dismiss();
		if(mainActivity.m_dlgDruginfoEdit != null)mainActivity.m_dlgDruginfoEdit.dismiss();
		
		Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag("DigDrug");
		// The cast requires the fragment tagged DigDrug to be a DialogFragment; any other type
		// throws ClassCastException.
		if(fragment != null)((DialogFragment) fragment).dismiss();
		
	}
}
