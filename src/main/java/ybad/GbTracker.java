/*
 * Feeds GB attribution from the ad SDK's adapter callbacks. start() fills in the GB device id when
 * it is empty and sends the start life event. init() sends deep activation, and load() turns each
 * "trackShowAd" into an ad monitor event. destroy() and onResume() keep sending register and
 * retention until a flag in InitManager records that the server accepted them. Every event carries
 * InitManager's GB app and device ids, so events built before start() carry whatever device id
 * InitManager already holds.
 */
package ybad;

import android.content.Context;
import android.os.Build;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polynet.AdMonitorEvent;
import com.yb.adsdk.polynet.LifeMonitorEvent;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polysdk.InitManager;

/**
 * GB attribution: each ad show becomes an ad monitor event; start, register, retention and deep activation become
 * life events. Pay and game events are not GB's.
 */
public class GbTracker extends AdAdapter {

    public GbTracker(Context context) {
        this.context = context;
    }

    /**
     * Takes the device id as the GB device id on first start, then sends the start event.
     */
    public void start() {
        // The id is fetched and saved only when it is null or empty, so later starts reuse the
        // stored id instead of taking a new one.
        if (InitManager.GB_DEVICE_ID == null || InitManager.GB_DEVICE_ID.isEmpty()) {
            InitManager.GB_DEVICE_ID = SDKBridge.getDeviceId();
            InitManager.saveGBDeviceID();
        }
        GbAnalysisHelper.sendLifeEvent(lifeEvent(GbAnalysisHelper.EVENT_START), null);
    }

    /**
     * Shared by the start, deep-active, register and retention events. Each call reads the current
     * time and the device identifiers again, so no event reuses an earlier snapshot.
     */
    private LifeMonitorEvent lifeEvent(int eventType) {
        return LifeMonitorEvent.builder()
                .setEventType(eventType)
                .setEventTime(System.currentTimeMillis())
                .setAppId(InitManager.GB_APP_ID)
                .setDeviceId(InitManager.GB_DEVICE_ID)
                .setPackageName(context.getPackageName())
                .setVersionName(AppInfoUtil.getAppVersionName(context))
                .setImei(SDKBridge.getIMEI())
                .setOaid(SDKBridge.getOAID())
                .setAndroidId(SDKBridge.getAndroidID())
                .setDeviceType(Build.MODEL)
                .setDeviceBrand(DeviceBrandHelper.getBrand())
                .setUa(AppInfoUtil.getUserAgent(context))
                .build();
    }

    @Override
    public void init() {
        GbAnalysisHelper.sendLifeEvent(lifeEvent(GbAnalysisHelper.EVENT_DEEP_ACTIVE), null);
    }

    @Override
    public void load(AdUnitProp adUnitProp, String trackType, String str) {
        // Only the show track type produces a report; every other type returns without sending. A
        // null trackType throws NullPointerException here.
        if (!trackType.equals("trackShowAd")) {
            return;
        }
        // The network is sent as its enum ordinal, and the income is the eCPM divided by 1000,
        // which turns a per-thousand price into a per-show amount.
        GbAnalysisHelper.report(AdMonitorEvent.builder()
                .setEventType(GbAnalysisHelper.EVENT_AD_SHOW)
                .setEventTime(System.currentTimeMillis())
                .setAppId(InitManager.GB_APP_ID)
                .setDeviceId(InitManager.GB_DEVICE_ID)
                .setPackageName(context.getPackageName())
                .setVersionName(AppInfoUtil.getAppVersionName(context))
                .setAdNetwork(adUnitProp.netWork.ordinal())
                .setAdSourceId(adUnitProp.adsourceId)
                .setAdECPM((float) adUnitProp.adECPM)
                .setAdIncome((float) (adUnitProp.adECPM / 1000))
                .build());
    }

    /**
     * Sent once: the flag is set when the GB server has taken the event.
     */
    @Override
    public void destroy() {
        // The flag is set only inside the success callback, so until the server accepts the event,
        // every destroy() call builds and sends it again.
        if (InitManager.IS_MONITER_REGISTER) {
            return;
        }
        GbAnalysisHelper.sendLifeEvent(lifeEvent(GbAnalysisHelper.EVENT_REGISTER), () -> {
            InitManager.IS_MONITER_REGISTER = true;
            InitManager.saveMonitorRegister();
        });
    }

    /**
     * Sent once, like register.
     */
    @Override
    public void onResume() {
        if (InitManager.IS_SEND_RETENTION) {
            return;
        }
        // The retention flag follows the same rule: a failed send leaves it false, and the next
        // onResume() retries.
        GbAnalysisHelper.sendLifeEvent(lifeEvent(GbAnalysisHelper.EVENT_RETENTION), () -> {
            InitManager.IS_SEND_RETENTION = true;
            InitManager.saveIsSendRetention();
        });
    }

    /**
     * Game, result, load and error callbacks produce no GB report.
     */
    @Override
    public void onEvent(String trackType, String param) {
    }

    @Override
    public void reportResult(String trackType, AdInfoBuilder adInfoBuilder) {
    }

    @Override
    public void onAdLoaded(AdInfoBuilder adInfoBuilder) {
    }

    @Override
    public void reportError(String eventId, String label) {
    }
}
