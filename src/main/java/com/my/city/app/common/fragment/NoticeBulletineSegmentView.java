/*
 * Shows the notice bulletins for one category and one day, with a tab bar of categories and a
 * tappable date label. setData copies the categories and builds one tab per category. It then
 * queries the local database for the selected category to pick a starting day: the first result's
 * timestamp, or now if there is none. It loads that day through setList and attaches the
 * listeners. Tab clicks and date picks both reset the paging state and call setList. setList runs
 * BulletinLoadMoreAsync, whose onPostExecute fills the shared bulletins list, updates the date
 * label and toggles between the list and the no-result panel.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.BulletinAdpt;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionSubmission_view;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeBulletineSegmentView extends LinearLayout {

    private List<NoticeCategory> noticeCategories;
    /**
     * Index into noticeCategories that picks both the query and the highlighted tab; it starts
     * from Constants.Cat_Pos and tab clicks write it back there.
     */
    private int selectedTab = 0;
    private LinearLayout llTabContainer;

    private View headerBottom;
    private View tabBottomDiv;

    private ListView listView;

    private LinearLayout ll_noResult;
    private CustomTextView tvTitle, tvDateText, tvNoResult;

    private FrameLayout tabFrame;

    private BulletinAdpt adapter;

    /**
     * Results gathered across loads, shared by the async task and the handlers; it is cleared
     * whenever the tab or the date changes.
     */
    private List<NoticeBulletin> bulletins = new ArrayList<>();

    /**
     * Row offset passed to getBulletins; after each load it equals the number of bulletins held,
     * and it goes back to 0 on a tab or date change.
     */
    private int rowIndex = 0;

    /**
     * The light variants are tinted white for unselected end tabs, the dark ones topBar_Color for
     * the selected end tab, and the container is filled and stroked in topBar_Color.
     */
    private GradientDrawable leftCorner_light, leftCorner_dark, rightcorner_light, rightcorner_dark, tabContainerDrawable;

    /**
     * Day currently shown; a tab click reloads bulletins for this day rather than for today.
     */
    private Date mSelectedDate = Calendar.getInstance().getTime();
    /**
     * Tab row layouts that setTabBar appends in category order; a tab click walks them to repaint
     * every tab.
     */
    private List<LinearLayout> tabButtons = new ArrayList<>();

    /**
     * The layout must be inflated before init, because init looks up child views of that layout.
     */
    public NoticeBulletineSegmentView(Context context) {
        super(context);
        inflateLayout();
        init();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.lyt_bulletin_list, this);
    }

    private void init() {
        // Whatever value this holds must be a valid index into the list later passed to setData,
        // since setData and setList call get(selectedTab).
        selectedTab = Constants.Cat_Pos;
        View headerDivider1 = findViewById(R.id.headerDivider_1);
        headerDivider1.setVisibility(GONE);
        tvTitle = findViewById(R.id.tvHeaderTitle);
        tvDateText = findViewById(R.id.tvDateText);

        headerBottom = findViewById(R.id.headerDivider_2);

        tabFrame = findViewById(R.id.tabFrame);
        llTabContainer = findViewById(R.id.ll_tab_container);

        tabBottomDiv = findViewById(R.id.tabBottom_divider_2);
        tabBottomDiv.setVisibility(VISIBLE);
        ll_noResult = findViewById(R.id.ll_noResult);
        tvNoResult = findViewById(R.id.noResult_Tv);
        tvNoResult.setText(getResources().getString(R.string.noRecordFound));
        listView = findViewById(R.id.listview);

        // Removes the list padding and the header and footer dividers so rows sit flush under the
        // tab bar.
        listView.setPadding(0, 0, 0, 0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        tvTitle.setText(Constants.parent_name);

        initDrawables();
    }

    private void initDrawables() {
        leftCorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
        leftCorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);

        leftCorner_light.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        leftCorner_dark.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);

        rightcorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
        rightcorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);

        rightcorner_light.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        rightcorner_dark.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);

        tabContainerDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_slate_shape2);
        tabContainerDrawable.setColor(Constants.topBar_Color);
        tabContainerDrawable.setStroke(2, Constants.topBar_Color);
    }

    /**
     * Expects a non-empty list. The copy keeps later changes to the caller's list from altering
     * the tabs.
     */
    public void setData(List<NoticeCategory> categories_list) {

        this.noticeCategories = new ArrayList<>(categories_list);

        setTabBar();

        // Local category objects use initQueryByMenu, others initQuery, both formatted with the
        // category id. Offset and limit are passed as 0, and only the first row's timestamp is
        // used.
        DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
        String query =
                String.format(
                        Functions.isLocalNoticeCategoryObject(categories_list.get(selectedTab)) ?
                                BulletinListView.initQueryByMenu : BulletinListView.initQuery,
                        categories_list.get(selectedTab).getNotice_cat_id()
                );
        List<NoticeBulletin> bulletins = dbParser.getBulletins(query, 0, 0);

        if (bulletins != null && bulletins.size() > 0) {
            // Stored timestamps are in seconds, while setList takes milliseconds; for example,
            // 1700000000 becomes 1700000000000.
            setList(Functions.getLong(bulletins.get(0).getDate_timestamp().toString()) * 1000L);
        } else {
            setList(Calendar.getInstance().getTimeInMillis());
        }

        setListener();
    }

    private void setTabBar() {
        tabFrame.setVisibility(VISIBLE);
        llTabContainer.setVisibility(View.VISIBLE);
        // Clears any earlier tabs before rebuilding them from noticeCategories.
        llTabContainer.removeAllViewsInLayout();
        llTabContainer.setBackgroundDrawable(tabContainerDrawable);
        for (int i = 0; i < noticeCategories.size(); i++) {
            // Each tab gets weight 1, so the tabs share the width equally. Its tag is its index,
            // which the click listener parses back into a position.
            LinearLayout tabLL = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_button, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            CustomTextView tabText = tabLL.findViewById(R.id.tv_tab_button);
            tabText.setText(noticeCategories.get(i).getName());
            setDrawableToTab(tabText, i);
            tabLL.setTag(i);
            tabLL.setOnClickListener(tabClickListener);
            llTabContainer.addView(tabLL, params);
            tabButtons.add(tabLL);
        }
    }

    /**
     * Colors one tab. The selected tab has white text on topBar_Color, the others have
     * topBar_Color text on white. The first tab uses the left-rounded shape, the last the
     * right-rounded one, and middle tabs a flat color. With three tabs and selectedTab 1, tab 0
     * gets leftCorner_light, tab 1 flat topBar_Color, and tab 2 rightcorner_light.
     */
    private void setDrawableToTab(CustomTextView text, int pos) {
        if (pos == selectedTab) { // tab is selected
            text.setTextColor(Color.WHITE);
            if (pos == 0) {
                text.setBackgroundDrawable(leftCorner_dark);
            } else if (pos == noticeCategories.size() - 1) {
                text.setBackgroundDrawable(rightcorner_dark);
            } else {
                text.setBackgroundColor(Constants.topBar_Color);
            }

            // With a single category, position 0 first takes the left-corner branch, then this
            // replaces it with a fresh drawable. setCornerRadius rounds all four corners of that
            // drawable.
            if (noticeCategories.size() == 1) {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
                drawable.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
                drawable.setCornerRadius(6);
                text.setBackgroundDrawable(drawable);
            }

        } else { // tab is un selected
            text.setTextColor(Constants.topBar_Color);
            if (pos == 0) {
                text.setBackgroundDrawable(leftCorner_light);
            } else if (pos == noticeCategories.size() - 1) {
                text.setBackgroundDrawable(rightcorner_light);
            } else {
                text.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Builds a new adapter over the shared bulletins list on every load instead of notifying an
     * existing one.
     */
    private void setAdapter(List<NoticeBulletin> bulletins) {
        adapter = new BulletinAdpt(getContext(), bulletins);
        listView.setAdapter(adapter);
    }

    /**
     * Expects a string holding a count of seconds; Long.parseLong throws on anything non-numeric.
     */
    private void setDate(String timeStamp) {
        mSelectedDate = new Date(Long.parseLong(timeStamp) * 1000);
        tvDateText.setText(Utils.getMilli2BulletinFormat(Long.parseLong(timeStamp) * 1000));
    }

    /**
     * Takes milliseconds, finds that day's start and end, and divides by 1000 to match the stored
     * second-based timestamps. The query is formatted with the category id and both bounds. Local
     * category objects use allCatQuery instead of dateQuery.
     */
    private void setList(long timeStamp) {
        long startTimeStamp = BulletinListView.getStartOfDay(timeStamp) / 1000;
        long endTimeStamp = BulletinListView.getEndOfDay(timeStamp) / 1000;
        String query =
                String.format(
                        Functions.isLocalNoticeCategoryObject(noticeCategories.get(selectedTab))
                                ? BulletinListView.allCatQuery : BulletinListView.dateQuery,
                        noticeCategories.get(selectedTab).getNotice_cat_id(),
                        startTimeStamp + "",
                        endTimeStamp + ""
                );

        // The limit is passed as 0 and the offset is rowIndex. SERIAL_EXECUTOR runs queued loads
        // one at a time, in the order they were submitted.
        BulletinLoadMoreAsync moreAsync = new BulletinLoadMoreAsync(query, rowIndex, 0);
        moreAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        boolean buttonClick = false;

        @Override
        public void onClick(View v) {
            try {
                if (v instanceof LinearLayout && !buttonClick) {
                    buttonClick = true;
                    int pos = Integer.parseInt(v.getTag().toString());
                    // Stores the position globally so a newly built view reopens on this tab.
                    Constants.Cat_Pos = pos;
                    selectedTab = pos;

                    // Reset before setList so the new category's results start at offset 0 instead
                    // of being appended to the old tab's list.
                    rowIndex = 0;
                    bulletins.clear();

                    // The list is shown optimistically; onPostExecute switches to the no-result
                    // panel if the load comes back empty.
                    showList(true);
                    setList(mSelectedDate.getTime());
                    // Repaints every tab, since the old and new selected tabs both change style.
                    for (int i = 0; i < tabButtons.size(); i++) {
                        CustomTextView view = tabButtons.get(i).findViewById(R.id.tv_tab_button);
                        setDrawableToTab(view, i);
                    }

                }
            } catch (Exception e) {
                Print.log(e);
            } finally {
                // Runs even when the tag fails to parse, so the guard never stays set.
                buttonClick = false;
            }
        }
    };

    private void setListener() {
        tvDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                datePickerDialog();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    // Passes the tapped bulletin's notice id and category id, with the current
                    // tab's name as the detail title.
                    performBulletinClick(adapter.getItem(i).getNotice_id(),
                            adapter.getItem(i).getCategory_id(),
                            noticeCategories.get(selectedTab).getName());
                }
            }
        });
    }

    /**
     * Replaces content_frame in MainActivity with a BulletinDetailScreen carrying the ids and the
     * title. The back-stack entry is named after the fragment currently in content_frame, so a
     * fragment must be there, or getClass is called on null.
     */
    private void performBulletinClick(String content_id, String parent_id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("content_Id", content_id);
        bundle.putString("parent_Id", parent_id);
        bundle.putString("_title", title);

        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment mFragment = new BulletinDetailScreen();
        mFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.content_frame, mFragment);
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        fragmentTransaction.commit();
    }

    private void showList(boolean isVisible) {
        if (isVisible) {
            ll_noResult.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
        } else {
            ll_noResult.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
        }
    }

    /**
     * Reformats the label from "EEE MM/dd/yyyy" to "dd/MM/yyyy" and splits it into [day, month,
     * year]. An empty conversion result falls back to today.
     */
    private String[] getDateFromView() {
        String[] separateDate;
        String currentDate = Utils.getFormatedDate(tvDateText.getText().toString(), "EEE MM/dd/yyyy", "dd/MM/yyyy");
        if (currentDate.equalsIgnoreCase("")) {
            Calendar now = Calendar.getInstance();
            separateDate = new String[]{"" + now.get(Calendar.DAY_OF_MONTH),
                    "" + (now.get(Calendar.MONTH) + 1), now.get(Calendar.YEAR) + ""};
        } else {
            separateDate = currentDate.split("/");
        }
        return separateDate;
    }

    private void datePickerDialog() {
        String[] dateArr = getDateFromView();
        // The picker's constructor receives year, month and day, which is indexes 2, 1 and 0 of
        // the split array.
        OpinionSubmission_view.DatePickerFragment instance = new OpinionSubmission_view.DatePickerFragment(null,
                dateArr[2].trim(), dateArr[1].trim(), dateArr[0].trim(), new OpinionSubmission_view.DatePickerFragment.OnDateSet() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based; day 5 with monthOfYear 2 gives "05/03/"
                // followed by the year.
                String sDate = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" +
                        String.format("%02d", year);

                // Resets paging and scrolls to the top so the chosen day's results replace the
                // current list.
                rowIndex = 0;
                bulletins.clear();
                listView.smoothScrollToPosition(0);

                // getFormatedDate returns milliseconds, and setDate expects seconds, hence the
                // division.
                setDate(Utils.getFormatedDate(sDate, "dd/MM/yyyy") / 1000 + "");

                setList(Utils.getFormatedDate(sDate, "dd/MM/yyyy"));
            }
        });
        instance.show(MainActivity.instance.getSupportFragmentManager(), "Choose Date");
    }

    /**
     * Loads one page of bulletins off the main thread with the given query, offset and limit.
     * onPostExecute then updates the view on the main thread.
     */
    private class BulletinLoadMoreAsync extends AsyncTask<Void, Void, List<NoticeBulletin>> {

        private int index, limit;
        private String query = "";

        public BulletinLoadMoreAsync(String query, int indexPosition, int _limit) {
            this.query = query;
            this.index = indexPosition;
            this.limit = _limit;
        }

        @Override
        protected List<NoticeBulletin> doInBackground(Void... params) {
            DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            List<NoticeBulletin> arrayList = dbParser.getBulletins(query, index, limit);
            return arrayList;
        }

        @Override
        protected void onPostExecute(List<NoticeBulletin> bulletins) {
            super.onPostExecute(bulletins);
            // The date label follows the first bulletin of the new batch. When the batch is empty,
            // the label keeps its earlier text.
            if (bulletins != null && bulletins.size() > 0) {
                NoticeBulletineSegmentView.this.bulletins.addAll(bulletins);
                setDate(bulletins.get(0).getDate_timestamp().toString());
            }

            setAdapter(NoticeBulletineSegmentView.this.bulletins);

            // Sets the offset to the total loaded so a later load would continue after these rows.
            // A total of zero shows the no-result panel.
            rowIndex = NoticeBulletineSegmentView.this.bulletins.size();
            if (rowIndex == 0) {
                showList(false);
            } else {
                showList(true);
            }
        }
    }
}
