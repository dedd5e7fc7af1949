/*
 * Sets up a loader for one ad position and routes each platform request by slot type. The
 * constructor keeps only the valid tactics configs in their original order, takes the start index
 * from the first of them, may set direct-deal mode from the first two configured indexes, and
 * keeps the bidding config only when it is valid. startPlatformRequest sends Interstitial,
 * RewardVideo and Splash to the matching platform loader, and treats any other type as a logged,
 * reported failure.
 */
package ybad;

import android.app.Activity;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.bean.MobTacticsConfig;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.dispatcher.loader.MobMediaLoader;
import com.lantarel.mob.basic.property.MobPropertyLogger;

//聚合策略加载器
public final class MobMultiTacticsLoader<T> extends MobMediaLoader<T> {

    public final String tag;

    public MobMultiTacticsLoader(Activity activity, MobPositionConfig mobPositionConfig, MobPositionLog mobPositionLog, IMobMediaCallback<T> iMobMediaCallback) {
        super(activity, mobPositionLog, mobPositionConfig, iMobMediaCallback);

        this.tag = MobMultiTacticsLoader.class.getSimpleName();

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mobPositionConfig, "mobPositionConfig");
        Intrinsics.checkNotNullParameter(mobPositionLog, "mobPositionLog");
        Intrinsics.checkNotNullParameter(iMobMediaCallback, "iMobMediaCallback");

        int index = 0;
        // Resetting both fields first means that only this position config's entries can end up in
        // them.
        setBiddingTacticsConfig((MobTacticsConfig)null);
        getValidTacticsConfigs().clear();
        if (!mobPositionConfig.getTacticsConfigs().isEmpty()) {
            int i = 0;
            for (Object next : mobPositionConfig.getTacticsConfigs()) {
                int i2 = i + 1;
                // The counter can go negative only through int overflow, which throws instead of
                // wrapping.
                if (i < 0) {
                    CollectionUtils.throwIndexOverflow();
                }
                MobTacticsConfig mobTacticsConfig = (MobTacticsConfig) next;
                // This check runs only at the second configured entry and only with the dynamic
                // switch on. Direct-deal mode turns on unless that entry's tacticsIndex is exactly
                // one above the first entry's. For example, 3 followed by 4 gives 1, so the mode
                // is false, while 3 followed by 6 gives 3, so it is true.
                if (i == 1 && mobPositionConfig.getDynamicModeSwitch()) {
                    int tacticsIndex = mobTacticsConfig.getTacticsIndex();
                    MobTacticsConfig mobTacticsConfig2 = CollectionUtils.firstOrNull(mobPositionConfig.getTacticsConfigs());
                    setDirectDealMode(tacticsIndex - (mobTacticsConfig2 == null ? -1 : mobTacticsConfig2.getTacticsIndex()) != 1);
                }
                // Invalid configs are dropped silently. Each accepted one is logged at error level
                // with its id and index.
                if (mobTacticsConfig.checkParamsValidity()) {
                    MobPropertyLogger mobPropertyLogger = MobPropertyLogger.instance;
                    String classTarget = this.tag;
                    Intrinsics.checkNotNullExpressionValue(classTarget, "classTarget");
                    mobPropertyLogger.error(classTarget, Intrinsics.stringPlus("插入有效的广告流量配置: TacticsId=", mobTacticsConfig.getTacticsId()) + ", TacticsIndex=" + mobTacticsConfig.getTacticsIndex());
                    getValidTacticsConfigs().add(mobTacticsConfig);
                }
                i = i2;
            }
            MobTacticsConfig mobTacticsConfig2 = CollectionUtils.firstOrNull(getValidTacticsConfigs());
            // The start index is the first valid config's tacticsIndex, or -1 when none passed
            // validation. It is left unchanged when the position lists no tactics at all.
            setStartIndex(mobTacticsConfig2 != null ? mobTacticsConfig2.getTacticsIndex() : -1);
        }
        MobTacticsConfig biddingConfig = mobPositionConfig.getBiddingConfig();
        // index ends as 0 or 1. The bidding config is set only when present and valid, and
        // otherwise stays null from the reset above.
        if (biddingConfig != null && biddingConfig.checkParamsValidity()) {
            index++;
        }
        if (index != 0) {
            MobTacticsConfig biddingConfig2 = mobPositionConfig.getBiddingConfig();
            if (biddingConfig2 != null && biddingConfig2.checkParamsValidity()) {
                setBiddingTacticsConfig(biddingConfig2);
            }
        }
    }
    
    //开始平台请求
    @Override
    public void startPlatformRequest(IPlatform platform, RequestContext<T> mediaRequestParams) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(mediaRequestParams, "mediaRequestParams");

        // Each hash test is paired with an equals on the literal, so another string with a
        // colliding hash still falls through to the failure path. A null slot type throws at
        // hashCode.
        String slotType = mediaRequestParams.getMobSlotConfig().getSlotType();
        int hashCode = slotType.hashCode();
        if (hashCode != -1811999097) {
            if (hashCode != -1737186708) {
                if (hashCode == 769047372 && slotType.equals("Interstitial")) {
                    platform.loadInterstitial((RequestContext) mediaRequestParams);
                    return;
                }
            } else if (slotType.equals("RewardVideo")) {
                platform.loadRewardVideo((RequestContext) mediaRequestParams);
                return;
            }
        } else if (slotType.equals("Splash")) {
            platform.loadSplash((RequestContext) mediaRequestParams);
            return;
        }

        MobPropertyLogger mobPropertyLogger = MobPropertyLogger.instance;
        String classTarget = this.tag;
        Intrinsics.checkNotNullExpressionValue(classTarget, "classTarget");
        mobPropertyLogger.error(classTarget, Intrinsics.stringPlus("聚合广告SDK暂不支持的广告类型: SlotType=", mediaRequestParams.getMobSlotConfig().getSlotType()));
        // The failure hook runs before the slot exception is reported.
        onThirdPartyRequestFailed(mediaRequestParams.getMobSlotConfig(),mediaRequestParams.getMediaRequestInfo(), mediaRequestParams.getSlotRequestParams());
        MobEventReporter.INSTANCE.reportSlotException(
                mediaRequestParams.getMobSlotConfig(),
                mediaRequestParams.getMediaRequestInfo(),
                10007,
                "聚合广告位中包含不合法的广告位类型配置");
    }

}
