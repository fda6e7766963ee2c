/*
 * A form dialog that creates or overwrites one custom drug record. onCreateDialog reads a JSON
 * record and four flags from the fragment arguments, then builds the form and prefills it. It uses
 * one of two key sets, chosen by whether the record already has an individual drug code. It also
 * starts five loaders whose JSON results become the lists of five spinners; each spinner stands
 * behind an EditText and a button that swaps the two. The positive button checks the code field,
 * copies the fields into a Bundle of record 0, and passes it to the hosting MainActivity's insert
 * method before dismissing.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_IyakuCustomInsert extends DialogFragment {
	/**
	 * In the shown code this instance is used only to call the Jgetstring and Jparse helpers on
	 * JSON objects; it is not the activity that hosts the dialog.
	 */
	MainActivity main = new MainActivity();
	/** The hosting activity, kept so a loader that finishes after detach can still be destroyed. */
	MainActivity loaderHost;
	/**
	 * The Application object, read for the server host used in the loader URLs and written to
	 * reset sendNFCtype after a successful submit.
	 */
	Globals globals;
	/**
	 * The record the form is built from. It supplies the prefilled values, and when the record has
	 * an individual drug code it also supplies every Bundle field that the form does not show.
	 */
	JSONObject JSONObjectlog;
    /**
     * True when JSONObjectlog has a non-empty individual drug code; this picks the key set used
     * both to prefill the form and to fill the submitted Bundle.
     */
    boolean IyakuCodeExist;
    EditText regCodeEditText,
            janCodeEditText,
            yjCodeEditText,
            sellNameEditText,
            sellNameKanaEditText,
            recCodeEditText,
            mediEffectNameEditText,
            classificationEditText,
            commonNameEditText,
            maniNameEditText,
            mani2NameEditText,
            regulationEditText,
            dosageEditText,
            dosage2EditText,
            dosage3EditText,
            dosage4EditText
            ;
    CustomSpinner   classificationSpinner,
            regulationSpinner,
            dosageSpinner,
            dosage2Spinner,
            dosage3Spinner
            ;
    Button  showDetail,
            classificationButton,
            regulationButton,
            dosageButton,
            dosage2Button,
            dosage3Button;
    CheckBox dosage4CheckBox;
    LinearLayout DetailLinearLayout;

    /**
     * When true, the registration-code row is hidden and the positive button gets the overwrite
     * label instead of the register label.
     */
    boolean Editable =  false;
    /**
     * When false, the YJ code field gets no key listener, so it shows the prefilled code but
     * cannot be typed into.
     */
    boolean YJEditable =  false;
    /**
     * A JAN code put into the JAN field only when the record has no individual drug code; null
     * leaves the field empty.
     */
    String customJAN =  null;
    /**
     * Not used for the form itself; it is passed through as the third argument of
     * SQLCustomIyakuDatabaseInsert.
     */
    boolean showJanInsertDig;

    /**
     * One flag per spinner, in the order classification, regulation, dosage, dosage2, dosage3.
     * Each starts true and is cleared by the first onItemSelected call, so the selection a spinner
     * makes by itself after setAdapter does not overwrite its EditText.
     */
    boolean powarOn =   true;
    boolean powarOn2 =   true;
    boolean powarOn3 =   true;
    boolean powarOn4 =   true;
    boolean powarOn5 =   true;

	/**
	 * Argument key under which newInstance stores its string array.
	 */
	private static final String KEY_URL = "diaog_key_urls";
	/**
	 * Stores the given array in the arguments under KEY_URL; onCreateDialog reads other argument
	 * keys, so those must be added to the same Bundle by the caller for the form to be prefilled.
	 */
	public static Dialog_IyakuCustomInsert newInstance(String[] url) {
		Dialog_IyakuCustomInsert fragment = new Dialog_IyakuCustomInsert();
		Bundle args = new Bundle();
		args.putStringArray(KEY_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Stores the record as a JSON string along with the four flags, so that onCreateDialog can
	 * rebuild the record after the fragment is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Lifecycle", "onSaveInstanceState()");
		// A null record is skipped rather than serialised, so the saved state then has no
		// JSONObjectlog key.
		if(JSONObjectlog != null) {
			outState.putString("JSONObjectlog", JSONObjectlog.toString());
		}
        outState.putBoolean("Editable",Editable);
        outState.putBoolean("YJEditable",YJEditable);
        outState.putString("customJAN",customJAN);
        outState.putBoolean("showJanInsertDig",showJanInsertDig);
	}

	/**
	 * Builds the whole dialog. It restores state, inflates and wires the form, starts the five
	 * list loaders, and prefills the fields, in that order. The positive button is wired only once
	 * the dialog is shown.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState){
		// These casts assume the host activity is a MainActivity and its Application is Globals;
		// another host throws ClassCastException here.
		globals = (Globals)getActivity().getApplication();
		loaderHost = (MainActivity) getActivity();
		getActivity().getApplicationContext();


		// The record is parsed last in this block, so if the string is missing or malformed the
		// exception is caught and only logged. JSONObjectlog then keeps its previous value, while
		// the four flags have already been set.
		if (getArguments() != null) {
			try {
				String logjson = getArguments().getString("JSONObjectlog");
                Editable    =   getArguments().getBoolean("Editable");
                YJEditable    =   getArguments().getBoolean("YJEditable");
                customJAN    =   getArguments().getString("customJAN");
                showJanInsertDig    =   getArguments().getBoolean("showJanInsertDig");
				// read data as string from the arguments
                JSONObjectlog = new JSONObject(logjson);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// After recreation, the saved JSON string replaces the record parsed from the arguments.
		// In this branch the four flags are read from the arguments as well.
		if (savedInstanceState != null) {
			try {
				String logjson = savedInstanceState.getString("JSONObjectlog");
                Editable    =   getArguments().getBoolean("Editable");
                YJEditable    =   getArguments().getBoolean("YJEditable");
                customJAN    =   getArguments().getString("customJAN");
                showJanInsertDig    =   getArguments().getBoolean("showJanInsertDig");
				JSONObjectlog = new JSONObject(logjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The activity theme is switched to the dialog theme only while the layout is inflated, so
		// the form's views pick up its attributes. It is then set to AppThemeBlue for the rest of
		// the activity.
		getActivity().setTheme(R.style.AwesomeDialogTheme);
		LayoutInflater myInflater = getActivity().getLayoutInflater();
		// No parent is given because AlertDialog.Builder.setView attaches the view itself.
		View dialogView = myInflater.inflate(R.layout.dialog_iyaku_custom_insert, null,false);
		getActivity().setTheme(R.style.AppThemeBlue);

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity() , R.style.AwesomeDialogTheme ));

        // For example, a record whose individual drug code is "" gives false, and any non-empty
        // code gives true. The two results lead to the two prefill branches below and to the two
        // Bundle layouts in the positive-button handler.
        IyakuCodeExist = !main.Jgetstring(JSONObjectlog, "個別医薬品コード").equals("");
		main.Jgetstring(JSONObjectlog, "picking_ID");
		main.Jgetstring(JSONObjectlog, "監査種類");

		builder.setTitle("データベース登録");

		builder.setView(dialogView);

        // Each spinner is paired with one EditText and one button of the same prefix; only the
        // EditText text is read when the form is submitted.
        classificationSpinner = (CustomSpinner) dialogView.findViewById(R.id.classificationSpinner);
        regulationSpinner = (CustomSpinner) dialogView.findViewById(R.id.regulationSpinner);
        dosageSpinner = (CustomSpinner) dialogView.findViewById(R.id.dosageSpinner);
        dosage2Spinner = (CustomSpinner) dialogView.findViewById(R.id.dosage2Spinner);
        dosage3Spinner = (CustomSpinner) dialogView.findViewById(R.id.dosage3Spinner);

        // EditTextの取得
        regCodeEditText = (EditText) dialogView.findViewById(R.id.regCodeEditText);
        janCodeEditText = (EditText) dialogView.findViewById(R.id.janCodeEditText);
        yjCodeEditText = (EditText) dialogView.findViewById(R.id.yjCodeEditText);
        sellNameEditText = (EditText) dialogView.findViewById(R.id.sellNameEditText);
        sellNameKanaEditText = (EditText) dialogView.findViewById(R.id.sellNameKanaEditText);
        recCodeEditText = (EditText) dialogView.findViewById(R.id.recCodeEditText);
        mediEffectNameEditText = (EditText) dialogView.findViewById(R.id.mediEffectNameEditText);
        classificationEditText = (EditText) dialogView.findViewById(R.id.classificationEditText);
        commonNameEditText = (EditText) dialogView.findViewById(R.id.commonNameEditText);
        maniNameEditText = (EditText) dialogView.findViewById(R.id.maniNameEditText);
        mani2NameEditText = (EditText) dialogView.findViewById(R.id.mani2NameEditText);
        regulationEditText = (EditText) dialogView.findViewById(R.id.regulationEditText);
        dosageEditText = (EditText) dialogView.findViewById(R.id.dosageEditText);
        dosage2EditText = (EditText) dialogView.findViewById(R.id.dosage2EditText);
        dosage3EditText = (EditText) dialogView.findViewById(R.id.dosage3EditText);
        // Every field is set to plain text input regardless of what the layout declares.
        regCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        janCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        yjCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        sellNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        sellNameKanaEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        recCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mediEffectNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        classificationEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        commonNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        maniNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mani2NameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        regulationEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        dosageEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        dosage2EditText.setInputType(InputType.TYPE_CLASS_TEXT);
        dosage3EditText.setInputType(InputType.TYPE_CLASS_TEXT);

        showDetail = (Button) dialogView.findViewById(R.id.showDetail);
        classificationButton = (Button) dialogView.findViewById(R.id.classificationButton);
        regulationButton = (Button) dialogView.findViewById(R.id.regulationButton);
        dosageButton = (Button) dialogView.findViewById(R.id.dosageButton);
        dosage2Button = (Button) dialogView.findViewById(R.id.dosage2Button);
        dosage3Button = (Button) dialogView.findViewById(R.id.dosage3Button);
        dosage4CheckBox = (CheckBox) dialogView.findViewById(R.id.dosage4CheckBox);
        dosage4EditText = (EditText) dialogView.findViewById(R.id.dosage4EditText);

        DetailLinearLayout = (LinearLayout) dialogView.findViewById(R.id.DetailLinearLayout);

        // In edit mode the registration-code label and row are hidden when the layout has them;
        // the null checks allow layouts that lack either view.
        if(Editable){
            LinearLayout regCodeLinearLayout = (LinearLayout) dialogView.findViewById(R.id.regCodeLinearLayout);
            if(regCodeLinearLayout !=null) {
                regCodeLinearLayout.setVisibility(View.GONE);
            }
            TextView regCodeTextView = (TextView) dialogView.findViewById(R.id.regCodeTextView);
            if(regCodeTextView !=null) {
                regCodeTextView.setVisibility(View.GONE);
            }
            // A null listener is passed here because the real handler is attached in onShow. That
            // handler dismisses the dialog itself only after validation passes.
            builder.setPositiveButton("上書き", null);
        }else {
            builder.setPositiveButton("登録", null);
        }
		// An empty listener is enough, since AlertDialog dismisses the dialog after a
		// builder-supplied button listener runs.
		builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});

        // The detail section starts hidden. Pressing showDetail reveals it and hides the button,
        // and nothing in the shown code hides the section again.
        DetailLinearLayout.setVisibility(View.GONE);
        showDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail.setVisibility(View.GONE);
                DetailLinearLayout.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the button hides it and the EditText, shows the spinner and opens its dropdown.
        // The choice is written back into the EditText by the spinner's onItemSelected, set up in
        // onLoadFinished, which then restores the button and EditText.
        classificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classificationButton.setVisibility(View.INVISIBLE);
                classificationEditText.setVisibility(View.INVISIBLE);
                classificationSpinner.setVisibility(View.VISIBLE);
                classificationSpinner.performClick();
                // performClick only opens the dropdown, so this copies the selection current
                // before the user picks. The actual choice arrives later through onItemSelected.
                // Nothing is copied while the adapter is missing or empty, since getSelectedItem()
                // then returns null.
                if (classificationSpinner.getSelectedItem() != null) classificationEditText.setText(classificationSpinner.getSelectedItem().toString());
            }
        });
        // Initial state of each trio: button and EditText shown, spinner INVISIBLE. INVISIBLE
        // keeps the spinner's layout space, so swapping the views does not shift the form.
        classificationButton.setVisibility(View.VISIBLE);
        classificationEditText.setVisibility(View.VISIBLE);
        classificationSpinner.setVisibility(View.INVISIBLE);

        // Same swap as the classification trio, for the regulation field.
        regulationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regulationButton.setVisibility(View.INVISIBLE);
                regulationEditText.setVisibility(View.INVISIBLE);
                regulationSpinner.setVisibility(View.VISIBLE);
                regulationSpinner.performClick();
                if (regulationSpinner.getSelectedItem() != null) regulationEditText.setText(regulationSpinner.getSelectedItem().toString());
            }
        });
        regulationButton.setVisibility(View.VISIBLE);
        regulationEditText.setVisibility(View.VISIBLE);
        regulationSpinner.setVisibility(View.INVISIBLE);

        // Same swap as the classification trio, for the dosage field.
        dosageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosageButton.setVisibility(View.INVISIBLE);
                dosageEditText.setVisibility(View.INVISIBLE);
                dosageSpinner.setVisibility(View.VISIBLE);
                dosageSpinner.performClick();
                if (dosageSpinner.getSelectedItem() != null) dosageEditText.setText(dosageSpinner.getSelectedItem().toString());
            }
        });
        dosageButton.setVisibility(View.VISIBLE);
        dosageEditText.setVisibility(View.VISIBLE);
        dosageSpinner.setVisibility(View.INVISIBLE);

        // Same swap as the classification trio, for the dosage2 field.
        dosage2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosage2Button.setVisibility(View.INVISIBLE);
                dosage2EditText.setVisibility(View.INVISIBLE);
                dosage2Spinner.setVisibility(View.VISIBLE);
                dosage2Spinner.performClick();
                if (dosage2Spinner.getSelectedItem() != null) dosage2EditText.setText(dosage2Spinner.getSelectedItem().toString());
            }
        });
        dosage2Button.setVisibility(View.VISIBLE);
        dosage2EditText.setVisibility(View.VISIBLE);
        dosage2Spinner.setVisibility(View.INVISIBLE);

        // Same swap as the classification trio, for the dosage3 field.
        dosage3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosage3Button.setVisibility(View.INVISIBLE);
                dosage3EditText.setVisibility(View.INVISIBLE);
                dosage3Spinner.setVisibility(View.VISIBLE);
                dosage3Spinner.performClick();
                if (dosage3Spinner.getSelectedItem() != null) dosage3EditText.setText(dosage3Spinner.getSelectedItem().toString());
            }
        });
        dosage3Button.setVisibility(View.VISIBLE);
        dosage3EditText.setVisibility(View.VISIBLE);
        dosage3Spinner.setVisibility(View.INVISIBLE);

        // The five loads run asynchronously, and each spinner gets its adapter only when its
        // loader finishes. Until then a spinner has no items and its button opens an empty
        // dropdown.
        classificationSpinnerLoad();
        regulationSpinnerLoad();
        dosageSpinnerLoad();
        dosage2SpinnerLoad();
        dosage3SpinnerLoad();

        // Removing the key listener keeps the JAN field from being typed into; its text still
        // comes from the record or customJAN.
        janCodeEditText.setKeyListener(null);
        if(!YJEditable) {
            yjCodeEditText.setKeyListener(null);
        }
        // When the record has an individual drug code, its own keys are copied into every field,
        // including the detail fields and the total package quantity.
        if(IyakuCodeExist) {
            janCodeEditText.setText(main.Jgetstring(JSONObjectlog, "ＪＡＮコード"));
            yjCodeEditText.setText(main.Jgetstring(JSONObjectlog, "個別医薬品コード"));
            sellNameEditText.setText(main.Jgetstring(JSONObjectlog, "販売名"));
            sellNameKanaEditText.setText(main.Jgetstring(JSONObjectlog, "薬品名ヨミ"));
            recCodeEditText.setText(main.Jgetstring(JSONObjectlog, "レセプト電算処理システムコード（１）"));
            mediEffectNameEditText.setText(main.Jgetstring(JSONObjectlog, "薬効名"));
            classificationEditText.setText(main.Jgetstring(JSONObjectlog, "区分"));
            commonNameEditText.setText(main.Jgetstring(JSONObjectlog, "一般名"));
            maniNameEditText.setText(main.Jgetstring(JSONObjectlog, "製造会社"));
            mani2NameEditText.setText(main.Jgetstring(JSONObjectlog, "販売会社"));
            regulationEditText.setText(main.Jgetstring(JSONObjectlog, "規制"));
            dosageEditText.setText(main.Jgetstring(JSONObjectlog, "包装単位"));
            dosage2EditText.setText(main.Jgetstring(JSONObjectlog, "包装形態"));
            dosage3EditText.setText(main.Jgetstring(JSONObjectlog, "剤形"));
            dosage4EditText.setText(main.Jgetstring(JSONObjectlog, "包装総量数"));
        }else{
            // Without a code, only the JAN field (from customJAN) and five fields taken from
            // differently named keys of the record are prefilled; the rest start empty.
            if(customJAN!=null) {
                janCodeEditText.setText(customJAN);
            }
            yjCodeEditText.setText(main.Jgetstring(JSONObjectlog, "YJコード"));
            sellNameEditText.setText(main.Jgetstring(JSONObjectlog, "薬品名"));
            recCodeEditText.setText(main.Jgetstring(JSONObjectlog, "レセ電算コード"));
            commonNameEditText.setText(main.Jgetstring(JSONObjectlog, "薬品一般名"));
            dosageEditText.setText(main.Jgetstring(JSONObjectlog, "服用単位"));
		}
		// The dialog must exist before onShow can fetch its positive button.
		AlertDialog dialog = builder.create();


		final AlertDialog dialog2 = dialog;
		// The positive button is fetched in onShow because AlertDialog creates its buttons only
		// when the dialog is shown; getButton returns null before that.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				// Replacing the button's click listener here stops the automatic dismiss, so a
				// failed check leaves the dialog open with the user's input intact.
				Button b = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Fetched at click time so the current host is used for the error dialogs
						// and the insert call.
						MainActivity activity =(MainActivity)getActivity();
						if ((yjCodeEditText    .getText().toString().contains("_")&false)) {
							activity.showSimpleDialog("エラー", "個別医薬品コードに[_](アンダーバー)を含めることはできません。\n\n※レセコンのデータベースを編集して下さい", true);

						} else if (yjCodeEditText    .getText().toString().contains(" ")|yjCodeEditText    .getText().toString().contains("　")) {
							// A code containing an ASCII space or a full-width ideographic space
							// is rejected with an error dialog, and dismiss is not reached, so the
							// form stays open.
							activity.showSimpleDialog("エラー", "個別医薬品コードに[ ](スペース)を含めることはできません。\n\n※レセコンのデータベースを編集して下さい", true);
						} else {
                            // Each key carries the suffix 0, which marks these values as record
                            // index 0 of the batch passed to the insert method.
                            Bundle bundle = new Bundle();
                            // For an existing record, fields the user can see come from the
                            // EditTexts, and every other column is copied unchanged from
                            // JSONObjectlog. Overwriting a record therefore keeps its price and
                            // date columns.
                            if(IyakuCodeExist) {
                                bundle.putString("告示・非告示の別0", main.Jgetstring(JSONObjectlog, "告示・非告示の別"));
                                bundle.putString("個別医薬品コード0", yjCodeEditText    .getText().toString());
                                bundle.putString("薬価基準収載医薬品コード0", main.Jgetstring(JSONObjectlog, "薬価基準収載医薬品コード"));
                                bundle.putString("レセプト電算処理システムコード（１）0", recCodeEditText    .getText().toString());
                                bundle.putString("ＪＡＮコード0", janCodeEditText    .getText().toString());
                                bundle.putString("旧ＪＡＮコード0", main.Jgetstring(JSONObjectlog, "旧ＪＡＮコード"));
                                bundle.putString("薬効番号0", main.Jgetstring(JSONObjectlog, "薬効番号"));
                                bundle.putString("薬効名0", mediEffectNameEditText    .getText().toString());
                                bundle.putString("区分0", classificationEditText    .getText().toString());
                                bundle.putString("経過措置年月日0", main.Jgetstring(JSONObjectlog, "経過措置年月日"));
                                bundle.putString("収載方式0", main.Jgetstring(JSONObjectlog, "収載方式"));
                                bundle.putString("販売名0", sellNameEditText    .getText().toString());
                                bundle.putString("薬品名ヨミ0", sellNameKanaEditText    .getText().toString());
                                bundle.putString("一般名0", commonNameEditText    .getText().toString());
                                bundle.putString("規格単位0", main.Jgetstring(JSONObjectlog, "規格単位"));
                                bundle.putString("製造会社0", maniNameEditText    .getText().toString());
                                bundle.putString("販売会社0", mani2NameEditText    .getText().toString());

                                bundle.putString("規制0", regulationEditText    .getText().toString());
                                bundle.putString("剤形0", dosage3EditText    .getText().toString());
                                bundle.putString("溶解液付0", main.Jgetstring(JSONObjectlog, "溶解液付"));
                                bundle.putString("薬価0", main.Jgetstring(JSONObjectlog, "薬価"));
                                bundle.putString("比改定比率0", main.Jgetstring(JSONObjectlog, "比改定比率"));
                                bundle.putString("2年前薬価0", main.Jgetstring(JSONObjectlog, "2年前薬価"));
                                bundle.putString("2年前比改定比率0", main.Jgetstring(JSONObjectlog, "2年前比改定比率"));
                                bundle.putString("4年前薬価0", main.Jgetstring(JSONObjectlog, "4年前薬価"));
                                bundle.putString("4年前比改定比率0", main.Jgetstring(JSONObjectlog, "4年前比改定比率"));
                                bundle.putString("6年前薬価0", main.Jgetstring(JSONObjectlog, "6年前薬価"));
                                bundle.putString("先発品0", main.Jgetstring(JSONObjectlog, "先発品"));
                                bundle.putString("同一剤形・規格の後発品がある先発品0", main.Jgetstring(JSONObjectlog, "同一剤形・規格の後発品がある先発品"));
                                bundle.putString("後発品0", main.Jgetstring(JSONObjectlog, "後発品"));
                                bundle.putString("同額・逆転後発品0", main.Jgetstring(JSONObjectlog, "同額・逆転後発品"));
                                bundle.putString("日本局方品0", main.Jgetstring(JSONObjectlog, "日本局方品"));
                                bundle.putString("生物由来製品0", main.Jgetstring(JSONObjectlog, "生物由来製品"));
                                bundle.putString("処方箋医薬品0", main.Jgetstring(JSONObjectlog, "処方箋医薬品"));
                                bundle.putString("後発のない先発品0", main.Jgetstring(JSONObjectlog, "後発のない先発品"));
                                bundle.putString("先発のない後発品0", main.Jgetstring(JSONObjectlog, "先発のない後発品"));
                                bundle.putString("長期収載品0", main.Jgetstring(JSONObjectlog, "長期収載品"));
                                bundle.putString("包装形態0", dosage2EditText    .getText().toString());
                                bundle.putString("包装単位数0", main.Jgetstring(JSONObjectlog, "包装単位数"));
                                bundle.putString("包装単位0", dosageEditText    .getText().toString());
                                bundle.putString("包装数量0", main.Jgetstring(JSONObjectlog, "包装数量"));
                                bundle.putString("包装数量単位0", main.Jgetstring(JSONObjectlog, "包装数量単位"));
                                bundle.putString("包装総量数0", dosage4EditText    .getText().toString());
                                bundle.putString("包装総量単位0", main.Jgetstring(JSONObjectlog, "包装総量単位"));
                                bundle.putString("包装0", main.Jgetstring(JSONObjectlog, "包装"));
                                bundle.putString("包装薬価0", main.Jgetstring(JSONObjectlog, "包装薬価"));
                                bundle.putString("調剤包装単位コード0", main.Jgetstring(JSONObjectlog, "調剤包装単位コード"));
                                bundle.putString("販売包装単位コード0", main.Jgetstring(JSONObjectlog, "販売包装単位コード"));
                                bundle.putString("発売年月日0", main.Jgetstring(JSONObjectlog, "発売年月日"));
                                bundle.putString("発売中止年月日0", main.Jgetstring(JSONObjectlog, "発売中止年月日"));
                                bundle.putString("製造中止年月日0", main.Jgetstring(JSONObjectlog, "製造中止年月日"));
                                bundle.putString("包装薬価係数0", main.Jgetstring(JSONObjectlog, "包装薬価係数"));
                                bundle.putString("後発品係数0", main.Jgetstring(JSONObjectlog, "後発品係数"));
                                bundle.putString("更新年月日0", main.Jgetstring(JSONObjectlog, "更新年月日"));
                                bundle.putString("デフォルト重量0", main.Jgetstring(JSONObjectlog, "デフォルト重量"));
                                bundle.putString("デフォルト容器重量0", main.Jgetstring(JSONObjectlog, "デフォルト容器重量"));
                            }else{
                                // For a new record, the columns not shown on the form are sent as
                                // empty strings.
                                bundle.putString("告示・非告示の別0", "");
                                bundle.putString("個別医薬品コード0", yjCodeEditText    .getText().toString());
                                bundle.putString("薬価基準収載医薬品コード0", "");

                                bundle.putString("レセプト電算処理システムコード（１）0", recCodeEditText    .getText().toString());
                                bundle.putString("ＪＡＮコード0", janCodeEditText    .getText().toString());
                                bundle.putString("旧ＪＡＮコード0", "");
                                bundle.putString("薬効番号0", "");
                                bundle.putString("薬効名0", mediEffectNameEditText    .getText().toString());
                                bundle.putString("区分0", classificationEditText    .getText().toString());
                                bundle.putString("経過措置年月日0", "");
                                bundle.putString("収載方式0", "");
                                bundle.putString("販売名0", sellNameEditText    .getText().toString());
                                bundle.putString("薬品名ヨミ0", sellNameKanaEditText    .getText().toString());
                                bundle.putString("一般名0", commonNameEditText    .getText().toString());
                                bundle.putString("規格単位0", "");
                                bundle.putString("製造会社0", maniNameEditText    .getText().toString());
                                bundle.putString("販売会社0", mani2NameEditText    .getText().toString());

                                bundle.putString("規制0", regulationEditText    .getText().toString());
                                bundle.putString("剤形0", dosage3EditText    .getText().toString());
                                bundle.putString("溶解液付0", "");
                                bundle.putString("薬価0", "");
                                bundle.putString("比改定比率0", "");
                                bundle.putString("2年前薬価0", "");
                                bundle.putString("2年前比改定比率0", "");
                                bundle.putString("4年前薬価0", "");
                                bundle.putString("4年前比改定比率0", "");
                                bundle.putString("6年前薬価0", "");
                                bundle.putString("先発品0", "");
                                bundle.putString("同一剤形・規格の後発品がある先発品0", "");
                                bundle.putString("後発品0", "");
                                bundle.putString("同額・逆転後発品0", "");
                                bundle.putString("日本局方品0", "");
                                bundle.putString("生物由来製品0", "");
                                bundle.putString("処方箋医薬品0", "");
                                bundle.putString("後発のない先発品0", "");
                                bundle.putString("先発のない後発品0", "");
                                bundle.putString("長期収載品0", "");
                                bundle.putString("包装形態0", dosage2EditText    .getText().toString());
                                bundle.putString("包装単位数0", "");
                                bundle.putString("包装単位0", dosageEditText    .getText().toString());
                                bundle.putString("包装数量0", "");
                                bundle.putString("包装数量単位0", "");
                                bundle.putString("包装総量数0", dosage4EditText    .getText().toString());
                                bundle.putString("包装総量単位0", dosageEditText    .getText().toString());
                                bundle.putString("包装0", "");
                                bundle.putString("包装薬価0", "");

                                bundle.putString("調剤包装単位コード0", "");
                                bundle.putString("販売包装単位コード0", "");
                                bundle.putString("発売年月日0", "");
                                bundle.putString("発売中止年月日0", "");
                                bundle.putString("製造中止年月日0", "");
                                bundle.putString("包装薬価係数0", "");
                                bundle.putString("後発品係数0", "");
                                bundle.putString("更新年月日0", "");
                                bundle.putString("デフォルト重量0", "");
                                bundle.putString("デフォルト容器重量0", "");
                            }
                            // A count of 1 tells the receiver that the bundle holds one record,
                            // the one whose keys end in 0.
                            bundle.putInt("カウント",1);

							// The second argument 0 matches the key suffix, showJanInsertDig is
							// passed through, and the last flag is true; what these do is up to
							// the activity's insert method.
							activity.SQLCustomIyakuDatabaseInsert(bundle,0,showJanInsertDig,true);

							// The dialog is dismissed right after the insert call returns, before
							// sendNFCtype is reset to 0.
							dialog2.dismiss();
                            globals.sendNFCtype = 0;
                        }
					}
				});
			}
		});
		return dialog;
	}


	/**
	 * Requests the classification list (option 1) from the server. Its loader id 35639 is the key
	 * onLoadFinished uses to send the result to classificationSpinner, so the id must match there.
	 */
	public void classificationSpinnerLoad(){
		int option = 1;//１　区分
		Bundle bundle = new Bundle();
		// The host comes from globals.localhost at call time; the option number picks which code
		// list the server returns.
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/iyaku_code_read.php?option="+option);
		int RequestID = 35639;
		// restartLoader drops any load already running under this id and starts a new one, so
		// calling this again refetches the list.
		getActivity().getSupportLoaderManager().restartLoader(RequestID, bundle, mLoaderCallbackJSONObject);
	}


	/**
	 * Requests the regulation list (option 2) under loader id 24242, which onLoadFinished sends to
	 * regulationSpinner.
	 */
	public void regulationSpinnerLoad(){
		int option = 2;//　２　規制コード
		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/iyaku_code_read.php?option="+option);
		int RequestID = 24242;
		getActivity().getSupportLoaderManager().restartLoader(RequestID, bundle, mLoaderCallbackJSONObject);
	}


	/**
	 * Requests the package-unit list (option 3) under loader id 55214, which onLoadFinished sends
	 * to dosageSpinner.
	 */
	public void dosageSpinnerLoad(){
		int option = 3;//　３　包装単位コード
		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/iyaku_code_read.php?option="+option);
		int RequestID = 55214;
		getActivity().getSupportLoaderManager().restartLoader(RequestID, bundle, mLoaderCallbackJSONObject);
	}

	/**
	 * Requests the package-form list (option 4) under loader id 28426, which onLoadFinished sends
	 * to dosage2Spinner.
	 */
	public void dosage2SpinnerLoad(){
		int option = 4;//　４　包装形態コード
		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/iyaku_code_read.php?option="+option);
		int RequestID = 28426;
		getActivity().getSupportLoaderManager().restartLoader(RequestID, bundle, mLoaderCallbackJSONObject);
	}

	/**
	 * Requests the dosage-form list (option 5) under loader id 24853, which onLoadFinished sends
	 * to dosage3Spinner.
	 */
	public void dosage3SpinnerLoad(){
		int option = 5;//　５　剤形コード
		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/iyaku_code_read.php?option="+option);
		int RequestID = 24853;
		getActivity().getSupportLoaderManager().restartLoader(RequestID, bundle, mLoaderCallbackJSONObject);
	}


    /**
     * Refetches the option 5 list under the same id as dosage3SpinnerLoad, so the result replaces
     * dosage3Spinner's adapter, and any dosage3 load still running is restarted. The jan and
     * cameraID arguments are not read.
     */
    public void CodeCallback(String jan,int cameraID) {

		Bundle bundle = new Bundle();
		bundle.putString("urlStr","https://" + globals.localhost + "/php/medi/core/iyaku_code_read.php?option=5");
		int RequestID = 24853;
		getActivity().getSupportLoaderManager().restartLoader(RequestID, bundle, mLoaderCallbackJSONObject);
    }

	/**
	 * One callback object serves all five loaders. onCreateLoader builds a fetch loader from the
	 * bundle's URL, and onLoadFinished routes the result by loader id.
	 */
	private LoaderManager.LoaderCallbacks<JSONObject> mLoaderCallbackJSONObject
			= new LoaderManager.LoaderCallbacks<JSONObject>() {
		@Override
		public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
			String urlstr = args.getString("urlStr");
			// An empty or missing urlStr gives no loader, so an id started without a URL delivers
			// no result.
			if (!TextUtils.isEmpty(urlstr)) {

				return new AsyncFetchJSONLoader(getActivity(), args);
			}

			return null;
		}

		@Override
		public void onLoadFinished(final Loader<JSONObject> loader, final JSONObject data) {
			try {
				if (data != null) {

					if (	new String("FailConnect").equals(main.Jgetstring(data,"this"))
							|	new String("NotAuth").equals(main.Jgetstring(data,"this"))
							|	new String("NotFound").equals(main.Jgetstring(data,"this"))

							) {

						Toast toast = Toast.makeText( getActivity(),"通信エラー" , Toast.LENGTH_SHORT);
						toast.show();

					}	else if (new String("invalidJSON").equals(main.Jgetstring(data,"this"))) {
						Toast toast = Toast.makeText( getActivity(),"エラー" , Toast.LENGTH_SHORT);
						toast.show();

					}    else if (new String("kara").equals(main.Jgetstring(data,"this"))) {
						// 該当データなし

					}       else {
						// A new adapter is built for every delivery, so a reload replaces the
						// spinner's whole list rather than appending to it.
						ArrayAdapter<String> adapter = new ArrayAdapter<>(
								getActivity(),
								android.R.layout.simple_spinner_item
						);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Rows are read as DATA0, DATA1 and so on, up to the number of keys in the
						// object. All five column values are read for each row, but only the one
						// that matches this loader's id is added. For example, loader 24242 with
						// DATA0 規制 "A" and DATA1 規制 "B" yields the list ["A", "B"].
						for(int i = 0; i <data.length(); i++){
							JSONObject temp2 = main.Jparse(data,"DATA"+String.valueOf(i));
                            final String classification = main.Jgetstring(temp2, "区分");
                            final String regulation = main.Jgetstring(temp2, "規制");
                            final String dosage = main.Jgetstring(temp2, "包装単位");
                            final String dosage2 = main.Jgetstring(temp2, "包装形態");
                            final String dosage3 = main.Jgetstring(temp2, "剤形");
							// These ids must match the RequestID values in the five load methods;
							// an unmatched id leaves the adapter empty and it is attached to no
							// spinner.
							if(loader.getId() == 35639) {
								adapter.add(classification);
							}
							if(loader.getId() == 24242) {
								adapter.add(regulation);
							}
							if(loader.getId() == 55214) {
								adapter.add(dosage);
							}
							if(loader.getId() == 28426) {
								adapter.add(dosage2);
							}
							if(loader.getId() == 24853) {
								adapter.add(dosage3);
							}
						}

                        // Spinnerへの登録
						if(loader.getId() == 35639) {
							// The null check covers a result that arrives before the views are
							// found or after they are gone.
							if (classificationSpinner != null) {
								classificationSpinner.setAdapter(adapter);
								// The listener closes over this delivery's data, so a later
								// reload's listener reads its own result.
								classificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									//スピナーを選択したときに処理されるメソッド
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// The selected position is mapped back to DATA plus that
										// index. This relies on the adapter holding the rows in
										// the same order as their DATA indexes, which the loop
										// above keeps.
										JSONObject temp2 = main.Jparse(data,"DATA"+String.valueOf(position));

										final String classification = main.Jgetstring(temp2,"区分");

                                        if (classificationEditText != null) {
                                            // 初回の自動選択は無視する
                                            if (powarOn) {
                                                // The first call after setAdapter is the spinner's
                                                // own selection of item 0, not a user choice. It is
                                                // swallowed so the prefilled EditText keeps its
                                                // value.
                                                powarOn  =   false;
                                            }else{
                                                // The value is copied only while the EditText is
                                                // hidden, that is, after the button swapped in the
                                                // spinner. The spinner is then hidden again and the
                                                // button and EditText restored.
                                                if (!(classificationEditText.getVisibility() == View.VISIBLE)) {
                                                    classificationButton.setVisibility(View.VISIBLE);
                                                    classificationSpinner.setVisibility(View.INVISIBLE);
													classificationEditText.setVisibility(View.VISIBLE);
													classificationEditText.setText(classification);
                                                }
                                            }
                                        }
                                    }

									//スピナーを選択されなかったときに処理されるメソッド
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
                                        // When the selection becomes empty, the trio returns to
                                        // its initial layout and the field is cleared.
                                        classificationButton.setVisibility(View.VISIBLE);
                                        classificationSpinner.setVisibility(View.INVISIBLE);
										classificationEditText.setVisibility(View.VISIBLE);
										classificationEditText.setText("");
									}
								});
							}
						}
						// Same wiring as the classification spinner, for regulation, using
						// powarOn2 and the regulation column.
						if(loader.getId() == 24242) {
							if (regulationSpinner != null) {
								regulationSpinner.setAdapter(adapter);
								regulationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									//スピナーを選択したときに処理されるメソッド
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										JSONObject temp2 = main.Jparse(data,"DATA"+String.valueOf(position));

										final String regulation = main.Jgetstring(temp2,"規制");

                                        if (regulationEditText != null) {
                                            if (powarOn2) {
                                                powarOn2  =   false;
                                            }else{
                                                if (!(regulationEditText.getVisibility() == View.VISIBLE)) {
                                                    regulationButton.setVisibility(View.VISIBLE);
                                                    regulationSpinner.setVisibility(View.INVISIBLE);
													regulationEditText.setVisibility(View.VISIBLE);
													regulationEditText.setText(regulation);
                                                }
                                            }
                                        }
									}

									//スピナーを選択されなかったときに処理されるメソッド
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
                                        regulationButton.setVisibility(View.VISIBLE);
                                        regulationSpinner.setVisibility(View.INVISIBLE);
										regulationEditText.setVisibility(View.VISIBLE);
										regulationEditText.setText("");
									}
								});
							}
						}
						// Same wiring for the package-unit spinner, using powarOn3 and the
						// package-unit column.
						if(loader.getId() == 55214) {
							if (dosageSpinner != null) {
								dosageSpinner.setAdapter(adapter);
								dosageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									//スピナーを選択したときに処理されるメソッド
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										JSONObject temp2 = main.Jparse(data,"DATA"+String.valueOf(position));

										final String dosage = main.Jgetstring(temp2,"包装単位");

                                        if (dosageEditText != null) {
                                            if (powarOn3) {
                                                powarOn3  =   false;
                                            }else{
                                                if (!(dosageEditText.getVisibility() == View.VISIBLE)) {
                                                    dosageButton.setVisibility(View.VISIBLE);
                                                    dosageSpinner.setVisibility(View.INVISIBLE);
													dosageEditText.setVisibility(View.VISIBLE);
													dosageEditText.setText(dosage);
                                                }
                                            }
                                        }
									}

									//スピナーを選択されなかったときに処理されるメソッド
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
                                        dosageButton.setVisibility(View.VISIBLE);
                                        dosageSpinner.setVisibility(View.INVISIBLE);
										dosageEditText.setVisibility(View.VISIBLE);
										dosageEditText.setText("");
									}
								});
							}
						}
						// Same wiring for the package-form spinner, using powarOn4 and the
						// package-form column.
						if(loader.getId() == 28426) {
							if (dosage2Spinner != null) {
								dosage2Spinner.setAdapter(adapter);
								dosage2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									//スピナーを選択したときに処理されるメソッド
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										JSONObject temp2 = main.Jparse(data,"DATA"+String.valueOf(position));

										final String dosage2 = main.Jgetstring(temp2,"包装形態");

                                        if (dosage2EditText != null) {
                                            if (powarOn4) {
                                                powarOn4  =   false;
                                            }else{
                                                if (!(dosage2EditText.getVisibility() == View.VISIBLE)) {
                                                    dosage2Button.setVisibility(View.VISIBLE);
                                                    dosage2Spinner.setVisibility(View.INVISIBLE);
													dosage2EditText.setVisibility(View.VISIBLE);
													dosage2EditText.setText(dosage2);
                                                }
                                            }
                                        }
									}

									//スピナーを選択されなかったときに処理されるメソッド
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
                                        dosage2Button.setVisibility(View.VISIBLE);
                                        dosage2Spinner.setVisibility(View.INVISIBLE);
										dosage2EditText.setVisibility(View.VISIBLE);
										dosage2EditText.setText("");
									}
								});
							}
						}
						// Same wiring for the dosage-form spinner, using powarOn5 and the
						// dosage-form column; CodeCallback's results also land here.
						if(loader.getId() == 24853) {
							if (dosage3Spinner != null) {
								dosage3Spinner.setAdapter(adapter);
								dosage3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									//スピナーを選択したときに処理されるメソッド
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										JSONObject temp2 = main.Jparse(data,"DATA"+String.valueOf(position));

										final String dosage3 = main.Jgetstring(temp2,"剤形");

                                        if (dosage3EditText != null) {
                                            if (powarOn5) {
                                                powarOn5  =   false;
                                            }else{
                                                if (!(dosage3EditText.getVisibility() == View.VISIBLE)) {
                                                    dosage3Button.setVisibility(View.VISIBLE);
                                                    dosage3Spinner.setVisibility(View.INVISIBLE);
													dosage3EditText.setVisibility(View.VISIBLE);
													dosage3EditText.setText(dosage3);
                                                }
                                            }
                                        }
									}

									//スピナーを選択されなかったときに処理されるメソッド
									@Override
									public void onNothingSelected(AdapterView<?> parent) {
                                        dosage3Button.setVisibility(View.VISIBLE);
                                        dosage3Spinner.setVisibility(View.INVISIBLE);
										dosage3EditText.setVisibility(View.VISIBLE);
										dosage3EditText.setText("");
									}
								});
							}
						}
					}
				}
			} catch (NullPointerException e) {
				// A NullPointerException raised while building or attaching the adapter is only
				// logged, and control still reaches the loader cleanup below.
				e.printStackTrace();
			}

			try{
				// Each loader is destroyed as soon as its result is handled, so the LoaderManager
				// does not hand the cached result to these callbacks again. The next load under
				// the same id then starts fresh.
				loaderHost.getSupportLoaderManager().destroyLoader(loader.getId());
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onLoaderReset(Loader<JSONObject> loader) {
			// Only logs; no adapter or field is cleared when a loader is reset.
			Log.d("JSONObject2", "onLoaderReset");
		}
	};

	/**
	 * A plain holder of one string and one int, with a getter and a setter for each.
	 */
	public class Item {

		private String stringItem;
		private int intItem;

		public void setStringItem(String strItem){
			stringItem = strItem;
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
	 * Renders rows of Fragment_patient_search.Item, not of the Item class declared above, using
	 * the custom_listview row layout.
	 */
	public class CustomAdapter extends ArrayAdapter<Fragment_patient_search.Item> {

		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId, List<Fragment_patient_search.Item> objects) {
			super(context, textViewResourceId, objects);
			// The inflater is taken once from the constructor's context and reused for every row.
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Fragment_patient_search.Item item = getItem(position);

			// A recycled row view is reused as is and its two TextViews are refilled; a new row is
			// inflated only when none is offered.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.custom_listview,null);
			}

			TextView textView = null;

			textView = (TextView)convertView.findViewById(R.id.int_item);
			// The int is joined to an empty string so that setText gets text. For example, 7
			// becomes "7"; passing the int directly would call setText(int), which looks up a
			// string resource by that id.
			textView.setText("" + item.getIntItem());

			textView = (TextView)convertView.findViewById(R.id.string_item);
			textView.setText(item.getStringItem());

			return convertView;
		}
	}
}
