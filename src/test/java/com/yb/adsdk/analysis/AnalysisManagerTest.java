/*
 * Starts the analytics trackers through InitUtils.initAnalytics, using keys placed in
 * InitManager's static fields, and checks what each tracker class recorded. Before each test the
 * trackers are reset and a GbServer is served on a new StandInServer; waitForLifeEvents polls the
 * life events it records. The first test checks that each tracker was initialised once with its
 * key and that start and retention were sent. The second sends a pay, a game event, two
 * registrations, two shows and two deep-active checks. It then checks the event lists of each
 * tracker. After each test the server stops and both analysis flags are cleared.
 */
package com.yb.adsdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.applog.AppLog;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yb.adsdk.core.InitUtils;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.EnumUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GbServer;
import stubs.server.StandInServer;
import ybad.AdInfoBuilder;
import ybad.GbAnalysisHelper;

@RunWith(RobolectricTestRunner.class)
public class AnalysisManagerTest {

    private StandInServer server;
    private GbServer gb;

    @Before
    public void startAnalytics() throws Exception {
        // Runs before any initialisation so that the initCount assertions count only this test's
        // starts.
        Trackers.reset();
        server = new StandInServer();
        gb = GbServer.serve(server);
        Application app = RuntimeEnvironment.getApplication();
        InitManager.init(app);
        InitManager.NETWORK = "";
        InitManager.um_app_key = "um-key";
        InitManager.TT_TRACK_APP_KEY = "tt-key";
        // Static flags outlive the test, so stopServer sets both back to false.
        InitManager.IS_NEED_TT_ANALYSIS = true;
        InitManager.REYUN_KEY = "reyun-key";
        InitManager.IS_NEED_GB_ANALYSIS = true;
        InitUtils.initAnalytics(app);
    }

    @After
    public void stopServer() {
        server.stop();
        InitManager.IS_NEED_TT_ANALYSIS = false;
        InitManager.IS_NEED_GB_ANALYSIS = false;
    }

    @Test
    public void analyticsStartStartsEachTrackerTheSettingsNameOnce() throws Exception {
        assertEquals(1, UMConfigure.initCount);
        assertEquals("um-key", UMConfigure.appKey);
        assertEquals(1, AppLog.initCount);
        assertEquals("tt-key", AppLog.config.appId);
        assertEquals(1, Tracking.initCount);
        assertEquals("reyun-key", Tracking.appKey);
        waitForLifeEvents(GbAnalysisHelper.EVENT_START, GbAnalysisHelper.EVENT_RETENTION);
    }

    @Test
    public void payGameRetentionAndRegisterReachTheTrackersAndDeepActiveFiresOnce() throws Exception {
        // The icon URL field carries the amount and the title carries the channel, as the
        // assertions on "9.9", pay_channel "vip" and transactionId "vip" show.
        AnalysisManager.trackPay("trackPaySuccess", new AdInfoBuilder().setIconUrl("9.9").setActionType(1)
                .setAdTitle("vip").setAdDesc("免广告服务"));
        AnalysisManager.trackGame("level_up", "3");
        AdUnitProp video = new AdUnitProp(1, 200f, EnumUtil.NetWork.aone, "app", "key-1",
                EnumUtil.AdType.RewardVideo, EnumUtil.AdType.RewardVideo);
        video.adECPM = 200;
        // Registering twice must still give a single __register event in the Umeng list.
        AnalysisManager.checkRegister(video);
        AnalysisManager.checkRegister(video);
        // Each show adds eCPM / 1000 to the lifetime LTV; the threshold (0.35) is crossed by the second.
        InitManager.refreshMonoStatus(video);
        // With eCPM 200 each show adds 200 / 1000 = 0.2, so from zero the total goes to 0.2 and
        // then 0.4, passing 0.35 on this call.
        InitManager.refreshMonoStatus(video);
        // Only pay, game and register are in Umeng at this point; mono_active comes from the
        // deep-active check below.
        assertEquals(3, MobclickAgent.events.size());
        // Called twice while only one mono_active appears, so deep-active fires at most once.
        AnalysisManager.checkDeepActive();
        AnalysisManager.checkDeepActive();

        assertEquals("[track_pay, track_game, __register, mono_active]", umengEventIds().toString());
        assertEquals("vip", MobclickAgent.events.get(0).params.get("pay_channel"));
        assertEquals(4, Tracking.events.size());
        assertTrue(Tracking.events.get(0).startsWith("payment transactionId=vip "));
        assertTrue(Tracking.events.get(0).endsWith(" currencyAmount=9.9"));
        assertEquals(4, AppLog.events.size());
        waitForLifeEvents(GbAnalysisHelper.EVENT_START, GbAnalysisHelper.EVENT_RETENTION,
                GbAnalysisHelper.EVENT_REGISTER, GbAnalysisHelper.EVENT_DEEP_ACTIVE);
    }

    private static List<String> umengEventIds() {
        List<String> ids = new ArrayList<>();
        for (MobclickAgent.Event event : MobclickAgent.events) {
            ids.add(event.id);
        }
        return ids;
    }

    /**
     * Life events hold their type as a string, so the expected ints are converted; sent is rebuilt
     * on each of up to 100 polls 50 ms apart until it reaches the expected size, then compared
     * exactly, order included.
     */
    private void waitForLifeEvents(int... eventTypes) throws InterruptedException {
        List<String> expected = new ArrayList<>();
        for (int eventType : eventTypes) {
            expected.add(String.valueOf(eventType));
        }
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 100 && sent.size() < expected.size(); i++) {
            Thread.sleep(50);
            sent.clear();
            gb.lifeEvents.forEach(event -> sent.add(event.get("event_type")));
        }
        assertEquals(expected, sent);
    }
}
