// Part of the host that runs the app here (Robolectric), not of the app: the README's start command.
// It starts the stand-in of the city's server (stubs/server), points the app at it (system property
// mycity.server) and runs the app from its launcher activity, printing what each screen shows, until the
// screen has stayed the same for a few seconds. Not part of the test command (its name is no *Test).
package com.my.city.launcher;

import com.my.city.standin.CityServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        CityServer server = CityServer.start(Integer.getInteger("mycity.port", 0));
        System.setProperty("mycity.server", "http://127.0.0.1:" + server.port());
        try {
            AppHost host = new AppHost(System.out);
            host.launch();
            final List<Object> last = new ArrayList<>();
            final long[] since = {System.currentTimeMillis()};
            host.runUntil((activity, texts) -> {
                List<Object> now = new ArrayList<Object>(texts);
                now.add(activity);
                if (!now.equals(last)) {
                    last.clear();
                    last.addAll(now);
                    since[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - since[0] > 5000;
            }, Integer.getInteger("mycity.seconds", 90));
        } finally {
            server.stop();
        }
    }
}
