/*
 * Drives the app from its launcher through utility billing against the local CityServer that
 * AppJobs starts for each test: viewing accounts and the bill, paying, linking an account by
 * questions or by QR code, autopay, and service requests. Every test begins with signIn, which
 * writes the city settings into the server before launching and leaves the app on the dashboard.
 * The helpers find tiles, list rows, pager pages and dialog lists by walking the view tree. Each
 * test checks what the screen shows and also reads back as JSON what the server recorded in
 * server.billing or server.profiles.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import com.my.city.app.login.LoginActivity;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Utility billing, from the launcher, in a city with native sign-in and utility billing licensed:
 * Jamie (two accounts linked) and Pat (none) of stubs/server/city.json's users sign in as a person does.
 */
@RunWith(HostRunner.class)
public class BillingJobsTest extends AppJobs {
    /**
     * Login emails as typed into the form; the tests pair JAMIE with Springfield1 and PAT with
     * Springfield2.
     */
    private static final String JAMIE = "jamie@springfield.example", PAT = "pat@springfield.example";

    /**
     * The two settings are written before host.launch, so they are already in place when the app
     * first asks the server for them. The flow then skips the link prompt, so each test starts on
     * the dashboard, which is recognised by "City Hall".
     */
    private void signIn(String email, String password) throws Exception {
        server.setSetting("city_info", "login_type", "2");
        server.setSettingJson("city_info", "modules", "[{\"menu_type\": \"mobile_utility_billing\", \"licensed\": \"yes\"}]");
        host.launch();
        assertShows("Sign in");
        host.tap("Sign in");
        // "Sign in" on the launcher and "Sign In" on the login form are different texts, so the
        // first tap must land before LoginActivity is current, within 10 seconds.
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 10));
        type("Email", email);
        type("Password", password);
        host.tap("Sign In");
        assertShows("Link utility billing", "Skip");
        host.tap("Skip");
        assertShows("City Hall");
    }

    /**
     * Replaces the 20-second default with 60 seconds for every call to this overload in this
     * class, including the calls made from signIn.
     */
    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(60, content);
    }

    /** Today's date as the app shows it in {@code pattern}: the day the test runs. */
    private static String today(String pattern) {
        // Locale.US keeps month and day names in English, matching the US-locale formats the app
        // writes dates in, for example "MMMM dd, yyyy".
        return LocalDate.now().format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    /** Taps the dashboard's tile {@code name}, scrolling the tiles to it. */
    private void tile(String name) throws Exception {
        // The list is looked up again on each check because the current activity can change while
        // waiting; it must both exist and be shown.
        assertTrue("no dashboard", host.runUntil((activity, texts) -> activity.findViewById(R.id.circle_list) != null
                && activity.findViewById(R.id.circle_list).isShown(), 20));
        android.widget.ListView tiles = host.current().findViewById(R.id.circle_list);
        // After each failed tap the list scrolls half its height. A runUntil whose predicate is
        // never true simply runs the app for one second, so the new rows are laid out before the
        // next try. The test fails after 20 scrolls.
        for (int scrolls = 0; !host.tap(name); scrolls++) {
            assertTrue("no tile " + name, scrolls < 20);
            tiles.scrollListBy(tiles.getHeight() / 2);
            host.runUntil((activity, texts) -> false, 1);
        }
    }

    /** What the stand-in kept, read back as JSON (the stand-in's classes live outside the app's sandbox). */
    private static JsonObject recorded(Object value) {
        // Fails with "nothing recorded" when the server kept nothing; otherwise the value's
        // toString must be the text of a JSON object.
        assertNotNull("nothing recorded", value);
        return JsonParser.parseString(value.toString()).getAsJsonObject();
    }

    private void back() {
        host.current().findViewById(R.id.actionbar_left_back).performClick();
    }

    /** The activity the app started last, as the device receives it. */
    private static Intent started() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call returns
        // the next started activity; a peek beforehand leaves the intent for this call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The view {@code id} in the row of the list {@code list} that shows {@code text}. */
    private View inRow(int list, String text, int id) {
        // Only rows attached as children are searched, so the row must currently be on screen; an
        // AssertionError is thrown when no row matches.
        RecyclerView rows = host.current().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (contains(rows.getChildAt(i), text)) {
                return rows.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean contains(View view, String text) {
        // The whole text must be equal, so a TextView that holds the address among other words
        // does not match; the search is depth first.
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

    /** The document at {@code url} of the city's host, as the stand-in serves it. */
    private String fetch(Uri url) throws Exception {
        // Only the encoded path of the link is kept and requested from the local server, whatever
        // host the link names. ISO_8859_1 maps every byte to one char, so the binary PDF body can
        // be searched with startsWith and contains without decoding errors.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + url.getEncodedPath()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void theAccountsShowBalancesDueDatesAndTheBillAndTheTabsShowUsageAndHistory() throws Exception {
        signIn(JAMIE, "Springfield1");
        tile("Utility Billing");
        assertShows("Jamie Rivera - UB-20417", "742 Evergreen Terrace", "$84.20", "12/28", "Current balance", "$126.95",
                "AutoPay", "Pay now", "Service requests");
        // the bill's icon opens it once get_bill_pdf has answered (before that a tap does nothing, and a person taps again)
        View pdfIcon = inRow(R.id.accountsInfoListView, "742 Evergreen Terrace", R.id.iv_pdf);
        // runUntil repeats the click until an activity start is queued, for at most 10 seconds;
        // the peek leaves that start for started().
        assertTrue(host.runUntil((activity, texts) -> pdfIcon.performClick()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10));
        // The intent that was started carries the viewer intent in EXTRA_INTENT, as a chooser
        // intent does; that inner intent holds the action, the MIME type and the link.
        Intent bill = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, bill.getAction());
        assertEquals("application/pdf", bill.getType());
        String pdf = fetch(bill.getData());
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(UB-20417 bill T-9003 of 2026-12-01 USD 84_2)"));

        ((RecyclerView) host.current().findViewById(R.id.accountsInfoListView)).scrollToPosition(1);
        // Only the second account's row is checked after the scroll, with its own amount and due
        // date.
        assertShows("Jamie Rivera - UB-20418", "19 Oak Street", "$42.75", "12/30");

        host.tap("Usage");
        // The Usage tab lists monthly amounts per service.
        assertShows("Water", "Jan 2026", "5200", "Feb 2026", "4900");
        host.tap("History");
        // History dates use "MMMM dd, yyyy"; a bill shows a positive amount and a payment a
        // negative one.
        assertShows("October 01, 2026", "Bill", "$79.10", "October 20, 2026", "Payment", "-$79.10", "December 01, 2026", "$84.20");
    }

    @Test
    public void aBillIsPaidWithTheSavedCardAndTheBalanceDrops() throws Exception {
        signIn(JAMIE, "Springfield1");
        tile("Utility Billing");
        assertShows("Jamie Rivera - UB-20417", "$84.20", "Pay now");
        // R.id.text6 of the first account's row opens its payment page.
        inRow(R.id.accountsInfoListView, "742 Evergreen Terrace", R.id.text6).performClick();
        // Paying the full balance adds the fee: $84.20 + $1.50 = $85.70.
        assertShows("Payment", "Visa ending in 4242 (Expires 04/29)", "Pay full balance", "$84.20", "$85.70", "$1.50");
        host.runUntil((activity, texts) -> false, 3); // the page asks for the amounts twice as it opens
        // Choosing a custom amount starts it at $0.00, and Pay is then refused with a toast.
        host.current().findViewById(R.id.rb_payCustomAmount).performClick();
        assertShows("$0.00");
        host.tap("Pay");
        assertEquals("The payment must be greater than $0.00", ShadowToast.getTextOfLatestToast());
        host.current().findViewById(R.id.rb_payFullBalance).performClick();
        // Switching back to the full balance brings the total back to $85.70.
        assertShows("$85.70");
        ((EditText) host.current().findViewById(R.id.et_securityCode)).setText("123");
        host.tap("Pay");
        assertShows("Payment summary", "Visa ending in 4242", "Expiration date Expires 04/29", "$84.20", "$1.50", "$85.70", "Submit payment");
        host.tap("Submit payment");
        assertShows("Your confirmation code is PMT-100001.", "Enroll in autopay", "Done");
        // The first recorded payment holds the saved card's source id, the CVV as typed, and one
        // item whose amount is 84.2, the balance without the fee. That amount is compared as a
        // double within 0.001.
        JsonObject paid = recorded(server.billing.payments.get(0));
        assertEquals("PMT-100001", paid.get("confirmationNumber").getAsString());
        assertEquals("pm-4242", paid.get("sourceId").getAsString());
        assertEquals("123", paid.get("cvv").getAsString());
        JsonObject item = paid.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("UB-20417", item.get("accountNumber").getAsString());
        assertEquals(84.2, item.get("amount").getAsDouble(), 0.001);

        host.tap("Done");
        assertShows("Utility Billing", "Jamie Rivera - UB-20417");
        // Leaving and reopening the tile loads the accounts again: UB-20417 now shows $0.00, while
        // the other account keeps $42.75.
        back();
        tile("Utility Billing");
        assertShows("Jamie Rivera - UB-20417", "$0.00", "$42.75");
        host.tap("History");
        // the payment is today's
        assertShows(today("MMMM dd, yyyy"), "Payment", "-$84.20", "December 01, 2026", "$84.20");
    }

    /** Pat, who has no utility account linked, opens Utility Billing and is offered to link one. */
    private void linkFromUtilityBilling() throws Exception {
        // Pat has no linked account, so the tile opens the connect prompt and shows the toast "No
        // account found.".
        signIn(PAT, "Springfield2");
        tile("Utility Billing");
        assertShows("Connect utility service", "Link an existing account", "Skip");
        assertEquals("No account found.", ShadowToast.getTextOfLatestToast());
        host.tap("Link an existing account");
        assertShows("Link account", "Scan the QR code on your bill");
    }

    @Test
    public void anAccountIsLinkedByTheAnswersToTheCitysQuestions() throws Exception {
        linkFromUtilityBilling();
        // The page's view is captured once. Each question field carries its field name as a tag,
        // and the wait lasts until the StreetNumber field has been added.
        View page = page().getView();
        assertTrue(host.runUntil((activity, texts) -> page.findViewWithTag("StreetNumber") != null, 20));
        ((EditText) page.findViewWithTag("AccountNumber")).setText("UB-31052");
        host.tap("Link account");
        // With only AccountNumber filled in, linking is refused by a toast and the page stays
        // open.
        assertEquals("All fields are required.", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewWithTag("StreetNumber")).setText("1200");
        host.tap("Link account");
        assertShows("Account UB-31052", "1200 Lake Drive", "Springfield, IL 62703", "Pat Morgan, Customer",
                "Current balance: $63.40", "Continue", "That's not me");
        // server.profiles.linked is keyed by email; Pat's record now holds the linked account.
        assertTrue(recorded(server.profiles.linked.get(PAT)).toString().contains("\"AccountNumber\":\"UB-31052\""));
        host.tap("Continue");
        // Continue leads to NotificationPreferencesFragment in the content frame within 20
        // seconds.
        assertTrue(host.runUntil((activity, texts) -> page() instanceof com.my.city.app.account.NotificationPreferencesFragment, 20));
    }

    @Test
    public void anAccountIsLinkedByTheCodeOnItsBill() throws Exception {
        linkFromUtilityBilling();
        host.tap("Scan the QR code on your bill");
        assertShows("Scan", "Cancel");
        host.tap("Scan");
        // One idle second lets the scanner open before host.scan delivers the code.
        host.runUntil((activity, texts) -> false, 1);
        assertTrue(host.scan("https://pay.springfield.example/ub?clientid=springfield&account=UB-99999&code=Z0Z0"));
        // The first code names UB-99999 and is rejected, and Pat's record keeps an empty
        // ub_accounts list; a second scan with UB-31052 and its code links that account.
        assertTrue(host.runUntil((activity, texts) -> "Invalid QR code.".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertTrue(recorded(server.profiles.linked.get(PAT)).toString().contains("\"ub_accounts\":[]"));
        host.tap("Scan");
        host.runUntil((activity, texts) -> false, 1);
        assertTrue(host.scan("https://pay.springfield.example/ub?clientid=springfield&account=UB-31052&code=K7Q2"));
        assertShows("Account UB-31052", "1200 Lake Drive", "Pat Morgan, Customer", "Current balance: $63.40");
        assertTrue(recorded(server.profiles.linked.get(PAT)).toString().contains("\"AccountNumber\":\"UB-31052\""));
    }

    /** Opens the AutoPay page of the account whose row shows {@code address}. */
    private void openAutoPay(String address) throws Exception {
        assertShows(address, "AutoPay");
        inRow(R.id.accountsInfoListView, address, R.id.text1).performClick();
        // "1" and "2" are among the choices of payment day shown with the saved card.
        assertShows("Enroll in autopay", "Visa ending in 4242\nExpires 04/29", "1", "2");
    }

    @Test
    public void anAccountIsEnrolledInAutoPayTheDayChangedAndTheEnrolmentCancelled() throws Exception {
        signIn(JAMIE, "Springfield1");
        tile("Utility Billing");
        openAutoPay("742 Evergreen Terrace");
        assertShows("Choose a card and the day of the month to pay on.");
        // The tap is limited to the page's view tree, so only the page's own "Enroll in autopay"
        // control can match.
        host.tap(page().getView(), "Enroll in autopay");
        // Without a card and a day chosen, enrolling is refused by a toast.
        assertEquals("Please select a card and a payment day.", ShadowToast.getTextOfLatestToast());
        host.tap("Visa ending in 4242\nExpires 04/29");
        host.tap("5");
        host.tap(page().getView(), "Enroll in autopay");
        assertTrue(host.runUntil((activity, texts) -> "Autopay enrollment successful.".equals(ShadowToast.getTextOfLatestToast()), 20));
        // The account's record now holds an autopay object with the card's source id and day 5.
        JsonObject autoPay = recorded(server.billing.accounts.get("UB-20417")).getAsJsonObject("autopay");
        assertEquals("pm-4242", autoPay.get("sourceId").getAsString());
        assertEquals(5, autoPay.get("paymentDay").getAsInt());

        // Reopening an enrolled account shows Cancel autopay and Save instead of the enrolment
        // form, and Save stores the new day 3.
        openAutoPay("742 Evergreen Terrace");
        assertShows("Cancel autopay", "Save");
        host.tap("3");
        host.tap("Save");
        assertTrue(host.runUntil((activity, texts) -> "Autopay enrollment updated.".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertEquals(3, recorded(server.billing.accounts.get("UB-20417")).getAsJsonObject("autopay").get("paymentDay").getAsInt());

        openAutoPay("742 Evergreen Terrace");
        host.tap("Cancel autopay");
        assertShows("Are you sure you want to cancel autopay?", "CANCEL AUTOPAY");
        host.tap("CANCEL AUTOPAY");
        assertShows("Autopay cancelled for account UB-20417.");
        host.tap("OK");
        assertShows("Jamie Rivera - UB-20417");
        // Cancelling removes the autopay key from the account's record, and the page returns to
        // its enrolment form.
        assertFalse(recorded(server.billing.accounts.get("UB-20417")).has("autopay"));
        openAutoPay("742 Evergreen Terrace");
        assertShows("Choose a card and the day of the month to pay on.");
    }

    @Test
    public void aServiceLevelRequestIsSentAndADisconnectRequestConfirmed() throws Exception {
        signIn(JAMIE, "Springfield1");
        tile("Utility Billing");
        assertShows("742 Evergreen Terrace", "Service requests");
        // R.id.text7 of the first account's row opens the choice between the two kinds of request.
        inRow(R.id.accountsInfoListView, "742 Evergreen Terrace", R.id.text7).performClick();
        assertShows("Service request", "Disconnect request");
        host.tap("Service request");
        assertShows("742 Evergreen Terrace", "Springfield", "Service level change", "Submit");
        type("Special instructions", "Add a second meter for the garden");
        host.tap("Submit");
        assertShows("Your request has been sent.", "Done");
        JsonObject sent = recorded(server.billing.requests.get(0));
        assertEquals("UB-20417", sent.get("account_number").getAsString());
        // The chosen service, "Service level change", is sent as its code SLC.
        assertEquals("SLC", sent.get("selected_service").getAsString());
        assertEquals("Add a second meter for the garden", sent.get("special_instructions").getAsString());
        host.tap("Done");
        assertShows("Service request", "Disconnect request");

        host.tap("Disconnect request");
        assertShows("742 Evergreen Terrace", "Next");
        host.tap("Next");
        // Pressing Next with the address empty lists all four missing fields in one message,
        // separated by newlines.
        assertShows("Street address line 1 is required\nCity is required\nState is required\nZip is required");
        host.tap("OK");
        type("Street address line 1", "55 Elm Street");
        type("City", "Chatham");
        type("Zip", "62629");
        host.current().findViewById(R.id.tv_stateSpinner).performClick();
        assertShows("States", "Alabama");
        // Illinois is reached by scrolling the ListView of the latest dialog half a height per
        // try, for at most 10 tries.
        for (int scrolls = 0; !host.tap("Illinois"); scrolls++) {
            assertTrue("no Illinois", scrolls < 10);
            android.widget.ListView states = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            states.scrollListBy(states.getHeight() / 2);
            host.runUntil((activity, texts) -> false, 1);
        }
        assertShows("Illinois");
        // Each pager page has its own Next, so every tap is limited to the child of that index.
        host.tap(disconnectPage(0), "Next");
        host.runUntil((activity, texts) -> false, 1);
        host.tap(disconnectPage(1), "Next");
        // The summary dates the request today, in MM/dd/yyyy.
        assertShows("Acct UB-20417", today("MM/dd/yyyy"), "55 Elm Street", "Email");
        host.tap(disconnectPage(2), "Submit");
        assertShows("Your request has been sent.", "Confirmation number", "34XD12", "Done");
    }

    /** The page {@code index} of the disconnect request's pager. */
    private View disconnectPage(int index) {
        return ((ViewGroup) host.current().findViewById(R.id.viewPager_disconnectRequest)).getChildAt(index);
    }

    /**
     * The first ListView found in a depth-first walk of the tree from view, itself included, or
     * null when there is none.
     */
    private static android.widget.ListView list(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
