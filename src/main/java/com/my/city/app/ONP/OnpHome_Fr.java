/*
 * Landing screen for the ONP request area: it shows the city logo and name, an HTML description
 * from the selected menu, and three buttons leading to create request, disclaimer and my reports.
 * onCreate dismisses the progress dialog and starts a city info fetch. onViewCreated either jumps
 * straight to OnpMyReports_Fr when Constants.goto_OnpMyReport is set or calls init to build the
 * screen. Each navigation replaces the fragment in content_frame and pushes a back stack entry
 * named after the current fragment's class; colours come from the static Constants.topBar_Color
 * and Constants.font_color.
 */
package com.my.city.app.ONP;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

public class OnpHome_Fr extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private CustomTextView btn_create_request;
    private CustomTextView btn_information;
    private CustomTextView btn_my_request;
    private CustomTextView txt_CityName;
    private ImageView img_CityLogo;
    private LinearLayout ll_topLayout;
    private WebView webView;
    private Dialog logInDialog, cancelAlert;
    private TextView tvCross, tvsubHeader;
    private CustomTextView  cancelBt, submitBt;
    private String first = "", last = "", email = "", phone = "";
    /**
     * One-shot guard: showLoginPopup sets it to false before showing, so one instance tries the
     * dialog at most once.
     */
    private boolean showPopup = true;


    public OnpHome_Fr() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.dismissProgressDialog();
        // Passes null as the callback; init reads MainActivity.cityInfo and fills the logo and
        // name only if it already holds entries at that point.
        MainActivity.fetchCityInfoDetail(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; views are bound later in onViewCreated through rootView.
        View view=inflater.inflate(R.layout.onp_home, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView=view;

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

        // The flag is cleared before navigating, so when the user backs out of My Reports and this
        // view is created again, init runs instead of redirecting a second time.
        if (Constants.goto_OnpMyReport) {
            Constants.goto_OnpMyReport = false;
            performMyReportClick();
        } else {
            Constants.goto_OnpMyReport = false;
            Constants.goto_OnpHome = false;
            init();
        }
    }

    /**
     * Shows the dialog only when Constants.IS_LOGIN_NEEDED is false and only on the first call for
     * this instance; all three listener methods are empty, so the dialog's outcomes trigger
     * nothing here.
     */
    private void showLoginPopup() {

        try {
            if (showPopup) {
                showPopup = false;
                if (!Constants.IS_LOGIN_NEEDED) {
                    showLoginDialog(false, new LoginDialogListener() {
                        @Override
                        public void onSubmit() {

                        }

                        @Override
                        public void onCross() {
                        }

                        @Override
                        public void onAnonmyous() {
                        }
                    });
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void init() {

        // Sets the shared action bar from static values, so this screen takes on whatever menu
        // colour and parent name were set before it opened.
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);

        btn_create_request = (CustomTextView) rootView.findViewById(R.id.btn_create_request);
        btn_create_request.setOnClickListener(this);

        btn_information = (CustomTextView) rootView.findViewById(R.id.btn_information);
        btn_information.setOnClickListener(this);

        btn_my_request = (CustomTextView) rootView.findViewById(R.id.btn_my_request);
        btn_my_request.setOnClickListener(this);

        img_CityLogo = (ImageView) rootView.findViewById(R.id.img_CityLogo);
        txt_CityName = (CustomTextView) rootView.findViewById(R.id.txt_CityName);

        webView =(WebView) rootView.findViewById(R.id.webView);
        ll_topLayout=(LinearLayout) rootView.findViewById(R.id.ll_topLayout);


        // Only the first city entry is used; if cityInfo is null or empty, the logo and name stay
        // as the layout defines them, while the colours below still apply.
        if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
            String imageURL = MainActivity.cityInfo.get(0).getDefault_icon();
            Glide.with(getActivity()).load(imageURL).into(img_CityLogo);
            txt_CityName.setText(MainActivity.cityInfo.get(0).getName());

        }

        ll_topLayout.setBackgroundColor(Constants.topBar_Color);
        txt_CityName.setTextColor(Constants.font_color);
        btn_create_request.setTextColor(Constants.font_color);
        btn_information.setTextColor(Constants.topBar_Color);
        btn_my_request.setTextColor(Constants.topBar_Color);

        // The button backgrounds must be GradientDrawable shapes: these casts sit outside any try,
        // so another drawable type makes init throw. Create request gets a solid top bar fill; the
        // other two get a 4 px outline in that colour on white.
        GradientDrawable settingDrawable = (GradientDrawable) btn_create_request.getBackground();
        settingDrawable.setColor(Constants.topBar_Color);

        GradientDrawable replyDrawable = (GradientDrawable) btn_information.getBackground();
        replyDrawable.setStroke(4, Constants.topBar_Color);
        replyDrawable.setColor(Color.WHITE);

        GradientDrawable deleteDrawable = (GradientDrawable) btn_my_request.getBackground();
        deleteDrawable.setStroke(4, Constants.topBar_Color);
        deleteDrawable.setColor(Color.WHITE);

        try {
            String data = "";
            // Same choice as the disclaimer but on the details field: selectedMenu first, then the
            // dashboard menu, otherwise "".
            if(Constants.selectedMenu != null && Constants.selectedMenu.getmenu_item_details().length() > 0){
                data = Constants.selectedMenu.getmenu_item_details();
            }else if(Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getmenu_item_details().length() > 0) {
                data = Constants.selectedDashboardMenu.getmenu_item_details();
            }

            // The mask drops the alpha byte and %06X zero-pads, so 0xFF0000FF becomes "#0000FF"
            // and Color.WHITE (-1) becomes "#FFFFFF".
            String colorHex = String.format("#%06X", (0xFFFFFF & Constants.font_color));


            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Matching the WebView background to the top bar lets the area around the HTML blend
            // with ll_topLayout.
            webView.setBackgroundColor(Constants.topBar_Color);

            // The iframe flag follows the same rule as the disclaimer; the font colour hex is
            // passed as the last argument.
            if(data.contains("iframe") && Build.VERSION.SDK_INT >= 21) {
                data = Functions.getHtmlData(data,true,false,colorHex);
            }else{
                data = Functions.getHtmlData(data,false,false,colorHex);
            }

            webView.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        try {
            // Buttons are compared by reference; the two ID branches handle views that are not
            // bound in init.
            if (view == btn_create_request) {
                openCreateRequestPage();
            } else if (view == btn_information) {
                performDisclaimerClick();

            } else if (view == btn_my_request) {
                performMyReportClick();

            } else if (view.getId() == R.id.rai_login_cancel) {
                // nothing to do for the login cancel button
            } else if (view.getId() == R.id.tvCross) {
                // Closing the dialog switches to anonymous reporting; when AppPreference reports
                // that user info is required, a back key-down event is also sent to the activity.
                logInDialog.dismiss();
                Constants.isReportIssueAnonymously = true;
                if(AppPreference.getInstance(getActivity()).isUserInfoRequired()) {
                    getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            }
        }catch (Exception e){
            Print.log(e);
        }
    }

    /**
     * Form data is cleared only once connectivity is confirmed, just before the form opens, so
     * going offline leaves any stored data as it was and shows a toast instead.
     */
    private void openCreateRequestPage() {
        try {
            Constants.isOnline(getActivity(), new Callback<Boolean>() {
                @Override
                public void reply(Boolean dataValue) {
                    try {
                        // A null reply counts as offline.
                        if (dataValue != null && dataValue) {
                            AppPreference.getInstance(getActivity()).removeONPFormData();
                            performCreateRequestClick();
                        }else {
                            Functions.showToast(getActivity(), getString(R.string.action_not_avail_in_offline));
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Unlike the disclaimer's version this has no try block, so a failure here reaches onClick's
     * catch, which logs it.
     */
    private void performCreateRequestClick(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            OnpDetailForm_Fr onpDetailFr = new OnpDetailForm_Fr();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, onpDetailFr);
        // The entry name is this home fragment's class, read from content_frame before the replace
        // commits.
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString()); // add this transaction to backstack.

        fragmentTransaction.commit();
    }

    /**
     * The disclaimer is opened without a connectivity check; its own button performs that check
     * before the form.
     */
    private void performDisclaimerClick(){
        OnpDisclaimer_Fr onpDiscFr = new OnpDisclaimer_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, onpDiscFr);
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString()); // add this transaction to backstack.

        fragmentTransaction.commit();
    }

    /**
     * Also called from onViewCreated before init runs, so it must not touch any view bound in
     * init.
     */
    private void performMyReportClick(){
            OnpMyReports_Fr onpMyReportFr = new OnpMyReports_Fr();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, onpMyReportFr);
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString()); // add this transaction to backstack.

        fragmentTransaction.commit();
    }
}
