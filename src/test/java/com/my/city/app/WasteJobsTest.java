package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.launcher.HostCalendar;
import com.my.city.launcher.HostMap;
import com.my.city.launcher.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Waste and recycling (and the pickups on the event calendar), from the launcher, in a city with native sign-in and waste
 * collection licensed: the recycling guide, a waste address with its zones and calendar, its reminders, and the
 * pickups on the event calendar. Jamie (stubs/server/city.json's users) has two waste addresses; the stand-in's Waste
 * serves the data's materials, depots and waste zones.
 */
@RunWith(HostRunner.class)
public class WasteJobsTest extends AppJobs {
    private static final String EMAIL = "jamie@springfield.example";

    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(60, content);
    }

    /** Starts the app in a city with native sign-in and waste collection; Jamie signs in unless {@code guest}. */
    private void start(boolean guest) throws Exception {
        server.setSetting("city_info", "login_type", "2");
        server.setSettingJson("city_info", "modules", "[{\"menu_type\": \"waste_calendar\", \"licensed\": \"yes\"}]");
        host.launch();
        assertShows("Sign in");
        if (guest) {
            host.tap("Continue as guest");
        } else {
            host.tap("Sign in");
            assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 10));
            type("Email", EMAIL);
            type("Password", "Springfield1");
            host.tap("Sign In");
            assertShows("Skip");
            host.tap("Skip");
        }
        assertShows("City Hall");
    }

    /** Taps the dashboard item {@code item}, scrolling the dashboard's list to it as a person does. */
    private void open(String item) throws Exception {
        ListView tiles = host.current().findViewById(R.id.circle_list);
        for (int scrolls = 0; !host.tap(item); scrolls++) {
            assertTrue("no dashboard item " + item, scrolls < 20);
            tiles.scrollListBy(tiles.getHeight() / 2);
            host.runUntil((activity, texts) -> false, 1);
        }
    }

    /** Types {@code text} into {@code field} key by key, as a person does (each key a change of its text). */
    private static void typeKeys(EditText field, String text) {
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    /** The shown WebView that the app gave HTML holding {@code part}. */
    private WebView webShowing(String part) throws Exception {
        List<WebView> found = new ArrayList<>();
        assertTrue(part + " in no WebView", host.runUntil((activity, texts) -> {
            WebView web = find(activity.getWindow().getDecorView(), WebView.class, view -> shadowOf(view).getLastLoadDataWithBaseURL() != null
                    && shadowOf(view).getLastLoadDataWithBaseURL().data.contains(part));
            if (web != null) {
                found.add(web);
            }
            return web != null;
        }, 10));
        return found.get(0);
    }

    /** The activity the app started last, as the device receives it. */
    private static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static JsonObject recorded(Object value) {
        assertNotNull("nothing recorded", value);
        return JsonParser.parseString(value.toString()).getAsJsonObject();
    }

    /** The first day from today that is one of {@code days}, as the app writes it (yyyy-MM-dd). */
    private static String next(DayOfWeek... days) {
        LocalDate first = null;
        for (DayOfWeek day : days) {
            LocalDate date = LocalDate.now().with(TemporalAdjusters.nextOrSame(day));
            first = first == null || date.isBefore(first) ? date : first;
        }
        return first.toString();
    }

    /** A weekly zone's text on the calendar page: its days and its next pickup (the first of {@code days} from today). */
    private static String schedule(String dayNames, DayOfWeek... days) {
        LocalDate date = LocalDate.parse(next(days));
        int day = date.getDayOfMonth();
        String suffix = day / 10 == 1 ? "th" : day % 10 == 1 ? "st" : day % 10 == 2 ? "nd" : day % 10 == 3 ? "rd" : "th";
        return "Scheduled weekly on the " + dayNames + "\nNext pickup "
                + date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)) + suffix;
    }

    /** How many of the month's days are {@code day}s. */
    private static long days(LocalDate month, DayOfWeek day) {
        return month.withDayOfMonth(1).datesUntil(month.withDayOfMonth(1).plusMonths(1)).filter(date -> date.getDayOfWeek() == day).count();
    }

    private AutoCompleteTextView street() {
        return host.current().findViewById(R.id.Street_Edt);
    }

    /** The markers of the last map shown, once there are {@code count}. */
    private List<Marker> markers(int count) throws Exception {
        assertTrue("no " + count + " markers", host.runUntil((activity, texts) -> HostMap.last() != null
                && HostMap.shapes(HostMap.last(), Marker.class).size() == count, 10));
        return HostMap.shapes(HostMap.last(), Marker.class);
    }

    /** The guide's materials, a search, a suggested name, a material's depots, a depot's call and directions; offline. */
    @Test
    public void theRecyclingGuideSearchesShowsHowToDisposeAndTheDepots() throws Exception {
        start(false);
        open("Recycling Guide");
        // Jamie's addresses have their next pickups in the header
        assertShows("Your collection day is coming up.", "Aluminum cans", "Batteries", "Paint", "See calendar",
                "Trash - " + next(DayOfWeek.MONDAY, DayOfWeek.THURSDAY), "742 Evergreen Terrace, Springfield, IL 62704",
                "Recycling - " + next(DayOfWeek.WEDNESDAY), "Yard Waste - " + next(DayOfWeek.FRIDAY));

        EditText search = host.current().findViewById(R.id.tv_searchBar);
        typeKeys(search, "bat");
        assertTrue(host.runUntil((activity, texts) -> !texts.contains("Paint") && texts.contains("Batteries"), 20));

        // a name the guide lacks: suggested
        search.setText("");
        typeKeys(search, "glass jars");
        assertShows("Suggest this item");
        assertFalse(host.visibleTexts().contains("Batteries"));
        assertTrue(host.tap("Suggest this item"));
        assertTrue(host.runUntil((activity, texts) -> !server.waste.suggestions.isEmpty(), 20));
        assertEquals("glass jars", recorded(server.waste.suggestions.get(0)).get("searchText").getAsString());
        assertTrue(host.runUntil((activity, texts) -> ("Thank you! \"glass jars\" has been suggested for the recycling guide.")
                .equals(ShadowToast.getTextOfLatestToast()) && texts.contains("Paint"), 20));

        // a material: how to dispose of it, its drop-off depots
        assertTrue(host.tap("Batteries"));
        assertShows("Batteries", "Household hazardous waste", "Sangamon Recycling Center", "Hazardous Waste Depot");
        webShowing("Never put batteries in a cart");
        markers(2); // the two depots on the material's map

        // a depot: its address, hours and phone, on the map; a call and directions
        assertTrue(host.tap("Hazardous Waste Depot"));
        assertShows("Hazardous Waste Depot", "Address", "Telephone");
        webShowing("3100 Dirksen Pkwy");
        WebView phone = webShowing("tel:2175550141");
        shadowOf(phone).getWebViewClient().shouldOverrideUrlLoading(phone, "tel:2175550141");
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:2175550141", call.getDataString());
        Marker depot = markers(1).get(0);
        assertEquals("Hazardous Waste Depot", depot.getTitle());
        assertEquals("3100 Dirksen Pkwy, Springfield, IL 62703", depot.getSnippet());
        GoogleMap.OnInfoWindowClickListener infoWindow = HostMap.listener(HostMap.last(), "OnInfoWindowClickListener");
        infoWindow.onInfoWindowClick(depot);
        Intent directions = started();
        assertTrue(directions.getDataString(), directions.getDataString().contains("39.761"));

        // offline, a material's detail doesn't open
        host.current().onBackPressed();
        host.current().onBackPressed();
        assertShows("Aluminum cans", "Paint");
        host.online(false);
        assertTrue(host.tap("Paint"));
        assertTrue(host.runUntil((activity, texts) -> "No internet connection.".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertShows("Aluminum cans");
    }

    /** The user's waste addresses, their zones and calendar; another selected; a new address's zones. */
    @Test
    public void aWasteAddressShowsItsZonesAndCalendarAndAnotherIsSelectedOrAdded() throws Exception {
        server.setSetting("city_info", "map_thirdparty_type", "MAP_TYPE_WASTE");
        start(false);
        open("Waste Calendar");
        assertShows("742 Evergreen Terrace, Springfield, IL 62704", "Trash", "Recycling",
                schedule("Mondays, Thursdays", DayOfWeek.MONDAY, DayOfWeek.THURSDAY), schedule("Wednesdays", DayOfWeek.WEDNESDAY));

        // another of the user's addresses, from the address list
        assertTrue(host.tap("742 Evergreen Terrace, Springfield, IL 62704"));
        assertShows("+ Add address", "19 Oak Street, Springfield, IL 62701");
        assertTrue(host.tap("19 Oak Street, Springfield, IL 62701"));
        assertShows("19 Oak Street, Springfield, IL 62701", "Trash", "Yard Waste", schedule("Fridays", DayOfWeek.FRIDAY));
        assertFalse(host.visibleTexts().contains("Recycling"));

        // a new address: the city's waste addresses suggested, its zones
        assertTrue(host.tap("19 Oak Street, Springfield, IL 62701"));
        assertShows("+ Add address");
        assertTrue(host.tap("+ Add address"));
        assertTrue(host.runUntil((activity, texts) -> street() != null && street().isShown(), 20));
        // the map on the device's location, its address from the geocoder; with no street, no address
        assertTrue(host.runUntil((activity, texts) -> street().getText().toString().equals("800 E Monroe St"), 20));
        street().setText("");
        host.current().findViewById(R.id.rai_nextBt).performClick();
        assertEquals(host.current().getString(R.string.address_required), ShadowToast.getTextOfLatestToast());
        street().setText("210 Ma");
        assertTrue(host.runUntil((activity, texts) -> street().getAdapter() != null && street().getAdapter().getCount() > 0, 20));
        street().getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertShows("210 Main St", "Springfield", "IL", "62701");
        host.runUntil((activity, texts) -> false, 2);
        host.current().findViewById(R.id.rai_nextBt).performClick();
        assertShows("210 Main St, Springfield, IL 62701", "Trash", "Yard Waste");
    }

    /** A zone's reminder for a waste address (type, day, time), kept and shown again; a bad e-mail, a text with no phone. */
    @Test
    public void aWasteZonesReminderIsSavedAndShownAgain() throws Exception {
        start(false);
        open("Waste Calendar");
        assertShows("742 Evergreen Terrace, Springfield, IL 62704", "Recycling");
        assertTrue(host.tap("Recycling"));
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.tv_wasteReminderEmail) != null && activity.findViewById(R.id.tv_wasteReminderEmail).isShown(), 20));
        EditText email = host.current().findViewById(R.id.et_email);
        EditText phone = host.current().findViewById(R.id.et_phoneNumber);
        Switch byEmail = host.current().findViewById(R.id.tv_wasteReminderEmail), byText = host.current().findViewById(R.id.tv_wasteReminderText);

        // an e-mail reminder (its field shows, the user's e-mail in it) to a bad address; a text reminder with no phone
        byEmail.performClick();
        assertTrue(email.isShown());
        assertEquals(EMAIL, email.getText().toString());
        email.setText("jamie@springfield");
        host.current().findViewById(R.id.btn_firstPage).performClick();
        assertEquals(host.current().getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast());
        email.setText(EMAIL);
        byText.performClick();
        phone.setText("");
        host.current().findViewById(R.id.btn_firstPage).performClick();
        assertEquals(host.current().getString(R.string.is_phone_dependent), ShadowToast.getTextOfLatestToast());
        phone.setText("5550100299");

        // the day before, at 6:30 PM
        host.current().findViewById(R.id.et_wasteDayPicker).performClick();
        assertShows("Day before");
        assertTrue(host.tap("Day before"));
        host.current().findViewById(R.id.et_wasteTimePicker).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(18, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("6:30 PM", ((EditText) host.current().findViewById(R.id.et_wasteTimePicker)).getText().toString());
        host.current().findViewById(R.id.btn_firstPage).performClick();
        assertTrue(host.runUntil((activity, texts) -> server.waste.reminders.containsKey("701/Z2"), 20));
        JsonObject reminder = recorded(server.waste.reminders.get("701/Z2"));
        assertEquals("email|text", reminder.get("waste_reminder_type").getAsString());
        assertEquals("Day before", reminder.get("day_type").getAsString());
        assertEquals("6:30 PM", reminder.get("time").getAsString());
        assertEquals(EMAIL, reminder.get("email").getAsString());
        assertTrue(reminder.get("phone").getAsString(), reminder.get("phone").getAsString().replaceAll("[^0-9]", "").equals("5550100299"));

        // back on the calendar; the zone's reminder shows again when its page reopens
        assertShows("742 Evergreen Terrace, Springfield, IL 62704", "Recycling", "Trash");
        assertTrue(host.tap("Recycling"));
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.et_wasteDayPicker) != null
                && "Day before".equals(((EditText) activity.findViewById(R.id.et_wasteDayPicker)).getText().toString()), 20));
        assertTrue(((Switch) host.current().findViewById(R.id.tv_wasteReminderEmail)).isChecked());
        assertTrue(((Switch) host.current().findViewById(R.id.tv_wasteReminderText)).isChecked());
        assertFalse(((Switch) host.current().findViewById(R.id.tv_wasteReminderPush)).isChecked());
        assertEquals("6:30 PM", ((EditText) host.current().findViewById(R.id.et_wasteTimePicker)).getText().toString());
    }

    /** The pickup days of the user's waste addresses on the event calendar beside the city's events; all pickups added to the device's calendar. */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen, as PagesJobsTest's calendar
    public void theEventCalendarShowsTheAddressesPickupDaysAndAddsThemToTheDevicesCalendar() throws Exception {
        HostCalendar deviceCalendar = HostCalendar.install();
        deviceCalendar.calendars.add(EMAIL);
        start(false);
        open("Events");
        assertShows("Recycling", "Trash");
        RecyclerView events = host.current().findViewById(R.id.eventRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < events.getAdapter().getItemCount(); i++) {
            events.scrollToPosition(i);
            host.runUntil((activity, texts) -> true, 1);
            View row = events.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.eventTitle)).getText() + " " + ((TextView) row.findViewById(R.id.dayOfMonth)).getText());
        }
        // Trash (Mondays, Thursdays) at both addresses, Recycling (Wednesdays) at 742 Evergreen Terrace, Yard Waste
        // (Fridays) at 19 Oak Street: each of the month's pickup days (a day's first row shows its date)
        LocalDate month = LocalDate.now();
        int wednesday = month.with(TemporalAdjusters.firstInMonth(DayOfWeek.WEDNESDAY)).getDayOfMonth();
        assertEquals(rows.toString(), 2 * (days(month, DayOfWeek.MONDAY) + days(month, DayOfWeek.THURSDAY)),
                rows.stream().filter(row -> row.startsWith("Trash ")).count());
        assertEquals(rows.toString(), days(month, DayOfWeek.WEDNESDAY), rows.stream().filter(row -> row.startsWith("Recycling ")).count());
        assertEquals(rows.toString(), days(month, DayOfWeek.FRIDAY), rows.stream().filter(row -> row.startsWith("Yard Waste ")).count());
        assertTrue(rows.toString(), rows.contains("Recycling " + wednesday));
        assertTrue(rows.toString(), rows.contains("Yard Waste " + month.with(TemporalAdjusters.lastInMonth(DayOfWeek.FRIDAY)).getDayOfMonth()));
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.startsWith("Farmers Market")));

        // a pickup's detail; all pickups to the device's calendar
        int recycling = rows.indexOf("Recycling " + wednesday);
        events.scrollToPosition(recycling);
        host.runUntil((activity, texts) -> true, 1);
        assertTrue(host.tap(events.findViewHolderForAdapterPosition(recycling).itemView, "Recycling"));
        assertShows("Recycling");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        host.current().findViewById(R.id.cb_addAllWaste).performClick();
        host.current().findViewById(R.id.btn_addToCalendar).performClick();
        assertShows(EMAIL);
        assertTrue(host.tap(EMAIL));
        assertEquals(1, deviceCalendar.events.size());
        assertEquals("Waste pick up", deviceCalendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertTrue(deviceCalendar.events.get(0).getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=WEEKLY"));
        assertEquals("Recycling", started().getStringExtra(CalendarContract.Events.TITLE));
    }

    /** A guest adds a waste address and sees its zones; a zone's reminder asks them to sign in first, then the address is saved for them. */
    @Test
    public void aGuestsWasteAddressIsSavedOnceTheySignIn() throws Exception {
        server.setSetting("city_info", "map_thirdparty_type", "MAP_TYPE_WASTE");
        start(true);
        assertShows("Sign in / Register", "Cancel"); // the guest's sign-in offer at the start, declined
        assertTrue(host.tap("Cancel"));
        open("Waste Calendar");
        assertTrue(host.runUntil((activity, texts) -> street() != null && street().getText().toString().equals("800 E Monroe St"), 30));
        street().setText("225 Ma");
        assertTrue(host.runUntil((activity, texts) -> street().getAdapter() != null && street().getAdapter().getCount() > 0, 20));
        street().getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertShows("225 Main St", "62701");
        host.runUntil((activity, texts) -> false, 2);
        host.current().findViewById(R.id.rai_nextBt).performClick();
        assertShows("225 Main St, Springfield, IL 62701", "Trash", "Yard Waste", schedule("Fridays", DayOfWeek.FRIDAY));
        assertTrue(server.waste.addresses.isEmpty());
        // the add-address page opened from the address list and left: the calendar is drawn again
        host.current().findViewById(R.id.wasteAccountSelector).performClick();
        host.runUntil((activity, texts) -> false, 1);
        assertTrue(host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "+ Add address"));
        assertTrue(host.runUntil((activity, texts) -> street() != null, 20));
        host.current().onBackPressed();
        assertShows("225 Main St, Springfield, IL 62701", "Yard Waste");

        // a reminder needs an account: sign in first
        assertTrue(host.tap("Yard Waste"));
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 20));
        type("Email", EMAIL);
        type("Password", "Springfield1");
        host.tap("Sign In");
        assertTrue(host.runUntil((activity, texts) -> activity.findViewById(R.id.tv_wasteReminderEmail) != null && activity.findViewById(R.id.tv_wasteReminderEmail).isShown(), 30));
        host.current().findViewById(R.id.btn_firstPage).performClick();
        assertTrue(host.runUntil((activity, texts) -> !server.waste.addresses.isEmpty() && !server.waste.reminders.isEmpty(), 20));
        JsonObject address = recorded(server.waste.addresses.values().iterator().next());
        assertEquals("225 Main St", address.get("street_address").getAsString());
        assertEquals("62701", address.get("zip").getAsString());
        assertTrue(server.waste.reminders.containsKey(address.get("waste_address_id").getAsString() + "/Z3"));
        assertTrue(recorded(server.profiles.linked.get(EMAIL)).toString().contains("225 Main St"));
    }

    /** Swipes the account list's row that shows {@code text} to the left, as a finger does (as ProfileJobsTest). */
    private void swipeLeft(String text) {
        RecyclerView list = host.current().findViewById(R.id.listview);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = find(list.getChildAt(i), TextView.class, view -> view.getText().toString().equals(text)) != null ? list.getChildAt(i) : row;
        }
        assertNotNull("no row " + text, row);
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= list.getWidth() / 12f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y, 0));
    }

    private boolean toasted(String text) throws Exception {
        return host.runUntil((activity, texts) -> text.equals(ShadowToast.getTextOfLatestToast()), 20);
    }

    /** The user's waste address, the profile's only one, changed on its page (Save; no ZIP: address required) and deleted there. */
    @Test
    public void aSignedInUsersWasteAddressIsEditedAndDeletedOnItsPage() throws Exception {
        start(false);
        open("My Profile");
        // the profile opens the address's page when it is the only one: 19 Oak Street taken off the list first
        assertShows("Profile", "2 Waste Accounts");
        assertTrue(host.tap("2 Waste Accounts"));
        assertShows("Waste Accounts", "19 Oak Street Springfield IL 62701");
        swipeLeft("19 Oak Street Springfield IL 62701");
        assertShows("Confirm");
        assertTrue(host.tap("Confirm"));
        assertTrue(toasted("Waste address deleted"));
        host.current().findViewById(R.id.actionbar_left_back).performClick();
        assertShows("Waste Account", "742 Evergreen Terrace Springfield IL 62704");

        // the address's page: moved to 1200 Oak Ave, from the suggestions; with no ZIP, no address
        assertTrue(host.tap("742 Evergreen Terrace Springfield IL 62704"));
        assertTrue(host.runUntil((activity, texts) -> street() != null && street().isShown()
                && street().getText().toString().equals("742 Evergreen Terrace") && texts.contains("Save") && texts.contains("Delete"), 20));
        street().setText("1200 O");
        assertTrue(host.runUntil((activity, texts) -> street().getAdapter() != null && street().getAdapter().getCount() > 0, 20));
        street().getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertShows("1200 Oak Ave", "62704");
        host.runUntil((activity, texts) -> false, 2);
        EditText zip = host.current().findViewById(R.id.zip);
        zip.setText("");
        assertTrue(host.tap("Save"));
        assertEquals(host.current().getString(R.string.address_required), ShadowToast.getTextOfLatestToast());
        zip.setText("62704");
        assertTrue(host.tap("Save"));
        assertTrue(toasted("Account updated"));
        assertShows("Waste Account", "1200 Oak Ave Springfield IL 62704");
        JsonObject saved = recorded(server.waste.addresses.get("701"));
        assertEquals("1200 Oak Ave", saved.get("street_address").getAsString());
        assertTrue(recorded(server.profiles.linked.get(EMAIL)).toString().contains("1200 Oak Ave"));

        // deleted from its page
        assertTrue(host.tap("1200 Oak Ave Springfield IL 62704"));
        assertShows("Delete");
        assertTrue(host.tap("Delete"));
        assertShows("Are you sure you want to delete 1200 Oak Ave, Springfield, IL 62704?", "Confirm");
        assertTrue(host.tap("Confirm"));
        assertTrue(toasted("Waste address deleted"));
        assertShows("Profile");
        assertFalse(host.visibleTexts().contains("Waste Account"));
        assertFalse(host.visibleTexts().contains("1200 Oak Ave Springfield IL 62704"));
        assertEquals("701", recorded(server.profiles.deleted.get(1)).get("account_id").getAsString());
        assertTrue(recorded(server.profiles.linked.get(EMAIL)).getAsJsonArray("waste_accounts").isEmpty());
        assertFalse(server.waste.addresses.containsKey("701"));
    }
}
