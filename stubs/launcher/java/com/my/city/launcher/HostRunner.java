// Part of the host that runs the app here (Robolectric), not of the app: the test runner of the launcher and of
// the start test. It keeps the stand-in city server (stubs/server) and its SQLite driver outside Robolectric's
// sandbox, so that they run as plain JVM code beside the app.
package com.my.city.launcher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.my.city.standin")
                .doNotAcquirePackage("org.sqlite")
                // a class loader of its own for each test, as each start of the app on a device is a new process:
                // the app's static state (its database helper, its settings) does not carry over from another test
                .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
                .build();
    }
}
