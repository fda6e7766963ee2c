package com.velvozo;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image from the pharmacy server into an ImageView. The image is asked for by a POST that
 * carries the account fields (online) or the device id (intranet), as the server wants them.
 * width/height &gt; 0 scale it down to fit; maxSize &gt; 0 bounds the memory cache to a square
 * image of that side.
 */
public class PicassoCustom {

    private static final Map<Integer, Picasso> PICASSO_BY_MAX_SIZE = new HashMap<>();

    public PicassoCustom(Context context, String url, int width, int height, int maxSize, ImageView imageView) {
        int key = Math.max(maxSize, 0);
        Picasso picasso;
        synchronized (PICASSO_BY_MAX_SIZE) {
        picasso = PICASSO_BY_MAX_SIZE.get(key);
        if (picasso == null) {
        final Globals globals = (Globals) context.getApplicationContext();
        final OkHttpClient client = new OkHttpClient();
        Picasso.Builder builder = new Picasso.Builder(context).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                FormBody.Builder form = new FormBody.Builder();
                if (globals.IS_ONLINE_TYPE) {
                    form.add("MFNetUserID", globals.MFNetUserID).add("MFNetToken", globals.MFNetToken)
                            .add("MFNetAndroidID", globals.android_id);
                } else {
                    form.add("android_id", globals.android_id);
                }
                okhttp3.Response response = client.newCall(new Request.Builder().url(uri.toString()).post(form.build()).build()).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException(response.code() + " " + response.message());
                }
                return new Response(response.body().byteStream(), false, response.body().contentLength());
            }

            @Override
            public void shutdown() {
                client.dispatcher().executorService().shutdown();
            }
        });
        if (maxSize > 0) builder.memoryCache(new LruCache(maxSize * maxSize * 4));
        picasso = builder.build();
        PICASSO_BY_MAX_SIZE.put(key, picasso);
        }
        }
        RequestCreator request = picasso.load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        if (width > 0 && height > 0) request.resize(width, height).centerInside().onlyScaleDown();
        request.into(imageView);
    }
}
