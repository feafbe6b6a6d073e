/*
 * Drives the signed-in app through three utility-billing flows: adding a card on a hosted web
 * form, a page-by-page request for a new service connection, and an account's bill reminder and
 * usage alert settings. Each test first calls signIn, which writes the stub server's city
 * settings, launches, signs in and skips linking so the dashboard shows. Helpers type into fields
 * found by hint, pick a state from a dialog list by scrolling, flip switches by their label and
 * wait for text in a web page. recorded parses what the stub server stored, so the tests check the
 * data sent as well as the screen.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.utilitybilling.UBConnectRequestActivity;
import com.my.city.app.utilitybilling.custom.UBCustomViewPager;
import com.my.city.launcher.HostRunner;
import com.my.city.launcher.HostWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Utility billing's payment methods, a new service connection and usage and billing alerts, from the
 * launcher, in a city with native sign-in and utility billing licensed; Jamie (city.json's users) signs in.
 */
@RunWith(HostRunner.class)
public class BillingMoreJobsTest extends AppJobs {
    private static final String JAMIE = "jamie@springfield.example";

    private void signIn() throws Exception {
        signIn(JAMIE, "Springfield1");
    }

    private void signIn(String email, String password) throws Exception {
        // Both settings are written before host.launch, so the app starts with them in place.
        server.setSetting("city_info", "login_type", "2");
        server.setSettingJson("city_info", "modules", "[{\"menu_type\": \"mobile_utility_billing\", \"licensed\": \"yes\"}]");
        host.launch();
        assertShows("Sign in");
        host.tap("Sign in");
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 10));
        type("Email", email);
        type("Password", password);
        host.tap("Sign In");
        // Sign-in is followed by an offer to link utility billing; Skip leads to the dashboard,
        // and City Hall showing confirms it.
        assertShows("Link utility billing", "Skip");
        host.tap("Skip");
        assertShows("City Hall");
    }

    @Override
    protected void assertShows(String... content) throws Exception {
        // Passes 60 as the wait limit of the base class's two-argument assertShows, so each screen
        // check in these tests waits that long.
        assertShows(60, content);
    }

    /** The page of the connect request that shows now. */
    private View connectPage() {
        // The adapter's item at the pager's current index is the shown fragment; callers compare
        // the returned view by identity to tell when the pager has moved on.
        UBCustomViewPager pager = ((UBConnectRequestActivity) host.current()).getViewPager();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Types into the field of the page {@code page} whose hint is {@code hint}, a key at a time. */
    private static void type(View page, String hint, String text) {
        EditText field = field(page, EditText.class, hint);
        assertTrue("no field " + hint, field != null);
        // Appending one character at a time means any text watcher on the field sees each key, as
        // with real typing, instead of a single change.
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    /** Picks {@code state} in the states list that the field {@code hint} of {@code page} opens. */
    private void pickState(View page, String hint, String state) throws Exception {
        TextView field = field(page, TextView.class, hint);
        assertTrue("no field " + hint, field != null);
        field.performClick();
        // Waits up to 5 for the latest dialog to be showing and to hold the list view; a dialog
        // without that list does not count.
        assertTrue("no states list", host.runUntil((activity, texts) -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null, 5));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView states = dialog.findViewById(R.id.listView);
        // Each missed tap scrolls the list by half its height, then lets the app run for 1,
        // because runUntil with a predicate that is always false runs to its full limit. After 20
        // scrolls the test fails.
        for (int scrolls = 0; !host.tap(dialog, state); scrolls++) {
            assertTrue("no state " + state, scrolls < 20);
            states.scrollListBy(states.getHeight() / 2);
            host.runUntil((activity, texts) -> false, 1);
        }
        // The pick only counts once the opening field's text equals the chosen state.
        assertTrue(host.runUntil((activity, texts) -> field.getText().toString().equals(state), 5));
    }

    /** Flips the switch that shows {@code label}. */
    private void toggle(String label) {
        // A switch is itself a TextView, so a switch's own label matches here; if the label sits
        // in a separate TextView, the instanceof check fails.
        View view = find(host.current().getWindow().getDecorView(), TextView.class, shown -> shown.getText().toString().equals(label));
        assertTrue("no switch " + label, view instanceof android.widget.CompoundButton);
        view.performClick();
    }

    private boolean checked(int id) {
        return ((android.widget.CompoundButton) host.current().findViewById(id)).isChecked();
    }

    /** Runs the app until the WebView's page reads {@code text}. */
    private void assertPage(String text) throws Exception {
        assertTrue(text + " not in " + HostWeb.text(host.current()),
                host.runUntil((activity, texts) -> HostWeb.text(activity).contains(text), 30));
    }

    /**
     * Asserts non-null first, then parses the value's toString as a JSON object, so stored records
     * must print as JSON.
     */
    private static JsonObject recorded(Object value) {
        assertTrue("nothing recorded", value != null);
        return JsonParser.parseString(value.toString()).getAsJsonObject();
    }

    @Test
    public void aCardAddedOnTheHostedFormIsListedAndItsPageShowsIt() throws Exception {
        signIn();
        drawerItem("My profile");
        assertShows("Profile", "Visa ending in 4242", "Add payment method");
        host.tap("Add payment method");
        assertShows("Add payment method");
        assertPage("Add a card");
        // An expiry of 13/30 has month 13, so the form must reject it with the message checked
        // next; the second submission, with 09/30, is accepted.
        HostWeb.submit(host.current(), Map.of("name", "Jamie Rivera", "card_number", "5555 5555 5555 4444", "expiry", "13/30", "cvv", "321"));
        assertPage("Check the card number, expiry (MM/YY) and security code.");
        HostWeb.submit(host.current(), Map.of("name", "Jamie Rivera", "card_number", "5555 5555 5555 4444", "expiry", "09/30", "cvv", "321"));
        assertPage("Mastercard ending in 4444 saved.");
        // Calls the page's nativeApp bridge with close, the way the web form does, which returns
        // to the profile with the new card listed.
        HostWeb.callInterface(host.current(), "nativeApp", "postMessage", "close");
        assertShows("Profile", "Visa ending in 4242", "Mastercard ending in 4444");
        // Takes the first card the stub server recorded and checks its number and the source id it
        // was given.
        JsonObject card = recorded(server.paymentMethods.cards.values().iterator().next());
        assertEquals("5555 5555 5555 4444", card.get("card_number").getAsString());
        assertEquals("pm-4444-1", card.get("sourceId").getAsString());

        host.tap("Mastercard ending in 4444");
        assertShows("Manage payment method");
        assertPage("Mastercard ending in 4444 Expires 09/30");
    }

    @Test
    public void aNewServiceConnectionIsRequestedPageByPage() throws Exception {
        signIn("pat@springfield.example", "Springfield2");
        ListView tiles = host.current().findViewById(R.id.circle_list);
        // The tile list is scrolled half a screen at a time until the Utility Billing tile can be
        // tapped, failing after 20 scrolls.
        for (int scrolls = 0; !host.tap("Utility Billing"); scrolls++) {
            assertTrue("no Utility Billing tile", scrolls < 20);
            tiles.scrollListBy(tiles.getHeight() / 2);
            host.runUntil((activity, texts) -> false, 1);
        }
        assertShows("Connect utility service", "Request a new service connection");
        host.tap("Request a new service connection");
        assertTrue(host.runUntil((activity, texts) -> activity instanceof UBConnectRequestActivity, 10));
        assertShows("Connect request", "This is a business");

        View page = connectPage();
        ((CheckBox) page.findViewById(R.id.cb_isBusiness)).performClick();
        // With the business box ticked and no business fields filled, Next lists all three missing
        // fields in one dialog; unticking returns to the personal fields.
        host.tap(page, "Next");
        assertShows("Error", "Business name is required\nTax ID number is required\nPhone number is required");
        host.tap("OK");
        ((CheckBox) page.findViewById(R.id.cb_isBusiness)).performClick();
        type(page, "First name", "Pat");
        type(page, "Last name", "Morgan");
        type(page, "SSN", "123456789");
        type(page, "Driver's license number", "M123-4567-8901");
        pickState(page, "Driver's license state", "Illinois");
        type(page, "Phone number", "5550100300");
        host.tap(page, "Next");

        // The pager has moved only when connectPage returns a different view object than the page
        // just filled.
        assertTrue(host.runUntil((activity, texts) -> connectPage() != page, 5));
        View service = connectPage();
        type(service, "Street address line 1", "1600 Prairie Lane");
        type(service, "City", "Springfield");
        pickState(service, "State", "Illinois");
        type(service, "Zip", "62704");
        host.tap(service, "Next");

        assertTrue(host.runUntil((activity, texts) -> connectPage() != service, 5));
        View mailing = connectPage();
        ((CheckBox) mailing.findViewById(R.id.cb_isSameAsPhysicalAddress)).performClick();
        // Ticking the same-as-physical box copies the service address into the mailing fields.
        assertEquals("1600 Prairie Lane", ((EditText) mailing.findViewById(R.id.ev_mailingAddressLine1)).getText().toString());
        host.tap(mailing, "Next");

        assertTrue(host.runUntil((activity, texts) -> connectPage() != mailing, 5));
        // The summary shows the request date, so the expected text is today's date formatted as
        // MM/dd/yyyy when the test runs.
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        // The typed digits 5550100300 are expected back formatted as (555) 010-0300.
        assertShows("Pat Morgan", "(555) 010-0300", today, "1600 Prairie Lane", "Springfield, Illinois 62704", "Submit");
        host.tap(connectPage(), "Submit");
        assertShows("Your request has been sent.", "Done");
        host.tap("Done");
        assertShows("Connect utility service");
    }

    @Test
    public void anAccountsBillRemindersAndUsageAlertsAreSavedAndShownAgain() throws Exception {
        signIn();
        drawerItem("My profile");
        assertShows("Profile", "2 Utility Accounts");
        host.tap("2 Utility Accounts");
        assertShows("Jamie Rivera - UB-20417");
        host.tap("Jamie Rivera - UB-20417");
        assertShows("Account UB-20417", "Notification preferences");
        host.tap("Notification preferences");
        assertShows("Email bill reminders", "Continue");
        // Bill reminders are set on the first page; Continue leads to the usage alert page.
        toggle("Email bill reminders");
        host.tap("Continue");
        assertShows("Utility usage alerts", "Save");
        // The alert email field starts filled with the signed-in account's email.
        assertEquals(JAMIE, ((EditText) host.current().findViewById(R.id.et_tsmNotificationEmail)).getText().toString());
        toggle("Utility usage alerts");
        assertShows("Text", "Email", "Voice", "Leak alerts", "Billing threshold alerts", "Consumption threshold alerts",
                "Your average bill for the last 12 months was $81.65.Your highest bill in the last 12 months was $84.20.",
                "Average daily use = 207.95 gal");
        // Only the Email channel is tapped, so the saved record later shows text alerts disabled.
        host.tap("Email");
        toggle("Leak alerts");
        toggle("Billing threshold alerts");
        host.tap("Save");
        // Saving with billing threshold alerts on and no amount is refused with a toast.
        assertEquals("Please enter the billing threshold amount.", ShadowToast.getTextOfLatestToast());
        EditText amount = field(host.current().getWindow().getDecorView(), EditText.class, "Billing threshold amount");
        amount.requestFocus();
        amount.setText("150");
        // The Done action commits the amount, which then shows formatted as $150.00.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertShows("$150.00");
        toggle("Consumption threshold alerts");
        ((EditText) host.current().findViewById(R.id.et_waterConsumptionThreshold)).setText("250");
        EditText email = host.current().findViewById(R.id.et_tsmNotificationEmail);
        // An address with nothing after the at sign is refused with a toast and nothing is saved.
        email.setText("jamie@");
        host.tap("Save");
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        email.setText("jamie.alerts@springfield.example");
        host.tap("Save");
        assertShows("Account UB-20417", "Notification preferences");
        assertEquals("Notification preferences updated.", ShadowToast.getTextOfLatestToast());
        // The stub server keys saved settings by account number; each saved field is checked
        // against what was set on screen.
        JsonObject saved = recorded(server.usageAlerts.settings.get("UB-20417"));
        assertEquals("true", saved.get("email_reminders").getAsString());
        assertEquals("jamie.alerts@springfield.example", saved.get("tsm_email").getAsString());
        assertEquals("true", saved.get("tsm_enable_email").getAsString());
        assertEquals("false", saved.get("tsm_enable_text").getAsString());
        assertEquals("true", saved.get("enable_leak_alert").getAsString());
        // Thresholds are compared as doubles within 0.001, whatever number form the record uses.
        assertEquals(150, saved.get("billing_threshold").getAsDouble(), 0.001);
        assertEquals(250, saved.get("water_consumption_threshold").getAsDouble(), 0.001);

        // Reopening the preferences reads the saved settings back, so the switches and values set
        // above must show again.
        host.tap("Notification preferences");
        assertShows("Email bill reminders", "Continue");
        assertTrue(checked(R.id.sw_emailReminders));
        host.tap("Continue");
        // The consumption threshold typed as 250 is shown back as 250.0.
        assertShows("Utility usage alerts", "jamie.alerts@springfield.example", "$150.00", "250.0", "Average daily use = 207.95 gal");
        assertTrue(checked(R.id.sw_utilityUsageAlerts) && checked(R.id.sw_leakAlerts) && checked(R.id.sw_billingThresholdAlerts)
                && checked(R.id.sw_consumptionThresholdAlerts));
    }
}
