/*
 * Holds the settings supplied when the platform is initialised and copies most of them into the
 * process-wide GlobalConfigHolder.INSTANCE as each setter runs, so the holder reflects the last
 * value set through any instance. Getters read only this object's fields, so the two can drift
 * apart: the extraParams, imei, androidId and oaid setters skip the holder on null or empty input,
 * and several flags are not forwarded by this class at all. Each setter forwards on its own, so
 * setters can be called in any order.
 */
package com.lantarel.mob.basic.bean.params;

import android.app.Activity;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import ybad.GlobalConfigHolder;
import kotlin.Unit;

/**
 * 初始化参数类
 */
public final class PlatformInitialParams implements Serializable {

    /**
     * Plain int codes with no enum check; WIFI is 4 and MOBILE is 5, so value order differs from
     * declaration order.
     */
    public static final int NETWORK_STATE_2G = 1;
    public static final int NETWORK_STATE_3G = 2;
    public static final int NETWORK_STATE_4G = 3;
    public static final int NETWORK_STATE_MOBILE = 5;
    public static final int NETWORK_STATE_WIFI = 4;

    public static final Companion Companion = new Companion();

    /**
     * Wildcard bounds let a callback written for a supertype of String or Boolean be stored here.
     */
    private Function2<? super String, ? super Boolean, Unit> platformInitialCallback;
    private String userId;

    // 渠道
    private String channel;

    // 微信id
    private String weChartId;

    //额外拓展参数
    private String extraParams;

    private String imei;

    private String androidId;

    private String oaid;

    private Class<? extends Activity> landingPageActivity;

    private boolean launchUser;
    private boolean testMode;
    private boolean debugMode = false;

    private boolean allowShowNotify = true;

    private boolean supportMultiProcess;

    /**
     * Starts as an empty string rather than null, so the getter returns non-null until a caller
     * passes null.
     */
    private String userCharacteristicValue = "";

    private boolean limitProgrammaticRecommendation;
    private boolean limitPersonalizedRecommendation;

    private boolean allowUseDevicePrivacyParams;

    // 可下载网络类型
    private int[] autoDownloadNetworkType = new int[0];

    /**
     * Declares no members, so the shared Companion instance carries no state or behaviour.
     */
    public final static class Companion {

    }

    /**
     * The cast drops the wildcards so callers can invoke the callback with a String and a Boolean
     * directly. It is unchecked because generic types are erased at runtime, and a function that
     * accepts supertypes of String and Boolean also accepts those exact types.
     */
    @SuppressWarnings("unchecked")
    public Function2<String, Boolean, Unit> getPlatformInitialCallback() {
        return (Function2<String, Boolean, Unit>) this.platformInitialCallback;
    }

    public void setPlatformInitialCallback(Function2<? super String, ? super Boolean, Unit> biCallback) {
        this.platformInitialCallback = biCallback;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Forwards null or empty values to the holder unchanged, unlike the blank-filtering setters
     * such as setImei.
     */
    public void setUserId(String value) {
        this.userId = value;
        GlobalConfigHolder.INSTANCE.setUserId(value);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String value) {
        this.channel = value;
        GlobalConfigHolder.INSTANCE.setChannel(value);
    }

    public String getWeChartId() {
        return weChartId;
    }

    public void setWeChartId(String value) {
        this.weChartId = value;
        GlobalConfigHolder.INSTANCE.setWeChartId(value);
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String value) {
        this.extraParams = value;
        // Null or empty input updates only the local field, and the holder keeps its earlier
        // value. Example: setExtraParams("a") then setExtraParams("") leaves getExtraParams() as
        // "" while the holder still has "a".
        if (!(value == null || value.length() == 0)) {
            GlobalConfigHolder.INSTANCE.setExtraParams(value);
        }
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String value) {
        this.imei = value;
        // Same blank filter as setExtraParams, so the IMEI held globally cannot be cleared through
        // this setter.
        if (!(value == null || value.length() == 0)) {
            GlobalConfigHolder.INSTANCE.setImei(value);
        }
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String value) {
        this.androidId = value;
        // Same blank filter; on null or empty input the holder keeps its previous Android ID.
        if (!(value == null || value.length() == 0)) {
            GlobalConfigHolder.INSTANCE.setAndroidId(value);
        }
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String value) {
        this.oaid = value;
        if (!(value == null || value.length() == 0)) {
            GlobalConfigHolder.INSTANCE.setOaid(value);
        }
    }

    public boolean getAllowShowNotify() {
        return this.allowShowNotify;
    }

    /**
     * Stored only on this object and not pushed to the holder. Defaults to true.
     */
    public void setAllowShowNotify(boolean value) {
        this.allowShowNotify = value;
    }

    public boolean getAllowUseDevicePrivacyParams() {
        return this.allowUseDevicePrivacyParams;
    }

    public void setAllowUseDevicePrivacyParams(boolean value) {
        this.allowUseDevicePrivacyParams = value;
        GlobalConfigHolder.INSTANCE.setAllowUseDevicePrivacyParams(value);
    }

    public Class<? extends Activity> getLandingPageActivity() {
        return this.landingPageActivity;
    }

    public void setLandingPageActivity(Class<? extends Activity> value) {
        this.landingPageActivity = value;
    }

    public boolean getLaunchUser() {
        return this.launchUser;
    }

    public void setLaunchUser(boolean value) {
        // 是否刚启动的用户
        this.launchUser = value;
        GlobalConfigHolder.INSTANCE.setLaunchUser(value);
    }

    public boolean getTestMode() {
        return this.testMode;
    }

    public void setTestMode(boolean value) {
        this.testMode = value;
        GlobalConfigHolder.INSTANCE.setTestMode(value);
    }

    public boolean getDebugMode() {
        return this.debugMode;
    }

    public void setDebugMode(boolean value) {
        this.debugMode = value;
        GlobalConfigHolder.INSTANCE.setDebugMode(value);
    }

    public boolean getSupportMultiProcess() {
        return this.supportMultiProcess;
    }

    /**
     * Stored only here, unlike launchUser and testMode, which are also copied to the holder.
     */
    public void setSupportMultiProcess(boolean value) {
        // 是否支持多进程
        this.supportMultiProcess = value;
    }

    public String getUserCharacteristicValue() {
        return this.userCharacteristicValue;
    }

    public void setUserCharacteristicValue(String value) {
        this.userCharacteristicValue = value;
    }

    public boolean getLimitProgrammaticRecommendation() {
        return this.limitProgrammaticRecommendation;
    }

    public void setLimitProgrammaticRecommendation(boolean value) {
        this.limitProgrammaticRecommendation = value;
    }

    public boolean getLimitPersonalizedRecommendation() {
        return this.limitPersonalizedRecommendation;
    }

    public void setLimitPersonalizedRecommendation(boolean value) {
        this.limitPersonalizedRecommendation = value;
    }

    /**
     * Returns the internal array itself, so editing its elements changes this object's state.
     * Defaults to an empty array, not null.
     */
    public int[] getAutoDownloadNetworkType() {
        return this.autoDownloadNetworkType;
    }

    /**
     * Keeps the caller's array reference rather than a copy and passes that same reference to the
     * holder. Later changes the caller makes to the elements show up in
     * getAutoDownloadNetworkType.
     */
    public void setAutoDownloadNetworkType(int[] value) {
        this.autoDownloadNetworkType = value;
        GlobalConfigHolder.INSTANCE.setAutoDownloadNetworkType(value);
    }

}
