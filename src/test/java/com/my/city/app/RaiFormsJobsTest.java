/*
 * Drives each category type's own report form end to end, from the launcher through the drawer to
 * submission, using the inherited host and server. Each test calls openCategory first. It then
 * taps Next on the empty form to check the validation toast, fills the fields, and taps Next
 * again. locateAndSubmit then takes over: it accepts the geocoded device address, enters the
 * notes, submits, checks the confirmation text and returns the details object of the last issue
 * the server kept. The test uses that object for its form-specific asserts, so locateAndSubmit
 * must run only once the form itself has passed validation.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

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
 * The report's forms: each category type that SubCategory_Fr.getAppropriateRAIFragment routes to a form of its own, from the
 * launcher through to report_an_issue, against the stand-in's sample city (stubs/server/city.json, categories 74-79).
 */
@RunWith(HostRunner.class)
public class RaiFormsJobsTest extends AppJobs {
    /** Opens Report an Issue from the drawer and taps the category, as a person does. */
    private void openCategory(String category) throws Exception {
        // Set before host.launch() below, so the setting is already part of the city content that
        // the first start downloads.
        server.setSetting("city_info", "map_thirdparty_type", "101"); // the city's own geocoder
        host.launch();
        // The longer wait of 60 covers that first download; later checks use the default wait.
        assertShows(60, "City Hall"); // the first start downloads the city's content
        // The drawer opens from the END side, so the check below polls for that side rather than
        // the start.
        host.current().findViewById(R.id.actionbar_right_slider).performClick();
        DrawerLayout drawer = host.current().findViewById(R.id.drawer_layout);
        // runUntil polls the condition for up to the given wait and returns false on timeout,
        // which makes assertTrue fail with the message.
        assertTrue("drawer not open", host.runUntil((activity, texts) -> drawer.isDrawerOpen(GravityCompat.END), 10));
        View navigation = host.current().findViewById(R.id.navigationView);
        // Assumes the navigation view's first child is the RecyclerView that holds the items;
        // scrolling goes to it directly.
        RecyclerView list = (RecyclerView) ((ViewGroup) navigation).getChildAt(0);
        // host.tap returns false while the text isn't on screen, so each miss scrolls half a
        // screen. Scrolls 0 to 9 are allowed; the assert fails on the tenth miss.
        for (int scrolls = 0; !host.tap(navigation, "Report an Issue"); scrolls++) {
            assertTrue("no drawer item Report an Issue", scrolls < 10);
            list.scrollBy(0, list.getHeight() / 2);
        }
        // A known category showing means the category list has loaded before the search below
        // starts.
        assertShows("Graffiti");
        ListView categories = host.current().findViewById(R.id.listview);
        // Same search on the category ListView. Unlike the drawer, the tap is retried only after
        // the looper has run, so the rows can rebind.
        for (int scrolls = 0; !host.tap(categories, category); scrolls++) {
            assertTrue("no category " + category, scrolls < 10);
            categories.scrollListBy(categories.getHeight() / 2);
            // A condition that is never true makes runUntil simply run for its full wait, letting
            // the list draw the rows scrolled in.
            host.runUntil((activity, texts) -> false, 1);
        }
    }

    /**
     * Clicks the view with this id in the current activity; a missing id throws a
     * NullPointerException here instead of failing an assert.
     */
    private void tap(int id) {
        host.current().findViewById(id).performClick();
    }

    /**
     * Sets the text directly, bypassing key events; the view must be an EditText or the cast
     * throws.
     */
    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** The web view of the shown confirmation dialog, once it has its text. */
    private WebView confirmation() {
        // Returns the first showing dialog whose web view has received loadDataWithBaseURL. The
        // result stays null until then, so it can serve as a runUntil condition.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            WebView view = dialog.isShowing() ? dialog.findViewById(R.id.webview) : null;
            if (view != null && shadowOf(view).getLastLoadDataWithBaseURL() != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * After the form: the location (the device's, its address from the city's geocoder), the notes, submit; checks the
     * confirmation's auto-response and returns the issue_details the stand-in kept.
     */
    private JsonObject locateAndSubmit(String notes, String autoResponse) throws Exception {
        // The street field is null until the location step is attached, so the null check keeps
        // the poll from throwing while the form is still shown.
        assertTrue(host.runUntil((activity, texts) -> {
            AutoCompleteTextView street = activity.findViewById(R.id.Street_Edt);
            return street != null && street.getText().toString().equals("800 E Monroe St");
        }, 20));
        tap(R.id.rai_nextBt);
        // Waits for the notes step, which appears only after the location passes.
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.edt_addNotes) != null, 20));
        type(R.id.edt_addNotes, notes);
        tap(R.id.rai_submitBt);
        // The confirmation text loads asynchronously after submit, hence the poll.
        assertTrue(host.runUntil((activity, texts) -> confirmation() != null, 20));
        assertTrue(shadowOf(confirmation()).getLastLoadDataWithBaseURL().data.contains(autoResponse));
        // what the stand-in kept (its Gson is outside the app's class loader: read as text)
        Object kept = server.issues.issues.get(server.issues.issues.size() - 1);
        JsonObject issue = JsonParser.parseString(kept.toString()).getAsJsonObject();
        assertEquals(notes, issue.get("issue_description").getAsString());
        // Only the start is checked, since the kept address can carry more than the street line.
        assertTrue(issue.get("address").getAsString().startsWith("800 E Monroe St"));
        // Only the details object goes back to the caller, because that is where each form type's
        // own fields differ.
        return issue.getAsJsonObject("details");
    }

    @Test
    public void aBuilderRequestsAnInspection() throws Exception {
        openCategory("Building inspection");
        assertShows("Inspection time", "AM", "PM", "No preference");
        tap(R.id.rai_nextBt);
        // The first Next, with nothing filled, proves the form blocks until every field is given.
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());

        type(R.id.Permit_numEdt, "BP-2026-118");
        // Each spinner opens a chooser that lists its options; host.tap then picks the one by its
        // text.
        tap(R.id.permitType_spinner);
        assertShows("Permit Type", "Building", "Electrical", "Plumbing");
        assertTrue(host.tap("Building"));
        tap(R.id.inspCode_spinner);
        assertShows("Inspection Code", "Footing", "Framing", "Final");
        assertTrue(host.tap("Framing"));
        // Both picks now show on the form itself, not just in the closed chooser.
        assertShows("Building", "Framing");
        tap(R.id.am_RB);
        type(R.id.name_Edt, "Homer Simpson");
        type(R.id.phone_Edt, "2175550142");
        tap(R.id.rai_nextBt);

        JsonObject details = locateAndSubmit("Framing is ready", "Thanks, an inspector will call you.");
        assertEquals("request an inspection report", details.get("type").getAsString());
        JsonObject inspection = details.getAsJsonObject("inspection_info");
        assertEquals("BP-2026-118", inspection.get("permitno").getAsString());
        assertEquals("Building", inspection.get("permitType").getAsString());
        assertEquals("Framing", inspection.get("inspectionCode").getAsString());
        assertEquals("Homer Simpson", inspection.get("ContactNameOnsite").getAsString());
        assertEquals("2175550142", inspection.get("ContactPhoneOnsite").getAsString());
        // Only the suffix is checked; the am_RB choice is what makes it " AM".
        assertTrue(inspection.get("TimeString").getAsString().endsWith(" AM"));
    }

    @Test
    public void aResidentReportsAnAbandonedVehicle() throws Exception {
        openCategory("Abandoned vehicle");
        assertShows("Vehicle", "Add vehicle", "Next");
        // Next is tapped by its text here; this form is checked with a text tap instead of the
        // rai_nextBt id.
        assertTrue(host.tap("Next"));
        assertEquals("Enter Plate Number", ShadowToast.getTextOfLatestToast());

        type(R.id.edt_vehicle_plateNum, "IL 4KX 221");
        tap(R.id.carMake_spinner);
        assertShows("Make", "Ford", "Toyota", "Honda");
        assertTrue(host.tap("Toyota"));
        tap(R.id.carModel_spinner);
        assertShows("Focus", "Corolla", "Civic");
        assertTrue(host.tap("Corolla"));
        tap(R.id.carColor_spinner);
        assertShows("Black", "White", "Silver", "Red");
        assertTrue(host.tap("Silver"));
        assertShows("IL 4KX 221", "Toyota", "Corolla", "Silver");
        assertTrue(host.tap("Next"));

        JsonObject details = locateAndSubmit("Parked for three weeks", "Thanks, the police will check the vehicle.");
        assertEquals("abandoned vehicle report", details.get("type").getAsString());
        // Exactly one entry, since Add vehicle was never tapped.
        assertEquals(1, details.getAsJsonArray("car_info").size());
        JsonObject car = details.getAsJsonArray("car_info").get(0).getAsJsonObject();
        assertEquals("IL 4KX 221", car.get("plate_number").getAsString());
        assertEquals("Toyota", car.get("make").getAsString());
        assertEquals("Corolla", car.get("model").getAsString());
        assertEquals("Silver", car.get("color").getAsString());
    }

    /** Fills the one person's row of an offender, victim or witness form. */
    private void person(String first, String last, String email, String phone) {
        // Works on whichever of these forms is current because they share these field ids; an
        // empty string leaves a field blank.
        type(R.id.edt_fname, first);
        type(R.id.edt_lname, last);
        type(R.id.edt_email, email);
        type(R.id.edt_phoneNumber, phone);
    }

    @Test
    public void aResidentGivesACrimeTipWithOffenderVictimAndWitness() throws Exception {
        openCategory("Crime tip");
        assertShows("Offenders", "Add offender", "Next");
        assertTrue(host.tap("Next"));
        assertEquals("Please enter the first name of offender 1.", ShadowToast.getTextOfLatestToast());
        // Only names are given; the offender step passes with empty email and phone.
        person("Snake", "Jailbird", "", "");
        assertTrue(host.tap("Next"));

        assertShows("Victims", "Add victim", "This person was the victim", "Next");
        person("Apu", "Nahasapeemapetilon", "apu@kwikemart.example", "217-555-0199");
        // Ticking this box is what makes agreeValue true in the victim's entry below.
        tap(R.id.cb_victim);
        assertTrue(host.tap("Next"));

        assertShows("Witnesses", "Add witness", "Next");
        person("Ned", "Flanders", "ned@leftorium.example", "");
        assertTrue(host.tap("Next"));

        JsonObject details = locateAndSubmit("The Kwik-E-Mart was robbed at 9 pm", "Thanks, the police will follow up.");
        assertEquals("crime info", details.get("type").getAsString());
        JsonObject crime = details.getAsJsonObject("crimeInfo");
        // Index 0 in each array, since one person was entered per role.
        JsonObject offender = crime.getAsJsonArray("offenderInfo").get(0).getAsJsonObject();
        assertEquals("Snake", offender.get("fNameValue").getAsString());
        assertEquals("Jailbird", offender.get("lNameValue").getAsString());
        JsonObject victim = crime.getAsJsonArray("victimInfo").get(0).getAsJsonObject();
        assertEquals("Nahasapeemapetilon", victim.get("lNameValue").getAsString());
        assertEquals("apu@kwikemart.example", victim.get("emailValue").getAsString());
        assertEquals("217-555-0199", victim.get("phoneValue").getAsString());
        assertTrue(victim.get("agreeValue").getAsBoolean());
        JsonObject witness = crime.getAsJsonArray("witnessInfo").get(0).getAsJsonObject();
        assertEquals("Flanders", witness.get("lNameValue").getAsString());
        assertEquals("ned@leftorium.example", witness.get("emailValue").getAsString());
    }

    @Test
    public void aResidentCommendsAnOfficer() throws Exception {
        openCategory("Commend an officer");
        assertShows("Commend an officer", "Next");
        assertTrue(host.tap("Next"));
        // The commend form asks first for the first name, so that is the error for an empty form.
        assertEquals("Please enter your first name.", ShadowToast.getTextOfLatestToast());
        person("Marge", "Simpson", "marge@springfield.example", "217-555-0123");
        assertTrue(host.tap("Next"));

        JsonObject details = locateAndSubmit("Officer Lou helped my son find his bike", "Thanks, we will pass it on.");
        assertEquals("commend officer", details.get("type").getAsString());
        // The commender sits as the single entry of the commend array under commendOfficer.
        JsonObject commender = details.getAsJsonObject("commendOfficer").getAsJsonArray("commend").get(0).getAsJsonObject();
        assertEquals("Marge", commender.get("fNameValue").getAsString());
        assertEquals("Simpson", commender.get("lNameValue").getAsString());
        assertEquals("marge@springfield.example", commender.get("emailValue").getAsString());
        assertEquals("217-555-0123", commender.get("phoneValue").getAsString());
    }

    /** The view {@code id} inside {@code root} that is shown (a form row holds one of each kind, the others hidden). */
    private static View shown(View root, int id) {
        // Depth-first search for the first visible view with this id. A hidden subtree is skipped
        // whole because isShown is false for all of it. For example, in a row holding a visible
        // edt_caption and a hidden rb_yes, searching for edt_caption returns it, while rb_yes
        // yields null.
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aResidentFillsInTheCategorysForm() throws Exception {
        openCategory("Tree removal");
        assertShows("Tree species", "Is the tree dead?", "Yes", "No");
        tap(R.id.rai_nextBt);
        assertEquals("Tree species is a required field.", ShadowToast.getTextOfLatestToast());

        ListView form = host.current().findViewById(R.id.listView);
        ((EditText) shown(form.getChildAt(0), R.id.edt_caption)).setText("Silver maple");
        // Row 1 is the yes/no question; clicking Yes gives the "1" checked below.
        shown(form.getChildAt(1), R.id.rb_yes).performClick();
        host.runUntil((activity, texts) -> false, 1); // the list draws its rows again
        assertShows("Silver maple");
        tap(R.id.rai_nextBt);

        JsonObject details = locateAndSubmit("It leans over the sidewalk", "Thanks, the forester will look at the tree.");
        assertEquals("form_type", details.get("type").getAsString());
        JsonObject answers = details.getAsJsonObject("form_data");
        assertEquals("Silver maple", answers.get("Tree species").getAsString());
        assertEquals("1", answers.get("Is the tree dead?").getAsString());
        // Two entries, one for each field of the form; the first is checked key by key.
        assertEquals(2, details.getAsJsonArray("new_form_data").size());
        JsonObject first = details.getAsJsonArray("new_form_data").get(0).getAsJsonObject();
        assertEquals("Tree species", first.get("caption").getAsString());
        // The key is read as enterdValue, the spelling the submitted data uses.
        assertEquals("Silver maple", first.get("enterdValue").getAsString());
    }

    @Test
    public void aResidentGivesContactInfoForA311Category() throws Exception {
        openCategory("Missed trash pickup");
        // Skip is offered too, but this test goes through Next so the contact info gets sent.
        assertShows("Your contact information", "Next", "Skip");
        assertTrue(host.tap("Next"));
        assertEquals("Please enter your first name.", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_firstName, "Lisa");
        type(R.id.edt_lastName, "Simpson");
        type(R.id.edt_email, "lisa@springfield.example");
        type(R.id.edt_phoneNumber, "2175550123");
        // The field formats the typed digits, and that formatted form is what gets submitted, as
        // the last assert shows.
        assertShows("(217) 555-0123");
        assertTrue(host.tap("Next"));

        JsonObject details = locateAndSubmit("The truck skipped Evergreen Terrace", "Thanks, 311 will send the truck back.");
        JsonObject contact = details.getAsJsonObject("report_contact_info");
        assertEquals("Lisa", contact.get("firstName").getAsString());
        assertEquals("Simpson", contact.get("lastName").getAsString());
        assertEquals("lisa@springfield.example", contact.get("email").getAsString());
        assertEquals("(217) 555-0123", contact.get("phoneNumber").getAsString());
    }
}
