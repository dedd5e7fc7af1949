/*
 * Drives AdAgent.setAdStatusChange through a show and a click, and checks where each report lands:
 * Umeng, the TT AppLog, the local ad-event database and Reyun. The @Before resets the shared
 * trackers and serves GB from a StandInServer. It turns the TT flag on, initialises every tracker,
 * and builds an anonymous AdAgent whose abstract methods do nothing. The @After stops the server
 * and clears the static TT flag again.
 */
package com.yb.adsdk.polysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.applog.AppLog;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;
import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.analysis.Trackers;
import com.yb.adsdk.polyutils.EnumUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.server.GbServer;
import stubs.server.StandInServer;
import ybad.AdEventDbHelper;
import ybad.AdEventReporter;
import ybad.TimedMonitorEvent;

@RunWith(RobolectricTestRunner.class)
public class AdAgentReportTest {

    private Application app;
    private StandInServer server;
    private AdAgent agent;

    @Before
    public void startTrackers() throws Exception {
        Trackers.reset();
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        GbServer.serve(server);
        InitManager.init(app);
        // The flag is set before initTT so the TT path is part of this run. It is static, so
        // stopServer puts it back.
        InitManager.IS_NEED_TT_ANALYSIS = true;
        AnalysisManager.init(app, "game", "channel", "platform");
        AnalysisManager.initUM("um-key", "secret");
        AnalysisManager.initReyun(app, "reyun-key");
        AnalysisManager.initTT("tt-key");
        AnalysisManager.initGB();

        agent = new AdAgent() {
            @Override
            public void init(Activity activity) {
            }

            @Override
            public void loadAd() {
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void showAd() {
            }
        };
        // The banner prop carries ECPM 35, platform GroMore, source-1, place-1 and show-1. The
        // assertions read these values back from each tracker.
        agent.TAG = "BannerAdAgent";
        agent.mAdUnitProp = new AdUnitProp(1, 35f, EnumUtil.NetWork.aone, "app", "key-1",
                EnumUtil.AdType.Banner, EnumUtil.AdType.Banner);
        agent.mAdUnitProp.adPlatform = "GroMore";
        agent.mAdUnitProp.adNetWorkPlacementId = "place-1";
        agent.mAdUnitProp.adsourceId = "source-1";
        agent.mAdUnitProp.adECPM = 35;
        agent.mAdUnitProp.toponShowId = "show-1";
    }

    @After
    public void stopServer() {
        server.stop();
        InitManager.IS_NEED_TT_ANALYSIS = false;
    }

    @Test
    public void aShownAndClickedAdReachesEveryTrackerAndTheReporter() {
        AdEventReporter.setPrivacyAgreed(app, true);

        agent.setAdStatusChange(AdAgent.AdStatus.onShowAd);
        agent.setAdStatusChange(AdAgent.AdStatus.onClickAd);

        // As in the bridge test, index 0 is the show and index 2 the click; the second test's
        // count of 4 confirms two events per status change.
        Map<String, String> show = MobclickAgent.events.get(0).params;
        assertEquals("trackShowAd", show.get("track_type"));
        assertEquals("GroMore", show.get("ad_platform"));
        assertEquals("source-1", show.get("ad_source_id"));
        assertEquals("35.0", show.get("ad_ecpm"));
        assertEquals("trackClickAd", MobclickAgent.events.get(2).params.get("track_type"));
        // AppLog gets one event per status change, and the float ECPM 35 arrives as the string
        // "35.0".
        assertEquals(2, AppLog.events.size());
        assertEquals("35.0", AppLog.events.get(0).params.optString("ad_ecpm"));
        // A new AdEventDbHelper over the same app reads the stored rows; only the first row is
        // checked.
        TimedMonitorEvent stored = new AdEventDbHelper(app).queryAll().values().iterator().next();
        assertEquals("source-1", stored.getEvent().getAdSourceId());
        assertEquals(35f, stored.getEvent().getAdECPM(), 0f);
        // For this prop, Reyun reports GroMore as csj and uses the network placement id as adId.
        assertEquals("[adShow adPlatform=csj adId=place-1 ecpm=35.0 showId=show-1, "
                + "adClick adPlatform=csj adId=place-1 showId=show-1]", Tracking.events.toString());
    }

    @Test
    public void noAdEventReachesReyunBeforeThePrivacyAgreement() {
        // Without setPrivacyAgreed, Umeng still records all four events while Reyun's list stays
        // empty.
        agent.setAdStatusChange(AdAgent.AdStatus.onShowAd);
        agent.setAdStatusChange(AdAgent.AdStatus.onClickAd);

        assertEquals(4, MobclickAgent.events.size());
        assertTrue(Tracking.events.isEmpty());
    }
}
