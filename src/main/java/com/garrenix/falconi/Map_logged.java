/*
 * Shows a vehicle trip on a Google map inside a retained fragment: it picks one of three modes
 * from its arguments, fills route_arr with route points, and draws start and end markers,
 * over-speed markers and a red polyline, then fits the camera. With no vehicle_id and position -1
 * it shows fixed demo markers. With position 0 or more it reads a stored trip summary from the
 * global application object. Otherwise it posts to api/live_trip and parses the JSON reply.
 * onActivityCreated sets the arguments, route_arr, the progress dialog and the text views that the
 * map callbacks later read, while DownloadTask and ParserTask form a chain that fetches a
 * Directions API reply and turns it into a polyline.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map_logged extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Chooses in ParserTask.onPostExecute whether the path polyline is only added to the map (0)
     * or also stored in polylineFinal (any other value); nothing in this class changes it from 0.
     */
    int PathCheck = 0;

    GoogleMap map;
    /**
     * Fixed coordinates for the demo start and end markers, used only when neither vehicle_id nor
     * position was passed.
     */
    LatLng carPosStart;
    LatLng carPosEnd;
    /**
     * Three fixed demo points; ParserTask's demo branch uses row j as the position of the
     * over-speed marker for route point j.
     */
    double[][] LatLong;
    SharedPreferences preferences;
    String auth_token;
    summary sum_Obj;
    /**
     * Route points in drawing order; index 0 becomes the start marker and the last index the end
     * marker.
     */
    ArrayList<route> route_arr;
    status_msg current_status;
    Polyline polylineFinal;
    ProgressDialog mProgress;
    ParserTask parserTask;
    String vehicle_id = "";
    String car_status = "";
    int position = -1;
    TextView txt_start ;
    TextView txt_end ;
    TextView txt_distance ;
    TextView txt_time ;
    ImageView drawer_icon;
    Typeface fontBold;
    ImageView back_arrow;
    SupportMapFragment mapFragment;
    /**
     * Collects every start, end and over-speed marker added by draw_map_route, ParserTask and
     * draw_path_polylines; nothing in this class removes them.
     */
    ArrayList<Marker> markers;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because the fragment is retained, view may still hold a layout from an earlier call, and
        // a view can have only one parent, so it is detached from its old parent first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
             // If inflation throws InflateException, view keeps its earlier value (or stays null),
             // and that is what gets returned.
             v = view = inflater.inflate(R.layout.activity_map_logged, container, false);
            markers = new ArrayList<>();
            sum_Obj = new summary();
            // This dialog is replaced by a new one in onActivityCreated, so later show and dismiss
            // calls act on that one.
            mProgress = new ProgressDialog(getActivity());
            String sure = getResources().getString(R.string.downloading_route);
            mProgress.setTitle(sure);
            mProgress.setMessage(getResources().getString(R.string.please_text));
            mProgress.setCanceledOnTouchOutside(false);
        } catch (InflateException e) {
        }

        return view;
    }

    View view;
    ImageView img_call;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       // Keeps this fragment instance, and so its fields, across activity re-creation.
       setRetainInstance(true);
        if (getActivity() == null) {
            return;
        }

        v = getView();
        // The application context is cast to Global, whose arr_sum list supplies stored trips in
        // position mode.
        globalvars = (Global) Global.getAppContext();
        route_arr = new ArrayList<route>();
        txt_start   = (TextView) v.findViewById(R.id.txt_start_loc);
        txt_end = (TextView) v.findViewById(R.id.txt_end_loc);
        txt_distance = (TextView) v.findViewById(R.id.txt_distance);
        txt_time = (TextView) v.findViewById(R.id.txt_time);
        drawer_icon = (ImageView) v.findViewById(R.id.drawer_icon);
        back_arrow = (ImageView) v.findViewById(R.id.back_arrow);
        img_call = (ImageView) v.findViewById(R.id.img_call);
        img_call.setOnClickListener(this);

        back_arrow.setOnClickListener(this);
        preferences = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);

        auth_token = preferences.getString("auth_token","");
        drawer_icon.setOnClickListener(this);
        // With no saved token the stored login data is wiped and the login screen opens in a fresh
        // task; finish() does not end this method, so the setup below still runs.
        if(auth_token.equals(""))
        {

            preferences.edit().remove("auth_token")
                    .remove("user_id")
                    .remove("password")
                    .remove("user_info")
                    .commit();
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            getActivity().finish();
        }

        current_status = new status_msg();

        markers=new ArrayList<>();
        // The three arguments pick the mode used in onMapReady: vehicle_id empty with position -1
        // means demo, position 0 or more means a stored summary, and anything else means the live
        // trip request.
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            vehicle_id = bundle.getString("vehicle_id","");
            car_status = bundle.getString("car_status","");
            Log.d("CarStatus",car_status);
            position = bundle.getInt("position",-1);
        }

        carPosStart = new LatLng(24.87843969, 67.06430532);
        carPosEnd = new LatLng(24.89392063, 67.08234251);

            mapFragment = getMapFragment();
        mapFragment.getMapAsync(this);
        LatLong = new double[3][2];
        LatLong[0][0] = 24.87841657;
        LatLong[0][1] = 67.06640214;

        LatLong[1][0] = 24.87618278;
        LatLong[1][1] = 67.06988364;

        LatLong[2][0] = 24.88885015;
        LatLong[2][1] = 67.0722051;

        // Replaces the dialog made in onCreateView; this instance is the one shown and dismissed
        // by onMapReady, liveTripGetRecord and ParserTask.
        mProgress = new ProgressDialog(getActivity());
        String sure = getResources().getString(R.string.downloading_route);
        mProgress.setTitle(sure);
        mProgress.setMessage(getResources().getString(R.string.please_text));
        mProgress.setCanceledOnTouchOutside(false);

    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        map = gMap;

        String start_st = "";
        // In demo mode two markers go on the fixed carPosStart and carPosEnd; the end marker's
        // snippet reads as a running trip only when car_status equals the localized running text.
        if(vehicle_id.equals("") && position ==-1) {
            start_st = getResources().getString(R.string.start_Text);
            Marker start_mar = map
                    .addMarker(new MarkerOptions().title(start_st)
                            .snippet(getResources().getString(R.string.started_trip_Text)).position(carPosStart)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_active)));
            Log.d("carStatus", car_status);
            String stop_st;
            if (car_status.equals(getResources().getString(R.string.running_Text)))
                stop_st = getResources().getString(R.string.running_trip_Text);
            else
                stop_st = getResources().getString(R.string.end_trip_Text);

            String end_st = getResources().getString(R.string.last_Text);
            Marker last_marker = map
                    .addMarker(new MarkerOptions().title(end_st).snippet(stop_st).position(carPosEnd)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_active)));

        }

        // The Maps library calls getInfoWindow first and uses getInfoContents only when that
        // returns null, so the view built in getInfoWindow is the one shown; both fill the same
        // tooltip layout with the marker's title and snippet.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoWindow(Marker marker)
            {
                View v = getActivity().getLayoutInflater().inflate(R.layout.tooltip_logged, null);
                TextView place_tv = (TextView)v.findViewById(R.id.lblLogged);
                place_tv.setText(marker.getTitle());
                place_tv.setTypeface(fontBold);

                TextView Latlng_tv = (TextView)v.findViewById(R.id.txtLogged);
                Latlng_tv.setText(marker.getSnippet());
                Latlng_tv.setTypeface(fontBold);

                return v;
            }

            @Override
            public View getInfoContents(Marker marker)
            {
                View v = getActivity().getLayoutInflater().inflate(R.layout.tooltip_logged, null);

                TextView place_tv = (TextView)v.findViewById(R.id.lblLogged);
                place_tv.setText(marker.getTitle());
                place_tv.setTypeface(fontBold);

                TextView Latlng_tv = (TextView)v.findViewById(R.id.txtLogged);
                Latlng_tv.setText(marker.getSnippet());
                Latlng_tv.setTypeface(fontBold);

                return v;            }
        });


        // Nothing in this class fills route_arr on the demo branch, so draw_path_polylines gets an
        // empty list, adds an empty polyline and leaves the camera unmoved.
        if(vehicle_id.equals("") && position ==-1) {
            mProgress.show();
            draw_path_polylines();
            mProgress.dismiss();
        }
        else {
            // position takes priority over vehicle_id: a stored summary is drawn whenever position
            // is 0 or more, even if vehicle_id is also set.
            if(position >= 0)
                get_position_record();

            else
                liveTripGetRecord();
        }
    }
    Global globalvars;

    public void get_position_record()
    {
        // route_arr now refers to the same list object held by the global summary at this index
        // rather than a copy; position must be a valid index into arr_sum.
        route_arr = globalvars.arr_sum.get(position).arr_route;
        if(getActivity()==null) return;

        // Texts are filled before drawing; draw_map_route needs at least one point in route_arr.
        fill_route_detail();
        draw_map_route();

    }

    /**
     * Copies the stored summary at position into the four text views; while car_status says the
     * trip is running, the end label shows the running text instead of the stop place.
     */
    public void fill_route_detail()
    {
        txt_start.setText(globalvars.arr_sum.get(position).started);
        if(car_status.equals(getResources().getString(R.string.running_Text)))
            txt_end.setText(getResources().getString(R.string.running_Text));
        else
            txt_end.setText(globalvars.arr_sum.get(position).stopped);
        // %.2f rounds to two places using the default locale, so a distance of 12.3456 becomes
        // "12.35", or "12,35" in locales that use a decimal comma.
        String dist = String.format("%.2f",globalvars.arr_sum.get(position).distance);


        txt_distance.setText(dist + " Km");
        txt_time.setText(globalvars.arr_sum.get(position).start_time);

    }

    /**
     * Posts the user name, vehicle_id and fixed partner and application names to api/live_trip and
     * handles the reply in the callback; the dialog is shown before the request and dismissed
     * first thing when the reply arrives.
     */
    private void liveTripGetRecord() {

        Map<String, String> params = new HashMap<String, String>();
        // Read from the "userName" preference key, and sent as an empty string when none is
        // stored.
        params.put("user_id", preferences.getString("userName",""));
        params.put("vehicle_id",vehicle_id);
        params.put("PartnerName","Falconi");
        params.put("Application","AndroidLiveTrack");

        mProgress.show();

        SendRequest.postDataStringWithToken("api/live_trip", params, new ResponseInterface() {
            @Override
            public void response(Object result) {
                mProgress.dismiss();
                try {
                        Gson gson = new Gson();
                        // The reply object is turned back into JSON text with Gson and re-parsed
                        // as a JSONObject so org.json getters can read it; any missing key throws
                        // JSONException, and every text then shows N/A.
                        JSONObject vehicleJson = new JSONObject(gson.toJson(result));

                    current_status.status_code = vehicleJson.getString("status_code");
                    current_status.status_description = vehicleJson.getString("status_description");
                    sum_Obj.distance = vehicleJson.getDouble("distance");
                    // With start_time A and a non-null end_time B, the time label reads "A to B";
                    // without an end_time it shows only A.
                    if(!vehicleJson.isNull("end_time"))
                        sum_Obj.start_time = vehicleJson.getString("start_time")+" to "+vehicleJson.getString("end_time");

                    else
                    sum_Obj.start_time = vehicleJson.getString("start_time");

                    sum_Obj.stopped = vehicleJson.getString("stopped_at");
                    sum_Obj.started = vehicleJson.getString("started_at");

                    // Only status_code "0.0" leads on to route parsing and drawing; any other code
                    // leaves the texts and the map as they were.
                    if(current_status.status_code.equals("0.0"))
                    {
                        JSONArray route_elements = vehicleJson.getJSONArray("current_route");
                        if(route_elements != null)
                        {
                            // The array is read from its last element to its first, so route_arr
                            // holds the points in reverse of the reply's order; they are appended
                            // to whatever route_arr already holds.
                            for(int i=route_elements.length()-1;i>=0;i--)
                            {
                                route route_obj = new route();
                                JSONObject element = route_elements.getJSONObject(i);
                                route_obj.speed = element.getInt("speed");
                                route_obj.latitude = element.getDouble("latitude");
                                route_obj.longitude = element.getDouble("longitude");
                                route_arr.add(route_obj);

                            }
                        }
                        // Unlike fill_route_detail, the distance is printed unrounded, so 12.3456
                        // shows as "12.3456 Km"; an empty current_route makes draw_map_route
                        // throw, and this catch turns that into N/A texts.
                        try{

                            txt_distance.setText(sum_Obj.distance+" Km");
                            txt_start   .setText(sum_Obj.started);
                            if(car_status.equals(getResources().getString(R.string.running_Text)))
                                txt_end .setText(getResources().getString(R.string.running_Text));
                            else
                                txt_end.setText(sum_Obj.stopped);
                            txt_time    .setText(sum_Obj.start_time);
                            draw_map_route();

                        }catch (Exception ex) {
                            ex.printStackTrace();
                            txt_start.setText("N/A");
                            txt_end.setText("N/A");
                            txt_time.setText("N/A");
                            txt_distance.setText("N/A");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    txt_start.setText("N/A");
                    txt_end.setText("N/A");
                    txt_time.setText("N/A");
                    txt_distance.setText("N/A");

                }
            }
        },getContext());


    }

    /**
     * Puts a start marker on route_arr's first point and an end marker on its last, then centres
     * the camera and hands over to draw_path_polylines; route_arr must not be empty, since get(0)
     * and get(size-1) are both read, and with a single point both markers land on the same spot.
     */
    private void draw_map_route()
    {
        String start_st = getResources().getString(R.string.start_Text);
        markers.add(map
                .addMarker(new MarkerOptions().title(start_st)
                        .snippet(getResources().getString(R.string.started_trip_Text))
                        .position(new LatLng(route_arr.get(0).latitude,route_arr.get(0).longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_active))));


        String stop_st = "";
        // A running trip labels the last point with the running text and snippet; any other status
        // labels it as the last position with the trip-ended snippet.
        if(car_status.equals(getResources().getString(R.string.running_Text)))
        {
            stop_st = getResources().getString(R.string.running_Text);
            markers.add(map
                    .addMarker(new MarkerOptions().title(stop_st).snippet(getResources().getString(R.string.running_trip_Text))
                            .position(new LatLng(route_arr.get(route_arr.size()-1).latitude,route_arr.get(route_arr.size()-1).longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_active))));
        }
        else
        {
            stop_st = getResources().getString(R.string.last_Text);
            markers.add(map
                    .addMarker(new MarkerOptions().title(stop_st).snippet(getResources().getString(R.string.end_trip_Text))
                            .position(new LatLng(route_arr.get(route_arr.size()-1).latitude,route_arr.get(route_arr.size()-1).longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.vehicle_active))));
        }


        // Zooms to level 16 on the first point; when route_arr has points, draw_path_polylines
        // then moves the camera again to fit the whole route, replacing this view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(route_arr.get(0).latitude,route_arr.get(0).longitude),
                16.0f));

        draw_path_polylines();
    }

    /**
     * Reads the whole HTTP response body into one string with line breaks dropped; any exception
     * inside the try is swallowed, so the result is "" or whatever was read before the failure.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine())!=null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
        } finally {
            // Closes the stream if one was opened and disconnects the connection, both after a
            // full read and after a caught failure.
            if (iStream != null) iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    private SupportMapFragment getMapFragment() {
        // The map fragment is nested in this fragment's layout, so it is looked up through the
        // child fragment manager rather than the activity's.
        return (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView_logged);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Fetches a URL off the main thread and, if the fragment is still attached, passes the body to
     * a new ParserTask; a failed fetch passes an empty string, which ParserTask cannot parse as
     * JSON, so its result is null.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch(Exception e){
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(getActivity() == null) return;

            parserTask = new ParserTask();

            parserTask.execute(result);
        }
    }

    /**
     * Builds a Directions API URL with route_arr's inner points as waypoints: for four points,
     * indices 1 and 2 become "waypoints=lat1,lng1|lat2,lng2|" with a trailing bar, and with two
     * points or fewer the waypoint part stays empty and the query ends in "&".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin="+origin.latitude+","+origin.longitude;

        // Destination of route
        String str_dest = "destination="+dest.latitude+","+dest.longitude;

        String waypointArray="";
        for(int i=1;i<route_arr.size()-1;i++){
            if(i==1){
                waypointArray="waypoints=";
            }
            waypointArray += route_arr.get(i).latitude+","+route_arr.get(i).longitude+"|";
        }


        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor+"&"+waypointArray;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;
        return url;
    }

    @Override
    public void onClick(View view) {
        // Each case casts the host activity to MainActivity, so this fragment must be hosted
        // there; click ids not listed are ignored.
        switch (view.getId()) {
            case R.id.drawer_icon:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.back_arrow:
                ((MainActivity) getActivity()).back_pressed();
                break;
            case R.id.img_call:
                ((MainActivity) getActivity()).call_uan();
                break;
        }
    }
    /**
     * Parses a Directions API JSON body off the main thread into a list of routes, each a list of
     * points stored as "lat"/"lng" string maps, then draws over-speed markers and the route
     * polyline on the main thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try{
                // Any parse failure, including an empty body from DownloadTask, is printed and
                // leaves routes null, so no polyline is drawn below.
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.show();
        }


        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            mProgress.dismiss();
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            // Demo mode marks points above 50 km/h at the LatLong row with the same index, and
            // LatLong has three rows, so this pairing covers route indices 0 to 2; other modes
            // mark points above 60 km/h at their own coordinates.
            if(vehicle_id.equals("") && position==-1) {
                for (int j = 0; j < route_arr.size(); j++) {
                    if (route_arr.get(j).speed > 50) {
                        MarkerOptions markerOptions1 = new MarkerOptions();
                        markerOptions1.position(new LatLng(LatLong[j][0], LatLong[j][1]));
                        markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.speed_alert));
                        markerOptions1.title("over speed");
                        markerOptions1.snippet(route_arr.get(j).speed + " Km/h");
                        markers.add(map.addMarker(markerOptions1));
                    }
                }
            }
            else
            {
                for(int i=0;i<route_arr.size();i++)
                {
                    if(route_arr.get(i).speed > 60)
                    {
                        MarkerOptions markerOptions1 = new MarkerOptions();
                        markerOptions1.position(new LatLng(route_arr.get(i).latitude,route_arr.get(i).longitude));
                        markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.speed_alert));
                        markerOptions1.title("over speed");
                        markerOptions1.snippet(route_arr.get(i).speed + " Km/h");
                        markers.add(map.addMarker(markerOptions1));
                    }
                }
            }
            if (result != null) {

                // lineOptions is replaced on each pass, so when result holds several routes only
                // the last one's points reach the map.
                if(PathCheck==0)
                {
                    for(int i=0;i<result.size();i++){
                        points = new ArrayList<>();
                        lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = result.get(i);
                        for(int j=0;j<path.size();j++){
                            HashMap<String,String> point = path.get(j);

                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);

                            points.add(position);
                        }

                        lineOptions.addAll(points);
                        lineOptions.width(6);
                        lineOptions.color(Color.parseColor("#d11515"));
                    }
                }
                // With PathCheck 0 the polyline is added but not stored; any other value stores it
                // in polylineFinal.
                if(PathCheck==0 && lineOptions!=null)
                {
                    Polyline polyline = map.addPolyline(lineOptions);
                }
                else
                {
                    if(lineOptions != null){
                        polylineFinal = map.addPolyline(lineOptions);

                    }
                }

            }
        }
    }

    /**
     * Draws the whole route as one red geodesic polyline through every route_arr point in list
     * order and fits the camera to it; outside demo mode it first adds a thinned set of over-speed
     * markers.
     */
    public void draw_path_polylines()
    {
        if(!vehicle_id.equals("") || position!=-1)
        {

            ArrayList<LatLng> routeOver = new ArrayList<>();
            ArrayList<String> speeds = new ArrayList<>();
            // Points above 60 km/h are gathered with their speed labels in two parallel lists, so
            // index j refers to the same point in both.
            for (int j = 0; j < route_arr.size(); j++) {
                if (route_arr.get(j).speed > 60) {
                    routeOver.add(new LatLng(route_arr.get(j).latitude, route_arr.get(j).longitude));
                    speeds.add(route_arr.get(j).speed + " Km/h");
                }
            }
            // show at most about three over-speed markers along the route
            int discretion = 1;
            // The step is the count divided by 3, rounded down: 10 over-speed points give a step
            // of 3 and markers at 0, 3, 6 and 9, while 5 points give a step of 1 and all five are
            // marked.
            if(routeOver.size()>3)
                discretion = (int) routeOver.size()/3;
            for(int j=0;j<routeOver.size();j+=discretion) {
                MarkerOptions markerOptions1 = new MarkerOptions();
                markerOptions1.position(routeOver.get(j));
                markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.speed_alert));
                markerOptions1.title("over speed");
                markerOptions1.snippet(speeds.get(j).toString());
                markers.add(map.addMarker(markerOptions1));
            }
        }

        PolylineOptions lineOptions = new PolylineOptions()
                .width(6)
                .color(Color.parseColor("#d11515"))
                .geodesic(true);
        // The bounds builder receives the same points as the polyline, so the camera fit matches
        // the drawn line.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(int i=0;i<route_arr.size();i++){


            LatLng point =  new LatLng(route_arr.get(i).latitude,route_arr.get(i).longitude);

            lineOptions.add(point);
            builder.include(point);
        }

        Polyline line = map.addPolyline(lineOptions);
        // A route with no points has no bounds to fit, so the camera stays where it is.
        if (route_arr.isEmpty()) return;

        // 50 is the padding in pixels between the route's bounds and the map edges; the instant
        // move is followed by an animated move to the same target.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);

        map.moveCamera(cu);
        map.animateCamera(cu);

    }

}
