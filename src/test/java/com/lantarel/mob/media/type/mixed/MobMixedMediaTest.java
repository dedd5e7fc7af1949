/*
 * Exercises MobMixedMedia on positions flagged mixed_media_type, each holding one KS reward-video
 * slot. setUp serves two such positions with different slot ids under one app and starts the SDK.
 * load() attaches listeners that append to a shared event list, starts the load, and requires that
 * exactly "loaded" arrives. The first test then acts on the KS ad returned by StandInAd.latest and
 * checks each callback fires once, in order. The second test checks that a released media leaves
 * its ad for the next load of the same position, with no further server request.
 */
package com.lantarel.mob.media.type.mixed;

import static com.lantarel.mob.SdkStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.StandInAd;
import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.kuaiShou.KSPlatformTest;
import com.yb.adsdk.juzhen.StartFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.server.AdServer;

/**
 * MobMixedMedia from the SDK's entry: AOneMobMedia.initialize with a config naming KS, then a mixed position served by
 * the ad-server stand-in whose slot is a KS reward video.
 */
@RunWith(RobolectricTestRunner.class)
public class MobMixedMediaTest {
    /**
     * Used both as the app id the server answers for and as the id passed to initialize.
     */
    private static final String APP = "mixed-app";
    /**
     * Appended to by the listener callbacks and iterated by await's condition; the copy-on-write
     * list lets reads run while events are added.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Map<String, String> positions = new HashMap<>();
        // Each position gets its own slot id, 2001 or 2002, so the two tests' slots stay apart.
        positions.put("mixed", position("mixed", "2001"));
        positions.put("mixed-cache", position("mixed-cache", "2002"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkStart.serve(APP, KSPlatformTest.CONFIG, positions);
        SdkStart.initialize(APP);
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test starts the SDK as a new app run would
        StartFlow.resetProcess();
    }

    @Test
    public void loadsAndShowsAndFiresTheCallersShowClickAndCloseOnceEach() throws Exception {
        MobMixedMedia media = load("mixed");
        // The mixed media reports the slot type it actually loaded, here the only slot's
        // RewardVideo.
        assertEquals("RewardVideo", media.getActualMediaType());

        media.show(activity);
        // The show callback may arrive after show returns, so the test waits for it before acting
        // on the ad.
        await(() -> events.contains("show"), events);
        KsRewardVideoAd ad = StandInAd.latest(KsRewardVideoAd.class);
        ad.performClick();
        ad.close();

        // An exact list match proves each callback fired once and in this order.
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void releaseCachesAValidAdAndTheNextLoadTakesItWithoutARequest() throws Exception {
        MobMixedMedia first = load("mixed-cache");
        KsRewardVideoAd ad = StandInAd.latest(KsRewardVideoAd.class);
        // Counted after the first load; equality after the second load proves that the second load
        // sent no request.
        int requests = server.server.requests.size();
        // After release the media no longer holds its ad, which checkMixedMediaNull confirms.
        first.release();
        assertTrue(first.checkMixedMediaNull());

        // Cleared so that load() can again require "loaded" as the only event.
        events.clear();
        MobMixedMedia second = load("mixed-cache");

        assertEquals(requests, server.server.requests.size());
        // The same KS ad object is still the latest, so no new ad was created for the second load.
        assertSame(ad, StandInAd.latest(KsRewardVideoAd.class));
        second.show(activity);
        await(() -> events.contains("show"), events);
        // Showing the second media creates no new ad either; it shows the one kept from the first
        // load.
        assertSame(ad, StandInAd.latest(KsRewardVideoAd.class));
        assertEquals(Arrays.asList("loaded", "show"), events);
    }

    /**
     * All five listeners are attached before the load starts, so no early callback is missed.
     */
    private MobMixedMedia load(String position) throws Exception {
        MobMixedMedia media = new MobMixedMedia(position);
        media.insertMediaRequestSuccessListener(event("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code));
        media.insertMediaShowListener(event("show"));
        media.insertMediaClickListener(event("click"));
        media.insertMediaCloseListener(event("close"));
        media.loadMixedMedia(activity, new SlotRequestParams());
        // Waits for the first event of any kind, then requires it to be "loaded" rather than a
        // failure.
        await(() -> !events.isEmpty(), events);
        assertEquals(Collections.singletonList("loaded"), events);
        return media;
    }

    /**
     * Adapts an event name to the Kotlin Function0 the listener setters take.
     */
    private kotlin.jvm.functions.Function0<Unit> event(String name) {
        return () -> add(name);
    }

    private Unit add(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    /**
     * Position JSON with a 5000 ms position timeout around one Parallel tactic of 3000 ms, holding
     * one Normal KS reward-video slot priced 500.
     */
    private static String position(String id, String slotId) {
        return "{\"position_id\":\"" + id + "\",\"position_name\":\"n\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"position_request_timeout\":5000,\"mixed_media_type\":true,\"tactics_configs\":[{\"tactics_id\":\"t\","
                + "\"tactics_type\":\"Parallel\",\"tactics_index\":1,\"request_timeout\":3000,\"slot_configs\":[{\"slot_id\":\""
                + slotId + "\",\"slot_type\":\"RewardVideo\",\"slot_app_id\":\"ks-1\",\"slot_platform\":\"KS\","
                + "\"slot_show_type\":\"Normal\",\"slot_price\":500}]}]}";
    }
}
