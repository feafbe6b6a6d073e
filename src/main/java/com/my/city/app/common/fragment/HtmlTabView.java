/*
 * A LinearLayout that shows one HTML tab either as a web page, as inline HTML markup or as a PDF,
 * with an optional back/forward/stop/refresh toolbar. setData must be called after construction;
 * it stores the tab, maps its navigation type to a number and then picks one of three paths in
 * loadData: reuse a WebView cached in Fragment_WebView.webViewMap, load a URL after a background
 * content-type check, or render the tab's HTML string. PDFs are fetched on a background AsyncTask
 * and fed to a PDFView overlay on the main thread. A nested WebViewClient routes tel:, mailto: and
 * other links and keeps the toolbar's alpha and progress spinner in step with page loads.
 */
package com.my.city.app.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HtmlTabView extends LinearLayout {

    public static final String TAG = "HTML_TAB_VIEW";
    private boolean isViewLoaded = false;
    private int position;
    private HtmlTab htmlTab;
    private View progressBar;
    private WebSettings webSettings;
    private LinearLayout webToolbar;
    private ImageView webBack,
            webForward,
            webStop,
            webRefresh,
            webClose;
    /**
     * Holds 0 to 3 as mapped by setNavigationType (NONE, COMPLETE, REFRESH, FULL_SCREEN); an
     * unmatched type leaves the previous value, which starts at 0.
     */
    private int navigationType = 0;
    /**
     * True only after inline HTML is rendered; the WebViewClient then sends followed links out of
     * the WebView instead of loading them in place.
     */
    private boolean shouldOpenExternalBrowser;
    private RelativeLayout topbar_rl_bg;
    private AppBarLayout appBarLayout;
    /**
     * Parent that a cached WebView is moved into when a tab is shown again.
     */
    private FrameLayout webViewContainer;
    private WebView myWebView;
    private MyCustomWebViewClient webViewClient;
    // for pdf file
    private RelativeLayout pdfLayout;
    private PDFView pdfView;

    /**
     * Opacity for disabled toolbar buttons; alphaVisible is the opacity for enabled ones.
     */
    private float alpha = 0.5f;
    private float alphaVisible = 1f;

    public HtmlTabView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflation must come first, because initView looks up every child view by id in the inflated
     * layout.
     */
    private void init() {
        inflateLayout();
        initView();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.webview, this);
    }

    /**
     * Any exception here is only logged, so a missing view id leaves later fields null rather than
     * failing construction.
     */
    private void initView() {
        try {
            topbar_rl_bg = findViewById(R.id.topbar_rl_bg);
            appBarLayout = findViewById(R.id.appBar);
            webViewContainer = findViewById(R.id.frame_webViewContainer);
            pdfLayout = findViewById(R.id.pdf_layout);
            pdfView = findViewById(R.id.pdfView);
            progressBar = findViewById(R.id.progressBar);

            topbar_rl_bg.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);

            myWebView = findViewById(R.id.webView1);
            webSettings = myWebView.getSettings();
            webSettings.setSupportMultipleWindows(true);
            myWebView.setBackgroundColor(Color.WHITE);
            // Padding is 10 dp converted with Global.density; for example, a density of 2.0 gives
            // 20 px on each side.
            myWebView.setPadding((int) (Global.density * 10), (int) (Global.density * 10), (int) (Global.density * 10), (int) (Global.density * 10));
            int rating_bar = (int) getContext().getResources().getDimension(R.dimen.rating_bar);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) myWebView.getLayoutParams();
            layoutParams1.setMargins(rating_bar, rating_bar, rating_bar, rating_bar);

            myWebView.setLayoutParams(layoutParams1);

            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setDomStorageEnabled(true);
            myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            myWebView.setWebChromeClient(new CivicWebViewChromeClient());
            webViewClient = new MyCustomWebViewClient();
            myWebView.setWebViewClient(webViewClient);
            // Every download the page starts is handed to the PDF downloader and viewer, whatever
            // its mime type.
            myWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        downloadPDFAndDisplay(url);
                        Print.printMessage(TAG, "URL " + url + " userAgent " + userAgent + " Content Dispostion " + contentDisposition + " Mime type " + mimetype);
                    } catch (Exception e) {
                        Print.printMessage(TAG, TAG, e);
                    }

                }
            });

            webToolbar = (LinearLayout) findViewById(R.id.ll_webToolBar);
            webBack = (ImageView) findViewById(R.id.webBack_iv);
            webForward = (ImageView) findViewById(R.id.webforward_iv);
            webStop = (ImageView) findViewById(R.id.webStop_iv);
            webRefresh = (ImageView) findViewById(R.id.webRefresh_iv);
            webClose = (ImageView) findViewById(R.id.webClose_iv);
            // A second chrome client replaces the one set above.
            if (myWebView != null) {
                myWebView.setWebChromeClient(new CivicWebViewChromeClient());
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Entry point; htmlTab must be non-null and its navigation type, cache flag, URL and HTML
     * fields are read without null checks.
     */
    public void setData(HtmlTab htmlTab, int position) {
        this.htmlTab = htmlTab;
        this.position = position;
        setNavigationType(htmlTab.getNavigation_type());
        loadData();
    }

    private void loadData() {
        // Tabs marked "yes" use the normal cache mode and are also the only ones whose WebView is
        // stored for reuse further down.
        if (htmlTab.getIs_cache().equalsIgnoreCase("yes")) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        String android_url = htmlTab.getAndroid_url();
        // Cache key joins tab id and menu id, e.g. id 7 and menu 3 give "7_3".
        String key = htmlTab.getId() + "_" + htmlTab.getMenu_id();
        if (!android_url.equalsIgnoreCase("")) {
            // A WebView stored earlier under this key is reused instead of loading the page again,
            // keeping its history and state.
            if (Fragment_WebView.webViewMap.size() > 0 && Fragment_WebView.webViewMap.get(key) != null) {
                webViewContainer.removeAllViewsInLayout();
                myWebView = null;
                myWebView = Fragment_WebView.webViewMap.get(key);
                myWebView.setWebViewClient(webViewClient);
                FrameLayout webViewLayout = (FrameLayout) myWebView.getParent();
                // The cached WebView must leave its old parent before addView, which would
                // otherwise reject a view that still has a parent; this removes the parent's first
                // child, taken to be that WebView.
                webViewLayout.removeViewAt(0);
                webViewContainer.addView(myWebView);
                // Resumes the WebView paused by onDestroyView when this tab was last torn down.
                myWebView.onResume();
                webToolbar.setVisibility(View.VISIBLE);
            } else {
                if (!android_url.trim().startsWith("http://") && !android_url.trim().startsWith("https://")) {
                    android_url = "http://" + android_url;
                }
                // A URL ending in .pdf also starts the native PDF download, while the loader below
                // still runs the web view path for the same URL.
                if (android_url != null && android_url.endsWith(".pdf")) {
                    downloadPDFAndDisplay(android_url);
                } else {
                    pdfLayout.setVisibility(View.GONE);
                }
                AsyncTask<String, Void, String> webloader = new AsyncTask<String, Void, String>() {
                    String url;

                    @Override
                    protected void onPreExecute() {
                        showLocalLoading();
                    }

                    // The content-type lookup opens a network connection, so it runs off the main
                    // thread.
                    @Override
                    protected String doInBackground(String... strings) {
                        url = strings[0];
                        return getMimeType(url);
                    }

                    @Override
                    protected void onPostExecute(String mimeType) {
                        super.onPostExecute(mimeType);
                        hideLocalLoading();
                        // getMimeType yields null or "" when the type is unknown or the lookup
                        // fails; only a type containing "pdf" routes the URL through the Google
                        // Docs viewer.
                        if (mimeType != null && mimeType.contains("pdf")) {
                            loadUrl(myWebView, "https://docs.google.com/viewer?url=" + url);
                            shouldOpenExternalBrowser = false;
                            webToolbar.setVisibility(View.VISIBLE);
                        } else {
                            loadUrl(myWebView, url.trim());
                            shouldOpenExternalBrowser = false;
                            webToolbar.setVisibility(View.VISIBLE);
                        }

                        if (navigationType >= 0) {
                            initToolBar();
                        }

                    }
                };
                // The WebView is cached right after the load starts, not when it finishes, so a
                // tab reopened mid-load reuses the partly loaded view.
                webloader.execute(android_url.trim());

                if (htmlTab.getIs_cache().equalsIgnoreCase("yes")) {
                    Fragment_WebView.webViewMap.put(key, myWebView);
                }
            }
        } else {
            String tempHtml = "";
            // HTML containing "iframe" is built with the second getHtmlData flag set, but only
            // from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && htmlTab.getHtml().toString().toLowerCase().contains("iframe")) {
                tempHtml = Functions.getHtmlData(htmlTab.getHtml().toString(), true, false, "-1");
            } else {
                tempHtml = Functions.getHtmlData(htmlTab.getHtml().toString(), false, false, "-1");
            }
            myWebView.loadDataWithBaseURL(null, tempHtml, "text/html", "UTF-8", null);
            webToolbar.setVisibility(GONE);
            shouldOpenExternalBrowser = true;
        }
        // navigationType is always between 0 and 3, so the toolbar is set up on every load;
        // initToolBar then hides it for NONE.
        if (navigationType >= 0) {
            initToolBar();
        }
    }

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling thread;
     * the PDFView stays invisible until loading completes.
     */
    private void downloadPDFAndDisplay(final String pdfurl) {
        try {
            showLocalLoading();
            pdfLayout.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.INVISIBLE);
            // The download task starts one second after the overlay and spinner are shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PDFDownloadTask(pdfurl).execute();
                }
            }, 1000);
        } catch (Exception e) {
            Print.printMessage(TAG, "HTML_TAB_VIEW", e);
        }
    }

    /**
     * Performs blocking network I/O, so it must not run on the main thread; returns "" when the
     * URL is malformed or the connection fails.
     */
    public static String getMimeType(String url) {
        String type = "";
        try {
            URL u = new URL(url);
            URLConnection uc;
            uc = u.openConnection();
            type = uc.getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Raw AsyncTask that only runs downloadPDF in the background; it has no onPostExecute, since
     * downloadPDF posts its own UI work.
     */
    private class PDFDownloadTask extends AsyncTask {
        String url = "";

        public PDFDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            downloadPDF(url);
            return null;
        }
    }

    private void showLocalLoading() {
        try {
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void hideLocalLoading() {
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Matching ignores case, so "Refresh" and "REFRESH" both give 2.
     */
    private void setNavigationType(String typeOnResponse) {
        if (typeOnResponse.toLowerCase().equalsIgnoreCase(Constants.NavigationType.NONE.toString().toLowerCase())) {
            navigationType = 0;
        } else if (typeOnResponse.toLowerCase().equalsIgnoreCase(Constants.NavigationType.COMPLETE.toString().toLowerCase())) {
            navigationType = 1;
        } else if (typeOnResponse.toLowerCase().equalsIgnoreCase(Constants.NavigationType.REFRESH.toString().toLowerCase())) {
            navigationType = 2;
        } else if (typeOnResponse.toLowerCase().equalsIgnoreCase(Constants.NavigationType.FULL_SCREEN.toString().toLowerCase())) {
            navigationType = 3;
        }
    }

    /**
     * The load is issued even when offline; the no-internet toast is only extra feedback.
     */
    private void loadUrl(WebView webView, String url) {
        try {
            webView.loadUrl(url);
            if (getContext() != null) {
                if (!Constants.isOnline(getContext())) {
                    MainActivity.instance.showToast(getContext().getResources().getString(com.my.city.app.R.string.no_internet));
                }
            }

            Print.printMessage(TAG, "Method loadUrl()" + url);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Back and forward alpha follow the WebView's current history, and stop is shown enabled until
     * onPageFinished dims it.
     */
    private void initToolBar() {
        setBackward();
        setForward();
        setRefresh();
        setStop(true);
        setToolBarClickListener();
        int index = Constants.NavigationType.FULL_SCREEN.ordinal();
        // Compares against enum ordinals, so the numbers set in setNavigationType only line up
        // with these checks while the enum keeps that order.
        if (navigationType == Constants.NavigationType.REFRESH.ordinal()) {
            webBack.setAlpha(alpha);
            webForward.setAlpha(alpha);
            webStop.setAlpha(alpha);
        }
        webToolbar.setBackgroundColor(Constants.topBar_Color);
        if (navigationType == Constants.NavigationType.NONE.ordinal()) {
            webToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Back first closes a visible PDF overlay and only goes back in the WebView when no PDF is
     * shown.
     */
    private void setToolBarClickListener() {
        webBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pdfLayout.getVisibility() == View.VISIBLE) {
                    pdfLayout.setVisibility(GONE);
                } else {
                    myWebView.goBack();
                }
            }
        });

        webStop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myWebView.stopLoading();
            }
        });

        webForward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myWebView.goForward();
            }
        });
    }

    private void setForward() {
        if (webForward != null) {
            if (myWebView.canGoForward()) {
                webForward.setAlpha(alphaVisible);
            } else {
                webForward.setAlpha(alpha);
            }
        }
    }

    private void setBackward() {
        if (webBack != null) {
            if (myWebView.canGoBack()) {
                webBack.setAlpha(alphaVisible);
            } else {
                webBack.setAlpha(alpha);
            }
        }
    }

    /**
     * Reload is wired even in REFRESH mode, where the other buttons are dimmed.
     */
    private void setRefresh() {
        if (webRefresh != null) {
            webRefresh.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    myWebView.reload();
                }
            });
        }
    }

    private void setStop(boolean b) {
        if (webStop != null) {
            if (b) {
                webStop.setAlpha(alphaVisible);
            } else {
                webStop.setAlpha(alpha);
            }
        }
    }

    /**
     * Pauses rather than destroys the WebView, so a cached instance can be resumed later in
     * loadData.
     */
    public void onDestroyView() {
        myWebView.onPause();
        webViewClient = null;
        hideLocalLoading();
    }

    private class MyCustomWebViewClient extends WebViewClient {
        public MyCustomWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLocalLoading();

            // This check reads the shared Constants.navigationType, not this view's navigationType
            // field.
            if (Constants.navigationType != Constants.NavigationType.REFRESH.ordinal()) {
                setBackward();
                setForward();
            }
            setStop(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLocalLoading();
            // Outside REFRESH mode, stop is dimmed once the page has finished, since nothing is
            // loading any more.
            if (Constants.navigationType != Constants.NavigationType.REFRESH.ordinal()) {
                setBackward();
                setForward();
                setStop(false);
            }
        }

        /**
         * Returning true tells the WebView not to load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Functions.showToast(getContext(), getContext().getString(R.string.no_application_avail));
                }
                // After handing tel: to the dialer (or showing a toast when no app handles it),
                // the current page is reloaded and the tel: URL is not loaded.
                view.reload();
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                //Validation check
                if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(emailIntent);
                } else {
                    Functions.showToast(getContext(), getContext().getString(R.string.no_application_avail));
                }
                view.reload();
                return true;
            }
            else {
                // For inline HTML, links open outside the app unless they end with "#mycivic",
                // which keeps them in the WebView.
                if (shouldOpenExternalBrowser && !url.endsWith("#mycivic")) {
                    Functions.openWebURL(((Activity) getContext()), url, false);
                    return true;
                } else {
                    // When appInstalledOrNot reports true for the URL, openApp handles it and the
                    // WebView does not load it; otherwise the default WebViewClient behaviour
                    // applies.
                    if (Functions.appInstalledOrNot(MainActivity.instance, url)) {
                        Functions.openApp(MainActivity.instance, url);

                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }
        }
    }

    /**
     * will download from given pdf url and display on screen
     *
     * @param downloadUrl
     */
    private void downloadPDF(String downloadUrl) {
        try {
            // Runs on the background task thread, so opening the connection and getting the input
            // stream block only that thread.
            URL url = new URL(downloadUrl);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            final BufferedInputStream stream = new BufferedInputStream(urlConnection.getInputStream());
            // PDFView must be touched on the main thread, so the stream is handed over through a
            // main-looper Handler.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
            pdfView.fromStream(stream).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    try {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                pdfView.setVisibility(View.VISIBLE);
                                // The connection stays open until PDFView reports the document
                                // loaded, because the stream is read during loading.
                                urlConnection.disconnect();
                                hideLocalLoading();
                            }
                        });
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            }).load();
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
            // Failures happen on the background thread, so hiding the spinner is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    hideLocalLoading();
                }
            });
        }
    }
}
