/*
 * Reports network connectivity changes to a listener. The constructor registers this object with
 * the system connectivity service for cellular or Wi-Fi networks, and the platform's onAvailable
 * and onLost calls are passed on as true or false. Registration lasts from construction until
 * shutdown unregisters it. The static hasInternet makes a one-off check of the active network
 * instead.
 */
package com.calderex.dreamoji.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {

    private static final String TAG = ConnectionStateMonitor.class.getSimpleName();

    final NetworkRequest networkRequest;
    public NetworkCallback callback;
    private ConnectivityManager connectivityManager;

    public interface NetworkCallback {
        void connectivityChanged(boolean isConnected);
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();

        // A network that is still connecting counts as connected here.
        if (network != null && network.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void shutdown() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(this);
        }
    }

    public ConnectionStateMonitor(Context context, NetworkCallback callback) {
        super();
        this.callback = callback;

        // A request with several transports is satisfied by a network offering any of them, so
        // either Wi-Fi or cellular triggers the callbacks.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        connectivityManager.registerNetworkCallback(networkRequest, this);
    }


    @Override
    public void onAvailable(Network network) {
        callback.connectivityChanged(true);
    }


    @Override
    public void onLost(Network network) {
        // Fires per network, and no other network is checked, so losing one matching network
        // reports false even if another is still up.
        callback.connectivityChanged(false);
    }

}
