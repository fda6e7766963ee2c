/*
 * Runs a mandatory login dialog: it loads a user list from the server, fills a spinner with it,
 * and only lets the user through when the typed password matches the selected user's decrypted
 * stored password. onCreateDialog wires the buttons and starts the list fetch through mLoaderLoad.
 * That callback's onLoadFinished either reports an error on the status line or fills the spinner
 * and the selected* fields, which the login button, the password-reset flow and
 * onSaveInstanceState all read. When the server reports no registered users, a create-user form
 * opens; it calls SQLUserListInsert, and on success the list loader is restarted with the shared
 * argsL bundle. Every fetch destroys its loader after delivering, so the next restartLoader always
 * starts a new request.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Made non-cancelable at the end of onCreateDialog, so it closes only through a successful login,
 * an explicit dismiss() in a result handler, or the host.
 */
public class Dialog_LoginReqired extends DialogFragment {
	
	/**
	 * Application object cast in onCreateDialog; it supplies the server host and current USERID,
	 * and it receives the chosen user after a successful login.
	 */
	Globals globals;

	/**
	 * Reassigned to the hosting activity in onCreateDialog; listeners and loader callbacks call
	 * its helpers (JSON access, simple dialogs, progress indicators), so those paths rely on
	 * onCreateDialog having run.
	 */
	MainActivity main = new MainActivity();

	/**
	 * Bundle key under which newInstance stores the URL array in the fragment arguments.
	 */
	private static final String KEY_URL = "diaog_key_urls";

	/**
	 * Keeps the NFC help dialog opened from the NFC button so onDismiss can close it together with
	 * this dialog.
	 */
	AlertDialog digNFC;

	/**
	 * Last user-list JSON accepted as a list; null means no list has arrived yet, which the login
	 * button checks before any password comparison.
	 */
	JSONObject localData = null;

	/**
	 * The loader callbacks toggle these two buttons opposite each other: reload shows after a
	 * failed load, login after a load has started or succeeded.
	 */
	Button loginRequiredReloadButton;
	Button loginRequiredButton;

    /**
     * Passing the URLs through setArguments rather than a constructor keeps them in the arguments
     * Bundle when the framework recreates the fragment.
     */
    public static Dialog_LoginReqired newInstance(String[] urls) {

        Dialog_LoginReqired dialog = new Dialog_LoginReqired();
        
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL, urls);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Writes only the non-null fields, so a field that was null comes back as null from getString
     * in onCreateDialog; the list JSON is stored as its string form.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (localData != null) {
			savedInstanceState.putString("localData",localData.toString());
		}
		if (loginUserID != null) {
			savedInstanceState.putString("loginUserID",loginUserID);
		}
		if (selectedUserID != null) {
			savedInstanceState.putString("selectedUserID",selectedUserID);
		}
		if (selectedUserName != null) {
			savedInstanceState.putString("selectedUserName",selectedUserName);
		}
		if (selectedPassword != null) {
			savedInstanceState.putString("selectedPassword",selectedPassword);
		}
		if (selectedCategory != null) {
			savedInstanceState.putString("selectedCategory",selectedCategory);
		}
		if (selected表示 != null) {
			savedInstanceState.putString("selected表示",selected表示);
		}

    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Shared arguments for the user-list loader; onCreateDialog and the reload button set urlStr,
	 * while the post-insert reload and loadUserList reuse it as is, so they depend on
	 * onCreateDialog having filled it.
	 */
	Bundle argsL = new Bundle();
	/**
	 * Current selection, copied from one list record at a time; the empty defaults stay until a
	 * list loads or saved state restores them, and restored keys that were never saved become
	 * null.
	 */
	String loginUserID;
	String selectedUserID = "";
	String selectedUserName = "";
	String selectedPassword = "";
	String selectedCategory = "";
	String selected表示 = "";

	Spinner loginRequiredUserSpinner;//ドロップダウンリストの表示制御に使う
	/**
	 * Status line for the list load; the loader callbacks write progress and error text into it.
	 */
	TextView loginRequiredUserLoadTextView;
	/**
	 * All listeners are attached to customView before the dialog is created from the builder, and
	 * the list fetch starts last, after the spinner reference is found.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Both casts assume the host is MainActivity; any other host throws ClassCastException
		// here.
		globals = (Globals)getActivity().getApplication();
        main = (MainActivity)getActivity();

		// Restores what onSaveInstanceState wrote; if the saved JSON fails to parse, localData
		// stays null and the login button reports the list as unfinished until the fresh load
		// below completes.
		if (savedInstanceState != null) {
			String jsa = savedInstanceState.getString("localData");
			if (jsa != null) {
				try {
					localData = new JSONObject(jsa);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			loginUserID = savedInstanceState.getString("loginUserID");
			selectedUserID = savedInstanceState.getString("selectedUserID");
			selectedUserName = savedInstanceState.getString("selectedUserName");
			selectedPassword = savedInstanceState.getString("selectedPassword");
			selectedCategory = savedInstanceState.getString("selectedCategory");
			selected表示 = savedInstanceState.getString("selected表示");
		}

		// Overwrites any restored loginUserID with the app-wide current user, whether or not saved
		// state existed.
		loginUserID = globals.USERID;

		//カスタムViewでダイアログを準備
		View customView = getActivity().getLayoutInflater().inflate(R.layout.frag_dialog_login_required, null, false);

		//ダイアログを準備
		AlertDialog.Builder alertDialogBuilder;
		alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
		alertDialogBuilder.setView(customView);

        // The status line starts visible so the loading message set by mLoaderLoad can be seen.
        loginRequiredUserLoadTextView = ((TextView)customView.findViewById(R.id.loginRequiredUserLoadTextView));
		if (loginRequiredUserLoadTextView != null) {
			loginRequiredUserLoadTextView.setVisibility(View.VISIBLE);
		}

		ImageButton DialogOpenNFCImageButton = (ImageButton)customView.findViewById(R.id.DialogOpenNFC);
		ImageButton DialogOpenCameraImageButton = (ImageButton)customView.findViewById(R.id.DialogOpenCamera);

		// Releases the camera preview, builds an HTML status line from the NFC adapter, and shows
		// a help dialog whose OK button recreates the preview.
		if(DialogOpenNFCImageButton != null) {
			DialogOpenNFCImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).releaseCameraPreview();

					// Three cases are chosen: getDefaultAdapter returns null on a device without
					// NFC, which gives the third message; otherwise isEnabled picks the disabled
					// or the enabled text.
					String nfcStatus = "";
					NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

					if (nfcAdapter != null) {
						if (!nfcAdapter.isEnabled()) {
							nfcStatus = "<font color='#E53935'>無効</font> <small>【NFCは搭載されています】</small>";
						} else {
							nfcStatus = "<font color='#E53935'>有効</font>";
						}
					} else {
						nfcStatus = "<font color='#E53935'>おサイフケータイ非搭載</font> <small>【NFC利用不可】</small>";
					}

					//カスタムViewでダイアログを準備
					View viewNFC = getActivity().getLayoutInflater().inflate(R.layout.frag_dialog_login_nfc, null, false);
					//タイトル
					String dialog_login_nfc_title = "NFCの利用案内";
					//詳細メッセージ
					String dialog_login_nfc_message = "おサイフケータイ対応機種ではNFCを利用して、ユーザーログインが出来ます。"
							+ "<small><br><font color='#757575'>※アプリメイン画面→IC・コード登録→ユーザーより登録"
							+ "<br><br>※Suica,ICOCA,IC付きクレジットカード等でも登録可</font>"
							+ "<br><br>※カメラ起動中に、NFCを認識できない場合"
							+ "<br><font color='#E53935'>この画面</font>でNFCをかざして下さい<br><br></small>"
							+ "<font color='#757575'>NFC状況：</font>";
					// The status is appended last so it follows the trailing label of the help
					// text.
					dialog_login_nfc_message += nfcStatus;

					//カスタムFrameLayoutに各Viewをセット
					TextView dialog_login_nfc_messageTextView = (TextView) viewNFC.findViewById(R.id.dialog_login_nfc_message);
					if (dialog_login_nfc_messageTextView != null) {
						dialog_login_nfc_messageTextView.setText(Html.fromHtml(dialog_login_nfc_message));
					}

					// Non-cancelable, so OK is the only way out, and it is what restarts the
					// camera preview released at the top of this click.
					AlertDialog.Builder digNFCBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
					digNFCBuilder.setTitle(dialog_login_nfc_title);
					digNFCBuilder.setMessage(Html.fromHtml(dialog_login_nfc_message));
					digNFCBuilder.setCancelable(false);
					digNFCBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity main = (MainActivity)getActivity();
							main.createCameraPreview(true);
						}
					});
					digNFCBuilder.create();
					// show() creates and displays the dialog; keeping the instance lets onDismiss
					// close it if this login dialog goes away first.
					digNFC = digNFCBuilder.show();
				}
			});
		}
		if(DialogOpenCameraImageButton != null) {
			DialogOpenCameraImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

        // Opens the system Settings screen with ACTION_SETTINGS.
        TextView openAndroidsSettingButton = (TextView)customView.findViewById(R.id.openAndroidsSettingButton);
        if (openAndroidsSettingButton != null) {
            openAndroidsSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivity(intent);
                }
            });
        }
		// Warns that the step can take over a minute, then has the activity re-resolve the
		// connection using the stored globals.IS_ONLINE_TYPE.
		Button reconnectButton = (Button)customView.findViewById(R.id.reconnect);
		if (reconnectButton != null) {
			reconnectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(),"接続先を再設定しています。この処理には1分以上時間がかかることがあります。",Toast.LENGTH_LONG).show();
					((MainActivity) getActivity()).WhichConnectionAvailable(0, globals.IS_ONLINE_TYPE, false);
				}
			});
		}


		// Final so the click listeners below can read the field when they run.
		final EditText loginRequiredPasswordEditText = (EditText)customView.findViewById(R.id.loginRequiredPasswordEditText);
		// Hands the password field to the activity's input dialog.
		Button loginRequiredPasswordEditTextButton = (Button)customView.findViewById(R.id.loginRequiredPasswordEditTextButton);
		if (loginRequiredPasswordEditTextButton != null) {
			loginRequiredPasswordEditTextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					main.Dialog_IME(0, 1, 0, (loginRequiredPasswordEditText), true, null);
				}
			});
		}

		// Hidden until a list load fails.
		loginRequiredReloadButton = (Button)customView.findViewById(R.id.loginRequiredReloadButton);
		if(loginRequiredReloadButton != null) {
			loginRequiredReloadButton.setVisibility(View.GONE);
		}
		if(loginRequiredReloadButton != null) {
			// Resets urlStr and restarts the list loader; restartLoader replaces any loader with
			// the same id, so a new fetch always runs.
			loginRequiredReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					argsL.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/user_show.php?option=0"/*クエリ*/);
					getActivity().getSupportLoaderManager().restartLoader(LOADERID_login_req_select, argsL, mLoaderLoad);
				}
			});
		}

		//MFNET へ オンライン接続
		TextView MFNETAutologin = (TextView)customView.findViewById(R.id.openOnlineConnectButton);
		// Opens the activity's account login dialog.
		if (MFNETAutologin != null) {
			MFNETAutologin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					main.showCloseMFnetLoginDialog(0);
				}
			});
		}

		//パスワード再設定専用ボタン
		TextView openRecoveryPasswordButton = (TextView)customView.findViewById(R.id.openRecoveryPasswordButton);
		// Two confirmations come before the reset request: first that the selected user has admin
		// rights, then that a one-time code may go to the stored email. The message reads the
		// selection fields at click time, so it names the user currently chosen in the spinner.
		if (openRecoveryPasswordButton != null) {
			openRecoveryPasswordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
					alertDialogBuilder.setTitle("確認");
					alertDialogBuilder.setMessage("ユーザーパスワードの再設定には"
							+ "【管理者権限】"
							+ "であるユーザーを選択している必要があります\n"
							+ selectedUserName + "(ID:" + selectedUserID + ")"
							+ "様は"
							+ "【管理者権限】"
							+ "であるユーザーですか？");
					alertDialogBuilder.setPositiveButton("はい", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
							alertDialogBuilder.setTitle("確認");
							alertDialogBuilder.setMessage("ユーザーパスワード再登録のためのワンタイムパスワードを登録されたメールアドレス("+ globals.MFNetUserEmail +")に送信しますか？");
							// The dialog actually displayed is the one built by show() below,
							// after both buttons are set.
							alertDialogBuilder.create();
							alertDialogBuilder.setPositiveButton("OK",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

                                            // This local bundle shadows the argsL field, so the
                                            // reset URL never replaces the list loader's URL.
                                            final Bundle argsL = new Bundle();
                                            argsL.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/user_reset_pw.php?user_id=" + selectedUserID);

                                            // This loader id is used only by the reset request;
                                            // the loader is destroyed after each result, so a
                                            // repeated request fetches again.
                                            getActivity().getSupportLoaderManager().restartLoader(81780, argsL, new LoaderManager.LoaderCallbacks<JSONObject>() {
                                                //----------------------------------
                                                //  Loaderを作成するときに呼ばれる
                                                //----------------------------------
                                                @Override
                                                public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                                                    //処理中くるくる表示
                                                    ((MainActivity) getActivity()).createProgressDialog("通信中");
                                                    // A fetch loader is built only when urlStr is
                                                    // non-empty; the URL here is always non-empty
                                                    // because it is built from literals.
                                                    if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                                                        //指定したidのAsyncTaskLoaderを実体化して返す
                                                        return new AsyncFetchJSONLoader(getActivity(), args);
                                                    }
                                                    return null;
                                                }

                                                //----------------------------------
                                                //  ロード終了
                                                //----------------------------------
                                                @Override
                                                public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                                                    try {
                                                        ((MainActivity) getActivity()).dismissProgressDialog();

                                                        // The non-short-circuit | evaluates all three
                                                        // lookups; any of the three connection failure codes
                                                        // gives the same toast.
                                                        if (("FailConnect".equals(main.Jgetstring(data, "this"))) | ("NotAuth".equals(main.Jgetstring(data, "this"))) | ("NotFound".equals(main.Jgetstring(data, "this")))) {
                                                            Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                                                        } else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
                                                            Toast.makeText(getActivity(), "エラー", Toast.LENGTH_SHORT).show();
                                                        } else if ("local".equals(main.Jgetstring(data, "this"))) {
															// For a result of "local", this login dialog is
															// closed first and the user is told to reset the
															// password from the local registration screen
															// instead.
															dismiss();
                                                            main.showSimpleDialog("注意", "IC・コード登録→ユーザーよりパスワードを再設定して下さい", true);
                                                        } else if ("send_mail_error".equals(main.Jgetstring(data, "this"))) {
                                                            main.showSimpleDialog("確認", "メールサーバーに問題があります。サポートセンターへご連絡下さい。", true);
                                                        } else if ("ok".equals(main.Jgetstring(data, "this"))) {
															// A result of "ok" carries the one-time value under
															// "onetime", which is passed along with the full
															// current selection to the activity's next dialog.
															main.showOnetimeToLoginDialog(selectedUserID, selectedUserName, main.Jgetstring(data, "onetime"), selectedCategory, selected表示);
                                                        } else {
                                                            main.showSimpleDialog("不明なエラー", "code:" + main.Jgetstring(data, "this"), true);
                                                        }
                                                    } catch (NullPointerException ne) {
                                                        ne.printStackTrace();
                                                    }
                                                    // The loader is destroyed through main's
                                                    // LoaderManager, which is the same activity
                                                    // LoaderManager that started it.
                                                    try {
                                                        //ロードを実行したloader破壊　繰り返しdataをloadできるように。最初からonCreateLoaderから
                                                        main.getSupportLoaderManager().destroyLoader((loader.getId()));
                                                    } catch (NullPointerException ne) {
                                                        ne.printStackTrace();
                                                    }
                                                }

                                                //ローダーがリセットされたときの処理。 なくても良いのですが一応。
                                                @Override
                                                public void onLoaderReset(Loader<JSONObject> loader) {
                                                }
                                            });
                                        }
                                    });
                            // Cancel only closes the confirmation; nothing is sent.
                            alertDialogBuilder.setNegativeButton("キャンセル",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            // 表示
                            alertDialogBuilder.create();
                            alertDialogBuilder.show();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("いいえ", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialogBuilder.create();
                    alertDialogBuilder.show();
                }
            });
        }

        // Kept both as a final local for the listener and in the field, so the loader callbacks
        // can change its visibility.
        final Button loginRequiredButton = (Button)customView.findViewById(R.id.loginRequiredButton);
        this.loginRequiredButton = loginRequiredButton;
        if(loginRequiredButton != null) {
            loginRequiredButton.setVisibility(View.VISIBLE);
        }
        if(loginRequiredButton != null) {
            loginRequiredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // localData serves as the "list loaded" flag, so there is no selected password
                    // to compare before the first successful load.
                    if(localData == null) {
                        Toast.makeText(getActivity(), "ユーザーの読み込みが完了していません 読み込みが完了するまでお待ち下さい", Toast.LENGTH_SHORT).show();
                    } else {
                        String plainText = String.valueOf(loginRequiredPasswordEditText.getText());

                        // Input is checked in order: empty, then shorter than four characters. For
                        // example, "abc" has length 3 and stops here without any decryption.
                        if (plainText.equals("")) {
                            main.showSimpleDialog("エラー", "パスワードを入力して下さい", true);
                            return;//パスワード無入力
                        } else if (plainText.length() < 4) {
                            main.showSimpleDialog("エラー", "パスワードは4桁以上です", true);
                            return;//パスワード4桁未満
                        } else {
                            // Decrypts the stored password of the selected record; a null result
                            // is reported as a server-side password problem rather than as a
                            // mismatch.
                            Crypt crypt = new Crypt();
                            String dec_password = crypt.decrypt(selectedPassword);
                            if (dec_password == null) {
                                Toast.makeText(getActivity(), "サーバーのパスワードに異常があります パスワードを再設定して下さい", Toast.LENGTH_SHORT).show();
                            } else if (plainText.toUpperCase().equals(dec_password.toUpperCase())) {
                                // Only on a match does the selection become the app-wide user; the
                                // globals are set first, then the activity is notified, then the
                                // dialog closes.
                                globals.USERID = selectedUserID;
                                globals.USERNAME = selectedUserName;
                                globals.USERCATEGORY = selectedCategory;
                                globals.USER表示 = selected表示;

                                main.LoginSuccess(2, true);
                                dismiss();
                            } else {
                                main.showSimpleDialog("エラー", "パスワードが違います", true);
                            }
                        }
                    }
                }
            });
        }

        // Looked up before the fetch starts, because the loader callbacks hide and fill this
        // spinner.
        loginRequiredUserSpinner = (Spinner)customView.findViewById(R.id.loginRequiredUserSpinner);

        // restartLoader rather than initLoader, so each new dialog fetches afresh even if a loader
        // with this id already exists.
        argsL.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/user_show.php?option=0"/*クエリ*/);
        getActivity().getSupportLoaderManager().restartLoader(LOADERID_login_req_select, argsL, mLoaderLoad);

		// Back presses and outside taps do not close the dialog.
		setCancelable(false);

        return alertDialogBuilder.create();
    }

	/**
	 * Posts one user record with a count of 1 and every key suffixed with index 0 (USERNAME0,
	 * PASSWORD0, CATEGORY0, 表示0 always "1"); null arguments are left out, and the create form
	 * passes null for the id, so USERID0 is never sent from there. On "ok" it closes the form and
	 * reloads the list.
	 */
	public void SQLUserListInsert(final String NEWUSERID, final String NEWUSERNAME, final String NEWPASSWORD, final String NEWCATEGORY, final AlertDialog m_dig) {

        Bundle argsi = new Bundle();
        argsi.putInt("カウント", 1);
        // Fixed at 0 because exactly one record is sent.
        int i = 0;

        if(NEWUSERID != null) {
            argsi.putString("USERID" + String.valueOf(i), NEWUSERID);
        }
        if(NEWUSERNAME != null) {
            argsi.putString("USERNAME" + String.valueOf(i), NEWUSERNAME);
        }
        if(NEWPASSWORD != null) {
            argsi.putString("PASSWORD" + String.valueOf(i), NEWPASSWORD);
        }
        if(NEWCATEGORY != null) {
            argsi.putString("CATEGORY" + String.valueOf(i), NEWCATEGORY);
        }
        argsi.putString("表示" + String.valueOf(i), "1");

        argsi.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/user_insert.php"/*クエリ*/);
        getActivity().getSupportLoaderManager().restartLoader(LOADERID_login_req_insert, argsi, new LoaderManager.LoaderCallbacks<JSONObject>() {
            @Override
            //----------------------------------
            //  Loaderを作成するときに呼ばれる
            //----------------------------------
            public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
                //処理中くるくる表示
                ((MainActivity)getActivity()).createProgressDialog("送信中");
                if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                    //指定したidのAsyncTaskLoaderを実体化して返す
                    return new AsyncFetchJSONLoader(getActivity() , args);
                }
                return null;
            }
            //----------------------------------
            //  ロード終了
            //----------------------------------
            @Override
            public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

                // Only "ok" closes the form and reloads; other codes not listed leave the form
                // open so the user can retry.
                try {
                    ((MainActivity)getActivity()).dismissProgressDialog();
                    if( ( "FailConnect".equals(main.Jgetstring(data,"this")) ) | ( "NotAuth".equals(main.Jgetstring(data,"this")) ) | ( "NotFound".equals(main.Jgetstring(data,"this")) ) ) {
                        Toast.makeText(getActivity(), "通信エラー", Toast.LENGTH_SHORT).show();
                    } else if("invalidJSON".equals(main.Jgetstring(data,"this"))) {
                        Toast.makeText(getActivity(), "エラー", Toast.LENGTH_SHORT).show();
                    }else if("ok".equals(main.Jgetstring(data,"this"))) {
                        String MSG =
                                "ユーザー名:" + NEWUSERNAME + " \n" +
                                        "カテゴリー:" + NEWCATEGORY;
                        main.showSimpleDialog("登録しました", MSG, false);

                        // m_dig may be null, so a caller without a form dialog still gets the
                        // reload; the reload refreshes the spinner to include the new user.
                        if(m_dig != null) m_dig.dismiss();
                        //再度loadして欲しい
                        getActivity().getSupportLoaderManager().restartLoader(LOADERID_login_req_select, argsL, mLoaderLoad);
                    }
                }catch(NullPointerException ne){
                    ne.printStackTrace();
                }
                try {
                    //ロードを実行したloader破壊　繰り返しdataをloadできるように。最初からonCreateLoaderから
                    main.getSupportLoaderManager().destroyLoader((loader.getId()));
                }catch(NullPointerException ne){
                    ne.printStackTrace();
                }
            }
            //ローダーがリセットされたときの処理。 なくても良いのですが一応。
            @Override
            public void onLoaderReset(Loader<JSONObject> loader) { }
        });
    }

    /**
     * Also closes the NFC help dialog so it cannot stay on screen after this dialog is gone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(digNFC != null){
            digNFC.dismiss();
        }
    }
    
    /**
     * Loader ids for the insert request and the list fetch; because they differ, restarting one
     * never replaces the other.
     */
    static final int LOADERID_login_req_insert = 932676;
    static final int LOADERID_login_req_select = 458720;

    /**
     * List-fetch callbacks shared by the initial load, the reload button, the post-insert reload
     * and loadUserList. onLoadFinished branches on the "this" status value, and any status it does
     * not recognise is treated as the user list itself.
     */
    private LoaderManager.LoaderCallbacks<JSONObject> mLoaderLoad
            = new LoaderManager.LoaderCallbacks<JSONObject>() {
        @Override
        //----------------------------------
        //  Loaderを作成するときに呼ばれる
        //----------------------------------
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

            // While loading, the spinner is hidden and the login button shown; this block assumes
            // the status TextView and login button exist whenever the reload button does.
            if(loginRequiredUserSpinner != null) loginRequiredUserSpinner.setVisibility(View.GONE);
			if(loginRequiredReloadButton != null) {
				loginRequiredUserLoadTextView.setText("ユーザーリスト読み込み中");
				loginRequiredReloadButton.setVisibility(View.GONE);
				loginRequiredButton.setVisibility(View.VISIBLE);
			}
            //処理中くるくる表示
            main.createProgressBar();
            if (!TextUtils.isEmpty(args.getString("urlStr"))) {
                //指定したidのAsyncTaskLoaderを実体化して返す
                return new AsyncFetchJSONLoader(getActivity() , args);
            }
            return null;
        }

        //----------------------------------
        //  ロード終了
        //----------------------------------
        @Override
        public void onLoadFinished(final Loader<JSONObject> loader, final JSONObject data) {
        	
            try {
				main.dismissProgressBar();
				// A null response skips every branch and shows only the send error toast at the
				// end.
				if (data != null) {
					// On a connection failure the reload button replaces the login button, so the
					// user can retry without reopening the dialog.
					if ("FailConnect".equals(main.Jgetstring(data, "this"))) {
						if (loginRequiredReloadButton != null) {
							loginRequiredUserLoadTextView.setText("通信失敗\n再読み込みして下さい");
							loginRequiredReloadButton.setVisibility(View.VISIBLE);
							loginRequiredButton.setVisibility(View.GONE);
						}
						Toast.makeText(main, "通信エラー", Toast.LENGTH_SHORT).show();
					} else if (("NotAuth".equals(main.Jgetstring(data, "this"))) | ("NotFound".equals(main.Jgetstring(data, "this")))) {
						if (loginRequiredReloadButton != null) {
							loginRequiredUserLoadTextView.setText("認証されませんでした");
							loginRequiredReloadButton.setVisibility(View.VISIBLE);
							loginRequiredButton.setVisibility(View.GONE);
						}
						Toast.makeText(main, "薬局アカウントにログインできませんでした。再ログインして下さい", Toast.LENGTH_SHORT).show();
						main.showCloseMFnetLoginDialog(0);
						// The dismiss is queued through a Handler on the current thread's Looper,
						// so it runs after this callback returns rather than inside the loader
						// delivery.
						Handler mHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
									case 2: dismiss(); break;
								}
							}
						};mHandler.sendEmptyMessage(2);

					} else if ("invalidJSON".equals(main.Jgetstring(data, "this"))) {
						if (loginRequiredReloadButton != null) {
							loginRequiredUserLoadTextView.setText("不明なエラー");
							loginRequiredReloadButton.setVisibility(View.VISIBLE);
							loginRequiredButton.setVisibility(View.GONE);
						}
						Toast.makeText(main, "登録、削除エラー", Toast.LENGTH_SHORT).show();
					} else if ("ok".equals(main.Jgetstring(data, "this"))) {
						Toast.makeText(main, "送信しました。", Toast.LENGTH_SHORT).show();
					} else if ("kara".equals(main.Jgetstring(data, "this"))) {

                        // With no registered users, the reload button stays available for after
                        // registration, and a non-cancelable create-user form opens.
                        if (loginRequiredReloadButton != null) {
                            loginRequiredUserLoadTextView.setText("ユーザーが登録されていません\n登録後再読み込みして下さい");
                            loginRequiredReloadButton.setVisibility(View.VISIBLE);
                            loginRequiredButton.setVisibility(View.GONE);
                        }

						//カスタムViewでダイアログを準備
						View customView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_dialog_create_user, (ViewGroup) getActivity().findViewById(R.id.layout_root));

						//ダイアログを準備
						AlertDialog.Builder alertDialogBuilder;
						alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setView(customView);

						alertDialogBuilder.create();
						// The shown instance is kept so SQLUserListInsert can close this form once
						// the insert succeeds.
						final AlertDialog m_dlg = alertDialogBuilder.show();

						final EditText createUserNameEditText = (EditText) customView.findViewById(R.id.createUserNameEditText);
						final EditText createUserPasswordEditText = (EditText) customView.findViewById(R.id.createUserPasswordEditText);
						final EditText createUserCategoryEditText = (EditText) customView.findViewById(R.id.createUserCategoryEditText);
						Button createNewUserButton = (Button) customView.findViewById(R.id.createNewUserButton);
						if (createNewUserButton != null) {
							createNewUserButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Checks run in order: empty name, empty password, password
									// under 4, password over 63, name over 63, category over 63.
									// For example, a 64-character password fails the fourth check;
									// an empty category is accepted.
									String NEWUSERNAME = createUserNameEditText.getText().toString();
									String NEWPASSWORD = createUserPasswordEditText.getText().toString();
									String NEWCATEGORY = createUserCategoryEditText.getText().toString();

									if (NEWUSERNAME.equals("")) {
										main.showSimpleDialog("警告", "名前を入力して下さい", true);
										return;
									}
									if (NEWPASSWORD.equals("")) {
										main.showSimpleDialog("警告", "パスワードを入力して下さい", true);
										return;
									}
									if (NEWPASSWORD.length() < 4) {
										main.showSimpleDialog("警告", "パスワードは4桁以上で入力して下さい", true);
										return;
									}

									if (NEWPASSWORD.length() > 63) {
										main.showSimpleDialog("警告", "パスワードは64桁以下で入力して下さい", true);
										return;
									}
									if (NEWUSERNAME.length() > 63) {
										main.showSimpleDialog("警告", "名前は64文字以下で入力して下さい", true);
										return;
									}
									if (NEWCATEGORY.length() > 63) {
										main.showSimpleDialog("警告", "カテゴリー名は64文字以下で入力して下さい", true);
										return;
									}
									// Passing null for the id means the request carries no USERID0
									// key.
									SQLUserListInsert(null, NEWUSERNAME, NEWPASSWORD, NEWCATEGORY, m_dlg);
								}
							});
						}

						// This toast appears as soon as the form opens, before anything has been
						// submitted.
						Toast.makeText(main, "送信しました。", Toast.LENGTH_SHORT).show();
					} else {
						// Any other status is read as the user list: the status line is hidden,
						// the login button shown and the spinner revealed.
						if (loginRequiredReloadButton != null) {
							loginRequiredUserLoadTextView.setVisibility(View.GONE);
							loginRequiredReloadButton.setVisibility(View.GONE);
							loginRequiredButton.setVisibility(View.VISIBLE);
						}
                        if(loginRequiredUserSpinner != null) loginRequiredUserSpinner.setVisibility(View.VISIBLE);
                        //取得データ一時保存

                        localData = data;
                        //ドロップダウンリストを準備
                        String[] loginList = new String[data.length()];
                        // The array is sized by the number of top-level keys in the response and
                        // filled from the keys USER0, USER1 and so on.
                        int i;
                        int selectPosition = 0;
                        for (i = 0; i < data.length(); i++) {
                            JSONObject record = main.Jparse(data, "USER" + String.valueOf(i));

                            // An empty category yields " ()" and is dropped. For example, USERID
                            // 3, USERNAME Reception and CATEGORY "" give "3: Reception", while
                            // CATEGORY staff gives "3: Reception (staff)".
                            String category = " (" + main.Jgetstring(record, "CATEGORY") + ")";
                            if (category.equals(" ()")) {
                                category = "";
                            }
                            loginList[i] = main.Jgetstring(record, "USERID") + ": " + main.Jgetstring(record, "USERNAME") + category;
                            // There is no break, so when several records carry the current user's
                            // id the last one is preselected; with no match, position 0 is used.
                            if (globals.USERID.equals(main.Jgetstring(record, "USERID"))) {
                                selectPosition = i;
                                //break;しない
                            }
                        }
                        //最後に一致した値をセット
                        JSONObject record = main.Jparse(data, "USER" + String.valueOf(selectPosition));
                        loginUserID = main.Jgetstring(record, "USERID");
                        selectedUserID = main.Jgetstring(record, "USERID");
                        selectedUserName = main.Jgetstring(record, "USERNAME");
                        selectedPassword = main.Jgetstring(record, "PASSWORD");
                        selectedCategory = main.Jgetstring(record, "CATEGORY");
                        selected表示 = main.Jgetstring(record, "表示");

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, loginList);

                        if(loginRequiredUserSpinner != null) loginRequiredUserSpinner.setAdapter(adapter);

                        // The false argument sets the position without animation.
                        if(loginRequiredUserSpinner != null) loginRequiredUserSpinner.setSelection(selectPosition,false);

                        //リスナーはsetSelectionの後に登録する

                        if(loginRequiredUserSpinner != null) {
                            // Each later choice copies the matching record into the selection
                            // fields; a spinner position maps to key USER<position> because the
                            // list was built in index order.
                            loginRequiredUserSpinner.setOnItemSelectedListener(
                                    new AdapterView.OnItemSelectedListener() {
                                        //--------------------------------------
                                        // 項目が選択された時
                                        // parent：イベントが発生したアダプター
                                        // view：選択された項目のビュー
                                        // position：選択された項目の位置(先頭が0, 以降加算)
                                        // id：選択された項目の行ID
                                        //--------------------------------------
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            // parentはAdapterViewでキャストすると汎用性高まる
                                            Spinner spinner = (Spinner) parent;

                                            // 選択されたアイテムを取得します
                                            String item = (String) spinner.getSelectedItem();

                                            // data is the final response of this load, so the
                                            // listener always reads the list that filled this
                                            // adapter.
                                            JSONObject record = main.Jparse(data, "USER" + String.valueOf(position));
                                            loginUserID = main.Jgetstring(record, "USERID");
                                            selectedUserID = main.Jgetstring(record, "USERID");
                                            selectedUserName = main.Jgetstring(record, "USERNAME");
                                            selectedPassword = main.Jgetstring(record, "PASSWORD");
                                            selectedCategory = main.Jgetstring(record, "CATEGORY");
                                            selected表示 = main.Jgetstring(record, "表示");
                                        }

                                        //--------------------------------------
                                        // 項目が選択されなかった時
                                        //--------------------------------------
                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                            //何もしない
                                        }
                                    });
                        }
                    }
				} else {
					Toast.makeText(main, "送信エラー", Toast.LENGTH_SHORT).show();
				}
                // Inside the try, so it is skipped when a NullPointerException escapes an earlier
                // step; otherwise the loader is destroyed so the next restart runs a new fetch.
                main.getSupportLoaderManager().destroyLoader(loader.getId());
            }catch(NullPointerException ne){
            	ne.printStackTrace();
            }
        }

        //----------------------------------
        //  ローダーがリセットされたとき
        //----------------------------------
        @Override
        public void onLoaderReset(Loader<JSONObject> loader) {
            // Only logs the reset; no view state is cleared.
            Log.d("JSONObject2","onLoaderReset");
        }
    };
    
    //publicな他のクラスから使う
    public void loadUserList(){
    	// Reloads through the same shared argsL, so it relies on onCreateDialog having set urlStr
    	// and on the fragment still being attached to an activity.
    	getActivity().getSupportLoaderManager().restartLoader(LOADERID_login_req_select, argsL, mLoaderLoad);
    }
}
