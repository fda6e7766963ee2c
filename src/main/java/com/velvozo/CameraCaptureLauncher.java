/*
 * Starts the system camera to take a photo. Before launching, it records in the activity's shared
 * globals what the picture is for, its temporary upload name and the output URI. This object is
 * discarded after the constructor, and the result comes back to the activity later under request
 * code 999. If launching throws a SecurityException, it requests permission instead and shows a
 * toast.
 */
package com.velvozo;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

class CameraCaptureLauncher {
    final MainActivity activity;
    final boolean isShohou;
    final String UploadTempName;

    CameraCaptureLauncher(MainActivity activity, boolean isShohou, String UploadTempName) {
        this.activity = activity;
        this.isShohou = isShohou;
        this.UploadTempName = UploadTempName;
        Fragment prev = activity.getSupportFragmentManager()
                .findFragmentByTag("DigImage");
        // The flag is true only when a fragment tagged "DigImage" is attached at the moment the
        // camera is launched.
        if (prev != null) {
            activity.globals.ShohouImageDialogShowed = true;
            DialogFragment dialogFragment = (DialogFragment) prev;
        } else {
            activity.globals.ShohouImageDialogShowed = false;
        }
        // Type 2 is used when isShohou is true and 3 otherwise; ShohouImageNumber is reset to -1
        // on every launch.
        if (isShohou) {
            activity.globals.image_upload_type = 2;
        } else {
            activity.globals.image_upload_type = 3;
        }
        activity.globals.UploadTempName = UploadTempName;
        activity.globals.ShohouImageNumber = -1;
        // The URI must be stored before the intent is built, because EXTRA_OUTPUT tells the camera
        // app to write the full-size image to it.
        activity.globals.mImageUri = activity.getPhotoUri();

        // インテントの生成
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // アクションを設定
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.globals.mImageUri);

            activity.startActivityForResult(intent, 999);
        } catch (SecurityException exception) {
            activity.requestPermission(1);
            Toast.makeText(activity, "カメラのアクセスを許可してください", Toast.LENGTH_LONG).show();
        }
    }
}
