/*
 * Drives the main screen once from system properties and prints what its views then show. When
 * city is set it searches that name; otherwise it grants location, turns on the network provider
 * and feeds one fix, each before or after setup as the screen needs. A polling loop runs the main
 * looper until a reading, a snackbar or a field error appears, and the printout follows.
 */
package com.welrania.needmask;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.welrania.needmask.ui.mainScreen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts MainActivity under Robolectric, which stands in for the device, the way run.sh asks:
 * -Dcity types a city and taps search; -Dlat and -Dlon grant the location permission and deliver
 * that network location. Prints what the main screen then shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLauncher {
    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String city = System.getProperty("city");
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Permission and the network provider must be in place before setup, because the screen
        // checks them as it starts and would otherwise ask for permission or report location as
        // disabled.
        if (city == null) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView cityField = activity.findViewById(R.id.main_activity_city_name_edittext);
        if (city != null) {
            cityField.setText(city);
            activity.findViewById(R.id.main_activity_search_button).performClick();
        } else {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            // With no city, lat and lon must both be set: Double.parseDouble throws on a missing
            // property.
            location.setLatitude(Double.parseDouble(System.getProperty("lat")));
            location.setLongitude(Double.parseDouble(System.getProperty("lon")));
            locationManager.simulateLocation(location);
        }
        // Waits up to ten seconds for the reply to reach the screen.
        for (int i = 0; i < 1000 && activity.findViewById(R.id.main_activity_quality_box).getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.snackbar_text) == null && cityField.getError() == null; i++) {
            Thread.sleep(10);
            // Idling the main looper runs the callbacks Retrofit posts there, so the views get the
            // reply.
            ShadowLooper.idleMainLooper();
        }
        print(activity, "City field: ", R.id.main_activity_city_name_edittext);
        print(activity, "Band: ", R.id.main_activity_grade_text);
        print(activity, "AQI: ", R.id.main_activity_grade_number);
        print(activity, "", R.id.main_activity_grade_detail_pm25);
        print(activity, "", R.id.main_activity_grade_detail_update_timestamp);
        print(activity, "Snackbar: ", R.id.snackbar_text);
        System.out.println("Field error: " + (cityField.getError() == null ? "" : cityField.getError()));
    }

    private static void print(MainActivity activity, String label, int id) {
        TextView view = activity.findViewById(id);
        // A view that isn't present, such as a snackbar never shown, prints as the bare label.
        System.out.println(label + (view == null ? "" : view.getText()));
    }
}
