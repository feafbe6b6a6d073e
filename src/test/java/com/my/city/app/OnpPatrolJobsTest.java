/*
 * Drives the overnight parking and house-watch patrol request flows end to end. The app starts
 * with native sign-in, a sample user signs in through the login screen, and each test then walks
 * the forms step by step. Small helpers act on the current activity by view id, or on
 * Robolectric's latest dialog or toast; step waits for each form page before it is filled. After
 * submit, the request the server recorded is parsed with Gson and compared field by field with
 * what was entered, then the confirmation and request lists are checked. Offline cases call
 * host.online(false) and turn it back on before going further.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;


import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The public-safety requests (overnight parking, house-watch patrol), from the launcher, in a city with native
 * sign-in; Jamie (stubs/server/city.json's users) signs in as a person does.
 */
@RunWith(HostRunner.class)
public class OnpPatrolJobsTest extends AppJobs {
    /**
     * Overrides the inherited check so that every assertShows in this class passes 60 as its
     * limit; sign-in and server round trips come before many of these screens.
     */
    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(60, content);
    }

    /** Starts the app in a city with native sign-in and signs Jamie in from the onboarding. */
    private void signIn() throws Exception {
        // Both settings are written before host.launch, so the app starts with native sign-in and
        // its onboarding offers the Sign in button.
        server.setSetting("city_info", "login_type", "2");
        server.setSetting("city_info", "map_thirdparty_type", "101"); // the city's own geocoder
        host.launch();
        assertShows("Sign in");
        host.tap("Sign in");
        // The login screen must be the current activity before its Email and Password fields are
        // typed.
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 10));
        type("Email", "jamie@springfield.example");
        type("Password", "Springfield1");
        host.tap("Sign In");
        // Reaching City Hall shows that the sign-in ended on the dashboard, which every test here
        // starts from.
        assertShows("City Hall");
    }

    private void click(int id) {
        host.current().findViewById(id).performClick();
    }

    /** Sets the shown date picker to the day and presses its OK, as a person does. */
    private void pickDate(int year, int month, int day) throws Exception {
        // Polls the latest dialog, because the picker opens only after the click's work runs; on
        // failure the message names the missing picker.
        assertTrue("no date picker", host.runUntil((activity, texts) -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: a month of 0 is January, which the date field then
        // shows as 01.
        picker.getDatePicker().updateDate(year, month, day);
        // Pressing OK fires the dialog's date listener, which the tests rely on to fill the form
        // field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes runUntil go on to its limit of 1, letting the field
        // update before the next step reads it.
        host.runUntil((activity, texts) -> false, 1);
    }

    /** Sets the shown time picker to the time and presses its OK. */
    private void pickTime(int hour, int minute) throws Exception {
        assertTrue("no time picker", host.runUntil((activity, texts) -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are on a 24-hour scale: pickTime(18, 0) later shows as 06:00 PM, and pickTime(7,
        // 30) as 07:30 AM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil((activity, texts) -> false, 1);
    }

    /** Waits for the step whose view {@code id} shows. */
    private void step(int id) throws Exception {
        // The failure message names the id's resource entry, so a step that never showed is
        // readable in the report.
        assertTrue("no step with " + host.current().getResources().getResourceEntryName(id),
                host.runUntil((activity, texts) -> activity.findViewById(id) != null && activity.findViewById(id).isShown(), 20));
    }

    private void text(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** Fills the field {@code id} of the step's last added row (a weapon, a car, a pet). */
    private void rowText(int id, String text) {
        // Weapon, car and pet rows all sit in the weaponContainer view. Its last child is the
        // newest row, so a field id repeated in every row resolves to that row alone.
        ViewGroup rows = host.current().findViewById(R.id.weaponContainer);
        ((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(id)).setText(text);
    }

    private void check(int id) {
        ((RadioButton) host.current().findViewById(id)).setChecked(true);
    }

    /** The web view of the shown confirmation dialog, once it has its text. */
    private static WebView confirmation() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Stays null until a dialog is showing and that dialog has a webview.
        WebView view = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.webview) : null;
        // A web view counts only once loadDataWithBaseURL has been recorded, so polling
        // confirmation() waits for the message text, not just the dialog.
        return view != null && shadowOf(view).getLastLoadDataWithBaseURL() != null ? view : null;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject json(Object kept) {
        // The object's toString must give a JSON object, or getAsJsonObject throws; parsing it
        // lets fields be read by key.
        return JsonParser.parseString(kept.toString()).getAsJsonObject();
    }

    @Test
    public void aResidentRequestsOvernightParkingForTheirCar() throws Exception {
        signIn();
        drawerItem("Overnight Parking");
        assertShows("Create Request", "Information", "My Requests");
        // Offline, the Create Request tap still succeeds, but the page shows the
        // action_not_avail_in_offline toast instead of starting the form.
        host.online(false);
        assertTrue(host.tap("Create Request"));
        // The wait lets the tap's work run before the latest toast is read.
        host.runUntil((activity, texts) -> false, 1);
        assertEquals(host.current().getString(R.string.action_not_avail_in_offline), toast());
        host.online(true);

        assertTrue(host.tap("Information"));
        assertShows("Continue");
        assertTrue(host.tap("Continue"));
        assertShows("Add date");
        assertTrue(host.tap("Add date"));
        EditText date = host.current().findViewById(R.id.edt_date);
        date.performClick();
        pickDate(2027, 0, 15);
        assertEquals("2027-01-15", date.getText().toString());
        // Next with no plate typed is refused with the Enter Plate Number toast; this check runs
        // before any spinner is filled.
        click(R.id.rai_nextBt);
        assertEquals("Enter Plate Number", toast());
        text(R.id.edt_vehicle_plateNum, "ABC 1234");
        // Each spinner opens its choices on click, and the chosen value must then show on the
        // form, as the check after the four spinners confirms.
        click(R.id.stateplate_spinner);
        assertShows("IL", "IN", "MO");
        assertTrue(host.tap("IN"));
        click(R.id.carMake_spinner);
        assertShows("Ford", "Toyota", "Honda");
        assertTrue(host.tap("Toyota"));
        click(R.id.carModel_spinner);
        assertShows("Focus", "Corolla", "Civic");
        assertTrue(host.tap("Corolla"));
        click(R.id.carColor_spinner);
        assertShows("Black", "White", "Silver", "Red");
        assertTrue(host.tap("Silver"));
        assertShows("IN", "Toyota", "Corolla", "Silver");
        click(R.id.rai_nextBt);

        // the location: an address typed, a suggestion chosen, the map's camera on it
        step(R.id.Street_Edt);
        AutoCompleteTextView street = host.current().findViewById(R.id.Street_Edt);
        // The street field starts out filled by the app. The test waits for that value before
        // typing, so its own text comes after the prefill.
        assertTrue(host.runUntil((activity, texts) -> street.getText().toString().equals("800 E Monroe St"), 20));
        street.setText("225 Ma");
        // The partial street fills the field's adapter with suggestions; the wait ends once there
        // is at least one.
        assertTrue(host.runUntil((activity, texts) -> street.getAdapter().getCount() > 0, 20));
        // Only the position 0 is given; the parent and row views passed to the listener are null.
        street.getOnItemClickListener().onItemClick(null, null, 0, 0); // the suggestion's row tapped
        assertShows("225 Main St", "Springfield", "IL", "62701");
        host.runUntil((activity, texts) -> false, 2); // the map settles on it
        // The camera latitude must match the chosen suggestion within 1e-6; the same value is
        // later stored in the request.
        assertEquals(39.7846, HostMap.last().getCameraPosition().target.latitude, 1e-6);
        click(R.id.rai_nextBt);

        step(R.id.edt_addNotes);
        text(R.id.edt_addNotes, "Driveway repaved this week");
        click(R.id.rai_submitBt);
        // The server already holds one overnight parking request, so a size of 2 means the new one
        // arrived, and it is read at index 1.
        assertTrue(host.runUntil((activity, texts) -> server.requests.onp.size() == 2, 20));
        JsonObject kept = json(server.requests.onp.get(1));
        // The id comes from the server, and the user's list later shows it as # 3001.
        assertEquals("3001", kept.get("id").getAsString());
        assertEquals("2027-01-15", kept.get("date_of_request").getAsString());
        assertEquals("ABC 1234", kept.get("plate_number").getAsString());
        assertEquals("IN", kept.get("plate_state").getAsString());
        assertEquals("Toyota", kept.get("vehicle_make").getAsString());
        assertEquals("Corolla", kept.get("vehicle_model").getAsString());
        assertEquals("Silver", kept.get("vehicle_color").getAsString());
        assertEquals("225 Main St", kept.get("RAI_STREET").getAsString());
        assertEquals(39.7846, kept.get("latitude").getAsDouble(), 1e-6);
        assertEquals("Driveway repaved this week", kept.get("notes").getAsString());
        // owner carries the signed-in user's email, which the form itself never asked for.
        assertEquals("jamie@springfield.example", kept.get("owner").getAsString());

        // the confirmation, then its button to the user's requests: the one just sent among them
        assertTrue(host.runUntil((activity, texts) -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.rai_cancel_Bt) != null, 20));
        // The dialog is recognised by its rai_cancel_Bt button; clicking that button leads on to
        // the user's requests.
        assertShows("Overnight Parking");
        ShadowDialog.getLatestDialog().findViewById(R.id.rai_cancel_Bt).performClick();
        assertShows("Continue"); // the disclaimer the request began from, then back to the menu's page, which opens them
        host.current().onBackPressed();
        // The list row must show every vehicle field that was sent, next to the new id.
        assertShows("# 3001", "225 Main St", "ABC 1234", "IN", "Toyota", "Corolla", "Silver");
    }

    @Test
    public void aResidentReadsTheirOvernightParkingRequests() throws Exception {
        signIn();
        drawerItem("Overnight Parking");
        assertShows("My Requests");
        host.online(false);
        assertTrue(host.tap("My Requests"));
        host.runUntil((activity, texts) -> false, 1);
        // Offline, My Requests gives the no_internet toast, a different string from the offline
        // toast used by Create Request.
        assertEquals(host.current().getString(R.string.no_internet), toast());
        host.online(true);
        host.current().onBackPressed();
        assertShows("My Requests");
        assertTrue(host.tap("My Requests"));
        // Request 2001 is already held by the server; its row lists the address, plate, vehicle
        // and VIN.
        assertShows("# 2001", "Nov 18, 2026", "210 Main St Springfield IL 62701", "JR 2026", "IL", "Honda", "Civic", "Black",
                "1HGCM82633A004352");
        assertTrue(host.tap("JR 2026"));
        assertShows("REQ # 2001", "Guests staying over the weekend", "JR 2026", "1HGCM82633A004352");
        host.runUntil((activity, texts) -> false, 2); // the map settles on it
        // The detail page's map centres on the request's latitude and carries exactly one marker.
        assertEquals(39.7841, HostMap.last().getCameraPosition().target.latitude, 1e-6);
        assertEquals(1, HostMap.shapes(HostMap.last(), Marker.class).size());
    }

    @Test
    public void aResidentRequestsAHouseWatchPatrol() throws Exception {
        signIn();
        drawerItem("Request Patrol");
        step(R.id.openTooltip);
        click(R.id.openTooltip);

        // when they leave and return, who they are
        step(R.id.edtDateLeaving);
        click(R.id.edtDateLeaving);
        // Month 1 is February: the form shows the date month first with slashes, while the stored
        // request has it year first.
        pickDate(2027, 1, 1);
        click(R.id.edtTimeLeaving);
        pickTime(7, 30);
        click(R.id.edtDateReturning);
        pickDate(2027, 1, 10);
        click(R.id.edtTimeReturning);
        pickTime(18, 0);
        assertShows("02/01/2027", "07:30 AM", "02/10/2027", "06:00 PM");
        text(R.id.edtFirstName, "Jamie");
        text(R.id.edtLastName, "Rivera");
        text(R.id.edtRequestMadeBy, "Jamie Rivera");
        // Ten digits are typed here; the stored request holds them formatted as (555) 010-0200.
        text(R.id.edtPhoneNumber, "5550100200");
        text(R.id.edtEmail, "jamie@springfield.example");
        assertTrue(host.tap("Next"));

        // the address
        step(R.id.Street_Edt);
        AutoCompleteTextView street = host.current().findViewById(R.id.Street_Edt);
        assertTrue(host.runUntil((activity, texts) -> street.getText().toString().equals("800 E Monroe St"), 20));
        street.setText("225 Ma");
        assertTrue(host.runUntil((activity, texts) -> street.getAdapter().getCount() > 0, 20));
        street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertShows("225 Main St", "Springfield", "IL", "62701");
        host.runUntil((activity, texts) -> false, 2);
        click(R.id.rai_nextBt);

        // alarm company, lights, emergency contact (a phone in the wrong format first)
        step(R.id.edtAlrmSystemYes);
        check(R.id.edtAlrmSystemYes);
        text(R.id.edtAlrmCompanyName, "Prairie Alarm Co");
        check(R.id.edtTimedRadio);
        text(R.id.edtLightLocation, "Porch and kitchen");
        check(R.id.edtEmergRdoYes);
        text(R.id.edtName, "Sam Rivera");
        // A six-digit phone fails the format check with a toast and keeps this step showing; ten
        // digits then pass.
        text(R.id.edtPhoneNumber, "555-01");
        assertTrue(host.tap("Next"));
        assertEquals("Invalid Phone Number format.", toast());
        text(R.id.edtPhoneNumber, "5550100300");
        assertTrue(host.tap("Next"));

        // weapons, keys left, vehicles, pets
        step(R.id.edtWeaponInHomeYes);
        // Answering yes gives a weapon row, whose four fields rowText fills in that last row.
        check(R.id.edtWeaponInHomeYes);
        rowText(R.id.edtWeaponType, "Shotgun");
        rowText(R.id.edtWeaponMake, "Remington");
        rowText(R.id.edtWeaponModel, "870");
        rowText(R.id.edtWeaponSerial, "RM12345");
        assertTrue(host.tap("Next"));
        step(R.id.edRadioNo);
        // The keys step is answered no, which the stored request keeps as IS_KEY_SHARED NO.
        check(R.id.edRadioNo);
        assertTrue(host.tap("Next"));
        // The vehicle and pet steps both use edtRadioYes, so the page class is checked too, to
        // tell which step is showing.
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.edtRadioYes) != null
                && page().getClass().getSimpleName().equals("RPSegmentDriveWayVechileInfoFragment"), 20));
        check(R.id.edtRadioYes);
        rowText(R.id.carMake, "Ford");
        rowText(R.id.carModel, "Focus");
        rowText(R.id.carColor, "Red");
        rowText(R.id.carVIN, "JR 2027");
        assertTrue(host.tap("Next"));
        assertTrue(host.runUntil((activity, texts) -> page().getClass().getSimpleName().equals("RPSegmentPetInfoFragment"), 20));
        check(R.id.edtRadioYes);
        rowText(R.id.name, "Biscuit, a beagle");
        assertTrue(host.tap("Next"));

        // notes, then submit
        step(R.id.edt_addNotes);
        text(R.id.edt_addNotes, "Mail held at the post office");
        click(R.id.rai_submitBt);
        // Submit first asks for confirmation; the stored request is checked only after the Yes
        // tap.
        assertShows(host.current().getString(R.string.txt_want_submit));
        assertTrue(host.tap(host.current().getString(android.R.string.yes)));
        // Two patrol requests are held already, so a size of 3 means the new one arrived, and it
        // is read at index 2.
        assertTrue(host.runUntil((activity, texts) -> server.requests.patrol.size() == 3, 20));
        JsonObject kept = json(server.requests.patrol.get(2));
        assertEquals("5002", kept.get("ID").getAsString());
        assertEquals("2027-02-01", kept.get("RP_DATE_LEVING").getAsString());
        assertEquals("07:30 AM", kept.get("RP_TIME_LEVING").getAsString());
        assertEquals("2027-02-10", kept.get("RP_DATE_RETURNING").getAsString());
        assertEquals("06:00 PM", kept.get("RP_TIME_RETURNING").getAsString());
        assertEquals("(555) 010-0200", kept.get("RP_PHONE").getAsString());
        assertEquals("225 Main St", kept.get("RAI_STREET").getAsString());
        JsonObject step2 = kept.getAsJsonObject("STEP2");
        assertEquals("Prairie Alarm Co", step2.get("ALR_COMPANY_NAME").getAsString());
        // The timed lights choice is stored as LIGHT_LOCATION_SELECTED 2.
        assertEquals("2", step2.get("LIGHT_LOCATION_SELECTED").getAsString());
        assertEquals("Porch and kitchen", step2.get("LIGHT_LOCATION").getAsString());
        assertEquals("Sam Rivera", step2.get("EMG_CONTCT_NAME").getAsString());
        assertEquals("(555) 010-0300", step2.get("EMG_CONTCT_PHONE").getAsString());
        // STEP2 holds the alarm, lights, emergency contact and pets; weapons, keys and vehicles
        // sit in their own top-level objects.
        assertEquals("Biscuit, a beagle", step2.getAsJsonArray("PET_DATA").get(0).getAsJsonObject().get("PatInformation").getAsString());
        assertEquals("Remington", kept.getAsJsonObject("WeponInfo").getAsJsonArray("WeponData").get(0).getAsJsonObject().get("Make").getAsString());
        assertEquals("NO", kept.getAsJsonObject("KEY_INFO").get("IS_KEY_SHARED").getAsString());
        assertEquals("JR 2027", kept.getAsJsonObject("VEHICAL_INFO").getAsJsonArray("VEHICAL_DATA").get(0).getAsJsonObject().get("Vin").getAsString());
        assertEquals("Mail held at the post office", kept.get("NOTES").getAsString());
        assertEquals("jamie@springfield.example", kept.get("owner").getAsString());

        // the confirmation with the city's message, then back to the list, the new request in it
        assertTrue(host.runUntil((activity, texts) -> confirmation() != null, 20));
        // The message is checked inside the HTML that the dialog's web view was given as data.
        assertTrue(shadowOf(confirmation()).getLastLoadDataWithBaseURL().data.contains("Your patrol request #5002 has been submitted."));
        ShadowDialog.getLatestDialog().findViewById(R.id.rai_cancel_Bt).performClick();
        assertShows("4002", "4001"); // the list as it was; opened again, it has the new request first
        drawerItem("Request Patrol");
        assertShows("5002", "2027-02-01 07:30 AM", "2027-02-10 06:00 PM", "225 Main St Springfield IL 62701", "4002");
    }

    @Test
    public void aResidentFindsReadsAndDeletesTheirPatrolRequests() throws Exception {
        signIn();
        drawerItem("Request Patrol");
        assertShows("4002", "225 Main St Springfield IL 62701", "4001", "210 Main St Springfield IL 62701");

        // the filter: a returning date needs a leaving date first; then future requests from Feb 15 on Main St
        click(R.id.expandSearch);
        // Choosing a returning date before any leaving date is refused with a toast.
        assertTrue(host.tap("Date returning"));
        assertEquals("Please select Leaving date.", toast());
        assertTrue(host.tap("Date leaving"));
        // The chosen leaving date fills the filter as year-month-day.
        pickDate(2027, 1, 15);
        assertShows("2027-02-15");
        assertTrue(host.tap("Type"));
        assertShows("When?", "All", "Today", "Past", "Future");
        assertTrue(host.tap("Future"));
        text(R.id.address, "main st");
        click(R.id.submit);
        // Future from the leaving date, together with the address filter, keeps 4002 and drops
        // 4001.
        assertTrue(host.runUntil((activity, texts) -> texts.contains("4002") && !texts.contains("4001"), 20));
        click(R.id.reset);
        // Reset clears the filter: the field labels return and both requests are listed again.
        assertShows("Date leaving", "Type", "4002", "4001");

        // a request's detail and its note history
        assertTrue(host.tap("4001"));
        assertShows("Jamie", "Rivera", "210 Main St Springfield IL 62701", "(555) 010-0200", "Prairie Alarm Co", "TIMED",
                "Porch and kitchen", "Mail held at the post office");
        click(R.id.activityTAB);
        // The activity tab lists the request's note history.
        assertShows("Doors and windows secure, porch light on.", "Your house-watch request is on the patrol schedule.");

        // deleted, it is gone from the list
        click(R.id.btnDelete);
        // Delete first asks, using the txt_want_delete string, before anything is sent.
        assertShows(host.current().getString(R.string.txt_want_delete));
        assertTrue(host.tap(host.current().getString(android.R.string.yes)));
        assertTrue(host.runUntil((activity, texts) -> texts.contains("4002") && !texts.contains("4001"), 20));
        // The server records the deleted id, and its patrol list shrinks from two to one.
        assertTrue(server.requests.deletedPatrol.containsKey("4001"));
        assertEquals(1, server.requests.patrol.size());
    }
}
