/*
 * Checks two ways into WJADSBridge under Robolectric. The first test calls five bridge methods and
 * expects each one to log a message built from its own name, which it reads back through
 * ShadowLog. The second test resets the trackers and initialises them. It then passes a
 * TopOn-style ad-info JSON to wjAdCallback for a show and a click, and checks what Umeng and Reyun
 * recorded.
 */
package com.yb.adsdk.polybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;
import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.analysis.Trackers;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ybad.AdEventReporter;

@RunWith(RobolectricTestRunner.class)
public class WJADSBridgeTest {

    @Test
    public void reflectionCallsLogAndReturnWhenTheModuleIsAbsent() {
        Application app = RuntimeEnvironment.getApplication();
        // Logging is switched on before the bridge calls so that their messages are written for
        // the loop below to find.
        LogUtil.setLogEnable(true);
        WJADSBridge.WJADSetReYunCallback();
        WJADSBridge.attachBaseContext(app, false);
        WJADSBridge.onCreate(app, Activity.class, "ad", "key", false, false, "splash", "channel", 1L, 2L);
        WJADSBridge.onTerminate();
        WJADSBridge.setEnable(false);

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            messages.add(item.msg);
        }
        // Each expected message is "WJADSBridge." plus the method name plus a fixed suffix.
        // contains() needs one log item to equal it exactly, so any extra text in the message
        // would fail the match.
        for (String method : new String[]{"WJADSetReYunCallback", "attachBaseContext", "onCreate", "onTerminate", "setEnable"}) {
            assertTrue(method, messages.contains("WJADSBridge." + method + "的方法不存在呢"));
        }
    }

    @Test
    public void adCallbackParsesTheTopOnAdInfoAndReportsTheShowAndTheClick() throws Exception {
        Trackers.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The order is InitManager, then AnalysisManager with Umeng, then Reyun's Tracking, and
        // then the privacy agreement. AdAgentReportTest shows that Reyun records nothing without
        // that agreement.
        InitManager.init(app);
        AnalysisManager.init(app, "game", "channel", "platform");
        AnalysisManager.initUM("um-key", "secret");
        Tracking.initWithKeyAndChannelId(app, "reyun-key", "channel");
        AdEventReporter.setPrivacyAgreed(app, true);
        // adsource_price 12.5 is expected back as ad_ecpm, adsource_id as ad_source_id,
        // ext_info.network_unit_id unit-9 as Reyun's adId, and id show-9 as its showId.
        String adInfo = "{\"adsource_id\":\"src-1\",\"network_firm_id\":100905,\"adunit_id\":\"unit-1\","
                + "\"adsource_price\":12.5,\"adunit_format\":\"RewardedVideo\",\"network_placement_id\":\"place-1\","
                + "\"id\":\"show-9\",\"ext_info\":{\"network_unit_id\":\"unit-9\"}}";

        WJADSBridge.wjAdCallback("onAdShowed", adInfo);
        WJADSBridge.wjAdCallback("onAdClicked", adInfo);

        // Index 0 holds the show's track_ad event and index 2 the click's, so each callback leaves
        // two Umeng events.
        Map<String, String> show = MobclickAgent.events.get(0).params;
        assertEquals("track_ad", MobclickAgent.events.get(0).id);
        assertEquals("trackShowAd", show.get("track_type"));
        assertEquals("12.5", show.get("ad_ecpm"));
        assertEquals("src-1", show.get("ad_source_id"));
        assertEquals("trackClickAd", MobclickAgent.events.get(2).params.get("track_type"));
        // The Reyun log is compared as one string, so the order and every field count. adPlatform
        // stays null for this JSON.
        assertEquals("[adShow adPlatform=null adId=unit-9 ecpm=12.5 showId=show-9, "
                + "adClick adPlatform=null adId=unit-9 showId=show-9]", Tracking.events.toString());
    }
}
