/*
 * Sends links that a page opens in a new window to an external app instead of loading them in the
 * app. onCreateWindow gives WebView a detached WebView through the message's transport, and that
 * view's client passes each URL it is asked to load to an ACTION_VIEW intent.
 */
package com.my.city.app.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.city.app.Print;

public class CivicWebViewChromeClient extends WebChromeClient {

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        try
        {
            // Get the href from the new window's first navigation
            WebView newWebView = new WebView(webView.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try
                    {
                        // Intent to open href in an external app
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (Exception e)
                    {
                        Print.log(e);
                    }
                    // Returning true marks the URL as handled, so the new view never renders it.
                    view.stopLoading();
                    return true;
                }
            });
            // Setting the view on the transport and sending the message completes the window
            // creation, and returning true tells WebView a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including a message whose obj is not a WebViewTransport, ends in false,
            // meaning no window was opened.
            Print.log(e);
        }

        return false;

    }

}
