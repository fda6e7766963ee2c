/*
 * Provides a patient search screen: the user enters a name, gender, insurer number and birth date,
 * and can switch the birth date between Western (西暦) and Japanese era (和暦) notation. The reload
 * button packs those values into a Bundle, and LoadSQL sends it to a JSON loader with id 300. The
 * loader callback dismisses the progress dialog and reports the status held under the "this" key.
 * On success it keeps the JSONObject in preDataPatientSearch and passes it to ShowListview, which
 * fills the list and wires its click handlers. onCreateView restores that result and the three
 * button positions, and onStart binds the views, reapplies the positions and redraws the result.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_patient_search extends Fragment {
    Globals globals ;
    ArrayAdapter<String> adapter;
    /**
     * Helper object used for the date-conversion and JSON accessor calls; it is a separate
     * instance from the hosting activity returned by getActivity().
     */
    MainActivity main=new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    /**
     * The input views are looked up in onStart, so they are null until onStart has run.
     */
    EditText birthdate,  name   , insuNumber ;
    Button WaOrWestern , gender , reload , wareki;
    ListView lv;
    View rootView;
    AlertDialog.Builder alertDlg2;
    /**
     * Of these working fields, only 患者氏名, 患者生年月日, 患者性別 and 保険者番号 are assigned in this class, by
     * the reload handler.
     */
    String 薬局コード;
    String 患者ID ;
    String 患者氏名 ;
    String 患者カナ氏名 ;
    String 患者生年月日 ;
    String 患者性別 ;
    String 郵便番号 ;
    String 自宅電話番号 ;
    String 住所 ;
    String 保険者番号 ;
    String 保険種別 ;
    String 患者コメント ;
    String 予製 ;
    String 登録日時 ;

    /**
     * Holds the era picker dialog that is currently shown, so that the list item click can dismiss
     * it.
     */
    private AlertDialog m_dlg;

    /**
     * Last successful search result; it is written only in onLoadFinished and is carried across
     * recreation as a JSON string.
     */
    JSONObject preDataPatientSearch;
    /**
     * warekiPosition indexes 不明, 大正, 昭和, 平成, 令和 (0 to 4), WaOrWesternPosition is 0 for 西暦 and 1
     * for 和暦, and genderPosition is 0 for 不明, 1 for 男 and 2 for 女.
     */
    int warekiPosition = 0;
    int WaOrWesternPosition = 0;
    int genderPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globals = ((Globals) getActivity().getApplication());
        loaderHost = (MainActivity) getActivity();

        rootView=inflater.inflate(R.layout.fragment_patient_search, container, false);

        // A non-null bundle means the fragment is being recreated, so the values written in
        // onSaveInstanceState are read back.
        if (savedInstanceState != null) {
            // 保存したフラグメントインスタンス状態の復元
            try {
                // The positions are read before the JSON is parsed, so they survive a failed
                // parse. When no result was saved the string is missing, the constructor throws,
                // the exception is caught, and preDataPatientSearch stays null.
                String aa= savedInstanceState.getString("preDataPatientSearch");
                warekiPosition = savedInstanceState.getInt("warekiPosition");
                WaOrWesternPosition = savedInstanceState.getInt("WaOrWesternPosition");
                genderPosition = savedInstanceState.getInt("genderPosition");
                preDataPatientSearch = new JSONObject(aa);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2){
                e2.printStackTrace();
            }
        }
        return  rootView;
    }


    @Override
    public void onStop() {
        super.onStop(); // Call the superclass onStop() method

        ((MainActivity)getActivity()).commonOnStopTask();

        // Destroys the search loader so that a request still in flight is not delivered after the
        // fragment has stopped; 300 is the same id that LoadSQL restarts.
        getActivity().getSupportLoaderManager().destroyLoader(300);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are found through the activity; this works because by onStart the fragment's
        // inflated view is attached to the activity's hierarchy.
        lv = (ListView) getActivity().findViewById(R.id.userListview);
        birthdate = (EditText) getActivity().findViewById(R.id.birthdate);
        name = (EditText) getActivity().findViewById(R.id.name);
        insuNumber = (EditText) getActivity().findViewById(R.id.insuNumber);
        WaOrWestern = (Button) getActivity().findViewById(R.id.WaOrWestern);
        gender = (Button) getActivity().findViewById(R.id.gender);
        wareki = (Button) getActivity().findViewById(R.id.wareki);
        reload = (Button) getActivity().findViewById(R.id.reload);

        // The notation choice is kept in the "user_data" preferences under "WaOrWestern", with 西暦
        // as the default.
        SharedPreferences data = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String WaOrWesternString = data.getString("WaOrWestern", "西暦");
        WaOrWestern.setText(WaOrWesternString);
        if(WaOrWesternString.equals("西暦")) wareki.setVisibility(View.GONE);
        WaOrWestern.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        String warekitext = wareki.getText().toString();
                        String WaOrWesternText = WaOrWestern.getText().toString();
                        // Switching to 和暦 rewrites the digits with mode 2, computes the era label
                        // with mode 0, and syncs warekiPosition to that label. Switching back
                        // converts with mode 1, using the era currently shown on the era button.
                        if(WaOrWesternText.equals("西暦")){
                            WaOrWestern.setText("和暦");
                            wareki.setVisibility(View.VISIBLE);
                            String birthdateText = birthdate.getText().toString();
                            String birthdateText2 = main.StringNumtoCalendarString(birthdateText,2,"西暦");
                            String warekiString2 = main.StringNumtoCalendarString(birthdateText,0,"西暦");
                            birthdate.setText(birthdateText2);
                            wareki.setText(warekiString2);
                            int warekiIndex = java.util.Arrays.asList("不明", "大正", "昭和", "平成", "令和").indexOf(warekiString2);
                            // The label is mapped to its index in the era list; a label not in the
                            // list returns -1, and warekiPosition then keeps its previous value.
                            if (warekiIndex >= 0) warekiPosition = warekiIndex;
                            WaOrWesternPosition = 1;
                        } else if(WaOrWesternText.equals("和暦")){
                            WaOrWestern.setText("西暦");
                            wareki.setVisibility(View.GONE);
                            String birthdateText = birthdate.getText().toString();
                            String birthdateText2 = main.StringNumtoCalendarString(birthdateText,1,warekitext);
                            birthdate.setText(birthdateText2);
                            WaOrWesternPosition = 0;
                        }
                        // commit() writes the preference synchronously, so the next onStart reads
                        // the new value.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                        editor.putString("WaOrWestern",  WaOrWestern.getText().toString());
                        editor.commit();
                    }
                }
        );
        // This overrides the text set from the preference. On a fresh instance the position is 0,
        // so the button shows 西暦 even when the preference holds 和暦.
        if(WaOrWesternPosition == 0) {
            WaOrWestern.setText("西暦");
            wareki.setVisibility(View.GONE);
        } else {
            WaOrWestern.setText("和暦");
            wareki.setVisibility(View.VISIBLE);
        }

        wareki.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View layoutview = inflater.inflate(R.layout.listview,
                                (ViewGroup) getActivity().findViewById(R.id.layout_root));
                        // The era dialog is rebuilt on each click and uses a themed context.
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("和暦選択");
                        alertDlg2.setCancelable(true);
                        alertDlg2.setView(layoutview);
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                        AlertDialog alertDialog = alertDlg2.create();
                        // show() returns the dialog that is actually displayed, which is the one
                        // the item click dismisses.
                        m_dlg = alertDlg2.show();
                        ListView listView = layoutview.findViewById(R.id.listView);
                        // The order of this array must match the warekiPosition encoding, because
                        // the click handler stores the list position directly.
                        String[] data = {"不明", "大正", "昭和", "平成", "令和"};

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_expandable_list_item_1, data);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                warekiPosition = position;
                                if(position == 0) wareki.setText("不明");
                                else if(position == 1) wareki.setText("大正");
                                else if(position == 2) wareki.setText("昭和");
                                else if(position == 3) wareki.setText("平成");
                                else if(position == 4) wareki.setText("令和");
                                m_dlg.dismiss();
                            }
                        });

                    }
                }
        );
        // Reapplies the era label from the restored position, so the button is correct after
        // recreation.
        if(warekiPosition == 0) wareki.setText("不明");
        else if(warekiPosition == 1) wareki.setText("大正");
        else if(warekiPosition == 2) wareki.setText("昭和");
        else if(warekiPosition == 3) wareki.setText("平成");
        else if(warekiPosition == 4) wareki.setText("令和");

        // Each tap cycles the gender label 不明 → 男 → 女 → 不明 and keeps genderPosition in step. Any
        // other text leaves both unchanged.
        gender.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        String GenderText = gender.getText().toString();
                        if(GenderText.equals("不明")) {
                            gender.setText("男");
                            genderPosition = 1;
                        }
                        else if(GenderText.equals("男")) {
                            gender.setText("女");
                            genderPosition = 2;
                        }
                        else if(GenderText.equals("女")) {
                            gender.setText("不明");
                            genderPosition = 0;
                        }
                    }
                }
        );
        // Restores the gender label from the saved position; a new instance starts at 不明.
        if(genderPosition == 0) gender.setText("不明");
        else if(genderPosition == 1) gender.setText("男");
        else if(genderPosition == 2) gender.setText("女");

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String warekitext = wareki.getText().toString();
                String WaOrWesternText = WaOrWestern.getText().toString();
                // In 西暦 mode the typed digits are normalised with mode 1, the era label is derived
                // from that result with mode 0, and the Western form becomes the birth date to
                // search.
                if(WaOrWesternText.equals("西暦")) {
                    String birthdateText = birthdate.getText().toString();
                    String birthdateeString = main.StringNumtoCalendarString(birthdateText,1,"西暦");
                    String warekiString = main.StringNumtoCalendarString(birthdateeString,0,"西暦");
                    birthdate.setText(birthdateeString);
                    wareki.setText(warekiString);
                    患者生年月日 = birthdateeString;
                } else if(WaOrWesternText.equals("和暦")) {
                    String birthdateText = birthdate.getText().toString();
                    String birthdateText2 = main.StringNumtoCalendarString(birthdateText,2,warekitext);
                    String birthdateText3 = main.StringNumtoCalendarString(birthdateText,1,warekitext);
                    String warekiString2 = main.StringNumtoCalendarString(birthdateText3,0,"西暦");
                    String birthdateText4 = main.StringNumtoCalendarString(birthdateText3,2,warekiString2);
                    birthdate.setText(birthdateText4);
                    wareki.setText(warekiString2);
                    患者生年月日 = birthdateText3;
                }
                // Keeps warekiPosition in step with the label just set, so that
                // onSaveInstanceState saves the current era.
                int warekiIndex = java.util.Arrays.asList("不明", "大正", "昭和", "平成", "令和").indexOf(wareki.getText().toString());
                if (warekiIndex >= 0) warekiPosition = warekiIndex;
                Bundle param;
                param = new Bundle();
                int count =0;
                int forInt = 1;
                // An unknown era causes four search entries instead of one.
                if(wareki.getText().toString().equals("不明")) forInt = 4;
                for (int i = 0; i < forInt; i++) {
                    // With 和暦 and an unknown era, each pass reads the same digits under a
                    // different era: i=0 大正, 1 昭和, 2 平成, 3 令和. In 西暦 mode with a 不明 label, no era
                    // override applies and the four entries are identical.
                    if(WaOrWesternText.equals("和暦") & wareki.getText().toString().equals("不明")) {
                        String birthdateText = birthdate.getText().toString();
                        String birthdateString = "";
                        if(i == 0) birthdateString = main.StringNumtoCalendarString(birthdateText,1,"大正");
                        if(i == 1) birthdateString = main.StringNumtoCalendarString(birthdateText,1,"昭和");
                        if(i == 2) birthdateString = main.StringNumtoCalendarString(birthdateText,1,"平成");
                        if(i == 3) birthdateString = main.StringNumtoCalendarString(birthdateText,1,"令和");
                        患者生年月日 = birthdateString;
                    }
                    患者氏名 = name.getText().toString();
                    患者性別 = gender.getText().toString();
                    保険者番号 = insuNumber.getText().toString();
                    // Keys are suffixed with the entry index. For an unknown era the bundle holds
                    // 患者氏名0 to 患者氏名3 and so on, and カウント ends at 4; otherwise it holds index 0 and
                    // カウント 1.
                    param.putString("患者氏名"+String.valueOf(count), 患者氏名);
                    param.putString("患者性別"+String.valueOf(count), 患者性別);
                    param.putString("患者生年月日"+String.valueOf(count), 患者生年月日);
                    param.putString("保険者番号"+String.valueOf(count), 保険者番号);
                    count++;
                    param.putInt("カウント", count);
                }
                LoadSQL(param);
            }
        });

        if(preDataPatientSearch != null) {
            ShowListview(preDataPatientSearch);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 復元が必要な情報をBundleに書き出しておく
        Log.d("Lifecycle","onSaveInstanceState()");
        // The three button positions and the last good result are written to the bundle here.
        if (preDataPatientSearch != null) outState.putString("preDataPatientSearch", preDataPatientSearch.toString());
        outState.putInt("warekiPosition",warekiPosition);
        outState.putInt("WaOrWesternPosition",WaOrWesternPosition);
        outState.putInt("genderPosition",genderPosition);
    }



    /**
     * Offers a gallery or camera choice, and both paths start an activity for result with request
     * code 999.
     */
    private void setPhoto() {
        String[] items  = {"ギャラリー（未実装）", "カメラ"};
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_menu_more)
                .setTitle("選んで下さい。")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri );
                            startActivityForResult(Intent.createChooser(intent, "Select picture"), 999);
                        } else {
                            MainActivity activity = (MainActivity) getActivity();
                            // The capture URI is stored in globals before launching, so the same
                            // URI is both the camera output target and the shared value.
                            globals.mImageUri = activity.getPhotoUri();

                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
                            startActivityForResult(intent, 999);
                        }
                    }
                }).show();
    }

    /**
     * Plain holder pairing an int with a string for CustomAdapter rows.
     */
    public  class Item {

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

    public  class CustomAdapter extends ArrayAdapter<Fragment_patient_search.Item> {

        private LayoutInflater inflater;

        public CustomAdapter(Context context, int resId, List<Fragment_patient_search.Item> listItems){
            super(context, resId, listItems);

            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Fragment_patient_search.Item item = getItem(position);

            // A recycled row is reused as it is, and a layout is inflated only when none is passed
            // in. Below, the int is concatenated into a string because TextView.setText(int) would
            // treat it as a resource id.
            if(view == null) view = inflater.inflate(R.layout.custom_listview, null);

            ((TextView)view.findViewById(R.id.int_item)).setText(""+item.getIntItem());
            ((TextView)view.findViewById(R.id.string_item)).setText(item.getStringItem());

            return  view;
        }
    }

    /**
     * Entries must sit under keys USER0 up to USER(n-1). The array is sized by the result's total
     * key count, so each row index maps to the USER key with the same number.
     */
    public void ShowListview(JSONObject arraytemp){
        String str[] = new String[arraytemp.length()];
        for (int a = 0; a < arraytemp.length(); a++) {
            JSONObject obj = main.Jparse(arraytemp, "USER" + String.valueOf(a));
            // Each row reads as name, then birth date, then gender in parentheses, for example "X:
            // 19800101 (男)".
            String t1 = main.Jgetstring(obj, "患者氏名") + ": " +
                    main.Jgetstring(obj, "患者生年月日") + " (" +
                    main.Jgetstring(obj, "患者性別") + ")";
            str[a] = t1;
        }
        // A new adapter replaces the previous list on every call, including the call made from
        // onStart when a saved result is redrawn.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, str);
        lv.setAdapter(adapter);

        //  リスト項目が選択された時のイベントを追加
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position selects the matching USER entry, and its 患者ID is passed to
                // the activity along with null and 0.
                JSONObject obj = main.Jparse(arraytemp, "USER" + String.valueOf(position));

                String 選択患者ID = main.Jgetstring(obj, "患者ID");
                MainActivity activity = (MainActivity) getActivity();
                activity.ShowDigFromKanjaID(選択患者ID, null,0);
            }
        });

        // A long click reads USERID, USERNAME, PASSWORD and CATEGORY from the entry and asks for
        // confirmation twice before deleting.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick (AdapterView parent, View view, int position, long id){
                JSONObject obj = main.Jparse(arraytemp, "USER" + String.valueOf(position));
                String ユーザーID = main.Jgetstring(obj, "USERID");
                String ユーザー名 = main.Jgetstring(obj, "USERNAME");
                String パスワード = main.Jgetstring(obj, "PASSWORD");
                String カテゴリー= main.Jgetstring(obj, "CATEGORY");
                String message = "ユーザーID:"+ユーザーID+
                        " \nユーザー名:"+ユーザー名+
                        " \nカテゴリー:"+カテゴリー;
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("削除処理");
                alertDlg2.setMessage(message);
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("このユーザーを削除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("再確認");
                        alertDlg2.setMessage("ユーザーを削除した場合、そのユーザーの過去からの履歴の情報もすべて削除されます。\n本当によろしいですか？\nよくご確認のうえ実行して下さい");
                        alertDlg2.setCancelable(true);
                        alertDlg2.setPositiveButton("このユーザーを削除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds a single-entry bundle (index 0, カウント 1) in the same
                                // indexed-key layout that the search bundles use.
                                Bundle param  = new Bundle();
                                String count = String.valueOf( 0);
                                param.putString("USERID"+ count, ユーザーID);
                                param.putString("USERNAME"+ count, ユーザー名);
                                param.putString("PASSWORD"+ count, パスワード);
                                param.putString("CATEGORY"+ count, カテゴリー);
                                param.putInt("カウント" , 1);

                                MainActivity activity = (MainActivity) getActivity();
                                // The "deleted" dialog is shown right after this call returns,
                                // whatever the outcome of the call.
                                activity.SQLUSERdelete(param);

                                String message = "ユーザーID:"+ユーザーID+
                                        " \nユーザー名:"+ユーザー名+
                                        " \nカテゴリー:"+カテゴリー;
                                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                                alertDlg2.setTitle("削除しました。");
                                alertDlg2.setMessage(message);
                                alertDlg2.setCancelable(true);
                                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                AlertDialog alertDialog2 = alertDlg2.create();
                                alertDialog2.show();
                            }
                        });
                        alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                        AlertDialog alertDialog2 = alertDlg2.create();
                        alertDialog2.show();
                    }
                });

                alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                });
                AlertDialog alertDialog2 = alertDlg2.create();
                alertDialog2.show();

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        //  リスト項目が選択状態になった時のイベントを追加
        lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                String item = (String) listView.getItemAtPosition(position);
                Toast.makeText(getActivity().getApplicationContext(),
                        item+" clicked",
                        Toast.LENGTH_LONG).show();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getActivity().getApplicationContext(),
                        "no item selected",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public void USERtext(String text)
    {
    }

    /**
     * Copies only the indexed search fields from the incoming bundle into a fresh one, adds the
     * request URL, and restarts loader 300 with it.
     */
    public void LoadSQL(Bundle dataBundle)
    {
        // A null bundle is treated as empty: カウント reads as 0, no fields are copied, and the loader
        // is still restarted.
        if (dataBundle == null) dataBundle = new Bundle();
        Bundle param  = new Bundle();
        int count = dataBundle.getInt("カウント");
        param.putInt("カウント", count );

        // For each index below カウント, a field is copied only when it is present, so a missing value
        // produces no key rather than a null entry.
        for (int a = 0; a < count; a++) {
            String str = String.valueOf(a);
            if(dataBundle.getString("患者氏名"+ str)!=null) param.putString("患者氏名"+ str, dataBundle.getString("患者氏名"+ str));
            if(dataBundle.getString("患者性別"+ str)!=null) param.putString("患者性別"+ str, dataBundle.getString("患者性別"+ str));
            if(dataBundle.getString("患者生年月日"+ str)!=null) param.putString("患者生年月日"+ str, dataBundle.getString("患者生年月日"+ str));
            if(dataBundle.getString("保険者番号"+ str)!=null) param.putString("保険者番号"+ str, dataBundle.getString("保険者番号"+ str));
        }

        // The host comes from globals.localhost; the same URL is used for every search.
        String main_url = "https://"+globals.localhost+"/php/medi/core/user_show.php?option=1";
        param.putString("urlStr", main_url);
        globals.taskint++;

        // restartLoader replaces any existing loader with id 300, so a new search supersedes one
        // still running.
        getActivity().getSupportLoaderManager().restartLoader(300, param, mLoaderCallbackJSONObject);
    }

    public void reload()
    {
    }

    public void setFixedOrientation(Boolean fixed) {
        fixed.booleanValue();
    }

    String[] members = {
            "member01","member02","member03","member04",
            "member05","member06","member07"
    };
    /**
     * Replaces the container with Fragment_nfc and adds the transaction to the back stack, so Back
     * returns to this screen.
     */
    private View.OnClickListener user_reg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, new Fragment_nfc() );
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };
    /**
     * Opens the system settings screen.
     */
    private View.OnClickListener systemsettei = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setAction(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    };
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity)getActivity()).createProgressDialog("患者を検索しています。");
            String url = args.getString("urlStr");
            // Without a URL no loader is created, and null is returned to the LoaderManager.
            if (!TextUtils.isEmpty(url)) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }else{
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {
            // NullPointerException is caught because getActivity() returns null if the fragment
            // has detached before the result arrives.
            try {
                ((MainActivity) getActivity()).dismissProgressDialog();

                if (data != null) {
                    // FailConnect, NotAuth and NotFound are reported as a communication error and
                    // invalidJSON as a general error. kara clears the list, and any other value is
                    // taken as a result.
                    if("FailConnect".equals(main.Jgetstring(data,"this")) |
                            "NotAuth".equals(main.Jgetstring(data,"this")) |
                            "NotFound".equals(main.Jgetstring(data,"this")))
                        Toast.makeText(getActivity(),"通信エラー", Toast.LENGTH_SHORT).show();
                    else if("invalidJSON".equals(main.Jgetstring(data,"this")))
                        Toast.makeText(getActivity(),"エラー", Toast.LENGTH_SHORT).show();
                    else if("kara".equals(main.Jgetstring(data,"this"))) lv.setAdapter(null);
                    else {
                        // Only a successful result is stored, so that it can be saved and redrawn
                        // later.
                        preDataPatientSearch = data;
                        ShowListview(data);
                    }
                }
                // ロードが終わったことを出力
                Log.d("JSONObject3", "onLoadFinished");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                // The loader is destroyed through the stored host activity once its result is
                // handled; this still works when getActivity() already returns null.
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };
}
