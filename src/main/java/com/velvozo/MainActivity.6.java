package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.util.ArrayList;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity{
    AlertDialog.Builder alertDlg2;

    private AlertDialog m_dlgInstChoice;

    /**
     * Resets the institution spinner and, when enableOk is set, fetches the institution list and
     * rebuilds the spinner rows from it. Selections either reload the institution, reload the
     * patient list, or open the add/edit dialog.
     */
    public void setInitInstitutionSpinner(final CheckBox checkBoxInAdvance, final Spinner institution_spinner, final ProgressBar institution_progressBar, final View institution_spinnerLayout, final JSONObject 処方箋情報, final boolean enableOk, final int from){
        final LoaderManager loaderManager = getSupportLoaderManager();
        // Each caller passes its own from value, so each screen gets its own loader id. Destroying
        // it first drops any earlier fetch for that id, so a late result can't repopulate a
        // spinner that is being set up again.
        final int loaderID = from+2145611;
        loaderManager.destroyLoader(loaderID);

        institution_spinner.setEnabled(false);
        institution_spinner.clearAnimation();

        final String 施設ID = Jgetstring(処方箋情報, "施設ID");
        final String 患者ID = Jgetstring(処方箋情報, "患者ID");
        final String 施設名 = Jgetstring(処方箋情報, "institution_name");
        // This list is the adapter's backing list. Later code must clear or add to this same list
        // and then call notifyDataSetChanged, not replace it.
        final ArrayList spinnerItems = new ArrayList<>();
        // An id of "0" means the prescription has no institution. The placeholder text then
        // depends on whether a list will be loaded.
        if(施設ID.equals("0")){
            if(enableOk){
                spinnerItems.add("登録された施設 (病棟・フロア名)を読込中・・・");
            }else{
                spinnerItems.add("施設 (病棟・フロア名)を選択して下さい");
            }
        }else{
            spinnerItems.add(施設名);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, spinnerItems){};
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The old listener is removed before the new adapter is set. Otherwise the new adapter
        // could fire a listener that still refers to the previous spinnerItems and data.
        institution_spinner.setOnItemSelectedListener(null);
        institution_spinner.setAdapter(adapter);

        if(enableOk){//有効なら施設一覧を読み込む
            if(checkBoxInAdvance!=null){
                checkBoxInAdvance.setEnabled(false);
                institution_spinnerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false lets the touch reach the spinner so it still opens.
                        return false;
                    }
                });

            }else{//チェックボックスがない画面では、タッチすると案内を表示
                institution_spinnerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Toast.makeText(MainActivity.this, "施設 (病棟・フロア名)を登録すると絞り込みができます", Toast.LENGTH_SHORT).show();
                        }
                        // Returning true consumes the touch, so the spinner does not open and only
                        // the hint is shown.
                        return true;
                    }
                });

            }
            //非同期で施設一覧をフェッチ
            institution_progressBar.setVisibility(View.VISIBLE);
            final Bundle bundle = new Bundle();
            String url = "https://" + globals.localhost + "/php/medi/core/institution_show.php";
            bundle.putString("urlStr", url);
            getSupportLoaderManager().restartLoader(loaderID, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
                @Override
                public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                    // A loader is created only when a URL is present. This caller always sets one.
                    if (!TextUtils.isEmpty(bundle.getString("urlStr"))) {
                        return new AsyncFetchJSONLoader(getApplicationContext(), bundle);
                    } else
                        return null;
                }

                @Override
                public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
                    try {
                        //読み込み完了
                        if(checkBoxInAdvance!=null){
                            checkBoxInAdvance.setEnabled(true);
                        }
                        if(institution_progressBar!=null)institution_progressBar.setVisibility(View.GONE);
                        if(enableOk){
                            institution_spinner.setEnabled(true);
                        }
                        // If the checkbox was unchecked while the fetch ran, the spinner stays
                        // disabled and the list is not filled in. The loader is still destroyed.
                        if(checkBoxInAdvance!=null){
                            if(!checkBoxInAdvance.isChecked()){
                                Toast.makeText(getApplicationContext(), "※既に予製が無効です", Toast.LENGTH_SHORT).show();
                                institution_spinner.setEnabled(false);
                                try {
                                    getSupportLoaderManager().destroyLoader(loader.getId());
                                } catch (final NullPointerException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }else{
                            // Screens without the checkbox hide the whole spinner area once
                            // loading finishes.
                            institution_spinnerLayout.setVisibility(View.GONE);
                        }
                        // A null result skips straight to destroying the loader.
                        if (data != null) {
                            if ("FailConnect".equals(Jgetstring(data, "this"))) {//通信エラー
                                Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();

                            } else if ("NotAuth".equals(Jgetstring(data, "this"))) {//認証エラー
                                Toast.makeText(getApplicationContext(), "薬局アカウントにログインしてください", Toast.LENGTH_SHORT).show();

                            } else if ("NotFound".equals(Jgetstring(data, "this"))) {//オンライン状態だが、対象データがなかったことを示す
                                Toast.makeText(MainActivity.this, globals.OnlineNotFoundMessage, Toast.LENGTH_SHORT).show();

                            } else if ("invalidJSON".equals(Jgetstring(data, "this"))) {//該当無し or 不正な結果
                                Toast.makeText(getApplicationContext(), "picking_unfinished_multi;invalidJSON", Toast.LENGTH_SHORT).show();

                            } else if ("kara".equals(Jgetstring(data, "this"))) {//一件も登録がない場合
                                // With nothing registered, the list is just the header plus the
                                // add row, so position 1 is the last row.
                                spinnerItems.clear();
                                if(checkBoxInAdvance!=null){
                                    spinnerItems.add( "施設 (病棟・フロア名)を選択して下さい");
                                }else{
                                    spinnerItems.add("施設 (病棟・フロア名)を登録すると絞込できます");
                                }
                                spinnerItems.add("施設 (病棟・フロア名)の追加");

                                adapter.notifyDataSetChanged();
                                institution_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                                        Spinner spinner = (Spinner) parent;
                                        // Only the add row does anything. The selection then
                                        // returns to row 0 without animation so the add row can be
                                        // picked again.
                                        if( position == spinnerItems.size() - 1 ){
                                            digAddEditInstitutionList(null, 患者ID);//施設登録ダイアログ表示
                                            //施設追加モードを表示し、元の位置に戻す(再びポップアップを開けるもう一度セレクトにする)
                                            institution_spinner.setSelection(0, false);

                                        }
                                    }

                                    //Spinner選択時の処理。今回は特に何も含まないが必須の関数なので定義だけしておく
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) { }
                                });

                            } else {
                                spinnerItems.clear();

                                //同一施設が存在するつを持っているか否か
                                boolean find施設IDoK = false;
                                // Entries are read as DATA0, DATA1, and so on, up to the object's
                                // key count. So every key in data is expected to be one such
                                // entry.
                                for (int i = 0; i < data.length(); ++i) {
                                    final JSONObject 取扱情報 = Jparse(data, "DATA" + i);
                                    // "0" means no institution, so it never matches. `&` evaluates
                                    // both sides but gives the same result as `&&` here.
                                    if(Jgetstring(取扱情報, "institution_id").equals(施設ID) & !施設ID.equals("0")){
                                        find施設IDoK = true;
                                    }
                                }
                                if(checkBoxInAdvance!=null){
                                    if(!find施設IDoK){//存在しないか0なら
                                        spinnerItems.add("施設 (病棟・フロア名)を選択して下さい");
                                    }else{
                                        spinnerItems.add("施設 (病棟・フロア名)の登録なしに戻す");
                                    }
                                }else{
                                    if(!find施設IDoK){//存在しないか0なら
                                        spinnerItems.add("施設 (病棟・フロア名)を選択すると絞込できます");
                                    }else{
                                        spinnerItems.add("すべてを表示");
                                    }
                                }
                                // After this point spinnerItems is laid out as [0 header, 1..n
                                // institutions, n+1 add/edit row], and
                                // spinnerItemsID/spinnerItemsName hold the same institutions at
                                // index position-1. For example, with 3 institutions the list size
                                // is 5, row 4 is add/edit, and row 2 maps to
                                // spinnerItemsID.get(1).
                                int default施設位置 = 0;
                                final ArrayList spinnerItemsID = new ArrayList<>();
                                final ArrayList spinnerItemsName = new ArrayList<>();
                                for (int i = 0; i < data.length(); ++i) {
                                    final JSONObject 取扱情報 = Jparse(data, "DATA" + i);
                                    final String 施設名 = Jgetstring(取扱情報, "institution_name");
                                    final String 取扱施設ID = Jgetstring(取扱情報, "institution_id");
                                    spinnerItems.add(施設名);
                                    spinnerItemsID.add(取扱施設ID);
                                    spinnerItemsName.add(施設名);
                                    if(取扱施設ID.equals(施設ID) & !施設ID.equals("0")){
                                        // Row index is 1 + i because row 0 is the header.
                                        default施設位置 = 1 + i;
                                    }
                                }
                                spinnerItems.add("施設 (病棟・フロア名)の追加・編集");

                                adapter.notifyDataSetChanged();
                                institution_spinner.setSelection(default施設位置);

                                institution_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                                        Spinner spinner = (Spinner) parent;
                                        Log.d("spinner", "1");

                                        //0位置の文字を変更
                                        if(position==0){
                                            // Row 0's text depends on the current selection. It
                                            // offers "select" while nothing is chosen, and "back
                                            // to none" / "show all" once an institution is chosen.
                                            spinnerItems.remove(0);
                                            if(checkBoxInAdvance!=null){
                                                spinnerItems.add(0, "施設 (病棟・フロア名)を選択して下さい");
                                            }else{
                                                spinnerItems.add(0, "施設 (病棟・フロア名)を選択すると絞込できます");
                                            }
                                        }else{
                                            spinnerItems.remove(0);
                                            if(checkBoxInAdvance!=null){
                                                spinnerItems.add(0, "施設 (病棟・フロア名)の登録なしに戻す");
                                            }else{
                                                spinnerItems.add(0, "すべてを表示");
                                            }
                                        }
                                        Log.d("spinner", "2");

                                        adapter.notifyDataSetChanged();

                                        String 施設名=""; String 施設ID="0";
                                        // This is true only for institution rows 1..n. Row 0 and
                                        // the last row leave 施設ID as "0" and 施設名 empty.
                                        boolean doDetected選択解除 = position < spinnerItems.size() - 1 & position > 0;
                                        if( doDetected選択解除 ){//施設が選択された時

                                            施設ID = (String)spinnerItemsID.get(position-1);
                                            施設名 = (String)spinnerItemsName.get(position-1);

                                        }
                                        // Comparisons use the id from 処方箋情報, not the current
                                        // spinner row. So re-selecting the row that prescription
                                        // already names triggers no reload.
                                        final String cmp施設ID = Jgetstring(処方箋情報, "施設ID");

                                        // This recomputes the prescription's row so the spinner
                                        // can be put back there after the add/edit dialog opens.
                                        // If ids repeat, the last match wins.
                                        int default施設位置 = 0;
                                        for (int i = 0; i < data.length(); ++i) {
                                            final JSONObject 取扱情報 = Jparse(data, "DATA" + i);
                                            final String curr施設ID = Jgetstring(取扱情報, "institution_id");
                                            if(curr施設ID.equals(cmp施設ID) & !cmp施設ID.equals("0")){
                                                default施設位置 = 1 + i;
                                            }
                                        }

                                        //アイテム追加・編集モードを開く
                                        boolean doDetectedEdit = false;
                                        boolean doDetectedAll = false;
                                        // The last row is the add/edit action, not an institution.
                                        // It opens the dialog and moves the selection back so the
                                        // row can be chosen again.
                                        if( position == spinnerItems.size() - 1 ){
                                            digChoiceInstitutionList(data, 患者ID,from);
                                            //施設追加・編集モードを表示し、元の位置に戻す(再びポップアップを開けるもう一度セレクトにする)
                                            if(institution_spinner.getSelectedItemPosition()>0)
                                                institution_spinner.setSelection(default施設位置, false);
                                        }else{
                                            // The prescription names an institution but the header
                                            // row was chosen, which means clear the filter or show
                                            // everything.
                                            if(!cmp施設ID.equals("0") & position == 0){//処方箋情報では指定があるが、全表示
                                                doDetectedEdit = true;
                                                doDetectedAll = true;
                                            }else if( position > 0 & !cmp施設ID.equals(施設ID) ){//新しい選択
                                                doDetectedEdit = true;
                                            }
                                        }
                                        Log.d("spinner", "3");

                                        if(doDetectedEdit){
                                            if(checkBoxInAdvance!=null){
                                                doReloadInstitutionSpinner(true, 施設ID, 施設名, 患者ID);
                                            }else{
                                                if(doDetectedAll)
                                                    reloadPatientList(null);
                                                else
                                                    reloadPatientList(施設ID);
                                            }
                                        }

                                        //from が 3 か 4 のときは選択した施設を保存
                                        if(from == 3 | from == 4){
                                            reloadPatinetOnePackList(施設ID);
                                            final SharedPreferences settings = getSharedPreferences("user_data", MODE_PRIVATE);
                                            final SharedPreferences.Editor editor = settings.edit();
                                            editor.putString("QRAuditSelectedInst", 施設ID);
                                            globals.QRAuditSelectedInst = 施設ID;
                                            editor.putString("QRAuditSelectedInstName", 施設名);
                                            globals.QRAuditSelectedInstName = 施設名;
                                            // commit writes synchronously. The globals copies are
                                            // set alongside so in-memory and stored values match.
                                            editor.commit();
                                        }
                                    }
                                    //Spinner選択時の処理。今回は特に何も含まないが必須の関数なので定義だけしておく
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) { }
                                });
                            }
                        }
                        // The loader is dropped once its result is used, so the same result is not
                        // delivered to these callbacks again.
                        try {
                            getSupportLoaderManager().destroyLoader(loader.getId());
                        } catch (final NullPointerException e) {
                            e.printStackTrace();
                        }
                    }catch(NullPointerException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onLoaderReset(Loader<JSONObject> loader) { }
            });
        }else{
            //無効なら選択肢を入力できないようにする
            checkBoxInAdvance.setEnabled(true);
            institution_progressBar.setVisibility(View.GONE);
            institution_spinnerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Toast.makeText(MainActivity.this, "予製にチェックすると、施設 (病棟・フロア名)を登録できます", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        }


    }

    /**
     * Shows the institution edit/register choice dialog. The hint text and title depend on whether
     * 患者ID is given and on from % 10.
     */
    public void digChoiceInstitutionList(final JSONObject data, final String 患者ID, final int from){
        // Each call replaces the stored builder.
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
        // 表示するビューをLayoutInflaterで生成
        final View dlgInflater2 = LayoutInflater.from(this).inflate(R.layout.dialog_institution_choice, null);

        String ダイアログタイトル = "";


        TextView goText = (TextView) dlgInflater2.findViewById(R.id.goInstitutionText);
        Button btn1 = (Button) dlgInflater2.findViewById(R.id.goInstitutionEditDelete);
        Button btn2 = (Button) dlgInflater2.findViewById(R.id.goInstitutionEdit);
        if(患者ID==null){
            goText.setText("※予製・処方画面、患者画面、会員ページで登録可");
            ダイアログタイトル = "施設 (病棟・フロア名)のデータベース操作";
        }else{
            if(from % 10 == 1)
                goText.setText("※患者画面、会員ページでも登録可");
            else
                goText.setText("※予製・処方画面、会員ページでも登録可");
            ダイアログタイトル = "選択して下さい";
        }

        // 編集・削除
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InnerClass(0, data);
            }
        });

        // 編集
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InnerClass(1, data);
            }
        });
        Button btn3 = (Button) dlgInflater2.findViewById(R.id.goInstitutionReg);
        btn3.setText(Html.fromHtml("施設<small> (病棟・フロア名)</small>の新規登録"));
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                digAddEditInstitutionList(null, 患者ID);//施設登録ダイアログ表示
            }
        });
        alertDlg2.setTitle(ダイアログタイトル);
        alertDlg2.setCancelable(true);
        alertDlg2.setView(dlgInflater2);
        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(final DialogInterface dialog, final int which) { }
        });
        alertDlg2.create();
        AlertDialog dialogInst = alertDlg2.show();
        // Only dialogs opened with a patient id are kept in m_dlgInstChoice.
        if(患者ID!=null){
            m_dlgInstChoice = dialogInst;
        }
    }


}
