package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.RAI.PhotoViewerActivity;
import com.my.city.app.RAI.RaiListing;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The lists of reported issues: the offline queue of reports, all issues and my reports, from the
 * launcher against the stand-in server's sample city (stubs/server/city.json: issue #501, Graffiti, open; #502, Pothole, closed).
 */
@RunWith(HostRunner.class)
public class RaiListsJobsTest extends AppJobs {
    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(40, content);
    }

    /** The shown dialog that holds the view {@code id}, else null. */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * A report's steps through the app: Graffiti on a wall at 210 Main St (past the duplicate's question), the notes and a
     * gallery photo, up to the submit button (not tapped).
     */
    private void reportGraffiti(String notes) throws Exception {
        server.setSetting("city_info", "map_thirdparty_type", "101"); // the city's own geocoder
        host.launch();
        assertShows("City Hall");
        drawerItem("Report an Issue");
        assertShows("Graffiti");
        host.tap("Graffiti");
        assertShows("On a wall");
        host.tap("On a wall");
        host.current().findViewById(R.id.rai_nextBt).performClick();
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.Street_Edt) != null
                && ((TextView) activity.findViewById(R.id.Street_Edt)).getText().toString().equals("800 E Monroe St"), 20));
        AutoCompleteTextView street = host.current().findViewById(R.id.Street_Edt);
        street.setText("210 Ma");
        assertTrue(host.runUntil((activity, texts) -> street.getAdapter().getCount() > 0, 20));
        street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertShows("210 Main St");
        host.runUntil((activity, texts) -> false, 2); // the map settles on it
        host.current().findViewById(R.id.rai_nextBt).performClick();
        assertShows("Submit", "Cancel");
        host.tap("Submit");
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.edt_addNotes) != null, 20));
        ((EditText) host.current().findViewById(R.id.edt_addNotes)).setText(notes);
        host.current().findViewById(R.id.iv_uploadPic).performClick();
        assertTrue(host.runUntil((activity, texts) -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10));
        assertTrue(host.pickPhoto());
        assertTrue(host.runUntil((activity, texts) -> texts.stream().anyMatch(text -> text.endsWith(".jpg")), 10));
    }

    /** Drags a finger over {@code view} from (x, y) by (dx, dy) in ten steps, and lifts it. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Swipes the My Reports row that shows {@code text} to the left, as a finger does (the list's ItemTouchHelper takes it). */
    private void swipeLeft(String text) {
        RecyclerView list = host.current().findViewById(R.id.listview);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                row = list.getChildAt(i);
            }
        }
        assertTrue("no row " + text, row != null);
        drag(list, list.getWidth() - 10, row.getTop() + row.getHeight() / 2f, -list.getWidth() * 10 / 12f, 0);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject json(Object kept) {
        return JsonParser.parseString(kept.toString()).getAsJsonObject();
    }

    @Test
    public void aReportSubmittedOfflineIsQueuedAndSentWhenTheDeviceIsOnlineAgain() throws Exception {
        reportGraffiti("Fresh tags on the bakery wall");
        int kept = server.issues.issues.size();
        host.online(false);
        host.current().findViewById(R.id.rai_submitBt).performClick();

        // offline: the confirmation all the same, with the category's auto-response, and nothing sent
        assertTrue(host.runUntil((activity, texts) -> dialogWith(R.id.rai_cancel_Bt) != null
                && shadowOf((WebView) dialogWith(R.id.rai_cancel_Bt).findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null, 20));
        assertTrue(shadowOf((WebView) dialogWith(R.id.rai_cancel_Bt).findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("Thanks, the graffiti crew will clean it within a week."));
        assertEquals(kept, server.issues.issues.size());

        // My Reports: the queued report, pending
        dialogWith(R.id.rai_cancel_Bt).findViewById(R.id.rai_cancel_Bt).performClick();
        assertShows("OFFLINE #1", "PENDING", "On a wall");
        // its sync button while still offline: the code's message
        RecyclerView list = host.current().findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.ib_syncFailed).performClick();
        assertEquals(host.current().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, server.issues.issues.size());

        // online again: the queue is sent, and My Reports shows the report as the city keeps it
        host.online(true);
        assertTrue(host.runUntil((activity, texts) -> server.issues.issues.size() == kept + 1, 30));
        JsonObject issue = json(server.issues.issues.get(kept));
        assertEquals("Graffiti", issue.get("issue_name").getAsString());
        assertEquals("On a wall", issue.get("sub_type").getAsString());
        assertEquals("Fresh tags on the bakery wall", issue.get("issue_description").getAsString());
        assertEquals(1, server.issues.photos.get(issue.get("id").getAsString()).size());
        assertShows("#" + issue.get("id").getAsString(), "Graffiti", "Open");
        assertFalse(host.visibleTexts().contains("OFFLINE #1"));
    }

    @Test
    public void myReportsListsTheReportsSentRefreshesAndDeletesOne() throws Exception {
        reportGraffiti("Tags under the bridge");
        host.current().findViewById(R.id.rai_submitBt).performClick();
        assertTrue(host.runUntil((activity, texts) -> dialogWith(R.id.rai_finish_Bt) != null, 20));
        dialogWith(R.id.rai_finish_Bt).findViewById(R.id.rai_finish_Bt).performClick();
        JsonObject issue = json(server.issues.issues.get(server.issues.issues.size() - 1));
        String id = issue.get("id").getAsString();
        assertEquals("Tags under the bridge", issue.get("issue_description").getAsString());

        // My Reports lists the report sent, and only it (the city's sample issues are others'; nothing was queued)
        assertShows("City Hall");
        drawerItem("My Reports");
        assertShows("#" + id, "Graffiti", "On a wall", "Open", "Tags under the bridge");
        assertFalse(host.visibleTexts().contains("#501"));
        assertFalse(host.visibleTexts().stream().anyMatch(text -> text.startsWith("OFFLINE")));

        // the city's staff take it on (the kept issue is the stand-in's Gson object: set by name); pulling the list down shows it
        Object kept = server.issues.issues.get(server.issues.issues.size() - 1);
        kept.getClass().getMethod("addProperty", String.class, String.class).invoke(kept, "issue_status", "In Progress");
        View refresh = host.current().findViewById(R.id.swipeRefreshLayout);
        drag(refresh, refresh.getWidth() / 2f, 20, 0, refresh.getHeight() / 2f);
        assertTrue(((SwipeRefreshLayout) refresh).isRefreshing());
        // the spinner's end (a view's onAnimationEnd, which Robolectric's animation runner doesn't call) tells the listener
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertShows("#" + id, "In Progress");

        // swiped away offline: the code's message, and the report stays
        host.online(false);
        swipeLeft("#" + id);
        assertTrue(host.runUntil((activity, texts) -> host.current().getString(R.string.no_internet_available)
                .equals(ShadowToast.getTextOfLatestToast()), 10));
        assertShows("#" + id);
        host.online(true);

        // swiped away online: the question, and the report is gone
        swipeLeft("#" + id);
        assertShows("Delete!", host.current().getString(R.string.delete_issue_confirm_msg, id), "Confirm", "Cancel");
        host.tap("Confirm");
        assertTrue(host.runUntil((activity, texts) -> !texts.contains("#" + id), 20));
        assertTrue(((java.util.List<?>) server.issues.issues).stream().noneMatch(left -> json(left).get("id").getAsString().equals(id)));
    }

    @Test
    public void allIssuesListsFiltersMapsAndShowsAPublicIssue() throws Exception {
        server.setMenuSetting("7", "enable_all_issues", "yes");
        host.launch();
        assertShows("City Hall");
        drawerItem("Report an Issue");
        assertShows("New", "Map", "List");

        // the New tab: the categories, one opens its subtypes
        assertTrue(host.tap("Graffiti"));
        assertShows("On a wall", "On a sign");
        host.current().onBackPressed();
        assertShows("New", "Map", "List");

        // the list: the city's public issues, newest first, each drawn
        host.tap("List");
        assertShows("Graffiti", "212 Main St, Springfield, IL 62701", "Tags on the stop sign", "OPEN", "Pothole", "CLOSED");
        RaiListing listing = (RaiListing) page();
        assertEquals(2, listing.arrReportedIssue.size());
        assertEquals("Pothole", listing.arrReportedIssue.get(1).getIssue_name());

        // the map: a marker for each
        host.tap("Map");
        assertTrue(host.runUntil((activity, texts) -> HostMap.last() != null && HostMap.shapes(HostMap.last(), Marker.class).size() == 2, 20));

        // filtered by status: the closed ones
        host.tap("List");
        host.current().findViewById(R.id.statusSelection).performClick();
        assertShows("Open", "In Progress", "Closed");
        host.tap("Closed");
        dialogWith(R.id.txt_finish).findViewById(R.id.txt_finish).performClick();
        assertShows("Pothole", "200 Elm Street, Springfield, IL 62702", "Deep hole in the right lane", "CLOSED");
        assertEquals(1, listing.arrReportedIssue.size());
        // and by type as well, graffiti: none is closed
        host.current().findViewById(R.id.issueTypeSelection).performClick();
        assertShows("Pothole", "Streetlight out", "Graffiti");
        host.tap(dialogWith(R.id.txt_finish).getWindow().getDecorView(), "Graffiti");
        dialogWith(R.id.txt_finish).findViewById(R.id.txt_finish).performClick();
        assertShows(host.current().getString(R.string.no_report_found));

        // back to all of them; a public issue's detail and its photo
        host.current().findViewById(R.id.statusSelection).performClick();
        ((CheckBox) dialogWith(R.id.checkBox).findViewById(R.id.checkBox)).setChecked(true);
        dialogWith(R.id.txt_finish).findViewById(R.id.txt_finish).performClick();
        assertShows("Graffiti", "Tags on the stop sign");
        // this one has no coordinates: its address is shown in place of the map
        Object kept = ((java.util.List<?>) server.issues.issues).get(0);
        for (String coordinate : new String[] {"latitude", "longitude"}) {
            ReflectionHelpers.callInstanceMethod(kept, "addProperty", ClassParameter.from(String.class, coordinate), ClassParameter.from(String.class, ""));
        }
        host.tap("Tags on the stop sign");
        assertShows("#501", "Graffiti", "Open", "On a sign", "Tags on the stop sign");
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.tv_address).isShown(), 20));
        LinearLayout photos = host.current().findViewById(R.id.ll_SrollContainer);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performClick();
        assertTrue(host.runUntil((activity, texts) -> activity instanceof PhotoViewerActivity && texts.contains("#501"), 20));
        ViewPager pager = host.current().findViewById(R.id.vpPhotoViewer);
        assertEquals(1, pager.getAdapter().getCount());
    }
}
