package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {
	AlertDialog.Builder alertDlg2;

	/**
	 * Edits entry `separate` of three parallel lists, which must be the same length with
	 * `separate` a valid index. The type is 0 for one-pack, 1 for rubber band and 2 for rim
	 * weights.
	 */
	public void setOnePackageRollSeparate(final int type0onePack_1band_2rim, final LinearLayout one_package_roll_layout, final Button button,final List<Float> OnePackageGList,final List<String> OnePackageCommentList,final List<Boolean> OnePackageDefaultList, final int separate) {
		LayoutInflater factory = LayoutInflater.from(this);
		View one_package_separate=factory.inflate(R.layout.dialog_patient_info_one_package_roll_separate_setting, (ViewGroup)findViewById(R.id.layout_root));
		String setOnePackageRollSeparateStr ="";
		if (type0onePack_1band_2rim == 0) setOnePackageRollSeparateStr = "1包重量ボタンの編集";
		if (type0onePack_1band_2rim == 1) setOnePackageRollSeparateStr = "輪ゴム重量ボタンの編集";
		if (type0onePack_1band_2rim == 2) setOnePackageRollSeparateStr = "フチ重量ボタンの編集";

		final EditText one_package_roll_separate_edittext1 = (EditText)one_package_separate.findViewById(R.id.one_package_roll_separate_edittext1);
		one_package_roll_separate_edittext1.setText(floatTostring(OnePackageGList.get(separate)));
		final EditText one_package_roll_separate_edittext2 = (EditText)one_package_separate.findViewById(R.id.one_package_roll_separate_edittext2);
		one_package_roll_separate_edittext2.setText(OnePackageCommentList.get(separate));
		final CheckBox one_package_roll_separate_checkbox = (CheckBox)one_package_separate.findViewById(R.id.one_package_roll_separate_checkbox);
		one_package_roll_separate_checkbox.setChecked(OnePackageDefaultList.get(separate));
		final TextView label = (TextView)one_package_separate.findViewById(R.id.one_package_roll_separate_text1);
		if(type0onePack_1band_2rim == 0){
		    label.setText("1包あたりの重量:");
		    one_package_roll_separate_checkbox.setVisibility(CheckBox.VISIBLE);
		}else if(type0onePack_1band_2rim == 1){
		    label.setText("1本あたりの重量:");
		    one_package_roll_separate_checkbox.setVisibility(CheckBox.VISIBLE);
		}else if(type0onePack_1band_2rim == 2){
		    label.setText("1個あたりの重量:");
		    one_package_roll_separate_checkbox.setVisibility(CheckBox.GONE);
		}

		alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper( MainActivity.this, R.style.AwesomeDialogTheme));
		alertDlg2.setTitle( setOnePackageRollSeparateStr );
		alertDlg2.setCancelable( true );
		alertDlg2.setView(one_package_separate);
		alertDlg2.setPositiveButton("上書き",
		        new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int id)
		            {
		            	float weightg = StringTofloat(one_package_roll_separate_edittext1.getText().toString());
		            	if (weightg <= 0f) {
		            		// The dialog is reopened before the error is shown, and the lists are
		            		// still untouched, so the user gets the stored values back rather than
		            		// the rejected input.
		            		setOnePackageRollSeparate(type0onePack_1band_2rim, one_package_roll_layout, button, OnePackageGList, OnePackageCommentList, OnePackageDefaultList, separate);
		            		showSimpleDialog("エラー", "重量は0.0g以上にする必要があります", true);
		            		return;
		            	}
		            	boolean isSameSetting = false;
		            	String sameComment = "";
		            	for(int i=0;i<OnePackageGList.size();i++) {
		            		boolean g = (weightg == OnePackageGList.get(i));
		            		// A weight is a duplicate only if it exactly equals another entry's
		            		// float, so the entry being edited can keep its own value. With [0.4,
		            		// 0.5] and index 1 edited, 0.5 passes and 0.4 is rejected with index
		            		// 0's comment; if several match, the last one's comment is shown.
		            		isSameSetting |= g & (i != separate);
		            		if(g & (i != separate)) sameComment = OnePackageCommentList.get(i);
		            	}
		            	if (isSameSetting) {
		            		setOnePackageRollSeparate(type0onePack_1band_2rim, one_package_roll_layout, button, OnePackageGList, OnePackageCommentList, OnePackageDefaultList, separate);
		            		showSimpleDialog("エラー", "この重量【"+weightg+"g】は既に【"+sameComment+"】にて登録済みです。\n重量を変更して下さい", true);
		            		return;
		            	}
		            	String weightgString = floatTostring(weightg);
		            	String comment = one_package_roll_separate_edittext2.getText().toString();
		            	final boolean checked = one_package_roll_separate_checkbox.isChecked();

		            	if(checked){
		            		// All defaults are cleared before this entry is set, so at most one
		            		// entry is marked as default.
		            		for(int i=0;i<OnePackageDefaultList.size();i++)  OnePackageDefaultList.set(i,false);
		            	}

		            	OnePackageGList.set(separate,weightg);
		            	OnePackageCommentList.set(separate,comment);
		            	OnePackageDefaultList.set(separate,checked);

		            	showRadioGroupSettingButton(type0onePack_1band_2rim, one_package_roll_layout, OnePackageGList, OnePackageCommentList, OnePackageDefaultList);
		            }
		        }
		    );
		if(OnePackageGList.size()>1)alertDlg2.setNeutralButton("この項目を削除",
		        new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int id)
		            {
		            	// Checked again inside the click so the last remaining entry is never
		            	// removed, even though the button is only added when there are two or
		            	// more.
		            	if(OnePackageGList.size()>1){
		            		// The button and the list entries at `separate` are removed together
		            		// to keep button order matching list order for the relabeling below.
		            		one_package_roll_layout.removeView(button);
		            		OnePackageGList.remove(separate);
		            		OnePackageCommentList.remove(separate);
		            		OnePackageDefaultList.remove(separate);

		            		showRadioGroupSettingButton(type0onePack_1band_2rim, one_package_roll_layout, OnePackageGList, OnePackageCommentList, OnePackageDefaultList);

		            	}else{
		            		Toast.makeText(MainActivity.this, "最終項目のため削除できません", Toast.LENGTH_SHORT).show();
		            	}
		            }
		        }
		    );
		alertDlg2.setNegativeButton("キャンセル",
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        }
		    );
		alertDlg2.create();
		alertDlg2.show();
	}
	private void showRadioGroupSettingButton(int type, LinearLayout one_package_roll_layout,List<Float> OnePackageGList,List<String> OnePackageCommentList,List<Boolean> OnePackageDefaultList){
	    if(type == 0 | type == 1){
	    	//列挙して、ひとつもデフォルトがない場合、0番目をデフォルトに
	    	boolean default_no_exist = true;
	    	for(int i=0;i<OnePackageGList.size();i++) if(OnePackageDefaultList.get(i)) default_no_exist = false;
	    	// For one-pack and band types the list must not be empty here, since index 0 becomes
	    	// the default when none is marked.
	    	if(default_no_exist) OnePackageDefaultList.set(0, true);
	    }
    	for(int i=0;i<OnePackageGList.size();i++){
    		String weightgString = floatTostring(OnePackageGList.get(i));
    		String comment = OnePackageCommentList.get(i);
    		boolean checked = OnePackageDefaultList.get(i);

    		// Child i of the layout is taken as the button for list index i, so the layout must
    		// hold at least as many buttons as the list has entries, in the same order.
    		Button button = (Button)one_package_roll_layout.getChildAt(i);
    		String default_str = "";
    		// Rim entries (type 2) never show the default mark, matching the hidden checkbox in
    		// the edit dialog. For a weight string "0.4", comment "x" and default set, the label
    		// is "0.4g<br><small>x<br>※デフォルト</small>".
    		if((type == 0 | type == 1) && checked) default_str = "<br>※デフォルト";
    		Spanned item = Html.fromHtml(weightgString+"g<br><small>"+comment+default_str +"</small>");
    		button.setText(item);
    	}
	}
	public List<Float> getRadioGroupList(int type, CustomData objects){
		if(objects != null)return showOrSetRadioGroupSetting(type, null, 2, objects.getJSONObject(), -1, objects, null);
		else return showOrSetRadioGroupSetting(type, null, 2, null, -1, null, null);
	}
	public void showOrSetRadioGroupSetting(int type, RadioGroup RadiobuttonGroup, int defaultselect) {
		showOrSetRadioGroupSetting(type, RadiobuttonGroup, defaultselect, null, -1, null, null);
	}
	private void setOnePackageRoll(RadioGroup RadiobuttonGroup){
		for(int i=0;i<3;i++){
			RadioButton radioButton= new RadioButton(MainActivity.this);
			radioButton.setText(Html.fromHtml("0.4g<br><small>60<small>mm</small></small>"));
			// -1 is MATCH_PARENT for both width and height. All three buttons get the same fixed
			// label.
			RadiobuttonGroup.addView(radioButton, new LinearLayout.LayoutParams(-1, -1));
		}
	}

	public void checkIsOkToShowExtraKansa(){
		SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
		final int changeKansaSeverity = pref.getInt("changeKansaSeverity", globals.監査の厳しさDefault);
		// Only severities 0 and 1 warn. Any other value below 2 gives an empty label in the
		// message.
		if(changeKansaSeverity < 2) {
			String enabledKansaString = changeKansaSeverity == 1 ? "緩やか":
				changeKansaSeverity == 0 ? "非常に緩やか":
				""
				;
			String str =
				"現在、重量監査の厳しさが【"+enabledKansaString+"】に設定されています。<br><br>輪ゴム・フチを含めた正確な監査を行うには重量監査の厳しさを<font color='#ef5350'>【普通】</font>以上にする必要があります。<br><br>"
				+ "※重量監査の厳しさは[周辺設定]→[アプリ設定]→[数量監査の設定]より設定可能です";
			showSimpleDialogHTML("警告", str, true, null);
		}
	}
	public void force_input_heat_num_checkboxOnClick(final CheckBox force_input_heat_num_checkbox, final CheckBox force_show_extra_kansa_checkbox){
		final SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
		// When the selection screen is already forced on, the checkbox state is stored at once;
		// commit writes synchronously.
		if(pref.getBoolean("force_show_extra_kansa", false)){
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("force_input_heat_num", force_input_heat_num_checkbox.isChecked());
			editor.commit();
		}else{
			class NewInnerThread extends Thread {
				@Override
				public void run() {
					new ForceInputHeatNumSetup(MainActivity.this, pref, force_show_extra_kansa_checkbox, force_input_heat_num_checkbox);
				}
			}
			String msg = "常にフチをヒート数より自動入力させるためには、【常に輪ゴム・フチの選択画面を表示する】を有効にする必要があります。<br><br>常に輪ゴム・フチの選択画面が表示される設定を有効にしますか？"
			+"<br><br><small>※[周辺設定]→[アプリ設定]→[数量監査の設定]より変更できます</small>"
			;
			NewInnerThread thread = new NewInnerThread();
			showSimpleAnnounceCallbackDialog("確認", msg, true, null , null, false, false, "有効にする", thread, true);
			// Without the selection screen setting, the box is reset to unchecked right away and
			// nothing is stored here. The setup object is only created when the dialog's thread
			// runs.
			if(force_input_heat_num_checkbox != null)force_input_heat_num_checkbox.setChecked(false);
		}
	}

	/**
	 * フチの重量を表示する。または、上書きする
	 * @param JSONObjectlog 薬品データ
	 */
	public void ShowDigDrugRimWeight(final JSONObject JSONObjectlog, final RadioGroup RadiobuttonGroup, final CustomData objects, final Button rimButton_RadioGroup){
		LoadScale("", "", false, true);
		// The dialog already held in m_dlgWeightRim is kept so it can be restored when this one is
		// cancelled or dismissed with the negative button.
		final AlertDialog previousDialog = m_dlgWeightRim;
		final String 個別医薬品コード = Jgetstring(JSONObjectlog, "個別医薬品コード");
		final float regWeightg = StringTofloat(Jgetstring(JSONObjectlog, "フチ重量"));
		LayoutInflater factory = LayoutInflater.from(this);
		View DialogFragment_weight=factory.inflate(R.layout.fragment_druginfo_weight_rim, (ViewGroup)findViewById(R.id.layout_root));
		String title = "フチ重量変更："+ Jgetstring(JSONObjectlog, "販売名");
		alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper( MainActivity.this, R.style.AwesomeDialogTheme));
		alertDlg2.setTitle(title);
		alertDlg2.setCancelable(true);
		alertDlg2.setView(DialogFragment_weight);
		final TextView scale_total_type = (TextView)DialogFragment_weight.findViewById(R.id.scale_total_type);

		final TextView yjcodeWeightAuditType  = (TextView)DialogFragment_weight.findViewById(R.id.yjcodeWeightAuditType);

		final EditText prereg_weight_edittext = (EditText)DialogFragment_weight.findViewById(R.id.prereg_weight_edittext);

		alertDlg2.setPositiveButton("登録",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id){
					final String ScaleInputStr=prereg_weight_edittext.getText().toString();
					// Non-positive input reopens the dialog instead of saving. The register path
					// keeps the previous dialog reference, not this one.
					if(StringTofloat(ScaleInputStr)<=0){
						ShowDigDrugRimWeight(JSONObjectlog, RadiobuttonGroup, objects, rimButton_RadioGroup);
						showSimpleDialog("注意", "重量は0.0g以上にする必要があります", true);
						return;
					}else{
						if(ScaleInputStr.equals("")){
							ShowDigDrugRimWeight(JSONObjectlog, RadiobuttonGroup, objects, rimButton_RadioGroup);
							showSimpleDialog("注意", "重量が未入力のため、登録できませんでした", true);
						}else{
							RimWeightSaver rimWeightSaver = new RimWeightSaver(MainActivity.this, StringTofloat(ScaleInputStr), previousDialog, JSONObjectlog, objects, 個別医薬品コード, rimButton_RadioGroup, RadiobuttonGroup);
							}
						}
					}
				}
			);
		alertDlg2.setNegativeButton("キャンセル",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_dlgWeightRim = previousDialog;
						return ;
					}
				});
		alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_dlgWeightRim = previousDialog;
				return ;
			}
		});
		alertDlg2.create();
		// m_dlgWeightRim points at this dialog only while it is open. Cancel and back restore the
		// previous one.
		m_dlgWeightRim = alertDlg2.show();
		final AlertDialog currentDialog = m_dlgWeightRim;

		// 個別医薬品コード
		TextView yjcodeWeight = (TextView) DialogFragment_weight.findViewById(R.id.yjcodeweight);
		if (yjcodeWeight != null) {
			yjcodeWeight.setText(個別医薬品コード);
		}

		// 重量監査の厳しさ
		TextView rim_weight_warning_text = (TextView) DialogFragment_weight.findViewById(R.id.rim_weight_warning_text);
		if (rim_weight_warning_text != null) {
			// The severity warning is only shown when no radio group is passed in.
			if (RadiobuttonGroup != null) rim_weight_warning_text.setVisibility(View.GONE);
			else rim_weight_warning_text.setVisibility(View.VISIBLE);
			rim_weight_warning_text.setText(Html.fromHtml("※重量監査の厳しさが【普通】以上のみ有効 <br><small><font color='grey'>※[周辺設定]→[アプリ設定]→[数量監査の設定]より設定可</font></small>"));
		}

		// 測定単位
		TextView scale_weight_unit = (TextView) DialogFragment_weight.findViewById(R.id.scale_weight_unit);
		if (scale_weight_unit != null) {
			scale_weight_unit.setText("g");
		}
		// スケール表示
		TextView scale_weight = (TextView) DialogFragment_weight.findViewById(R.id.scale_weight);
		if (scale_weight != null) {
			scale_weight.setText(""+globals.scaleg);
		}
		// 登録重量です
		TextView reg_weight = (TextView) DialogFragment_weight.findViewById(R.id.reg_weight);
		if (reg_weight != null) {
			reg_weight.setText(regWeightg+"g");
		}
		TextView scale_total_per_reg = (TextView) DialogFragment_weight.findViewById(R.id.scale_total_per_reg);
		TextView scale_total_per = (TextView) DialogFragment_weight.findViewById(R.id.scale_total_per);
		if (scale_total_per != null) {
			scale_total_per.setText("個");
		}

		if (scale_total_type != null) {
			scale_total_type.setText(floatTostring(0f));
		}
		TextView scale_total_type_unit = (TextView) DialogFragment_weight.findViewById(R.id.scale_total_type_unit);
		if (scale_total_type_unit != null) {
			scale_total_type_unit.setText("個");
		}

		// 登録予定の重量
		TextView prereg_weight = (TextView) DialogFragment_weight.findViewById(R.id.prereg_weight);
		// 登録予定の重量単位
		TextView prereg_weight_unit = (TextView) DialogFragment_weight.findViewById(R.id.prereg_weight_unit);
		if (prereg_weight_unit != null) {
			prereg_weight_unit.setText("g");
		}
		Button scaleg_edittextButton = (Button)DialogFragment_weight.findViewById(R.id.scaleg_edittextButton);
		scaleg_edittextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_IME(0, 0, 0, prereg_weight_edittext, true, null);
			}
		});

		Button get_scaleg_button = (Button)DialogFragment_weight.findViewById(R.id.get_scaleg_button);
		get_scaleg_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prereg_weight_edittext.setText(""+globals.scaleg);
			}
		});

		Button weight_clear_button = (Button)DialogFragment_weight.findViewById(R.id.weight_clear_button);
        weight_clear_button.setOnClickListener(new View.OnClickListener() {//重量クリアボタンタップの時
        		@Override
        		public void onClick(View v) {
        			// Clearing saves a weight of 0 and closes this dialog directly. The button is
        			// hidden below when no rim weight is registered.
        			RimWeightSaver rimWeightSaver = new RimWeightSaver(MainActivity.this, 0f, previousDialog, JSONObjectlog, objects, 個別医薬品コード, rimButton_RadioGroup, RadiobuttonGroup);

        			if (currentDialog != null) currentDialog.dismiss();
        		}
        	});
        if(regWeightg == 0f | regWeightg == 0.0f) weight_clear_button.setVisibility(View.GONE);
        else weight_clear_button.setVisibility(View.VISIBLE);

        // Run last so the severity warning appears on top of the rim dialog just shown.
        checkIsOkToShowExtraKansa();
	}
	public void rimDefaultInsert(String YJCode, float Gram){
		Bundle bundle = new Bundle();
		// Keys carry row index 0 and the count is 1, so exactly one row is inserted. The gram
		// value is stored as its float string, so 0.4f becomes "0.4".
		bundle.putString("YJコード"+String.valueOf(0), YJCode);
		bundle.putString("フチデフォルト順"+String.valueOf(0), Gram+"");
		bundle.putInt("カウント", 1);
		SQLYJinsert(bundle, 16, false);
	}

}
