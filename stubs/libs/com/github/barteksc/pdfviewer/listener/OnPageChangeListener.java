// A small stand-in for AndroidPdfViewer's OnPageChangeListener (com.github.barteksc.pdfviewer),
// written for this project; not the library's code.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** page counts from 0. */
    void onPageChanged(int page, int pageCount);
}
