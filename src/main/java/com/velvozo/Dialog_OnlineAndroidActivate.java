/*
 * Shows an activation form built from dialog_online_android_activate. The activation button sends
 * the typed serial key, together with globals.android_id, to MainActivity.activateMFnetSerialKey.
 * Tapping the trial text opens a confirmation dialog; choosing OK sends the literal key "trial"
 * through the same call. All activation work is delegated to the activity, and the fragment only
 * collects input.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

public class Dialog_OnlineAndroidActivate extends DialogFragment
{
	private static final String KEY_URL = "diaog_key_urls";

	MainActivity main = new MainActivity();
	Globals globals;
	android.app.AlertDialog.Builder alertDlg2;

	public static Dialog_OnlineAndroidActivate newInstance(String[]urls) {
		Dialog_OnlineAndroidActivate frag = new Dialog_OnlineAndroidActivate();
		Bundle args = new Bundle();
		args.putStringArray(KEY_URL, urls);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// globals must be set here because the click handlers read globals.android_id later.
		globals = ((Globals)getActivity().getApplication());
		Context context = getActivity().getApplicationContext();
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.dialog_online_android_activate, null, false);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
		builder.setView(view);


		final EditText android_activation_key_edittext = (EditText) view.findViewById(R.id.android_activation_key_edittext);

		MainActivity activity = ((MainActivity) getActivity());
		activity.Dialog_IME(0, 1, 0, android_activation_key_edittext, false, null);

		Button android_activation_button = (Button) view.findViewById(R.id.android_activation_button);
		// Each listener is attached only if the view exists in the inflated layout, so a layout
		// without the button or the text view does not crash.
		if(android_activation_button != null) {
			android_activation_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity is looked up at click time, not captured when the dialog was
					// created.
					MainActivity activity = ((MainActivity) getActivity());

					String android_activation_key = android_activation_key_edittext.getText().toString();
					// Only a completely empty field is rejected. A key made only of spaces is
					// passed on as is.
					if (android_activation_key.equals("")) {
						activity.showSimpleDialog("エラー", "シリアルキーを入力してください", true);
					} else {
						activity.activateMFnetSerialKey(1, globals.android_id, android_activation_key, false);
					}
				}
			});
		}

		TextView trial_android_activation_textview = (TextView) view.findViewById(R.id.trial_android_activation_textview);
		if(trial_android_activation_textview != null) {
			trial_android_activation_textview.setClickable(true);
			trial_android_activation_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh confirmation builder is created on every tap and kept in alertDlg2.
					alertDlg2 = new android.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
					alertDlg2.setTitle("確認");
					alertDlg2.setMessage("この機種を体験版として登録しますか？");
					alertDlg2.setPositiveButton("OK",
							new android.content.DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									MainActivity activity = ((MainActivity) getActivity());

									activity.activateMFnetSerialKey(1, globals.android_id , "trial", false);
								}
							});
					// The cancel button has no action of its own; the confirmation dialog simply
					// closes and nothing is sent.
					alertDlg2.setNeutralButton("キャンセル",
							new android.content.DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
								}
							});
					alertDlg2.create();
					alertDlg2.show();
				}
			});
		}

		// Lets the user dismiss the activation dialog with back or an outside tap without
		// activating.
		setCancelable(true);

		return builder.create();
	}
}
