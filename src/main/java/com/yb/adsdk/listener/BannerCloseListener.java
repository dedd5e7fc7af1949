/*
 * Callback interface with one method, handed to PolyManager by SDKBridge.setBannerCloseListener.
 */
package com.yb.adsdk.listener;

public interface BannerCloseListener {
    void onNativeBannerClose();
}
