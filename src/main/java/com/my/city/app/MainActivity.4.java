package com.my.city.app;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.flurry.android.FlurryAgent;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.adapter.PhoneAdapter;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBHelper;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.app.wastercalendar.fragment.WasteCalendarFragment;
import com.my.city.survey.SurveyTabFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static MainActivity instance;
    PhoneAdapter phAdapter;
    public static FragmentActivity mFragmentActivity;

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public static ImageView imgViewLeftSlider;

    public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();

    public static RelativeLayout topbar_rl_bg;

    public static List<Menus> all_MenuS;

    public static int menuSIndex = -1;

    private ImageView imgViewLeftSliderClone;

    public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;

    public static Handler handler = new Handler();

    public static Runnable hideDialog = new Runnable() {
        @Override
        public void run() {
            instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    };

    /**
     * Logs out the web session of the user if one exists
     */
    private void doWebSessionLogout() {
        if (AppPreference.getInstance(MainActivity.this).isHasWebLoginSession())
            doSessionLogout(false);
    }

    /**
     * Reset data on logout User
     *
     * @param isCityIDChange
     */
    private void onLogout(boolean isCityIDChange) {
        // Clears current web user session data
        doSessionLogout(false);
        Functions.removeFile(new File(Functions.hasBGImage(instance)));
        Functions.removeFile(new File(Functions.hasPlaceHolder(instance)));

        Constants.current_OpenCategory = 0;
        BusinessFragment.isMap = false;
        BusinessFragment.isAlphabeticSorting = false;
        BusinessFragment.selectedPage = 0;
        Intent in = new Intent(MainActivity.this, Preview_Class_Act.class);
        in.setAction("com.show.preview.cities");
        startActivity(in);
        AppPreference.getInstance(this).removeDBApiTimestamp();
        AppPreference.getInstance(this).setDBVersion("");


        AppPreference.getInstance(this).removeOfflineData();

        AppPreference.getInstance(this).clearFilterIssueTypeIds();



        onLogoutRemoveUserDetail(this);

        //  delete KLM File
        if (PlaceMapFragment.getKmlDirectory(this).exists()) {
            Functions.deleteDir(PlaceMapFragment.getKmlDirectory(this));
        }

        if (isCityIDChange) {
            Utils.city_UDID = "";
            AppPreference.getInstance(this).saveCityId("");
            UILApplication.application.registerDevice();
            UILApplication.application.getDbHelper().close();
            UILApplication.application.setDbHelper(null);
            DBHelper.setDbHelper(null);
            this.deleteDatabase(DBHelper.DATABASE_NAME);
            AppPreference.getInstance(this).saveDBDownloadStatus(false);
            AppPreference.getInstance(this).setIsBiometricSessionValid(false);
            AppPreference.getInstance(this).clearUserData();
            AppPreference.getInstance(this).removeAllUserDetail();
            Print.printMessage("Delete DB and close helper");
        }
        System.gc();
        AppPreference.getInstance(MainActivity.this).saveCityName(getString(R.string.app_name));
        AppPreference.getInstance(MainActivity.this).saveCityId("");
        AppPreference.getInstance(MainActivity.this).setUnionLogin(false);
        if (!Constants.FlurryEventName.equals("")) {
            FlurryAgent.endTimedEvent(Constants.FlurryEventName);
        }
        FlurryAgent.onEndSession(this);
        finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Constants.ACTIOBAR_SIZE = topbar_rl_bg.getHeight() / Global.density;
        }

        if (hasFocus) {
            if (attachStateChangeListener != null) {
                attachStateChangeListener.onAttachedToWindow();
            }
        }
    }


    /**
     * show contact page
     *
     * @param title
     */
    private void phoneDialog(String title) {
        Analytics.logEvent(MainActivity.this, "CITY_CONTACT", null);
        Analytics.setCurrentScreenName(MainActivity.this, "City Contact");

        closeSideMenu();
        Fragment fragment = new CityContactFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null)
                .commit();
    }


    /**
     * Show City Hall Contact page
     */
    private void callButtonClick() {
        final Dialog RootParent = new Dialog(mFragmentActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
        RootParent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RootParent.setContentView(R.layout.dialog_phone);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(RootParent.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        RootParent.getWindow().setAttributes(lp);

        CustomTextView tvCountry = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_country);
        CustomTextView tvState = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_state);
        CustomTextView tvCounty = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_county);
        CustomTextView tvCityHall = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_city_hall);
        CustomTextView tvCity = (CustomTextView) RootParent
                .findViewById(R.id.phone_tv_city);
        ImageView iVIcon = (ImageView) RootParent
                .findViewById(R.id.phone_iv_icon);
        ListView phoneList = (ListView) RootParent
                .findViewById(R.id.phone_list);

        imageLoader.displayImage(cityInfo.get(0).getDefault_icon(), iVIcon);
        tvCity.setText(cityInfo.get(0).getName());
        int length_street = cityInfo.get(0).getCi_street().toString().length();
        int length_city = cityInfo.get(0).getCi_city().toString().length();
        int length_state = cityInfo.get(0).getCi_state().toString().length();
        int length_zipcode = cityInfo.get(0).getZip().toString().length();
        String address = "";
        if (length_street > 0) {
            address = cityInfo.get(0).getCi_street() + "\n";
        }
        if (length_city > 0) {
            address += cityInfo.get(0).getCi_city() + ", ";
        }
        if (length_state > 0) {
            address += cityInfo.get(0).getCi_state() + " ";
        }
        if (length_zipcode > 0) {
            address += cityInfo.get(0).getZip();
        }
        tvCityHall.setText(address);

        phAdapter = new PhoneAdapter(this, cityInfo.get(0)
                .getCityPhoneDetails());

        CustomTextView btnCancel = (CustomTextView) RootParent
                .findViewById(R.id.phone_btn_close);
        phoneList.setAdapter(phAdapter);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RootParent.dismiss();
            }
        });

        RootParent.show();
    }

    /**
     * Access Sidemenus to perform click operation  i.e one fragement to anther fragment Opening
     *
     * @param position
     * @param menu
     */
    public void showFragment(int position, Menus menu) {
        boolean isLoginOpen = false;
        CommonFragment.selectedCategory = 0;
        CommonFragment.selectedSubCategory = 0;
        Constants.SubCat_Pos = 0;
        Constants.Cat_Pos = 0;
        if (position > -1 && menu == null) {
            identifyData(all_MenuS.get(position));

            isLoginOpen = openLoginPage(this, all_MenuS.get(position),
                    all_MenuS.get(position).getmenu_item_id(), true);
            menuSIndex = position;
        } else if (menu != null) {
            identifyData(menu);
            isLoginOpen = openLoginPage(this, menu, menu.getmenu_item_id(),
                    false);

        }

        if (!isLoginOpen)
            openAppPage(position, menu);
        closeSideMenu();
    }

    /**
     * to open dashboard 1st child menu item
     *
     * @param position
     * @param dashboardMenu
     */
    private void openSingleDashboardMenu(int position, DashboardMenu dashboardMenu) {
        if (dashboardMenu != null && dashboardMenu.getmenu_item_subtype() != null && (!dashboardMenu.isMenuItemLoginRequired() && !dashboardMenu.getAskUserAuthentication()
                || cityInfo.get(0).isDefaultPopupLoginEnable())) {
            imgViewLeftSlider.setVisibility(View.INVISIBLE);
            imgViewLeftSliderClone.setVisibility(View.GONE);
            Constants.isOnlySingleRAIMenu = false;
            showProgressDialog();
            hideHandler(1000);
            CommonFragment.selectedCategory = 0;
            CommonFragment.selectedSubCategory = 0;
            Constants.SubCat_Pos = 0;
            Constants.Cat_Pos = 0;
            Constants.businessPager_Pos = 0;

            menuSIndex = position;
            identifyData(dashboardMenu);
            {
                Constants.SINGLE_DASHBOARD = true;
                openLoginPage(this, dashboardMenu, dashboardMenu.getmenu_item_id(), true);
                if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
                    Constants.isOnlySingleRAIMenu = true;
                    Constants.current_OpenCategory = 6;
                }
                openAppPage(position, dashboardMenu);
            }
        }
    }

    /**
     * Open fragment according menu type this is Used DashBoardMenu object to open Fragment
     *
     * @param pos
     * @param dashboardMenu
     */

    public void openAppPage(int pos, DashboardMenu dashboardMenu) {
        resetNavigationCheckedItem();

        if (isLoginPageOpen(null, dashboardMenu))
            return;

        if (Constants.menuType.equalsIgnoreCase("html")) {
            boolean opensInDefaultBrowser;
            if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(instance, Constants.android_app_url)) {
                Functions.openApp(instance, Constants.android_app_url);
                return;
            }

            if (!Constants.android_url.equalsIgnoreCase("")) {
                Constants.menu_item_url = Constants.android_url;
                opensInDefaultBrowser = false;
            } else {
                //Open in Default Browser if Constants.android_url is not provided
                opensInDefaultBrowser = true;
            }

            if (dashboardMenu.getDevice_id_needed().equalsIgnoreCase("yes")) {
                Constants.menu_item_url = Constants.menu_item_url + "?device_id:"
                        + Constants.android_DeviceId;
            }

            if (dashboardMenu.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
                Functions.openWebURL(instance, Constants.menu_item_url, opensInDefaultBrowser);

                return;
            } else {
                Constants.navigationCatch = dashboardMenu.getMenu_webCatch().equalsIgnoreCase("yes");
                Functions.setWebNavigationType(dashboardMenu.getMenu_web_navigationType());
                Constants.showAlert = dashboardMenu.getShow_alert().equalsIgnoreCase("yes");
                instance.gotoDashboard();
            }
        }
        if (Constants.objType != 0 && Constants.objType != 1) {
            int objType = Constants.objType;
        }


        if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
            Constants.current_OpenCategory = 1;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
            Constants.current_OpenCategory = 2;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
            Constants.current_OpenCategory = 3;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
                "businesses")) {
            Constants.current_OpenCategory = 4;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
            Constants.current_OpenCategory = 5;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
            Constants.current_OpenCategory = 6;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
            Constants.current_OpenCategory = 7;
        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("OPINION")) {
            Constants.current_OpenCategory = 8;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
            Constants.current_OpenCategory = 9;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
            Constants.current_OpenCategory = 10;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
            Constants.current_OpenCategory = 11;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
            Constants.current_OpenCategory = 13;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
            Constants.current_OpenCategory = 14;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
            Constants.current_OpenCategory = 15;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
            Constants.current_OpenCategory = 16;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
            Constants.current_OpenCategory = 17;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
            Constants.current_OpenCategory = 18;
        }


        FragmentManager fm = instance.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.popBackStack();
        }
        FragmentTransaction trans = fm.beginTransaction();
        List<Fragment> fragmentList = fm.getFragments();

        for (Fragment f : fragmentList) {
            if (f != null)
                if (f instanceof CommonFragment) {
                    ((CommonFragment) f).mPager.setAdapter(null);
                }
        }

        Fragment fragment = null;
        if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase(
                        Functions.trim("MYREPORT"))) {
            fragment = new MyReports_Fr();
            Bundle bndl = new Bundle();
            bndl.putString("from", "DASHBOARD");
            fragment.setArguments(bndl);

        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("OPINION")) {
            fragment = new OpinionMain_Fr();
            instance.clearOpinionData();

        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("ONP")) {
            fragment = new OnpHome_Fr();


        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("cityhall") &&
                !Constants.content_id.equalsIgnoreCase("")) {
            fragment = new CityHallDetailFragment();
            Bundle args = new Bundle();
            args.putString("city_hall_id", Constants.content_id);
            args.putString("cityhall_parent_id", Constants.subCategory_id);
            fragment.setArguments(args);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
            fragment = new UtilityBillingMainFragment();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
            handler.removeCallbacks(hideDialog);
            if (Constants.enable_all_issues) {
                fragment = new RaiListing();
            } else {
                fragment = new LogIntoIssue();
            }
        } else if (Constants.menuType.equalsIgnoreCase("patrol")) {
            fragment = new MyRequestPatrolRequestFragment();
            Bundle b = new Bundle();
            b.putBoolean("updateHeader", false);
            b.putString("menu_id", dashboardMenu.getmenu_item_id());
            fragment.setArguments(b);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
                "MYRECYCLE")) {
            fragment = new RecycleFragment();
            Bundle b = new Bundle();
            b.putSerializable("menu_dash", dashboardMenu);
            fragment.setArguments(b);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(
                "calendar")) {
            fragment = new CalendarFragment();
        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("html")) {
            fragment = Functions.openBrowserFromMenuItem(Constants.menu_item_url, dashboardMenu.getmenu_item_name(), Constants.menu_item_data);
        } else if (Functions.trim(Constants.menuType)
                .equalsIgnoreCase("SURVEY")) {
            fragment = new SurveyTabFragment();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
            fragment = new ProfileFragment();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
            fragment = new WasteCalendarFragment();

            Bundle b = Functions.getCommonBundle();
            b.putBoolean("FROM_MENU", true);
            fragment.setArguments(b);
        } else {
            // for other type open category page
            fragment = new CategoryViewerFragment();
            Bundle args = Functions.getCommonBundle();
            fragment.setArguments(args);
        }
        Fragment currentFragment = fm.findFragmentById(R.id.content_frame);
        CommonFragment.v = null;
        BusinessFragment.v = null;
        // Clear Current Existing Listener of Fragment
        CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
        if (!Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
            if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
                trans.replace(R.id.content_frame, fragment, "calendar");
                trans.addToBackStack("calendar");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
                trans.replace(R.id.content_frame, fragment, "SURVEY");
                trans.addToBackStack("SURVEY");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
                trans.replace(R.id.content_frame, fragment, "MYRECYCLE");
                trans.addToBackStack("MYRECYCLE");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
                trans.replace(R.id.content_frame, fragment, "patrol");
                trans.addToBackStack("patrol");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
                trans.replace(R.id.content_frame, fragment, "html");
                trans.addToBackStack("html");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
                trans.replace(R.id.content_frame, fragment, "MYREPORT");
                trans.addToBackStack("MYREPORT");
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("WASTECALENDAR"))) {
                trans.replace(R.id.content_frame, fragment, "WASTECALENDAR");
                trans.addToBackStack("WASTECALENDAR");
            } else {
                trans.replace(R.id.content_frame, fragment);
            }
        } else {
            trans.replace(R.id.content_frame, fragment, "REPORTISSUE");
            if (!Constants.isOnlySingleRAIMenu) {
                trans.addToBackStack("REPORTISSUE");
            }
        }
        if (fragment instanceof CommonFragment) {
            trans.addToBackStack(currentFragment.getClass().getName().toString());
        }
        trans.commit();
    }


}
