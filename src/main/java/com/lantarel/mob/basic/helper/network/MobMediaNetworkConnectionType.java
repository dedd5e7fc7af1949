/*
 * Six network connection categories, from Wi-Fi and cellular through other to none.
 */
package com.lantarel.mob.basic.helper.network;

public enum MobMediaNetworkConnectionType {
    TYPE_WIFI,
    TYPE_CELLULAR,
    TYPE_BLUETOOTH,
    TYPE_VPN,
    TYPE_OTHER,
    TYPE_NONE
}
