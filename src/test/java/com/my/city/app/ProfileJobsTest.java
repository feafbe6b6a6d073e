/*
 * Signs a user in through the app and checks the profile screen and its account lists against a
 * server object whose settings are set before launch and whose stored records are read back
 * afterwards. Both tests start with signIn, which licenses the billing and waste modules, signs in
 * on LoginActivity and skips account linking to reach the dashboard. The first test covers
 * viewing, editing, changing the password and deleting the account. The second removes one utility
 * account and one waste address by swiping their rows. After each change the test checks the
 * server record as well as the screen.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in user's profile and account list, from the launcher, in a city with native sign-in and
 * utility billing and waste collection licensed; Jamie (stubs/server/city.json's users) signs in as a person does.
 */
@RunWith(HostRunner.class)
public class ProfileJobsTest extends AppJobs {
    private static final String EMAIL = "jamie@springfield.example";

    /** Starts the app in a city with native sign-in, signs Jamie in from the onboarding and skips linking accounts. */
    private void signIn() throws Exception {
        // These settings are applied before host.launch() so that the app starts with them already
        // in place.
        server.setSetting("city_info", "login_type", "2");
        server.setSettingJson("city_info", "modules", "[{\"menu_type\": \"mobile_utility_billing\", \"licensed\": \"yes\"},"
                + " {\"menu_type\": \"waste_calendar\", \"licensed\": \"yes\"}]");
        host.launch();
        assertShows("Sign in");
        host.tap("Sign in");
        // The sign-in fields only exist once LoginActivity is current, so typing waits until it
        // appears, with a limit of 10.
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 10));
        type("Email", EMAIL);
        type("Password", "Springfield1");
        host.tap("Sign In");
        // After sign-in the app offers to link utility billing, and tapping Skip is what leads to
        // the dashboard.
        assertShows("Link utility billing", "Skip");
        host.tap("Skip");
        assertShows("City Hall");
    }

    @Override
    protected void assertShows(String... content) throws Exception {
        // Every assertShows call in this class goes through this override, so each one waits with
        // the limit of 60.
        assertShows(60, content);
    }

    /** Swipes the account list's row that shows {@code text} to the left, as a finger does (the list's ItemTouchHelper takes it). */
    private void swipeLeft(String text) throws Exception {
        RecyclerView list = host.current().findViewById(R.id.listview);
        View row = null;
        // The loop does not break, so the last matching child wins if several rows match. Only
        // attached children are searched, so the row must already be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                row = list.getChildAt(i);
            }
        }
        assertTrue("no row " + text, row != null);
        // The touch starts 10 px inside the list's right edge, at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are ten moves of width/12 each, so the finger travels 10/12 of the list width.
        // With a width of 1200, x goes from 1190 down to 190, with events 20 ms apart and the lift
        // at 220 ms.
        for (int step = 1; step <= 10; step++) {
            x -= list.getWidth() / 12f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean contains(View view, String text) {
        // This is an exact match on a TextView's whole text, not a substring match, and the search
        // recurses depth-first through ViewGroups.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** What the stand-in kept, read back as JSON (the stand-in's classes live outside the app's sandbox). */
    private static JsonObject recorded(Object value) {
        // A null value fails with a clear message instead of a NullPointerException.
        assertTrue("nothing recorded", value != null);
        // Parsing works only because the record's toString() yields JSON text.
        return JsonParser.parseString(value.toString()).getAsJsonObject();
    }

    private void back() throws Exception {
        host.current().findViewById(R.id.actionbar_left_back).performClick();
    }

    @Test
    public void theProfileShowsTheUserAndTheirAccountsEditsThemAndDeletesTheAccount() throws Exception {
        signIn();
        drawerItem("My profile");
        // The expected values come from the server's sample user data.
        assertShows("Profile", "Jamie Rivera", EMAIL, "(555) 010-0200", "2 Utility Accounts", "2 Waste Accounts",
                "Visa ending in 4242", "Default payment method");
        back();
        assertShows("Welcome", "City Hall");
        ListView tiles = host.current().findViewById(R.id.circle_list);
        // host.tap returns false while the tile is off screen. Each pass scrolls half the list
        // height, for at most 20 passes. The runUntil with an always-false predicate only lets the
        // UI settle for 1 unit.
        for (int scrolls = 0; !host.tap("My Profile"); scrolls++) {
            assertTrue("no My Profile tile", scrolls < 20);
            tiles.scrollListBy(tiles.getHeight() / 2);
            host.runUntil((activity, texts) -> false, 1);
        }
        assertShows("Profile", "Jamie Rivera", "2 Utility Accounts");

        host.tap("Edit profile");
        assertShows("Edit Profile", "Save");
        type("First name", "Jo");
        // The phone number is typed with dashes, but the server stores only its digits:
        // 555-010-0299 becomes 5550100299.
        type("Phone number", "555-010-0299");
        host.tap("Save");
        assertShows("Profile", "Jo Rivera", "555-010-0299");
        JsonObject account = recorded(server.users.accounts.get(EMAIL));
        assertEquals("Jo", account.get("first_name").getAsString());
        assertEquals("5550100299", account.get("phone").getAsString());

        host.tap("Reset password");
        assertShows("Change Password");
        type("Current password", "Springfield1");
        type("New password", "Springfield#2");
        // A mismatched confirmation goes first, so only a toast appears and nothing is saved. The
        // matching value is typed next.
        type("Confirm new password", "Springfield#3");
        host.tap("Save");
        assertEquals("Passwords do not match.", ShadowToast.getTextOfLatestToast());
        type("Confirm new password", "Springfield#2");
        host.tap("Save");
        assertShows("Profile", "Jo Rivera");
        // The stored password is now the new one.
        assertEquals("Springfield#2", recorded(server.users.accounts.get(EMAIL)).get("password").getAsString());

        host.tap("Delete account");
        // The confirmation dialog's button carries the same label, so the second tap on Delete
        // account confirms the deletion.
        assertShows("Delete profile", "Are you sure you want to remove this utility billing account?", "Cancel");
        host.tap("Delete account");
        // Deleting the account signs the user out. The record is gone and no session remains on
        // the server.
        assertTrue("not signed out", host.runUntil((activity, texts) -> activity instanceof LoginActivity, 30));
        assertFalse(server.users.accounts.containsKey(EMAIL));
        assertTrue(server.users.sessions.isEmpty());
    }

    @Test
    public void theAccountPagesRemoveAUtilityAccountAndDeleteAWasteAddress() throws Exception {
        signIn();
        drawerItem("My profile");
        // Tapping the count label opens the list of utility accounts.
        assertShows("Profile", "2 Utility Accounts");
        host.tap("2 Utility Accounts");
        assertShows("Utility Accounts", "Jamie Rivera - UB-20417", "Jamie Rivera - UB-20418");
        // The first swipe is cancelled, and both rows must still be there afterward.
        swipeLeft("Jamie Rivera - UB-20417");
        assertShows("Are you sure you want to delete UB-20417?", "Cancel", "Confirm");
        host.tap("Cancel");
        assertShows("Jamie Rivera - UB-20417", "Jamie Rivera - UB-20418");
        swipeLeft("Jamie Rivera - UB-20417");
        assertShows("Are you sure you want to delete UB-20417?");
        host.tap("Confirm");
        // Removal finishes asynchronously, so the test waits for its toast before checking the
        // list.
        assertTrue(host.runUntil((activity, texts) -> "Account UB-20417 removed".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertShows("Jamie Rivera - UB-20418");
        assertFalse(host.visibleTexts().contains("Jamie Rivera - UB-20417"));
        // Exactly one removal is recorded, identified by the account number.
        assertEquals(1, server.profiles.removed.size());
        assertEquals("UB-20417", recorded(server.profiles.removed.get(0)).get("accountIdentifier").getAsString());
        back();
        assertShows("Profile", "Jamie Rivera - UB-20418", "19 Oak Street Springfield IL 62701", "2 Waste Accounts");

        host.tap("2 Waste Accounts");
        assertShows("Waste Accounts", "742 Evergreen Terrace Springfield IL 62704", "19 Oak Street Springfield IL 62701");
        swipeLeft("742 Evergreen Terrace Springfield IL 62704");
        // The dialog shows the address with commas, while the row shows it without them.
        assertShows("Are you sure you want to delete 742 Evergreen Terrace, Springfield, IL 62704?");
        host.tap("Confirm");
        assertTrue(host.runUntil((activity, texts) -> "Waste address deleted".equals(ShadowToast.getTextOfLatestToast()), 20));
        JsonObject deleted = recorded(server.profiles.deleted.get(0));
        // Waste deletions are recorded with a type and an id, here 701.
        assertEquals("WASTE", deleted.get("account_type").getAsString());
        assertEquals("701", deleted.get("account_id").getAsString());
        back();
        assertShows("Profile", "Waste Account", "19 Oak Street Springfield IL 62701");
        // With one waste account left, the label changes from the plural form to the singular.
        assertFalse(host.visibleTexts().contains("2 Waste Accounts"));
    }
}
