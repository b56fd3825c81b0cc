/*
 * Android started service that keeps the best location fix seen so far in ObjectHolder.
 * onStartCommand checks for fine or coarse location permission, obtains the LocationManager once,
 * seeds ObjectHolder from each available provider's last known fix, and then subscribes the shared
 * listener. Every fix, whether seeded or live, passes through isBetterLocation before it replaces
 * the held one. onDestroy unsubscribes that same listener.
 */
package com.talvoria.justbilling.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.util.LogHelper;

/**
 * Keeps the device's latest known location in ObjectHolder (read, for example, when an OTP is
 * sent at registration to find the country). It listens to the GPS and network providers while it
 * runs, and does nothing when no location permission has been granted.
 */
public class LocationService extends Service {

    /**
     * These two values are passed to requestLocationUpdates as the minimum time and the minimum
     * distance between updates.
     */
    private static final long MIN_UPDATE_TIME_MS = 60 * 1000L;
    private static final float MIN_UPDATE_DISTANCE_M = 100f;

    private LocationManager locationManager;

    /**
     * The same listener instance is registered with both providers, so the single removeUpdates
     * call in onDestroy detaches it from all of them.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (isBetterLocation(location, ObjectHolder.getLocation())) {
                ObjectHolder.setLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked before any LocationManager call, because those calls throw SecurityException
        // when the permission is missing.
        if (!hasLocationPermission()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            // Setup runs only on the first start; later starts reuse the manager and do not
            // register the listener again.
            if (locationManager == null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    // Requesting updates from a provider the device does not have throws
                    // IllegalArgumentException, so the provider is checked first.
                    if (locationManager.getAllProviders().contains(provider)) {
                        Location lastKnown = locationManager.getLastKnownLocation(provider);
                        if (lastKnown != null) {
                            // Passing the cached fix through the listener gives ObjectHolder a
                            // value before the first live update, and the fix is still filtered by
                            // isBetterLocation.
                            locationListener.onLocationChanged(lastKnown);
                        }
                        locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS,
                                MIN_UPDATE_DISTANCE_M, locationListener, Looper.getMainLooper());
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A new fix replaces the held one when there is none, when it is more than two minutes newer,
     * or when it is not older and at least as accurate.
     */
    private static boolean isBetterLocation(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        // For example, take a held fix at time 0 with accuracy 10 m: a fix at 150000 ms has a
        // delta above 120000 and wins, a fix at 60000 ms with 20 m accuracy loses, and a fix at
        // 60000 ms with 8 m accuracy wins.
        long timeDelta = location.getTime() - current.getTime();
        if (timeDelta > 2 * 60 * 1000L) {
            return true;
        }
        return timeDelta >= 0 && location.getAccuracy() <= current.getAccuracy();
    }
}
