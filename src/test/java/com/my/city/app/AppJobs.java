package com.my.city.app;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.launcher.AppHost;
import com.my.city.launcher.HostRunner;
import com.my.city.standin.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * What the job tests share: for each test, the stand-in of the city's server (stubs/server) started and the app
 * pointed at it (system property mycity.server), and the host that runs the app from its launcher.
 */
@RunWith(HostRunner.class)
public abstract class AppJobs {
    protected CityServer server;
    protected AppHost host;

    @Before
    public void startServer() throws Exception {
        // The port is read back from server.port() below rather than fixed here.
        server = CityServer.start(0);
        // This must be set before the host is made and the app is launched, so the app reaches
        // this server.
        System.setProperty("mycity.server", "http://127.0.0.1:" + server.port());
        host = new AppHost(System.out);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so nothing after this test points at the stopped server.
        System.clearProperty("mycity.server");
    }

    /** Runs the app until every one of {@code content} shows, for at most {@code seconds}, else fails. */
    protected void assertShows(int seconds, String... content) throws Exception {
        // All of content has to show at the same time for the wait to end.
        boolean shown = host.runUntil((activity, texts) -> texts.containsAll(Arrays.asList(content)), seconds);
        assertTrue(String.join(", ", content) + " not in " + host.visibleTexts(), shown);
    }

    /** {@link #assertShows(int, String...)} within 20 seconds. */
    protected void assertShows(String... content) throws Exception {
        assertShows(20, content);
    }

    /** The page MainActivity shows in its content frame. */
    protected Fragment page() {
        // This is null when the frame holds no page, and it expects the current activity to be a
        // FragmentActivity.
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Opens the drawer from its menu button and taps its item {@code item}, scrolling the drawer's list to it. */
    protected void drawerItem(String item) throws Exception {
        host.current().findViewById(R.id.actionbar_right_slider).performClick();
        DrawerLayout drawer = host.current().findViewById(R.id.drawer_layout);
        // The drawer opens from the end side.
        assertTrue("drawer not open", host.runUntil((activity, texts) -> drawer.isDrawerOpen(GravityCompat.END), 10));
        View navigation = host.current().findViewById(R.id.navigationView);
        // The navigation view's first child is taken as its list of items.
        RecyclerView list = (RecyclerView) ((ViewGroup) navigation).getChildAt(0);
        // Scrolling back by the whole offset starts the search at the top item.
        list.scrollBy(0, -list.computeVerticalScrollOffset());
        // Each miss scrolls half a screen, so an item cut off at the edge shows whole on a later
        // step. The search fails after 10 scrolls.
        for (int scrolls = 0; !host.tap(navigation, item); scrolls++) {
            assertTrue("no drawer item " + item, scrolls < 10);
            list.scrollBy(0, list.getHeight() / 2);
        }
    }

    /** Types {@code text} into the field of the current screen whose hint is {@code hint}. */
    protected void type(String hint, String text) {
        EditText field = field(host.current().getWindow().getDecorView(), EditText.class, hint);
        assertTrue("no field " + hint, field != null);
        // setText writes the text at once, with no key events.
        field.setText(text);
    }

    /** The shown field of type {@code type} inside {@code view} whose hint is {@code hint}, or null. */
    protected static <T extends TextView> T field(View view, Class<T> type, String hint) {
        // String.valueOf turns a missing hint into "null", so a field without a hint is compared
        // rather than throwing.
        return find(view, type, field -> hint.equals(String.valueOf(field.getHint())));
    }

    /** The first shown view of type {@code type} inside {@code view} (itself included) for which {@code which} holds, or null. */
    protected static <T extends View> T find(View view, Class<T> type, Predicate<T> which) {
        // The search is depth first, the view before its children. A child of a hidden group is
        // not shown, so it never matches.
        if (type.isInstance(view) && view.isShown() && which.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
