/*
 * Holds one shared ExoPlayer DefaultDataSourceFactory, built lazily from the global context with
 * the system http.agent user agent.
 */
package com.lantarel.mob.baiQingTeng.view

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import ybad.GlobalConfigHolder

/**
 * 视频播放帮助类
 *
 */
object VideoPlayerHelper {

    val dataSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(GlobalConfigHolder.getContext(), System.getProperty("http.agent"))
    }

}
