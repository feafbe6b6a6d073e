/*
 * Shows a week of opening hours for either a business or a place passed in the fragment arguments.
 * onCreate picks the source object from the arguments. onViewCreated first restyles the shared
 * activity toolbar, then calls the builder that matches whichever object was set. Both builders
 * walk Monday to Sunday, split each day's hours string on "||" and add one row per segment to the
 * timming_list container, with the day label on the first row only. A day whose string is null
 * adds no rows.
 */
package com.my.city.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.my.city.app.beans.Business;
import com.my.city.app.beans.Places;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

public class HoursOfOperationFragment extends BaseFragment {

    /**
     * At most one of business and place is set by onCreate; when neither is set, onViewCreated
     * builds no rows at all.
     */
    private Business business = null;
    private Places place = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "data" key takes precedence: when it is present the business is read and
        // "data_place" is ignored. Otherwise place comes from "data_place" and stays null if that
        // key is missing. getArguments() is dereferenced directly, so the fragment must be created
        // with arguments.
        if (getArguments().containsKey("data"))
            this.business = (Business) getArguments().getSerializable("data");
        else
            this.place = (Places) getArguments().getSerializable("data_place");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (View) inflater.inflate(R.layout.business_hour_of_operation_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is restyled before any rows are built, whichever source object is present.
        updateHeader();

        if (business != null)
            initUIAndUpdateUI(view);
        else if(place!=null)
            initUIAndUpdateUIForPlace(view);
    }

    /**
     * Builds the hour rows from the place's seven per-day strings, using the same row format as
     * initUIAndUpdateUI; a change to that format needs making in both methods.
     */
    private void initUIAndUpdateUIForPlace(View v) {

        try {

            LinearLayout timmingLayout = (LinearLayout) v.findViewById(R.id.timming_list);
            // Drops any children the container already holds, so only the rows added below appear.
            timmingLayout.removeAllViewsInLayout();

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    getActivity().LAYOUT_INFLATER_SERVICE);

            if (place.getPlaceOpenHoursMon() != null) {

                // Example: "9:00 AM - 12:00 PM || 1:00 PM - 5:00 PM" splits on the literal "||"
                // into two segments. The loop adds a row labelled "MON" holding "9:00 AM - 12:00
                // PM", then a row with an empty label holding "1:00 PM - 5:00 PM"; trim removes
                // the spaces around the separator. An empty string still yields one segment, so it
                // gives one row with empty hours.
                String[] placeOpenHoursMon = place.getPlaceOpenHoursMon().split("\\|\\|");
                for (int i = 0; i < placeOpenHoursMon.length; i++) {
                    // Only the first segment carries the upper-cased short day name, so a day's
                    // extra rows appear under a single label.
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Mon.toString().toUpperCase() : "", placeOpenHoursMon[i].trim()));
                }
            }

            if (place.getPlaceOpenHoursTue() != null) {

                String[] placeOpenHoursTue = place.getPlaceOpenHoursTue().split("\\|\\|");
                for (int i = 0; i < placeOpenHoursTue.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Tue.toString().toUpperCase() : "", placeOpenHoursTue[i].trim()));
                }
            }

            if (place.getPlaceOpenHoursWed() != null) {

                String[] placeOpenHoursWed = place.getPlaceOpenHoursWed().split("\\|\\|");
                for (int i = 0; i < placeOpenHoursWed.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Wed.toString().toUpperCase() : "", placeOpenHoursWed[i].trim()));
                }
            }

            if (place.getPlaceOpenHoursThu() != null) {

                String[] placeOpenHoursThu = place.getPlaceOpenHoursThu().split("\\|\\|");
                for (int i = 0; i < placeOpenHoursThu.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Thu.toString().toUpperCase() : "", placeOpenHoursThu[i].trim()));
                }

            }
            if (place.getPlaceOpenHoursFri() != null) {

                String[] placeOpenHoursFri = place.getPlaceOpenHoursFri().split("\\|\\|");
                for (int i = 0; i < placeOpenHoursFri.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Fri.toString().toUpperCase() : "", placeOpenHoursFri[i].trim()));
                }
            }

            if (place.getPlaceOpenHoursSat() != null) {

                String[] placeOpenHoursSat = place.getPlaceOpenHoursSat().split("\\|\\|");
                for (int i = 0; i < placeOpenHoursSat.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Sat.toString().toUpperCase() : "", placeOpenHoursSat[i].trim()));
                }
            }

            if (place.getPlaceOpenHoursSun() != null) {

                String[] placeOpenHoursSun = place.getPlaceOpenHoursSun().split("\\|\\|");
                for (int i = 0; i < placeOpenHoursSun.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Sun.toString().toUpperCase() : "", placeOpenHoursSun[i].trim()));
                }
            }

            // The layout's close button is hidden while the layout is shown in this fragment.
            CustomTextView dialog_close_btn = (CustomTextView) v.findViewById(R.id.dialog_close_btn);
            dialog_close_btn.setVisibility(View.GONE);

        } catch (Exception ex) {
            // An exception stops row building where it occurred; rows already added stay in the
            // list, and the exception goes to Print.printMessage.
            Print.printMessage(ex);
        }
    }

    /**
     * Builds the same day-by-day rows as initUIAndUpdateUIForPlace, but reads the business's
     * getBusiness_hours_* strings instead of the place's.
     */
    private void initUIAndUpdateUI(View v) {

        try {

            LinearLayout timmingLayout = (LinearLayout) v.findViewById(R.id.timming_list);
            timmingLayout.removeAllViewsInLayout();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    getActivity().LAYOUT_INFLATER_SERVICE);

            // A null day is skipped entirely, so that day's label does not appear in the list.
            if (business.getBusiness_hours_mon() != null) {

                String[] business_houres_mon = business.getBusiness_hours_mon().split("\\|\\|");
                for (int i = 0; i < business_houres_mon.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Mon.toString().toUpperCase() : "", business_houres_mon[i].trim()));
                }
            }

            if (business.getBusiness_hours_tue() != null) {

                String[] business_houres_tue = business.getBusiness_hours_tue().split("\\|\\|");
                for (int i = 0; i < business_houres_tue.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Tue.toString().toUpperCase() : "", business_houres_tue[i].trim()));
                }
            }

            if (business.getBusiness_hours_wed() != null) {

                String[] business_houres_wed = business.getBusiness_hours_wed().split("\\|\\|");
                for (int i = 0; i < business_houres_wed.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Wed.toString().toUpperCase() : "", business_houres_wed[i].trim()));
                }
            }

            if (business.getBusiness_hours_thu() != null) {

                String[] business_houres_thu = business.getBusiness_hours_thu().split("\\|\\|");
                for (int i = 0; i < business_houres_thu.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Thu.toString().toUpperCase() : "", business_houres_thu[i].trim()));
                }

            }
            if (business.getBusiness_hours_fri() != null) {

                String[] business_houres_fri = business.getBusiness_hours_fri().split("\\|\\|");
                for (int i = 0; i < business_houres_fri.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Fri.toString().toUpperCase() : "", business_houres_fri[i].trim()));
                }
            }

            if (business.getBusiness_hours_sat() != null) {

                String[] business_houres_sat = business.getBusiness_hours_sat().split("\\|\\|");
                for (int i = 0; i < business_houres_sat.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Sat.toString().toUpperCase() : "", business_houres_sat[i].trim()));
                }
            }

            if (business.getBusiness_hours_sun() != null) {

                String[] business_houres_sun = business.getBusiness_hours_sun().split("\\|\\|");
                for (int i = 0; i < business_houres_sun.length; i++) {
                    timmingLayout.addView(Functions.getHoursItem(inflater, i == 0 ? Constants.shortWEEK_DAYS.Sun.toString().toUpperCase() : "", business_houres_sun[i].trim()));
                }
            }

            CustomTextView dialog_close_btn = (CustomTextView) v.findViewById(R.id.dialog_close_btn);
            dialog_close_btn.setVisibility(View.GONE);

        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Restyles the toolbar widgets held in static MainActivity fields for this screen. It sets the
     * topbar colour, the hours-of-operation title and its font colour, hides the phone button and
     * shows the back button. INVISIBLE keeps the phone button's space in the layout.
     */
    private void updateHeader() {

        try {

            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.hours_of_operation));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            Utils.setCityNumber(MainActivity.btn_city_no, false);
            // Replaces any earlier listener on the shared back button; a tap forwards to the
            // activity's onBackPressed.
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception ex) {
            // If any step throws, for example because a static toolbar view is null, the header is
            // left partly updated and the exception goes to Print.log.
            Print.log(ex);
        }
    }
}
