/*
 * Shows the request-patrol landing screen: a city header, three action buttons tinted from the
 * shared theme colors, and a WebView with HTML taken from whichever menu is currently selected.
 * The menu id arrives in the fragment arguments in onCreate and is handed on when the information
 * screen is opened. The create and my-request buttons delegate to the host activity, which must be
 * a RequestPatrolActivity. All view lookup and styling happen once in onViewCreated, and any
 * failure there is only logged.
 */
package com.my.city.app.requestpatrol;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

public class RequestPatrolHomeFragment extends BaseFragment implements View.OnClickListener {
    private WebView webView;
    private String MENU_ID ="";

    private CustomTextView btn_create_request,btn_information,btn_my_request,txt_CityName;
    private ImageView img_CityLogo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, because getArguments() is dereferenced
        // directly; a missing "menu_id" key yields an empty string.
        MENU_ID = getArguments().getString("menu_id","") ;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout parameters from the XML are
        // not applied against any container.
        return inflater.inflate(R.layout.request_patrol_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View v) {
        try {
            btn_create_request = v.findViewById(R.id.btn_create_request);
            btn_create_request.setOnClickListener(this);

            btn_information = v.findViewById(R.id.btn_information);
            btn_information.setOnClickListener(this);

            btn_my_request = v.findViewById(R.id.btn_my_request);
            btn_my_request.setOnClickListener(this);

            img_CityLogo = v.findViewById(R.id.img_CityLogo);
            txt_CityName = v.findViewById(R.id.txt_CityName);
            webView = v.findViewById(R.id.webView);
            LinearLayout ll_topLayout = v.findViewById(R.id.ll_topLayout);

            // Only the first entry of the shared city list is used; when the list is null or
            // empty, the logo and name keep their layout defaults.
            if(MainActivity.cityInfo!=null && MainActivity.cityInfo.size()>0){
                String imageUrl = MainActivity.cityInfo.get(0).getDefault_icon();
                Glide.with(getActivity()).load(imageUrl).into(img_CityLogo);
                txt_CityName.setText(MainActivity.cityInfo.get(0).getName());
            }
            String finalStr ="";

            // The create button gets the font color on a top-bar fill, while the other two are
            // drawn inverted: white fill, with top-bar outline and text.
            ll_topLayout.setBackgroundColor(Constants.topBar_Color);

            txt_CityName.setTextColor(Constants.font_color);
            btn_create_request.setTextColor(Constants.font_color);

            btn_information.setTextColor(Constants.topBar_Color);
            btn_my_request.setTextColor(Constants.topBar_Color);

            // The cast assumes the button background is a GradientDrawable shape; anything else
            // throws, and the outer catch then skips the rest of the setup, including the WebView.
            GradientDrawable drawable = (GradientDrawable) btn_create_request.getBackground();
            drawable.setColor(Constants.topBar_Color);


            GradientDrawable gridShape = (GradientDrawable) btn_information.getBackground();
            // setStroke takes its width in pixels, so the outline is 4 px whatever the screen
            // density.
            gridShape.setStroke(4, Constants.topBar_Color);
            gridShape.setColor(Color.WHITE);

            GradientDrawable gridShape1 = (GradientDrawable) btn_my_request.getBackground();
            gridShape1.setStroke(4, Constants.topBar_Color);
            gridShape1.setColor(Color.WHITE);

            // The inner try means a failure while building or loading the HTML is logged on its
            // own, after the header and buttons are already styled.
            try {
                String html = "";
                // The selected menu takes precedence over the dashboard menu, and a menu with
                // empty details falls through to the next; if both are empty, html stays "".
                if (Constants.selectedMenu != null && Constants.selectedMenu.getmenu_item_details().length() > 0) {
                    html = Constants.selectedMenu.getmenu_item_details();
                }else if (Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getmenu_item_details().length() > 0) {
                    html = Constants.selectedDashboardMenu.getmenu_item_details();
                }
                // The mask drops the alpha byte and formats six hex digits, e.g. a font_color of
                // 0xFF1A2B3C gives "#1A2B3C".
                String colorss = String.format("#%06X", (0xFFFFFF & Constants.font_color));
                finalStr = html;
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.setBackgroundColor(Constants.topBar_Color);

                // Only content that contains "iframe" and runs on API 21 or later is passed with
                // true as the second getHtmlData flag; everything else goes with false, and both
                // paths pass the font color string.
                if (Build.VERSION.SDK_INT >= 21 && finalStr.contains("iframe")) {
                    finalStr = Functions.getHtmlData(finalStr, true, false, colorss);
                } else {
                    finalStr =Functions.getHtmlData(finalStr, false, false, colorss);
                }
                // With a null base URL the content loads as about:blank, so relative links in the
                // HTML do not resolve against any server.
                webView.loadDataWithBaseURL(null, finalStr, "text/html", "UTF-8", null);

            } catch (Exception ex) {
                Print.log(ex);

            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatch is by view id; a click from any other view does nothing.
            if(v.getId() == R.id.btn_create_request){
                createPatrolRequest();
            }else if(v.getId() == R.id.btn_my_request){
                openMyRequest();
            }else if(v.getId() == R.id.btn_information){
                openInforamtion();
            }
        }catch (Exception ex){
            Print.log(ex);
        }
    }

    private void openInforamtion() {
        // The information fragment replaces whatever is in content_frame, so that container id
        // must exist in the host layout. It goes on the back stack so Back returns here, and
        // commitAllowingStateLoss lets it commit even after state is saved, at the risk of the
        // change being lost on restore.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        RequestPatrolInformationFragment requestPatrolInformationFragment = new RequestPatrolInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("updateHeader", false);
        bundle.putString("menu_id", MENU_ID);
        requestPatrolInformationFragment.setArguments(bundle);
        ft.replace(R.id.content_frame, requestPatrolInformationFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    /**
     * The cast throws if the host is not a RequestPatrolActivity; onClick catches and logs it.
     */
    private void openMyRequest() {
        ((RequestPatrolActivity)getActivity()).openMyReport();
    }


    private void createPatrolRequest() {
        ((RequestPatrolActivity)getActivity()).openCreateNewRequest();
    }

}
