/*
 * Shows the city hall entries of one category or subcategory as a stacked custom layout, a paging
 * list or a paging grid, chosen by a display type. The entries are read from the local database
 * through DBParser in pages of 50. newInstance stores the page index and the category object, and
 * onViewCreated keeps the root view and runs showLayout. showLayout loads the first page, picks
 * the layout, wires paging and clicks, then checks for pending content. Both paging paths share
 * cityHallArray, adapter and rowIndex: each new page is appended and rowIndex moves to the list
 * size. Taps and pending content both open CityHallDetailFragment in content_frame on the back
 * stack.
 */
package com.my.city.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.adapter.CityHallAdapter;
import com.my.city.app.adapter.CityHallGridAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public final class CityHallPageFragment extends BaseFragment implements CommonFragment.FragmentBackLoadListener {
    /**
     * Bundle key under which onSaveInstanceState stores mContent and onCreate reads it back.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    private static final String TAG = "CityHallPageFragment";
    // /variable intilizations
    private int rowIndex = 0, mContent = 0;
    /**
     * Rows shown by every layout. Click positions, view tags and the pending-content check all
     * index into it, and paging appends to it, so it must stay in the order the adapter shows.
     */
    private List<CityHall> cityHallArray = new ArrayList<CityHall>();
    /**
     * Root view kept from onViewCreated for every later findViewById call; the local v in
     * onCreateView shadows it and is not stored here.
     */
    private View v;
    private String parentMenu = "";
    private LinearLayout ll_ScrollItem;
    /**
     * Shared ImageLoader singleton; onCreate initialises it before any showImage call can use it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in showLayout and reused for every thumbnail.
     */
    private DisplayImageOptions options;
    /**
     * Holds a CityHallAdapter for display types 2 and 4, or a CityHallGridAdapter for any other
     * type. It stays null for type 1 and for an empty first page, and then all paging setup is
     * skipped.
     */
    private BaseAdapter adapter = null;
    private LoadMoreListView city_listview;
    /**
     * newInstance sets at most one of category and subCategory. When subCategory is set its id
     * drives every query; otherwise category's id does, so category must be non-null in that case.
     */
    private Category category = null;
    private SubCategory subCategory = null;
    private LinearLayout llScollList;
    private GridView gridHall;
    private WebView webView;
    /**
     * Guards the placeholder branch so its display options are built only once per fragment
     * instance.
     */
    private boolean hasHolder = false;

    /**
     * Stores the page index, the category object and the parent menu in fields of the new
     * instance. An object of any other type leaves both category fields null. Of these values,
     * only mContent is written to the saved state.
     */
    public static CityHallPageFragment newInstance(int content, Object object, String parentMenu) {
        CityHallPageFragment fragment = new CityHallPageFragment();
        fragment.mContent = content;
        if (object instanceof Category) {
            fragment.category = (Category) object;
        } else if (object instanceof SubCategory) {
            fragment.subCategory = (SubCategory) object;
        }
        fragment.parentMenu = parentMenu;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the page index after recreation; a fresh instance keeps the value set by
        // newInstance.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getInt(KEY_CONTENT);
        }
        // Initialises the shared loader with a default configuration before any thumbnail is
        // requested.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework attaches it, and onViewCreated stores it in
        // the field v.
        View v = inflater.inflate(R.layout.city_list, container, false);
        return v;
    }

    /**
     * this method called after oncreateview method
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers this fragment with CommonFragment as a child load listener before the content
        // is built.
        CommonFragment.registerChildLoadListener(this);
        super.onViewCreated(view, savedInstanceState);
        v = view;
        // Activity.runOnUiThread runs the task at once when called on the main thread and posts it
        // otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLayout();
            }
        });
    }

    // Method for initialization of variable and fetching the data from database
    private void showLayout() {
        // Any exception in the setup below is caught at the end and logged, and the remaining
        // wiring is left undone.
        try {
            // First page: rowIndex is still 0 on the first call, and 50 is the same page size that
            // every later load passes.
            if (subCategory != null) {
                DBParser dbparser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                cityHallArray = dbparser.getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), rowIndex, 50);
            } else {
                DBParser dbparser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                cityHallArray = dbparser.getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), rowIndex, 50);
            }
            llScollList = (LinearLayout) v.findViewById(R.id.ll_city_scroll);
            city_listview = (LoadMoreListView) v.findViewById(R.id.city_listview);
            gridHall = (GridView) v.findViewById(R.id.grid_city_list);
            webView = (WebView) v.findViewById(R.id.webView);
            // A non-null placeholder selects one set of display options and a null one selects
            // another. Each set is built only the first time it is needed.
            if (Constants.urlPlaceholder != null) {
                if (!hasHolder) {
                    hasHolder = true;
                    options = Functions.getDisplayOptions(getActivity(), 120, true);
                }
            } else {
                if (options == null)
                    options = Functions.getDisplayOptions(getActivity(), 0, false);
            }
            if (cityHallArray != null && cityHallArray.size() > 0) {
                // The type comes from the first row, but a category's own display type takes
                // precedence. With only a subcategory, the row value is used.
                String city_hall_category_display_type = cityHallArray.get(0).getCityhall_category_display_type();
                if (category != null) {
                    city_hall_category_display_type = category.getCategory_display_type();
                }
                // Type 1 builds the stacked custom layout into ll_city_list with no adapter, so it
                // gets no paging.
                if (city_hall_category_display_type.equals("1")) {
                    gridHall.setVisibility(View.GONE);
                    city_listview.setVisibility(View.GONE);
                    llScollList.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    ll_ScrollItem = (LinearLayout) v.findViewById(R.id.ll_city_list);
                    setCustomLayoutList();
                } else if (city_hall_category_display_type.equals("2") || city_hall_category_display_type.equals("4")) {
                    llScollList.setVisibility(View.GONE);
                    gridHall.setVisibility(View.GONE);
                    city_listview.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    adapter = new CityHallAdapter(getActivity(), cityHallArray, this, city_hall_category_display_type);
                    city_listview.setAdapter((CityHallAdapter) adapter);
                    city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The list position is shifted down by one before indexing
                            // cityHallArray, so position 3 opens the row at index 2. Position 0
                            // gives -1, get throws, and the catch ignores the tap.
                            int listIndex = position - 1;
                            try {
                                String desc = cityHallArray.get(listIndex).getCityhall_description();
                                // Rows whose description is empty or only whitespace are not
                                // opened. A null description throws and is ignored the same way.
                                if (desc.trim().length() == 0) {
                                    return;
                                }
                                performClick(listIndex);
                            } catch (Exception e) {
                                return;
                            }
                        }
                    });
                } else {
                    // Any other display type, including an unrecognised value, falls through to
                    // the grid.
                    llScollList.setVisibility(View.GONE);
                    city_listview.setVisibility(View.GONE);
                    gridHall.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    adapter = new CityHallGridAdapter(getActivity(), mContent, cityHallArray, this);
                    gridHall.setAdapter((CityHallGridAdapter) adapter);
                }
            } else {
                // An empty or null first page shows the no-data message. adapter stays null, so no
                // paging is attached below.
                LinearLayout noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
                CustomTextView tv = (CustomTextView) v.findViewById(R.id.noResult_Tv);
                tv.setText(getString(R.string.noDataAvailable));
                llScollList.setVisibility(View.GONE);
                gridHall.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                if (adapter instanceof CityHallAdapter) {
                    // rowIndex becomes the offset of the next query: after a full first page of 50
                    // it is 50.
                    rowIndex = cityHallArray.size();
                    city_listview.blockOnRefresh(true);
                    city_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Each load-more request waits 500 ms, then runs LoadMoreAsync on the
                            // serial executor, so overlapping requests run one after another in
                            // order.
                            city_listview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new LoadMoreAsync().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                }
                            }, 500);
                        }
                    });
                } else if (gridHall != null) {
                    // The grid uses the same offset rule as the list, starting from the size of
                    // the first page.
                    rowIndex = cityHallArray.size();
                    gridHall.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Fires when the last item is visible, and the next page is read
                            // synchronously inside this callback. An empty result leaves rowIndex
                            // unchanged, so the same offset is queried again on the next scroll
                            // that reaches the end.
                            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                // rowIndex is 0 only when no rows have been loaded, and then no
                                // query is made.
                                if (rowIndex > 0) {
                                    List<CityHall> result = null;
                                    if (subCategory != null) {
                                        DBParser dbparser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                                        result = dbparser.getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), rowIndex, 50);
                                    } else {
                                        DBParser dbparser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                                        result = dbparser.getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), rowIndex, 50);
                                    }
                                    if (result != null && result.size() > 0) {
                                        cityHallArray.addAll(result);
                                        adapter.notifyDataSetChanged();
                                        // Example: 50 rows plus a second page of 30 rows moves
                                        // rowIndex to 80.
                                        rowIndex = cityHallArray.size();
                                    }
                                }
                            }
                        }
                    });
                }
            }
            // Runs after the layouts and adapters are in place, because it indexes cityHallArray
            // by mContent and may open a detail page at once.
            checkForClickOrApi();
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returns true only for the back key, so the root view consumes that key
                    // whenever it receives it; other keys pass on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else
                        return false;
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Opens the pending content from Constants directly when it belongs to this page
     */
    private void checkForClickOrApi() {
        // Every condition must hold. The list needs a row at index mContent, Constants.objType
        // must be 2, and that row's parent id must match Constants.subCategory_id ignoring case.
        // Example: with mContent 3 the list needs at least 4 rows.
        if (cityHallArray != null && cityHallArray.size() > mContent && Constants.objType == 2) {
            if (cityHallArray.get(mContent).getCityhall_parent_id().equalsIgnoreCase(Constants.subCategory_id)) {
                // A non-empty Constants.content_id is also required before any navigation.
                if(!Constants.content_id.equals(""))
                {
                    // manageContent_ApiCall runs before directClick, which opens the detail page
                    // for the pending content id and subcategory id.
                    Constants.manageContent_ApiCall();
                    directClick(Constants.content_id, Constants.subCategory_id);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page index is saved; category, subCategory and parentMenu are not part of the
        // saved state.
        outState.putInt(KEY_CONTENT, mContent);
    }

    /**
     * Builds one view per row into ll_ScrollItem. Row 0 gets a full header view from
     * city_hall_grid, each odd row inflates a new my_city_item and fills its first slot, and the
     * even row after it fills the second slot of that same view. Example with 4 rows: a header for
     * row 0, one view holding rows 1 and 2, and a new view for row 3. ll_ScrollItem must be set
     * before this call.
     */
    private void setCustomLayoutList() {
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int cityHallSize = cityHallArray.size();
        View vi = null;
        LinearLayout.LayoutParams param = null;
        for (int i = 0; i < cityHallSize; i++) {
            final CityHall cityHall = cityHallArray.get(i);
            if (i == 0) {
                vi = inflator.inflate(R.layout.city_hall_grid, null);
                View rlCityItem = (View) vi.findViewById(R.id.rl_city_item);
                final ImageView circularImageView = (ImageView) vi.findViewById(R.id.img_proile);
                LinearLayout.LayoutParams cp = (LinearLayout.LayoutParams) circularImageView.getLayoutParams();
                // The thumbnail is 120 scaled by Global.density on each side, set the same way in
                // all three branches.
                cp.height = (int) (120 * Global.density);
                cp.width = (int) (120 * Global.density);
                circularImageView.setLayoutParams(cp);
                final CustomTextView profileName = (CustomTextView) vi.findViewById(R.id.txt_profile_name);
                final CustomTextView profileDesignation = (CustomTextView) vi.findViewById(R.id.txt_profile_designation);
                profileName.setText(cityHall.getCityhall_name());
                profileName.setGravity(Gravity.CENTER);
                profileDesignation.setText(cityHall.getCityhall_title());
                profileDesignation.setGravity(Gravity.CENTER);
                // An empty title hides the designation but keeps its space, since an INVISIBLE
                // view still takes layout room.
                if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
                    profileDesignation.setVisibility(View.INVISIBLE);
                }
                showImage(cityHall.getCityhall_thumb(), circularImageView);
                // The row index is stored as the image's tag and parsed back in the click listener
                // to choose the row passed to performClick.
                circularImageView.setTag(i);
                rlCityItem.setTag(i);
                rlCityItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(circularImageView.getTag().toString());
                        performClick(pos);
                    }
                });
                ll_ScrollItem.addView(vi);
            } else {
                param = new LinearLayout.LayoutParams((int) (Global.dw / 2.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i % 2 != 0) {
                    vi = inflator.inflate(R.layout.my_city_item, null);
                    View rlCityItem = (View) vi.findViewById(R.id.rl_city_item);
                    final ImageView circularImageView = (ImageView) vi.findViewById(R.id.img_proile);
                    LinearLayout.LayoutParams cp = (LinearLayout.LayoutParams) circularImageView.getLayoutParams();
                    cp.height = (int) (120 * Global.density);
                    cp.width = (int) (120 * Global.density);
                    circularImageView.setLayoutParams(cp);
                    final CustomTextView profileName = (CustomTextView) vi.findViewById(R.id.txt_profile_name);
                    final CustomTextView profileDesignation = (CustomTextView) vi.findViewById(R.id.txt_profile_designation);
                    profileName.setText(cityHall.getCityhall_name());
                    profileName.setGravity(Gravity.CENTER);
                    profileDesignation.setText(cityHall.getCityhall_title());
                    profileDesignation.setGravity(Gravity.CENTER);
                    if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
                        profileDesignation.setVisibility(View.INVISIBLE);
                    }
                    showImage(cityHall.getCityhall_thumb(), circularImageView);
                    circularImageView.setTag(i);
                    rlCityItem.setTag(i);
                    rlCityItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = Integer.parseInt(circularImageView.getTag().toString());
                            performClick(pos);
                        }
                    });
                    ll_ScrollItem.addView(vi);
                } else {
                    // Reuses vi from the preceding odd row, which has already been added to
                    // ll_ScrollItem. This branch only reveals and fills that view's second slot.
                    LinearLayout rlCityItem = (LinearLayout) vi.findViewById(R.id.rl_city_item1);
                    rlCityItem.setVisibility(View.VISIBLE);
                    final ImageView circularImageView1 = (ImageView) vi.findViewById(R.id.img_proile1);
                    LinearLayout.LayoutParams cp = (LinearLayout.LayoutParams) circularImageView1.getLayoutParams();
                    cp.height = (int) (120 * Global.density);
                    cp.width = (int) (120 * Global.density);
                    circularImageView1.setLayoutParams(cp);
                    TextView profileName1 = (TextView) vi.findViewById(R.id.txt_profile_name1);
                    TextView profileDesignation1 = (TextView) vi.findViewById(R.id.txt_profile_designation1);
                    profileName1.setText(cityHall.getCityhall_name());
                    profileName1.setGravity(Gravity.CENTER);
                    profileDesignation1.setText(cityHall.getCityhall_title());
                    profileDesignation1.setGravity(Gravity.CENTER);
                    if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
                        profileDesignation1.setVisibility(View.INVISIBLE);
                    }
                    showImage(cityHall.getCityhall_thumb(), circularImageView1);
                    circularImageView1.setTag(i);
                    rlCityItem.setTag(i);
                    rlCityItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = Integer.parseInt(circularImageView1.getTag().toString());
                            performClick(pos);
                        }
                    });
                }
            }
        }
    }

    /**
     * Records this page index as the subcategory or category position, depending on
     * CommonFragment.HAS_SUB. It then opens CityHallDetailFragment with the id and parent id of
     * the row at the given position.
     */
    private void performClick(int position) {
        if(CommonFragment.HAS_SUB)
        {
            Constants.SubCat_Pos = mContent;
        }else{
            Constants.Cat_Pos = mContent;
        }
        Bundle mBundel = new Bundle();
        mBundel.putString("city_hall_id", cityHallArray.get(position).getCityhall_id());
        mBundel.putString("cityhall_parent_id", cityHallArray.get(position).getCityhall_parent_id());
        BaseFragment fragment = new CityHallDetailFragment();
        fragment.setArguments(mBundel);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // The back stack entry is named after the fragment currently in content_frame, read before
        // the commit so it is the outgoing one. content_frame must already hold a fragment, or
        // this line throws.
        String tag = fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString();
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * @param cityHall_id
     * @param cityHall_parent_id Method For Navigating to Details
     */
    private void directClick(String cityHall_id, String cityHall_parent_id) {
        // Same navigation as performClick but from ids alone, without reading cityHallArray or
        // recording the page position.
        Bundle mBundel = new Bundle();
        mBundel.putString("city_hall_id", cityHall_id);
        mBundel.putString("cityhall_parent_id", cityHall_parent_id);
        BaseFragment fragment = new CityHallDetailFragment();
        fragment.setArguments(mBundel);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        String tag = fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString();
        ft.addToBackStack(tag);
        ft.commit();
    }

    private boolean check_Blank_Desc(String content_id) {
        DBParser dbparser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        List<CityHall> result = dbparser.getCityHall(String.format(DBParser.getCityHall_Content, content_id), 0, 0);
        if (result != null && result.size() > 0) {
            if (!result.get(0).getCityhall_description().equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

    // Async for loading more data from database while scrolling listview
    private class LoadMoreAsync extends AsyncTask<Void, Void, List<CityHall>> {
        @Override
        protected List<CityHall> doInBackground(Void... params) {
            List<CityHall> result = null;
            try {
                // No query is made when rowIndex is 0, and the result then stays null. A failing
                // query is logged and also yields null.
                if (rowIndex > 0) {
                    if (subCategory != null) {
                        DBParser dbparser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                        result = dbparser.getCityHall(String.format(DBParser.getCityHall_Some, subCategory.getSubCategory_id()), rowIndex, 50);
                    } else {
                        DBParser dbparser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                        result = dbparser.getCityHall(String.format(DBParser.getCityHall_Some, category.getCategory_id()), rowIndex, 50);
                    }
                }
            } catch (Exception ex) {
                Print.printMessage(TAG, "LoadMoreAsync", ex);
            }
            return result;
        }

        /**
         * Runs on the main thread, so appending to cityHallArray and notifying the adapter here
         * stays in step with the list. onLoadMoreComplete is also called for empty and null
         * results, so the list leaves its loading state either way.
         */
        protected void onPostExecute(List<CityHall> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                cityHallArray.addAll(result);
                adapter.notifyDataSetChanged();
                rowIndex = cityHallArray.size();
            }
            city_listview.onLoadMoreComplete();
        }
    }

    @Override
    public void onFragmentVisible() {
        checkForClickOrApi();
    }

    /**
     * @param logo_url
     * @param iv       Method for showing thumbnail image on list view
     */
    private void showImage(final String logo_url, final ImageView iv) {
        // Thumbnails load asynchronously with the shared options. When a load completes with a
        // non-null view and bitmap, the image is replaced with Functions.getCroppedBitmap applied
        // at the bitmap's width. The start, failure and cancel callbacks do nothing.
        imageLoader.displayImage(logo_url, iv, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                if (arg1 != null) {
                    if (bitmap != null) {
                        Bitmap roundedBitmap = Functions.getCroppedBitmap(bitmap, bitmap.getWidth());
                        ((ImageView) arg1).setImageBitmap(roundedBitmap);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

	public static CityHallPageFragment newInstance(String string) {
		return null;
	}

}
