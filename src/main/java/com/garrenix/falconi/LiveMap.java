/*
 * Shows one vehicle's live position on a Google map and keeps it current by polling a tracking
 * server every five seconds while the screen is resumed. onCreate resolves the device's Wi‑Fi and
 * public addresses and checks the session. onCreateView checks the stored token, fetches a
 * maintenance notice for the scrolling ticker, and picks a vehicle number from the arguments, the
 * shared Global state or the vehicle list request. Each poll posts that number to the live data
 * endpoint with this fragment as callback, and response() moves the marker and fills the labels,
 * or sends the user to login when the server answers 401. The text of the vehicle number TextView
 * serves as the current selection that every request reads.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.dialog.MaintainanceDialogPopup;
import com.garrenix.falconi.model.MaintainanceModel;
import com.garrenix.falconi.utils.MarkerAnimation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMap extends Fragment implements OnMapReadyCallback,View.OnClickListener,ResponseInterface {

    /**
     * Request code set on the vehicle picker dialog so its result comes back to onActivityResult
     * under this value.
     */
    public static final int DIALOG_FRAGMENT = 1;
    /**
     * Single marker for the tracked vehicle; null means the next live response clears the map and
     * creates a fresh marker instead of animating the old one.
     */
    Marker currentLocationMarker;
    SupportMapFragment mapFragment;
    String current_lati,current_long,current_speed,current_gps_time,ipAddress,ip;
    /**
     * Ignition state from the latest status entry, where 1 means running; fill_label and the
     * marker icon both read it.
     */
    Integer current_ignition;
    private ProgressDialog mProgress;
    GoogleMap g_map;
    Double angle;
    TextView vechNumber,txt_status,txt_ignition,txt_ignition_time,txt_speed,txt_speed_val;
    String vehNumber,comesFrom;
    Typeface fontBold;
    SharedPreferences sharedPreferences;
    View v;
    ImageView vehicle_icon,img_call,img_arrow_detail,drawer_icon,whatsapp_call;
    Global globalvars;
    View mMapView;
    Boolean vehicleChange;
    View view;
    String auth_token;
    /**
     * Gate for the polling loop: onPause sets it false so the running Runnable stops rescheduling
     * itself, and onResume sets it back before restarting.
     */
    Boolean isActive = true;
    /**
     * Ignition value seen on the previous live response; a change forces the marker to be redrawn
     * with the other icon.
     */
    Integer previous_ignition = 0;
    /**
     * Full maintenance message kept so the ticker click can pass it to the dialog, since the
     * ticker view may show it scrolled or cut.
     */
    String tickerMessage;

    TextView ticketText;

    /**
     * Handler created on the thread that builds the fragment, so the polling Runnable and its UI
     * updates run on that thread's looper.
     */
    final Handler handler = new Handler();

    /**
     * Holds the status codes parsed by the response callbacks so they can be compared after
     * parsing.
     */
    status_msg current_status;

    /**
     * Read from the fragment arguments in onCreate; when true the progress dialog is built but not
     * shown.
     */
    boolean isHideLoader=false;
    // Polls the live vehicle status every 5 seconds while the fragment is active
    Runnable run_car_live = new Runnable() {
        @Override
        public void run() {
            // Each run sends one live request and then posts itself again after 5000 ms, so only
            // one chain exists as long as callers remove pending posts before starting another.
            Log.v("TIMER","" +isActive);
            if(isActive){
                Log.v("TIMER","STARTED");
                Log.v("API_TESTING","RUNNABLE");
                send_request();
                handler.postDelayed(this, 5000);
            }
        }
    };

    public LiveMap() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);

        // Wi‑Fi address is taken first because both the session check and the maintenance request
        // send it as the private IP.
        ip=getWifiIPAddress();
       // The hosting activity's intent extras decide where the public IP comes from: a supplied
       // "privateIP" extra is used directly, otherwise it is fetched from the network and the
       // session check runs once that answer arrives.
       Bundle  bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            ipAddress =bundle.getString("privateIP");

            sessionStatusRequest();
        }
        else{
            sendRequestIpAddress();
        }




        // Read here because onCreate runs before onCreateView, which decides whether to show the
        // loader.
        if (getArguments() != null && getArguments().containsKey("is_hide_loader")) {
            isHideLoader = getArguments().getBoolean("is_hide_loader");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // restart_handler removes any pending run first, so the post already made by onCreateView
        // and this one do not start two parallel polling chains.
        restart_handler();



    }
    @Override
    public void onStop() {
        super.onStop();
        // Drops the next scheduled poll; isActive was already cleared in onPause so a run in
        // progress will not repost either.
        handler.removeCallbacks(run_car_live);

    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is not cancelable, so it is dismissed here to avoid it staying on screen over
        // another activity.
        if(mProgress!=null && mProgress.isShowing()){
            mProgress.dismiss();
        }
        isActive = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent before a new one is
        // inflated into the container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            globalvars = (Global) Global.getAppContext();

            current_status = new status_msg();

            view = inflater.inflate(R.layout.live_view_plus, container, false);
            SharedPreferences sharedPref = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
            auth_token = sharedPref.getString("auth_token", "");
            // An empty token means no logged-in session: the stored credentials are removed and
            // the login activity replaces the whole task.
            if(auth_token.equals("")){

                // Clear All Sharedpreferences Data
                sharedPref.edit().remove("auth_token")
                        .remove("user_id")
                        .remove("password")
                        .remove("user_info").commit();

                Intent i2 = new Intent(getActivity(), com.garrenix.falconi.LoginActivity.class);
                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i2);
                getActivity().finish();
            }
            // The maintenance request reads ip and ipAddress as they stand now; ipAddress may
            // still be empty when it was not passed in the intent extras.
            sendMAintainingRequest();

            // The loader is only created when terms were not accepted; the key defaults to true,
            // so on a missing key mProgress stays null and every later use checks for null.
            boolean term = sharedPref.getBoolean("termAcceptance",true);

            if(!term){
            mProgress = new ProgressDialog(getActivity());
            mProgress.setTitle(getResources().getString(com.garrenix.falconi.R.string.please_text));
            mProgress.setMessage(getResources().getString(com.garrenix.falconi.R.string.getting_loc_text));
            mProgress.setCancelable(false);
                if(!isHideLoader) {
                    mProgress.show();
                }
            }

            // The map fragment is a child declared in the layout; getMapAsync later calls
            // onMapReady, and until then g_map is null and live responses only show a toast.
            mapFragment = getMapFragment();
            mMapView = mapFragment.getView();
            mapFragment.getMapAsync(this);

            vechNumber = (TextView) view.findViewById(R.id.vechNumberid);
            drawer_icon = (ImageView) view.findViewById(R.id.drawer_icon);
            txt_status = (TextView) view.findViewById(R.id.txt_status);
            txt_ignition_time = (TextView) view.findViewById(R.id.txt_ignition_time);
            txt_ignition = (TextView) view.findViewById(R.id.txt_ignition);
            txt_speed = (TextView) view.findViewById(R.id.txt_speed);
            txt_speed_val = (TextView) view.findViewById(R.id.txt_speed_val);
            vehicle_icon = (ImageView) view.findViewById(R.id.vehicle_icon);
            img_arrow_detail = (ImageView) view.findViewById(R.id.img_arrow_detail);
            img_call = (ImageView) view.findViewById(R.id.img_call);

            whatsapp_call = (ImageView) view.findViewById(R.id.whatsapp_call);

            img_call.setOnClickListener(this);

            whatsapp_call.setOnClickListener(this);



            img_arrow_detail.setOnClickListener(this);

            ticketText = (TextView) view.findViewById(R.id.tickerText);

            ticketText.setSelected(true);

            // The ticker opens the maintenance dialog with the full stored message passed as the
            // TICKER_TEXT argument.
            ticketText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaintainanceDialogPopup dialog = new MaintainanceDialogPopup(LoginActivity.context);
                    Bundle arg = new Bundle();

                    arg.putString("TICKER_TEXT",tickerMessage);
                    dialog.setArguments(arg);
                    dialog.show(getActivity().getSupportFragmentManager(), "MAINTAINANCE_DIALOG");
                }
            });
            drawer_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)getActivity()).openDrawer();
                }
            });
            // Polling starts right away when the user has a single vehicle or already has vehicles
            // listed; otherwise it starts from onResume, where send_request waits until a vehicle
            // number exists.
            if(!globalvars.moreVehicles ||  globalvars.current_user.vehicles.size() > 0){
                update_location();
            }

            // Coming from the dashboard, the vehicle number argument is shown at once, which also
            // skips the vehicle list request below because the text is no longer empty.
            if(getArguments() != null){
                comesFrom=getArguments().getString( "comesFrom" , "");
                vehNumber=getArguments().getString( "vehicle_id" , "");
                if("DashboardScreen".equals(comesFrom)) {
                    vechNumber.setText(vehNumber);
                }
            }

            ImageView spinner_arrow = (ImageView)view.findViewById(R.id.spinner_arrow);
            // The vehicle picker only opens for users with several vehicles and with network; its
            // result is delivered through setTargetFragment to onActivityResult.
            spinner_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(globalvars.haveNetwork()) {
                        if (globalvars.moreVehicles) {

                            select_vehicles dialogFragment = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                            dialogFragment.setTargetFragment(LiveMap.this, DIALOG_FRAGMENT);
                            dialogFragment.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                        }
                    }
                    else{

                        if(mProgress!=null)
                            mProgress.dismiss();
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    }
                }
            });
            if (globalvars.haveNetwork()) {
                // The vehicle list is only requested when no vehicle number is shown yet.
                if(vechNumber.getText().toString().isEmpty())
                    send_RequestGetVehicleApi();
            } else {
                if(mProgress!=null)
                    mProgress.dismiss();
                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();

            }
        } catch (InflateException e) {
            // Inflate errors are swallowed, so the method can return a null view when no earlier
            // view exists.
            if(e.getMessage() != null) {
                String str = e.getMessage();
            }
        }
        return view;
    }

    private void update_location(){
        // Zero delay posts the first poll to run on the next pass of the main looper rather than
        // inside this call.
        handler.postDelayed(run_car_live, 0);
    }

    private void restart_handler(){
        handler.removeCallbacks(run_car_live);
        update_location();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DIALOG_FRAGMENT:
                // The picker appends the chosen vehicle to the list, so the last entry becomes the
                // selection; with three entries the text and the selected index become the item at
                // index 2.
                if (resultCode == Activity.RESULT_OK) {
                    if (globalvars.current_user.vehicles.size() > 0) {
                        if(mProgress !=null)
                            mProgress.show();
                        // Clearing the marker makes the next live response clear the map and draw
                        // a new marker for the newly chosen vehicle.
                        currentLocationMarker = null;
                        vechNumber.setText(globalvars.current_user.vehicles.get(globalvars.current_user.vehicles.size()-1));
                        globalvars.setSelected_index( globalvars.current_user.vehicles.size()-1);
                    }
                }
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        v=getView();
        // The font is loaded from the app assets by file name; loading fails with an exception if
        // the asset is absent.
        fontBold = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Bold.ttf");
    }

    private SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView1);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // On API levels below 21 the nested map fragment is removed by hand when the view is
            // destroyed; any failure there is ignored so teardown continues.
            if (Build.VERSION.SDK_INT < 21) {
                Fragment mapFragment = getMapFragment();
                if (mapFragment != null && mapFragment instanceof SupportMapFragment) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(mapFragment);
                    ft.commit();
                }
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        g_map = googleMap;
        if(g_map!=null) {
            // Bottom padding of 500 pixels moves the map's usable area up, so camera targets are
            // centred above the lower part of the screen.
            googleMap.setPadding(0, 0, 0, 500);
            g_map.setOnInfoWindowClickListener( new GoogleMap.OnInfoWindowClickListener(){
                @Override
                public void onInfoWindowClick(Marker marker) {


                    // Tapping the marker's info window builds a Google Maps directions URL to the
                    // marker's coordinates in driving mode and opens it in the Google Maps app,
                    // chosen through setPackage.
                    String uri = "https://www.google.com/maps/dir/?api=1&destination="+marker.getPosition().latitude+","+marker.getPosition().longitude+"&travelmode=driving";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(intent);
                }
            });
        }
    }

    private void fill_label() {
        // current_ignition is set from the latest status entry before this is called; ignition 1
        // gives ON, Running, the speed in km/h and the coloured car icon, any other value gives
        // OFF, Parked, hidden speed and the grey icon.
        txt_ignition.setText((current_ignition.equals(1)) ? "ON" : "OFF");
        if(current_ignition.equals(1)) {
            txt_speed.setVisibility(View.VISIBLE);
            txt_speed_val.setVisibility(View.VISIBLE);
            txt_speed_val.setText(current_speed + " Km/h");
        }else{
            txt_speed.setVisibility(View.GONE);
            txt_speed_val.setVisibility(View.GONE);
        }

      String currentdate = current_gps_time;

        txt_status.setText((current_ignition.equals(1)) ? "Running" : "Parked");
        txt_ignition_time.setText(currentdate);
        vehicle_icon.setBackground(getResources().getDrawable((current_ignition.equals(1)) ? R.drawable.car_icon : R.drawable.grey_car_icon));
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.img_arrow_detail:
                Bundle b=new Bundle();
                // The detail screen needs a selected vehicle; it receives the vehicle number and
                // the status label text as arguments and is added to the back stack so Back
                // returns here.
                if(vechNumber.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(),"No Vehicle Selected",Toast.LENGTH_SHORT).show();
                }else {
                    b.putString("vehicle_id", vechNumber.getText().toString());
                    b.putString("car_status", txt_status.getText().toString());
                    Log.d("SHHHHHHHHH", txt_status.getText().toString());
                    Map_logged fragmentDetail = new Map_logged();

                    try {
                        fragmentDetail.setArguments(b);
                        getFragmentManager().beginTransaction().replace(R.id.contentView, fragmentDetail, null).addToBackStack(null).commit();
                    }catch (Exception e) {
                        Log.d("Exception e", e.toString());
                    }
                }
                break;


            case R.id.img_call:
                ((MainActivity)getActivity()).call_uan();
                break;

            case R.id.whatsapp_call:
                ((MainActivity)getActivity()).whatzappMessage("+920000000000");
                break;
        }
    }

    /**
     * Returns the consumer friendly device name
     */
    public String getDeviceName() {
        // When the model already starts with the manufacturer only the model is used; for example
        // manufacturer "acme" and model "Z2" give "Acme Z2", while "Acme" and "Acme X1" give "Acme
        // X1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input gives an empty string; otherwise only the first character is
        // upper-cased and the rest is kept as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public  void  sendRequestIpAddress(){

        SendRequest.getDataStringForIpAddress(new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    // The reply must be a Gson JsonObject with an ipAddress field; any cast or
                    // lookup failure is only logged, and the session check is then not sent.
                    JsonObject jsonobject = (JsonObject) response;
                    ipAddress =jsonobject.get("ipAddress").getAsString();
                    Log.d("IPADDRESS",ipAddress);
                     sessionStatusRequest();

                }catch (Exception e){
                    Log.d("IPADDRESS",e.getLocalizedMessage());
                }

            }
        });
    }
    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        return Formatter.formatIpAddress(ipAddress);
    }

    private void sessionStatusRequest() {
        final Map<String, String> params = new HashMap<>();
        SharedPreferences sharedPref = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);

        auth_token = sharedPref.getString("auth_token", "");
        // The session check sends the token with both addresses; the reply decides whether the
        // stored session is still valid.
        params.put("Token", auth_token);
        params.put("PrivateIP",ip);
        params.put("PublicIP",ipAddress);

        params.put("PartnerName","Falconi");
        params.put("Application","AndroidLiveTrack");

        Log.v("API_TESTING","SessionStatus");
        SendRequest.postDataStringWithToken("api/Account/SessionStatus", params, new ResponseInterface(){
            @Override
            public void response(Object response) {
                try{
                // The callback can arrive after the fragment is detached, so nothing touches the
                // activity unless the fragment is still added.
                if(isAdded() && getActivity() != null) {
                    JSONObject object = new JSONObject(new Gson().toJson(response));
                    current_status.statusCode = object.getDouble("StatusCode");
                    // Codes are compared in decimal form, so the status must parse as 200.0; only
                    // the text "Expired" in Response ends the session.
                    if (current_status.statusCode == 200.0) {
                        String toast_text=object.getString("Response");
                        Log.d("ResponseRes", toast_text);

                        if (toast_text.equals("Expired")) {

                            // Clear All Sharedpreferences Data
                            sharedPref.edit().remove("auth_token")
                                    .remove("user_id")
                                    .remove("password")
                                    .remove("user_info").commit();

                            Intent i2 = new Intent(getActivity(), LoginActivity.class);
                            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i2);
                            getActivity().finish();

                        }

                    }
                }
                }catch(Exception e){
                    // Any parse failure, such as a missing StatusCode key, restarts MainActivity
                    // as a new task, provided the fragment is still attached.
                    if(isAdded() && getActivity() != null) {
                        Intent i2 = new Intent(getActivity(), MainActivity.class);
                        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i2);
                    }

                }
            }
        }, getActivity());

    }




    public void send_RequestGetVehicleApi(){

        Map<String, String> params = new HashMap<>();

        // Requests the first page of vehicles for the stored user id.
        params.put("index",String.valueOf(1));
        SharedPreferences sharedPref = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        String user_id = sharedPref.getString("user_id", "");
        params.put("UserId", user_id);
        params.put("PartnerName","Falconi");
        params.put("Application","AndroidLiveTrack");

        Log.v("API_TESTING", "load_vehicles");
        if(globalvars.haveNetwork()) {
            SendRequest.postDataStringWithToken("api/load_vehicles", params, new ResponseInterface() {
                @Override
                public void response(Object response) {
                    JSONArray jsonlist;
                    try {
                        JSONObject jres = new JSONObject(new Gson().toJson(response));
                        jsonlist = jres.getJSONArray("vehicles");

                        // Only the first vehicle of the returned array is used, and only when the
                        // array is not empty.
                        if (jsonlist.length() > 0) {
                            String Item1 = jsonlist.getString(0);
                            if (getActivity() != null) {
                                // The shared selected index drives the choice: 0 shows the first
                                // vehicle, appends it to the list and moves the selection to index
                                // 1; -1 restarts the app from the splash screen; any other value
                                // shows the list entry at that index.
                                if (globalvars.getSelected_index() == 0) {
                                    vechNumber.setText(Item1);
                                    globalvars.current_user.vehicles.add(Item1);
                                    globalvars.current_user.vehicles.add(Item1);
                                    globalvars.setSelected_index(1);

                                } else if (globalvars.getSelected_index() == -1) {

                                    Intent i = new Intent(getActivity(), SplashActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(i);
                                    getActivity().finish();
                                } else {
                                    vechNumber.setText(globalvars.current_user.vehicles.get(globalvars.getSelected_index()));

                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A reply without a vehicles array lands here and only dismisses the
                        // loader.
                        e.printStackTrace();
                        if (mProgress != null)
                            mProgress.dismiss();
                    }
                }

            }, getContext());
        }
        else {
            if(mProgress!=null)
                mProgress.dismiss();
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            // Without network the user is also taken to the no-connectivity screen.
            updateDetail();
        }
    }

    private void send_request() {
        // Runs on every poll: with no vehicle shown yet it takes the shared selection from the
        // list; with nothing to show it sends no request and waits for the next poll.
        if(!vechNumber.getText().toString().isEmpty()) {
            // The activity check skips the request when the poll fires while the fragment is
            // detached.
            if(getActivity() != null)
                callLiveServiceApi();
        }else{
            if(globalvars != null && globalvars.current_user != null && !globalvars.current_user.vehicles.isEmpty()) {
                vechNumber.setText(globalvars.current_user.vehicles.get(globalvars.getSelected_index()));
                if(getActivity() != null)
                    callLiveServiceApi();
            }
        }
    }

    private void tokenRemoved() {
        final Map<String, String> params = new HashMap<>();
        params.put("PartnerName","Falconi");
        params.put("Application","AndroidLiveTrack");
        // Posts to the token removal endpoint; the reply is only parsed, and a parse failure is
        // printed.
        SendRequest.postDataStringWithToken("api/TokenRemove", params, new ResponseInterface() {
            @Override
            public void response(Object response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, getActivity());
    }

    private void sendMAintainingRequest() {

        final Map<String, String> params = new HashMap<>();
        params.put("PartnerName","Falconi");
        // Setting Application again with the same value leaves a single entry in the map, so the
        // request carries "Android".
        params.put("Application","Android");
        params.put("IsLocalization","false");




        params.put("Application","Android");
        params.put("PrivateIP",ip);
        params.put("PublicIP",ipAddress);
        SendRequest.postDataStringWithToken("api/GetMaintenanceActivityStatus", params, new ResponseInterface() {
            @Override
            public void response(Object response) {
                // The result is only applied while the fragment is attached, because it updates
                // the ticker view and shows toasts.
                if(isAdded() && getActivity() != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(new Gson().toJson(response));
                        current_status.StatusCode = object.getString("StatusCode");
                        if (current_status.StatusCode != null) {

                            // StatusCode is read as text, so only the exact string "200.0" counts
                            // as success; other codes and malformed replies show the same failure
                            // toast.
                            if (current_status.StatusCode.equals("200.0")) {

                                JSONObject jsonObjectResponse = object.getJSONObject("Response");


                                MaintainanceModel maintainanceModel = new MaintainanceModel();
                                maintainanceModel.IsActivityPlanned = jsonObjectResponse.getString("IsActivityPlanned");
                                maintainanceModel.Message = jsonObjectResponse.getString("Message");
                                Log.d("IsActivityPlanned", maintainanceModel.IsActivityPlanned);
                                // IsActivityPlanned is compared as the text "true"; a planned
                                // activity shows and stores the message in the ticker, otherwise
                                // the ticker is emptied and hidden.
                                if (maintainanceModel.IsActivityPlanned.equals("true")) {
                                    ticketText.setText(maintainanceModel.Message);
                                    tickerMessage=maintainanceModel.Message;
                                    ticketText.setVisibility(View.VISIBLE);
                                } else {
                                    ticketText.setText("");
                                    ticketText.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(getActivity(), "Response Getting Failed", Toast.LENGTH_LONG).show();


                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), "Response Getting Failed", Toast.LENGTH_LONG).show();

                    }
                }

            }
        }, getContext());
    }


    private void callLiveServiceApi(){
        if(!vechNumber.getText().toString().isEmpty()){
            final Map<String, String> params = new HashMap<>();
            params.put("vehicle_id", vechNumber.getText().toString());
            params.put("PartnerName","Falconi");
            params.put("Application","AndroidLiveTrack");
            params.put("IsGpsDateTime","true");
            // This fragment is passed as the callback, so the reply is handled by response(Object)
            // below.
            SendRequest.postDataStringWithToken("api/live_datatype", params, LiveMap.this, getActivity());
            Log.v("API_TESTING","live_datatype");
        }
    }


    private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        // Degrees are turned into radians before the spherical formula for the initial bearing
        // from the first point to the second.
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        // atan2 gives the angle east of north; for (0,0) to (0,1), y is positive and x is 0, so
        // the result is 90 degrees, due east.
        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // Adding 360 and taking the remainder maps the range -180..180 onto 0..360, so -90 becomes
        // 270.
        brng = (brng + 360) % 360;

        return brng;
    }


    @Override
    public void response(Object response) {

        // The loader is dismissed on every live reply, whether it succeeds or fails.
        if(mProgress!=null)
            mProgress.dismiss();
        if(getActivity() != null) {
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(new Gson().toJson(response));
                    // A reply without status_code is treated as a lost connection and opens the
                    // no-connectivity screen.
                    if (object.has("status_code")) {
                        current_status.status_code = object.getString("status_code");
                        // A 401 in its decimal text form means the token was rejected: stored
                        // credentials are cleared and the login activity replaces the task.
                        if (current_status.status_code.equals("401.0")) {

                                // Clear All Sharedpreferences Data
                            SharedPreferences sharedPref = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
                            sharedPref.edit().remove("auth_token")
                                        .remove("user_id")
                                        .remove("password")
                                        .remove("user_info").commit();

                            Intent i2 = new Intent(getActivity(), com.garrenix.falconi.LoginActivity.class);
                            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i2);
                            getActivity().finish();

                        } else {
                            current_status.status_description = object.getString("status_description");
                            // Only status code "0.0" carries location data; any other code leaves
                            // the map and labels as they were.
                            if (current_status.status_code.equals("0.0")) {
                                JSONArray jsonArray_comments = object.getJSONArray("current_status");
                                JSONObject jobj = new JSONObject();
                                if(jsonArray_comments.length()!=0) {
                                    // The last entry holds the latest status
                                    for (int i = 0; i < jsonArray_comments.length(); i++) {
                                        jobj = jsonArray_comments.getJSONObject(i);
                                    }
                                    current_gps_time = jobj.getString("gps_time");
                                    current_ignition = jobj.getInt("ignition");
                                    current_lati = jobj.getString("latitude");
                                    current_long = jobj.getString("longitude");
                                    current_speed = jobj.getString("speed");
                                    angle = jobj.getDouble("Angle");
                                }
                                else{
                                    // An empty status array is recorded as latitude "0", which
                                    // below shows "No record found!" instead of moving the map.
                                    current_lati = "0";
                                    current_long = "0";
                                }
                                try {
                                    if (current_status.status_code.equals("0.0")) {
                                        if(!current_lati.equals("0")) {
                                            LatLng latLng = new LatLng(Double.parseDouble(current_lati), Double.parseDouble(current_long));
                                            if (g_map != null) {
                                                g_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                                                // Each update recentres the camera on the vehicle at
                                                // zoom 17.
                                                g_map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));

                                                if (currentLocationMarker == null) {

                                                    g_map.clear();
                                                    currentLocationMarker = g_map.addMarker(new MarkerOptions()
                                                            .title("")
                                                            .rotation(angle.floatValue())
                                                            .flat(true)
                                                            .position(latLng)
                                                            .icon(BitmapDescriptorFactory.fromResource((current_ignition.equals(1)) ? R.drawable.car_icon : R.drawable.grey_car_icon)));
                                                    currentLocationMarker.showInfoWindow();

                                                } else {
                                                    // Values read from the latest status entry; the
                                                    // marker is then animated from its old spot to the
                                                    // new position and turned to the reported angle.
                                                    float old_lati = Float.parseFloat(current_lati);
                                                    float old_longi = Float.parseFloat(current_long);

                                                    double bearing = bearingBetweenLocations(latLng, latLng);

                                                    MarkerAnimation.animateMarkerToGB(currentLocationMarker, latLng);

                                                    currentLocationMarker.setRotation(angle.floatValue());

                                                    // Redraw the marker when the ignition state or the vehicle changes
                                                    if (!previous_ignition.equals(current_ignition) || vehicleChange) {
                                                        g_map.clear();
                                                        currentLocationMarker = g_map.addMarker(new MarkerOptions()
                                                                .title("")
                                                                .flat(true)
                                                                .rotation(angle.floatValue())
                                                                .position(latLng)
                                                                .icon(BitmapDescriptorFactory.fromResource((current_ignition.equals(1)) ? R.drawable.car_icon : R.drawable.grey_car_icon)));
                                                        currentLocationMarker.showInfoWindow();
                                                    }
                                                }
                                                // Saved after the marker update so the next reply
                                                // can detect an ignition change; fill_label then
                                                // refreshes the text labels and icon.
                                                previous_ignition = current_ignition;
                                                vehicleChange = false;
                                                fill_label();

                                            } else {
                                                Toast.makeText(getActivity(), "Map not Ready", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else{
                                            Toast.makeText(getActivity(), "No record found!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Failures while drawing, such as an unparsable coordinate,
                                    // are shown as a toast with the exception message, or a
                                    // generic text when there is none.
                                    String str = "Failed! Try Again";
                                    if (e.getMessage() != null) {
                                        str = e.getMessage().toString();
                                    }
                                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                        updateDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void updateDetail() {
        // Opens the no-connectivity screen on top of the current activity without finishing it.
        Intent i = new Intent(getActivity(), NoInternetConnectivityActivity.class);
        startActivity(i);

    }
}
