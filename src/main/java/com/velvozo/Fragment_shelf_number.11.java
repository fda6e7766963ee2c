package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import org.json.JSONObject;

public class Fragment_shelf_number extends Fragment {
Globals globals;
MainActivity main =new MainActivity();
JSONObject ShelfNameJSON;
boolean TakeStockMode;
/**
 * alertDlg is reused by the config and edit dialogs; alertDlg2 is used by the help prompts, which
 * can open on top of them.
 */
AlertDialog.Builder	alertDlg;
AlertDialog.Builder	alertDlg2;
//////////////////////////////////////////////////＊棚区分＊削除結果
public void SQLShelfSectionDeleteCallback(JSONObject jsonObject,boolean Select){
        // A null response is ignored without any message.
        if (jsonObject != null) {
        // The status is read from the "this" key. FailConnect and NotAuth both show the same
        // connection-error toast.
        if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")) | ("NotAuth".equals(main.Jgetstring(jsonObject, "this"))))){
        Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
        }else if("invalidJSON".equals(main.Jgetstring(jsonObject, "this"))){
        Toast.makeText(getActivity(),"削除エラー",Toast.LENGTH_SHORT).show();
        }else if(!("ok".equals(main.Jgetstring(jsonObject, "this")))){
        JSONObject JSON;
        // Only the "DATA0" block is read.
        for(int c=0; c < 1; c++) {
			String strtmp = "DATA" + String.valueOf(c);//　データの塊
			JSON = main.Jparse(jsonObject, strtmp);
			String 棚ID = main.Jgetstring(JSON, "棚ID");
			String member3 = main.Jgetstring(JSON, "棚卸ID");
			String V = main.Jgetstring(JSON, "縦番");
		    String H = main.Jgetstring(JSON, "横番");
            String member2 = main.Jgetstring(JSON, "option");

			if(globals.棚ID.equals(棚ID)){

					// V and H arrive zero-based while section views are addressed one-based, so
					// the cell is at (V+1, H+1). The cells one row and one column beyond it are
					// passed here first. For example V=2, H=3 passes (4,5) and (3,5), then removes
					// the section at (3,4).
					createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
					createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 + 1);
					if(member2.equals("0")){
					         // The order matters in stock-take mode: clear the overlay (last
					         // argument 3), delete the view, then redraw the overlay (last
					         // argument 0). Option "0" uses group 0 and option "1" uses group 1.
					         if(TakeStockMode){
					        	 ReloadPreTakeStockSectionClear(main.StringToint(V), main.StringToint(H),0,3);
					        }
					        		deleteSectionView((main.StringToint(V) + 1), (main.StringToint(H) + 1) , 0);
							if(TakeStockMode){
								 ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),0,0);
					        }
					}
				    if(member2.equals("1")){
					        if(TakeStockMode){
					        	 ReloadPreTakeStockSectionClear(main.StringToint(V), main.StringToint(H),1,3);
					        }
					        		deleteSectionView((main.StringToint(V) + 1), (main.StringToint(H) + 1), 1);
							if(TakeStockMode){
								 ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),1,0);
					        }
					}
				// With Select set, the cell is marked as selected after it is redrawn.
				if(Select){
					setViewSelected(main.StringToint(V) + 1 , main.StringToint(H)  + 1, true);
				}
			}
 //棚卸棚区分
			if(globals.棚ID.equals(棚ID)&globals.棚卸ID.equals(member3)&TakeStockMode) {
				createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
				createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 + 1);
					 if(member2.equals("10")){
						 if(Select){
                            ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),0,1);
       						setViewSelected(main.StringToint(V) + 1 ,main.StringToint(H)  + 1,true);
						 }else{
							 createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
							 createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 );
						     ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),0,1);
						 }
					 }
					if(member2.equals("11")){
						if(Select){
				          ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),1,1);
                          setViewSelected(main.StringToint(V) + 1, main.StringToint(H)  + 1,true);
						}else{
							createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1 + 1, main.StringToint(H) + 1 + 1);
							createAddSectionIfSectionViewIsNull(main.StringToint(V) + 1, main.StringToint(H) + 1 );
					        ReloadPreTakeStockSection(main.StringToint(V), main.StringToint(H),1,1);
						}
					}
			}
		}
    }
     }
}
////////////////////////////////////棚卸棚区分データのセーブ
       public void SQLShelfTakeStockSectionCallback(JSONObject jsonObject){
		   if (jsonObject != null) {
			   if(("FailConnect".equals(main.Jgetstring(jsonObject, "this")) | ("NotAuth".equals(main.Jgetstring(jsonObject, "this"))))){
				   Toast.makeText(getActivity(),"通信エラー",Toast.LENGTH_SHORT).show();
			   }else if("invalidJSON".equals(main.Jgetstring(jsonObject, "this"))){
				   Toast.makeText(getActivity(),"削除エラー",Toast.LENGTH_SHORT).show();
			   }else if(!("ok".equals(main.Jgetstring(jsonObject, "this"))) && TakeStockMode){
				   JSONObject JSON;
				   for(int c=0; c < 1; c++) {
					   String strtmp = "DATA" + String.valueOf(c);//　データの塊
					   JSON = main.Jparse(jsonObject, strtmp);
				       String 棚ID = main.Jgetstring(JSON, "棚ID");
					   String V = main.Jgetstring(JSON, "縦番");
					   String H = main.Jgetstring(JSON, "横番");
					   int v=main.StringToint(V);
					   int h=main.StringToint(H);
					   main.Jgetstring(JSON, "option");
					   //現在選択されている棚の棚区分だけ処理
					   if(globals.棚ID.equals(棚ID)) {
						   ReloadPreTakeStockSectionOverWrite(v, h);
					   }
				   }
			   }
		   }
       }
/////////////////////////////////////////==棚設定ダイアログ===================
public void ShowDigShelfConfig() {
		   View layout =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_config, (ViewGroup)getActivity().findViewById(R.id.layout_root));
		   alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));
		   alertDlg.setTitle("");
		   alertDlg.setView(layout);
		   // OK ボタンクリック
		   alertDlg.setPositiveButton(
				   "OK",
				   new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
					   }
				   });
		   alertDlg.create();
		   alertDlg.show();
	   }
///#####################################棚編集ダイアログ
public void ShowDigShelfEdit(String 棚ID,String 棚名,String 棚縦デフォルト,String 棚横デフォルト,String 棚並び) {
	         int V = main.StringToint(棚縦デフォルト);
	         int H = main.StringToint(棚横デフォルト);
            // The dialog theme is set only while the layout is inflated, then the activity theme
            // is put back. Views inflated later keep the normal theme.
            getActivity().setTheme(R.style.AwesomeDialogTheme);
	        View layout =LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shelf_edit, (ViewGroup)getActivity().findViewById(R.id.layout_root));
			getActivity().setTheme(R.style.AppThemeBlue);
			 alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));
            alertDlg.setTitle("" + 棚名);
            alertDlg.setView(layout);
			EditText ShelfName =(EditText)layout.findViewById(R.id.ShelfName);
			Spinner ShelfHorizonSpinner =  (Spinner)layout.findViewById(R.id.ShelfHorizonSpinner);
			Spinner  ShelfVertSpinner = (Spinner)layout.findViewById(R.id.ShelfVertSpinner);
			Button newShelfHelp2 =(Button) layout.findViewById(R.id.newShelfHelp2);
			Button ShelfListButon =(Button)layout.findViewById(R.id.ShelfListButon);
			ShelfListButon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity activity;
					activity=(MainActivity) getActivity();
					// ShelfNameJSON is null until the shelf list has been loaded, so the user is
					// asked to reload.
					if(ShelfNameJSON!=null){
						activity.ShowDigConfigInDrugList(ShelfNameJSON,2);
					}else{
						Toast.makeText(getActivity(),"棚を再読み込みして下さい。",Toast.LENGTH_SHORT).show();
					}
				}
			});
			ShelfName.setInputType(InputType.TYPE_CLASS_TEXT);
            ShelfName.setText(棚名);
            // One adapter serves both spinners. Each default is stored as a position index, so the
            // entry order here fixes the meaning of stored values.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add("数字");
			adapter.add("アルファベット（大）");
			adapter.add("アルファベット（小）");
            adapter.add("ひらがな");
			adapter.add("カタカナ");
			ShelfHorizonSpinner.setAdapter(adapter);
			ShelfVertSpinner.setAdapter(adapter);
			// A stored index is applied only if it falls within the five entries; otherwise the
			// spinner keeps its first entry.
			if (H < adapter.getCount()) {
				ShelfHorizonSpinner.setSelection(H);
			}
			if (V < adapter.getCount()) {
				ShelfVertSpinner.setSelection(V);
			}
            // OK ボタンクリック
            alertDlg.setPositiveButton(
				  "変更",
				  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  String ShelfName_tmp = ShelfName.getText().toString();
						  int ShelfHorizonSpinnerPos = ShelfHorizonSpinner.getSelectedItemPosition();
						  int ShelfVertSpinnerPos =  ShelfVertSpinner.getSelectedItemPosition();
						  // The globals are updated before the insert call is made, so they hold
						  // the edited values whatever the server answers.
						  globals.棚名 = ShelfName_tmp;
						  // Stored as a position string; for example カタカナ is saved as "4".
						  globals.棚横デフォルト = "" + ShelfHorizonSpinnerPos;
						  globals.棚縦デフォルト = "" + ShelfVertSpinnerPos;
						  MainActivity activity=(MainActivity) getActivity();
						  activity.SQLShelfNameInsertSingle(棚ID,globals.棚名,globals.棚縦デフォルト,globals.棚横デフォルト,棚並び,"1",false);
					  }
				  });
	      // Cancel ボタンクリック
        alertDlg.setNegativeButton(
				  "キャンセル",
				  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
					   }
					});
        alertDlg.setNeutralButton(
				  "この棚を削除",
				  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
						  ShowDigShelfDelete();
					  }
				  });
		//// ダイアログを表示する
        alertDlg.create();
        alertDlg.show();

		//棚番作成　ヘルプボタン
		   if(newShelfHelp2!=null){
			   newShelfHelp2.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   // Passing null leaves the edit dialog open behind the help prompt.
					   showShelfHelp(null);
				   }
			   });
		   }
}
////////////////////////////////////////
public  void showShelfHelp(AlertDialog m_dig) {

	// アラーム表示ダイアログを生成
	alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));

	// ダイアログの設定
	alertDlg2.setTitle("確認");
	alertDlg2.setMessage("棚番作成についての解説ページを開いてもよろしいですか？");
	alertDlg2.setCancelable(true);
	// OK ボタンクリック
	alertDlg2.setPositiveButton("解説ページを開く",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MainActivity activity;
					activity=(MainActivity) getActivity();
					activity.LoadPDF("https://manual.example/takestock_manual.pdf",2,"VelvoZo マニュアル　棚卸");
					// The dialog passed in is closed only if it is still showing.
					if(m_dig!=null&&m_dig.isShowing()){
						m_dig.dismiss();
					}
				}
			});

	// Cancel ボタンクリック
	alertDlg2.setNegativeButton("キャンセル",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

	// ダイアログの作成
	alertDlg2.create();
	alertDlg2.show();
}
/**
 * This opens the same manual as showShelfHelp, with a stock-take wording in the prompt.
 */
public  void showTakeStockHelp(AlertDialog m_dig) {

	// アラーム表示ダイアログを生成
	alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.AwesomeDialogTheme));

	// ダイアログの設定
	alertDlg2.setTitle("確認");
	alertDlg2.setMessage("棚卸しについての解説ページを開いてもよろしいですか？");
	alertDlg2.setCancelable(true);
	// OK ボタンクリック
	alertDlg2.setPositiveButton("解説ページを開く",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MainActivity activity;
					activity=(MainActivity) getActivity();
					activity.LoadPDF("https://manual.example/takestock_manual.pdf",2,"VelvoZo マニュアル　棚卸");
					if(m_dig!=null&&m_dig.isShowing()){
						m_dig.dismiss();
					}
				}
			});

	// Cancel ボタンクリック
	alertDlg2.setNegativeButton("キャンセル",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

	// ダイアログの作成
	alertDlg2.create();
	alertDlg2.show();
}

}
