/*
 * Supplies the pages of a ViewPager. What each page holds depends on the global menu type in
 * Constants and on which list the adapter was built with: sub-categories, categories, HTML tabs or
 * notice categories. getCount derives the page count from similar menu-type checks, getItem builds
 * or reuses a fragment for each position, and getPageTitle reads names from whichever list is set.
 * Built fragments are cached by position, and each uncached getItem call also rewrites the
 * activity's action bar title. Constants.menuType is read on every call, so pages follow its
 * current value rather than its value at construction.
 */
package com.my.city.app.pageradapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.MutableLiveData;

import com.my.city.app.CalendarFragment;
import com.my.city.app.CityHallDetailFragment;
import com.my.city.app.CityHallPageFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.common.CommonPageFragment;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.List;
import java.util.WeakHashMap;

public class CommonViewpagerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<SubCategory> subCategories;
    private List<Category> categories;
    private List<NoticeCategory> noticeCategories;
    private List<HtmlTab> htmlTabs;
    private MutableLiveData<Bundle> filterOptionChange;

    /**
     * The list's element type is judged from its first element only. A non-empty list of HtmlTab
     * goes to htmlTabs and one of NoticeCategory goes to noticeCategories. A null, empty or
     * differently typed list leaves both fields null.
     */
    public CommonViewpagerFragmentAdapter(@NonNull FragmentManager fm, String mParentName, Object object, MutableLiveData<Bundle> filterOptionChange) {
        super(fm);
        this.mParentName = mParentName;
        this.filterOptionChange = filterOptionChange;
        if (object != null && object instanceof List) {
            List objects = (List) object;
            if (((List) object).size() > 0) {
                if (objects.get(0) instanceof HtmlTab) {
                    this.htmlTabs = objects;
                } else if (objects.get(0) instanceof NoticeCategory) {
                    this.noticeCategories = objects;
                }
            }
        }
    }

    public CommonViewpagerFragmentAdapter(@NonNull FragmentManager fm, List<Category> categories, String mParentName, MutableLiveData<Bundle> filterOptionChange) {
        super(fm);
        this.categories = categories;
        this.mParentName = mParentName;
        this.filterOptionChange = filterOptionChange;
    }

    /**
     * Whenever subCategories is non-null it takes precedence over categories in getItem, getCount
     * and getPageTitle.
     */
    public CommonViewpagerFragmentAdapter(@NonNull FragmentManager fm, List<Category> categories, List<SubCategory> subCategories, String mParentName, MutableLiveData<Bundle> filterOptionChange) {
        super(fm);
        this.categories = categories;
        this.subCategories = subCategories;
        this.mParentName = mParentName;
        this.filterOptionChange = filterOptionChange;
    }

    /**
     * Field initializers run before the constructor bodies, so the name passed to any constructor
     * replaces this empty default.
     */
    private String mParentName = "";
    /**
     * Keeps the fragment built for each position so later getItem calls return the same instance.
     * Because this is a WeakHashMap, an entry may vanish once its Integer key is no longer
     * strongly reachable, and the page is then built again.
     */
    private WeakHashMap<Integer, Fragment> fragmentHashMap = new WeakHashMap<>();

    @Override
    public Fragment getItem(int position) {
        Fragment pageFragment = fragmentHashMap.get(position);
        if (pageFragment != null)
            return pageFragment;
        // In the sub-category case, the "cityhall" menu type gets a CityHallPageFragment and every
        // other menu type gets a CommonPageFragment.
        if (subCategories != null) {
            if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
                pageFragment = CityHallPageFragment.newInstance(position, subCategories.get(position), mParentName);
            } else
                pageFragment = CommonPageFragment.newInstance(position, subCategories.get(position), mParentName, filterOptionChange);
        } else if (categories != null && categories.size() > position || Functions.trim(Constants.menuType.toLowerCase()).equalsIgnoreCase(Functions.trim("HTMLTABBED".toLowerCase())) ||
                Functions.trim(Constants.menuType.toLowerCase()).equalsIgnoreCase(Functions.trim("noticebulletin".toLowerCase()))) {

            // This block is entered when categories has an entry at position or the menu type is
            // HTMLTABBED or noticebulletin, because && binds tighter than ||. This test uses
            // contains, unlike the equality tests elsewhere.
            if (Functions.trim(Constants.menuType).toLowerCase().contains(Functions.trim("cityhall"))) {
                List<CityHall> mArrCityHalls = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityHall
                        (String.format(DBParser.getCityHall_Some, categories.get(position).getCategory_id()), 0, 50);
                // If the category holds exactly one city hall, it opens in CityHallDetailFragment.
                // If it holds three but its display type is "6", the first city hall opens in
                // detail. Otherwise the category gets a CityHallPageFragment.
                if (mArrCityHalls != null && !mArrCityHalls.isEmpty() && (mArrCityHalls.size() == 1 || categories.get(position).getCategory_display_type().equalsIgnoreCase("6"))) {
                    pageFragment = new CityHallDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("city_hall_id", mArrCityHalls.get(0).getCityhall_id());
                    bundle.putString("cityhall_parent_id", mArrCityHalls.get(0).getCityhall_parent_id());
                    bundle.putString("display_type", categories.get(position).getCategory_display_type());
                    pageFragment.setArguments(bundle);
                } else {
                    pageFragment = CityHallPageFragment.newInstance(position, categories.get(position), mParentName);
                }
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
                pageFragment = new CalendarFragment();
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                pageFragment = CommonPageFragment.newInstance(categories, mParentName, filterOptionChange);
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
                // Drops any pending hideDialog callback on MainActivity's handler before the
                // report-issue page is created. Constants.enable_all_issues then chooses between
                // the listing and the log-in page.
                MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
                if (Constants.enable_all_issues) {
                    pageFragment = new RaiListing();
                } else {
                    pageFragment = new LogIntoIssue();
                }
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("HTMLTABBED")) && (htmlTabs == null || htmlTabs.size() > position)) {
                pageFragment = htmlTabs != null ? CommonPageFragment.newInstance(position, htmlTabs.get(position), mParentName, filterOptionChange) : new Fragment();
            } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("noticebulletin")) && noticeCategories != null && noticeCategories.size() > position) {
                // In segment mode, the whole notice list is handed to a single page, and getCount
                // returns 1 to match. Otherwise each notice category gets its own page.
                if (Constants.show_in_segment)
                    pageFragment = CommonPageFragment.newInstance(position, noticeCategories, mParentName, filterOptionChange);
                else
                    pageFragment = CommonPageFragment.newInstance(position, noticeCategories.get(position), mParentName, filterOptionChange);
            } else {
                // A category holding a single place opens that place directly
                try {
                    // Loads up to 50 places for this category. If categories has no entry at this
                    // position, the IndexOutOfBoundsException is caught and pageFragment stays
                    // null.
                    List<Places> arrPlaces = new DBParser(UILApplication.application.getDbHelper()
                            .getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, categories.get(position).getCategory_id()), 0, 50);
                    if (arrPlaces != null && arrPlaces.size() == 1) {
                        Bundle places = new Bundle();
                        places.putString("place_id", arrPlaces.get(0).getPlace_id());
                        places.putString("place_parent_id", arrPlaces.get(0).getPlace_category_id());
                        places.putString("place_name", arrPlaces.get(0).getPlace_title());
                        // A single place opens in PlaceHotSpotFragment only when both hasPlaceMap
                        // and canOpenDirectly are true for it. Otherwise it opens in
                        // PlaceDetailFragment with the same arguments.
                        if (new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).hasPlaceMap(arrPlaces.get(0).getPlace_id()) &&
                                new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).canOpenDirectly(arrPlaces.get(0).getPlace_id())) {
                            pageFragment = new PlaceHotSpotFragment();
                            pageFragment.setArguments(places);
                        } else {
                            pageFragment = new PlaceDetailFragment();
                            pageFragment.setArguments(places);
                        }
                    } else
                        pageFragment = CommonPageFragment.newInstance(position, categories.get(position), mParentName, filterOptionChange);
                } catch (IndexOutOfBoundsException e) {
                    // no page for this position
                }

            }
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
            // This is reached for calendar or report-issue menus when categories has no entry at
            // this position. getCount gives one page for both menu types.
            pageFragment = new CalendarFragment();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
            MainActivity.handler.removeCallbacks(MainActivity.hideDialog);
            if (Constants.enable_all_issues) {
                pageFragment = new RaiListing();
            } else {
                pageFragment = new LogIntoIssue();
            }
        }


        // Runs on every getItem call not answered from the cache, so building any page resets the
        // action bar title and colour.
        MainActivity.actionbar_tv_title.setText(mParentName.toString());
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

        // A null result is stored as well, but the null check at the top means it is built again
        // on the next call.
        fragmentHashMap.put(position, pageFragment);
        return pageFragment;
    }

    @Override
    public int getCount() {
        // The checks run in a fixed order, and sub-categories win over the menu type. The later
        // branches mirror the menu-type cases in getItem.
        if (subCategories != null) {
            return subCategories.size();
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar") || Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))
                || Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
            // The calendar, report-issue and businesses menus always have one page. For
            // businesses, that page receives the whole categories list.
            return 1;
        } else if (Functions.trim(Constants.menuType.toLowerCase()).equalsIgnoreCase(Functions.trim("HTMLTABBED".toLowerCase()))) {
            // An HTMLTABBED menu with null or empty tabs still shows one page, the empty
            // placeholder built in getItem.
            if (htmlTabs != null) {
                if (htmlTabs.size() > 0)
                    return htmlTabs.size();
                else return 1;
            } else return 1;
        } else if (Functions.trim(Constants.menuType.toLowerCase()).equalsIgnoreCase(Functions.trim("noticebulletin".toLowerCase()))) {
            // In segment mode, all notice categories share one page, so the count is 1 even when
            // noticeCategories is null.
            if (Constants.show_in_segment) {
                return 1;
            } else if (noticeCategories != null) {
                if (noticeCategories.size() > 0)
                    return noticeCategories.size();
                else return 0;
            }
            else return 0;
        } else {
            // Any other menu type shows one page per category, and 0 when categories is null or
            // empty.
            if (categories != null) {
                if (categories.size() > 0)
                    return categories.size();
                else return 0;
            }
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are chosen by which list is non-null, not by menu type. The first one set
        // supplies the name at this position.
        if (subCategories != null) {
            return subCategories.get(position).getSubCategory_name();
        } else if (categories != null) {
            return categories.get(position).getCategory_name();
        } else if (htmlTabs != null) {
            return htmlTabs.get(position).getTitle();
        } else if (noticeCategories != null) {
            // In segment mode, the single page is titled with Constants.parent_name instead of a
            // category name.
            if (Constants.show_in_segment)
                return Constants.parent_name.toString();
            else
                return noticeCategories.get(position).getName().toString();
        }

        // An adapter with none of the lists set gives every page an empty title.
        return "";
    }

}
