/*
 * Builds the online account settings dialog and wires each of its buttons to a MainActivity method
 * or to a page opened through a view intent. onCreateDialog reads shared state from the Globals
 * application object, sets isTrial from the account's serial key type, and uses that flag with
 * globals.IS_AMAZON to decide which purchase, serial-key and subscription buttons are visible. One
 * button runs an asynchronous JSON fetch through the activity's LoaderManager and reports failure
 * statuses with simple dialogs. All other work is handed to the hosting MainActivity, which is
 * cast from getActivity() each time a button is clicked.
 */
package com.velvozo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONObject;

public class Dialog_OnlineMainIDSetting extends DialogFragment {

    private static final String KEY_URL = "diaog_key_urls";

    Globals globals;
    MainActivity main = new MainActivity();

    /**
     * Starts false and is set to true only when account_serial_key_type is 1, so every other key
     * type gets the non-trial button layout.
     */
    boolean isTrial = false;

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Click handlers read globals when they run, so they see the values current at click time,
        // not those current when the dialog was built.
        globals = (Globals)getActivity().getApplication();

        getActivity().getApplicationContext();

        @SuppressLint("RestrictedApi") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_online_main_id_setting, null, false);

        // Wrapping the activity in a ContextThemeWrapper applies AwesomeDialogTheme to the dialog
        // this builder creates.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        builder.setView(view);


        if(globals.account_serial_key_type == 1){
            isTrial = true;
        }


        final Button buyProductButton = (Button)view.findViewById(R.id.buyProductButton);
        // The IS_AMAZON check comes first, so the buy button stays hidden there even for a trial
        // account; otherwise it is shown only for trial accounts.
        if(globals.IS_AMAZON){
            buyProductButton.setVisibility(View.GONE);
        } else if (isTrial) {
            buyProductButton.setVisibility(View.VISIBLE);
        } else {
            buyProductButton.setVisibility(View.GONE);
        }
        if (buyProductButton != null) {
            buyProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity main = (MainActivity)getActivity();
                    // The buy button and the change-serial-key button make this same call, with 0
                    // and the current MFNetUserID.
                    main.DigOnlineUserSubscription(0, globals.MFNetUserID);
                }
            });
        }

        Button changeSerialKeyButton = (Button)view.findViewById(R.id.changeSerialKeyButton);
        // This is the inverse of the buy-button rule: hidden for trial accounts, shown for all
        // others, whatever IS_AMAZON is.
        if (isTrial) {
            changeSerialKeyButton.setVisibility(View.GONE);
        } else {
            changeSerialKeyButton.setVisibility(View.VISIBLE);
        }

        if (changeSerialKeyButton != null) {
            changeSerialKeyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity main = (MainActivity)getActivity();
                    main.DigOnlineUserSubscription(0, globals.MFNetUserID);

                }
            });
        }

        Button changeOnlineNameButton = (Button)view.findViewById(R.id.changeOnlineNameButton);
        if (changeOnlineNameButton != null) {
            changeOnlineNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String urlstr = "";

                    // While IS_LOGGING_IN is set, the page gets USERID and MFNetUserID as query
                    // parameters, appended as they are; otherwise only the action parameter is
                    // sent.
                    if(globals.IS_LOGGING_IN) {
                        urlstr = "https://" + globals.localhost + "/php/medi/core/admin/pages/login_mf.php?u=mf_change_name&userid=" + globals.USERID + "&mfid=" + globals.MFNetUserID;
                    }else{
                        urlstr = "https://" + globals.localhost + "/php/medi/core/admin/pages/login_mf.php?u=mf_change_name";
                    }
                    Uri uri = Uri.parse(urlstr);
                    // ACTION_VIEW with an https URI lets the system hand the page to a browser or
                    // another app that handles such links.
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                }
            });
        }

        Button changeOnlineEmailButton = (Button)view.findViewById(R.id.changeOnlineEmailButton);
        if (changeOnlineEmailButton != null) {
            changeOnlineEmailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String urlstr = "";

                    if(globals.IS_LOGGING_IN) {
                        urlstr = "https://" + globals.localhost + "/php/medi/core/admin/pages/login_mf.php?u=mf_change_email&userid=" + globals.USERID + "&mfid=" + globals.MFNetUserID;
                    }else{
                        urlstr = "https://" + globals.localhost + "/php/medi/core/admin/pages/login_mf.php?u=mf_change_email";
                    }
                    Uri uri = Uri.parse(urlstr);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
            });
        }

        Button changeOnlinePasswordButton = (Button)view.findViewById(R.id.changeOnlinePasswordButton);
        if (changeOnlinePasswordButton != null) {
            changeOnlinePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the name and e-mail pages, the password page takes no query
                    // parameters and does not depend on IS_LOGGING_IN.
                    String urlString = "https://" + globals.localhost + "/php/medi/core/admin/pages/reset_user_pw_init.php";
                    Uri uri = Uri.parse(urlString);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
            });
        }


        Button changeOnlineSubscriptionButton = (Button)view.findViewById(R.id.changeOnlineSubscriptionButton);
        // Uses the same rule as the change-serial-key button: hidden for trial accounts, shown
        // otherwise.
        if(isTrial){
            changeOnlineSubscriptionButton.setVisibility(View.GONE);
        }else {
            changeOnlineSubscriptionButton.setVisibility(View.VISIBLE);
        }
        if (changeOnlineSubscriptionButton != null) {
            changeOnlineSubscriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity main = (MainActivity)getActivity();
                    // The activity's dialog is closed through showCloseMFnetMainDialog(1) before
                    // the checkout page opens. The URL uses globalhost rather than localhost and
                    // the pre-prefixed user fields, and pay_type repeats account_serial_key_type,
                    // so a key type of 2 sends pay_type=2.
                    main.showCloseMFnetMainDialog(1);
                    // name and e-mail are encoded so that characters like '&' or '+' survive the query string
                    String urlString = "https://" + globals.globalhost + "/php/medi/core/admin/pages/mf_pay_credit_checkout.php?user_id=" + globals.preMFNetUserID + "&user_name=" + Uri.encode(globals.preMFNetUserName) + "&email=" + Uri.encode(globals.preMFNetUserEmail) + "&pay_type=" + globals.account_serial_key_type;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlString));
                    startActivity(intent);
                }
            });
        }

        Button connectAnotherIdButton = (Button)view.findViewById(R.id.connect_another_id_button);
        if (connectAnotherIdButton != null) {
            connectAnotherIdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final MainActivity main = (MainActivity)getActivity();

                    // The bundle carries the user ID and the endpoint URL to the loader;
                    // onCreateLoader reads urlStr back from it.
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", globals.MFNetUserID);
                    String urlStr = "https://" + globals.globalhost + "/php/medi/mf_system_core/mf_get_another_id.php";
                    bundle.putString("urlStr", urlStr);

                    // restartLoader with the fixed id 873200 replaces any earlier loader under
                    // that id, so each tap starts a fresh fetch. It uses the activity's loader
                    // manager, not the fragment's.
                    main.getSupportLoaderManager().restartLoader(873200, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {

                        @Override
                        public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
                            String urlStr = bundle.getString("urlStr");

                            AsyncFetchJSONLoader loader = null;
                            // The progress dialog is shown before the URL check; onLoadFinished
                            // dismisses it.
                            main.createProgressDialog("認証中");

                            // An empty URL yields a null loader. Here urlStr is always built
                            // non-empty just above.
                            if (!TextUtils.isEmpty(urlStr)) {
                                loader = new AsyncFetchJSONLoader(main.getApplication(), bundle);
                            }
                            return loader;
                        }

                        @Override
                        public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonData) {
                            try {
                                main.dismissProgressDialog();

                                if (jsonData != null) {
                                    // The "this" field holds the status. FailConnect and NotAuth
                                    // share the communication-error message, invalidJSON gives an
                                    // unknown-error message, and invalid reports a wrong ID or
                                    // password. Any other value, including a success, shows
                                    // nothing here.
                                    if ("FailConnect".equals(main.Jgetstring(jsonData, "this")) | "NotAuth".equals(main.Jgetstring(jsonData, "this"))) {
                                        main.showSimpleDialog("エラー", "通信エラーです", true);
                                    } else if ("invalidJSON".equals(main.Jgetstring(jsonData, "this"))) {
                                        main.showSimpleDialog("エラー", "不明なエラー", true);
                                    } else if ("invalid".equals(main.Jgetstring(jsonData, "this"))) {
                                        main.showSimpleDialog("エラー", "IDかパスワードが間違っています", true);
                                    }
                                }
                            } catch (NullPointerException notFound) {
                                notFound.printStackTrace();
                            }
                            try {
                                // The finished loader is destroyed so its result is not delivered
                                // again. It goes through the hosting activity, which stays
                                // reachable after the dialog is detached.
                                main.getSupportLoaderManager().destroyLoader(loader.getId());
                            } catch (NullPointerException notFound) {
                                notFound.printStackTrace();
                            }
                        }

                        // Nothing is held from the loader's data, so there is nothing to release
                        // on reset.
                        @Override
                        public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

                        }
                    });
                }
            });
        }

        Button onlineConfigButton = (Button)view.findViewById(R.id.online_config_button);
        if (onlineConfigButton != null) {
            onlineConfigButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).MFnetSelectUser();
                }
            });
        }

        Button showConnectedListButton = (Button)view.findViewById(R.id.showConnectedListButton);
        if (showConnectedListButton != null) {
            showConnectedListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).MFnetShowConnectedDeviceList();
                }
            });
        }

        Button onlineLogoutButton = (Button)view.findViewById(R.id.onlineLogoutButton);
        if (onlineLogoutButton != null) {
            onlineLogoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).MFnetLogoutDialog();
                }
            });
        }


        // The DialogFragment shows this dialog; the buttons inside it work only through the
        // listeners set above.
        return builder.create();
    }




}
