/*
 * Runs a three-page disconnect-request flow in a ViewPager that cannot be swiped. onCreate reads
 * the Account from the intent and builds an UBDisconnectRequestData holding its account
 * identifier. It then sets up the toolbar, the pager and a row of dot indicators. The page
 * fragments can reach the model, account, client, user and pager through the public getters, and
 * move between pages with changeViewPagerPage. Selecting a page recolours the dots, and reaching
 * the third page tells that fragment to reload its review information.
 */
package com.my.city.app.utilitybilling;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.adapter.UBDisconnectViewPagerAdapter;
import com.my.city.app.utilitybilling.custom.UBCustomViewPager;
import com.my.city.app.utilitybilling.fragment.UBDisconnectThirdPageFragment;
import com.my.city.app.utilitybilling.model.UBClient;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

public class UBDisconnectRequestActivity extends BaseActivity implements View.OnClickListener{

    private static int PAGE_COUNT = 3;
    private AppBarLayout appBarLayout;
    private UBCustomViewPager viewPager;
    private TextView[] pageIndicators;
    private UBDisconnectViewPagerAdapter viewPagerAdapter;

    private Account currentAccount;
    private UBClient currentClient;
    private UserInfo currentUser;

    /**
     * Created once in initData and shared with the pages through getDisconnectRequestModel.
     */
    private UBDisconnectRequestData disconnectRequestModel;

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            setCurrentPageIndicator(i);
            // Index 2 is the last of the three pages, so the review step refreshes every time the
            // user arrives on it.
            if (i == 2) {
                UBDisconnectThirdPageFragment thirdPageFragment = (UBDisconnectThirdPageFragment) viewPagerAdapter.getItem(i);
                thirdPageFragment.reloadReviewInformation();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ub_disconnect_request);

        // The intent is expected to carry a Serializable Account under "account". Without it
        // currentAccount stays null, and initData dereferences it.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            currentAccount = (Account)intent.getExtras().getSerializable("account");
        }

        // initData must follow the intent read, because it copies the account identifier from
        // currentAccount.
        initToolbar();
        initDemoData();
        initData();
        initUI();
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        switch (buttonId) {
            default:
                break;
        }
    }

    public UBDisconnectRequestData getDisconnectRequestModel() {
        return disconnectRequestModel;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public UBClient getCurrentClient() {
        return currentClient;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public UBCustomViewPager getViewPager() {
        return viewPager;
    }

    private void initDemoData() {
        // Client and user come from the static getDemoClient and getDemoUser factories rather than
        // from the intent.
        currentClient = UBClient.getDemoClient();
        currentUser = UserInfo.getDemoUser();
    }

    private void initData() {
        disconnectRequestModel = new UBDisconnectRequestData();
        disconnectRequestModel.setAccountIdentifier(currentAccount.getAccountIdentifier());
    }

    private void initToolbar() {
        try {
            CustomTextView toolbar_tv_title = findViewById(R.id.actionbar_tv_title);
            toolbar_tv_title.setTextColor(Constants.font_color);
            toolbar_tv_title.setText(getString(R.string.ub_disconnect_request));
            RelativeLayout topbar_rl_bg = findViewById(R.id.topbar_rl_bg);
            appBarLayout = findViewById(R.id.appBar);
            topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            appBarLayout.setBackgroundColor(Constants.topBar_Color);
            // In full-screen navigation both the top bar and the app bar are removed after being
            // coloured.
            if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
                topbar_rl_bg.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the space these views take, so the title keeps its
            // position.
            findViewById(R.id.actionbar_left_phone).setVisibility(View.INVISIBLE);
            LinearLayout linearLayout = findViewById(R.id.linear);
            linearLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    private void initUI() {
        viewPager = findViewById(R.id.viewPager_disconnectRequest);
        viewPagerAdapter = new UBDisconnectViewPagerAdapter(getSupportFragmentManager(), PAGE_COUNT);
        viewPager.setAdapter(viewPagerAdapter);
        // With the limit equal to the page count, all three pages stay attached while the user
        // moves between them.
        viewPager.setOffscreenPageLimit(PAGE_COUNT);
        // With swiping turned off on the custom pager, page changes are expected to go through
        // changeViewPagerPage.
        viewPager.setEnabledSwiping(false);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        addPageIndicators();
    }

    /**
     * Moves by a relative step and ignores any step that would leave the valid range, without
     * clamping. For example, from page 1 with three children, +1 goes to page 2, while +5 from
     * page 0 or -2 from page 1 does nothing.
     */
    public void changeViewPagerPage(int direction) {
        if (direction == 0) return;

        int currentItem = viewPager.getCurrentItem();
        // The bound is the pager's attached child count, not the adapter's page count.
        int childCount = viewPager.getChildCount();
        boolean isPositiveDirection = direction > 0;

        if ((isPositiveDirection) && (currentItem + direction < childCount)) {
            viewPager.setCurrentItem(currentItem + direction);
            return;
        }
        if ((!isPositiveDirection) && (currentItem + direction >= 0)) {
            viewPager.setCurrentItem(currentItem + direction);
            return;
        }
    }

    private void addPageIndicators() {
        pageIndicators = new TextView[PAGE_COUNT];
        LinearLayout pageIndicatorLayout = findViewById(R.id.ll_pageIndicatorLayout);

        for (int i = 0; i < pageIndicators.length; i++) {
            pageIndicators[i] = new TextView(this);
            // Each indicator is a bullet character built from an HTML entity. The size of 30 is in
            // sp, and the 5 margins are in pixels.
            pageIndicators[i].setText(Html.fromHtml("&#8226"));
            pageIndicators[i].setTextSize(30);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            pageIndicators[i].setLayoutParams(params);

            // Only the first dot starts highlighted, matching the pager's initial page 0.
            if (i == 0) {
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_selected));
            } else {
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_unselected));
            }
            pageIndicatorLayout.addView(pageIndicators[i]);
        }
    }

    /**
     * Highlights the dot at index and resets all the others; an index outside 0 to 2 leaves every
     * dot unselected.
     */
    private void setCurrentPageIndicator(int index) {
        for (int i = 0; i < pageIndicators.length; i++) {
            if (i == index) {
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_selected));
            } else {
                pageIndicators[i].setTextColor(getResources().getColor(R.color.page_indicator_unselected));
            }
        }
    }
}
