package com.yb.adsdk.listener;

/**
 * Steps of the SDK start that the host answers (InitUtils.genInitListener); ExcuteInitActivity
 * calls them.
 */
public interface InitListener {
    void OnInitAnalytics();

    void OnLoadedRemoteConfig();

    void OnInitEnd();
}
