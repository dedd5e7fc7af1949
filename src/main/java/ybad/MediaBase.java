package ybad;

import android.os.SystemClock;

import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper;
import com.lantarel.mob.basic.media.view.splash.ISplashMedia;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the splash adapters (the splash counterpart of BannerMediaWrapper): keeps the show,
 * click and close callbacks, the once-only report flags and the cache time, and hands the
 * platform's show/click/close events to the callbacks.
 */
public abstract class MediaBase implements ISplashMedia {
    private final String uuid = UUID.randomUUID().toString();
    private Function0<Unit> exposureCallback;
    private Function0<Unit> clickCallback;
    private Function0<Unit> closeCallback;
    /** Show already reported */
    private boolean reported = false;
    /** Click already reported */
    private boolean clickReported = false;
    private long loadStartTime = -1L;

    @Override
    public String getSlotId2() {
        return uuid;
    }

    @Override
    public Function0<Unit> getExposureCallback() {
        return exposureCallback;
    }

    @Override
    public void setExposureCallback(Function0<Unit> noArgAction) {
        exposureCallback = noArgAction;
    }

    @Override
    public Function0<Unit> getClickCallback() {
        return clickCallback;
    }

    @Override
    public void setClickCallback(Function0<Unit> noArgAction) {
        clickCallback = noArgAction;
    }

    @Override
    public Function0<Unit> getCloseCallback() {
        return closeCallback;
    }

    @Override
    public void setCloseCallback(Function0<Unit> noArgAction) {
        closeCallback = noArgAction;
    }

    @Override
    public boolean isReady() {
        return reported;
    }

    @Override
    public boolean isExpired() {
        return clickReported;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    @Override
    public long getCacheTime() {
        return loadStartTime;
    }

    /**
     * A missing or non-positive timeout counts as timed out; the timeout is in seconds.
     */
    @Override
    public boolean checkMediaCacheTimeout() {
        MediaRequestInfo info = getRequestInfo();
        Integer cacheTimeout = info == null ? null : info.getSlotMediaCacheTimeout();
        if (cacheTimeout == null || cacheTimeout <= 0) {
            return true;
        }
        return SystemClock.elapsedRealtime() - getCacheTime() > cacheTimeout * 1000L;
    }

    /**
     * True the first time only, so the show is reported once.
     */
    public boolean shouldReportShow() {
        if (reported) {
            return false;
        }
        reported = true;
        return true;
    }

    /**
     * True the first time only, so the click is reported once.
     */
    public boolean shouldReportClick() {
        if (clickReported) {
            return false;
        }
        clickReported = true;
        return true;
    }

    public void notifyExposed() {
        if (exposureCallback != null) {
            exposureCallback.invoke();
        }
    }

    public void notifyClicked() {
        if (clickCallback != null) {
            clickCallback.invoke();
        }
    }

    public void notifyClosed() {
        if (closeCallback != null) {
            closeCallback.invoke();
        }
    }

    public void onAdShow() {
        notifyExposed();
    }

    public void onAdClick() {
        notifyClicked();
    }

    public void onAdClose() {
        notifyClosed();
    }

    /**
     * Shows the aggregate info of a splash show or click in debug mode.
     */
    public void reportAction(String action, MobSlotConfig slotConfig, MediaRequestInfo info) {
        if (!GlobalConfigHolder.INSTANCE.isLogEnabled() || slotConfig == null) {
            return;
        }
        StringBuilder message = new StringBuilder("聚合开屏广告").append("show".equals(action) ? "展示" : "点击").append('\n');
        if (info != null) {
            message.append("物理广告位ID: ").append(info.getMediaPositionInfo().getPositionId()).append('\n');
            message.append("串行组ID: ").append(info.getTacticsId()).append('\n');
        }
        message.append("广告联盟名称: ").append(slotConfig.getSlotPlatform()).append('\n');
        message.append("联盟广告位ID: ").append(slotConfig.getSlotId()).append('\n');
        message.append("广告位价格: ").append(slotConfig.getSlotPrice());
        MobMediaCommonHelper.INSTANCE.showPromptToast(message.toString());
    }

    public void trackEvent(String action, MobSlotConfig slotConfig, MediaRequestInfo info) {
        reportAction(action, slotConfig, info);
    }

    /**
     * Only the three callbacks are cleared.
     */
    @Override
    public void release() {
        setExposureCallback(null);
        setClickCallback(null);
        setCloseCallback(null);
    }

    @Override
    public void destroy() {
        release();
    }
}
