/*
 * Ties a FusedLocationProviderClient request to a lifecycle, reusing the request and callback
 * passed in. Each resume starts updates with that request. Both pause and destroy go through
 * unRegisterCallback, which callers may also call directly to stop updates early.
 */
package com.my.city.lyfcycle;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.my.city.app.Print;

/**
 * Lifecycle observer that requests location updates while the owner is resumed and removes
 * them when the owner is paused or destroyed.
 */
public class LocationListener implements LifecycleObserver {

    private final LocationCallback locationCallback;
    private final FusedLocationProviderClient fusedLocationClient;
    private final LocationRequest locationRequest;

    public LocationListener(FusedLocationProviderClient fusedLocationClient, LocationCallback locationCallback, LocationRequest locationRequest) {
        this.fusedLocationClient = fusedLocationClient;
        this.locationCallback = locationCallback;
        this.locationRequest = locationRequest;
    }

    /**
     * Runs on every resume, so updates restart each time the owner returns to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void registerLocationCallback() {
        Print.printMessage("LocationListener", "register location callback");
        // Passing the main looper makes the callback run on the UI thread, so it may touch views
        // directly.
        fusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                Looper.getMainLooper());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Print.printMessage("LocationListener", "ON_PAUSE");
        unRegisterCallback();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Print.printMessage("LocationListener", "ON_DESTROY");
        unRegisterCallback();
    }

    /**
     * Removal is matched by the callback object, so it must be the same instance given to
     * requestLocationUpdates, which the final field guarantees.
     */
    public void unRegisterCallback() {
        Print.printMessage("LocationListener", "un register location callback");
        //Remove location updates
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
