/*
 * Builds a home dashboard screen that shows the city name and current weather from the local
 * database and pages the dashboard menu tiles through a ViewPager with a dot indicator.
 * onCreateView inflates the layout and prepares image options, then calls initComponent, which
 * binds views and registers a one-shot layout listener, and then setData, which fills the weather
 * header at once. The layout listener loads the menus, works out how many tile rows fit in the
 * measured parent, and hands menus and row count to VerticalDashboardAdapter. The menu list it
 * fills is the list menuClick later indexes to open the chosen page.
 */
package com.my.city.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.adapter.VerticalDashboardAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Work for Home Page View inside App
 *
 */
public class HomeVerticalFragment extends HomePageBaseFragment {

    View v;
    View[] view;
    private ImageView home_v_mainiv;
    View[] innerViews;
    Typeface tf;

    private CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private LinearLayout ll_cityDetail;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    List<DashboardMenu> dashboardMenus = new ArrayList<>();
    List<WeatherInfo> weatherInfo = new ArrayList<>();
    List<CityInfo> cityInfo = new ArrayList<>();
    private DisplayImageOptions options;
    private boolean hasHolder = false;
    /**
     * Tile rows per pager page; the starting value is replaced by the row count computed in the
     * layout listener.
     */
    private int row = 3;
    ViewPager mPager;
    CirclePageIndicator mCirclePageIndicator;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_home_vertical, container, false);
        // Configures the shared Universal Image Loader singleton with default settings, so
        // displayImage calls in setData have a configured loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
        MainActivity.instance.setHomeHeader();
        tf = Typeface.createFromAsset(MainActivity.instance.getAssets(),
                "fonts/OpenSans-Regular.ttf");
        MainActivity.instance.showHideDrawer(true);


        // With a placeholder bitmap, the options come from Functions.getDisplayOptions, and
        // hasHolder keeps that to once per fragment instance; without one, plain memory-and-disk
        // caching options are built.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();
        }
        // initComponent must run first because setData writes into the views it looks up.
        initComponent();
        setData();
        return v;
    }

    private void initComponent() {
        home_v_mainiv = v.findViewById(R.id.home_v_mainiv);
        ll_cityDetail = v.findViewById(R.id.ll_cityDetail);
        tv_cityName = v.findViewById(R.id.tv_cityName);
        tv_cityDay = v.findViewById(R.id.tv_cityDay);
        tv_cityDate = v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = v.findViewById(R.id.iv_cityTempIcon);

        mPager = (ViewPager) v.findViewById(R.id.viewPagger);
        mCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.feedIndicator);
        mCirclePageIndicator.setStrokeWidth(0);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setPageColor(Constants.topBar_Color);
        // The pager parent's height is only known after a layout pass, so the row count is
        // computed from a global layout callback.
        v.findViewById(R.id.rl_main).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Menus are queried only while the list is empty, filtered by the first city
                    // row that getCityInfo returns.
                    if (dashboardMenus.size() <= 0) {
                        DBParser dbParser = new DBParser(UILApplication.application
                                .getDbHelper().getReadableDatabase());
                        dashboardMenus = dbParser.getDashboardMenu(
                                DBParser.getDashBoard_All, getCityInfo());
                    }
                    // The listener removes itself so the adapter and pager height are set up once,
                    // not on every later relayout.
                    v.findViewById(R.id.rl_main).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // A tile inflated with no parent and measured with zero specs, which mean
                    // UNSPECIFIED, gives the natural height of one tile row.
                    View view = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_home_typefour_item, null);
                    view.measure(0, 0);

                    int pagerHeight = ((RelativeLayout) mPager.getParent()).getMeasuredHeight();
                    int availableHeight = (int) (pagerHeight - getActivity().getResources().getDimension(R.dimen.rating_bar));
                    // The integer division already rounds down. Example: parent 1200 px minus a
                    // 100 px rating_bar dimension leaves 1100; a 250 px tile gives 1100 / 250 = 4
                    // rows.
                    row = (int) Math.floor(availableHeight / view.getMeasuredHeight());

                    mPager.setAdapter(new VerticalDashboardAdapter(HomeVerticalFragment.this, dashboardMenus, row));

                    // Each page holds row * 3 tiles; the cast keeps the fraction for ceil.
                    // Example: 20 menus with 4 rows gives 12 per page and ceil(20 / 12) = 2 pages,
                    // so the indicator is shown; a single page hides it.
                    int totPages = (int) Math.ceil((double) dashboardMenus.size() / (row * 3));
                    if (totPages > 1) {
                        mCirclePageIndicator.setVisibility(View.VISIBLE);
                        mCirclePageIndicator.setViewPager(mPager);
                    } else {
                        mCirclePageIndicator.setVisibility(View.GONE);
                    }
                    // The pager is sized to exactly the whole rows plus the rating_bar dimension,
                    // e.g. 4 * 250 + 100 = 1100 px, so no partial row is drawn.
                    mPager.getLayoutParams().height = (int) (view.getMeasuredHeight() * row) + (int) (getActivity().getResources().getDimension(R.dimen.rating_bar));
                    mPager.requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the first stored city row, querying the database only when the cached list is null
     * or empty. Returns null when there are no rows or when the query throws.
     */
    private CityInfo getCityInfo() {
        CityInfo cityInf = null;
        try {
            if (cityInfo == null || cityInfo.size() == 0) {
                DBParser DBPARSER = new DBParser(
                        UILApplication.application.getDbHelper().getReadableDatabase());
                cityInfo = DBPARSER.getCityInfo(MainActivity.instance);
            }
            if (cityInfo != null && cityInfo.size() > 0) {
                cityInf = cityInfo.get(0);
            }
            return cityInf;
        } catch (Exception e) {
            Print.printMessage(e);
            return null;
        }
    }

    /**
     * Reloads weather and city rows on each call and overwrites the cityInfo list that getCityInfo
     * reuses.
     */
    private void setData() {
        DBParser DBPARSER = new DBParser(
                UILApplication.application.getDbHelper().getReadableDatabase());
        weatherInfo = DBPARSER.getWeatherInfo(MainActivity.instance);

        DBParser DBPARSE = new DBParser(
                UILApplication.application.getDbHelper().getReadableDatabase());
        cityInfo = DBPARSE.getCityInfo(MainActivity.instance);

        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);
        if (cityInfo != null && cityInfo.size() > 0) {
            tv_cityName.setText(cityInfo.get(0).getName());
        }

        // The weather header is shown only when the weather flag is on and at least one weather
        // row exists; only the first row is used.
        if (Utils.showWeather_info && weatherInfo != null && weatherInfo.size() > 0) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityDay.setVisibility(View.VISIBLE);
            tv_cityDate.setVisibility(View.VISIBLE);
            // Empty day or date values fall back to the current day and date from Utils.
            tv_cityDay.setText((!weatherInfo.get(0).getDay().equalsIgnoreCase("")) ? weatherInfo
                    .get(0).getDay() : Utils.getDay());
            tv_cityDate.setText((!weatherInfo.get(0).getDate().equalsIgnoreCase("")) ? weatherInfo
                    .get(0).getDate() : Utils.getCurDate());
            tv_cityTemp.setText(weatherInfo.get(0).getTemp());

            String path = com.my.city.app.utils.Functions
                    .has_weatherIcon(MainActivity.instance);
            // When offline, the icon file that has_weatherIcon returns is shown if its path is
            // non-empty.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)) {
                if (!path.equalsIgnoreCase("")) {
                    Glide.with(this.getContext()).load(new File(path)).into(iv_cityTempIcon);
                }
            }
            // A non-empty icon URL is loaded with Glide into a custom target, so the same drawable
            // is both displayed and passed to save_weatherIcon.
            if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {

                Glide.with(getActivity()).load(weatherInfo.get(0).getTemp_icon()).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        try {
                            iv_cityTempIcon.setImageDrawable(resource);
                            Drawable drawable = resource;
                            // The cast fails for drawables that are not BitmapDrawable; the empty
                            // catch then skips saving, but the icon was already set on the view.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            com.my.city.app.utils.Functions.save_weatherIcon(
                                    MainActivity.instance.getApplicationContext(), bitmap);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                // With an empty icon URL the call goes to the Universal Image Loader instead, with
                // no display options.
                imageLoader.displayImage(
                        weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
            }

        } else {
            // INVISIBLE hides the detail block but keeps its space in the layout.
            ll_cityDetail.setVisibility(View.INVISIBLE);
            tv_cityDay.setVisibility(View.GONE);
            tv_cityDate.setVisibility(View.GONE);
        }

        WindowManager wm = (WindowManager) MainActivity.instance
                .getSystemService(Context.WINDOW_SERVICE);
        // Despite its name, width_px holds the display height minus the soft-button height, and it
        // is published through the static Global.dh.
        @SuppressWarnings("deprecation")
        int width_px = getResources().getDisplayMetrics().heightPixels
                    - com.my.city.app.utils.Functions.getSoftButtonHeight(wm);
        Global.dh = width_px;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 10);
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }
    }

    /**
     * Posts to the UI thread, resets the static category, subcategory and pager positions, and
     * records pos as the selected menu index. pos must index dashboardMenus. If openLoginPage
     * returns true, nothing more happens here; otherwise the activity opens the app page for that
     * menu.
     */
    public void menuClick(String text, final int pos) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                MainActivity.menuSIndex = pos;
                MainActivity.identifyData(dashboardMenus.get(pos));
                if (MainActivity.openLoginPage(getActivity(), dashboardMenus.get(pos),
                        dashboardMenus.get(pos).getmenu_item_id(), true)) {
                } else {
                    ((MainActivity) getActivity()).openAppPage(pos, dashboardMenus.get(pos));
                }
            }
        });
    }
}
