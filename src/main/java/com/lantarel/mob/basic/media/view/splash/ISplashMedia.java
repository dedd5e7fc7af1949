package com.lantarel.mob.basic.media.view.splash;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.IMob;

/**
 * 功能描述：开屏广告
 */
public interface ISplashMedia extends IMob {

    /**
     * 在容器中展示开屏广告
     * @param container 广告容器
     */
    @Keep
    void show(ViewGroup container);

    /**
     * 在页面中展示开屏广告
     * @param activity 当前页面的activity
     */
    void show(Activity activity);
}
