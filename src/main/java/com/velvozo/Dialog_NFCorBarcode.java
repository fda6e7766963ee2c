/*
 * Holds the state of a drug scan session (a JSON log, selected position, flags, names, codes and a
 * bundle of mixed-in drugs) and keeps it across fragment recreation. onCreateDialog loads the
 * fields from the arguments and then from saved state, and onSaveInstanceState writes them back
 * under the same keys. addIyakuReceiver checks a newly scanned drug, appends it to addRegBundle,
 * dismisses, and asks MainActivity to rebuild the dialog in DRUG_EDIT mode with the updated state.
 * onStart runs a one-time weight display when afTask is 1. A small list adapter for patient-search
 * items is also defined here.
 */
package com.velvozo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_NFCorBarcode extends DialogFragment
{
	static final String KEY_URL = "diaog_key_urls";
	View DialogTitleView;
	/**
	 * Index into the list that getAuditArray returns in onStart, so it must be a valid position in
	 * that list.
	 */
	int SelectedPosition=0;
	int Type;
	JSONObject JSONObjectlog;
	boolean hideMessage = false;
	/**
	 * Stores an int "count" plus child bundles keyed "医薬品0" up to "医薬品{count-1}". Each child holds
	 * JANcode, JsonData, fromWhere and AuditType, as built in addIyakuReceiver.
	 */
	Bundle addRegBundle;
	String kagoName = "";
	String kanjaID = "";
	String kanjaName = "";
	String editName = "";
	String iyakuCode1 = "";
	String iyakuCode999 = "";
	boolean checkKansa;
	boolean checkRegCode;
	boolean janCodeExist;
	/**
	 * Defaults to 1. onStart replaces any value of 0 or below with 1.0 before using it.
	 */
	float TotalTab = 1;
	/**
	 * When this is 1, onStart performs a single weight display and then clears it to 0.
	 */
	int afTask;
	MainActivity main = new MainActivity();
	Globals globals;
	/**
	 * Values for Type. addIyakuReceiver always rebuilds the dialog with DRUG_EDIT, while
	 * recreateDialog passes the current Type.
	 */
	final int DRUG=1;
	final int KAGO=2;
	final int USER=3;
	final int CAMERA=4;
	final int INSPECTION=5;
	final int DRUG_PLUS=6;
	final int DRUG_EDIT=7;
	public Dialog_NFCorBarcode(){
	}

	public static Dialog_NFCorBarcode newInstance(String[]urls) {
		Dialog_NFCorBarcode frag = new Dialog_NFCorBarcode();
		Bundle args = new Bundle();
		args.putStringArray(KEY_URL, urls);
		frag.setArguments(args);
		return frag;
	}


	@Override
	public void onStart() {
		super.onStart();

		if(afTask==1){
			// Example: a TotalTab of 0 or -2 gives a tab of 1.0, and a TotalTab of 2.5 is kept as
			// 2.5.
			float tab = TotalTab;
			if(tab<=0){
				tab = 1.0f;
			}
			ArrayList<Integer> DrugNumberList=main.getAuditArray(INSPECTION, JSONObjectlog);
			int DrugNumber=DrugNumberList.get(SelectedPosition);
			MainActivity activity = ((MainActivity)getActivity());

			activity.ShowDigDrugWeight(JSONObjectlog, tab, DrugNumber);
			// Clearing the flag keeps later onStart calls from showing the weight again. Because
			// onSaveInstanceState saves afTask, a recreated fragment also sees 0.
			afTask=0;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Lifecycle", "onSaveInstanceState()");
		// The JSON log is saved only when it is non-null. On restore, a missing entry makes the
		// parse step fail, and that failure is caught.
		if(JSONObjectlog!=null){
			outState.putString("JSONObjectlog", JSONObjectlog.toString());
		}
		outState.putInt("Type", Type);
		outState.putInt("SelectedPosition", SelectedPosition);
		outState.putBoolean("hideMessage", hideMessage);
		outState.putBundle("addRegBundle", addRegBundle);
		outState.putString("kanjaID", kanjaID);
		outState.putString("kagoName", kagoName);
		outState.putString("kanjaName", kanjaName);
		outState.putString("editName", editName);
		outState.putString("iyakuCode1", iyakuCode1);
		outState.putString("iyakuCode999", iyakuCode999);
		outState.putBoolean("checkKansa", checkKansa);
		outState.putBoolean("checkRegCode", checkRegCode);
		outState.putFloat("TotalTab", TotalTab);
		outState.putInt("afTask", afTask);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		globals = ((Globals) getActivity().getApplication());

		SharedPreferences prefs = getActivity().getSharedPreferences("user_data",
				Activity.MODE_PRIVATE);
		// hideMessage is read only when this preference is true. Otherwise it keeps its current
		// value, which starts as false.
		boolean カメラモード = prefs.getBoolean(
				"調剤開始時にカメラモード", globals.調剤開始時にカメラモードDefault);

		// Arguments are applied first and saved state second, so when both are present the saved
		// values replace the argument values.
		if(getArguments() != null) {
			//引数から
			try {
				Type = getArguments().getInt("Type");
				SelectedPosition = getArguments().getInt("SelectedPosition");
				if(カメラモード){
					hideMessage = getArguments().getBoolean("hideMessage", false);
				}
				addRegBundle = getArguments().getBundle("addRegBundle");
				kanjaID = getArguments().getString("kanjaID");
				kagoName = getArguments().getString("kagoName");
				kanjaName = getArguments().getString("kanjaName");
				editName = getArguments().getString("editName");
				iyakuCode1 = getArguments().getString("iyakuCode1");
				iyakuCode999 = getArguments().getString("iyakuCode999");
				checkKansa = getArguments().getBoolean("checkKansa", false);
				// A missing checkRegCode falls back to the app-wide default on Globals, not to
				// false.
				checkRegCode = getArguments().getBoolean("checkRegCode", globals.重量監査スキップモードDefault);
				TotalTab = getArguments().getFloat("TotalTab", 1);
				afTask = getArguments().getInt("afTask", 0);


				// The JSON is parsed last, so a missing or malformed log leaves every field above
				// already assigned. The exception is only printed.
				String json = getArguments().getString("JSONObjectlog");
				JSONObjectlog = new JSONObject(json);

			}catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(savedInstanceState !=null){
			try {
				Type = savedInstanceState.getInt("Type");
				SelectedPosition = savedInstanceState.getInt("SelectedPosition");
				if(カメラモード){
					hideMessage = savedInstanceState.getBoolean("hideMessage", false);
				}
				addRegBundle = savedInstanceState.getBundle("addRegBundle");
				kanjaID = savedInstanceState.getString("kanjaID");
				kagoName = savedInstanceState.getString("kagoName");
				kanjaName = savedInstanceState.getString("kanjaName");
				editName = savedInstanceState.getString("editName");
				iyakuCode1 = savedInstanceState.getString("iyakuCode1");
				iyakuCode999 = savedInstanceState.getString("iyakuCode999");
				checkKansa = savedInstanceState.getBoolean("checkKansa", false);
				checkRegCode = savedInstanceState.getBoolean("checkRegCode", globals.重量監査スキップモードDefault);
				TotalTab = savedInstanceState.getFloat("TotalTab", 1);
				afTask = savedInstanceState.getInt("afTask", 0);

				String json = savedInstanceState.getString("JSONObjectlog");
				JSONObjectlog = new JSONObject(json);
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Adds a scanned drug as a mixture entry. It rejects the drug if it has the same 個別医薬品コード as
	 * the base drug in JSONObjectlog, or as any drug already in addRegBundle; each rejection shows
	 * an error dialog. Example: with count 2, entries 0 and 1 are checked, the new drug is stored
	 * as "医薬品2", and count becomes 3.
	 */
	public void addIyakuReceiver(String JAN, String EventTime, int 使い方, int AuditType, JSONObject Drug){
		try {
			Bundle receiverBundle = new Bundle();
			String receiverJsonString = "";

			MainActivity activity = ((MainActivity) getActivity());
			// Both checks run even after one fails. So a drug matching the base drug and an
			// existing entry shows two error dialogs, and nothing is added.
			boolean started = true;


			String DrugKobetsuCode = main.Jgetstring(Drug, "個別医薬品コード");
			String DrugNameAdd = main.Jgetstring(Drug, "販売名");
			//基準と混合の割り当てが同じ場合はエラー
			if (DrugKobetsuCode.equals(main.Jgetstring(JSONObjectlog, "個別医薬品コード"))){
				activity.showSimpleDialog("エラー", "基準の医薬品は追加する必要はありません。\n[" + DrugNameAdd + "]と混合したい医薬品をスキャンして下さい。", true);
				started = false;
			}


			receiverBundle.putString("JANcode", JAN);
			receiverBundle.putString("JsonData", Drug.toString());
			receiverBundle.putInt("fromWhere", 使い方);
			receiverBundle.putInt("AuditType", AuditType);

			int count = 0;
			if(addRegBundle!=null){
				count = addRegBundle.getInt("count", 0);
			}
			// When addRegBundle is null, count stays 0 and the loop does not run.
			for (int i = 0; i < count; i++) {
				if(addRegBundle==null){
					Toast.makeText(getActivity(), "addRegBundleがNULL", Toast.LENGTH_SHORT).show();
					break;
				}
				receiverJsonString = addRegBundle.getBundle("医薬品" + i).getString("JsonData");
				JSONObject addedDrug = new JSONObject(receiverJsonString);
				if (main.Jgetstring(addedDrug, "個別医薬品コード").equals(DrugKobetsuCode)) {
					activity.showSimpleDialog("エラー", "既に同じ医薬品が混合されているため、追加できませんでした。", true);
					started = false;
				}
			}
			if (started) {
				if(addRegBundle==null){
					addRegBundle = new Bundle();
				}
				// The new entry's index equals the old count, so the keys stay contiguous from 0.
				addRegBundle.putBundle("医薬品" + count, receiverBundle);
				addRegBundle.putInt("count", count + 1);

				// The dialog is dismissed before the activity rebuilds it, and the enlarged
				// addRegBundle is handed to the new instance in DRUG_EDIT mode.
				this.dismiss();
				activity.reCreateDigNFCorBarcodeWrite(JSONObjectlog, DRUG_EDIT, SelectedPosition, kagoName, kanjaID, kanjaName, hideMessage, addRegBundle, editName, iyakuCode1, iyakuCode999, checkKansa, checkRegCode, TotalTab, afTask);
				Toast.makeText(getActivity(), DrugNameAdd + "を混合しました", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			Toast.makeText(getActivity(), "受信したデータに破損がみつかりました", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds this dialog through the activity, passing all current state unchanged, including
	 * the current Type.
	 */
	public void recreateDialog(){
		MainActivity instance = ((MainActivity) getActivity());

		instance.reCreateDigNFCorBarcodeWrite(JSONObjectlog, Type, SelectedPosition, kagoName,kanjaID, kanjaName, hideMessage, addRegBundle, editName, iyakuCode1, iyakuCode999, checkKansa, checkRegCode, TotalTab, afTask);
	}


	public class Item{
		private int intItem;
		private String stringItem;

		public void setStringItem(String stringItem){
			this.stringItem = stringItem;
		}
		public String getStringItem(){
			return stringItem;
		}
		public void setIntItem(int intItem){
			this.intItem = intItem;
		}
		public int getIntItem(){
			return intItem;
		}
	}



	/**
	 * Binds Fragment_patient_search.Item objects (not the inner Item above) to custom_listview
	 * rows. Each row shows the int in int_item and the string in string_item.
	 */
	public class CustomAdapter extends ArrayAdapter<Fragment_patient_search.Item> {
		private LayoutInflater inflater;

		public CustomAdapter(Context context, int resource, List<Fragment_patient_search.Item> objects) {
			super(context, resource, objects);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Fragment_patient_search.Item item = getItem(position);
			if (null == convertView) {
				// A new row view is inflated only when no recycled view is supplied; otherwise the
				// passed view is reused and its text overwritten.
				convertView = inflater.inflate(R.layout.custom_listview, null);
			}
			((TextView) convertView.findViewById(R.id.int_item)).setText("" + item.getIntItem());
			((TextView) convertView.findViewById(R.id.string_item)).setText(item.getStringItem());
			return convertView;
		}
	}

}
