/*
 * Shows a searchable list of registered NFC and barcode codes and lets the user delete one. A
 * search button press, the fragment starting with nothing cached, or a call to EditBoxEnter builds
 * a code_list_search.php URL. That URL combines the mode in whichOption (0 for NFC, 1 for
 * barcode), the typed text and the type filter, and runs through a loader on the activity's loader
 * manager. The JSON reply is cached in preDataNFCList, kept across saved instance state, and drawn
 * by ShowListview. Tapping a row opens a dialog whose delete button sends a codeid_delete.php
 * request, and an "ok" reply reruns the same search so the list refreshes.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_nfc_list extends Fragment {

    /**
     * Application object shared with other screens; it supplies the server host, the login values
     * sent with detail requests and the flag this fragment sets while started.
     */
    Globals globals;
    ListView ListViewSearch;
    ArrayAdapter<String> ListViewSearchAdapter;
    EditText codeIDText;
    Button searchCode;
    Button changeList;
    Spinner spinnerType;
    AlertDialog.Builder alertDlg2;
    /**
     * Last successful search reply, holding entries under keys DATA0, DATA1 and so on; onStart
     * redraws from it instead of fetching, and it is written to and read back from the saved
     * instance state.
     */
    JSONObject preDataNFCList;

    View rootView;
    /**
     * Used here only to call the Jgetstring and Jparse helpers on JSON replies; it is a separate
     * instance, not the hosting activity.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;

    /**
     * Type filter sent as the type parameter: empty for all types, or "1" to "5" taken from the
     * spinner position.
     */
    String sendTypeString = "";
    /**
     * Search mode sent as the option parameter of both search and delete: 0 for NFC, 1 for
     * barcode.
     */
    int whichOption = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = (Globals) getActivity().getApplication();
        loaderHost = (MainActivity) getActivity();
        getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.fragment_nfc_list, container, false);

        // A missing or unparsable saved string is only logged, leaving preDataNFCList null so
        // onStart fetches from the server instead.
        if (savedInstanceState != null) {
            try {
                String json_string = savedInstanceState.getString("preDataNFCList");
                JSONObject preDataNFCList2 = new JSONObject(json_string);
                preDataNFCList = preDataNFCList2;
            } catch (final JSONException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        codeIDText = (EditText) rootView.findViewById(R.id.codeIDText);
        searchCode = (Button) rootView.findViewById(R.id.searchCode);
        searchCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String SearchTextStr = "";
                if (codeIDText != null) {
                    SearchTextStr = codeIDText.getText().toString();
                }
                // Uses the current mode and type filter; empty text is still sent, as an empty
                // search parameter.
                SearchCode(whichOption, SearchTextStr, sendTypeString);
            }
        });

        changeList = (Button) rootView.findViewById(R.id.changeList);
        changeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between barcode (1) and NFC (0); setWhichOption also relabels this
                // button with the mode now in effect.
                if (whichOption == 0) {
                    setWhichOption(1);
                } else if (whichOption == 1) {
                    setWhichOption(0);
                }
            }
        });

        ListViewSearch = (ListView) rootView.findViewById(R.id.ListViewSearch);
        // Entries are in the same order as the position-to-type mapping in onItemSelected below,
        // so reordering one requires reordering the other.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(rootView.getContext(),android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.add("すべて");
        adapter2.add("医薬品");
        adapter2.add("カゴ");
        adapter2.add("ユーザー");
        adapter2.add("カメラ");
        adapter2.add("検品");
        spinnerType = (Spinner) rootView.findViewById(R.id.spinnerType);
        spinnerType.setAdapter(adapter2);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) ((Spinner) parent).getSelectedItem();
                // Position 0 sends an empty type and positions 1 to 5 send their own number,
                // matching getTypeString. Choosing an entry only updates the filter; the search
                // runs on the next button press.
                if (position == 0) {
                    //すべて
                    sendTypeString = "";
                } else if (position == 1) {
                    //医薬品
                    sendTypeString = "1";
                } else if (position == 2) {
                    //カゴ
                    sendTypeString = "2";
                } else if (position == 3) {
                    //ユーザー
                    sendTypeString = "3";
                } else if (position == 4) {
                    //カメラ
                    sendTypeString = "4";
                } else if (position == 5) {
                    //検品
                    sendTypeString = "5";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set here and again in onStart, and cleared in onStop.
        globals.Fragment_nfc_list = true;
        // Each newly created view starts in barcode mode, whatever mode was active before.
        setWhichOption(1);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity)getActivity()).commonOnStopTask();
        globals.Fragment_nfc_list = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        globals.Fragment_nfc_list = true;
        // Redraws the cached reply when returning to this screen or after state restore; only with
        // no cache does it query the server, with empty search text.
        if (preDataNFCList != null) {
            ShowListview(preDataNFCList);
        } else {
            SearchCode(whichOption, "", sendTypeString);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Lifecycle", "onSaveInstanceState()");

        //読み込んだデータも保存する。
        if (preDataNFCList != null) {
            // Stored as a JSON string because a Bundle cannot hold a JSONObject; onCreateView
            // parses it back.
            String json_string = preDataNFCList.toString();
            outState.putString("preDataNFCList", json_string);
        }
    }

    //バーコード、NFCコードを検索する関数
    public void SearchCode(int option, String code, String type) {
        Bundle bundle = new Bundle();
        String enStr = "";
        try {
            // If encoding fails enStr stays empty, so the search runs as if nothing were typed.
            // Example: "a b" is sent as "a+b".
            enStr = URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // The request always asks for at most 1000 rows starting at offset 0.
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/" + "code_list_search.php?option=" + option + "&search=" + enStr + "&type=" + type + "&limit=1000&limitIni=0");

        // state to Fetch JSON Data
        getActivity().getSupportLoaderManager().restartLoader(38110, bundle, mLoaderCallbackSearchCode);
    }

    /**
     * Opens a progress dialog when the loader is created and closes it when the reply arrives; the
     * reply's "this" field decides which outcome is shown.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackSearchCode = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @NonNull
        @Override
        public Loader<JSONObject> onCreateLoader(int id, @Nullable Bundle args) {
            ((MainActivity) getActivity()).createProgressDialog("検索中");

            // A loader is only built when a URL was supplied in the arguments.
            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }

            return null;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject arrayObject) {
            try {
                ((MainActivity) getActivity()).dismissProgressDialog();

                if (arrayObject != null) {
                    // FailConnect and NotAuth both show the connection error toast and leave the
                    // cached list as it was.
                    if ("FailConnect".equals(main.Jgetstring(arrayObject, "this")) | "NotAuth".equals(main.Jgetstring(arrayObject, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(arrayObject, "this"))) {
                        Toast.makeText(getActivity(), "エラー", Toast.LENGTH_SHORT).show();
                    } else if ("kara".equals(main.Jgetstring(arrayObject, "this"))) {
                        // An empty result ("kara") clears the list view and the cached list, so a
                        // later onStart fetches again.
                        ListViewSearch.setAdapter(null);
                        preDataNFCList = null;
                    } else {
                        // Any reply without a recognised "this" value is treated as row data and
                        // replaces the cache before it is drawn.
                        preDataNFCList = arrayObject;
                        ShowListview(arrayObject);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Must to destroy Loader make sure it not stuck int memory
            try {
                // Uses loaderHost instead of getActivity() because the fragment may have been
                // detached while the request ran.
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    //バーコード、NFCコードを削除する関数
    public void DeleteCode(int option, String code) {
        Bundle bundle = new Bundle();
        String enStr = "";
        try {
            enStr = URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Deletes the given ID under the current mode, so an ID listed by a barcode search is
        // deleted as a barcode.
        bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/" + "codeid_delete.php?option=" + option + "&search=" + enStr + "&limit=1000&limitIni=0");

        // state to Fetch JSON Data
        getActivity().getSupportLoaderManager().restartLoader(45281, bundle, mLoaderCallbackDeleteCode);
    }

    /**
     * Shows a progress bar rather than the search's dialog; only an "ok" reply confirms the
     * deletion and reruns the search with the current text and filter.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackDeleteCode = new LoaderManager.LoaderCallbacks<JSONObject>() {

        @NonNull
        @Override
        public Loader<JSONObject> onCreateLoader(int id, @Nullable Bundle args) {
            //ProgressBarを表示させる
            ((MainActivity) getActivity()).createProgressBar();

            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                return new AsyncFetchJSONLoader(getActivity(), args);
            }

            return null;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<JSONObject> loader, JSONObject arrayObject) {
            try {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.dismissProgressBar();

                if (arrayObject != null) {
                    if ("FailConnect".equals(main.Jgetstring(arrayObject, "this")) | "NotAuth".equals(main.Jgetstring(arrayObject, "this"))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(arrayObject, "this"))) {
                        // On invalidJSON the outcome is unknown, so the list is left as it is and
                        // not refreshed.
                        mainActivity.showSimpleDialog("エラー", "不明なエラーです。削除されたかは不明です。", true);
                    } else if ("ok".equals(main.Jgetstring(arrayObject, "this"))) {
                        mainActivity.showSimpleDialog("完了", "削除されました。", false);
                        String SearchTextStr = "";
                        if (codeIDText != null) {
                            SearchTextStr = codeIDText.getText().toString();
                        }
                        // Refreshes the list so the removed code disappears; the new reply
                        // replaces preDataNFCList.
                        SearchCode(whichOption, SearchTextStr, sendTypeString);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Must to destroy Loader make sure it not stuck int memory
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }
    };

    /**
     * Any value other than 0 selects barcode mode. The button label is only changed once the view
     * exists, so an earlier call changes only the mode.
     */
    public void setWhichOption(int setWhichOption) {
        if (setWhichOption == 0) {
            //NFC
            if (changeList != null) {
                changeList.setText("NFC");
            }
            whichOption = 0;
        } else {
            //バーコード
            if (changeList != null) {
                changeList.setText("バーコード");
            }
            whichOption = 1;
        }
    }

    /**
     * Builds one display line per entry by reading keys DATA0 up to DATA(n-1), where n is the
     * number of top-level keys in the reply. Example: an entry with an empty NFCID, BarcodeID 123,
     * type 3 and common field 45 shows as "123: ユーザー (45)". The same data object backs the adapter
     * and both listeners, so positions map to keys directly.
     */
    public void ShowListview(JSONObject arrayObject) {
        final JSONObject data = arrayObject;

        String[] from;
        from = new String[data.length()];
        for (int i = 0; i < data.length(); i++) {
            JSONObject DATA = main.Jparse(data, "DATA" + String.valueOf(i));
            String NFCID = main.Jgetstring(DATA, "NFCID");
            // A row without an NFC ID is shown by its barcode ID.
            if (NFCID.equals("")) {
                NFCID = main.Jgetstring(DATA, "BarcodeID");
            }
            String Code = main.Jgetstring(DATA, "共通領域");
            String type = main.Jgetstring(DATA, "種類");
            String TextStr = NFCID + ": " + getTypeString(type) + " (" + Code + ")";
            from[i] = TextStr;
        }

        //array配列の要素ひとつひとつに行う処理を決めるadapterの作成
        ListViewSearchAdapter =
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, from) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        // getView(…)メソッドをオーバーライドして、各行要素のView作成（または再利用）処理を定義
                        View view = super.getView(position, convertView, parent);
                        JSONObject DATA = main.Jparse(data, "DATA" + String.valueOf(position));
                        String type = main.Jgetstring(DATA, "種類");

                        // Rows of type 1 or 3 have their text filled from the server each time the
                        // row is drawn; rows of other types keep the line built above.
                        if (type.equals("1") | type.equals("3")) {

                            TextView textView = view.findViewById(android.R.id.text1);
                            DownloadTextView(textView, 1, DATA);
                        }
                        return view;
                    }
                };

        ListViewSearch.setAdapter(ListViewSearchAdapter);

        ListViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject DATA = main.Jparse(data, "DATA" + String.valueOf(position));
                // Opens the detail dialog, with its delete button, for the tapped entry.
                ShowDigDeleteCode(DATA);
            }
        });
        ListViewSearch.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                // Returning true consumes long presses, so they are not also handled as a click.
                return true;
            }
        });

        // Selection events come from keyboard or trackball focus; touch taps go to the click
        // listener above.
        ListViewSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView)parent;
                String item = (String)listView.getItemAtPosition(position);
                Toast.makeText(getActivity().getApplicationContext(), item + " clicked", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getActivity().getApplicationContext(), "no item selected", Toast.LENGTH_LONG).show();
            }
        });

    }

    public void ShowDigDeleteCode(JSONObject DATA) {

        final String CodeID = main.Jgetstring(DATA, "NFCID");
        // Falls back to the barcode ID when no NFC ID is present; that ID becomes both the dialog
        // title and the value sent for deletion.
        final String CodeIDf = ((CodeID.equals("")) ? main.Jgetstring(DATA, "BarcodeID") : CodeID);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The text view inside this layout is only added to the dialog and filled for types 1 and
        // 3.
        View viewDialogShohou = inflater.inflate(R.layout.textview,
                (ViewGroup) getActivity().findViewById(R.id.layout_root));

        //データ処理
        String typeT = getTypeString(main.Jgetstring(DATA, "種類"));
        final String type = main.Jgetstring(DATA, "種類");
        final String code = main.Jgetstring(DATA, "共通領域");
        String str = "ID:" + CodeIDf + " \n種類:" + typeT + " \n登録ID:" + code;

        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg2.setTitle(CodeIDf);
        alertDlg2.setMessage(str);
        alertDlg2.setCancelable(true);

        if (type.equals("1") | type.equals("3")) {
            //設定
            alertDlg2.setView(viewDialogShohou);

            //データ処理
            TextView shohouView = viewDialogShohou.findViewById(R.id.textView);
            // Option 2 asks the server for the dialog's detail text, while list rows use option 1.
            DownloadTextView(shohouView, 2, DATA);
        }

        // アラートダイアログのOK（YES）ボタンが押された時の処理
        alertDlg2.setPositiveButton(
                "このコードを削除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes under the mode current when the button is pressed, not the mode
                        // when the dialog opened.
                        DeleteCode(whichOption, CodeIDf);
                    }
                }
        );
        // アラートダイアログのNO（NO）ボタンが押された時の処理
        alertDlg2.setNegativeButton(
                "キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        alertDlg2.create();

        //アラートダイアログ表示
        alertDlg2.show();

    }

    /**
     * Sends the entry's ID, type, both common fields and the option to codeid_to_json.php and has
     * TextDownloaderTaskCached write the reply into the given text view. The login values are
     * passed only when globals.IS_ONLINE_TYPE is true; otherwise nulls are passed in their place.
     */
    private void DownloadTextView(TextView Edittext, int option, JSONObject DATA) {
        String CodeID = main.Jgetstring(DATA, "NFCID");
        if (CodeID.equals("")) {
            CodeID = main.Jgetstring(DATA, "BarcodeID");
        }
        String common1 = main.Jgetstring(DATA, "共通領域");
        String common2 = main.Jgetstring(DATA, "共通領域2");
        String type = main.Jgetstring(DATA, "種類");
        String enStr = "";
        try {
            enStr = URLEncoder.encode(globals.ShohouImageOnlyID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        new TextDownloaderTaskCached(Edittext, null, option).execute("https://" + globals.localhost + "/php/medi/core/codeid_to_json.php?codeid=" + urlEncodeParam(CodeID) + "&type=" + urlEncodeParam(type) + "&option=" + option + "&code=" + urlEncodeParam(common1) + "&share2=" + urlEncodeParam(common2), "", globals.IS_ONLINE_TYPE ? globals.MFNetUserID : null, globals.IS_ONLINE_TYPE ? globals.MFNetPassword : null, globals.IS_ONLINE_TYPE ? globals.MFNetToken : null, globals.IS_ONLINE_TYPE ? globals.android_id : null);
    }

    private String urlEncodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // An encoding failure gives an empty parameter rather than an exception.
            return "";
        }
    }

    /**
     * Lets an outside caller set the mode and the search box text, then searches across all types;
     * the spinner's current choice is ignored for this search.
     */
    public void EditBoxEnter(String searchword, int whichOption) {
        setWhichOption(whichOption);
        if (codeIDText != null) {
            codeIDText.setText(searchword);
        }
        // Reads the field just set by setWhichOption, since the parameter shadows it here.
        SearchCode(this.whichOption, searchword, "");
    }

    /**
     * Maps type codes to the same labels as the spinner entries; an unknown code gives an empty
     * label.
     */
    private String getTypeString(String type) {
        String t;
        if (type.equals("1")) {
            t = "医薬品";
        } else if (type.equals("2")) {
            t = "カゴ";
        } else if (type.equals("3")) {
            t = "ユーザー";
        } else if (type.equals("4")) {
            t = "カメラ";
        } else if (type.equals("5")) {
            t = "検品";
        } else {
            t = "";
        }
        return t;
    }

}
