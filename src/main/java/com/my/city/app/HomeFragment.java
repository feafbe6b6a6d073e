/*
 * Builds the home screen: it reads city, dashboard menu and weather rows from the local database,
 * fills the city header, and feeds the menus into a circular list. onCreateView inflates the
 * layout, registers the fragment in Constants.homeFrg and initialises the shared ImageLoader. It
 * then binds the views in initComponent before setData writes to them. onViewCreated posts the
 * item sizing so it runs after measurement, and it depends on dashboardMenus and mPackageAdapter
 * having been set by setData. A tap on a menu item resets the shared category and pager positions
 * before opening either a login page or the app page.
 */
package com.my.city.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.CircleListView;
import com.my.city.app.circularlist.CircularViewModifier;
import com.my.city.app.circularlist.PackageAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends HomePageBaseFragment {

    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";
    CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
    ImageView iv_cityTempIcon;
    View v;
    public int pos = 0;
    /**
     * Process-wide singleton; it is (re)initialised with a default configuration each time
     * onCreateView runs.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * Replaced by setData; when non-empty it carries one extra default entry, so its size is one
     * more than the menu rows.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<>();
    List<WeatherInfo> weatherInfo = new ArrayList<>();
    List<CityInfo> cityInfo = new ArrayList<>();

    private static final String TAG = "HomeFragment";
    private static final boolean DEBUG = false;

    public static final int REQUEST_CODE_UNINSTALL = 1;

    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    private static final long HOVER_TIME_TRIGGER = 500;

    private Context mContext;

    private CircleListView mCircleListView;

    private int mLastPosition;
    private PackageAdapter mPackageAdapter;
    private long mHoverStartTime;
    private LinearLayout ll_cityDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the posted sizing runnable can build the CircularViewModifier.
        mContext = getContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent so that measure(0, 0), which uses unspecified specs, yields
        // one item's natural height.
        final View dummyView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_item, null);
        // Size the circular list items once the layout has been measured
        mainlayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The count > 0 guard avoids dividing by zero; with no menus the adapter is
                    // never attached to the list.
                    int count = dashboardMenus.size();
                    if (count > 0) {
                        dummyView.measure(0, 0);
                        int measuredHeight = dummyView.getMeasuredHeight();
                        // Each item gets an equal share of the container; for example, a 1200 px
                        // layout with 6 entries gives 200 px, and a natural item height of 240 px
                        // wins in the next line, so items never shrink below their content.
                        int orgHeight = mainlayout.getMeasuredHeight() / count;
                        int itemHeight = orgHeight > measuredHeight ? orgHeight : measuredHeight;
                        mPackageAdapter.setItemHeight(itemHeight);
                        // The adapter is attached only after its item height is known, so the
                        // first layout already uses the final size.
                        mCircleListView.setAdapter(mPackageAdapter);
                        mCircleListView.setViewModifier(new CircularViewModifier(mContext));
                        mCircleListView.setSelectionFromTop(0, 0);
                    }
                } catch (Exception e) {
                    // Also covers the case where setData failed before mPackageAdapter or
                    // mCircleListView were assigned.
                    Print.printMessage(e);
                }
            }
        });
    }


    /**
     * Its measured height is divided among the circular list items in onViewCreated.
     */
    private FrameLayout mainlayout;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.fragment_home, container, false);
            // Static handle that lets other code reach the current home fragment.
            Constants.homeFrg = this;
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(MainActivity.instance);
            imageLoader.init(configuration);
            MainActivity.instance.setHomeHeader();
            initComponent();
            setData();

        } catch (Exception e) {
        }
        // v is returned whether or not a later step threw, since the catch above swallows every
        // exception.
        return v;
    }

    ImageView actionbar_left_phone;

    private void initComponent() {
        ll_cityDetail = v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
        mainlayout = (FrameLayout) v.findViewById(R.id.mainlayout);
    }

    public void setData() {

        try {
            // Each query gets its own DBParser over a readable database.
            DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            cityInfo = parser.getCityInfo(MainActivity.instance);
            parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            // Menus are filtered by the first city row; an empty cityInfo throws here and the
            // outer catch skips the rest of setData, leaving the header and adapter unset.
            dashboardMenus = parser.getDashboardMenu(DBParser.getDashBoard_All, cityInfo.get(0));
            if (dashboardMenus.size() > 0) {
                // The appended default entry adds one slot to the circular list and is counted by
                // the sizing in onViewCreated.
                dashboardMenus.add(new DashboardMenu());
            }

            parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            weatherInfo = parser.getWeatherInfo(MainActivity.instance);

            mCircleListView = v.findViewById(R.id.circle_list);
            mPackageAdapter = new PackageAdapter(MainActivity.instance, dashboardMenus);
            mPackageAdapter.setOnCircleItemClickListener(new PackageAdapter.OnCircleItemClickListener() {
                @Override
                public void onClick(View view, BaseAdapter baseAdapter) {
                    // The adapter stores each row's position as a view tag under key_position, and
                    // it is read back here.
                    Integer position = (Integer) view.getTag(R.id.key_position);
                    DashboardMenu dashboardMenu = (DashboardMenu) mPackageAdapter.getItem(position);
                    // Entries without a subtype ignore taps.
                    if (dashboardMenu == null || dashboardMenu.getmenu_item_subtype() == null) {
                        return;
                    }
                    // Resetting these shared indexes makes the page being opened start at its
                    // first category, subcategory and pager page.
                    CommonFragment.selectedCategory = 0;
                    CommonFragment.selectedSubCategory = 0;
                    Constants.SubCat_Pos = 0;
                    Constants.Cat_Pos = 0;
                    Constants.businessPager_Pos = 0;
                    MainActivity.menuSIndex = position;
                    MainActivity.identifyData(dashboardMenus.get(position));
                    // Only when openLoginPage returns false is the app page for this menu opened
                    // directly.
                    if (!MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position), dashboardMenus.get(position).getmenu_item_id(), true)) {
                        ((MainActivity) getActivity()).openAppPage(position, dashboardMenu);
                    }
                }
            });

            tv_cityName.setTextColor(Constants.font_color);
            tv_cityDay.setTextColor(Constants.font_color);
            tv_cityDate.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);

            String cityName = cityInfo.get(0).getName();
            // A first word too wide for the inner half-circle drops the name to 20sp.
            if (shouldDecreaseFontSize(cityName)) {
                tv_cityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            tv_cityName.setText(cityName);
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);
                // Empty day or date values from the database fall back to the current day and
                // date.
                tv_cityDay.setText(weatherInfo.get(0).getDay().equalsIgnoreCase("") ? Utils.getDay() : weatherInfo.get(0).getDay());
                tv_cityDate.setText(weatherInfo.get(0).getDate().equalsIgnoreCase("") ? Utils.getCurDate() : weatherInfo.get(0).getDate());
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());
                String path = Functions.has_weatherIcon(MainActivity.instance);
                // When offline, a previously cached icon file is shown if one exists.
                if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)) {
                    if (!path.equalsIgnoreCase("")) {
                        Glide.with(this).load(new File(path)).into(iv_cityTempIcon);
                    }
                }
                // A non-empty icon URL is fetched with Glide regardless of connectivity, and the
                // result replaces any cached image shown above.
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
                    Glide.with(this).load(weatherInfo.get(0).getTemp_icon()).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            try {
                                // The icon is displayed before the cast, so a drawable that is not
                                // a BitmapDrawable still shows but is not cached.
                                iv_cityTempIcon.setImageDrawable(resource);
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // The saved bitmap becomes the offline file that has_weatherIcon
                                // returns on later calls.
                                Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);
                            } catch (Exception ee) {
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                } else {
                    // Reached only when the icon URL is empty.
                    imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
                }
            } else {
                ll_cityDetail.setVisibility(View.GONE);
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Measures the first word plus "/" with the name view's paint and compares the result to the
     * inner half-circle width minus a 25dp margin. For example, if the scaled width is 540 px and
     * 25dp is 75 px at density 3, a word wider than 465 px returns true.
     */
    private boolean shouldDecreaseFontSize(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return false;
        }
        String[] split = cityName.split(" ");
        // A name made only of spaces splits into an empty array, because trailing empty strings
        // are dropped, so it is reported as fitting.
        if (split.length == 0) {
            return false;
        }
        String text = split[0];
        text += "/";
        Rect bounds = new Rect();
        TextPaint textPaint = tv_cityName.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen width is scaled by the inner radius ratio to get the text space available
        // inside the circle.
        int screenWidth = (int) (displayMetrics.widthPixels * HalfCircle.INNER_RADIUS_WIDTH_RADIO);
        return bounds.width() > (screenWidth - DisplayHelper.convertDpToPx(getContext(), 25.0F));
    }

    @Override
    public void onResume() {
        // The drawer is re-enabled each time the home screen resumes.
        MainActivity.instance.showHideDrawer(true);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
