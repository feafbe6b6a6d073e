package com.my.city.app;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.launcher.AppHost;
import com.my.city.launcher.HostRunner;
import com.my.city.standin.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.Arrays;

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
        server = CityServer.start(0);
        System.setProperty("mycity.server", "http://127.0.0.1:" + server.port());
        host = new AppHost(System.out);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mycity.server");
    }

    /** Runs the app until every one of {@code content} shows, for at most {@code seconds}, else fails. */
    protected void assertShows(int seconds, String... content) throws Exception {
        boolean shown = host.runUntil((activity, texts) -> texts.containsAll(Arrays.asList(content)), seconds);
        assertTrue(String.join(", ", content) + " not in " + host.visibleTexts(), shown);
    }

    /** {@link #assertShows(int, String...)} within 20 seconds. */
    protected void assertShows(String... content) throws Exception {
        assertShows(20, content);
    }

    /** The page MainActivity shows in its content frame. */
    protected Fragment page() {
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
