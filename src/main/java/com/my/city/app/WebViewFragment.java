/*
 * Shows a web page or a block of HTML inside the app, with an optional bottom toolbar for back,
 * forward, stop, refresh and close, and sends PDF links to an embedded PDF viewer. onViewCreated
 * reads the fragment arguments and sets up the WebView and toolbar. It then either loads the URL
 * or wraps the supplied HTML and loads it as data. MyCustomWebViewClient keeps the loader dialog
 * and toolbar in step with each page load, and routes tel:, mailto:, external and app links away
 * from the WebView. PDFs are fetched on a background task and streamed into the viewer on the main
 * thread. Static fields on MainActivity and Constants are shared with the host: the header is
 * hidden or restyled here, and the Constants flags are reset when the view is destroyed.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implements AlertListener so the close-confirmation dialog built in setClose can report the
 * chosen button back through onAlertClick.
 */
public class WebViewFragment extends BaseFragment implements AlertDialogManager.AlertListener {

    String ua = "Mozilla/5.0 (Linux; Android 10; RMX1851 Build/QKQ1.190918.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/83.0.4103.106 Mobile Safari/537.36";
    /**
     * Request code passed to startActivityForResult for the file chooser; onActivityResult matches
     * on it to deliver the picked files to the pending WebView callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10001;
    private static String TAG = "WebViewFragment";
    private String title;
    private ProgressDialog mDialog;
    private WebView myWebView;
    private MyCustomWebViewClient webViewClient;
    private String url;
    private String dataToLoad;
    /**
     * Copy of the argument URL, taken when the arguments are first read.
     */
    private String originalURL = "";
    /**
     * True only when HTML data was loaded instead of a URL; shouldOverrideUrlLoading then sends
     * followed links to an outside handler rather than loading them here.
     */
    private boolean shouldOpenExternalBrowser;
    private boolean allowCustomBottomBar;
    private Bundle arguments;
    /**
     * File chooser callback from the WebView that is still waiting for a result; it is cleared
     * after a result is delivered or when the chooser fails to open.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private PDFView pdfView;
    private ImageView webBack,webForward,webStop,webRefresh,webClose;
    private FrameLayout webViewContainer;
    private LinearLayout webToolbar;
    /**
     * Alpha for toolbar buttons whose action is not available right now; alphaVisible marks an
     * available one.
     */
    private float alpha=0.5f;
    private float alphaVisible=1f;
    /**
     * Container holding the PDF viewer; shown for PDF URLs or downloads and hidden otherwise.
     */
    private RelativeLayout pdfLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initUI creates the views and clients, the arguments must be read before
        // updateUI uses url and dataToLoad, and updateHeader shows the title read from the
        // arguments.
        initUI(view);
        fetchArgumentIfRequired();
        updateUI();
        updateHeader();
    }

    private void updateUI() {
        // In full screen mode the host's top bar and app bar are hidden; onDestroy makes them
        // visible again.
        if(Constants.navigationType ==Constants.NavigationType.FULL_SCREEN.ordinal()){
            MainActivity.topbar_rl_bg.setVisibility(View.GONE);
            MainActivity.appBarLayout.setVisibility(View.GONE);
        }
        if(url!=null && url.endsWith(".pdf")){
            downloadPDFAndDisplay(url);
        }
        else{
            pdfLayout.setVisibility(View.GONE);
        }
        openWebUrl();
        // onDestroyView resets navigationType to -1, so a value of zero or more means a navigation
        // mode was set for this screen, and the toolbar is then styled and wired.
        if(Constants.navigationType >=0 || allowCustomBottomBar){
            initToolBar();
        }
    }

    @Override
    public void onDestroy() {
        // The host bars are restored inside a try, so an exception from the static views is logged
        // instead of thrown out of the lifecycle callback.
        try{
            super.onDestroy();
            MainActivity.topbar_rl_bg.setVisibility(View.VISIBLE);
            MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            Print.printMessage(ex);
        }
    }

    private void openWebUrl() {

        // A non-empty URL is loaded directly with zoom support and the navigation toolbar; an
        // empty one means the fragment shows dataToLoad as HTML instead.
        if (!url.equalsIgnoreCase("")){
            shouldOpenExternalBrowser =false;
            myWebView.loadUrl(url);
            webToolbar.setVisibility(View.VISIBLE);
            shouldOpenExternalBrowser =false;
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.getSettings().setSupportMultipleWindows(true);
            myWebView.getSettings().setDisplayZoomControls(false);
            myWebView.getSettings().setAllowFileAccess(true);
        }
        else {
            String data = dataToLoad;
            // HTML containing an iframe, checked case-insensitively, is wrapped by
            // Functions.getHtmlData with its second flag set on Lollipop and above; all other HTML
            // passes false. Both are loaded as UTF-8 text/html with no base URL.
            if (dataToLoad.toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                data = Functions.getHtmlData(dataToLoad,true,false,"-1");
                myWebView.loadDataWithBaseURL(null,data, "text/html", "UTF-8", null);
            }
            else{
                data = Functions.getHtmlData(dataToLoad,false,false,"-1");
                myWebView.loadDataWithBaseURL(null,data, "text/html", "UTF-8", null);
            }
            // Static HTML has no history to move through, so the toolbar is hidden, and
            // shouldOpenExternalBrowser makes followed links open outside the WebView.
            webToolbar.setVisibility(View.GONE);
            shouldOpenExternalBrowser =true;
        }
    }

    @SuppressLint({"JavascriptInterface", "JavascriptInterface", "JavascriptInterface"})
    private void initUI(View view) {
        pdfLayout = (RelativeLayout) view.findViewById(R.id.pdf_layout);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        myWebView = (WebView) view.findViewById(R.id.webView1);
        myWebView.getSettings().setUserAgentString(Utils.USER_AGENT);
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.setBackgroundColor(Color.WHITE);
        // Padding of 10 density-independent pixels on every side; with Global.density 2.0 this is
        // 20 pixels.
        myWebView.setPadding((int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myWebView.getLayoutParams();
        myWebView.setLayoutParams(params);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setAllowContentAccess(true);
        myWebView.getSettings().setSupportMultipleWindows(true);
        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // When a page asks for a file, any earlier pending callback is first answered with null so
        // that page is not left waiting. The new callback is kept until onActivityResult delivers
        // the choice.
        myWebView.setWebChromeClient(new CivicWebViewChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                uploadMessageAboveL = filePathCallback;
                return openChooserActivity(fileChooserParams);
            }
        });
        webViewClient = new MyCustomWebViewClient();
        myWebView.setWebViewClient(webViewClient);
        // Only downloads with a PDF mime type are acted on, by opening them in the PDF viewer;
        // other types get no handling here.
        myWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try{
                    if(mimetype.equalsIgnoreCase("application/pdf")){
                        downloadPDFAndDisplay(url);
                    }
                }catch (Exception ex){
                    Print.printMessage(TAG, TAG,ex);
                }
            }
        });


        webViewContainer =(FrameLayout) view.findViewById(R.id.frame_webViewContainer);
        webToolbar = view.findViewById(R.id.ll_webToolBar);
        webToolbar.setVisibility(View.VISIBLE);
        webBack = view.findViewById(R.id.webBack_iv);
        webForward  = view.findViewById(R.id.webforward_iv);
        webStop = view.findViewById(R.id.webStop_iv);
        webRefresh = view.findViewById(R.id.webRefresh_iv);
        webClose = view.findViewById(R.id.webClose_iv);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // When Constants.navigationCatch is set, normal caching is used; when it is false, every
        // load bypasses the cache. onDestroyView sets it back to true.
        if(Constants.navigationCatch){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        else{
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setDomStorageEnabled(true);
        // A WebView keeps only the last chrome client set, so this one is the client in effect;
        // its file chooser handling matches the one above.
        myWebView.setWebChromeClient(new CivicWebViewChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                uploadMessageAboveL = filePathCallback;
                return openChooserActivity(fileChooserParams);
            }

        });
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loader dialog shown while pages or PDFs load; the user can cancel it with back.
        mDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
        mDialog.setCancelable(true);
    }

    private boolean openChooserActivity(WebChromeClient.FileChooserParams fileChooserParams) {
        // The chooser intent is built from the page's accept types and options. Returning true
        // tells the WebView the callback will be answered later. Returning false means this
        // fragment will not answer it, so the stored callback is dropped.
        Intent i = fileChooserParams.createIntent();
        try{
            startActivityForResult(i,FILE_CHOOSER_RESULT_CODE);
            return true;
        }
        catch(ActivityNotFoundException s){
            uploadMessageAboveL = null;
            Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void fetchArgumentIfRequired() {
        // Arguments are read once; on a later call the cached Bundle is kept and the fields stay
        // as they are.
        if(arguments==null){
            arguments = getArguments();
            if(arguments!=null){
                url = arguments.getString("param_URL");
                originalURL = url;
                // TITLE falls back to the current title when missing, and param_DATA is read only
                // when present, so otherwise dataToLoad keeps its previous value.
                title =  arguments.getString("TITLE",title);
                if(arguments.containsKey("param_DATA"))
                    dataToLoad =  arguments.getString("param_DATA");
                // A negative allowcustombar value turns the custom bottom bar off; zero, positive
                // or missing values leave the field unchanged.
                if(arguments.containsKey("allowcustombar") && arguments.getInt("allowcustombar",0)<0){
                    allowCustomBottomBar= false;
                }
            }
        }
    }

    @Override
    public void onAlertClick(int action) {
        // Only the positive button of the close dialog leaves the screen; cancel just closes the
        // dialog.
        if(action==DialogInterface.BUTTON_POSITIVE){
            finish();
        }
    }

    /**
     * Leaves the screen by passing a back press to the host activity. It does nothing once the
     * fragment is detached, and any exception is logged.
     */
    private void finish() {
        try {
            if(getActivity()!=null){
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            Print.printMessage(TAG, "finish", e);
        }
    }

    /**
     * Dims the back button when the WebView has no earlier page and shows it at full opacity
     * otherwise. It is called again on each page start and finish, so the look follows the
     * history. Each call sets a new click listener, replacing the previous one.
     */
    private void setBackward() {
        if(webBack==null){
            return;
        }
        if(myWebView.canGoBack()){
            webBack.setAlpha(alphaVisible);
        }
        else{
            webBack.setAlpha(alpha);
        }

        webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myWebView.goBack();
            }
        });
    }

    /**
     * Refresh has no state to show, so only its click is wired.
     */
    private void setRefresh() {
        if(webRefresh==null){
            return;
        }
        webRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myWebView.reload();
            }
        });
    }

    /**
     * The close button is shown and wired only when initToolBar calls this, which it does in full
     * screen mode.
     */
    private void setClose() {
        if(webClose==null){
            return;
        }
        webClose.setVisibility(View.VISIBLE);
        webClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With Constants.showAlert set, closing asks for confirmation and onAlertClick
                // finishes on the positive button; otherwise the screen closes at once.
                if (Constants.showAlert) {
                    (new AlertDialogManager(getActivity(), false, getString(R.string.alert_title), getString(R.string.alert_onWeb_msg),
                            getString(R.string.alert_close), getString(R.string.alert_cancel),
                            WebViewFragment.this)).show();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * canStop is true while a page loads and false once it has finished, so the stop button is
     * bright only during loading.
     */
    private void setStop(boolean canStop) {
        if(webStop==null){
            return;
        }
        if(canStop){
            webStop.setAlpha(alphaVisible);
        }
        else{
            webStop.setAlpha(alpha);
        }

        webStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myWebView.stopLoading();
            }
        });
    }

    /**
     * Same as setBackward, for forward history.
     */
    private void setForward() {
        if(webForward==null){
            return;
        }
        if(myWebView.canGoForward()){
            webForward.setAlpha(alphaVisible);
        }
        else{
            webForward.setAlpha(alpha);
        }

        webForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myWebView.goForward();
            }
        });
    }

    /**
     * Restyles the host's shared header with the colors from Constants and this page's title, and
     * hides the back and phone buttons; failures on the static views are logged.
     */
    private void updateHeader() {
        try {
                MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
                MainActivity.actionbar_tv_title.setText(title);
                MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

                MainActivity.actionbar_left_back.setVisibility(View.GONE);
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                Utils.setCityNumber(MainActivity.btn_city_no,false);
                MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().onBackPressed();
                    }
                });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Tints every toolbar icon with the font color and wires the buttons, then applies the
     * navigation mode. Full screen adds the close button, refresh mode disables and dims back,
     * forward and stop, and none hides the bar.
     */
    private void initToolBar(){
        webBack.setColorFilter(Constants.font_color);
        webForward.setColorFilter(Constants.font_color);
        webStop.setColorFilter(Constants.font_color);
        webRefresh.setColorFilter(Constants.font_color);
        webClose.setColorFilter(Constants.font_color);
        setBackward();
        setForward();
        setRefresh();
        setStop(true);
        if(Constants.navigationType==Constants.NavigationType.FULL_SCREEN.ordinal()){
            setClose();
        }
        // In refresh mode the page callbacks skip the back and forward updates, so these two stay
        // dim between loads.
        if(Constants.navigationType==Constants.NavigationType.REFRESH.ordinal()){
            webBack.setEnabled(false);
            webForward.setEnabled(false);
            webStop.setEnabled(false);

            webBack.setAlpha(alpha);
            webForward.setAlpha(alpha);
            webStop.setAlpha(alpha);
        }
        if(Constants.navigationType==Constants.NavigationType.NONE.ordinal()){
            webToolbar.setVisibility(View.GONE);
        }
        webToolbar.setBackgroundColor(Constants.topBar_Color);
    }


    @Override
    public void onDestroyView() {
        // Pauses the WebView and closes the loader before the view goes. It then resets the shared
        // Constants flags to their defaults, so the next screen does not inherit this page's
        // navigation mode, caching or alert setting.
        myWebView.onPause();
        dismissProgressDialog();
        Constants.isWebActivity_Called = false;
        Constants.navigationCatch = true;
        Constants.navigationType = -1;
        Constants.showAlert = false;
        super.onDestroyView();
    }

    /**
     * Keeps the loader and toolbar in step with page loads and decides where each followed link
     * goes.
     */
    private class MyCustomWebViewClient extends WebViewClient {

        @SuppressLint("SetJavaScriptEnabled")
        public MyCustomWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loader shows at every page start. The history buttons are refreshed except in
            // refresh mode, and stop is brightened.
            showProgressDialog();
            if(Constants.navigationType!=Constants.NavigationType.REFRESH.ordinal()){
                setBackward();
                setForward();
            }
            setStop(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After a load the loader closes. Outside refresh mode, the history buttons then
            // reflect the new history and stop is dimmed.
            dismissProgressDialog();
            if(Constants.navigationType!=Constants.NavigationType.REFRESH.ordinal()){
                setBackward();
                setForward();
                setStop(false);
            }
        }


        @SuppressLint("LongLogTag")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("override url ", url);
                // tel: and mailto: links go to the dialer or mail app, with a toast when no app
                // can take them, and the current page is then reloaded. Returning true stops the
                // WebView from loading the link itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Functions.showToast(getContext(), getString(R.string.no_application_avail));
                    }
                    view.reload();
                    return true;
                }
                else if(url.startsWith("mailto:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The mailto: branch checks for a handling activity before starting it,
                    // whereas the tel: branch catches the exception.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else Functions.showToast(getContext(), getString(R.string.no_application_avail));
                    view.reload();
                    return true;
                }
                else if(shouldOpenExternalBrowser && !url.endsWith("#mycivic")){

                    Functions.openWebURL(getActivity(), url, false);
                    return true;
                }
                else {
                    // A link that Functions.appInstalledOrNot matches to an installed app opens
                    // that app; any other link loads in this WebView with the loader shown.
                    if (Functions.appInstalledOrNot(MainActivity.instance, url)){
                        Functions.openApp(MainActivity.instance, url);
                        return true;
                    }
                    else {
                        showProgressDialog();
                        view.loadUrl(url);
                        return true;
                    }
                }
        }


        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The request is cancelled before the dialog is built, so the page with the
            // certificate problem does not load; the dialog only explains why.
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String message = "Certificate error.";
            // Only the primary error picks the text; for example SSL_EXPIRED gives "Certificate
            // has expired.", and any other code keeps the general message.
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    message = "Certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "Certificate ID is mismatched.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "Certificate is untrusted.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "Certificate is not yet valid.";
            }
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);

            // OK closes the dialog and leaves the screen.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();

        }

    }



    @Override
    public void showProgressDialog() {
        // Shows the loader only if it is not already visible, and swaps in the loader_dialog
        // layout after showing it.
        if ((mDialog != null) && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.setContentView(R.layout.loader_dialog);
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when the dialog is already hidden, so page finish, PDF load and view
        // teardown can each call it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if none does.
     */
    private void openExternalBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Shows the PDF area with the viewer hidden and the loader up, then starts the download task
     * after a one second delay.
     */
    private void downloadPDFAndDisplay(final String pdfurl) {
        try {
            showProgressDialog();
            pdfLayout.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.INVISIBLE);
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PDFDownloadTask mTask= new PDFDownloadTask(pdfurl);
                    mTask.execute();
                }
            },1000);

        } catch (Exception ex) {
            Print.printMessage(TAG, TAG, ex);
        }
    }

    /**
     * Runs on the PDFDownloadTask background thread: the connection and its input stream are
     * opened here, then the stream is handed to the PDF viewer on the main thread.
     */
    private void downloadPDF(String downloadUrl) {
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            BufferedInputStream bin = new BufferedInputStream(urlConnection.getInputStream());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
            // The viewer reads the stream as it loads; when loading completes, the viewer is
            // revealed, the connection is closed and the loader is dismissed.
            pdfView.fromStream(bin).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    try {
                        // UI updates must run on the main thread
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pdfView.setVisibility(View.VISIBLE);
                                // The connection stays open until the document has loaded, because
                                // the viewer reads from its stream.
                                urlConnection.disconnect();
                                dismissProgressDialog();
                            }
                        });
                    }catch (Exception ex){
                        Print.printMessage(ex);
                    }
                }
            }).load();
                }
            });


        }catch (Exception e){
            Print.printMessage(TAG, TAG, e);
            // Errors while opening the connection or stream are reported on the main thread with a
            // toast, which is skipped if the fragment is detached.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    if (getActivity() != null) {
                        Functions.showToast(getActivity(), "Failed to load PDF");
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // On Lollipop and above, parseResult turns the result code and intent into the Uri array,
        // or null when the user cancelled; the callback is then cleared so it is answered once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {

                if (null == uploadMessageAboveL) return;

                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, result);
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            }
        }
        else{
            // Older versions build a one-element array from the intent data, which holds null when
            // cancelled. A result for any other request code shows an upload failure toast here.
            if(requestCode==FILE_CHOOSER_RESULT_CODE){
                if(uploadMessageAboveL==null){
                    return;
                }
                Uri resultUri = null;

                if(result!=null && resultCode==Activity.RESULT_OK){
                    resultUri = result.getData();
                }

                uploadMessageAboveL.onReceiveValue(new Uri[] {resultUri});
                uploadMessageAboveL = null;
            }else{
                Functions.showToast(getActivity(),"Failed to Upload File");
            }
        }
    }

    /**
     * Raw AsyncTask whose background step downloads the PDF and returns nothing; it needs no
     * post-execute step because downloadPDF posts its own UI work to the main thread.
     */
    private class PDFDownloadTask extends AsyncTask{
        String url="";

        public PDFDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            downloadPDF(url);
            return null;
        }
    }
}
