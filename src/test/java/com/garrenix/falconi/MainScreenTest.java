/*
 * Robolectric tests that drive MainActivity against the backend AppHost starts before each test
 * and stops after it, signing in mostly as the demo account. They cover the drawer, back
 * navigation, the terms dialog, the logout dialog, push hand-off from SplashActivity and the
 * dashboard tiles. The tests share the "Falconi-demo" preferences file: keys such as
 * termAcceptance, userName and DeviceToken are set before signing in, and auth_token and user_info
 * are read afterwards. Many tests drain AppHost.next() with an empty loop just before acting, so
 * the next value read, an activity class name or intent action, comes from that action. until
 * polls a condition wherever screens or server replies arrive later.
 */
package com.garrenix.falconi;

import static com.garrenix.falconi.AppHost.next;
import static com.garrenix.falconi.AppHost.screen;
import static com.garrenix.falconi.AppHost.text;
import static com.garrenix.falconi.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrenix.falconi.model.MenuModel;
import com.garrenix.falconi.utils.LicenseAgreementDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Taken from the application object, so assertions read the same store the app writes its
     * session and flags to.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Falconi-demo", 0);

    @Before
    public void start() throws Exception {
        // A backend is started before every test and stopped after it, so each test signs in
        // against its own running server.
        AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend();
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first
     * LicenseAgreementDialog still showing, or null. Dismissed instances are skipped, which lets a
     * test tell a newly shown terms dialog from one it already closed.
     */
    static LicenseAgreementDialog terms() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LicenseAgreementDialog && d.isShowing()) return (LicenseAgreementDialog) d;
        return null;
    }

    /**
     * Looked up by tag in the activity's fragment manager, so it returns null once the dialog is
     * dismissed and finds the restored fragment after recreation.
     */
    static DialogFragment logout(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LOGOUT_DIALOG");
    }

    /** Opens the drawer at once: the host draws nothing, so its slide would never finish. */
    static void openDrawer(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
    }

    /**
     * Stores termAcceptance as false before signing in. Agreeing to the terms writes false
     * (checked in the agreement test), so false means accepted and no terms dialog appears.
     */
    MainActivity accepted() {
        prefs.edit().putBoolean("termAcceptance", false).commit();
        return AppHost.signIn("demo", "demo123");
    }

    @Test
    public void withoutStoredSessionMainClearsItAndOpensLogin() {
        // Signs in and drains the queued starts, so the read at the assert below sees only what
        // the new MainActivity launches.
        AppHost.signIn("demo", "demo123");
        while (next() != null) ;
        // Only userName is removed. MainActivity must itself notice the missing name and clear
        // auth_token, user_info and the in-memory vehicle list.
        prefs.edit().remove("userName").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(main.isFinishing());
        assertFalse(prefs.contains("auth_token") || prefs.contains("user_info"));
        assertTrue(((Global) Global.getAppContext()).current_user.vehicles.isEmpty());
    }

    @Test
    public void sessionShowsLiveMapUserNameAndDrawer() {
        MainActivity main = accepted();
        assertTrue(screen(main) instanceof LiveMap);
        assertEquals("demo", text(main.findViewById(R.id.drawer_layout), R.id.textViewUsername));
        assertNull(terms());
    }

    /**
     * Index i matches row i of the taps table: the first eleven entries follow the drawer from
     * Dashboard down, and LiveMap comes last because the final tap is group 0.
     */
    static final Class<?>[] SCREENS = {DashboardScreen.class, Mileage_rep.class, Speed_rep.class, Trips_today.class, FuelMonitoringReport.class,
            PushNotificationScreen.class, NotificationScreens.class, BatteryTamper.class, SettingScreen.class, about.class, feedback.class, LiveMap.class};

    /** Taps each drawer item in turn (Reports' children after expanding it, Live View last) and checks the screen it opens. */
    MainActivity drawerOpensEachScreen() {
        MainActivity main = accepted();
        ExpandableListView menu = main.findViewById(R.id.expandableListView);
        // Group 2 is expanded first because children of a collapsed group have no flat list
        // position.
        menu.expandGroup(2);
        // Each row is {group} or {group, child}. For example, {2, 1} is the second Reports child
        // and opens Speed_rep. If group 2 holds the four children tapped here, group 3 sits at
        // flat position 7: groups 0-2 take 0-2, the children take 3-6. That shift is why packed
        // positions are converted instead of counted.
        int[][] taps = {{1}, {2, 0}, {2, 1}, {2, 2}, {2, 3}, {3}, {4}, {5}, {6}, {7}, {8}, {0}};
        for (int i = 0; i < taps.length; i++) {
            // Reopened before every tap, without animation, so each item is reached the way a user
            // would reach it.
            openDrawer(main);
            long packed = taps[i].length == 1 ? ExpandableListView.getPackedPositionForGroup(taps[i][0])
                    : ExpandableListView.getPackedPositionForChild(taps[i][0], taps[i][1]);
            int flat = menu.getFlatListPosition(packed);
            // With no view to pass, the flat position also serves as the row id.
            menu.performItemClick(null, flat, flat);
            Class<?> expected = SCREENS[i];
            // The class is copied into a local so the lambda can capture it. Waiting for a view as
            // well as the type makes sure the fragment actually finished creating.
            until(() -> expected.isInstance(screen(main)) && screen(main).getView() != null);
        }
        return main;
    }

    @Test
    public void backPopsToTheHomeMapThenLeavesForTheLauncher() {
        MainActivity main = accepted();
        // Dashboard is pushed on top of the home map, giving back something to pop.
        main.OpenFragment("Dashboard");
        until(() -> screen(main) instanceof DashboardScreen);
        while (next() != null) ;
        main.onBackPressed();
        until(() -> screen(main) instanceof LiveMap);
        // Popping to the map starts no activity.
        assertNull(next());
        main.onBackPressed();
        // On the home map, back starts a launcher intent and leaves MainActivity unfinished rather
        // than closing it.
        assertEquals(Intent.ACTION_MAIN, next());
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        drawerOpensEachScreen();
    }

    @Test
    public void urduDrawerItemsOpenTheirScreens() {
        // The language is set in the default preferences before signing in, so the whole flow runs
        // in Urdu. The drawer is tapped by position, so the same taps still apply.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("language", "ur").commit();
        ExpandableListView menu = drawerOpensEachScreen().findViewById(R.id.expandableListView);
        // Group 1's MenuModel must carry the Urdu Dashboard label, proving the language setting
        // reached the menu.
        assertEquals("ڈیش بورڈ", ((MenuModel) menu.getExpandableListAdapter().getGroup(1)).menuName);
    }

    @Test
    public void agreeingToTermsStoresAcceptanceAndCloses() {
        // Signs in without storing acceptance, so the terms dialog is showing.
        MainActivity main = AppHost.signIn("demo", "demo123");
        LicenseAgreementDialog terms = terms();
        assertTrue(terms.findViewById(R.id.webView) != null);
        AppHost.click(terms.findViewById(R.id.button_agree));
        until(() -> !terms.isShowing());
        // The default of true means this passes only if false was actually written.
        assertFalse(prefs.getBoolean("termAcceptance", true));
        assertTrue(screen(main) instanceof LiveMap);
    }

    @Test
    public void offlineOrRefusedAcceptanceKeepsTermsOpen() {
        AppHost.signIn("demo", "demo123");
        LicenseAgreementDialog terms = terms();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, cancelling shows the no-internet toast instead of going on. The
        // saved network is restored afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost.click(terms.findViewById(R.id.button_cancel));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        prefs.edit().putString("userName", "nobody").commit(); // the backend refuses an unknown user: 200 {StatusCode 400, "User not found"}
        AppHost.click(terms.findViewById(R.id.button_agree));
        // A refused acceptance changes nothing visible, so the test simply lets three seconds of
        // server and looper work pass before checking.
        long end = System.currentTimeMillis() + 3000;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(terms.isShowing());
        // With a default of true, this fails if the refused reply had written false.
        assertTrue(prefs.getBoolean("termAcceptance", true));
    }

    @Test
    public void cancellingTermsAsksToLogOutAndNoShowsThemAgain() {
        MainActivity main = AppHost.signIn("demo", "demo123");
        LicenseAgreementDialog first = terms();
        AppHost.click(first.findViewById(R.id.button_cancel));
        assertFalse(first.isShowing());
        DialogFragment ask = logout(main);
        // The logout question cannot be dismissed by touching outside it or pressing back; Yes or
        // No must be chosen.
        assertFalse(ask.isCancelable());
        AppHost.click(ask.requireView().findViewById(R.id.no_button));
        assertNull(logout(main));
        // Answering No brings up a new terms dialog, a different instance from the one cancelled.
        assertTrue(terms() != null && terms() != first);
    }

    @Test
    public void logoutYesEndsTheSessionOnTheServerAndOpensLogin() {
        // Stored before signing in so the server records it against the new session token, as the
        // check below confirms.
        prefs.edit().putString("DeviceToken", "device-1").commit();
        MainActivity main = accepted();
        String token = prefs.getString("auth_token", "");
        // Reflection reads the backend's private maps, both keyed by auth token.
        Map<String, String> sessions = ReflectionHelpers.getField(AppHost.server, "sessions");
        Map<String, String> devices = ReflectionHelpers.getField(AppHost.server, "deviceTokens");
        assertEquals("device-1", devices.get(token));
        while (next() != null) ;
        AppHost.click(main.findViewById(R.id.txt_foot_logout));
        AppHost.click(logout(main).requireView().findViewById(R.id.yes_button));
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(main.isFinishing());
        assertFalse(prefs.contains("auth_token") || prefs.contains("user_info"));
        // The server-side removal can finish after LoginActivity has started, so it is polled for
        // instead of asserted at once.
        until(() -> !sessions.containsKey(token) && !devices.containsKey(token));
    }

    @Test
    public void logoutNoClosesTheDialogOnly() {
        MainActivity main = accepted();
        AppHost.click(main.findViewById(R.id.txt_foot_logout));
        AppHost.click(logout(main).requireView().findViewById(R.id.no_button));
        assertNull(logout(main));
        assertNull(terms());
        assertFalse(main.isFinishing());
    }

    @Test
    public void logoutDialogOutlivesRecreation() {
        MainActivity main = accepted();
        AppHost.click(main.findViewById(R.id.txt_foot_logout));
        // After recreation the fragment manager restores the tagged dialog, so it still answers No
        // on the new activity.
        MainActivity again = AppHost.recreate(main);
        AppHost.click(logout(again).requireView().findViewById(R.id.no_button));
        assertNull(logout(again));
        assertFalse(again.isFinishing());
    }

    @Test
    public void splashHandsAPushOnToMain() {
        accepted();
        // Clears the onboarding flag so the splash screen's next start is MainActivity, as
        // asserted below.
        prefs.edit().putBoolean("isShowOnBoarding", false).commit();
        while (next() != null) ;
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("click_action", "OPEN").putExtra("url_activity", "PushNotificationScreen").putExtra("vrn", "LEA-102").putExtra("service_typeid", "2");
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals("PushNotificationScreen", handed.getStringExtra("action_click"));
        assertEquals("LEA-102", handed.getStringExtra("vrn"));
        assertEquals(2, handed.getIntExtra("service_typeid", 0));
        // A WebViewScreens action needs no url_activity; its WebUrl is passed through unchanged.
        Robolectric.buildActivity(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("click_action", "WebViewScreens").putExtra("WebUrl", "http://127.0.0.1/offers")).setup();
        handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("WebViewScreens", handed.getStringExtra("action_click"));
        assertEquals("http://127.0.0.1/offers", handed.getStringExtra("WebUrl"));
    }

    /**
     * Extras come in key/value pairs; for example, ("WebUrl", url) becomes one string extra.
     * Queued starts are drained so callers read only what this launch starts.
     */
    MainActivity launch(String action, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action_click", action);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        while (next() != null) ;
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void pushLaunchesOpenNotificationsALinkOrAReview() {
        accepted();
        MainActivity main = launch("NotificationScreens");
        until(() -> screen(main) instanceof NotificationScreens && screen(main).getView() != null);
        // The notifications screen is pushed, leaving two back stack entries.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        MainActivity web = launch("WebViewScreens", "WebUrl", "http://127.0.0.1/offers");
        // The web action opens the link with ACTION_VIEW while the activity itself stays on the
        // map, with its loader hidden.
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/offers", view.getDataString());
        assertTrue(screen(web) instanceof LiveMap);
        assertTrue(screen(web).requireArguments().getBoolean("is_hide_loader"));
        launch("AppReviewScreen");
        // The review action is recorded by setting reviewInApp.
        assertTrue(prefs.getBoolean("reviewInApp", false));
    }

    /**
     * Creates and binds a fresh holder for position i, using view type 0, so the tests don't
     * depend on the RecyclerView having laid out its children.
     */
    static View tile(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    RecyclerView dashboard(MainActivity main) {
        main.OpenFragment("Dashboard");
        until(() -> screen(main) instanceof DashboardScreen && screen(main).getView() != null);
        RecyclerView list = screen(main).requireView().findViewById(R.id.dashboard_list);
        // Polls until an adapter is attached before handing the list back.
        until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void dashboardCountsVehiclesAndATilesVehicleOpensOnLiveMap() {
        MainActivity main = accepted();
        RecyclerView list = dashboard(main);
        int[] titles = {R.string.dashboard_total, R.string.dashboard_reporting, R.string.dashboard_ignition_on,
                R.string.dashboard_ignition_off, R.string.dashboard_idle, R.string.dashboard_fence_hit};
        // Demo-account counts in tile order: 22 total, 3 reporting, 2 ignition on, then 1 each for
        // off, idle and fence hit.
        String[] counts = {"22", "3", "2", "1", "1", "1"};
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(main.getString(titles[i]), text(tile(list, i), R.id.textView4));
            assertEquals(counts[i], text(tile(list, i), R.id.textView5));
        }
        // The ignition-on tile counts 2, so its picker dialog lists exactly two vehicles.
        AppHost.click(tile(list, 2));
        ListView vehicles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, vehicles.getCount());
        assertEquals("LEA-101", vehicles.getItemAtPosition(0));
        // Choosing the second entry opens it on the live map, marked as coming from the dashboard.
        vehicles.performItemClick(null, 1, 1);
        until(() -> screen(main) instanceof LiveMap && screen(main).getView() != null);
        assertEquals("DashboardScreen", screen(main).requireArguments().getString("comesFrom"));
        assertEquals("LEA-103", text(main.findViewById(R.id.contentView), R.id.vechNumberid));
    }

    @Test
    public void dashboardTileWithoutVehiclesSaysSo() {
        prefs.edit().putBoolean("termAcceptance", false).commit();
        // The other account has no ignition-on vehicles, so that tile shows 0 and a tap gives a
        // toast instead of a list.
        RecyclerView list = dashboard(AppHost.signIn("sara", "sara123"));
        assertEquals("0", text(tile(list, 2), R.id.textView5));
        AppHost.click(tile(list, 2));
        assertEquals("No record found!", ShadowToast.getTextOfLatestToast());
    }
}
