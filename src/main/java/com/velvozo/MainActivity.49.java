package com.velvozo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.quinny898.library.persistentsearch.SearchBox;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {

	AlertDialog.Builder alertDlg2;
	 public AlertDialog m_dlgKago;
	public  AlertDialog m_dlgSelectSPorPredispense ;
	AlertDialog m_dlgSkipThisKansa ;
	private  AlertDialog m_dlgSkipAllKansa ;
	public AlertDialog m_dlgChangeAuditType ;
	public AlertDialog m_dlgKanjaList;
	private AlertDialog m_dlgKanjaList2;
	private AlertDialog m_dlgKanjaListCheck;
	private AlertDialog mDig_drug_g;
	private AlertDialog m_digKanjaReki;
	private AlertDialog m_digPrePatient;
	AlertDialog m_digPrePatientListSelect;
	public AlertDialog m_dlgCameraConfig ;
	private SearchBox search;


	public void showCaseSPorPredispenseDialog(final JSONObject JSONObjectlog, final Thread thread, final CustomData Objects, int pickIndex, final AlertDialog dialog){

		String picking_ID=Jgetstring(JSONObjectlog,"picking_ID");


		final ArrayList auditArray = getAuditArray(8,JSONObjectlog,false);
		final ArrayList AuditText1 = getAuditArray(8,JSONObjectlog,false);
		final ArrayList AuditIntByForm = getAuditArray(9,JSONObjectlog,false);
		final ArrayList AuditInt = getAuditArray(10,JSONObjectlog,false);
		ArrayList AuditText2 = getAuditArray(4,JSONObjectlog);
		final ArrayList AuditIntForEditDig = getAuditArray(5,JSONObjectlog);

		final LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
		@SuppressLint("InflateParams") View view = layoutInflaterAndroid.inflate(  R.layout.dialog_showcase_add_new_audit, (ViewGroup) findViewById(R.id.layout_root));
		Button buttonSP = (Button) view.findViewById(R.id.add_audit_SP);
		Button buttonPredispense = (Button) view.findViewById(R.id.add_audit_Predispense);

		// alertDlg2 is one shared builder that each dialog method overwrites. Only the AlertDialog
		// returned by show() is kept for later checks and dismissal.
		alertDlg2 = new AlertDialog.Builder( new ContextThemeWrapper(this, R.style.AwesomeDialogTheme) );
		alertDlg2.setTitle ("重量監査する品目を追加する");
		alertDlg2.setCancelable(true);
		alertDlg2.setView(view);

		alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDlg2.create();
		m_dlgSelectSPorPredispense = alertDlg2.show();
		if(buttonSP !=null){
			buttonSP.setText(Html.fromHtml("包装違い品を追加<br><small>例：通常は25gチューブだが、50gチューブを監査したい</small>"));
			buttonSP.setOnClickListener(new View.OnClickListener()    {
				public void onClick(View view) {
					//既存の包装違い(101～1100)の最大番号を求める。上限を超えていればアラートダイアログ
					int maxPackageNum=100;	boolean is包装違いAlreadySet = false;	//包装違いが既にあるかどうか
					for(int i=0;i<AuditInt.size();i++){
						int val_MultiAudit=(Integer)AuditInt.get(i);
						// Codes 101 to 1100 are package variants. The loop keeps the last such
						// code in AuditInt's order, and the flag records that at least one exists.
						if((val_MultiAudit>=101)&(val_MultiAudit<1101)){
							maxPackageNum = (val_MultiAudit);	is包装違いAlreadySet = true;
						}
					}
					//既に包装違いを追加していて上限を超えているならアラートを出す
					if(  is包装違いAlreadySet & (maxPackageNum >198)  ){
						showSimpleDialog( "エラー", "作成できる包装違いの上限に達したため、これ以上追加できません。\n他の包装違い品をクリアして下さい。" , true);
					}else{
						// A new entry defaults to a per-item weight of 1.0, or to the total chozai
						// sum when Objects is present. If the next code is not in
						// AuditIntForEditDig, indexOf gives -1 and that -1 is passed to the edit
						// dialog.
						float eachWeightForDefault = 1.0f;
						if(Objects != null){	eachWeightForDefault = Objects.getTotalChozaiSum();	}
						//次の番号の包装違いを編集ダイアログで作成する
						ShowDigNFCorBarcodeEdit(JSONObjectlog,AuditIntForEditDig.indexOf(maxPackageNum+1),eachWeightForDefault,0);
					}
				}
			});
		}
		if(buttonPredispense !=null){
			buttonPredispense.setText(Html.fromHtml("予製品を追加<br><small>例：既に分包済みや混合済みの予製品を監査したい</small>"));
			buttonPredispense.setOnClickListener(new View.OnClickListener()    {
				public void onClick(View view) {
					//既存の予製(1101以上)の最大番号を求める。上限を超えていればアラートダイアログ
					int maxPredipenceNum=1100;	boolean isPrePrepareAlreadySet = false;	//予製が既にあるかどうか
					for(int i=0;i<AuditInt.size();i++){
						int val_MultiAudit=(Integer)AuditInt.get(i);
						// Codes 1101 and above are pre-dispensed items, with no upper bound in
						// this filter. The last match in list order wins.
						if((val_MultiAudit>=1101)){//1101以上が予製
							maxPredipenceNum = (val_MultiAudit);	isPrePrepareAlreadySet = true;
						}
					}
					//既に予製を追加していて上限を超えているならアラートを出す
					if(  isPrePrepareAlreadySet & (maxPredipenceNum > 1198)  ){
						showSimpleDialog( "エラー", "作成できる予製の上限に達したため、これ以上追加できません。\n他の予製品をクリアして下さい。" , true);
					}else{
						// This uses the same default weight and the same -1 case from indexOf as
						// the package-variant button.
						float eachWeightForDefault = 1.0f;
						if(Objects != null){	eachWeightForDefault = Objects.getTotalChozaiSum();	}
						//次の番号の予製を編集ダイアログで作成する
						ShowDigNFCorBarcodeEdit(JSONObjectlog,AuditIntForEditDig.indexOf(maxPredipenceNum+1),eachWeightForDefault,0);
					}
				}
			});
		}
	}


	public void ShowDigChangeAuditType(final JSONObject JSONObjectlog, boolean IsShelf,final Bundle IsShelfDigDrugBundle){
		final LayoutInflater LayoutInflaterAndroid = LayoutInflater.from(this);
		View mView = LayoutInflaterAndroid.inflate(  R.layout.dialog_change_audit_type, (ViewGroup) findViewById(R.id.layout_root));
		final Spinner ChangeAuditTypeSpinner = (Spinner) mView.findViewById(  R.id.ChangeAuditTypeSpinner );
		ArrayList<String> auditArray = getAuditArray(0,JSONObjectlog);//配列、どれを選択するか
		final ArrayList<Integer> AuditInt = getAuditArray(1,JSONObjectlog);
		String 品名 = Jgetstring(JSONObjectlog,"販売名");
		final String picking_ID = Jgetstring(JSONObjectlog,"picking_ID");
		final String 鑑査種類Str = Jgetstring( JSONObjectlog, "監査種類");
		// In shelf mode the type comes from the bundle, where a missing value reads as 0.
		// Otherwise it comes from the 監査種類 string.
		int 鑑査種類 = StringToint(IsShelf ? ""+IsShelfDigDrugBundle.getInt("棚監査種類",0) : 鑑査種類Str);
		// 鑑査種類がない場合のみ(初期設定の分け方を実行)
		int 鑑査種類_Auto = ReturnAuditFromString(
				Jgetstring( JSONObjectlog, "剤形"),
				Jgetstring( JSONObjectlog, "包装形態"),
				Jgetstring( JSONObjectlog, "包装単位")
				,Jgetstring( JSONObjectlog, "区分"));
		// 0 means no type is set, so the type derived from form, packaging, unit and category is
		// used instead.
		鑑査種類 = (鑑査種類 == 0) ? 鑑査種類_Auto : 鑑査種類;
		final String 個別医薬品コード = Jgetstring( JSONObjectlog, "個別医薬品コード");
		final String JANコード = Jgetstring( JSONObjectlog, "ＪＡＮコード");


		alertDlg2 = new AlertDialog.Builder( new ContextThemeWrapper(this, R.style.AwesomeDialogTheme) );
		alertDlg2.setTitle (品名);
		alertDlg2.setCancelable(true);
		alertDlg2.setView(mView);
		alertDlg2.setPositiveButton("変更", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int Selecting_index=ChangeAuditTypeSpinner.getSelectedItemPosition();
				// The spinner position indexes AuditInt directly, so auditArray and AuditInt must
				// stay in the same order and have the same length.
				int 鑑査種類 =  AuditInt.get(Selecting_index);
				// The listener captures IsShelf, so the parameter must never be reassigned in this
				// method.
				if(IsShelf){//棚監査追加
					int 使用形態 =  IsShelfDigDrugBundle.getInt("棚使用形態",0);
					int 横 =  IsShelfDigDrugBundle.getInt("横",0);
					int 縦 =  IsShelfDigDrugBundle.getInt("縦",0);
					String 棚コメント =  IsShelfDigDrugBundle.getString("棚コメント","");
					String 棚ID =  IsShelfDigDrugBundle.getString("棚ID","");
					// Both grid coordinates are passed one lower than stored in the bundle, so 縦=3
					// and 横=1 become 2 and 0.
					SQLShelfSectionInsert(JANコード,7,棚ID,"",縦-1,横-1,棚コメント,使用形態,鑑査種類 ,JANコード,個別医薬品コード,0);
				}else{//普通の鑑査
					SQLAuditTypeUpdateSimple(picking_ID,鑑査種類+"");
				}
			}
		});
		alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDlg2.create();
		m_dlgChangeAuditType = alertDlg2.show();
		//監査種類の選択肢のアダプタをつくる
		ArrayAdapter<String> adapterLoadTag = new ArrayAdapter<String>(MainActivity.this,android.R.layout.simple_spinner_item, auditArray);
		adapterLoadTag.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// If the current type is not in AuditInt, the spinner stays on the first item. If it
		// appears more than once, the last match is selected.
		int selectedArrayIndex = 0;
		for(int i =0;i<AuditInt.size();i++){
			if(鑑査種類==(Integer)AuditInt.get(i)){
				selectedArrayIndex = i;
			}
		}
		ChangeAuditTypeSpinner.setAdapter(adapterLoadTag);ChangeAuditTypeSpinner.setSelection(selectedArrayIndex);
		ChangeAuditTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				Spinner spin = (Spinner)parent;String item = (String)spin.getSelectedItem();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		Button btnDrugInfo = (Button) mView.findViewById(R.id.showAuditHelp);
		if(btnDrugInfo != null){
			btnDrugInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					//監査種類のヘルプを表示
					showDigAuditHelp();
				}
			});
		}
	}


	/**
	 * Returns false while any known search, patient, scale or audit dialog or fragment is up, so
	 * the weigh dialog never stacks on top of another one. New dialogs must be added here to take
	 * part.
	 */
	public boolean okToShowWeighDialog(){
		boolean show = true;
		if(this.search != null && this.search.isShown())show = false;
		if(this.m_dlgDruginfoEdit != null && this.m_dlgDruginfoEdit.isShowing())show = false;
		if(this.m_dlgKanjaList != null && this.m_dlgKanjaList.isShowing())show = false;
		if(this.m_dlgKanjaListCheck != null && this.m_dlgKanjaListCheck.isShowing())show = false;
		if(this.m_dlgKanjaList2 != null && this.m_dlgKanjaList2.isShowing())show = false;
		if(this.mDig_drug_g != null && this.mDig_drug_g.isShowing())show = false;
		if(this.m_digKanjaReki != null && this.m_digKanjaReki.isShowing())show = false;
		if(this.m_digPrePatient != null && this.m_digPrePatient.isShowing())show = false;
		if(this.m_dlgSkipThisKansa != null && this.m_dlgSkipThisKansa.isShowing())show = false;
		if(this.m_dlgSkipAllKansa != null && this.m_dlgSkipAllKansa.isShowing())show = false;
		if(this.m_dlgKago != null && this.m_dlgKago.isShowing())show = false;
		if(this.m_dlgCameraConfig != null && this.m_dlgCameraConfig.isShowing())show = false;
		if(this.m_dlgScaleList != null && this.m_dlgScaleList.isShowing())show = false;
		if(this.m_dlgWeightAddBag != null && this.m_dlgWeightAddBag.isShowing())show = false;
		// The cast comes before show is set, so a fragment of another type under this tag is only
		// logged and does not block.
		try {Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigDrug");if (dialogFragment1 != null) { PageDialog df_schedule2 = (PageDialog) dialogFragment1; show = false;}
		} catch(ClassCastException cce) { cce.printStackTrace(); }
		// These two tags block only while the fragment is visible.
		try {Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigNFCorBarcodeEdit");if (dialogFragment1 != null && ((Dialog_NFCorBarcode) dialogFragment1).isVisible() ) { show = false;}
		} catch(ClassCastException cce) { cce.printStackTrace(); }
		try {Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigNFCorBarcodeWrite");if (dialogFragment1 != null && ((Dialog_NFCorBarcode) dialogFragment1).isVisible() ) { show = false;}
		} catch(ClassCastException cce) { cce.printStackTrace(); }
		try {
			Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigShohouID");
			if (dialogFragment1 != null) {
				DialogFragment df_schedule2 = (DialogFragment) dialogFragment1;
				show = false;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}
	try {
			Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigKanjaID");
			if (dialogFragment1 != null) {
				DialogFragment df_schedule2 = (DialogFragment) dialogFragment1;
				show = false;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}
		try {
			Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigPreDispense");
			if (dialogFragment1 != null) {
				DialogFragment df_schedule2 = (DialogFragment) dialogFragment1;
				show = false;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}
		try {
			// DigNFCorBarcodeWrite is also tested here for mere presence, so it blocks even when
			// not visible.
			Fragment dialogFragmentNFC = getSupportFragmentManager().findFragmentByTag("DigNFCorBarcodeWrite");
			if (dialogFragmentNFC != null) {
				DialogFragment df_schedule2 = (DialogFragment) dialogFragmentNFC;
				show = false;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}
		try {
			Fragment dialogFragment1QR = getSupportFragmentManager().findFragmentByTag("DigShohouCSVToImage");
			if (dialogFragment1QR != null) {
				DialogFragment df_schedule2 = (DialogFragment) dialogFragment1QR;
				show = false;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}

		try {
			Fragment dialogFragment1QRImage = getSupportFragmentManager().findFragmentByTag("DigImage");
			if (dialogFragment1QRImage != null) {
				DialogFragment df_schedule2 = (DialogFragment) dialogFragment1QRImage;
				show = false;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}

		if(m_dlgSelectSPorPredispense != null && m_dlgSelectSPorPredispense.isShowing()){
			show = false;
		}
		if(m_dlgChangeAuditType != null && m_dlgChangeAuditType.isShowing()){
			show = false;
		}
		try {
			Fragment dialogFragmentNFC = getSupportFragmentManager().findFragmentByTag("DigNFCorBarcodeWrite");
			if (dialogFragmentNFC != null) {
				DialogFragment df_schedule2 = (DialogFragment) dialogFragmentNFC;
				show = false;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}

		return show;
	}


	public void closeAllIyakuRegDialog(boolean inParRegistrationIsUnAuthFG){
		// The weight alert is closed only when the flag is set. The two registration dialogs are
		// always dismissed.
		if(inParRegistrationIsUnAuthFG){
			closeWeightAlert();
		}
		if(m_dlgSelectSPorPredispense != null){
			m_dlgSelectSPorPredispense.dismiss();
		}
		if(m_dlgChangeAuditType != null){
			m_dlgChangeAuditType.dismiss();
		}
	}

	/**
	 * Each dialog is dismissed only if it has been created. Fragments are looked up by tag, and a
	 * wrong type under a tag is logged and skipped.
	 */
	public void closeAllSearchDialog(){
		if(this.m_dlgDruginfoEdit != null){
			this.m_dlgDruginfoEdit.dismiss();
		}
		if(this.m_dlgKanjaList != null){
			this.m_dlgKanjaList.dismiss();
		}
		if(this.m_dlgKanjaListCheck != null){
			this.m_dlgKanjaListCheck.dismiss();
		}
		if(this.m_dlgKanjaList2 != null){
			this.m_dlgKanjaList2.dismiss();
		}
		if(this.mDig_drug_g != null){
			this.mDig_drug_g.dismiss();
		}
		if(this.m_digKanjaReki != null){
			this.m_digKanjaReki.dismiss();
		}
		if(this.m_digPrePatient != null){
			this.m_digPrePatient.dismiss();
		}
		if(this.m_digPrePatientListSelect != null){
			this.m_digPrePatientListSelect.dismiss();
		}
		try {
			Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigDrug");
			if (dialogFragment1 != null) {
				((PageDialog) dialogFragment1).dismiss();
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
			Log.d("ClearKanjaInfo", "Fragment_pick container ClassCastException " + cce);
		}
		try {
			Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigShohouID");
			if (dialogFragment1 != null) {
				((DialogFragment) dialogFragment1).dismiss();
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
			Log.d("ClearKanjaInfo", "Fragment_pick container ClassCastException " + cce);
		}
		try {
			Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigKanjaID");
			if (dialogFragment1 != null) {
				((DialogFragment) dialogFragment1).dismiss();
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
			Log.d("ClearKanjaInfo", "Fragment_pick container ClassCastException " + cce);
		}
		try {
			Fragment dialogFragment1 = getSupportFragmentManager().findFragmentByTag("DigPreDispense");
			if (dialogFragment1 != null) {
				((DialogFragment) dialogFragment1).dismiss();
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
			Log.d("ClearKanjaInfo", "Fragment_pick container ClassCastException " + cce);
		}
	}
	//////////////////////////////////////////////////////////////////////
	//拡張アラートにOKボタンを表示する
	////////////////////////////////////////////////////////////////////////////////
	public void showOkButtonInDig(final AlertDialog dig, String OkButtonName,final Thread onDone){
		// getButton can return null, which makes this method do nothing. Call it after the dialog
		// has been shown.
		Button okBtn = dig.getButton(DialogInterface.BUTTON_POSITIVE);
		if(okBtn != null ){
			// The positive button may have been hidden, so it is made visible here.
			okBtn.setVisibility(View.VISIBLE);
			okBtn.setText(OkButtonName);
			// A listener set directly on the button replaces the dialog's own click handling, so
			// the dialog is dismissed explicitly below.
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(onDone != null){
						// run() executes onDone on the current UI thread without starting it, and
						// it finishes before the dialog is dismissed.
						onDone.run();
					}
					dig.dismiss();
				}
			});
		}
	}
}
