/*
 * Base for a draw-feed media item. It holds the exposure, click and close callbacks set through
 * the interface, the listener fields set directly, a random uuid that serves as its slot id, and
 * flags that make the show and click reports one-shot. markShowReported and markClickReported
 * return true once, and the invoke methods run the callback before the listener. release, also
 * reached from destroy, clears the three callbacks and the download and video-play listeners but
 * leaves showListener, clickListener and closeListener. checkMediaCacheTimeout measures the cache
 * age against the request's timeout in seconds.
 */
package ybad;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.os.SystemClock;

import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper;
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener;
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener;
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia;

import java.util.UUID;

public abstract class DrawFeedMediaBase implements IDrawFeedMedia {

    /**
     * Written through setShowReported by markShowReported and read back through isReady.
     */
    public boolean showReported;
    /**
     * Run first by invokeCloseCallbacks, and cleared by release.
     */
    public Function0<Unit> closeCallback;
    public MobMediaDownloadListener downloadListener;
    public MobMediaVideoPlayListener videoPlayListener;
    /**
     * Runs after the exposure callback in invokeShowCallbacks. release does not clear it.
     */
    public Function0<Unit> showListener;
    public Function0<Unit> clickCallback;

    /**
     * Written through setClickReported by markClickReported and read back through isExpired.
     */
    public boolean clickReported;
    /**
     * Stores the exposure callback given to setExposureCallback and returned by
     * getExposureCallback.
     */
    public Function0<Unit> showCallback;

    /**
     * Runs after clickCallback in invokeClickCallbacks. release leaves it set.
     */
    public Function0<Unit> clickListener;
    public Function0<Unit> closeListener;

    /**
     * A new random value for each instance, returned as the slot id by getSlotId2, so no two
     * instances share it.
     */
    public final String uuid;

    {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.uuid = uuid;
    }

    public final void setDownloadListener(MobMediaDownloadListener mobMediaDownloadListener) {
        this.downloadListener = mobMediaDownloadListener;
    }

    public final void setVideoPlayListener(MobMediaVideoPlayListener mobMediaVideoPlayListener) {
        this.videoPlayListener = mobMediaVideoPlayListener;
    }

    public final void logDrawInfo(String state, MobSlotConfig mobSlotConfig, MediaRequestInfo requestInfo) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(mobSlotConfig, "mobSlotConfig");
        // Runs only in debug mode. It shows a toast whose first line names the event, choosing one
        // label when state equals "show" and the other for any other value.
        if (GlobalConfigHolder.INSTANCE.isDebugMode()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Intrinsics.concat("聚合Draw信息流广告", Intrinsics.areEqual(state, "show") ? "展示" : "点击"));
            stringBuilder.append('\n');
            Intrinsics.checkNotNullExpressionValue(stringBuilder, "append('\\n')");
            // The request's position, group, policy and tactics ids are added only when
            // requestInfo is given. The slot's platform, id and price lines follow in every case.
            if (requestInfo != null) {
                stringBuilder.append(Intrinsics.concat("物理广告位ID: ", requestInfo.getMediaPositionInfo().getPositionId()));
                stringBuilder.append('\n');
                Intrinsics.checkNotNullExpressionValue(stringBuilder, "append('\\n')");
                stringBuilder.append(Intrinsics.concat("策略组: ", requestInfo.getMediaPositionInfo().getGroupId()));
                stringBuilder.append('\n');
                Intrinsics.checkNotNullExpressionValue(stringBuilder, "append('\\n')");
                stringBuilder.append(Intrinsics.concat("策略ID: ", requestInfo.getMediaPositionInfo().getPolicyId()));
                stringBuilder.append('\n');
                Intrinsics.checkNotNullExpressionValue(stringBuilder, "append('\\n')");
                stringBuilder.append(Intrinsics.concat("串行组ID: ", requestInfo.getTacticsId()));
                stringBuilder.append('\n');
                Intrinsics.checkNotNullExpressionValue(stringBuilder, "append('\\n')");
            }
            stringBuilder.append(Intrinsics.concat("广告联盟名称: ", mobSlotConfig.getSlotPlatform()));
            stringBuilder.append('\n');
            Intrinsics.checkNotNullExpressionValue(stringBuilder, "append('\\n')");
            stringBuilder.append(Intrinsics.concat("联盟广告位ID: ", mobSlotConfig.getSlotId()));
            stringBuilder.append('\n');
            Intrinsics.checkNotNullExpressionValue(stringBuilder, "append('\\n')");
            stringBuilder.append(Intrinsics.concat("广告位价格: ", Integer.valueOf(mobSlotConfig.getSlotPrice())));
            MobMediaCommonHelper mobMediaCommonHelper = MobMediaCommonHelper.INSTANCE;
            String stringBuilder2 = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(stringBuilder2, "stringBuilder.toString()");
            mobMediaCommonHelper.showPromptToast(stringBuilder2);
        }
    }

    @Override
    public String getSlotId2() {
        return uuid;
    }

    public final MobMediaDownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    public final MobMediaVideoPlayListener getVideoPlayListener() {
        return this.videoPlayListener;
    }

    /**
     * Returns true unless a positive cache timeout is configured and has not yet elapsed.
     */
    @Override
    public boolean checkMediaCacheTimeout() {
        // The timeout is in seconds and is compared with milliseconds on the elapsedRealtime
        // clock. With a timeout of 30 and getCacheTime 20000 ms in the past, 20000 <= 30000 gives
        // false. At 31000 ms the result is true.
        MediaRequestInfo requestInfo = this.getRequestInfo();
        boolean isTimeout = true;
        // A missing request or a null timeout skips the check and returns true. So does a timeout
        // of zero or less.
        if ((requestInfo == null ? null : requestInfo.getSlotMediaCacheTimeout()) != null) {
            MediaRequestInfo requestInfo1 = this.getRequestInfo();
            Integer timeOutValue = requestInfo1 == null ? null : requestInfo1.getSlotMediaCacheTimeout();
            int timeOut = timeOutValue != null ? timeOutValue : 0;
            if (timeOut > 0) {
                long timeOffset = SystemClock.elapsedRealtime() - this.getCacheTime();
                MediaRequestInfo requestInfo2 = this.getRequestInfo();
                Integer requestTimeoutValue = requestInfo2 == null ? null : requestInfo2.getSlotMediaCacheTimeout();
                int requestTimeout = requestTimeoutValue != null ? requestTimeoutValue : 0;
                if (timeOffset <= requestTimeout * 1000)
                    isTimeout = false;
            }
        }
        return isTimeout;
    }

    @Override
    public void destroy() {
        // Does the same as release. The media keeps no other resources of its own.
        release();
    }

    /**
     * Run on a click. Each action is null-checked. The click callback (getClickCallback) runs
     * first, then clickListener.
     */
    public final void invokeClickCallbacks() {
        Function0<Unit> clickAction = getClickCallback();
        if (clickAction != null) {
            clickAction.invoke();
        }
        Function0<Unit> listener = this.clickListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    @Override
    public void setExposureCallback(Function0<Unit> action) {
        this.showCallback = action;
    }

    /**
     * Returns the click-reported flag: true once a click has been reported.
     */
    @Override
    public boolean isExpired() {
        return clickReported;
    }

    public void setClickReported(boolean z) {
        this.clickReported = z;
    }

    /**
     * Returns the show-reported flag: true once a show has been reported.
     */
    @Override
    public boolean isReady() {
        // markShowReported reads the flag through this overridable method, so an override changes
        // the one-shot gate.
        return showReported;
    }

    /**
     * Gates the click report. One-shot: returns true only on the first call. It returns true
     * again only after setClickReported(false).
     */
    public final boolean markClickReported() {
        // Reads through the overridable isExpired, so a subclass that overrides it changes whether
        // the click is reported.
        if (isExpired())
            return false;
        setClickReported(true);
        return true;
    }

    /**
     * Run on a close. Each action is null-checked. The close callback (getCloseCallback) runs
     * first, then closeListener.
     */
    public final void invokeCloseCallbacks() {
        Function0<Unit> closeCallbackAction = getCloseCallback();
        if (closeCallbackAction != null) {
            closeCallbackAction.invoke();
        }
        Function0<Unit> listener = this.closeListener;
        if (listener != null) {
            listener.invoke();
        }
    }
    /**
     * Run on a show (exposure). Each action is null-checked. The exposure callback
     * (getExposureCallback) runs first, then showListener.
     */
    public final void invokeShowCallbacks() {
        Function0<Unit> exposureCallback = getExposureCallback();
        if (exposureCallback != null) {
            exposureCallback.invoke();
        }
        Function0<Unit> listener = this.showListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    /**
     * Gates the show report. One-shot: returns true only on the first call. It returns true
     * again only after setShowReported(false).
     */
    public final boolean markShowReported() {
        if (isReady()) {
            return false;
        }
        // Writes through the overridable setter. Calling setShowReported(false) reopens the gate
        // for one more report.
        setShowReported(true);
        return true;
    }

    public void setShowReported(boolean z) {
        this.showReported = z;
    }

    @Override
    public void setCloseCallback(Function0<Unit> action) {
        this.closeCallback = action;
    }

    @Override
    public Function0<Unit> getCloseCallback() {
        return this.closeCallback;
    }


    @Override
    public void setClickCallback(Function0<Unit> action) {
        this.clickCallback = action;
    }

    @Override
    public Function0<Unit> getExposureCallback() {
        return this.showCallback;
    }

    @Override
    public Function0<Unit> getClickCallback() {
        return this.clickCallback;
    }

    @Override
    public void release() {
        // The three setters are public and not final, so a subclass override also runs during
        // release.
        setCloseCallback(null);
        setExposureCallback(null);
        setClickCallback(null);
        // Only the download and video-play listeners are cleared here. showListener, clickListener
        // and closeListener stay set.
        this.downloadListener = null;
        this.videoPlayListener = null;
    }
}
