/*
 * Shows the manual barcode-registration notice with an image and keeps the dialog on the activity,
 * so a second call while it is still showing opens no duplicate.
 */
package com.velvozo;

    class NoJANAnnounceDialogOpener {
        final MainActivity mainActivity;

        NoJANAnnounceDialogOpener(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
            if(mainActivity.m_dlgNoJANAnnounce == null || !mainActivity.m_dlgNoJANAnnounce.isShowing()){
                mainActivity.m_dlgNoJANAnnounce = mainActivity.showSimpleImageDialog("バーコード登録のお知らせ", "手動でバーコードの登録が可能です。", "announce_reg_barcode", "https://docs.example/audit_manual.pdf#page=30", R.drawable.announce_reg_barcode_optimized, false);
            }
        }
    }
