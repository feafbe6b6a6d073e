/*
 * Fragment that downloads a PDF from the "url" argument and shows it in a PDFView. onCreateView
 * inflates the layout, shows the progress bar and reads the argument. onViewCreated starts a
 * background task that opens the HTTP stream and posts viewer loading to the main looper. There is
 * no delay and no loaded flag, so the document is fetched again every time the view is created.
 * Every UI callback checks getActivity first, because the fragment may have been detached by the
 * time the network or load finishes.
 */
package com.my.city.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFWebview extends Fragment {


    PDFView pdfView;

    ProgressBar progressBar;

    String pdfUrl = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdfwebview, container, false);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // pdfUrl is overwritten only when the argument is present, so it stays "" rather than
        // null.
        if (getArguments() != null && getArguments().getString("url") != null) {

            pdfUrl = getArguments().getString("url");

        }

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs on each view creation, for example when the fragment returns from the back
        // stack, and each time it downloads again.
        new PDFDownloadTask(pdfUrl).execute();
    }


    private void downloadPDF(final String pdfUrl) {
        try {
            // Runs on the AsyncTask thread; request failures throw into the catch below.
            final HttpURLConnection urlConnection = (HttpURLConnection) new URL(pdfUrl).openConnection();

            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            // A Fragment has no runOnUiThread, so a main-looper Handler starts the viewer on the
            // UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
            pdfView.fromStream(inputStream)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {

                            // If the fragment was detached before loading finished, the connection
                            // and spinner are left as they are.
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        urlConnection.disconnect();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });

                        }
                    })

                    .load();
                }
            });
        } catch (Exception e) {
            // Both guards skip the UI work when the fragment no longer has an activity or context.
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (getContext() != null)
                            Toast.makeText(getContext(), "Unable to load PDF", Toast.LENGTH_LONG).show();
                    }
                });
        }
    }

    /**
     * Raw AsyncTask whose only role is to call downloadPDF off the main thread.
     */
    private class PDFDownloadTask extends AsyncTask {
        String url = "";

        public PDFDownloadTask(String s) {
            url = s;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            downloadPDF(url);
            return null;
        }
    }
}
