package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.android.gms.maps.model.Marker;

import com.my.city.launcher.HostCalendar;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The city's pages, each opened by a tap on its dashboard item: the event calendar, the tabbed HTML pages, the notice
 * bulletin, the people directory, and a menu's HTML page in the app, from the content database that the app downloads from the
 * stand-in server (stubs/server/city.json). The screen is a phone's (360 x 780 dp).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PagesJobsTest extends AppJobs {
    /** Launches the app and taps the dashboard item {@code item}, scrolling the dashboard's list to it as a person does. */
    private void open(String item) throws Exception {
        host.launch();
        assertTrue("dashboard not reached", host.runUntil((activity, texts) -> texts.contains("City Hall"), 90));
        // the dashboard may be drawn anew as the downloaded content comes in: tap again until its page shows
        for (int scrolls = 0; !(host.tap(item) && host.runUntil((activity, texts) -> !texts.contains("54°"), 3)); scrolls++) {
            assertTrue("no dashboard item " + item, scrolls < 20);
            ListView dashboard = host.current().findViewById(R.id.circle_list);
            if (!host.visibleTexts().contains(item)) {
                dashboard.scrollListBy(dashboard.getHeight() / 3);
            }
            host.runUntil((activity, texts) -> true, 1);
        }
    }

    /** The shown WebViews of the current screen (a pager's pages beside the current one too). */
    private static void webViews(View view, List<WebView> found) {
        if (view instanceof WebView && view.isShown()) {
            found.add((WebView) view);
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** What the app gave the screen's WebViews: the HTML each was given as data, or the URL each loads. */
    private List<String> webContent() {
        List<WebView> views = new ArrayList<>();
        webViews(host.current().getWindow().getDecorView(), views);
        List<String> content = new ArrayList<>();
        for (WebView web : views) {
            content.add(shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data
                    : String.valueOf(shadowOf(web).getLastLoadedUrl()));
        }
        return content;
    }

    private void assertWebShows(String part) throws Exception {
        assertTrue(part + " not in " + webContent(), host.runUntil((activity, texts) ->
                webContent().stream().anyMatch(content -> content.contains(part)), 10));
    }

    @Test
    public void theEventCalendarShowsEventsByMonthAndYearAndAddsOneToTheDevicesCalendar() throws Exception {
        HostCalendar deviceCalendar = HostCalendar.install();
        open("Events");
        // December 2026 (today is in it): the weekly market on each of its Saturdays, and the tree lighting
        // December 2026 (today is in it): the weekly market on each of its Saturdays, and the tree lighting
        assertShows("Dec 2026", "SAT", "5", "Farmers Market", "8:00 AM - 12:00 PM");
        RecyclerView events = host.current().findViewById(R.id.eventRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < events.getAdapter().getItemCount(); i++) {
            events.scrollToPosition(i);
            host.runUntil((activity, texts) -> true, 1);
            rows.add(((TextView) events.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.eventTitle)).getText()
                    + " " + ((TextView) events.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.dayOfMonth)).getText());
        }
        assertEquals(Arrays.asList("Farmers Market 5", "Farmers Market 12", "Holiday Tree Lighting 18", "Farmers Market 19",
                "Farmers Market 26"), rows);

        // an event's detail, its venue on the map, and the device's calendar
        events.scrollToPosition(2);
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
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Holiday Tree Lighting", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("City Hall, Springfield, IL", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        Calendar begin = Calendar.getInstance();
        begin.clear();
        begin.set(2026, Calendar.DECEMBER, 18, 18, 0);
        assertEquals(begin.getTimeInMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // with the pickups too, the resident allows the calendar: a device with no calendar has none to add them to
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        host.current().findViewById(R.id.cb_addAllWaste).performClick();
        host.current().findViewById(R.id.btn_addToCalendar).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_calendar), ShadowToast.getTextOfLatestToast());
        assertTrue(deviceCalendar.events.isEmpty());

        deviceCalendar.calendars.add("resident@springfield.example");
        host.current().findViewById(R.id.btn_addToCalendar).performClick();
        assertShows(RuntimeEnvironment.getApplication().getString(R.string.choose_account_to_add_waste_events));
        assertTrue(host.tap("resident@springfield.example"));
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
        assertTrue(host.runUntil((activity, texts) -> !texts.contains("Holiday Tree Lighting"), 10));
    }

    @Test
    public void noticesShowTheirCategoriesAsSegments() throws Exception {
        open("Notices");
        assertShows("All", "Public Notices", "Job Openings", "Lifeguard", "Seasonal", "Apply by March 1.");
    }

    @Test
    public void mostWantedGridAndAPersonsDetail() throws Exception {
        open("Most Wanted");
        assertShows("Snake Jailbird", "Male / 35", "Sideshow Bob");
        assertTrue(host.tap("Sideshow Bob"));
        assertShows("45 Years old");
        assertWebShows("Escape from custody.");
    }

    @Test
    public void welcomeShowsItsHtmlInTheApp() throws Exception {
        open("Welcome");
        assertWebShows("<h1>Welcome to Springfield</h1>");
    }

    @Test
    public void resourcesShowATabPerCategoryWithItsHtmlOrWebPage() throws Exception {
        open("Resources");
        assertShows("Forms", "Council Agenda");
        assertTrue(host.runUntil((activity, texts) -> host.tap("Forms"), 10));
        assertWebShows("<h2>City forms</h2><p>Permit and license forms.</p>");
        // the tab strip's tab (a tab handles its own touch, with no click listener)
        TabLayout tabs = host.current().findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Council Agenda".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        assertWebShows("https://www.springfield.example/agenda");
    }
}
