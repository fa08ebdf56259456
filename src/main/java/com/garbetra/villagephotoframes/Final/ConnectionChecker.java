package com.garbetra.villagephotoframes.Final;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network; the ad code asks it before any request.
 */
public class ConnectionChecker {
    Context context;

    public ConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected; so does a network that is
        // still connecting.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
