/*
 * Collects the facts of one position request and turns them into a flat map for reporting. The
 * constructor stamps a random request id and the request time. recordRequestResult later stamps
 * the response time and the outcome, and the other record methods store the loader's choices.
 * toMap reads the config's ids and names together with these fields, so it can run at any point;
 * fields not yet recorded appear with their defaults.
 */
package ybad;

import com.lantarel.mob.basic.bean.MobPositionConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Log of one position request (the per-position counterpart of SlotLog): ids from the config,
 * request and response times, the result and how the loader dealt with the tactics.
 */
public final class MobPositionLog {
    public final MobPositionConfig positionConfig;
    public final String requestId;
    public long positionRequestTime;
    /**
     * -1 means no response has been recorded yet; recordRequestResult replaces it.
     */
    public long positionResponseTime = -1;
    public int positionRequestResult;
    public int dynamicMode;
    public int startIndex;
    public int directDealMode;
    public int biddingResult;
    /**
     * Stays -1 in the map when recordDealTacticsIndex is never called.
     */
    public int dealTacticsIndex = -1;

    public MobPositionLog(MobPositionConfig mobPositionConfig) {
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        this.positionConfig = mobPositionConfig;
        this.requestId = UUID.randomUUID().toString();
        // Times are milliseconds: the server offset is in seconds, hence the *1000, and it is
        // added to the device clock. Example: an offset of 3 s and a clock of 1000000 ms give
        // 1003000.
        this.positionRequestTime = GlobalConfigHolder.INSTANCE.getTimeOffsetSeconds() * 1000
                + System.currentTimeMillis();
    }

    public final void recordRequestResult(boolean success) {
        this.positionResponseTime = GlobalConfigHolder.INSTANCE.getTimeOffsetSeconds() * 1000
                + System.currentTimeMillis();
        // Stored as 1 or 0, so the reported value is a number rather than a boolean.
        this.positionRequestResult = success ? 1 : 0;
    }

    public final void recordDynamicMode(int dynamicMode) {
        this.dynamicMode = dynamicMode;
    }

    public final void recordStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final void recordDirectDealMode(int directDealMode) {
        this.directDealMode = directDealMode;
    }

    public final void recordBiddingResult(int biddingResult) {
        this.biddingResult = biddingResult;
    }

    public final void recordDealTacticsIndex(int dealTacticsIndex) {
        this.dealTacticsIndex = dealTacticsIndex;
    }

    public final Map<String, Object> toMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("request_id", requestId);
        hashMap.put("position_id", positionConfig.getPositionId());
        hashMap.put("position_name", positionConfig.getPositionName());
        hashMap.put("group_id", positionConfig.getGroupId());
        hashMap.put("group_name", positionConfig.getGroupName());
        hashMap.put("policy_id", positionConfig.getPolicyId());
        hashMap.put("policy_name", positionConfig.getPolicyName());
        hashMap.put("position_request_time", positionRequestTime);
        hashMap.put("position_response_time", positionResponseTime);
        hashMap.put("position_request_result", positionRequestResult);
        hashMap.put("dynamic_mode", dynamicMode);
        hashMap.put("start_index", startIndex);
        hashMap.put("direct_deal_mode", directDealMode);
        hashMap.put("bidding_result", biddingResult);
        hashMap.put("deal_tactics_index", dealTacticsIndex);
        return hashMap;
    }
}
