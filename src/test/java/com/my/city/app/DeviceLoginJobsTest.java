/*
 * Robolectric tests, run by HostRunner, of two sign-ins that the device settles itself, driven
 * through the inherited host and server fields. The first test opens the drawer's sign-in popup,
 * checks the first-name rule, fills the popup and then checks that the server's account count did
 * not change. The second test turns on restricted access before launch and finds the gate dialog.
 * It then refuses a wrong second number and lets the user in with the right pair. Both tests fill
 * dialog fields through type and check messages through assertToast.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-ins that the device keeps: the popup login of login type 0 (name, email and phone kept on the device) and
 * the restricted-access gate, checked on the device against the city's list from the stand-in server.
 */
@RunWith(HostRunner.class)
public class DeviceLoginJobsTest extends AppJobs {
    /**
     * Sets the text of the view with that id in the dialog; the cast fails if the id names a view
     * that is not an EditText.
     */
    private static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    /** Taps {@code button} and waits for the toast {@code message}. */
    private void assertToast(String button, String message) throws Exception {
        // With the toasts cleared, the latest toast text is null until a new one shows, so only a
        // toast raised by this tap can end the wait.
        ShadowToast.reset();
        assertTrue(host.tap(button));
        // The failure message carries the toast that did show, if any.
        assertTrue("toast " + message + ", not " + ShadowToast.getTextOfLatestToast(),
                host.runUntil((activity, texts) -> message.equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    @Test
    public void thePopupLoginKeepsTheUserOnTheDevice() throws Exception {
        // Counted before launch so that the last assertion can prove the sign-in added no account
        // on the server.
        int accounts = server.users.accounts.size();
        host.launch();
        assertTrue(host.runUntil((activity, texts) -> texts.contains("City Hall"), 90));
        host.current().findViewById(R.id.actionbar_right_slider).performClick();
        assertTrue(host.runUntil((activity, texts) -> texts.contains("Sign In"), 10));
        // The tap is limited to navigationView so that only the drawer's Sign In item is hit, and
        // no other view with that label.
        assertTrue(host.tap(host.current().findViewById(R.id.navigationView), "Sign In"));
        assertTrue(host.runUntil((activity, texts) -> texts.contains("Submit"), 10));

        // The form is submitted empty first, and the first-name check is the one that answers.
        assertToast("Submit", "Please enter first name.");
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edt_firstName, "Sam");
        type(dialog, R.id.edt_lastName, "Lee");
        type(dialog, R.id.edt_email, "sam.lee@springfield.example");
        // No phone number is typed, so this submit shows that first name, last name and email are
        // enough.
        assertTrue(host.tap("Submit"));
        assertTrue("signed in: " + host.visibleTexts(), host.runUntil((activity, texts) -> !dialog.isShowing()
                && texts.contains("Sam Lee") && texts.contains("sam.lee@springfield.example"), 10));
        assertEquals("the device keeps it, the server is not asked", accounts, server.users.accounts.size());
    }

    @Test
    public void theRestrictedAccessGateLetsInOnlyAnEntryOfTheCityList() throws Exception {
        // Set before launch so that the app reads the setting when it starts.
        server.setSetting("city_info", "enable_restricted_access", "yes");
        host.launch();
        assertTrue(host.runUntil((activity, texts) -> activity instanceof MainActivity && texts.contains("Submit"), 90));
        // The gate is the showing dialog that holds edt_bookNumber; get() fails the test when no
        // such dialog is found.
        Dialog gate = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.edt_bookNumber) != null).findFirst().get();

        assertToast("Submit", "Please enter Book Number!");
        type(gate, R.id.edt_bookNumber, "1001");
        type(gate, R.id.edt_ssnNumber, "8765");
        // Book 1001 with 8765 is refused and the gate stays open; the same book with 4321 passes
        // below.
        assertToast("Submit", "Invalid Login");
        assertTrue(gate.isShowing());

        type(gate, R.id.edt_ssnNumber, "4321");
        assertTrue(host.tap("Submit"));
        assertTrue(host.runUntil((activity, texts) -> !gate.isShowing() && texts.contains("City Hall"), 10));
        assertFalse(host.visibleTexts().contains("Submit"));
    }
}
