/*
 * Shows the details of one event from a list of events, lets the user step back and forward
 * through the list, and offers map, directions and add-to-calendar actions. The event list and a
 * starting index arrive as fragment arguments, are read once in onViewCreated, and the index then
 * moves in place while updateUIForCurrentEvent redraws the same inflated view. Adding to the
 * calendar either hands the single event to Functions.addEventIntent, or, when the waste checkbox
 * is ticked, first obtains calendar permission, lets the user pick an email-named calendar,
 * inserts a weekly recurring pick-up event there and then adds the single event. A permission
 * refusal without rationale clears canAskPermission, so later taps go straight to the single-event
 * path.
 */
package com.my.city.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.beans.Event;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarDetailFragment extends Fragment implements View.OnClickListener{

    /**
     * Inflated once and kept across view re-creation, so returning from the back stack reuses the
     * same widgets and state.
     */
    private View view;
    /**
     * Filled from the arguments; initUI and navigation dereference it, so the arguments must carry
     * a list.
     */
    private ArrayList<Event> eventList;
    /**
     * Index into eventList of the event shown; changed only by moveToDifferentEvent.
     */
    private int eventPosition;
    private Event currentEvent;
    private ImageView backImage, forwardImage;
    /**
     * True only when onCreateView had to inflate a new view; onViewCreated uses it to skip
     * reloading arguments and rebuilding the UI on later passes.
     */
    private boolean shouldInitializeView;
    private static final int CALENDAR_PERMISSION_REQUEST_CODE = 200;
    /**
     * Starts true on first setup and becomes false once WRITE_CALENDAR is refused with no
     * rationale; after that, the waste option falls back to adding only the current event.
     */
    private boolean canAskPermission;

    public CalendarDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the list as a Serializable and the start index as an int; the position must be a valid
     * index, as onViewCreated calls eventList.get on it directly.
     */
    public static CalendarDetailFragment newInstance(ArrayList<Event> eventList, int eventPosition) {
        CalendarDetailFragment fragment = new CalendarDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("eventList", eventList);
        bundle.putInt("eventPosition", eventPosition);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        shouldInitializeView = (view == null);

        // On a second pass the cached view is returned as is, keeping the event last shown instead
        // of the one in the arguments.
        if (shouldInitializeView) {
            view = inflater.inflate(R.layout.calendar_detail, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shouldInitializeView) {
            Bundle bundle = getArguments();
            // When the arguments lack an event list, eventList stays null and the initUI call
            // below fails on it.
            if (bundle != null){
                if (bundle.getSerializable("eventList") != null){
                    eventList = (ArrayList<Event>) bundle.getSerializable("eventList");
                    eventPosition = bundle.getInt("eventPosition");
                    currentEvent = eventList.get(eventPosition);
                }
            }
            canAskPermission = true;
            initUI();
            updateUIForCurrentEvent();
        }
        // Runs on every view creation, even when the cached view is reused, because the activity's
        // shared toolbar may have been changed by another fragment meanwhile.
        initToolbar();
    }

    @Override
    public void onClick(View view) {
        // The map and direction rows get this listener only when the current event has
        // coordinates, and the arrows only when there are two or more events.
        int id = view.getId();
        if (id == R.id.ll_map){
            callMap();
        } else if (id == R.id.ll_direction){
            callDirection();
        } else if (id == R.id.btn_addToCalendar){
            addEventToCalendar();
        } else if (id == R.id.iv_back || id == R.id.iv_forward){
            moveToDifferentEvent(id);
        }
    }

    private void initToolbar() {
        // The toolbar widgets are static fields of MainActivity, so nothing is touched when no
        // activity instance is set.
        if (MainActivity.instance != null) {
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            MainActivity.actionbar_tv_title.setText(getActivity().getString(R.string.calendar_event));
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.instance.onBackPressed();
                }
            });
        }
    }

    private void initUI() {

        Button btn_addToCalendar = view.findViewById(R.id.btn_addToCalendar);
        btn_addToCalendar.setTextColor(Constants.topBar_Color);
        btn_addToCalendar.setOnClickListener(this);

        LinearLayout ll_navigationButtons = view.findViewById(R.id.ll_navigationButtons);
        View navigationBottomMarginView = view.findViewById(R.id.navigationBottomMarginView);
        backImage = view.findViewById(R.id.iv_back);
        forwardImage = view.findViewById(R.id.iv_forward);

        // With a single event the arrows are hidden and get no listener, so moveToDifferentEvent
        // cannot run.
        if (eventList.size() > 1){
            ll_navigationButtons.setVisibility(View.VISIBLE);
            navigationBottomMarginView.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            forwardImage.setVisibility(View.VISIBLE);

            backImage.setOnClickListener(this);
            forwardImage.setOnClickListener(this);

            // Grays and disables whichever arrow would step past an end of the list.
            enableDisableNavigationImages();

        } else {
            ll_navigationButtons.setVisibility(View.GONE);
            navigationBottomMarginView.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
            forwardImage.setVisibility(View.GONE);
        }

    }

    /**
     * Does no bounds check of its own; the index stays in range only because
     * enableDisableNavigationImages disables the back arrow at 0 and the forward arrow at the last
     * index.
     */
    private void moveToDifferentEvent(int buttonID) {
        if (buttonID == R.id.iv_back){
            eventPosition = eventPosition - 1;
        } else {
            eventPosition = eventPosition + 1;
        }

        // Must run after the index changes so the arrow at a newly reached end is disabled before
        // another tap.
        enableDisableNavigationImages();

        currentEvent = eventList.get(eventPosition);

        updateUIForCurrentEvent();
    }

    private void enableDisableNavigationImages() {

        // The casts need the arrow backgrounds to be shape drawables; another drawable type throws
        // ClassCastException here.
        GradientDrawable backgroundBackImage = (GradientDrawable) backImage.getBackground();
        GradientDrawable backgroundForwardImage = (GradientDrawable) forwardImage.getBackground();

        // For three events, position 0 disables back and enables forward, position 1 enables both,
        // and position 2 disables forward.
        if (eventPosition == 0){
            backgroundBackImage.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            backImage.setEnabled(false);
        } else {
            backgroundBackImage.setColor(Constants.topBar_Color);
            backImage.setEnabled(true);
        }

        if (eventPosition == eventList.size() - 1){
            backgroundForwardImage.setColor(ContextCompat.getColor(getContext(), R.color.light_grey));
            forwardImage.setEnabled(false);
        } else {
            backgroundForwardImage.setColor(Constants.topBar_Color);
            forwardImage.setEnabled(true);
        }
    }

    private void updateUIForCurrentEvent() {

        // Widgets are looked up again on each call, since this runs for the first event and again
        // after each arrow tap.
        TextView tv_dayOfMonth = view.findViewById(R.id.tv_dayOfMonth);
        TextView tv_dayOfWeek = view.findViewById(R.id.tv_dayOfWeek);
        TextView tv_eventTitle = view.findViewById(R.id.tv_eventTitle);
        TextView tv_eventVenue = view.findViewById(R.id.tv_eventVenue);
        TextView tv_startDate = view.findViewById(R.id.tv_startDate);
        TextView tv_endDate = view.findViewById(R.id.tv_endDate);
        TextView tv_hours = view.findViewById(R.id.tv_hours);
        WebView tv_eventDescription = view.findViewById(R.id.tv_eventDescription);
        // Reapplies settings and a new WebViewClient on every redraw of the event.
        updateWebViewSettings(tv_eventDescription);

        try {
            // The start date must be in MM/dd/yyyy form; a parse failure throws into the catch
            // below, which skips the rest of the redraw and leaves the previous event's values
            // visible.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(currentEvent.getEvent_startdate()));
            String dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar.DAY_OF_WEEK yields 1 for Sunday through 7 for Saturday, matching the cases
            // in getDayOfWeek.
            String dayOfWeek = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));


            String eventTitle = currentEvent.getEvent_title();
            String eventVenue = currentEvent.getEvent_venue();
            String startDate = "Start date " + currentEvent.getEvent_startdate();
            String endDate = "End date " + currentEvent.getEvent_enddate();
            String startTime = currentEvent.getEvent_starttime();
            String endTime = currentEvent.getEvent_endtime();
            String eventDescription = currentEvent.getEvent_description();

            tv_dayOfMonth.setText(dayOfMonth);
            tv_dayOfWeek.setText(dayOfWeek);

            tv_eventTitle.setText(eventTitle);
            // The venue may hold HTML markup, so it is rendered through Html.fromHtml; the
            // two-argument form needs API 24 (N), older releases use the deprecated one.
            if (TextUtils.isEmpty(eventVenue)) {
                tv_eventVenue.setVisibility(View.GONE);
            } else {
                tv_eventVenue.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    tv_eventVenue.setText(Html.fromHtml(eventVenue, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_eventVenue.setText(Html.fromHtml(eventVenue));
                }
            }

            tv_startDate.setText(startDate);
            tv_endDate.setText(endDate);

            // A start time of "00:00" counts as no time, so the hours row is hidden; for start
            // "09:30" and end "17:00" the text reads "Hours 9:30 AM - 5:00 PM", and an end of
            // "00:00" leaves only the start.
            if (!TextUtils.isEmpty(startTime) && !startTime.equalsIgnoreCase("00:00")){
                tv_hours.setVisibility(View.VISIBLE);
                startTime = "Hours " + getFormattedTime(startTime);
                if (!TextUtils.isEmpty(endTime) && !endTime.equalsIgnoreCase("00:00")){
                    startTime = startTime + " - " + getFormattedTime(endTime);
                }
                tv_hours.setText(startTime);
            } else {
                tv_hours.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(eventDescription)){
                tv_eventDescription.setVisibility(View.GONE);
            } else {
                tv_eventDescription.setVisibility(View.VISIBLE);
                // Loaded with a null base URL and as UTF-8 HTML; link taps are then handled by the
                // WebViewClient set in updateWebViewSettings.
                tv_eventDescription.loadDataWithBaseURL(null, Functions.getHtmlData(eventDescription, false, false, "-1"), "text/html","UTF-8", null);
            }

            double longitude = Functions.getDouble(currentEvent.getEvent_longitude());
            double latitude = Functions.getDouble(currentEvent.getEvent_latitude());
            LinearLayout ll_navigationButtons = view.findViewById(R.id.ll_navigationButtons);
            // A zero latitude or longitude is read as no location, which hides the row holding the
            // map and direction buttons.
            if (longitude != 0 && latitude != 0){
                // This row is the same view whose visibility initUI set from the list size, so the
                // coordinate test here has the final say.
                ll_navigationButtons.setVisibility(View.VISIBLE);
                LinearLayout ll_map = view.findViewById(R.id.ll_map);
                LinearLayout ll_direction = view.findViewById(R.id.ll_direction);

                ll_map.setOnClickListener(this);
                ll_direction.setOnClickListener(this);

                // As with the arrows, these backgrounds must be GradientDrawable instances for the
                // cast and tint to work.
                GradientDrawable mapDrawable = (GradientDrawable) ll_map.getBackground();
                mapDrawable.setColor(Constants.topBar_Color);

                GradientDrawable directionDrawable = (GradientDrawable) ll_direction.getBackground();
                directionDrawable.setColor(Constants.topBar_Color);
            } else {
                ll_navigationButtons.setVisibility(View.GONE);
            }


        } catch (Exception e){
            Print.printMessage(e);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void updateWebViewSettings(WebView place_web) {

        try {

            place_web.setBackgroundColor(Color.WHITE);
            // Each side gets 10 multiplied by Global.density, truncated to an int.
            place_web.setPadding((int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density));
            place_web.getSettings().setJavaScriptEnabled(true);
            place_web.getSettings().setDomStorageEnabled(true);
            place_web.getSettings().setSupportMultipleWindows(true);
            place_web.getSettings().setPluginState(WebSettings.PluginState.ON);
            place_web.setWebChromeClient(new CivicWebViewChromeClient());
            place_web.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                // Returning true stops the WebView from loading the link itself; if any step
                // throws, false is returned and the WebView loads the URL in place.
                public boolean shouldOverrideUrlLoading(final WebView webview, String url) {
                    try {
                        // Check for tel: link
                        if (url.startsWith("tel:")) {
                            // ACTION_DIAL only opens the dialer with the number filled in; it does
                            // not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);

                            // Reloads the description after a tel: or mailto: link is handed to
                            // another app.
                            webview.reload();
                            return true;
                        }

                        // Check for mail: link
                        if (url.startsWith("mailto:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Checks that some app can handle the mailto: intent, showing a toast
                            // instead when none can.
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                                startActivity(intent);
                            else
                                Functions.showToast(getActivity(), getString(R.string.no_application_avail));

                            webview.reload();
                            return true;
                        }

                        // Both this check and the launch below go through Functions helpers given
                        // the raw URL; when they report no match, the URL goes to an ACTION_VIEW
                        // intent.
                        if (Functions.appInstalledOrNot(MainActivity.instance, url)) {
                            // This intent will call the activity if it has that particular app
                            Functions.openApp(MainActivity.instance, url);
                        } else {
                            // Otherwise let an external viewer handle the URL
                            Context context = webview.getContext();
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Started from the WebView's context rather than this fragment.
                            context.startActivity(intent1);
                        }

                        return true;

                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                    return false;
                }

                public void onPageFinished(WebView view, String url) {
                    // Dismisses the progress dialog held by MainActivity once the description page
                    // has loaded.
                    MainActivity.dismissProgressDialog();
                    super.onPageFinished(view, url);
                }

            });
        } catch (Exception e) {
            Print.log(e);
        }

    }

    /**
     * Expects a 24-hour "HH:mm" string: "14:05" sets hour 14 and minute 5 and formats as "2:05
     * PM", with the AM or PM marker taken from the default locale. A value lacking a colon throws
     * on temp[1], and non-numeric parts throw NumberFormatException.
     */
    private String getFormattedTime(String time) {
        String[] temp = time.split(":");
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(temp[0]));
        cal.set(Calendar.MINUTE, Integer.valueOf(temp[1]));
        return sdf.format(cal.getTime());
    }

    private void callDirection() {
        double latitude = Functions.getDouble(currentEvent.getEvent_latitude());
        double longitude = Functions.getDouble(currentEvent.getEvent_longitude());

        // Passes the event coordinates and title to Functions.showDirection, using
        // MainActivity.instance as the context.
        Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude), currentEvent.getEvent_title());
    }

    private void callMap() {
        // Receives the whole list and current index, not just the current event, so the map screen
        // gets the same context as this one.
        CalendarMapFragment newFragment = CalendarMapFragment.newInstance(eventList, eventPosition);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_frame, newFragment);
        // Being on the back stack lets Back return here, where the cached view and the current
        // index are reused.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void addEventToCalendar() {
        CheckBox cb_addAllWaste = view.findViewById(R.id.cb_addAllWaste);

        // With the waste option off, or once permission may no longer be asked for, only the shown
        // event is added.
        if (cb_addAllWaste.isChecked()) {

            boolean hasPermission = checkPermission();

            if (hasPermission) {
                chooseWasteEventAccount();
            } else if (canAskPermission) {
                requestPermission();
            } else {
                addCurrentEvent();
            }

        } else {
            addCurrentEvent();
        }
    }

    private void addCurrentEvent() {
        // Start and end instants are built by Utils.getMilli from the event's date and time
        // strings.
        long startMilli = Utils.getMilli(currentEvent.getEvent_startdate(), currentEvent.getEvent_starttime());
        long endMilli = Utils.getMilli(currentEvent.getEvent_enddate(), currentEvent.getEvent_endtime());
        String title = currentEvent.getEvent_title();
        String description = currentEvent.getEvent_description();
        String venue = currentEvent.getEvent_venue();
        // Hands the event to Functions.addEventIntent along with an empty string and null as its
        // last two arguments.
        Functions.addEventIntent(getActivity(), startMilli, endMilli, title, description, venue, "", null);
    }

    private boolean checkPermission() {
        // Only WRITE_CALENDAR is tested, though requestPermission also asks for READ_CALENDAR.
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR);

        return (result == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // WRITE_CALENDAR is listed first so that grantResults[0] in onRequestPermissionsResult
        // refers to it.
        String permissions[] = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        requestPermissions(permissions, CALENDAR_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CALENDAR_PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, does nothing.
                if (grantResults.length > 0) {
                    boolean writeAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (writeAllowed) {
                        chooseWasteEventAccount();
                    } else {
                        // Below API 23 a refusal shows nothing, and canAskPermission stays true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR);
                            // No rationale after a refusal means the user chose not to be asked
                            // again, so the fallback dialog is shown and future taps skip the
                            // request.
                            if (!showRationale) {
                                showPermissionDeniedDialog();
                                canAskPermission = false;
                            } else {
                                // Rationale case: the user can ask again, add only the shown
                                // event, or dismiss with no action.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(getString(R.string.permission_required_calendar));
                                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermission();
                                    }
                                });
                                builder.setNeutralButton(getString(R.string.only_add_current_event), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        addCurrentEvent();
                                    }
                                });
                                builder.setNegativeButton(android.R.string.no, null);
                                builder.create().show();
                            }
                        }
                    }
                }
        }
    }

    /**
     * Offers adding only the shown event when calendar permission is refused for good; the
     * negative button just closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.permission_denied));
        builder.setMessage(getString(R.string.permission_required_calendar));
        builder.setPositiveButton(getString(R.string.only_add_current_event), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                addCurrentEvent();
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.create().show();
    }

    /**
     * Needs calendar permission already granted, as it reads the Calendars provider directly.
     */
    private void chooseWasteEventAccount() {
        final List<UserCalendar> userCalendars = getUserCalendars();

        // An empty list, as when no calendar name matches an email address, ends here with a toast
        // and adds nothing, not even the shown event.
        if (userCalendars.isEmpty()) {
            Functions.showToast(getContext(), getString(R.string.no_calendar));
            return;
        }

        int count = userCalendars.size();
        final String[] calendarNames = new String[count];

        for (int i = 0; i < count; i++) {
            UserCalendar calendar = userCalendars.get(i);
            calendarNames[i] = calendar.getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.choose_account_to_add_waste_events));
        // The dialog item index matches the userCalendars index because calendarNames is filled in
        // the same order.
        builder.setItems(calendarNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int calendarId = userCalendars.get(which).getId();
                // Inserts the recurring event first, then opens the single-event flow for the
                // shown event as well.
                addWasteEventsInBackground(calendarId);
                addCurrentEvent();
            }
        });

        // Cancel fires on back press or an outside tap, not on picking an item, so the toast
        // appears only when the user backs out.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Functions.showToast(getContext(), getString(R.string.action_cancelled));
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Inserts one recurring event through the ContentResolver on the calling thread, here the
     * dialog click handler.
     */
    private void addWasteEventsInBackground(int calendarId) {
        Calendar currentDate = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves the date to Friday of the current week, which may fall before
        // today depending on the locale's first day of the week.
        currentDate.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String firstDateString = sdf.format(currentDate.getTime());
        // Both instants share the same day: from 07:00 to 18:00.
        long startMilli = Utils.getMilli(firstDateString, "07:00");
        long endMilli = Utils.getMilli(firstDateString, "18:00");
        // The RRULE UNTIL value takes yyyyMMdd form, so the series ends on December 31 of the year
        // two years after the current year.
        String date = (currentDate.get(Calendar.YEAR) + 2) + "1231";
        String rule = "FREQ=WEEKLY;UNTIL=" + date;

        TimeZone timeZone = TimeZone.getDefault();

        ContentResolver cr = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, "Waste pick up");
        values.put(CalendarContract.Events.DTSTART, startMilli);
        values.put(CalendarContract.Events.DTEND, endMilli);
        // Inserted without a reminder, in the device's default time zone.
        values.put(CalendarContract.Events.HAS_ALARM, false);
        values.put(CalendarContract.Events.RRULE, rule);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
        cr.insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private List<UserCalendar> getUserCalendars() {
        List<UserCalendar> userCalendars = new ArrayList<>();

        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME};

        ContentResolver cr = getContext().getContentResolver();
        // Only the _ID and NAME columns are requested, with no filter or sort order.
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection,
                null, null, null);

        // Each row yields a UserCalendar, but only those whose NAME is a whole email address are
        // kept; null names are skipped by the null check.
        while (cursor.moveToNext()) {
            UserCalendar calendar = new UserCalendar();
            int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            String name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.NAME));

            calendar.setId(id);
            calendar.setName(name);

            boolean isEmail = name != null && Patterns.EMAIL_ADDRESS.matcher(name).matches();

            if (isEmail){
                userCalendars.add(calendar);
            }
        }
        // Closed after the loop; an exception inside the loop would leave the cursor open.
        cursor.close();


        return userCalendars;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 to 7 to English names; 6 gives "Friday", and any value
     * outside 1 to 7 leaves the empty string.
     */
    private String getDayOfWeek(int weekInt){
        String week = "";
        switch (weekInt){
            case 1:
                week = "Sunday";
                break;
            case 2:
                week = "Monday";
                break;
            case 3:
                week = "Tuesday";
                break;
            case 4:
                week = "Wednesday";
                break;
            case 5:
                week = "Thursday";
                break;
            case 6:
                week = "Friday";
                break;
            case 7:
                week = "Saturday";
                break;
        }

        return week;
    }

    /**
     * Holds the provider _ID and NAME of one calendar row, for the picker list and the inserted
     * event's CALENDAR_ID.
     */
    private class UserCalendar {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
