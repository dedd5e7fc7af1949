/*
 * Holds one ad platform's app ID, optional app key and name, with setters so the values can be
 * changed after construction. App ID and name go through Intrinsics null checks in the constructor
 * and setters, while the app key does not, and hashCode handles the key as possibly null. Validity
 * needs only a non-empty ID and name.
 */
package com.lantarel.mob.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ybad.Intrinsics;
import ybad.StringBuilders;

public final class MobPlatformConfig implements Serializable {
    /**
     * 平台AppId
     */
    @SerializedName("platform_app_id")
    private String platformAppId;
    /**
     * 平台AppKey
     */
    @SerializedName("platform_app_key")
    private String platformAppKey;
    /**
     * 平台Name
     */
    @SerializedName("platform_name")
    private String platformName;

    public MobPlatformConfig(String platformAppId, String platformAppKey, String platformName) {
        Intrinsics.checkNotNullParameter(platformAppId, "platformAppId");
        Intrinsics.checkNotNullParameter(platformName, "platformName");
        this.platformAppId = platformAppId;
        this.platformAppKey = platformAppKey;
        this.platformName = platformName;
    }

    public final boolean checkParamsValidity() {
        boolean invalid = false;
        // The app key plays no part in validity: ("123", null, "CSJ") is valid, while an empty ID
        // or an empty name makes the config invalid.
        if (!(this.platformAppId.length() > 0) || !(this.platformName.length() > 0)) {
            invalid = true;
        }
        return !invalid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MobPlatformConfig)) {
            return false;
        }
        String appId = this.platformAppId;
        MobPlatformConfig otherConfig = (MobPlatformConfig) obj;
        // Unlike checkParamsValidity, equality requires all three fields to match, so two configs
        // with the same ID and name but different keys are unequal.
        if (!Intrinsics.areEqual(appId, otherConfig.platformAppId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.platformAppKey, otherConfig.platformAppKey)) {
            return false;
        }
        return Intrinsics.areEqual(this.platformName, otherConfig.platformName);
    }

    public final String getPlatformAppId() {
        return this.platformAppId;
    }

    public final String getPlatformAppKey() {
        return this.platformAppKey;
    }

    public final String getPlatformName() {
        return this.platformName;
    }

    @Override
    public int hashCode() {
        // Combines ID, key and name with the usual multiplier of 31, counting a null key as 0.
        // Because all three fields are mutable, changing one alters the hash, so an instance must
        // not be changed while it serves as a key in a hash-based collection.
        int hashCode = this.platformAppId.hashCode() * 31;
        String appKey = this.platformAppKey;
        int i = 0;
        if (appKey != null) {
            i = appKey.hashCode();
        }
        return ((hashCode + i) * 31) + this.platformName.hashCode();
    }

    public final void setPlatformAppId(String platformAppId) {
        Intrinsics.checkNotNullParameter(platformAppId, "<set-?>");
        this.platformAppId = platformAppId;
    }

    public final void setPlatformAppKey(String platformAppKey) {
        this.platformAppKey = platformAppKey;
    }

    public final void setPlatformName(String platformName) {
        Intrinsics.checkNotNullParameter(platformName, "<set-?>");
        this.platformName = platformName;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.create("MobPlatformConfig(platformAppId='");
        builder.append(this.platformAppId);
        builder.append("', platformAppKey='");
        builder.append((Object) this.platformAppKey);
        builder.append("', platformName='");
        builder.append(this.platformName);
        builder.append("')");
        return builder.toString();
    }
}
