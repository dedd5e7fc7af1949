/*
 * Settings for media revenue promotion: trial time, show ratio, award unit and amount,
 * per-platform count limits and a set of ignored sources, all fixed at construction. The no-arg
 * and mask constructors fill in defaults. checkParamsValidity decides whether the promotion
 * settings are complete enough to use, and trial time and the ignored sources take no part in that
 * check.
 */
package com.lantarel.mob.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ybad.Intrinsics;
import ybad.StringBuilders;

public final class MobMediaPromotionConfig implements Serializable {
    /**
     * 媒体收益推广试用时间
     */
    @SerializedName("promotion_trial_time")
    private final int promotionTrialTime;
    /**
     * 媒体收益推广命中展示率
     */
    @SerializedName("promotion_show_ratio")
    private final int promotionShowRatio;
    /**
     * 媒体收益推广奖励时间单位
     */
    @SerializedName("promotion_award_unit")
    private final String promotionAwardUnit;
    /**
     * 媒体收益推广奖励时间数量
     */
    @SerializedName("promotion_award_amount")
    private final int promotionAwardAmount;
    /**
     * 媒体收益推广对各平台的广告次数限制设置
     */
    @SerializedName("promotion_platform_count")
    private final ArrayList<MobMediaCountConfig> promotionPlatformCount;
    /**
     * 媒体收益推广忽略的来源
     */
    @SerializedName("promotion_ignore_source")
    private final HashSet<String> promotionIgnoreSource;

    public MobMediaPromotionConfig() {
        // Mask 63 sets all six bits, giving trial time 15, show ratio 0, the built-in award unit,
        // amount 0 and null for both collections. Because the ratio and amount are 0 and the list
        // is null, such an instance fails checkParamsValidity.
        this(0, 0, null, 0, null, null, 63, null);
    }

    public MobMediaPromotionConfig(int promotionTrialTime, int promotionShowRatio, String promotionAwardUnit,
                                   int promotionAwardAmount, ArrayList<MobMediaCountConfig> promotionPlatformCount,
                                   HashSet<String> promotionIgnoreSource) {
        Intrinsics.checkNotNullParameter(promotionAwardUnit, "promotionAwardUnit");
        this.promotionTrialTime = promotionTrialTime;
        this.promotionShowRatio = promotionShowRatio;
        this.promotionAwardUnit = promotionAwardUnit;
        this.promotionAwardAmount = promotionAwardAmount;
        this.promotionPlatformCount = promotionPlatformCount;
        this.promotionIgnoreSource = promotionIgnoreSource;
    }

    public MobMediaPromotionConfig(int promotionTrialTime, int promotionShowRatio, String promotionAwardUnit, int promotionAwardAmount, ArrayList promotionPlatformCount, HashSet promotionIgnoreSource, int mask, DefaultConstructorMarker marker) {
        // Each bit from 1 to 32 picks the default for one argument, in order. For example, mask 5
        // keeps the passed show ratio, amount and collections but forces trial time 15 and the
        // built-in award unit.
        this((mask & 1) != 0 ? 15 : promotionTrialTime, (mask & 2) != 0 ? 0 : promotionShowRatio, (mask & 4) != 0 ? "青豆" : promotionAwardUnit, (mask & 8) != 0 ? 0 : promotionAwardAmount, (mask & 16) != 0 ? null : promotionPlatformCount, (mask & 32) != 0 ? null : promotionIgnoreSource);
    }

    public final boolean checkParamsValidity() {
        boolean platformCountEmpty = true;
        // All four conditions must hold: a positive show ratio, a non-empty award unit, a positive
        // award amount and a non-null, non-empty platform count list. Example: ratio 30, a unit,
        // amount 5 and an empty list returns false, while the same values with one count entry
        // return true. The entries are not validated one by one.
        if (this.promotionShowRatio > 0 && this.promotionAwardUnit.length() > 0 && this.promotionAwardAmount > 0) {
            ArrayList<MobMediaCountConfig> platformCount = this.promotionPlatformCount;
            if (!(platformCount == null || platformCount.isEmpty())) {
                platformCountEmpty = false;
            }
            if (!platformCountEmpty) {
                return true;
            }
        }
        return false;
    }

    public final int getPromotionAwardAmount() {
        return this.promotionAwardAmount;
    }

    public final String getPromotionAwardUnit() {
        return this.promotionAwardUnit;
    }

    public final HashSet<String> getPromotionIgnoreSource() {
        return this.promotionIgnoreSource;
    }

    public final ArrayList<MobMediaCountConfig> getPromotionPlatformCount() {
        return this.promotionPlatformCount;
    }

    public final int getPromotionShowRatio() {
        return this.promotionShowRatio;
    }

    public final int getPromotionTrialTime() {
        return this.promotionTrialTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilders.create("MobMediaPromotionConfig(promotionTrialTime=");
        builder.append(this.promotionTrialTime);
        builder.append(", promotionShowRatio=");
        builder.append(this.promotionShowRatio);
        builder.append(", promotionAwardUnit='");
        builder.append(this.promotionAwardUnit);
        builder.append("', promotionAwardAmount=");
        builder.append(this.promotionAwardAmount);
        builder.append(", promotionPlatformCount=");
        builder.append(this.promotionPlatformCount);
        builder.append(", promotionIgnoreSource=");
        builder.append(this.promotionIgnoreSource);
        builder.append(')');
        return builder.toString();
    }
}
