/*
 * Main screen that gets a location or a typed city, asks the presenter for air quality there, and
 * shows a colored box with label, index, PM2.5 and update time. With Play services it reads the
 * fused provider's last known fix. Otherwise it uses network-provider updates, whose listener is
 * kept in a field and removed on stop. The presenter answers through the MainView methods, and the
 * swipe-refresh spinner serves as the loading indicator: it is started before a lookup and stopped
 * by the presenter or on each error path here.
 */
package com.welrania.needmask.ui.mainScreen;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.welrania.needmask.BaseActivity;
import com.welrania.needmask.NeedMaskApplication;
import com.welrania.needmask.R;
import com.welrania.needmask.util.AppLogger;
import com.welrania.needmask.util.AqiResources;
import com.welrania.needmask.util.LocationUtils;
import com.welrania.needmask.util.NetworkUtils;

public class MainActivity extends BaseActivity implements MainView {
    /**
     * Created in onCreate before any listener can fire; cleared in onDestroy so the shared
     * repository drops this screen.
     */
    private MainPresenter presenter;

    private LinearLayout qualityBox;
    private EditText cityNameEdit;
    private TextView gradeText;
    private TextView gradeNumber;
    private TextView gradeDetailPm25;
    private TextView gradeDetailUpdateTimestamp;
    private ImageView searchButton;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Network-provider listener; kept so it can be removed on stop or replaced on the next
     * request.
     */
    private LocationListener locationListener;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Must be set before the lookup at the end of onCreate, since every location callback
        // forwards to the presenter.
        presenter = new MainPresenterImpl(this);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(MainActivity.this);
        swipeRefresh = findViewById(R.id.main_activity_swiperefresh);
        cityNameEdit = findViewById(R.id.main_activity_city_name_edittext);
        qualityBox = findViewById(R.id.main_activity_quality_box);
        gradeText = findViewById(R.id.main_activity_grade_text);
        gradeNumber = findViewById(R.id.main_activity_grade_number);
        gradeDetailPm25 = findViewById(R.id.main_activity_grade_detail_pm25);
        gradeDetailUpdateTimestamp = findViewById(R.id.main_activity_grade_detail_update_timestamp);
        searchButton = findViewById(R.id.main_activity_search_button);
        // An empty field gets an error mark instead of a search. The text is passed untrimmed, so
        // a field holding only spaces still triggers a search.
        searchButton.setOnClickListener(view -> {
            if (!cityNameEdit.getText().toString().isEmpty()) {
                searchCity(cityNameEdit.getText().toString());
            } else {
                cityNameEdit.setError(getResources().getString(R.string.input_empty_err_msg_no_location));
            }
        });

        // Handles only the keyboard search action. Returning true consumes it when a search
        // starts; false lets default handling run, including when the field is empty.
        cityNameEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!cityNameEdit.getText().toString().isEmpty()) {
                    searchCity(cityNameEdit.getText().toString());
                    return true;
                } else {
                    cityNameEdit.setError(getResources().getString(R.string.input_empty_err_msg_no_location));
                }
            }
            return false;
        });

        // Pull to refresh prefers location. With permission it clears any field error and locates
        // again. Without it, it falls back to the typed city; if the field is empty, it stops the
        // spinner and asks for permission.
        swipeRefresh.setOnRefreshListener(() -> {
            if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                if (NeedMaskApplication.hasLocationPermission(getBaseContext(), MainActivity.this)) {
                    cityNameEdit.setError(null);
                    requestLocation();
                } else {
                    if (!cityNameEdit.getText().toString().isEmpty()) {
                        searchCity(cityNameEdit.getText().toString());
                    } else {
                        cityNameEdit.setError(getResources().getString(R.string.input_empty_err_msg_no_location));
                        hideLoading();
                        NeedMaskApplication.requestLocationPermission(MainActivity.this);
                    }
                }
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.err_msg_no_internet), Toast.LENGTH_LONG).show();
                hideLoading();
            }
        });

        // The first lookup runs on launch; with no network, only a toast appears and the spinner
        // is stopped.
        if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
            showLoading();
            requestLocation();
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.err_msg_no_internet), Toast.LENGTH_LONG).show();
            hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the repository's shared instance and listener so pending replies no longer reach
        // this screen.
        presenter.clear();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled; other results are ignored here.
        if (requestCode == NeedMaskApplication.LOCATION_PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLogger.log("MainActivity", "onRequestPermissionsResult step 1");
                requestLocation();
            } else {
                AppLogger.log("MainActivity", "onRequestPermissionsResult step 2");
                // A denial offers a Settings action that opens the app settings, because the flag
                // passed is false.
                showMessageWithAction(getResources().getString(R.string.err_msg_location_permission_error), getString(R.string.label_settings), false);
                hideLoading();
            }
        }
    }

    private boolean hasLocationPermission() {
        return NeedMaskApplication.hasLocationPermission(this, this);
    }

    /**
     * Picks the source: the fused provider when Play services are available, otherwise
     * network-provider updates. Without permission, either path asks for it instead of locating,
     * and a grant seen in onRequestPermissionsResult calls this method again.
     */
    private void requestLocation() {
        if (NeedMaskApplication.isPlayServicesAvailable(MainActivity.this)) {
            showLoading();
            getLocationViaFusedApi();
        } else {
            // A refresh replaces the listener, so the one before it stops getting updates.
            if (locationListener != null) {
                LocationUtils.getLocationManager(this).removeUpdates(locationListener);
            }
            // Each fix starts a new presenter lookup, with the coordinates passed as decimal
            // strings.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    AppLogger.log("MainActivity", "onLocationChanged: " + location.getLatitude() + " -- " + location.getLongitude());
                    presenter.loadLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    AppLogger.log("MainActivity", "MainActivity.onStatusChanged");
                }

                @Override
                public void onProviderEnabled(String provider) {
                    AppLogger.log("MainActivity", "MainActivity.onProviderEnabled: " + provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    AppLogger.log("MainActivity", "MainActivity.onProviderDisabled: " + provider);
                    // Stops the spinner whenever a provider turns off. The settings prompt appears
                    // only if the network provider itself is off.
                    hideLoading();
                    if (!LocationUtils.getLocationManager(getBaseContext()).isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        AppLogger.log("MainActivity", "MainActivity.onProviderDisabled 2: " + provider);
                        showMessageWithAction(getResources().getString(R.string.err_msg_network_location_not_enabled), getString(R.string.label_settings), true);
                    }
                }
            };
            if (hasLocationPermission()) {
                AppLogger.log("MainActivity", "Request location step 1");
                try {
                    // A minimum time of zero and a minimum distance of zero ask for updates as
                    // often as the network provider delivers them. Each update starts a lookup
                    // until the listener is removed.
                    LocationUtils.getLocationManager(this).requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            0L,
                            0.0f,
                            locationListener);
                } catch (SecurityException sEx) {
                    // A permission revoked between the check and the request lands here and is
                    // only printed.
                    sEx.printStackTrace();
                }
            } else {
                NeedMaskApplication.requestLocationPermission(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops network-provider updates while the screen is not visible.
        if (locationListener != null) {
            LocationUtils.getLocationManager(this).removeUpdates(locationListener);
        }
    }

    /**
     * Reads the last known fix once instead of subscribing to updates. The listeners are bound to
     * this activity, so they are dropped when it stops.
     */
    private void getLocationViaFusedApi() {
        if (hasLocationPermission()) {
            //noinspection MissingPermission
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(MainActivity.this, location -> {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            presenter.loadLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        } else {
                            // With no fix, the spinner stops and a Settings action for the
                            // location settings is offered.
                            hideLoading();
                            showMessageWithAction(getResources().getString(R.string.err_msg_network_location_not_enabled), getString(R.string.label_settings), true);
                        }
                    })
                    .addOnFailureListener(MainActivity.this, e -> {
                        AppLogger.log("MainActivity", "getUserLocationViaFusedApi addOnFailureListener!");
                        e.printStackTrace();
                        hideLoading();
                        showErrorMessage(R.string.snackbar_error_msg_something_went_wrong);
                    })
                    .addOnCanceledListener(MainActivity.this, () -> AppLogger.log("MainActivity", "getUserLocationViaFusedApi addOnCanceledListener!"));
        } else {
            NeedMaskApplication.requestLocationPermission(this);
        }
    }

    /**
     * City lookups go straight to the presenter, and the reply is shown without changing the field
     * text.
     */
    private void searchCity(String cityName) {
        presenter.loadCity(cityName);
    }

    /**
     * Hides the colored box and blanks every result text, leaving the city field unchanged.
     */
    @Override
    public void clearDisplay() {
        qualityBox.setVisibility(View.GONE);
        gradeText.setText("");
        gradeNumber.setText("");
        gradeDetailPm25.setText("");
        gradeDetailUpdateTimestamp.setText("");
    }

    /**
     * Anchors the snackbar on the window content view, then clears the result so old values are
     * not left beside the error.
     */
    @Override
    public void showErrorMessage(int errorMessageResId) {
        Snackbar.make(findViewById(android.R.id.content), errorMessageResId, Snackbar.LENGTH_LONG).show();
        clearDisplay();
    }

    /**
     * Maps the AQI label to a background resource and makes the box visible again, since
     * clearDisplay hides it.
     */
    private void showQualityColor(String aqiLabel) {
        qualityBox.setVisibility(View.VISIBLE);
        qualityBox.setBackgroundResource(AqiResources.getQualityColorRes(aqiLabel));
    }

    /**
     * Used for city searches; leaves the typed city untouched.
     */
    @Override
    public void showResult(String aqiLabel, String aqiNumber, String pm25Value, String updateTimestamp) {
        showQualityColor(aqiLabel);
        gradeText.setText(aqiLabel);
        gradeNumber.setText(aqiNumber);
        gradeDetailPm25.setText(String.format("PM2.5: %s", pm25Value));
        gradeDetailUpdateTimestamp.setText(String.format("Last update: %s", updateTimestamp));
    }

    /**
     * Used for coordinate lookups. It writes the station city from the reply into the search
     * field, so a later refresh without permission searches that name.
     */
    @Override
    public void showResultWithCity(String cityName, String aqiLabel, String aqiNumber, String pm25Value, String updateTimestamp) {
        showQualityColor(aqiLabel);
        cityNameEdit.setText(cityName);
        gradeText.setText(aqiLabel);
        gradeNumber.setText(aqiNumber);
        gradeDetailPm25.setText(String.format("PM2.5: %s", pm25Value));
        gradeDetailUpdateTimestamp.setText(String.format("Last update: %s", updateTimestamp));
    }

    /**
     * Unlike showErrorMessage, anchors on the parent layout and shows literal text taken from the
     * reply.
     */
    @Override
    public void showMessage(String errorMessage) {
        Snackbar.make(findViewById(R.id.main_activity_parent_layout), errorMessage, Snackbar.LENGTH_LONG).show();
        clearDisplay();
    }

    /**
     * Shows a snackbar whose action opens the location settings when the flag is true and the app
     * settings otherwise; the current result stays on screen.
     */
    public void showMessageWithAction(String errorMessage, String label, boolean isLocationSettings) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_activity_parent_layout), errorMessage, Snackbar.LENGTH_LONG);
        snackbar.setAction(label, v -> {
            if (isLocationSettings) {
                LocationUtils.openLocationSettings(getApplicationContext());
            } else {
                LocationUtils.openAppSettings(getApplicationContext());
            }
        });
        snackbar.show();
    }

    /**
     * Stops the swipe-refresh spinner, which serves as the loading indicator.
     */
    @Override
    public void hideLoading() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Not part of MainView, so the presenter cannot start the spinner.
     */
    public void showLoading() {
        swipeRefresh.setRefreshing(true);
    }
}
