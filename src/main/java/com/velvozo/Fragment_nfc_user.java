/*
 * Manages the app's user accounts on a server. onCreateView starts loader 8 through LoadUserList,
 * and its callback turns the JSON reply into list rows in ShowListview. Tapping a row copies it
 * into the t-suffixed fields, and choosing edit moves those values into the form through
 * setUserEditTextFromUserJSON. The add button validates the form, then sends an indexed Bundle
 * through SQLUserListInsert on loader 6747; a long press sends a delete through SQLUserListDelete
 * on loader 42355. Both result callbacks show outcome dialogs built from the shared ユーザーID, ユーザー名,
 * カテゴリー and 表示 fields, then reload the list.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.KeyListener;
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

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import org.json.JSONObject;

public class Fragment_nfc_user extends Fragment {
    /**
     * Inflated layout for this fragment; every form view is looked up from it in onCreateView.
     */
    View rootView;
    /**
     * Assigned in ShowListview from the activity's view hierarchy, not from rootView, so it stays
     * null until the first list response arrives.
     */
    ListView lv;
    /**
     * Used here only to call the helpers Jgetstring, Jparse and StringToint; work on the host
     * activity goes through getActivity() or loaderHost instead.
     */
    MainActivity main = new MainActivity();
    /** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
    MainActivity loaderHost;
    /*-----------共通変数定義-------*/
    Globals globals;//グローバルでの値
    /**
     * One builder reference shared by every dialog in this class; each dialog assigns a new
     * builder, so a nested dialog replaces the outer one's reference.
     */
    AlertDialog.Builder alertDlg2;//メッセージボックス用
    /**
     * Clicking it only clears the form (see reload); it does not fetch the list again.
     */
    Button reloadButton;
    Button addButton;
    private AlertDialog m_dlg;//プログレスバー用


    /**
     * The user currently being submitted, overwritten or deleted. The insert and delete callbacks
     * read these to build their result messages, and onSaveInstanceState keeps them across
     * recreation. 表示 holds a permission code string such as "1" or "12", not a label.
     */
    String
            ユーザーID = "",
            ユーザー名 = "",
            カテゴリー = "",
            パスワード = "",
            表示 = "";
    /**
     * Its item order fixes the codes: position 0 is the 管理者権限 label and 1 is the 標準権限 label.
     * Positions 2 to 6 are the five 1包化 labels, present only when onCreateView adds them.
     */
    Spinner admin_user_spinner;
    EditText userid;
    EditText username;
    EditText password;
    EditText category;

    /*-------ユーザー権限テーブルについて-----------*/
    final String
            管理者権限 = "管理者",
            標準権限 = "標準",
            一包化管理者権限1 = "1包化QRチェックのみ",
            一包化管理者権限2 = "1包化QRチェックのみ (服薬スケジュール作成優先表示)",
            一包化管理者権限3 = "1包化QRチェックのみ (当日監査優先表示)",
            一包化標準権限4 = "1包化QRチェックのみ (服薬スケジュール作成専用)",
            一包化標準権限5 = "1包化QRチェックのみ (当日監査専用)";
    /*--------ボタンのデフォルト文字列表示----------*/
    final String
            ADD_BUTTON_STRING_OVERWRITE = "上書き登録",
            ADD_BUTTON_STRING_NEW = "新規登録";

    /*--------JSONのローダー用----------*/
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        // Shows the host's progress bar and builds an AsyncFetchJSONLoader from the whole args
        // Bundle. It returns null when urlStr is missing or empty, so no request starts without a
        // URL.
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity) getActivity()).createProgressBar();
            String str = args.getString("urlStr");

            return (!TextUtils.isEmpty(str)) ? new AsyncFetchJSONLoader(getActivity(), args) : null;
        }

        // Dismisses the progress bar first, then sorts the reply by the value stored under the key
        // "this". A null reply shows nothing, but the loader is still destroyed below.
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            try{
                MainActivity activity = (MainActivity)getActivity();
                activity.dismissProgressBar();
                if (data != null) {


                    // "FailConnect", "NotAuth" and "NotFound" all show one communication-error
                    // toast. "invalidJSON" shows an unknown-result toast. Any other reply is
                    // treated as a user list.
                    if (("FailConnect".equals(main.Jgetstring(data, "this")))
                            | ("NotAuth".equals(main.Jgetstring(data, "this")))
                            | ("NotFound".equals(main.Jgetstring(data, "this")))) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                        Toast.makeText(getActivity(), "不明な結果", Toast.LENGTH_SHORT).show();
                    } else {

                        // The reply is expected to hold entries keyed USER0, USER1 and so on;
                        // ShowListview builds rows from them.
                        ShowListview(data);
                    }
                }


                Log.d("JSONObject3", "onLoadFinished");
            }catch (NullPointerException e){  //NullPointerException例外が発生したときの処理
                e.printStackTrace();
            }
            // Kept in its own try so an exception in the rendering above does not stop loader 8
            // from being destroyed. The next LoadUserList then creates it again through
            // restartLoader.
            try{
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            }catch (NullPointerException e){  //NullPointerException例外が発生したときの処理
                e.printStackTrace();
            }

        }

        // Only logs; this callback holds no data that would need releasing.
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            Log.d("JSONObject2", "onLoaderReset");
        }

    };
    ;
    /*--------ローダー用 ユーザーリスト更新用 SQL----------*/

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderUserListInsert
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        // Shows a modal progress dialog instead of the bar while the insert or overwrite request
        // runs. As with the list loader, an empty urlStr yields no loader.
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            ((MainActivity) getActivity()).createProgressDialog("送信中");
            String str = args.getString("urlStr");

            return (!TextUtils.isEmpty(str)) ? new AsyncFetchJSONLoader(getActivity(), args) : null;
        }

        // Outcomes for the insert call. "FailConnect" and "NotAuth" show a communication toast and
        // "invalidJSON" shows an error toast. "noChange" means the server refused because no
        // administrator would remain; "ok" shows a success dialog and resets the form. Every path
        // that gets through the branches then reloads the list.
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            try {
                MainActivity activity = (MainActivity) getActivity();
                activity.dismissProgressDialog();
                if (("FailConnect".equals(main.Jgetstring(data, "this"))) | ("NotAuth".equals(main.Jgetstring(data, "this")))) {
                    Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                    Toast.makeText(getActivity(), "エラー", Toast.LENGTH_SHORT).show();
                } else if ("noChange".equals(main.Jgetstring(data, "this"))) {
                    // The message echoes the shared fields, which still hold the submitted values,
                    // with 表示 turned into its label. For example 表示 "2" is shown as 標準.
                    activity.showSimpleDialog("失敗", "このユーザーを標準権限に変更すると管理者権限のユーザーが存在しなくなるため、変更出来ませんでした\nユーザーID:" + ユーザーID + " \nユーザー名:" + ユーザー名 + " \nカテゴリー:" + カテゴリー + " \n権限:" + 表示to権限String(表示), true);
                } else if ("ok".equals(main.Jgetstring(data, "this"))) {
                    String ok;

                    // Worked example: ID "5", name "abc", empty category and 表示 "11" give
                    // "ユーザーID:5 \nユーザー名:abc \nカテゴリー: \n権限:1包化QRチェックのみ" plus the note about the
                    // next login.
                    ok = "ユーザーID:" + ユーザーID
                            + " \nユーザー名:" + ユーザー名
                            + " \nカテゴリー:" + カテゴリー
                            + " \n権限:" + 表示to権限String(表示)
                            + "\n権限情報を更新した場合は次回ログイン時に適用されます";

                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("登録しました");

                    alertDlg2.setMessage(ok);
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelツタッチ時に呼ばれる

                        }
                    });

                    alertDlg2.create();
                    alertDlg2.show();

                    // Called after the message string is built, so the dialog still shows the
                    // submitted values. The form then returns to new-registration mode with empty
                    // shared fields.
                    clearAllUserInfo();
                }
                // Runs for every outcome handled above, so the list matches the server after both
                // success and refusal.
                LoadUserList();
            } catch (NullPointerException e) {  //NullPointerException例外が発生したときの処理
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {  //NullPointerException例外が発生したときの処理
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {

        }

    };

    /*--------ローダー用 ユーザーリスト削除用 SQL----------*/

    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderUserListDelete
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        // Same loader setup as the insert path, with its own callbacks so delete results get their
        // own messages.
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

            ((MainActivity) getActivity()).createProgressDialog("送信中");
            String str = args.getString("urlStr");

            return (!TextUtils.isEmpty(str)) ? new AsyncFetchJSONLoader(getActivity(), args) : null;
        }

        // Uses the same reply keys as the insert callback. Here "noChange" means the deletion
        // would leave no administrator, and the success message leaves out the permission.
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            try {
                MainActivity activity = (MainActivity) getActivity();
                activity.dismissProgressDialog();

                if (("FailConnect".equals(main.Jgetstring(data, "this"))) | ("NotAuth".equals(main.Jgetstring(data, "this")))) {
                    Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                    Toast.makeText(getActivity(), "エラー", Toast.LENGTH_SHORT).show();
                } else if ("noChange".equals(main.Jgetstring(data, "this"))) {
                    // The shared fields were filled by the long-press handler in ShowListview, so
                    // this message names the user the operator chose to delete.
                    activity.showSimpleDialog("失敗", "このユーザーを削除すると管理者権限のユーザーが存在しなくなるため、削除出来ませんでした\nユーザーID:" + ユーザーID + " \nユーザー名:" + ユーザー名 + " \nカテゴリー:" + カテゴリー + " \n権限:" + 表示to権限String(表示), true);
                } else if ("ok".equals(main.Jgetstring(data, "this"))) {
                    String ok;
                    ok = "ユーザーID:" + ユーザーID
                            + " \nユーザー名:" + ユーザー名
                            + " \nカテゴリー:" + カテゴリー;

                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("削除しました。");

                    alertDlg2.setMessage(ok);
                    alertDlg2.setCancelable(true);
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelツタッチ時に呼ばれる

                        }
                    });

                    alertDlg2.create();
                    alertDlg2.show();
                }
                // Reloads after any handled outcome. The form is not cleared here, unlike the
                // insert path.
                LoadUserList();
            } catch (NullPointerException e) {  //NullPointerException例外が発生したときの処理
                e.printStackTrace();
            }
            try {
                loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
            } catch (NullPointerException e) {  //NullPointerException例外が発生したときの処理
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {

        }

    };

    /**
     * The framework re-creates fragments through a public no-argument constructor, so any setup
     * belongs in onCreateView, not here.
     */
    public Fragment_nfc_user() {
        // Required empty public constructor
    }


    /**
     * Sets globals and loaderHost before anything else, because LoadUserList reads
     * globals.localhost and the loader callbacks use loaderHost. The list request starts before
     * the form views are looked up; its result arrives later through the loader callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        globals = ((Globals)this.getActivity().getApplication());
        loaderHost = (MainActivity) getActivity();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_nfc_user, container, false);

        /*------------ユーザー一覧読み込み-----------*/
        LoadUserList();
        userid = (EditText) rootView.findViewById(R.id.userid);
        username = (EditText) rootView.findViewById(R.id.username);
        password = (EditText) rootView.findViewById(R.id.password);
        category = (EditText) rootView.findViewById(R.id.category);


        admin_user_spinner = (Spinner) rootView.findViewById(R.id.admin_user_spinner);
        reloadButton = (Button) rootView.findViewById(R.id.reload);
        Button admin_user_button = (Button) rootView.findViewById(R.id.admin_user_button);
        addButton = (Button) rootView.findViewById(R.id.add);

        /* -----------ボタン処理呼び出し-------*/

        if (reloadButton != null) reloadButton.setOnClickListener(reload);
        if (addButton != null) addButton.setOnClickListener(add);
        // Removing the key listener stops the ID field from being typed into. The ID only arrives
        // from a selected existing user, and it decides between new and overwrite in the add
        // handler.
        if (userid != null) userid.setKeyListener(null);
        // Shows a fixed explanation of the two basic permission levels; it changes no state.
        if (admin_user_button != null)
            admin_user_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity)getActivity();

                    if (true) {
                        activity.showSimpleDialog("権限について", "管理者権限を持つユーザーはすべての操作を行える権限を持ちます\n" +
                                "標準権限を持つユーザーはユーザー情報の編集や薬局情報の変更などが出来ないユーザーとなっています"

                                , false);
                    }
                }
            });
        /* -----------ボタン処理呼び出し-------end*/

        int tempInt = 0;
        // Restores what onSaveInstanceState stored under the same keys, with "" and 0 as the
        // defaults. tempInt also decides below whether the extra 1包化 choices are offered.
        if (savedInstanceState != null) {
            try {
                tempInt = savedInstanceState.getInt("admin_user_spinner", 0);
                ユーザーID = savedInstanceState.getString("nfc_ユーザーID", "");
                ユーザー名 = savedInstanceState.getString("nfc_ユーザー名", "");
                カテゴリー = savedInstanceState.getString("nfc_カテゴリー", "");
                パスワード = savedInstanceState.getString("nfc_パスワード", "");
                表示 = savedInstanceState.getString("nfc_表示", "");
                if(admin_user_spinner !=null) admin_user_spinner.setSelection(tempInt);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /*-----スピナーアイテム選択-----*/
        if (admin_user_spinner != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(管理者権限);
            adapter.add(標準権限);
            boolean isselect = false;//既存ユーザーや保持してる権限が1包化かどうか

            // Extra entries are added when the saved position is past the two basic ones, or when
            // globals.pre_account_visiable_type is above 2. Example: saved position 3 with type 1
            // still adds them, so position 3 exists. Position 0 with type 2 leaves only two
            // choices.
            isselect |= (tempInt > 1);
            isselect |= (globals.pre_account_visiable_type > 2); //一包化権限以上ときのみ


            if (isselect) {
                adapter.add(一包化管理者権限1);
                adapter.add(一包化管理者権限2);
                adapter.add(一包化管理者権限3);
                adapter.add(一包化標準権限4);
                adapter.add(一包化標準権限5);
            }
            admin_user_spinner.setAdapter(adapter);

            // The chosen item is read when the form is submitted, through 権限to表示String, so this
            // listener keeps no state.
            admin_user_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // 選択時
                    String item = (String) admin_user_spinner.getSelectedItem();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        /*-----スピナーアイテム選択-----end*/
        if (addButton != null & userid != null) {
            if (ユーザーID.equals("")) {
                addButton.setText(ADD_BUTTON_STRING_NEW);
            } else {
                addButton.setText(ADD_BUTTON_STRING_OVERWRITE);
            }
        }
        return rootView;
    }


    /**
     * Saves the spinner position and the shared user fields under the nfc_ keys that onCreateView
     * reads back. Fields that are null are skipped, so the "" defaults apply on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Lifecycle", "onSaveInstanceState()");

        // 現在のチェック状態を保存
        if (admin_user_spinner != null) outState.putInt("admin_user_spinner", admin_user_spinner.getSelectedItemPosition());
        if (ユーザーID != null) outState.putString("nfc_ユーザーID", ユーザーID);
        if (ユーザー名 != null) outState.putString("nfc_ユーザー名", ユーザー名);
        if (カテゴリー != null) outState.putString("nfc_カテゴリー", カテゴリー);
        if (パスワード != null) outState.putString("nfc_パスワード", パスワード);
        if (表示 != null) outState.putString("nfc_表示", 表示);
    }


    /**
     * Leaves the common stop handling to the host activity's commonOnStopTask.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity)getActivity()).commonOnStopTask();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Resets the form and the shared fields to new-registration mode and selects spinner position
     * 0. If the ID field's tag holds a key listener, it is put back so the field accepts typing
     * again.
     */
    public void clearAllUserInfo() {

        if (userid != null) {
            userid.setText("");
            if (userid.getTag() != null) userid.setKeyListener((KeyListener) userid.getTag());
        }
        if (username != null) username.setText("");
        if (password != null) password.setText("");
        if (category != null) category.setText("");
        if (admin_user_spinner != null) admin_user_spinner.setSelection(0);
        if (addButton != null) {
            addButton.setText(ADD_BUTTON_STRING_NEW);
        }

        ユーザーID = "";
        ユーザー名 = "";
        カテゴリー = "";
        パスワード = "";
        表示 = "";

    }

    /**
     * Maps a permission code to its label: "1" and "2" give the two basic labels, and "11" to "15"
     * give the five 1包化 labels in order. Any other code gives "無効". Example: "13" gives 一包化管理者権限3.
     * i must not be null, because equals is called on it.
     */
    public String 表示to権限String(String i) {
        final String temp =
                i.equals("1") ? 管理者権限 :
                        i.equals("2") ? 標準権限 :
                                i.equals("11") ? 一包化管理者権限1 :
                                        i.equals("12") ? 一包化管理者権限2 :
                                                i.equals("13") ? 一包化管理者権限3 :
                                                        i.equals("14") ? 一包化標準権限4 :
                                                                i.equals("15") ? 一包化標準権限5 : "無効";
        return temp;
    }

    /**
     * Inverse of 表示to権限String: a spinner label becomes its code, and an unknown label gives "0".
     * For example 一包化標準権限4 gives "14", so the two methods round-trip every listed code.
     */
    public String 権限to表示String(String i) {
        final String temp =
                i.equals(管理者権限) ? "1" :
                        i.equals(標準権限) ? "2" :
                                i.equals(一包化管理者権限1) ? "11" :
                                        i.equals(一包化管理者権限2) ? "12" :
                                                i.equals(一包化管理者権限3) ? "13" :
                                                        i.equals(一包化標準権限4) ? "14" :
                                                                i.equals(一包化標準権限5) ? "15" : "0";
        return temp;
    }

    /*--------リロードの処理----------*/
    private View.OnClickListener reload = new View.OnClickListener() {
        // Clears only the form and the shared fields; the list on screen is left as loaded.
        public void onClick(View v) {
            clearAllUserInfo();
        }
    };

    /*　直接呼び出し　*/
    public void SQLUserListInsert() {

        Bundle bundle = new Bundle();

        //未入力チェック
        if (username == null) return;

        ユーザーID = userid.getText().toString();
        ユーザー名 = username.getText().toString();
        パスワード = password.getText().toString();
        カテゴリー = category.getText().toString();
        // The spinner label is stored as its code, for example 標準権限 becomes "2"; a spinner with no
        // selection would fail here.
        表示 = 権限to表示String(admin_user_spinner.getSelectedItem().toString());

        //SQL書き込み
        bundle.putString("USERID" + String.valueOf(0), ユーザーID);
        bundle.putString("USERNAME" + String.valueOf(0), ユーザー名);
        bundle.putString("PASSWORD" + String.valueOf(0), パスワード);
        bundle.putString("CATEGORY" + String.valueOf(0), カテゴリー);
        bundle.putString("表示" + String.valueOf(0), 表示);
        bundle.putInt("カウント", 1);

        SQLUserListInsert(bundle);
    }

    /*--------登録の処理----------*/
    private View.OnClickListener add = new View.OnClickListener() {
        // Checks run in a fixed order and the first failure shows its error dialog and returns.
        // The order is: empty name, empty password, password under 4 characters, password over 63,
        // name over 63, category over 63. Example: password "abc" is not empty but has length 3,
        // so the third check stops it. Valid lengths are 4 to 63 for the password and up to 63 for
        // name and category.
        public void onClick(View v) {
            String ok, ng;
            Bundle bundle = new Bundle();
            if (username == null) return;
            if (password == null) return;

            //未入力チェック
            if ("".equals(username.getText().toString())) {


                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("エラー");
                ng = "ユーザー名を入力して下さい";
                alertDlg2.setMessage(ng);
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDlg2.create();
                alertDlg2.show();
                return;
            } else if ("".equals(password.getText().toString())) {


                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("エラー");
                ng = "パスワードを入力して下さい";
                alertDlg2.setMessage(ng);
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDlg2.create();
                alertDlg2.show();

                return;
            } else if (password.getText().toString().length() < 4) {


                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("エラー");
                ng = "パスワードは4桁以上で入力して下さい";
                alertDlg2.setMessage(ng);
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDlg2.create();
                alertDlg2.show();

                return;
            } else if (password.getText().toString().length() > 63) {


                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("エラー");
                ng = "パスワードは64桁以下で入力して下さい";
                alertDlg2.setMessage(ng);
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDlg2.create();
                alertDlg2.show();
                return;
            } else if (username.getText().toString().length() > 63) {


                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("エラー");
                ng = "ユーザー名は64文字以下で入力して下さい";
                alertDlg2.setMessage(ng);
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDlg2.create();
                alertDlg2.show();

                return;
            } else if (category.getText().toString().length() > 63) {


                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("エラー");
                ng = "カテゴリーは64文字以下で入力して下さい";
                alertDlg2.setMessage(ng);
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDlg2.create();
                alertDlg2.show();
                return;
            } else {
                //既存のユーザーか
                if (main.StringToint(userid.getText().toString()) <= 0) {
                    ユーザーID = userid.getText().toString();
                    ユーザー名 = username.getText().toString();
                    パスワード = password.getText().toString();
                    カテゴリー = category.getText().toString();
                    表示 = 権限to表示String(admin_user_spinner.getSelectedItem().toString());

                    //SQL書き込み
                    bundle.putString("USERID" + String.valueOf(0), ユーザーID);
                    bundle.putString("USERNAME" + String.valueOf(0), ユーザー名);
                    bundle.putString("PASSWORD" + String.valueOf(0), パスワード);
                    bundle.putString("CATEGORY" + String.valueOf(0), カテゴリー);
                    bundle.putString("表示" + String.valueOf(0), 表示);

                    bundle.putInt("カウント", 1);

                    // Same single-entry format as the no-argument SQLUserListInsert, built here
                    // without a confirmation step.
                    SQLUserListInsert(bundle);
                } else {
                    //既存のユーザーであった ok 上書き
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));


                    // Uses the ID from the field, which setUserEditTextFromUserJSON filled from
                    // the selected row.
                    ok = "ユーザーID:" + userid.getText().toString() + "を新しい情報に上書きします！よろしいですか？";

                    alertDlg2.setTitle("上書き注意");

                    alertDlg2.setMessage(ok);
                    alertDlg2.setCancelable(true);
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the no-argument overload, so the values sent are those in the
                            // form when OK is pressed, not when the add button was clicked.
                            SQLUserListInsert();
                        }
                    });

                    alertDlg2.create();
                    alertDlg2.show();
                }


            }
        }
    };

    /*--------USERを読み込んで画面に表示する----------*/
    String
            ユーザーIDt = "",
            ユーザー名t = "",
            パスワードt = "",
            カテゴリーt = "",
            表示t = "";

    /**
     * Builds one row per top-level key in the reply, reading entries as USER0 to USER(n-1). Each
     * row reads "ID: name (category) 【label】". A tap offers tag writing or editing through the
     * t-suffixed fields; a long press leads to delete through the shared fields. The t-suffixed
     * fields are separate so that a tap the operator cancels does not change the form's current
     * user.
     */
    public void ShowListview(JSONObject arraytemp) {
        try {
            // The row count equals arraytemp.length(), so the reply is expected to hold only USERi
            // keys numbered from 0 with no gaps.
            String user_name_list[] = new String[arraytemp.length()];
            JSONObject temp;

            for (int i = 0; i < arraytemp.length(); i++) {
                temp = main.Jparse(arraytemp, "USER" + String.valueOf(i));
                String ok, ng;
                ok = main.Jgetstring(temp, "表示");
                ng = " (" + main.Jgetstring(temp, "CATEGORY") + ")";
                // An empty category gives " ()", which is dropped. Example: USERID "3", USERNAME
                // "abc", empty CATEGORY and 表示 "1" give "3: abc 【管理者】".
                if (ng.equals(" ()")) ng = "";
                user_name_list[i] = main.Jgetstring(temp, "USERID") + ": " + main.Jgetstring(temp, "USERNAME") + ng + " 【" + 表示to権限String(ok) + "】";
            }


            // The ListView is looked up through the activity rather than rootView.
            lv = (ListView) getActivity().findViewById(R.id.userListview);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, user_name_list);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position selects the key USER<position>, so positions follow the key
                    // order used to build the rows. The entry goes into the t-suffixed fields and
                    // into globals.NFCUSERID, NFCUSERNAME and NFC表示.
                    JSONObject array = main.Jparse(arraytemp, "USER" + String.valueOf(position));
                    ユーザーIDt = main.Jgetstring(array, "USERID");
                    ユーザー名t = main.Jgetstring(array, "USERNAME");
                    パスワードt = main.Jgetstring(array, "PASSWORD");
                    カテゴリーt = main.Jgetstring(array, "CATEGORY");
                    表示t = main.Jgetstring(array, "表示");

                    globals.NFCUSERID = ユーザーIDt;
                    globals.NFCUSERNAME = ユーザー名t;
                    globals.NFC表示 = 表示t;




                    // パラメータ parent は、リスト ViewGroup, view はクリックされた TextView 、
                    // position はクリックされた要素番号（ 0 から順番に採番）、 id は表示 ID (この場合、position と同じ ) を表す
                    // それぞれの必要なものを取得してみる
                    // ListView
                    ListView listView = (ListView) parent;
                    // クリックされたアイテムを取得します
                    String item = (String) listView.getItemAtPosition(position);
                    String squ;
                    if (true) {
                        // The text contains <br> and <small>, so it is passed through
                        // Html.fromHtml below to be shown as markup.
                        squ = ユーザー名t + "(ID:" + ユーザーIDt + ")のユーザー情報を編集または、かざすだけで自動的にログイン可能な[バーコード,NFC]を作成できます<br><small>※Suica,ICOCA,IC付きクレジットカード等でも登録できます（おサイフケータイ対応機種のみ）<br><br>※削除する場合は、ユーザー名を長押しして下さい</small>";
                    }
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("確認");
                    alertDlg2.setMessage(Html.fromHtml(squ));
                    // Not cancelable, so the operator has to pick one of the three buttons to
                    // close it.
                    alertDlg2.setCancelable(false);
                    // Hands the raw JSON entry of the tapped row to the host activity's
                    // ShowDigNFCorBarcodeWriteUser.
                    alertDlg2.setPositiveButton("バーコード,NFCに登録", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MainActivity) getActivity()).ShowDigNFCorBarcodeWriteUser(array);

                        }
                    });

                    // Only this choice copies the tapped row into the form and the shared fields,
                    // which switches the add button to overwrite mode.
                    alertDlg2.setNeutralButton("このユーザーを編集", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            setUserEditTextFromUserJSON();
                        }
                    });
                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
//キャンセル処理

                        }
                    });
                    alertDlg2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {


                        }
                    });

                    alertDlg2.create();
                    alertDlg2.show();
                }

            });
            // Fills the shared fields directly, not the t-suffixed ones, because the delete
            // callback echoes them in its result. Two confirmations come before SQLUserListDelete.
            // Returning true consumes the long press, so the tap dialog does not open as well.
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView parent, View view, int position,
                                               long id) {
                    JSONObject array = main.Jparse(arraytemp, "USER" + String.valueOf(position));
                    ユーザーID = main.Jgetstring(array, "USERID");
                    ユーザー名 = main.Jgetstring(array, "USERNAME");
                    パスワード = main.Jgetstring(array, "PASSWORD");
                    カテゴリー = main.Jgetstring(array, "CATEGORY");
                    表示 = main.Jgetstring(array, "表示");

                    String squ = "ユーザーID:" + ユーザーID + " \nユーザー名:" + ユーザー名 + " \nカテゴリー:" + カテゴリー + " \n権限:" + 表示to権限String(表示) + "\n\nこのユーザーを削除してよろしいですか？";
                    alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                    alertDlg2.setTitle("削除確認");

                    alertDlg2.setMessage(squ);
                    alertDlg2.setCancelable(true);
                    alertDlg2.setIcon(R.drawable.icon_alart);
                    alertDlg2.setPositiveButton("このユーザーを削除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String ok = "ユーザーを削除した場合、ID:" + ユーザーID + "で監査することはできなくなります。\n※過去の監査記録は削除されません\n\n本当に削除してよろしいですか？";

                            // The second confirmation reassigns alertDlg2 while the first dialog
                            // is closing.
                            alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
                            alertDlg2.setTitle("再確認");

                            alertDlg2.setMessage(ok);
                            alertDlg2.setIcon(R.drawable.icon_alart);
                            alertDlg2.setCancelable(true);
                            alertDlg2.setPositiveButton("このユーザーを削除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete entry uses index 0 and carries ID, name and
                                    // category, with no password or permission code.
                                    Bundle bundle = new Bundle();
                                    //SQL消去
                                    bundle.putString("USERID" + String.valueOf(0), ユーザーID);
                                    bundle.putString("USERNAME" + String.valueOf(0), ユーザー名);
                                    bundle.putString("CATEGORY" + String.valueOf(0), カテゴリー);
                                    bundle.putInt("カウント", 1);
                                    SQLUserListDelete(bundle);

                                }
                            });

                            alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDlg2.create();
                            alertDlg2.show();
                        }
                    });

                    alertDlg2.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDlg2.create();
                    alertDlg2.show();
                    return true;
                }
            });

            // リスナーを登録
            lv.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(
                                AdapterView<?> parent, View view, int position, long id) {
                            // 選択時
                            ListView listView = (ListView) parent;
                            String item = (String) listView.getItemAtPosition(position);
                            Toast.makeText(getActivity().getApplicationContext(),item + " clicked", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // 未選択時
                            Toast.makeText(getActivity().getApplicationContext(),"no item selected", Toast.LENGTH_LONG).show();
                        }
                    }
            );

        } catch (NullPointerException e) {  //NullPointerException例外が発生したときの処理
            e.printStackTrace();
        }
    }

    /**
     * Copies the t-suffixed row into the form and the shared fields. The ID field's current key
     * listener is kept in its tag before typing is disabled, for clearAllUserInfo to restore. The
     * password field shows the result of crypt.decrypt, while パスワード keeps the value as received.
     */
    public void setUserEditTextFromUserJSON() {
        if (userid != null) {
            userid.setText(ユーザーIDt);
            userid.setTag(userid.getKeyListener());
            userid.setKeyListener(null);
        }
        Crypt crypt = new Crypt();
        String pasa = crypt.decrypt(パスワードt);
        if (username != null) username.setText(ユーザー名t);
        if (password != null) password.setText(pasa);
        if (category != null) category.setText(カテゴリーt);
        ユーザーID = ユーザーIDt;
        ユーザー名 = ユーザー名t;
        パスワード = パスワードt;
        カテゴリー = カテゴリーt;
        表示 = 表示t;

        // Codes "1" and "2" select positions 0 and 1. Codes "11" to "15" select positions 2 to 6,
        // checked only when globals.pre_account_visiable_type is above 2, the same condition under
        // which onCreateView adds those entries.
        if (admin_user_spinner != null) {
            if (表示.equals("1"))
                admin_user_spinner.setSelection(0);
            else if (表示t.equals("2"))
                admin_user_spinner.setSelection(1);
            if (globals.pre_account_visiable_type > 2) {
                if (表示t.equals("11"))
                    admin_user_spinner.setSelection(2);
                else if (表示t.equals("12"))
                    admin_user_spinner.setSelection(3);
                else if (表示t.equals("13"))
                    admin_user_spinner.setSelection(4);
                else if (表示t.equals("14"))
                    admin_user_spinner.setSelection(5);
                else if (表示t.equals("15"))
                    admin_user_spinner.setSelection(6);
                else if (表示t.equals("23"))
                    admin_user_spinner.setSelection(7);
            }
        }

        // A loaded existing user means the next submit overwrites it, so the label changes to
        // match.
        if (addButton != null) {
            addButton.setText(ADD_BUTTON_STRING_OVERWRITE);
        }

    }


    /* ------------------ JSON処理----------------*/
    public void LoadUserList() {
        // The request URL is built on the server host in globals.localhost. restartLoader discards
        // any running loader 8, so each call issues a fresh request rather than reusing an old
        // result.
        Bundle args = new Bundle(1);
        String str = "https://" + globals.localhost + "/php/medi/core/user_show.php?option=0";
        args.putString("urlStr", str);
        globals.taskint++;
        getActivity().getSupportLoaderManager().restartLoader(
                8, args, mLoaderCallbackJSONObject);

    }

    /*------------自己管理------------*/
    public void SQLUserListInsert(Bundle arraytemp) {


        // A null bundle is treated as empty, and Bundle.getInt then returns 0 for カウント, so no
        // entries are copied. The request is still sent with urlStr.
        if (arraytemp == null) arraytemp = new Bundle();
        Bundle bundle = new Bundle();
        // Only the five indexed keys for indexes 0 to カウント-1 are copied, and null values are
        // skipped. Any other keys in the input Bundle do not reach the loader.
        int temp = arraytemp.getInt("カウント");
        bundle.putInt("カウント", temp);
        for (int i = 0; i < temp; i++) {
            String r = String.valueOf(i);
            if (arraytemp.getString("USERID" + r) != null) {
                bundle.putString("USERID" + r, arraytemp.getString("USERID" + r));
            }

            if (arraytemp.getString("USERNAME" + r) != null) {
                bundle.putString("USERNAME" + r, arraytemp.getString("USERNAME" + r));
            }
            if (arraytemp.getString("PASSWORD" + r) != null) {
                bundle.putString("PASSWORD" + r, arraytemp.getString("PASSWORD" + r));
            }
            if (arraytemp.getString("CATEGORY" + r) != null) {
                bundle.putString("CATEGORY" + r, arraytemp.getString("CATEGORY" + r));
            }
            if (arraytemp.getString("表示" + r) != null) {
                bundle.putString("表示" + r, arraytemp.getString("表示" + r));
            }


        }

        String str = "https://" + globals.localhost + "/php/medi/core/user_insert.php";
        bundle.putString("urlStr", str);
        // restartLoader replaces any earlier insert loader, so an earlier unfinished request's
        // result is not delivered to mLoaderUserListInsert.
        getActivity().getSupportLoaderManager().restartLoader(6747, bundle, mLoaderUserListInsert);
    }

    /**
     * Copies entries in the same way as SQLUserListInsert(Bundle), minus the 表示 key, then restarts
     * loader 42355 with the delete URL. A null or empty Bundle still sends a request with カウント 0.
     */
    public void SQLUserListDelete(Bundle arraytemp) {


        if (arraytemp == null) arraytemp = new Bundle();
        Bundle bundle = new Bundle();
        int temp = arraytemp.getInt("カウント");
        bundle.putInt("カウント", temp);
        for (int i = 0; i < temp; i++) {
            String r = String.valueOf(i);
            if (arraytemp.getString("USERID" + r) != null) {
                bundle.putString("USERID" + r, arraytemp.getString("USERID" + r));
            }

            if (arraytemp.getString("USERNAME" + r) != null) {
                bundle.putString("USERNAME" + r, arraytemp.getString("USERNAME" + r));
            }
            if (arraytemp.getString("PASSWORD" + r) != null) {
                bundle.putString("PASSWORD" + r, arraytemp.getString("PASSWORD" + r));
            }
            if (arraytemp.getString("CATEGORY" + r) != null) {
                bundle.putString("CATEGORY" + r, arraytemp.getString("CATEGORY" + r));
            }
        }

        String str = "https://" + globals.localhost + "/php/medi/core/user_delete.php";
        bundle.putString("urlStr", str);
        getActivity().getSupportLoaderManager().
                restartLoader(42355, bundle, mLoaderUserListDelete);
    }


    /* ------------------共通処理----------------*/
    public void setFixedOrientation(Boolean flag) {
        if (!flag) {

        } else {

        }
    }



    /* ------------------class----------------*/

    //ListView用クラス
    public class Item {
        /**
         * Value pair for one row of CustomAdapter: a number and a text.
         */
        private int intItem;
        private String stringItem;

        public void setStringItem(String i) {
            stringItem = i;
        }

        public String getStringItem() {
            return stringItem;
        }

        public void setIntItem(int i) {
            intItem = i;
        }

        public int getIntItem() {
            return intItem;
        }
    }

    //listview custom
    public class CustomAdapter extends ArrayAdapter<Item> {
        /**
         * Taken from the context given to the constructor and used to inflate rows.
         */
        private LayoutInflater inflater;

        //コンストラクタ
        public CustomAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses convertView when one is given and inflates custom_listview otherwise, then sets
         * int_item and string_item from the Item. The number is joined with "" so setText gets
         * text rather than an int, which it would treat as a resource ID.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_listview, null);
            }
            ((TextView) convertView.findViewById(R.id.int_item)).setText("" + item.getIntItem());
            ((TextView) convertView.findViewById(R.id.string_item)).setText(item.getStringItem());
            return convertView;
        }
    }
}
