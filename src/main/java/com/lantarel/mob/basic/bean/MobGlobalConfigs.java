/*
 * Holds global ad settings read from JSON: a reward-video flag stored as an int, a minimum and
 * maximum bidding premium ratio, and a media value switch. Instances are immutable, and the mask
 * constructor fills unset fields with defaults. loadBiddingPricePremiumRatio draws a random ratio
 * from the configured range and falls back to a fixed value when the range cannot be sampled.
 */
package com.lantarel.mob.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.random.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ybad.StringBuilders;

public final class MobGlobalConfigs implements Serializable {
    @SerializedName("reward_video_watch_while_download")
    private final int rewardVideoWatchWhileDownload;
    /**
     * 竞价加价比例最小值
     */
    @SerializedName("bidding_price_premium_ratio_min")
    private final double biddingPricePremiumRatioMin;
    /**
     * 竞价加价比例最大值
     */
    @SerializedName("bidding_price_premium_ratio_max")
    private final double biddingPricePremiumRatioMax;
    /**
     * 媒体广告收益价值开关
     */
    @SerializedName("media_promote_value_switch")
    private final boolean mediaPromoteValueSwitch;

    public final double getBiddingPricePremiumRatioMax() {
        return this.biddingPricePremiumRatioMax;
    }

    public final double getBiddingPricePremiumRatioMin() {
        return this.biddingPricePremiumRatioMin;
    }

    public final boolean getMediaPromoteValueSwitch() {
        return this.mediaPromoteValueSwitch;
    }

    public final int getRewardVideoWatchWhileDownload() {
        return this.rewardVideoWatchWhileDownload;
    }

    public MobGlobalConfigs() {
        // Mask 15 sets all four bits, so every field takes its default: 0, 0.1, 0.15 and false.
        // When Gson builds this class it can use this constructor, so keys absent from the JSON
        // keep these values.
        this(0, 0.0d, 0.0d, false, 15, null);
    }

    public MobGlobalConfigs(int rewardVideoWatchWhileDownload, double biddingPricePremiumRatioMin, double biddingPricePremiumRatioMax, boolean mediaPromoteValueSwitch) {
        this.rewardVideoWatchWhileDownload = rewardVideoWatchWhileDownload;
        this.biddingPricePremiumRatioMin = biddingPricePremiumRatioMin;
        this.biddingPricePremiumRatioMax = biddingPricePremiumRatioMax;
        this.mediaPromoteValueSwitch = mediaPromoteValueSwitch;
    }

    public MobGlobalConfigs(int rewardVideoWatchWhileDownload, double biddingPricePremiumRatioMin, double biddingPricePremiumRatioMax, boolean mediaPromoteValueSwitch, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : rewardVideoWatchWhileDownload, (mask & 2) != 0 ? 0.1d : biddingPricePremiumRatioMin, (mask & 4) != 0 ? 0.15d : biddingPricePremiumRatioMax, (mask & 8) != 0 ? false : mediaPromoteValueSwitch);
    }

    /**
     * Returns a uniform value in [min, max); with the defaults that is from 0.1 up to but not
     * including 0.15. Kotlin's Random throws when max is not greater than min, for example min =
     * max = 0.1, or min 0.2 with max 0.1, and the catch then returns 0.12.
     */
    public final double loadBiddingPricePremiumRatio() {
        try {
            return Random.Default.nextDouble(this.biddingPricePremiumRatioMin, this.biddingPricePremiumRatioMax);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.12d;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.create("MobGlobalConfigs(rewardVideoWatchWhileDownload=");
        builder.append(this.rewardVideoWatchWhileDownload);
        builder.append(", biddingPricePremiumRatioMin=");
        builder.append(this.biddingPricePremiumRatioMin);
        builder.append(", biddingPricePremiumRatioMax=");
        builder.append(this.biddingPricePremiumRatioMax);
        builder.append(", mediaPromoteValueSwitch=");
        builder.append(this.mediaPromoteValueSwitch);
        builder.append(')');
        return builder.toString();
    }
}
