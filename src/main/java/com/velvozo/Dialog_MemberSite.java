/*
 * Shows a dialog with a QR code and buttons for an online member site. The QR image and the site
 * button both use one login URL, which carries the user and member IDs while globals.IS_LOGGING_IN
 * is true. The other buttons hand off to MainActivity for changing the ID, choosing a user,
 * listing connected devices and logging out. The inflated layout is kept in a field so that
 * showReceiptSettingButton can reveal an extra button after the dialog exists, and a static
 * isOpening flag is cleared each time the dialog resumes.
 */
package com.velvozo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class Dialog_MemberSite extends DialogFragment {
    private static final String KEY_URL = "diaog_key_urls";
    Globals globals;
    MainActivity main = new MainActivity();

    /**
     * This field is static, so every instance shares one value through the setter and getter.
     * onResume resets it to false.
     */
    public static boolean isOpening = false;
    boolean isTrial = false;
    /**
     * Kept after onCreateDialog so that showReceiptSettingButton can find views later. It is null
     * before that.
     */
    View layout;
    public Dialog_MemberSite(){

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
        globals = (Globals) getActivity().getApplication();
        getActivity().getApplicationContext();


        //-- レイアウト設定
        LayoutInflater inflater;

        inflater = getActivity().getLayoutInflater();
        layout = inflater.inflate(R.layout.dialog_member_site, null, false);


        //-- アラートダイアログ生成
        final AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AwesomeDialogTheme));
        alertDlg.setView(layout);

        MainActivity main = (MainActivity) getActivity();

        final ImageView qrImage = layout.findViewById(R.id.QRcodeImage);
        String makeqrstr;
        // While logged in, the string gets userid and mfid query values from globals. Otherwise it
        // is the bare login page.
        if (globals.IS_LOGGING_IN) {
            String domain = "https://member.vendor.example/";
            makeqrstr = domain + "php/medi/core/admin/pages/login.php?userid=" + globals.USERID + "&mfid=" + globals.MFNetUserID;
        } else {
            String domain = "https://member.vendor.example/";
            makeqrstr = domain + "php/medi/core/admin/pages/login.php";
        }
        try {
            // Encodes the string as a 200 by 200 QR matrix and copies it pixel by pixel, with dark
            // modules in black and the rest in white. On a WriterException the error is printed
            // and the image is left unset.
            BitMatrix bitMatrix = new QRCodeWriter().encode(makeqrstr, BarcodeFormat.QR_CODE, 200, 200);
            int w = bitMatrix.getHeight();
            int h = bitMatrix.getWidth();
            // w holds the matrix height and h its width, so the bitmap is width by height, and x
            // walks the width while y walks the height.
            Bitmap bitmap = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
            for (int x = 0; x < h; x++) {
                for (int y = 0; y < w; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            System.err.println("[" + makeqrstr + "] をエンコードするときに例外が発生.");
            e.printStackTrace();
        }
        main = (MainActivity) getActivity();

        final Button goSiteButton = layout.findViewById(R.id.goSiteButton);
        if (goSiteButton != null) {
            goSiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the same string that the QR code shows, in whatever app handles
                    // ACTION_VIEW for it.
                    Uri uri = Uri.parse(makeqrstr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
        final Button changeOnlineIDButton = layout.findViewById(R.id.changeOnlineIDButton);
        if(changeOnlineIDButton != null){
            changeOnlineIDButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity main = (MainActivity) getActivity();
                    main.showCloseMFnetMainIDSettingDialog(0);
                }
            });
        }

        final Button online_config_button = layout.findViewById(R.id.online_config_button);
        if(online_config_button != null){
            online_config_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity main = (MainActivity) getActivity();
                    main.MFnetSelectUser();
                }
            });
        }

        final Button showConnectedListButton = layout.findViewById(R.id.showConnectedListButton);
        if(showConnectedListButton != null){
            showConnectedListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity main = (MainActivity) getActivity();
                    main.MFnetShowConnectedDeviceList();
                }
            });
        }
        final Button onlineLogoutButton = layout.findViewById(R.id.onlineLogoutButton);
        if(onlineLogoutButton != null){
            onlineLogoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity main = (MainActivity) getActivity();
                    main.MFnetLogoutDialog();
                }
            });
        }
        main = (MainActivity) getActivity();

        return alertDlg.create();
    }
    /**
     * Does nothing until onCreateDialog has inflated the layout. After that it shows the button
     * and sets it to open a setup help page in a browser or other viewer.
     */
    public void showReceiptSettingButton(){
        if(layout != null) {
            Button showReceiptSettingButton = layout.findViewById(R.id.showReceiptSettingButton);
            if (showReceiptSettingButton != null) {
                showReceiptSettingButton.setVisibility(View.VISIBLE);
                showReceiptSettingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://vendor.example/how_to_setup_mm/"));
                        startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Writes the static flag, so every instance sees the change.
     */
    public void setIsOpening(boolean isOpening){
        this.isOpening = isOpening;
    }
    public boolean getIsOpening(){
        return this.isOpening;
    }
    @Override
    public void onResume() {
        super.onResume();
        isOpening = false;
    }
}
