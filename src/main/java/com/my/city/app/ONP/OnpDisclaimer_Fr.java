/*
 * Shows a disclaimer page whose HTML comes from the selected menu item, and moves on to the
 * request detail form when the user presses the button. onCreateView inflates the layout, hides
 * two action bar icons and calls init, which fills the WebView. onClick runs performNext, which
 * checks connectivity through Constants.isOnline and, when online, swaps OnpDetailForm_Fr into
 * content_frame. The content is read from the shared static Constants.selectedMenu or
 * Constants.selectedDashboardMenu, so one of them should be set before this fragment is shown.
 */
package com.my.city.app.ONP;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

public class OnpDisclaimer_Fr extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button btn_save_next;
    private WebView webView;

    public OnpDisclaimer_Fr() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout params on the root of onp_disclaimer are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.onp_disclaimer, null);

		// Pan mode moves the window instead of resizing it when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

        init();

        return rootView;
    }


    private void init() {
        btn_save_next = (Button) rootView.findViewById(R.id.btn_save_next);
        btn_save_next.setOnClickListener(this);

        webView =(WebView) rootView.findViewById(R.id.webView);
        try {
            String data = "";
            // selectedMenu wins; the dashboard menu is used only when selectedMenu is null or its
            // data is empty. If neither has data, data stays "" and is still passed through
            // getHtmlData.
            if(Constants.selectedMenu != null && Constants.selectedMenu.getMenu_item_data().length() > 0){
                data = Constants.selectedMenu.getMenu_item_data();
            }else if(Constants.selectedDashboardMenu != null && Constants.selectedDashboardMenu.getMenu_item_data().length() > 0) {
                data = Constants.selectedDashboardMenu.getMenu_item_data();
            }
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);

                // The first flag is true only for content containing "iframe" on API 21 or newer;
                // the last argument is "-1" here, where OnpHome_Fr passes a font colour hex.
                if(data.contains("iframe") && Build.VERSION.SDK_INT >= 21) {
                    data = Functions.getHtmlData(data,true,false,"-1");
                }else{
                    data = Functions.getHtmlData(data,false,false,"-1");
                }
                // With a null base URL, relative links in the content have no page address to
                // resolve against.
                webView.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);
            }catch (Exception e) {
            // Any failure is only logged, leaving the WebView without content.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Matched by reference against the button bound in init.
        if(view==btn_save_next){
            AppPreference.getInstance(getActivity()).removeONPFormData();
            performNext();
        }
    }

    /**
     * Runs asynchronously: the callback decides, so nothing after isOnline may rely on the
     * navigation having happened.
     */
    private void performNext() {

        try {
            Constants.isOnline(getActivity(), new Callback<Boolean>() {
                @Override
                public void reply(Boolean dataValue) {
                    try {
                        // A null reply counts as offline and shows the toast.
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

    private void performCreateRequestClick(){
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            OnpDetailForm_Fr onpDetailFr = new OnpDetailForm_Fr();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, onpDetailFr);
            // The entry is named after the class of the fragment now in content_frame, which is
            // this disclaimer, looked up before the replace commits.
            fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
