// A small stand-in for AndroidPdfViewer's ScrollHandle (com.github.barteksc.pdfviewer), written for
// this project; not the library's code.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {

    /** Puts the handle on the view. */
    void setupLayout(PDFView pdfView);

    /** pageNum counts from 1. */
    void setPageNum(int pageNum);
}
