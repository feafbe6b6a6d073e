/*
 * Collects the given action strings into a single IntentFilter and builds one BroadcastReceiver
 * that forwards each matching Intent to the caller's OnBroadCastListener. The receiver and filter
 * are created once and reused on every resume. The annotated methods only fire after the object is
 * added to a Lifecycle with addObserver.
 */
package com.my.city.lyfcycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Lifecycle observer that registers a local broadcast receiver for the given actions while the
 * owner is resumed and unregisters it when the owner is paused.
 */
public class LocalBroadCastAttachListener implements LifecycleObserver {
    private static final String TAG = "LocalBroadCastAttachListener";
    private final OnBroadCastListener castListener;
    private final IntentFilter actionIntent;
    private final BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;
    public static final String MY_REPORT_UPDATE = "MY_REPORT_UPDATE";
    public static final String MY_REPORT_ISSUE_ID = "MY_REPORT_";

    public LocalBroadCastAttachListener(Context context, OnBroadCastListener castListener,String... intents) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.castListener = castListener;
        actionIntent = new IntentFilter();

        // Every action goes into the same filter, so one receiver answers all of them and the
        // listener must check intent.getAction() to tell them apart.
        for (String intent : intents) {
            actionIntent.addAction(intent);
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                castListener.onBroadCastReceived(intent);

            }
        };
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void registerEventListener() {
        // Pairs with disconnectListener: each resume registers the same receiver instance that the
        // following pause removes.
        localBroadcastManager.registerReceiver(receiver,actionIntent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void disconnectListener() {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public interface OnBroadCastListener {
        void onBroadCastReceived(Intent intent);
    }
}
