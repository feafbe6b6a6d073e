/*
 * Loads a payment server page for editing a saved payment method inside a WebView. onViewCreated
 * sets up the shared MainActivity header, then asks GetPaymentMethodWebUrlAPIController for a page
 * URL for the sourceId argument. On success loadWebView opens that URL with a bearer token, and
 * each failure path dismisses the progress dialog and shows a toast. The page closes the screen
 * through a JavaScript bridge named nativeApp, and a 60 second timer backs out if the page never
 * finishes loading.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetPaymentMethodWebUrlAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;

import java.util.HashMap;
import java.util.Map;

/** Shows the payment server's page for editing or removing a saved payment method (argument "sourceId"). */
public class UBManagePaymentMethodFragment extends BaseFragment {
    private WebView managePaymentMethodWebView;
    /**
     * Set only by onPageFinished and read by the 60 second timeout to tell whether loading ever
     * completed.
     */
    private boolean didPageFinished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ub_add_payment_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        managePaymentMethodWebView = view.findViewById(R.id.wv_managePayment);
        updateHeader();
        // Missing arguments or a missing sourceId key give an empty id.
        getPaymentMethodUrl(getArguments() != null ? getArguments().getString("sourceId", "") : "");
    }

    private void updateHeader() {
        // These are static views of MainActivity, so this changes the header shared by the whole
        // activity.
        MainActivity.actionbar_tv_title.setText(getString(R.string.manage_payment_method));
        MainActivity.actionbar_tv_title.setTextColor(Color.WHITE);
        MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
        }
    }

    private void getPaymentMethodUrl(String sourceId) {
        GetPaymentMethodWebUrlAPIController controller = GetPaymentMethodWebUrlAPIController.newInstance(getContext());
        controller.postData(sourceId);
        controller.startWebService(new WebControllerCallback<Map<String, String>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(Map<String, String> response) {
                String editUrl = response.get(GetPaymentMethodWebUrlAPIController.EDIT_URL_KEY);
                // The progress dialog stays up on this path; onPageFinished or the timeout
                // dismisses it.
                if (!TextUtils.isEmpty(editUrl)) {
                    loadWebView(editUrl, response.get("token"));
                } else {
                    dismissProgressDialog();
                    showToast(getString(R.string.unable_to_load_page));
                }
            }

            @Override
            public void postFail(APIController apiController, String errorMessage) {
                dismissProgressDialog();
                showToast(errorMessage);
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showToast(getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong_try_again_later));
            }
        });
    }

    private void loadWebView(String url, String token) {
        Map<String, String> headers = new HashMap<>();
        // The token from the same response authorizes the page request; it is sent as a header,
        // not in the URL.
        headers.put("Authorization", "Bearer " + token);

        WebSettings webSettings = managePaymentMethodWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Lets the page inside this WebView set and send third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(managePaymentMethodWebView, true);
        // the payment page posts {"event":"close"} when the resident is done
        managePaymentMethodWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String message) {
                if ("close".equalsIgnoreCase(message)) {
                    // Methods of a JavaScript interface run on a WebView background thread, so the
                    // fragment work is posted to the view's UI thread.
                    managePaymentMethodWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            // When a target fragment was set, it gets RESULT_OK with the target
                            // request code and no data before this screen is popped.
                            Fragment callerFragment = getTargetFragment();
                            if (callerFragment != null) {
                                callerFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                            }
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        }, "nativeApp");
        managePaymentMethodWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                didPageFinished = true;
                dismissProgressDialog();
                // After each page load a script is injected that listens for window message
                // events, parses each event's data as JSON and forwards its event field to
                // nativeApp.postMessage, which acts only on close, ignoring case.
                view.loadUrl("javascript:(function() { "
                        + "window.addEventListener('message', function(event) { nativeApp.postMessage(JSON.parse(event.data).event); }); "
                        + "})()");
            }
        });
        managePaymentMethodWebView.loadUrl(url, headers);
        // Sixty seconds (60000 ms) after the load starts, the screen is left with a toast if the
        // page has not finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded skips the fallback for a fragment already removed, where getActivity()
                // would return null.
                if (!didPageFinished && isAdded()) {
                    dismissProgressDialog();
                    showToast(getString(R.string.unable_to_load_page));
                    getActivity().onBackPressed();
                }
            }
        }, 60000);
    }
}
