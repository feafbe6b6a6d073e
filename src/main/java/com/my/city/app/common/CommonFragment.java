/*
 * Shows one menu's content as an optional row of category tab buttons above a TabLayout and
 * ViewPager of pages, with a search bar and a sort toggle for place lists. onViewCreated styles
 * the shared action bar, finds the views and starts loadDataFromDB; the database reads run on a
 * background thread, and onPostExecute then calls initComponent, which picks one of three layouts,
 * builds the pager adapter and either attaches it or opens a single place directly. State is
 * shared through static fields here and in Constants: menuType, parent_id, Cat_Pos, SubCat_Pos and
 * subCategory_id are read, and Cat_Pos, SubCat_Pos, selectedCategory and HAS_SUB are written back.
 * The search text and sort mode reach the pages as a Bundle posted to the MutableLiveData handed
 * to every adapter.
 */
package com.my.city.app.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.pageradapter.CommonViewpagerFragmentAdapter;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomAutoCompleteTextView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends BaseFragment {

    /**
     * Root view inflated by onCreateView. It is static, so it holds the most recently inflated
     * layout of any instance, and the background load's onPostExecute passes this field to
     * initComponent.
     */
    public static View v;
    /**
     * Static list shared by all instances; registerChildLoadListener appends to it, and no removal
     * path exists.
     */
    public static List<FragmentBackLoadListener> fragmentBackLoadListeners = new ArrayList<>();
    /**
     * HAS_SUB is reset and recomputed by fetchDataFromDB and is true when at least one category
     * has sub categories. isOpenPlaceDetailPageOnLaunch makes the single-place auto-open in
     * initComponent run once: the next build with one place closes the screen instead.
     */
    public static boolean HAS_SUB = false, isOpenPlaceDetailPageOnLaunch;
    /**
     * selectedCategory is the index into categories of the highlighted tab button, or -1 when a
     * looked-up id is not found; selectedSubCategory is the pager page chosen by
     * setdecidedFragment.
     */
    public static int selectedCategory = 0, selectedSubCategory = 0;
    public ViewPager mPager;
    private List<Category> categories;
    private LinearLayout menuTab_Container;
    private GradientDrawable rightcorner_dark, leftCorner_dark, rightcorner_light,
            leftCorner_light, tabContainerDrawable;
    private CommonViewpagerFragmentAdapter mAdapter;
    private FrameLayout frameLayout;
    private List<LinearLayout> tab_Buttons;
    private List<CityHall> cityHallArray;
    private List<Places> mPlaces_Content;
    private List<HtmlTab> htmlTabs;
    private List<NoticeCategory> noticeCategories;
    /**
     * Carries Bundles with the keys "sort", "search" and "pos" built in sendSearchNotification.
     * The same instance is given to every adapter built here, so pages from a rebuilt adapter keep
     * getting updates.
     */
    private MutableLiveData<Bundle> filterOptionChange = new MutableLiveData<>();
    private TabLayout tabLayout;
    public static CustomTextView standAloneTitle;
    /**
     * Sub categories of the selected category. They are loaded only when HAS_SUB is true and
     * menuType is neither REPORTISSUE nor businesses, which is the condition for the tab-button
     * layout in initComponent.
     */
    private List<SubCategory> selectedCategoryData;
    private CustomAutoCompleteTextView searchBarEditBox;
    private ImageView sortingButton;
    private View searchBar;

    /**
     * Adds to the static listener list; every instance and every later screen shares the same
     * list.
     */
    public static void registerChildLoadListener(FragmentBackLoadListener backLoadListener) {
        fragmentBackLoadListeners.add(backLoadListener);
    }

    /**
     * Set in onPause unless the pause came from the image gallery or a phone call, and cleared
     * again in onResume.
     */
    boolean isPaused = false;
    private String TAG = "CommonFragment";
    /**
     * CatId ends up holding the id of the last category checked in fetchDataFromDB's sub-category
     * loop. parentId and parentName are copied from Constants at load time.
     */
    private String CatId = "", parentName = "", parentId = "";

    /**
     * Handles taps on the tab buttons that initComponent creates. The view's tag is the button's
     * index, set with setTag(x), which is why parseInt can read it. It acts only when HAS_SUB is
     * true and categories is non-empty.
     */
    View.OnClickListener tabButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof LinearLayout && categories != null && categories.size() > 0 && HAS_SUB) {
                selectedCategory = Integer.parseInt(v.getTag().toString());
                Constants.Cat_Pos = selectedCategory;
                // Rebuilds the pager for the tapped category by reading its sub categories. This
                // read runs synchronously on the main thread at each tap.
                mAdapter = new CommonViewpagerFragmentAdapter(getChildFragmentManager(), categories,
                        new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                                .getSubCategory(String.format(DBParser.getSubCategory_Some, categories.get(selectedCategory)
                                        .getCategory_id())), parentName, filterOptionChange);
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    // Sets the offscreen limit to the page count, so every page of the adapter is
                    // kept alive instead of being destroyed when off screen.
                    mPager.setOffscreenPageLimit(mAdapter.getCount());
                    mPager.setAdapter(mAdapter);
                    updateTabLayoutConfig();
                }

                // Repaints every button: the first uses the left-corner shape, the last the
                // right-corner shape and the middle ones a flat color, with the dark tint for the
                // selected button. Example with three tabs and a tap on index 1: tab 0 gets
                // leftCorner_light, tab 1 gets flat calendar_Light, and tab 2 gets
                // rightcorner_light.
                for (int c = 0; c < tab_Buttons.size(); c++) {
                    LinearLayout linearLayout = tab_Buttons.get(c);
                    CustomTextView label = linearLayout.findViewById(R.id.tv_tab_button);

                    if (selectedCategory == c) {
                        label.setTextColor(Constants.font_color);
                        if (c == 0) {
                            label.setBackgroundDrawable(leftCorner_dark);
                        } else if (c == categories.size() - 1) {
                            label.setBackgroundDrawable(rightcorner_dark);
                        } else {
                            label.setBackgroundColor(Constants.calendar_Light);
                        }
                    } else {
                        label.setTextColor(Constants.font_color);
                        if (c == 0) {
                            label.setBackgroundDrawable(leftCorner_light);
                        } else if (c == tab_Buttons.size() - 1) {
                            label.setBackgroundDrawable(rightcorner_light);
                        } else {
                            label.setBackgroundColor(Constants.topBar_Color);
                        }

                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the tinted tab drawables off the main thread, so they may not be ready when
        // initUI first reads tabContainerDrawable.
        initDrawableAsyncProcess();
        Constants.manageContent_ApiCall();

    }

    private void initDrawableAsyncProcess() {
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                initDrawable();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads two copies of each corner shape and tints them with SRC_ATOP: light copies with
     * topBar_Color for idle tabs and dark copies with calendar_Light for the selected tab. The
     * container shape is tinted with font_color.
     */
    private void initDrawable() {

        try {
            leftCorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
            leftCorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
            leftCorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
            leftCorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

            rightcorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
            rightcorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
            rightcorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
            rightcorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

            tabContainerDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_slate_shape);
            tabContainerDrawable.setColorFilter(Constants.font_color, PorterDuff.Mode.SRC_ATOP);
        } catch (Resources.NotFoundException e) {
            // A missing resource is only logged, and the fields assigned so far keep their values
            // while the rest stay null.
            Print.printMessage(TAG, "InitDrawable", e);
        }
    }

    /**
     * Runs fetchDataFromDB on a pool thread, then calls initComponent in onPostExecute on the main
     * thread. Views are therefore touched only after every field that initComponent reads has been
     * loaded.
     */
    private void loadDataFromDB() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // The Boolean result is not inspected; onPostExecute builds the UI no matter what
                // was loaded.
                fetchDataFromDB();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                initComponent(v);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void fetchDataFromDB() {
        // Reset first so that a value left by a previous screen cannot survive when none of the
        // current categories has sub categories.
        HAS_SUB = false;

        parentId = Constants.parent_id;
        parentName = Constants.parent_name;
        categories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getCategory(String.format(DBParser.getCategory_Some, parentId));
        // Compares trimmed, lower-cased names. HTMLTABBED menus load HTML tabs and noticebulletin
        // menus load notice categories; any other menu type loads neither.
        if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("HTMLTABBED".toLowerCase()))) {
            htmlTabs = new DBParser(UILApplication.application.getDbHelper()
                    .getReadableDatabase())
                    .getHtmlTabs(String.format(
                            DBParser.getHtmlTabs_internalOnly, parentId));
        } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("noticebulletin".toLowerCase()))) {
            noticeCategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                    .getNoticeCategories(String.format(DBParser.getNoticeCategory_Menu, parentId));
            if (noticeCategories != null && noticeCategories.size() > 0) {

                // Puts a locally built notice category in front of the loaded ones, using the menu
                // id of the first loaded category, so it becomes page 0. This happens only when at
                // least one category was read.
                noticeCategories.add(0, Functions.createLocalNoticeCategoryObject(noticeCategories.get(0).getMenu_id()));
            }
        }
        // Runs one database query per category. HAS_SUB is set as soon as any category reports sub
        // categories and is never cleared inside the loop.
        for (int g = 0; g < categories.size(); g++) {
            CatId = categories.get(g).getCategory_id();
            if (new DBParser(UILApplication.application.getDbHelper()
                    .getReadableDatabase())
                    .hasSubCat(String.format(DBParser.hasSubCategory, CatId, parentId))) {
                HAS_SUB = true;
            }
        }
        // A fresh list each load, so initComponent's add calls do not pile up buttons from an
        // earlier load.
        tab_Buttons = new ArrayList<LinearLayout>();
        if (HAS_SUB && !Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE")) && !Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
            selectedCategoryData = new DBParser(UILApplication.application.getDbHelper()
                    .getReadableDatabase())
                    .getSubCategory(String.format(DBParser.getSubCategory_Some, categories
                            .get(selectedCategory).getCategory_id()));
        }
        // City hall and place content is read only when categories is non-empty, Cat_Pos is inside
        // its range and a category was clicked. When those hold, categories.size() > 0 already
        // satisfies the first group, so the menuType checks do not change the result.
        if ((categories.size() > 0
                || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))
                || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("calendar"))
                || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))
                || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("HTMLTABBED"))
                || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("noticebulletin"))) && (categories != null && categories.size() > 0 && Constants.Cat_Pos < categories.size() && Constants.isCategoryClicked)) {
            // A selected menu with a detail id that is neither empty nor "0" loads city hall
            // content by that id. Otherwise the content comes from the category at Cat_Pos, with
            // the arguments 0 and 50.
            if (Constants.selectedMenu != null && Constants.selectedMenu.getmenu_item_detail_id().length() > 0 && !Constants.selectedMenu.getmenu_item_detail_id().equalsIgnoreCase("0")) {
                cityHallArray = new DBParser(UILApplication.application.getDbHelper()
                        .getReadableDatabase())
                        .getCityHall(String.format(
                                DBParser.getCityHall_Content,
                                Constants.selectedMenu.getmenu_item_detail_id()), 0, 0);

            } else {
                cityHallArray = new DBParser(UILApplication.application.getDbHelper()
                        .getReadableDatabase())
                        .getCityHall(String.format(
                                DBParser.getCityHall_Some,
                                categories.get(Constants.Cat_Pos).getCategory_id()), 0, 50);
            }
            // initComponent checks whether exactly one place came back and, if so, opens it
            // directly.
            mPlaces_Content = new DBParser(UILApplication.application.getDbHelper()
                    .getReadableDatabase())
                    .getPlaces(String.format(DBParser.getPlaces_Some, categories
                                    .get(Constants.Cat_Pos).getCategory_id()), 0, 50);
        }
        // A preset subCategory_id is first looked up as a sub category to find its parent category
        // id. If that throws, for example through get(0) on an empty result, it is looked up as a
        // category id instead. If both fail, pos_cat_id stays empty and the selection is left as
        // it was.
        if (HAS_SUB && !Constants.subCategory_id.equalsIgnoreCase("")) {
            String pos_cat_id = "";
            try {
                pos_cat_id = new DBParser(UILApplication.application.getDbHelper()
                        .getReadableDatabase())
                        .getSubCategory(String.format(
                                DBParser.getSubCategory_Specific, Constants.subCategory_id)).get(0)
                        .getSubCategory_cat_id();
            } catch (Exception e) {
                try {
                    pos_cat_id = new DBParser(UILApplication.application.getDbHelper()
                            .getReadableDatabase())
                            .getCategory(String.format(DBParser.getCategory_Specific,
                                    Constants.subCategory_id)).get(0).getCategory_id();
                } catch (Exception ex) {
                }
            }
            if (!pos_cat_id.equals("")) {
                // Writes the same index to the local and the global selection. The index can be -1
                // when the id is not among the loaded categories.
                selectedCategory = Constants.Cat_Pos = getIndexByProperty_Cat(pos_cat_id);
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in the static field so that the background load's onPostExecute can reach it.
        v = inflater.inflate(R.layout.fragment_news, container,
                false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // Header styling runs before initUI, because initUI and setStandAloneHeaders reset
            // action bar items and backgrounds that must already exist. Any exception in this
            // sequence is logged and the rest is skipped.
            updateHeader();
            initUI(view);
            setStandAloneHeaders(view);
            // On a first creation mAdapter is normally still null here, because the adapter is
            // built only when the background load finishes. It can be non-null when the view is
            // recreated while the fragment instance survives.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Print.printMessage(TAG, "onViewCreated", e);
        }
    }

    private void updateHeader() {
        // For the businesses menu, and only when the stored city id equals the one in the resource
        // string, the title shows the location label; every other case shows the parent name.
        if (Constants.menuType.equalsIgnoreCase("Businesses") && AppPreference.getInstance(getContext()).getCityId().equalsIgnoreCase(getContext().getResources().getString(R.string.city_id_indiana_dnr))) {
            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.header_location));
        } else {
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        }
        MainActivity.actionbar_tv_title
                .setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg
                .setBackgroundColor(Constants.topBar_Color);
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider
                    .setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
        }
        // Unlike the two calls above, this call is not guarded by the null check on
        // MainActivity.instance.
        MainActivity.instance.removeActionBarShadow();
    }

    private void initUI(View v) {
        try {
            standAloneTitle = v
                    .findViewById(R.id.standAloneTitle);
            frameLayout = v
                    .findViewById(R.id.frame_news);
            menuTab_Container = (LinearLayout) v
                    .findViewById(R.id.ll_tab_container);
            mPager = v
                    .findViewById(R.id.news_pager);
            tabLayout = v
                    .findViewById(R.id.tabLayout);
            searchBarEditBox = v.findViewById(R.id.searchBarEditBox);
            sortingButton = v.findViewById(R.id.sortingButton);
            searchBar = v.findViewById(R.id.searchBar);

            v.findViewById(R.id.nws_dvdr1).setBackgroundColor(Constants.font_color);
            v.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
            v.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);

            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
            standAloneTitle.setVisibility(View.GONE);
            standAloneTitle
                    .setBackgroundColor(Constants.topBar_Color);
            // Hidden by default; setStandAloneHeaders shows it again for the businesses menu.
            v.findViewById(R.id.nws_dvdr3).setVisibility(View.GONE);

            frameLayout
                    .setBackgroundColor(Constants.topBar_Color);
            menuTab_Container
                    .setBackgroundDrawable(tabContainerDrawable);
            // Starts the asynchronous load. Everything below in initUI runs before the data
            // arrives and does not depend on it.
            loadDataFromDB();
            // The search bar is shown only for the places menu; onPageSelected then refines this
            // per page.
            if (Constants.menuType.equalsIgnoreCase("places")) {
                searchBar.setVisibility(View.VISIBLE);
            } else {
                searchBar.setVisibility(View.GONE);
            }
            searchBar.setBackgroundColor(Constants.topBar_Color);
            // Any editor action sends the typed text as a search, hides the keyboard and drops
            // focus. Returning true consumes the action, so the IME takes no default step.
            searchBarEditBox.setOnEditorActionListener((v1, actionId, event) -> {
                sendSearchNotification(v1.getText().toString());
                Functions.hideKeyboard(getActivity(), v1);
                v1.clearFocus();
                v1.setCursorVisible(false);
                return true;
            });

            searchBarEditBox.imgCloseButton = getResources().getDrawable(
                    R.drawable.ximage);
            sortingButton.setOnClickListener(sortingListener);
            // isAlphabeticSorting is null only the first time for each fragment instance. It
            // starts as alphabetical when no last location is stored, meaning exactly (0, 0), and
            // the first filter Bundle is posted immediately.
            if (isAlphabeticSorting == null) {
                isAlphabeticSorting = !hasLocationAvailable();
                sendSearchNotification(searchBarEditBox.getText().toString());
            }
            // The icon and accessibility label follow the current mode: the selected icon for A–Z
            // and the unselected icon for nearby.
            if (isAlphabeticSorting) {
                sortingButton
                        .setImageResource(R.drawable.button_sort_business_select);
                sortingButton
                        .setContentDescription(getString(R.string.ada_buzz_sort_alpha));
            } else {
                sortingButton
                        .setImageResource(R.drawable.button_sort_business_unselect);
                sortingButton
                        .setContentDescription(getString(R.string.ada_buzz_sort_near_by));
            }

            // Only the places menu reacts to page changes. The search bar stays visible only on a
            // CommonPageFragment whose isPlaces flag is set, and the search text is cleared on
            // each page switch.
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int currentPosition) {
                    try {
                        if (Constants.menuType.equalsIgnoreCase("places")) {
                            Fragment fragment = mAdapter.getItem(currentPosition);
                            if (fragment instanceof CommonPageFragment) {
                                CommonPageFragment commonPageFragment = (CommonPageFragment) fragment;
                                if (commonPageFragment.isPlaces) {
                                    searchBar.setVisibility(View.VISIBLE);

                                } else {
                                    searchBar.setVisibility(View.GONE);
                                }
                            } else {
                                searchBar.setVisibility(View.GONE);
                            }
                            searchBarEditBox.setText("");
                            // The empty search is posted 500 ms later on the main looper rather
                            // than at once; setText("") alone sends nothing, because no text
                            // watcher is attached here.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendSearchNotification("");
                                }
                            }, 500);

                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    /**
     * Returns false only when the stored last location is exactly latitude 0.0 and longitude 0.0.
     * If reading it throws, for example when no position is stored, the result stays true.
     */
    private Boolean hasLocationAvailable() {
        Boolean hasLocation = true;
        try {
            LatLng position = AppPreference.getInstance(getContext()).getUserLastLocation();
            Location selectedLocation = new Location("");
            selectedLocation.setLatitude(position.latitude);
            selectedLocation.setLongitude(position.longitude);
            if (position.latitude == 0.0 && position.longitude == 0.0) {
                hasLocation = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hasLocation;
    }

    /**
     * Three states: null means not decided yet, true means sort A–Z and false means sort by
     * location.
     */
    private Boolean isAlphabeticSorting = null;
    private View.OnClickListener sortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSortingImages(v);
        }
    };

    /**
     * Switches to location sorting only when the activity reports a user location and the current
     * mode is A–Z. Every other case sets A–Z, so without a location each tap keeps or restores
     * alphabetical order. The filter Bundle is then republished with the current search text.
     */
    private void setSortingImages(View v) {
        try {
            if (MainActivity.instance.hasUserLocation() && isAlphabeticSorting) {
                sortingButton
                        .setImageResource(R.drawable.button_sort_business_unselect);
                sortingButton
                        .setContentDescription(getString(R.string.ada_buzz_sort_near_by));
                isAlphabeticSorting = false;
            } else {
                sortingButton
                        .setImageResource(R.drawable.button_sort_business_select);
                sortingButton
                        .setContentDescription(getString(R.string.ada_buzz_sort_alpha));
                isAlphabeticSorting = true;
            }
            sendSearchNotification(searchBarEditBox.getText().toString());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Builds the Bundle that pages observe: "sort" is "AZ" or "LOC", "search" is the text, and
     * "pos" is the current pager page, or -1 when the pager has not been found yet. postValue
     * delivers on the main thread, and several posts made before delivery collapse into the last
     * one.
     */
    private void sendSearchNotification(String filteringString) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("sort", isAlphabeticSorting ? "AZ" : "LOC");
            bundle.putString("search", filteringString);
            if (mPager != null) {
                bundle.putInt("pos", mPager.getCurrentItem());
            } else {
                bundle.putInt("pos", -1);
            }
            filterOptionChange.postValue(bundle);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initComponent(View v) {
        try {
            // Without sub categories the tab-button row is hidden. The adapter takes HTML tabs
            // first, notice categories second and plain categories last, using the first list that
            // is non-empty.
            if (!HAS_SUB) {
                frameLayout.setVisibility(View.GONE);
                menuTab_Container.setVisibility(View.GONE);
                v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);

                if (htmlTabs != null && htmlTabs.size() > 0) {
                    mAdapter = new CommonViewpagerFragmentAdapter(getChildFragmentManager(), parentName,
                            htmlTabs, filterOptionChange);
                } else if (noticeCategories != null && noticeCategories.size() > 0) {
                    mAdapter = new CommonViewpagerFragmentAdapter(getChildFragmentManager(), parentName,
                            noticeCategories, filterOptionChange);
                } else {
                    mAdapter = new CommonViewpagerFragmentAdapter(getChildFragmentManager(), categories,
                            parentName, filterOptionChange);
                }
            } else if (!Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE")) && !Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                frameLayout.setVisibility(View.VISIBLE);
                menuTab_Container.setVisibility(View.VISIBLE);
                v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
                menuTab_Container.removeAllViewsInLayout();

                for (int x = 0; x < categories.size(); x++) {
                    LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                            R.layout.tab_button, null);
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    parms.weight = 1f;

                    CustomTextView label = linearLayout.findViewById(R.id.tv_tab_button);
                    label.setText(categories.get(x).getCategory_name());
                    // The label holds the category id, while the button layout's tag (set below)
                    // holds its index, which is what tabButtonClick parses.
                    label.setTag(categories.get(x).getCategory_id());

                    if (selectedCategory == x) {
                        label.setTextColor(Constants.font_color);
                        if (x == 0) {
                            label.setBackgroundDrawable(leftCorner_dark);
                        } else if (x == categories.size() - 1) {
                            label.setBackgroundDrawable(rightcorner_dark);
                        } else {
                            label.setBackgroundColor(Constants.calendar_Light);
                        }
                        // With a single category the button is both first and last. It gets its
                        // own left-corner shape with every corner set to radius 6.0, so both ends
                        // are rounded.
                        if (categories.size() == 1) {
                            GradientDrawable drawable =
                                    (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
                            drawable.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);
                            drawable.setCornerRadius(6.0f);
                            label.setBackgroundDrawable(drawable);
                        }
                    } else {
                        label.setTextColor(Constants.font_color);
                        if (x == 0) {
                            label.setBackgroundDrawable(leftCorner_light);
                        } else if (x == categories.size() - 1) {
                            label.setBackgroundDrawable(rightcorner_light);
                        } else {
                            label.setBackgroundColor(Constants.topBar_Color);
                        }

                    }

                    linearLayout.setTag(x);
                    linearLayout.setOnClickListener(tabButtonClick);
                    menuTab_Container.addView(linearLayout, parms);
                    tab_Buttons.add(linearLayout);
                }

                // Pages in this layout come from selectedCategoryData, the sub categories of the
                // selected category.
                mAdapter = new CommonViewpagerFragmentAdapter(getChildFragmentManager(), categories,
                        selectedCategoryData, parentName, filterOptionChange);
            } else {
                // Sub categories exist but the menu is REPORTISSUE or businesses: the tab-button
                // row stays hidden and plain categories become the pages.
                frameLayout.setVisibility(View.GONE);
                menuTab_Container.setVisibility(View.GONE);
                v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
                mAdapter = new CommonViewpagerFragmentAdapter(getChildFragmentManager(), categories,
                        parentName, filterOptionChange);
            }
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mPager.setOffscreenPageLimit(mAdapter.getCount());
            }
            // Single results take shortcuts. One city hall entry still shows the pager. One place
            // opens its detail on the first build; on the next build with the flag set, the screen
            // goes back instead of showing a one-item list. Example: opening, then pressing back,
            // runs performPlacesClick the first time and closeScreen the second time.
            if (categories.size() > 0
                    || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))
                    || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("calendar"))
                    || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))
                    || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("HTMLTABBED"))
                    || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("noticebulletin"))) {
                // category layout
                if (cityHallArray != null && cityHallArray.size() == 1) {
                    isOpenPlaceDetailPageOnLaunch = false;
                    enableNavigationView(v);
                } else if (mPlaces_Content != null && mPlaces_Content.size() == 1) {
                    if (!isOpenPlaceDetailPageOnLaunch) {
                        performPlacesClick(mPlaces_Content.get(0).getPlace_id(), mPlaces_Content
                                .get(0).getPlace_category_id(), mPlaces_Content.get(0).getPlace_title());
                    } else {
                        closeScreen();

                    }
                    isOpenPlaceDetailPageOnLaunch = true;
                } else {
                    isOpenPlaceDetailPageOnLaunch = false;
                    enableNavigationView(v);
                }
            } else {
                // Shows the empty-result view only while attached to an activity.
                if (getActivity() != null) {
                    v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
                    isOpenPlaceDetailPageOnLaunch = false;

                }
            }
        } catch (Exception e) {
            Print.printMessage(TAG, "load ui", e);
        }
    }

    /**
     * Any failure, such as a detached fragment where the cast or the call throws, is silently
     * ignored.
     */
    private void closeScreen() {
        try {
            ((MainActivity) getActivity()).onBacked();
        } catch (Exception e) {

        }
    }

    /**
     * Attaches the adapter before setupWithViewPager, because the tabs are then created from the
     * adapter's pages. setStandAloneHeaders runs last and can hide the TabLayout again after it
     * was made visible here.
     */
    private void enableNavigationView(View v) {
        try {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mPager.setOffscreenPageLimit(mAdapter.getCount());
                mPager.setAdapter(mAdapter);
                updateTabLayoutConfig();
            }

            // Chooses the starting page after the adapter is set; before that, setCurrentItem on
            // the pager would have no pages to move to.
            setdecidedFragment(mPager);
            tabLayout.setBackgroundColor(Constants.topBar_Color);

            if (mAdapter != null && mAdapter.getCount() > 0) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_text_color),
                    Constants.font_color);
            tabLayout.setupWithViewPager(mPager);

            setStandAloneHeaders(v);
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
        } catch (Exception e) {
            Print.printMessage("HANDLE_EXP", "enableNavigation.");
        }
    }

    /**
     * More than two pages give scrollable tabs with a white indicator. One or two pages give fixed
     * tabs that fill the width, and exactly one page hides the indicator. Example: five pages
     * scroll, while a single page shows one full-width tab with a transparent indicator.
     */
    public void updateTabLayoutConfig() {
        try {
            if (mAdapter.getCount() > 2) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                if (mAdapter.getCount() == 1) {
                    tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Replaces the content frame with the city hall detail for the given ids, without adding a
     * back stack entry.
     */
    private void performCityHallClick(String contentId, String parentId) {
        Bundle bundle = new Bundle();
        bundle.putString("city_hall_id", contentId);
        bundle.putString("cityhall_parent_id", parentId);

        CityHallDetailFragment _CityhallDetailFragment = new CityHallDetailFragment();
        _CityhallDetailFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame,
                _CityhallDetailFragment);
        fragmentTransaction.commit();

    }

    /**
     * Places with a map that can open directly get the hotspot screen, added on top of the current
     * one and tagged by its simple class name. Others replace the content frame with the detail
     * screen, using the class name of the fragment currently in the frame as the back stack name.
     * Both paths add to the back stack.
     */
    private void performPlacesClick(String contentId, String parentId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("place_id", contentId);
        bundle.putString("place_parent_id", parentId);
        bundle.putString("place_name", title);
        FragmentManager parentFragmentManager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = parentFragmentManager.beginTransaction();
        // Two database queries decide the target: hasPlaceMap, and then canOpenDirectly only when
        // the first is true.
        boolean hasPlaceMapView = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).hasPlaceMap(contentId);
        if (hasPlaceMapView && new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).canOpenDirectly(contentId)) {
            PlaceHotSpotFragment placeHotSpotFragment = new PlaceHotSpotFragment();
            placeHotSpotFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.content_frame, placeHotSpotFragment,
                    placeHotSpotFragment.getClass().getSimpleName());
            fragmentTransaction.addToBackStack(placeHotSpotFragment.getClass().getSimpleName());
        } else {
            PlaceDetailFragment placeDetailFragment = new PlaceDetailFragment();
            placeDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.content_frame, placeDetailFragment);
            fragmentTransaction.addToBackStack(parentFragmentManager.findFragmentById(R.id.content_frame)
                    .getClass().getName().toString());
        }
        fragmentTransaction.commit();
    }

    private void setStandAloneHeaders(View v) {
        // The businesses menu shows the standalone title and both dividers and hides the tabs. It
        // also loads an optional background image whose URL comes from preferences; an empty URL
        // keeps the plain background.
        if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
            standAloneTitle.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            standAloneTitle.setBackgroundColor(Constants.topBar_Color);
            standAloneTitle.setTextColor(Constants.font_color);
            v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
            v.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);
            String imgUrl = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
            if (!imgUrl.equalsIgnoreCase("")) {
                v.setBackgroundColor(Constants.topBar_Color);
                // When the image arrives it is saved through Functions.save_weatherIcon and set as
                // the root view's background, and the title turns transparent. A result that is
                // not a BitmapDrawable throws ClassCastException, which the empty catch swallows,
                // leaving the color background.
                Glide.with(this).load(imgUrl).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);
                            // Chooses the background setter by SDK level, using
                            // setBackgroundDrawable at 16 and below and setBackground above.
                            if (Build.VERSION.SDK_INT <= 16) {
                                v.setBackgroundDrawable(new BitmapDrawable(getActivity()
                                        .getResources(), bitmap));
                            } else {
                                v.setBackground(new BitmapDrawable(getActivity()
                                        .getResources(), bitmap));
                            }
                            standAloneTitle.setBackgroundColor(Color.TRANSPARENT);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
            if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
                standAloneTitle
                        .setText("Please choose an Issue to begin");
            } else {
                standAloneTitle
                        .setText("Please choose a category to begin");
            }
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
            v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
            tabLayout.setVisibility(View.GONE);
            v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("noticebulletin"))) {
            // Notice bulletins hide them only when show_in_segment is set; otherwise the tabs set
            // up in enableNavigationView stay visible.
            if (Constants.show_in_segment) {
                v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the starting page. A preset subCategory_id with sub categories searches each
     * category's sub categories and stops at the first match. Example: the id is at index 3 of the
     * second category, so pass 0 sets page -1 (ViewPager clamps it to 0) and SubCat_Pos -1, and
     * pass 1 sets page 3 and stops. Without a preset id, the stored SubCat_Pos or Cat_Pos is used.
     */
    private void setdecidedFragment(ViewPager mPager) {
        if (mPager != null) {
            if (!Constants.subCategory_id.equalsIgnoreCase("")) {
                if (HAS_SUB) {
                    for (int x = 0; x < categories.size(); x++) {
                        selectedSubCategory = getIndexByProperty_SubCat(Constants.subCategory_id,
                                new DBParser(UILApplication.application.getDbHelper()
                                        .getReadableDatabase()).getSubCategory(String.format(
                                        DBParser.getSubCategory_Some, categories.get(x)
                                                .getCategory_id())));
                        mPager.setCurrentItem(selectedSubCategory, true);
                        Constants.SubCat_Pos = selectedSubCategory;
                        if (Constants.SubCat_Pos != -1) {
                            break;
                        }
                    }
                } else if (!Functions.trim(Constants.menuType.toLowerCase()).equalsIgnoreCase("HTMLTABBED".toLowerCase()) && !Functions.trim(Constants.menuType.toLowerCase()).equalsIgnoreCase("noticebulletin".toLowerCase()))
                {
                    // Outside HTML tab and notice menus, the preset id is treated as a category
                    // id. Its index is stored globally and can be -1 when the id is not found.
                    selectedCategory = getIndexByProperty_Cat(Constants.subCategory_id);
                    mPager.setCurrentItem(selectedCategory, true);
                    Constants.Cat_Pos = selectedCategory;
                } else {
                    mPager.setCurrentItem(Constants.Cat_Pos, true);
                }
            } else {
                if (HAS_SUB) {
                    mPager.setCurrentItem(Constants.SubCat_Pos, true);
                } else {
                    mPager.setCurrentItem(Constants.Cat_Pos, true);
                }
            }
        }
    }

    /**
     * Linear search over the loaded categories that returns the first index whose id equals the
     * given string, or -1 when there is no match or categories is null.
     */
    private int getIndexByProperty_Cat(String yourString) {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories != null
                        && categories.get(i).getCategory_id()
                        .equals(yourString)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search over a given sub-category list: the first matching index, or -1.
     */
    private int getIndexByProperty_SubCat(String yourString, List<SubCategory> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list != null
                        && list.get(i).getSubCategory_id()
                        .equals(yourString)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause caused by opening the image gallery or placing a call is not recorded; those two
        // flags are consumed here instead, so only the next ordinary pause sets isPaused.
        if (!Constants.isImageGallery_Called && !Constants.isCalling) {
            isPaused = true;
        } else {
            Constants.isImageGallery_Called = false;
            Constants.isCalling = false;
        }
    }

    @Override
    public void onResume() {
        // Clears the pause mark before the superclass resume runs.
        if (isPaused) {
            isPaused = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback a child screen can register through registerChildLoadListener to be told it became
     * visible.
     */
    public interface FragmentBackLoadListener {

        void onFragmentVisible();

    }

}
