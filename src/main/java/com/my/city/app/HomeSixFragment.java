/*
 * Builds a home dashboard screen: inflates the layout, binds the header and grid views, then loads
 * city, dashboard-menu and weather rows from the local database into them. initComponent must run
 * before setData, because setData writes into the views it binds and attaches the adapter to the
 * grid it configures. The grid is a three-column spanned layout, and the adapter supports drag
 * gestures through an ItemTouchHelper. A tap resets shared category and pager selection fields,
 * then opens a login page or the tapped menu's page. Weather is shown only when
 * Utils.showWeather_info is set; the icon comes from a saved file when offline, or from its URL.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.radapter.HomeSixMenuAdapter;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.SpannedGridLayoutManager;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.helper.SimpleItemTouchHelperCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeSixFragment extends HomePageBaseFragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";
    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    private static final long HOVER_TIME_TRIGGER = 500L;
    public static final int REQUEST_CODE_UNINSTALL = 1;
    View v;
    private DisplayImageOptions options;
    /**
     * Menu rows from the last setData call, in display order; tap positions index directly into
     * this list.
     */
    ArrayList<DashboardMenu> dashboardMenus = new ArrayList<>();
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    ImageView actionbar_left_phone;
    /**
     * Shared image-loader singleton, initialised with a default configuration in onCreateView
     * before setData may use it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout ll_cityDetail;
    private TextView divider1, divider2;
    CustomTextView tv_cityName, tv_cityTemp;
    ImageView iv_cityTempIcon;
    public int pos = 0;
    private RecyclerView dashBoardMenuList;
    private FrameLayout mainlayout;

    private int mLastPosition;
    private long mHoverStartTime;
    private ItemTouchHelper mItemTouchHelper;

    public HomeSixFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View dummyView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_item, null);
        if (mainlayout != null) {
            // Posting defers the work until after the layout pass, so mainlayout reports a real
            // measured height; for example, 600 px with six menus gives 100 px per item.
            // mainlayout is null when onCreateView failed before initComponent, so nothing is
            // posted then.
            mainlayout.post(new Runnable() {
                @Override
                public void run() {
                    int noOfIems = dashboardMenus.size();
                    int itemHeight = 0;
                    if (noOfIems > 0) {
                        dummyView.measure(0, 0);
                        itemHeight = dummyView.getMeasuredHeight();
                        itemHeight = mainlayout.getMeasuredHeight() / noOfIems;
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception here, such as an empty city list making get(0) throw, is swallowed, and
        // the possibly half-filled view is still returned.
        try {
            v = inflater.inflate(R.layout.layout_fragment_home_six, container, false);
            MainActivity.instance.showHideDrawer(true);
            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
            initComponent();
            setData();
            MainActivity.instance.setHomeHeader(cityInfo.get(0).getName(), Color.parseColor("#C0ffffff"));
        } catch (Exception e) {
        }
        return v;
    }

    private void initComponent() {
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
        mainlayout = (FrameLayout) v.findViewById(R.id.mainlayout);
        divider1 = (TextView) v.findViewById(R.id.divider1);
        divider2 = (TextView) v.findViewById(R.id.divider2);
        dashBoardMenuList = (RecyclerView) v.findViewById(R.id.listView);

        // Spans repeat every six positions: positions 0 and 4 take a 2x2 block, and 1, 2, 3 and 5
        // take one cell. Position 6 gives 6 % 6 = 0, so it starts the pattern again with a 2x2
        // block.
        SpannedGridLayoutManager manager = new SpannedGridLayoutManager(new SpannedGridLayoutManager.GridSpanLookup() {
            @Override
            public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                // Conditions for 2x2 items
                if (position % 6 == 0 || position % 6 == 4) {
                    return new SpannedGridLayoutManager.SpanInfo(2, 2);
                } else {
                    return new SpannedGridLayoutManager.SpanInfo(1, 1);
                }
            }
        }, 3 /* Three columns */, 1f);
        dashBoardMenuList.setLayoutManager(manager);
    }


    /**
     * Reads the city, menu and weather rows, wires the adapter, touch helper and tap handling,
     * then fills the header. Any exception stops the remaining steps without a message, so later
     * views keep their layout defaults.
     */
    public void setData() {
        try {
            cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);
            // Cleared before refilling so that repeated calls do not append duplicate menus.
            dashboardMenus.clear();
            // getCityInfo reloads the city list if it is empty and passes its first entry, or
            // null, to filter the dashboard query.
            for (DashboardMenu dashboard : new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All, getCityInfo())) {
                dashboardMenus.add(dashboard);
            }
            weatherInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getWeatherInfo(MainActivity.instance);
            HomeSixMenuAdapter dashboardAdapter = new HomeSixMenuAdapter(getActivity());
            dashboardAdapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle args) {
                    try {
                        // The tap handler reads only the position and the serialized menu from the
                        // bundle; it returns early if either the menu or its subtype is null.
                        int position = args.getInt("position");
                        DashboardMenu dashBoradMenu = (DashboardMenu) args.getSerializable("data");
                        if (dashBoradMenu == null || dashBoradMenu.getmenu_item_subtype() == null) {
                            return;
                        }
                        // Selection indices are reset to zero so the opened page starts at its
                        // first category, subcategory and pager page.
                        CommonFragment.selectedCategory = 0;
                        CommonFragment.selectedSubCategory = 0;
                        Constants.SubCat_Pos = 0;
                        Constants.Cat_Pos = 0;
                        Constants.businessPager_Pos = 0;
                        MainActivity.menuSIndex = position;
                        // The page is resolved from dashboardMenus at the tapped position, not
                        // from the bundle's copy, so the list must still match the adapter's
                        // order.
                        MainActivity.identifyData(dashboardMenus.get(position));
                        // openLoginPage reports whether a login is needed; the app page opens only
                        // when it returns false.
                        boolean loginRequired = MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position), dashboardMenus.get(position).getmenu_item_id(), true);
                        if (!loginRequired)
                            ((MainActivity) getActivity()).openAppPage(position, dashboardMenus.get(position));
                    } catch (Exception e) {
                    }
                }
            });
            dashboardAdapter.setData(dashboardMenus);
            dashBoardMenuList.setAdapter(dashboardAdapter);
            // The touch helper drives the adapter's drag callbacks through
            // SimpleItemTouchHelperCallback; it needs the adapter already set on the grid.
            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(dashboardAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(dashBoardMenuList);

            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);
            String cityname = cityInfo.get(0).getName();
            tv_cityName.setText(cityname);
            // Both dividers repeat the city name as their text.
            divider1.setText(tv_cityName.getText());
            divider2.setText(tv_cityName.getText());
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());
                String str_file = Functions.has_weatherIcon(MainActivity.instance);
                // Offline with a saved icon file, the cached icon is shown first; the remote load
                // below may then replace it if the URL is non-empty.
                if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !str_file.equalsIgnoreCase("")) {
                    Glide.with(MainActivity.instance.getApplicationContext())
                            .load(new File(str_file))
                            .into(iv_cityTempIcon);
                }
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
                    Glide.with(MainActivity.instance.getBaseContext())
                            .load(weatherInfo.get(0).getTemp_icon())
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                    if (drawable != null) {
                                        try {
                                            try {
                                                // A drawable that is not a BitmapDrawable throws a
                                                // ClassCastException here; the outer catch absorbs
                                                // it, and the icon is neither shown nor saved.
                                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                                iv_cityTempIcon.setImageBitmap(bitmap);
                                                Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), bitmap);
                                            } catch (NullPointerException localNullPointerException) {
                                                localNullPointerException.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else {
                    // Reached only when the icon URL is empty; the call is handed to the image
                    // loader with that value.
                    imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
                }
            } else {
                ll_cityDetail.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the city list lazily if it is null or empty, then returns its first entry. It returns
     * null when no city exists or the query throws; the exception is passed to Print.printMessage.
     */
    private CityInfo getCityInfo() {
        try {
            if (cityInfo == null || cityInfo.size() == 0) {
                cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);
            }
            return (cityInfo == null || cityInfo.size() <= 0) ? null : cityInfo.get(0);
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return null;
    }


}
