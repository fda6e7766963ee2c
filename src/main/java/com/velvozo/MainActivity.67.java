package com.velvozo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import org.json.JSONObject;

/**
 * Each server call runs through a loader with its own fixed ID (23, 41, 42, 7257, 43551, 92872).
 * Different operations therefore never replace one another, but repeating an operation restarts
 * its loader and drops the pending request.
 */
public class MainActivity extends LoaderActivity {

	AlertDialog.Builder alertDlg2;

	private LoaderManager.LoaderCallbacks<String> mLoaderCallbackPost = null;

    /**
     * Offers overwrite, delete or cancel for one prescription image. Overwrite opens the camera
     * with request code 999. Delete asks for a second confirmation first.
     */
    public void OverWriteImage(final String shohouID, final int ShohouImageNumber){
        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
        alertDlg2.setTitle("");
        alertDlg2.setMessage(
                "画像を上書き、または削除しますか？"
        );

        alertDlg2.setCancelable(true);

        alertDlg2.setPositiveButton("上書きする",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
							// Records whether the "DigImage" fragment is currently attached, so
							// the later result handling can tell if the image dialog was open.
							Fragment fr_showdigimage = getSupportFragmentManager().findFragmentByTag("DigImage");
							if(fr_showdigimage != null) {
								globals.ShohouImageDialogShowed = true;
								DialogFragment df_showdigimage = (DialogFragment)fr_showdigimage;
							}else{
								globals.ShohouImageDialogShowed = false;
							}
	                        // The camera result arrives later through startActivityForResult, so
	                        // the upload parameters are kept in globals rather than passed along.
	                        // They must be set before the camera starts.
	                        globals.image_upload_type = 2;
	                        globals.ShohouImageNumber = ShohouImageNumber;
	                        globals.UploadTempName = shohouID;
	                        globals.mImageUri = getPhotoUri();

	                        Intent camera_intent = new Intent();
	                        //アクションを設定
	                        camera_intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	                        camera_intent.addCategory(Intent.CATEGORY_DEFAULT);
	                        // With EXTRA_OUTPUT the camera app writes the full image to this URI,
	                        // the same one kept in globals.mImageUri.
	                        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, globals.mImageUri);
	                        startActivityForResult(camera_intent, 999);
                    }
                });

        alertDlg2.setNeutralButton("削除する",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reassigning the field is harmless here because the outer dialog has
                        // already been shown from its own builder.
                        alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                        alertDlg2.setTitle("確認");
                        alertDlg2.setMessage("削除しますか？");

                        alertDlg2.setCancelable(true);
                        alertDlg2.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
											Fragment fr_showdigimage = getSupportFragmentManager().findFragmentByTag("DigImage");
											if(fr_showdigimage != null) {
												globals.ShohouImageDialogShowed = true;
												DialogFragment df_showdigimage = (DialogFragment)fr_showdigimage;
											}else{
												globals.ShohouImageDialogShowed = false;
											}
                                            globals.ShohouImageNumber = ShohouImageNumber;
                                            // isKanja false selects the picking image delete
                                            // endpoint.
                                            imageDelete(shohouID, ShohouImageNumber, false);
                                    }
                                });
                        alertDlg2.setNegativeButton("キャンセル",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDlg2.create();
                        alertDlg2.show();
                    }
                });

        alertDlg2.setNegativeButton("キャンセル",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDlg2.create();
        alertDlg2.show();
    }

    /**
     * Posts a delete request on loader 41. isKanja picks the patient-image endpoint over the
     * picking-image one. The bundle uses the same keys as the upload calls, so a one-byte array
     * fills the image slot.
     */
    public void imageDelete(String mNAME, int switch_case, boolean isKanja){
        Bundle bundle = new Bundle(1);
        byte[] mBytes = new byte[1];
        if(isKanja) {
            bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/kanja_image_delete.php");
        }else{
            bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_image_delete.php");
        }
        bundle.putString("NAME", mNAME);
        bundle.putByteArray("image", mBytes);
        bundle.putString("number", String.valueOf(switch_case));
        SharedPreferences preferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);

		// Empty string when no scale name has been saved yet.
		String WhichScalename = preferences.getString("WhichScaleName", "");
		// The prescription ID is sent both as NAME and under its own key.
		bundle.putString("処方箋ID", mNAME);
		bundle.putString("USERID", globals.USERID);
		bundle.putString("USERNAME", globals.USERNAME);
		bundle.putString("指示機種", globals.android_id);
		bundle.putString("撮影機種", "");
		bundle.putString("秤名", WhichScalename);
		bundle.putString("カメラグループ名", "");

        bundle.putString("薬JSON", "");
        getSupportLoaderManager().restartLoader(41, bundle, mLoaderCallbackPost);}

    /**
     * Starts the image upload, showing a one-time notice first. The flag is cleared only when OK
     * is tapped. Dismissing the cancelable dialog leaves the flag true and starts no upload, so
     * the notice returns next time.
     */
    public void ImageRegProcess(final String UploadTempName, final boolean isShohou){
            SharedPreferences pref = getSharedPreferences("user_data", Context.MODE_PRIVATE);
            boolean 内蔵カメラ起動アナウンス = pref.getBoolean("初回内蔵カメラ起動アナウンス", true);
            if (内蔵カメラ起動アナウンス) {
                alertDlg2 = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AwesomeDialogTheme));
                alertDlg2.setTitle("注意");
                alertDlg2.setMessage(
                        Html.fromHtml("初回カメラ撮影時にアップロードが行われない事があります。<br>" +
                                "次回の撮影以降は正常にアップロードされます。<br><br><small><font color='#7f0000'>※端末のカメラアプリによっては内蔵ストレージにも写真が保存されます</font></small>")
                );
                alertDlg2.setCancelable(true);
                alertDlg2.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("初回内蔵カメラ起動アナウンス", false);
                                // commit writes synchronously, so the flag is stored before the
                                // upload begins.
                                editor.commit();
                                new ImageUploadAsyncTask(MainActivity.this, isShohou, UploadTempName);
                            }
                        });

                alertDlg2.create();
                alertDlg2.show();

            }else{
                new ImageUploadAsyncTask(MainActivity.this, isShohou, UploadTempName);
            }

	};

    /**
     * Stores the prescription and patient in globals, asks the server how many images the
     * prescription has, then shows the image view.
     */
    public void ShowDigImage(final String ID, final String 氏名, final String 患者ID){

		// 画像カウントゲット
		globals.ShohouImageOnlyID = ID;
		globals.ShohouImageOnlyKanjaName = 氏名;
		globals.ShohouImageOnlyKanjaID = 患者ID;
    	int option = 0;
    	Bundle bundle = new Bundle();
    	String encodedID = ID;
    	// Java always supports UTF-8, so the fallback to the raw ID is not reached in practice.
    	try {
			encodedID = URLEncoder.encode(ID, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_image_count.php?option=" + String.valueOf(option) + "&shohouid=" + encodedID);
		getSupportLoaderManager().restartLoader(23, bundle, new LoaderManager.LoaderCallbacks<JSONObject>() {
			@Override
			public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
				createProgressBar();
				String uriStr = args.getString("urlStr");
				if(TextUtils.isEmpty(uriStr)){
					return null;
				}else {
					return new AsyncFetchJSONLoader(getApplicationContext(), args);
				}
			}

			@Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try{
					dismissProgressBar();
					if (data != null) {
						// Any of these three status strings is reported as a communication error.
						if ("FailConnect".equals(Jgetstring(data, "this")) | "NotAuth".equals(Jgetstring(data, "this")) | "NotFound".equals(Jgetstring(data, "this"))) {
							Toast.makeText(getApplicationContext(), "通信エラー", Toast.LENGTH_SHORT).show();
						} else if ("invalidJSON".equals(Jgetstring(data, "this"))) {
							Toast.makeText(getApplicationContext(), "復帰処理ShohouID", Toast.LENGTH_SHORT).show();

						} else {
							String count_s = Jgetstring(data, "count");
							// One past the existing count, e.g. a count of "2" gives 3. The plain
							// count is kept in globals.
							int typnumber = StringToint(count_s) + 1;
							globals.ShohouImageCount = StringToint(count_s);
							Timer timer = new Timer();
							// A java.util.Timer runs the task on its own background thread, not
							// the UI thread, even with zero delay.
							timer.schedule(new ShowDigImageHandler(getApplicationContext(), typnumber, ID, 0), 0);
						}
					}
					// Destroying the loader stops the result from being delivered again, and lets
					// the next call with ID 23 start a fresh load. This also runs when data is
					// null.
					getSupportLoaderManager().destroyLoader(loader.getId());
				}catch (NullPointerException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaderReset(Loader<JSONObject> loader) {
				Log.d("JSONObject2", "onLoaderReset");
			}
		});

    }

    /**
     * Uploads a patient image to the shared upload endpoint with option=3 on loader 92872. Only
     * metadata keys that are present and non-null are copied. With null data, just the image, name
     * and number are sent.
     */
    public void KanjaImageUpload(byte[] mByteArray, String FileName, String switch_case, Bundle data){
        // The capacity given to Bundle is only an initial size, and the bundle grows as keys are
        // added.
        Bundle repBundle = new Bundle(1);
        repBundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_image_upload.php?option=3");
        repBundle.putByteArray("image", mByteArray);
        repBundle.putString("NAME", FileName);
        repBundle.putString("number", switch_case);

		if(data != null) {
			if (data.getString("患者ID") != null) {
				repBundle.putString("患者ID", data.getString("患者ID"));
			}
			if (data.getString("USERID") != null) {
				repBundle.putString("USERID", data.getString("USERID"));
			}
			if (data.getString("USERNAME") != null) {
				repBundle.putString("USERNAME", data.getString("USERNAME"));
			}
			if (data.getString("指示機種") != null) {
				repBundle.putString("指示機種", data.getString("指示機種"));
			}
			if (data.getString("撮影機種") != null) {
				repBundle.putString("撮影機種", data.getString("撮影機種"));
			}
			if (data.getString("秤名") != null) {
				repBundle.putString("秤名", data.getString("秤名"));
			}
			if (data.getString("カメラグループ名") != null) {
				repBundle.putString("カメラグループ名", data.getString("カメラグループ名"));
			}

			if (data.getString("薬JSON") != null) {
				repBundle.putString("薬JSON", data.getString("薬JSON"));
			}
		}

        getSupportLoaderManager().restartLoader(92872, repBundle, mLoaderCallbackPost);
    }

    /**
     * Same as the patient upload but with option=1 on loader 7257. It also forwards 処方箋ID.
     */
    public void IyakuImageUpload(byte[] mByteArray, String FileName, String switch_case, Bundle data){
        Bundle repBundle = new Bundle(1);
        repBundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/picking_image_upload.php?option=1");
        repBundle.putByteArray("image", mByteArray);
        repBundle.putString("NAME", FileName);
        repBundle.putString("number", switch_case);

        if(data != null) {
            if (data.getString("処方箋ID") != null) {
                repBundle.putString("処方箋ID", data.getString("処方箋ID"));
            }

            if (data.getString("患者ID") != null) {
				repBundle.putString("患者ID", data.getString("患者ID"));
			}
            if (data.getString("USERID") != null) {
                repBundle.putString("USERID", data.getString("USERID"));
            }
            if (data.getString("USERNAME") != null) {
                repBundle.putString("USERNAME", data.getString("USERNAME"));
            }
            if (data.getString("指示機種") != null) {
                repBundle.putString("指示機種", data.getString("指示機種"));
            }
            if (data.getString("撮影機種") != null) {
                repBundle.putString("撮影機種", data.getString("撮影機種"));
            }
            if (data.getString("秤名") != null) {
                repBundle.putString("秤名", data.getString("秤名"));
            }
            if (data.getString("カメラグループ名") != null) {
                repBundle.putString("カメラグループ名", data.getString("カメラグループ名"));
            }

            if (data.getString("薬JSON") != null) {
                repBundle.putString("薬JSON", data.getString("薬JSON"));
            }
        }

        getSupportLoaderManager().restartLoader(7257, repBundle, mLoaderCallbackPost);
    }

	/**
	 * Posts a drug-image delete on loader 43551. The one-byte array only fills the image slot.
	 */
	public void IyakuImageDelete(String mNAME, String switch_case, Bundle data){
		Bundle bundle = new Bundle(1);
		byte[] mBytes = new byte[1];
		bundle.putString("urlStr", "https://" + globals.localhost + "/php/medi/core/iyaku_image_delete.php");
		bundle.putByteArray("image", mBytes);
		bundle.putString("NAME", mNAME);
		bundle.putString("number", switch_case);

        if(data != null) {
            if (data.getString("処方箋ID") != null) {
                bundle.putString("処方箋ID", data.getString("処方箋ID"));
            }
            if (data.getString("USERID") != null) {
                bundle.putString("USERID", data.getString("USERID"));
            }
            if (data.getString("USERNAME") != null) {
                bundle.putString("USERNAME", data.getString("USERNAME"));
            }
            if (data.getString("指示機種") != null) {
                bundle.putString("指示機種", data.getString("指示機種"));
            }
            if (data.getString("撮影機種") != null) {
                bundle.putString("撮影機種", data.getString("撮影機種"));
            }
            if (data.getString("秤名") != null) {
                bundle.putString("秤名", data.getString("秤名"));
            }
            if (data.getString("カメラグループ名") != null) {
                bundle.putString("カメラグループ名", data.getString("カメラグループ名"));
            }

            if (data.getString("薬JSON") != null) {
                bundle.putString("薬JSON", data.getString("薬JSON"));
            }
        }
		getSupportLoaderManager().restartLoader(43551, bundle, mLoaderCallbackPost);
	}

	/**
	 * Posts the image to the upload endpoint without an option parameter, on loader 42, copying
	 * the same optional metadata keys.
	 */
	public void ShowDigImageInFragment(byte[] mByteArray, String FileName, String switch_case, Bundle data){

        Bundle repBundle = new Bundle(1);
        repBundle.putString("urlStr", "https://"+globals.localhost+"/php/medi/core/picking_image_upload.php");
        repBundle.putByteArray("image", mByteArray);
        repBundle.putString("NAME", FileName);
        repBundle.putString("number", switch_case);
		if(data != null) {
			if (data.getString("処方箋ID") != null) {
				repBundle.putString("処方箋ID", data.getString("処方箋ID"));
			}
			if (data.getString("USERID") != null) {
				repBundle.putString("USERID", data.getString("USERID"));
			}
			if (data.getString("USERNAME") != null) {
				repBundle.putString("USERNAME", data.getString("USERNAME"));
			}
			if (data.getString("指示機種") != null) {
				repBundle.putString("指示機種", data.getString("指示機種"));
			}
			if (data.getString("撮影機種") != null) {
				repBundle.putString("撮影機種", data.getString("撮影機種"));
			}
			if (data.getString("秤名") != null) {
				repBundle.putString("秤名", data.getString("秤名"));
			}
			if (data.getString("カメラグループ名") != null) {
				repBundle.putString("カメラグループ名", data.getString("カメラグループ名"));
			}

			if (data.getString("薬JSON") != null) {
				repBundle.putString("薬JSON", data.getString("薬JSON"));
			}
		}

        getSupportLoaderManager().restartLoader(42, repBundle, mLoaderCallbackPost);

	}

}
