/*
 * Contract for one loaded media item. It exposes its request info, source, slot config, price and
 * bidding flag, and expiry and ready state. Click, exposure and close callbacks are held as Kotlin
 * no-arg functions that callers set and read back. Errors and bidding failures are reported
 * through it. release and destroy end its use. The members marked @Keep are retained by name when
 * code shrinking runs.
 */
package com.lantarel.mob.basic.media;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public interface IMob {

    Function0<Unit> getCloseCallback();

    MediaRequestInfo getRequestInfo();

    String getSourceName();

    String getSlotId2();

    MobSlotConfig getSlotConfig();

    boolean isBidding();

    boolean isExpired();

    boolean isReady();

    int getPrice();

    Function0<Unit> getClickCallback();

    Function0<Unit> getExposureCallback();

    void setLoaded(boolean loaded);

    long getCacheTime();

    void setClickCallback(Function0<Unit> noArgAction);

    void setCloseCallback(Function0<Unit> noArgAction);

    void setExposureCallback(Function0<Unit> noArgAction);

    /**
     * Attaches the MediaRequestInfo that getRequestInfo later returns to the caller.
     */
    void setMediaRequestInfo(MediaRequestInfo mediaRequestInfo);

    void reportError(int code, String message);

    /**
     * Takes both the failure type and reason from the bidding beans along with a code and message,
     * unlike reportError, which takes only the code and message.
     */
    void reportBiddingFailed(BiddingFailedType type, BiddingFailedReason reason, int code, String message);

    @Keep
    Map<String, Object> requestMediaExtraInfo();

    @Keep
    void release();

    @Keep
    void destroy();

    @Keep
    boolean checkMediaValidity();

    @Keep
    boolean checkMediaCacheTimeout();
}
