/*
 * Builds a home screen from database content: a city name and weather row, an optional news-feed
 * pager with previous and next arrows, a paged set of dashboard menus, and optionally a separate
 * bottom row of two menus. onCreateView picks image display options and sets the activity header;
 * onViewCreated binds the views, loads four lists from the database, then fills the weather row.
 * The menu pager, the bottom row and the news feed are built in a global-layout callback after the
 * first layout pass, and the menu pager is sized from the measured height of one item. Taps on
 * bottom items go through menuClick, which resets shared category and pager positions on the UI
 * thread before opening the chosen page.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.adapter.FourDashboardAdapter;
import com.my.city.app.adapter.HomeNewsAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.NewsFeedMenu;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFourFragment extends HomePageBaseFragment {
    /**
     * Sets the alignment of a bottom item in getBottom_view: Left and Right give bottom-left and
     * bottom-right, while Normal and Blank both fall to the default bottom-centre; Blank also
     * makes getBottom_view return before any icon or title is filled.
     */
    public enum C_gravity {Left, Right, Normal, Blank}
    private LinearLayout llTop_container;
    private LinearLayout.LayoutParams textLayoutparams;
    ViewPager mPager;
    private ViewPager newsFeedPager;
    private DisplayImageOptions options;
    private ImageView pagerLeft_img, pagerRight_img;

    private LinearLayout ll_newsFeedContainer;
    private ImageView home_h_mainiv;
    private LinearLayout linearLayout_parent;
    private LinearLayout ll_bottomTwoMenu_container;
    private CustomTextView tv_cityName, tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private LinearLayout ll_cityDetail;
    private HomeNewsAdapter homeNewsAdapter;
    private int item_H;
    private int totalMenusInView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflator;
    private View v;
    /**
     * Starts empty so size checks and the synchronized block have an object before initList
     * replaces the reference with the list read from the database.
     */
    private List<DashboardMenu> dashboardMenus = new ArrayList<>();
    private List<WeatherInfo> weatherInfos = new ArrayList<>();
    private List<CityInfo> cityInfos = new ArrayList<>();
    private List<NewsFeedMenu> newsFeeds = new ArrayList<>();
    private boolean isNewsVisible = false;
    private int column = 3;
    private int row = 2;
    private int pos = 0;
    private int parent_h = 0;
    private int bottom_h = 0;
    private int horiHeigh = 0;
    private int newsFeed_h = 0;
    private int detail_h = 0;
    /**
     * Becomes true once placeholder-based display options have been built, so onCreateView and
     * getBottom_view build them at most once per fragment instance.
     */
    private boolean hasHolder=false;
    /**
     * Opacity for the news-feed arrow pointing past an end of the feed; alphaVisible is the full
     * opacity used for an arrow that can move.
     */
    private float alpha=0.5f;
    private float alphaVisible=1.0f;
    CirclePageIndicator mCirclePageIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // With a placeholder bitmap, options come from Functions.getDisplayOptions only on the
        // first call; a later view re-creation keeps the options already built. Without a
        // placeholder, the options cache images in memory and on disk.
        if (Constants.urlPlaceholder != null) {
            if(!hasHolder) {
                hasHolder=true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory().cacheOnDisk(true)
                    .build();
        }
        // The home header and drawer are set again each time the view is created, so returning to
        // this screen restores them.
        MainActivity.instance.setHomeHeader();
        MainActivity.instance.showHideDrawer(true);
        return inflater.inflate(R.layout.fragment_home_four, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The root is stored before anything else because initComponent, setData and the layout
        // callback all look views up through v. The order matters: views are bound and the layout
        // listener registered first, then the lists are loaded, and setData needs both; the
        // listener fires later and so sees the loaded lists.
        v = view;
        super.onViewCreated(v, savedInstanceState);
        initComponent();
        initList();
        setData();
    }

    private void initComponent() {
        inflator = LayoutInflater.from(MainActivity.instance);
        home_h_mainiv = (ImageView) v.findViewById(R.id.home_h_mainiv);
        linearLayout_parent = (LinearLayout) v.findViewById(R.id.linearLayout1);
        llTop_container = (LinearLayout) v.findViewById(R.id.llTop_container);
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
        ll_newsFeedContainer = (LinearLayout) v.findViewById(R.id.ll_newsFeed);
        newsFeedPager = (ViewPager) v.findViewById(R.id.pager);
        pagerLeft_img = (ImageView) v.findViewById(R.id.pagerLeft_iv);
        pagerRight_img = (ImageView) v.findViewById(R.id.pagerRight_iv);
        // viewpagger
        mPager = (ViewPager) v.findViewById(R.id.viewPagger);
        mCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.feedIndicator);
        // No ring around the dots; the current page is filled white and the other pages use the
        // top bar colour.
        mCirclePageIndicator.setStrokeWidth(0f);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setPageColor(Constants.topBar_Color);
        ll_bottomTwoMenu_container = (LinearLayout) v.findViewById(R.id.ll_bottomTwoButton);
        // The callback waits for the first layout pass so real heights exist, and it removes
        // itself at the end so the pagers are built a single time.
        v.findViewById(R.id.rl_main).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // measure(0, 0) passes UNSPECIFIED specs, while parent_h is read from getHeight,
                // the height given by the finished layout.
                linearLayout_parent.measure(0, 0);
                parent_h = linearLayout_parent.getHeight();
                synchronized (dashboardMenus) {
                    try {
                        if (dashboardMenus.size() < 0) {
                            initList();
                        }
                        // news feed
                        if (Utils.showNewsFeed_info) {
                            setNewsFeed();
                        }
                        // A detached template item is inflated and measured only to learn its
                        // natural height, which sets how tall the menu pager must be.
                        View view = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_home_typefour_item, null);
                        view.measure(0, 0);
                        if (Utils.showBottomTwo) {
                            ll_bottomTwoMenu_container.setVisibility(View.VISIBLE);
                            show_bottomTwo_menu();
                            // With the bottom row shown, the adapter receives 2 and the dot
                            // indicator appears only above 6 menus, as the last two menus also
                            // appear in the bottom row.
                            mPager.setAdapter(new FourDashboardAdapter(HomeFourFragment.this, dashboardMenus, 2));
                            if (dashboardMenus.size() > 6) {
                                mCirclePageIndicator.setVisibility(View.VISIBLE);
                                mCirclePageIndicator.setViewPager(mPager);
                            } else {
                                mCirclePageIndicator.setVisibility(View.GONE);
                            }
                            // Pager height is two item heights plus the rating_bar dimension; for
                            // example an item of 100 px and a dimension of 20 px give 220 px.
                            mPager.getLayoutParams().height = view.getMeasuredHeight() * 2 + (int) getActivity().getResources().getDimension(R.dimen.rating_bar);
                            mPager.requestLayout();
                        } else {
                            ll_bottomTwoMenu_container.setVisibility(View.GONE);
                            // Without the bottom row the adapter receives 3 and the indicator
                            // appears only above 9 menus.
                            mPager.setAdapter(new FourDashboardAdapter(HomeFourFragment.this, dashboardMenus, 3));
                            if (dashboardMenus.size() > 9) {
                                mCirclePageIndicator.setVisibility(View.VISIBLE);
                                mCirclePageIndicator.setViewPager(mPager);
                            } else {
                                mCirclePageIndicator.setVisibility(View.GONE);
                            }
                            // Three item heights plus the dimension: with the same 100 px item and
                            // 20 px dimension the pager becomes 320 px tall.
                            mPager.getLayoutParams().height = view.getMeasuredHeight() * 3 + (int) getActivity().getResources().getDimension(R.dimen.rating_bar);
                            mPager.requestLayout();
                        }
                    } catch (Exception e) {
                        // Any exception is only logged; the listener is still removed below, so a
                        // failed build is not retried on later layouts.
                        Print.logMint("NullPointer", "NullPointer", e);
                    }
                }
                v.findViewById(R.id.rl_main).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Full-width, wrap-content parameters with 10 px top and bottom margins.
        textLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutparams.setMargins(0, 10, 0, 10);
    }

    /**
     * Each list comes from a new DBParser over the readable database. City info is loaded first
     * because getCityInfo feeds the first city into the dashboard menu query. Every call replaces
     * the list references instead of filling the existing lists.
     */
    private synchronized void initList() {

        cityInfos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);
        dashboardMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All, getCityInfo());
        weatherInfos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getWeatherInfo(MainActivity.instance);
        newsFeeds = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNewsFeedMenu(DBParser.getNewsFeed_All);
    }

    /**
     * Reloads city info from the database when the list is null or empty, then returns the first
     * city; an empty result or any exception yields null, which is passed on to the menu query.
     */
    private CityInfo getCityInfo() {
        try {
            if ((cityInfos == null) || (cityInfos.size()==0)) {
                cityInfos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);
            }
            return cityInfos != null&&cityInfos.size()>0 ? cityInfos.get(0) : null;
        } catch (Exception e) {
            Print.printMessage(e);
            return null;
        }
    }

    /**
     * The weather row appears only when weather display is enabled and both the city and weather
     * lists hold entries; otherwise it is made INVISIBLE, which keeps its space in the layout,
     * unlike GONE.
     */
    private synchronized void setData() {
        if (Utils.showWeather_info && cityInfos != null && cityInfos.size() > 0
                && weatherInfos != null && weatherInfos.size() > 0) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityName.setText(cityInfos.get(0).getName());
            tv_cityTemp.setText(weatherInfos.get(0).getTemp());
            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);
            // Weather Icon
            String weatherIconPath = Functions.has_weatherIcon(MainActivity.instance);
            // When offline and an icon path was saved earlier, the stored file is shown; online,
            // this stored file is skipped here.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherIconPath.equalsIgnoreCase("")) {
                Glide.with(getContext())
                        .load(new File(weatherIconPath))
                        .into(iv_cityTempIcon);
            }
            // Any non-empty remote icon URL is requested regardless of network state; when it
            // arrives it is shown and its bitmap saved through Functions.save_weatherIcon, giving
            // the offline branch above a file to use.
            if (!weatherInfos.get(0).getTemp_icon().equalsIgnoreCase("")) {
                Glide.with(this)
                        .load(weatherInfos.get(0).getTemp_icon())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                try {
                                    iv_cityTempIcon.setImageDrawable(resource);
                                    // A drawable that is not a BitmapDrawable makes this cast
                                    // throw, and the catch then skips saving after the icon is
                                    // already shown.
                                    Bitmap icon = ((BitmapDrawable) resource).getBitmap();
                                    Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), icon);
                                } catch (Exception e) {
                                }
                            }

                            // Nothing is done when Glide clears the target, so the drawable
                            // already set on the icon stays.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
            // The row is measured with unspecified specs so detail_h holds its natural height even
            // before layout.
            ll_cityDetail.measure(0, 0);
            detail_h = ll_cityDetail.getMeasuredHeight();
        } else ll_cityDetail.setVisibility(View.INVISIBLE);
    }

    /**
     * With at least one feed item, the container is shown and the pager is set to 90 times
     * Global.density pixels tall, for example 180 px at a density of 2; with no items the
     * container is GONE and isNewsVisible stays false.
     */
    private synchronized void setNewsFeed() {
        if (newsFeeds != null && newsFeeds.size() > 0) {
            isNewsVisible = true;
            ll_newsFeedContainer.setVisibility(View.VISIBLE);
            newsFeedPager.getLayoutParams().height = (int) (Global.density * 90.0F);
            homeNewsAdapter = new HomeNewsAdapter(this,newsFeeds);
            newsFeedPager.setAdapter(homeNewsAdapter);
            setFeedController();
            // On touch-down the parent is asked not to intercept, so horizontal swipes reach the
            // pager; the request is lifted on touch-up. Every event is forwarded to the pager and
            // consumed by returning true.
            newsFeedPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    v.onTouchEvent(event);
                    return true;
                }
            });
        } else {
            isNewsVisible = false;
            ll_newsFeedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the row and adds the last two menus, the second-to-last first. With 5 menus it shows
     * positions 3 and 4; with one menu only position 0; with none the row stays empty. Both get
     * full width and weight 1, so they share the row equally.
     */
    private synchronized void show_bottomTwo_menu() {
        ll_bottomTwoMenu_container.removeAllViews();
        if (dashboardMenus.size() >= 2) {
            ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 2, LinearLayout.LayoutParams.MATCH_PARENT, true, true));
        }
        if (dashboardMenus.size() >= 1) {
            ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 1, LinearLayout.LayoutParams.MATCH_PARENT, true, true));
        }
    }

    /**
     * Inflates one menu item, applies width W, optional weight 1 and a bottom alignment from
     * c_gravity, then fills its icon and title from dashboardMenus at position and makes it
     * clickable.
     */
    private View getBottom_view(C_gravity c_gravity, final int position, int W, boolean setWeight, boolean setImgWidth) {
        View view = inflator.inflate(R.layout.lyt_home_typefour_item, null);
        LinearLayout main_layout = (LinearLayout) view.findViewById(R.id.typeFourMain);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(W, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (setWeight) {
            layoutParam.weight = 1;
        }
        switch (c_gravity) {
            case Left:
                layoutParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case Right:
                layoutParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                layoutParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        main_layout.setPadding(10, 5, 10, 8);
        main_layout.setLayoutParams(layoutParam);

        ImageView iconImg = (ImageView) view.findViewById(R.id.iconImg);
        // Icon height is always 60 times density; width fills the item when setImgWidth is true,
        // otherwise it also equals 60 times density.
        iconImg.setLayoutParams(new LinearLayout.LayoutParams(setImgWidth ? LinearLayout.LayoutParams.MATCH_PARENT : (int) (Global.density * 60.0F), (int) (Global.density * 60.0F)));
        // Blank returns here, before dashboardMenus is read, so position is never used for a blank
        // item.
        if (c_gravity == C_gravity.Blank) {
            return main_layout;
        }
        // The placeholder options are built the first time a placeholder bitmap is available, if
        // onCreateView has not already done so.
        if ((Constants.urlPlaceholder != null)&&(!hasHolder)) {
            hasHolder=true;
            options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
        }
        // With a placeholder and an empty icon URL, the placeholder is shown with no request;
        // otherwise ImageLoader fetches the icon, and a cancelled or failed load falls back to the
        // placeholder when one exists.
        if (Constants.urlPlaceholder != null && dashboardMenus.get(position).getSidemenu_icon().equalsIgnoreCase("")) {
            iconImg.setImageBitmap(Constants.urlPlaceholder);
        } else {
            imageLoader.displayImage(dashboardMenus.get(position).getSidemenu_icon(), iconImg, options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String imageUri, View imageView) {
                            if ((imageView != null) && (Constants.urlPlaceholder != null))
                                ((ImageView) imageView).setImageBitmap(Constants.urlPlaceholder);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View imageView,
                                                      Bitmap loadedImage) {
                            if (imageView != null && loadedImage != null)
                                ((ImageView) imageView).setImageBitmap(loadedImage);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View imageView,
                                                    FailReason failReason) {
                            if ((imageView != null) && (Constants.urlPlaceholder != null))
                                ((ImageView) imageView).setImageBitmap(Constants.urlPlaceholder);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View imageView) {

                        }
                    });
        }
        CustomTextView tv_title = (CustomTextView) view.findViewById(R.id.titleTxt);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv_title.setText(dashboardMenus.get(position).getmenu_item_name());
        tv_title.setTextColor(Constants.font_color);

        // click listener for the menu item
        main_layout.setTag(R.string.positionTag, position);
        // The position saved in the view tag is parsed back on click, so the handler reads the
        // index from the clicked view; any exception, such as a missing tag, ends the click
        // silently.
        main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = Integer.parseInt(v.getTag(R.string.positionTag).toString());
                    menuClick(dashboardMenus.get(position).getmenu_item_name(), position, false);
                } catch (Exception e) {
                }
            }
        });
        return main_layout;
    }

    /**
     * Runs on the UI thread: resets the static category, subcategory and pager positions to 0 and
     * stores position in MainActivity.menuSIndex. A dashboard item is first offered to
     * openLoginPage; a news-feed item only passes through identifyData, so open stays false for
     * it.
     */
    public void menuClick(final String menuName, final int position, final boolean isNewsFeed) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                MainActivity.menuSIndex = position;
                boolean open = false;
                if (!isNewsFeed) {
                    MainActivity.identifyData(dashboardMenus.get(position));
                    open = MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position), dashboardMenus.get(position).getmenu_item_id(), true);
                } else {
                    MainActivity.identifyData(newsFeeds.get(position));
                }
                // openAppPage is called unless openLoginPage returned true. It receives the
                // dashboard menu at the same index when that index exists, else null; for example
                // news index 7 with 5 menus passes null.
                if (!open) {
                    ((MainActivity) getActivity()).openAppPage(position, position < dashboardMenus.size() ? dashboardMenus.get(position) : null);
                }
            }
        });
    }

    /* to set News Feed Controller */
    private void setFeedController() {
        // A single feed item hides both arrows and makes them unclickable. With more items the
        // left arrow starts dimmed and the right at full opacity, and each scroll state change
        // recomputes both.
        if (newsFeeds != null && newsFeeds.size() > 0) {
            if (newsFeeds.size() == 1) {
                pagerLeft_img.setClickable(false);
                pagerRight_img.setClickable(false);
                pagerLeft_img.setVisibility(View.GONE);
                pagerRight_img.setVisibility(View.GONE);
            } else {
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(true);
                pagerLeft_img.setAlpha(alpha);
                pagerRight_img.setAlpha(alphaVisible);
                newsFeedPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {}

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Scroll state changes include settling to idle after a swipe or an arrow
                        // tap, so the arrows follow every page change.
                        setFeedControllVisibility();
                    }
                });
                // set click listener
                pagerLeft_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // One page back; at page 0 this gives -1, which ViewPager clamps to the
                        // first page.
                        int page = newsFeedPager.getCurrentItem() - 1;
                        setPagerScreen(page);
                    }
                });

                pagerRight_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // One page forward; past the last page ViewPager clamps to the last index.
                        int page = newsFeedPager.getCurrentItem() + 1;
                        setPagerScreen(page);
                    }
                });
            }
        }
    }

    /**
     * For 4 feed items: page 0 dims and disables the left arrow, page 3 dims and disables the
     * right arrow, and pages 1 and 2 enable both. With one item nothing changes, as
     * setFeedController already hid the arrows.
     */
    private void setFeedControllVisibility() {
        if (newsFeeds.size() > 1) {
            int current_position = newsFeedPager.getCurrentItem();
            int last_position = newsFeeds.size();
            if (current_position == 0) {
                pagerLeft_img.setAlpha(alpha);
                pagerRight_img.setAlpha(alphaVisible);
                pagerLeft_img.setClickable(false);
                pagerRight_img.setClickable(true);
            } else if (current_position == (last_position - 1)) {
                pagerLeft_img.setAlpha(alphaVisible);
                pagerRight_img.setAlpha(alpha);
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(false);
            } else {
                pagerLeft_img.setAlpha(alphaVisible);
                pagerRight_img.setAlpha(alphaVisible);
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(true);
            }
        }
    }

    /**
     * Moves with smooth scrolling, which triggers the scroll state changes that refresh the
     * arrows.
     */
    private void setPagerScreen(int current_position) {
        newsFeedPager.setCurrentItem(current_position, true);
    }
}
