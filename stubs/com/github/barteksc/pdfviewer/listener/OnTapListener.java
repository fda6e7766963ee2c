/*
 * Stand-in for android-pdf-viewer's OnTapListener (com.github.barteksc, served by no registry):
 * called on a single tap on the PDFView.
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
