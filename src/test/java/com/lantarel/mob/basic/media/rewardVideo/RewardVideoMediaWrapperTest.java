package com.lantarel.mob.basic.media.rewardVideo;

import static com.lantarel.mob.SdkStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.yb.adsdk.juzhen.StartFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.server.AdServer;
import ybad.ActivityTracker;
import ybad.GlobalConfigHolder;

/**
 * The CVR promotion of a reward video from the SDK's entry: the promotion switch on in the app config, a served
 * position with a CVR config over a CSJ slot (the CSJ stand-in's ad is a web page to browse), one award a day for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoMediaWrapperTest {
    private static final String CONFIG = "{\"platform_configs\":[{\"platform_app_id\":\"csj-app\",\"platform_app_key\":\"\","
            + "\"platform_name\":\"CSJ\"}],\"global_configs\":{\"media_promote_value_switch\":true},\"local_time_interval\":0,"
            + "\"config_refresh_interval\":300,\"media_user_id\":\"u1\"}";
    private static final String POSITION = "{\"position_id\":\"promoted\",\"position_name\":\"n\",\"group_id\":\"g\","
            + "\"group_name\":\"gn\",\"promotion_cvr_config\":{\"promotion_trial_time\":1,\"promotion_show_ratio\":100,"
            + "\"promotion_award_unit\":\"金币\",\"promotion_award_amount\":50,\"promotion_platform_count\":[{\"media_platform\":"
            + "\"CSJ\",\"media_count_limit\":1}]},\"tactics_configs\":[{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\","
            + "\"tactics_index\":0,\"request_timeout\":5000,\"slot_configs\":[{\"slot_id\":\"promoted-slot\",\"slot_type\":"
            + "\"RewardVideo\",\"slot_app_id\":\"csj-app\",\"slot_platform\":\"CSJ\",\"slot_show_type\":\"FullScreen\","
            + "\"slot_price\":10}]}]}";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServer server;
    private ActivityController<Activity> game;

    @Before
    public void setUp() throws Exception {
        // The SDK registers its activity tracker on the first app of the process; a later test's app gets it here.
        if (GlobalConfigHolder.INSTANCE.isInitialized()) {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        }
        server = SdkStart.serve("promo-app", CONFIG, Collections.singletonMap("promoted", POSITION));
        SdkStart.initialize("promo-app");
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        StartFlow.resetProcess();
    }

    @Test
    public void anEligibleAdPromptsAndPaysAfterTheTrialOnceAndTheSlotAtItsLimitDoesNot() throws Exception {
        showAndClick();
        assertEquals("浏览1秒，可额外获得50金币奖励", ShadowToast.getTextOfLatestToast());
        // the landing page covers the game for longer than the trial time, then the user comes back
        game.pause();
        Thread.sleep(1100);
        game.resume();
        TTRewardVideoAd.latest.click();
        assertEquals(Arrays.asList("loaded", "show", "prompt 点击广告后浏览1秒，可额外获得50金币哦", "click", "award CVR 50", "click"),
                events);
        await(() -> {
            Map<String, Integer> counts = MobMediaDatabaseHelper.INSTANCE.getCvrMap();
            return counts != null && Integer.valueOf(1).equals(counts.get("promoted-slot"));
        }, events);

        events.clear();
        int toasts = ShadowToast.shownToastCount();
        showAndClick();
        game.pause();
        Thread.sleep(1100);
        game.resume();
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Loads the promoted position, shows its ad (noting a prompt shown with it) and clicks the ad. */
    private void showAndClick() {
        MobRewardVideoMedia media = new MobRewardVideoMedia("promoted");
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.insertMediaShowListener(() -> add("show"));
        media.insertMediaClickListener(() -> add("click"));
        media.setErrorCallback((type, amount) -> add("award " + type + " " + amount));
        media.loadRewardVideoMedia(game.get(), new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        int toasts = ShadowToast.shownToastCount();
        media.show(game.get());
        await(() -> events.contains("show"), events);
        if (ShadowToast.shownToastCount() > toasts) {
            add("prompt " + ShadowToast.getTextOfLatestToast());
        }
        TTRewardVideoAd.latest.click();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Unit add(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }
}
