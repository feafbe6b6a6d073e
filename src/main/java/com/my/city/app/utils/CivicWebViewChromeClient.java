package com.my.city.app.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.my.city.app.Print;

public class CivicWebViewChromeClient extends WebChromeClient {

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        try
        {
            // Get the href
            String url = webView.getHitTestResult().getExtra();

            // Intent to open href in an external app
            webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e)
        {
            Print.log(e);
        }

        return false;

    }

}
