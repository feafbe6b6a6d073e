/*
 * Shows a home screen with the current city's name, an optional weather strip and a horizontally
 * scrolling grid of dashboard menu tiles, all read from the local database. onCreateView first
 * chooses the image display options. initComponent then binds the views and registers a one-shot
 * layout listener, and setData loads the city, menu and weather rows. Only after the first layout
 * pass, when the scroll view has real dimensions, does CreateLL build pages of tiles through
 * getItemView. Tapping a tile writes selection state into static fields of Constants, MainActivity
 * and CommonFragment, then opens an installed app or a URL, or clears the back stack and swaps the
 * content frame.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionMain_Fr;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeHorizontalFragment extends Fragment {
    HorizontalScrollView horizontalScrollView;
    LinearLayout mainContainer;
    LayoutInflater inflator;
    View v;
    /**
     * Replaced wholesale by setData. CreateLL walks it in order, and the tile click handler
     * indexes into it with the position stored in the tile's tag.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<>();
    /**
     * Overwritten for every tile that getItemView builds, so after CreateLL it refers only to the
     * last tile created.
     */
    Holder holder;
    List<WeatherInfo> weatherInfo = new ArrayList<>();
    List<CityInfo> cityInfo = new ArrayList<>();
    private CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
    private ImageView iv_cityTempIcon, home_h_mainiv;
    private LinearLayout ll_cityDetail;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Ensures that onCreateView and getItemView build the placeholder-based options at most once
     * per fragment instance.
     */
    private boolean hasHolder = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home_horizontal, container, false);

        // With a placeholder configured, options come from Functions.getDisplayOptions at size 60.
        // Without one, they only enable memory and disk caching. If hasHolder is already true,
        // options keeps whatever value it was given earlier.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance , 60, true);
            }

        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }
        MainActivity.instance.setHomeHeader();
        initComponent();
        setData();
        return v;
    }

    private void initComponent() {
        inflator = LayoutInflater.from(MainActivity.instance);
        horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView1);
        mainContainer = (LinearLayout) v.findViewById(R.id.ll_mainMenuDock);

        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);


        // The scroll view reports 0 by 0 until it has been laid out, so tile building waits for
        // the first global layout. The listener then removes itself; otherwise every later layout
        // would append another full set of pages to mainContainer.
        v.findViewById(R.id.rl_main).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CreateLL(horizontalScrollView.getWidth(), horizontalScrollView.getHeight());
                v.findViewById(R.id.rl_main).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void setData() {

        //get city name from city table

        DBParser dbPerser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        // Stored in the field so that getCityInfo, called on the next query, can reuse it instead
        // of reading the table again.
        cityInfo = dbPerser.getCityInfo(MainActivity.instance);
        //get all dashboard menus for the current city
        dbPerser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        // Menus are filtered by the first city row. getCityInfo returns null when no city row
        // exists.
        dashboardMenus = dbPerser.getDashboardMenu(DBParser.getDashBoard_All, getCityInfo());

        //get weather info from weatherinfo table
        dbPerser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        weatherInfo = dbPerser.getWeatherInfo(MainActivity.instance);

        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);

        // With no city row, tv_cityName keeps its layout text.
        if (cityInfo != null && cityInfo.size() > 0) {
            tv_cityName.setText(cityInfo.get(0).getName());
        }

        // The weather strip appears only when Utils.showWeather_info is set and at least one
        // weather row exists. Otherwise it is hidden in the else branch, and only the first row is
        // ever used.
        if (Utils.showWeather_info && weatherInfo != null && weatherInfo.size() > 0) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            // An empty stored day or date is replaced with the value from Utils.getDay or
            // Utils.getCurDate.
            tv_cityDay.setText(weatherInfo.get(0).getDay().equalsIgnoreCase("") ? Utils.getDay() : weatherInfo.get(0).getDay());
            tv_cityDate.setText(weatherInfo.get(0).getDate().equalsIgnoreCase("") ? Utils.getCurDate() : weatherInfo.get(0).getDate());
            tv_cityTemp.setText(weatherInfo.get(0).getTemp());
            String  url= Functions.has_weatherIcon(MainActivity.instance);
            // When there is no network and a saved icon path exists, the icon is loaded from that
            // file. The file is the one written by save_weatherIcon in the Glide callback below,
            // so the last successfully downloaded icon is shown offline.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)&&!url.equalsIgnoreCase("")) {


                Glide.with(MainActivity.instance.getBaseContext())
                        .load(new File(url))
                        .into(iv_cityTempIcon);

            }
            // A non-empty icon URL is loaded with Glide into a custom target, so the bitmap can be
            // both displayed and saved. This request can replace the offline file icon set just
            // above.
            if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
                Glide.with(this)
                        .load(weatherInfo.get(0).getTemp_icon())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                            if ( resource!=null){
                                try {

                                    try {
                                        // A drawable that is not a BitmapDrawable throws
                                        // ClassCastException here. The outer catch swallows it,
                                        // leaving the icon as it was and saving nothing.
                                        Bitmap  bmp = ((BitmapDrawable) resource).getBitmap();
                                        iv_cityTempIcon.setImageBitmap(bmp);
                                        Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), bmp);
                                    } catch (NullPointerException ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception e) {
                                }
                            }



                            }
                        });

            } else {
                imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
            }
        } else {
            ll_cityDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first city row. It re-queries the table only when the cached list is null or
     * empty, and returns null if there is still no row or the query throws, in which case the
     * exception is logged.
     */
    private CityInfo getCityInfo() {
        try {
            if (this.cityInfo == null || this.cityInfo.size() == 0) {
                DBParser dbPerser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                this.cityInfo = dbPerser.getCityInfo(MainActivity.instance);
            }
            if (this.cityInfo != null && this.cityInfo.size() > 0) {
                return this.cityInfo.get(0);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }

        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    /**
     * Lays out tiles two per row, in as many rows as fit the scroll view's height, one vertical
     * page per group. For example, with h = 700 px and density 2, size_ver = 700 / 140 = 5, so
     * each page holds 10 tiles; with w = 1080 each tile is 540 px wide. With 13 menus, the second
     * page gets tiles 11 and 12, then tile 13, then three empty rows.
     */
    public void CreateLL(int w, int h) {
        int total = dashboardMenus.size();
        int size_hor = 2;
        int H_width = (w / size_hor);
        int H_hit = 70;
        float scale_density = (this.getResources().getDisplayMetrics().density);
        // H_hit is a row height in dp, converted to pixels with the density. The floor of 1
        // guarantees that each page takes at least one tile, so the while loop always ends.
        float size_ver = Math.max(1, (h / (H_hit * scale_density)));
        float row = (float) Math.ceil(total / size_ver);
        int temp = 0;
        while (temp < dashboardMenus.size()) {

            LinearLayout layout = new LinearLayout(MainActivity.instance);
            layout.setOrientation(LinearLayout.VERTICAL);
            // size_ver is a float, so the loop runs floor(size_ver) times. For example, 600 / 140
            // ≈ 4.28 gives 4 rows.
            for (int i = 1; i <= size_ver; i++) {
                LinearLayout rows = new LinearLayout(MainActivity.instance);
                rows.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 1; j <= size_hor; j++) {
                    if (temp < dashboardMenus.size()) {
                        rows.addView(getItemView(temp), new LinearLayout.LayoutParams(H_width, LinearLayout.LayoutParams.WRAP_CONTENT));
                    } else {
                        // This exits only the column loop. The outer row loop keeps adding empty
                        // row layouts until the page is full.
                        break;
                    }
                    temp++;
                }
                layout.addView(rows);
            }
            mainContainer.addView(layout);
        }
    }
    /**
     * Inflates one tile for the menu at pos and shows ic_launcher until an icon is resolved. A
     * menu with an empty icon gets the cropped placeholder directly. Any other menu is loaded
     * through Universal Image Loader, falling back to the placeholder on failure or cancellation.
     */
    public View getItemView(int pos) {
        View v = inflator.inflate(R.layout.menu_item, null);
        holder = new Holder();
        holder.menu_item_tv = (CustomTextView) v.findViewById(R.id.menu_item_tv);
        holder.menu_item_iv = (ImageView) v.findViewById(R.id.menu_item_iv);
        v.setTag(holder);
        holder.menu_item_tv.setTextColor(Constants.font_color);
        holder.menu_item_tv.setText(dashboardMenus.get(pos).getmenu_item_name());
        holder.menu_item_iv.setImageResource(R.drawable.ic_launcher);
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance , 60, true);
            }
        }
        // The placeholder is cropped to 60 dp in pixels, for example 180 px when Global.density is
        // 3.
        if (Constants.urlPlaceholder != null&&dashboardMenus.get(pos).getmenu_item_icon().equals("")){

            holder.menu_item_iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,(int) ( Global.density* 60)));

        }else {
            imageLoader.displayImage(dashboardMenus.get(pos).getmenu_item_icon(), holder.menu_item_iv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    if (view != null) {
                        if (Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,(int) ( Global.density* 60)));
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null && loadedImage != null)
                        ((ImageView) view).setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (view != null) {
                        if (Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,(int) ( Global.density* 60)));
                        }
                    }
                }
            });

        }
        // Replaces the Holder tag set earlier. This must stay the last setTag, because the click
        // handler parses the tag as an integer position.
        v.setTag(pos);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets category, sub-category and pager positions, so the opened section starts
                // from its first entry.
                CommonFragment.selectedCategory =0 ;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos= 0;

                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                // The tapped position comes back from the view's tag, not from pos, and is kept in
                // a static field shared with MainActivity.
                MainActivity.menuSIndex = Integer.parseInt(v.getTag().toString());
                // The branches below read static Constants values such as menuType, android_url
                // and android_app_url right after these two MainActivity calls.
                MainActivity.identifyData(dashboardMenus.get(MainActivity.menuSIndex));
                MainActivity.openLoginPage(getActivity(), dashboardMenus.get(MainActivity.menuSIndex), "",true);

                // For html menus, an installed app named by android_app_url takes priority over
                // opening any URL.
                if (Constants.menuType.equalsIgnoreCase("html")) {
                    // if url for app installed

                    if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url)) {
                        Functions.openApp(MainActivity.instance, Constants.android_app_url);
                    } else {
                        // When android_url is empty, menu_item_url keeps its earlier value, and
                        // openWebURL receives true for useGoogleDocHack. The in-app browser branch
                        // ignores this flag.
                        boolean useGoogleDocHack = false;
                        if (!Constants.android_url.equalsIgnoreCase("")) {
                            Constants.menu_item_url = Constants.android_url;
                        } else {
                            useGoogleDocHack = true;
                        }
                        if (dashboardMenus.get(MainActivity.menuSIndex).getDevice_id_needed().equalsIgnoreCase("yes")) {
                            // Appends the device id in the form "?device_id:" plus the id. For
                            // example, ".../form" becomes ".../form?device_id:abc", whether or not
                            // the URL already has a query.
                            Constants.menu_item_url = Constants.menu_item_url + "?device_id:" + Constants.android_DeviceId;
                        }
                        // "yes" sends the URL to an external browser. Any other value opens it in
                        // the in-app browser, after its caching, navigation and alert flags are
                        // set from the menu.
                        if (dashboardMenus.get(MainActivity.menuSIndex).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
                            //without webview
                            Functions.openWebURL(MainActivity.instance, Constants.menu_item_url, useGoogleDocHack);

                        } else {
                            //code with webview

                            Constants.navigationCatch = dashboardMenus.get(MainActivity.menuSIndex).getMenu_webCatch().equalsIgnoreCase("yes") ? true : false;

                            // Calls toString on the navigation type, so a null value throws here.
                            Functions.setWebNavigationType(dashboardMenus.get(MainActivity.menuSIndex).getMenu_web_navigationType().toString());

                            Constants.showAlert = dashboardMenus.get(MainActivity.menuSIndex).getShow_alert().equalsIgnoreCase("yes") ? true : false;
                            MainActivity.instance.gotoDashboard();
                            Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url, Constants.parent_name, Constants.menu_item_data);
                        }
                    }
                } else {
                    if (Constants.objType == 0 || Constants.objType == 1 || Constants.objType == 7) {
                    } else {
                    }
                    // Maps the trimmed menu type, compared without case, to a category number from
                    // 1 to 14; 12 is not used. A type that matches none of these leaves
                    // current_OpenCategory at its previous value.
                    if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
                        Constants.current_OpenCategory = 1;
                    }//places
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
                        Constants.current_OpenCategory = 2;
                    }//news
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
                        Constants.current_OpenCategory = 3;
                    }//businesses
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                        Constants.current_OpenCategory = 4;
                    }//Events
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
                        Constants.current_OpenCategory = 5;
                    }//ReportIssue
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
                        Constants.current_OpenCategory = 6;
                    }//My Report
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
                        Constants.current_OpenCategory = 7;
                    }
                    //Opinion
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                        Constants.current_OpenCategory = 8;
                    } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
                        Constants.current_OpenCategory = 9;
                    } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
                        Constants.current_OpenCategory = 10;
                    } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
                        Constants.current_OpenCategory = 11;
                    }
                    //ONP
                    else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
                        Constants.current_OpenCategory = 13;
                    } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
                        Constants.current_OpenCategory = 14;
                    }
                    FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                    // If entries exist, everything down to and including the first one is popped,
                    // emptying the back stack before the new fragment is shown. With an empty
                    // stack, popBackStack has nothing to pop.
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
                        fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        fragmentManager.popBackStack();
                    }
                    FragmentTransaction ft = fragmentManager
                            .beginTransaction();
                    List<Fragment> fragmentList = fragmentManager.getFragments();
                    // Clears the pager adapter of every CommonFragment still held by the manager
                    // before the content frame is replaced.
                    for (Fragment temp : fragmentList) {
                        if (temp != null) {
                            if (temp instanceof CommonFragment) {
                                ((CommonFragment) temp).mPager.setAdapter(null);
                            }
                        }
                    }
                    // MYREPORT opens MyReports_Fr, and OPINION opens OpinionMain_Fr after clearing
                    // the stored opinion data. Every other type opens CategoryViewerFragment with
                    // the common argument bundle.
                    Fragment fragment = null;
                    if(Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT")))
                    {
                        fragment = new MyReports_Fr();
                    }
                    else if(Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION"))
                    {
                        fragment = new OpinionMain_Fr();
                        MainActivity.instance.clearOpinionData();
                    }
                    else {
                        fragment = new CategoryViewerFragment();
                        Bundle args = Functions.getCommonBundle();
                        fragment.setArguments(args);
                    }
                    // Resets static views and the back-load listener list shared across fragments,
                    // so nothing from a previous screen carries over.
                    CommonFragment.v = null;
                    BusinessFragment.v = null;
                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                    ft.replace(R.id.content_frame, fragment);
                    // A back stack entry is added only for CommonFragment targets. It is named
                    // after the fragment currently in content_frame, which is looked up before
                    // commit and so is still the outgoing one.
                    if (fragment instanceof CommonFragment) {
                        Fragment cf = fragmentManager.findFragmentById(R.id.content_frame);
                        ft.addToBackStack(cf.getClass().getName().toString());
                    }
                    ft.commit();

                }
            }
        });
        return v;

    }
    /**
     * Holds the text and image views of one tile. It is set as the tile's tag only until
     * getItemView replaces that tag with the position.
     */
    private class Holder {
        CustomTextView menu_item_tv;
        ImageView menu_item_iv;
    }
}
