/*
 * Acts as a menu that opens the registration screens and the NFC camera screen. In onStart the
 * buttons are looked up in the activity's view and given listeners. Each listener replaces the
 * container with a new fragment and adds the change to the back stack, so Back returns to this
 * menu. A flag in the shared application object is set while this screen is started and cleared
 * when it stops.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Fragment_nfc_main extends Fragment {

    Globals globals;
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.fragment_nfc_main, container, false);

        // Set here and again in onStart, and cleared in onStop.
        globals.Fragment_nfc_main = true;
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        globals.Fragment_nfc_main = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        globals.Fragment_nfc_main = true;
        // Looked up through the activity rather than rootView, which works once this fragment's
        // view is part of the activity's hierarchy; the listeners are set again on every start.
        Button iyakuButton = getActivity().findViewById(R.id.iyaku_reg);
        Button kagoButton = getActivity().findViewById(R.id.kago_reg);
        Button userButton = getActivity().findViewById(R.id.user_reg);
        Button cameraButton = getActivity().findViewById(R.id.goNFCCamera);
        iyakuButton.setOnClickListener(iyaku_reg);
        kagoButton.setOnClickListener(kago_reg);
        userButton.setOnClickListener(user_reg);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new camera fragment is created on each press, so no state carries over from an
                // earlier visit.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                //NFC側
                Fragment_nfc_camera fragment_nfc_camera = new Fragment_nfc_camera();
                transaction.replace(R.id.container, fragment_nfc_camera);
                //transaction.addToBackStack()で「バックスタックに保存」
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    public void reload() {

    }

    public void USERtext(String text) {
    }


    /**
     * Opens Fragment_nfc; kago_reg and user_reg below follow the same pattern, each with its own
     * fragment.
     */
    private View.OnClickListener iyaku_reg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            //NFC側
            Fragment_nfc fragment_nfc = new Fragment_nfc();
            transaction.replace(R.id.container, fragment_nfc);
            //transaction.addToBackStack()で「バックスタックに保存」
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    private View.OnClickListener kago_reg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            //NFC側
            Fragment_nfc_kago fragment_nfc_kago = new Fragment_nfc_kago();
            transaction.replace(R.id.container, fragment_nfc_kago);
            //transaction.addToBackStack()で「バックスタックに保存」
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    private View.OnClickListener user_reg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            //NFC側
            Fragment_nfc_user fragment_nfc_user = new Fragment_nfc_user();
            transaction.replace(R.id.container, fragment_nfc_user);
            //transaction.addToBackStack()で「バックスタックに保存」
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    //システム設定
    private View.OnClickListener systemsettei = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);intent.setAction(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    };


    //カメラの処理
    private void setPhoto() {
        // 表示するテキスト
        final String[] menu_list = new String[]{"ギャラリー（未実装）", "カメラ"};
        // ダイアログの作成

        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_menu_more) // アイコン指定
                .setTitle("選んで下さい。")
                .setItems(menu_list, new DialogInterface.OnClickListener() {
                            // Choice 0 opens a picker for any image, and any other choice starts
                            // the camera; both routes use request code 999.
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // リストが選択された時の処理
                                if (which == 0) {
                                    // Implicit intent に、GET_CONTENT Action 指定し、Category に OPEN が可能な DEFAULT を指定
                                    // Type で ContentType である image/* を指定
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The picker passes whatever URI globals.mImageUri already
                                    // holds.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
                                    startActivityForResult(Intent.createChooser(intent, "Select picture"), 999);
                                } else {
                                    //MainActivityと共有する一時ファイルのUriを作成
                                    MainActivity activity = (MainActivity) getActivity();
                                    // Stored before the camera starts, so the shared URI is
                                    // already in place when the capture result comes back.
                                    globals.mImageUri = activity.getPhotoUri();
                                    // Implicit intent の生成 (CaptureのAction指定)
                                    Intent intent = new Intent();
                                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // 出力先のURIをExtraに追加
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
                                    //// 結果待機状態へ
                                    startActivityForResult(intent, 999);
                                }
                            }
                        }
                ).show();
    }
}
