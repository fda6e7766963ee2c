/*
 * Serves as a menu screen with three buttons, each of which swaps the activity's container for
 * another screen and keeps this one on the back stack. onStart sets the shared
 * globals.Fragment_nfc_main flag and attaches the button listeners; onStop clears the flag, so the
 * flag is true only while this screen is between start and stop. The buttons are found on the
 * activity, not in rootView. setPhoto offers a choice of gallery or camera and starts either one
 * with request code 999 and globals.mImageUri as EXTRA_OUTPUT.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Fragment_stock_main extends Fragment {

    Globals globals;
    View rootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the application class to be Globals; the same object holds the flags and
        // image Uri used below.
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.fragment_stock_main, container, false);

        return rootView;
    }

    public void reload() {
    }

    public void USERtext(String str) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop so that other code reading the flag sees false once this screen is
        // no longer started.
        globals.Fragment_nfc_main = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        globals.Fragment_nfc_main = true;

        // If the activity layout lacks any of these ids, the lookup returns null and
        // setOnClickListener throws.
        Button iyaku_reg = (Button) getActivity().findViewById(R.id.iyaku_reg);
        Button kago_reg = (Button) getActivity().findViewById(R.id.kago_reg);
        Button user_reg = (Button) getActivity().findViewById(R.id.user_reg);

        // The listeners are fields created once per fragment instance, so each onStart reattaches
        // the same objects.
        iyaku_reg.setOnClickListener(this.iyaku_reg);
        kago_reg.setOnClickListener(this.kago_reg);
        user_reg.setOnClickListener(this.user_reg);
    }

    /**
     * Puts Fragment_stock_in in R.id.container in place of its current content;
     * addToBackStack(null) lets the Back key undo the replace and return to this menu.
     */
    private View.OnClickListener  iyaku_reg = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, new Fragment_stock_in());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    };

    /**
     * Works the same as iyaku_reg but opens Fragment_stock_out.
     */
    private View.OnClickListener  kago_reg = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, new Fragment_stock_out());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    };

    /**
     * Works the same as iyaku_reg but opens Fragment_nfc_user.
     */
    private View.OnClickListener  user_reg = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, new Fragment_nfc_user());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    };

    private View.OnClickListener  systemsettei = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent sIntent;
            sIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            sIntent.setAction(android.provider.Settings.ACTION_SETTINGS);
            startActivity(sIntent);
        }
    };


    /**
     * The index of the tapped item becomes which: 0 takes the first branch and 1 takes the camera
     * branch.
     */
    private void setPhoto(){
        final String[] items = new String[]{"ギャラリー（未実装）", "カメラ"};

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(android.R.drawable.ic_menu_more);
        dialog.setTitle("選んで下さい。");
        dialog.setItems(items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    //ギャラリーを選択
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);

                    startActivityForResult(
                            Intent.createChooser(intent, "Select picture"),
                            999);
                }else{
                    // The cast needs the host to be MainActivity. The Uri it returns is stored in
                    // globals before it is passed as EXTRA_OUTPUT.
                    MainActivity activity = (MainActivity) getActivity();
                    globals.mImageUri = activity.getPhotoUri();

                    //カメラの場合
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
                    // Both branches use request code 999, so the result callback cannot tell
                    // gallery from camera by the code alone.
                    startActivityForResult(intent, 999);
                }
            }
        });
        dialog.show();
    }

}
