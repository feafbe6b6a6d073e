/*
 * Builds one page of a category pager. Depending on the global Constants.menuType, it either loads
 * city hall, news, place or bulletin rows from the local database, or shows report-issue or
 * business category grids, an HTML tab view or notice segments; if there is nothing to show, it
 * falls back to a no-data list. Tapping a row opens a detail fragment in the activity's content
 * frame and writes the page position and the selection into shared Constants.
 * performInit_ClickEvent reads those Constants to reopen that detail when the page is created or
 * becomes visible again. Places pages also observe a shared filter LiveData that rebuilds a search
 * and ORDER BY clause and reloads the list, while news and places lists page in more rows through
 * serial AsyncTasks that advance rowIndex.
 */
package com.my.city.app.common;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.MainActivity;
import com.my.city.app.NewsDetailFragment;
import com.my.city.app.PlaceDetailFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.NewsGridAdapter;
import com.my.city.app.adapter.NewsListAdapter;
import com.my.city.app.adapter.PlaceAdapter;
import com.my.city.app.adapter.PlaceAdapter_4;
import com.my.city.app.adapter.ReportMenuGridAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.News;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.BulletinListView;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.HtmlTabView;
import com.my.city.app.common.fragment.NoticeBulletineSegmentView;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CommonFragment's back-load listener, so the parent can call onFragmentVisible and
 * retry a pending detail click when this page is shown again.
 */
@SuppressLint("ValidFragment")
public class CommonPageFragment extends Fragment implements CommonFragment.FragmentBackLoadListener {
    /**
     * Root view returned by onCreateView. The layout helpers and setPlaceAdapter look up the
     * no-result views through it, and onDestroy checks whether it is an HtmlTabView.
     */
    private View v;
    /**
     * Position of this page in its pager. It is saved into Constants.Cat_Pos or SubCat_Pos on
     * every click, compared with the filter bundle's "pos" to decide whether a search applies to
     * this page, and handed to the adapters.
     */
    private int mContent = 0;
    private String parentMenu = "";
    /**
     * Name of the category or subcategory being shown. It is passed to NewsListAdapter and
     * compared with "Social".
     */
    private String subMenu = "";

    /**
     * The loaders use subCategory's id when it is set and otherwise read category's id.
     */
    private Category category = null;
    private SubCategory subCategory = null;
    /**
     * Category list for the report-issue and business grids; only the list overload of newInstance
     * sets it.
     */
    private List<Category> categories = null;

    private LoadMoreListView listView;
    private GridView gridView;
    private LinearLayout noResult;
    /**
     * Page-kind flags. onCreateView's if/else chain on Constants.menuType sets one of them, or
     * none when the menu type matches no branch.
     */
    public boolean isCityHall = false;
    public boolean isNews = false;
    public boolean isPlaces = false;
    public boolean isBusiness = false;
    public boolean isReport_Issue = false;
    public boolean isHtmlTabbed = false;
    public boolean isNoticeBulletin = false;
    /**
     * Offset of the next row to fetch. It is 0 for the first query and then the current list size
     * after a page is shown or appended, so load-more continues after the rows already displayed.
     */
    private int rowIndex = 0;
    /**
     * Set when the news page, or its parent category, is named "Social". It is forwarded to the
     * list adapter and to NewsDetailFragment.
     */
    private boolean isSocial = false;
    /**
     * Adapter currently attached to the list or grid, kept so the load-more tasks can notify it
     * after appending rows.
     */
    private BaseAdapter adapter = null;

    private List<CityHall> mCityHall_Content;
    private List<News> mNews_Content;
    private List<Places> mPlaces_Content;
    private List<NoticeBulletin> mBulletins;
    private HtmlTab mHtmlTab;
    private NoticeCategory mNoticeCategory;
    private List<NoticeCategory> noticeCategories;

    /**
     * Shared filter state supplied by the parent; only places pages observe it, and it may be null
     * for other pages.
     */
    private MutableLiveData<Bundle> filterOption;
    /**
     * Last filter bundle received, or null while no filter has been set.
     */
    private Bundle filterOptionValue = null;
    /**
     * SQL tail formatted into DBParser.getPlacesQuery: an optional title-search condition followed
     * by an ORDER BY clause. createPlaceAppendQuery rebuilds it.
     */
    private String appendPlaceQuery = "";

    /**
     * Creates a page for one item, and the item's runtime type decides which field is filled:
     * Category, SubCategory, HtmlTab, NoticeCategory, or a list whose first element is a
     * NoticeCategory. Any other object, including an empty list, leaves all of those fields null.
     */
    public static CommonPageFragment newInstance(int Content, Object object, @NonNull String parentName
            , @Nullable MutableLiveData<Bundle> mFilterOption) {
        CommonPageFragment commonFrag = new CommonPageFragment();
        commonFrag.mContent = Content;
        commonFrag.filterOption = mFilterOption;
        if (object instanceof Category)
            commonFrag.category = ((Category) object);
        else if (object instanceof SubCategory)
            commonFrag.subCategory = (SubCategory) object;
        else if (object instanceof HtmlTab) {
            commonFrag.mHtmlTab = (HtmlTab) object;
        } else if (object instanceof NoticeCategory) {
            commonFrag.mNoticeCategory = (NoticeCategory) object;
        } else if (object instanceof List) {
            // Only the first element is type-checked; after that, the whole list is treated as
            // NoticeCategory items.
            List<Object> objects = (List<Object>) object;
            if (objects.size() > 0 && objects.get(0) instanceof NoticeCategory)
                commonFrag.noticeCategories = (List<NoticeCategory>) object;
        }
        commonFrag.parentMenu = parentName;
        return commonFrag;
    }

    /**
     * Creates a page for a category grid (report issue or businesses) at pager position 0. A null
     * list leaves categories null, and onCreateView then shows the no-data view.
     */
    public static CommonPageFragment newInstance(List<Category> mCategories, @NonNull String parentName
            , @Nullable MutableLiveData<Bundle> mFilterOption) {
        CommonPageFragment commonPageFragment = new CommonPageFragment();
        commonPageFragment.mContent = 0;
        commonPageFragment.filterOption = mFilterOption;
        if (mCategories != null)
            commonPageFragment.categories = mCategories;
        commonPageFragment.parentMenu = parentName;
        return commonPageFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering the observer first means createPlaceAppendQuery has already built the filter
        // clause that getPlaceContent reads further down.
        setupFilterOptionObserver();
        if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {

            isCityHall = true;
            if (subCategory != null) {
                // City hall rows for the subcategory's id are read with a 0, 0 pair instead of the
                // rowIndex and 50 used by the paged kinds.
                DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                mCityHall_Content = this.mCityHall_Content = dbParser.getCityHall(String.format(DBParser.getCityHall_Some,
                        subCategory.getSubCategory_id()), 0, 0);
            } else {
                // Without a subcategory the category id is used. A failure here, such as a null
                // category, is logged and leaves the content null, so the no-data view is
                // returned.
                try {
                    DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                    mCityHall_Content = this.mCityHall_Content = dbParser.getCityHall(String.format(DBParser.getCityHall_Some,
                            category.getCategory_id()), 0, 0);
                } catch (Exception ex) {
                    Log.e("TAG", "onCreateView: " + ex.toString());
                }
            }
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
            isNews = true;
            DBParser dbParser;
            if (subCategory != null) {
                dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                // First page of news: offset rowIndex, which is still 0 here, and a count of 50.
                mNews_Content = this.mNews_Content = dbParser.getNews(String.format(DBParser.getNews_Some, subCategory.getSubCategory_id()), rowIndex, 50);
                subMenu = subCategory.getSubCategory_name();
                // Looks up the subcategory's parent category; a parent named "Social" marks the
                // page as social.
                List<Category> mCategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Specific, subCategory.getSubCategory_cat_id()));
                if (mCategories != null && mCategories.size() > 0)
                    if (mCategories.get(0).getCategory_name().equalsIgnoreCase("Social"))
                        isSocial = true;
            } else {
                dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                mNews_Content = this.mNews_Content = dbParser.getNews(String.format(DBParser.getNews_Some, category.getCategory_id()), rowIndex, 50);
                subMenu = category.getCategory_name();
            }
            // Also catches a category or subcategory that is itself named "Social".
            if (subMenu.equalsIgnoreCase("Social"))
                isSocial = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
            isPlaces = true;
            // filterOptionValue already holds any current filter, picked up in
            // setupFilterOptionObserver.
            getPlaceContent(filterOptionValue);
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
            isReport_Issue = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
            isBusiness = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
            isHtmlTabbed = true;
        } else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
            isNoticeBulletin = true;
            // With the list overload there is no single NoticeCategory, so no bulletins are loaded
            // and the segment view gets noticeCategories instead. A local category object selects
            // the all-bulletins query rather than the per-category one.
            if (mNoticeCategory != null) {
                DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                mBulletins = dbParser.getBulletins(String.format(Functions.isLocalNoticeCategoryObject(mNoticeCategory) ? DBParser.getBulletin_All : DBParser.getBulletin_Some, mNoticeCategory.getNotice_cat_id()), rowIndex, 50);
            }
        }


        Constants.manageContent_ApiCall();
        // Reopens a detail screen recorded in Constants before the layout is built.
        performInit_ClickEvent();
        // Layouts are tried in this order, and each needs non-empty content for its own kind;
        // otherwise the no-data list below is returned.
        if (isCityHall && mCityHall_Content != null && mCityHall_Content.size() > 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else if (isNews && mNews_Content != null && mNews_Content.size() > 0) {
            return initNewsLayout(inflater);
        } else if (isPlaces && mPlaces_Content != null && mPlaces_Content.size() > 0) {
            return initPlacesLayout(inflater, getPlaceDisplayType());
        } else if (isReport_Issue && categories != null && categories.size() > 0) {
            return initReportIssueLayout(inflater);
        } else if (isBusiness && categories != null && categories.size() > 0) {
            return initBusinessLayout(inflater);
        } else if (isHtmlTabbed && mHtmlTab != null) {
            return initHtmlTabLayout(inflater);
        } else if (isNoticeBulletin && (mBulletins != null || noticeCategories != null)
                && (mBulletins != null ? mBulletins.size() > 0 : noticeCategories.size() > 0)) {
            return initBulletinLayout(inflater);
        }

        // Fallback: the plain list layout with the list hidden and the no-data message shown.
        v = inflater.inflate(R.layout.list_view, null);
        listView = v.findViewById(R.id.listview);
        noResult = v.findViewById(R.id.ll_noResult);
        CustomTextView no_result_tv = v.findViewById(R.id.noResult_Tv);
        no_result_tv.setText(getString(R.string.noDataAvailable));
        listView.setVisibility(View.GONE);
        noResult.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Loads the first page of places for the subcategory, or otherwise the category, by formatting
     * its id and appendPlaceQuery into the places query. The filter reaches the query only through
     * appendPlaceQuery, so createPlaceAppendQuery must run first. Errors are logged and leave the
     * previous content in place.
     */
    private void getPlaceContent(Bundle mBundle) {
        try {
            if (subCategory != null) {
                DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                mPlaces_Content = this.mPlaces_Content =
                        dbParser.getPlaces(String.format(DBParser.getPlacesQuery, subCategory.getSubCategory_id(), appendPlaceQuery),
                                rowIndex, 50);
                subMenu = subCategory.getSubCategory_name();
            } else {
                DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                mPlaces_Content = this.mPlaces_Content =
                        dbParser.getPlaces(String.format(DBParser.getPlacesQuery, category.getCategory_id(), appendPlaceQuery),
                                rowIndex, 50);
                subMenu = category.getCategory_name();
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Returns the category's display type. For a subcategory it returns the parent category's type
     * from the database, or "" when the parent is not found. Example: a subcategory whose parent
     * has no row gives "", which setPlaceAdapter maps to PlaceAdapter_4.
     */
    private String getPlaceDisplayType() {
        if (category != null)
            return category.getCategory_display_type();
        List<Category> mCategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Specific, subCategory.getSubCategory_cat_id()));
        if (mCategories != null && mCategories.size() > 0)
            return mCategories.get(0).getCategory_display_type();
        return "";
    }

    /**
     * Top-level categories report "", so they always get the list layout and never the photo or
     * video grids.
     */
    private String getNewsMediaType() {
        return subCategory != null ? subCategory.getMedia_type() : "";
    }

    /**
     * Only places pages observe the filter. This fragment is the lifecycle owner, so updates stop
     * once it is destroyed. Any exception while registering is logged, and the page then works
     * without filtering.
     */
    private void setupFilterOptionObserver() {
        try {
            if (Constants.menuType.equalsIgnoreCase("places")) {
                filterOption.observe(this, new Observer<Bundle>() {
                    @Override
                    public void onChanged(Bundle bundle) {
                        // Each filter change restarts paging at row 0, rebuilds the SQL tail,
                        // reloads the first page, re-checks the pending detail click and installs
                        // a new adapter over the reloaded list. The order matters: the query tail
                        // must exist before getPlaceContent runs.
                        try {
                            if (isPlaces) {
                                filterOptionValue = bundle;
                                // Only feeds the debug log below.
                                String _t = "Empty";
                                if (mPlaces_Content != null && mPlaces_Content.size() > 0)
                                    _t = mPlaces_Content.get(0).getPlace_title();

                                Print.printMessage("Filter", bundle.getString("search") + "  " + bundle.getString("sort") + " Title " + _t);

                                rowIndex = 0;
                                createPlaceAppendQuery(filterOptionValue);
                                getPlaceContent(filterOptionValue);
                                performInit_ClickEvent();
                                setPlaceAdapter(getPlaceDisplayType());
                            }
                        } catch (Exception ex) {
                            Print.printMessage(ex);
                        }
                    }
                });
                // Seeds the current filter value so the first query already honours it.
                if (filterOption.getValue() != null)
                    filterOptionValue = filterOption.getValue();
                createPlaceAppendQuery(filterOptionValue);
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * Builds appendPlaceQuery from the filter bundle and the saved user location. The default
     * orders by title. Sort "loc" with a known location orders by squared distance instead. A
     * non-empty search is prepended as an extra and-condition, but only when the bundle's pos
     * equals this page's mContent. If an exception occurs, the clause keeps whatever value it had
     * reached, starting from "".
     */
    private void createPlaceAppendQuery(Bundle mFilterBundle) {
        appendPlaceQuery = "";
        try {
            String sort = "AZ";
            String search_string = "";
            int pos = -1;
            LatLng user_location = AppPreference.getInstance(getContext()).getUserLastLocation();
            // This Location only holds the coordinates used in the distance expression.
            Location userLocation = new Location("");
            userLocation.setLatitude(user_location.latitude);
            userLocation.setLongitude(user_location.longitude);
            boolean hasLocaltion = false;

            // A saved location of exactly (0, 0) counts as no location, so distance sorting is
            // skipped.
            if (user_location.latitude == 0.0 && user_location.longitude == 0.0) {
                hasLocaltion = false;

            } else {
                hasLocaltion = true;
            }

            // Without a bundle the defaults stay: sort "AZ", an empty search that adds no
            // condition, and pos -1.
            if (mFilterBundle != null) {
                sort = mFilterBundle.getString("sort");
                search_string = mFilterBundle.getString("search");
                pos = mFilterBundle.getInt("pos");
            }

            appendPlaceQuery = "ORDER BY place_title ";
            if (hasLocaltion && sort.equalsIgnoreCase("loc")) {
                // Orders by dLat² + dLon²·cos²(userLat), a flat-earth squared distance in which a
                // degree of longitude shrinks with latitude. Example: at latitude 60, cos² is
                // 0.25, so a place 1° east scores 0.25 and one 1° north scores 1, and the eastern
                // place sorts first.
                String q = "ORDER BY ((" + userLocation.getLatitude() + "- latitude) " +
                        "* (" + userLocation.getLatitude() + " - latitude) " +
                        "+ (" + userLocation.getLongitude() + " - longitude) " +
                        "* (" + userLocation.getLongitude() + " - longitude) * " +
                        "" + (Math.cos(userLocation.getLatitude() * Math.PI / 180) *
                        Math.cos(userLocation.getLatitude() * Math.PI / 180)) + ") asc";

                appendPlaceQuery = q;
            }

            if (search_string != null && search_string.trim().length() > 0) {
                // Applies the search only on the pager page named by the filter. Example:
                // searching " Cafe " on that page gives "and lower(place_title) like '%cafe%'
                // ORDER BY place_title".
                if (mContent == pos)
                    // quotes are doubled so the search text stays inside the SQL string literal
                    appendPlaceQuery = "and lower(place_title) like '%" + search_string.trim().toLowerCase().replace("'", "''") + "%' " + appendPlaceQuery;

            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registers this page so CommonFragment calls onFragmentVisible when the page is shown
        // again.
        CommonFragment.registerChildLoadListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reopens a detail screen recorded in Constants. When objType is 2 and content_id is
     * non-empty, it opens the matching news item, place or bulletin for this page's kind, or the
     * business screen once RIP_Title is set. When objType is 1, only business pages reopen
     * BusinessFragment. It runs on create, after each filter change and whenever the page becomes
     * visible.
     */
    private void performInit_ClickEvent() {
        if (Constants.objType == 2 && !Constants.content_id.equalsIgnoreCase("")) {
            // The news item at index mContent must exist and belong to Constants.subCategory_id;
            // photo and video pages never open a detail automatically.
            if (isNews && mNews_Content != null && mNews_Content.size() > 0 && mNews_Content.size() > mContent) {

                if (mNews_Content.get(mContent).getNews_parent_id().equalsIgnoreCase(Constants.subCategory_id) &&
                        !getNewsMediaType().equalsIgnoreCase("video")
                        && !getNewsMediaType().equalsIgnoreCase("photo")) {
                    performNewsClick(Constants.content_id, Constants.subCategory_id);
                }

            } else if (isPlaces && mPlaces_Content != null && mPlaces_Content.size() > 0) {
                // Opens the first place whose id and category id both match the stored ones, then
                // stops searching.
                for (Places mPlaces : mPlaces_Content) {
                    String place_id = mPlaces.getPlace_id();
                    String place_parent_id = mPlaces.getPlace_category_id();
                    if (place_id.equalsIgnoreCase(Constants.content_id) && place_parent_id.equalsIgnoreCase(Constants.subCategory_id)) {
                        performPlacesClick(Constants.content_id, Constants.subCategory_id, Constants.content_name, mPlaces.getPlace_description());
                        break;
                    }
                }

            } else if (isReport_Issue && !Constants.RIP_Title.equals("")) {
                // report issue categories are not reopened automatically

            } else if (isBusiness && !Constants.RIP_Title.equals("")) {
                performReportIssueClick(Constants.subCategory_id, Constants.subCategory_name,
                        true, Constants.businessPager_Pos);
            } else if (isNoticeBulletin && mBulletins != null && mBulletins.size() > 0) {
                // Every bulletin whose id matches content_id triggers performBulletinClick.
                for (NoticeBulletin mObj : mBulletins) {
                    if (mObj.getId().equalsIgnoreCase(Constants.content_id)) {
                        performBulletinClick(Constants.content_id, Constants.parent_id, Constants.content_name);
                    }
                }
            }
        }

        if (Constants.objType == 1 && isBusiness && !Constants.RIP_Title.equals("")) {
            performReportIssueClick(Constants.subCategory_id, Constants.subCategory_name,
                    true, Constants.businessPager_Pos);
        }
    }

    /**
     * Builds the news layout by media type. "photo" gives a three-column thumbnail grid, "video" a
     * one-column grid, and anything else a padded white list with item clicks and load-more. The
     * no-result panel is then hidden and its text cleared.
     */
    private View initNewsLayout(LayoutInflater inflater) {
        if (mNews_Content != null && mNews_Content.size() > 0) {
            if (getNewsMediaType().equalsIgnoreCase("photo")) {

                v = inflater.inflate(R.layout.grid_view, null);
                // Padding is 4 dp converted with Global.density and truncated to whole pixels.
                float padding_top = (int) (4 * Global.density);
                float padding_left = (int) (4 * Global.density);

                gridView = v.findViewById(R.id.gridView);
                gridView.setNumColumns(3);
                gridView.setPadding((int) (padding_left), (int) (padding_top),
                        (int) (padding_left), 0);
                // Spacing is applied only when Global.dw is positive. Example: density 2 gives a
                // base of 6 px, so vertical spacing is 12 px and horizontal spacing is 3 px.
                if (Global.dw > 0) {

                    int hspace = (int) (3 * Global.density);
                    int vspace = hspace * 2;
                    hspace = hspace / 2;
                    float dividerWidth = Global.dw;

                    gridView.setHorizontalSpacing(hspace);
                    gridView.setVerticalSpacing(vspace);
                }
                String news_image;
                String news_image_thumb;
                List<News> newsList = new ArrayList<>();
                // Expands each news item into one clone per image. The image and thumbnail strings
                // are comma-separated and paired by index, so images "a,b" with thumbs "a1,b1"
                // yield two grid entries. Items with an empty image string are skipped, and a
                // clone failure drops only that entry.
                for (News n : mNews_Content) {
                    if (!n.getNews_image().equalsIgnoreCase("")) {
                        String[] images = n.getNews_image().toString().split(",");
                        String[] images_thumb = n.getNews_thumb_image().toString().split(",");
                        for (int j = 0; j < images_thumb.length; j++) {

                            news_image = images[j];
                            news_image_thumb = images_thumb[j];
                            try {
                                News copy = (News) n.clone();
                                copy.setNews_image(news_image);
                                copy.setNews_thumb_image(news_image_thumb);
                                newsList.add(copy);
                            } catch (CloneNotSupportedException ignored) {
                            }
                        }
                    }
                }
                NewsGridAdapter gridAdapter = new NewsGridAdapter(getActivity(), mContent
                        , newsList, CommonPageFragment.this, true);
                adapter = gridAdapter;
                gridView.setAdapter(gridAdapter);
            } else if (getNewsMediaType().equalsIgnoreCase("video")) {
                v = inflater.inflate(R.layout.grid_view, null);
                float padding_top = (int) (4 * Global.density);
                float padding_left = (int) (4 * Global.density);

                gridView = v.findViewById(R.id.gridView);
                gridView.setNumColumns(1);
                gridView.setPadding((int) (padding_left), (int) (padding_top),
                        (int) (padding_left), 0);
                NewsGridAdapter gridAdapter = new NewsGridAdapter(getActivity(),
                        mContent, mNews_Content, CommonPageFragment.this, false);
                adapter = gridAdapter;
                gridView.setAdapter(gridAdapter);

            } else {
                v = inflater.inflate(R.layout.list_view, null);
                listView = v.findViewById(R.id.listview);
                listView.setBackgroundColor(Color.WHITE);
                listView.setPadding((int) (15 * Global.density), (int) (4 * Global.density)
                        , 0, (int) (4 * Global.density));
                NewsListAdapter listAdapter = new NewsListAdapter(getActivity(),
                        mNews_Content, CommonPageFragment.this, subMenu, isSocial);
                adapter = listAdapter;
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // Position 0 is not a content row; list position p maps to mNews_Content
                        // index p - 1.
                        int pos_index = position - 1;
                        if (pos_index != -1) {
                            performNewsClick(mNews_Content.get(pos_index).getNews_id(),
                                    mNews_Content.get(pos_index).getNews_parent_id());
                        }
                    }
                });
            }

            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText(getString(R.string.no_description_found));
        }

        // Only the list layout gets load-more; grids keep their first page. rowIndex moves to the
        // loaded size so the next task fetches the rows that follow.
        if (adapter != null) {
            if (listView != null) {
                rowIndex = mNews_Content.size();
                listView.blockOnRefresh(true);
                listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                    public void onLoadMore() {
                        // Each load-more request waits 500 ms and runs on the serial executor, so
                        // tasks run one after another and each sees the rowIndex left by the
                        // previous one.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NewsLoadMoreAsync task = new NewsLoadMoreAsync();
                                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            }
                        }, 500);
                    }
                });
            }
        }
        return v;
    }

    /**
     * Records this page's position in SubCat_Pos or Cat_Pos, depending on CommonFragment.HAS_SUB.
     * It then replaces the content frame with NewsDetailFragment and names the back-stack entry
     * after the fragment class currently in the frame.
     */
    private void performNewsClick(String content_id, String parent_id) {
        if (CommonFragment.HAS_SUB)
            Constants.SubCat_Pos = mContent;
        else
            Constants.Cat_Pos = mContent;

        Bundle bundle = new Bundle();
        bundle.putString("news_id", content_id);
        bundle.putString("news_parent_id", parent_id);
        bundle.putBoolean("isSocial", isSocial);

        Fragment mFragment = new NewsDetailFragment();
        mFragment.setArguments(bundle);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, mFragment);
        ft.addToBackStack(manager
                .findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * Builds the places list: the adapter chosen by display type, row clicks mapped with the same
     * p - 1 rule as news, and load-more paging from the current list size. onCreateView calls it
     * only when mPlaces_Content is non-empty.
     */
    private View initPlacesLayout(LayoutInflater inflater, String mCategory_display_type) {
        v = inflater.inflate(R.layout.list_view, null);
        listView = v.findViewById(R.id.listview);
        listView.setPadding((int) (15 * Global.density), (int) (4 * Global.density)
                , 0, (int) (4 * Global.density));

        setPlaceAdapter(mCategory_display_type);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                int pos_index = position - 1;
                if (pos_index != -1)
                    performPlacesClick(mPlaces_Content.get(pos_index).getPlace_id(),
                            mPlaces_Content.get(pos_index).getPlace_category_id(),
                            mPlaces_Content.get(pos_index).getPlace_title(),
                            mPlaces_Content.get(pos_index).getPlace_description());
            }
        });

        rowIndex = mPlaces_Content.size();
        listView.blockOnRefresh(true);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlaceLoadMoreAsync task = new PlaceLoadMoreAsync();
                        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                }, 500);
            }
        });

        return v;
    }

    /**
     * Installs PlaceAdapter for display type "2" and PlaceAdapter_4 for any other value, passing
     * the first place's own display type. A null or empty list hides the list and shows the
     * no-description message. When the filter observer calls it, the new adapter replaces the old
     * one, and the load-more tasks then notify the new one.
     */
    private void setPlaceAdapter(String mCategory_display_type) {
        if (mPlaces_Content != null && mPlaces_Content.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            if (mCategory_display_type.equals("2")) {
                PlaceAdapter listAdapter = new PlaceAdapter(getActivity(), mContent, mPlaces_Content,
                        CommonPageFragment.this, mPlaces_Content.get(0).getPlace_display_type());
                adapter = listAdapter;
                listView.setAdapter(listAdapter);
            } else {
                PlaceAdapter_4 listAdapter =
                        new PlaceAdapter_4(getActivity(), mContent, mPlaces_Content,
                                CommonPageFragment.this, mPlaces_Content.get(0).getPlace_display_type());
                adapter = listAdapter;
                listView.setAdapter(listAdapter);
            }
            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText("");
        } else {
            listView.setVisibility(View.GONE);

            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);

            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText(getString(R.string.no_description_found));
        }
    }

    /**
     * Opens a place after recording the page position as performNewsClick does. If the database
     * reports that the place has a map and can open directly, PlaceHotSpotFragment is added on top
     * of the frame's current content under its simple class name. Otherwise PlaceDetailFragment
     * replaces the frame, but only when the description is non-empty, so a place without one opens
     * nothing.
     */
    private void performPlacesClick(String place_id, String place_parent_id,
                                    String place_name, String description) {
        if (CommonFragment.HAS_SUB)
            Constants.SubCat_Pos = mContent;
        else
            Constants.Cat_Pos = mContent;

        Bundle bundle = new Bundle();
        bundle.putString("place_id", place_id);
        bundle.putString("place_parent_id", place_parent_id);
        bundle.putString("place_name", place_name);

        Fragment mFragment;
        FragmentManager manager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        // canOpenDirectly is queried only after hasPlaceMap returns true.
        if (new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).hasPlaceMap(place_id) &&
                new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).canOpenDirectly(place_id)) {
            mFragment = new PlaceHotSpotFragment();
            mFragment.setArguments(bundle);
            ft.add(R.id.content_frame, mFragment, mFragment.getClass().getSimpleName());
            ft.addToBackStack(mFragment.getClass().getSimpleName());
            ft.commit();
        } else {
            if (description != null && description.length() > 0) {
                mFragment = new PlaceDetailFragment();
                mFragment.setArguments(bundle);
                ft.replace(R.id.content_frame, mFragment);
                ft.addToBackStack(manager
                        .findFragmentById(R.id.content_frame).getClass().getName().toString());
                ft.commit();
            }
        }
    }

    /**
     * Two-column grid of report-issue categories on the top bar colour. The spacing of 30 and top
     * padding of 25 are raw pixels, not scaled by density. A tap schedules the business screen
     * through loadHandler with the business flag false.
     */
    private View initReportIssueLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.grid_view, null);
        gridView = v.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(30);
        gridView.setPadding(0, 25, 0, 0);
        gridView.setBackgroundColor(Constants.topBar_Color);

        if (categories != null && categories.size() > 0) {
            ReportMenuGridAdapter gridAdapter = new ReportMenuGridAdapter(getActivity(), categories, mContent, CommonPageFragment.this);
            gridView.setAdapter(gridAdapter);

            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);

            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);

            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText(getString(R.string.no_description_found));
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                loadHandler(categories.get(position).getCategory_id(), categories.get(position).getCategory_name().toString(), false, position);
            }
        });
        return v;
    }

    /**
     * Same grid for businesses, but with the business flag true. When no business background URL
     * is saved, the grid and its parent take the top bar colour. Otherwise both become transparent
     * and Glide, tied to this fragment's lifecycle, loads the URL into the grid background.
     */
    private View initBusinessLayout(LayoutInflater inflater) {
        v = inflater.inflate(R.layout.grid_view, null);
        gridView = v.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(30);
        gridView.setPadding(0, 25, 0, 0);
        if (AppPreference.getInstance(getActivity()).getBusinessCategoryBg().equalsIgnoreCase("")) {

            gridView.setBackgroundColor(Constants.topBar_Color);
            ((LinearLayout) gridView.getParent()).setBackgroundColor(Constants.topBar_Color);

        } else {
            gridView.setBackgroundColor(Color.TRANSPARENT);
            ((LinearLayout) gridView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }

        String bg_url = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
        if (!bg_url.equalsIgnoreCase("")) {
            System.out.println("Going to load url for business bg!");
            Glide.with(this).load(bg_url).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    gridView.setBackground(resource);
                }

                // Nothing to release here, so the grid keeps its last background drawable.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }


        if (categories != null && categories.size() > 0) {
            ReportMenuGridAdapter gridAdapter = new ReportMenuGridAdapter(getActivity(), categories, mContent, CommonPageFragment.this);
            gridView.setAdapter(gridAdapter);

            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText("");
        } else {
            v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);

            CustomTextView no_result_tv = v.findViewById(R.id.ll_noResult)
                    .findViewById(R.id.noResult_Tv);
            no_result_tv.setText(getString(R.string.no_description_found));
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                loadHandler(categories.get(position).getCategory_id(), categories.get(position).getCategory_name().toString(), true, position);
            }
        });
        return v;
    }

    /**
     * Last runnable scheduled by loadHandler.
     */
    Runnable reportIssueRunnabe;

    /**
     * Delays the category click by 200 ms on a Handler for the current thread, which for grid
     * clicks is the UI thread.
     */
    private void loadHandler(final String _id, final String _title, final boolean isbussines, final int _position) {
        reportIssueRunnabe = new Runnable() {
            @Override
            public void run() {
                performReportIssueClick(_id, _title, isbussines, _position);
            }
        };
        new Handler().postDelayed(reportIssueRunnabe, 200);
    }

    String[] Issue_Menus = new String[]{"OTHER ISSUE",
            "GRAFFITI",
            "REQUEST BUILDING PERMIT",
            "STREET LIGHT OUT AGE",
            "ANIMAL CONTROL",
            "GUTTER/SIDEWALK REPAIR",
            "REQUEST AN INSPECTION",
            "STREET MAINTENANCE",
            "GRAFFITI",
            "REQUEST BUILDING PERMIT",
            "OTHER ISSUE"};

    String[] Business_Menu = new String[]{"local deals",
            "shop",
            "dine",
            "play",
            "stay",
            "services"
    };

    /**
     * Opens BusinessFragment for the tapped category and stores its id, title and position in
     * Constants so performInit_ClickEvent can reopen it later. objType becomes 1 unless it is
     * already 2. RIP_Title is set after the commit, and a non-empty RIP_Title is what lets
     * business pages reopen on later visible calls.
     */
    private void performReportIssueClick(String _id, String _title, boolean isClick, int _position) {
        if (CommonFragment.HAS_SUB) {
            Constants.SubCat_Pos = mContent;
        } else
            Constants.Cat_Pos = mContent;


        Bundle bundle = new Bundle();
        bundle.putString("content_id", _id);
        bundle.putString("content_parent_name", _title);
        Constants.businessPager_Pos = _position;
        Constants.subCategory_id = _id;
        Constants.subCategory_name = _title;
        if (Constants.objType != 2)
            Constants.objType = 1;
        Fragment mFragment = new BusinessFragment();
        mFragment.setArguments(bundle);
        FragmentManager manager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, mFragment);
        ft.addToBackStack(manager
                .findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
        Constants.RIP_Title = _title;
        // For the Businesses menu, when the saved city id equals one city id string resource, this
        // sets from_business_frag and changes the action bar title.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Constants.menuType.equalsIgnoreCase("Businesses")
                        && AppPreference.getInstance(getContext())
                        .getCityId().equalsIgnoreCase(getContext()
                                .getResources().getString(R.string.city_id_indiana_dnr))) {
                    Constants.from_business_frag = true;
                    MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.header_location));
                }
            }
        });
    }

    /**
     * Called by CommonFragment when this page is shown again; it retries the pending detail click.
     */
    @Override
    public void onFragmentVisible() {
        performInit_ClickEvent();
    }

    /**
     * The HTML tab page is a custom view given the tab and the page position. It is kept in v so
     * onDestroy can release it.
     */
    private View initHtmlTabLayout(LayoutInflater inflater) {
        HtmlTabView htmlTabView = new HtmlTabView(MainActivity.instance);
        htmlTabView.setData(mHtmlTab, mContent);
        v = htmlTabView;
        return htmlTabView;
    }

    /**
     * Without a single NoticeCategory the page shows a segment view over noticeCategories;
     * otherwise it shows a bulletin list for that one category.
     */
    private View initBulletinLayout(LayoutInflater inflater) {
        if (mNoticeCategory == null) {
            NoticeBulletineSegmentView segmentView = new NoticeBulletineSegmentView(MainActivity.instance);
            segmentView.setData(noticeCategories);
            v = segmentView;
        } else {
            BulletinListView bulletinListView = new BulletinListView(MainActivity.instance, mContent);
            bulletinListView.setData(mNoticeCategory);
            v = bulletinListView;
        }
        return v;
    }

    /**
     * Opens BulletinDetailScreen. Unlike the other click paths, it always records Cat_Pos and
     * ignores HAS_SUB.
     */
    private void performBulletinClick(String _id, String _parentId, String _title) {
        Constants.Cat_Pos = mContent;
        Bundle bundle = new Bundle();
        bundle.putString("content_Id", _id);
        bundle.putString("parent_Id", _parentId);
        bundle.putString("_title", _title);
        FragmentManager manager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment mFragment = new BulletinDetailScreen();
        mFragment.setArguments(bundle);
        ft.replace(R.id.content_frame, mFragment);
        ft.addToBackStack(manager
                .findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    @Override
    public void onDestroy() {
        // The HtmlTabView gets its own teardown call before the fragment finishes destroying.
        if (v != null && v instanceof HtmlTabView) {
            ((HtmlTabView) v).onDestroyView();
        }
        super.onDestroy();
    }

    /**
     * Fetches the next page of news off the main thread, starting at rowIndex, for the subcategory
     * or else the category. When rowIndex is 0 it fetches nothing and returns null.
     */
    private class NewsLoadMoreAsync extends AsyncTask<Void, Void, List<News>> {

        @Override
        protected List<News> doInBackground(Void... params) {

            if (rowIndex > 0) {
                if (subCategory != null) {
                    DBParser dbParser = new DBParser(
                            UILApplication.application.getDbHelper().getReadableDatabase());
                    return dbParser.getNews(String.format(DBParser.getNews_Some,
                            subCategory.getSubCategory_id()), rowIndex, 50);
                } else {
                    DBParser dbParser = new DBParser(
                            UILApplication.application.getDbHelper().getReadableDatabase());
                    return dbParser.getNews(String.format(DBParser.getNews_Some,
                            category.getCategory_id()), rowIndex, 50);
                }
            }
            return null;
        }

        /**
         * Runs on the main thread: appends the rows, refreshes the adapter and moves rowIndex to
         * the new size. Example: 50 loaded and 20 returned gives 70, and a later empty result
         * leaves it at 70. onLoadMoreComplete runs in every case so the list can request again.
         */
        @Override
        protected void onPostExecute(List<News> list) {
            super.onPostExecute(list);

            if (list != null && list.size() > 0) {
                mNews_Content.addAll(list);
                adapter.notifyDataSetChanged();
                rowIndex = mNews_Content.size();
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Same paging for places. It reuses appendPlaceQuery, so later pages keep the current search
     * and ordering.
     */
    private class PlaceLoadMoreAsync extends AsyncTask<Void, Void, List<Places>> {

        @Override
        protected List<Places> doInBackground(Void... params) {

            if (rowIndex > 0) {
                if (subCategory != null) {
                    DBParser dbParser = new DBParser(
                            UILApplication.application.getDbHelper().getReadableDatabase());
                    return dbParser.getPlaces(String.format(DBParser.getPlacesQuery,
                            subCategory.getSubCategory_id(), appendPlaceQuery), rowIndex, 50);
                } else {
                    DBParser dbParser = new DBParser(
                            UILApplication.application.getDbHelper().getReadableDatabase());
                    return dbParser.getPlaces(String.format(DBParser.getPlacesQuery,
                            category.getCategory_id(), appendPlaceQuery), rowIndex, 50);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Places> list) {
            super.onPostExecute(list);

            // Appends only non-empty results and advances rowIndex to the new total, mirroring the
            // news task.
            if (list != null && list.size() > 0) {
                mPlaces_Content.addAll(list);
                adapter.notifyDataSetChanged();
                rowIndex = mPlaces_Content.size();
            }
            listView.onLoadMoreComplete();
        }
    }
}
