package com.my.city.app;

import com.my.city.launcher.AppHost;
import com.my.city.launcher.HostRunner;
import com.my.city.standin.CityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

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
}
