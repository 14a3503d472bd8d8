/*
 * Shows a full-screen dialog grid of vehicle numbers that the user can toggle and then hand back
 * to the caller. Pages come from api/load_vehicles through loadMore, and search results from
 * api/Search replace them. Both write into the numbers list, which the adapter built in
 * setGridAdapter displays directly. PageNumber carries paging state between loadMore and the
 * scroll listener, which asks for the next page when the grid reaches its end. The four-argument
 * constructor must be used, since the listener, the connectivity context and
 * unConfiguredVehicleList all come only from it.
 */
package com.garrenix.falconi.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garrenix.falconi.Global;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.LoginActivity;
import com.garrenix.falconi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelecVehicleGridView  extends DialogFragment {
    GridView gridView;
    CustomVehicleAdaptar adapter;
    LoginActivity loginActivity;
    /**
     * Backing list for the grid. The adapter holds this same list, so once the adapter exists the
     * list is changed in place and the adapter is notified, never replaced.
     */
    ArrayList<GridVehicleModel> numbers = new ArrayList<>();
    static ArrayList<String> filterArraynumbers;
    Context context;
    ImageView close_button;
    /**
     * Next page to request. 0 means no more pages, which is set when a page returns fewer than 20
     * vehicles or search results are shown.
     */
    int PageNumber = 1;
    TextView yes_button;
    SearchView searchView;
    OnOkayChangeListener listener;
    Global globalvars;
    String user_id;
    private Handler mUiHandler = new Handler();
    private ProgressDialog mProgress;
    /**
     * Set by a touch scroll and cleared after a page request, so one drag gesture triggers at most
     * one loadMore from onScroll.
     */
    Boolean userScrolled = false;
    List<String> unConfiguredVehicleList;
    RelativeLayout load_loader;

    public SelecVehicleGridView(Context context, String user_id, List<String> unConfiguredVehicleList, OnOkayChangeListener listener) {
        this.context = context;
        this.user_id = user_id;
        this.listener = listener;
        this.unConfiguredVehicleList = unConfiguredVehicleList;
    }

    /**
     * For the framework, which re-creates the dialog this way. The screen's listener is then gone,
     * so onCreateView closes the dialog.
     */
    public SelecVehicleGridView() {
    }
    /**
     * Stretches the dialog window over the whole screen and gives it a transparent background
     * inset 600 pixels from the top.
     */
    public void onResume() {
        super.onResume();

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable inset = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable back = new InsetDrawable(inset, 0, 600, 0, 0);
        getDialog().getWindow().setBackgroundDrawable(back);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listener == null) {
            dismiss();
            return null;
        }
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.select_vehicle_gridview, container, false);
        globalvars = (Global) Global.getAppContext();
        close_button = view.findViewById(R.id.close_button);
        gridView = view.findViewById(R.id.gridView);
        searchView = view.findViewById(R.id.simpleSearchView);
        yes_button = view.findViewById(R.id.yes_button);
        // Collects the selected vehicles in list order. For example, A and C selected out of A, B,
        // C gives a count of 2 and the string A,C, with its trailing comma. The comma is removed
        // only after the listener has been called, so only the log line shows A,C.
        yes_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuilder stringBuilder = new StringBuilder();
                        int count = 0;
                        for (GridVehicleModel item : numbers)
                        {
                            if(item.isSelected)
                            {
                                count++;
                                stringBuilder.append(item.vehicleName).append(",");
                            }
                        }
                        listener.onOkChange(count,stringBuilder.toString());
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
                        }
                        Log.d("selectedNumbers",stringBuilder.toString());
                        dismiss();
                    }
                });
        // Looked up before the first loadMore below, because loadMore shows this loader as soon as
        // it sends a request.
        load_loader=view.findViewById(R.id.load_loader);
        load_loader.setVisibility(View.GONE);
        close_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        // Fetches only when the list is empty, so a view re-created while this fragment instance
        // survives keeps the vehicles already loaded.
        if(numbers.size()==0) {
            numbers = new ArrayList<>();
            PageNumber = 1;
            loadMore(PageNumber);
        }
        setGridAdapter();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchApi(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Changes that arrive while the dialog is not visible are consumed without sending
                // a request.
                if (!isVisible()) {
                    return true;
                }
                // Clearing the query reloads page 1, whose response empties the list and restarts
                // paging. Any other text runs a search on each change.
                if(newText.isEmpty())
                    loadMore(1);
                else
                    searchApi(newText);
                return true;
            }
        });
        return view;
    }
    /**
     * Sends the query under the key number. A valid response replaces the whole list with the
     * returned Vehicles entries, each created with false as its second argument. Nothing is sent
     * when isNetworkConnected reports no network, and a JSONException is only printed.
     */
    public void searchApi(String query)
    {
        if(isNetworkConnected()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("number",query);
            SendRequest.postDataStringWithToken("api/Search", headers, new ResponseInterface() {
                @Override
                public void response(Object response) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response);
                        JSONObject bodyObject = new JSONObject(json);
                        JSONArray all_vehicles = bodyObject.getJSONArray("Vehicles");
                        numbers.clear();
                        for(int i = 0; i < all_vehicles.length(); i++) {
                            numbers.add(new GridVehicleModel(all_vehicles.get(i).toString(),false));
                        }
                        // The search returns every match at once, so scrolling loads no page.
                        PageNumber = 0;
                        adapter.notifyDataSetChanged();
                        setGridAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, getContext());
        }
    }
    /**
     * Requests one page of vehicles for the current user and appends it, or replaces the list when
     * page_number is 1. The size of the response decides the next page: 20 or more vehicles
     * advance PageNumber, fewer set it to 0. For example, page 1 returning 20 sets PageNumber to 1
     * and then 2, and page 2 returning 7 sets it to 0, after which scrolling stops asking.
     */
    public void loadMore(int page_number)
    {
        if(isNetworkConnected()) {
            load_loader.setVisibility(View.VISIBLE);
            Map<String, String> headers = new HashMap<>();
            headers.put("index",String.valueOf(page_number));
            headers.put("UserId",globalvars.current_user.getUsername());
            headers.put("PartnerName","Falconi");
            headers.put("Application","AndroidLiveTrack");
            SendRequest.postDataStringWithToken("api/load_vehicles", headers, new ResponseInterface() {
                @Override
                public void response(Object response) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response);
                        JSONObject bodyObject = new JSONObject(json);
                        JSONArray all_vehicles = bodyObject.getJSONArray("vehicles");
                        if(page_number==1)
                        {
                            // Resetting to 1 here makes the increment below give 2 even when a
                            // search has left PageNumber at 0.
                            PageNumber=1;
                            numbers.clear();
                        }
                        for(int i = 0; i < all_vehicles.length(); i++) {
                            String vehicleNumber = all_vehicles.get(i).toString();

                            boolean isConfigured = false;
                            // Linear scan of unConfiguredVehicleList, which must not be null. A
                            // vehicle found there gets true as the second constructor argument,
                            // and all others get false.
                            for (String configuredNumber : unConfiguredVehicleList) {
                                if (configuredNumber.equals(vehicleNumber)) {
                                    isConfigured = true;
                                    break;
                                }
                            }

                            numbers.add(new GridVehicleModel(vehicleNumber, isConfigured));
                        }
                        if(all_vehicles.length() > 19)
                        {
                            PageNumber+=1;
                        }
                        else
                        {
                            PageNumber = 0;
                        }
                        // The loader and the adapter are only touched on the UI thread. When the
                        // fragment is no longer attached, the loaded data is kept but no refresh
                        // is posted.
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    load_loader.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        load_loader.setVisibility(View.GONE);
                    }
                }
            }, getContext());
        }
    }
    /**
     * Builds a new adapter over the same numbers list and wires scrolling and clicks to it. It
     * runs again after each search response.
     */
    public void setGridAdapter(){
        adapter = new CustomVehicleAdaptar(
                getActivity(),
                R.layout.custom_vehicle_adaptar,
                numbers
        );
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }
            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible cell reaches the end of the data, for example first
                // visible 12 plus 8 visible equals 20 of 20 items. It fires only while PageNumber
                // is non-zero, so search results and short last pages never request more.
                if (userScrolled && (firstVisibleItem + visibleItemCount >= totalItemCount) && PageNumber!=0)
                {
                    int position = gridView.getFirstVisiblePosition();
                    int offset = gridView.getScrollY();
                    loadMore(PageNumber);
                    userScrolled = false;
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped vehicle's selection in place; the yes button later reads
                // these flags.
                numbers.get(position).isSelected = !numbers.get(position).isSelected;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns true whenever getActiveNetworkInfo reports an active network, using the context
     * passed to the constructor.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null;

    }
    /**
     * Receives the number of selected vehicles and their names joined with a comma after each
     * name.
     */
    public interface OnOkayChangeListener {
        void onOkChange(int vehiclecount,String vehicleNames);
    }
}
