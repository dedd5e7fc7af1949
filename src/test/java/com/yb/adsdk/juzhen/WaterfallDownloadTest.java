package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polyutils.EnumUtil.AdType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import ybad.PolyManager;

/** The waterfall file the start-up downloads builds the game's ad agents; a broken one falls back to the props from RemoteConfig. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallDownloadTest {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", true);
    private final StartFlow flow = new StartFlow();

    /** A later launch to the game, once the served waterfall file has come; the game's agents by scene. */
    private Map<AdType, List<AdAgent>> agentsWith(String wf) {
        host.config.files.put("aone_demo/1.0_wf.json", wf);
        flow.launch();
        flow.realTime = true;
        assertTrue(flow.runUntil(() -> SDKBridge.wfJson != null, Duration.ofSeconds(10)));
        flow.pastTheTipsToGame();
        return PolyManager.getInstance().mainAgents;
    }

    @Test
    public void theServedWaterfallBuildsTheAgents() {
        Map<AdType, List<AdAgent>> agents = agentsWith("[{\"netWork\": \"aone\", \"adType\": \"RewardVideo\", \"adScene\": \"RewardVideo\","
                + " \"ECPM\": 5, \"index\": 1, \"appId\": \"demo_app\", \"adKey\": \"demo_reward_video\"}]");
        assertEquals(EnumSet.of(AdType.RewardVideo), agents.keySet());
        assertEquals("demo_reward_video", agents.get(AdType.RewardVideo).get(0).mAdUnitProp.adKey);
    }

    @Test
    public void aBrokenWaterfallFallsBackToTheProps() {
        Map<AdType, List<AdAgent>> agents = agentsWith("[{\"netWork\": ");
        assertEquals(EnumSet.of(AdType.InterVideo, AdType.RewardVideo, AdType.InterImage, AdType.Banner, AdType.Native), agents.keySet());
    }
}
