// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served by Maven Central): only the members that com.my.city.app calls.
package com.github.barteksc.pdfviewer.listener;

/** Told, on the main thread, that the document was opened, with its number of pages. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
