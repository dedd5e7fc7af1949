/*
 * Holds one ad position's configuration as Gson reads it through the @SerializedName names:
 * identity strings, a list of non-bidding MobTacticsConfig entries, an optional bidding entry and
 * numeric tuning values. The masked constructor swaps in defaults for each parameter whose bit is
 * set and then hands off to the full constructor, the only constructor that assigns fields.
 * checkParamsValidity prunes invalid MobSlotConfig and MobTacticsConfig entries in place and then
 * reports whether the position is still usable. After it runs, the lists hold only entries that
 * passed their own checks. getKey gives a stored key or one built from positionId and groupId.
 */
package com.lantarel.mob.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ybad.Intrinsics;

/**
 * 广告位配置
 */
public final class MobPositionConfig implements Serializable {

    @SerializedName("position_id")
    private final String positionId;//广告位id

    @SerializedName("position_name")
    private final String positionName;//广告位名称

    @SerializedName("group_id")
    private final String groupId;//广告位组id

    @SerializedName("group_name")
    private final String groupName;//广告位组名称

    @SerializedName("policy_id")
    private final String policyId;//广告策略id

    @SerializedName("policy_name")
    private final String policyName;//广告策略名称

    /**
     * checkParamsValidity prunes this list in place. Its entries compare by tacticsId and
     * tacticsType only, which also governs how this list takes part in equals.
     */
    @SerializedName("tactics_configs")
    private final ArrayList<MobTacticsConfig> tacticsConfigs;//非竞价广告策略

    /**
     * Optional and settable after construction. checkParamsValidity prunes its slots but never
     * clears the reference, even when this entry fails its own check.
     */
    @SerializedName("bidding_config")
    private MobTacticsConfig biddingConfig;//竞价广告策略

    /**
     * Defaults to 1 through the masked constructor. It is not part of equals or hashCode.
     */
    @SerializedName("bidding_minimum_price")
    private int biddingMinimumPrice;//竞价广告底价

    /**
     * No constructor here assigns it. While it is null or empty, getKey falls back to
     * positionId-groupId.
     */
    private String key;

    @SerializedName("mixed_media_type")
    private final boolean mixedMediaType;//是否混排

    /**
     * The distance fields from here through distanceDealBast default to 4, 1.0, 0.5 and 3 in the
     * masked constructor. None of them takes part in equals or hashCode.
     */
    @SerializedName("distance_slide_max")
    private final int distanceSlideMax;

    @SerializedName("distance_slide_ratio_up")
    private final double distanceSlideRatioUp;

    @SerializedName("distance_slide_ratio_down")
    private final double distanceSlideRatioDown;

    @SerializedName("distance_deal_bast")
    private final int distanceDealBast;

    @SerializedName("dynamic_mode_switch")
    private final boolean dynamicModeSwitch;

    @SerializedName("position_config_verify")
    private final String positionConfigVerify;

    @SerializedName("slot_request_failed_limit")
    private final int slotRequestFailedLimit;//缺损次数

    /**
     * Defaults to 600 through the masked constructor, while the failure limit above defaults to 3.
     */
    @SerializedName("slot_request_cooling_time")
    private final long slotRequestCoolingTime;//缺损后冷却时长

    /**
     * Both promotion configs default to null and are not null-checked by the constructor, so
     * readers must handle their absence.
     */
    @SerializedName("promotion_cvr_config")
    private final MobMediaPromotionConfig promotionCvrConfig;

    @SerializedName("promotion_ctr_config")
    private final MobMediaPromotionConfig promotionCtrConfig;

    /**
     * Defaults to 1800 through the masked constructor, and the request count below defaults to 1.
     */
    @SerializedName("slot_media_cache_timeout")
    private final int slotMediaCacheTimeout;//广告缓存时长

    @SerializedName("slot_media_request_count")
    private final int slotMediaRequestCount;//广告媒资请求数

    /**
     * Defaults to 0 through the masked constructor.
     */
    @SerializedName("position_request_timeout")
    private final int positionRequestTimeout;

    /**
     * Mask 8388607 is 2^23−1, one bit for each of the 23 parameters, so every field takes its
     * default. The nulls passed here are replaced before the full constructor's null checks see
     * them. Gson, using this constructor, leaves these defaults on fields missing from the JSON.
     */
    public MobPositionConfig() {
        this(null, null, null, null, null, null, null, null, 0, false, 0, 0.0, 0.0, 0, false, null, 0, 0L, null, null, 0, 0, 0, 8388607, null);
    }

    public final MobTacticsConfig getBiddingConfig() {
        return biddingConfig;
    }

    public final void setBiddingConfig(MobTacticsConfig biddingConfig) {
        this.biddingConfig = biddingConfig;
    }

    public final int getBiddingMinimumPrice() {
        return biddingMinimumPrice;
    }

    public final void setBiddingMinimumPrice(int biddingMinimumPrice) {
        this.biddingMinimumPrice = biddingMinimumPrice;
    }

    public final int getDistanceDealBast() {
        return distanceDealBast;
    }

    public final int getDistanceSlideMax() {
        return distanceSlideMax;
    }

    public final double getDistanceSlideRatioDown() {
        return distanceSlideRatioDown;
    }

    public final double getDistanceSlideRatioUp() {
        return distanceSlideRatioUp;
    }

    public final boolean getDynamicModeSwitch() {
        return dynamicModeSwitch;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getGroupName() {
        return groupName;
    }

    /**
     * Example: with no stored key, positionId "p1" and groupId "g1" give "p1-g1".
     */
    public final String getKey() {
        return key == null || key.length() == 0 ? positionId + '-' + groupId : key;
    }

    public final boolean getMixedMediaType() {
        return mixedMediaType;
    }

    public final String getPolicyId() {
        return policyId;
    }

    public final String getPolicyName() {
        return policyName;
    }

    public final String getPositionConfigVerify() {
        return positionConfigVerify;
    }

    public final String getPositionId() {
        return positionId;
    }

    public final String getPositionName() {
        return positionName;
    }

    public final int getPositionRequestTimeout() {
        return positionRequestTimeout;
    }

    public final MobMediaPromotionConfig getPromotionCtrConfig() {
        return promotionCtrConfig;
    }

    public final MobMediaPromotionConfig getPromotionCvrConfig() {
        return promotionCvrConfig;
    }

    public final int getSlotMediaCacheTimeout() {
        return slotMediaCacheTimeout;
    }

    public final int getSlotMediaRequestCount() {
        return slotMediaRequestCount;
    }

    public final long getSlotRequestCoolingTime() {
        return slotRequestCoolingTime;
    }

    public final int getSlotRequestFailedLimit() {
        return slotRequestFailedLimit;
    }

    public final ArrayList<MobTacticsConfig> getTacticsConfigs() {
        return tacticsConfigs;
    }

    /**
     * Null-checks the eight reference parameters that must be present, while biddingConfig and
     * both promotion configs may be null. The list is stored as given rather than copied, so
     * pruning by checkParamsValidity also changes the caller's list.
     */
    public MobPositionConfig(String positionId, String positionName, String groupId, String groupName, String policyId, String policyName, ArrayList<MobTacticsConfig> tacticsConfigs, MobTacticsConfig biddingConfig, int biddingMinimumPrice, boolean mixedMediaType, int distanceSlideMax, double distanceSlideRatioUp, double distanceSlideRatioDown, int distanceDealBast, boolean dynamicModeSwitch, String positionConfigVerify, int slotRequestFailedLimit, long slotRequestCoolingTime, MobMediaPromotionConfig promotionCvrConfig, MobMediaPromotionConfig promotionCtrConfig, int slotMediaCacheTimeout, int slotMediaRequestCount, int positionRequestTimeout) {
        Intrinsics.checkNotNullParameter(positionId, "positionId");
        Intrinsics.checkNotNullParameter(positionName, "positionName");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(groupName, "groupName");
        Intrinsics.checkNotNullParameter(policyId, "policyId");
        Intrinsics.checkNotNullParameter(policyName, "policyName");
        Intrinsics.checkNotNullParameter(tacticsConfigs, "tacticsConfigs");
        Intrinsics.checkNotNullParameter(positionConfigVerify, "positionConfigVerify");
        this.positionId = positionId;
        this.positionName = positionName;
        this.groupId = groupId;
        this.groupName = groupName;
        this.policyId = policyId;
        this.policyName = policyName;
        this.tacticsConfigs = tacticsConfigs;
        this.biddingConfig = biddingConfig;
        this.biddingMinimumPrice = biddingMinimumPrice;
        this.mixedMediaType = mixedMediaType;
        this.distanceSlideMax = distanceSlideMax;
        this.distanceSlideRatioUp = distanceSlideRatioUp;
        this.distanceSlideRatioDown = distanceSlideRatioDown;
        this.distanceDealBast = distanceDealBast;
        this.dynamicModeSwitch = dynamicModeSwitch;
        this.positionConfigVerify = positionConfigVerify;
        this.slotRequestFailedLimit = slotRequestFailedLimit;
        this.slotRequestCoolingTime = slotRequestCoolingTime;
        this.promotionCvrConfig = promotionCvrConfig;
        this.promotionCtrConfig = promotionCtrConfig;
        this.slotMediaCacheTimeout = slotMediaCacheTimeout;
        this.slotMediaRequestCount = slotMediaRequestCount;
        this.positionRequestTimeout = positionRequestTimeout;
    }

    /**
     * Compares only the six identity strings, tacticsConfigs, biddingConfig and mixedMediaType.
     * Two positions that differ only in price, distance, timeout or promotion settings are
     * therefore equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MobPositionConfig)) {
            return false;
        }
        String positionId = this.positionId;
        MobPositionConfig mobPositionConfig = (MobPositionConfig) other;
        if (!Intrinsics.areEqual(positionId, mobPositionConfig.positionId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.positionName, mobPositionConfig.positionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.groupId, mobPositionConfig.groupId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.groupName, mobPositionConfig.groupName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.policyId, mobPositionConfig.policyId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.policyName, mobPositionConfig.policyName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tacticsConfigs, mobPositionConfig.tacticsConfigs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.biddingConfig, mobPositionConfig.biddingConfig)) {
            return false;
        }
        return this.mixedMediaType == mobPositionConfig.mixedMediaType;
    }

    /**
     * Combines exactly the fields equals compares, using the 31 multiplier, so equal objects hash
     * alike. A null biddingConfig contributes 0.
     */
    @Override
    public int hashCode() {
        MobTacticsConfig mobTacticsConfig = this.biddingConfig;
        return (((((((((((((((this.positionId.hashCode() * 31) + this.positionName.hashCode()) * 31) + this.groupId.hashCode()) * 31) + this.groupName.hashCode()) * 31) + this.policyId.hashCode()) * 31) + this.policyName.hashCode()) * 31) + this.tacticsConfigs.hashCode()) * 31) + (mobTacticsConfig == null ? 0 : mobTacticsConfig.hashCode())) * 31) + Boolean.hashCode(this.mixedMediaType);
    }

    /**
     * Leaves out the slot-request, promotion, cache, request-count and timeout fields.
     */
    @Override
    public String toString() {
        return "MobPositionConfig(positionId='" + this.positionId + "', positionName='" + this.positionName + "', groupId='" + this.groupId + "', groupName='" + this.groupName + "', policyId='" + this.policyId + "', policyName='" + this.policyName + "', tacticsConfigs=" + this.tacticsConfigs + ", biddingConfig=" + this.biddingConfig + ", biddingMinimumPrice=" + this.biddingMinimumPrice + ", mixedMediaType=" + this.mixedMediaType + ", distanceSlideMax=" + this.distanceSlideMax + ", distanceSlideRatioUp=" + this.distanceSlideRatioUp + ", distanceSlideRatioDown=" + this.distanceSlideRatioDown + ", distanceDealBast=" + this.distanceDealBast + ", dynamicModeSwitch=" + this.dynamicModeSwitch + ", positionConfigVerify='" + this.positionConfigVerify + "')";
    }

    // Each bit of defaultMask selects the default value for the parameter at that position
    public MobPositionConfig(String positionId, String positionName, String groupId, String groupName, String policyId, String policyName, ArrayList tacticsConfigs, MobTacticsConfig biddingConfig, int biddingMinimumPrice, boolean mixedMediaType, int distanceSlideMax, double distanceSlideRatioUp, double distanceSlideRatioDown, int distanceDealBast, boolean dynamicModeSwitch, String positionConfigVerify, int slotRequestFailedLimit, long slotRequestCoolingTime, MobMediaPromotionConfig promotionCvrConfig, MobMediaPromotionConfig promotionCtrConfig, int slotMediaCacheTimeout, int slotMediaRequestCount, int positionRequestTimeout, int defaultMask, DefaultConstructorMarker marker) {
        // Bit n (value 2^n) stands for parameter n, counting from 0. For example, mask 256
        // replaces only biddingMinimumPrice with 1, and mask 1024 replaces only distanceSlideMax
        // with 4. The positionConfigVerify and slotRequestFailedLimit tests are written the other
        // way round but still pick the default when their bit is set.
        this((defaultMask & 1) != 0 ? "" : positionId, (defaultMask & 2) != 0 ? "" : positionName, (defaultMask & 4) != 0 ? "" : groupId, (defaultMask & 8) != 0 ? "" : groupName, (defaultMask & 16) != 0 ? "" : policyId, (defaultMask & 32) != 0 ? "" : policyName, (defaultMask & 64) != 0 ? new ArrayList() : tacticsConfigs, (defaultMask & 128) != 0 ? null : biddingConfig, (defaultMask & 256) != 0 ? 1 : biddingMinimumPrice, (defaultMask & 512) != 0 ? false : mixedMediaType, (defaultMask & 1024) != 0 ? 4 : distanceSlideMax, (defaultMask & 2048) != 0 ? 1.0 : distanceSlideRatioUp, (defaultMask & 4096) != 0 ? 0.5 : distanceSlideRatioDown, (defaultMask & 8192) != 0 ? 3 : distanceDealBast, (defaultMask & 16384) != 0 ? false : dynamicModeSwitch, (defaultMask & 32768) == 0 ? positionConfigVerify : "", (defaultMask & 65536) == 0 ? slotRequestFailedLimit : 3, (defaultMask & 131072) != 0 ? 600L : slotRequestCoolingTime, (defaultMask & 262144) != 0 ? null : promotionCvrConfig, (defaultMask & 524288) != 0 ? null : promotionCtrConfig, (defaultMask & 1048576) != 0 ? 1800 : slotMediaCacheTimeout, (defaultMask & 2097152) != 0 ? 1 : slotMediaRequestCount, (defaultMask & 4194304) != 0 ? 0 : positionRequestTimeout);
    }

    /**
     * Mutates the lists and then returns whether the position is usable. The pruning stays in
     * effect even when the result is false.
     */
    public final boolean checkParamsValidity() {
        if (!this.tacticsConfigs.isEmpty()) {
            // Slots are pruned only inside tactics that are valid before pruning. Invalid tactics
            // are left whole for the next pass to remove.
            for (MobTacticsConfig tacticsConfig : this.tacticsConfigs) {
                if (tacticsConfig.checkParamsValidity()) {
                    Iterator<MobSlotConfig> slotIterator = tacticsConfig.getMobSlotConfigs().iterator();
                    Intrinsics.checkNotNullExpressionValue(slotIterator, "tacticsConfig.mobSlotConfigs.iterator()");
                    while (slotIterator.hasNext()) {
                        if (!slotIterator.next().checkParamsValidity()) {
                            slotIterator.remove();
                        }
                    }
                }
            }
            // This pass also drops tactics that were valid above but lost every slot, because
            // MobTacticsConfig validity needs a non-empty slot list. For example, a tactic whose
            // two slots both lack slotAppId is emptied above and removed here.
            Iterator<MobTacticsConfig> tacticsIterator = this.tacticsConfigs.iterator();
            Intrinsics.checkNotNullExpressionValue(tacticsIterator, "tacticsConfigs.iterator()");
            while (tacticsIterator.hasNext()) {
                if (!tacticsIterator.next().checkParamsValidity()) {
                    tacticsIterator.remove();
                }
            }
        }
        MobTacticsConfig biddingConfig = this.biddingConfig;
        // Bidding slots are pruned the same way, but a failing biddingConfig stays in place. Only
        // its validity is consulted at the end.
        if (biddingConfig != null ? biddingConfig.checkParamsValidity() : false) {
            MobTacticsConfig currentBiddingConfig = this.biddingConfig;
            if (currentBiddingConfig != null) {
                Iterator<MobSlotConfig> biddingSlotIterator = currentBiddingConfig.getMobSlotConfigs().iterator();
                Intrinsics.checkNotNullExpressionValue(biddingSlotIterator, "tacticsConfig.mobSlotConfigs.iterator()");
                while (biddingSlotIterator.hasNext()) {
                    if (!biddingSlotIterator.next().checkParamsValidity()) {
                        biddingSlotIterator.remove();
                    }
                }
            }
        }
        // positionId, positionName, groupId and groupName must all be non-empty. policyId and
        // policyName are not checked.
        if (this.positionId.length() > 0) {
            if (this.positionName.length() > 0) {
                if (this.groupId.length() > 0) {
                    if (this.groupName.length() > 0) {
                        // One surviving tactic is enough. Otherwise the result depends on the
                        // bidding config, checked again after pruning, so a bidding entry left
                        // with no valid slots yields false.
                        if (!this.tacticsConfigs.isEmpty()) {
                            return true;
                        }
                        MobTacticsConfig fallbackBiddingConfig = this.biddingConfig;
                        return fallbackBiddingConfig != null ? fallbackBiddingConfig.checkParamsValidity() : false;
                    }
                }
            }
        }
        return false;
    }
}
