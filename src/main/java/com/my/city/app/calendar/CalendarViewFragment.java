/*
 * Renders one month as a grid of tappable day cells and loads that month's events in the
 * background, marking days that have events with a dot. onCreateView inflates the view or reuses
 * the cached one. onViewCreated reads the month and year arguments and calls initViews, which
 * builds the week rows, highlights the 1st and today, then starts InitCalendarEventAsyncTask. That
 * task fills the EventIterator off the main thread, then stores fullMonthEventsList, draws the
 * dots and calls CalendarListener.onEventsLoaded. Taps restyle the chosen cell and are forwarded
 * to the listener. setCalendarFragment must be called before the view is created, because
 * getEvents reads that fragment's event list.
 */
package com.my.city.app.calendar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.my.city.app.BaseFragment;
import com.my.city.app.CalendarFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.EventIterator;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarViewFragment extends BaseFragment {

    /**
     * Cell for today's date. It and currentDayCellKey are set only when today falls inside this
     * fragment's month, and stay null otherwise.
     */
    private LinearLayout currentDayCell;
    private String currentDayCellKey;
    /**
     * Holds the parsed events. It is created in onViewCreated or by the task's onPreExecute,
     * filled in doInBackground, and queried by onPostExecute and getEventListForDateTag.
     */
    private EventIterator eventIterator;
    /**
     * Today's month (1-12), year and day of month, captured once in onViewCreated. Every highlight
     * check compares a cell's date against these.
     */
    private int currentMonth, currentYear, currentDay;
    /**
     * MM/dd/yyyy key of the cell for the 1st of the month, which is the cell selected by default.
     */
    private String defaultDayCellKey;
    /**
     * Start-date keys of all loaded events, which can include dates outside this month.
     * clearSelectedView uses it to bring back a cell's dot.
     */
    private Set<String> eventDatesSet;
    private List<Event> fullMonthEventsList;
    private LinearLayout selectedDayCell;
    /**
     * Month shown, 1-based (1 = January), read from the arguments.
     */
    private int month;
    /**
     * Maps MM/dd/yyyy keys to cells. Only days of this month are added, so padding cells from
     * neighbouring months have no entry and no tag.
     */
    private Map<String, LinearLayout> dayCellMap;
    private CalendarListener calendarListener;
    /**
     * True when onCreateView had to inflate a new view. onViewCreated builds the grid only in that
     * case, so a reused view keeps its cells and selection.
     */
    private boolean shouldInitializeView;
    private View view;
    private int year;
    private SimpleDateFormat dateKeyFormat;
    private int numberOfWeeksRow;
    /**
     * Supplies calendarEventArrayList, which getEvents passes to the loading task.
     */
    private CalendarFragment calendarFragment;

    public CalendarViewFragment() {
        // Required empty public constructor
    }

    /**
     * Stores month (1-12) and year as arguments so they survive re-creation. onViewCreated and the
     * task's onPreExecute read them back.
     */
    public static CalendarViewFragment newInstance(int month, int year) {
        CalendarViewFragment calendarViewFragment = new CalendarViewFragment();

        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("year", year);
        calendarViewFragment.setArguments(args);

        return calendarViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again on later calls. It must first be
        // detached from its old parent, because a view that still has a parent cannot be added to
        // a new container.
        shouldInitializeView = view == null;

        if (shouldInitializeView) {
            view = inflater.inflate(R.layout.fragment_single_calendar_view, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (shouldInitializeView) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                month = bundle.getInt("month");
                year = bundle.getInt("year");
            }

            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is 0-based, so 1 is added to match the 1-based month field.
            currentMonth = c.get(Calendar.MONTH) + 1;
            currentYear = c.get(Calendar.YEAR);
            currentDay = c.get(Calendar.DAY_OF_MONTH);

            if (eventIterator == null)
                eventIterator = new EventIterator();

            dateKeyFormat = new SimpleDateFormat("MM/dd/yyyy");
            initViews();
        }
    }

    /**
     * Returns a Calendar set to the 1st of the shown month, keeping the current time of day. month
     * - 1 converts back to Calendar's 0-based months.
     */
    public Calendar getMonthYear() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    @SuppressWarnings("ResourceType")
    private void initViews() {
        // get the default total weeks within month for the current month
        // initialize default day cell key and default day cell selected view
        // initialize current day cell key and default current day cell for initial month
        // initialize all cell margins
        LinearLayout ll_calendarLayout = view.findViewById(R.id.ll_calendarLayout);
        selectedDayCell = null;
        dayCellMap = new HashMap<>();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Number of rows the month needs. getActualMaximum(WEEK_OF_MONTH) counts partial first and
        // last weeks, so a 31-day month starting on a Saturday needs six rows.
        numberOfWeeksRow = (int) c.getActualMaximum(Calendar.WEEK_OF_MONTH);
        // Steps back to the Sunday on or before the 1st, since Calendar.SUNDAY is 1. For example,
        // a 1st on a Wednesday (DAY_OF_WEEK 4) moves back 3 days. The grid therefore starts on a
        // Sunday and the 1st always lands in row 0.
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));

        int float_12dp = DisplayHelper.convertDpToPx(getContext(), 12f);
        // Each cell gets a seventh of the screen width left after the two 12dp margins. For
        // example, 1080 px wide with 12dp = 36 px gives (1080 - 72) / 7 = 144 px.
        int bg_width = (Resources.getSystem().getDisplayMetrics().widthPixels - (float_12dp * 2)) / 7;
        int bg_height = DisplayHelper.convertDpToPx(getContext(), 48f);

        for (int i = 0; i < numberOfWeeksRow; i++) {
            LinearLayout layout_row = new LinearLayout(getContext());
            layout_row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layout_rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, bg_height);
            layout_rowParams.setMargins(float_12dp, 0, float_12dp, 0);
            layout_row.setLayoutParams(layout_rowParams);

            for (int j = 0; j < 7; j++) {
                // These locals shadow the month and year fields, so the field is reached as
                // this.month below.
                int date = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH) + 1;
                int year = c.get(Calendar.YEAR);

                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        bg_width, bg_height);
                layout.setLayoutParams(layoutParams);
                layout.setOnClickListener(dayCellClickListener);

                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);

                // Days from the previous or next month stay in the row as invisible placeholders
                // so the columns line up. They get no text, dot, tag or map entry.
                if (month != this.month) {
                    layout.setVisibility(View.INVISIBLE);
                } else {

                    textView.setText(String.valueOf(date));
                    textView.setTextSize(16f);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.default_gray_text));


                    // Event dot, hidden until updateEventsUI finds an event on this date. It must
                    // stay child 1 after the TextView at child 0, because the other methods fetch
                    // both by index.
                    ImageView imageView = new ImageView(getContext());
                    Drawable img = ContextCompat.getDrawable(getContext(), R.drawable.green_dot);
                    imageView.setImageDrawable(img);
                    imageView.setVisibility(View.INVISIBLE);

                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.setMargins(0, DisplayHelper.convertDpToPx(getContext(), 2f), 0, 0);
                    imageView.setLayoutParams(params);

                    layout.addView(textView);
                    layout.addView(imageView);

                    // The tag holds the same key as the map, so the click handlers can parse the
                    // cell's date back from the view.
                    String dateKey = dateKeyFormat.format(c.getTime());
                    dayCellMap.put(dateKey, layout);
                    layout.setTag(dateKey);

                    // Row 0 is the only row that can hold the 1st, so this check picks the 1st of
                    // the month as the default selection.
                    if (date == 1 && i == 0) {
                        defaultDayCellKey = dateKey;
                        selectedDayCell = layout;
                    }

                    if (date == currentDay && month == currentMonth && year == currentYear) {
                        currentDayCellKey = dateKey;
                        currentDayCell = layout;
                    }
                }

                layout_row.addView(layout);
                // Advances one day per column and rolls into the next month after month end; the
                // invisible-cell branch above handles those days.
                c.add(Calendar.DAY_OF_MONTH, 1);
            }

            ll_calendarLayout.addView(layout_row);
        }

        // Highlighting runs before the events load, so the task adds the dots later without
        // touching the selection.
        updateDefaultDayCellUI();
        getEvents();
    }

    /**
     * Restores the default look: it clears the previous selection, then marks the 1st and, when
     * present, today's cell. If the 1st is today it gets a solid circle in the top bar colour.
     * Otherwise it gets a lighter circle blended 80% toward the font colour, with top-bar-coloured
     * text, and its dot is hidden. Today's cell always gets the solid circle. Parse errors are
     * logged and swallowed.
     */
    public void updateDefaultDayCellUI() {
        try {
            clearSelectedView(selectedDayCell);
            if (dayCellMap != null && !dayCellMap.isEmpty()) {
                LinearLayout defDayCell = dayCellMap.get(defaultDayCellKey);
                LinearLayout defCurrentDayCell = dayCellMap.get(currentDayCellKey);

                Calendar c = Calendar.getInstance();
                c.setTime(dateKeyFormat.parse(defaultDayCellKey));
                int date = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH) + 1;
                int year = c.get(Calendar.YEAR);

                GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.primary_circle_drawable);

                GradientDrawable defDrawable = (GradientDrawable)ContextCompat.getDrawable(getContext(), R.drawable.primary_circle_drawable);

                if (defDayCell != null) {

                    TextView dateTv = (TextView) defDayCell.getChildAt(0);

                    if (date == currentDay && month == currentMonth && year == currentYear) {
                        drawable.setColor(Constants.topBar_Color);
                        dateTv.setTextColor(Constants.font_color);
                    } else {
                        drawable.setColor(ColorUtils.blendARGB(Constants.topBar_Color, Constants.font_color, 0.8f));
                        dateTv.setTextColor(Constants.topBar_Color);
                    }

                    dateTv.setBackground(drawable);

                    ImageView dot = (ImageView) defDayCell.getChildAt(1);
                    dot.setVisibility(View.INVISIBLE);

                    selectedDayCell = defDayCell;
                }

                if (defCurrentDayCell != null) {
                    c.setTime(dateKeyFormat.parse(currentDayCellKey));
                    date = c.get(Calendar.DAY_OF_MONTH);
                    month = c.get(Calendar.MONTH) + 1;
                    year = c.get(Calendar.YEAR);

                    TextView dateTv = (TextView) defCurrentDayCell.getChildAt(0);
                    if (date == currentDay && month == currentMonth && year == currentYear) {
                        defDrawable.setColor(Constants.topBar_Color);
                        dateTv.setTextColor(Constants.font_color);

                        dateTv.setBackground(defDrawable);
                    }
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void getEvents() {
        // Needs calendarFragment to be set already; its calendarEventArrayList is merged with the
        // database rows by the task.
        InitCalendarEventAsyncTask initCalendarEventAsyncTask = new InitCalendarEventAsyncTask(this,
                calendarFragment.calendarEventArrayList);

        initCalendarEventAsyncTask.execute();
    }

    /**
     * Shows a grey dot on each cell that has an event starting on it, except the 1st, which is the
     * default selection and keeps its dot hidden. Does nothing until both the grid and
     * fullMonthEventsList exist.
     */
    private void updateEventsUI() {
        if (dayCellMap != null && !dayCellMap.isEmpty() && fullMonthEventsList != null) {
            eventDatesSet = new HashSet<>();

            for (Event e : fullMonthEventsList) {
                String key = e.getEvent_startdate();
                LinearLayout layout = dayCellMap.get(key);

                if (layout != null) {
                    ImageView dot = (ImageView) layout.getChildAt(1);
                    dot.setColorFilter(ContextCompat.getColor(getContext(), R.color.light_gray_text));

                    if (layout != dayCellMap.get(defaultDayCellKey)) {
                        dot.setVisibility(View.VISIBLE);
                    } else
                        dot.setVisibility(View.INVISIBLE);

                }

                // Keys are recorded even when no cell matches, such as events in other months, so
                // the set may hold more dates than the grid shows.
                eventDatesSet.add(key);
            }
        }
    }
    /**
     * Clears the old selection first, then styles the tapped cell with the lighter circle unless
     * it is today. Today's solid circle from updateDefaultDayCellUI is left in place. The cell
     * becomes selectedDayCell in both cases.
     */
    private void setBackgroundOnSelectedDate(LinearLayout cellLayout) {
        try {
            clearSelectedView(selectedDayCell);
            String key = cellLayout.getTag().toString();

            Calendar c = Calendar.getInstance();
            c.setTime(dateKeyFormat.parse(key));
            int date = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH) + 1;
            int year = c.get(Calendar.YEAR);

            if (date != currentDay || month != currentMonth || year != currentYear) {
                GradientDrawable drawable = (GradientDrawable)ContextCompat.getDrawable(getContext(), R.drawable.primary_circle_drawable);

                drawable.setColor(ColorUtils.blendARGB(Constants.topBar_Color, Constants.font_color, 0.8f));

                TextView dateTv = (TextView)cellLayout.getChildAt(0);

                dateTv.setTextColor(Constants.topBar_Color);
                dateTv.setBackground(drawable);

                ImageView dot = (ImageView)cellLayout.getChildAt(1);
            }

            selectedDayCell = cellLayout;
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Undoes a selection by removing the circle and restoring the grey text, then re-shows the dot
     * if the date has events. Today's cell is skipped, so its highlight is never removed. Null
     * input does nothing, and a bad tag is logged.
     */
    private void clearSelectedView(LinearLayout selectedLayout) {
        if (selectedLayout != null) {

            try {

                String key = selectedLayout.getTag().toString();

                Calendar c = Calendar.getInstance();
                c.setTime(dateKeyFormat.parse(key));
                int date = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH) + 1;
                int year = c.get(Calendar.YEAR);

                if (date != currentDay || month != currentMonth || year != currentYear) {

                    TextView dateTv = (TextView) selectedLayout.getChildAt(0);
                    dateTv.setBackground(null);
                    dateTv.setTextColor(ContextCompat.getColor(getContext(), R.color.default_gray_text));

                    if (eventDatesSet != null && eventDatesSet.contains(key)) {
                        ImageView dot = (ImageView) selectedLayout.getChildAt(1);
                        dot.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }

    /* Returns the events of the month from its first day on */
    public List<Event> getEventList() {
        return getEventListForDateTag(defaultDayCellKey);
    }

    /* Returns the events of the same month from the provided date key on: Date_format_used: MM/dd/yyyy */
    public List<Event> getEventListForDateTag(String dateKey) {
        // Starts empty, so any failure returns an empty list rather than null. Failures include a
        // null key before the grid is built or a null formatter before onViewCreated.
        List<Event> eventList = new ArrayList<>();
        try {
            if (eventIterator != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(dateKeyFormat.parse(dateKey));

                // The iterator returns events from this date onward, possibly spanning later
                // months. The loop below keeps only events whose start date has the same month and
                // year as dateKey.
                List<Event> after_eventList = eventIterator.getEvent_AfterDate(c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));

                for (Event e : after_eventList) {
                    Calendar event_c = Calendar.getInstance();
                    event_c.setTime(dateKeyFormat.parse(e.getEvent_startdate()));

                    if (event_c.get(Calendar.MONTH) != c.get(Calendar.MONTH)
                    || event_c.get(Calendar.YEAR) != c.get(Calendar.YEAR))
                        continue;
                    eventList.add(e);
                }

                eventList = setFirstEventOfDay(eventList);
            }
        }
        catch (Exception e) {
            Print.printMessage(e);
        }

        return eventList;
    }

    /**
     * Sorts the list with the iterator, then flags the first event of each start date with
     * setFirstEventOfDay(true). Later events on the same date are left unchanged. A null or empty
     * list is returned as is.
     */
    private List<Event> setFirstEventOfDay(List<Event> eventList) {
        if (eventList != null && eventList.size() > 0) {
            eventList = eventIterator.sortEvents(eventList);
            Map<String, Event> firstEventMap = new HashMap<>();

            for (Event e : eventList) {
                String key = e.getEvent_startdate();
                if (!firstEventMap.containsKey(key)) {
                    e.setFirstEventOfDay(true);
                    firstEventMap.put(key, e);
                }
            }
        }

        return eventList;
    }

    public int getNumberOfWeeksRow() {
        return numberOfWeeksRow;
    }

    /**
     * Becomes true once the loading task's onPostExecute stores fullMonthEventsList, even when
     * that list is empty.
     */
    public boolean isEventsLoaded() {
        return fullMonthEventsList != null;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setCalendarFragment(CalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
    }

    public CalendarFragment getCalendarFragment() {
        return calendarFragment;
    }

    /**
     * Callbacks for a tapped day cell, and for the end of event loading with the 1-based month and
     * year.
     */
    public interface CalendarListener {

        void onCalendarDayClick(View v);

        void onEventsLoaded(int month, int year);
    }

    /**
     * Shared by every day cell built in initViews, so the clicked view is always a cell
     * LinearLayout.
     */
    private View.OnClickListener dayCellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setBackgroundOnSelectedDate((LinearLayout) view);

            if (calendarListener != null)
                calendarListener.onCalendarDayClick(view);
        }
    };

    /**
     * Loads the month's events in three steps. onPreExecute builds the month key on the main
     * thread, doInBackground queries the database and parses, and onPostExecute updates the
     * fragment. The fragment and the event list are held through weak references, and each step
     * checks that the fragment is still reachable before using it.
     */
    private static class InitCalendarEventAsyncTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<CalendarViewFragment> fragmentReference;
        private WeakReference<ArrayList<CalendarEvent>> wasteCalendarEvents;
        private Calendar firstDay;

        InitCalendarEventAsyncTask(CalendarViewFragment fragment, ArrayList<CalendarEvent> trashDay) {
            fragmentReference = new WeakReference<>(fragment);
            wasteCalendarEvents = new WeakReference<>(trashDay);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CalendarViewFragment fragment = fragmentReference.get();

            if (fragment == null)
                return;

            if (fragment.eventIterator == null)
                fragment.eventIterator = new EventIterator();

            // Falls back to the arguments when both fields are still 0, i.e. not yet read from the
            // bundle.
            if (fragment.month == 0 && fragment.year == 0) {
                Bundle bundle = fragment.getArguments();
                if (bundle != null) {
                    fragment.month = bundle.getInt("month");
                    fragment.year = bundle.getInt("year");
                }
            }

            // firstDay is the 1st of the month with minutes, seconds, milliseconds and the HOUR
            // field cleared. The iterator uses it as the key for which months it has already
            // parsed.
            firstDay = Calendar.getInstance();
            firstDay.set(Calendar.YEAR, fragment.year);
            firstDay.set(Calendar.MONTH, fragment.month - 1);
            firstDay.set(Calendar.DAY_OF_MONTH, 1);
            firstDay.set(Calendar.MILLISECOND, 0);
            firstDay.set(Calendar.SECOND, 0);
            firstDay.set(Calendar.HOUR, 0);
            firstDay.set(Calendar.MINUTE, 0);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CalendarViewFragment fragment = fragmentReference.get();

                if (fragment == null)
                    return null;
                // Parsing is skipped when this month is already loaded. setLoadedResult runs only
                // if nothing above it threw, so a failed query leaves the month unmarked.
                if (!fragment.eventIterator.isDataLoaded(firstDay)) {
                    // Selects this menu's rows that either have a nonblank rec_type or start in
                    // the shown year and month, ordered by start date. The month is zero-padded (3
                    // becomes '03') to match strftime('%m').
                    String query = "SELECT *,strftime('%Y',startdate) as Year,strftime('%m',startdate) as Month " +
                            ", date(enddate) as dend FROM CALENDAR where " +
                            "menu_id  = '" + Constants.parent_id + "' and ( ( length(trim(rec_type)) > 0 " +
                            "or ( Year = '" + fragment.year
                            + "' and Month = '" + String.format("%02d",fragment.month)
                            + "')) ) order by startdate asc";

                    DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                    List<CalendarEvent> eventList = dbParser.getCalendarEvents(query, 0,0);
                    Print.printMessage("Query",query);

                    // The calendar fragment's entries are appended to the database rows before
                    // parsing, when that list is still reachable.
                    if (wasteCalendarEvents != null && wasteCalendarEvents.get() != null) {
                        Print.printMessage("Query","TrashInfo Size " + wasteCalendarEvents.get().size());
                        eventList.addAll(wasteCalendarEvents.get());
                    }

                    fragment.eventIterator.startParsing(eventList);
                }

                fragment.eventIterator.setLoadedResult(firstDay);
            }catch (Exception e) {
                Print.printMessage(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                CalendarViewFragment fragment = fragmentReference.get();

                if (fragment == null)
                    return;

                // Reads events back from the iterator starting at day 1 and sorts them. Storing
                // the list makes isEventsLoaded true and lets updateEventsUI draw the dots.
                fragment.fullMonthEventsList = fragment.eventIterator.getEvent_AfterDate(1, fragment.month - 1, fragment.year);
                fragment.fullMonthEventsList = fragment.eventIterator.sortEvents(fragment.fullMonthEventsList);

                fragment.updateEventsUI();

                if (fragment.calendarListener != null)
                    fragment.calendarListener.onEventsLoaded(fragment.month, fragment.year);

            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }

}
