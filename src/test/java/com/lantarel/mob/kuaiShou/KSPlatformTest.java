/*
 * Runs the SDK's KS path end to end under Robolectric. setUp builds a host Activity, serves CONFIG
 * and one position per ad type through AdServer, and initialises the SDK. Each test loads a
 * Mob*Media, waits with await for a "loaded" entry, fetches the KS ad object from
 * StandInAd.latest, and fires its click, reward, skip or close to check the full event list. Two
 * further cases cover a bid below the position's minimum being reported back as a loss, and a
 * surplus reward video served from AdCacheManager without a new request. tearDown stops the server
 * and resets process state.
 */
package com.lantarel.mob.kuaiShou;

import static com.lantarel.mob.SdkStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.StandInAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity;
import com.lantarel.mob.media.AOneMobMedia;
import com.lantarel.mob.media.type.drawFeed.MobDrawFeedMedia;
import com.lantarel.mob.media.type.interstitial.MobInterstitialMedia;
import com.lantarel.mob.media.type.listFlow.MobListFlowMedia;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.lantarel.mob.media.type.splash.MobSplashMedia;
import com.yb.adsdk.juzhen.StartFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.server.AdServer;
import ybad.AdCacheManager;
import ybad.GlobalConfigHolder;

/**
 * The KS jobs from the SDK's entry: AOneMobMedia.initialize with a config naming KS, then the Mob*Media of each type on
 * a position config served by the ad-server stand-in, down to the KS stand-in's ads.
 */
@RunWith(RobolectricTestRunner.class)
public class KSPlatformTest {
    /**
     * The same key is passed to serve and initialize, so the SDK finds the config this test
     * served.
     */
    private static final String APP = "ks-app";
    /** The app's config, naming KS. */
    public static final String CONFIG = "{\"platform_configs\":[{\"platform_app_id\":\"ks-1\",\"platform_app_key\":\"\",\"platform_name\":\"KS\"}],"
            + "\"global_configs\":{},\"local_time_interval\":0,\"config_refresh_interval\":300,\"media_user_id\":\"u1\"}";
    /**
     * Listeners may fire off the test thread while await polls contains, so appends and reads use
     * a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Map<String, String> positions = new HashMap<>();
        // Slot ids 1001 to 1009 are all distinct, so the caches keyed by slot id, such as "1008"
        // below, never mix positions.
        positions.put("reward", position("reward", "RewardVideo", "1001", "Normal", ""));
        positions.put("material", position("material", "ListFlow", "1002", "Material", ""));
        positions.put("template", position("template", "ListFlow", "1003", "Template", ""));
        positions.put("draw", position("draw", "DrawFeed", "1004", "Template", ""));
        positions.put("half", position("half", "Interstitial", "1005", "HalfScreen", ""));
        positions.put("full", position("full", "Interstitial", "1006", "FullScreen", ""));
        positions.put("splash", position("splash", "Splash", "1007", "Normal", ""));
        // The extra text is spliced in just before tactics_configs and ends with a comma to keep
        // the JSON valid.
        positions.put("pool", position("pool", "RewardVideo", "1008", "Normal", "\"slot_media_request_count\":2,"));
        // The floor position has no Parallel tactics and one Bidding tactic holding slot 1009 at
        // price 500, against a bidding_minimum_price of 1000.
        positions.put("floor", "{\"position_id\":\"floor\",\"position_name\":\"n\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"position_request_timeout\":5000,\"bidding_minimum_price\":1000,\"tactics_configs\":[],\"bidding_config\":"
                + tactics("Bidding", slot("RewardVideo", "1009", "Normal")) + "}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkStart.serve(APP, CONFIG, positions);
        SdkStart.initialize(APP);
    }

    @After
    public void tearDown() {
        server.stop();
        // the next test starts the SDK as a new app run would
        StartFlow.resetProcess();
    }

    @Test
    public void ksInitialisesAndRegistersWithTheSdkVersion() throws Exception {
        IPlatform platform = GlobalConfigHolder.INSTANCE.getPlatformMap().get("KS");
        assertTrue(platform instanceof KSPlatform);
        // The platform registered under "KS" must report the version that KsAdSDK itself reports.
        assertEquals(KsAdSDK.getSDKVersion(), platform.getSdkVersion());
        // the default params limit no recommendation, so the SDK keeps both on
        for (String name : new String[]{"personalRecommend", "programmaticRecommend"}) {
            // The flags are static fields read by reflection, which is why getBoolean takes null
            // as its target.
            Field on = KsAdSDK.class.getDeclaredField(name);
            on.setAccessible(true);
            assertTrue(name, on.getBoolean(null));
        }
    }

    @Test
    public void rewardVideoFiresTheCallersShowClickRewardAndClose() throws Exception {
        MobRewardVideoMedia media = new MobRewardVideoMedia("reward");
        media.insertMediaRequestSuccessListener(event("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code));
        media.insertMediaShowListener(event("show"));
        media.insertMediaClickListener(event("click"));
        media.insertMediaRewardedListener(ok -> add("reward " + ok));
        media.insertMediaCloseListener(event("close"));
        media.loadRewardVideoMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);

        media.show(activity);
        await(() -> events.contains("show"), events);
        // StandInAd.latest returns the last KsRewardVideoAd created. The calls run click,
        // complete, reward and close, and the list expects a single "reward true".
        KsRewardVideoAd ad = StandInAd.latest(KsRewardVideoAd.class);
        ad.performClick();
        ad.completeVideo();
        ad.reward();
        ad.close();

        assertEquals(Arrays.asList("loaded", "show", "click", "reward true", "close"), events);
    }

    @Test
    public void listFlowMaterialBindsTheCallersViewsAndTemplatePutsTheSdkView() throws Exception {
        MobListFlowMedia material = new MobListFlowMedia("material");
        listen(material);
        material.loadListFlowMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        KsNativeAd nativeAd = StandInAd.latest(KsNativeAd.class);
        // The expected title is the app name when the interaction type is 1 and the product name
        // otherwise.
        assertEquals(nativeAd.getInteractionType() == 1 ? nativeAd.getAppName() : nativeAd.getProductName(), material.getTitle());
        assertEquals(nativeAd.getImageList().get(0).getImageUrl(), material.getImages().get(0));
        assertEquals(nativeAd.getActionDescription(), material.getRecommendActionText());
        FrameLayout container = attachedContainer();
        TextView button = new TextView(activity);
        container.addView(button);
        // The click views go third, in a mutable ArrayList, followed by an empty list and a null
        // close view.
        material.registerMaterialInteraction(container, null, new ArrayList<>(Collections.singletonList(button)), new ArrayList<>(), null);
        await(() -> events.contains("show"), events);
        button.performClick();
        assertEquals(Arrays.asList("loaded", "show", "click"), events);

        // Clearing the list lets the second assertion check only the template's events.
        events.clear();
        MobListFlowMedia template = new MobListFlowMedia("template");
        listen(template);
        template.loadListFlowMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        FrameLayout templateContainer = attachedContainer();
        template.registerTemplateInteraction(templateContainer);
        await(() -> events.contains("show"), events);
        // Template registration adds exactly one child, the SDK's feed view.
        assertEquals(1, templateContainer.getChildCount());
        KsFeedAd feedAd = StandInAd.latest(KsFeedAd.class);
        feedAd.performClick();
        // Closing the KsFeedAd is what produces the "close" entry for the template.
        feedAd.close();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void drawFeedLoadsShowsAndClicks() throws Exception {
        MobDrawFeedMedia media = new MobDrawFeedMedia("draw");
        media.insertMediaRequestSuccessListener(event("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code));
        media.insertMediaShowListener(event("show"));
        media.insertMediaClickListener(event("click"));
        media.loadDrawFeed(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        // The draw position is a Template slot, so only template registration is exercised here.
        media.registerTemplateInteraction(attachedContainer());
        await(() -> events.contains("show"), events);
        StandInAd.latest(KsDrawAd.class).performClick();
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void interstitialHalfScreenAndFullScreenLoadShowClickAndClose() throws Exception {
        // The helper has already loaded and shown the ad. HalfScreen resolves to a
        // KsInterstitialAd and FullScreen to a KsFullScreenVideoAd.
        MobInterstitialMedia half = interstitial("half");
        KsInterstitialAd halfAd = StandInAd.latest(KsInterstitialAd.class);
        halfAd.performClick();
        halfAd.close();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);

        events.clear();
        interstitial("full");
        KsFullScreenVideoAd fullAd = StandInAd.latest(KsFullScreenVideoAd.class);
        fullAd.performClick();
        fullAd.close();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void splashShowsThroughTheSplashActivityAndIntoAViewGroup() throws Exception {
        MobSplashMedia media = splash();
        media.show(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobMediaSplashActivity.class.getName(), started.getComponent().getClassName());
        // Unlike the CSJ test, no layout pass is dispatched by hand; await simply waits until the
        // page reports show.
        Robolectric.buildActivity(MobMediaSplashActivity.class, started).setup();
        await(() -> events.contains("show"), events);
        KsSplashScreenAd ad = StandInAd.latest(KsSplashScreenAd.class);
        ad.performClick();
        ad.skip();
        // Await is used because the close from skip may arrive after this call returns.
        await(() -> events.contains("close"), events);
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);

        events.clear();
        MobSplashMedia inGroup = splash();
        FrameLayout container = attachedContainer();
        // show(ViewGroup) places the splash view straight into the container, which ends up with
        // one child.
        inGroup.show(container);
        await(() -> events.contains("show"), events);
        assertEquals(1, container.getChildCount());
        KsSplashScreenAd groupAd = StandInAd.latest(KsSplashScreenAd.class);
        groupAd.performClick();
        groupAd.skip();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void aBidBelowTheMinimumIsReportedAsALossAndSurplusAdsServeTheNextLoad() throws Exception {
        MobRewardVideoMedia floor = new MobRewardVideoMedia("floor");
        floor.insertMediaRequestSuccessListener(event("loaded"));
        floor.insertMediaRequestFailedListener((code, message) -> add("failed " + code));
        floor.loadRewardVideoMedia(activity, new SlotRequestParams());
        // Await waits for any entry, since the expected outcome is a failure, not a load.
        await(() -> !events.isEmpty(), events);
        // The slot ends with 10009, so the position has no fill; the SDK is told it lost to the floor.
        assertEquals(Collections.singletonList("failed 10005"), events);
        // The loss is recorded on the ad that was bid. winEcpm is at least 1000, the minimum it
        // lost to, above the slot's price of 500.
        AdExposureFailedReason loss = StandInAd.latest(KsRewardVideoAd.class).getExposureFailedReason();
        assertNotNull(loss);
        assertEquals(2, loss.adnType);
        assertTrue(String.valueOf(loss.winEcpm), loss.winEcpm >= 1000);

        events.clear();
        // This first load receives two ads in one answer and uses one. The other stays in
        // rewardVideoAdCache under slot id "1008".
        MobRewardVideoMedia first = new MobRewardVideoMedia("pool");
        first.insertMediaRequestSuccessListener(event("loaded"));
        first.loadRewardVideoMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        KsRewardVideoAd surplus = StandInAd.latest(KsRewardVideoAd.class);
        assertEquals(1, AdCacheManager.rewardVideoAdCache.get("1008").size());
        MobRewardVideoMedia second = new MobRewardVideoMedia("pool");
        second.insertMediaRequestSuccessListener(event("loaded again"));
        second.loadRewardVideoMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded again"), events);
        assertTrue(AdCacheManager.rewardVideoAdCache.get("1008").isEmpty());
        // Since the second load creates no new ad, the latest KsRewardVideoAd is still the one
        // seen after the first load.
        assertSame(surplus, StandInAd.latest(KsRewardVideoAd.class));
    }

    /**
     * The helper returns only after both "loaded" and "show" have appeared, so callers start with
     * the ad on screen.
     */
    private MobInterstitialMedia interstitial(String position) throws Exception {
        MobInterstitialMedia media = new MobInterstitialMedia(position);
        media.insertMediaRequestSuccessListener(event("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code));
        media.insertMediaShowListener(event("show"));
        media.insertMediaClickListener(event("click"));
        media.insertMediaCloseListener(event("close"));
        media.loadInterstitialMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        media.show(activity);
        await(() -> events.contains("show"), events);
        return media;
    }

    /**
     * The helper returns a loaded splash ad with all listeners attached, leaving the choice of
     * show overload to the caller.
     */
    private MobSplashMedia splash() throws Exception {
        MobSplashMedia media = new MobSplashMedia("splash");
        media.insertMediaRequestSuccessListener(event("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code));
        media.insertMediaShowListener(event("show"));
        media.insertMediaClickListener(event("click"));
        media.insertMediaCloseListener(event("close"));
        media.loadSplashMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        return media;
    }

    private void listen(MobListFlowMedia media) {
        media.insertMediaRequestSuccessListener(event("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code));
        media.insertMediaShowListener(event("show"));
        media.insertMediaClickListener(event("click"));
        media.insertMediaCloseListener(event("close"));
    }

    /**
     * setContentView replaces the whole content each time, so only the newest container is
     * attached; each test finishes with one container before asking for the next.
     */
    private FrameLayout attachedContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    /**
     * This wraps add as a no-argument Kotlin function for the listeners that take one.
     */
    private kotlin.jvm.functions.Function0<Unit> event(String name) {
        return () -> add(name);
    }

    private Unit add(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }
    /**
     * slot_app_id ks-1 matches platform_app_id in CONFIG, and every slot is priced 500.
     */
    private static String slot(String type, String id, String showType) {
        return "{\"slot_id\":\"" + id + "\",\"slot_type\":\"" + type + "\",\"slot_app_id\":\"ks-1\",\"slot_platform\":\"KS\","
                + "\"slot_show_type\":\"" + showType + "\",\"slot_price\":500}";
    }

    /**
     * Every tactic built here has index 1 and a 3000 ms request timeout, and its id is "t-" plus
     * the tactic type.
     */
    private static String tactics(String type, String slots) {
        return "{\"tactics_id\":\"t-" + type + "\",\"tactics_type\":\"" + type + "\",\"tactics_index\":1,\"request_timeout\":3000,"
                + "\"slot_configs\":[" + slots + "]}";
    }

    /**
     * extra is inserted raw before tactics_configs, so it must be empty or end with a comma, as in
     * "\"slot_media_request_count\":2,".
     */
    private static String position(String id, String type, String slotId, String showType, String extra) {
        return "{\"position_id\":\"" + id + "\",\"position_name\":\"n\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"position_request_timeout\":5000," + extra + "\"tactics_configs\":[" + tactics("Parallel", slot(type, slotId, showType)) + "]}";
    }
}
