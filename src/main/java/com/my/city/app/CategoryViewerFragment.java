/*
 * Shows a chooser for the current menu, or skips it and opens the next screen; the menu kind comes
 * from the shared Constants.menuType. When the view is created it styles the shared action bar and
 * binds its views. It then reads the menu's rows from the local database on a background thread.
 * Back on the main thread, updateUI either fills a grid or a list, or hands off through gotoNext
 * or showPeopleDetail, which replace the content frame. The choice made here is passed on through
 * static fields in Constants rather than fragment arguments. People objects are read in pages of
 * 50 as the grid is scrolled.
 */
package com.my.city.app;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.my.city.app.adapter.CategoryViewGrideAdapter;
import com.my.city.app.adapter.PeopleObjAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewerFragment extends Fragment {

    /**
     * Threshold for showing a chooser at all. Plain categories need at least 5 entries (>=).
     * Notice categories need more than 5 (>), counted after the local entry is prepended. With
     * fewer entries, updateUI goes straight to the next screen.
     */
    private final int MIN_CATEGORY_SIZE = 5;
    private static final String TAG = "CategoryViewerFragment";
    /**
     * Root view kept from onViewCreated so updateUI, which runs after the background load, can
     * look up the dividers and the no-result layout.
     */
    private View view;
    private ListView listView;
    /**
     * Only the list matching the current menu type is assigned by loadDataFromDB, and the others
     * stay null. CategoryAdapter depends on this, showing the first non-null of categories,
     * htmlTabs and noticeCategories.
     */
    private List<Category> categories;
    private List<HtmlTab> htmlTabs;
    private List<PeopleObject> peopleObjects;
    private List<NoticeCategory> noticeCategories;
    /**
     * Kept so LoadPeopleData can call notifyDataSetChanged after appending a page to
     * peopleObjects.
     */
    private PeopleObjAdapter peopleObjAdapter;
    /**
     * Offset of the next people page, equal to the number of people loaded so far. After a first
     * page of 50 it is 50, so the next query starts at row 50. It stays 0 when the first page is
     * empty.
     */
    private int rowIndex = 0;
    private GridView gridView;
    private CustomTextView standAloneTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_cat_selector, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are bound in init before setData starts, because its onPostExecute reads listView,
        // gridView and standAloneTitle.
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        updateHeader();
        init();
        setData();
        // Applied once now, while the data loads. onPostExecute applies it again after updateUI,
        // which may have set the list or grid background to the top bar color.
        updateBackground();
    }

    /**
     * Skipped for notice bulletin and people object menus. Otherwise both the grid and the list
     * become transparent over a parent tinted with the top bar color. The stored background image
     * is then loaded into each. Any exception, such as a parent that is not a LinearLayout, is
     * logged and swallowed.
     */
    private void updateBackground() {
        try {
            if (!Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin") && !Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
                String businessCategoryBg = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
                if(businessCategoryBg.startsWith("http://")) {
                    businessCategoryBg = "https://"+businessCategoryBg.substring(7);
                }

                // Transparent so that the parent's top bar color shows until the image arrives, or
                // for good when no image URL is stored.
                gridView.setBackgroundColor(Color.TRANSPARENT);
                ((LinearLayout)gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
                if (!businessCategoryBg.equalsIgnoreCase("")) {

                    // A CustomTarget is used because the Drawable becomes the view's background
                    // rather than the content of an ImageView. onLoadCleared leaves the last
                    // background in place.
                    Glide.with(this)
                            .load(businessCategoryBg)
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    gridView.setBackground(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
                listView.setBackgroundColor(Color.TRANSPARENT);
                ((LinearLayout)listView.getParent()).setBackgroundColor(Constants.topBar_Color);
                // Unlike the grid load above, this one also requires the fragment to be attached
                // to an activity.
                if (!businessCategoryBg.equalsIgnoreCase("") && getActivity()!=null) {
                    Glide.with(this)
                            .load(businessCategoryBg)
                            .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                                    @Nullable Transition<? super Drawable>
                                                            transition) {
                            listView.setBackground(resource);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Print.log(ex);
        }
    }

    /**
     * Writes to static views held by MainActivity, which must already exist when this fragment's
     * view is created. Hides the left phone and back buttons and titles the bar with
     * Constants.parent_name in the shared font color.
     */
    private void updateHeader() {
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
    }

    /**
     * Looks up the list, grid and title views and shows both dividers in the font color.
     */
    private void init() {
        listView = (ListView) view.findViewById(R.id.cat_listview);
        standAloneTitle = (CustomTextView) view.findViewById(R.id.standAloneTitle);
        gridView = (GridView) view.findViewById(R.id.gridView);

        view.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
        view.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);
        view.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
        view.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);

        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.light_grey)));
        // One density-independent pixel scaled by Global.density; a density of 2.0 gives a 2 px
        // divider.
        listView.setDividerHeight((int) (1f * Global.density));
    }

    private void setData() {
        try {
            // Run on THREAD_POOL_EXECUTOR so it does not wait behind other AsyncTasks on the
            // default serial executor. doInBackground fills the fields and onPostExecute reads
            // them on the main thread. The Boolean result is not looked at.
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Print.printMessage("MYCivic", "Inside In Pre Async Task");
                }

                @Override
                protected Boolean doInBackground(Void... args0) {
                    Print.printMessage("MYCivic", "Inside In Async Task");
                    loadDataFromDB();
                    Print.printMessage("MYCivic", "Inside In Async Task End");
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // updateUI runs first, and updateBackground then overrides the top bar color
                    // it may have set on the list or grid with transparency and the loaded image.
                    updateUI();
                    updateBackground();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            Print.printMessage("CategoryViewerFragment", "setData", ex);
        }
    }

    /**
     * Branches on Constants.menuType, compared case-insensitively after trimming. The four cases
     * are HTML tabs, people objects, notice bulletins and everything else. Each branch either
     * attaches an adapter and click handler, or navigates away at once. Exceptions are logged and
     * leave the view as it was.
     */
    private void updateUI() {
        try {
            if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("HTMLTABBED".toLowerCase()))) {
                if (htmlTabs != null && htmlTabs.size() > 0) {
                    // When show_list_category is set, the tabs are offered as a chooser. Otherwise
                    // a tab is picked from the shared ids and opened directly.
                    if (Constants.show_list_category) {

                        String distName = Utils.city_UDID;
                        if (distName.equalsIgnoreCase("448ab13d23e99f79b76296f30aeccdf6")) {
                            standAloneTitle.setVisibility(View.GONE);
                        } else {
                            standAloneTitle.setVisibility(View.GONE);
                        }
                        view.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
                        view.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);

                        standAloneTitle.setBackgroundColor(Constants.topBar_Color);
                        standAloneTitle.setTextColor(Constants.font_color);
                        standAloneTitle.setText("Please choose a category to begin");

                        // A display type of exactly "1" (case-insensitive) gives a two-column icon
                        // grid. Null, empty or any other value gives the text list.
                        if (Constants.menuCatDisplayType != null && Constants.menuCatDisplayType.length() > 0 && Constants.menuCatDisplayType.equalsIgnoreCase("1")) {
                            gridView.setNumColumns(2);
                            gridView.setVerticalSpacing(30);
                            gridView.setPadding(0, 25, 0, 0);
                            gridView.setBackgroundColor(Color.TRANSPARENT);
                            CategoryImageAdapter categoryImageAdapter = new CategoryImageAdapter();
                            gridView.setAdapter(categoryImageAdapter);
                            gridView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The adapter shows htmlTabs in order, so the clicked position
                                    // indexes straight into the same list.
                                    HtmlTab obj = htmlTabs.get(position);
                                    openHtmlTabOption(obj);
                                }
                            });
                        } else {
                            listView.setBackgroundColor(Constants.topBar_Color);
                            ((LinearLayout)listView.getParent()).setBackgroundColor(Constants.topBar_Color);
                            // In this menu only htmlTabs is loaded, so CategoryAdapter falls
                            // through to showing the tabs.
                            CategoryAdapter adapter = new CategoryAdapter();
                            listView.setAdapter(adapter);
                            gridView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
                                    HtmlTab obj = htmlTabs.get(pos);
                                    openHtmlTabOption(obj);
                                }
                            });
                        }
                    } else {
                        // objType 1 takes the sub category id and 2 the content id. Any other
                        // value leaves finalId empty before the index lookup.
                        String finalId = "";
                        if (Constants.objType == 1) {
                            finalId = Constants.subCategory_id;
                        } else if (Constants.objType == 2) {
                            finalId = Constants.content_id;
                        }
                        // Index of the matching tab within the parent menu. The next screen is
                        // then opened with it stored in the shared Cat_Pos.
                        Constants.Cat_Pos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getHTMlTabIndex_filter(finalId, Constants.parent_id);
                        gotoNext();
                    }
                } else {
                    // No tabs, or a null list, goes straight to the next screen without showing a
                    // chooser.
                    gotoNext();
                }
            } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("peopleobject".toLowerCase()))) {
                // objType 0 shows the people grid. Any other value opens the detail screen with
                // whatever Constants.content_id already holds.
                if (Constants.objType == 0) {
                    gridView.setNumColumns(2);
                    gridView.setVerticalSpacing(30);
                    gridView.setPadding(0, 25, 0, 0);
                    gridView.setBackgroundColor(Color.WHITE);
                    // peopleObjects is later grown in place by LoadPeopleData, followed by
                    // notifyDataSetChanged on this adapter.
                    peopleObjAdapter = new PeopleObjAdapter(getActivity(), peopleObjects);
                    gridView.setAdapter(peopleObjAdapter);
                    gridView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The detail screen receives the person through the shared
                            // Constants.content_id, which must be set before showPeopleDetail
                            // runs.
                            Constants.content_id = peopleObjects.get(position).getPeople_id();
                            showPeopleDetail();
                        }
                    });

                    // Loads the next page of people once scrolling stops
                    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        // Values from the latest onScroll call, kept so onScrollStateChanged can
                        // decide when scrolling has stopped.
                        private int currentVisibleItemCount;
                        private int currentScrollState;
                        private int currentFirstVisibleItem;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            this.currentScrollState = scrollState;
                            this.isScrollCompleted();
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            this.currentFirstVisibleItem = firstVisibleItem;
                            this.currentVisibleItemCount = visibleItemCount;
                        }

                        private void isScrollCompleted() {
                            // Starts a page load on each change to SCROLL_STATE_IDLE while at
                            // least one item is on screen. The page begins at rowIndex, which
                            // moves forward only after a non-empty page is appended.
                            if (currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
                                LoadPeopleData loadPeopleData = new LoadPeopleData();
                                loadPeopleData.execute();
                            }
                        }
                    });
                } else {
                    showPeopleDetail();
                }
            } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("noticebulletin".toLowerCase()))) {
                // All four conditions must hold. Five database rows plus the prepended local entry
                // make 6, which is more than 5, so the list is shown. Four rows plus one make 5,
                // which navigates directly.
                if (noticeCategories != null && noticeCategories.size() > MIN_CATEGORY_SIZE && Constants.objType == 0 && !Constants.show_in_segment) {
                    // Only noticeCategories is loaded for this menu, so CategoryAdapter shows the
                    // notice categories.
                    CategoryAdapter adapter = new CategoryAdapter();
                    listView.setAdapter(adapter);
                    view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
                            // Position 0 is the local entry that loadDataFromDB inserts ahead of
                            // the database rows.
                            Constants.Cat_Pos = pos;
                            gotoNext();
                        }
                    });
                } else {
                    gotoNext();
                }
            } else {
                // Plain categories get a chooser only with at least 5 entries, objType 0 and a
                // menu type other than "businesses"; exactly 5 entries still shows it.
                if (categories != null && categories.size() >= MIN_CATEGORY_SIZE && Constants.objType == 0 && !Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {

                    if (Constants.menuCatDisplayType != null && Constants.menuCatDisplayType.length() > 0 && Constants.menuCatDisplayType.equalsIgnoreCase("1")) {
                        // Same http-to-https rewrite as in updateBackground, applied here to the
                        // grid before the data is bound.
                        String businessCategoryBg = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
                        if(businessCategoryBg.startsWith("http://")) {
                            businessCategoryBg = "https://"+businessCategoryBg.substring(7);
                        }
                        // Tinted with the top bar color until Glide delivers the background image,
                        // or permanently when no URL is stored.
                        gridView.setBackgroundColor(Constants.topBar_Color);
                        ((LinearLayout)gridView.getParent()).setBackgroundColor(Constants.topBar_Color);
                        if (!businessCategoryBg.equalsIgnoreCase("")) {

                            Glide.with(this)
                                    .load(businessCategoryBg)
                                    .into(new CustomTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            gridView.setBackground(resource);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        }
                        view.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
                        CategoryViewGrideAdapter categoryViewGrideAdapter = new CategoryViewGrideAdapter(getActivity(), categories);
                        gridView.setNumColumns(2);
                        gridView.setVerticalSpacing(30);
                        gridView.setPadding(0, 25, 0, 0);
                        gridView.setAdapter(categoryViewGrideAdapter);
                        gridView.setVisibility(View.VISIBLE);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Selection is handed to the next screen through static fields:
                                // the position goes into Cat_Pos, the clicked flag is set and
                                // subCategory_id is reset to empty.
                                Constants.Cat_Pos = position;
                                Constants.isCategoryClicked = true;
                                Constants.subCategory_id = "";
                                gotoNext();
                            }
                        });
                        listView.setVisibility(View.GONE);
                    } else {
                        // Text-list variant of the category chooser, with the same background
                        // handling as the grid branch above.
                        String businessCategoryBg = AppPreference.getInstance(getActivity()).getBusinessCategoryBg();
                        if(businessCategoryBg.startsWith("http://")) {
                            businessCategoryBg = "https://"+businessCategoryBg.substring(7);
                        }
                        listView.setBackgroundColor(Constants.topBar_Color);
                        ((LinearLayout)listView.getParent()).setBackgroundColor(Constants.topBar_Color);
                        if (!businessCategoryBg.equalsIgnoreCase("") && getActivity()!=null) {
                            Glide.with(this)
                                    .load(businessCategoryBg)
                                    .into(new CustomTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource,
                                                                    @Nullable Transition<? super Drawable>
                                                                            transition) {
                                            listView.setBackground(resource);
                                        }
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }
                        // In this menu only categories is loaded, so CategoryAdapter shows the
                        // categories.
                        CategoryAdapter adapter = new CategoryAdapter();
                        listView.setAdapter(adapter);
                        view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
                                Constants.Cat_Pos = pos;
                                Constants.isCategoryClicked = true;
                                Constants.subCategory_id = "";
                                gotoNext();
                            }
                        });
                    }

                } else {
                    // The clicked flag is cleared before navigating, so no category selection is
                    // recorded for the next screen.
                    Constants.isCategoryClicked = false;
                    gotoNext();
                }
            }
        } catch (Exception ex) {
            Print.printMessage("CategoryViewerFragment", "setData PostExecute", ex);
        }
    }

    /**
     * Grid cells for htmlTabs, each holding a title and a 60 dp icon. The density is read once
     * when the adapter is built. getItem returns null when htmlTabs is null, but getCount is then
     * 0, so getView is not reached.
     */
    private class CategoryImageAdapter extends BaseAdapter {

        float d;

        public CategoryImageAdapter() {
            d = getResources().getDisplayMetrics().density;
        }

        @Override
        public int getCount() {
            return htmlTabs != null ? htmlTabs.size() : 0;
        }

        @Override
        public HtmlTab getItem(int pos) {
            return htmlTabs != null ? htmlTabs.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, final View convertView, final ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.round_menu_item, null);
                holder = new ViewHolder();
                holder.customTextView = (CustomTextView) view.findViewById(R.id.rnd_tv);
                holder.iconView = (ImageView) view.findViewById(R.id.business_icon_img);
                holder.customTextView.setTextColor(Constants.font_color);
                // A 60 dp square icon; at a density of 3.0 this is 180 by 180 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (d * 60), (int) (d * 60));
                holder.customTextView.setPadding(0, 8, 0, 0);
                holder.customTextView.setBackgroundColor(Color.TRANSPARENT);
                holder.customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.customTextView.setTypeFace("OpenSans-SemiBold.ttf");
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setLayoutParams(params);
                // The holder is stored under a resource-id key, leaving the view's plain tag
                // unused.
                view.setTag(R.string.holderTag, holder);
            } else {
                holder = (ViewHolder) view.getTag(R.string.holderTag);
            }
            // Title and icon are rebound on every call because a recycled cell still shows the
            // previous tab's content.
            holder.customTextView.setText(getItem(pos).getTitle());
            String url = getItem(pos).getIcon();
            // With an icon URL, Glide loads it behind a placeholder. The placeholder is the shared
            // Constants.urlPlaceholder bitmap when set, otherwise the launcher icon. Without a
            // URL, that same placeholder is shown directly.
            if (url != null && !url.equalsIgnoreCase("")) {
                if (Constants.urlPlaceholder != null) {
                    Glide.with(CategoryViewerFragment.this.getContext()).load(url).
                            placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder)).
                            transition(DrawableTransitionOptions.withCrossFade()).into(holder.iconView);
                } else {
                    Glide.with(CategoryViewerFragment.this.getContext()).load(url).placeholder(R.drawable.ic_launcher).
                            transition(DrawableTransitionOptions.withCrossFade()).into(holder.iconView);
                }
            } else {
                if (Constants.urlPlaceholder != null) {
                    holder.iconView.setImageDrawable(new BitmapDrawable(getResources(), Constants.urlPlaceholder));
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_launcher);
                }
            }
            return view;
        }

        private class ViewHolder {
            public CustomTextView customTextView;
            public ImageView iconView;
        }
    }

    /**
     * Text rows built in code for whichever list is loaded, checked in the order categories,
     * htmlTabs, noticeCategories. Its item type therefore varies, and getView dispatches on
     * instanceof.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The precedence here must match getItem, or positions would index a different list
            // than the one counted.
            return categories != null ? categories.size() : (htmlTabs != null ? htmlTabs.size() : (noticeCategories != null ? noticeCategories.size() : 0));
        }

        @Override
        public Object getItem(int pos) {
            return categories != null ? categories.get(pos) : (htmlTabs != null ? htmlTabs.get(pos) : (noticeCategories != null ? noticeCategories.get(pos) : null));
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, final View convertView, final ViewGroup parent) {
            LinearLayout linearBar;
            CustomTextView textView;
            ImageView image;
            // Each new row is a 60 dp horizontal LinearLayout with the image at child 0 and the
            // text at child 1. Recycled rows are unpacked by that child order.
            if (convertView == null) {

                linearBar = new LinearLayout(MainActivity.instance);
                linearBar.setOrientation(LinearLayout.HORIZONTAL);

                linearBar.setGravity(Gravity.CENTER_VERTICAL);
                linearBar.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (60 * Global.density)));

                textView = new CustomTextView(MainActivity.instance);
                // The text color is set once when the row is created. It is font_color for
                // categories, invertFont_color otherwise, and black for notices. HtmlTab rows
                // override it to font_color each time they are bound.
                if (categories != null) {
                    textView.setTextColor(Constants.font_color);
                } else {
                    textView.setTextColor(Constants.invertFont_color);
                }
                if (noticeCategories != null) {
                    textView.setTextColor(Color.BLACK);
                }

                textView.setPadding((int) (Global.density * 8), (int) (Global.density * 8), (int) (Global.density * 8), (int) (Global.density * 8));
                textView.setTypeFace("OpenSans-SemiBold.ttf");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (48 * Global.density)));

                image = new ImageView(MainActivity.instance);
                // The delete drawable is only the initial image. Binding below hides the image or
                // replaces it with a loaded icon.
                image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.delete));
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (36 * Global.density), (int) (36 * Global.density));
                // A 15 dp left margin; at a density of 2.0 the 36 dp icon is 72 px wide with 30 px
                // of margin.
                params1.leftMargin = (int) (15f * Global.density);
                image.setLayoutParams(params1);

                linearBar.addView(image);
                linearBar.addView(textView);

            } else {
                linearBar = (LinearLayout) convertView;
                image = (ImageView) linearBar.getChildAt(0);
                textView = (CustomTextView) linearBar.getChildAt(1);
            }
            Object obj = getItem(pos);
            // A null item is only possible when all three lists are null, in which case getCount
            // already returns 0.
            if (obj == null) {
                textView.setText("");
            } else {
                if (obj instanceof Category) {
                    image.setVisibility(View.VISIBLE);
                    Category category = (Category) obj;
                    textView.setText(category.getCategory_name().toString());
                    String url = category.getCategory_image_url();
                    // Category rows show an image only when an image URL is present; otherwise the
                    // image view is removed from the layout.
                    if (url != null && !url.equalsIgnoreCase("")) {
                        image.setVisibility(View.VISIBLE);
                        if (Constants.urlPlaceholder != null) {
                            Glide.with(CategoryViewerFragment.this.getContext()).load(url).
                                    placeholder(new BitmapDrawable(getActivity().getResources(), Constants.urlPlaceholder)).
                                    transition(DrawableTransitionOptions.withCrossFade()).into(image);
                        } else {
                            Glide.with(CategoryViewerFragment.this.getContext()).load(url).placeholder(R.drawable.ic_launcher).
                                    transition(DrawableTransitionOptions.withCrossFade()).into(image);
                        }
                    } else {
                        image.setVisibility(View.GONE);
                    }
                } else if (obj instanceof HtmlTab) {
                    // Color is reapplied here because the row may have been created with
                    // invertFont_color. The image is hidden first and shown again by
                    // showHtmlTabOptionImage only if the tab has an icon URL.
                    textView.setTextColor(Constants.font_color);
                    image.setVisibility(View.GONE);
                    HtmlTab htmlTab = (HtmlTab) obj;
                    textView.setText(htmlTab.getTitle());
                    showHtmlTabOptionImage(htmlTab, image);
                } else if (obj instanceof NoticeCategory) {
                    image.setVisibility(View.GONE);
                    NoticeCategory noticeCategory = (NoticeCategory) obj;
                    textView.setText(noticeCategory.getName().toString());
                } else {
                    image.setVisibility(View.GONE);
                    textView.setText("");
                }
            }
            return linearBar;
        }

        /**
         * Shows the tab's icon through Glide, using the same placeholder choice as elsewhere, or
         * hides the image when the URL is null or empty. Failures are logged and leave the image
         * as it was.
         */
        private void showHtmlTabOptionImage(final HtmlTab object, ImageView newsTileImage) {
            try {
                newsTileImage.setVisibility(View.VISIBLE);
                String url = object.getIcon();
                if (url != null && !url.equalsIgnoreCase("")) {
                    newsTileImage.setVisibility(View.VISIBLE);
                    if (Constants.urlPlaceholder != null) {
                        Glide.with(CategoryViewerFragment.this.getContext()).load(url).
                                placeholder(new BitmapDrawable(getActivity().getResources(), Constants.urlPlaceholder)).
                                transition(DrawableTransitionOptions.withCrossFade()).into(newsTileImage);
                    } else {
                        Glide.with(CategoryViewerFragment.this.getContext()).load(url).placeholder(R.drawable.ic_launcher).
                                transition(DrawableTransitionOptions.withCrossFade()).into(newsTileImage);
                    }
                } else {
                    newsTileImage.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Print.printMessage(ex);
            }
        }
    }

    /**
     * Has three outcomes. It launches an installed app named by android_app_url, opens a URL in an
     * external browser, or looks up the tab's index and navigates in-app. isMobileWeb stays true
     * unless android_url replaces the generic URL.
     */
    private void openHtmlTabOption(HtmlTab object) {
        try {
            boolean isMobileWeb = true;
            // The app is launched only when android_app_url is non-empty and that package is
            // installed. Otherwise the URL path is taken.
            if (!object.getAndroid_app_url().equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, object.getAndroid_app_url())) {
                Functions.openApp(MainActivity.instance, object.getAndroid_app_url());
            } else {
                String url = object.getUrl();
                if (!object.getAndroid_url().equalsIgnoreCase("")) {
                    url = object.getAndroid_url();
                    isMobileWeb = false;
                }

                if (object.getDevice_id_needed().equalsIgnoreCase("yes")) {
                    url = url + "?device_id:" + Constants.android_DeviceId;
                }

                if (object.getOpen_external_browser().equalsIgnoreCase("yes")) {
                    Functions.openWebURL(MainActivity.instance, url, isMobileWeb);
                } else {
                    // When the tab does not open an external browser, its index is looked up by
                    // the tab's own id and menu id. The common next screen is then opened with
                    // that index in Cat_Pos.
                    Constants.Cat_Pos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getHTMlTabIndex_filter(object.getId(), object.getMenu_id());
                    gotoNext();
                }
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Runs on the background thread from setData. It fills only the field for the current menu
     * type, using a DBParser query template formatted with Constants.parent_id. Exceptions are
     * logged and leave the field null, which updateUI treats as no data.
     */
    private void loadDataFromDB() {
        try {
            if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("HTMLTABBED".toLowerCase()))) {
                htmlTabs = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getHtmlTabs(String.format(DBParser.getHtmlTabs, Constants.parent_id));
            } else {
                if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("peopleobject".toLowerCase()))) {
                    // The first page starts at rowIndex, which is 0 on this call, and holds at
                    // most 50 rows. rowIndex then becomes the number of rows returned.
                    peopleObjects = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getPeopleObj(String.format(DBParser.getPeopleObj_menu, Constants.parent_id), rowIndex, 50);
                    rowIndex = peopleObjects.size();
                } else if (Functions.trim(Constants.menuType.toLowerCase()).equals(Functions.trim("noticebulletin".toLowerCase()))) {
                    noticeCategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNoticeCategories(String.format(DBParser.getNoticeCategory_Menu, Constants.parent_id));
                    if (noticeCategories != null && noticeCategories.size() > 0) {
                        // A locally built entry is inserted at index 0, using the menu id of the
                        // first database row. This happens only when the query returned at least
                        // one row.
                        noticeCategories.add(0, Functions.createLocalNoticeCategoryObject(noticeCategories.get(0).getMenu_id()));
                    }
                    // A second query checks whether this menu's notices belong in segments. Any
                    // row sets the shared show_in_segment flag, which is never reset to false
                    // here.
                    List<NoticeCategory> tmpList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNoticeCategories(String.format(DBParser.hasToShowInSegment, Constants.parent_id));
                    if (tmpList.size() > 0) {
                        Constants.show_in_segment = true;
                    }
                } else {
                    categories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
                }
            }
        } catch (Exception ex) {
            Print.printMessage("CategoryViewerFragment", "setData --> loadDataFromDB", ex);
        }
    }

    /**
     * Fetches the next page of up to 50 people starting at rowIndex. On the main thread it appends
     * them to peopleObjects, refreshes the grid and advances rowIndex to the new total, so 50
     * loaded plus a page of 30 gives 80.
     */
    private class LoadPeopleData extends AsyncTask<Void, Void, List<PeopleObject>> {
        @Override
        protected List<PeopleObject> doInBackground(Void... voids) {
            // A rowIndex of 0 means the first page was empty, so no query runs and nothing is
            // appended.
            if (rowIndex > 0) {
                return new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getPeopleObj(String.format(DBParser.getPeopleObj_menu, Constants.parent_id), rowIndex, 50);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<PeopleObject> peopleObjects1) {
            // An empty or null page leaves the list and rowIndex unchanged.
            if (peopleObjects1 != null && peopleObjects1.size() > 0) {
                peopleObjects.addAll(peopleObjects1);
                peopleObjAdapter.notifyDataSetChanged();
                rowIndex = peopleObjects.size();
            }
            super.onPostExecute(peopleObjects1);
        }
    }

    //*******************Open Next Fragment***********************
    private void gotoNext() {
        // Opens a fresh CommonFragment in content_frame with the common bundle as its arguments.
        // Static views and back-load listeners on CommonFragment and BusinessFragment are cleared
        // first.
        CommonFragment.isOpenPlaceDetailPageOnLaunch = false;
        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction transaction;
        Fragment fragment = null;
        fragment = new CommonFragment();
        fragment.setArguments(Functions.getCommonBundle());
        // Shared static state from any earlier CommonFragment or BusinessFragment is reset before
        // the new one is shown.
        CommonFragment.v = null;
        BusinessFragment.v = null;
        CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
        transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentManager.findFragmentById(R.id.content_frame));
        transaction.replace(R.id.content_frame, fragment);
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, as can happen when this runs from an async callback. The transaction may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    //*******************Show People Detail page***********************
    private void showPeopleDetail() {
        // Replaces content_frame with the people detail screen and the common bundle. The person
        // to show is taken from the shared Constants.content_id set by the caller.
        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction transaction;
        Fragment fragment = null;
        fragment = new FrPeopleObjDetail();
        fragment.setArguments(Functions.getCommonBundle());
        transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentManager.findFragmentById(R.id.content_frame));
        transaction.replace(R.id.content_frame, fragment);
        transaction.commitAllowingStateLoss();
    }
}
