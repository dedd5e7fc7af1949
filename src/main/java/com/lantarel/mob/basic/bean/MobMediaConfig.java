/*
 * Top-level ad media configuration: the list of per-platform configs, the global configs, two long
 * intervals and a media user ID, all fixed at construction. checkParamsValidity only tests that
 * the platform list holds at least one entry. Equality and hashing consider just the platform list
 * and the global configs, so configs that differ only in intervals or user ID are equal.
 */
package com.lantarel.mob.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ybad.Intrinsics;
import ybad.StringBuilders;

public final class MobMediaConfig implements Serializable {
    /**
     * 平台配置
     */
    @SerializedName("platform_configs")
    private final ArrayList<MobPlatformConfig> mobPlatformConfigs;
    /**
     * 全局配置
     */
    @SerializedName("global_configs")
    private final MobGlobalConfigs globalConfigs;
    @SerializedName("local_time_interval")
    private final long localTimeInterval;
    /**
     * 配置刷新间隔(缺省300)
     */
    @SerializedName("config_refresh_interval")
    private final long configRefreshInterval;
    /**
     * 媒体用户ID
     */
    @SerializedName("media_user_id")
    private final String mediaUserId;

    public MobMediaConfig(ArrayList<MobPlatformConfig> mobPlatformConfigs, MobGlobalConfigs globalConfigs,
                          long localTimeInterval, long configRefreshInterval, String mediaUserId) {
        this.mobPlatformConfigs = mobPlatformConfigs;
        this.globalConfigs = globalConfigs;
        this.localTimeInterval = localTimeInterval;
        this.configRefreshInterval = configRefreshInterval;
        this.mediaUserId = mediaUserId;
    }

    public MobMediaConfig(ArrayList mobPlatformConfigs, MobGlobalConfigs globalConfigs, long localTimeInterval, long configRefreshInterval, String mediaUserId, int mask, DefaultConstructorMarker marker) {
        // Bits 4, 8 and 16 replace localTimeInterval with 0, configRefreshInterval with 300 and
        // mediaUserId with null. Bits 1 and 2 have no effect here, so the platform list and global
        // configs are always taken as passed, possibly null.
        this(mobPlatformConfigs, globalConfigs, (mask & 4) != 0 ? 0L : localTimeInterval, (mask & 8) != 0 ? 300L : configRefreshInterval, (mask & 16) != 0 ? null : mediaUserId);
    }

    public final boolean checkParamsValidity() {
        // A null list and an empty list both make the config invalid. The entries themselves are
        // not checked, so a list holding one MobPlatformConfig with an empty app ID still passes.
        return !(this.mobPlatformConfigs == null || this.mobPlatformConfigs.isEmpty());
    }

    public final long getLocalTimeInterval() {
        return this.localTimeInterval;
    }

    public final ArrayList<MobPlatformConfig> getMobPlatformConfigs() {
        return this.mobPlatformConfigs;
    }

    public final String getMediaUserId() {
        return this.mediaUserId;
    }

    public final MobGlobalConfigs getGlobalConfigs() {
        return this.globalConfigs;
    }

    public final long getConfigRefreshInterval() {
        return this.configRefreshInterval;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MobMediaConfig)) {
            return false;
        }
        ArrayList<MobPlatformConfig> platformConfigs = this.mobPlatformConfigs;
        MobMediaConfig otherConfig = (MobMediaConfig) obj;
        // Only the platform list and the global configs decide equality, which matches hashCode,
        // since it hashes the same two fields.
        if (Intrinsics.areEqual(platformConfigs, otherConfig.mobPlatformConfigs)) {
            return Intrinsics.areEqual(this.globalConfigs, otherConfig.globalConfigs);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i;
        ArrayList<MobPlatformConfig> platformConfigs = this.mobPlatformConfigs;
        // A null list or null global configs contributes 0. So a config with both null hashes to
        // 0, and one with only the list null hashes to the global configs' own hash code.
        if (platformConfigs != null) {
            i = platformConfigs.hashCode();
        } else {
            i = 0;
        }
        MobGlobalConfigs configs = this.globalConfigs;
        return (i * 31) + (configs != null ? configs.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.create("MobMediaConfig(mobPlatformConfigs=");
        builder.append(this.mobPlatformConfigs);
        builder.append(", globalConfigs=");
        builder.append(this.globalConfigs);
        builder.append(", localTimeInterval=");
        builder.append(this.localTimeInterval);
        builder.append(", configRefreshInterval=");
        builder.append(this.configRefreshInterval);
        builder.append(", mediaUserId=");
        builder.append((Object) this.mediaUserId);
        builder.append(')');
        return builder.toString();
    }
}
