/*
 * Runs the CVR promotion through the SDK's public media classes. setUp serves an app config with
 * the promotion switch on and three positions, each with one slot on CSJ, BQT or YLH, a 1 s trial,
 * a 50 award and a count limit of 1 per platform; it then initializes the SDK and builds an
 * activity. Listener callbacks and detected prompts are added to events in order, prompts are read
 * through ShadowToast, and browsing is simulated by pausing the activity for longer than the
 * trial. tearDown stops the server and calls StartFlow.resetProcess.
 */
package com.lantarel.mob.basic.media;

import static com.lantarel.mob.SdkStart.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.basic.media.interstitial.InterstitialMediaWrapper;
import com.lantarel.mob.media.type.interstitial.MobInterstitialMedia;
import com.lantarel.mob.media.type.listFlow.MobListFlowMedia;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.server.AdServer;
import ybad.ActivityTracker;
import ybad.GlobalConfigHolder;

/**
 * The CVR promotion from the SDK's entry: the promotion switch on in the app config, served positions with a CVR
 * config over one slot each (the stand-ins' ads are web pages to browse), one award a day for each slot.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPromotionTest {
    /**
     * Each platform_app_id matches the slot_app_id that position() builds: "CSJ" becomes
     * "csj-app".
     */
    private static final String CONFIG = "{\"platform_configs\":[{\"platform_app_id\":\"csj-app\",\"platform_app_key\":\"\","
            + "\"platform_name\":\"CSJ\"},{\"platform_app_id\":\"bqt-app\",\"platform_app_key\":\"\",\"platform_name\":\"BQT\"},"
            + "{\"platform_app_id\":\"ylh-app\",\"platform_app_key\":\"\",\"platform_name\":\"YLH\"}],"
            + "\"global_configs\":{\"media_promote_value_switch\":true},\"local_time_interval\":0,"
            + "\"config_refresh_interval\":300,\"media_user_id\":\"u1\"}";
    /**
     * Callbacks and prompts in the order they happened; the tests compare whole sequences.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServer server;
    private ActivityController<Activity> game;

    @Before
    public void setUp() throws Exception {
        // The SDK registers its activity tracker on the first app of the process; a later test's app gets it here.
        if (GlobalConfigHolder.INSTANCE.isInitialized()) {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        }
        Map<String, String> positions = new HashMap<>();
        positions.put("promoted", position("promoted", "CSJ", "RewardVideo", "FullScreen"));
        positions.put("promoted-inter", position("promoted-inter", "BQT", "Interstitial", "FullScreen"));
        positions.put("promoted-feed", position("promoted-feed", "YLH", "ListFlow", "Material"));
        // The positions are served under their ids, which the media classes then load by id.
        server = SdkStart.serve("promo-app", CONFIG, positions);
        SdkStart.initialize("promo-app");
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        StartFlow.resetProcess();
    }

    /** The position of the id: one slot of the platform, named after its type, and a CVR config of a 1 s trial. */
    private static String position(String id, String platform, String type, String showType) {
        // slot_id is the type plus "-slot", for example "RewardVideo-slot", which is also the key
        // getCvrMap counts under.
        return "{\"position_id\":\"" + id + "\",\"position_name\":\"n\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"promotion_cvr_config\":{\"promotion_trial_time\":1,\"promotion_show_ratio\":100,"
                + "\"promotion_award_unit\":\"金币\",\"promotion_award_amount\":50,\"promotion_platform_count\":[{\"media_platform\":"
                + "\"" + platform + "\",\"media_count_limit\":1}]},\"tactics_configs\":[{\"tactics_id\":\"t1\",\"tactics_type\":"
                + "\"Parallel\",\"tactics_index\":0,\"request_timeout\":5000,\"slot_configs\":[{\"slot_id\":\"" + type + "-slot\","
                + "\"slot_type\":\"" + type + "\",\"slot_app_id\":\"" + platform.toLowerCase() + "-app\",\"slot_platform\":\""
                + platform + "\",\"slot_show_type\":\"" + showType + "\",\"slot_price\":10}]}]}";
    }

    @Test
    public void anEligibleAdPromptsAndPaysAfterTheTrialOnceAndTheSlotAtItsLimitDoesNot() throws Exception {
        showAndClick();
        assertEquals("浏览1秒，可额外获得50金币奖励", ShadowToast.getTextOfLatestToast());
        // the landing page covers the game for longer than the trial time, then the user comes back
        browseAndComeBack();
        TTRewardVideoAd.latest.click();
        // Trace: the prompt is recorded with the show, the first click happens in showAndClick,
        // the award arrives on returning from the browse, and the click at 694 comes last.
        assertEquals(Arrays.asList("loaded", "show", "prompt 点击广告后浏览1秒，可额外获得50金币哦", "click", "award CVR 50", "click"),
                events);
        // The slot's count reaches 1, its media_count_limit.
        await(() -> {
            Map<String, Integer> counts = MobMediaDatabaseHelper.INSTANCE.getCvrMap();
            return counts != null && Integer.valueOf(1).equals(counts.get("RewardVideo-slot"));
        }, events);

        // In the second round the slot is at its limit, so there is no prompt, no award and no new
        // toast.
        events.clear();
        int toasts = ShadowToast.shownToastCount();
        showAndClick();
        browseAndComeBack();
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** A BQT interstitial's material, read from the loaded ad, gives the prompt on show and click, and one award. */
    @Test
    public void anEligibleBqtInterstitialPromptsAndPaysOnce() throws Exception {
        MobInterstitialMedia media = new MobInterstitialMedia("promoted-inter");
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.insertMediaShowListener(() -> add("show"));
        media.insertMediaClickListener(() -> add("click"));
        media.setErrorCallback((type, amount) -> add("award " + type + " " + amount));
        media.loadInterstitialMedia(game.get(), new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        // the promotion state is set beside the load's answer; a user shows the ad later
        await(() -> ((InterstitialMediaWrapper) media.getDelegate()).getCvrMode(), events);
        // Show comes after getCvrMode is set, so the show prompt can appear.
        media.show(game.get());
        await(() -> events.contains("show"), events);
        assertEquals("点击广告后浏览1秒，可额外获得50金币", ShadowToast.getTextOfLatestToast());
        ExpressInterstitialAd.latest.click();
        assertEquals("浏览1秒，可额外获得50金币奖励", ShadowToast.getTextOfLatestToast());
        browseAndComeBack();
        // The second click and browse bring no second award, so the event list holds exactly one
        // award.
        ExpressInterstitialAd.latest.click();
        browseAndComeBack();

        assertEquals(Arrays.asList("loaded", "show", "click", "award CVR 50", "click"), events);
    }

    @Test
    public void aClickOnAnEligibleYlhMaterialListFlowPrompts() {
        MobListFlowMedia media = new MobListFlowMedia("promoted-feed");
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.insertMediaShowListener(() -> add("show"));
        media.loadListFlowMedia(game.get(), new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        // The button sits in root, and root sits in the container that becomes the activity's
        // content, before the material is registered with the button as a click view.
        FrameLayout root = new FrameLayout(game.get());
        View button = new View(game.get());
        root.addView(button);
        FrameLayout container = new FrameLayout(game.get());
        container.addView(root);
        game.get().setContentView(container);
        media.registerMaterialInteraction(root, null, new ArrayList<>(Arrays.asList(button)), new ArrayList<>(), null);
        await(() -> events.contains("show"), events);
        // The click on the registered button gives the browse prompt.
        button.performClick();

        assertEquals("浏览1秒，可额外获得50金币奖励", ShadowToast.getTextOfLatestToast());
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
        // Comparing toast counts tells whether a prompt appeared with the show; if so it is
        // recorded, so its place in events is checked.
        int toasts = ShadowToast.shownToastCount();
        media.show(game.get());
        await(() -> events.contains("show"), events);
        if (ShadowToast.shownToastCount() > toasts) {
            add("prompt " + ShadowToast.getTextOfLatestToast());
        }
        TTRewardVideoAd.latest.click();
        // Runs the main-looper tasks waiting after the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The landing page covers the game for longer than the trial time, then the user comes back. */
    private void browseAndComeBack() throws InterruptedException {
        game.pause();
        // Real time of 1100 ms, 100 ms past the 1 s promotion_trial_time.
        Thread.sleep(1100);
        game.resume();
    }

    private Unit add(String event) {
        // Returns Unit.INSTANCE, so a lambda whose body is this call fits Kotlin-typed listeners
        // that return Unit.
        events.add(event);
        return Unit.INSTANCE;
    }
}
