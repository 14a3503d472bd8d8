/*
 * Robolectric tests that sign in as the demo account, wait for its vehicles to load, then exercise
 * the Notifications and Car Care screens and MyFirebaseMessagingService. The helpers all read the
 * current screen's list_notices ListView. rows returns -1 while no adapter is set, so until can
 * wait for an exact count, including zero. push builds a fresh service, delivers a RemoteMessage
 * built from key/value pairs, and returns the last notification posted, or null if none was
 * posted.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.screen;
import static com.garrenix.falconi.AppHost.text;
import static com.garrenix.falconi.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        main = AppHost.signIn("demo", "demo123");
        // Tests start only once the signed-in user's vehicle list is filled.
        until(() -> !((Global) Global.getAppContext()).current_user.vehicles.isEmpty());
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    ListView list(MainActivity activity) {
        return screen(activity).getView().findViewById(R.id.list_notices);
    }

    int rows(MainActivity activity) {
        // -1 means no adapter yet, which keeps it apart from a loaded but empty list (0).
        return list(activity).getAdapter() == null ? -1 : list(activity).getAdapter().getCount();
    }

    View row(int i) {
        // With no convertView, the adapter inflates and binds a fresh row each call, so values are
        // always current.
        return list(main).getAdapter().getView(i, null, list(main));
    }

    void open(String label, int expectedRows) {
        main.OpenFragment(label);
        // Waits for both the view and the exact row count, because the rows arrive from the server
        // after the screen opens.
        until(() -> screen(main).getView() != null && rows(main) == expectedRows);
    }

    int dot(View row) {
        // Alert rows use a ColorDrawable background; the cast would fail on a resource drawable,
        // which is what drawable() handles for Car Care rows.
        return ((ColorDrawable) row.findViewById(R.id.dotImage).getBackground()).getColor();
    }

    int drawable(View row) {
        // The resource id the background drawable was loaded from, compared against R.drawable
        // values.
        return shadowOf(row.findViewById(R.id.dotImage).getBackground()).getCreatedFromResId();
    }

    Notification push(String... data) {
        // A new service per call; earlier notifications stay in the manager, so the last one
        // posted is returned.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        service.onMessageReceived(message.build());
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    @Test
    public void alertsArePagedAndATappedOneIsSeenAndOpensItsLink() {
        open("Notifications", 10);
        // Nine of the ten alerts on the first page are unread.
        assertEquals("9 " + main.getString(R.string.unread_notification), text(main.getWindow().getDecorView(), R.id.previousAlert));
        assertEquals("Oil change due", text(row(0), R.id.service_name));
        assertEquals("LEA-101 is due for an oil change.", text(row(0), R.id.txt_time));
        assertTrue(text(row(9), R.id.txt_duration).matches("\\d+ days ago"));
        // 0xFF777777 is also the dot colour after mark-all-read, so row 8 is read and row 7 shows
        // the unread colour.
        assertEquals(0xFFEA772B, dot(row(7)));
        assertEquals(0xFF777777, dot(row(8)));
        View more = main.findViewById(R.id.btn_add_new);
        // Loading more adds one alert, 10 to 11, and the button hides once nothing is left.
        AppHost.click(more);
        until(() -> rows(main) == 11);
        assertEquals(View.GONE, more.getVisibility());
        // Clears earlier starts so the intent read below comes from the tap.
        shadowOf(main).clearNextStartedActivities();
        list(main).performItemClick(row(1), 1, 1);
        // Tapping unread row 1 marks it seen, taking the count from 9 to 8.
        until(() -> text(main.getWindow().getDecorView(), R.id.previousAlert).startsWith("8 "));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/offers", link.getDataString());
    }

    @Test
    public void carCareAlertOpensCarCareForItsVehicleAndService() {
        open("Notifications", 10);
        ((Spinner) main.findViewById(R.id.sp_nogo)).setSelection(1);
        until(() -> rows(main) == 2);
        assertEquals("Car service due", text(row(0), R.id.service_name));
        list(main).performItemClick(row(0), 0, 0);
        until(() -> screen(main) instanceof PushNotificationScreen && screen(main).getView() != null
                && screen(main).getView().findViewById(R.id.txt_no_record_push).getVisibility() == View.VISIBLE);
        assertEquals("LEA-102", ((Spinner) main.findViewById(R.id.car_service_spinner)).getSelectedItem());
        assertEquals(main.getString(R.string.car_service_text), text(main.getWindow().getDecorView(), R.id.serviceTextId));
    }

    @Test
    public void markAllReadClearsTheCountAndTheUnreadColour() {
        open("Notifications", 10);
        AppHost.click(main.findViewById(R.id.markAllreadcount));
        until(() -> text(main.getWindow().getDecorView(), R.id.previousAlert).startsWith("0 "));
        assertEquals(0xFF777777, dot(row(0)));
    }

    @Test
    public void leavingTheAlertsBeforeTheirTypesComeIsHarmless() {
        main.OpenFragment("Notifications");
        main.getSupportFragmentManager().executePendingTransactions(); // the screen asks for the alert types
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions(); // and is gone before the reply
        // Waits until the server has been quiet for 200 ms, so any late reply has been handled;
        // the test passes if nothing crashed and the map is back.
        until(() -> AppHost.server.quietFor(200));
        assertTrue(screen(main) instanceof LiveMap);
    }

    @Test
    public void carCareServiceIsDeactivatedAndAnotherAddedByDuration() {
        open("Car Care", 1);
        assertEquals("Oil Change", text(row(0), R.id.service_name));
        assertEquals("Duration: 3 Months", text(row(0), R.id.txt_duration));
        assertEquals("Status: Active", text(row(0), R.id.txt_status));
        assertEquals(R.drawable.green_dot, drawable(row(0)));
        AppHost.click(row(0).findViewById(R.id.txt_deactivate));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppHost.click(confirm.findViewById(R.id.yes_button));
        until(() -> main.getString(R.string.carcare_service_delete_Text).equals(ShadowToast.getTextOfLatestToast())
                && text(row(0), R.id.txt_status).equals("Status: Inactive"));
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.txt_deactivate).getVisibility());
        assertEquals(R.drawable.red_circle, drawable(row(0)));
        ((Spinner) main.findViewById(R.id.sp_nogo)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        AppHost.click(main.findViewById(R.id.btn_add_new));
        until(() -> rows(main) == 2);
        // The two rows are the deactivated service and the new one, with the new one first.
        assertEquals(main.getString(R.string.service_activated_successfully_toast_Text), ShadowToast.getTextOfLatestToast());
        assertEquals("Duration: 2 Months", text(row(0), R.id.txt_duration));
        assertEquals("Status: Active", text(row(0), R.id.txt_status));
    }

    @Test
    public void carCareNeedsADurationOrAMileageFrom300To10000() {
        open("Car Care", 1);
        View submit = main.findViewById(R.id.btn_add_new);
        AppHost.click(submit);
        assertEquals(main.getString(R.string.enter_duration_toast_Text), ShadowToast.getTextOfLatestToast());
        AppHost.click(main.findViewById(R.id.rb_mileage));
        AppHost.click(submit);
        assertEquals(main.getString(R.string.enter_mileage_toast_Text), ShadowToast.getTextOfLatestToast());
        EditText mileage = main.findViewById(R.id.mileageTxt);
        for (String value : new String[]{"299", "10001"}) {
            // Resetting makes sure the toast checked came from this click, not the one before.
            ShadowToast.reset();
            mileage.setText(value);
            AppHost.click(submit);
            assertEquals(main.getString(R.string.carcare_mileage_toast_Text), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void carServiceTabListsByMileageAndKeepsOneActiveService() {
        open("Car Care", 1);
        AppHost.click(main.findViewById(R.id.car_service));
        // Switching tabs reloads the list, so it is polled until the car service row appears.
        until(() -> text(row(0), R.id.service_name).equals("Car Service"));
        assertEquals("Mileage: 5000.0", text(row(0), R.id.txt_duration));
        AppHost.click(main.findViewById(R.id.rb_mileage));
        ((EditText) main.findViewById(R.id.mileageTxt)).setText("300");
        AppHost.click(main.findViewById(R.id.btn_add_new));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.service_add_successfully_toast_Text), ShadowToast.getTextOfLatestToast());
        // Adding a car service with mileage 300 still leaves one row.
        assertEquals(1, rows(main));
    }

    @Test
    public void carCareListsAVehiclePickedFromTheGrid() {
        open("Car Care", 1);
        AppHost.click(main.findViewById(R.id.spinner_arrow));
        // The vehicle picker is found by tag; its grid fills asynchronously to the account's 20
        // vehicles.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SELECT_VEHICLE");
        GridView grid = picker.getDialog().findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 20);
        // Grid position 1 is LEA-102, whose service is inactive with a one-month duration.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        until(() -> rows(main) == 1 && text(row(0), R.id.txt_status).equals("Status: Inactive"));
        assertEquals("LEA-102", ((Spinner) main.findViewById(R.id.car_service_spinner)).getSelectedItem());
        assertEquals("Duration: 1 Month", text(row(0), R.id.txt_duration));
        assertEquals(R.drawable.red_circle, drawable(row(0)));
    }

    @Test
    public void carCarePushOpensCarCareForItsVehicleAndService() {
        Notification posted = push("title", "Car service due", "body", "LEA-102 is due for its periodic service.",
                "url_activity", "PushNotificationScreen", "vrn", "LEA-102", "service_typeid", "2");
        assertEquals("Car service due", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("LEA-102 is due for its periodic service.", posted.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is what tapping the notification would start.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("PushNotificationScreen", tap.getStringExtra("action_click"));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // Zero rather than -1: the adapter is set but this vehicle has no records.
        until(() -> screen(opened) instanceof PushNotificationScreen && rows(opened) == 0);
        assertEquals("LEA-102", ((Spinner) opened.findViewById(R.id.car_service_spinner)).getSelectedItem());
        assertEquals(opened.getString(R.string.car_service_text), text(opened.getWindow().getDecorView(), R.id.serviceTextId));
    }

    @Test
    public void pushActionsChooseWhatATapOpensAndIncompleteOnesPostNothing() {
        // No url_activity posts nothing, and PushNotificationScreen without a vrn posts nothing
        // either.
        assertEquals(null, push("title", "t", "body", "b"));
        assertEquals(null, push("title", "t", "body", "b", "url_activity", "PushNotificationScreen", "service_typeid", "1"));
        // A web push's tap opens the link directly with ACTION_VIEW.
        Intent web = shadowOf(push("title", "t", "body", "b", "url_activity", "WebViewScreens", "WebUrl", "http://127.0.0.1/offers").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/offers", web.getDataString());
        Intent review = shadowOf(push("title", "t", "body", "b", "url_activity", "AppReviewScreen").contentIntent).getSavedIntent();
        assertEquals("AppReviewScreen", review.getStringExtra("action_click"));
        // reviewInApp is set when the review push is received, before any tap.
        assertTrue(main.getSharedPreferences("Falconi-demo", 0).getBoolean("reviewInApp", false));
        // A refreshed token is stored as DeviceToken in the demo user's preferences.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", main.getSharedPreferences("Falconi-demo", 0).getString("DeviceToken", null));
    }
}
