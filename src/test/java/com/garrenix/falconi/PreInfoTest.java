/*
 * Robolectric tests for the "Pre Info" screen, which lists a vehicle's notices and adds either a
 * battery notice or a no-go area entry over a chosen period. Before each test the backend starts,
 * the demo user signs in, and the test waits for the user's vehicles and then for the first rows
 * of the list. The tests then drive the screen through its views and read the ListView's adapter
 * through count and row. The period helper fills the start and end pickers, and the backend stops
 * after each test.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PreInfoTest {
    /**
     * Midnight of the current day in UTC milliseconds, as the Material date picker reports it; it
     * is handed to pickDates for both start and end, so both ends of a period fall on the same
     * day.
     */
    final long today = MaterialDatePicker.todayInUtcMilliseconds();
    MainActivity main;

    @Before
    public void openPreInfo() throws Exception {
        AppHost.startBackend();
        main = AppHost.signIn("demo", "demo123");
        // The screen lists notices for a vehicle, so it is opened only once the signed-in user's
        // vehicle list has been filled.
        until(() -> !((Global) Global.getAppContext()).current_user.vehicles.isEmpty());
        main.OpenFragment("Pre Info");
        until(() -> count() > 0);
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    ListView list() {
        return main.findViewById(R.id.list_notices);
    }

    int count() {
        // Returns -1 while the list or its adapter is missing, so that waits on count() > 0 or
        // count() == 0 cannot pass before the adapter is attached.
        return list() == null || list().getAdapter() == null ? -1 : list().getAdapter().getCount();
    }

    String row(int i, int id) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so the
        // value is read even when the list has not been laid out.
        return ((TextView) list().getAdapter().getView(i, null, list()).findViewById(id)).getText().toString();
    }

    void period(int startHour, int endHour) {
        // Start is set before end. Each pass clicks the field, picks today in the date picker,
        // then finds the time dialog as the latest dialog and sets the given hour with minute 0
        // before confirming.
        for (int[] pick : new int[][]{{R.id.txt_start_time_search, startHour}, {R.id.txt_end_time_search, endHour}}) {
            AppHost.click(main.findViewById(pick[0]));
            AppHost.pickDates(today);
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(pick[1], 0);
            AppHost.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    @Test
    public void batteryNoticeIsAddedAndListed() {
        // The first vehicle starts with two notices, the newest battery comment on top.
        assertEquals(2, count());
        assertEquals("Battery replaced at the workshop", row(0, R.id.txt_comment));
        // The expected day is today's UTC date in yyyy-MM-dd form, taken before the zone changes.
        String date = DateTimeFormatter.ISO_LOCAL_DATE.format(Instant.ofEpochMilli(today).atZone(ZoneOffset.UTC));
        // The default zone is swapped only around the picking and put back at once, so later code
        // and tests run in the original zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // west of UTC, where a picked day must stay the same
        period(10, 12);
        TimeZone.setDefault(zone);
        // In a zone west of UTC, UTC midnight is still the previous evening locally, yet the end
        // field must show the UTC day with the picked 12:00.
        assertEquals(date + " 12:00", ((TextView) main.findViewById(R.id.txt_end_time_search)).getText().toString());
        AppHost.click(main.findViewById(R.id.btn_add_new));
        until(() -> count() == 3);
        assertEquals(main.getString(R.string.battery_Toast_Text), ShadowToast.getTextOfLatestToast());
        // Row 2 is the notice just added; its start is stored as local time with the picked hour
        // 10 and zero minutes and seconds.
        assertTrue(row(2, R.id.txt_start_date).endsWith("T10:00:00"));
    }

    @Test
    public void noGoAreaIsAddedAndListed() {
        // Switches to the no-go tab, whose area spinner is filled later, hence the wait on its
        // adapter.
        AppHost.click(main.findViewById(R.id.txt_nogo));
        Spinner areas = main.findViewById(R.id.sp_nogo);
        until(() -> areas.getAdapter() != null);
        assertEquals(main.getString(R.string.nogo_select_text), areas.getItemAtPosition(0));
        // Position 0 is the prompt text, so four items mean three selectable areas.
        assertEquals(4, areas.getCount());
        assertEquals("Airport Zone", row(0, R.id.txt_comment));
        // Position 2 is the area that shows up as "Border Area" once it is added.
        areas.setSelection(2);
        period(9, 17);
        AppHost.click(main.findViewById(R.id.btn_add_new));
        // The no-go list started with one entry, so the new area makes two.
        until(() -> count() == 2);
        assertEquals(main.getString(R.string.submitting_nogo_Toast_Text), ShadowToast.getTextOfLatestToast());
        assertEquals("Border Area", row(1, R.id.txt_comment));
    }

    @Test
    public void missingFieldsShowTheirMessages() {
        // Pressing add with no period set is refused before anything else is checked.
        AppHost.click(main.findViewById(R.id.btn_add_new));
        assertEquals("Please choose start-end time!", ShadowToast.getTextOfLatestToast());
        AppHost.click(main.findViewById(R.id.txt_nogo));
        until(() -> ((Spinner) main.findViewById(R.id.sp_nogo)).getAdapter() != null);
        // A period is set but the spinner is left on its prompt, so the area check is the one that
        // fails.
        period(9, 17);
        AppHost.click(main.findViewById(R.id.btn_add_new));
        assertEquals(main.getString(R.string.submitting_nogo_areaSelect_Text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void periodMustEndAfterItStarts() {
        // An end hour before the start hour is refused by the screen with a toast.
        period(12, 10);
        AppHost.click(main.findViewById(R.id.btn_add_new));
        assertEquals("End Date must be greater than Start Date", ShadowToast.getTextOfLatestToast());
        // Equal start and end times pass the screen's own check, but the add then fails
        // asynchronously and the list keeps its two rows.
        period(10, 10);
        AppHost.click(main.findViewById(R.id.btn_add_new));
        until(() -> "Battery tamper not added successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count());
    }

    @Test
    public void vehiclePickedFromTheGridWithoutNoticesShowsNoRecord() {
        // The arrow opens the vehicle picker dialog fragment, looked up by its "SELECT_VEHICLE"
        // tag; its grid is filled with the user's twenty vehicles.
        AppHost.click(main.findViewById(R.id.spinner_arrow));
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SELECT_VEHICLE");
        GridView grid = picker.getDialog().findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 20);
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("LEA-103", ((TextView) cell).getText().toString());
        // Clicking position 2 picks LEA-103, a vehicle with no notices, so the list empties and
        // the no-record text shows.
        grid.performItemClick(cell, 2, 2);
        until(() -> count() == 0);
        assertEquals("LEA-103", ((Spinner) main.findViewById(R.id.battery_tamper_cars)).getSelectedItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_record).getVisibility());
        AppHost.click(main.findViewById(R.id.txt_nogo));
        AppHost.pickVehicle(main, 0); // on the no-go tab, the picked vehicle's no-go areas are listed
        until(() -> count() == 1 && "Airport Zone".equals(row(0, R.id.txt_comment)));
    }
}
