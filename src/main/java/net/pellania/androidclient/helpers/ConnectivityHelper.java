/*
 * Reports the active network's kind as a ConnectionStatus, read from its NetworkCapabilities. A
 * missing service, no active network or no internet capability all give None.
 */
package net.pellania.androidclient.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import net.pellania.androidclient.P;

/**
 * Tells whether the device has a usable network right now, and of which kind.
 */
public final class ConnectivityHelper {

    public enum ConnectionStatus {
        None,
        Wifi,
        Mobile,
        Other
    }

    private ConnectivityHelper() {
    }

    public static ConnectionStatus getConnectionStatus() {
        ConnectivityManager cm = (ConnectivityManager) P.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return ConnectionStatus.None;

        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // The internet capability is required first, so a connected network without it still
        // counts as None.
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            return ConnectionStatus.None;

        // Wi-Fi is tested before cellular, so a network with both transports reports Wifi; any
        // other transport gives Other.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            return ConnectionStatus.Wifi;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            return ConnectionStatus.Mobile;
        return ConnectionStatus.Other;
    }
}
