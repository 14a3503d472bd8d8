/*
 * Drives the fuel screens through MainActivity against the TrackingBackend: the report's date and
 * vehicle checks, its bar chart, the configuration form's validation and reset, and the path from
 * an unconfigured vehicle to its configuration. Each test signs in fresh in @Before with the
 * default time zone set to UTC, and @After stops the backend and restores the zone. The helpers
 * open screens by label and pick vehicles through the SELECT_VEHICLE dialog. They also read back
 * the texts a chart drew, using ShadowCanvas's text history, which the legacy graphics mode
 * records.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.screen;
import static com.garrenix.falconi.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FuelTest {
    static final long DAY = 86400000L;
    final long today = MaterialDatePicker.todayInUtcMilliseconds();
    final TimeZone zone = TimeZone.getDefault();
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the picker's days and the stand-in's days agree
        AppHost.startBackend();
        // Every test starts signed in on MainActivity, which needs the backend already running.
        main = AppHost.signIn("demo", "demo123");
    }

    @After
    public void stop() {
        AppHost.stopBackend();
        TimeZone.setDefault(zone);
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void open(String label) {
        main.OpenFragment(label);
        // The wait needs both conditions because the fragment can be found before its view has
        // been created.
        until(() -> screen(main) != null && screen(main).getView() != null);
    }

    void pickVehicles(String query, int... cells) {
        AppHost.click(view(R.id.txt_vehicle));
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SELECT_VEHICLE");
        GridView grid = picker.getDialog().findViewById(R.id.gridView);
        // Twenty is a full first page of vehicles, so the wait means the list reply has arrived
        // before anything is typed or tapped.
        until(() -> grid.getAdapter().getCount() == 20);
        if (query != null) {
            ((SearchView) picker.getDialog().findViewById(R.id.simpleSearchView)).setQuery(query, false); // typed, not submitted: one search, whose reply comes before the pick
            // Fewer than 20 means the search reply has replaced the first page, so the cell
            // indices below refer to the filtered results.
            until(() -> grid.getAdapter().getCount() < 20);
        }
        // Cells are clicked by position only, and the yes button then confirms every pick at once.
        for (int cell : cells) grid.performItemClick(null, cell, cell);
        AppHost.click(picker.getDialog().findViewById(R.id.yes_button));
    }

    List<String> drawn(View chart) {
        // The canvas is the same 600 by 400 size the report test lays the chart out at.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Every drawText call on this canvas is recorded, so the list holds axis labels and value
        // labels in draw order.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    static String weekday(long utcDay) {
        // With the default zone set to UTC, a UTC-midnight value formats as its own weekday. The
        // English locale keeps a label such as "Mon" fixed whatever the device locale.
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date(utcDay));
    }

    /**
     * fuelCard is the view id of the fuel-type card to tap. The two fields are filled and then
     * submitted, in the order a user would.
     */
    void submitConfiguration(int fuelCard, String mileage, String cost) {
        AppHost.click(view(fuelCard));
        ((EditText) view(R.id.mileageTxt)).setText(mileage);
        ((EditText) view(R.id.fuelcostTxt)).setText(cost);
        AppHost.click(view(R.id.btn_add_new));
    }

    @Test
    public void reportChartsMileagePerDayAndShowsTheCostOfATappedBar() {
        open("Fuel Monitoring");
        AppHost.click(view(R.id.txt_search));
        // Two days back through today makes a three-day range, inside the limit that the range
        // test checks.
        AppHost.pickDates(today - 2 * DAY, today);
        // Searching for 101 narrows the grid, so cell 0 is that vehicle.
        pickVehicles("101", 0);
        assertEquals("1 " + main.getString(R.string.one_car_selected), text(R.id.txt_vehicle));
        AppHost.click(view(R.id.btn_submit));
        View chart = view(R.id.bar_chart);
        until(() -> chart.getVisibility() == View.VISIBLE);
        assertEquals("Fuel cost is estimated from each vehicle's configured fuel price and mileage.", text(R.id.noteTxt));
        // The chart is measured and laid out by hand at 600 by 400, so drawn() renders it at a
        // known size and the tap below lands on a known bar.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        List<String> texts = drawn(chart);
        // The three days appear as weekday labels, and the bars carry mileage labels in KM.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(weekday(today - 2 * DAY), weekday(today - DAY), weekday(today), "4 KM", "6 KM")));
        long now = SystemClock.uptimeMillis();
        // A down and an up at x 550, near the right edge of the 600-wide chart, tap the rightmost
        // bar. The chart then draws the cost label for that bar.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 550, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 550, 300, 0));
        // Each call to drawn() redraws the chart on a fresh canvas, so both the message and the
        // check see the state after the tap.
        assertTrue(drawn(chart).toString(), drawn(chart).contains("PKR 136.36"));
    }

    @Test
    public void configurationFromSettingsIsSavedAndTheFormResets() {
        open("Settings");
        AppHost.click(view(R.id.fuelId));
        // The test waits on the screen's type, because tapping fuelId replaces the content frame
        // rather than opening a dialog.
        until(() -> screen(main) instanceof FuelConfigureScreen);
        // A null query skips the search, so cells 1 and 2 are taken from the unfiltered first
        // page.
        pickVehicles(null, 1, 2);
        // Two picks use the plural string car_selected, while a single pick uses one_car_selected.
        assertEquals("2 " + main.getString(R.string.car_selected), text(R.id.txt_vehicle));
        submitConfiguration(R.id.cardViewDiesel, "15", "290");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fuel configuration saved for 2 vehicle(s)", ShadowToast.getTextOfLatestToast());
        // After a save the form clears both fields and puts the vehicle label back to its prompt.
        assertEquals("", text(R.id.mileageTxt));
        assertEquals("", text(R.id.fuelcostTxt));
        assertEquals("Select Vehicles", text(R.id.txt_vehicle));
    }

    @Test
    public void configurationScreenComesBackAfterARestart() {
        open("Settings");
        AppHost.click(view(R.id.fuelId));
        until(() -> screen(main) instanceof FuelConfigureScreen);
        // recreate rebuilds the activity as a rotation would, so the rest of the test checks the
        // restored fragment rather than a fresh one.
        main = AppHost.recreate(main);
        main.onBackPressed(); // the restart opens the map over the restored screens
        until(() -> screen(main) instanceof FuelConfigureScreen);
        AppHost.click(view(R.id.btn_add_new));
        // Tapping add with nothing chosen shows the first validation error, which shows that the
        // restored screen's button is wired again.
        assertEquals(main.getString(R.string.enter_fuel_type_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unconfiguredVehiclesAreOfferedForConfiguration() {
        open("Fuel Monitoring");
        AppHost.click(view(R.id.txt_search));
        // The range is a single day, today through today.
        AppHost.pickDates(today, today);
        pickVehicles(null, 0, 1);
        AppHost.click(view(R.id.btn_submit));
        // One of the picked vehicles has no fuel configuration, so the submit shows a dialog with
        // a configure button instead of the chart.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.configure_button) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("LEA-102", ((TextView) dialog.findViewById(R.id.vehicle_id)).getText().toString());
        AppHost.click(dialog.findViewById(R.id.configure_button));
        until(() -> screen(main) instanceof FuelConfigureScreen);
        // The configure button carries that single vehicle into the configuration screen already
        // selected.
        assertEquals("1 " + main.getString(R.string.one_car_selected), text(R.id.txt_vehicle));
        submitConfiguration(R.id.cardViewGas, "20", "250");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fuel configuration saved for 1 vehicle(s)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportNeedsARangeOfUnderSevenDaysAndVehicles() {
        open("Fuel Monitoring");
        // With neither dates nor vehicles, the missing-field error is shown.
        AppHost.click(view(R.id.btn_submit));
        assertEquals(main.getString(R.string.enter_feild_error), ShadowToast.getTextOfLatestToast());
        AppHost.click(view(R.id.txt_search));
        // A span of seven days between start and end is refused with the date-range error, while
        // six days passes that check and reaches the missing-field error.
        AppHost.pickDates(today - 7 * DAY, today);
        // The toast is reset so that the next assertion reads this submit's toast and not the one
        // before it.
        ShadowToast.reset();
        AppHost.click(view(R.id.btn_submit));
        assertEquals(main.getString(R.string.enter_daterange_error), ShadowToast.getTextOfLatestToast());
        AppHost.click(view(R.id.txt_search));
        AppHost.pickDates(today - 6 * DAY, today);
        AppHost.click(view(R.id.btn_submit));
        assertEquals(main.getString(R.string.enter_feild_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configurationReportsEachMissingFieldAndShowsTheHint() {
        open("Settings");
        AppHost.click(view(R.id.fuelId));
        until(() -> screen(main) instanceof FuelConfigureScreen);
        // Errors come one at a time in a fixed order: fuel type, then vehicles as toasts, then
        // mileage and cost as EditText errors.
        AppHost.click(view(R.id.btn_add_new));
        assertEquals(main.getString(R.string.enter_fuel_type_error), ShadowToast.getTextOfLatestToast());
        AppHost.click(view(R.id.cardViewPetrol));
        AppHost.click(view(R.id.btn_add_new));
        assertEquals(main.getString(R.string.enter_vehicle_error), ShadowToast.getTextOfLatestToast());
        pickVehicles(null, 3);
        // An empty mileage is reported on the field itself, not as a toast.
        submitConfiguration(R.id.cardViewPetrol, "", "280");
        assertEquals(main.getString(R.string.enter_mileage_error), ((EditText) view(R.id.mileageTxt)).getError().toString());
        // A space inside the cost is rejected even though the rest of the value is digits.
        submitConfiguration(R.id.cardViewPetrol, "12", "2 80");
        assertEquals("Fuel Cost must not contain space.", ((EditText) view(R.id.fuelcostTxt)).getError().toString());
        AppHost.click(view(R.id.image_question));
        // The tip is read as the last child of relative_layout, where it appears after the
        // question icon is tapped.
        TextView tip = (TextView) ((android.view.ViewGroup) view(R.id.relative_layout)).getChildAt(((android.view.ViewGroup) view(R.id.relative_layout)).getChildCount() - 1);
        assertEquals(main.getString(R.string.hint_message), tip.getText().toString());
    }
}
