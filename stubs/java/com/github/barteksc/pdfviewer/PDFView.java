// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served by Maven Central): only the members that com.my.city.app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A view that takes a PDF document and opens it with the platform's PdfRenderer. It does not draw the pages: it
 * reports the outcome through the listeners (page count when the document opens, the error when it does not).
 * Loading runs off the calling thread (the callers load from network streams); the listeners are called on the
 * main thread, as the library calls them.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    /** Starts configuring the load of the document read from stream (read to its end and closed by load()). */
    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            final OnLoadCompleteListener loaded = onLoadCompleteListener;
            final OnErrorListener failed = onErrorListener;
            Thread worker = new Thread(() -> {
                try {
                    final int pages = countPages(stream);
                    mainHandler.post(() -> {
                        if (loaded != null) {
                            loaded.loadComplete(pages);
                        }
                    });
                } catch (final Throwable t) {
                    mainHandler.post(() -> {
                        if (failed != null) {
                            failed.onError(t);
                        } else {
                            Log.e(TAG, "load pdf error", t);
                        }
                    });
                }
            }, "PDFView-load");
            worker.start();
        }
    }

    /** Copies the stream to a temporary file (PdfRenderer needs a seekable file) and counts its pages. */
    private int countPages(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("no document stream");
        }
        File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
        try {
            try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer;
            try {
                renderer = new PdfRenderer(fd);
            } catch (IOException | RuntimeException e) {
                fd.close();
                throw e;
            }
            try {
                return renderer.getPageCount();
            } finally {
                renderer.close(); // closes fd too
            }
        } finally {
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }
}
