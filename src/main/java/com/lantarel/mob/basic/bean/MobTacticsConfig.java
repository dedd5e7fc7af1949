/*
 * Groups the slots that one tactic requests, identified by tacticsId and tacticsType, with an
 * index and a request timeout. MobPositionConfig holds a list of these plus one bidding entry,
 * prunes their slot lists and calls checkParamsValidity on each.
 */
package com.lantarel.mob.basic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ybad.StringBuilders;
import ybad.Intrinsics;

/**
 * 广告策略配置
 */
public final class MobTacticsConfig implements Serializable {

    public static final TacticsCompanion Companion = new TacticsCompanion((DefaultConstructorMarker) null);
    public static final String Bidding = "Bidding";
    public static final String Parallel = "Parallel";

    @SerializedName("tactics_id")
    private final String tacticsId;

    @SerializedName("tactics_type")
    private final String tacticsType;

    @SerializedName("tactics_index")
    private final int tacticsIndex;

    /**
     * Stored without copying and pruned in place by MobPositionConfig.checkParamsValidity.
     */
    @SerializedName("slot_configs")
    private final ArrayList<MobSlotConfig> mobSlotConfigs;

    @SerializedName("request_timeout")
    private final int requestTimeout;


    /**
     * No constructor here assigns it. While it is null or empty, getKey returns
     * tacticsId-tacticsType, for example "t1-Parallel".
     */
    private String key;

    public MobTacticsConfig() {
        // Mask 31 is 2^5−1, so every parameter takes its default: empty id, type "Parallel", index
        // -1, an empty slot list and timeout 2000. Built this way, the tactic fails
        // checkParamsValidity.
        this((String) null, (String) null, 0, (ArrayList) null, 0, 31, (DefaultConstructorMarker) null);
    }

    public MobTacticsConfig(String tacticsId, String tacticsType, int tacticsIndex, ArrayList<MobSlotConfig> mobSlotConfigs, int requestTimeout) {
        Intrinsics.checkNotNullParameter(tacticsId, "tacticsId");
        Intrinsics.checkNotNullParameter(tacticsType, "tacticsType");
        Intrinsics.checkNotNullParameter(mobSlotConfigs, "mobSlotConfigs");
        this.tacticsId = tacticsId;
        this.tacticsType = tacticsType;
        this.tacticsIndex = tacticsIndex;
        this.mobSlotConfigs = mobSlotConfigs;
        this.requestTimeout = requestTimeout;
    }

    public final String getKey() {
        return this.key == null || this.key.length() == 0 ? this.tacticsId + '-' + this.tacticsType : this.key;
    }

    public final ArrayList<MobSlotConfig> getMobSlotConfigs() {
        return this.mobSlotConfigs;
    }

    public final int getRequestTimeout() {
        return this.requestTimeout;
    }

    public final String getTacticsId() {
        return this.tacticsId;
    }

    public final int getTacticsIndex() {
        return this.tacticsIndex;
    }

    public final String getTacticsType() {
        return this.tacticsType;
    }

    /**
     * Only tacticsId and tacticsType count, and slots, index and timeout are ignored.
     * MobPositionConfig.equals inherits this through its list and bidding comparisons.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MobTacticsConfig)) {
            return false;
        }
        String tacticsId = this.tacticsId;
        MobTacticsConfig mobTacticsConfig = (MobTacticsConfig) other;
        if (!Intrinsics.areEqual(tacticsId, mobTacticsConfig.tacticsId)) {
            return false;
        }
        return Intrinsics.areEqual(this.tacticsType, mobTacticsConfig.tacticsType);
    }

    @Override
    public int hashCode() {
        return (this.tacticsId.hashCode() * 31) + this.tacticsType.hashCode();
    }

    @Override
    public String toString() {
        return StringBuilders.of("MobTacticsConfig(tacticsId='").append(this.tacticsId).append("', tacticsType='").append(this.tacticsType).append("', mobSlotConfigs=").append(this.mobSlotConfigs).append(", requestTimeout=").append(this.requestTimeout).append(')').toString();
    }

    public static final class TacticsCompanion {
        public TacticsCompanion() {
        }

        public TacticsCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Each bit of defaultMask selects the default value for the parameter at that position
    public MobTacticsConfig(String tacticsId, String tacticsType, int tacticsIndex, ArrayList mobSlotConfigs, int requestTimeout, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? "" : tacticsId, (defaultMask & 2) != 0 ? "Parallel" : tacticsType, (defaultMask & 4) != 0 ? -1 : tacticsIndex, (defaultMask & 8) != 0 ? new ArrayList() : mobSlotConfigs, (defaultMask & 16) != 0 ? 2000 : requestTimeout);
    }

    public final boolean checkParamsValidity() {
        // XOR with true negates isEmpty, so a tactic needs a non-empty id, type and slot list. A
        // tactic whose slots were all pruned therefore fails here.
        return (this.tacticsId.length() > 0) && (this.tacticsType.length() > 0) && (this.mobSlotConfigs.isEmpty() ^ true);
    }
}
