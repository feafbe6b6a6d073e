package com.my.city.app;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.ColorCode;
import com.my.city.app.beans.Menus;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.notification.NotificationFragment;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private List<Menus> main_MenuS;
    private MenuItem lastMenuItemChecked;

    public static List<CityInfo> cityInfo = new ArrayList<>();

    public static MainActivity instance;
    private MenuItem mSelectedMenuItem;
    private ConnectivityManager.NetworkCallback networkCallback;
    public static FragmentActivity mFragmentActivity;

    private View mNotLoggedLayout, mSideMenuLoginLayout;
    private TextView mSideMenuHeaderText, mSideMenuSignButton, mLoginUserNameLbl, mLoginUserEmailLbl, mLoginUserPhoneLbl, appVersionLabel;
    public List<Menus> MyReport_MenuS = null;
    String  menuType = "";

    private void initNavigationView() {
        int font_color = Constants.font_color;
        int topBar_Color = Constants.topBar_Color;
        if (cityInfo != null && cityInfo.size() > 0){
            ColorCode colorCode = cityInfo.get(0).getColorCode();

            if(colorCode != null){
                font_color = colorCode.getSideMenuFontColor();
                topBar_Color = colorCode.getSideMenuBgColor();

            }
        }

        navigationView.setBackgroundColor(topBar_Color);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        int[] colors = new int[]{
                font_color,
                font_color
        };

        ColorStateList myList = new ColorStateList(states, colors);

        navigationView.setItemIconTintList(myList);

        navigationView.setItemTextColor(myList);

        mLoginUserNameLbl.setTextColor(font_color);
        mLoginUserEmailLbl.setTextColor(font_color);
        mLoginUserPhoneLbl.setTextColor(font_color);
        mSideMenuHeaderText.setTextColor(font_color);
        mSideMenuSignButton.setTextColor(font_color);
        appVersionLabel.setTextColor(font_color);

        navigationView.getMenu().clear();

        //todo: insite login start
        boolean isUserLoggedIn = false;
        String fullName = "";
        String email = "";
        String phoneNumber = "";

        if (cityInfo.get(0).isInsiteLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()){
            isUserLoggedIn = true;
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            fullName = userInfo.getFullName();
            email = userInfo.getEmail();
            phoneNumber = userInfo.getPhoneNumber();
        }else if (cityInfo.get(0).isWebLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()) { //todo: web login
            isUserLoggedIn = true;
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            fullName = userInfo.getFullName();
            email = userInfo.getEmail();
            phoneNumber = userInfo.getPhoneNumber();
        }else if(cityInfo.get(0).isDefaultPopupLoginEnable() && AppPreference.getInstance(this).hasUserInfoForDefaultLoginType()) { //todo: UIL login
            isUserLoggedIn = true;
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            fullName = userInfo.getFullName();
            email = userInfo.getEmail();
            phoneNumber = userInfo.getPhoneNumber();
        }

        if (isUserLoggedIn){
            mNotLoggedLayout.setVisibility(View.GONE);
            mSideMenuLoginLayout.setVisibility(View.VISIBLE);
            mLoginUserNameLbl.setText(fullName);
            mLoginUserEmailLbl.setText(email);
            mLoginUserPhoneLbl.setText(phoneNumber);

            if (fullName.length() == 0){
                mLoginUserNameLbl.setVisibility(View.GONE);
            }else {
                mLoginUserNameLbl.setVisibility(View.VISIBLE);
            }

            if (email.length() == 0 ){
                mLoginUserEmailLbl.setVisibility(View.GONE);
            } else {
                mLoginUserEmailLbl.setVisibility(View.VISIBLE);
            }

            if (phoneNumber.length() == 0){
                mLoginUserPhoneLbl.setVisibility(View.GONE);
            }else {
                mLoginUserPhoneLbl.setVisibility(View.VISIBLE);
            }

            if (cityInfo.get(0).isDefaultPopupLoginEnable()) {
                //todo: Edit user info
                View.OnClickListener clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Constants.menuType = "";
                        openMyProfile();
                    }
                };
                mLoginUserNameLbl.setOnClickListener(clickListener);
                mLoginUserEmailLbl.setOnClickListener(clickListener);
                mLoginUserPhoneLbl.setOnClickListener(clickListener);
            }
        }else {
            if (AppPreference.getInstance(MainActivity.this).getCityLoginType().equalsIgnoreCase("0")) {
                if (cityInfo.get(0).getShowLoginButton().equalsIgnoreCase("no")){
                    mNotLoggedLayout.setVisibility(View.GONE);
                }else {
                    mNotLoggedLayout.setVisibility(View.VISIBLE);
                    mSideMenuSignButton.setText(cityInfo.get(0).getLoginButtonTitle());
                }
            }
            mSideMenuLoginLayout.setVisibility(View.GONE);
        }
        //todo: insite login end

        if (cityInfo.get(0).isInsiteLoginEnable()
                        || cityInfo.get(0).isWebLoginEnable()
                        || cityInfo.get(0).isUserProfileEnabled()) {
            navigationView.getMenu().add(R.string.menu_my_profile).setIcon(R.drawable.ic_profile);
        }

        String cityEmergencyContactNo = cityInfo.get(0).getCityContactName();
        if (cityEmergencyContactNo==null)
            cityEmergencyContactNo = getString(R.string.menu_item_city_location);

        if (cityInfo.get(0).isEnableCityContact())
            navigationView.getMenu().add(cityEmergencyContactNo).setIcon(R.drawable.city_location);

        SubMenu myActivity = navigationView.getMenu().addSubMenu("My Activity");
        changeMenuHeaderTextColor(myActivity, font_color);

        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            Menus myActivityMenu = MyReport_MenuS.get(0);
            MenuItem item = myActivity.add(myActivityMenu.getmenu_item_name());
            Intent intent = new Intent();
            intent.putExtra("data", myActivityMenu);
            item.setIntent(intent);
            item.setIcon(R.drawable.ic_my_report);
        }
        navigationView.getMenu().close();

        SubMenu myApps = navigationView.getMenu().addSubMenu("My Apps");
        changeMenuHeaderTextColor(myApps, font_color);

        if (main_MenuS != null) {
            for (int k = 0; k < main_MenuS.size(); k++) {
                final MenuItem item = myApps.add(main_MenuS.get(k).getmenu_item_name());
                item.setCheckable(true);
                Intent intent = new Intent();
                intent.putExtra("data", main_MenuS.get(k));

                item.setIntent(intent);

                if(!main_MenuS.get(k).getmenu_item_type().equalsIgnoreCase("MOVETOHOME")) {
                    loadMenuItemIcon(item, main_MenuS.get(k).getSidemenu_icon());
                }else {
                    item.setIcon(R.drawable.home_icon);
                }

                if (lastMenuItemChecked != null) {
                    if (item.getTitle().toString().equalsIgnoreCase(lastMenuItemChecked.getTitle().toString())) {
                        item.setChecked(true);
                        lastMenuItemChecked =item;
                    }
                }
            }
        }

        //todo: Logout section
        if (isUserLoggedIn) {
            if(!cityInfo.get(0).isDefaultPopupLoginEnable())
                myApps.add(R.string.logout).setIcon(R.drawable.logout);
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                try {
                    mSelectedMenuItem = menuItem;
                    closeSideMenu();
                } catch (Exception e) {
                    Print.printMessage(e);
                }
                return false;
            }
        });

        String finalCityEmergencyContactNo = cityEmergencyContactNo;
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                boolean isMenuSelected = false;
                if (mSelectedMenuItem != null) {
                    Intent intent = mSelectedMenuItem.getIntent();
                    if (intent != null) {
                        Menus appMenu = (Menus) (intent.getSerializableExtra("data"));
                        clickOnDrawerMenuItem(appMenu);
                        isMenuSelected = true;
                    }else {
                        String selectedItemTitle = mSelectedMenuItem.getTitle().toString();

                        if (selectedItemTitle.equalsIgnoreCase(getString(R.string.menu_my_profile))) {
                            isMenuSelected = openMyProfile();
                        } else if (selectedItemTitle.equalsIgnoreCase(getString(R.string.logout))) {
                            onSideMenuLogoutCall();
                            isMenuSelected = true;
                        } else if (selectedItemTitle.equalsIgnoreCase(getString(R.string.switch_city))) {
                            switchCity();
                            isMenuSelected = true;
                        } else if (selectedItemTitle.equalsIgnoreCase(getString(R.string.menu_notification))) {
                            isMenuSelected = true;
                        } else if (selectedItemTitle.equalsIgnoreCase(finalCityEmergencyContactNo)) {
                            phoneDialog(finalCityEmergencyContactNo);
                            isMenuSelected = true;
                        }
                    }

                    if (isMenuSelected) {
                        if (lastMenuItemChecked != null) {
                            lastMenuItemChecked.setChecked(false);
                        }
                        lastMenuItemChecked = mSelectedMenuItem;
                        mSelectedMenuItem.setChecked(true);
                    }
                    mSelectedMenuItem = null;
                }
            }
        });
    }

    public void onSideMenuLogoutCall() {
        Constants.menuType = "";
        Analytics.logEvent(MainActivity.this, "LOGOUT", null);

        doSessionLogout(false);

        //todo: Actual Logout Section
        AppPreference.getInstance(MainActivity.this).setIsBiometricSessionValid(false);
        AppPreference.getInstance(MainActivity.this).clearUserData();
        AppPreference.getInstance(MainActivity.this).setUserLogin(false);
        AppPreference.getInstance(MainActivity.this).deleteLogInCredit();

        if (cityInfo.get(0).isInsiteLoginEnable()){
            openSignInPage(true, null, null, -1);
            finish();
        } else if (cityInfo.get(0).isTIDCLoginEnable()) {
            openOnBoardActivity(-1);
            finish();
        }

        initNavigationView();
    }

    private void openOnBoardActivity(int openPageId) {
        Intent intent = new Intent(this, OnboardActivity.class);
        intent.putExtra("loginType", cityInfo.get(0).getLoginType());
        intent.putExtra("key_open_page_id", openPageId);

        if (AppPreference.getInstance(MainActivity.this).isUserLogin()){
            intent.putExtra("is_profile_page", true);
        }else {
            intent.putExtra("is_profile_page", false);
        }
        intent.putExtra("show_header", true);
        intent.putExtra("key_menu_id", -1);
        intent.putExtra("is_dashboard_menu", false);

        intent.putExtra("key_open_page_id", openPageId);

        WebLoginActivity.isStarted = true;
        startActivityForResult(intent, 101);

    }

    private boolean openMyProfile() {
        Analytics.logEvent(MainActivity.this, "MY_PROFILE", null);
        Analytics.setCurrentScreenName(MainActivity.this, "My Profile");

        if((cityInfo.get(0).isInsiteLoginEnable() || cityInfo.get(0).isUtilityBillingEnabled())
                  && AppPreference.getInstance(getBaseContext()).isUserLogin()
                  && AppPreference.getInstance(getBaseContext()).isBiometricSessionValid()){
            openProfilePage();  //todo we navigate to app profile page
            return true;
        }else if (cityInfo.get(0).isWebLoginEnable() && AppPreference.getInstance(this).isUserLogin()) { //todo: web login
            if (cityInfo.get(0).isTIDCLoginEnable()){
                openProfilePage();
                return true;
            }else {
                openUserProfileWebPage(101);
                return true;
            }
        }else if(cityInfo.get(0).isDefaultPopupLoginEnable() &&  //todo: UIL profile
                AppPreference.getInstance(this).hasUserInfoForDefaultLoginType()) {
            editLoginDialog(false, null, null, null);
            return true;
        }else {
            openSignInPage(false, null, null, 101);
        }
        return false;
    }

    private void changeMenuHeaderTextColor(SubMenu menuItem, int colorCode) {
        SpannableString spannableString = new SpannableString(menuItem.getItem().getTitle().toString());
        spannableString.setSpan(new ForegroundColorSpan(colorCode), 0, spannableString.length(), 0);
        menuItem.getItem().setTitle(spannableString);
    }

    private void switchCity() {
        try {
            Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());

            onLogout(true);
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    private void loadMenuItemIcon(final MenuItem item, String iconUrl) {
        try {
            if (!iconUrl.isEmpty()){
                Glide.with(this)
                        .load(iconUrl)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                try {
                                    AsyncTask<Void, Void, BitmapDrawable> bitmapDrawableAsyncTask = new AsyncTask<Void, Void, BitmapDrawable>() {
                                        @Override
                                        protected BitmapDrawable doInBackground(Void... params) {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                            bitmapDrawable.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.DST_OUT));
                                            return bitmapDrawable;
                                        }

                                        @Override
                                        protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                                            super.onPostExecute(bitmapDrawable);

                                            item.setIcon(bitmapDrawable);
                                        }
                                    };

                                    bitmapDrawableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }catch (Exception ignored) { }

                            }
                            @Override
                            public void onLoadCleared(Drawable placeholder) { }
                        });

            }
        }catch (Exception e) {
            Print.printMessage(e);
        }

    }

    private void clickOnDrawerMenuItem(Menus appMenu) {
        try {
            showFragment(-1, appMenu);
        } catch (Exception ignored) {
        } finally {
            hideHandler(1000);
        }
    }

    private void openProfilePage() {
        try {
            ProfileFragment profileFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.content_frame, profileFragment)
                    .commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openNotification() {
        try {
            closeSideMenu();

            NotificationFragment notificationFragment = new NotificationFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, notificationFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    private void setupNetworkChangeListener() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        ((UILApplication) getApplication()).postPendingRequest(getApplicationContext(), false);
                    }
                };
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
        } catch (Exception ignored) {
            Print.log(ignored);
        }
    }

    private void removeNetworkChangeListener() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (networkCallback != null)  {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
        } catch (Exception ignored) {
            Print.log(ignored);
        }
    }

    private void setUpAppStateCallback() {
        try {
            ((UILApplication) getApplication()).setAppStateCallback(new UILApplication.AppStateCallback() {
                @Override
                public void onAppDidEnterForeground() {
                    try {
                        Print.printMessage("MAIN_API", "MainActivity->setUpAppStateCallback->callNewMain_API->Start");
                        callNewMain_API(false);
                        Print.printMessage("MAIN_API", "MainActivity->setUpAppStateCallback->callNewMain_API->End");

                        ((UILApplication) getApplication()).postPendingRequest(getApplicationContext(), false);

                    } catch (Exception e) {
                        Print.logMint("AppStateCallback", "app state callback", e);
                    }
                }

                @Override
                public void onAppDidEnterBackground() {

                }
            });
        } catch (Exception e) {
            Print.logMint("MainActivity", "setUpAppStateCallback", e);
        }
    }

    private void setLocalBroadCastManager() {
        try{
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            try {
                                boolean isCallMainAPI = false;
                                if (intent.getAction().equalsIgnoreCase("WEB_LOGIN")) {
                                    isCallMainAPI = !Constants.isOnlySingleRAIMenu;
                                    callNewMain_API(isCallMainAPI);
                                }if (intent.getAction().equalsIgnoreCase("WEB_LOG_OUT")) { // user logout
                                    try {
                                        doWebSessionLogout();
                                        AppPreference.getInstance(MainActivity.this).setUserLogin(false);
                                        addUserIcon();
                                        isCallMainAPI = !Constants.isOnlySingleRAIMenu;
                                        callNewMain_API(isCallMainAPI);
                                    } catch (Exception ignored) {
                                    }
                                }else if(intent.getAction().equalsIgnoreCase("INVALID_SESSION")){

                                    showSessionExpiredAlert();

                                }
                            } catch (Exception e) {
                                Print.logMint("LBM->OnReceive", "lBmOnRecive", e);
                            }
                        }
                    }, new IntentFilter("WEB_LOGIN") {{
                        addAction("WEB_LOG_OUT");
                        addAction("INVALID_SESSION");
                    }
           }
             );
        }catch (Exception e){
            Print.logMint("LBM", "setUpLocalBroadCastManager", e);
        }
    }
}
