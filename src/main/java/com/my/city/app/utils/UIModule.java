/*
 * Creates set-up WebViews whose link clicks go to an optional callback, and hands a URL to
 * whichever outside app handles it through an ACTION_VIEW intent; the two static helpers share no
 * state.
 */
package com.my.city.app.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.city.app.Print;

/** Builds the app's in-page web views and opens links outside the app. */
public class UIModule {

    /**
     * The web view made below asks this for each URL it would navigate to.
     */
    public interface WebViewURLLoadCallback {
        /** @return true when the url was handled and the web view must not load it */
        boolean urlRequest(WebView view, String url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createWebView(Context context, boolean enableJavaScript, final WebViewURLLoadCallback callback) {
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(enableJavaScript);
        settings.setDomStorageEnabled(true);
        // Overview mode with a wide viewport fits pages built for a wide screen into the view;
        // pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUserAgentString(Utils.USER_AGENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no callback this is false, so the web view loads the URL itself; a true
                // answer stops the load.
                return callback != null && callback.urlRequest(view, url);
            }
        });
        return webView;
    }

    public static void openExtrnalWebView(Context context, String url) {
        if (context == null || url == null || url.trim().length() == 0) {
            return;
        }
        String link = url.trim();
        // Only text with "://" or a mailto:/tel: start keeps its form; anything else, such as a
        // bare host name, becomes an http link.
        if (!link.contains("://") && !link.startsWith("mailto:") && !link.startsWith("tel:")) {
            link = "http://" + link;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Lets a context that is not an Activity start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Print.log(e);
        }
    }
}
