/*
 * Checks how SplashMediaLoader runs bidding and parallel tactics, using a fake platform under "KS"
 * whose loadSplash records each requested slot id and then answers with a TestSplash, answers with
 * an error, or never answers, depending on the per-test sets. The load helper starts a loader for
 * a position parsed by Gson from JSON and pumps the Robolectric main looper until the callback
 * gives a result, which must be a media. The fields are instance state, and JUnit builds a new
 * instance for each test, so no test sees another test's requests, losses or held answers. The
 * fake platform is put into the global platform map before each test and removed after it.
 */
package com.lantarel.mob.basic.dispatcher.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.bean.params.inner.PlatformInitialInfo;
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback;
import com.lantarel.mob.basic.media.banner.IBannerMedia;
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia;
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia;
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia;
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia;
import com.lantarel.mob.basic.media.view.splash.ISplashMedia;
import com.lantarel.mob.media.AOneMobMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ybad.GlobalConfigHolder;
import ybad.MediaBase;
import ybad.MediaResult;
import ybad.MobPositionLog;
import ybad.RequestContext;
import ybad.SplashMediaLoader;

/**
 * The waterfall/bidding rules of MobMediaLoader, through SplashMediaLoader and a platform registered in the platform
 * map the way the platforms register themselves once started.
 */
@RunWith(RobolectricTestRunner.class)
public class MobMediaLoaderTest {
    /** Slot id to the loss reported to that slot's ad */
    private final Map<String, String> losses = new ConcurrentHashMap<>();
    /** Slot ids that answer with an error */
    private final java.util.Set<String> failingSlots = ConcurrentHashMap.newKeySet();
    /** Slot ids that never answer */
    private final java.util.Set<String> silentSlots = ConcurrentHashMap.newKeySet();
    /**
     * Slot ids in the order loadSplash received them, silent ones included; the ordering tests
     * compare against this list.
     */
    private final java.util.List<String> requested = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Answers held back until this many slots are requested, then given in one go, the bidding ones first */
    private int holdUntil;
    /**
     * Queued answers, guarded by their own monitor, which also covers the add to requested. A
     * bidding answer is inserted at index 0 and any other answer is appended, so on release all
     * bids run before the rest.
     */
    private final java.util.List<Runnable> held = new java.util.ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Sets the SDK up with the Robolectric application before any loader is built.
        AOneMobMedia.INSTANCE.insertApplication(RuntimeEnvironment.getApplication());
        // Every slot() config names "KS" as its slot_platform, so the loader finds this platform
        // in the map.
        GlobalConfigHolder.INSTANCE.getPlatformMap().put("KS", new TestPlatform());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The platform map is a process-wide singleton, so the fake is taken out again after each
        // test.
        GlobalConfigHolder.INSTANCE.getPlatformMap().remove("KS");
    }

    @Test
    public void biddingPicksTheHighestPriceAndReportsTheLosers() throws Exception {
        String bidding = "{\"tactics_id\":\"b1\",\"tactics_type\":\"Bidding\",\"tactics_index\":0,\"request_timeout\":3000,\"slot_configs\":["
                + slot("s100", "Splash", 100) + "," + slot("s300", "Splash", 300) + "," + slot("s200", "Splash", 200) + "]}";
        String parallel = "{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\",\"tactics_index\":1,\"request_timeout\":3000,\"slot_configs\":["
                + slot("p50", "Splash", 50) + "]}";

        // Four slots are requested: the three bids and p50. With 4 here, no answer runs until the
        // fourth request arrives, so the winner is picked with all three bids in hand.
        holdUntil = 4;
        ISplashMedia winner = load(position("\"bidding_config\":" + bidding + ",\"tactics_configs\":[" + parallel + "]"));

        // s300 wins on price, at 300 against 200 and 100.
        assertEquals("s300", winner.getSlotConfig().getSlotId());
        // All bids are in when the parallel slot answers; each losing bid is told it lost on price to the winner's 300.
        for (int i = 0; i < 40 && losses.size() < 2; i++) Thread.sleep(50);
        assertEquals(java.util.Set.of("s100", "s200"), losses.keySet());
        for (String loss : losses.values()) {
            // reportBiddingFailed stores "type/reason/price", so each loss ends in the reason and
            // the winning price of 300.
            assertTrue(loss, loss.endsWith(BiddingFailedReason.LowPrice + "/300"));
        }
    }

    @Test
    public void parallelTacticsRunInOrderAndSlotsOfAnotherTypeAreDropped() throws Exception {
        // "first" fails, which ends t1 without a winner and hands over to t2.
        failingSlots.add("first");
        String t1 = "{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\",\"tactics_index\":1,\"request_timeout\":2000,\"slot_configs\":["
                + slot("first", "Splash", 10) + "," + slot("banner", "Banner", 900) + "]}";
        String t2 = "{\"tactics_id\":\"t2\",\"tactics_type\":\"Parallel\",\"tactics_index\":2,\"request_timeout\":2000,\"slot_configs\":["
                + slot("second", "Splash", 5) + "]}";

        ISplashMedia result = load(position("\"tactics_configs\":[" + t1 + "," + t2 + "]"));

        // "second" wins, even though the Banner slot's price of 900 is far higher.
        assertEquals("second", result.getSlotConfig().getSlotId());
        // "banner" never reaches loadSplash, because it is not a Splash slot, and t2's slot is
        // asked only after t1's.
        assertEquals(java.util.Arrays.asList("first", "second"), requested);
    }

    @Test
    public void aTacticThatTimesOutHandsOnToTheNextOne() throws Exception {
        // "silent" is recorded as requested but never answers, so only t1's 300 ms request_timeout
        // can end t1.
        silentSlots.add("silent");
        String t1 = "{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\",\"tactics_index\":1,\"request_timeout\":300,\"slot_configs\":["
                + slot("silent", "Splash", 500) + "]}";
        String t2 = "{\"tactics_id\":\"t2\",\"tactics_type\":\"Parallel\",\"tactics_index\":2,\"request_timeout\":2000,\"slot_configs\":["
                + slot("second", "Splash", 5) + "]}";

        assertEquals("second", load(position("\"tactics_configs\":[" + t1 + "," + t2 + "]")).getSlotConfig().getSlotId());
    }

    @Test
    public void resultsThatCameAfterTheirTacticsTimedOutServeTheHighestPriceFirst() throws Exception {
        failingSlots.add("last");
        // low, high and last are requested in that order, each after the previous tactic's 300 ms
        // timeout. With 3 here, low's and high's answers run only at last's request, in request
        // order because none is a bid, together with last's error. The late results are then
        // ranked by price, and high at 90 beats low at 10.
        holdUntil = 3;
        String t1 = "{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\",\"tactics_index\":1,\"request_timeout\":300,\"slot_configs\":["
                + slot("low", "Splash", 10) + "]}";
        String t2 = "{\"tactics_id\":\"t2\",\"tactics_type\":\"Parallel\",\"tactics_index\":2,\"request_timeout\":300,\"slot_configs\":["
                + slot("high", "Splash", 90) + "]}";
        String t3 = "{\"tactics_id\":\"t3\",\"tactics_type\":\"Parallel\",\"tactics_index\":3,\"request_timeout\":300,\"slot_configs\":["
                + slot("last", "Splash", 50) + "]}";

        // low and high answer only once their tactics have timed out; last fails, which ends the waterfall
        assertEquals("high", load(position("\"tactics_configs\":[" + t1 + "," + t2 + "," + t3 + "]")).getSlotConfig().getSlotId());
    }

    @Test
    public void aSlotIsDroppedAfterSlotRequestFailedLimitFailures() throws Exception {
        failingSlots.add("weak");
        // slot() has exactly one closing brace, so replace adds slot_smart_drop inside weak's
        // JSON. Trace: loads 1 and 2 each request weak, which fails, then backup. After the second
        // failure reaches the limit of 2, load 3 asks only backup, within the 60 s cooling time.
        String tactics = "\"slot_request_failed_limit\":2,\"slot_request_cooling_time\":60,\"tactics_configs\":["
                + "{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\",\"tactics_index\":1,\"request_timeout\":2000,\"slot_configs\":["
                + slot("weak", "Splash", 50).replace("}", ",\"slot_smart_drop\":1}") + "]},"
                + "{\"tactics_id\":\"t2\",\"tactics_type\":\"Parallel\",\"tactics_index\":2,\"request_timeout\":2000,\"slot_configs\":["
                + slot("backup", "Splash", 5) + "]}]";

        for (int i = 0; i < 3; i++) {
            assertEquals("backup", load(position(tactics)).getSlotConfig().getSlotId());
        }

        assertEquals(java.util.Arrays.asList("weak", "backup", "weak", "backup", "backup"), requested);
    }

    /**
     * The callback stores either the media or "code: message", so a failed load shows its code and
     * message in the assertion text.
     */
    private ISplashMedia load(MobPositionConfig config) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new SplashMediaLoader(activity, config, new MobPositionLog(config), new IMobMediaCallback<ISplashMedia>() {
            @Override
            public void mediaRequestSuccess(ISplashMedia media) {
                result.set(media);
            }

            @Override
            public void mediaRequestFailed(int code, String message) {
                result.set(code + ": " + message);
            }
        }).load(new SlotRequestParams());
        // Up to 200 rounds, each advancing the looper clock by 25 ms and sleeping 25 ms, about 5 s
        // in total. That covers the 5000 ms position timeout and every tactic timeout used here.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("no result: " + result.get(), result.get() instanceof ISplashMedia);
        return (ISplashMedia) result.get();
    }

    /**
     * JSON for one KS slot of app a1. The price becomes the ad's price through TestSplash.getPrice
     * and decides bids and late-result ranking.
     */
    private static String slot(String id, String type, int price) {
        return "{\"slot_id\":\"" + id + "\",\"slot_type\":\"" + type + "\",\"slot_app_id\":\"a1\",\"slot_platform\":\"KS\","
                + "\"slot_show_type\":\"FullScreen\",\"slot_price\":" + price + "}";
    }

    private static MobPositionConfig position(String tactics) {
        // System.nanoTime() gives each call a distinct position id.
        MobPositionConfig config = new Gson().fromJson("{\"position_id\":\"pos-" + System.nanoTime() + "\",\"position_name\":\"n\","
                + "\"group_id\":\"g\",\"group_name\":\"gn\",\"position_request_timeout\":5000," + tactics + "}", MobPositionConfig.class);
        // A malformed position fails here, not inside the loader.
        assertTrue(config.checkParamsValidity());
        return config;
    }

    /**
     * A loaded ad built from the request's slot config and request info. Its price is the
     * configured slot price, and it counts as a bid when the request info's tactics type is
     * "Bidding"; setMediaRequestInfo replaces the request info, which changes that answer.
     */
    private class TestSplash extends MediaBase {
        private final MobSlotConfig slotConfig;
        private MediaRequestInfo requestInfo;

        TestSplash(MobSlotConfig slotConfig, MediaRequestInfo requestInfo) {
            this.slotConfig = slotConfig;
            this.requestInfo = requestInfo;
        }

        @Override public MediaRequestInfo getRequestInfo() { return requestInfo; }
        @Override public String getSourceName() { return "KS"; }
        @Override public MobSlotConfig getSlotConfig() { return slotConfig; }
        @Override public boolean isBidding() { return "Bidding".equals(requestInfo.getTacticsType()); }
        @Override public int getPrice() { return slotConfig.getSlotPrice(); }
        @Override public void setLoaded(boolean loaded) { }
        @Override public void setMediaRequestInfo(MediaRequestInfo info) { requestInfo = info; }
        @Override public void reportError(int code, String message) { }
        /**
         * Records the loss under this ad's slot id, which is what the bidding test reads back.
         */
        @Override public void reportBiddingFailed(BiddingFailedType type, BiddingFailedReason reason, int price, String platform) {
            losses.put(slotConfig.getSlotId(), type + "/" + reason + "/" + price);
        }
        @Override public Map<String, Object> requestMediaExtraInfo() { return null; }
        @Override public boolean checkMediaValidity() { return true; }
        @Override public void show(ViewGroup container) { }
        @Override public void show(Activity activity) { }
    }

    /**
     * Only loadSplash does anything; the other loaders and initial are empty.
     */
    private class TestPlatform implements IPlatform {
        @Override public void initial(PlatformInitialInfo info, PlatformInitialParams params, Function1<? super Boolean, Unit> callback) { }
        @Override public String getSdkVersion() { return "test"; }
        @Override public String getPlatformCode() { return "KS"; }
        @Override public void setUserId(String id) { }
        /**
         * Records the request, then queues its answer unless the slot is silent, and releases the
         * whole queue once holdUntil requests have arrived.
         */
        @Override public void loadSplash(RequestContext<ISplashMedia> request) {
            String id = request.getMobSlotConfig().getSlotId();
            java.util.List<Runnable> answers;
            synchronized (held) {
                requested.add(id);
                if (silentSlots.contains(id)) return;
                // Failing slots get a result with no media, code 40001 and "no ad"; the rest get a
                // TestSplash carrying the request's slot config and request info.
                held.add("Bidding".equals(request.getMediaRequestInfo().getTacticsType()) ? 0 : held.size(), () ->
                        request.getRequestResultWrapper().invoke(failingSlots.contains(id)
                                ? new MediaResult<>(null, 40001, "no ad")
                                : new MediaResult<>(new TestSplash(request.getMobSlotConfig(), request.getMediaRequestInfo()))));
                // requested counts every request in the test, silent ones too.
                if (requested.size() < holdUntil) return;
                // The queue is copied and cleared before the answers run outside the lock. An
                // answer that leads to a further loadSplash call therefore finds an empty queue
                // instead of changing the list being iterated.
                answers = new java.util.ArrayList<>(held);
                held.clear();
            }
            answers.forEach(Runnable::run);
        }
        @Override public void loadInterstitial(RequestContext<IInterstitialMedia> request) { }
        @Override public void loadBanner(RequestContext<IBannerMedia> request) { }
        @Override public void loadListFlow(RequestContext<IListFlowMedia> request) { }
        @Override public void loadDrawFeed(RequestContext<IDrawFeedMedia> request) { }
        @Override public void loadRewardVideo(RequestContext<IRewardVideoMedia> request) { }
    }
}
