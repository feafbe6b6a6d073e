/*
 * Shows one notice category's bulletins for a single day, read from the local database. setData
 * uses the category's newest bulletin to choose the opening day, then showDay queries that day on
 * a background task and shows either the list or a no-result view. Tapping the date opens a date
 * picker that calls showDay again. Tapping a row replaces the main content frame with a detail
 * screen and pushes it onto the back stack. setData must run before either tap, because showDay
 * and openBulletin read the category it stores.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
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

import java.util.Calendar;
import java.util.List;

/** The notice bulletins of one category, a day at a time: it opens on the latest bulletin's day, the date text picks another. */
public class BulletinListView extends LinearLayout {

    /** Bulletins of a category (or, for the local "all" category, of its menu), latest first. */
    public static final String initQuery = "SELECT * FROM " + DBParser.tableName[21] + " where category_id = '%s' ORDER BY date_timestamp * 1 DESC";
    /**
     * Multiplying date_timestamp by 1 makes SQLite compare it as a number, so a stored "999" sorts
     * below "1000" instead of above it.
     */
    public static final String initQueryByMenu = "SELECT * FROM " + DBParser.tableName[21] + " where menu_id = '%s' ORDER BY date_timestamp * 1 DESC";
    /** The same within a time span: category (or menu) id, then its first and last second. */
    public static final String dateQuery = "SELECT * FROM " + DBParser.tableName[21] + " where category_id = '%s' AND date_timestamp * 1 BETWEEN %s AND %s ORDER BY sort_order * 1";
    /**
     * BETWEEN includes both bounds, which showDay fills with the first and last second of the
     * chosen day.
     */
    public static final String allCatQuery = "SELECT * FROM " + DBParser.tableName[21] + " where menu_id = '%s' AND date_timestamp * 1 BETWEEN %s AND %s ORDER BY sort_order * 1";

    /**
     * Copied into Constants.Cat_Pos when a bulletin is opened.
     */
    private final int position;
    private NoticeCategory noticeCategory;
    /**
     * Milliseconds of the day on screen; it stays at the current time when the category has no
     * bulletins.
     */
    private long selectedDay = System.currentTimeMillis();
    private ListView listView;
    private LinearLayout ll_noResult;
    private CustomTextView tvDateText;

    public BulletinListView(Context context, int position) {
        super(context);
        this.position = position;
        LayoutInflater.from(context).inflate(R.layout.lyt_bulletin_list, this);
        findViewById(R.id.headerDivider_1).setVisibility(GONE);
        findViewById(R.id.tabFrame).setVisibility(GONE);
        findViewById(R.id.ll_tab_container).setVisibility(GONE);
        ll_noResult = findViewById(R.id.ll_noResult);
        ((CustomTextView) findViewById(R.id.noResult_Tv)).setText(getResources().getString(R.string.noRecordFound));
        tvDateText = findViewById(R.id.tvDateText);
        listView = findViewById(R.id.listview);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    /**
     * Returns midnight at the start of the given instant's day in the device's default time zone;
     * for example, 14:30 on a day gives 00:00:00.000 of that day.
     */
    public static long getStartOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the next midnight minus 1 ms, i.e. 23:59:59.999. Adding a calendar day rather than
     * 24 hours keeps this correct on days when daylight saving shifts the clock.
     */
    public static long getEndOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartOfDay(millis));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public void setData(NoticeCategory category) {
        noticeCategory = category;
        ((CustomTextView) findViewById(R.id.tvHeaderTitle)).setText(category.getName());
        boolean byMenu = Functions.isLocalNoticeCategoryObject(category);
        // The query is ordered newest first, so the first bulletin returned sets the opening day.
        List<NoticeBulletin> latest = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getBulletins(String.format(byMenu ? initQueryByMenu : initQuery, category.getNotice_cat_id()), 0, 1);
        if (latest.size() > 0) {
            // date_timestamp is held in seconds; multiplying by 1000L gives milliseconds, for
            // example 1700000000 becomes 1700000000000.
            selectedDay = Functions.getLong(latest.get(0).getDate_timestamp()) * 1000L;
        }
        showDay(selectedDay);

        // Each call to setData installs new listeners, which replace the earlier ones.
        tvDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDay();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // getItemAtPosition reads through the list's adapter, so i also counts any header
                // views.
                NoticeBulletin bulletin = (NoticeBulletin) parent.getItemAtPosition(i);
                openBulletin(bulletin.getNotice_id(), bulletin.getCategory_id());
            }
        });
    }

    private void showDay(long day) {
        selectedDay = day;
        tvDateText.setText(Utils.getMilli2BulletinFormat(day));
        // Both bounds are converted from milliseconds to whole seconds. Dropping the end's 999 ms
        // still covers the final second, because BETWEEN is inclusive.
        final String query = String.format(Functions.isLocalNoticeCategoryObject(noticeCategory) ? allCatQuery : dateQuery,
                noticeCategory.getNotice_cat_id(), getStartOfDay(day) / 1000 + "", getEndOfDay(day) / 1000 + "");
        // The query runs on a worker thread and onPostExecute updates the views on the main
        // thread. With SERIAL_EXECUTOR, queries run one at a time in request order, so the most
        // recently picked day's result is applied last.
        new AsyncTask<Void, Void, List<NoticeBulletin>>() {
            @Override
            protected List<NoticeBulletin> doInBackground(Void... voids) {
                return new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getBulletins(query, 0, 0);
            }

            @Override
            protected void onPostExecute(List<NoticeBulletin> bulletins) {
                // A new adapter for each day replaces the previous list entirely.
                listView.setAdapter(new BulletinAdpt(getContext(), bulletins));
                listView.setVisibility(bulletins.size() > 0 ? VISIBLE : GONE);
                ll_noResult.setVisibility(bulletins.size() > 0 ? GONE : VISIBLE);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void pickDay() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(selectedDay);
        // Calendar.MONTH counts from 0, so 1 is added before passing it; for example, March (2) is
        // passed as "3".
        new OpinionSubmission_view.DatePickerFragment(null, day.get(Calendar.YEAR) + "", (day.get(Calendar.MONTH) + 1) + "",
                day.get(Calendar.DAY_OF_MONTH) + "", new OpinionSubmission_view.DatePickerFragment.OnDateSet() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker reports the month counting from 0, as Calendar.set expects. Only the
                // date changes and the time of day stays at now, which is fine because showDay's
                // query spans the whole day.
                picked.set(year, month, dayOfMonth);
                showDay(picked.getTimeInMillis());
            }
        }).show(MainActivity.instance.getSupportFragmentManager(), "Choose Date");
    }

    private void openBulletin(String noticeId, String categoryId) {
        // Set before the detail screen opens.
        Constants.Cat_Pos = position;
        Bundle bundle = new Bundle();
        bundle.putString("content_Id", noticeId);
        bundle.putString("parent_Id", categoryId);
        bundle.putString("_title", noticeCategory.getName());
        Fragment fragment = new BulletinDetailScreen();
        fragment.setArguments(bundle);
        FragmentManager manager = MainActivity.instance.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // content_frame must already hold a fragment, because that fragment's class name is used
        // to name the back-stack entry.
        ft.addToBackStack(manager.findFragmentById(R.id.content_frame).getClass().getName());
        ft.commit();
    }
}
