/*
 * Drives a sectioned calendar list where each CalendarParent is one section whose header shows its
 * name, and the entries of its getCalendarObj() list are the rows, each read as an Event. Row
 * views show the date piece from Utils.parseDate1, the original start date and the title. Tapping
 * a row copies that section's events into the static Constants.calendarParents and passes the row
 * index as "eventPosition" to a CalendarDetailFragment. That fragment then replaces whatever is in
 * content_frame and is added to the back stack. The fields updts and dateArr are shared by every
 * getRowView call and are overwritten on each bind.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.CalendarDetailFragment;
import com.my.city.app.R;
import com.my.city.app.beans.CalendarParent;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

public class CalendarSliderAdapter extends SectionAdapter {

    String Studio_id = "";
    String business_name = "";
    String activityname = "";
    ArrayList<CalendarParent> continentList = new ArrayList<>();
    Context _context;
    Fragment frg;
    /**
     * Holds the event of the row being bound; it is reassigned on each getRowView call, so it is
     * only meaningful during that call.
     */
    Event updts = null;
    String[] dateArr;

    int diffInDays;


    public CalendarSliderAdapter(Context c, ArrayList<CalendarParent> continentlist1, Fragment f1) {
        _context = c;
        continentList = continentlist1;
        frg = f1;
    }


    @Override
    public int numberOfSections() {
        return continentList.size();
    }

    @Override
    public int numberOfRows(int section) {
        // A null list or an index past the end gives 0 rows, and a negative section is clamped to
        // 0, so section -1 reports the row count of section 0.
        if (continentList != null && section < continentList.size()) {
            if (section < 0)
                section = 0;


            return continentList.get(section).getCalendarObj().size();
        } else {

            return 0;
        }
    }

    @Override
    public Object getRowItem(int section, int row) {


        // There is no bounds check here, so a bad section or row throws to the caller; getRowView
        // catches that exception.
        return continentList.get(section).getCalendarObj().get(row);
    }


    @Override
    public boolean hasSectionHeaderView(int section) {
        boolean isHasSectionHeaderView = false;
        try {
            // An out-of-range index makes get throw, which is caught and yields false, so only
            // existing non-null sections get a header.
            if (continentList.get(section) != null)
                isHasSectionHeaderView = true;
        } catch (Exception e) {
            e.printStackTrace();
            isHasSectionHeaderView = false;

        }

        return isHasSectionHeaderView;

    }

    @Override
    public View getRowView(final int section, int row, View convertView, ViewGroup parent) {

        exp_child child;
        try {
            // If the lookup throws, the exception is swallowed and updts keeps the event set by
            // the previously bound row.
            updts = (Event) getRowItem(section, row);

        } catch (Exception e) {
        }

        // A fresh holder is built on every call and never stored on the view, so the findViewById
        // lookups run again even for recycled views.
        child = new exp_child();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ly_login_child_expand_data1, null);
        }


        child.header = (LinearLayout) convertView.findViewById(R.id.header);
        child.cal_iv_add = (ImageView) convertView.findViewById(R.id.cal_iv_add);
        child.cal_tv_date = (CustomTextView) convertView.findViewById(R.id.cal_tv_date);
        child.cal_tv_day_time = (CustomTextView) convertView.findViewById(R.id.cal_tv_day_time);
        child.cal_tv_title = (CustomTextView) convertView.findViewById(R.id.cal_tv_title);


        // The date text is the second comma-separated part of parseDate1's result; a result with
        // no comma makes dateArr[1] throw ArrayIndexOutOfBoundsException.
        dateArr = Utils.parseDate1(updts.getEvent_startdate()).split(",");

        child.cal_tv_date.setText(dateArr[1]);
        child.cal_tv_date.setContentDescription("Date "+dateArr[1]);
        child.cal_tv_day_time.setText(updts.getEvent_OriginalStartDate().toString());
        child.cal_tv_title.setText(updts.getEvent_title());


        // tag is "row-section", read back by the click listener
        child.header.setTag(row + "-" + section);
        child.header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag splits back into row and section, so a tag of "3-1" sends eventPosition
                // "3" and copies the events of section 1.
                String[] tags = v.getTag().toString().split("-");
                Bundle data = new Bundle();
                data.putString("eventPosition", tags[0]);
                try {
// A new ArrayList is built, so the static copy keeps the tapped section's events even if the
// section's own list changes later; a parse or index failure is swallowed and leaves the previous
// static value in place.
Constants.calendarParents=new ArrayList<>(continentList.get(Integer.parseInt(tags [1])).getCalendarObj ());

                } catch (Exception e) {
                }

                CalendarDetailFragment calendarDetailFragment = new CalendarDetailFragment();
                calendarDetailFragment.setArguments(data);
                // The host fragment must still be attached, because getActivity() supplies the
                // fragment manager.
                FragmentManager fm = frg.getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, calendarDetailFragment);
                // The back stack entry is named after the class of the fragment that is in
                // content_frame before this replace takes effect.
                fragmentTransaction.addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName()
                        .toString());
                fragmentTransaction.commit();

            }
        });
        return convertView;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 2;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        // Sections alternate between the two declared header types by parity: 0, 1, 0, 1. Both
        // types inflate the same layout.
        return section % 2;
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        exp_parent parent1;

        // When the section is out of range, getSectionHeaderItem returns an Integer, and this cast
        // then throws ClassCastException.
        CalendarParent parent2 = (CalendarParent) getSectionHeaderItem(section);

        parent1 = new exp_parent();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ly_custom_parent, null);

        }

        parent1.lblListHeader = (CustomTextView) convertView.findViewById(R.id.txtexpandname);
        if (parent1.lblListHeader != null) {
            // The header colours come from the shared Constants values, so they follow whatever
            // theme colours were set there.
            parent1.lblListHeader.setBackgroundColor(Constants.topBar_Color);
            parent1.lblListHeader.setTextColor(Constants.font_color);
            parent1.lblListHeader.setText(parent2.getName());


        }
        return convertView;
    }

    @Override
    public Object getSectionHeaderItem(int section) {

        try {
            return continentList.get(section);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the method returns an Integer 0 rather than null, so callers that cast to
            // CalendarParent will fail.
            return 0;

        }
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        // This only defers to the superclass; navigation is done by the listener set on each row's
        // header layout.
        super.onRowItemClick(parent, view, section, row, id);
    }

    /**
     * Caches the row widgets for one bind; header is the clickable row container that carries the
     * "row-section" tag.
     */
    public static class exp_child {
        CustomTextView cal_tv_date;
        CustomTextView cal_tv_day_time;
        CustomTextView cal_tv_title;
        LinearLayout header;
        ImageView cal_iv_add;
    }

    public static class exp_parent {
        CustomTextView lblListHeader;
    }

}
