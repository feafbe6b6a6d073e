/*
 * Drives the app through the launcher host against a test server set to native login, covering
 * onboarding, registration, a failed and then a successful sign-in with a password reset in
 * between, and sign-out. The @Before hook sets login_type before each test, and every test then
 * starts with host.launch. The helpers openSignInFromOnboarding and signIn are meant to run in
 * that order, because signIn types into the form that the first one opens. Each test checks the
 * server's recorded accounts, sessions and resets through recorded, which turns the kept values
 * into JSON.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.account.LinkAccountFragment;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.login.RegisterUserActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.launcher.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The account jobs of a city with the app's own (native) login, city_info.login_type 2, from the launcher:
 * onboarding, registering, signing in (and asking for a password reset) and signing out, against the stand-in
 * server's accounts (stubs/server/city.json's users).
 */
@RunWith(HostRunner.class)
public class NativeAccountJobsTest extends AppJobs {
    /**
     * JUnit runs this before each test, so the setting is already in place when any test launches
     * the host.
     */
    @Before
    public void nativeLogin() {
        server.setSetting("city_info", "login_type", "2");
    }

    @Override
    protected void assertShows(String... content) throws Exception {
        // Every assertShows in this class goes through the inherited overload with a limit of 90,
        // longer than the limits of 10 to 60 given to the runUntil calls below.
        assertShows(90, content);
    }

    /** The first open: onboarding, then its Sign in button to the sign-in form. */
    private void openSignInFromOnboarding() throws Exception {
        // On a fresh launch the app shows onboarding, and the sign-in form is reached from there.
        host.launch();
        assertShows("Your community, everywhere", "Sign in");
        assertTrue(host.tap("Sign in"));
        assertShows("Sign In", "Forgot password?");
    }

    /**
     * Fills the sign-in form as the data's user Jamie Rivera and signs in; a first sign-in goes on to linking the
     * user's accounts (MainActivity.checkLinkAccountForUser).
     */
    private void signIn() throws Exception {
        type("Email", "jamie@springfield.example");
        type("Password", "Springfield1");
        assertTrue(host.tap("Sign In"));
        // The condition needs both MainActivity and the LinkAccountFragment page, so a sign-in
        // that reaches the main screen without linking fails after the limit of 60.
        assertTrue(host.runUntil((activity, texts) -> activity instanceof MainActivity && page() instanceof LinkAccountFragment, 60));
    }

    /** What the stand-in keeps under {@code key} in {@code map} (its gson lives outside the app's class loader). */
    private static JsonObject recorded(Map<String, ?> map, String key) {
        // Checking the key first reports which key is missing, instead of failing with a
        // NullPointerException on map.get(key).toString().
        assertTrue("nothing recorded for " + key, map.containsKey(key));
        return JsonParser.parseString(map.get(key).toString()).getAsJsonObject();
    }

    private void openDrawer() throws Exception {
        // The drawer opens on the END side with an animation, so the next lines wait for
        // isDrawerOpen rather than checking it straight away.
        host.current().findViewById(R.id.actionbar_right_slider).performClick();
        DrawerLayout drawer = host.current().findViewById(R.id.drawer_layout);
        assertTrue("drawer not open", host.runUntil((activity, texts) -> drawer.isDrawerOpen(GravityCompat.END), 10));
    }

    @Test
    public void onboardingShowsItsPagesOnTheFirstOpenOnlyAndContinuesAsAGuest() throws Exception {
        host.launch();
        assertShows("Your community, everywhere", "Pay and manage bills", "Continue as guest");
        ViewPager pager = host.current().findViewById(R.id.viewPager);
        ViewGroup indicators = host.current().findViewById(R.id.ll_pageIndicatorLayout);
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.page_indicator_selected);
        assertEquals(4, pager.getAdapter().getCount());
        // Page 0 is already shown at launch, so only pages 1 to 3 are stepped through, and each
        // step waits for the pager and that page's indicator colour.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            // An effectively final copy of the loop counter, so that the lambda can read it.
            int current = page;
            assertTrue(host.runUntil((activity, texts) -> pager.getCurrentItem() == current
                    && ((TextView) indicators.getChildAt(current)).getCurrentTextColor() == selected, 10));
        }
        // the screen made again, as turning the device makes it: its pages keep their texts
        ActivityController<OnboardActivity> turned = Robolectric.buildActivity(OnboardActivity.class, host.current().getIntent()).setup().recreate();
        assertEquals("Your community, everywhere", ((TextView) turned.get().findViewById(R.id.tv_headerText)).getText().toString());
        turned.pause().stop().destroy();
        assertTrue(host.tap("Continue as guest"));
        assertTrue(host.runUntil((activity, texts) -> activity instanceof MainActivity && texts.contains("City Hall"), 60));
        assertTrue(AppPreference.getInstance(host.current()).isAppUseAsGuest());

        // A one-element array lets the lambda record across every poll whether OnboardActivity
        // ever appeared, and the |= keeps a true once it has been seen.
        boolean[] onboarded = {false};
        host.launch();
        assertTrue(host.runUntil((activity, texts) -> {
            onboarded[0] |= activity instanceof OnboardActivity;
            return activity instanceof MainActivity && texts.contains("City Hall");
        }, 60));
        assertFalse("onboarding shown again", onboarded[0]);
    }

    @Test
    public void registeringSendsTheAccountAndAsksToActivateIt() throws Exception {
        host.launch();
        assertShows("Your community, everywhere", "Register");
        assertTrue(host.tap("Register"));
        assertTrue(host.runUntil((activity, texts) -> activity instanceof RegisterUserActivity && texts.contains("Register"), 10));
        // The first name is left empty on purpose, so the first Register tap must fail on the name
        // check.
        type("Last name", "Lee");
        type("Phone number", "5550100300");
        type("Email", "sam.lee@example.com");
        type("Password", "Spring#2026");
        type("Confirm password", "Spring#2026");
        assertTrue(host.tap("Register"));
        assertEquals("First and last name are required", ShadowToast.getTextOfLatestToast());

        type("First name", "Sam");
        // The confirmation swaps the last two digits, 2062 against 2026, to trigger the mismatch
        // message.
        type("Confirm password", "Spring#2062");
        assertTrue(host.tap("Register"));
        assertEquals(host.current().getString(R.string.password_do_not_match), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt may create an account on the server.
        assertFalse(server.users.accounts.containsKey("sam.lee@example.com"));

        type("Confirm password", "Spring#2026");
        assertTrue(host.tap("Register"));
        assertShows(host.current().getString(R.string.activate_your_account), "OK");
        JsonObject account = recorded(server.users.accounts, "sam.lee@example.com");
        assertEquals("Sam", account.get("first_name").getAsString());
        assertEquals("Lee", account.get("last_name").getAsString());
        assertEquals("Spring#2026", account.get("password").getAsString());
    }

    @Test
    public void signingInShowsTheUserAndAWrongPasswordTheCitysMessage() throws Exception {
        openSignInFromOnboarding();
        type("Email", "jamie@springfield.example");
        // The password is wrong only in its last digit, Springfield2 against Springfield1.
        type("Password", "Springfield2");
        assertTrue(host.tap("Sign In"));
        assertShows("Invalid email or password", "OK");
        assertTrue(host.tap("OK"));
        // A failed sign-in must leave no session behind.
        assertTrue(server.users.sessions.isEmpty());

        // The email is not typed again here, so the reset uses the address still held in the form.
        assertTrue(host.tap("Forgot password?"));
        assertShows(host.current().getString(R.string.password_reset_sent), "OK");
        assertEquals("jamie@springfield.example", recorded(server.users.passwordResets, "jamie@springfield.example").get("email").getAsString());
        assertTrue(host.tap("OK"));

        // signIn types both fields again, this time with the right password.
        signIn();
        assertEquals(1, server.users.sessions.size());
        openDrawer();
        assertShows("Jamie Rivera", "jamie@springfield.example");
    }

    @Test
    public void signingOutClosesTheSessionAndOpensTheSignInPage() throws Exception {
        openSignInFromOnboarding();
        signIn();
        // The session id the app stores must be the key of the session the server opened.
        String session = AppPreference.getInstance(host.current()).getSessionId();
        assertTrue(server.users.sessions.containsKey(session));

        drawerItem(host.current().getString(R.string.logout));
        // The wait ends only when the sign-in page shows and the server has also dropped the
        // session.
        assertTrue(host.runUntil((activity, texts) -> activity instanceof LoginActivity && texts.contains("Sign In")
                && server.users.sessions.isEmpty(), 30));
        AppPreference preference = AppPreference.getInstance(host.current());
        // After sign-out the stored login flag and the user data must both be cleared.
        assertFalse(preference.isUserLogin());
        assertNull(preference.getUserData());
    }
}
