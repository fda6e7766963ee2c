/*
 * Shows a prescription image, fetched from a server URL built from the prescription ID in the
 * application-wide Globals, in a themed AlertDialog the user can pinch-zoom. onCreateDialog
 * assigns globals, restores the ID from saved state, builds the URL and starts the load. It must
 * therefore run before onStart, onStop and onSaveInstanceState, which all dereference globals. The
 * ID is written to the saved-state bundle so that a recreated dialog reloads the same image.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Dialog_ShohouIDToImage extends DialogFragment {
    private static final String KEY_URL = "diaog_key_urls";

    private AlertDialog m_dlg;

    /**
     * Application object cast to Globals; it stays null until onCreateDialog assigns it.
     */
    Globals globals;

    TextView nextPredictDate;
    DatePickerDialog mDatePickerDialog;

    AlertDialog.Builder alertDlg;

    MainActivity main = new MainActivity();

    /**
     * The URLs go into the arguments bundle because the framework keeps arguments when it
     * recreates the fragment, while constructor parameters would be lost.
     */
    public static Dialog_ShohouIDToImage newInstance(String[] urls) {
        Dialog_ShohouIDToImage fragment = new Dialog_ShohouIDToImage();
        Bundle args = new Bundle();
        args.putStringArray(Dialog_ShohouIDToImage.KEY_URL, urls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is true only while this dialog is started; onStop resets it.
        globals.Dialog_ShohouID = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        globals.Dialog_ShohouID = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("Lifecycle", "onSaveInstanceState()");
        savedInstanceState.putString("ShohouImage処方箋ID", globals.ShohouImage処方箋ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 親のアクティビティからGlobalsを取得する
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();

        // The bundle is non-null only when the dialog is being recreated; the saved ID then
        // replaces the global one before the URL below is built.
        if (savedInstanceState != null) {
            globals.ShohouImage処方箋ID = savedInstanceState.getString("ShohouImage処方箋ID");
        }
        // カスタムレイアウトを設定
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View layout = factory.inflate(R.layout.dialog_shohou_image,
                (ViewGroup) getActivity().findViewById(R.id.layout_root));

        alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));

        // カスタムレイアウトビューをalertDialogに設定
        alertDlg.setCancelable(true);
        alertDlg.setView(layout);

        // The handler is empty because an AlertDialog button closes the dialog itself after the
        // click, so OK just dismisses.
        alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        /*
         * 画像のURL設定
         */
        ImageView iv = (ImageView) layout.findViewById(R.id.dialog_image);

        // Slot 0 holds the image URL and slot 1 a local file path, and slots 2 to 5 are filled
        // only when IS_ONLINE_TYPE; only slot 0 is passed on below.
        String[] POST_PARAMS = new String[6];

        // For an ID of 123 the URL ends in shohou_id_to_image.php?shohouid=123; the ID is appended
        // without URL encoding.
        POST_PARAMS[0] = "https://" + globals.localhost + "/php/medi/core/csv/shohou_id_to_image.php?shohouid=" + globals.ShohouImage処方箋ID;

        POST_PARAMS[1] = new File(globals.outputDir, globals.ShohouImage処方箋ID).toString();
        if (globals.IS_ONLINE_TYPE) {
            POST_PARAMS[2] = globals.MFNetUserID;
            POST_PARAMS[3] = globals.MFNetPassword;
            POST_PARAMS[4] = globals.MFNetToken;
            POST_PARAMS[5] = globals.android_id;
        }

        final int maxSize = 2048;
        final int maxWidth = 2048;
        // ceil(sqrt(2048 * 2048)) = ceil(sqrt(4194304)) = 2048, so all three size limits passed
        // below are 2048.
        int MAXSize = (int) Math.ceil(Math.sqrt(maxSize * 2048));
        new PicassoCustom(this.getContext(), POST_PARAMS[0], maxWidth, maxWidth, MAXSize, iv);

        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(iv);

        m_dlg = alertDlg.create();

        return m_dlg;
    }

}
