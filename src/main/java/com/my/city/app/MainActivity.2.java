package com.my.city.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements OnClickListener {

    public static MainActivity instance;

    public static ProgressDialog mDialog;
    public static Button btn_city_no;
    public static FragmentActivity mFragmentActivity;
    public static ImageView actionbar_left_back,actionbar_left_phone;
    public static RelativeLayout topbar_rl_bg;
    public static CustomTextView actionbar_tv_title;
    public static AppBarLayout appBarLayout;
    public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    public static ImageView imgViewLeftSlider;
    public static Handler handler = new Handler();
    public static int menuSIndex = -1;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ImageView imgViewLeftSliderClone;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private boolean onPause = false;
    private Dialog unionLoginDialog;
    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<MenuParent>();
    public static String TAG = "MainActivity";
    private Display display;
    private LinearLayout linear;
    private TextView appVersionLabel;
    private View mLoginBannerPromptLayout;

    //Login
    private View mSideMenuLoginLayout;
    private View mNotLoggedLayout;
    private TextView mLoginUserNameLbl, mLoginUserEmailLbl, mLoginUserPhoneLbl;
    private TextView mSideMenuHeaderText, mSideMenuSignButton;
    int REQUEST_CHECK_SETTINGS;
    public ImageView main_iv, main_iv2, main_iv2_ring;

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
    public static Runnable showDialog = new Runnable() {

        @Override
        public void run() {
            showProgressDialog();
        }
    };


    /**
     * The first parameter determines the context, the second parameter, whether the header should be visible or not, and the third parameter determines the menu that is needed to be loaded
     *
     * @param context
     * @param showHeader-  true for header to be visible, false for header to be invisible
     * @param id           is Menu id.
     * @param isDashboard: - true, if this is an dashboard menu, otherwise false.
     */
    private static void openLoginActivity(Activity context, boolean showHeader, String id, boolean isDashboard, int openPageId, boolean is_re_authentication) {
        boolean isAllowToActivityOpen = false;
        Intent intent = null;


        if (cityInfo.get(0).isTIDCLoginEnable()) {
            intent = new Intent(context, OnboardActivity.class);
            isAllowToActivityOpen = true;
        } else {
            if (WebLoginActivity.isStarted == false) {
                intent = new Intent(context, WebLoginActivity.class);
                isAllowToActivityOpen = true;
            }
        }

        if (isAllowToActivityOpen) {
            AppPreference.getInstance(context).setWebLoginRequired(true);
            intent.putExtra("loginType", cityInfo.get(0).getLoginType());
            if (AppPreference.getInstance(context).isUserLogin()) {
                intent.putExtra("is_profile_page", !is_re_authentication);
            } else {
                intent.putExtra("is_profile_page", false);
            }
            intent.putExtra("show_header", showHeader);
            intent.putExtra("key_menu_id", id);
            intent.putExtra("is_dashboard_menu", isDashboard);
            intent.putExtra("key_open_page_id", openPageId);

            WebLoginActivity.isStarted = true;
            context.startActivityForResult(intent, 101);
        }
    }


    private static boolean parseMenuObject(Object menu) {
        boolean enableLogin = false;
        try
        {
            if (menu instanceof Menus)
            {
                enableLogin = ((Menus) menu).getEnableWebLogin();

            } else if (menu instanceof DashboardMenu)
            {
                enableLogin = ((DashboardMenu) menu).getEnableWebLogin();

            }
        }catch (Exception e)
        {
            Print.logMint("parseMenuObject", "handle", e);
        }
        return enableLogin;
    }

    private static boolean parseMenuObject_ShowHeader(Object menu) {
        boolean enableLogin = true;
        try
        {
            if (menu instanceof Menus)
            {
                enableLogin = ((Menus) menu).getWebLoginHeader();

            } else if (menu instanceof DashboardMenu)
            {
                enableLogin = ((DashboardMenu) menu).getWebLoginHeader();

            }
        }catch (Exception e)
        {
            Print.logMint("parseMenuObject", "handle", e);
        }
        return enableLogin;
    }

    public static void showProgressDialog() {
        try {
            if(mDialog == null && mDialog.isShowing())
            {
                Print.printMessage(TAG,"Dialog not showing.");
            }else
                instance.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        try
                        {
                            mDialog.show();
                            mDialog.setContentView(R.layout.loader_dialog);

                        }catch (Exception e)
                        {
                            Print.logMint("MainActivity","MainActivity:-> ShowProgressDialog ",e);
                        }

                    }
                });
        } catch (Exception e) {
        }


    }

    public static void dismissProgressDialog() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public static void showHandler(int seconds) {
        handler.postDelayed(showDialog, seconds);
    }

    public static void hideHandler(int seconds) {
        handler.postDelayed(hideDialog, seconds);
    }

    public static void fetchCityInfoDetail(final Activity context, final Callback<CityInfo> callback) {

        try {

            new AsyncTask<Void, Void, List<CityInfo>>() {

                @Override
                protected List<CityInfo> doInBackground(Void... params) {
                    try {
                        SQLiteDatabase db = UILApplication.application.getDbHelper().getReadableDatabase();
                        DBParser parser = new DBParser(db);
                        cityInfo = parser.getCityInfo(context);
                        AppPreference.getInstance(context).saveLoginTypeAndStoreId(cityInfo.get(0)
                                .getLoginType(), cityInfo.get(0).getStoreId());
                        AppPreference.getInstance(context).saveMapThirdPartyType(cityInfo.get(0)
                                .getMapThirdPartyType());
                        AppPreference.getInstance(context).saveMapThirdPartyServices(cityInfo.get(0)
                                .getMapThirdPartyService());

                        updateCityAppSettings(context);
                        downloadCityImage(context);

                    } catch (Exception e1) {
                        Print.printMessage(TAG,"fetchCityInfoDetail Async Task",e1);
                    }

                    return cityInfo;
                }

                @Override
                protected void onPostExecute(java.util.List<CityInfo> result) {
                    try {
                        super.onPostExecute(result);

                        if (callback != null) {
                            callback.reply((CityInfo) result.get(0));
                        }

                    } catch (Exception e1) {
                        Print.printMessage(e1);
                    }
                }

            }.execute();

        } catch (Exception e) {
            Print.printMessage(TAG, "fetchCityInfoDetail", e);
        }

    }

    /**
     * Updates city app settings like Offline storing, restrictions etc
     * @param context
     */
    private static void updateCityAppSettings(final Context context) {
        try
        {
            if(cityInfo!=null && cityInfo.size()>0)
            {
                CityInfo info = cityInfo.get(0);
                AppPreference.getInstance(context).setIsOfflineStoringEnable(info.isOfflineStoringEnable());
                AppPreference.getInstance(context).saveRestriction(info.getRestricationsArray());
            }
        }catch (Exception e)
        {
            Print.printMessage(TAG,"update city app settings" , e);
        }
    }

    public static void onLogoutRemoveUserDetail(Activity context) {
        AppPreference.getInstance(context).removeAllUserDetail();

    }

    public View getLoginBannerPromptLayout() {
        return mLoginBannerPromptLayout;
    }

    private void toggle() {
        try {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                // Close the side panel
                drawerLayout.closeDrawer(Gravity.END);

            } else {
                // Open the side panel
                drawerLayout.openDrawer(Gravity.END);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (AppPreference.getInstance(MainActivity.this).containsTerminationKey()) {
                AppPreference.getInstance(MainActivity.this).removeTerminationKey();
            }

            FlurryAgent.onStartSession(this);
            fetchCityInfoDetail(MainActivity.this, new Callback<CityInfo>() {

                @Override
                public void reply(CityInfo cityInfo) {
                    if (cityInfo.isUtilityBillingEnabled()) {
                        ((UILApplication) getApplication()).fetchIncodeSiteSettings(cityInfo);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(TAG, "onStart", e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        AppPreference.getInstance(MainActivity.this).addTerminationKey();
    }

    @Override
    protected void onPause() {
        if (!Constants.isWebActivity_Called) {
            if (unionLoginDialog == null)
                onPause = true;
        }

        super.onPause();

    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            ((UILApplication) getApplication()).postPendingRequest(this, false);


        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreference.getInstance(MainActivity.this).appOpen();
        performAppRestartedAction();

        AppPreference.getInstance(MainActivity.this).setIsOfflineStoringEnable(false);
        Functions.clearCache(MainActivity.this);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_frame);
        initHalfCircleRadius();
        initUI();

        Constants.isOnlySingleRAIMenu = false;
        WebLoginActivity.isStarted = false;// Resetting the flag.
        setLocalBroadCastManager();
        setUpAppStateCallback();

        if (Constants.splashCheck == null) {
            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());

            instance = null;
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finish();
            } else {
                finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        instance = MainActivity.this;
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.this));
        options = Functions.getDisplayOptions(MainActivity.this, 0, false);

        mFragmentActivity = this;

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        Global.density = this.getResources().getDisplayMetrics().density;
        Global.dw = this.getResources().getDisplayMetrics().widthPixels;
        Global.dh = this.getResources().getDisplayMetrics().heightPixels;
        Global.dp = Global.density / 2f;
        slider_MenuParents = new ArrayList<MenuParent>();

        mDialog = new ProgressDialog(this,R.style.ProgressDialogTheme);
        mDialog.setIndeterminate(true);

        mDialog.setCancelable(false);

        main_iv = (ImageView) findViewById(R.id.main_iv);
        main_iv2 = (ImageView) findViewById(R.id.main_iv_offline);
        main_iv2_ring = (ImageView) findViewById(R.id.main_iv_offline_ring);

        actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);


        imgViewLeftSlider = (ImageView) findViewById(R.id.actionbar_right_slider);
        topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        linear = (LinearLayout)findViewById(R.id.linear);
        topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
        }
        Constants.ACTIOBAR_SIZE = topbar_rl_bg.getHeight();
        imgViewLeftSlider.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Functions.hideKeyboard(mFragmentActivity, v);
                toggle();

            }
        });

        actionbar_left_phone = (ImageView) findViewById(R.id.actionbar_left_phone);
        actionbar_left_back =(ImageView) findViewById(R.id.actionbar_left_back);

        actionbar_left_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callButtonClick();
            }
        });


        btn_city_no = (Button) findViewById(R.id.btn_city_no);
        btn_city_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callButtonClick();
            }
        });


        String placeholder = Functions.hasPlaceHolder(mFragmentActivity);
        if (!placeholder.equalsIgnoreCase("")) {
            Glide.with(MainActivity.this).load(new File(placeholder)).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable bitmap, @Nullable Transition<? super Drawable> transition) {
                    if (bitmap != null) {
                        try{
                        	Constants.urlPlaceholder =((BitmapDrawable) bitmap).getBitmap();
                        } catch (Exception e){
                           
                        }
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        actionbar_left_back.setVisibility(View.INVISIBLE);
        btn_city_no.setVisibility(View.GONE);
        imgViewLeftSlider.setVisibility(View.INVISIBLE);

        UILApplication.application.getDbHelper();

        if (DBHelper.checkDatabse()) {
            if (AppPreference.getInstance(instance).getDBDownloadStatus()) {
                showProgressDialog();
                populate_4m_LocalData();
                loadAPIs(false);
            }

        }
        String bitpmap = Functions.hasBGImage(mFragmentActivity);

        if (bitpmap.equalsIgnoreCase("")) {
            main_iv.setImageResource(R.drawable.splash);
        } else {
            main_iv.setImageBitmap(BitmapFactory.decodeFile(bitpmap));
        }


        Constants.resetAll_API_Caller_Flag();
        Fragment_WebView.webViewMap = new HashMap<>();

        showNotificationDialog(getIntent());

        if (cityInfo.get(0).getIs_city_location_required().equalsIgnoreCase("yes")) {
            setMissingPermission(MainActivity.this, true);

        } else {
            setMissingPermission(MainActivity.this, false);
        }

        setupNetworkChangeListener();
        addLocationObserver();

    }


    private void checkGPS() {
        LocationRequest locationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(MainActivity.this).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task completedTask) {
                if (!completedTask.isSuccessful()) {
                    Exception exception = completedTask.getException();
                    // Location settings are not satisfied but can be fixed by showing the user a dialog.
                    if (exception instanceof ResolvableApiException) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    private void initHalfCircleRadius() {
        try {
          boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
          boolean isTablet2 = getResources().getBoolean(R.bool.is_tablet_2);
          if (isTablet) {
            if (!isTablet2)
            {
              HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48f;
              HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.62f;
            } else {
              HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48f;
              HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.58f;
            }
          }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void openSideMenu() {
        try {
            drawerLayout.openDrawer(Gravity.END);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void closeSideMenu() {
        try {
            drawerLayout.closeDrawer(Gravity.END);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI(){
        mLoginBannerPromptLayout = findViewById(R.id.login_banner);
        findViewById(R.id.noThanksBtn).setOnClickListener(this);
        findViewById(R.id.signInBtnFromPrompt).setOnClickListener(this);

        imgViewLeftSliderClone = (ImageView)findViewById(R.id.actionbar_right_slider_clone);
        imgViewLeftSliderClone.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        View headerLayout = navigationView.getHeaderView(0);
        mSideMenuLoginLayout = headerLayout.findViewById(R.id.loginLayout);
        mNotLoggedLayout = headerLayout.findViewById(R.id.notLoggedLayout);
        mLoginUserNameLbl = (TextView) headerLayout.findViewById(R.id.userName);
        mLoginUserEmailLbl = (TextView) headerLayout.findViewById(R.id.userEmail);
        mLoginUserPhoneLbl = (TextView) headerLayout.findViewById(R.id.userPhone);
        mSideMenuHeaderText = (TextView) headerLayout.findViewById(R.id.tv_headerText);
        mSideMenuSignButton = (TextView) headerLayout.findViewById(R.id.signButon);
        mSideMenuSignButton.setOnClickListener(this);

        appVersionLabel = (TextView)findViewById(R.id.appVersion);

    }

}
