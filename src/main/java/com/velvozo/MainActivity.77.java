package com.velvozo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONObject;

public class MainActivity extends LoaderActivity {


	public AlertDialog m_dlgKago;

	AlertDialog.Builder alertDlg;
	AlertDialog.Builder alertDlg2;


	/**
	 * Shows the progress row and hides the checkbox until the server answers. A null view is
	 * skipped, so callers pass null for views they don't show; the dialog passes null for
	 * lockButtonOK.
	 */
	public void reloadKagoAutoAuditCheck(final String kagoID, boolean wait, final CheckBox AutoAuditCheckEnabled, final ImageView lockButtonOK, final LinearLayout AutoAuditCheckEnabledLinearLayout) {

		if(AutoAuditCheckEnabledLinearLayout!=null)AutoAuditCheckEnabledLinearLayout.setVisibility(View.VISIBLE);
		if(AutoAuditCheckEnabled!=null)AutoAuditCheckEnabled.setVisibility(View.GONE);

		Bundle args = new Bundle();
		String notimeoutstr;
		// wait=true is only sent on the retry after a failed connection. The first call from the
		// dialog sends no wait flag.
		if (wait) {
			notimeoutstr = "&wait=true";

		} else {
			notimeoutstr = "";

		}

		String kagoIDQuery;
		// If encoding fails, the query is sent with an empty kagoid rather than aborting.
		try {
			kagoIDQuery = URLEncoder.encode(kagoID, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			kagoIDQuery = "";
		}
		String urlStr = "https://" + globals.localhost + "/php/medi/core/kago_auto_audit_check.php?kagoid=" + kagoIDQuery + notimeoutstr;
		args.putString("urlStr", urlStr);

		// The loader id is fixed, so each call replaces any request still pending. While the user
		// is typing, only the latest kago ID's result updates the views.
		getSupportLoaderManager().restartLoader(26738, args, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

				String urlStr = args.getString("urlStr");
				if (!TextUtils.isEmpty(urlStr))
					return new AsyncFetchJSONLoader(getApplication(), args);
				return null;

			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject jobj) {

				try {
					// A connection or auth failure retries with wait=true and the same views.
					// There is no retry limit, and the return skips destroyLoader because
					// restartLoader replaces the loader anyway.
					if (("FailConnect".equals(Jgetstring(jobj, "this"))) |
							("NotAuth".equals(Jgetstring(jobj, "this")))
					) {
						Toast.makeText(getApplicationContext(), "通信エラー 再読み込みします", Toast.LENGTH_SHORT).show();
						reloadKagoAutoAuditCheck(kagoID, true, AutoAuditCheckEnabled, lockButtonOK, AutoAuditCheckEnabledLinearLayout);
						return;


					} else if ("invalidJSON".equals(Jgetstring(jobj, "this"))) {
						Toast.makeText(getApplicationContext(), "不明なエラー", Toast.LENGTH_SHORT).show();

					} else {
						// "kara" means the server has no record for this kago. It is treated like
						// auto audit enabled: unchecked and shown with the auto_finished_ok image.
						boolean みつからなかった = "kara".equals(Jgetstring(jobj, "this"));

						if(AutoAuditCheckEnabledLinearLayout!=null)AutoAuditCheckEnabledLinearLayout.setVisibility(View.GONE);
						if(AutoAuditCheckEnabled!=null)AutoAuditCheckEnabled.setVisibility(View.VISIBLE);

						if (みつからなかった) {
							if(AutoAuditCheckEnabled!=null)AutoAuditCheckEnabled.setChecked(false);
							if(lockButtonOK!=null) {
								lockButtonOK.setImageResource(R.drawable.auto_finished_ok);
								lockButtonOK.setVisibility(View.VISIBLE);
								globals.lockButtonOKFlag = false;
							}
						} else {
							JSONObject ret = Jparse(jobj, "data0");
							// A value of "1" in 自動監査無効 means manual audit. The checkbox is checked
							// and lockButtonOKFlag is true.
							if ("1".equals(Jgetstring(ret, "自動監査無効"))) {
								if(AutoAuditCheckEnabled!=null)AutoAuditCheckEnabled.setChecked(true);
								if(lockButtonOK!=null) {
									lockButtonOK.setImageResource(R.drawable.auto_finished_no);
									lockButtonOK.setVisibility(View.VISIBLE);
									globals.lockButtonOKFlag = true;
								}
							} else {
								if(AutoAuditCheckEnabled!=null)AutoAuditCheckEnabled.setChecked(false);
								if(lockButtonOK!=null) {
									lockButtonOK.setImageResource(R.drawable.auto_finished_ok);
									lockButtonOK.setVisibility(View.VISIBLE);
									globals.lockButtonOKFlag = false;
								}
							}
						}
						// lockButtonOKFlag is a shared global, so the button toggles from the
						// state last loaded. When it is true, a click writes "0" (auto audit) and
						// flips it; otherwise it writes "1".
						if(lockButtonOK!=null) lockButtonOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (globals.lockButtonOKFlag) {
									SQLkago_kanja_audit_insert(kagoID, "0");
									globals.lockButtonOKFlag = !globals.lockButtonOKFlag;
									lockButtonOK.setImageResource(R.drawable.auto_finished_ok);
									lockButtonOK.setVisibility(View.VISIBLE);
									Toast.makeText(MainActivity.this, "この患者の監査時は、自動的に監査完了処理を行います", Toast.LENGTH_SHORT).show();
								} else {
									SQLkago_kanja_audit_insert(kagoID, "1");
									globals.lockButtonOKFlag = !globals.lockButtonOKFlag;
									lockButtonOK.setImageResource(R.drawable.auto_finished_no);
									lockButtonOK.setVisibility(View.VISIBLE);
									Toast.makeText(MainActivity.this, "この患者の監査時は、手動で監査済みにする必要があります", Toast.LENGTH_SHORT).show();
								}
							}
						});

						if(AutoAuditCheckEnabled!=null) AutoAuditCheckEnabled.setText("ピッキング先【" + kagoID + "】では手動で監査済みにする");

					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Destroying the loader after delivery keeps a finished result from being
				// redelivered to these callbacks.
				try {
					getSupportLoaderManager().destroyLoader(loader.getId());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {

			}
		});
	}



	/**
	 * Builds and shows the kago (picking destination) dialog. The checkbox there reflects the
	 * server state of the kago ID being edited, not necessarily globals.kagoID.
	 */
	public void  changeKagoName(){


		LayoutInflater inflater =LayoutInflater.from(this);
		View dialogView=inflater.inflate(
				R.layout.dialog_kago_edittext,
				(ViewGroup) findViewById(R.id.layout_root));

		View titleView = inflater.inflate(R.layout.dialog_help_focus_in_title,(ViewGroup) findViewById(R.id.layout_root));

		alertDlg = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AwesomeDialogTheme));
		alertDlg.setTitle("カゴ名変更");
		final SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);

		alertDlg.setView(dialogView);

		TextView titleView_DialogTitle = (TextView) titleView.findViewById(R.id.DialogTitle);
		if(titleView_DialogTitle!=null) titleView_DialogTitle.setText("ピッキング先の変更");
		Button titleView_DialogHelp = (Button) titleView.findViewById(R.id.DialogHelp);
		if(titleView_DialogHelp!=null)titleView_DialogHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
				alertDlg2.setTitle("確認");
				if(pref.getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault)){
					alertDlg2.setMessage("ピッキング先を変更することで、現在のピッキング情報を保存したまま、別の事前ピッキングを行うことができます\n\nピッキングについて解説用ページを開いてもよろしいですか？");
				}else{
					alertDlg2.setMessage("ピッキング先を変更することで、現在のピッキング情報を保存したまま、別患者の監査をすることができます\n\nピッキング先について解説用ページを開いてもよろしいですか？");
				}
				alertDlg2.setPositiveButton(
						"解説ページを開く",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LoadPDF(
										"https://docs.example/kago_manual.pdf",
										2, //0無効、1スマホのみ、2スマホ、pc
										"VelvoZo　マニュアル　ピッキング");

							}
						}
				);
				alertDlg2.setNegativeButton(
						"キャンセル",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel ボタンクリック処理
							}
						});
				alertDlg2.create();
				alertDlg2.show();
			}
		});
		ImageButton imageButton_Focus = (ImageButton) titleView.findViewById(R.id.DialogFocus);
		if(imageButton_Focus!=null)imageButton_Focus.setVisibility(View.GONE);


		RecyclerView show_all_pre_picking_RecyclerView = (RecyclerView) dialogView.findViewById(R.id.show_all_pre_picking_RecyclerView);
		ImageButton dialog_kago_button1 = (ImageButton) dialogView.findViewById(R.id.dialog_kago_button1);
		ImageButton dialog_kago_button2 = (ImageButton) dialogView.findViewById(R.id.dialog_kago_button2);
		ImageButton dialog_kago_button3 = (ImageButton) dialogView.findViewById(R.id.dialog_kago_button3);
		Button dialog_kago_to_pre_patient = (Button) dialogView.findViewById(R.id.dialog_kago_to_pre_patient);
		Button kago_to_pre_patient_manual_input = (Button) dialogView.findViewById(R.id.kago_to_pre_patient_manual_input);
		Button kago_to_change_name = (Button) dialogView.findViewById(R.id.kago_to_change_name);
		Button kago_to_barcode = (Button) dialogView.findViewById(R.id.kago_to_barcode);
		pref.getString("dialog_kago_button1", "外来1");
		pref.getString("dialog_kago_button2", "外来2");
		pref.getString("dialog_kago_button3", "予製");

		final LinearLayout AutoAuditCheckEnabledLinearLayout = (LinearLayout) dialogView.findViewById(R.id.AutoAuditCheckEnabledLinearLayout);
		LinearLayout AutoAuditCheckEnabledLinearLayoutParent = (LinearLayout) dialogView.findViewById(R.id.AutoAuditCheckEnabledLinearLayoutParent);
		final CheckBox AutoAuditCheckEnabled = (CheckBox) dialogView.findViewById(R.id.AutoAuditCheckEnabled);

		reloadKagoAutoAuditCheck(globals.kagoID, false, AutoAuditCheckEnabled, null, AutoAuditCheckEnabledLinearLayout);

		kagoNameEditText = (EditText) dialogView.findViewById(R.id.dialog_kago_EditText);
		// The auto-audit row stays hidden until kago_to_pre_patient_manual_input is pressed.
		AutoAuditCheckEnabledLinearLayoutParent.setVisibility(View.GONE);
				kago_to_barcode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String s = "";
						if (kagoNameEditText != null) {
							s = kagoNameEditText.getText().toString();
						}
						ShowDigNFCorBarcodeWriteKago(s, "", "");
						if (m_dlgKago != null) m_dlgKago.dismiss();
					}
				});



				kago_to_change_name.setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean カゴ強制患者モード= getSharedPreferences("user_data", MODE_PRIVATE).getBoolean("カゴ強制患者モード", globals.カゴ強制患者モードDefault);
				String カゴID = "";
				if (kagoNameEditText != null) カゴID = kagoNameEditText.getText().toString();
				// Matching the current ID only shows a toast. Either way the dialog is dismissed.
				if (globals.kagoID.equals(カゴID)) {
					Toast.makeText(MainActivity.this, "変更はありませんでした", Toast.LENGTH_SHORT).show();

				} else {
					if (カゴ強制患者モード) {
						Toast.makeText(MainActivity.this, "事前ピッキングまたは予製を行います", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.this, "別処方箋の医薬品監査、または予製を行います", Toast.LENGTH_SHORT).show();
					}
					NFCKagoChangeProcess(カゴID);
				}
				if (m_dlgKago != null) m_dlgKago.dismiss();
			}
		});
		kago_to_pre_patient_manual_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kago_to_pre_patient_manual_input != null) kago_to_pre_patient_manual_input.setVisibility(View.GONE);
				if (AutoAuditCheckEnabledLinearLayoutParent != null) AutoAuditCheckEnabledLinearLayoutParent.setVisibility(View.VISIBLE);
			}
		});
		AutoAuditCheckEnabled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The setting is written for the ID in the text box, so it can target a kago other
				// than the current one. Checked sends "1" (manual audit).
				String kagoID = "";
				if (kagoNameEditText != null) kagoID = kagoNameEditText.getText().toString();
				String 自動監査無効品目kana = "0";
				if (AutoAuditCheckEnabled != null) {
					if (AutoAuditCheckEnabled.isChecked()) 自動監査無効品目kana = "1";
					else 自動監査無効品目kana = "0";
				}
				SQLkago_kanja_audit_insert(kagoID, 自動監査無効品目kana);
			}
		});

		alertDlg.setCustomTitle(titleView);

		if (kagoNameEditText != null) {
			kagoNameEditText.setText(globals.kagoID);
			if (kago_to_change_name != null)
				kago_to_change_name.setText("[" + globals.kagoID + "]に変更する");
			if (kago_to_barcode != null) {
				kago_to_barcode.setText("[" + globals.kagoID + "]をバーコード,NFCに登録する");
			}
			// Every keystroke updates both button labels and reloads the audit setting for the
			// typed text.
			kagoNameEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (kago_to_change_name != null) {
						kago_to_change_name.setText("[" + s.toString() + "]に変更する");
					}
					if (kago_to_barcode != null) {
						kago_to_barcode.setText("[" + s.toString() + "]をバーコード,NFCに登録する");
					}

					reloadKagoAutoAuditCheck(s.toString(), false, AutoAuditCheckEnabled, null, AutoAuditCheckEnabledLinearLayout);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		}

		alertDlg.setNegativeButton(
				"キャンセル",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel ボタンクリック処理
					}
				});
		alertDlg.setOnCancelListener(//戻るボタン
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

		// 候補リストは初回のみ作成する
		if (globals.show_change_pre_picking_RecyclerObjectOnlyDialog == null) {
			// The list is cached in globals, so later changes to kagoNameDefault or android_id are
			// not reflected. Index 0 is the device's own pre-picking entry.
			globals.show_change_pre_picking_RecyclerObjectOnlyDialog =new ArrayList<>();
			globals.show_change_pre_picking_RecyclerObjectOnlyDialog.add(new frag_picking_pager.MyRecyclerObject("事前ピッキング_" + globals.android_id, -1, null));
			for (int i = 0; i < globals.kagoNameDefault.length; i++) {
				globals.show_change_pre_picking_RecyclerObjectOnlyDialog.add(new frag_picking_pager.MyRecyclerObject(globals.kagoNameDefault[i], -1, null));
			}
		}
		// A new adapter is built on every open and bound to this activity.
		globals.show_change_pre_picking_RecyclerAdapterOnlyDialog = new frag_picking_pager.MyRecyclerAdapter(globals.show_change_pre_picking_RecyclerObjectOnlyDialog, globals, MainActivity.this, true) {
			@Override
			public void onBindViewHolder(frag_picking_pager.MyRecyclerAdapter.ViewHolder holder, int position) {
				super.onBindViewHolder(holder, position);
				holder.getButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (m_dlgKago != null) m_dlgKago.dismiss();
						String 次カゴID;
						// Position 0 maps to the device entry and position n to kagoNameDefault[n
						// - 1]. For example, position 2 selects kagoNameDefault[1].
						if (position > 0) {
							次カゴID = globals.kagoNameDefault[position - 1];
						} else {
							次カゴID = "事前ピッキング_" + globals.android_id;
						}
						changeKagoNameButtonProcessInner(次カゴID);
					}
				});
			}
		};
		show_all_pre_picking_RecyclerView.setLayoutManager(new frag_picking_pager.CustomGridLayoutManager(this, RecyclerView.HORIZONTAL, true));
		show_all_pre_picking_RecyclerView.setAdapter(globals.show_change_pre_picking_RecyclerAdapterOnlyDialog);

		alertDlg.create();
		// m_dlgKago must be set before the calls below. changeKagoNameButtonProcess receives it as
		// a parameter, while the click handlers read the field only when clicked.
		m_dlgKago = alertDlg.show();
		dialog_kago_to_pre_patient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_dlgKago != null) m_dlgKago.dismiss();
				openSearch(true, 1);
			}
		});

		changeKagoNameButtonProcess(dialog_kago_button1, m_dlgKago, "dialog_kago_button1", "事前ピッキング_" + globals.android_id);
		changeKagoNameButtonProcess(dialog_kago_button2, m_dlgKago, "dialog_kago_button2", "事前ピッキングA");
		changeKagoNameButtonProcess(dialog_kago_button3, m_dlgKago, "dialog_kago_button3", "事前ピッキングB");


		return;

	}


}
