// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served by Maven Central): only the members that com.my.city.app calls, and getPageCount (the library's), which a test reads.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A view that takes a PDF document and reads it, counting its pages. It does not draw the pages: it
 * reports the outcome through the listeners (page count when the document opens, the error when it does not).
 * Loading runs off the calling thread (the callers load from network streams); the listeners are called on the
 * main thread, as the library calls them.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    /** The number of pages of the document loaded last (0 before one has loaded). */
    public int getPageCount() {
        return pageCount;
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
                        pageCount = pages;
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

    /**
     * Reads the document and counts its page objects (Android's PdfRenderer, backed by a native library, does not
     * open documents on the JVM that hosts the app here).
     */
    private int countPages(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("no document stream");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String document = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!document.startsWith("%PDF-")) {
            throw new IOException("not a PDF document");
        }
        int pages = 0;
        for (Matcher page = PAGE.matcher(document); page.find(); ) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("no pages in the document");
        }
        return pages;
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
}
