/*
 * Drives the app from launch through its navigation paths and checks what each screen shows. The
 * paths covered are the drawer's items, each dashboard style chosen by a server setting, the city
 * contact dialog and page with their dial intent and map markers, a posted push message, and the
 * notification inbox with its refresh and type filter. Each test reaches the dashboard through
 * launchToDashboard, which waits on the dashboard's own text, so later taps act on a laid-out
 * screen. Server settings are written before that launch, so the app starts with them.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;



import com.google.android.gms.maps.model.Marker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.my.city.app.notification.NotificationDetailFragment;
import com.my.city.app.notification.adapter.NotificationTypeAdapter;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The navigation jobs, from the launcher: the side drawer, the seven dashboard styles, contacting the city, a push
 * message and the notification inbox, against the stand-in server's sample city (stubs/server/city.json).
 */
@RunWith(HostRunner.class)
public class NavigationJobsTest extends AppJobs {
    /**
     * Launches the app, then fails the test unless the dashboard's City Hall text appears before
     * runUntil reaches its limit of 90.
     */
    private void launchToDashboard() throws Exception {
        host.launch();
        assertTrue("dashboard not reached", host.runUntil((activity, texts) -> texts.contains("City Hall"), 90));
    }

    @Test
    public void theDrawerOpensFromItsButtonAndEachKindOfItemDoesItsWork() throws Exception {
        // The setting must be written before the launch; with user_profile set to yes, the drawer
        // offers the profile item that is checked last.
        server.setSetting("city_info", "user_profile", "yes");
        launchToDashboard();

        drawerItem("My Reports");
        assertShows("MY REPORT");
        // The page's class name is checked as well as its title, so a different fragment that
        // shows the same text still fails.
        assertEquals("MyReports_Fr", page().getClass().getSimpleName());

        drawerItem("Parks & Places");
        assertShows("Lincoln Park", "Museums");

        drawerItem("Home");
        assertShows("Welcome", "City Hall", "54°");

        drawerItem("My profile");
        // The expected text is read from the app's own resources, so the check follows that
        // string's wording.
        assertShows(RuntimeEnvironment.getApplication().getString(R.string.user_info_required), "Submit");
    }

    /**
     * Dashboard style {@code type} (dashboard_info.type) shows its fragment with the city's menus and weather, and a
     * tap on a menu opens its page; back on the dashboard asks to exit. {@code feed}: it shows the news feed too, and a
     * tap on a feed item opens that item's news.
     */
    private void assertDashboardStyle(int type, String style, boolean feed) throws Exception {
        // The type is sent as a string setting. Each dashboardStyle test passes one value from 1
        // to 7 together with the fragment class it expects.
        server.setSetting("dashboard_info", "type", String.valueOf(type));
        server.setSetting("dashboard_info", "show_on_home", "yes");
        launchToDashboard();
        assertEquals(style, page().getClass().getSimpleName());
        // Style 5 is the only style whose weather text is not asserted.
        if (type != 5) {
            assertShows("54°");
        }
        assertTrue(host.tap("City Hall"));
        assertShows("Departments", "Dana Reed");
        host.current().onBackPressed();
        assertShows("Welcome");
        // Only styles 4 and 5 pass feed as true. Their feed item opens a news page, and back
        // returns to the feed.
        if (feed) {
            assertTrue(host.tap("Library opens Sunday hours"));
            assertShows("News", "Local News");
            host.current().onBackPressed();
            assertShows("Road work on Elm Street");
        }
        // Back on the dashboard itself opens the exit confirmation with its two answers.
        host.current().onBackPressed();
        assertShows("Are you sure you want to exit?", "No", "Yes");
    }

    @Test
    public void dashboardStyle1() throws Exception {
        assertDashboardStyle(1, "HomeFragment", false);
    }

    @Test
    public void dashboardStyle2() throws Exception {
        assertDashboardStyle(2, "HomeVerticalFragment", false);
    }

    @Test
    public void dashboardStyle3() throws Exception {
        assertDashboardStyle(3, "HomeVerticalNewFragment", false);
    }

    @Test
    public void dashboardStyle4WithItsNewsFeed() throws Exception {
        assertDashboardStyle(4, "HomeFourFragment", true);
    }

    @Test
    public void dashboardStyle5WithItsNewsFeed() throws Exception {
        assertDashboardStyle(5, "HomeFiveFragment", true);
    }

    @Test
    public void dashboardStyle6() throws Exception {
        assertDashboardStyle(6, "HomeSixFragment", false);
    }

    @Test
    public void dashboardStyle7() throws Exception {
        assertDashboardStyle(7, "HomeSevenFragment", false);
    }

    @Test
    public void thePhoneIconAndTheCityContactPageListTheCityContacts() throws Exception {
        launchToDashboard();
        host.current().findViewById(R.id.actionbar_left_phone).performClick();
        assertShows("100 Main Street\nSpringfield, IL 62701", "City Hall", "555-0100", "Police (non-emergency)", "555-0111");
        assertTrue(host.tap("555-0111"));
        // Tapping a number starts a dial intent, not a call; Robolectric records it as the next
        // started activity, with ACTION_DIAL and a tel: URI.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0111", dial.getDataString());
        assertTrue(host.tap("Close"));

        drawerItem("Springfield City Hall");
        assertShows("Springfield City Hall", "City Hall", "100 Main Street");
        // Polls until the last map exists and holds exactly two markers, so the positions read
        // below are complete.
        assertTrue("city contact map", host.runUntil((activity, texts) -> HostMap.last() != null
                && HostMap.shapes(HostMap.last(), Marker.class).size() == 2, 20));
        // Joining each position as latitude,longitude text makes the check independent of marker
        // order.
        List<String> pins = new ArrayList<>();
        for (Marker marker : HostMap.shapes(HostMap.last(), Marker.class)) {
            pins.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertTrue(pins.toString(), pins.contains("39.7817,-89.6501") && pins.contains("39.799,-89.644"));
        // The camera is centred on one marker's latitude, compared within 1e-6.
        assertEquals(39.7817, HostMap.last().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void aPushMessageIsPostedAndOpensTheAppOnItsMessage() throws Exception {
        launchToDashboard();
        Map<String, String> message = new HashMap<>();
        message.put("title", "Springfield");
        message.put("message", "Leaf pickup starts Monday");
        message.put("type", "0");
        host.push(message);

        // The push must yield exactly one notification, whose EXTRA_TEXT carries the message
        // field.
        assertEquals(1, host.notifications().size());
        Notification posted = host.notifications().get(0);
        assertEquals("Leaf pickup starts Monday", posted.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must bring MainActivity up showing both the message and the
        // dashboard.
        host.tap(posted);
        assertTrue(host.runUntil((activity, texts) -> activity instanceof MainActivity
                && texts.contains("Leaf pickup starts Monday") && texts.contains("City Hall"), 60));
    }

    @Test
    public void theNotificationInboxListsNotificationsAndOpensOne() throws Exception {
        launchToDashboard();
        drawerItem("Notifications");
        assertShows("Notifications", "General", "Utility Billing", "New");
        // pulled down (the spinner's end calls the layout's listener): the list is fetched again and still shows
        View refresh = host.current().findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // A notification row that is found and shown again proves the refetched list was laid out.
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.row_notification) != null
                && activity.findViewById(R.id.row_notification).isShown(), 10));
        host.tap("Utility Billing");
        RecyclerView types = host.current().findViewById(R.id.filterTypeList);
        // The selection is read from the filter list's adapter; the wait ends once its selected
        // position is 1 after the Utility Billing tap.
        assertTrue(host.runUntil((activity, texts) -> ((NotificationTypeAdapter) types.getAdapter()).getSelectedPosition() == 1, 10));
        host.current().findViewById(R.id.row_notification).performClick();
        // Clicking a row must open the detail fragment, checked by its type.
        assertTrue(host.runUntil((activity, texts) -> page() instanceof NotificationDetailFragment, 10));
    }
}
