package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.my.city.app.login.OnboardActivity;
import com.my.city.launcher.HostBiometric;
import com.my.city.launcher.HostRunner;
import com.my.city.launcher.HostWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Signing in on the city's web page (web login, TIDC) and the biometric re-login, from the launcher, against the
 * stand-in server's sample city (stubs/server/city.json) and its account jamie@springfield.example.
 */
@RunWith(HostRunner.class)
public class WebLoginJobsTest extends AppJobs {
    @Override
    protected void assertShows(String... content) throws Exception {
        // Every assertShows in this class waits up to 30 for all of content.
        assertShows(30, content);
    }

    /** Waits for the city's sign-in page on WebLoginActivity, fills in the address and password and sends it. */
    private void signInOnThePage(String password) throws Exception {
        assertTrue("no sign-in page", host.runUntil((activity, texts) -> activity instanceof WebLoginActivity
                && HostWeb.text(activity).contains("Sign in"), 20));
        // The password is a parameter, so this one helper serves both the wrong and the right
        // attempt.
        HostWeb.submit(host.current(), Map.of("email", "jamie@springfield.example", "password", password));
    }

    /** Starts the app of a TIDC city: its onboarding screen opens, and the person signs in on the city's page. */
    private void launchAndSignInWithTidc() throws Exception {
        // login_type 1 with store_id 1 opens OnboardActivity at launch; the first test sets
        // login_type 1 without store_id and reaches City Hall directly.
        server.setSetting("city_info", "login_type", "1");
        server.setSetting("city_info", "store_id", "1");
        host.launch();
        assertShows("Sign in / Register");
        assertTrue(host.current() instanceof OnboardActivity);
        assertTrue(host.tap("Sign in / Register"));
        signInOnThePage("Springfield1");
        assertShows("City Hall");
    }

    /** Opens the drawer from the menu button; its header shows the signed-in person's name and address. */
    private View openDrawer() throws Exception {
        host.current().findViewById(R.id.actionbar_right_slider).performClick();
        DrawerLayout drawer = host.current().findViewById(R.id.drawer_layout);
        // The drawer opens at the END edge, and its view is read only once it reports open.
        assertTrue("drawer not open", host.runUntil((activity, texts) -> drawer.isDrawerOpen(GravityCompat.END), 10));
        return host.current().findViewById(R.id.navigationView);
    }

    @Test
    public void webLoginSignsInOnTheCitysPageAndAWrongPasswordStaysOnIt() throws Exception {
        server.setSetting("city_info", "login_type", "1");
        host.launch();
        assertShows("City Hall");
        assertTrue(host.tap(openDrawer(), "Sign in / Register"));

        // With a wrong password, the person stays on WebLoginActivity with the page's error, and
        // the server opens no session.
        signInOnThePage("wrong");
        assertTrue(host.runUntil((activity, texts) -> HostWeb.text(activity).contains("Invalid email or password"), 20));
        assertTrue(host.current() instanceof WebLoginActivity);
        assertTrue(server.users.sessions.isEmpty());

        // Resubmits on the page already shown rather than through signInOnThePage, which would
        // wait for the sign-in page again.
        HostWeb.submit(host.current(), Map.of("email", "jamie@springfield.example", "password", "Springfield1"));
        assertTrue("not back on the dashboard", host.runUntil((activity, texts) -> activity instanceof MainActivity, 20));
        openDrawer();
        assertShows("Jamie Rivera", "jamie@springfield.example");
        // Exactly one session, for Jamie, because the failed attempt left none.
        assertEquals("[jamie@springfield.example]", server.users.sessions.values().toString());
    }

    @Test
    public void tidcSignsInOnTheCitysPageThenOpensASession() throws Exception {
        launchAndSignInWithTidc();
        openDrawer();
        assertShows("Jamie Rivera", "jamie@springfield.example");
        // A TIDC sign-in leaves both a token and a session on the server, each for Jamie alone.
        assertEquals("[jamie@springfield.example]", server.users.tokens.values().toString());
        assertEquals("[jamie@springfield.example]", server.users.sessions.values().toString());
    }

    @Test
    public void aLaterStartSignsInAgainWithTheFingerprintOnceTheDeviceHasAScreenLock() throws Exception {
        launchAndSignInWithTidc();
        // Ends the app, so the later launch starts without the authentication that Local
        // Businesses asks for.
        host.quit();

        host.launch();
        assertShows("City Hall");
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // With no screen lock, the fingerprint button only shows the not-secured toast and no
        // prompt.
        shadowOf(keyguard).setIsDeviceSecure(false);
        // Local Businesses asks for the person's authentication (ask_user_auth), which lapsed when the app ended
        drawerItem("Local Businesses");
        assertTrue(host.runUntil((activity, texts) -> activity instanceof OnboardActivity, 20));
        host.current().findViewById(R.id.fingerPrintScanner).performClick();
        assertEquals(host.current().getString(R.string.biometric_device_not_secured), ShadowToast.getTextOfLatestToast());
        assertNull(HostBiometric.prompt());

        shadowOf(keyguard).setIsDeviceSecure(true);
        host.current().findViewById(R.id.fingerPrintScanner).performClick();
        // Once the device is secure, the same click opens a prompt whose subtitle names the
        // account that signed in before.
        assertTrue(host.runUntil((activity, texts) -> HostBiometric.prompt() != null, 10));
        assertEquals("Biometric sign in", HostBiometric.prompt().getTitle().toString());
        assertEquals("jamie@springfield.example", HostBiometric.prompt().getSubtitle().toString());
        HostBiometric.touchSensor();
        assertShows("Local Businesses", "Restaurants", "Shops");
        // Two sessions: one from the TIDC sign-in and one from the fingerprint. Tokens still holds
        // only the first sign-in's token.
        assertEquals(2, server.users.sessions.size());
        assertEquals("[jamie@springfield.example]", server.users.tokens.values().toString());
    }
}
