/*
 * Describes one ad slot: platform, app and slot identifiers, a type and a show type, a mutable
 * price and a SlotLog attached at runtime. MobTacticsConfig holds these in a list, and
 * MobPositionConfig calls checkParamsValidity to decide whether each slot stays in that list.
 */
package com.lantarel.mob.basic.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ybad.SlotLog;
import ybad.StringBuilders;
import ybad.Intrinsics;

/**
 * 单个广告配置
 */
public final class MobSlotConfig implements Serializable {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Type names for slotType. Validity only checks that slotType is non-empty, not that it
     * matches one of these.
     */
    public static final String Banner = "Banner";
    public static final String DrawFeed = "DrawFeed";
    public static final String Interstitial = "Interstitial";
    public static final String ListFlow = "ListFlow";
    public static final String RewardVideo = "RewardVideo";
    public static final String Splash = "Splash";
    /**
     * Show-type names for slotShowType, which validity does not check at all.
     */
    public static final String typeFullScreen = "FullScreen";
    public static final String typeHalfScreen = "HalfScreen";
    public static final String typeMaterial = "Material";
    public static final String typeTemplate = "Template";

    @SerializedName("slot_id")
    private final String slotId;

    @SerializedName("slot_type")
    private final String slotType;

    @SerializedName("slot_app_id")
    private final String slotAppId;

    @SerializedName("slot_platform")
    private final String slotPlatform;

    @SerializedName("slot_show_type")
    private final String slotShowType;

    /**
     * Not final, because setSlotPrice can change it after construction.
     */
    @SerializedName("slot_price")
    private int slotPrice;

    @SerializedName("slot_smart_drop")
    private final int slotSmartDrop;

    /**
     * No constructor here assigns it. While it is null or empty, getKey builds a key from
     * platform, id and type.
     */
    private String key;

    private SlotLog mobSlotLog;

    public MobSlotConfig() {
        // Mask 127 is 2^7−1, so all seven parameters take their defaults: empty strings, price 0
        // and slotSmartDrop 1. This keeps the nulls passed here away from the null checks.
        this((String) null, (String) null, (String) null, (String) null, (String) null, 0, 0, 127, (DefaultConstructorMarker) null);
    }

    public MobSlotConfig(String slotId, String slotType, String slotAppId, String slotPlatform, String slotShowType, int slotPrice, int slotSmartDrop) {
        Intrinsics.checkNotNullParameter(slotId, "slotId");
        Intrinsics.checkNotNullParameter(slotType, "slotType");
        Intrinsics.checkNotNullParameter(slotAppId, "slotAppId");
        Intrinsics.checkNotNullParameter(slotPlatform, "slotPlatform");
        Intrinsics.checkNotNullParameter(slotShowType, "slotShowType");
        this.slotId = slotId;
        this.slotType = slotType;
        this.slotAppId = slotAppId;
        this.slotPlatform = slotPlatform;
        this.slotShowType = slotShowType;
        this.slotPrice = slotPrice;
        this.slotSmartDrop = slotSmartDrop;
    }

    /**
     * Example: with no stored key, slotPlatform "p", slotId "123" and slotType "Banner" give
     * "p-123-Banner".
     */
    public final String getKey() {
        if (this.key != null) {
            if (this.key.length() != 0) {
                return this.key;
            }
        }
        return this.slotPlatform + '-' + this.slotId + '-' + this.slotType;
    }

    public final SlotLog getMobSlotLog() {
        return this.mobSlotLog;
    }

    public final void setMobSlotLog(SlotLog mobSlotLog) {
        this.mobSlotLog = mobSlotLog;
    }

    public final String getSlotAppId() {
        return this.slotAppId;
    }

    public final String getSlotId() {
        return this.slotId;
    }

    public final String getSlotPlatform() {
        return this.slotPlatform;
    }

    public final int getSlotPrice() {
        return this.slotPrice;
    }

    public final String getSlotShowType() {
        return this.slotShowType;
    }

    public final int getSlotSmartDrop() {
        return this.slotSmartDrop;
    }

    public final String getSlotType() {
        return this.slotType;
    }

    @Keep
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void setSlotPrice(int slotPrice) {
        this.slotPrice = slotPrice;
    }

    /**
     * Includes slotPrice but not slotSmartDrop, key or mobSlotLog. Because setSlotPrice changes
     * slotPrice, an instance's equality and hash change with its price.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MobSlotConfig)) {
            return false;
        }
        String slotId = this.slotId;
        MobSlotConfig mobSlotConfig = (MobSlotConfig) other;
        if (!Intrinsics.areEqual(slotId, mobSlotConfig.slotId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slotType, mobSlotConfig.slotType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slotAppId, mobSlotConfig.slotAppId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slotPlatform, mobSlotConfig.slotPlatform)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slotShowType, mobSlotConfig.slotShowType)) {
            return false;
        }
        return this.slotPrice == mobSlotConfig.slotPrice;
    }

    @Override
    public int hashCode() {
        return (((((((((this.slotId.hashCode() * 31) + this.slotType.hashCode()) * 31) + this.slotAppId.hashCode()) * 31) + this.slotPlatform.hashCode()) * 31) + this.slotShowType.hashCode()) * 31) + Integer.hashCode(this.slotPrice);
    }

    @Override
    public String toString() {
        return StringBuilders.of("SlotConfig(slotId='").append(this.slotId).append("', slotType='").append(this.slotType).append("', slotAppId='").append(this.slotAppId).append("', slotPlatform='").append(this.slotPlatform).append("', slotShowType='").append(this.slotShowType).append("', slotPrice=").append(this.slotPrice).append(')').toString();
    }

    // Each bit of defaultMask selects the default value for the parameter at that position
    public MobSlotConfig(String slotId, String slotType, String slotAppId, String slotPlatform, String slotShowType, int slotPrice, int slotSmartDrop, int defaultMask, DefaultConstructorMarker marker) {
        // Bit 0 maps to slotId and bit 6 to slotSmartDrop. For example, mask 96 defaults slotPrice
        // to 0 and slotSmartDrop to 1 and keeps the strings as passed.
        this((defaultMask & 1) != 0 ? "" : slotId, (defaultMask & 2) != 0 ? "" : slotType, (defaultMask & 4) != 0 ? "" : slotAppId, (defaultMask & 8) != 0 ? "" : slotPlatform, (defaultMask & 16) == 0 ? slotShowType : "", (defaultMask & 32) != 0 ? 0 : slotPrice, (defaultMask & 64) != 0 ? 1 : slotSmartDrop);
    }

    /**
     * slotShowType is the only string not required. An empty slotId, slotAppId, slotType or
     * slotPlatform makes the slot invalid, and MobPositionConfig then removes it from its tactic.
     */
    public final boolean checkParamsValidity() {
        return this.slotId.length() > 0 && this.slotAppId.length() > 0 && this.slotType.length() > 0 && this.slotPlatform.length() > 0;
    }
}
