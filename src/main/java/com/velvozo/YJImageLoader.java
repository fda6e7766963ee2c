/*
 * Prepares images for a list of YJ codes, using maps owned by the caller as a shared cache. For
 * each code it makes sure yjImageData holds a CustomData. If both an ImageView list and a
 * ProgressBar list are registered for that code, it picks one of three states. A stored bitmap is
 * shown, a finished load with no bitmap gets a placeholder icon, and anything else clears the
 * views and starts an ImageDownloaderTaskCached for them. Codes lacking either list only receive
 * the CustomData entry.
 */
package com.velvozo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;

    class YJImageLoader {
        final MainActivity mainActivity;
        final List iyakuYJ;
        final HashMap yjImageData;
        final HashMap yjImageViewMap;
        final HashMap yjProgressBarMap;

        YJImageLoader(MainActivity mainActivity, List iyakuYJ, HashMap yjImageData, HashMap yjImageViewMap, HashMap yjProgressBarMap) {
            this.mainActivity = mainActivity;
            this.iyakuYJ = iyakuYJ;
            this.yjImageData = yjImageData;
            this.yjImageViewMap = yjImageViewMap;
            this.yjProgressBarMap = yjProgressBarMap;
            //予めCustomDataを作っておく
            for (String yjCode : (List<String>) iyakuYJ) {
                CustomData customData;
                // An existing entry is reused so its bitmap and loaded flag survive repeated
                // calls; new entries are added to the caller's map.
                if (yjImageData.containsKey(yjCode)) customData = (CustomData) yjImageData.get(yjCode);
                else {
                    customData = new CustomData();
                    yjImageData.put(yjCode, customData);
                }

                if (yjImageViewMap.containsKey(yjCode)) {
                    List<ImageView> yjImageViewAll = (List) yjImageViewMap.get(yjCode);
                    if (yjProgressBarMap.containsKey(yjCode)) {
                        List<ProgressBar> yjProgressBarAll = (List) yjProgressBarMap.get(yjCode);

                        // Because of this order of checks, a non-null bitmap wins even if the
                        // loaded flag is false.
                        if(customData.getImageData() != null){
                            //描画済
                            for (ProgressBar yjProgressBar : yjProgressBarAll) {
                                //読み込み済に付きシーケンサの表示が不要
                                if (yjProgressBar != null) yjProgressBar.setVisibility(View.GONE);
                            }

                            // The one cached bitmap is assigned to every view registered under the
                            // code.
                            for (ImageView yjImageView : yjImageViewAll){
                                yjImageView.setImageBitmap(customData.getImageData());
                            }


                        }else if (customData.isImageDataLoaded()) {
                            //読み込み済だが画像が存在しない
                            for (ProgressBar yjProgressBar : yjProgressBarAll) {
                                //読み込み済に付きシーケンサの表示が不要
                                if (yjProgressBar != null) yjProgressBar.setVisibility(View.GONE);
                            }

                            for (ImageView yjImageView : yjImageViewAll){
                                // Here the flag is set but getImageData returned null, so each
                                // view shows ic_circle instead.
                                yjImageView.setImageDrawable(yjImageView.getContext().getResources().getDrawable(R.drawable.ic_circle));
                            }

                        } else {
                            //読み込み中orまだ未読込
                            customData.setImageDataLoaded(false);
                            // Each view is blanked with resource 0 and tagged with its code before
                            // the download is started.
                            for (ImageView yjImageView : yjImageViewAll){
                                yjImageView.setImageResource(0);
                                yjImageView.setTag(yjCode);
                            }

                            // The image is requested at size m for this code, and the local file
                            // path below names one file per code under outputDir.
                            String sokuban_url = "https://" + mainActivity.globals.localhost + "/php/medi/core/iyaku_image_show.php?size=m&yjcode=" + yjCode + "&option=2&type=2";

                            String iyaku_image_onduki = new File(mainActivity.globals.outputDir, yjCode).toString();

                            String[] arg;
                            // Online mode appends user ID, password, token and android_id, while
                            // offline passes four nulls, so the array always has six entries.
                            if (mainActivity.globals.IS_ONLINE_TYPE) {
                                arg = new String[]{sokuban_url, iyaku_image_onduki, mainActivity.globals.MFNetUserID, mainActivity.globals.MFNetPassword, mainActivity.globals.MFNetToken, mainActivity.globals.android_id};
                            } else {
                                arg = new String[]{sokuban_url, iyaku_image_onduki, null, null, null, null};
                            }

                            new Thread(new YJImageNoOpRunnable(this, mainActivity));
                            // The task gets the same view and progress bar lists and the
                            // CustomData, and takes the URL, path and credentials as its
                            // arguments.
                            new ImageDownloaderTaskCached(yjImageViewAll, yjProgressBarAll, customData, mainActivity).execute(arg);
                        }
                    }
                }
            }
        }

        void setImage() {
        }
    }
