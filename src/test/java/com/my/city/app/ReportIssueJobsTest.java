/*
 * Walks one full report: category and subtype, location via the city's geocoder and a chosen
 * suggestion, the duplicate notice, notes and a gallery photo, then submit. It checks each
 * validation toast along the way, then the confirmation dialog and the issue the server kept.
 * Every step waits with runUntil before acting, since each screen appears asynchronously.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting an issue, from the launcher against the stand-in server's sample city (stubs/server/city.json). */
@RunWith(HostRunner.class)
public class ReportIssueJobsTest extends AppJobs {
    /**
     * Looked up anew on each call, since the field belongs to whichever screen is current and is
     * null before the location step.
     */
    private AutoCompleteTextView street() {
        return host.current().findViewById(R.id.Street_Edt);
    }

    /** The web view of the shown confirmation dialog, once it has its text. */
    private WebView confirmation() {
        // The null result until text arrives lets the test poll this method with runUntil.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            WebView view = dialog.isShowing() ? dialog.findViewById(R.id.webview) : null;
            if (view != null && shadowOf(view).getLastLoadDataWithBaseURL() != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aResidentReportsGraffitiWithAPhoto() throws Exception {
        server.setSetting("city_info", "map_thirdparty_type", "101"); // the city's own geocoder
        host.launch();
        assertShows("City Hall");
        drawerItem("Report an Issue");
        assertShows("Graffiti");
        assertTrue(host.tap("Graffiti"));
        assertShows("On a wall", "On a sign");
        host.current().findViewById(R.id.rai_nextBt).performClick();
        // Next with no subtype chosen must stop with this toast.
        assertEquals(host.current().getString(R.string.plz_select_issue_sub_type), ShadowToast.getTextOfLatestToast());
        assertTrue(host.tap("On a wall"));
        host.current().findViewById(R.id.rai_nextBt).performClick();

        // the location: the map on the device's location, its address from the city's geocoder
        assertTrue(host.runUntil((activity, texts) -> street() != null && street().getText().toString().equals("800 E Monroe St"), 20));
        // Clearing the prefilled address shows that the location step requires one.
        street().setText("");
        host.current().findViewById(R.id.rai_nextBt).performClick();
        assertEquals(host.current().getString(R.string.address_required), ShadowToast.getTextOfLatestToast());

        // an address typed, a suggestion chosen (the list's row tapped)
        street().setText("210 Ma");
        assertTrue(host.runUntil((activity, texts) -> street().getAdapter().getCount() > 0, 20));
        // The adapter's items are GeoResult values, so the first suggestion's full address can be
        // checked before it is picked.
        GeoResult suggestion = (GeoResult) street().getAdapter().getItem(0);
        assertEquals("210 Main St, Springfield, IL 62701", suggestion.getFormattedAddress());
        // Calls the click listener directly with null parent and view, so the listener must depend
        // only on position 0.
        street().getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertShows("210 Main St", "Springfield", "IL", "62701");
        host.runUntil((activity, texts) -> false, 2); // the map settles on it
        // The camera moved to the suggestion's latitude, the same value checked on the stored
        // issue below.
        assertEquals(39.7841, HostMap.last().getCameraPosition().target.latitude, 1e-6);
        host.current().findViewById(R.id.rai_nextBt).performClick();
        // Submit here goes past the notice that Graffiti #501 was already reported nearby.
        assertShows("Graffiti was already reported at 212 Main St, Springfield, IL 62701 (#501).", "Submit", "Cancel");
        assertTrue(host.tap("Submit"));

        // the notes and a photo from the gallery
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.edt_addNotes) != null, 20));
        ((EditText) host.current().findViewById(R.id.edt_addNotes)).setText("Spray paint on the library wall");
        host.current().findViewById(R.id.iv_uploadPic).performClick();
        // Waits for the gallery request to start before pickPhoto answers it.
        assertTrue(host.runUntil((activity, texts) -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10));
        assertTrue(host.pickPhoto());
        // An attached photo shows up as a .jpg file name on screen.
        assertTrue(host.runUntil((activity, texts) -> texts.stream().anyMatch(text -> text.endsWith(".jpg")), 10));
        host.current().findViewById(R.id.rai_submitBt).performClick();

        // the confirmation, with the category's auto-response text
        assertTrue(host.runUntil((activity, texts) -> confirmation() != null, 20));
        assertTrue(shadowOf(confirmation()).getLastLoadDataWithBaseURL().data
                .contains("Thanks, the graffiti crew will clean it within a week."));

        // what the stand-in kept (its Gson is outside the app's class loader: read as text)
        Object kept = server.issues.issues.get(server.issues.issues.size() - 1);
        JsonObject issue = JsonParser.parseString(kept.toString()).getAsJsonObject();
        assertEquals("Graffiti", issue.get("issue_name").getAsString());
        assertEquals("On a wall", issue.get("sub_type").getAsString());
        assertTrue(issue.get("address").getAsString().startsWith("210 Main St"));
        assertEquals(39.7841, issue.get("latitude").getAsDouble(), 1e-6);
        assertEquals(-89.6512, issue.get("longitude").getAsDouble(), 1e-6);
        assertEquals("Spray paint on the library wall", issue.get("issue_description").getAsString());
        // A new issue is stored as Open.
        assertEquals("Open", issue.get("issue_status").getAsString());
        // The server keys photos by issue id; exactly one was uploaded.
        assertEquals(1, server.issues.photos.get(issue.get("id").getAsString()).size());
    }
}
