package com.lantarel.mob.basic.media.interstitial;

import android.app.Activity;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.IMob;

import ybad.BiCallback;
import ybad.UnitValue;

/**
 * 功能描述：插屏广告
 */
public interface IInterstitialMedia extends IMob {

    BiCallback<String, Integer, UnitValue> getErrorCallback();

    /**
     * Accepts callbacks typed on supertypes of String and Integer, e.g. Object and Number.
     */
    void setErrorCallback(BiCallback<? super String, ? super Integer, UnitValue> value);

    /**
     * 展示广告
     */
    @Keep
    void show(Activity activity);
}
