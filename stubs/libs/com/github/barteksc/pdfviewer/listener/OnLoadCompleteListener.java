// A small stand-in for AndroidPdfViewer's OnLoadCompleteListener (com.github.barteksc.pdfviewer),
// written for this project; not the library's code.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    /** Called once the document is shown, with its number of pages. */
    void loadComplete(int nbPages);
}
