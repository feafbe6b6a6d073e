/*
 * Builds a home dashboard screen that shows the city name and weather header and lays the
 * dashboard menus out as a two-column grid of rows inside a LinearLayout. onCreateView inflates
 * the layout and prepares image options, then initComponent binds views and registers a one-shot
 * layout listener, and setData loads city, menu and weather rows and fills the header. Once the
 * container has a width, the listener calls setupMenus, which builds each row from getMenuView
 * tiles. Each tile carries its menu index as a tag, and a tap passes that index to menuClick,
 * which resets shared navigation state and opens the matching page from dashboardMenus.
 */
package com.my.city.app;

import android.content.Context;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeVerticalNewFragment extends HomePageBaseFragment {

    View v;
    View[] view;
    private ImageView home_v_mainiv;
    View[] innerViews;
    Typeface tf;
    /**
     * Container the grid rows are added to; its measured width sets the tile width.
     */
    LinearLayout home_v_mainLL;

    private CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private LinearLayout ll_cityDetail;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    List<DashboardMenu> dashboardMenus = new ArrayList<>();
    List<WeatherInfo> weatherInfo = new ArrayList<>();
    List<CityInfo> cityInfo = new ArrayList<>();
    private DisplayImageOptions options;
    /**
     * Ensures the placeholder-based display options are built at most once per fragment instance,
     * even though three places check for a placeholder.
     */
    private boolean hasHolder = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_home_vertical_new, container, false);
        // Configures the shared Universal Image Loader singleton with defaults before any tile or
        // weather icon is displayed through it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
        MainActivity.instance.setHomeHeader();
        tf = Typeface.createFromAsset(MainActivity.instance.getAssets(),
                "fonts/OpenSans-Regular.ttf");
        MainActivity.instance.showHideDrawer(true);


        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();
        }
        // The layout listener fires only after a layout pass, which follows onCreateView's return,
        // so setData has already filled dashboardMenus when setupMenus reads it.
        initComponent();
        setData();
        return v;
    }

    private void initComponent() {
        home_v_mainLL = v.findViewById(R.id.home_v_mainLL);
        home_v_mainiv = v.findViewById(R.id.home_v_mainiv);
        ll_cityDetail = v.findViewById(R.id.ll_cityDetail);
        tv_cityName = v.findViewById(R.id.tv_cityName);
        tv_cityDay = v.findViewById(R.id.tv_cityDay);
        tv_cityDate = v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = v.findViewById(R.id.iv_cityTempIcon);
        // getWidth returns 0 until the container is laid out, so the grid is built from the global
        // layout callback.
        v.findViewById(R.id.rl_main).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setupMenus(home_v_mainLL.getWidth());
                // Removing the listener after the first call builds the grid once; later
                // relayouts, such as from loaded tile images, do not rebuild it.
                v.findViewById(R.id.rl_main).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the first cached city row, querying the database only when the list is null or
     * empty; returns null on no rows or on any exception.
     */
    private CityInfo getCityInfo() {
        CityInfo cityInf = null;
        try {
            if (cityInfo == null || cityInfo.size() == 0) {
                DBParser DBPARSER = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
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
     * City rows are loaded first so the getCityInfo call used to filter the menu query returns the
     * cached first row without a second query.
     */
    private void setData() {
        DBParser DBPARSE = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        cityInfo = DBPARSE.getCityInfo(MainActivity.instance);

        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        dashboardMenus = dbParser.getDashboardMenu(DBParser.getDashBoard_All, getCityInfo());

        DBParser DBPARSER = new DBParser(
                UILApplication.application.getDbHelper().getReadableDatabase());
        weatherInfo = DBPARSER.getWeatherInfo(MainActivity.instance);

        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);
        // getCityInfo gives the first city row or null, so the name is left unset when there are
        // no city rows.
        CityInfo currentCity = getCityInfo();
        if (currentCity != null) {
            tv_cityName.setText(currentCity.getName());
        }

        // The header is shown only when the weather flag is on and at least one weather row
        // exists; only the first row is read, with empty day or date replaced by the current
        // values from Utils.
        if (Utils.showWeather_info && weatherInfo != null && weatherInfo.size() > 0) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityDay.setVisibility(View.VISIBLE);
            tv_cityDate.setVisibility(View.VISIBLE);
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
            if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {

                // Glide.with(this) ties the request to this fragment's lifecycle. The custom
                // target both displays the drawable and passes its bitmap to save_weatherIcon.
                Glide.with(this).load(weatherInfo.get(0).getTemp_icon()).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        try {
                            iv_cityTempIcon.setImageDrawable(resource);
                            Drawable drawable = resource;
                            // Drawables that are not BitmapDrawable make this cast throw; the
                            // empty catch then skips saving, after the icon is already shown.
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            com.my.city.app.utils.Functions.save_weatherIcon(
                                    MainActivity.instance.getApplicationContext(), bitmap);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                imageLoader.displayImage(
                        weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
            }


        } else {
            // GONE collapses the detail block so it takes no space.
            ll_cityDetail.setVisibility(View.GONE);
            tv_cityDay.setVisibility(View.GONE);
            tv_cityDate.setVisibility(View.GONE);
        }

        WindowManager wm = (WindowManager) MainActivity.instance
                .getSystemService(Context.WINDOW_SERVICE);
        // width_px actually holds the display height minus the soft-button height, and the result
        // is published through the static Global.dh.
        @SuppressWarnings("deprecation")
        int width_px = getResources().getDisplayMetrics().heightPixels
                - com.my.city.app.utils.Functions.getSoftButtonHeight(wm);
        Global.dh = width_px;

    }

    /**
     * Clears the container first, so a repeated call replaces the grid rather than appending to
     * it. Example: 5 menus and a width of 1080 give 540 px tiles in rows [0,1], [2,3], [4]; the
     * last row holds one tile. An empty list adds no rows.
     */
    private void setupMenus(int width) {
        home_v_mainLL.removeAllViews();
        int count = 2;

        int menus = dashboardMenus.size();
        // one horizontal row per `count` menu items
        for (int dashIndex = 0; dashIndex < menus; ) {
            LinearLayout linearLayout = new LinearLayout(MainActivity.instance.getBaseContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int dashX = 0; dashX < count; dashX++) {
                if (dashIndex < menus) {
                    // Integer division can leave a few pixels unused, e.g. 1081 / 2 = 540 per
                    // tile.
                    View v = getMenuView(dashIndex, new LinearLayout.LayoutParams(width / count, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(v);
                    dashIndex++;
                }
            }
            home_v_mainLL.addView(linearLayout);
        }
    }


    /**
     * Inflates one tile, shows the launcher icon as a default, then replaces it with the menu
     * icon. The tile's tag stores its index for the click handler.
     */
    private View getMenuView(int index, LinearLayout.LayoutParams params) {
        View viewRoot = LayoutInflater.from(MainActivity.instance).inflate(R.layout.menu_item, null);
        viewRoot.setLayoutParams(params);
        CustomTextView item_tv = viewRoot.findViewById(R.id.menu_item_tv);
        ImageView item_iv = viewRoot.findViewById(R.id.menu_item_iv);

        item_tv.setTextColor(Constants.font_color);

        item_tv.setText(dashboardMenus.get(index).getmenu_item_name());
        item_iv.setImageResource(R.drawable.ic_launcher);

        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }
        // When a placeholder exists and the menu has no icon URL, the placeholder is shown
        // directly without calling the loader; otherwise the loader fetches the icon URL with the
        // current options.
        if (Constants.urlPlaceholder != null && dashboardMenus.get(index).getmenu_item_icon().equals("")) {
            item_iv.setImageBitmap(Constants.urlPlaceholder);
        } else {
            imageLoader.displayImage(dashboardMenus.get(index).getmenu_item_icon(),
                    item_iv, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // On a failed or cancelled load the tile falls back to the placeholder
                            // only when one exists; otherwise the view keeps whatever image it
                            // already has.
                            if (view != null
                                    && Constants.urlPlaceholder != null) {
                                ((ImageView) view)
                                        .setImageBitmap(Constants.urlPlaceholder);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            if (view != null && loadedImage != null) {
                                ((ImageView) view)
                                        .setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (view != null
                                    && Constants.urlPlaceholder != null) {
                                ((ImageView) view)
                                        .setImageBitmap(Constants.urlPlaceholder);
                            }
                        }
                    });
        }


        viewRoot.setTag(index);
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer, so its string form parses back to the same index, e.g.
                // 3 to "3" to 3.
                int index = Integer.parseInt(v.getTag().toString());
                menuClick(index);
            }
        });

        return viewRoot;
    }

    /**
     * Runs on the UI thread: resets the static category, subcategory and pager positions, records
     * the selected menu index, and identifies the menu. position must index dashboardMenus. When
     * openLoginPage returns true, nothing else happens; otherwise the activity opens the menu's
     * app page.
     */
    private void menuClick(final int position) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                MainActivity.menuSIndex = position;
                MainActivity.identifyData(dashboardMenus.get(position));
                if (MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position),
                        dashboardMenus.get(position).getmenu_item_id(), true)) {
                } else {
                    ((MainActivity) getActivity()).openAppPage(position, dashboardMenus.get(position));
                }
            }
        });
    }
}
