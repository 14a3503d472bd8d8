/*
 * Robolectric tests for the mileage and speed report screens, each charting the chosen vehicle's
 * recent days. open signs in, waits for vehicles and opens a report from the drawer. The backend
 * answers with three days of data, and plot turns the chart's LineData into a "label value" string
 * that days builds independently for the three days before today. Some tests also call the
 * fragment's response method directly with maps from reply and mileageRow, to cover empty, failed
 * and malformed replies.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.pickVehicle;
import static com.garrenix.falconi.AppHost.screen;
import static com.garrenix.falconi.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    MainActivity main;

    @Before
    public void start() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    /** Signs in and opens a report from the drawer (0 Mileage, 1 Speed) for the first vehicle. */
    Fragment open(int report) {
        main = AppHost.signIn("demo", "demo123");
        until(() -> !((Global) Global.getAppContext()).current_user.vehicles.isEmpty());
        AppHost.openReport(main, report);
        return screen(main);
    }

    /** The chart's points as "label value", by x index, read through the chart stand-in's data. */
    String plot() {
        // The LineData is read from the chart's private "data" field; it stays null until a reply
        // has been charted, which the tests use as the sign that the report has loaded.
        LineData data = ReflectionHelpers.getField(main.findViewById(R.id.line_chart), "data");
        if (data == null) return null;
        String[] points = new String[data.getDataSet().getEntries().size()];
        // Each entry is placed at its x index, so the string follows x order whatever the order of
        // the entries; with no entries the result is the empty string.
        for (Entry e : data.getDataSet().getEntries()) points[e.getXIndex()] = data.getXVals().get(e.getXIndex()) + " " + e.getVal();
        return String.join(", ", points);
    }

    /** The expected plot: three days ago, two days ago and yesterday, by weekday. */
    static String days(double... values) {
        List<String> points = new ArrayList<>();
        // i = 0, 1, 2 shifts the date by -3, -2 and -1 days, giving weekday names for three days
        // ago through yesterday.
        for (int i = 0; i < 3; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, i - 3);
            // Values are cast to float so they print like Entry.getVal, for example 48 as "48.0"
            // and 4.05 as "4.05".
            points.add(new SimpleDateFormat("EEE").format(day.getTime()) + " " + (float) values[i]);
        }
        return String.join(", ", points);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static Map<String, Object> reply(double status, String key, Object rows) {
        Map<String, Object> body = new HashMap<>();
        // Tests pass 0 for a successful status and 1 for a failed one.
        body.put("status_code", status); // numbers come as doubles from the client's Gson
        body.put("status_description", "Success");
        // A null key leaves the rows out entirely, which the tests use for failed and malformed
        // replies.
        if (key != null) body.put(key, rows);
        return body;
    }

    static Map<String, Object> mileageRow(int daysBack, double km) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysBack);
        // Mileage rows carry the day as dd-MM-yyyy, with a fixed duration.
        return Map.of("day", new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()), "distance", km, "duration", 30.0);
    }

    int arc() {
        // The arc's value is read from the private "progress" field through reflection.
        return ReflectionHelpers.getField(main.findViewById(R.id.seekArc), "progress");
    }

    @Test
    public void speedReportChartsAverageOrTopSpeedOfTheChosenVehicle() {
        open(1);
        until(() -> days(48, 62, 55).equals(plot()));
        assertEquals("Average Speed", text(R.id.txt_type));
        // The arc shows the highest value on the chart, 62 from 48, 62 and 55.
        assertEquals(62, arc());
        // In every assertion here the range runs from four below that highest value to three above
        // it, so 62 gives 58-65, 71 gives 67-74 and 65 gives 61-68.
        assertEquals("58-65", text(R.id.txt_speed_range));
        // Switching to top speed redraws the chart at once from the reply already held, so no wait
        // is needed.
        AppHost.click(main.findViewById(R.id.rb_topSpeed));
        assertEquals(days(66, 71, 64), plot());
        assertEquals("Top Speed", text(R.id.txt_type));
        assertEquals(71, arc());
        assertEquals("67-74", text(R.id.txt_speed_range));
        pickVehicle(main, 2);
        until(() -> days(42, 47, 65).equals(plot()));
        assertEquals(65, arc());
        assertEquals("61-68", text(R.id.txt_speed_range));
    }

    @Test
    public void mileageReportChartsTheLastThreeDaysOfTheChosenVehicle() {
        open(0);
        until(() -> days(4.05, 3.98, 4.34).equals(plot()));
        // Three days summing to 12.37 show "11 - 12".
        assertEquals("11 - 12", text(R.id.txt_mileage_range));
        pickVehicle(main, 1);
        until(() -> days(3.65, 3.36, 3.38).equals(plot()));
        assertEquals("9 - 10", text(R.id.txt_mileage_range));
    }

    @Test
    public void topSpeedIsAlsoPickedByItsUrduLabelAndAnEmptyReplyShowsNoRecord() {
        // The language is stored before sign-in, so the screens are built with Urdu strings from
        // the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("language", "ur").commit();
        Speed_rep speed = (Speed_rep) open(1);
        until(() -> days(48, 62, 55).equals(plot()));
        assertEquals("تیز ترین رفتار", text(R.id.rb_topSpeed));
        // The radio button is clicked while it shows its Urdu label, and top speed is still
        // plotted.
        AppHost.click(main.findViewById(R.id.rb_topSpeed));
        assertEquals(days(66, 71, 64), plot());
        assertEquals(71, arc());
        speed.response(reply(0, "speed_report", List.of()));
        assertEquals("No record found!", ShadowToast.getTextOfLatestToast());
        // An empty speed reply leaves no points at all, unlike an empty mileage reply, which plots
        // three zeros.
        assertEquals("", plot());
        assertEquals(0, arc());
        assertEquals("0-0", text(R.id.txt_speed_range));
        main.OpenFragment("Dashboard"); // a reply that comes after the user has left the report
        // The fragment's view is gone once another screen replaces it; the reply after that must
        // be handled without throwing.
        until(() -> speed.getView() == null);
        speed.response(reply(0, "speed_report", List.of()));
    }

    @Test
    public void aWeekOfSpeedsIsPlottedInDayOrderAndAFailedReplyClearsIt() {
        Speed_rep speed = (Speed_rep) open(1);
        until(() -> plot() != null);
        List<Map<String, Object>> week = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int back = 7; back >= 1; back--) { // the server sends the newest day first
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -back);
            // Looping from seven days back to one and inserting at index 0 puts the newest day
            // first in the list. Speed days use MM/dd/yyyy, and each day's average is 40 plus its
            // age in days.
            week.add(0, Map.of("day", new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()), "average_speed", 40.0 + back, "top_speed", 60.0 + back));
            // Expected points are built oldest first, since the chart must sort the days into date
            // order.
            expected.add(new SimpleDateFormat("EEE").format(day.getTime()) + " " + (float) (40 + back));
        }
        speed.response(reply(0, "speed_report", week));
        assertEquals(String.join(", ", expected), plot());
        // A failed status clears the chart and resets the range.
        speed.response(reply(1, null, null));
        assertEquals("", plot());
        assertEquals("0-0", text(R.id.txt_speed_range));
    }

    @Test
    public void sameDayRowsAddUpAndTheRangeCountsEveryRow() {
        Mileage_rep mileage = (Mileage_rep) open(0);
        until(() -> plot() != null);
        mileage.response(reply(0, "Report", List.of(mileageRow(1, 2.5), mileageRow(1, 1.5), mileageRow(3, 4), mileageRow(10, 2))));
        // Yesterday's 2.5 and 1.5 add up to 4, two days ago has no row and gives 0, and three days
        // ago is 4.
        assertEquals(days(4, 0, 4), plot());
        // The range counts every row, including the one ten days back that is not plotted: 2.5 +
        // 1.5 + 4 + 2 = 10 gives "9 - 10".
        assertEquals("9 - 10", text(R.id.txt_mileage_range));
    }

    @Test
    public void emptyFailedAndMalformedMileageReplies() {
        Mileage_rep mileage = (Mileage_rep) open(0);
        until(() -> plot() != null);
        mileage.response(reply(0, "Report", List.of()));
        assertEquals("No record found!", ShadowToast.getTextOfLatestToast());
        assertEquals(days(0, 0, 0), plot());
        assertEquals("0 - 0", text(R.id.txt_mileage_range));
        mileage.response(reply(1, null, null));
        assertEquals("Response Getting Failed", ShadowToast.getTextOfLatestToast());
        // A success status with no "Report" key sets the range to "0" and starts the
        // no-connectivity screen.
        mileage.response(reply(0, null, null));
        assertEquals("0", text(R.id.txt_mileage_range));
        assertEquals(NoInternetConnectivityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
