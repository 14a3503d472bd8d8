/*
 * Covers the live-tracking home screen and what it leads to. This includes the first vehicle's
 * marker and camera, the info-window, call, WhatsApp and drawer actions, the paged and searchable
 * vehicle picker, pickers open across a rotation, the planned-maintenance ticker, the trip map
 * behind the detail arrow, and logout on an expired session. Each test starts the TrackingBackend,
 * and most sign in, accept the terms dialog and wait for the first poll. Private fields of the map
 * and the backend are read with ReflectionHelpers, and the backend's data is changed in place to
 * drive the next poll. Time moves only when a test idles the main looper, so the poll timer and
 * marker animations run in steps the test chooses.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.screen;
import static com.garrenix.falconi.AppHost.until;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.garrenix.falconi.dialog.MaintainanceDialogPopup;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Today's date in dd-MM-yyyy, the form the trip screen prints dates in, computed once for each
     * test instance.
     */
    final String day = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH).format(LocalDate.now());
    MainActivity main;
    LiveMap live;
    /**
     * Holds the dialog of the picker opened last; pick and searchAndScroll look up its search view
     * here.
     */
    Dialog picker;

    @Before
    public void start() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    /** Signs in, agrees to the terms that cover the screen, and waits for the first vehicle's position on the home screen. */
    void signIn(String user, String password) {
        main = AppHost.signIn(user, password);
        // After sign-in, the terms dialog is the latest dialog, and tapping agree closes it.
        Dialog terms = ShadowDialog.getLatestDialog();
        AppHost.click(terms.findViewById(R.id.button_agree));
        // A non-empty vehicle number means the home screen has loaded its first vehicle.
        until(() -> !terms.isShowing() && !text(R.id.vechNumberid).isEmpty());
        live = (LiveMap) screen(main);
        poll();
    }

    /** Lets the 5-second timer fire and waits for a car marker or a toast. */
    void poll() {
        ShadowToast.reset();
        // Five seconds of looper time let the poll fire once. Its reply comes back on network
        // threads, so waitFor keeps idling the looper until the reply is handled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A toast also ends the wait, for a vehicle that has no position. The reset above keeps an
        // older toast from ending the wait early.
        AppHost.waitFor(() -> live.currentLocationMarker != null || ShadowToast.getTextOfLatestToast() != null);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    static void assertAt(double lat, double lng, LatLng at) {
        // A tolerance of 1e-9 compares coordinates that have gone through parsing and double
        // arithmetic.
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }

    /** Opens the picker from the arrow and waits for its first page. */
    GridView picker() {
        return picker(R.id.spinner_arrow);
    }

    /** Opens the picker from the given view and waits for its first page. */
    GridView picker(int opener) {
        AppHost.click(main.findViewById(opener));
        picker = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SELECT_VEHICLE")).getDialog();
        GridView grid = picker.findViewById(R.id.gridView);
        // Twenty is a full first page, so fewer means the list reply has not been handled yet.
        until(() -> grid.getCount() == 20);
        return grid;
    }

    void pick(GridView grid, String query) {
        ((SearchView) picker.findViewById(R.id.simpleSearchView)).setQuery(query, false); // typed, not submitted: one search, whose reply comes before the pick
        // A single match means the search reply has replaced the page, so cell 0 is the searched
        // vehicle.
        until(() -> grid.getCount() == 1);
        // The click is given a cell view built by the adapter rather than null.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    /** Taps the detail arrow and waits for the live trip's markers. */
    Map_logged trip(int markers) {
        AppHost.click(main.findViewById(R.id.img_arrow_detail));
        // The test waits for both the screen type and the exact marker count, because the screen
        // exists before its markers list is filled.
        until(() -> screen(main) instanceof Map_logged && ((Map_logged) screen(main)).markers != null && ((Map_logged) screen(main)).markers.size() == markers);
        return (Map_logged) screen(main);
    }

    /** Advances the clock frame by frame. */
    static void frames(int ms) {
        // Frames are 16 ms steps, about 60 per second. For example, frames(1500) runs t = 0, 16,
        // …, 1488, which is 94 steps and 1504 ms in all.
        for (int t = 0; t < ms; t += 16) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** A finger drag up the grid, as a user scrolls to its end. */
    static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        // The drag starts in the middle column, 5 px above the grid's bottom edge.
        float x = view.getWidth() / 2f, y = view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 100 px, 10 ms apart, drag 2000 px upward in 200 ms, which takes the grid
        // past its last visible row.
        for (int i = 1; i <= 20; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y - 2000, 0));
        // Idling runs the work that the scroll posted, including any request for the next page.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homeFollowsTheFirstVehicleAndSlidesItsMarker() {
        signIn("demo", "demo123");
        // This account's first vehicle is shown without any pick.
        assertEquals("LEA-101", text(R.id.vechNumberid));
        Marker car = live.currentLocationMarker;
        assertAt(31.515, 74.325, car.getPosition());
        assertEquals(135f, car.getRotation(), 0);
        // The camera is read from the map's private field; it is centred on the car at zoom 17.
        Object camera = field(live.g_map, "camera");
        assertAt(31.515, 74.325, field(camera, "target"));
        assertEquals(17f, (float) field(camera, "zoom"), 0);
        assertEquals("ON", text(R.id.txt_ignition));
        assertEquals("Running", text(R.id.txt_status));
        assertEquals("45 Km/h", text(R.id.txt_speed_val));
        assertEquals(LocalDate.now() + " 10:20:00", text(R.id.txt_ignition_time));
        // The car reports a new point: the next poll slides the same marker there over 3 s.
        Map<String, Object> vehicles = field(AppHost.server, "vehicles");
        // The backend keeps trips for each vehicle, each with its points. The last point of the
        // last trip is what the next poll reports, so editing it in place moves the car.
        List<Object> trips = field(vehicles.get("LEA-101"), "trips");
        List<Object> points = field(trips.get(trips.size() - 1), "pts");
        Object latest = points.get(points.size() - 1);
        ReflectionHelpers.setField(latest, "lat", 31.525);
        ReflectionHelpers.setField(latest, "angle", 200.0);
        // With the choreographer paused, animation frames advance only as frames() moves the
        // clock, so the slide can be caught midway.
        ShadowChoreographer.setPaused(true); // frames follow the clock, advanced below
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The rotation changes as soon as the reply is handled, while the position animates.
        until(() -> car.getRotation() == 200f);
        frames(1500);
        double lat = car.getPosition().latitude;
        // Partway through the 3 s slide, the latitude lies strictly between the old point 31.515
        // and the new point 31.525.
        assertTrue("" + lat, lat > 31.515 && lat < 31.525);
        frames(4000);
        // By now the slide has long ended, so the marker rests exactly on the new point.
        assertAt(31.525, 74.325, car.getPosition());
        // The same marker object is moved; no new marker replaces it.
        assertTrue(car == live.currentLocationMarker);
    }

    @Test
    public void infoWindowCallWhatsAppAndDrawerIconsStartTheirActions() {
        signIn("demo", "demo123");
        GoogleMap.OnInfoWindowClickListener window = field(live.g_map, "onInfoWindowClickListener");
        // The listener is taken from the map's private field and called directly, as a tap on the
        // info window would call it.
        window.onInfoWindowClick(live.currentLocationMarker);
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions link carries the car's coordinates as its destination.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=31.515,74.325&travelmode=driving", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());
        // The permission is granted first, so the call icon can start ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppHost.click(main.findViewById(R.id.img_call));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000000000", call.getDataString());
        AppHost.click(main.findViewById(R.id.whatsapp_call));
        assertEquals("https://api.whatsapp.com/send?phone=+920000000000", shadowOf(main).getNextStartedActivity().getDataString());
        AppHost.click(main.findViewById(R.id.drawer_icon));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 40; i++) { // the host draws nothing, so the slide is stepped as each drawn frame would
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // END is the edge the drawer slides in from.
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone: the picker leaves the top 600 px clear
    public void pickerPagesOnScrollSearchesAndTheHomeScreenFollowsThePick() {
        signIn("demo", "demo123");
        GridView grid = picker();
        // The first page holds LEA-101 through LEA-120. On this screen size not all 20 cells are
        // visible, so reaching the end takes a drag.
        assertEquals("LEA-120", grid.getItemAtPosition(19));
        assertTrue(grid.getLastVisiblePosition() < 19);
        drag(grid);
        // Scrolling to the end adds the next page, here two more vehicles, LEA-121 and LEA-122.
        until(() -> grid.getCount() == 22);
        assertEquals("LEA-122", grid.getItemAtPosition(21));
        pick(grid, "103");
        assertEquals("LEA-103", text(R.id.vechNumberid));
        // After a pick the old marker is cleared until the next poll places the new vehicle's
        // marker.
        assertNull(live.currentLocationMarker);
        poll();
        assertAt(31.498, 74.333, live.currentLocationMarker.getPosition());
        assertEquals(170f, live.currentLocationMarker.getRotation(), 0);
    }

    /** Types a search that 10 vehicles match, then scrolls the results to their end. */
    void searchAndScroll(GridView grid) {
        ((SearchView) picker.findViewById(R.id.simpleSearchView)).setQuery("11", false);
        // The search gives ten matches, less than a full page. Scrolling them must not add
        // unfiltered vehicles from a next page.
        until(() -> grid.getCount() == 10);
        drag(grid);
        // The wait lasts until the backend reports 200 ms without activity, so any request the
        // drag set off has been answered before the count is checked.
        until(() -> AppHost.server.quietFor(200));
        assertEquals(10, grid.getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp-xxhdpi") // a small phone: 10 results fill more than the picker
    public void scrollingSearchResultsAddsNoOtherVehicles() {
        signIn("demo", "demo123");
        searchAndScroll(picker());
        AppHost.click(picker.findViewById(R.id.close_button));
        // The same check is repeated through the fuel screen's picker, which its vehicle field
        // opens.
        main.OpenFragment("Fuel Monitoring");
        until(() -> main.findViewById(R.id.txt_vehicle) != null);
        searchAndScroll(picker(R.id.txt_vehicle));
    }

    @Test
    public void pickersOpenDuringARotationComeBackOrClose() {
        signIn("demo", "demo123");
        picker();
        // When the activity is rotated with the home picker open, the dialog fragment is restored
        // under its tag and loads its first page again.
        main = AppHost.recreate(main);
        DialogFragment again = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SELECT_VEHICLE");
        until(() -> ((GridView) again.getDialog().findViewById(R.id.gridView)).getCount() == 20);
        AppHost.click(again.getDialog().findViewById(R.id.close_button));
        main.OpenFragment("Fuel Monitoring");
        until(() -> main.findViewById(R.id.txt_vehicle) != null);
        picker(R.id.txt_vehicle); // its choice goes to the screen that opened it, which the rotation replaces
        main = AppHost.recreate(main);
        // The picker opened from the fuel screen is dismissed after the rotation rather than
        // restored.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("SELECT_VEHICLE") == null);
    }

    @Test
    public void tripMapOpenedWithoutArgumentsFitsNoBounds() {
        signIn("demo", "demo123");
        // A Map_logged with no arguments is put straight into the content frame. The test passes
        // once its map is ready, with no bounds to fit.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentView, new Map_logged()).commit();
        until(() -> screen(main) instanceof Map_logged && ((Map_logged) screen(main)).map != null);
    }

    @Test
    public void tickerShowsPlannedMaintenanceAndOpensItInFull() {
        signIn("demo", "demo123");
        String message = "Scheduled maintenance tonight from 02:00 to 03:00; live tracking may pause briefly.";
        TextView ticker = main.findViewById(R.id.tickerText);
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertEquals(message, ticker.getText().toString());
        AppHost.click(ticker);
        MaintainanceDialogPopup popup = (MaintainanceDialogPopup) main.getSupportFragmentManager().findFragmentByTag("MAINTAINANCE_DIALOG");
        // The popup shows the full maintenance message that the ticker scrolls.
        assertEquals(message, ((TextView) popup.requireView().findViewById(R.id.maintainanceAlertText)).getText().toString());
        AppHost.click(popup.requireView().findViewById(R.id.no_button));
        // Nothing planned: the ticker is hidden on the next home screen.
        Map<String, Object> maintenance = field(field(AppHost.server, "db"), "maintenance");
        maintenance.put("IsActivityPlanned", false);
        main.OpenFragment("Live View");
        // screen(main) != live makes sure a new home screen instance is checked, not the one from
        // before.
        until(() -> screen(main) != live && screen(main).getView() != null && main.findViewById(R.id.tickerText).getVisibility() == View.GONE);
    }

    @Test
    public void detailArrowShowsTheRunningTripOnTheMap() {
        signIn("demo", "demo123");
        // The running trip has two markers, Start and Running.
        Map_logged trip = trip(2);
        assertEquals("Hill Top", text(R.id.txt_start_loc));
        assertEquals("Running", text(R.id.txt_end_loc));
        assertEquals("2.46 Km", text(R.id.txt_distance));
        assertEquals(day + " 10:00 AM", text(R.id.txt_time));
        assertEquals("Start", trip.markers.get(0).getTitle());
        assertAt(31.53, 74.306, trip.markers.get(0).getPosition());
        assertEquals("Running", trip.markers.get(1).getTitle());
        assertAt(31.515, 74.325, trip.markers.get(1).getPosition());
        List<Polyline> lines = field(trip.map, "polylines");
        // The route line is made of three points.
        assertEquals(3, lines.get(0).getPoints().size());
        Object camera = field(trip.map, "camera"); // fitted to the route
        LatLngBounds bounds = field(camera, "bounds");
        // The bounds span the route's extremes, taking the corners from the two markers. Start is
        // at (31.53, 74.306) and Running at (31.515, 74.325), so the southwest corner is (31.515,
        // 74.306) and the northeast corner is (31.53, 74.325).
        assertAt(31.515, 74.306, bounds.southwest);
        assertAt(31.53, 74.325, bounds.northeast);
        assertEquals(50, (int) field(camera, "padding"));
    }

    @Test
    public void parkedCarShowsNoSpeedAndItsTripEndsAtTheStopWithThinnedOverSpeedMarkers() {
        // The second account's first vehicle is parked with its ignition off.
        signIn("sara", "sara123");
        assertEquals("KHI-501", text(R.id.vechNumberid));
        assertEquals("OFF", text(R.id.txt_ignition));
        assertEquals("Parked", text(R.id.txt_status));
        // For a parked car the speed view is hidden, not set to zero.
        assertEquals(View.GONE, main.findViewById(R.id.txt_speed_val).getVisibility());
        // Six points above 60 Km/h: every second one is marked.
        Map_logged trip = trip(5);
        assertEquals("Clifton", text(R.id.txt_end_loc));
        assertEquals(day + " 07:00 AM to " + day + " 07:40 AM", text(R.id.txt_time));
        // A finished trip's second marker is titled End, not Running.
        assertEquals("End", trip.markers.get(1).getTitle());
        // After Start and End, indices 2 to 4 are the three speed markers, with each point's speed
        // as the snippet.
        String[] speeds = {"62 Km/h", "70 Km/h", "68 Km/h"};
        for (int i = 0; i < 3; i++) assertEquals(speeds[i], trip.markers.get(2 + i).getSnippet());
    }

    @Test
    public void vehicleWithoutPositionsShowsNoRecordAndItsTripNA() {
        signIn("demo", "demo123");
        // Vehicle 104 has no positions, so the poll finds nothing to place.
        pick(picker(), "104");
        poll();
        assertEquals("No record found!", ShadowToast.getTextOfLatestToast());
        assertNull(live.currentLocationMarker);
        // trip(0) waits for an empty markers list; the texts then fall back to N/A.
        trip(0);
        until(() -> "N/A".equals(text(R.id.txt_start_loc)) && "N/A".equals(text(R.id.txt_distance)));
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        // The server reports the session expired while its token still serves data, so only the
        // session check can end it.
        Class<?> handler = Class.forName("backend.TrackingBackend$Handler");
        // open maps each path to the handler that answers it, so replacing the sessionstatus entry
        // changes only that endpoint's reply.
        Map<String, Object> paths = field(AppHost.server, "open");
        // A dynamic proxy implements the backend's Handler interface, which is loaded by name, and
        // answers every call with the same Expired status map.
        paths.put("api/account/sessionstatus", Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler},
                (proxy, method, args) -> Map.of("StatusCode", 200, "Response", "Expired")));
        main = AppHost.signIn("demo", "demo123");
        // The session check finishes MainActivity, starts LoginActivity, and removes auth_token
        // from the Falconi-demo preferences.
        until(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Falconi-demo", 0).contains("auth_token"));
    }
}
