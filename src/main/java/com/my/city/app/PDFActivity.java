/*
 * Displays a single PDF document in an activity, loaded either from the app's assets or over HTTP.
 * onCreate reads the "url", "title" and "isFromAsset" extras, colours the top bar from Constants
 * and shows the progress bar. onStart then picks the source. Assets are opened and handed to
 * PDFView at once. Otherwise, after a one-second delay, a background task opens the connection and
 * passes the stream to PDFView on the UI thread. The shared isDownloaded flag, set when PDFView
 * reports load complete, keeps a later onStart from downloading again.
 */
package com.my.city.app;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFActivity extends BaseActivity implements View.OnClickListener {


    PDFView pdfView;

    ProgressBar progressBar;
    private WebView myWebView;
    private RelativeLayout topbar_rl_bg;
    private CustomTextView actionbar_tv_title;
    private ImageView backBt;
    private LinearLayout menuOpener;
    /**
     * pdfUrl is an asset path when isFromAsset is true and an HTTP URL otherwise; both fields keep
     * "" only when the intent has no extras, since getString returns null for a missing key.
     */
    String pdfUrl = "", title = "";
    /**
     * Written by the load-complete callbacks and read only by the delayed network path.
     */
    boolean isDownloaded;
    private AppBarLayout appBarLayout;
    private boolean isFromAsset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_pdf);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        if (getIntent() != null && getIntent().getExtras() != null) {

            pdfUrl = getIntent().getExtras().getString("url");
            title = getIntent().getExtras().getString("title");
            isFromAsset = getIntent().getExtras().getBoolean("isFromAsset");
        }


        actionbar_tv_title =  findViewById(R.id.actionbar_tv_title);
        actionbar_tv_title.setText(title);
        actionbar_tv_title.setTextColor(Constants.font_color);
        topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
        topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        appBarLayout = findViewById(R.id.appBar);
        appBarLayout.setBackgroundColor(Constants.topBar_Color);
        // In full-screen navigation both bars are hidden, which also takes the back button off
        // screen.
        if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
            topbar_rl_bg.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);

        }
        backBt = (ImageView) findViewById(R.id.actionbar_left_phone);
        backBt.setImageResource(R.drawable.back);
        backBt.setVisibility(View.VISIBLE);
        // MULTIPLY tints the back icon with the configured font colour.
        backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);

        backBt.setOnClickListener(this);

        menuOpener = (LinearLayout) findViewById(R.id.linear);
        // INVISIBLE rather than GONE, so the menu opener keeps its space in the bar layout.
        menuOpener.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The back button is the only view registered with this listener, so any click closes the
        // screen.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The asset path has no isDownloaded check, so it reloads the asset on every onStart.
        if (isFromAsset) {
            loadPDFFromAsset();
        } else {
            // The Handler is created on the main thread here, so the Runnable runs there one
            // second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked when the delay ends, so a load that completes in the
                    // meantime suppresses the download.
                    if (!isDownloaded)
                        new PDFDownloadTask(pdfUrl).execute();
                }
            }, 1000);
        }
    }

    private void loadPDFFromAsset() {
        try {
            // pdfUrl is resolved relative to the assets folder; a missing file throws IOException
            // into the catch below.
            InputStream inputStream = getAssets().open(pdfUrl);

            pdfView.fromStream(inputStream)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            isDownloaded = true;
                            // Hides the spinner on the UI thread whichever thread the callback
                            // arrives on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });

                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            // Render errors are only printed, so the progress bar stays visible in
                            // that case.
                            System.out.println("OnError  " + t.getLocalizedMessage());
                        }
                    })
                    .load();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void downloadPDF(final String pdfUrl) {
        try {
            // Runs on the AsyncTask thread. getInputStream performs the request and throws for
            // failures such as a 404, which lands in the catch.
            final HttpURLConnection urlConnection = (HttpURLConnection) new URL(pdfUrl).openConnection();

            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            // PDFView is a view, so loading is started on the UI thread, while the stream was
            // opened off it.
            runOnUiThread(new Runnable() {
                public void run() {
            pdfView.fromStream(inputStream)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            isDownloaded = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Disconnecting waits until the document has loaded, because
                                    // PDFView reads the stream during load.
                                    urlConnection.disconnect();
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });

                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            System.out.println("OnError  " + t.getLocalizedMessage());
                        }
                    })
                    .load();
                }
            });
        } catch (Exception e) {
            // Catches malformed URLs and connection failures, stopping the spinner and telling the
            // user.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(PDFActivity.this, "Unable to load document", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Raw AsyncTask used only to move downloadPDF off the main thread; its result is ignored.
     */
    private class PDFDownloadTask extends AsyncTask {
        String url = "";

        public PDFDownloadTask(String s) {
            url = s;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            downloadPDF(url);
            return "";
        }
    }
}
