/*
 * Holds static helpers the screens call: whether fine location is granted, a system prompt for
 * fine and coarse location under one request code, and whether Google Play services can be used on
 * this device.
 */
package com.welrania.needmask;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class NeedMaskApplication extends Application {
    /**
     * The answer to this request arrives in the activity's onRequestPermissionsResult.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 10;

    public static boolean hasLocationPermission(Context context, Activity activity) {
        // Only fine location counts as granted; a grant of coarse location alone gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST_CODE);
    }

    public static boolean isPlayServicesAvailable(Context context) {
        // Any result but SUCCESS, such as services that are missing or need an update, gives
        // false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
