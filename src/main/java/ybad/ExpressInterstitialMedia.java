/*
 * Adapts an ExpressInterstitialAd to the InterstitialMediaWrapper contract: loadExpressAd builds
 * the ad, sets a bid floor in bidding mode, attaches a listener and starts the load. The
 * listener's load callback runs validateBidPrice. If the price check passes, onLoadSuccess hands
 * this object to the request's result wrapper; otherwise the check reports a failure and destroys
 * this media. The error and no-ad callbacks hand back a null result instead. Exposure and click
 * callbacks drive the wrapper's show and click handling and event reports, while reportError and
 * reportBiddingFailed tell the ad its bidding outcome. The expressAd field is shared state that
 * destroy nulls, after which show and the bidding reports do nothing.
 */
package ybad;

import android.app.Activity;
import android.os.SystemClock;

import com.lantarel.mob.basic.bean.MobGlobalConfigs;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.helper.logger.MobMediaLogger;
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia;
import com.lantarel.mob.basic.media.interstitial.InterstitialMediaWrapper;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExpressInterstitialMedia extends InterstitialMediaWrapper {
    /**
     * Created by loadExpressAd and set to null by destroy; every method that calls into it checks
     * for null first.
     */
    public ExpressInterstitialAd expressAd;
    /**
     * Set only through setLoaded and returned by isBidding.
     */
    public boolean loaded;
    public final String className;
    /**
     * Stays -1 until onLoadSuccess stores SystemClock.elapsedRealtime(); getCacheTime returns it
     * as is.
     */
    public long loadStartTime;
    /**
     * Set by the exposure-failed callback; once true, checkMediaValidity reports the media
     * invalid, and nothing here clears it.
     */
    public boolean exposureFailed;
    public MediaRequestInfo requestInfo;
    /**
     * Fixed at BQT and returned by getSourceName.
     */
    public final String mediaCode;
    public final MobSlotConfig slotConfig;

    public ExpressInterstitialMedia(MobSlotConfig mobSlotConfig, MediaRequestInfo requestInfo) {
        super();
        this.slotConfig = mobSlotConfig;
        this.requestInfo = requestInfo;
        this.className = ExpressInterstitialMedia.class.getSimpleName();
        this.mediaCode = "BQT";
        this.loadStartTime = -1;
    }

    /**
     * Static accessors like this one let the anonymous listener in loadExpressAd reach this
     * instance's members through ExpressInterstitialMedia.this.
     */
    public static final ExpressInterstitialAd getExpressAd(ExpressInterstitialMedia media) {
        return media.expressAd;
    }

    /**
     * Despite the name, returns the inherited getCvrMode() value, which is passed as a flag into
     * the show and click event reports.
     */
    public static final boolean isWrapperActive(ExpressInterstitialMedia media) {
        return media.getCvrMode();
    }

    public static final String getClassName(ExpressInterstitialMedia media) {
        return media.className;
    }

    public static final void dispatchSuccess(ExpressInterstitialMedia media, RequestContext<IInterstitialMedia> request) {
        media.onLoadSuccess(request);
    }

    public static final void setExposureFailed(ExpressInterstitialMedia media, boolean exposureFailed) {
        media.exposureFailed = exposureFailed;
    }

    /**
     * Delegates to validateBidPrice; when it returns false, that method has already delivered a
     * failure result and destroyed this media.
     */
    public static final boolean checkBidPrice(ExpressInterstitialMedia media, ExpressInterstitialAd ad, RequestContext<IInterstitialMedia> request) {
        return media.validateBidPrice(ad, request);
    }

    @Override
    public void onMediaReady() {
        // The analysis params are read from the current expressAd.
        this.setAnalysisParams(AdParamsExtractor.INSTANCE.extractInterstitialParams(this.expressAd));
    }

    /**
     * Despite the name, this reports a winning bid. Outside the Bidding tactics type it does
     * nothing. Otherwise it sends the ad biddingSuccess with a discounted price and a map naming
     * the failedPlatform network.
     */
    @Override
    public void reportError(int errorCode, String failedPlatform) {
        MediaRequestInfo info = this.getRequestInfo();
        if(!"Bidding".equals(info == null ? null : info.getTacticsType())) {
            return;
        }

        // getPrice is the slot price, which validateBidPrice overwrote with the ad's ECPM level
        // during load.
        double multiplier = this.getPrice();
        GlobalConfigHolder configHolder = GlobalConfigHolder.INSTANCE;
        MobGlobalConfigs globalConfig = configHolder.getGlobalConfigs();
        // The price is cut by the configured premium ratio, or by 0.15 when no global config
        // exists, truncated to int and passed with errorCode to MathUtils.clampPrice; for a price
        // of 1000 and no config the second argument is (int)(1000 * 0.85) = 850.
        int converted = MathUtils.clampPrice(errorCode, (int)(multiplier * (1 - (globalConfig == null ? 0.15 : globalConfig.loadBiddingPricePremiumRatio()))));
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("ad_t", 4);
        // network id of the platform that lost the bidding
        map.put("adn", failedPlatform.hashCode() != 2408 ? failedPlatform.hashCode() != 67034 ? failedPlatform.hashCode() != 87957 ? 10 : (failedPlatform.equals("YLH") ? 2 : 10) : (failedPlatform.equals("CSJ") ? 1 : 10) : (failedPlatform.equals("KS") ? 3 : 10));
        map.put("ecpm", converted);
        // Seconds since the epoch, shifted by the server time offset held in GlobalConfigHolder.
        map.put("ad_time", (System.currentTimeMillis() / 1000) + configHolder.getServerTimeOffset());
        ExpressInterstitialAd ad = this.expressAd;
        // After destroy the ad is null and the report is dropped.
        if(ad != null) {
            ad.biddingSuccess(String.valueOf(converted), map);
        }
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    @Override
    public void reportBiddingFailed(BiddingFailedType failedType, BiddingFailedReason failedReason, int bid, String successPlatform) {
        MediaRequestInfo info = this.getRequestInfo();
        if(!"Bidding".equals(info == null ? null : info.getTacticsType())) {
            return;
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        GlobalConfigHolder configHolder = GlobalConfigHolder.INSTANCE;
        MobGlobalConfigs globalConfig = configHolder.getGlobalConfigs();
        // The winning bid is raised by the premium ratio (0.15 without config) and truncated, so a
        // bid of 1000 becomes (int)(1000 * 1.15) = 1150.
        map.put("ecpm", (int)(((double)bid) * (1 + (globalConfig == null ? 0.15 : globalConfig.loadBiddingPricePremiumRatio()))));
        Integer value;
        // Loss to ADX or to the own slot gives adn 10 and bid_t 1, loss to own bidding gives adn
        // 10 and bid_t 3, and a type without a case adds neither key.
        switch(failedType) {
            case LossToADX:
            case LossToOwnSlot: {
                map.put("adn", 10);
                value = 1;
                map.put("bid_t", value);
                break;
            }
            case LossToOwnBidding: {
                map.put("adn", 10);
                value = 3;
                map.put("bid_t", value);
                break;
            }
            // Same network mapping as reportError (KS 3, CSJ 1, YLH 2, otherwise 10) with bid_t 1;
            // an empty successPlatform hashes to 0 and takes the default branch, and a null one
            // throws.
            case LossToOtherPartner: {
                switch(successPlatform.hashCode()) {
                    case 2408: {
                        if(successPlatform.equals("KS")) {
                            value = 3;
                            map.put("adn", value);
                            value = 1;
                            map.put("bid_t", value);
                        }
                        else {
                            value = 10;
                            map.put("adn", value);
                            value = 1;
                            map.put("bid_t", value);
                        }

                        break;
                    }
                    case 67034: {
                        if(successPlatform.equals("CSJ")) {
                            value = 1;
                            map.put("adn", value);
                            value = 1;
                            map.put("bid_t", value);
                        }
                        else {
                            value = 10;
                            map.put("adn", value);
                            value = 1;
                            map.put("bid_t", value);
                        }

                        break;
                    }
                    case 87957: {
                        if(successPlatform.equals("YLH")) {
                            value = 2;
                            map.put("adn", value);
                            value = 1;
                            map.put("bid_t", value);
                        }
                        else {
                            value = 10;
                            map.put("adn", value);
                            value = 1;
                            map.put("bid_t", value);
                        }

                        break;
                    }
                    default: {
                        value = 10;
                        map.put("adn", value);
                        value = 1;
                        map.put("bid_t", value);
                        break;
                    }
                }

                break;
            }
            default:
                break;
        }

        map.put("ad_t", 4);
        long now = System.currentTimeMillis();
        map.put("ad_time", (now / 1000) + configHolder.getServerTimeOffset());
        // RequestError, NoPrice and LowPrice send 100, 201 and 203, and any other reason sends
        // 900; nothing is sent once expressAd has been destroyed.
        switch(failedReason) {
            case RequestError: {
                ExpressInterstitialAd ad = this.expressAd;
                if(ad != null) {
                    ad.biddingFail("100", map);
                }
                break;
            }
            case NoPrice: {
                ExpressInterstitialAd ad = this.expressAd;
                if(ad != null) {
                    ad.biddingFail("201", map);
                }
                break;
            }
            case LowPrice: {
                ExpressInterstitialAd ad = this.expressAd;
                if(ad != null) {
                    ad.biddingFail("203", map);
                }
                break;
            }
            default: {
                ExpressInterstitialAd ad = this.expressAd;
                if(ad != null) {
                    ad.biddingFail("900", map);
                }
                break;
            }
        }
    }

    @Override
    public void setMediaRequestInfo(MediaRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    /**
     * Called only after validateBidPrice passes. It stamps the cache time, closes the slot log
     * request as successful, resets the inherited promotion state and delivers this instance as
     * the successful result.
     */
    public final void onLoadSuccess(RequestContext<IInterstitialMedia> request) {
        this.setLoadStartTime(SystemClock.elapsedRealtime());
        SlotLog slotLog = this.getSlotConfig().getMobSlotLog();
        if(slotLog != null) {
            slotLog.finishRequest(true);
        }

        this.resetPromotionState();
        request.getRequestResultWrapper().invoke(new MediaResult<>(this));
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Each call replaces expressAd with a new ad built from the request's activity and the slot
     * id.
     */
    public final void loadExpressAd(RequestContext<IInterstitialMedia> mediaRequestParams) {
        this.expressAd = new ExpressInterstitialAd(mediaRequestParams.getActivity(), this.getSlotConfig().getSlotId());
        MediaRequestInfo info = this.getRequestInfo();
        // In Bidding mode the floor comes from the request's minimum bidding price; the fallback
        // of 1 applies only if the request info is null when read again.
        if("Bidding".equals(info == null ? null : info.getTacticsType())) {
            ExpressInterstitialAd biddingAd = this.expressAd;
            if(biddingAd != null) {
                MediaRequestInfo floorInfo = this.getRequestInfo();
                biddingAd.setBidFloor((floorInfo == null ? 1 : floorInfo.getBiddingMinimumPrice()));
            }
        }

        // The listener is attached before load is called so that the load outcome callbacks reach
        // it; its callbacks capture mediaRequestParams to deliver results.
        ExpressInterstitialAd listenedAd = this.expressAd;
        if(listenedAd != null) {
            listenedAd.setLoadListener(new ExpressInterstitialListener() {
                @Override
                public void onADExposed() {
                    // Every callback logs a fixed message under this class name through logError,
                    // whatever the event.
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u5C55\u793A");
                    // handleShow runs on every exposure, but the show event is reported only when
                    // tryMarkShowReported allows it; the aggregate log below is written each time.
                    ExpressInterstitialMedia.this.handleShow();
                    if(ExpressInterstitialMedia.this.tryMarkShowReported()) {
                        MobEventReporter.reportMediaActionWithDefaults(MobEventReporter.INSTANCE, "show", ExpressInterstitialMedia.this.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo(), false, isWrapperActive(ExpressInterstitialMedia.this), null, 32, null);
                    }

                    ExpressInterstitialMedia media = ExpressInterstitialMedia.this;
                    media.logAggregateInfo("show", media.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo());
                }

                @Override
                public void onADExposureFailed() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u5C55\u793A\u5931\u8D25");
                    // Marks the ad unusable for checkMediaValidity and reports slot exception
                    // 21008.
                    setExposureFailed(ExpressInterstitialMedia.this, true);
                    MobEventReporter.INSTANCE.reportSlotException(ExpressInterstitialMedia.this.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo(), 21008, "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u66DD\u5149\u5931\u8D25");
                }

                @Override
                public void onADLoaded() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u52A0\u8F7D\u6210\u529F");
                    ExpressInterstitialMedia media = ExpressInterstitialMedia.this;
                    // A load counts as success only if the bid price check passes; on failure
                    // validateBidPrice has already delivered the failure result and destroyed this
                    // media.
                    if(checkBidPrice(media, getExpressAd(media), mediaRequestParams)) {
                        dispatchSuccess(ExpressInterstitialMedia.this, mediaRequestParams);
                    }
                }

                @Override
                public void onAdCacheFailed() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u7F13\u5B58\u5931\u8D25");
                    // A cache failure is reported as exception 21007 but neither ends the request
                    // nor destroys the ad.
                    MobEventReporter.INSTANCE.reportSlotException(ExpressInterstitialMedia.this.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo(), 21007, "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u7D20\u6750\u7F13\u5B58\u5931\u8D25");
                }

                @Override
                public void onAdCacheSuccess() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u7F13\u5B58\u6210\u529F");
                }

                @Override
                public void onAdClick() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u70B9\u51FB");
                    // Same pattern as exposure: handleClick always runs, the click report is gated
                    // by tryMarkClickReported, and the aggregate log is written every time.
                    ExpressInterstitialMedia.this.handleClick();
                    if(ExpressInterstitialMedia.this.tryMarkClickReported()) {
                        MobEventReporter.reportMediaActionWithDefaults(MobEventReporter.INSTANCE, "click", ExpressInterstitialMedia.this.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo(), false, isWrapperActive(ExpressInterstitialMedia.this), null, 32, null);
                    }

                    ExpressInterstitialMedia media = ExpressInterstitialMedia.this;
                    media.logAggregateInfo("click", media.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo());
                }

                @Override
                public void onAdClose() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u5173\u95ED");
                    ExpressInterstitialMedia.this.handleClose();
                }

                @Override
                public void onAdFailed(int code, String message) {
                    MobMediaLogger logger = MobMediaLogger.INSTANCE;
                    StringBuilder builder = new StringBuilder();
                    builder.append("\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u8BF7\u6C42\u5931\u8D25: Code= ");
                    builder.append(code);
                    builder.append(", Message=");
                    builder.append((message == null ? "" : message));
                    logger.logError(getClassName(ExpressInterstitialMedia.this), builder.toString());
                    // A load error closes the slot log request as failed and delivers a null media
                    // with the code and message, a null message becoming empty. It then reports
                    // the same code as a slot exception and destroys this media.
                    SlotLog slotLog = ExpressInterstitialMedia.this.getSlotConfig().getMobSlotLog();
                    if(slotLog != null) {
                        slotLog.finishRequest(false);
                    }

                    mediaRequestParams.getRequestResultWrapper().invoke(new MediaResult<>(null, code, message == null ? "" : message));
                    MobEventReporter.INSTANCE.reportSlotException(ExpressInterstitialMedia.this.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo(), code, message == null ? "" : message);
                    ExpressInterstitialMedia.this.destroy();
                }

                @Override
                public void onLpClosed() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u843D\u5730\u9875\u5173\u95ED");
                }

                @Override
                public void onNoAd(int code, String message) {
                    // No-ad is handled exactly like onAdFailed apart from the logged text.
                    MobMediaLogger logger = MobMediaLogger.INSTANCE;
                    StringBuilder builder = new StringBuilder();
                    builder.append("\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u65E0\u5E7F\u544A\u8FD4\u56DE: Code= ");
                    builder.append(code);
                    builder.append(", Message=");
                    builder.append((message == null ? "" : message));
                    logger.logError(getClassName(ExpressInterstitialMedia.this), builder.toString());
                    SlotLog slotLog = ExpressInterstitialMedia.this.getSlotConfig().getMobSlotLog();
                    if(slotLog != null) {
                        slotLog.finishRequest(false);
                    }

                    mediaRequestParams.getRequestResultWrapper().invoke(new MediaResult<>(null, code, message == null ? "" : message));
                    MobEventReporter.INSTANCE.reportSlotException(ExpressInterstitialMedia.this.getSlotConfig(), ExpressInterstitialMedia.this.getRequestInfo(), code, message == null ? "" : message);
                    ExpressInterstitialMedia.this.destroy();
                }

                @Override
                public void onVideoDownloadFailed() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u89C6\u9891\u7F13\u5B58\u5931\u8D25");
                }

                @Override
                public void onVideoDownloadSuccess() {
                    MobMediaLogger.INSTANCE.logError(getClassName(ExpressInterstitialMedia.this), "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544A\u89C6\u9891\u7F13\u5B58\u6210\u529F");
                }
            });
        }

        // The slot log starts its request just before load; onLoadSuccess, onAdFailed and onNoAd
        // close it with true or false.
        SlotLog slotLog = this.getSlotConfig().getMobSlotLog();
        if(slotLog != null) {
            slotLog.startRequest();
        }

        ExpressInterstitialAd ad = this.expressAd;
        if(ad != null) {
            ad.load();
        }
    }

    @Override
    public String getSourceName() {
        return this.mediaCode;
    }

    /**
     * Valid only while the ad exists and reports isReady, the inherited isReady() is false, and no
     * exposure failure has been seen.
     */
    @Override
    public boolean checkMediaValidity() {
        ExpressInterstitialAd ad = this.expressAd;
        return ad != null && ad.isReady() && !this.isReady() && !this.exposureFailed;
    }

    @Override
    public void destroy() {
        // The wrapper's destroy runs first, then the ad's own; nulling the field afterwards makes
        // later show and report calls no-ops and checkMediaValidity false.
        super.destroy();
        ExpressInterstitialAd ad = this.expressAd;
        if(ad != null) {
            ad.destroy();
        }

        this.expressAd = null;
    }

    @Override
    public MediaRequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    @Override
    public long getCacheTime() {
        return this.loadStartTime;
    }

    /**
     * Returns the loaded flag from setLoaded, not anything derived from the tactics type.
     */
    @Override
    public boolean isBidding() {
        return this.loaded;
    }

    /**
     * In Bidding mode this is the ECPM level stored by validateBidPrice; otherwise it is whatever
     * price the slot config holds.
     */
    @Override
    public int getPrice() {
        return this.getSlotConfig().getSlotPrice();
    }

    /**
     * Returns true with no side effects outside Bidding mode. In Bidding mode it copies the ad's
     * ECPM level into the slot price and compares it with the request's minimum price. Every false
     * return has already delivered a failure result and destroyed this media.
     */
    public final boolean validateBidPrice(ExpressInterstitialAd ad, RequestContext<IInterstitialMedia> request) {
        if(ad != null) {
            MediaRequestInfo info = this.getRequestInfo();
            if(!"Bidding".equals(info == null ? null : info.getTacticsType())) {
                return true;
            }

            CharSequence ecpmLevel = ad.getECPMLevel();
            // A null or empty ECPM level becomes price 0, which fails against any minimum of 1 or
            // more; a non-numeric level makes Integer.parseInt throw.
            if((ecpmLevel == null ? 1 : ecpmLevel.length() == 0 ? 1 : 0) != 0) {
                this.getSlotConfig().setSlotPrice(0);
            }
            else {
                MobSlotConfig config = this.getSlotConfig();
                String level = ad.getECPMLevel();
                if(level == null) {
                    level = "0";
                }

                config.setSlotPrice(Integer.parseInt(level));
            }

            MobMediaLogger logger = MobMediaLogger.INSTANCE;
            String target = this.className;
            logger.logError(target, "\u767E\u9752\u85E4\u63D2\u5C4F\u5E7F\u544ABidding\u5E7F\u544A\u4F4D\u4EF7\u683C\u4E3A: Price=" + ad.getECPMLevel());
            int slotPrice = this.getSlotConfig().getSlotPrice();
            MediaRequestInfo minimumInfo = this.getRequestInfo();
            // For example, level 500 against a minimum of 300 passes, while an empty level gives
            // 0, which fails even against the fallback minimum of 1.
            if(slotPrice >= (minimumInfo == null ? 1 : minimumInfo.getBiddingMinimumPrice())) {
                return true;
            }

            request.getRequestResultWrapper().invoke(new MediaResult<>(null, 10009, "Bidding\u5E7F\u544A\u4EF7\u683C\u672A\u8D85\u8FC7\u5E95\u4EF7"));
            MobEventReporter.INSTANCE.reportSlotException(this.getSlotConfig(), this.getRequestInfo(), 10009, "Bidding\u5E7F\u544A\u4EF7\u683C\u672A\u8D85\u8FC7\u5E95\u4EF7");
            MediaRequestInfo floorInfo = this.getRequestInfo();
            // Reported as a low-price loss with the minimum price as the bid and an empty
            // platform, which falls to adn 10, bid_t 1 and code 203. This must run before destroy,
            // because destroy nulls the ad that biddingFail is sent to.
            this.reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, (floorInfo != null ? floorInfo.getBiddingMinimumPrice() : 1), "");
        }
        else {
            // A null ad yields error 10011 without any slot exception report or bidding failure
            // report.
            request.getRequestResultWrapper().invoke(new MediaResult<>(null, 10011, "\u68C0\u6D4B\u5E7F\u544A\u5BF9\u8C61\u65F6\uff0c\u5E7F\u544A\u5BF9\u8C61\u4E3A\u7A7A"));
        }

        this.destroy();
        return false;
    }

    @Override
    public MobSlotConfig getSlotConfig() {
        return this.slotConfig;
    }

    @Override
    public Map<String, Object> requestMediaExtraInfo() {
        // No extra info is offered; callers receive null.
        return null;
    }

    @Override
    public void show(Activity activity) {
        // The activity argument is unused; the ad shows itself, and after destroy nothing happens.
        ExpressInterstitialAd ad = this.expressAd;
        if(ad != null) {
            ad.show();
        }
    }
}
