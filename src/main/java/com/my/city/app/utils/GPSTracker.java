/*
 * Keeps one tracker for the whole process that asks the network and GPS providers for updates and
 * remembers the newest fix. Callers check canGetLocation and then call getLocation. On its first
 * successful run, getLocation registers this listener with each enabled provider and passes any
 * newer last-known fix through onLocationChanged. Later updates arrive on the main looper through
 * that same method, which also stores the point in AppPreference. stopUsingGPS unregisters, so the
 * next getLocation registers again.
 */
package com.my.city.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;

/**
 * The device location through LocationManager (network and GPS providers); the last fix is also saved in AppPreference.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates come no more often than once a minute (60 × 1000 ms) and only after at least 10 m of
     * movement.
     */
    private static final long MIN_TIME_BETWEEN_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * Network is checked first, so when both providers have a last fix, the GPS one replaces it
     * only if its time is later.
     */
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    private static GPSTracker instance;
    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    private boolean isListening;

    public interface LocationUpdateListener {
        void onLocationChange(Location location);
    }

    private GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPSTracker getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from holding on to the Activity
            // that first asked for it. Later calls ignore their context argument.
            instance = new GPSTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return true when the location permission is granted and a location provider is on
     */
    public boolean canGetLocation() {
        // Only the fine location permission is checked, so a grant of coarse location alone counts
        // as no permission.
        if (locationManager == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts listening to the enabled providers if not yet listening.
     *
     * @return the newest known location, null when none is known
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        if (!canGetLocation()) {
            // Without permission or an enabled provider, the stored fix is returned unchanged,
            // which may be null.
            return location;
        }
        try {
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // isListening is set only after the loop, so the first call registers every
                // enabled provider. A later call registers none, even if a provider has been
                // switched on since.
                if (!isListening) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BETWEEN_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                }
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                // Fix times are compared in ms: a GPS fix at 2000 replaces a network fix at 1000,
                // but a GPS fix at 500 does not.
                if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                    onLocationChanged(lastKnown);
                }
            }
            isListening = true;
        } catch (Exception e) {
            Print.log(e);
        }
        return location;
    }

    /**
     * With no fix yet this returns 0, which is also a valid coordinate, so check getLocation for
     * null first.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0d;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0d;
    }

    public void stopUsingGPS() {
        if (isListening) {
            locationManager.removeUpdates(this);
            isListening = false;
        }
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        // Every fix, whether from updates or last-known, is written to AppPreference.
        AppPreference.getInstance(context).setUserLastLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    // LocationListener has no default methods before API 30
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Print.printMessage("GPSTracker", provider + " status " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Print.printMessage("GPSTracker", provider + " enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Print.printMessage("GPSTracker", provider + " disabled");
    }
}
