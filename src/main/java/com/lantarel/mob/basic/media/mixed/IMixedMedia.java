package com.lantarel.mob.basic.media.mixed;

import android.app.Activity;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.IMob;

import ybad.BiCallback;
import ybad.Callback;
import ybad.UnitValue;

/**
 * 功能描述：混合广告，激励视频+插屏
 */
public interface IMixedMedia extends IMob {

    Callback<Boolean, UnitValue> getVerifyCallback();

    /**
     * Accepts a callback typed on any supertype of Boolean, e.g. Object.
     */
    void setVerifyCallback(Callback<? super Boolean, UnitValue> value);

    BiCallback<String, Integer, UnitValue> getErrorCallback();

    /**
     * Accepts callbacks typed on supertypes of String and Integer, e.g. Object and Number.
     */
    void setErrorCallback(BiCallback<? super String, ? super Integer, UnitValue> value);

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
