/*
 * Runs the main screen under Robolectric against a local MockWebServer that the app's Retrofit
 * client is pointed at. Each test launches MainActivity, queues the reply the server should give,
 * triggers a lookup by the search button, the keyboard, pull-to-refresh or a simulated location
 * fix, then checks the path the app requested and, after polling, what the screen shows. Replies
 * reach views only on the main thread, so checks of shown data go through await. Error cases,
 * permission, network and menu behaviour are covered too.
 */
package com.welrania.needmask.ui.mainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrania.needmask.R;
import com.welrania.needmask.ui.about.AboutActivity;
import com.welrania.needmask.ui.help.HelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * aqi 57 is above the Good limit of 50 and at most 100, so it shows as Moderate in the
     * aqi_moderate colour.
     */
    private static final String PARIS = "{\"status\":\"ok\",\"data\":{\"aqi\":57,\"city\":{\"name\":\"Paris\"},"
            + "\"iaqi\":{\"pm25\":{\"v\":57}},\"time\":{\"s\":\"2026-12-16 10:00:00\"}}}";
    /**
     * Static so that all test instances share one server, as JUnit makes a new instance per test.
     */
    private static MockWebServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void pointAppAtServer() throws Exception {
        // ApiClient reads the address once, so one server serves every test.
        if (server == null) {
            server = new MockWebServer();
            server.start();
            System.setProperty("needmask.api.url", server.url("/").toString());
        }
    }

    @After
    public void closeScreen() {
        // Ends the screen after each test; every test must call launch, since controller is only
        // set there.
        controller.pause().stop().destroy();
    }

    private void launch() {
        // setup runs the whole start lifecycle, so anything the screen does on start, such as
        // asking for permission or showing a launch snackbar, has happened on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void reply(String body) {
        // Replies go out in queue order, so queue one before the action that sends its request.
        server.enqueue(new MockResponse().setBody(body));
    }

    private String requestPath() throws InterruptedException {
        // takeRequest removes the request it returns and waits up to five seconds, so tests also
        // call this for requests they don't inspect, keeping later calls matched to later
        // requests.
        return server.takeRequest(5, TimeUnit.SECONDS).getPath();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for about five seconds, 500 rounds of 10 ms, idling the main looper each round;
        // the last assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private EditText cityField() {
        return activity.findViewById(R.id.main_activity_city_name_edittext);
    }

    private void searchFor(String city) {
        cityField().setText(city);
        activity.findViewById(R.id.main_activity_search_button).performClick();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private String snackbarText() {
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        return snackbar == null ? null : snackbar.getText().toString();
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.main_activity_swiperefresh);
        // The listener sits in the private mListener field, so it is read by reflection and called
        // directly, as a pull gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, as a real pull does, so tests can check that the screen turns
        // it off again.
        swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
    }

    private boolean refreshing() {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.main_activity_swiperefresh)).isRefreshing();
    }

    @Test
    public void searchIconAndKeyboardLookUpTypedCity() throws Exception {
        launch();
        reply(PARIS);
        searchFor("Paris");

        assertEquals("/feed/Paris/?token=YOUR_API_TOKEN", requestPath());
        await(() -> text(R.id.main_activity_grade_text).getText().toString().equals("Moderate"));
        assertEquals("57", text(R.id.main_activity_grade_number).getText().toString());
        assertEquals("PM2.5: 57", text(R.id.main_activity_grade_detail_pm25).getText().toString());
        assertEquals("Last update: 2026-12-16 10:00:00", text(R.id.main_activity_grade_detail_update_timestamp).getText().toString());
        View box = activity.findViewById(R.id.main_activity_quality_box);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(activity.getColor(R.color.aqi_moderate), ((ColorDrawable) box.getBackground()).getColor());

        EditText city = cityField();
        city.setText("New Delhi");
        // aqi 312 is above 300, the last finite limit, so the band is Hazardous; with no city,
        // time or PM2.5 in the reply, those show N/A and the typed city stays.
        reply("{\"status\":\"ok\",\"data\":{\"aqi\":312,\"iaqi\":{}}}");
        city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Retrofit percent-encodes the space in the path segment.
        assertEquals("/feed/New%20Delhi/?token=YOUR_API_TOKEN", requestPath());
        await(() -> text(R.id.main_activity_grade_text).getText().toString().equals("Hazardous"));
        assertEquals("PM2.5: N/A", text(R.id.main_activity_grade_detail_pm25).getText().toString());
        assertEquals("Last update: N/A", text(R.id.main_activity_grade_detail_update_timestamp).getText().toString());
        assertEquals("New Delhi", city.getText().toString());
    }

    @Test
    public void emptyFieldShowsErrorAndSendsNothing() {
        launch();
        // Taken before the search, so the check shows no request went out for an empty field.
        int requests = server.getRequestCount();
        searchFor("");

        assertEquals(activity.getString(R.string.input_empty_err_msg_no_location), cityField().getError().toString());
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void unknownStationIsShownAndClearsTheBox() throws Exception {
        launch();
        // A first good reading makes the box visible, so the test can see the error hide it.
        reply(PARIS);
        searchFor("Paris");
        requestPath();
        await(() -> activity.findViewById(R.id.main_activity_quality_box).getVisibility() == View.VISIBLE);

        // An error reply carries its text as a plain string in data, which the screen shows as the
        // snackbar message.
        reply("{\"status\":\"error\",\"data\":\"Unknown station\"}");
        searchFor("Paris");
        requestPath();

        await(() -> "Unknown station".equals(snackbarText()));
        assertEquals(View.GONE, activity.findViewById(R.id.main_activity_quality_box).getVisibility());
        assertEquals("", text(R.id.main_activity_grade_number).getText().toString());
    }

    @Test
    public void httpErrorShowsGenericMessage() throws Exception {
        launch();
        // A 500 with no body; the screen must report it with its generic message rather than feed
        // text.
        server.enqueue(new MockResponse().setResponseCode(500));
        searchFor("Paris");
        requestPath();

        await(() -> activity.getString(R.string.snackbar_error_msg_something_went_wrong).equals(snackbarText()));
    }

    @Test
    public void locationFixShowsReadingAndFillsStationCity() throws Exception {
        // Permission is granted before launch but the network provider stays off, so the screen
        // reports at start that network location is disabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        launch();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.err_msg_network_location_not_enabled), snackbarText());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Two refreshes in a row must still leave one network location request registered.
        pullToRefresh();
        pullToRefresh();
        assertEquals(1, locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        reply(PARIS);
        locationManager.simulateLocation(location);
        // Idling the main looper lets the simulated fix reach the screen, which then sends its
        // request.
        ShadowLooper.idleMainLooper();

        // The coordinates go into the geo:lat;lon path as given, and the station name in the
        // reply, Paris, is written into the city field.
        assertEquals("/feed/geo:48.85;2.35/?token=YOUR_API_TOKEN", requestPath());
        await(() -> cityField().getText().toString().equals("Paris"));
        assertEquals("Moderate", text(R.id.main_activity_grade_text).getText().toString());

        // A later fix whose lookup fails must hide the box the first fix filled.
        server.enqueue(new MockResponse().setResponseCode(500));
        locationManager.simulateLocation(location);
        ShadowLooper.idleMainLooper();
        requestPath();
        await(() -> activity.findViewById(R.id.main_activity_quality_box).getVisibility() == View.GONE);
    }

    @Test
    public void deniedPermissionOffersAppSettings() {
        launch();
        // Launch without a grant asks for location under code 10,
        // NeedMaskApplication.LOCATION_PERMISSION_REQUEST_CODE.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The result callback is called directly with a denial, as the system would after a
        // refusal.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.err_msg_location_permission_error), snackbarText());
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.welrania.needmask", settings.getDataString());
    }

    @Test
    public void pullToRefreshWithoutPermissionUsesTypedCity() throws Exception {
        launch();
        // Kept so the check below can show that refreshing makes a new permission request.
        Object launchRequest = shadowOf(activity).getLastRequestedPermission();

        pullToRefresh();
        assertEquals(activity.getString(R.string.input_empty_err_msg_no_location), cityField().getError().toString());
        // The spinner must stop even though no lookup was sent.
        assertFalse(refreshing());
        assertNotSame(launchRequest, shadowOf(activity).getLastRequestedPermission());
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);

        cityField().setText("Paris");
        reply(PARIS);
        pullToRefresh();

        assertEquals("/feed/Paris/?token=YOUR_API_TOKEN", requestPath());
        await(() -> !refreshing());
        assertEquals("Moderate", text(R.id.main_activity_grade_text).getText().toString());
    }

    @Test
    public void noNetworkAtLaunchShowsToast() {
        // No active network makes NetworkUtils.isNetworkAvailable false; the screen must then show
        // a toast, leave the spinner off and not ask for permission.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();

        assertEquals(activity.getString(R.string.err_msg_no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(refreshing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void menuOpensHelpAndAbout() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        // Menu items only start intents, so each target screen is built from the started intent to
        // read its title.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.label_help), help.getSupportActionBar().getTitle());

        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.label_about), about.getSupportActionBar().getTitle());
        assertEquals("Version 1.17.0", ((TextView) about.findViewById(R.id.about_activity_version_text)).getText().toString());
    }
}
