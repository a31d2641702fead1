/*
 * Registers itself for connectivity broadcasts as soon as it is constructed. On each broadcast it
 * records whether an active, connected network exists, both in isConnected and in shared
 * preferences.
 */
package com.galvovex.product.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Listens to connectivity changes and keeps the last state under "connState" in "checkStateMsg".
 */
public class NetworkStateMonitor extends BroadcastReceiver {
    /**
     * Stays false until the first broadcast arrives.
     */
    public boolean isConnected = false;

    public NetworkStateMonitor(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as disconnected.
        isConnected = info != null && info.isConnected();
        // apply writes asynchronously, so a reader may briefly see the previous value.
        context.getSharedPreferences("checkStateMsg", Context.MODE_PRIVATE).edit().putBoolean("connState", isConnected).apply();
    }
}
