package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;

import com.google.android.gms.maps.model.Marker;

import com.my.city.launcher.HostCalendar;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The city's pages, each opened by a tap on its dashboard item: the event calendar, the tabbed HTML pages, the notice
 * bulletin, the people directory, and the html menus (another app, the browser, a page or a PDF in the app), from the
 * content database that the app downloads from the stand-in server (stubs/server/city.json). What the app hands to
 * another app is checked as the intent it starts. The screen is a phone's (360 x 780 dp).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PagesJobsTest extends AppJobs {
    /** Launches the app (unless it runs) and taps the dashboard item {@code item}, scrolling the dashboard's list to it as a person does. */
    private void open(String item) throws Exception {
        // The app is launched only when no activity is current, so later calls in a test reuse the
        // running app.
        if (host.current() == null) {
            host.launch();
            // City Hall on the dashboard marks the app as ready; the content download can take up
            // to the 90 allowed.
            assertTrue("dashboard not reached", host.runUntil((activity, texts) -> texts.contains("City Hall"), 90));
        }
        // the dashboard may be drawn anew as the downloaded content comes in: tap again until its page shows
        for (int taps = 0; !(tapDashboard(item) && host.runUntil((activity, texts) -> !texts.contains("54°"), 3)); taps++) {
            assertTrue("no page for " + item, taps < 20);
            // The looper runs briefly before the next try, letting a redrawn dashboard settle.
            host.runUntil((activity, texts) -> true, 1);
        }
    }

    /** Taps the dashboard item {@code item}, scrolling the dashboard's list to it; returns whether it was tapped. */
    private boolean tapDashboard(String item) throws Exception {
        // The list is scrolled until the item's text is visible, at most 30 times.
        for (int scrolls = 0, direction = 1; !host.visibleTexts().contains(item); scrolls++) {
            assertTrue("no dashboard item " + item, scrolls < 30);
            ListView dashboard = host.current().findViewById(R.id.circle_list);
            // At either end of the list the direction flips, so an item above the starting
            // position is still found.
            direction = dashboard.canScrollList(direction) ? direction : -direction;
            // Each scroll moves a third of the list's height: a list 900 px tall moves 300 px.
            dashboard.scrollListBy(direction * dashboard.getHeight() / 3);
            host.runUntil((activity, texts) -> true, 1);
        }
        return host.tap(item);
    }

    /** The first shown view of type {@code type} on the current screen, null for none. */
    private <T extends View> T shown(Class<T> type) {
        List<View> found = new ArrayList<>();
        // The search is depth-first from the window's root, so "first" means first in that order.
        views(host.current().getWindow().getDecorView(), type, found);
        return found.isEmpty() ? null : type.cast(found.get(0));
    }

    /** The shown views of type {@code type} in {@code view} (a pager's pages beside the current one too). */
    private static void views(View view, Class<?> type, List<View> found) {
        // isShown is true only when the view and every ancestor are visible and attached.
        if (type.isInstance(view) && view.isShown()) {
            found.add(view);
        }
        // A hidden group's children are never searched, because the loop checks the group's own
        // isShown.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** What the app gave the screen's WebViews: the HTML each was given as data, or the URL each loads. */
    private List<String> webContent() {
        List<View> views = new ArrayList<>();
        views(host.current().getWindow().getDecorView(), WebView.class, views);
        List<String> content = new ArrayList<>();
        for (View view : views) {
            WebView web = (WebView) view;
            // HTML given as data comes first; otherwise the last URL loaded. With neither, the
            // entry is the string "null".
            content.add(shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data
                    : String.valueOf(shadowOf(web).getLastLoadedUrl()));
        }
        return content;
    }

    private void assertWebShows(String part) throws Exception {
        // Web content arrives after the screen shows, so this polls for up to 10.
        assertTrue(part + " not in " + webContent(), host.runUntil((activity, texts) ->
                webContent().stream().anyMatch(content -> content.contains(part)), 10));
    }

    @Test
    public void theEventCalendarShowsEventsByMonthAndYearAndAddsOneToTheDevicesCalendar() throws Exception {
        // The device calendar is installed before the app opens, so the app sees it from the
        // start.
        HostCalendar deviceCalendar = HostCalendar.install();
        open("Events");
        // December 2026 (today is in it): the weekly market on each of its Saturdays, and the tree lighting
        // December 2026 (today is in it): the weekly market on each of its Saturdays, and the tree lighting
        assertShows("Dec 2026", "SAT", "5", "Farmers Market", "8:00 AM - 12:00 PM");
        RecyclerView events = host.current().findViewById(R.id.eventRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < events.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the screen. Each position is scrolled to first, or
            // findViewHolderForAdapterPosition returns null.
            events.scrollToPosition(i);
            host.runUntil((activity, texts) -> true, 1);
            rows.add(((TextView) events.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.eventTitle)).getText()
                    + " " + ((TextView) events.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.dayOfMonth)).getText());
        }
        // The rows run in date order: the tree lighting on the 18th falls between two markets.
        assertEquals(Arrays.asList("Farmers Market 5", "Farmers Market 12", "Holiday Tree Lighting 18", "Farmers Market 19",
                "Farmers Market 26"), rows);

        // an event's detail, its venue on the map, and the device's calendar
        events.scrollToPosition(2);
        // Position 2 is the tree lighting, per the rows above.
        host.runUntil((activity, texts) -> texts.contains("Holiday Tree Lighting"), 5);
        assertTrue(host.tap("Holiday Tree Lighting"));
        assertShows("Holiday Tree Lighting", "City Hall, Springfield, IL", "Start date 12/18/2026", "Hours 6:00 PM - 8:00 PM");
        host.current().findViewById(R.id.ll_map).performClick();
        assertTrue(host.runUntil((activity, texts) -> HostMap.last() != null
                && !HostMap.shapes(HostMap.last(), Marker.class).isEmpty(), 10));
        Marker venue = HostMap.shapes(HostMap.last(), Marker.class).get(0);
        assertEquals("Holiday Tree Lighting", venue.getTitle());
        assertEquals(39.7990, venue.getPosition().latitude, 1e-6);
        assertEquals(-89.6440, venue.getPosition().longitude, 1e-6);
        host.current().onBackPressed();
        assertShows("Start date 12/18/2026");

        host.current().findViewById(R.id.btn_addToCalendar).performClick();
        // getNextStartedActivity removes the intent it returns; the later call below gets the next
        // one.
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Holiday Tree Lighting", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("City Hall, Springfield, IL", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // clear() zeroes every field, seconds and milliseconds included, so begin is exactly 18:00
        // local time on 18 December 2026, the 6:00 PM shown.
        Calendar begin = Calendar.getInstance();
        begin.clear();
        begin.set(2026, Calendar.DECEMBER, 18, 18, 0);
        assertEquals(begin.getTimeInMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // with the pickups too, the resident allows the calendar: a device with no calendar has none to add them to
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        host.current().findViewById(R.id.cb_addAllWaste).performClick();
        host.current().findViewById(R.id.btn_addToCalendar).performClick();
        // With no calendar on the device, only a toast appears and nothing is written.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_calendar), ShadowToast.getTextOfLatestToast());
        assertTrue(deviceCalendar.events.isEmpty());

        // Adding one calendar gives it id 1, which the waste event below is written to.
        deviceCalendar.calendars.add("resident@springfield.example");
        host.current().findViewById(R.id.btn_addToCalendar).performClick();
        assertShows(RuntimeEnvironment.getApplication().getString(R.string.choose_account_to_add_waste_events));
        assertTrue(host.tap("resident@springfield.example"));
        // Only the waste pick-up is written directly; the event itself goes out as an insert
        // intent again.
        assertEquals(1, deviceCalendar.events.size());
        assertEquals(1, (int) deviceCalendar.events.get(0).getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Waste pick up", deviceCalendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("Holiday Tree Lighting", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(CalendarContract.Events.TITLE));

        // another year, from the month's title
        host.current().onBackPressed();
        assertShows("Dec 2026");
        assertTrue(host.tap("Dec 2026"));
        assertShows("December 2026", "2027");
        assertTrue(host.tap("2027"));
        assertShows("December 2027");
        assertTrue(host.tap("OK"));
        assertShows("Dec 2027", "SAT", "4", "Farmers Market");
        // December 2027 has no tree lighting; the list updates after the title, so this waits.
        assertTrue(host.runUntil((activity, texts) -> !texts.contains("Holiday Tree Lighting"), 10));
    }

    @Test
    public void noticesShowTheirCategoriesAsSegmentsAndANotice() throws Exception {
        open("Notices");
        assertShows("All", "Public Notices", "Job Openings", "Lifeguard", "Seasonal", "Apply by March 1.");
        // a segment's tap empties the list's rows and loads its own: the rows shown are tapped once they have come
        ListView notices = shown(ListView.class);
        assertTrue(host.tap("Job Openings"));
        // A tap on a row before the list settles could hit a row that was just removed.
        assertTrue(host.runUntil((activity, texts) -> texts.contains("Lifeguard") && settled(notices), 10));
        assertTrue(host.tap("Lifeguard"));
        assertShows("Job Openings", "Lifeguard", "Seasonal", "Wed 12/02/2026");
        assertWebShows("Apply at City Hall by March 1.");

        // back to the notices, and back again to the dashboard
        host.current().onBackPressed();
        assertShows("All", "Public Notices", "Job Openings");
        host.current().onBackPressed();
        assertShows("City Hall");
    }

    /** Whether {@code list} shows the rows its adapter holds (none changed under it since it laid them out). */
    private static boolean settled(ListView list) {
        // getCount is updated at layout, so a difference from the adapter's count means rows
        // changed since the last layout.
        return list.getAdapter() != null && list.getAdapter().getCount() == list.getCount();
    }

    /** The date picker dialog shown, null for none. */
    private static DatePickerDialog datePicker() {
        // Dismissed dialogs stay in getShownDialogs, hence the isShowing filter.
        return (DatePickerDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof DatePickerDialog && dialog.isShowing()).findFirst().orElse(null);
    }

    @Test
    public void roadNoticesByCategoryANoticeAndADayWithoutNotices() throws Exception {
        open("Road Notices");
        // no segments here: a tab per category (and All), each on the day of its latest notice
        assertShows("All", "Road Closures", "Street Permits", "Block party permit");
        // The tap is limited to the tab layout because Road Closures also shows elsewhere, as in
        // the detail's header below.
        assertTrue(host.tap(host.current().findViewById(R.id.tabLayout), "Road Closures"));
        assertShows("Tue 12/01/2026", "Elm Street closed", "Sewer repair", "Detour by Oak Street.");
        assertTrue(host.tap("Elm Street closed"));
        assertShows("Road Closures", "Elm Street closed", "Sewer repair", "Tue 12/01/2026");
        assertWebShows("Elm Street is closed between 2nd and 4th for a sewer repair.");

        // another day, with no notice of the category
        host.current().onBackPressed();
        assertShows("Tue 12/01/2026", "Elm Street closed");
        assertTrue(host.tap("Tue 12/01/2026"));
        assertTrue(host.runUntil((activity, texts) -> datePicker() != null, 5));
        // Calendar.DECEMBER is 11, since months here are zero-based too.
        datePicker().updateDate(2026, Calendar.DECEMBER, 3);
        assertTrue(host.tap("OK"));
        assertShows("Thu 12/03/2026", RuntimeEnvironment.getApplication().getString(R.string.noRecordFound));
        assertTrue(host.runUntil((activity, texts) -> !texts.contains("Elm Street closed"), 5));
    }

    @Test
    public void mostWantedGridAPersonsDetailAndMorePeoplePagedInWhileScrolling() throws Exception {
        open("Most Wanted");
        assertShows("Snake Jailbird", "Male / 35", "Sideshow Bob");
        assertTrue(host.tap("Sideshow Bob"));
        assertShows("45 Years old");
        assertWebShows("Escape from custody.");

        // back on the grid, its first page of 50; scrolling pages in the rest
        host.current().onBackPressed();
        assertShows("Snake Jailbird", "Sideshow Bob");
        GridView grid = shown(GridView.class);
        // The grid's first page holds 50 people; scrolling brings in the other 2.
        assertEquals(50, grid.getCount());
        for (int drags = 0; !host.visibleTexts().contains("Sideshow Mel"); drags++) {
            assertTrue("Sideshow Mel not paged in: " + grid.getCount() + " people", drags < 20);
            // Each drag ends at rest, so the grid scrolls without a fling that could overshoot the
            // paging.
            dragUp(grid);
            host.runUntil((activity, texts) -> false, 1);
        }
        assertEquals(52, grid.getCount());
    }

    /** A finger drags {@code view}'s content up by half its height, slowly (no fling), holds, and lifts. */
    private static void dragUp(View view) {
        long start = SystemClock.uptimeMillis();
        // From three quarters down to one quarter: for a view 800 px tall, y goes from 600 to 200.
        float x = view.getWidth() / 2f, from = view.getHeight() * 0.75f, to = view.getHeight() * 0.25f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 50 ms apart: 40 px each for that view, over 500 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        // The last move comes at 1500 ms in the same place, so the lift has almost no velocity and
        // doesn't fling.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1500, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1500, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void resourcesShowATabPerCategoryWithItsHtmlWebPageOrPdf() throws Exception {
        open("Resources");
        assertShows("Forms", "Council Agenda", "Meeting Minutes");
        // offline, the pages open on Forms with the agenda's web page beside it, which can't load: the code says so
        host.online(false);
        // The tab can be missing while the pages open, so the tap is retried until it lands.
        assertTrue(host.runUntil((activity, texts) -> host.tap("Forms"), 10));
        assertWebShows("<h2>City forms</h2><p>Permit and license forms.</p>");
        // The no_internet toast comes from the agenda's web page loading next to Forms; the test
        // waits up to 20 for it.
        assertTrue(host.runUntil((activity, texts) -> RuntimeEnvironment.getApplication().getString(R.string.no_internet)
                .equals(ShadowToast.getTextOfLatestToast()), 20));
        host.online(true);

        TabLayout tabs = host.current().findViewById(R.id.tabLayout);
        assertTrue(host.tap(tabs, "Council Agenda"));
        assertWebShows("https://www.springfield.example/agenda");
        // the minutes, a PDF the city publishes: the tab downloads it into its PDF view
        assertTrue(host.tap(tabs, "Meeting Minutes"));
        // The PDF counts as loaded once it reports exactly one page.
        assertTrue("the PDF did not load", host.runUntil((activity, texts) -> shown(PDFView.class) != null
                && shown(PDFView.class).getPageCount() == 1, 20));
    }

    @Test
    public void htmlMenusOpenAnotherAppTheBrowserOrTheirPageAndPdfsInTheApp() throws Exception {
        // the device: the city's transit app and a browser, no mail app
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.springfield.transit", launcher);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.addDataScheme("https");
        install("org.example.browser", browser);

        // Welcome's page in the app: its mail link, with no mail app, gets the code's message
        open("Welcome");
        assertWebShows("<h1>Welcome to Springfield</h1>");
        WebView welcome = shown(WebView.class);
        // True means the app handled the link itself, here with a toast, and the web view doesn't
        // load it.
        assertTrue(shadowOf(welcome).getWebViewClient().shouldOverrideUrlLoading(welcome, "mailto:clerk@springfield.example"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_application_avail), ShadowToast.getTextOfLatestToast());
        host.current().onBackPressed();

        // a news article's link to a PDF: the web screen hands it to the PDF screen
        open("News");
        assertShows("Community");
        assertTrue(host.tap("Community"));
        assertShows("School board meeting");
        assertTrue(host.tap("School board meeting"));
        assertWebShows("The agenda");
        WebView article = shown(WebView.class);
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "https://api.civicapp.example/city/docs/school_board_agenda.pdf");
        assertTrue("no PDF screen", host.runUntil((activity, texts) -> activity instanceof PDFActivity
                && ((PDFActivity) activity).pdfView.getPageCount() == 1, 20));
        // The PDF screen is finished, then back is pressed until 54° marks the dashboard.
        host.current().finish();
        while (!host.runUntil((activity, texts) -> texts.contains("54°"), 3)) {
            host.current().onBackPressed();
        }

        // Transit opens the city's transit app; City Website the browser
        assertTrue(tapDashboard("Transit"));
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The Transit item starts the installed package's launcher activity.
        assertEquals("com.springfield.transit", app.getComponent().getPackageName());
        assertTrue(tapDashboard("City Website"));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.springfield.example", web.getDataString());

        // Annual Report: a PDF shown in the app's page, full screen, whose close asks first
        open("Annual Report");
        assertTrue("the PDF did not load", host.runUntil((activity, texts) -> shown(PDFView.class) != null
                && shown(PDFView.class).getPageCount() == 1, 20));
        // Full screen hides the shared top bar, a static view on MainActivity that shows again
        // after closing.
        assertFalse(MainActivity.topbar_rl_bg.isShown());
        host.current().findViewById(R.id.webClose_iv).performClick();
        // Close asks first; the page stays until Close is tapped.
        assertShows(RuntimeEnvironment.getApplication().getString(R.string.alert_onWeb_msg));
        assertTrue(host.tap("Close"));
        assertShows("54°");
        assertTrue(MainActivity.topbar_rl_bg.isShown());
    }

    /** An app on the device: {@code packageName}, whose activity answers {@code filter}. */
    private static void install(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity must exist before a filter can be added to it; on a second install of the
        // same package it is kept, and the filter is added to it.
        device.addActivityIfNotPresent(activity);
        device.addIntentFilterForActivity(activity, filter);
    }
}
