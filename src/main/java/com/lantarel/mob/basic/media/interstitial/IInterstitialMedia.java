/*
 * Declares an ad that is shown over an Activity and holds an error callback the caller can read
 * and replace.
 */
package com.lantarel.mob.basic.media.interstitial;

import android.app.Activity;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.media.IMob;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * 功能描述：插屏广告
 */
public interface IInterstitialMedia extends IMob {

    Function2<String, Integer, Unit> getErrorCallback();

    /**
     * Accepts any function whose parameters take a String and an Integer.
     */
    void setErrorCallback(Function2<? super String, ? super Integer, Unit> value);

    /**
     * 展示广告
     */
    @Keep
    void show(Activity activity);
}
