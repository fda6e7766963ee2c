/*
 * Downloads one image in the background with an HTTP form post and shows it in one ImageView or in
 * a list of them, then hides the attached progress bars. A constructor keeps weak references to
 * the views and shows the progress bars. When a CustomData is given, it also records a view's
 * String tag in checkYJ. doInBackground calls downloadBitmap; onPostExecute, on the UI thread,
 * shows the bitmap only while the view's tag still equals the recorded one, then hands it to the
 * CustomData. A null result becomes a placeholder drawable, and after onCancelled sets running,
 * any bitmap is recycled instead of shown.
 */
package com.velvozo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class ImageDownloaderTaskCached extends AsyncTask<String, Void, Bitmap> {
    /**
     * Exactly one of this and imageViewReferenceList is non-null, depending on the constructor
     * used.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final List<WeakReference<ImageView>> imageViewReferenceList;
    private ProgressBar progressBar;
    private final List<ProgressBar> progressBarList;
    private CustomData object;
    Context context;
    /**
     * Set to true only by onCancelled; while true, a finished bitmap is recycled rather than
     * displayed.
     */
    boolean running = false;
    /**
     * When 1, a failed single-view download shows the add-image icon; any other value shows the
     * no-image drawable.
     */
    int notExistSPImage = 0;
    Bitmap bitmap;
    Globals globals;
    /**
     * Compared in onPostExecute, so a view whose tag has changed since construction is not
     * overwritten.
     */
    String checkYJ = "";
    public ImageDownloaderTaskCached(ImageView imageView, ProgressBar pb, CustomData obj, int r, Context c) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        imageViewReferenceList = null;
        object = obj;
        progressBar = pb;
        progressBarList = null;
        context = c;
        notExistSPImage = r;

        // The tag is cast, so it must be a String or null; it is captured only with a CustomData,
        // because only then is it compared.
        if (object != null) checkYJ = (String) imageView.getTag();
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    public ImageDownloaderTaskCached(List<ImageView> imageViews,  List<ProgressBar> pbs, CustomData obj, Context c) {
        imageViewReferenceList = new ArrayList<WeakReference<ImageView>>();
        imageViewReference = null;

        for (ImageView v : imageViews) {
            imageViewReferenceList.add(new WeakReference<ImageView>(v));
        }

        object = obj;
        progressBar = null;
        progressBarList = pbs;
        context = c;

        // Each pass overwrites checkYJ, so it ends as the tag of the last view, and every view is
        // later compared against that one value.
        if (object != null) {
            for (ImageView v: imageViews) {
                checkYJ = (String) v.getTag();
            }
        }
        // pbs is iterated without a null check, so callers must pass a list, though its entries
        // may be null.
        for (ProgressBar pb : pbs)
        {
            if (pb != null) pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap = downloadBitmap(strings, context);
        Log.v("AsyncTask", "doInBackground");
        // A cancelled task frees the bitmap here, so no unshown bitmap is returned.
        if (running) {
            if (bitmap != null) bitmap.recycle();
            bitmap = null;
            return bitmap;
        } else {
            return bitmap;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        boolean hideProgress = true;
        // The single-view branch serves the first constructor and the list branch the second; a
        // view already collected is skipped.
        if (!isCancelled() && imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                String imageTag = (String)imageView.getTag();
                Log.v("AsyncTask", "onPostExecute");
                if (bitmap != null) {
                    if (running) {
                        bitmap.recycle();
                    } else if (object != null) {
                        // A different tag means the view now shows another item, so the bitmap is
                        // dropped and the progress bar stays visible.
                        if (imageTag.equals(checkYJ)) {
                            imageView.setImageBitmap(bitmap);
                            if (object != null) object.setImagaData(bitmap);
                        } else {
                            hideProgress = false;
                        }
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    // The data object is marked loaded even when nothing came back, so the
                    // placeholder stands as its final image.
                    if (object != null) object.setImageDataLoaded(true);
                    if (notExistSPImage == 1) {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.add_image_icon));
                    } else {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.no_image));
                    }
                }
            }
        } else if (!isCancelled() && imageViewReferenceList != null) {
            for (WeakReference<ImageView> imageViewRef: imageViewReferenceList) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    String imageTag = (String)imageView.getTag();
                    Log.v("AsyncTask", "onPostExecute");
                    if (bitmap != null) {
                        if (running) {
                            bitmap.recycle();
                        } else if (object != null) {
                            // Unlike the single-view branch, a match here also passes the bitmap
                            // to setLocalImageView.
                            if (imageTag.equals(checkYJ)) {
                                imageView.setImageBitmap(bitmap);
                                if (object != null) object.setImagaData(bitmap);
                                if (object != null) object.setLocalImageView(bitmap);
                            } else {
                                hideProgress = false;
                            }
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    } else {
                        if (object != null) object.setImageDataLoaded(true);
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.ic_circle));
                    }
                }
            }
        }
        // False only after a tag mismatch; then none of this task's progress bars are hidden.
        if (hideProgress) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (progressBarList != null) {
                for (ProgressBar pb : progressBarList)
                {
                    if (pb != null) pb.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * url needs at least six entries: url[0] is the address, and url[2], url[4] and url[5] are
     * form fields sent only when non-null; url[1] and url[3] are not read. An IOException is
     * printed and null is returned, which onPostExecute turns into a placeholder.
     */
    static Bitmap downloadBitmap(String[] url, Context c) {
        Bitmap b = null;
        try {
            MultipartUtilitySSL multipart;
            if (url[0].startsWith("https")) {
                multipart = new MultipartUtilitySSL(url[0], "UTF-8", 20, c);
            } else {
                multipart = new MultipartUtilitySSL(url[0], "UTF-8", 20, c);
            }
            multipart.addHeaderField("User-Agent", String.format("Mozilla/5.0 (Linux; U; Android %s;)", Build.VERSION.RELEASE));
            if (url[2] != null) multipart.addFormField("MFNetUserID", url[2]);
            if (url[4] != null) multipart.addFormField("MFNetToken", url[4]);
            if (url[5] != null) multipart.addFormField("MFNetAndroidID", url[5]);
            b = multipart.finishIS();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns the last path segment without its query. For a file part "/img/a/photo.jpg?v=2", the
     * last piece "photo.jpg?v=2" is cut at the first "?" to "photo.jpg". A path ending in "/"
     * yields the segment before it, because split drops trailing empty strings.
     */
    protected static String getFilenameFromURL(URL url) {
        String filename = null;
        String[] urlStr = url.getFile().split("/");
        String lastStr = urlStr[urlStr.length - 1];

        if (lastStr.indexOf("?") > -1) {
            filename = lastStr.substring(0, lastStr.indexOf("?"));
        } else {
            filename = lastStr;
        }

        return filename;
    }

    @Override
    protected void onCancelled() {
        Log.v("AsyncTask", "onCancelled");
        running = true;
        // Only the single-view reference is cleared; the list references are left as they are.
        if (imageViewReference != null) imageViewReference.clear();
    }
}
