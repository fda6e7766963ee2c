/*
 * Stand-in for android-pdf-viewer's FitPolicy (com.github.barteksc, served by no registry): how a
 * page is scaled to the PDFView: to its width, its height, or to fit inside both.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
