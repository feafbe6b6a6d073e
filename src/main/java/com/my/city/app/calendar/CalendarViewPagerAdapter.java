/*
 * Supplies a pager with one CalendarViewFragment per month from January 1900 to December 2100,
 * with positions taken from a fixed list of (month, year) pairs. Each page it creates gets the
 * adapter as its CalendarListener, and the adapter forwards both callbacks to the listener set on
 * it. setCalendarFragment must be called before pages are created, since each page passes that
 * fragment's event list to its loading task.
 */
package com.my.city.app.calendar;

import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.my.city.app.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarViewPagerAdapter extends FragmentStatePagerAdapter implements CalendarViewFragment.CalendarListener {

    /**
     * Pages created by getItem and not yet destroyed, keyed by position.
     */
    private Map<Integer, Fragment> positionFragmentMap;

    private CalendarViewFragment.CalendarListener calendarListener;
    private int currentMonthYearPosition;

    /**
     * 2412 pairs (201 years × 12 months) of 1-based month and year in order, so position = (year -
     * 1900) × 12 + month - 1.
     */
    private List<Pair<Integer, Integer>> monthsList;

    private CalendarFragment calendarFragment;

    public static final int MIN_YEAR = 1900, MAX_YEAR = 2100;

    public CalendarViewPagerAdapter(FragmentManager fmg) {
        super(fmg);

        positionFragmentMap = new HashMap<>();
        monthsList = new ArrayList<>();

        setUpMonthYearPairs();
    }

    @Override
    public Fragment getItem(int position) {
        Pair<Integer, Integer> monthYearPair = monthsList.get(position);
        CalendarViewFragment fragment = CalendarViewFragment.newInstance(monthYearPair.first, monthYearPair.second);
        fragment.setCalendarListener(this);
        fragment.setCalendarFragment(getCalendarFragment());
        positionFragmentMap.put(position, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        positionFragmentMap.remove(position);
    }

    @Override
    public int getCount() {
        return monthsList.size();
    }

    private void setUpMonthYearPairs() {
        Calendar c = Calendar.getInstance();
        int cMonth = c.get(Calendar.MONTH) + 1;
        int cYear = c.get(Calendar.YEAR);
        for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
            for (int j = 1; j <= 12; j++) {
                Pair<Integer, Integer> monthYearPair = new Pair<>(j, i);
                monthsList.add(monthYearPair);

                // Remembers the position of the current month. For example, month 3 of year 1901
                // gives (1901 - 1900) × 12 + 3 - 1 = 14.
                if (j == cMonth && i == cYear)
                    currentMonthYearPosition = (i - MIN_YEAR) * 12 + j - 1;
            }
        }
    }

    public int getCurrentMonthYearPosition() {
        return currentMonthYearPosition;
    }

    /**
     * Finds the page by Pair equality on month and year. Returns -1 when the year is outside
     * 1900-2100 or the month outside 1-12.
     */
    public int getPositionFromMonthYear(int month, int year) {
        Pair<Integer, Integer> monthYearPair = new Pair<>(month, year);
        int position = monthsList.indexOf(monthYearPair);
        return position;
    }

    public void setCalendarListener(CalendarViewFragment.CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    public void onCalendarDayClick(View view) {
        if (calendarListener != null)
            calendarListener.onCalendarDayClick(view);
    }

    @Override
    public void onEventsLoaded(int month, int year) {
        if (calendarListener != null)
            calendarListener.onEventsLoaded(month, year);
    }

    /**
     * Returning null means no page states are saved by this adapter.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setCalendarFragment(CalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
    }

    public CalendarFragment getCalendarFragment() {
        return calendarFragment;
    }
}
