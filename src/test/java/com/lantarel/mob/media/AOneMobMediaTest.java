/*
 * Checks what AOneMobMedia keeps after it is driven through its public entry points, with an
 * AdServer answering the config and position requests. The first test starts the SDK through the
 * SdkStart helpers and loads a reward video on a position whose config carries a policy id. It
 * checks that the policy id is answered only after that load. The second test calls initialize
 * directly, waits for its boolean callback, then polls the database helper until the fetched
 * config has been written. tearDown stops the server and resets StartFlow, so each test starts the
 * SDK afresh.
 */
package com.lantarel.mob.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.bean.MobMediaConfig;
import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.kuaiShou.KSPlatformTest;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.yb.adsdk.juzhen.StartFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import stubs.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AOneMobMediaTest {
    /**
     * Set by each test; it stays null if a test fails before serving, which is why tearDown checks
     * it.
     */
    private AdServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Clears process-wide start state so the next test initialises from scratch rather than
        // finding the SDK already started.
        StartFlow.resetProcess();
    }

    /** The policy id that a served position config carries is answered once the position has been loaded. */
    @Test
    public void requestMobMediaPolicyIdAnswersThePolicyOfALoadedPosition() throws Exception {
        // One Parallel tactic holding one KS reward-video slot; the policy_id value "policy-7" is
        // what the final assertion expects back.
        String position = "{\"position_id\":\"with-policy\",\"position_name\":\"n\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"policy_id\":\"policy-7\",\"tactics_configs\":[{\"tactics_id\":\"t\",\"tactics_type\":\"Parallel\","
                + "\"tactics_index\":1,\"request_timeout\":3000,\"slot_configs\":[{\"slot_id\":\"3001\",\"slot_type\":"
                + "\"RewardVideo\",\"slot_app_id\":\"ks-1\",\"slot_platform\":\"KS\",\"slot_price\":500}]}]}";
        server = SdkStart.serve("policy-app", KSPlatformTest.CONFIG, Collections.singletonMap("with-policy", position));
        SdkStart.initialize("policy-app");
        // Before any load this position has not been fetched, so no policy id is known yet.
        assertNull(AOneMobMedia.INSTANCE.requestMobMediaPolicyId("with-policy"));
        // A capacity of 2 lets both a success and a failure be recorded, because
        // ArrayBlockingQueue.add throws once the queue is full.
        BlockingQueue<String> loaded = new ArrayBlockingQueue<>(2);
        MobRewardVideoMedia media = new MobRewardVideoMedia("with-policy");
        media.insertMediaRequestSuccessListener(() -> {
            loaded.add("loaded");
            return Unit.INSTANCE;
        });
        // Recording the failure code makes a failed load show up as "failed <code>" in the
        // assertion at the end, instead of only as a missing "loaded".
        media.insertMediaRequestFailedListener((code, message) -> {
            loaded.add("failed " + code);
            return Unit.INSTANCE;
        });
        // setup() takes the activity through create, start and resume before the load uses it.
        media.loadRewardVideoMedia(Robolectric.buildActivity(Activity.class).setup().get(), new SlotRequestParams());
        SdkStart.await(() -> !loaded.isEmpty(), loaded);

        assertEquals("loaded", loaded.poll());
        assertEquals("policy-7", AOneMobMedia.INSTANCE.requestMobMediaPolicyId("with-policy"));
    }

    /**
     * The config comes from the ad server and is cached in the DB; it names the DM platform, whose class this build
     * does not hold, so initialisation ends with false instead of staying "initialising".
     */
    @Test
    public void initializeFetchesAndCachesTheConfigAndEndsWithFalseWhenThePlatformClassIsAbsent() throws Exception {
        String config = "{\"platform_configs\":[{\"platform_app_id\":\"dm-1\",\"platform_app_key\":\"\",\"platform_name\":\"DM\"}],"
                + "\"global_configs\":{},\"local_time_interval\":0,\"config_refresh_interval\":300,\"media_user_id\":\"u1\"}";
        // Built directly with a config for "app-1" and an empty position map, unlike the
        // SdkStart.serve path in the other test.
        server = new AdServer(Collections.singletonMap("app-1", config), Collections.emptyMap());
        // The application is handed to the SDK before initialize is called.
        AOneMobMedia.INSTANCE.insertApplication(RuntimeEnvironment.getApplication());
        BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(2);

        AOneMobMedia.INSTANCE.initialize("app-1", new PlatformInitialParams(), ok -> {
            results.add(ok);
            return Unit.INSTANCE;
        });

        // The 10-second poll returns null on timeout, so a hung initialisation fails the assertion
        // instead of blocking the run.
        assertEquals(Boolean.FALSE, results.poll(10, TimeUnit.SECONDS));
        // The first recorded request is the config fetch, and its body carries the app id as the
        // media_app_id form field.
        assertTrue(server.server.requests.get(0).bodyText().contains("media_app_id=app-1"));
        MobMediaConfig cached = null;
        // The cache write can land after the callback has fired, so this polls up to 100 times at
        // 50 ms, about 5 seconds, before giving up.
        for (int i = 0; i < 100 && cached == null; i++) {
            cached = MobMediaDatabaseHelper.INSTANCE.getConfig();
            if (cached == null) Thread.sleep(50);
        }
        assertNotNull(cached);
        assertEquals("DM", cached.getMobPlatformConfigs().get(0).getPlatformName());
    }
}
