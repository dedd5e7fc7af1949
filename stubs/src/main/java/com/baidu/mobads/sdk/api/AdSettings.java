// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

/** SDK-wide facts. */
public final class AdSettings {

    private AdSettings() {
    }

    public static String getSDKVersion() {
        return "9.0-standin";
    }
}
