/*
 * Declares an ad that is shown over an Activity and whose reward state can be polled with
 * checkRewardVerify. It holds verify and error callbacks that the caller can replace.
 */
package com.lantarel.mob.basic.media.mixed;

import android.app.Activity;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.IMob;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * 功能描述：混合广告，激励视频+插屏
 */
public interface IMixedMedia extends IMob {

    Function1<Boolean, Unit> getVerifyCallback();

    /**
     * Accepts any one-argument function that can take a Boolean, such as a Function1<Object,
     * Unit>.
     */
    void setVerifyCallback(Function1<? super Boolean, Unit> value);

    Function2<String, Integer, Unit> getErrorCallback();

    void setErrorCallback(Function2<? super String, ? super Integer, Unit> value);

    /**
     * 获取广告奖励是否可以发放
     */
    @Keep
    boolean checkRewardVerify();

    /**
     * 展示广告
     */
    @Keep
    void show(Activity activity);

}
