/*
 * Builds the opinions screen: it inflates its layout, restyles the toolbar widgets that
 * MainActivity shares between screens, and fills a tabbed ViewPager with an opinion list page and
 * a submission page. onCreateView calls initToolbar before initUI. initUI fills the adapter before
 * it calls updateTabLayoutConfig, because that method picks the tab mode and indicator from the
 * page count.
 */
package com.my.city.app.opinion;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

public class OpinionMain_Fr extends BaseFragment
{
    private View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OpinionViewPagerAdapter pagerAdapter;

    public OpinionMain_Fr()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null parent means the layout parameters on the layout's root element
        // are not applied.
        view = inflater.inflate(R.layout.lyt_opinion_main, null);
        initToolbar();
        initUI();
        return view;
    }

    private void initToolbar()
    {
        // These toolbar widgets are static fields on MainActivity, so this screen replaces
        // whatever title, colours and buttons the previous screen set.
        MainActivity.actionbar_tv_title.setText("Opinions");
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);



        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);

        Utils.setCityNumber(MainActivity.btn_city_no, false);

        MainActivity.instance.imgViewLeftSlider.setVisibility(View.INVISIBLE);
        MainActivity.instance.lockSlidingDrawer();
        view.setBackgroundColor(Constants.topBar_Color);
    }

    private void initUI()
    {
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.opinion_pager);
        // The child fragment manager makes the two page fragments belong to this fragment, not to
        // the activity.
        pagerAdapter = new OpinionViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(new OpinionList_view(), "View All Opinions");
        pagerAdapter.addFragment(new OpinionSubmission_view(), "Submit Opinion");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setBackgroundColor(Constants.topBar_Color);
        // Builds one tab per page of the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
        // The first colour is for unselected tabs and the second, Constants.font_color, is for the
        // selected tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_text_color), Constants.font_color);
        updateTabLayoutConfig();
    }

    public void updateTabLayoutConfig()
    {
        try
        {
            // With the two pages added in initUI the count is 2, so the else branch runs: fixed
            // tabs that fill the width, with the default indicator colour. A single page would
            // make the indicator transparent.
            if (pagerAdapter.getCount() > 2)
            {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
            }
            else
            {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                if (pagerAdapter.getCount() == 1)
                    tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            }
        }
        catch (Exception ex)
        {
            // Any exception is only logged, and the tab layout keeps whatever settings it already
            // had.
            Print.printMessage(ex);
        }
    }

}
