/*
 * Robolectric tests of the trips report screen. Before each test the default time zone is switched
 * to UTC, the backend starts, the user signs in as "demo", and the report at index 2 opens once
 * the current user has vehicles. The zone is restored after each test. The trip list is read
 * through its adapter rather than its laid-out children. Expected rows, place names, distances and
 * times come from the backend's trips for the vehicle in view. Dates are built from
 * MaterialDatePicker.todayInUtcMilliseconds and formatted in UTC, so they match the calendar days
 * the app shows.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.pickVehicle;
import static com.garrenix.falconi.AppHost.screen;
import static com.garrenix.falconi.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TripsTest {
    /**
     * Milliseconds in one day. Because the default zone is UTC during tests, today - n * DAY lands
     * on the UTC midnight exactly n calendar days earlier; for example, today - 3 * DAY is three
     * days back.
     */
    static final long DAY = 86400000L;
    /**
     * Captured when the test instance is built, before openTrips switches to UTC, so stop can put
     * back the runner's own zone.
     */
    final TimeZone zone = TimeZone.getDefault();
    long today;
    MainActivity main;

    @Before
    public void openTrips() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the picker's days and the stand-in's days agree
        today = MaterialDatePicker.todayInUtcMilliseconds();
        AppHost.startBackend();
        main = AppHost.signIn("demo", "demo123");
        AppHost.waitFor(() -> !((Global) Global.getAppContext()).current_user.vehicles.isEmpty());
        AppHost.openReport(main, 2);
    }

    @After
    public void stop() {
        AppHost.stopBackend();
        TimeZone.setDefault(zone);
    }

    ListView list() {
        return main.findViewById(R.id.listToday);
    }

    int count() {
        // Gives -1 when no adapter is set. A wait for a count of 0 or more therefore does not pass
        // on a list that has not been filled, and a cleared list can be told apart from an empty
        // one.
        return list().getAdapter() == null ? -1 : list().getAdapter().getCount();
    }

    View row(int i) {
        // Builds a fresh row view from the adapter, so rows can be read even when the ListView has
        // not laid them out.
        return list().getAdapter().getView(i, null, list());
    }

    static String day(long utcDay, String pattern) {
        // Formats in the default zone, which is UTC during the tests, and in English, so month
        // abbreviations do not depend on the device locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(utcDay));
    }

    @Test
    public void todaysTripsAreListed() {
        AppHost.waitFor(() -> count() == 2);
        View running = row(0);
        assertEquals("Hill Top", text(running, R.id.txtStarted));
        assertEquals("Canal Road", text(running, R.id.txtStopped));
        assertEquals("Total Distance: 2.46 Km", text(running, R.id.totalDistance));
        assertEquals(day(today, "dd MMM") + " 10:00 AM", text(running, R.id.txtDateTime));
        assertEquals("Garden Town", text(row(1), R.id.txtStarted));
    }

    @Test
    public void tappedTripIsDrawnFromTheStoredList() {
        AppHost.waitFor(() -> count() == 2);
        AppHost.click(row(1));
        // Waits until the visible screen is Map_logged and it holds three markers: "Start", "End"
        // and a third whose snippet carries the speed. The first polyline is read through
        // reflection from the map's polylines field and must hold 4 points.
        AppHost.waitFor(() -> screen(main) instanceof Map_logged && ((Map_logged) screen(main)).markers.size() == 3);
        Map_logged map = (Map_logged) screen(main);
        assertEquals("Garden Town", text(map.getView(), R.id.txt_start_loc));
        assertEquals("Hill Top", text(map.getView(), R.id.txt_end_loc));
        assertEquals("3.38 Km", text(map.getView(), R.id.txt_distance));
        assertEquals(day(today, "dd-MM-yyyy") + " 08:00 AM to " + day(today, "dd-MM-yyyy") + " 08:30 AM", text(map.getView(), R.id.txt_time));
        List<Marker> markers = map.markers;
        assertEquals("Start", markers.get(0).getTitle());
        assertEquals(31.5, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("End", markers.get(1).getTitle());
        assertEquals(31.53, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals("62 Km/h", markers.get(2).getSnippet());
        List<Polyline> lines = ReflectionHelpers.getField(map.map, "polylines");
        assertEquals(4, lines.get(0).getPoints().size());
    }

    @Test
    public void tripsOfOneKmOrLessAreDroppedAndNoneShowsNoRecord() {
        AppHost.waitFor(() -> count() == 2);
        // Each vehicle switch reloads the list. Vehicle 1 must leave a single row, and vehicle 3
        // must show the no-record view. count() <= 0 accepts both an empty adapter and no adapter.
        pickVehicle(main, 1);
        AppHost.waitFor(() -> count() == 1);
        assertEquals("Model Colony", text(row(0), R.id.txtStarted));
        pickVehicle(main, 3);
        AppHost.waitFor(() -> main.findViewById(R.id.txt_no_record).getVisibility() == View.VISIBLE);
        assertTrue(count() <= 0); // no rows
    }

    @Test
    public void pastTabLoadsThePickedDays() {
        AppHost.waitFor(() -> count() == 2);
        AppHost.click(main.findViewById(R.id.txt_past_trips));
        // Switching to the past tab removes the adapter, so today's rows are not shown before a
        // range is picked.
        assertNull(list().getAdapter());
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(today);
        // Goes back up to three days but never before the 1st of the month. On the 2nd, min(3, 1)
        // gives one day back; on the 20th, it gives three. rows then adds one row per earlier day
        // to today's two, so three days back expects 5 rows. The last row must carry the start
        // day, since substring(0, 6) is its "dd MMM" part.
        long from = today - Math.min(3, month.get(Calendar.DAY_OF_MONTH) - 1) * DAY;
        AppHost.click(main.findViewById(R.id.txt_search));
        AppHost.pickDates(from, today);
        assertEquals(day(from, "yyyy-MM-dd") + " to " + day(today, "yyyy-MM-dd"), ((TextView) main.findViewById(R.id.txt_search)).getText().toString());
        int rows = 2 + (int) ((today - from) / DAY);
        AppHost.waitFor(() -> count() == rows);
        assertEquals(day(from, "dd MMM"), text(row(rows - 1), R.id.txtDateTime).substring(0, 6));
    }

    @Test
    public void pickedDaysKeepTheirDatesWestOfUtcAndADayWithoutTripsEmptiesTheList() {
        String date = day(today, "yyyy-MM-dd");
        AppHost.waitFor(() -> count() == 2);
        AppHost.click(main.findViewById(R.id.txt_past_trips));
        // The range is picked while the default zone is New York, west of UTC, and UTC is restored
        // before checking. The button must still show today's date for both ends, not the day
        // before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        AppHost.click(main.findViewById(R.id.txt_search));
        AppHost.pickDates(today, today);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals(date + " to " + date, ((TextView) main.findViewById(R.id.txt_search)).getText().toString());
        AppHost.until(() -> count() == 2);
        AppHost.click(main.findViewById(R.id.txt_search));
        Trips_today trips = (Trips_today) screen(main);
        DateSelector<?> range = ReflectionHelpers.getField(trips.picker, "dateSelector");
        // The picker is driven through its dateSelector field. The first select sets the range's
        // start and the second its end, so selecting the same day twice picks that single day.
        range.select(today - 4 * DAY); // a day without trips
        range.select(today - 4 * DAY);
        AppHost.click(trips.picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button));
        AppHost.until(() -> main.findViewById(R.id.txt_no_record).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getChildCount()); // no row of the earlier trips is left to tap
    }

    @Test
    public void pastRangeOfMoreThanFiveDaysOnlyShowsTheToast() {
        AppHost.click(main.findViewById(R.id.txt_past_trips));
        AppHost.click(main.findViewById(R.id.txt_search));
        Trips_today trips = (Trips_today) screen(main);
        DateSelector<?> range = ReflectionHelpers.getField(trips.picker, "dateSelector");
        // today - 5 * DAY through today spans six calendar days inclusive. The screen must refuse
        // this range with the toast, and no progress dialog may be left showing.
        range.select(today - 5 * DAY);
        range.select(today);
        AppHost.click(trips.picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button));
        assertEquals("Please Select Date in Range of 5", ShadowToast.getTextOfLatestToast());
        assertFalse(trips.mProgress.isShowing());
    }
}
