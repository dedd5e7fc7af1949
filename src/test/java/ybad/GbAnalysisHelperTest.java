/*
 * Exercises the GB analytics path against a GbServer on a StandInServer. initGB sends one start
 * life event carrying the app id, the OAID as device id and an MD5 of the Android id. Two ad
 * events tracked through AnalysisManager leave one row in the ad-event database. startReport sends
 * that row with the plan id the server holds for the OAID, saves the id in InitManager and CONFIG,
 * and empties the table. These steps finish off the test thread, so waitFor polls each one.
 */
package ybad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.analysis.Trackers;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.EnumUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.GbServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GbAnalysisHelperTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
        // The OAID set in the test is put back to empty so later tests start without it.
        DeviceIds.setOaid("");
    }

    @Test
    public void monitorEventsAreStoredAndSentAndTheAdUserPollSavesThePlanId() throws Exception {
        Trackers.reset();
        Application app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        GbServer gb = GbServer.serve(server);
        InitManager.init(app);
        InitManager.GB_APP_ID = "gb-app";
        SDKBridge.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AnalysisManager.init(app, "game", "channel", "platform");
        // The host device has neither OAID nor Android id, and an empty GB device id skips the ad-user poll.
        DeviceIds.setOaid("oaid-1");

        AnalysisManager.initGB();
        waitFor(() -> gb.lifeEvents.size() == 1);
        Map<String, String> start = gb.lifeEvents.get(0);
        assertEquals(String.valueOf(GbAnalysisHelper.EVENT_START), start.get("event_type"));
        assertEquals("gb-app", start.get("app_id"));
        assertEquals("oaid-1", start.get("device_id"));
        // 32 is the length of an MD5 digest written as hex.
        assertEquals(32, start.get("androidid_md5").length());

        gb.planIds.put("oaid-1", "plan-7");
        // Zeroing the last poll time lets the report below fetch the plan id again.
        InitManager.GB_AD_USER_API_LAST_TIME = 0;
        AdUnitProp prop = new AdUnitProp(1, 30f, EnumUtil.NetWork.aone, "app", "key-1",
                EnumUtil.AdType.RewardVideo, EnumUtil.AdType.RewardVideo);
        prop.adsourceId = "source-1";
        prop.adECPM = 30;
        AnalysisManager.trackAd(prop, "trackShowAd", "start");
        AnalysisManager.trackAd(prop, "trackClickAd", "1");
        // The show and the click leave one stored row between them.
        assertEquals(1, new AdEventDbHelper(app).queryAll().size());

        GbAnalysisHelper.startReport();
        waitFor(() -> gb.adEvents.size() == 1);
        Map<String, String> show = gb.adEvents.get(0);
        assertEquals(String.valueOf(GbAnalysisHelper.EVENT_AD_SHOW), show.get("event_type"));
        assertEquals("source-1", show.get("ad_source_id"));
        assertEquals("30.0", show.get("ad_ecpm"));
        // ECPM 30 gives income 0.03, which is 30 / 1000, the price per thousand shows turned into
        // one show's share.
        assertEquals("0.03", show.get("ad_income"));
        assertEquals("plan-7", show.get("plan_id"));
        assertEquals("plan-7", InitManager.GB_PLAN_ID);
        assertEquals("plan-7", app.getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE).getString("GB_PLAN_ID", ""));
        // After sending, the row is removed off the test thread, hence the wait.
        waitFor(() -> new AdEventDbHelper(app).queryAll().isEmpty());
    }

    /**
     * Polls up to 400 times at 50 ms, about 20 s, then asserts once more so a timeout fails while
     * the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
