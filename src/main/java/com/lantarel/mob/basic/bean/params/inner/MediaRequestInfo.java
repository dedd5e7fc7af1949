/*
 * Carries the settings for one media request, tied to a MediaPositionInfo that is fixed at
 * construction while every other field can be changed through setters. The constructor fills in
 * defaults, so a caller only overrides what differs. loadMediaRequestInfo joins three ids from the
 * position info with the current tactics id into one dash-separated string. The instance is
 * Serializable and has no synchronization.
 */
package com.lantarel.mob.basic.bean.params.inner;

import com.lantarel.mob.basic.bean.MobMediaPromotionConfig;

import java.io.Serializable;

import ybad.Intrinsics;
import ybad.MediaPositionInfo;

public final class MediaRequestInfo implements Serializable {
    private final MediaPositionInfo mediaPositionInfo;
    private String tacticsId;
    private String tacticsType;
    private int tacticsIndex;
    private int slotRequestTimeout;
    private MobMediaPromotionConfig promotionCvrConfig;
    private MobMediaPromotionConfig promotionCtrConfig;
    private int biddingMinimumPrice;
    private String positionConfigVerify;
    /**
     * Boxed Integer, so unlike the int settings its setter can store null.
     */
    private Integer slotMediaCacheTimeout;
    private int slotMediaRequestCount;

    /**
     * Defaults are tactics id "", tactics type "Parallel", tactics index -1, request timeout 2000,
     * minimum bidding price 1, cache timeout 1800 and request count 1. The two promotion configs
     * and positionConfigVerify are never set here and stay null until their setters run.
     */
    public MediaRequestInfo(MediaPositionInfo mediaPositionInfo) {
        Intrinsics.checkNotNullParameter(mediaPositionInfo, "mediaPositionInfo");
        this.mediaPositionInfo = mediaPositionInfo;
        this.tacticsId = "";
        this.tacticsType = "Parallel";
        this.tacticsIndex = -1;
        this.slotRequestTimeout = 2000;
        this.biddingMinimumPrice = 1;
        this.slotMediaCacheTimeout = 1800;
        this.slotMediaRequestCount = 1;
    }

    public final int getBiddingMinimumPrice() {
        return biddingMinimumPrice;
    }

    public final MediaPositionInfo getMediaPositionInfo() {
        return mediaPositionInfo;
    }

    public final String getPositionConfigVerify() {
        return positionConfigVerify;
    }

    public final MobMediaPromotionConfig getPromotionCtrConfig() {
        return promotionCtrConfig;
    }

    public final MobMediaPromotionConfig getPromotionCvrConfig() {
        return promotionCvrConfig;
    }

    public final Integer getSlotMediaCacheTimeout() {
        return slotMediaCacheTimeout;
    }

    public final int getSlotMediaRequestCount() {
        return slotMediaRequestCount;
    }

    public final int getSlotRequestTimeout() {
        return slotRequestTimeout;
    }

    public final String getTacticsId() {
        return tacticsId;
    }

    public final int getTacticsIndex() {
        return tacticsIndex;
    }

    public final String getTacticsType() {
        return tacticsType;
    }

    /**
     * Joins position id, group id, policy id and tactics id with "-". For example, ids p1, g2 and
     * y3 with the default empty tactics id give "p1-g2-y3-", with a trailing dash. Java string
     * concatenation turns a null part into the text "null".
     */
    public final String loadMediaRequestInfo() {
        return mediaPositionInfo.getPositionId() + "-" + mediaPositionInfo.getGroupId() + "-" + mediaPositionInfo.getPolicyId() + "-" + tacticsId;
    }

    public final void setBiddingMinimumPrice(int biddingMinimumPrice) {
        this.biddingMinimumPrice = biddingMinimumPrice;
    }

    /**
     * No null check here; the promotion config and cache timeout setters accept null as well.
     */
    public final void setPositionConfigVerify(String positionConfigVerify) {
        this.positionConfigVerify = positionConfigVerify;
    }

    public final void setPromotionCtrConfig(MobMediaPromotionConfig promotionCtrConfig) {
        this.promotionCtrConfig = promotionCtrConfig;
    }

    public final void setPromotionCvrConfig(MobMediaPromotionConfig promotionCvrConfig) {
        this.promotionCvrConfig = promotionCvrConfig;
    }

    public final void setSlotMediaCacheTimeout(Integer slotMediaCacheTimeout) {
        this.slotMediaCacheTimeout = slotMediaCacheTimeout;
    }

    public final void setSlotMediaRequestCount(int slotMediaRequestCount) {
        this.slotMediaRequestCount = slotMediaRequestCount;
    }

    public final void setSlotRequestTimeout(int slotRequestTimeout) {
        this.slotRequestTimeout = slotRequestTimeout;
    }

    /**
     * Only this setter and setTacticsType run the null-parameter check, matching the non-null
     * defaults the constructor gives those two fields.
     */
    public final void setTacticsId(String tacticsId) {
        Intrinsics.checkNotNullParameter(tacticsId, "<set-?>");
        this.tacticsId = tacticsId;
    }

    public final void setTacticsIndex(int tacticsIndex) {
        this.tacticsIndex = tacticsIndex;
    }

    public final void setTacticsType(String tacticsType) {
        Intrinsics.checkNotNullParameter(tacticsType, "<set-?>");
        this.tacticsType = tacticsType;
    }

    @Override
    public String toString() {
        // Lists every field, the position info included. Fields that are still null print as
        // "null" through string concatenation.
        return "MediaRequestInfo(" +
                "mediaPositionInfo=" +
                mediaPositionInfo +
                ", tacticsId='" +
                tacticsId +
                "', tacticsType='" +
                tacticsType +
                "', tacticsIndex=" +
                tacticsIndex +
                ", slotRequestTimeout=" +
                slotRequestTimeout +
                ", promotionCvrConfig=" +
                promotionCvrConfig +
                ", promotionCtrConfig=" +
                promotionCtrConfig +
                ", biddingMinimumPrice=" +
                biddingMinimumPrice +
                ", positionConfigVerify=" +
                positionConfigVerify +
                ", slotMediaCacheTimeout=" +
                slotMediaCacheTimeout +
                ", slotMediaRequestCount=" +
                slotMediaRequestCount +
                ")";
    }
}
