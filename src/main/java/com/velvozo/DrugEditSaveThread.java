package com.velvozo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.json.JSONObject;

/**
 * run() only constructs DrugEditRegistrar, so that construction happens on this thread
 * rather than on the thread that calls start().
 */
class DrugEditSaveThread extends Thread {
	private final MainActivity mainActivity;
	private final JSONObject JSONObjectlog;
	private final String 個別医薬品コード;
	private final View layout;
	private final Spinner skip_one_package_kansa_spinner;
	private final CheckBox skip_this_kansa;
	private final CheckBox skip_weight_kansa;
	private final CheckBox UsedExist ;
	private final CheckBox saiyou;
	private final CheckBox dialog_edit;
	private final Spinner placeedit_color;
	
	DrugEditSaveThread(MainActivity mainActivity,final String 個別医薬品コード_,
			final Spinner skip_one_package_kansa_spinner_,
			final CheckBox skip_this_kansa_,
			final CheckBox skip_weight_kansa_,
			final CheckBox UsedExist_,
			final CheckBox saiyou_,
			final CheckBox dialog_edit_,
			final Spinner placeedit_color_,
			final JSONObject JSONObjectlog,
			final View layout_
			) {
		this.mainActivity = mainActivity;
		個別医薬品コード=個別医薬品コード_;
		this.JSONObjectlog=JSONObjectlog;
		this.layout = layout_;
		this.skip_one_package_kansa_spinner =skip_one_package_kansa_spinner_;
	    this.skip_this_kansa =skip_this_kansa_;
		this.skip_weight_kansa =skip_weight_kansa_;
		this.UsedExist  =UsedExist_;
		this.saiyou  =saiyou_;
		this.dialog_edit  =dialog_edit_;
		this.placeedit_color  =placeedit_color_;
		
	}
	@Override
	public void run() {
			// The arguments go in a different order from this constructor's parameters. Keep them
			// matched to DrugEditRegistrar's parameter order, not to the order here.
			new DrugEditRegistrar(
					mainActivity,
	    			layout,
					JSONObjectlog, 
					placeedit_color, 
					dialog_edit, 
					saiyou, 
					UsedExist,
					skip_weight_kansa,
					skip_this_kansa,
					skip_one_package_kansa_spinner	,
					個別医薬品コード
				  );
	}

}
