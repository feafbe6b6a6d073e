package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.launcher.HostRunner;
import com.my.city.launcher.HostWeb;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/**
 * Utility billing's payment methods (G4), a new service connection (G5) and usage and billing alerts (G7), from the
 * launcher, in a city with native sign-in and utility billing licensed; Jamie (city.json's users) signs in.
 */
@RunWith(HostRunner.class)
public class BillingMoreJobsTest extends AppJobs {
    private static final String JAMIE = "jamie@springfield.example";

    private void signIn() throws Exception {
        server.setSetting("city_info", "login_type", "2");
        server.setSettingJson("city_info", "modules", "[{\"menu_type\": \"mobile_utility_billing\", \"licensed\": \"yes\"}]");
        host.launch();
        assertShows("Sign in");
        host.tap("Sign in");
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity, 10));
        type("Email", JAMIE);
        type("Password", "Springfield1");
        host.tap("Sign In");
        assertShows("Link utility billing", "Skip");
        host.tap("Skip");
        assertShows("City Hall");
    }

    @Override
    protected void assertShows(String... content) throws Exception {
        assertShows(60, content);
    }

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

    private void drawerItem(String item) throws Exception {
        host.current().findViewById(R.id.actionbar_right_slider).performClick();
        DrawerLayout drawer = host.current().findViewById(R.id.drawer_layout);
        assertTrue("drawer not open", host.runUntil((activity, texts) -> drawer.isDrawerOpen(GravityCompat.END), 10));
        assertTrue("no drawer item " + item, host.tap(host.current().findViewById(R.id.navigationView), item));
    }

    /** Runs the app until the WebView's page reads {@code text}. */
    private void assertPage(String text) throws Exception {
        assertTrue(text + " not in " + HostWeb.text(host.current()),
                host.runUntil((activity, texts) -> HostWeb.text(activity).contains(text), 30));
    }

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
        HostWeb.submit(host.current(), Map.of("name", "Jamie Rivera", "card_number", "5555 5555 5555 4444", "expiry", "13/30", "cvv", "321"));
        assertPage("Check the card number, expiry (MM/YY) and security code.");
        HostWeb.submit(host.current(), Map.of("name", "Jamie Rivera", "card_number", "5555 5555 5555 4444", "expiry", "09/30", "cvv", "321"));
        assertPage("Mastercard ending in 4444 saved.");
        HostWeb.callInterface(host.current(), "nativeApp", "postMessage", "close");
        assertShows("Profile", "Visa ending in 4242", "Mastercard ending in 4444");
        JsonObject card = recorded(server.paymentMethods.cards.values().iterator().next());
        assertEquals("5555 5555 5555 4444", card.get("card_number").getAsString());
        assertEquals("pm-4444-1", card.get("sourceId").getAsString());

        host.tap("Mastercard ending in 4444");
        assertShows("Manage payment method");
        assertPage("Mastercard ending in 4444 Expires 09/30");
    }
}
