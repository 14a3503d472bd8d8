/*
 * Shows vehicle numbers in a full-screen grid dialog and fetches them from api/load_vehicles one
 * page at a time as the user scrolls to the bottom. While a query is typed, the list shows
 * api/Search results instead. Both requests fill the shared numbers list from their response
 * callbacks. PageNumber tells the scroll listener whether another page can be fetched. Tapping a
 * vehicle appends it to the global current user's vehicle list and keeps "Show All" at the front.
 * The dialog then reports RESULT_OK to its target fragment and closes.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class select_vehicles extends DialogFragment {
    Global globalvars;
    Context context;
    SearchView searchView;
     /**
      * Static, so every instance of this dialog shares it; onCreateView assigns a fresh list each
      * time the view is created, and the adapter wraps that list directly.
      */
     static ArrayList<String> numbers; // vehicle numbers
     static ArrayList<String> filterArraynumbers;

    SharedPreferences prefs;
    String user_id;
    private ProgressDialog mProgress;
    GridView gridView;
     ArrayAdapter<String> adapter;
    ImageView close_button;
    /**
     * Next page index to request: 1 on first load, then advanced per full page, and 0 once a short
     * page shows there is nothing more or search results are shown.
     */
    int PageNumber=1;
    RelativeLayout load_loader;
    LoginActivity loginActivity ;
    private Handler mUiHandler = new Handler();
    /**
     * Set only by a touch scroll and cleared after a page is requested. A short first page that
     * already fits on screen therefore does not trigger loading by itself.
     */
    Boolean userScrolled = false;
    /**
     * Keeps the context and user_id given by the caller; onCreateView uses this context for
     * preferences.
     */
    public select_vehicles(Context context, String user_id) {
        this.context = context;
        this.user_id = user_id;
    }

    /**
     * For the framework, which re-creates the dialog this way; onCreateView then takes the
     * activity as the context.
     */
    public select_vehicles() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, once the dialog window exists, so the dialog fills the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ColorDrawable mColorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The inset drawable's 600-pixel top padding pushes the content down and leaves a
        // transparent band above it.
        InsetDrawable mInsetDrawable = new InsetDrawable(mColorDrawable, 0, 600, 0, 0);
        getDialog().getWindow().setBackgroundDrawable(mInsetDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which still holds
        // while onCreateView runs.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.select_vehicles_dialog, container,false);
        globalvars = (Global)(Global.getAppContext());
        // When the framework re-creates the dialog through the no-argument constructor, context is
        // null until this line.
        if (context == null) context = getActivity();
        prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);

        close_button  = (ImageView) view.findViewById(R.id.close_button);

        gridView = (GridView) view.findViewById(R.id.gridView);
        searchView = view.findViewById(R.id.simpleSearchView);
        numbers =new ArrayList<>();
        load_loader = (RelativeLayout) view.findViewById(R.id.load_loader);

        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // load the first page of vehicles into the grid
        numbers.clear();
        // The adapter must exist before loadMore, because the response callback calls
        // adapter.notifyDataSetChanged.
        setGridAdapter();
        PageNumber=1;
        loadMore(1);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView perform its default submit handling as well.
                searchApi(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // an empty query reloads the full list, otherwise search on the server
                if (newText.isEmpty()){
                    // Page 1 makes the callback clear the list and reset PageNumber to 1, so the
                    // full list is rebuilt from the start.
                    loadMore(1);
                }else {
                    searchApi(newText);
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Does nothing when there is no active network. A reply without a "Vehicles" array is only
     * logged, and the list is left as it was.
     */
    public void searchApi(String keyword) {
        if (isNetworkConnected()) {
            Map<String, String> postData = new HashMap<String, String>();
            postData.put("number",keyword);
            SendRequest.postDataStringWithToken("api/Search", postData, new ResponseInterface() {
                @Override
                public void response(Object response) {
                    JSONArray jsonArray = null;
                    try {
                        // The response object is serialised back to JSON text with Gson and then
                        // parsed with org.json to read the array. Note the capital V, unlike
                        // load_vehicles' "vehicles" key.
                        jsonArray = new JSONObject(new Gson().toJson(response)).getJSONArray("Vehicles");
                        numbers.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            numbers.add(jsonArray.getString(i));
                        }
                        // The search returns every match at once, so scrolling loads no page.
                        PageNumber = 0;
                        adapter.notifyDataSetChanged();
                        // Builds a new adapter over the same list and reattaches the scroll and
                        // click listeners.
                        setGridAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, getContext());
        }
    }

    /**
     * Sends the page index, the stored userName as UserId (not the user_id field) and fixed
     * partner and application names. Page 1 replaces the list, and any other page appends to it.
     */
    public void loadMore(int pageNumber) {
        if (isNetworkConnected()) {
            Map<String, String> postData = new HashMap<String, String>();
            String userName = prefs.getString("userName", "");
            Log.d("userName", userName.toString());
            postData.put("index", String.valueOf(pageNumber));
            postData.put("UserId", userName.toString());
            postData.put("PartnerName", "Falconi");
            postData.put("Application", "AndroidLiveTrack");

            SendRequest.postDataStringWithToken("api/load_vehicles", postData, new ResponseInterface() {
                @Override
                public void response(Object response) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONObject(new Gson().toJson(response)).getJSONArray("vehicles");

                        // Tests the requested page, not the field, so only a page-1 reply resets
                        // the list.
                        if (pageNumber == 1) {
                            PageNumber = 1;
                            numbers.clear();
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            numbers.add(jsonArray.getString(i));
                        }
                        //check to see if theres more pages
                        if (jsonArray.length() > 19) {
                            PageNumber++;
                        } else {
                            PageNumber = 0;
                        }
                        // If the dialog has been detached before the reply arrives, getActivity is
                        // null, and neither the loader nor the grid is updated.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    load_loader.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Hides the loader so that a reply without a "vehicles" array does not
                        // leave it showing.
                        load_loader.setVisibility(View.GONE);
                    }
                }
            }, getContext());
        }
    }

    public void setGridAdapter(){
        // Create the adapter to convert the array to views
        adapter = new ArrayAdapter<>(context, R.layout.grid_item_layout, numbers);

        // Attach the adapter to the GridView
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // True once the last item is visible. For example, with 20 items, first visible 14
                // and 6 visible, 14 + 6 >= 20.
                if (userScrolled && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                    if (PageNumber!=0){
                        int SelectedPosition=gridView.getFirstVisiblePosition();
                        int ViewScrollY=gridView.getScrollY();
                        // call api here
                        loadMore(PageNumber);
                    // onScroll keeps firing while the reply is pending, so clearing the flag
                    // limits each touch-scroll to one request for the page.
                    userScrolled = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    userScrolled = true;
                }
            }

        });
        // Add the clicked vehicle to the user's list and return to the target fragment
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (globalvars.haveNetwork()) {
                    // ArrayAdapter built from a layout resource alone needs that layout's root to
                    // be a TextView, which makes this cast hold. Tapping a vehicle that is already
                    // listed adds it again.
                    globalvars.current_user.vehicles.add(((TextView)view).getText().toString());
                    // The list is non-empty here because of the add above, so get(0) cannot fail;
                    // "Show All" is inserted only if it is not already first.
                    if (!globalvars.current_user.vehicles.get(0).equals("Show All")){
                        globalvars.current_user.vehicles.add(0, "Show All");
                    }
                    // Requires the caller to have set a target fragment and request code before
                    // showing the dialog.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                    //close dialog
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Checks only that some network is active, not that the server is reachable.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
}
