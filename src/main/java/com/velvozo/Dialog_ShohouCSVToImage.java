/*
 * Displays a prescription image, fetched over HTTPS from globals.localhost, in a zoomable dialog.
 * onCreateView reads which prescription to show, and whether it is an ID or a CSV name, from
 * Globals. After recreation it first restores both values from saved state, then builds the
 * request URL, loads it with PicassoCustom into the ImageView and attaches PhotoView zooming. The
 * OK button and onPause both close the dialog by looking it up under the "DigShohouCSVToImage"
 * tag, so it must be shown with that tag for either of them to work.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Dialog_ShohouCSVToImage extends DialogFragment {
    MainActivity main = new MainActivity();
    private static final String KEY_URL = "diaog_key_urls";
    Globals globals;

    ImageView dialog_image;
    DatePickerDialog mDatePickerDialog;
    AlertDialog.Builder alertDlg;
    TextView nextPredictDate;
    AsyncTask IMGtask;
    private AlertDialog m_dlg;

    public Dialog_ShohouCSVToImage() {

    }
    public static Dialog_ShohouCSVToImage newInstance(String[] urls) {
        Dialog_ShohouCSVToImage f = new Dialog_ShohouCSVToImage();
        Bundle args = new Bundle();
        args.putStringArray(KEY_URL, urls);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        Log.d("Lifecycle", "onSaveInstanceState()");
        // Saves the two Globals fields that choose the image, so onCreateView can put them back
        // when the fragment is recreated.
        outState.putString("ShohouImage処方箋ID", globals.ShohouImage処方箋ID );
        outState.putInt("ShohouImage処方箋IDCSVorID", globals.ShohouImage処方箋IDCSVorID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Touching outside the dialog cancels it.
        d.setCanceledOnTouchOutside(true);
        // ActionBar の非表示
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        globals = ((Globals) getActivity().getApplication());
        // Restores the choice saved in onSaveInstanceState; on a fresh start Globals keeps
        // whatever the caller set before showing the dialog.
        if(savedInstanceState != null){
            globals.ShohouImage処方箋ID = savedInstanceState.getString("ShohouImage処方箋ID");
            globals.ShohouImage処方箋IDCSVorID = savedInstanceState.getInt("ShohouImage処方箋IDCSVorID");
        }
        view = inflater.inflate(R.layout.dialog_shohou_csv, null);
        dialog_image = (ImageView) view.findViewById(R.id.dialog_image);


        String[] urls;
        urls = new String[6];

        // Mode 0 treats ShohouImage処方箋ID as a prescription ID and mode 1 as a CSV file name; any
        // other value leaves urls[0] null, so there is no URL to load.
        if(globals.ShohouImage処方箋IDCSVorID == 0) {
            urls[0] = "https://" + globals.localhost + "/php/medi/core/csv/shohou_id_to_image.php?shohouid="+globals.ShohouImage処方箋ID;
        }else if(globals.ShohouImage処方箋IDCSVorID == 1) {
            urls[0] = "https://" + globals.localhost + "/php/medi/core/csv/shohou_csv_to_image.php?filename="+globals.ShohouImage処方箋ID;
        }
        // Local path in outputDir named after the same identifier.
        urls[1] = new File(globals.outputDir, globals.ShohouImage処方箋ID).toString();
        // The user, token and device fields are filled only in online mode and stay null
        // otherwise.
        if(globals.IS_ONLINE_TYPE) {
            urls[2] = globals.MFNetUserID;
            urls[3] = globals.MFNetPassword;
            urls[4] = globals.MFNetToken;
            urls[5] = globals.android_id;
        }

        // ceil(sqrt(4194304)) evaluates to 2048, the same value as the width and height passed to
        // PicassoCustom.
        final int size = (int)Math.ceil(Math.sqrt(4194304f));
        if(globals.IS_ONLINE_TYPE){
            RequestBody formBody = new FormBody.Builder()
                    .add("MFNetUserID", globals.MFNetUserID)
                    .add("MFNetToken", globals.MFNetToken)
                    .add("MFNetAndroidID", globals.android_id)
                    .build();
        }else{
            RequestBody formBody = new FormBody.Builder()
                    .add("android_id", globals.android_id)
                    .build();
        }
        // Only urls[0] is passed, so the image comes from the remote URL rather than from the
        // local path in urls[1].
        new PicassoCustom(getContext(), urls[0],2048, 2048, size,dialog_image);

        // Adds pinch zoom and panning to the image view.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(dialog_image);

        Button dig_drug_ok = (Button) view.findViewById(R.id.dig_drug_ok);
        dig_drug_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finds the dialog by tag rather than calling dismiss directly; if it was shown
                // under another tag, the button does nothing.
                Fragment prev = getFragmentManager().findFragmentByTag("DigShohouCSVToImage");
                if (prev != null) {
                    DialogFragment df = (DialogFragment) prev;
                    df.dismiss();
                }
            }
        });

        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseImageView();
        // Cancels the image task only when one has been stored.
        if(IMGtask != null) IMGtask.cancel(true);
    }

    private void releaseImageView() {
    }
    @Override
    public void onPause() {

        super.onPause();
        // Dismissing here closes the dialog whenever the fragment pauses, for example when the app
        // goes to the background.
        Fragment prev = getFragmentManager().findFragmentByTag("DigShohouCSVToImage");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }
}
