/*
 * Robolectric test of the BQT platform through the public media API. Each test first fills a map
 * of position configs and serves them with an app config that names BQT. It then starts the SDK
 * and loads an ad through the matching Mob*Media class. The test drives the latest ad object by
 * hand (click, complete, close) and checks the exact order of the listener events. A last case
 * checks the win and loss prices sent back to the ad object after a bidding load.
 */
package com.lantarel.mob.baiQingTeng;

import static com.lantarel.mob.SdkStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.lantarel.mob.SdkStart;
import com.lantarel.mob.baiQingTeng.view.BQTVideoPlayView;
import com.lantarel.mob.basic.R;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType;
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity;
import com.lantarel.mob.media.AOneMobMedia;
import com.lantarel.mob.media.type.interstitial.MobInterstitialMedia;
import com.lantarel.mob.media.type.listFlow.MobListFlowMedia;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.lantarel.mob.media.type.splash.MobSplashMedia;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.server.AdServer;
import ybad.GlobalConfigHolder;

/**
 * The BQT jobs from AOneMobMedia.initialize with a config naming BQT, through the Mob*Media of each type, on position
 * configs served by the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BQTPlatformTest {
    /**
     * The platform app id matches slot_app_id in every position, and the premium ratios of 0.1 and
     * 0.2 bound the prices checked in the bidding test.
     */
    private static final String CONFIG = "{\"platform_configs\":[{\"platform_app_id\":\"bqt-app\",\"platform_app_key\":\"\","
            + "\"platform_name\":\"BQT\"}],\"global_configs\":{\"bidding_price_premium_ratio_min\":0.1,"
            + "\"bidding_price_premium_ratio_max\":0.2},\"local_time_interval\":0,\"config_refresh_interval\":300,"
            + "\"media_user_id\":\"u1\"}";

    /**
     * The media objects are built with these keys ("reward", "splash" and so on). The position_id
     * inside each value is the slot id instead.
     */
    private final Map<String, String> positions = new HashMap<>();
    /**
     * Listeners fire on SDK threads as well as the test thread, so the list must tolerate
     * concurrent adds while await reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServer server;
    private Activity activity;

    /**
     * The positions must be in the map before serve. initialize waits until the SDK reports a
     * successful start, so every test begins with BQT already set up.
     */
    @Before
    public void setUp() throws Exception {
        positions.put("reward", position("RewardVideo", "FullScreen", "Parallel", "r1"));
        positions.put("inter", position("Interstitial", "FullScreen", "Parallel", "i1"));
        positions.put("material", position("ListFlow", "Material", "Parallel", "video-feed"));
        positions.put("template", position("ListFlow", "Template", "Parallel", "t1"));
        positions.put("splash", position("Splash", "FullScreen", "Parallel", "s1"));
        positions.put("bidding", position("RewardVideo", "FullScreen", "Bidding", "b1"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkStart.serve("app-bqt", CONFIG, positions);
        SdkStart.initialize("app-bqt");
    }

    @After
    public void tearDown() {
        // Guarded because setUp may fail before the server exists.
        if (server != null) server.stop();
        // the next test class starts the SDK as a new app run would
        com.yb.adsdk.juzhen.StartFlow.resetProcess();
    }

    @Test
    public void bqtInitialisesRegistersAndAnswersTheSdkVersion() {
        // The platform map is keyed by the platform_name from the served config.
        BQTPlatform platform = (BQTPlatform) GlobalConfigHolder.INSTANCE.getPlatformMap().get("BQT");

        assertNotNull(platform);
        assertTrue(platform.initialized);
        assertEquals(com.baidu.mobads.sdk.api.AdSettings.getSDKVersion(), platform.getSdkVersion());
    }

    /**
     * All six listeners record into events, so any extra, missing or reordered callback makes the
     * final list compare fail.
     */
    @Test
    public void rewardVideoLoadsShowsAndReportsShowClickRewardAndClose() {
        MobRewardVideoMedia media = new MobRewardVideoMedia("reward");
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.insertMediaShowListener(() -> add("show"));
        media.insertMediaClickListener(() -> add("click"));
        media.insertMediaRewardedListener(ok -> add("reward " + ok));
        media.insertMediaCloseListener(() -> add("close"));

        media.loadRewardVideoMedia(activity, new SlotRequestParams());
        // Waits for the first event of any kind; a failure would show as "failed code message" in
        // the final assert.
        await(() -> !events.isEmpty(), events);
        media.show(activity);
        // The ad is only driven once the show event is in, so click and close can't arrive before
        // it.
        await(() -> events.contains("show"), events);
        RewardVideoAd ad = RewardVideoAd.latest;
        ad.click();
        // complete is what produces "reward true", so it has to come before close for the expected
        // order.
        ad.complete();
        ad.close();

        assertEquals(List.of("loaded", "show", "click", "reward true", "close"), events);
    }

    @Test
    public void interstitialLoadsShowsAndReportsClickAndClose() {
        MobInterstitialMedia media = new MobInterstitialMedia("inter");
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.insertMediaShowListener(() -> add("show"));
        media.insertMediaClickListener(() -> add("click"));
        media.insertMediaCloseListener(() -> add("close"));

        media.loadInterstitialMedia(activity, new SlotRequestParams());
        await(() -> !events.isEmpty(), events);
        media.show(activity);
        await(() -> events.contains("show"), events);
        // The latest interstitial ad object is clicked and closed directly.
        ExpressInterstitialAd.latest.click();
        ExpressInterstitialAd.latest.close();
        // Runs pending main-looper tasks so callbacks posted there have arrived before the list is
        // compared.
        idle();

        assertEquals(List.of("loaded", "show", "click", "close"), events);
    }

    @Test
    public void listFlowMaterialWithVideoAndTemplateLoadShowAndClick() {
        MobListFlowMedia material = loadListFlow("material");
        // The title embeds the slot id "video-feed", and that id is also what yields a video
        // material type here.
        assertEquals("BQT ad video-feed", material.getTitle());
        assertEquals(MobMaterialShowType.TYPE_VIDEO, material.getMaterialShowType());
        assertEquals("查看详情", material.getRecommendActionText());
        FrameLayout root = new FrameLayout(activity);
        FrameLayout video = new FrameLayout(activity);
        View button = new View(activity);
        root.addView(video);
        root.addView(button);
        ArrayList<View> clicks = new ArrayList<>(List.of(button));
        // The button is the only click view, and the video frame is the container the video view
        // is put into.
        material.registerMaterialInteraction(root, video, clicks, new ArrayList<>(), null);
        // The show event is awaited only after the root is attached to the activity.
        activity.setContentView(root);
        await(() -> events.contains("show"), events);
        button.performClick();

        // The video frame's first child must be the BQT video view.
        assertTrue(video.getChildAt(0) instanceof BQTVideoPlayView);
        assertEquals(List.of("loaded", "show", "click"), events);

        // Cleared so the template half is checked against its own events only.
        events.clear();
        MobListFlowMedia template = loadListFlow("template");
        FrameLayout container = new FrameLayout(activity);
        template.registerTemplateInteraction(container);
        activity.setContentView(container);
        await(() -> events.contains("show"), events);
        ((ExpressResponse) template.getOriginalObject()).getExpressAdView().performClick();

        assertEquals(List.of("loaded", "show", "click"), events);
        // a template ad has no material images
        assertTrue(template.getImages().isEmpty());
    }

    @Test
    public void splashShowsThroughTheSplashPageAndIntoAViewGroup() {
        MobSplashMedia media = loadSplash();
        media.show(activity);
        // show(activity) parks the ad in SplashManager, and building this page is what takes it
        // and shows it.
        MobMediaSplashActivity page = Robolectric.buildActivity(MobMediaSplashActivity.class).setup().get();
        // Fires the container's global-layout listeners by hand so whatever the page hooked there
        // runs.
        page.findViewById(R.id.splashMediaContainer).getViewTreeObserver().dispatchOnGlobalLayout();
        await(() -> events.contains("show"), events);
        SplashAd.latest.click();
        SplashAd.latest.close();

        assertEquals(List.of("loaded", "show", "click", "close"), events);
        // Closing the splash ad finishes the page.
        assertTrue(page.isFinishing());

        events.clear();
        MobSplashMedia second = loadSplash();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The cast picks the ViewGroup overload of show, which places the ad view straight into
        // the container.
        second.show((ViewGroup) container);
        await(() -> events.contains("show"), events);
        ((ViewGroup) container).getChildAt(0).performClick();
        SplashAd.latest.close();

        assertEquals(List.of("loaded", "show", "click", "close"), events);
    }

    /**
     * The bidding position has a minimum price of 500 and tactics index 0.
     */
    @Test
    public void biddingWinAndLossReachTheSdkWithThePremiumScaledPrice() {
        MobRewardVideoMedia media = new MobRewardVideoMedia("bidding");
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.loadRewardVideoMedia(activity, new SlotRequestParams());
        await(() -> !events.isEmpty(), events);
        assertEquals(List.of("loaded"), events);
        RewardVideoAd ad = RewardVideoAd.latest;

        // A win against a lower price reports our own bid of 500 less the premium (10% to 20%), a loss the winner's
        // price plus the premium.
        media.reportError(100, "CSJ");
        // The win report carries a price of 100 from "CSJ", below the 500 floor, and the ad's own
        // eCPM level reads back as 500.
        assertEquals("500", ad.getECPMLevel());
        // Win price is 500 less the premium: 500 × 0.8 = 400 up to 500 × 0.9 = 450.
        assertTrue(ad.winPrice, Integer.parseInt(ad.winPrice) >= 400 && Integer.parseInt(ad.winPrice) <= 450);
        assertEquals(1, ad.biddingInfo.get("adn"));
        media.reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, 1000, "KS");
        assertEquals("203", ad.lossCode);
        int lossPrice = (Integer) ad.biddingInfo.get("ecpm");
        // Loss price is the winner's 1000 plus the premium: 1000 × 1.1 = 1100 up to 1000 × 1.2 =
        // 1200.
        assertTrue(String.valueOf(lossPrice), lossPrice >= 1100 && lossPrice <= 1200);
        // The adn value changes from the win report to the loss report, so each report rewrites
        // biddingInfo.
        assertEquals(3, ad.biddingInfo.get("adn"));
    }

    /**
     * Stops the test here unless the load produced exactly one "loaded" event. The caller then
     * clears or keeps events as it needs.
     */
    private MobListFlowMedia loadListFlow(String positionId) {
        MobListFlowMedia media = new MobListFlowMedia(positionId);
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.insertMediaShowListener(() -> add("show"));
        media.insertMediaClickListener(() -> add("click"));
        media.loadListFlowMedia(activity, new SlotRequestParams());
        await(() -> !events.isEmpty(), events);
        assertEquals(List.of("loaded"), events);
        return media;
    }

    /**
     * Registers the close listener too, since the splash test expects a close event.
     */
    private MobSplashMedia loadSplash() {
        MobSplashMedia media = new MobSplashMedia("splash");
        media.insertMediaRequestSuccessListener(() -> add("loaded"));
        media.insertMediaRequestFailedListener((code, message) -> add("failed " + code + " " + message));
        media.insertMediaShowListener(() -> add("show"));
        media.insertMediaClickListener(() -> add("click"));
        media.insertMediaCloseListener(() -> add("close"));
        media.loadSplashMedia(activity, new SlotRequestParams());
        await(() -> !events.isEmpty(), events);
        assertEquals(List.of("loaded"), events);
        return media;
    }

    /**
     * Returns Unit because the listeners are Kotlin function types that must return a value.
     */
    private Unit add(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A bidding position puts its one slot under bidding_config with empty tactics_configs and
     * tactics_index 0. Any other position wraps the slot as its only tactic with tactics_index 1.
     * Every slot is a BQT slot priced 100.
     */
    private static String position(String type, String showType, String tactics, String slotId) {
        String slots = "{\"tactics_id\":\"t-" + slotId + "\",\"tactics_type\":\"" + tactics + "\",\"tactics_index\":"
                + ("Bidding".equals(tactics) ? 0 : 1) + ",\"request_timeout\":3000,\"slot_configs\":[{\"slot_id\":\"" + slotId
                + "\",\"slot_type\":\"" + type + "\",\"slot_app_id\":\"bqt-app\",\"slot_platform\":\"BQT\",\"slot_show_type\":\""
                + showType + "\",\"slot_price\":100}]}";
        // Only the bidding position gets a minimum price, 500.
        String tacticsJson = "Bidding".equals(tactics)
                ? "\"bidding_minimum_price\":500,\"bidding_config\":" + slots + ",\"tactics_configs\":[]"
                : "\"tactics_configs\":[" + slots + "]";
        return "{\"position_id\":\"" + slotId + "\",\"position_name\":\"n\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"position_request_timeout\":5000," + tacticsJson + "}";
    }
}
