package com.my.city.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.database.DBParser;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import com.my.city.app.utils.Utils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static MainActivity instance = null;
    public static FragmentActivity mFragmentActivity;
    public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    public List<Menus> MyReport_MenuS = null;
    public static List<Menus> all_MenuS;
    public static Handler uiHandler = new Handler(Looper.getMainLooper());
    public static int menuSIndex = -1;
    public static boolean automaticallyChangeNavBarIcons = true;
    TextView tvsubHeader;
    Dialog LoginDialog;
    CustomTextView cancelBt;
    CustomTextView submitBt;
    EditText firstName, lastName, eMail, phoneNumber;
    TextView tvCross;
    private View mNotLoggedLayout;
    private View mSideMenuLoginLayout;

    public static ImageView imgViewLeftSlider, actionbar_left_back, actionbar_left_phone;
    public static Button btn_city_no;
    private boolean isLoginBannerShow = false, isBgLoaded = false;
    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<MenuParent>();
    private String first = "", last = "", email = "", phone = "";

    // Detail screens opened from a shortcut are reported as the category viewer
    private String shortCutImproved(String fragmentName) {
        if (Constants.shortCutType == 2
                && (fragmentName.equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(NewsDetailFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName()))) {
            return CategoryViewerFragment.class.getSimpleName();
        }
        return fragmentName;
    }

    private void exit_alt() {
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

        // Setting Dialog Message
        alertDialog.setMessage("Are you sure you want to exit?");

        // Setting OK Button
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FlurryAgent.onEndSession(MainActivity.this);
                Functions.clearApplicationData(getApplicationContext());
                MainActivity.this.finish();
            }
        });
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    private List<Menus> main_MenuS;

    public void addDrawerMenu(Menus menu) {
        all_MenuS.add(menu);
        if (slider_MenuParents == null || slider_MenuParents.size() <= 1) {
            setSliderAdapter();
        } else {
            boolean isMenuSet = false;
            for (int s2 = 0; s2 < slider_MenuParents.size(); s2++) {
                if (menu.getMenu_HeaderName().equalsIgnoreCase(slider_MenuParents.get(s2).getName())) {
                    slider_MenuParents.get(s2).getMenu2Obj().add(menu);
                    isMenuSet = true;
                }
            }
            if (!isMenuSet) {
                setSliderAdapter();
            }
        }
    }

    public void setSliderAdapter() {
        updateMenuItem();
        initNavigationView();
    }


    private void updateMenuItem() {

        all_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(DBParser.getMenu_All, getCityInfo());
        main_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "MAIN MENU','"), getCityInfo());
        if(cityInfo.size() > 0 && cityInfo.get(0).getCi_enable_home() != null && cityInfo.get(0).getCi_enable_home().equalsIgnoreCase("yes") && main_MenuS.size() > 0){
            Menus menu = new Menus();
            try {
                menu = (Menus)(main_MenuS.get(0)).clone();
                menu.setmenu_item_name("Home");
                menu.setmenu_item_type("MOVETOHOME");
                menu.setmenu_item_icon(String.valueOf(R.drawable.home_icon));
                menu.setFromDrawable(true);
                main_MenuS.add(0, menu);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        List<Menus> userFavoriteMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "FAVORITE MENU"), getCityInfo());
        MyReport_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMyReportMenu, "MYREPORT"), getCityInfo());
        List<Menus> optionMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "OPINION"), getCityInfo());

        slider_MenuParents.clear();

        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("MY REPORT");
            mp.setMenu2Obj(MyReport_MenuS.subList(0, 1));
        }
        if (main_MenuS != null && main_MenuS.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("MAIN MENU");
            mp.setMenu2Obj(main_MenuS);
            slider_MenuParents.add(mp);
        }
        if (optionMenus != null && optionMenus.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("OPINION");
            mp.setMenu2Obj(optionMenus);
            slider_MenuParents.add(mp);
        }
        if (userFavoriteMenus != null && userFavoriteMenus.size() > 0) {
            MenuParent mp = new MenuParent();
            mp.setName("FAVORITE MENU");
            mp.setMenu2Obj(userFavoriteMenus);
            slider_MenuParents.add(mp);
        }
    }

    public void addUserIcon() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    initNavigationView();
                }
            });
        } catch (Exception e) {
            Print.log(e);
        }

    }

    public static void downloadCityImage(final Activity context) {
        try {

            if (Constants.urlPlaceholder == null && cityInfo != null && cityInfo.size() > 0 && cityInfo.get(0).getDefault_icon() != null && (cityInfo.get(0).getDefault_icon()).length() > 0) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        Glide.with(context).load(cityInfo.get(0).getDefault_icon()).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@androidx.annotation.NonNull Drawable resource, @androidx.annotation.Nullable Transition<? super Drawable> transition) {
                                if (resource != null) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                                        Constants.urlPlaceholder = bitmap;
                                        if (mFragmentActivity != null) {
                                            Functions.savePlaceHolder(mFragmentActivity, bitmap);
                                        } else {
                                            Functions.savePlaceHolder(instance, bitmap);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });

                    }
                });
            }

        } catch (Exception e) {
            Print.printMessage(e);
        } catch (OutOfMemoryError erro) {
        }
    }

    private void openUserProfileWebPage(int openPageId) {
        try {
            if (AppPreference.getInstance(MainActivity.this).isUserLogin()) {
                openProfilePageActivity();
            } else {
                openLoginActivity(MainActivity.this, true, "", false, openPageId, false);
            }
        } catch (Exception e) {
            Print.logMint("openUserProfilePage", "ProfilePage", e);
        }
    }

    private void openProfilePageActivity() {
        Intent loginIntent = new Intent(MainActivity.this, WebLoginActivity.class);
        loginIntent.putExtra("show_header", true);
        loginIntent.putExtra("key_menu_id", "");
        loginIntent.putExtra("is_profile_page", true);
        loginIntent.putExtra("is_dashboard_menu", false);
        startActivity(loginIntent);
    }

    public void removeCurrentFragment() {
        Fragment curFragment = mFragmentActivity
                .getSupportFragmentManager().findFragmentById(
                        R.id.content_frame);

        FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager()
                .beginTransaction();
        if (curFragment != null) {
            curFragment.getClass().getSimpleName();
        }
        if (curFragment != null) {
            ft.remove(curFragment);
        }

        ft.commit();
        mFragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
    }

    public void editLoginDialog(boolean isLoginmenu, final Menus clickOfLogin, final DashboardMenu dashboardmenu, final String actionName) {
        if(LoginDialog != null && LoginDialog.isShowing()) {
            return;
        }

        LoginDialog = new Dialog(mFragmentActivity);
        LoginDialog.setCancelable(true);
        LoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoginDialog.setContentView(R.layout.rai_login_dialog);
        LoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvsubHeader = (TextView) LoginDialog.findViewById(R.id.dialogTitle);
        firstName = (EditText) LoginDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText) LoginDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText) LoginDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText) LoginDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView) LoginDialog.findViewById(R.id.tvCross);
        UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber));
        phoneNumber.addTextChangedListener(addLineNumberFormatter);
        UserInfo information = AppPreference.getInstance(this).getUserData();
        cancelBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_submit);
        cancelBt.setVisibility(View.GONE);
        if (information != null) {
            firstName.setText(information.getFirstName());
            lastName.setText(information.getLastName());
            eMail.setText(information.getEmail());
            phoneNumber.setText(information.getPhoneNumber());
            cancelBt.setVisibility(View.VISIBLE);
        }
        if (firstName.length() == 0 && lastName.length() == 0 && phoneNumber.length() == 0 && eMail.length() == 0) {
            cancelBt.setVisibility(View.GONE);
        }
        if (Utils.isValet_CityInfo) {
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).height = 0;
        }
        Spannable wordtoSpan = new SpannableString(firstName.getHint().toString());
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan.length() - 1, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstName.setHint(wordtoSpan);

        Spannable wordtoSpan1 = new SpannableString(lastName.getHint().toString());
        wordtoSpan1.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan1.length() - 1, wordtoSpan1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastName.setHint(wordtoSpan1);

        Spannable wordtoSpan2 = new SpannableString(eMail.getHint().toString());
        wordtoSpan2.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan2.length() - 1, wordtoSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        eMail.setHint(wordtoSpan2);

        Spannable wordtoSpan3 = new SpannableString(phoneNumber.getHint().toString());
        wordtoSpan3.setSpan(new ForegroundColorSpan(Color.RED), wordtoSpan3.length() - 1, wordtoSpan3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumber.setHint(wordtoSpan3);

        tvCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.dismiss();
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveAccountAlert();
            }
        });

        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (validateForm(mFragmentActivity)) {
                        AppPreference.getInstance(mFragmentActivity).saveUserInfoForDefaultLoginType(first, last, email, phone);
                        LoginDialog.dismiss();
                        initNavigationView();
                        if(clickOfLogin != null) {
                            clickOnDrawerMenuItem(clickOfLogin);
                        } else if(dashboardmenu != null) {
                            openAppPage(-1, dashboardmenu);
                        } else if(actionName != null) {
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            Intent intent1 = new Intent();
                            intent1.setAction(actionName);
                            localBroadcastManager.sendBroadcast(intent1);
                        }
                        if (first.length() == 0 & last.length() == 0 & email.length() == 0 & phone.length() == 0) {
                            mNotLoggedLayout.setVisibility(View.VISIBLE);
                            mSideMenuLoginLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    Print.printMessage(ex);
                }
            }
        });
        LoginDialog.show();
    }

    private boolean validateForm(Context context) {
        first = "";
        last = "";
        email = "";
        phone = "";
        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();
        if (cityInfo.get(0).isFirstNameRequired()) {
            if (Functions.trim(first).length() <= 0) {
                Functions.showToast(context, "Please enter first name.");
                return false;
            }
        }
        if (cityInfo.get(0).isLastNameRequired()) {
            if (Functions.trim(last).length() <= 0) {
                Functions.showToast(context, "Please enter last name.");
                return false;
            }
        }
        if (cityInfo.get(0).isEmailRequired()) {
            if (Functions.trim(email).length() <= 0 || !Functions.validateEmail(email)) {
                Functions.showToast(context, "Please enter a valid email address.");
                return false;
            }
        } else if (Functions.trim(email).length() != 0) {
            if (!(Functions.trim(email).length() > 0 ? Functions.validateEmail(email) : false)) {
                Functions.showToast(context, "Please enter a valid email address.");
                return false;
            }
        }
        if (cityInfo.get(0).isPhoneRequired() || phone.length() > 0) {
            if (!(phone.length() < 14 ? false : phone.length() <= 20)) {
                Functions.showToast(context, getString(R.string.phone_number_validation));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());
            instance = null;
            removeNetworkChangeListener();
            stopGeoService();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
        super.onDestroy();
    }

    private void stopGeoService() {
        try {
            AppPreference.getInstance(this).appClosed();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }

    }

    public void showProgressDialog(int delay) {
        showProgressDialog();
        hideHandler(delay);
    }

    private void hideLoaderOn_bgLoad() {
        isBgLoaded = true;
        dismissProgressDialog();
    }

    private void loadAPIs(boolean isProgress) {
        if (Tools.isNetworkConnectionAvailable(MainActivity.this)) {
            callNewMain_API(isProgress);
        } else {
            if (!AppPreference.getInstance(mFragmentActivity).hasLocalData() && isProgress) {
                showToast(getString(R.string.needs_internet));
                finish();
            }
        }
    }

    // Content, main and events data must all be loaded before the UI is refreshed
    public boolean getMain = false;
    public boolean getConetnt = false;
    public boolean getEvents = false;
    public boolean isCreated = false;

    private void proceedFurther() {
        if (getConetnt && getMain && getEvents && !isCreated) {
            refreshAfterDBUpdate();
            try {
                updateUIAfterDbUpdate(false);
            } catch (Exception ex) {
                if (ex instanceof SQLiteDatabaseCorruptException || ex instanceof SQLiteException) {
                    Print.logMint("DBFault", "MainActivity->proceedFurther", ex);
                    AppPreference.getInstance(MainActivity.instance).saveDBDownloadStatus(false);
                }
                MainActivity.dismissProgressDialog();
            }
        }
    }

    public void populate_4m_LocalData() {
        getConetnt = true;
        getMain = true;
        getEvents = true;
        proceedFurther();
    }

    private synchronized void showLoginBannerPrompt() {
        try {
            if (!isLoginBannerShow && AppPreference.getInstance(MainActivity.this).isAppUseAsGuest() &&
                    AppPreference.getInstance(MainActivity.this).getLoginBannerShowCount() < cityInfo.get(0).getLoginPopupCount() &&
                    !AppPreference.getInstance(MainActivity.this).checkUserLogin(cityInfo.get(0)) && cityInfo.get(0).isInsiteLoginEnable()
                    ) {
                AppPreference.getInstance(MainActivity.this).incrementLoginBannerCount();
                isLoginBannerShow = true;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLoginBannerPrompt();
                    }
                }, 5000);

            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void callHeader_HideShow() {
        actionbar_left_back.setVisibility(View.INVISIBLE);
        if(actionbar_left_phone != null && automaticallyChangeNavBarIcons) {
            if (Utils.showCall_bt) {
                actionbar_left_phone.setVisibility(View.VISIBLE);
            } else
                actionbar_left_phone.setVisibility(View.INVISIBLE);
        }
        Utils.setCityNumber(btn_city_no);

        if (imgViewLeftSlider != null && automaticallyChangeNavBarIcons) {
            if (Utils.showMenu_bt) {
                imgViewLeftSlider.setVisibility(View.VISIBLE);
                unlockSlidingDrawer();

            } else {
                imgViewLeftSlider.setVisibility(View.INVISIBLE);
                lockSlidingDrawer();
            }
        }
    }
}
