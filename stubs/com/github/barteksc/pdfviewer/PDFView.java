/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc, served by no registry): the
 * renderer is not rebuilt; pages are drawn by android.graphics.pdf.PdfRenderer into a scrolling
 * list, one bitmap per visible page. A file it cannot open shows its name and the reason instead.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

public class PDFView extends ListView {

    private final GestureDetector gestures;
    private OnTapListener onTap;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap != null && onTap.onTap(e);
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Touches go only to single-tap detection and list scrolling; unlike the library's PDFView,
     * there is no pinch zoom.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    private void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException | RuntimeException ignored) {
        }
        renderer = null;
        descriptor = null;
    }

    /**
     * Opens the file and sets the adapter on the calling thread within this call, while the
     * library's PDFView decodes the document in a background task.
     */
    private void load(Configurator c) {
        close();
        onTap = c.onTap;
        fitPolicy = c.fitPolicy;
        setDividerHeight(Math.round(c.spacing * getResources().getDisplayMetrics().density));
        String problem = null;
        try {
            descriptor = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            if (renderer.getPageCount() == 0) problem = "0 pages";
        } catch (IOException | RuntimeException | LinkageError e) {
            close();
            problem = e.toString();
        }
        setAdapter(problem == null ? new PageAdapter() : new MessageAdapter(c.file.getName() + "\n" + problem));
        setSelection(c.defaultPage);
    }

    /** One row per page, rendered when the row is shown. */
    private class PageAdapter extends BaseAdapter {
        private final int count = renderer.getPageCount();

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            if (renderer == null) return image;
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = parent.getHeight() > 0 ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                float scaleW = (float) width / page.getWidth(), scaleH = (float) height / page.getHeight();
                float scale = fitPolicy == FitPolicy.WIDTH ? scaleW : fitPolicy == FitPolicy.HEIGHT ? scaleH : Math.min(scaleW, scaleH);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                        Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            }
            return image;
        }
    }

    /** A single row telling which file could not be shown and why. */
    private class MessageAdapter extends BaseAdapter {
        private final String message;

        MessageAdapter(String message) {
            this.message = message;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return message;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = new TextView(getContext());
            text.setPadding(32, 32, 32, 32);
            text.setText(message);
            return text;
        }
    }

    /** Settings chained by fromFile(...) and applied by load(). */
    public class Configurator {
        private final File file;
        private OnTapListener onTap;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private int defaultPage;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        /** Pages always scroll vertically here; the swipe, double tap, annotation, password,
         * scroll handle and antialiasing settings are taken and not applied. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * The password is dropped, and PdfRenderer throws on a file that needs one, so such a file
         * shows the message row. The library's PDFView opens it with the password.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(View scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            onTap = listener;
            return this;
        }

        /** Gap between pages in dp. */
        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
