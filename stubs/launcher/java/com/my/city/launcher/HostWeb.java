// Part of the host that runs the app here (Robolectric), not of the app: a WebView's page loads, as Android's WebView
// does them. A page of the city's server (CityServer.HOST, sent to the mycity.server stand-in as the app's own calls
// are) is fetched; where it answers with a redirect, the WebView asks its client about the new address
// (shouldOverrideUrlLoading) and loads it unless the client takes it, else the page finishes (onPageStarted,
// onPageFinished). submit(activity, fields) is a person filling the shown page's form and sending it. Pages elsewhere
// are not fetched (no internet here): their loads are only recorded, as Robolectric's WebView does.
package com.my.city.launcher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my.city.standin.CityServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostWeb {
    public static final Class<?>[] SHADOWS = {Page.class};
    private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"");

    /** The WebView shown on {@code activity}. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text that the page shown on {@code activity} reads (its HTML without tags), "" without one. */
    public static String text(Activity activity) {
        WebView web = webView(activity);
        return web == null ? "" : ((Page) Shadow.extract(web)).html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** A person fills the form of the page shown on {@code activity} with {@code fields} (name, value) and sends it. */
    public static void submit(Activity activity, Map<String, String> fields) {
        Page page = Shadow.extract(webView(activity));
        Matcher form = FORM.matcher(page.html);
        if (!form.find()) {
            throw new IllegalStateException("no form on the page " + page.url);
        }
        StringJoiner body = new StringJoiner("&");
        fields.forEach((name, value) -> body.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
        page.load(CityServer.HOST + form.group(1), body.toString());
    }

    /**
     * The script of the page shown on {@code activity} calls {@code method} of the JavaScript interface that the app
     * added to its WebView as {@code name}, with {@code argument}, on the WebView's own thread (JavaBridge), as a page does.
     */
    public static void callInterface(Activity activity, String name, String method, String argument) throws Exception {
        Object bridge = ((Page) Shadow.extract(webView(activity))).getJavascriptInterface(name);
        java.lang.reflect.Method called = bridge.getClass().getMethod(method, String.class);
        if (!called.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
            throw new IllegalStateException(method + " is not offered to the page's script");
        }
        called.setAccessible(true);
        Exception[] failed = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                called.invoke(bridge, argument);
            } catch (Exception e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @RealObject
        private WebView web;
        private String url = "", html = "";

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            if (url.startsWith(CityServer.HOST)) {
                new Handler(Looper.getMainLooper()).post(() -> load(url, null));
            }
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (url.startsWith(CityServer.HOST)) {
                new Handler(Looper.getMainLooper()).post(() -> load(url, null));
            }
        }

        /** Fetches {@code url} (a GET, or a form's POST of {@code form}) and answers the WebView's client. */
        private void load(String url, String form) {
            WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("mycity.server", CityServer.HOST)
                        + url.substring(CityServer.HOST.length())).openConnection();
                http.setInstanceFollowRedirects(false);
                if (form != null) {
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = http.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                String location = http.getHeaderField("Location");
                if (http.getResponseCode() / 100 == 3 && location != null) {
                    if (!client.shouldOverrideUrlLoading(web, location)) {
                        web.loadUrl(location);
                    }
                    return;
                }
                try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    html = body.toString(StandardCharsets.UTF_8);
                }
                this.url = url;
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, url);
            } catch (IOException e) {
                throw new IllegalStateException("page " + url + " not loaded", e);
            }
        }
    }
}
