/*
 * Tracks whether the device has a usable network and which transport it uses, and turns
 * ConnectivityManager callbacks into notifications to MobMediaNetworkConnectionHelper. The public
 * fields hold the last reported state, and every handler compares against them so that only
 * changes are forwarded. Losing a network either re-derives the state from the network now active
 * or resets both fields.
 */
package ybad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionHelper;
import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionType;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    /**
     * Last connectivity state sent to the helper; starts false.
     */
    public boolean connected;
    /**
     * Last transport sent to the helper. Because it starts at TYPE_NONE, the first validated
     * network always produces a type notification.
     */
    public MobMediaNetworkConnectionType connectionType =
            MobMediaNetworkConnectionType.TYPE_NONE;

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        // Only the false-to-true transition notifies, so repeated availability callbacks stay
        // silent.
        if (connected == false) {
            connected = true;
            MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectivityChanged(connected);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Unvalidated capability updates change nothing, not even the connected flag.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return;
        }
        if (connected == false) {
            connected = true;
            MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectivityChanged(connected);
        }
        // Transports are tested in a fixed priority: Wi-Fi, cellular, VPN, Bluetooth, then other.
        // A network carrying both VPN and Wi-Fi therefore reports TYPE_WIFI. Each branch returns
        // early when the type is unchanged.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            if (connectionType == MobMediaNetworkConnectionType.TYPE_WIFI) {
                return;
            }
            connectionType = MobMediaNetworkConnectionType.TYPE_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            if (connectionType == MobMediaNetworkConnectionType.TYPE_CELLULAR) {
                return;
            }
            connectionType = MobMediaNetworkConnectionType.TYPE_CELLULAR;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            if (connectionType == MobMediaNetworkConnectionType.TYPE_VPN) {
                return;
            }
            connectionType = MobMediaNetworkConnectionType.TYPE_VPN;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            if (connectionType == MobMediaNetworkConnectionType.TYPE_BLUETOOTH) {
                return;
            }
            connectionType = MobMediaNetworkConnectionType.TYPE_BLUETOOTH;
        } else {
            if (connectionType == MobMediaNetworkConnectionType.TYPE_OTHER) {
                return;
            }
            connectionType = MobMediaNetworkConnectionType.TYPE_OTHER;
        }
        MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectionType(connectionType);
    }

    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);

        ConnectivityManager connectivityManager =
                (ConnectivityManager) GlobalConfigHolder.INSTANCE.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetwork needs API 23, so older versions go straight to the reset checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetwork();
            if (connectivityManager != null && activeNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    // If an active network with known capabilities remains, it is evaluated in
                    // place of the lost one and no disconnect is reported. If that network is
                    // unvalidated, the current state stays as it was.
                    onCapabilitiesChanged(activeNetwork, networkCapabilities);
                    return;
                }
            }
        }

        // Connectivity and type are reset independently, and each notifies only if it actually
        // changed.
        if (connected) {
            connected = false;
            MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectivityChanged(connected);
        }

        if (connectionType != MobMediaNetworkConnectionType.TYPE_NONE) {
            connectionType = MobMediaNetworkConnectionType.TYPE_NONE;
            MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectionType(connectionType);
        }
    }
}
