/*
 * Stands in for the native PDF renderer (pdfium) that Robolectric lacks: android.graphics.pdf.PdfRenderer
 * reads and draws pages with PDFBox. Only the members the PDF viewer calls.
 */
package com.velvozo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric routes PdfRenderer's constructor and these methods here; the real object is kept so
 * pages can be built against it.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * Passed to the Page constructor so the page's shadow can reach this shadow's document.
     */
    @RealObject private PdfRenderer real;
    private PDDocument document;

    /**
     * The whole file is read into memory and parsed once; every page of this renderer draws from
     * that one document.
     */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // the descriptor stays the caller's to close
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Calls the real Page constructor reflectively, which Robolectric diverts to ShadowPage's
        // constructor, so the page shares this renderer's document; the index is not checked here.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        // Pages share this document and are not tracked, so they cannot be used after the renderer
        // is closed.
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Shadow.extract returns the renderer's shadow, giving the page the document loaded in
            // the renderer's constructor.
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            // Width is the crop box in PDF points, rounded; an A4 crop box 595.28 points wide
            // gives 595.
            return Math.round(document.getPage(index).getCropBox().getWidth());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(document.getPage(index).getCropBox().getHeight());
        }

        /** Draws the whole page scaled to the bitmap; clip, transform and mode are not applied. */
        @Implementation
        protected void render(Bitmap bitmap, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // The RGB image has no alpha and is cleared to white, so empty areas of the page come
            // out white rather than black.
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setBackground(java.awt.Color.WHITE);
            g.clearRect(0, 0, w, h);
            // Each axis scales by bitmap size over page size; a 1190-pixel-wide bitmap for a
            // 595-point page draws at 2.0.
            new PDFRenderer(document).renderPageToGraphics(index, g, (float) w / getWidth(), (float) h / getHeight());
            g.dispose();
            // Copies the packed pixels into the bitmap row by row with a stride of w.
            bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        }

        /**
         * Does nothing, since the document belongs to the renderer and is closed there.
         */
        @Implementation
        protected void close() {
        }
    }
}
