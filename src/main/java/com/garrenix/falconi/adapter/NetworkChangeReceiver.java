package com.garrenix.falconi.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garrenix.falconi.NoInternetConnectivityActivity;

/**
 * Registered by MainActivity for connectivity changes. When no network is active it opens
 * NoInternetConnectivityActivity without extras, so that screen's retry returns to MainActivity
 * once its own check (an active network) passes again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            Intent noInternet = new Intent(context, NoInternetConnectivityActivity.class);
            noInternet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(noInternet);
        }
    }
}
