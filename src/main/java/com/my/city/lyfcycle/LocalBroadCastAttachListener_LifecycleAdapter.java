/*
 * Dispatches lifecycle events to LocalBroadCastAttachListener by direct calls. ON_RESUME calls
 * registerEventListener, ON_PAUSE calls disconnectListener, and other events do nothing.
 */
package com.my.city.lyfcycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LocalBroadCastAttachListener_LifecycleAdapter implements GeneratedAdapter {

    final LocalBroadCastAttachListener mReceiver;

    LocalBroadCastAttachListener_LifecycleAdapter(LocalBroadCastAttachListener receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no ON_ANY method, so the pass made for any-event handlers returns at
        // once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, approveCall lets the method run only once per event,
            // guarding against duplicate dispatch.
            if (!hasLogger || logger.approveCall("registerEventListener", 1)) {
                        mReceiver.registerEventListener();
                    }
                    return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("disconnectListener", 1)) {
                        mReceiver.disconnectListener();
                    }
                    return;
        }
    }
}
