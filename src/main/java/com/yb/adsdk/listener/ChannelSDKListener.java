package com.yb.adsdk.listener;

/**
 * What an ad agent tells the game about one ad type's load, reward, splash end and close.
 */
public interface ChannelSDKListener {
    void onChannelRequestVideoSuccess();

    void onChannelRequestVideoFailure(String adKey, String msg);

    void onChannelRewarded(boolean isComplete);

    void onChannelShowSplashFinished();

    void onAdClose();
}
