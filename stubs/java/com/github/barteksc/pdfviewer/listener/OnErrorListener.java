// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served by Maven Central): only the members that com.my.city.app calls.
package com.github.barteksc.pdfviewer.listener;

/** Told, on the main thread, why the document could not be opened. */
public interface OnErrorListener {
    void onError(Throwable t);
}
