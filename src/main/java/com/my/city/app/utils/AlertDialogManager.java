/*
 * Builds Android alert dialogs in three shapes and reports button taps to an AlertListener. Each
 * constructor only configures an AlertDialog.Builder; nothing appears until show() creates the
 * dialog and keeps it in mAlertDialog, which hide() later dismisses. The richest constructor
 * inflates a custom layout with its own title, text and button views and an HTML WebView. The
 * other two constructors use plain TextViews and the builder's own buttons.
 */
package com.my.city.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.my.city.app.Print;
import com.my.city.app.R;

public class AlertDialogManager {
    /**
     * Every constructor sets this, so show() always has a builder after construction.
     */
    AlertDialog.Builder builder;
    /**
     * Stays null until show() runs, so calling hide() before that does nothing.
     */
    AlertDialog mAlertDialog;
    /**
     * Called without a null check on every button tap, so it must be non-null.
     */
    AlertListener mAlertListener;

    /**
     * Receives AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE, the same constants the builder
     * buttons report.
     */
    public interface AlertListener {
        public void onAlertClick(int buttonID); //-1 or -2
    }
/**
 * Only the first constructor assigns this, and only the announcement helper reads it.
 */
private Context context;
    public AlertDialogManager(final Context c, boolean isSurvey, String title, String message , String toptext , String posText, String negButTxt, AlertListener alertListener, boolean isContent) {
        this.context = c;
        mAlertListener = alertListener;
        builder = new AlertDialog.Builder(c);
        // isSurvey is passed as the cancelable flag. True lets the back key dismiss the dialog,
        // while false keeps it up until a tap leads the caller to hide().
        builder.setCancelable(isSurvey);

        View view = LayoutInflater.from(c).inflate(R.layout.rai_disclaimer_dialog, null);
        View container = view.findViewById(R.id.ll_dialog_container);


        CustomTextView titleTextView = (CustomTextView) view.findViewById(R.id.headerTitle);

        // These are ordinary views in the layout, not builder buttons. Their click listeners call
        // the listener but do not close the dialog, so the caller must call hide().
        CustomTextView t1 = (CustomTextView) view.findViewById(R.id.rai_login_submit);
        CustomTextView t2 = (CustomTextView) view.findViewById(R.id.rai_login_cancel);
        TextView textView = view.findViewById(R.id.txt_number);
        WebView webView = view.findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // With a null title, the layout's own header text is kept.
        if (title != null)
            titleTextView.setText(title);


        t1.setText(posText);
        t2.setText(negButTxt);
        textView.setText(toptext);
        webView.setVisibility(View.GONE);

        // The container's content description is set to toptext, so screen readers announce that
        // line for the dialog.
        container.setContentDescription(toptext);
        // The message is converted by Functions.getHtmlData and loaded as UTF-8 HTML with a null
        // base URL.
        webView.loadDataWithBaseURL(null, Functions.getHtmlData(message,false,false,"-1"), "text/html", "UTF-8", null);
        webView.reload();
        webView.setVisibility(View.VISIBLE);

        webView.setWebChromeClient (new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        builder.setView(view);
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertListener.onAlertClick(AlertDialog.BUTTON_POSITIVE);
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertListener.onAlertClick(AlertDialog.BUTTON_NEGATIVE);
            }
        });
    }

    /**
     * Sends a screen-reader announcement carrying the given text, returning early when
     * accessibility is off. Any exception is caught and logged, including the one raised when
     * context is null after the other constructors.
     */
    private void announceForAccessiblityForWebView(String pNewStr){
        try{
            AccessibilityManager accessibility = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibility.isEnabled())
                return;
            // Build an announcement event carrying the text.
            final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(getClass().getName());
            event.setPackageName(context.getPackageName());
            event.getText().add(pNewStr);

            // Sends the event directly through the accessibility manager.
            accessibility.sendAccessibilityEvent(event);
        }catch(Exception e){
            Print.log(e);
        }
    }


    /**
     * Two-button variant: the title and message are TextViews with padding given in pixels. The
     * builder's own buttons also dismiss the dialog when tapped, so hide() is not needed after a
     * tap.
     */
    public AlertDialogManager(Context c, boolean isSurvey, String title,String message, String positive,String negativeText ,AlertListener alertListener) {
        mAlertListener = alertListener;
        builder = new AlertDialog.Builder(c);
        builder.setCancelable(isSurvey);
        if(title != null)
        {
            TextView titleTextview = new TextView(c);
            titleTextview.setGravity(Gravity.CENTER);
            titleTextview.setPadding(10, 18, 10, 18);
            titleTextview.setText(title);
            titleTextview.setTextColor(Color.BLACK);
            builder.setCustomTitle(titleTextview);
        }

        TextView t = new TextView(c);
        t.setGravity(Gravity.CENTER);
        t.setPadding(5, 8, 5, 8);
        t.setText(message);
        t.setTextColor(Color.BLACK);

        builder.setView(t);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mAlertListener.onAlertClick(AlertDialog.BUTTON_POSITIVE);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mAlertListener.onAlertClick(AlertDialog.BUTTON_NEGATIVE);
            }
        });
    }


    /**
     * Same as the two-button form but with a positive button only, so the listener only ever
     * receives BUTTON_POSITIVE.
     */
    public AlertDialogManager(Context c, boolean isSurvey, String title,String message, String positive, AlertListener alertListener) {
        mAlertListener = alertListener;
        builder = new AlertDialog.Builder(c);
        builder.setCancelable(isSurvey);
        if(title != null)
        {
            TextView titleTextview = new TextView(c);
            titleTextview.setGravity(Gravity.CENTER);
            titleTextview.setPadding(10, 18, 10, 18);
            titleTextview.setText(title);
            titleTextview.setTextColor(Color.BLACK);
            builder.setCustomTitle(titleTextview);
        }

        TextView t = new TextView(c);
        t.setGravity(Gravity.CENTER);
        t.setPadding(5, 8, 5, 8);
        t.setText(message);
        t.setTextColor(Color.BLACK);

        builder.setView(t);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mAlertListener.onAlertClick(AlertDialog.BUTTON_POSITIVE);
            }
        });
    }
    /**
     * Each call builds and shows a new dialog from the same builder and overwrites mAlertDialog.
     * After two calls, hide() dismisses only the latest dialog.
     */
    public void show(){
        if(builder != null)
            mAlertDialog = builder.show();
    }
    public void hide(){
        if(mAlertDialog != null)
            mAlertDialog.dismiss();
    }
}
