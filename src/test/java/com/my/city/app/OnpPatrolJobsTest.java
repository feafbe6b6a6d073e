package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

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
 * The public-safety requests (E1 overnight parking, E2 house-watch patrol), from the launcher, in a city with native
 * sign-in; Jamie (stubs/server/city.json's users) signs in as a person does.
 */
@RunWith(HostRunner.class)
public class OnpPatrolJobsTest extends AppJobs {
    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(60, content);
    }

    /** Starts the app in a city with native sign-in and signs Jamie in from the onboarding. */
    private void signIn() throws Exception {
        server.setSetting("city_info", "login_type", "2");
        server.setSetting("city_info", "map_thirdparty_type", "101"); // the city's own geocoder
        host.launch();
        assertShows("Sign in");
        host.tap("Sign in");
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 10));
        type("Email", "jamie@springfield.example");
        type("Password", "Springfield1");
        host.tap("Sign In");
        assertShows("City Hall");
    }

    /** Types {@code text} into the shown field whose hint is {@code hint}. */
    private void type(String hint, String text) {
        EditText field = field(host.current().getWindow().getDecorView(), hint);
        assertTrue("no field " + hint, field != null);
        field.setText(text);
    }

    private static EditText field(View view, String hint) {
        if (view instanceof EditText && view.isShown() && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the drawer from the menu button and taps its item {@code item}, scrolling the drawer to it. */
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

    private void click(int id) {
        host.current().findViewById(id).performClick();
    }

    /** Sets the shown date picker to the day and presses its OK, as a person does. */
    private void pickDate(int year, int month, int day) throws Exception {
        assertTrue("no date picker", host.runUntil((activity, texts) -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil((activity, texts) -> false, 1);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject json(Object kept) {
        return JsonParser.parseString(kept.toString()).getAsJsonObject();
    }

    @Test
    public void aResidentRequestsOvernightParkingForTheirCar() throws Exception {
        signIn();
        drawerItem("Overnight Parking");
        assertShows("Create Request", "Information", "My Requests");
        host.online(false);
        assertTrue(host.tap("Create Request"));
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
        click(R.id.rai_nextBt);
        assertEquals("Enter Plate Number", toast());
        ((EditText) host.current().findViewById(R.id.edt_vehicle_plateNum)).setText("ABC 1234");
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
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.Street_Edt) != null, 20));
        AutoCompleteTextView street = host.current().findViewById(R.id.Street_Edt);
        assertTrue(host.runUntil((activity, texts) -> street.getText().toString().equals("800 E Monroe St"), 20));
        street.setText("225 Ma");
        assertTrue(host.runUntil((activity, texts) -> street.getAdapter().getCount() > 0, 20));
        street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertShows("225 Main St", "Springfield", "IL", "62701");
        host.runUntil((activity, texts) -> false, 2);
        assertEquals(39.7846, HostMap.last().getCameraPosition().target.latitude, 1e-6);
        click(R.id.rai_nextBt);

        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.edt_addNotes) != null, 20));
        ((EditText) host.current().findViewById(R.id.edt_addNotes)).setText("Driveway repaved this week");
        click(R.id.rai_submitBt);
        assertTrue(host.runUntil((activity, texts) -> server.requests.onp.size() == 2, 20));
        JsonObject kept = json(server.requests.onp.get(1));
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
        assertEquals("jamie@springfield.example", kept.get("owner").getAsString());

        // the confirmation, then its button to the user's requests: the one just sent among them
        assertTrue(host.runUntil((activity, texts) -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.rai_cancel_Bt) != null, 20));
        assertShows("Overnight Parking");
        ShadowDialog.getLatestDialog().findViewById(R.id.rai_cancel_Bt).performClick();
        assertShows("Continue"); // the disclaimer the request began from, then back to the menu's page, which opens them
        host.current().onBackPressed();
        assertShows("# 3001", "225 Main St", "ABC 1234", "IN", "Toyota", "Corolla", "Silver");
    }

    @Test
    public void aResidentReadsTheirOvernightParkingRequests() throws Exception {
        signIn();
        drawerItem("Overnight Parking");
        assertShows("My Requests");
        assertTrue(host.tap("My Requests"));
        assertShows("# 2001", "Nov 18, 2026", "210 Main St Springfield IL 62701", "JR 2026", "IL", "Honda", "Civic", "Black",
                "1HGCM82633A004352");
        assertTrue(host.tap("JR 2026"));
        assertShows("REQ # 2001", "Guests staying over the weekend", "JR 2026", "1HGCM82633A004352");
        host.runUntil((activity, texts) -> false, 2); // the map settles on it
        assertEquals(39.7841, HostMap.last().getCameraPosition().target.latitude, 1e-6);
        assertEquals(1, HostMap.shapes(HostMap.last(), Marker.class).size());
    }
}
