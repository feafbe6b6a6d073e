/*
 * Shows an add-payment-method web page in a WebView and closes itself when the page signals it is
 * done. When the view is created it sets up the action bar and asks the payment-URL API controller
 * for a URL and token. It then loads that URL with a bearer Authorization header. After each page
 * load, injected script forwards the event field of window message events to a JavaScript bridge
 * named nativeApp. A "close" message sends RESULT_OK to any target fragment and goes back. A
 * 60-second timer backs out if no page finishes, and a layout listener pads the page bottom while
 * the soft keyboard is up.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetPaymentMethodWebUrlAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class UBAddPaymentMethodFragment extends BaseFragment implements View.OnClickListener {
    private WebView addPaymentMethodWebView;
    private View rootView;
    private WebViewClient webViewClient;
    public static final int ADD_PAYMENT_METHOD_REQUEST_CODE = 864;
    private String fromCaller;
    /**
     * Set true by onPageFinished and read by the 60-second timeout. It is reset to false in
     * onCreate, so a new instance starts out unloaded.
     */
    private boolean didPageFinished;
    /**
     * Created in updateWebView and cleared in onDestroyView, so the pending timeout cannot fire
     * after the view is gone.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists and only attached to the WebView in updateWebView. The
        // progress dialog shown in pre() is dismissed here once a page finishes.
        webViewClient = new WebViewClient () {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                didPageFinished = true;
                dismissProgressDialog();
                // The script parses event.data as JSON and passes its event property to
                // nativeApp.postMessage. It listens under both the 'message' and 'onmessage'
                // names, and it is injected again after every finished page load.
                addPaymentMethodWebView.loadUrl("javascript:(function() { " +
                        "window.addEventListener('message', function(event) { var message = JSON.parse(event.data); var result = message.event; nativeApp.postMessage(result); }.bind(this)); " +
                        "window.addEventListener('onmessage', function(event) { var message = JSON.parse(event.data); var result = message.event; nativeApp.postMessage(result); }.bind(this)); " +
                        "})()");
            }
        };


        didPageFinished = false;
        Bundle bundle = getArguments();
        // updateHeader calls equalsIgnoreCase on fromCaller, so callers must supply the
        // "fromCaller" argument.
        if (bundle != null && bundle.containsKey("fromCaller")) {
            fromCaller = bundle.getString("fromCaller");
        }
        // Pan mode keeps the window from resizing when the keyboard opens; the layout listener in
        // updateWebView pads the page instead. onDestroy switches back to resize mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // A null token removes every pending callback and message, including the load timeout.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ub_add_payment_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateHeader();
        // Runs on every view creation, so recreating the view requests a fresh URL and token.
        getPaymentMethodUrl();
    }

    @Override
    public void onClick(View v) {

    }

    private void updateHeader() {
        MainActivity.actionbar_tv_title.setText(this.getString(R.string.add_payment_method));
        MainActivity.actionbar_tv_title.setTextColor(Color.parseColor("#ffffff"));
        // A caller from the profile screen gets the app's primary colour; any other caller gets
        // the configured top-bar colour.
        if (fromCaller.equalsIgnoreCase(ProfileFragment.class.getSimpleName())) {
            MainActivity.topbar_rl_bg.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary));
        } else {
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        }
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });

        // The slider is only hidden and the drawer locked when the main activity instance exists.
        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
        }
    }

    private void getPaymentMethodUrl() {
        GetPaymentMethodWebUrlAPIController controller = GetPaymentMethodWebUrlAPIController.newInstance(getContext());
        controller.postData("");
        controller.startWebService(new WebControllerCallback<Map<String, String>>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(Map<String, String> response) {
                // Only the presence of add_url is checked; the token is read the same way either
                // way. On success the progress dialog stays up until the page finishes or the
                // timeout fires.
                if (response.containsKey("add_url")) {
                    String token = response.get("token");
                    updateWebView(response.get("add_url"), token);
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
                showToast(getString(R.string.something_wrong_try_again_later));
            }

            @Override
            public void onTokenExp() {
                dismissProgressDialog();
                showToast(getString(R.string.something_wrong_try_again_later));
            }
        });
    }

    private void updateWebView(String addPaymentMethodURL, String token) {
        Map<String,String> headers = new HashMap<>();
        // The header goes only with the initial loadUrl request below, not with later navigations
        // inside the page.
        headers.put("Authorization", "Bearer " + token);

        addPaymentMethodWebView = rootView.findViewById(R.id.wv_managePayment);
        WebSettings webSettings = addPaymentMethodWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(addPaymentMethodWebView, true);
        }
        // Bridge methods are called on a WebView background thread, which is why the close
        // handling is posted to the UI thread.
        addPaymentMethodWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String message) {
                // Any message other than a case-insensitive "close" is ignored.
                if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase("close")) {
                    addPaymentMethodWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            Fragment callerFragment = getTargetFragment();
                            if (callerFragment != null) {
                                // Reports the target request code with RESULT_OK and no data
                                // before the fragment is popped.
                                callerFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                            }
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        }, "nativeApp");
        addPaymentMethodWebView.setWebViewClient(webViewClient);
        addPaymentMethodWebView.loadUrl(addPaymentMethodURL, headers);
        handler = new Handler();
        // 60000 ms is one minute; if no page has finished by then, the fragment shows an error and
        // backs out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!didPageFinished) {
                    dismissProgressDialog();
                    showToast(getString(R.string.unable_to_load_page));
                    getActivity().onBackPressed();
                }
            }
        }, 60000);

        // Runs on every layout pass of the root view, so the padding follows the keyboard as it
        // opens and closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);

                // The keypad counts as shown when it covers more than a quarter of the screen.
                boolean isKeyboardShowing = keypadHeight > screenHeight * 0.25;
                // The percentage is applied as bottom padding, so the page can scroll its fields
                // above the keyboard in pan mode.
                int zoom = isKeyboardShowing ? 25 : 0;

                // The trailing void 0 makes the javascript: URL evaluate to undefined, so the
                // WebView keeps the current page instead of replacing it with the expression's
                // result.
                addPaymentMethodWebView.loadUrl("javascript:document.body.style.paddingBottom='"+zoom+"%'; void 0");
            }
        });
    }
}
