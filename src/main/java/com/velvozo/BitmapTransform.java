/*
 * Picasso transformation that scales a bitmap down or up to one bound while keeping its aspect
 * ratio.
 */
package com.velvozo;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BitmapTransform implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public BitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    //サイズ変更
    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth, targetHeight;
        double aspectRatio;

        // Landscape sources are sized by maxWidth, others including squares by maxHeight, e.g.
        // 400×200 with maxWidth 100 gives 100×50.
        if (source.getWidth() > source.getHeight()) {
            targetWidth = maxWidth;
            aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            targetHeight = (int) (targetWidth * aspectRatio);
        } else {
            targetHeight = maxHeight;
            aspectRatio = (double) source.getWidth() / (double) source.getHeight();
            targetWidth = (int) (targetHeight * aspectRatio);
        }

        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        // createScaledBitmap may return the source itself when the size is unchanged, so it is
        // recycled only when a new bitmap came back.
        if (result != source) {
            //元のビットマップは不要になるので解放する
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so transforms with different bounds keep separate results.
        return maxWidth + "x" + maxHeight;
    }
}
