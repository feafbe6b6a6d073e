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
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists of reported issues (issue 15): the offline queue of reports, all issues (D2) and my reports (D3), from the
 * launcher against the stand-in server's sample city (stubs/server/city.json: issue #501, Graffiti, open; #502, Pothole, closed).
 */
@RunWith(HostRunner.class)
public class RaiListsJobsTest extends AppJobs {
    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(40, content);
    }

    /** Opens the drawer from the menu button and taps its item {@code item}, scrolling the drawer to it as a person does. */
    private void drawerItem(String item) throws Exception {
        host.current().findViewById(R.id.actionbar_right_slider).performClick();
        DrawerLayout drawer = host.current().findViewById(R.id.drawer_layout);
        assertTrue("drawer not open", host.runUntil((activity, texts) -> drawer.isDrawerOpen(GravityCompat.END), 10));
        View navigation = host.current().findViewById(R.id.navigationView);
        RecyclerView list = (RecyclerView) ((ViewGroup) navigation).getChildAt(0);
        for (int scrolls = 0; !host.tap(navigation, item); scrolls++) {
            assertTrue("no drawer item " + item, scrolls < 10);
            list.scrollBy(0, list.getHeight() / 2);
        }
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
     * D1's steps through the app: Graffiti on a wall at 210 Main St (past the duplicate's question), the notes and a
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
}
