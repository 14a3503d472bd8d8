/*
 * Hosts the signed-in main screen: it checks stored credentials, swaps screens into one content
 * container through fragment transactions, and builds an end-side navigation drawer whose
 * expandable list passes menu labels to OpenFragment. onCreate either clears saved login data and
 * hands off to LoginActivity, or loads the live map first and then, depending on the launch
 * intent's action_click extra, stacks a notification screen, opens a web address or starts an
 * in-app review. Each screen replacement is added to the fragment back stack, and both back
 * handlers pop it only while more than one entry remains, so the first screen stays and a further
 * back press goes to the home screen. A network change receiver is registered in onCreate and
 * released in onDestroy, and the reviewInApp preference carries a pending review request across
 * launches until a review flow completes.
 */
package com.garrenix.falconi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrenix.falconi.adapter.ExpandableListAdapter;
import com.garrenix.falconi.adapter.NetworkChangeReceiver;
import com.garrenix.falconi.dialog.logout_dialog;
import com.garrenix.falconi.model.MenuModel;
import com.garrenix.falconi.model.param;
import com.garrenix.falconi.utils.LicenseAgreementDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    /**
     * Top-level drawer entries in display order; the group click handler indexes this list by
     * group position, so its order must match what the adapter shows.
     */
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * Maps a header to its child entries; a header may map to null, which the child click handler
     * treats as having no children.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    TextView txt_foot_logout;
    private FirebaseAnalytics mFirebaseAnalytics;
    Context activity;
    NavigationView navigationView;
    /**
     * Opened on the "Falconi-demo" file in onCreate; the review callbacks also write through it,
     * so it must be set before any review request can complete.
     */
    SharedPreferences preferences;
    AlertDialog alertDialog;
    Boolean getBooleanappReview;
    /**
     * Request code shared by call_uan and onRequestPermissionsResult; the two must agree for the
     * granted result to trigger the call.
     */
    final int MY_PERMISSIONS_REQUEST_CALL = 11;
    boolean appReview;

    /**
     * Created fresh by each activateReviewInfo call and reused by startReviewFlow, which relies on
     * it being set by that call.
     */
    private ReviewManager reviewManager;
    /**
     * Filled asynchronously when a review request succeeds, so it stays null until the request's
     * completion listener has run.
     */
    ReviewInfo reviewInfo;
    /**
     * Handles the answer to the CALL_PHONE request made in call_uan; when the first result is a
     * grant it calls call_uan again, which now passes its permission check and starts the call. An
     * empty results array, as after a cancelled request, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_uan();
                }
                return;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    Typeface font,fontBold;
    Context context;
    /**
     * Shows the license agreement dialog whenever the stored termAcceptance flag is true; because
     * the lookup defaults to true, a missing flag also shows it.
     */
    public void onfirst(){

        boolean value = getSharedPreferences("Falconi-demo",
                Context.MODE_PRIVATE).getBoolean("termAcceptance",true);
        if(value){
            new LicenseAgreementDialog(MainActivity.this).show();
        }

    }

    Global globalvars;
    BroadcastReceiver broadcastReceiver;
    /**
     * Runs the login gate and, for a signed-in user, builds the screen; the receiver registration
     * and review check come before the gate, so they also happen on the path that immediately
     * redirects to login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        preferences = getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        String token = preferences.getString("auth_token", "");
        String user_n = preferences.getString("userName", "");
        broadcastReceiver = new NetworkChangeReceiver();
        // A true reviewInApp flag means an earlier launch asked for a review that has not
        // completed yet, so the request is repeated now.
        boolean reviewInApp=   preferences.getBoolean("reviewInApp",false);
        if(reviewInApp) {
        activateReviewInfo();
        }
        registerNetworkBroadcastReceiver();
        globalvars = (Global) Global.getAppContext();

        // Both the token and the user name must be non-empty; either one missing counts as signed
        // out.
        if (token.isEmpty() || user_n.isEmpty()) {
            globalvars.clear_global_values();
            // commit writes synchronously, so the stored credentials are gone before LoginActivity
            // starts and reads the preferences.
            preferences.edit().remove("auth_token").remove("user_id")
                    .remove("password").remove("user_info")
                    .commit();
            // NEW_TASK with CLEAR_TASK wipes the current task, so back from the login screen
            // cannot return here; finish ends this instance right away.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
        else {
            // The license check runs only for signed-in users, before any views are set up.
            onfirst();
            txt_foot_logout = (TextView) findViewById(R.id.txt_foot_logout);
            context = this;

            font = Typeface.createFromAsset(getAssets(), "segoe_ui.ttf");
            fontBold = Typeface.createFromAsset(getAssets(),
                    "segoe_ui.ttf");
            Typeface fontTb   = Typeface.createFromAsset(getAssets(),
                    "segoe_ui.ttf");

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserId(user_n);
            Bundle extras = getIntent().getExtras();
            // The live map is always committed first; the action_click extra only tells it to hide
            // its loader, as when the launch came from a notification action.
            LiveMap liveMap = new LiveMap();
            if(extras!=null) {
                if (extras.containsKey("action_click")) {
                    Bundle bscreen = new Bundle();
                    bscreen.putBoolean("is_hide_loader", true);
                    liveMap.setArguments(bscreen);
                }
            }

            // This entry is the base of the back stack; with a count of one, back presses send the
            // user home instead of popping it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentView, liveMap, null).addToBackStack(null).commit();

            // A notification screen opened below is committed on top of the live map, giving a
            // back stack of two, so back returns to the map.
            if(extras!=null) {

                if (extras.containsKey("action_click")) {
                    String action_click = extras.getString("action_click");
                    if (action_click.equals("PushNotificationScreen")) {
                        String reg_no = extras.getString("vrn");
                        // getInt yields 0 when service_typeid is absent, so the fragment always
                        // receives a number.
                        Integer trip_ID = extras.getInt("service_typeid");

                        PushNotificationScreen pushNotificationScreen = new PushNotificationScreen();
                        // The values are written back into the same extras bundle, which then
                        // becomes the fragment's arguments with all the other launch extras.
                        extras.putString("vrn", reg_no);
                        extras.putInt("service_typeid", trip_ID);
                        pushNotificationScreen.setArguments(extras);

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.contentView, pushNotificationScreen, null).addToBackStack(null).commit();
                        getSharedPreferences("Falconi", MODE_PRIVATE);
                    } else if (action_click.equals("NotificationScreens")) {
                        NotificationScreens pushNotificationScreen = new NotificationScreens();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.contentView, pushNotificationScreen, null).addToBackStack(null).commit();
                        getSharedPreferences("Falconi", MODE_PRIVATE);
                    }else if (action_click.equals("WebViewScreens")) {
                        // The address is handed to whatever app handles ACTION_VIEW; the live map
                        // stays as the visible fragment underneath.
                        String weburl = extras.getString("WebUrl");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weburl)));

                    }
                    // app review screen
                    else if (action_click.equals("AppReviewScreen")) {

                        // The flag is committed before the flow starts, so if the review does not
                        // complete the next onCreate asks again.
                        preferences.edit().putBoolean("reviewInApp",true).commit();
                        startReviewFlow();
                    }
                }

            }
            DrawerLayout drawer = (DrawerLayout)
                    findViewById(R.id.drawer_layout);
            // The drawer opens from the END edge throughout this class; no toolbar is passed, so
            // the toggle only follows drawer state and draws no button.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, null, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            navigationView = (NavigationView)
                    findViewById(R.id.nav_view);
            // The first header view of the navigation view shows the stored user name, the same
            // value given to analytics as the user id.
            TextView txtView = (TextView)
                    navigationView.getHeaderView(0).findViewById(R.id.textViewUsername);
            txtView.setText(user_n);

            // Each static navigation menu item gets its title rebuilt with the bundled font.
            Menu menu = navigationView.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                applyFontToMenuItem(mi);

            }

            // Closes the drawer before showing the logout dialog, which is tagged "LOGOUT_DIALOG"
            // in the fragment manager.
            txt_foot_logout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    drawer.closeDrawer(GravityCompat.END);
                    navigationView.getMenu();
                    navigationView.invalidate();
                    new logout_dialog(MainActivity.this.context)
                            .show(MainActivity.this.getSupportFragmentManager(), "LOGOUT_DIALOG");
                }

            });

            // The data must be built before the adapter is created, since the adapter is given the
            // header list and child map.
            expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
            prepareMenuData();
            populateExpandableList();
        }
    }

    /**
     * Starts a new review request and launches the flow right away only if a ReviewInfo is already
     * held from an earlier completed request; the request started here fills reviewInfo later, in
     * its own listener. When the flow finishes, a toast is shown and reviewInApp is cleared.
     */
    void startReviewFlow() {
        activateReviewInfo();
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(MainActivity.this, reviewInfo).addOnCompleteListener(task -> {
                Log.d("ReviewDialog", reviewInfo.toString());
                Toast.makeText(this, "Rating is completed" ,Toast.LENGTH_SHORT).show();
               preferences.edit().putBoolean("reviewInApp",false).commit();
            });
        }
    }


    /**
     * Creates a review manager and asks for a ReviewInfo; the result arrives in the listener,
     * which stores it, launches the review flow at once and clears reviewInApp when that flow
     * completes.
     */
    void activateReviewInfo()
    {
        reviewManager = ReviewManagerFactory.create(getApplicationContext());
        com.google.android.play.core.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // Any exception inside the callback is caught and only logged, so a failed request leaves
        // reviewInApp true for a later launch.
        request.addOnCompleteListener(task -> {
            try {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Log.d("ex", "In-app review returned.");
                    // The activity field holds this activity, set in onCreate before this can run.
                    com.google.android.play.core.tasks.Task<Void> flow = reviewManager.launchReviewFlow((MainActivity) activity, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flag is cleared on completion whatever the user did in the flow, so
                        // the review is not requested again.
                        preferences.edit().putBoolean("reviewInApp",false).commit();
                        Log.d("ReviewCheck", "In-app review returned.");
                    });
                } else {
                    Log.d("ReviewCheck", "In-app review not  returned.");
                }
            } catch (Exception e) {
                Log.d("ReviewCheck", "Exception from openReview():");
            }
        });
    }

    /**
     * Registers for connectivity changes only on API level M and above; on lower levels nothing is
     * registered.
     */
    protected void registerNetworkBroadcastReceiver() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(broadcastReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * as on levels below M, so that case is caught and only printed.
     */
    protected void unregisterReceiver() {
        try {
            this.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the drawer entries in the order shown; only the reports header is given a child list,
     * holding mileage, speed, trips and fuel monitoring. Each header or child label must equal one
     * of the case strings in OpenFragment for a click to open a screen.
     */
    private void prepareMenuData() {

        MenuModel menuModel = new MenuModel(
                getString(R.string.MENU_LIVE), true, false,"-");
        headerList.add(menuModel);

        MenuModel menuModel1 = new MenuModel(
                getString(R.string.MENU_DASHBOARD), true, false,"-");
        headerList.add(menuModel1);

        // The map entry is added only when the flag read from the model allows it; a null entry is
        // what the child click handler skips.
        if (!menuModel1.hasChildren) {
            childList.put(menuModel1, null);
        }


        MenuModel menuModel4 = new MenuModel(
                getString(R.string.MENU_REPORTS), true, true,"");
        headerList.add(menuModel4);
        List<MenuModel> childModelsList4 = new ArrayList<>();
        childModelsList4.add(new MenuModel(getString(R.string.MENU_MILEAGE), false, false,"-"));
        childModelsList4.add(new MenuModel(getString(R.string.MENU_SPEED), false, false,"-"));
        childModelsList4.add(new MenuModel(getString(R.string.MENU_TRIPS), false, false,"-"));
        childModelsList4.add(new MenuModel(getString(R.string.fuel_monitoring), false, false,"-"));

        // The reports children reach the map only through this check, so their clicks depend on
        // the flag set by the constructor.
        if (menuModel4.hasChildren) {
            Log.d("API123", "here");
            childList.put(menuModel4, childModelsList4);
        }

        MenuModel menuModel11 = new MenuModel(
                getString(R.string.MENU_PUSH_NOTI), true, false,"-");
        headerList.add(menuModel11);


        List<MenuModel> childModelsList5 = new ArrayList<>();

        MenuModel menuModel5 = new MenuModel(
                getString(R.string.MENU_NOTI), true, false,"-");
        headerList.add(menuModel5);

        MenuModel menuModel8 = new MenuModel(
                getString(R.string.MENU_ALERTS), true, false,"-");
        headerList.add(menuModel8);

        MenuModel menuModel2 = new MenuModel(
                getString(R.string.MENU_SETTINGS), true, false,"-");
        headerList.add(menuModel2);

        MenuModel menuModel3 = new MenuModel(
                getString(R.string.MENU_ABOUT), true, false,"-");
        headerList.add(menuModel3);

        MenuModel menuModel10 = new MenuModel(
                getString(R.string.MENU_FEEDBACK), true, false,"-");
        headerList.add(menuModel10);

        // The feedback list is empty, so even when stored this header would show no children.
        if (menuModel10.hasChildren) {
            childList.put(menuModel10, childModelsList5);
        }

    }

    /**
     * Creates the adapter over the prepared data and wires group and child clicks to OpenFragment.
     */
    private void populateExpandableList() {

        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Only a group without children opens a screen directly; groups with children are
                // left to expand so a child can be picked.
                if (headerList.get(groupPosition).isGroup) {
                    Log.d("SHAHHHHHHHHHH","onGroupClick()");
                    if (!headerList.get(groupPosition).hasChildren) {
                        OpenFragment(headerList.get(groupPosition).menuName);
                        onBackPressed();
                    }
                }

                // Returning false lets the list still run its default expand or collapse for the
                // group.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The children are looked up through the clicked header; a null entry means there
                // is nothing to open.
                if (childList.get(headerList.get(groupPosition)) != null) {
                    Log.d("SHAHHHHHHHHHH","onChildClick()");
                    MenuModel model = childList.get(headerList.get(groupPosition)).get(childPosition);
                    // A child opens a screen only when its url value is non-empty.
                    if (model.url.length() > 0) {
                        OpenFragment(model.menuName);
                        onBackPressed();

                    }
                }

                return false;
            }
        });
    }


    /**
     * Logs the selection to analytics, then replaces the content container with the fragment
     * matching the label; each screen has two case labels, the English text and a second label in
     * another script, that build the same fragment. A label matching no case opens nothing, but
     * the drawer is still closed at the end.
     */
    public void OpenFragment(String selection) {
        param parm = new param();
        Bundle bundle = new Bundle();
        // The selection is stored both under "SCREEN" and under the key held in param, which is
        // also used as the event name.
        bundle.putString("SCREEN", selection);
        bundle.putString(parm.SCREEN_SELECTION, selection);
        Log.d("SHAHHHHHHHHHH","OpenFragment() - Screen Name: "+selection);
        mFirebaseAnalytics.logEvent(parm.SCREEN_SELECTION, bundle);
        switch (selection) {
            case "Car Care":
                PushNotificationScreen pnschfragment = new PushNotificationScreen();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, pnschfragment, null).addToBackStack(null).commit();
                break;
            case "گاڑی کی دیکھ بھال":
                PushNotificationScreen pnschfragment1 = new PushNotificationScreen();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, pnschfragment1, null).addToBackStack(null).commit();

                break;

            case "Dashboard":
                DashboardScreen dashfragment = new DashboardScreen();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, dashfragment, null).addToBackStack(null).commit();
                break;
            case "ڈیش بورڈ":
                DashboardScreen dashfragment1 = new DashboardScreen();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, dashfragment1, null).addToBackStack(null).commit();
                break;
            // The live view checks for an existing map fragment before building a new one.
            case "Live View":
                // If the map fragment is already visible, the switch exits early, so a second map
                // is not stacked on the first.
                Fragment active = getSupportFragmentManager().findFragmentById(R.id.mapView1);
                if (active != null && active.isVisible()) {
                    break;
                }
                // Below API level 21 a map fragment that exists but is not visible is removed in
                // its own transaction before the new map replaces the container; any exception
                // there is ignored.
                if (active != null && Build.VERSION.SDK_INT < 21) {
                    try {
                        Fragment map = getSupportFragmentManager().findFragmentById(R.id.mapView1);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(map);
                        ft.commit();
                    } catch (Exception e) {

                    }
                }
                // Like every replacement here, the new screen goes on the back stack, so back
                // returns to the screen that was showing before.
                LiveMap mapfragment = new LiveMap();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, mapfragment, null).addToBackStack(null).commit();
                break;
            case "براہ راست دیکھنا":
                Fragment active1 = getSupportFragmentManager().findFragmentById(R.id.mapView1);
                if (active1 != null && active1.isVisible()) {
                    break;
                }
                if (active1 != null && Build.VERSION.SDK_INT < 21) {
                    try {
                        Fragment map1 = getSupportFragmentManager().findFragmentById(R.id.mapView1);
                        FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                        ft1.remove(map1);
                        ft1.commit();
                    } catch (Exception e) {

                    }
                }
                LiveMap mapfragment1 = new LiveMap();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, mapfragment1, null).addToBackStack(null).commit();
                break;
            case "Feedback":
                feedback  feedbackfragment = new feedback();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, feedbackfragment, null).addToBackStack(null).commit();
                break;
            case "آپ کی رائے":
                feedback feedbackfragment1 = new feedback();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, feedbackfragment1, null).addToBackStack(null).commit();
                break;
            case "Mileage":
                Mileage_rep mile_fragment = new Mileage_rep();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, mile_fragment, null).addToBackStack(null).commit();
                break;
            case "مائلیج":
                Mileage_rep mile_fragment1 = new Mileage_rep();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, mile_fragment1, null).addToBackStack(null).commit();
                break;
            case "Trips":
                Trips_today Trips_tdy = new Trips_today();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, Trips_tdy, null).addToBackStack(null).commit();
                break;
            case "سفر":
                Trips_today Trips_tdy1 = new Trips_today();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, Trips_tdy1, null).addToBackStack(null).commit();
                break;
            case "Speed":
                Speed_rep speedfragment = new Speed_rep();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, speedfragment, null).addToBackStack(null).commit();
                break;
            case "رفتار":
                Speed_rep speedfragment1 = new Speed_rep();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, speedfragment1, null).addToBackStack(null).commit();
                break;
            case "پیشگی اطلاعات":
                BatteryTamper btintfragment1 = new BatteryTamper();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, btintfragment1, null).addToBackStack(null).commit();
                break;
            case "Pre Info":
                BatteryTamper btintfragment = new BatteryTamper();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, btintfragment, null).addToBackStack(null).commit();
                break;
            case "About Us":
                about aboutfragment = new about();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, aboutfragment, null).addToBackStack(null).commit();
                break;
            case "ہمارے متعلق":
                about aboutfragment1 = new about();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, aboutfragment1, null).addToBackStack(null).commit();
                break;
            case "Notifications":
                NotificationScreens notiicationscreen = new NotificationScreens();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, notiicationscreen, null).addToBackStack(null).commit();
                break;
            case "اطلاعات":
                NotificationScreens notiicationscreen1 = new NotificationScreens();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, notiicationscreen1, null).addToBackStack(null).commit();
                break;
            case "Fuel Monitoring":
                FuelMonitoringReport fmonitoringReport = new FuelMonitoringReport();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, fmonitoringReport, null).addToBackStack(null).commit();
                break;
            case "ایندھن کی نگرانی":
                FuelMonitoringReport fmonitoringReport1 = new FuelMonitoringReport();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, fmonitoringReport1, null).addToBackStack(null).commit();
                break;


            case "Settings":
                SettingScreen settingfragment = new SettingScreen();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, settingfragment, null).addToBackStack(null).commit();

                break;
            case "سیٹنگز":
                SettingScreen settingfragment1 = new SettingScreen();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentView, settingfragment1, null).addToBackStack(null).commit();
                break;
        }
        // Runs for every label, including ones that matched no case.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);


    }

    /**
     * This Method is used to set font of navigation drawer menu items.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        // The font is loaded again from assets on each call, once for each menu item.
        Typeface font = Typeface.createFromAsset(getAssets(), "segoe_ui.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);

    }


    /**
     * A back press first closes an open drawer; otherwise it pops the back stack while more than
     * one entry remains. At one entry, the initial live map, it opens the home screen instead,
     * leaving this activity and its stack in place.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {

            // The threshold is 1 and not 0 so the initial live map is never popped and the
            // container never becomes empty.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                getSupportFragmentManager().popBackStack();
            } else {
                // NEW_TASK is needed because the home screen belongs to another task.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        }
    }

    /**
     * The settings action from the inflated menu is hidden, so the options menu shows only its
     * remaining items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_settings).setVisible(false);
        super.onPrepareOptionsMenu(menu);
        return true;
    }


    /**
     * The hidden settings item is consumed without any action; every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the network receiver registered in onCreate; the helper tolerates a receiver that
     * was never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    ImageView drawer_icon;

    /**
     * Opens the drawer from the END edge, the same edge used by the toggle and the close calls.
     */
    public void openDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.END);
    }

    public void closeDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
    }

    /**
     * Same drawer, pop and home logic as onBackPressed, with the back stack count also written to
     * the log first.
     */
    public void back_pressed() {
        Log.v("FI_STATE", "BACKPRESSED");
        Log.v("FI_STATE", "COUNT_" + this.getSupportFragmentManager().getBackStackEntryCount());
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {

            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                getSupportFragmentManager().popBackStack();
            } else {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        }
    }

    /**
     * Appends the given number unencoded as the phone query value of the messaging service's send
     * address and opens it with ACTION_VIEW.
     */
    public void whatzappMessage(String e) {
        String toNumber = e;
        String url = "https://api.whatsapp.com/send?phone=" + toNumber;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Dials the number in the tel URI only once CALL_PHONE is granted; otherwise it requests the
     * permission with MY_PERMISSIONS_REQUEST_CALL, and onRequestPermissionsResult calls this
     * method again after a grant.
     */
    public void call_uan() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:0000000000"));
        // ACTION_CALL starts the call without a confirmation step, so it needs this runtime
        // permission to be held first.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
        } else {
            startActivity(intent);
        }

    }

}
