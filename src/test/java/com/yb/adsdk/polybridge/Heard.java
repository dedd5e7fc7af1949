/*
 * Records a short string for each callback the bridge sends to the game's listener, in arrival
 * order, so a test can check what the game heard.
 */
package com.yb.adsdk.polybridge;

import com.yb.adsdk.listener.ChannelSDKListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's ad listener in the tests: what it heard. */
class Heard implements ChannelSDKListener {
    /**
     * A CopyOnWriteArrayList, so a callback adding while a test reads, streams or clears the list
     * never throws ConcurrentModificationException.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    public void onChannelRequestVideoSuccess() {
        events.add("loaded");
    }

    @Override
    public void onChannelRequestVideoFailure(String adKey, String msg) {
        // Carries the ad key, so a test can tell which load failed, as in "failed
        // demo_inter_video".
        events.add("failed " + adKey);
    }

    @Override
    public void onChannelRewarded(boolean rewarded) {
        events.add("rewarded " + rewarded);
    }

    @Override
    public void onChannelShowSplashFinished() {
        events.add("splash finished");
    }

    @Override
    public void onAdClose() {
        events.add("closed");
    }
}
