/*
 * Shows an image in a dialog fragment built through getInstance, which stores a file path, a title
 * and a drawable resource id in the fragment's arguments. onCreateView inflates the layout and
 * wires the OK button to dismiss the dialog. onViewCreated then reads the arguments back, sets the
 * dialog title and loads the image with Picasso, either from the file path or from the resource
 * id.
 */
package com.velvozo;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A simple dialog that shows an image
 */
public class ImageDialog extends DialogFragment {

    public static final String ARG_IMAGE_URI = "arg_image_uri";
    public static final String ARG_IMAGE_NAME = "arg_image_name";
    public static final String ARG_IMAGE_ID_CHANNEL = "arg_image_id_channel";

    /**
     * Values go into the arguments Bundle rather than fields so they survive the framework
     * recreating the fragment.
     */
    public static ImageDialog getInstance(String uri, String title, int idChannel){
        ImageDialog alarmDialog =  new ImageDialog();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URI, uri);
        args.putString(ARG_IMAGE_NAME, title);
        args.putInt(ARG_IMAGE_ID_CHANNEL, idChannel);
        alarmDialog.setArguments(args);
        return alarmDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_popup_image, container, false);
        /**
         * Setup the OK button(Dismiss the dialog when pressed)
         */
        Button okButton = view.findViewById(R.id.dig_drug_ok);
        // The null check keeps a layout without this button from crashing; the dialog then has no
        // dismiss button of its own.
        if(okButton != null){
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.dialog_image);
        Bundle arg = getArguments();
        // Without arguments the dialog keeps no title and an empty image view.
        if(arg != null){
            String name = arg.getString(ARG_IMAGE_NAME);
            getDialog().setTitle(name);

            String uri = arg.getString(ARG_IMAGE_URI);
            // getInt returns 0 when the key is absent, so a missing id falls into the file branch
            // below.
            int idChannel = arg.getInt(ARG_IMAGE_ID_CHANNEL);
            Log.d("ImageDialog", ""+uri);

            // No channel image resource: load the image from the file path
            if(idChannel == 0 ){
                // The File constructor throws a NullPointerException if the uri is null.
                Picasso.with(getContext()).load(new File(uri)).into(imageView);
            } else {
                // A failed load shows no_image in place of the progress placeholder.
                Picasso.with(getContext()).load(idChannel).error(R.drawable.no_image).placeholder(R.drawable.progress_animation).into(imageView);
                // Pinch zoom and pan are attached only in this branch, so images loaded from a
                // file cannot be zoomed.
                PhotoViewAttacher photoAttach =  new PhotoViewAttacher(imageView);
            }
        }
    }

}
