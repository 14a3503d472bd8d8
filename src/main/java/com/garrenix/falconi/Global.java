/*
 * Application subclass holding app-wide state: the signed-in user, contact details, a selected
 * index and a flag for multi-vehicle accounts. onCreate stores the application context in a static
 * field that other classes read through getAppContext. haveNetwork checks for a connected Wi-Fi or
 * mobile network.
 */
package com.garrenix.falconi;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrenix.falconi.model.Contact;

import java.util.ArrayList;

public final class Global extends Application{
    

    /**
     * Starts false; FuelMonitoringReport opens its vehicle picker only when this is true.
     */
    Boolean moreVehicles = false;
	/**
	 * Starts at -1, but clear_global_values resets it to 0.
	 */
	int selected_index = -1;
    public user current_user;
    public Contact contact_info;
    public ArrayList<summary> arr_sum;
    /**
     * Null until onCreate runs.
     */
    private static Context context;

    public int getSelected_index() {
        return selected_index;
    }

    public void setSelected_index(int selected_index) {
        this.selected_index = selected_index;
    }

    public void onCreate() {
        super.onCreate();
        Global.context = getApplicationContext();
        current_user = new user();
        contact_info = new Contact();
    }


    // reset the current user and the selected index
    public void clear_global_values()
    {
        current_user = new user();
        // Resets to 0, not to the initial -1.
        setSelected_index(0);
    }
    public static Context getAppContext() {
        return Global.context;
    }
    /**
     * Returns true if any reported network of type WIFI or MOBILE is connected; other types are
     * not counted.
     */
    public boolean haveNetwork(){
        boolean have_WIFI=false;
        boolean have_MobileData=false;
        NetworkInfo[] networkInfos;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfos = cm.getAllNetworkInfo();
        for(NetworkInfo netInfo:networkInfos){
            if(netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if(netInfo.isConnected())
                    have_WIFI=true;
            if(netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if(netInfo.isConnected())
                    have_MobileData=true;
        }
        return have_WIFI||have_MobileData;
    }


}
