/*
 * Shows a month calendar in a ViewPager above a sliding drawer that lists the visible month's
 * events, and opens a detail screen when an event is tapped. onCreateView builds the view once,
 * then fetchWasteAddressEvent may load waste-address events over the network before initCalendarUI
 * attaches the pager adapter. After that, page changes update the month label and resize the
 * drawer, and the page fragments report back through onEventsLoaded and onCalendarDayClick, which
 * rebuild the event list and scroll it. Drawer drags are split between UpDownGestureDetector,
 * which records the direction in onUp and onDown, and upDownGestureListener, which reads those
 * flags on release. Both snap the handle relative to defaultDistance, which
 * changeSliderContentSize keeps current.
 */
package com.my.city.app;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.adapter.SlidingDrawer;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetWasteAddressEventAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;
import com.my.city.app.beans.TrashInfo;
import com.my.city.app.calendar.CalendarEventRecyclerViewAdapter;
import com.my.city.app.calendar.CalendarViewFragment;
import com.my.city.app.calendar.CalendarViewPagerAdapter;
import com.my.city.app.calendar.CalendarYearDialogFragment;
import com.my.city.app.calendar.CalendarYearRecyclerViewAdapter;
import com.my.city.app.circularlist.Global;
import com.my.city.app.parser.WasteCalendarParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarFragment extends Fragment implements View.OnClickListener, CalendarViewFragment.CalendarListener, CalendarYearDialogFragment.YearSelectedListener {
    public static final String TAG = "CalendarFragment";
    private static final String fr_calender_SCHEME = "MyAccount";
    private static final String fr_calender_AUTHORITY = "calender";
    public static final Uri fr_calender_URI = new Uri.Builder().scheme(fr_calender_SCHEME).authority(fr_calender_AUTHORITY).build();
    private SlidingDrawer slidingDrawer;
    private GestureDetector upDownGestureDetector;
    private ViewPager calendarViewPager;
    private CalendarViewPagerAdapter calendarViewPagerAdapter;
    private View calendarContainer1, calendarContainer2;
    private CustomTextView monthDisplayTextView;
    /**
     * Groups events by the exact start-date string from getEvent_startdate, keeping list order
     * within each date. It is rebuilt on every drawer reload and read when an event is tapped, to
     * hand that day's events to the detail screen.
     */
    private HashMap<String, ArrayList<Event>> dateEventsMap;
    private RecyclerView eventRecyclerView;
    private CustomTextView noEventsTextView;
    private CalendarEventRecyclerViewAdapter eventRecyclerViewAdapter;
    /**
     * Cached across onCreateView calls, so returning from the back stack reuses the same
     * hierarchy, pager and adapter, and initUI runs only once.
     */
    private View view;
    /**
     * Drawer content height in pixels, last set by changeSliderContentSize and 0 before that. It
     * is the resting handle position that the touch listener snaps to.
     */
    private int defaultDistance;
    /**
     * Direction of the last scroll on the drawer, set by UpDownGestureDetector.onScroll and read
     * on finger release. At most one of onUp and onDown is true at a time.
     */
    private boolean onUp = false;
    private boolean onDown = false;
    /**
     * Stays null until a waste-address request returns success. Once it is non-null,
     * fetchWasteAddressEvent skips the network, so a failed request leaves it null and is retried
     * on the next onCreateView. The pager adapter receives this fragment through
     * setCalendarFragment.
     */
    public ArrayList<CalendarEvent> calendarEventArrayList = null;

    /**
     * Compared with MotionEvent coordinates, so it is in pixels. A vertical drag within plus or
     * minus this amount sets neither direction flag.
     */
    private static final int SWIPE_DISTANCE = 5;
    private ViewPager.OnPageChangeListener calendarPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Asks the adapter for the page fragment at the new index and takes its month for the
        // label, for example a short month name and a four-digit year. It then refreshes that
        // page's day cells and fits the drawer height to the page's week rows.
        public void onPageSelected(int arg0) {
            CalendarViewFragment calendarFragment = (CalendarViewFragment) calendarViewPagerAdapter
                    .instantiateItem(calendarViewPager, calendarViewPager.getCurrentItem());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");

            monthDisplayTextView.setText(simpleDateFormat.format(calendarFragment.getMonthYear().getTime()));
            calendarFragment.updateDefaultDayCellUI();
            changeSliderContentSize(calendarFragment.getNumberOfWeeksRow());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, the date map, the gesture detector and the view lookups happen only on the
        // first call. The fetch check and the toolbar setup run on every call, so the shared
        // MainActivity toolbar is reset each time this view is shown.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_calendar, container, false);
            dateEventsMap = new HashMap<String, ArrayList<Event>>();
            upDownGestureDetector = new GestureDetector(new UpDownGestureDetector());
            initUI();
        }
        fetchWasteAddressEvent();
        initToolbar();
        return view;
    }

    /**
     * Goes straight to initCalendarUI when the user is not logged in, the city login type is "0",
     * events are already held, or the first city entry has waste addresses disabled (or there is
     * no city entry). Otherwise it shows the progress dialog, and every callback dismisses it and
     * calls initCalendarUI, so the calendar is built whether the request succeeds or fails.
     */
    private void fetchWasteAddressEvent() {
        try {
            boolean wasteaddresscal = false;
            if (MainActivity.cityInfo != null && MainActivity.cityInfo.size() > 0) {
                wasteaddresscal = MainActivity.cityInfo.get(0).isWasteAddressEnable();
            }

            if (!AppPreference.getInstance(getActivity()).isUserLogin() || "0".equals(AppPreference.getInstance(getActivity()).getCityLoginType()) || (calendarEventArrayList != null) || !wasteaddresscal) {
                initCalendarUI();
                return;
            }
            GetWasteAddressEventAPIController webController = GetWasteAddressEventAPIController.getController(getActivity());
            webController.postData();
            // The callback is attached before startWebService is called at the end of this block.
            webController.setWebControllerCallback(new WebControllerCallback<ArrayList<TrashInfo>>() {
                @Override
                public void pre() {
                    MainActivity.showProgressDialog();
                }

                @Override
                public void postSuccess(ArrayList<TrashInfo> result) {
                    MainActivity.dismissProgressDialog();
                    try {
                        // The existing list is reused when present. A null result still leaves a
                        // non-null, empty list, which stops later visits from refetching.
                        if (calendarEventArrayList != null) {
                            calendarEventArrayList.clear();
                        } else {
                            calendarEventArrayList = new ArrayList<>();
                        }
                        if (result != null) {
                            calendarEventArrayList.addAll(WasteCalendarParser.convertIntoCalendar(result));

                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    } finally {
                        // Runs even if converting the result throws, so the calendar still
                        // appears.
                        initCalendarUI();
                    }

                }

                @Override
                public void postFail(APIController apiController, String response_message) {
                    MainActivity.dismissProgressDialog();
                    initCalendarUI();
                }


                @Override
                public void onNetworkError() {
                    MainActivity.dismissProgressDialog();
                    initCalendarUI();
                }

                @Override
                public void onTokenExp() {
                    MainActivity.dismissProgressDialog();
                    initCalendarUI();
                }
            });
            webController.startWebService();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses whatever defaultDistance holds at this point. That value is already set when
        // initCalendarUI ran synchronously during onCreateView, and is 0 while a fetch is still
        // pending.
        if (!slidingDrawer.isOpened()) {
            slidingDrawer.openUpto(defaultDistance, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Previous and next move the pager by one page without animation, and ViewPager clamps an
        // index that goes past either end. The page-change listener then updates the label and the
        // drawer.
        int currentViewPagIndex = calendarViewPager.getCurrentItem();

        switch (view.getId()) {
            case R.id.previousButtonWrapper:
                calendarViewPager.setCurrentItem(--currentViewPagIndex, false);
                break;

            case R.id.nextButtonWrapper:
                calendarViewPager.setCurrentItem(++currentViewPagIndex, false);
                break;

            case R.id.monthDisplayWrapper:
                openYearSelectionDialog();
                break;

            case R.id.filterButtonWrapper:
                Functions.showToast(getContext(), getString(R.string.not_implemented));
                break;
        }
    }

    /**
     * Adjusts the static toolbar views held by MainActivity: the colors and title from Constants,
     * a hidden phone icon, and a back arrow that calls the activity's onBackPressed.
     */
    private void initToolbar() {
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
        MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.onBackPressed();
            }
        });
        Utils.setCityNumber(MainActivity.btn_city_no, false);
    }

    /**
     * Looks up and styles views and wires the listeners once per inflated view. It must run before
     * initCalendarUI and changeSliderContentSize, which use slidingDrawer, the containers, the
     * pager and monthDisplayTextView.
     */
    private void initUI() {
        slidingDrawer = (SlidingDrawer) view.findViewById(R.id.slidingDrawer);
        slidingDrawer.setOnTouchListener(upDownGestureListener);
        calendarContainer1 = view.findViewById(R.id.calendarContainer1);
        calendarContainer2 = view.findViewById(R.id.calendarContainer2);

        // The handle background is cast to GradientDrawable so it can be recolored grey.
        GradientDrawable drawable = (GradientDrawable) view.findViewById(R.id.drawerHandleCenter).getBackground();
        drawable.setColor(ContextCompat.getColor(getContext(), R.color.grey));

        noEventsTextView = (CustomTextView) view.findViewById(R.id.tv_noEvents);
        TextView calendarlist_tv_date = (TextView) view.findViewById(R.id.ly_cal_txt_cls_date);
        TextView calendarlist_tv_medium = (TextView) view.findViewById(R.id.ly_cal_txt_cls_name);

        calendarlist_tv_date.setOnClickListener(this);
        calendarlist_tv_medium.setOnClickListener(this);
        LinearLayout ll_topControls = (LinearLayout) view.findViewById(R.id.ll_topControls);
        ll_topControls.setBackgroundColor(Constants.topBar_Color);
        ImageView ly_cal_btn_next = (ImageView) view.findViewById(R.id.ly_cal_btn_next);
        ImageView ly_cal_btn_pre = (ImageView) view.findViewById(R.id.ly_cal_btn_pre);
        ImageView ly_cal_btn_filter = (ImageView) view.findViewById(R.id.iv_filter);
        ly_cal_btn_next.setColorFilter(Constants.font_color);
        ly_cal_btn_pre.setColorFilter(Constants.font_color);
        ly_cal_btn_filter.setColorFilter(Constants.font_color);
        LinearLayout nextButtonWrapper = (LinearLayout) view.findViewById(R.id.nextButtonWrapper);
        nextButtonWrapper.setOnClickListener(this);

        LinearLayout previousButtonWrapper = (LinearLayout) view.findViewById(R.id.previousButtonWrapper);
        previousButtonWrapper.setOnClickListener(this);

        LinearLayout filterButtonWrapper = (LinearLayout) view.findViewById(R.id.filterButtonWrapper);
        filterButtonWrapper.setOnClickListener(this);
        filterButtonWrapper.setVisibility(View.GONE);

        monthDisplayTextView = (CustomTextView) view.findViewById(R.id.ly_cal_txt_month);
        monthDisplayTextView.setTextColor(Constants.font_color);
        ((ImageView) view.findViewById(R.id.monthDropDownIcon)).setColorFilter(Constants.font_color);

        LinearLayout monthDisplayWrapper = (LinearLayout) view.findViewById(R.id.monthDisplayWrapper);
        monthDisplayWrapper.setOnClickListener(this);

        calendarViewPager = (ViewPager) view.findViewById(R.id.calendarViewPager);
        calendarViewPager.addOnPageChangeListener(calendarPageChangeListener);
        eventRecyclerView = (RecyclerView) view.findViewById(R.id.eventRecyclerView);
    }

    /**
     * Can be called many times, from onCreateView and from every fetch callback, but the adapter
     * is created and attached only on the first call. Later calls just make the containers visible
     * again.
     */
    public void initCalendarUI() {
        try {
            calendarContainer1.setVisibility(View.VISIBLE);
            calendarContainer2.setVisibility(View.VISIBLE);

            if (calendarViewPagerAdapter == null) {
                //create instance of calendar pager adapter if null
                calendarViewPagerAdapter = new CalendarViewPagerAdapter(getChildFragmentManager());
                //assign CalendarFragment as the listener to this calendar for day cell click events
                calendarViewPagerAdapter.setCalendarListener(this);
                calendarViewPagerAdapter.setCalendarFragment(this);
                //set calendarviewpagerAdapter as the adapter to the ViewPager
                calendarViewPager.setAdapter(calendarViewPagerAdapter);
                //get the position of the current month and set it as the current index of the ViewPager
                int position = calendarViewPagerAdapter.getCurrentMonthYearPosition();
                // Week rows for the initial drawer size come from today's month, not from the
                // page. For example, a 31-day month that starts late in the week spans six weeks
                // and gives 6, and the result depends on the locale's first day of the week.
                calendarViewPager.setCurrentItem(position, false);
                Calendar calendar = Calendar.getInstance();
                int weekRows = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
                changeSliderContentSize(weekRows);
                monthDisplayTextView.setText(DateFormat.format("MMM yyyy", calendar.getTime()).toString());
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onCalendarDayClick(View calendarDay) {
        Calendar clickedDate = null;
        CalendarViewFragment calendarFragment = (CalendarViewFragment) calendarViewPagerAdapter
                .instantiateItem(calendarViewPager, calendarViewPager.getCurrentItem());
        if (calendarFragment.isEventsLoaded()) {
            try {

                String sDate = calendarDay.getTag().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                clickedDate = Calendar.getInstance();
                Date date = sdf.parse(sDate);
                clickedDate.setTime(date);
                scrollToSelectEvent(clickedDate);
            } catch (ParseException e) {
                Print.printMessage(e);
            }
        }
    }

    /**
     * Scans the drawer's list in order and scrolls to the first event whose start date is on or
     * after the tapped day. Both dates are parsed without a time, so an event on the same day
     * compares equal and matches. Example: with events on the 5th, 9th and 12th, tapping the 10th
     * gives index 2. If no event qualifies, index stays 0 and the list shows its top. Any
     * exception, including one raised before a list exists, is caught and nothing scrolls.
     */
    private void scrollToSelectEvent(Calendar clickedDate) {
        try {
            int index = 0;
            List<Event> events = eventRecyclerViewAdapter.getEventList();

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

            for (int i = 0; i < events.size(); i++) {
                Event event = events.get(i);
                Calendar cal = Calendar.getInstance();
                Date date = sdf.parse(event.getEvent_startdate());
                cal.setTime(date);

                if (cal.getTimeInMillis() >= clickedDate.getTimeInMillis()) {
                    index = i;
                    break;
                }
            }

            eventRecyclerView.scrollToPosition(index);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onEventsLoaded(int month, int year) {
        CalendarViewFragment calendarFragment = (CalendarViewFragment) calendarViewPagerAdapter
                .instantiateItem(calendarViewPager, calendarViewPager.getCurrentItem());
        if (calendarFragment.isEventsLoaded()) {
            reloadDrawerList(calendarFragment.getEventList());
        }
    }

    /**
     * The date map is filled on the calling thread, then the list work is posted with
     * runOnUiThread, which runs at once when already on the UI thread. Each reload creates a new
     * layout manager and adapter. An empty list hides the RecyclerView and shows the no-events
     * text.
     */
    private void reloadDrawerList(final List<Event> eventList) {
        populateDateEventsMap(eventList);
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    eventRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    eventRecyclerViewAdapter = new CalendarEventRecyclerViewAdapter(getContext(), eventList);
                    eventRecyclerViewAdapter.setClickListener(new CalendarYearRecyclerViewAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                Event event = eventRecyclerViewAdapter.getItem(position);
                                ArrayList<Event> events = dateEventsMap.get(event.getEvent_startdate());

                                int selectedIndex = 0;
                                for (int i = 0; i < events.size(); i++) {
                                    Event iEvent = events.get(i);
                                    if (iEvent.equals(event)) {
                                        selectedIndex = i;
                                    }
                                }

                                CalendarDetailFragment calendarDetailFragment = CalendarDetailFragment.newInstance(events, selectedIndex);
                                FragmentManager fragmentManager = getFragmentManager();

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.content_frame, calendarDetailFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } catch (Exception e) {
                                Print.printMessage(e);
                            }
                        }
                    });
                    eventRecyclerView.setAdapter(eventRecyclerViewAdapter);

                    if (eventList.size() > 0) {
                        eventRecyclerView.setVisibility(View.VISIBLE);
                        noEventsTextView.setVisibility(View.GONE);
                    } else {
                        eventRecyclerView.setVisibility(View.GONE);
                        noEventsTextView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });


    }

    /**
     * Clears the map and regroups on every call. Example: A and B on one date and C on another
     * give two keys, mapped to [A, B] and [C].
     */
    private void populateDateEventsMap(List<Event> eventList) {
        ArrayList<Event> events;
        dateEventsMap.clear();
        for (Event event : eventList) {
            String eventDate = event.getEvent_startdate();
            if (dateEventsMap.containsKey(eventDate)) {
                events = dateEventsMap.get(eventDate);
                if (events != null) events.add(event);
            } else {
                events = new ArrayList<>();
                events.add(event);
                dateEventsMap.put(eventDate, events);
            }
        }
    }

    @Override
    public void onYearSelected(int year) {
        int month = ((CalendarViewFragment)calendarViewPagerAdapter.instantiateItem(calendarViewPager, calendarViewPager.getCurrentItem())).getMonthYear().get(Calendar.MONTH) + 1;
        int position = calendarViewPagerAdapter.getPositionFromMonthYear(month, year);
        calendarViewPager.setCurrentItem(position);
    }

    private void openYearSelectionDialog() {
        FragmentManager fm = getFragmentManager();
        // Passes the visible page's year and one-based month to the dialog, with this fragment set
        // as its target under request code 333.
        Calendar monthYearCal = ((CalendarViewFragment)calendarViewPagerAdapter.instantiateItem(calendarViewPager, calendarViewPager.getCurrentItem())).getMonthYear();
        int selectedMonth = monthYearCal.get(Calendar.MONTH) + 1;

        CalendarYearDialogFragment calendarYearDialogFragment = CalendarYearDialogFragment.newInstance(monthYearCal.get(Calendar.YEAR), selectedMonth);
        calendarYearDialogFragment.setTargetFragment(this, 333);
        calendarYearDialogFragment.show(fm, "CalendarYearDialogFragment");
    }

    /**
     * Records only the direction of a drag for upDownGestureListener, and leaves the drawer's
     * movement to the SlidingDrawer itself.
     */
    private class UpDownGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                // Measures the total movement since the down event, not the step since the last
                // scroll. Example: a finger moved 20 px down gives 20, which is more than 5, so
                // onDown is set. If computing it throws, the flags keep their previous values.
                float distanceInYAxis = e2.getY() - e1.getY();
                if (distanceInYAxis > SWIPE_DISTANCE) {//opening the drawer
                    onDown = true;
                    onUp = false;
                }
                else if (distanceInYAxis < -SWIPE_DISTANCE) {// closing the drawer
                    onUp = true;
                    onDown = false;
                } else {
                    onUp = onDown = false;
                }
            } catch (Exception e) {
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning false leaves a plain tap unconsumed.
            return false;
        }
    }

    private View.OnTouchListener upDownGestureListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On release, the flags still hold the direction of the last scroll, because this
            // check runs before the detector sees the up event. If the handle is below the resting
            // position, a downward drag sends it to Global.dh and an upward drag brings it back to
            // the rest position. If it is above the rest position, down moves it to the rest
            // position and up moves it to 0. Exactly at the rest position it stays where it is.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int currentHandlePosition = slidingDrawer.getHandle().getTop();

                if (defaultDistance < currentHandlePosition) {//drawer beyond the defaultDistance
                    if (onDown) {//opening the drawer
                        slidingDrawer.moveHandle(Global.dh);
                    } else if (onUp) {//closing the drawer up to the defaultDistance
                        slidingDrawer.moveHandle(defaultDistance);
                    }
                } else if (defaultDistance > currentHandlePosition) {//drawer top to defaultDistance
                    if (onDown) {//opening the drawer
                        slidingDrawer.moveHandle(defaultDistance);
                    } else if (onUp) {//closing the drawer
                        slidingDrawer.moveHandle(0);
                    }
                }
            }

            // The detector's result decides whether the drawer consumes the touch.
            return upDownGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Sizes the drawer to the week rows plus two more rows of 48dp each, plus a 12dp margin, with
     * 0 rows treated as 6. Example: 5 rows give 7 times 48dp converted to pixels, plus 12dp. The
     * drawer opens to that height and is locked so it cannot close any further.
     */
    public void changeSliderContentSize(int numberOfRows) {
        if( numberOfRows == 0 ) {
            numberOfRows = 6;
        }
        int contentSize = numberOfRows + 2;
        contentSize = (contentSize * DisplayHelper.convertDpToPx(getContext(), 48)) + DisplayHelper.convertDpToPx(getContext(), 12);
        defaultDistance = contentSize;

        slidingDrawer.openUpto(contentSize, true);
        slidingDrawer.setCloseUpto(contentSize);
        slidingDrawer.setLockedCanNotCloseMore(true);
    }

}
