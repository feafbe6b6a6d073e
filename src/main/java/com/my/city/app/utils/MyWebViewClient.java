/*
 * Decides where links clicked in a menu's web content open, and always tells the WebView not to
 * load them itself. Phone links open the dialer, and mail links open a mail app if one can handle
 * them. Other links open in an outside browser or in the in-app web screen, depending on the flag
 * given at construction.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.database.DBParser;

/** WebViewClient for html content of a menu: tel:/mailto: go to their apps, other links to the browser or the in-app web screen titled with the menu name. */
public class MyWebViewClient extends WebViewClient {

    private final String menuId;
    private final boolean openExternalBrowser;

    public MyWebViewClient(String menuId, boolean openExternalBrowser) {
        this.menuId = menuId;
        this.openExternalBrowser = openExternalBrowser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = view.getContext();
        try {
            if (url.startsWith("tel:")) {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(intent);
                else
                    Functions.showToast(context, context.getString(R.string.no_application_avail));
            } else if (openExternalBrowser && !url.endsWith("#mycivic")) {
                Functions.openWebURL(context, url, false);
            } else {
                // The screen title is the menu's name, read from the database by menuId on each
                // click.
                String title = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenuName(menuId);
                Functions.openWebViewFragment(context, url, title, null);
            }
        } catch (Exception e) {
            Print.log(e);
        }
        // True on every path, so the WebView never navigates by itself.
        return true;
    }
}
