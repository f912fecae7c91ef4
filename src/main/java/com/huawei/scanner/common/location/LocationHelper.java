/*
 * Location access for pages, shared through one eagerly created instance with no fields.
 * getLocation and isGpsProviderEnabled both obtain the LocationManager through getLocationManager
 * and return null or false when the context or service is missing. openLocationSettings starts the
 * system location settings page from an activity.
 */
package com.huawei.scanner.common.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.huawei.base.log.Logger;

/**
 * Reads the device location and whether GPS is on; opens the location settings.
 */
public final class LocationHelper {
    public static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final String TAG = "LocationHelper";
    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A coordinate of exactly 0 means "no value".
     */
    public static boolean isValidCoordinate(double coordinate) {
        // Double.compare tells -0.0 from 0.0, so -0.0 counts as valid while 0.0 does not.
        return Double.compare(coordinate, 0.0) != 0;
    }

    public boolean isGpsProviderEnabled(Context context) {
        LocationManager manager = getLocationManager(context);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The newest last known location of the GPS and network providers, or null.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation(Context context) {
        LocationManager manager = getLocationManager(context);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // GPS is read first; because the test asks for a strictly newer fix, a network fix with
        // the same time does not replace it.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.logWarn(TAG, "getLocation " + provider + " failed: " + e.getMessage());
            }
        }
        return best;
    }

    public void openLocationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Logger.logError(TAG, "openLocationSettings: no settings activity");
        }
    }

    private static LocationManager getLocationManager(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.LOCATION_SERVICE);
        // instanceof is false for null too, so an absent service yields null.
        return service instanceof LocationManager ? (LocationManager) service : null;
    }
}
