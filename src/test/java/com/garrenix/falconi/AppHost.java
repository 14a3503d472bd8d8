package com.garrenix.falconi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.TrackingBackend;

/**
 * The host's part, for the tests and the start example: the backend stand-in on a loopback port
 * with the app's settings pointed at it, Firebase's init provider (Robolectric starts no manifest
 * providers), and starting the activities that the app asks for.
 */
public final class AppHost {
    public static TrackingBackend server;

    /** One port for the whole run: the app keeps its base URL from the first request on. */
    public static TrackingBackend startBackend() throws IOException {
        String url = System.getProperty("falconi.server");
        int port;
        if (url == null) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            System.setProperty("falconi.server", "http://127.0.0.1:" + port + "/");
            System.setProperty("falconi.iplookup", "http://127.0.0.1:" + port + "/v2/");
        } else {
            port = URI.create(url).getPort();
        }
        server = TrackingBackend.start(port);
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.garrenix.falconi.firebaseinitprovider");
        }
        // Notifications already allowed, so LoginActivity starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The device's networks carry the type names that Global.haveNetwork reads.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // A spinner's selection reaches its listener once, from the layout pass, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Retrofit delivers its callbacks on the main looper, as on a device, only when the VM is "Dalvik".
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    /** Stops the backend once the app's last requests are answered and handled, so no reply reaches the next test. */
    public static void stopBackend() {
        if (server == null) return;
        waitFor(() -> server.quietFor(200));
        server.stop();
    }

    /** Runs the main looper while the network threads answer, until the condition holds (15 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** waitFor, failing the test when the condition never holds. */
    public static void until(BooleanSupplier condition) {
        if (!waitFor(condition)) throw new AssertionError("condition never held");
    }

    /** Waits for the next activity that {@code from} starts, and starts it as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            // The system hands the new activity a parcelled copy of the intent, not the caller's own strings.
            Parcel parcel = Parcel.obtain();
            next[0].writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Intent delivered = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return Robolectric.buildActivity(type, delivered).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Re-creates the activity, as a rotation does, and returns the new one. */
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity that the app asked to start: its class name, or its action when it names none; null when none. */
    public static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Opens LoginActivity, types the user and password and taps Login. */
    public static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.btnlogin));
        return login;
    }

    /** Signs in through LoginActivity as a person would and returns the MainActivity it opens. */
    public static MainActivity signIn(String user, String password) {
        return follow(login(user, password));
    }

    /** The screen in MainActivity's content frame. */
    public static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks the vehicle in the given cell of the select_vehicles dialog that the arrow opens. */
    public static void pickVehicle(MainActivity main, int cell) {
        click(main.findViewById(R.id.spinner_arrow));
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SELECT_VEHICLE");
        GridView grid = picker.getDialog().findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 20);
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
    }

    /** Opens the drawer and taps a child of its Reports group (0 Mileage, 1 Speed, 2 Trips), then waits for the screen. */
    public static void openReport(MainActivity main, int child) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        ExpandableListView menu = main.findViewById(R.id.expandableListView);
        menu.expandGroup(2);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child));
        menu.performItemClick(null, flat, flat);
        waitFor(() -> screen(main).getView() != null);
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the given days (UTC midnight, ms) in the MaterialDatePicker that is showing, then its confirm button. */
    public static void pickDates(long... days) {
        shadowOf(getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (long day : days) {
            if (!tapDay(root, day)) throw new AssertionError("day not in the picker: " + day);
            shadowOf(getMainLooper()).idle();
        }
        click(root.findViewById(com.google.android.material.R.id.confirm_button));
    }

    private static boolean tapDay(View view, long day) {
        if (view.getId() == com.google.android.material.R.id.month_grid) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (Long.valueOf(day).equals(grid.getAdapter().getItem(i))) return grid.performItemClick(null, i, i);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapDay(((ViewGroup) view).getChildAt(i), day)) return true;
            }
        }
        return false;
    }
}
