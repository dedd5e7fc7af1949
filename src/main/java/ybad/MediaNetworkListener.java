/*
 * Receives network changes: whether a connection is up, and the current connection type.
 */
package ybad;

import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionType;

public interface MediaNetworkListener {
    void onConnectivityChanged(boolean connected);

    void onConnectionTypeChanged(MobMediaNetworkConnectionType type);
}
