package com.garrenix.falconi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BTmpSmoke {
    @After public void stop() { AppHost.stopBackend(); }

    Fragment current(MainActivity m) { return m.getSupportFragmentManager().findFragmentById(R.id.contentView); }

    void p(String s) { System.out.println("BSMOKE " + s); }

    @Test
    public void run() throws Exception {
        AppHost.startBackend();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppHost.server.url() + "api/login").openConnection();
        c.setRequestMethod("POST"); c.setDoOutput(true); c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"user_id\":\"demo\",\"password\":\"demo123\",\"PartnerName\":\"Falconi\",\"Application\":\"AndroidLiveTrack\"}".getBytes());
        String body = new String(c.getInputStream().readAllBytes());
        String token = new org.json.JSONObject(body).getJSONObject("user").getString("auth_token");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).edit().putString("auth_token", token).putString("userName", "demo").putString("user_id", "demo").commit();
        ((Global) Global.getAppContext()).setSelected_index(0);
        MainActivity m = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView user = ((com.google.android.material.navigation.NavigationView) m.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.textViewUsername);
        p("user=" + user.getText());
        ExpandableListView elv = m.findViewById(R.id.expandableListView);
        p("groups=" + elv.getExpandableListAdapter().getGroupCount() + " child(Reports)=" + elv.getExpandableListAdapter().getChildrenCount(2));
        Dialog d = ShadowDialog.getLatestDialog();
        p("license dialog=" + (d == null ? null : d.getClass().getSimpleName() + " showing=" + d.isShowing()));
        if (d != null) {
            d.findViewById(R.id.button_agree).performClick();
            AppHost.waitFor(() -> !m.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getBoolean("termAcceptance", true));
            p("terms accepted=" + !m.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getBoolean("termAcceptance", true) + " showing=" + d.isShowing());
        }
        p("first=" + current(m));
        AppHost.waitFor(() -> !((TextView) m.findViewById(R.id.txt_status)).getText().toString().isEmpty());
        p("live vehicle=" + ((TextView) m.findViewById(R.id.vechNumberid)).getText() + " status=" + ((TextView) m.findViewById(R.id.txt_status)).getText()
                + " ign=" + ((TextView) m.findViewById(R.id.txt_ignition)).getText() + " time=" + ((TextView) m.findViewById(R.id.txt_ignition_time)).getText());
        // Live trip
        AppHost.click(m.findViewById(R.id.img_arrow_detail));
        AppHost.waitFor(() -> current(m) instanceof Map_logged && !((TextView) m.findViewById(R.id.txt_distance)).getText().toString().isEmpty());
        p("map_logged start=" + ((TextView) m.findViewById(R.id.txt_start_loc)).getText() + " dist=" + ((TextView) m.findViewById(R.id.txt_distance)).getText());
        // Dashboard via drawer (group click)
        elv.performItemClick(elv.getChildAt(1) , 1, elv.getItemIdAtPosition(1));
        shadowOf(getMainLooper()).idle();
        p("after dashboard click=" + current(m));
        AppHost.waitFor(() -> { RecyclerView r = m.findViewById(R.id.dashboard_list); return r != null && r.getAdapter() != null; });
        RecyclerView r = m.findViewById(R.id.dashboard_list);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        p("tiles=" + r.getAdapter().getItemCount() + " children=" + r.getChildCount());
        for (int i = 0; i < r.getChildCount(); i++) {
            View t = r.getChildAt(i);
            p(" tile " + ((TextView) t.findViewById(R.id.textView4)).getText() + " = " + ((TextView) t.findViewById(R.id.textView5)).getText());
        }
        AppHost.click(r.getChildAt(0));
        Dialog list = ShadowDialog.getLatestDialog();
        p("list dialog=" + list.getClass().getName() + " showing=" + list.isShowing());
        ListView lv = ((AlertDialog) list).getListView();
        p("items=" + lv.getAdapter().getCount() + " first=" + lv.getAdapter().getItem(0));
        shadowOf(lv).performItemClick(3);
        shadowOf(getMainLooper()).idle();
        p("after pick=" + current(m) + " vehicle=" + ((TextView) m.findViewById(R.id.vechNumberid)).getText());
        // Reports
        for (String s : new String[]{"Speed", "Mileage", "Trips"}) {
            m.OpenFragment(s);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            long end = System.currentTimeMillis() + 3000; AppHost.waitFor(() -> System.currentTimeMillis() > end);
            p(s + " -> " + current(m)); if (s.equals("Speed")) p(" range=" + ((TextView) m.findViewById(R.id.txt_speed_range)).getText()); if (s.equals("Mileage")) p(" range=" + ((TextView) m.findViewById(R.id.txt_mileage_range)).getText());
        }
        p("trips list=" + (((ListView) m.findViewById(R.id.listToday)).getAdapter() == null ? "null" : ((ListView) m.findViewById(R.id.listToday)).getAdapter().getCount()));
        // logout dialog
        AppHost.click(m.findViewById(R.id.txt_foot_logout));
        Fragment lf = m.getSupportFragmentManager().findFragmentByTag("LOGOUT_DIALOG");
        p("logout dialog=" + lf + " text=" + ((TextView) lf.getView().findViewById(R.id.logout_confirmation)).getText());
    }
}
