/*
 * Record of one ad slot request for event reporting. The constructor copies identifiers from the
 * position, tactics and slot configs and assigns a fresh random request id. startRequest stamps
 * the request time, and finishRequest stamps the response time, sets the result and hands the
 * record to MobEventReporter. Times are milliseconds shifted by a configured offset and stay -1
 * until stamped, so call startRequest before finishRequest. The public fields carry Gson names,
 * while toMap builds its own map.
 */
package ybad;

import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.MobTacticsConfig;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * mob广告事件日志相关参数，这里包括广告id，位置实验组id，广告策略id，以及广告请求结果
 */
public final class SlotLog {

    /**
     * SerializedName sets the JSON keys; they match the keys toMap writes, though toMap reads
     * several values from the configs rather than these fields.
     */
    @SerializedName("request_id")
    public String requestId;
    @SerializedName("position_id")
    public String positionId;
    @SerializedName("position_name")
    public String positionName;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("tactics_id")
    public String tacticsId;
    @SerializedName("tactics_type")
    public String tacticsType;
    @SerializedName("slot_app_id")
    public String slotAppId;
    @SerializedName("slot_id")
    public String slotId;
    @SerializedName("slot_type")
    public String slotType;
    @SerializedName("slot_price")
    public int slotPrice;
    @SerializedName("slot_platform")
    public String slotPlatform;
    @SerializedName("slot_request_time")
    public long slotRequestTime;
    @SerializedName("slot_response_time")
    public long slotResponseTime;
    @SerializedName("slot_request_result")
    public int slotRequestResult;

    /**
     * The configs are kept so toMap can read values, such as policy id and name, that have no
     * field here.
     */
    public final MobSlotConfig slotConfig;
    public final MobTacticsConfig tacticsConfig;
    public final MobPositionConfig positionConfig;

    public SlotLog(
            MobSlotConfig mobSlotConfig,
            MobTacticsConfig mobTacticsConfig,
            MobPositionConfig mobPositionConfig
    ) {
        Intrinsics.checkNotNullParameter(mobSlotConfig, "mobSlotConfig");
        Intrinsics.checkNotNullParameter(mobTacticsConfig, "mobTacticsConfig");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");

        this.slotConfig = mobSlotConfig;
        this.tacticsConfig = mobTacticsConfig;
        this.positionConfig = mobPositionConfig;
        // 广告请求id
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.requestId = uuid;
        this.positionId = mobPositionConfig.getPositionId();
        this.positionName = mobPositionConfig.getPositionName();
        this.groupId = mobPositionConfig.getGroupId();
        this.groupName = mobPositionConfig.getGroupName();
        this.tacticsId = mobTacticsConfig.getTacticsId();
        this.tacticsType = mobTacticsConfig.getTacticsType();
        this.slotAppId = mobSlotConfig.getSlotAppId();
        this.slotId = mobSlotConfig.getSlotId();
        this.slotType = mobSlotConfig.getSlotType();
        this.slotPrice = mobSlotConfig.getSlotPrice();
        this.slotPlatform = mobSlotConfig.getSlotPlatform();
        // -1 marks a time not yet stamped; slotRequestResult stays 0 until finishRequest sets it.
        this.slotRequestTime = -1;
        this.slotResponseTime = -1;
    }

    /**
     * Records 1 for finished or 0 otherwise, then reports. Each call sends another report with a
     * new response time.
     */
    public final void finishRequest(boolean finished) {
        long currentTimeMillis = System.currentTimeMillis();
        // The offset is in seconds, so it is scaled to milliseconds before adding: an offset of 5
        // and a clock of 1,000,000 ms gives 1,005,000.
        this.slotResponseTime = GlobalConfigHolder.INSTANCE.getTimeOffsetSeconds()
                * 1000 + currentTimeMillis;
        this.slotRequestResult = finished ? 1 : 0;
        MobEventReporter.INSTANCE.reportSlotRequest(this);
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final void startRequest() {
        long currentTimeMillis = System.currentTimeMillis();
        // Uses the same offset rule as the response time, so the difference between the two stamps
        // is the request duration.
        this.slotRequestTime = GlobalConfigHolder.INSTANCE.getTimeOffsetSeconds()
                * 1000 + currentTimeMillis;
    }

    /**
     * Position, tactics and slot values are read from the configs at call time, while the id,
     * times and result come from the fields. Price and times are boxed into the Object values.
     */
    public final Map<? extends String, Object> toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("request_id", this.requestId);
        hashMap.put("position_id", positionConfig.getPositionId());
        hashMap.put("position_name", positionConfig.getPositionName());
        hashMap.put("group_id", positionConfig.getGroupId());
        hashMap.put("group_name", positionConfig.getGroupName());
        hashMap.put("policy_id", positionConfig.getPolicyId());
        hashMap.put("policy_name", positionConfig.getPolicyName());
        hashMap.put("tactics_id", tacticsConfig.getTacticsId());
        hashMap.put("tactics_type", tacticsConfig.getTacticsType());
        hashMap.put("slot_app_id", slotConfig.getSlotAppId());
        hashMap.put("slot_id", slotConfig.getSlotId());
        hashMap.put("slot_type", slotConfig.getSlotType());
        hashMap.put("slot_price", slotConfig.getSlotPrice());
        hashMap.put("slot_platform", slotConfig.getSlotPlatform());
        hashMap.put("slot_request_time", slotRequestTime);
        hashMap.put("slot_response_time", slotResponseTime);
        hashMap.put("slot_request_result", slotRequestResult);
        return hashMap;
    }

    @Override
    public String toString() {
        return "MobSlotLog(requestId='" + this.requestId + "', " +
                "positionId='" + this.positionId + "', " +
                "positionName='" + this.positionName + "', " +
                "groupId='" + this.groupId + "', " +
                "groupName='" + this.groupName + "', " +
                "tacticsId='" + this.tacticsId + "', " +
                "tacticsType='" + this.tacticsType + "', " +
                "slotAppId='" + this.slotAppId + "', " +
                "slotId='" + this.slotId + "', " +
                "slotType='" + this.slotType + "', " +
                "slotPrice=" + this.slotPrice + ", " +
                "slotPlatform='" + this.slotPlatform + "', " +
                "slotRequestTime=" + this.slotRequestTime + ", " +
                "slotResponseTime=" + this.slotResponseTime + ", " +
                "slotRequestResult=" + this.slotRequestResult + ")";
    }
}
