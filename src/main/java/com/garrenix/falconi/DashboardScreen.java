/*
 * Builds the dashboard from one token-authenticated POST to api/dashboard. The reply's stats give
 * the tile counts, and its vehicle lists go into the vehicles map keyed by tile type. Tapping a
 * tile calls showVehicles, which reads that map, and choosing a vehicle swaps a LiveMap fragment
 * into the content view.
 */
package com.garrenix.falconi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.adapter.DashboardAdaptar;
import com.garrenix.falconi.model.DashboardModel;
import com.garrenix.falconi.model.DashboardOptionTypeEnum;
import com.garrenix.falconi.model.DashboardStatsModel;
import com.garrenix.falconi.model.DashboardTotalVehicle;
import com.garrenix.falconi.model.DashboardVehicleModelResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fleet dashboard: one tile per vehicle state with its count. A tile lists that state's vehicles,
 * and picking one opens it on the live map.
 */
public class DashboardScreen extends Fragment {
    /**
     * Filled inside the request callback before the adapter is set, so every tile that exists
     * already has its entry here; an entry can still be null if the reply lacked that list.
     */
    Map<DashboardOptionTypeEnum, List<String>> vehicles = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_screen, container, false);
        // Assumes the host activity is MainActivity; under any other host this cast throws.
        view.findViewById(R.id.drawer_icon).setOnClickListener(v -> ((MainActivity) getActivity()).openDrawer());
        RecyclerView recyclerView = view.findViewById(R.id.dashboard_list);
        // Two tiles per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        Map<String, String> params = new HashMap<>();
        params.put("PartnerName", "Falconi");
        params.put("Application", "AndroidLiveTrack");
        SendRequest.postDataStringWithToken("api/dashboard", params, response -> {
            // The reply can arrive after the fragment has left its activity; without this check
            // getString and the Toast below would have no context to use.
            if (getActivity() == null) return;
            try {
                // The callback's object is written back to JSON and parsed again so that Gson maps
                // it onto the typed reply model.
                DashboardVehicleModelResponse reply = new Gson().fromJson(new Gson().toJson(response), DashboardVehicleModelResponse.class);
                DashboardStatsModel stats = reply.getStats();
                List<String> total = new ArrayList<>();
                // The total tile's list is built from each vehicle entry's getVehicles string,
                // while the other tiles take their lists straight from the reply.
                for (DashboardTotalVehicle vehicle : reply.getVehicles()) total.add(vehicle.getVehicles());
                vehicles.put(DashboardOptionTypeEnum.TotalVehicle, total);
                vehicles.put(DashboardOptionTypeEnum.ReportingVehicle, reply.getReportingVehicles());
                vehicles.put(DashboardOptionTypeEnum.IgnitionOn, reply.getIgnOnVeh());
                vehicles.put(DashboardOptionTypeEnum.IgnitionOff, reply.getIgnOffVeh());
                vehicles.put(DashboardOptionTypeEnum.IdleVehicle, reply.getIdelVeh());
                vehicles.put(DashboardOptionTypeEnum.FenceHit, reply.getFenceHitVeh());
                // The grid shows the tiles in this list's order, and the adapter calls
                // showVehicles with the tapped tile's model.
                recyclerView.setAdapter(new DashboardAdaptar(getActivity(), Arrays.asList(
                        new DashboardModel(DashboardOptionTypeEnum.TotalVehicle, R.drawable.vehicle_active, getString(R.string.dashboard_total), stats.getTotalCount(), ""),
                        new DashboardModel(DashboardOptionTypeEnum.ReportingVehicle, R.drawable.vehicle_active, getString(R.string.dashboard_reporting), stats.getReportingCount(), ""),
                        new DashboardModel(DashboardOptionTypeEnum.IgnitionOn, R.drawable.car_icon, getString(R.string.dashboard_ignition_on), stats.getIgnOnCount(), ""),
                        new DashboardModel(DashboardOptionTypeEnum.IgnitionOff, R.drawable.grey_car_icon, getString(R.string.dashboard_ignition_off), stats.getIgnOffCount(), ""),
                        new DashboardModel(DashboardOptionTypeEnum.IdleVehicle, R.drawable.grey_car_icon, getString(R.string.dashboard_idle), stats.getIdleCount(), ""),
                        new DashboardModel(DashboardOptionTypeEnum.FenceHit, R.drawable.speed_alert, getString(R.string.dashboard_fence_hit), stats.getFenceHitCount(), "")),
                        this::showVehicles));
            } catch (Exception e) {
                // Any failure while parsing or building the tiles, such as a missing stats object
                // causing a NullPointerException, shows the no-connection message and leaves the
                // grid without an adapter.
                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            }
        }, getContext());
        return view;
    }

    /**
     * Lists the tile's vehicles; the one picked is opened on the live map.
     */
    void showVehicles(DashboardModel model) {
        // A null list and an empty one both end here with a toast instead of an empty dialog.
        List<String> list = vehicles.get(model.getType());
        if (list == null || list.isEmpty()) {
            Toast.makeText(getActivity(), "No record found!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener below captures this array, so the tapped index maps straight back to the
        // vehicle string.
        String[] items = list.toArray(new String[0]);
        new AlertDialog.Builder(getActivity()).setTitle(model.getTitle()).setItems(items, (dialog, which) -> {
            Bundle bundle = new Bundle();
            // comesFrom names the opening screen for LiveMap, and vehicle_id carries the chosen
            // vehicle string as it was listed.
            bundle.putString("comesFrom", "DashboardScreen");
            bundle.putString("vehicle_id", items[which]);
            LiveMap liveMap = new LiveMap();
            liveMap.setArguments(bundle);
            // Because of addToBackStack, Back returns to the dashboard, whose onCreateView then
            // runs again and sends a new request.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentView, liveMap, null).addToBackStack(null).commit();
        }).show();
    }
}
