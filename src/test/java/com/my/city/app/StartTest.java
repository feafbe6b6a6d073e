package com.my.city.app;

import static org.junit.Assert.assertTrue;

import com.my.city.launcher.AppHost;
import com.my.city.launcher.HostRunner;
import com.my.city.standin.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start job: from the launcher activity through the splash, the token and device registration, getMain and
 * the content database download, to MainActivity's dashboard with the sample city's menus (stubs/server/city.json).
 */
@RunWith(HostRunner.class)
public class StartTest {
    private CityServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, and port() gives the one bound, so the property below can
        // only be set after start.
        server = CityServer.start(0);
        System.setProperty("mycity.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test in the same JVM does not reach this stopped server.
        System.clearProperty("mycity.server");
    }

    @Test
    public void launcherReachesTheDashboardOfTheSampleCity() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        // A long limit of 90, since this covers the whole start: splash, token, registration,
        // getMain and the database download.
        boolean dashboard = host.runUntil((activity, texts) -> activity instanceof MainActivity
                && texts.contains("Springfield") && texts.contains("City Hall"), 90);
        assertTrue("dashboard not reached: " + host.visibleTexts(), dashboard);
        // The server recorded this device's registration.
        assertTrue("device not registered", !server.devices.isEmpty());
    }
}
