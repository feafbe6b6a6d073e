/*
 * Routes lifecycle events to LocationListener by direct calls: ON_RESUME to
 * registerLocationCallback, ON_PAUSE to onPause and ON_DESTROY to onDestroy. Each branch returns
 * after its call, and every other event is ignored.
 */
package com.my.city.lyfcycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LocationListener_LifecycleAdapter implements GeneratedAdapter {

    final LocationListener mReceiver;

    LocationListener_LifecycleAdapter(LocationListener receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // LocationListener declares no ON_ANY method, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, approveCall lets each method run only once per event even if
            // several adapters see the same event.
            if (!hasLogger || logger.approveCall("registerLocationCallback", 1)) {
                        mReceiver.registerLocationCallback();
                    }
                    return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                        mReceiver.onPause();
                    }
                    return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                        mReceiver.onDestroy();
                    }
                    return;
        }
    }
}
