/*
 * Shows business categories as tabs over a ViewPager, with a search bar and a sort button whose
 * actions reach the page fragments as local broadcasts. onCreateView inflates the layout once into
 * the static v and reuses it when the fragment is created again. Each time it re-binds fields
 * through initUI, but the adapter, tabs and listeners are wired only on the first inflate.
 * Categories are read from the database, and the starting tab comes from Constants.subCategory_id
 * or Constants.businessPager_Pos. Search and sort broadcasts are sent only while a child has
 * registered through setCurrChildListener, and several static fields share their state across
 * every instance.
 */
package com.my.city.app.common.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.pageradapter.BusinessViewpagerFragmentAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomAutoCompleteTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.List;

public class BusinessFragment extends Fragment   {
    /**
     * Inflated root kept static so the same view tree survives recreation of the fragment;
     * onDestroy clears it.
     */
    public static View v;
    private List<Category> categories;
    BusinessViewpagerFragmentAdapter mAdapter;

    private TabLayout tabLayout;

    private GradientDrawable searchbarGradient;
    private CustomAutoCompleteTextView tvSearchbar;
    /**
     * Static so changeSorterVisibility can reach it without an instance; it is nulled in
     * onDestroyView, which turns that call into a no-op.
     */
    private static ImageView ivAlphabetSorting;
    /**
     * Current sort mode sent with ACTION_ALPHBAT_SORT: true is alphabetical, false is nearby. It
     * is shared by all instances and keeps its value when the fragment is recreated.
     */
    public static boolean isAlphabeticSorting = true;
    ViewPager mPager;

    private String contentId = "";
    private String parentId = "";
    private String title = "";

    public static final String ACTION_SEARCH = "action_search";
    public static final String ACTION_ALPHBAT_SORT = "action_alphabat_sort";
    /**
     * Pager index of the last submitted search, so onPageSelected can tell that page to clear its
     * filter; -1 until a search is sent.
     */
    private int lastSearchPagerNumber = -1;
    public static boolean isMap = false;
    /**
     * Shows the sort button unless isMap is set, so callers set isMap before calling. Does nothing
     * while no view is bound.
     */
    public static void changeSorterVisibility()
    {
        if(ivAlphabetSorting != null)
        {
            if(isMap)
            {
                ivAlphabetSorting.setVisibility(View.GONE);
            }
            else
            {
                ivAlphabetSorting.setVisibility(View.VISIBLE);
            }
        }
    }
    /******************************Listener************************************/
    public  interface onSearchList  {
        public void filterList(String serachText, int tabNo);
    }
    /**
     * Only ever tested for null here: search and sort broadcasts go out only once a child has
     * registered, and no method of the listener is called in this class.
     */
    static BusinessListener.SearchListener listener;
    public static void setCurrChildListener(BusinessListener.SearchListener currChildListener)   {
        listener = currChildListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        // Reuse path: a View can have only one parent, so the cached tree is detached from its old
        // container before being returned again; adding a view that still has a parent throws
        // IllegalStateException.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            // Only fields and the category list are refreshed on reuse; the adapter, tab listener
            // and search handlers attached on first inflate stay on the reused views.
            initUI();
            setdecidedFragment(mPager);
        } else {
            v = inflater.inflate(R.layout.fragment_business, null);
            initUI();
            // Order matters: initUI binds the views and loads the categories that initComponent
            // and setData use.
            initComponent();
            setData();
        }
        v.setBackgroundColor(Constants.topBar_Color);
            if(CommonFragment.standAloneTitle != null) {
                CommonFragment.standAloneTitle.setVisibility(View.GONE);
            }

        return v;
    }

    private void initUI() {
        searchbarGradient = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_trans_black_shape);

        searchbarGradient.setStroke(2, Constants.font_color);
        (v.findViewById(R.id.busi_divider_1)).setBackgroundColor(Constants.font_color);
        (v.findViewById(R.id.busi_divider_2)).setBackgroundColor(Constants.font_color);

        tvSearchbar = (CustomAutoCompleteTextView) v.findViewById(R.id.tv_business_searchbar);
        ivAlphabetSorting = (ImageView) v.findViewById(R.id.iv_busi_AlphaSorting);

        mPager = (ViewPager) v.findViewById(R.id.business_pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Arguments are optional; without them contentId and title stay empty strings, and
        // Bundle.getString returns null for a missing key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentId = bundle.getString("content_id");
            title = bundle.getString("content_parent_name");
        }

        // Tabs are the categories whose query is built from Constants.parent_id.
        categories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
        selectedPage = Constants.businessPager_Pos;
    }

    /**
     * Last chosen page index, shared across instances; setdecidedFragment writes it back to
     * Constants.businessPager_Pos.
     */
    public static int selectedPage = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initComponent() {
        mAdapter = new BusinessViewpagerFragmentAdapter(getActivity().getSupportFragmentManager(), categories);
        if (categories != null && categories.size() > 0) {
            // Keeps every category page alive offscreen, so switching tabs does not recreate a
            // page or lose its state. With 5 categories the limit is 5.
            mPager.setOffscreenPageLimit(categories.size());
        }
        mPager.setAdapter(mAdapter);
        // Must follow setAdapter, since the tab mode depends on mAdapter.getCount().
        updateTabLayoutConfig();
        setdecidedFragment(mPager);
        tabLayout.setBackgroundColor(Constants.topBar_Color);
        tabLayout.setupWithViewPager(mPager);
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_text_color), Constants.font_color);
        // ViewPagerOnTabSelectedListener moves the pager to the tapped tab, and onPageSelected
        // then clears any active search.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                onPageSelected(tab.getPosition());
            }
        });
    }

    /**
     * More than 2 tabs scroll with a white indicator, while 1 or 2 are fixed and fill the width,
     * and a single tab hides its indicator. Example: 3 categories give MODE_SCROLLABLE; 1 gives
     * MODE_FIXED with a transparent indicator. Errors such as a null adapter are logged instead of
     * thrown.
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
                    if(mAdapter.getCount() == 1)
                        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
    }

    private View.OnClickListener sortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v1) {
            setSortingImages(v1);
        }
    };

    /**
     * Toggles the mode only when the user's location is known; without it the mode is forced back
     * to alphabetical. In every branch the icon, its content description and the flag are set
     * before alertSorting broadcasts the new value.
     */
    private void setSortingImages(View v1) {
        if (MainActivity.instance.hasUserLocation()) {
            if (isAlphabeticSorting) {
                ivAlphabetSorting.setImageResource(R.drawable.button_sort_business_unselect);
                ivAlphabetSorting.setContentDescription(getString(R.string.ada_buzz_sort_near_by));
                isAlphabeticSorting = false;
                alertSorting();
            } else {
                ivAlphabetSorting.setImageResource(R.drawable.button_sort_business_select);
                ivAlphabetSorting.setContentDescription(getString(R.string.ada_buzz_sort_alpha));
                isAlphabeticSorting = true;
                alertSorting();
            }
        } else {
            ivAlphabetSorting.setImageResource(R.drawable.button_sort_business_select);
            ivAlphabetSorting.setContentDescription(getString(R.string.ada_buzz_sort_alpha));
            isAlphabeticSorting = true;
            alertSorting();
        }
    }

    private void alertSorting() {
        if (listener != null) {
                sendAlpbatSortNotification();
        }
    }

    private void sendAlpbatSortNotification() {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_ALPHBAT_SORT);
            // Receivers read the boolean under "data": true means alphabetical.
            intent.putExtra("data", isAlphabeticSorting);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setData() {
        // Submitting from the keyboard broadcasts the text for the current tab and hides the
        // keyboard. Returning true consumes the action even when no listener is registered, in
        // which case nothing else happens.
        tvSearchbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                   if (listener != null)   {
                       sendSearchNotification(v.getText().toString());
                       Functions.hideKeyboard(getActivity(), v);
                       v.clearFocus();
                       v.setCursorVisible(false);
                   }
                    return true;
            }
        });
        tvSearchbar.imgCloseButton = getResources().getDrawable(R.drawable.ximage);
        ivAlphabetSorting.setOnClickListener(sortingListener);
        // Runs one toggle at setup, which also broadcasts. With location known and
        // isAlphabeticSorting still true from its initializer, this first click switches to nearby
        // (false); without location it stays alphabetical.
        ivAlphabetSorting.performClick();
    }

    private void sendSearchNotification(String data) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_SEARCH);
            intent.putExtra("data", data);
            // The pager index tells receivers which tab's list to filter.
            intent.putExtra("id", mPager.getCurrentItem());
            lastSearchPagerNumber = mPager.getCurrentItem();
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * When Constants.subCategory_id is set, opens the tab whose category id matches it and stores
     * that index as the remembered position; otherwise it reopens the remembered position. An id
     * with no match yields -1 from getIndexByProperty_Cat.
     */
    private void setdecidedFragment(ViewPager mPager) {
        if (mPager != null) {
            if (!Constants.subCategory_id.equalsIgnoreCase("")) {
                for (int i = 0; i < categories.size(); i++) {
                        mPager.setCurrentItem(selectedPage = getIndexByProperty_Cat(Constants.subCategory_id), true);
                        Constants.businessPager_Pos = selectedPage;
                }
            } else
                mPager.setCurrentItem(Constants.businessPager_Pos, true);
        }
    }

    /**
     * Linear search by category id; returns -1 when nothing matches or when categories is null.
     */
    private int getIndexByProperty_Cat(String subCategory_id) {
        if (categories != null)
            for (int i = 0; i < categories.size(); i++) {
                if ( categories != null && categories.get(i).getCategory_id().equals(subCategory_id)) {
                    return i;
                }
            }
        return -1;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ivAlphabetSorting = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cached view makes the next instance inflate and wire a fresh layout.
        v = null;
    }

    @Deprecated
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE, so the keyboard is hidden once a swipe settles.
        if (state == 0)
            Functions.hideKeyboard(getActivity(), v);
    }

    @Deprecated
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset > 0.6) {
        } else if (positionOffset == 0.6) {
        }
    }

    /**
     * Clears a non-empty search box, sends an empty search to the page that was last searched,
     * then records the current page. Example: a search on page 1 sets lastSearchPagerNumber to 1;
     * selecting tab 3 broadcasts data "" with id 1 and sets it to 3.
     */
    public void onPageSelected(int position) {

            if (tvSearchbar.getText().toString().trim().length() > 0)   {
                tvSearchbar.setText("");
                Intent intent = new Intent();
                intent.setAction(ACTION_SEARCH);
                intent.putExtra("data", "");
                intent.putExtra("id", lastSearchPagerNumber);
                lastSearchPagerNumber = mPager.getCurrentItem();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

    }
}
