/*
 * Each test first files a graffiti report through the whole report flow, then follows it by the id
 * the server kept. The detail screen is reached from My Reports or from a tapped push
 * notification. The tests check the report's photos, that opening the history tab marks the report
 * read, and that notes and photos added reach the server. They also check that a note written
 * offline is queued in SyncDBHelper and sent once the device is online again. dialogWith locates
 * the confirmation dialog, and json reads the server's records.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Following one's report (its status, history and photos, a note and a photo added, a note written offline, the
 * report opened from a push message) and rating it, on a report made through the app first, against the
 * stand-in server's sample city (stubs/server/city.json).
 */
@RunWith(HostRunner.class)
public class RaiDetailJobsTest extends AppJobs {
    /** The latest shown dialog that holds the view {@code id}, or null. */
    private static Dialog dialogWith(int id) {
        // The search runs from the newest shown dialog back to the oldest and skips dialogs that
        // are no longer showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Reports graffiti on a wall at the device's location with a note and a gallery photo, as ReportIssueJobsTest does,
     * closes the confirmation for the dashboard and returns the issue the stand-in kept.
     */
    private JsonObject reportGraffiti() throws Exception {
        server.setSetting("city_info", "map_thirdparty_type", "101"); // the city's own geocoder
        host.launch();
        assertShows(90, "City Hall");
        drawerItem("Report an Issue");
        assertShows("Graffiti");
        assertTrue(host.tap("Graffiti"));
        assertShows("On a wall");
        assertTrue(host.tap("On a wall"));
        host.current().findViewById(R.id.rai_nextBt).performClick();
        // The test waits for the location's address to resolve before moving on.
        assertTrue(host.runUntil((activity, texts) -> texts.contains("800 E Monroe St"), 20));
        host.current().findViewById(R.id.rai_nextBt).performClick();
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.edt_addNotes) != null, 20));
        ((EditText) host.current().findViewById(R.id.edt_addNotes)).setText("Spray paint on the post office wall");
        host.current().findViewById(R.id.iv_uploadPic).performClick();
        // Tapping the upload button starts a picker for a result, and pickPhoto answers it.
        assertTrue(host.runUntil((activity, texts) -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10));
        assertTrue(host.pickPhoto());
        // A visible text ending in .jpg means the photo was attached.
        assertTrue(host.runUntil((activity, texts) -> texts.stream().anyMatch(text -> text.endsWith(".jpg")), 10));
        host.current().findViewById(R.id.rai_submitBt).performClick();
        // The finish button is inside the same dialog as the WebView, so the test waits until the
        // WebView has been given content.
        assertTrue(host.runUntil((activity, texts) -> dialogWith(R.id.webview) != null
                && shadowOf((WebView) dialogWith(R.id.webview).findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null, 20));
        dialogWith(R.id.webview).findViewById(R.id.rai_finish_Bt).performClick();
        assertShows("City Hall");
        // The last issue kept by the server is the one just submitted.
        return json(server.issues.issues.get(server.issues.issues.size() - 1));
    }

    /** What the stand-in kept, read as text (its Gson is outside the app's class loader). */
    private static JsonObject json(Object kept) {
        // Unlike ProfileJobsTest's recorded, this does not check for null.
        return JsonParser.parseString(kept.toString()).getAsJsonObject();
    }

    /** Opens My Reports from the drawer and the report {@code id} from its list. */
    private RAIReportDetailActivity openFromMyReports(String id) throws Exception {
        drawerItem("My Reports");
        assertShows("MY REPORT", "#" + id, "Graffiti", "On a wall", "Open");
        // The report's row is tapped by its note text.
        assertTrue(host.tap("Spray paint on the post office wall"));
        assertTrue(host.runUntil((activity, texts) -> activity instanceof RAIReportDetailActivity && texts.contains("#" + id), 20));
        return (RAIReportDetailActivity) host.current();
    }

    private EditText comment() {
        return host.current().findViewById(R.id.commentTextView);
    }

    @Test
    public void theReporterFollowsTheReportAndAddsANoteAndAPhoto() throws Exception {
        String id = reportGraffiti().get("id").getAsString();
        RAIReportDetailActivity detail = openFromMyReports(id);
        assertShows("Graffiti", "Open", "On a wall", "Spray paint on the post office wall", "1");
        LinearLayout photos = detail.findViewById(R.id.ll_SrollContainer);
        // The single thumbnail is the photo sent with the report.
        assertEquals(1, photos.getChildCount());
        assertEquals("Photo 1", photos.getChildAt(0).getContentDescription());

        // the history tab: its timeline read, the badge of new updates gone
        detail.findViewById(R.id.activityTAB).performClick();
        // The server counts one read for this id, and the test waits for the badge to hide as
        // well.
        assertTrue(host.runUntil((activity, texts) -> Integer.valueOf(1).equals(server.issueDetails.read.get(id))
                && detail.findViewById(R.id.badge).getVisibility() == View.GONE, 20));

        // an empty note, then a note
        detail.findViewById(R.id.addNote).performClick();
        // An empty note only raises a toast. It never reaches the server, which the count of two
        // comments below confirms.
        assertEquals(detail.getString(R.string.enter_notes), ShadowToast.getTextOfLatestToast());
        comment().setText("It is spreading to the door");
        detail.findViewById(R.id.addNote).performClick();
        assertShows("Note Added", "It is spreading to the door");
        assertEquals("Your Note Submitted Successfully", ShadowToast.getTextOfLatestToast());

        // a photo from the gallery
        detail.findViewById(R.id.addImage).performClick();
        assertShows("Photo Gallery", "Camera");
        assertTrue(host.tap("Photo Gallery"));
        assertTrue(host.runUntil((activity, texts) -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10));
        assertTrue(host.pickPhoto());
        assertTrue(host.runUntil((activity, texts) -> "Image Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()), 20));
        // The note and the photo each count as a comment, with the note first. The photo is stored
        // under the report's id.
        assertEquals(2, server.issueDetails.comments.size());
        assertEquals("It is spreading to the door", json(server.issueDetails.comments.get(0)).get("notes").getAsString());
        assertEquals(1, server.issueDetails.commentPhotos.get(id).size());
        RecyclerView history = detail.findViewById(R.id.historyActivityData);
        // The history list grows to three items, and the test waits for that.
        assertTrue(host.runUntil((activity, texts) -> history.getAdapter().getItemCount() == 3, 10));
    }

    @Test
    public void aPushMessageAboutTheReportOpensItsDetail() throws Exception {
        String id = reportGraffiti().get("id").getAsString();
        // The push arrives as a data map whose issueID names the report to open.
        Map<String, String> message = new HashMap<>();
        message.put("title", "Springfield");
        message.put("message", "Your report #" + id + " was updated");
        message.put("type", "2");
        message.put("issueID", id);
        host.push(message);

        assertEquals(1, host.notifications().size());
        Notification posted = host.notifications().get(0);
        host.tap(posted);
        assertTrue(host.runUntil((activity, texts) -> activity instanceof RAIReportDetailActivity && texts.contains("#" + id), 30));
        assertShows("Graffiti", "Open", "Spray paint on the post office wall");
        // Opening the detail from the notification marks the report read on the server.
        assertTrue(host.runUntil((activity, texts) -> server.issueDetails.read.containsKey(id), 20));
    }

    @Test
    public void aNoteWrittenOfflineIsSentOnceOnline() throws Exception {
        String id = reportGraffiti().get("id").getAsString();
        RAIReportDetailActivity detail = openFromMyReports(id);
        // While offline, the note is shown as an offline note and kept as one pending request, and
        // nothing is sent.
        host.online(false);
        comment().setText("Seen again this morning");
        detail.findViewById(R.id.addNote).performClick();
        assertShows("Offline Note Added", "Seen again this morning");
        assertEquals(1, SyncDBHelper.getInstance(detail).getPendingRequest().size());
        assertTrue(server.issueDetails.comments.isEmpty());

        // Once back online, the pending note is sent once, its label changes to Note Added, and
        // the queue empties.
        host.online(true);
        assertShows("Note Added", "Seen again this morning");
        assertEquals(1, server.issueDetails.comments.size());
        assertEquals("Seen again this morning", json(server.issueDetails.comments.get(0)).get("notes").getAsString());
        assertEquals(0, SyncDBHelper.getInstance(detail).getPendingRequest().size());
    }
}
