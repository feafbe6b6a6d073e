// Part of the host that runs the app here (Robolectric), not of the app: the test runner of the launcher and of
// the start test. It keeps the stand-in city server (stubs/server) and its SQLite driver outside Robolectric's
// sandbox, so that they run as plain JVM code beside the app, and adds the host's shadows (HostMap: Google's map;
// HostWeb: a WebView's page loads).
// Its network takes the app's plain URL connections for the city's published files (documents, map overlays) to the
// stand-in server that mycity.server names, as the app's own HTTP client sends its calls there.
package com.my.city.launcher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class HostRunner extends RobolectricTestRunner {
    private static final Class<?>[] SHADOWS = Stream.of(HostMap.SHADOWS, HostWeb.SHADOWS).flatMap(Arrays::stream).toArray(Class<?>[]::new);
    private static final Pattern FILES = Pattern.compile("/city/(docs|kml)/");

    static {
        try {
            URL https = new URL("https://api.civicapp.example/"); // keeps the JVM's own https handler
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String server = System.getProperty("mycity.server", "");
                    if (url.getHost().equals(https.getHost()) && FILES.matcher(url.getPath()).lookingAt() && !server.isEmpty()) {
                        return new URL(server + url.getFile()).openConnection();
                    }
                    return new URL(https, url.toString()).openConnection();
                }
            });
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.my.city.standin")
                .doNotAcquirePackage("org.sqlite")
                // a class loader of its own for each test, as each start of the app on a device is a new process:
                // the app's static state (its database helper, its settings) does not carry over from another test
                .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName());
        for (Class<?> shadow : SHADOWS) {
            config.addInstrumentedClass(shadow.getAnnotation(Implements.class).value().getName());
        }
        return config.build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        List<Class<?>> shadows = new ArrayList<>(Arrays.asList(super.getExtraShadows(method)));
        shadows.addAll(Arrays.asList(SHADOWS));
        return shadows.toArray(new Class<?>[0]);
    }
}
