/*
 * Builds analytics events about ad positions, slots, app state and errors, and queues them for
 * reporting. Each report method puts event_name and its fields into a HashMap, logs the map's JSON
 * at verbose level under tag, then passes the JSON to
 * MobMediaReportManager.insertMobMediaWaitQueue with true. Slot fields come from MobSlotConfig;
 * tactics and position fields come from MediaRequestInfo and its MediaPositionInfo. Blocks for
 * nullable sources are skipped, so their keys are absent from the event. The methods are static
 * and share only tag; the WithDefaults helpers take a MobEventReporter as their call receiver.
 */
package ybad;

import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.MobTacticsConfig;
import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction;
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.helper.BaseExtensionKt;
import com.lantarel.mob.basic.manager.report.MobMediaReportManager;
import com.lantarel.mob.basic.property.MobPropertyLogger;

import java.util.HashMap;

public final class MobEventReporter {
  /**
   * Created in the static block; the WithDefaults helpers can be given it as their receiver.
   */
  public static final MobEventReporter INSTANCE;
  /**
   * Log tag passed to every verbose call in this class.
   */
  public static final String tag;

  static {
    MobEventReporter mobEventReporter = new MobEventReporter();
    INSTANCE = mobEventReporter;
    tag = "AOneMob";
  }

  /**
   * The platform is fixed to AOne, and mediaId and mediaType go out under the slot_id and
   * slot_type keys; price is boxed to an Integer.
   */
  public static void reportSpecialMediaShow(String positionId, String policyId, String mediaId, String mediaType, int price) {
    Intrinsics.checkParameter(positionId, "positionId");
    Intrinsics.checkParameter(policyId, "policyId");
    Intrinsics.checkParameter(mediaId, "mediaId");
    Intrinsics.checkParameter(mediaType, "mediaType");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "SpecialMediaShowReport");
    hashMap.put("position_id", positionId);
    hashMap.put("policy_id", policyId);
    hashMap.put("slot_id", mediaId);
    hashMap.put("slot_type", mediaType);
    hashMap.put("slot_price", Integer.valueOf(price));
    hashMap.put("slot_platform", "AOne");
    // The map is serialized once for the log line and again for the queue, after all fields are
    // set, so both carry the same content.
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报特殊广告行为事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * The int goes out unchanged; reportMediaUsedScenariosWithFlag sends the same event from a
   * boolean mapped to 1 or 0.
   */
  public static void reportMediaUsedScenarios(String positionId, int responseFromCache) {
    Intrinsics.checkParameter(positionId, "positionId");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "MediaUsedScenariosReport");
    hashMap.put("position_id", positionId);
    hashMap.put("response_from_cache", Integer.valueOf(responseFromCache));
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报广告使用场景事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * Mask bits restore defaults for omitted trailing arguments: 8 clears ctrAdjustment, 16 clears
   * cvrAdjustment and 32 drops extraInfo. For example, mask 40 (8 + 32) keeps cvrAdjustment, sets
   * ctrAdjustment false and sends no extra info. No bit below 8 is checked, so event, config and
   * request info always pass through.
   */
  public static void reportMediaActionWithDefaults(MobEventReporter reporter, String event, MobSlotConfig mobSlotConfig, MediaRequestInfo mediaRequestInfo, boolean ctrAdjustment, boolean cvrAdjustment, HashMap extraInfo, int mask, Object ignored) {
    if ((mask & 8) != 0) {
      ctrAdjustment = false;
    }
    if ((mask & 16) != 0) {
      cvrAdjustment = false;
    }
    if ((mask & 32) != 0) {
      extraInfo = null;
    }
    // reportMediaAction is static, so reporter only serves as the receiver and its value does not
    // affect the call.
    reporter.reportMediaAction(event, mobSlotConfig, mediaRequestInfo, ctrAdjustment, cvrAdjustment, extraInfo);
  }

  /**
   * Sends both promotion flags as 0 and slot_extra_info as empty text.
   */
  public static void reportMediaAction(String event, MobSlotConfig mobSlotConfig, MediaRequestInfo mediaRequestInfo) {
    reportMediaAction(event, mobSlotConfig, mediaRequestInfo, false, false, null);
  }

  /**
   * Keeps the caller's flags but passes no extra info, so slot_extra_info is sent empty.
   */
  public static void reportMediaAction(String event, MobSlotConfig mobSlotConfig, MediaRequestInfo mediaRequestInfo, boolean ctrAdjustment, boolean cvrAdjustment) {
    reportMediaAction(event, mobSlotConfig, mediaRequestInfo, ctrAdjustment, cvrAdjustment, null);
  }

    public static void reportMediaAction(String event_action, MobSlotConfig mobSlotConfig, MediaRequestInfo request_info, boolean ctr_adjustment, boolean cvr_adjustment, HashMap<String, Object> extra_info) {
        String requestId;
        Intrinsics.checkParameter(event_action, "event");
        Intrinsics.checkParameter(mobSlotConfig, "mobSlotConfig");
        HashMap report_info = new HashMap();
        // Any event not equal to "show" is reported as MediaClickReport.
        report_info.put("event_name", Intrinsics.areEqual(event_action, "show") ? "MediaShowReport" : "MediaClickReport");
        SlotLog slotLog = mobSlotConfig.getMobSlotLog();
        String extraJson = "";
        // requestId is assigned inside the condition. It falls back to empty text when the slot
        // has no log or the log has no request id, so request_id is always present.
        if (slotLog == null || (requestId = slotLog.getRequestId()) == null) {
            requestId = "";
        }
        report_info.put("request_id", requestId);
        // Tactics fields need request info, and position fields also need its position info.
        // Without them those keys are left out rather than sent as null.
        if (request_info != null) {
            report_info.put("tactics_id", request_info.getTacticsId());
            report_info.put("tactics_type", request_info.getTacticsType());
            report_info.put("tactics_index", request_info.getTacticsIndex());
        }
        if (request_info != null) {
            MediaPositionInfo mediaPositionInfo = request_info.getMediaPositionInfo();
            if (mediaPositionInfo != null) {
                report_info.put("position_id", mediaPositionInfo.getPositionId());
                report_info.put("position_name", mediaPositionInfo.getPositionName());
                report_info.put("group_id", mediaPositionInfo.getGroupId());
                report_info.put("group_name", mediaPositionInfo.getGroupName());
                report_info.put("policy_id", mediaPositionInfo.getPolicyId());
                report_info.put("policy_name", mediaPositionInfo.getPolicyName());
            }
        }
      report_info.put("slot_id", mobSlotConfig.getSlotId());
      report_info.put("slot_type", mobSlotConfig.getSlotType());
      report_info.put("slot_price", mobSlotConfig.getSlotPrice());
      report_info.put("slot_app_id", mobSlotConfig.getSlotAppId());
      report_info.put("slot_platform", mobSlotConfig.getSlotPlatform());
      // Flags go out as 1 or 0 rather than as booleans.
      report_info.put("slot_promotion_ctr", Integer.valueOf(ctr_adjustment ? 1 : 0));
      report_info.put("slot_promotion_cvr", Integer.valueOf(cvr_adjustment ? 1 : 0));
        // slot_extra_info is always present: the JSON of extra_info, or empty text when extra_info
        // is null or serializes to null.
        if (extra_info != null) {
            String it = BaseExtensionKt.toJson(extra_info);
            if (it != null) {
                extraJson = it;
            }
        }
      report_info.put("slot_extra_info", extraJson);
      MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报广告行为事件: ", BaseExtensionKt.toJson(report_info)));
      MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(report_info), true);
    }

  /**
   * The url goes out as request_substring and params as request_position_id; only code is taken as
   * a primitive.
   */
  public static void reportNetworkException(String url, String params, int code, String message) {
    Intrinsics.checkParameter(url, "url");
    Intrinsics.checkParameter(params, "params");
    Intrinsics.checkParameter(message, "message");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "NetworkExceptionReport");
    hashMap.put("request_substring", url);
    hashMap.put("request_position_id", params);
    hashMap.put("response_code", Integer.valueOf(code));
    hashMap.put("response_message", message);
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报SDK接口请求异常事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * Bit 2 replaces pausedActivity and bit 4 replaces resumedActivity with empty text; mask 6 sends
   * both empty. This happens before reportAppInteraction checks its parameters, so a defaulted
   * null does not reach those checks.
   */
  public static void reportAppInteractionWithDefaults(MobEventReporter reporter, String interactiveState, String pausedActivity, String resumedActivity, int mask, Object ignored) {
    if ((mask & 2) != 0) {
      pausedActivity = "";
    }
    if ((mask & 4) != 0) {
      resumedActivity = "";
    }
    reporter.reportAppInteraction(interactiveState, pausedActivity, resumedActivity);
  }

  public static void reportAppInteraction(String interactiveState, String pausedActivity, String resumedActivity) {
    Intrinsics.checkParameter(interactiveState, "interactiveState");
    Intrinsics.checkParameter(pausedActivity, "pausedActivity");
    Intrinsics.checkParameter(resumedActivity, "resumedActivity");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "MediaAppState");
    // Time is kept in whole seconds: 12345678 ms becomes 12345 s. With an offset of 30 seconds,
    // interactive_time is 12375.
    long currentSeconds = System.currentTimeMillis() / ((long) 1000);
    hashMap.put("interactive_time", GlobalConfigHolder.INSTANCE.getTimeOffsetSeconds() + currentSeconds);
    hashMap.put("interactive_state", interactiveState);
    hashMap.put("paused_activity", pausedActivity);
    hashMap.put("resumed_activity", resumedActivity);
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报应用交互事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * Only message is required. A null config or request info simply drops its fields, so an event
   * may carry just code and message.
   */
  public static void reportSlotException(MobSlotConfig mobSlotConfig, MediaRequestInfo mediaRequestInfo, int code, String message) {
    Intrinsics.checkParameter(message, "message");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "SlotExceptionReport");
    hashMap.put("exception_code", Integer.valueOf(code));
    hashMap.put("exception_message", message);
    if (mobSlotConfig != null) {
      hashMap.put("slot_id", mobSlotConfig.getSlotId());
      hashMap.put("slot_type", mobSlotConfig.getSlotType());
      hashMap.put("slot_price", mobSlotConfig.getSlotPrice());
      hashMap.put("slot_app_id", mobSlotConfig.getSlotAppId());
      hashMap.put("slot_platform", mobSlotConfig.getSlotPlatform());
    }
    if (mediaRequestInfo != null) {
      hashMap.put("tactics_id", mediaRequestInfo.getTacticsId());
      hashMap.put("tactics_type", mediaRequestInfo.getTacticsType());
      hashMap.put("tactics_index", mediaRequestInfo.getTacticsIndex());
    }
    if (mediaRequestInfo != null) {
      MediaPositionInfo mediaPositionInfo = mediaRequestInfo.getMediaPositionInfo();
      if (mediaPositionInfo != null) {
        hashMap.put("position_id", mediaPositionInfo.getPositionId());
        hashMap.put("position_name", mediaPositionInfo.getPositionName());
        hashMap.put("group_id", mediaPositionInfo.getGroupId());
        hashMap.put("group_name", mediaPositionInfo.getGroupName());
        hashMap.put("policy_id", mediaPositionInfo.getPolicyId());
        hashMap.put("policy_name", mediaPositionInfo.getPolicyName());
      }
    }
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报第三方广告位异常事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * Entry and duration values are copied as MobDurationLog returns them, with no unit conversion.
   */
  public static void reportAppDuration(MobDurationLog mobDurationLog) {
    Intrinsics.checkParameter(mobDurationLog, "mobDurationLog");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "AppDurationReport");
    hashMap.put("app_entry_time", mobDurationLog.getEntryTime());
    hashMap.put("app_duration_time", mobDurationLog.getDurationTime());
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报广告SDK使用时长事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * putAll runs after event_name is set, so a log map that holds its own event_name key replaces
   * it.
   */
  public static void reportPositionRequest(MobPositionLog mobPositionLog) {
    Intrinsics.checkParameter(mobPositionLog, "mobPositionLog");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "PositionRequestReport");
    hashMap.putAll(mobPositionLog.toMap());
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报物理广告位请求事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * As in reportPositionRequest, the log's map is merged after event_name and can override it.
   */
  public static void reportSlotRequest(SlotLog mobSlotLog) {
    Intrinsics.checkParameter(mobSlotLog, "mobSlotLog");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "SlotRequestReport");
    hashMap.putAll(mobSlotLog.toMap());
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报第三方广告位请求事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * The slot config is required, while tactics and position configs are optional and their keys
   * are omitted when null. Unlike reportMediaAction, no request_id, tactics_index or promotion
   * flags are sent.
   */
  public static void reportSlotSmartDrop(MobSlotConfig mobSlotConfig, MobTacticsConfig mobTacticsConfig, MobPositionConfig mobPositionConfig) {
    Intrinsics.checkParameter(mobSlotConfig, "mobSlotConfig");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "SlotRequestSmartDrop");
    if (mobTacticsConfig != null) {
      hashMap.put("tactics_id", mobTacticsConfig.getTacticsId());
      hashMap.put("tactics_type", mobTacticsConfig.getTacticsType());
    }
    if (mobPositionConfig != null) {
      hashMap.put("position_id", mobPositionConfig.getPositionId());
      hashMap.put("position_name", mobPositionConfig.getPositionName());
      hashMap.put("group_id", mobPositionConfig.getGroupId());
      hashMap.put("group_name", mobPositionConfig.getGroupName());
      hashMap.put("policy_id", mobPositionConfig.getPolicyId());
      hashMap.put("policy_name", mobPositionConfig.getPolicyName());
    }
    hashMap.put("slot_id", mobSlotConfig.getSlotId());
    hashMap.put("slot_type", mobSlotConfig.getSlotType());
    hashMap.put("slot_price", mobSlotConfig.getSlotPrice());
    hashMap.put("slot_app_id", mobSlotConfig.getSlotAppId());
    hashMap.put("slot_platform", mobSlotConfig.getSlotPlatform());
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报代码位请求抑制事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * Carries the same request, tactics, position and slot fields as reportMediaAction, without
   * promotion flags or extra info. It adds media_award_verify as 1 for verified and 0 otherwise.
   */
  public static void reportMediaAwardVerify(boolean awardVerified, MobSlotConfig mobSlotConfig, MediaRequestInfo mediaRequestInfo) {
    Intrinsics.checkParameter(mobSlotConfig, "mobSlotConfig");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "MediaAwardVerifyReport");
    SlotLog mobSlotLog = mobSlotConfig.getMobSlotLog();
    String requestId = "";
    if (mobSlotLog != null) {
      String id = mobSlotLog.getRequestId();
      if (id != null) {
        requestId = id;
      }
    }
    hashMap.put("request_id", requestId);
    if (mediaRequestInfo != null) {
      hashMap.put("tactics_id", mediaRequestInfo.getTacticsId());
      hashMap.put("tactics_type", mediaRequestInfo.getTacticsType());
      hashMap.put("tactics_index", mediaRequestInfo.getTacticsIndex());
    }
    if (mediaRequestInfo != null) {
      MediaPositionInfo mediaPositionInfo = mediaRequestInfo.getMediaPositionInfo();
      if (mediaPositionInfo != null) {
        hashMap.put("position_id", mediaPositionInfo.getPositionId());
        hashMap.put("position_name", mediaPositionInfo.getPositionName());
        hashMap.put("group_id", mediaPositionInfo.getGroupId());
        hashMap.put("group_name", mediaPositionInfo.getGroupName());
        hashMap.put("policy_id", mediaPositionInfo.getPolicyId());
        hashMap.put("policy_name", mediaPositionInfo.getPolicyName());
      }
    }
    hashMap.put("slot_id", mobSlotConfig.getSlotId());
    hashMap.put("slot_type", mobSlotConfig.getSlotType());
    hashMap.put("slot_price", mobSlotConfig.getSlotPrice());
    hashMap.put("slot_app_id", mobSlotConfig.getSlotAppId());
    hashMap.put("slot_platform", mobSlotConfig.getSlotPlatform());
    hashMap.put("media_award_verify", Integer.valueOf(awardVerified ? 1 : 0));
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报广告奖励校验事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * Boolean form of reportMediaUsedScenarios: true sends 1 and false sends 0.
   */
  public static void reportMediaUsedScenariosWithFlag(String positionId, boolean responseFromCache) {
    Intrinsics.checkParameter(positionId, "positionId");
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "MediaUsedScenariosReport");
    hashMap.put("position_id", positionId);
    hashMap.put("response_from_cache", Integer.valueOf(responseFromCache ? 1 : 0));
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报广告使用场景事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /**
   * Sends nothing and raises nothing when either argument is null.
   */
  public static void reportMediaPromotionReward(MobSlotConfig mobSlotConfig, MobAnalysisParams mobAnalysisParams, boolean ctrPromoted, boolean cvrPromoted) {
    String interaction;
    if (mobSlotConfig != null && mobAnalysisParams != null) {
      HashMap hashMap = new HashMap();
      hashMap.put("event_name", "MediaPromotionReward");
      hashMap.put("slot_id", mobSlotConfig.getSlotId());
      hashMap.put("slot_type", mobSlotConfig.getSlotType());
      hashMap.put("slot_platform", mobSlotConfig.getSlotPlatform());
      // -1 marks a missing interaction type; like 0 or any value other than 1 to 3, it takes the
      // fallback label.
      int i = -1;
      MobAnalysisInteraction interactionType = mobAnalysisParams.getInteractionType();
      if (interactionType != null) {
        // Going through WhenMappings instead of the raw ordinal ties each label to a named
        // constant, so reordering the enum does not change labels.
        i = WhenMappings.$EnumSwitchMapping$0[interactionType.ordinal()];
      }
      // 1 and 2 pick the browse and download labels; since i != 3 is tested first, the final else
      // handles only 3, the call-phone label.
      if (i == 1) {
        interaction = "浏览";
      } else if (i == 2) {
        interaction = "下载";
      } else if (i != 3) {
        interaction = "未知";
      } else {
        interaction = "拨打电话";
      }
      hashMap.put("slot_interaction", interaction);
      hashMap.put("slot_promotion_ctr", Integer.valueOf(ctrPromoted ? 1 : 0));
      hashMap.put("slot_promotion_cvr", Integer.valueOf(cvrPromoted ? 1 : 0));
      MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报代码位价值提升奖励事件: ", BaseExtensionKt.toJson(hashMap)));
      MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
    }
  }

  /**
   * Unlike reportAppInteraction, this time is in milliseconds: the offset in seconds is scaled by
   * 1000 before adding. For example, offset 30 plus 5000 ms gives 35000.
   */
  public static void reportAppStart() {
    HashMap hashMap = new HashMap();
    hashMap.put("event_name", "AppStartReport");
    long currentTimeMillis = System.currentTimeMillis();
    hashMap.put("app_start_time", GlobalConfigHolder.INSTANCE.getTimeOffsetSeconds() * 1000 + currentTimeMillis);
    MobPropertyLogger.instance.verbose(tag, Intrinsics.concatMessage("上报广告SDK启动事件: ", BaseExtensionKt.toJson(hashMap)));
    MobMediaReportManager.INSTANCE.insertMobMediaWaitQueue(BaseExtensionKt.toJson(hashMap), true);
  }

  /** Maps each interaction type to its index in the slot_interaction label choice. */
  public static final class WhenMappings {
    /**
     * Indexed by ordinal; types not assigned below keep 0 and so take the fallback label.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
      // Sized to the enum's constant count so every ordinal is a valid index.
      int[] mapping = new int[MobAnalysisInteraction.values().length];
      mapping[MobAnalysisInteraction.ACTION_BROWSE.ordinal()] = 1;
      mapping[MobAnalysisInteraction.ACTION_DOWNLOAD.ordinal()] = 2;
      mapping[MobAnalysisInteraction.ACTION_CALL_PHONE.ordinal()] = 3;
      $EnumSwitchMapping$0 = mapping;
    }
  }
}
