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
 * The city's content jobs, each opened by a tap on its dashboard item: the city pages (city hall), places and news,
 * read from the content database that the app downloads from the stand-in server (stubs/server/city.json).
 */
@RunWith(HostRunner.class)
public class ContentJobsTest {
    private CityServer server;
    private AppHost host;

    @Before
    public void startAppOnDashboard() throws Exception {
        server = CityServer.start(0);
        System.setProperty("mycity.server", "http://127.0.0.1:" + server.port());
        host = new AppHost(System.out);
        host.launch();
        assertTrue("dashboard not reached", host.runUntil((activity, texts) -> texts.contains("City Hall"), 90));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mycity.server");
    }

    /** Taps each of {@code taps} in turn (a dashboard item, then a tab), then expects {@code content} on screen. */
    private void assertOpens(String[] taps, String... content) throws Exception {
        for (String tap : taps) {
            assertTrue("nothing to tap: " + tap, host.runUntil((activity, texts) -> texts.contains(tap), 20) && host.tap(tap));
        }
        boolean shown = host.runUntil((activity, texts) -> {
            for (String text : content) {
                if (!texts.contains(text)) {
                    return false;
                }
            }
            return true;
        }, 20);
        assertTrue(String.join(" > ", taps) + " shows " + host.visibleTexts(), shown);
    }

    @Test
    public void cityHallShowsItsDepartmentsAndStaff() throws Exception {
        assertOpens(new String[] {"City Hall"}, "Departments", "City Council", "Dana Reed");
    }

    @Test
    public void placesListThePlacesOfTheFirstCategory() throws Exception {
        assertOpens(new String[] {"Parks & Places"}, "Parks", "Museums", "Lincoln Park");
    }

    @Test
    public void newsListsTheArticlesOfACategoryWithSubCategories() throws Exception {
        assertOpens(new String[] {"News", "Community"}, "School board meeting");
    }
}
