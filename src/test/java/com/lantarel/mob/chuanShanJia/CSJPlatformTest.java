/*
 * Runs the SDK's CSJ path end to end under Robolectric. setUp serves an app config naming CSJ plus
 * one position per ad type and show type, initialises the SDK, and builds a plain host Activity.
 * Each test creates a Mob*Media on a position id and attaches listeners that append tagged names
 * to the shared events list. It then loads, waits with await until a "loaded" entry appears, and
 * drives the CSJ ad objects to fire show, click, reward and close. Assertions compare the whole
 * event list, so an extra, missing or reordered callback fails the test. tearDown stops the server
 * and resets process state.
 */
package com.lantarel.mob.chuanShanJia;

import static com.lantarel.mob.SdkStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity;
import com.lantarel.mob.media.AOneMobMedia;
import com.lantarel.mob.media.type.banner.MobBannerMedia;
import com.lantarel.mob.media.type.drawFeed.MobDrawFeedMedia;
import com.lantarel.mob.media.type.listFlow.MobListFlowMedia;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.lantarel.mob.media.type.splash.MobSplashMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.server.AdServer;
import ybad.ActivityTracker;
import ybad.AdCacheHolder;
import ybad.GlobalConfigHolder;

/**
 * The CSJ jobs from the SDK's entry: AOneMobMedia.initialize with a config naming CSJ, then the Mob*Media of each ad
 * type on a position config served by the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // the screen density the process keeps (BaseExtensionKt reads it once), as BaseExtensionTest has it
public class CSJPlatformTest {
    /**
     * There is one platform entry named CSJ with app id csj-app, and every slot built by
     * position() names the same id as its slot_app_id.
     */
    private static final String APP_CONFIG = "{\"platform_configs\":[{\"platform_app_id\":\"csj-app\",\"platform_app_key\":\"\","
            + "\"platform_name\":\"CSJ\"}],\"global_configs\":{},\"local_time_interval\":0,\"config_refresh_interval\":300,"
            + "\"media_user_id\":\"u1\"}";

    /**
     * Listeners may run off the test thread while await reads the list, so a copy-on-write list
     * keeps appends and reads from interfering.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Positions are keyed by the same id that the tests pass to each Mob*Media constructor.
        Map<String, String> positions = new HashMap<>();
        positions.put("csj_splash", position("csj_splash", "Splash", "FullScreen"));
        positions.put("csj_reward", position("csj_reward", "RewardVideo", "FullScreen"));
        positions.put("csj_banner_material", position("csj_banner_material", "Banner", "Material"));
        positions.put("csj_banner_template", position("csj_banner_template", "Banner", "Template"));
        positions.put("csj_draw_material", position("csj_draw_material", "DrawFeed", "Material"));
        positions.put("csj_draw_template", position("csj_draw_template", "DrawFeed", "Template"));
        positions.put("csj_list_material", position("csj_list_material", "ListFlow", "Material"));
        positions.put("csj_list_template", position("csj_list_template", "ListFlow", "Template"));
        // The single "group_id" key in the position string is replaced, so
        // slot_media_request_count 2 lands at the top level of the position object, not inside the
        // slot config.
        positions.put("csj_list_pool", position("csj_list_pool", "ListFlow", "Material")
                .replace("\"group_id\"", "\"slot_media_request_count\":2,\"group_id\""));
        // One process runs every test class, each with a new Application: the SDK registers its activity tracker once
        // per process, so this test's app gets it as a single app run would.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        // The server is started before initialize so the app config and positions are there when
        // the SDK asks for them.
        server = SdkStart.serve("csj-aone", APP_CONFIG, positions);
        SdkStart.initialize("csj-aone");
        // This host Activity is passed to every load and show, and its shadow exposes the Intent
        // that the splash show starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before serve returned.
        if (server != null) server.stop();
        // the next test class starts the SDK as a new app run would
        com.yb.adsdk.juzhen.StartFlow.resetProcess();
    }

    @Test
    public void csjInitialisesAndRegistersThroughCSJPlatform() {
        // The key "CSJ" matches platform_name in APP_CONFIG; String.valueOf makes the failure
        // message show what was found, or "null" when nothing was registered.
        Object platform = GlobalConfigHolder.INSTANCE.getPlatformMap().get("CSJ");
        assertTrue(String.valueOf(platform), platform instanceof CSJPlatform);
        assertTrue(TTAdSdk.isInitSuccess());
        // A fresh PlatformInitialParams carries the default flags, and comparing them with the
        // custom controller shows those defaults reach TTAdSdk's config unchanged.
        PlatformInitialParams defaults = new PlatformInitialParams();
        assertEquals(defaults.getAllowUseDevicePrivacyParams(), TTAdSdk.getConfig().getCustomController().isCanUsePhoneState());
        assertEquals(defaults.getLimitPersonalizedRecommendation(), TTAdSdk.getConfig().getCustomController().isLimitPersonalAds());
    }

    @Test
    public void splashLoadsShowsThroughTheSplashPageAndReportsClickAndClose() {
        MobSplashMedia splash = new MobSplashMedia("csj_splash");
        splash.insertMediaRequestSuccessListener(() -> record("loaded"));
        splash.insertMediaRequestFailedListener((code, message) -> record("failed " + code + " " + message));
        splash.insertMediaShowListener(() -> record("show"));
        splash.insertMediaClickListener(() -> record("click"));
        splash.insertMediaCloseListener(() -> record("close"));
        // The splash load takes the host activity and an empty SlotRequestParams.
        splash.loadSplashMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);

        // show(activity) starts the splash page instead of drawing in place; the started Intent is
        // read from the host's shadow and used to build that page.
        splash.show(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobMediaSplashActivity.class.getName(), started.getComponent().getClassName());
        MobMediaSplashActivity page = Robolectric.buildActivity(MobMediaSplashActivity.class, started).setup().get();
        ViewGroup container = page.findViewById(com.lantarel.mob.basic.R.id.splashMediaContainer);
        // The layout pass is dispatched by hand so the page shows the loaded ad into this
        // container.
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        await(() -> events.contains("show"), events);
        // CSJSplashAd.latest is the splash ad created last. isInside walks up the parents, so the
        // check passes even if the splash view is nested deeper than a direct child.
        CSJSplashAd ad = CSJSplashAd.latest;
        assertTrue(isInside(ad.getSplashView(), container));
        ad.getSplashView().performClick();
        ad.close();

        // The click and close come straight from the ad object, and the list proves they reached
        // the listeners set on MobSplashMedia before the load.
        assertEquals(List.of("loaded", "show", "click", "close"), events);
    }

    @Test
    public void rewardVideoShowClickRewardAndCloseReachTheCaller() {
        MobRewardVideoMedia reward = new MobRewardVideoMedia("csj_reward");
        reward.insertMediaRequestSuccessListener(() -> record("loaded"));
        reward.insertMediaRequestFailedListener((code, message) -> record("failed " + code + " " + message));
        reward.insertMediaShowListener(() -> record("show"));
        reward.insertMediaClickListener(() -> record("click"));
        reward.insertMediaRewardedListener(ok -> record("reward " + ok));
        reward.insertMediaCloseListener(() -> record("close"));
        reward.loadRewardVideoMedia(activity, new SlotRequestParams());
        await(() -> events.contains("loaded"), events);
        // The loaded ad must count as valid before show is called.
        assertTrue(reward.checkMediaValidity());

        reward.show(activity);
        await(() -> events.contains("show"), events);
        TTRewardVideoAd ad = TTRewardVideoAd.latest;
        // Calling complete between click and close produces exactly one "reward true" entry.
        // checkRewardVerify then reports the reward as granted.
        ad.click();
        ad.complete();
        ad.close();

        assertEquals(List.of("loaded", "show", "click", "reward true", "close"), events);
        assertTrue(reward.checkRewardVerify());
    }

    @Test
    public void bannerMaterialAndTemplateShowInTheCallersContainerAndReportClickAndClose() {
        // The banner helper has already waited for "material loaded", so registering the
        // interaction works on a loaded ad.
        MobBannerMedia material = banner("csj_banner_material", "material ");
        FrameLayout materialContainer = attachedContainer();
        TextView clickView = new TextView(activity);
        materialContainer.addView(clickView);
        // For banners the click views go in the second argument and the third is an empty list;
        // the last argument is null.
        material.registerMaterialInteraction(materialContainer, List.of(clickView), new ArrayList<>(), null);
        await(() -> events.contains("material show"), events);
        clickView.performClick();

        MobBannerMedia template = banner("csj_banner_template", "template ");
        FrameLayout templateContainer = attachedContainer();
        template.registerTemplateInteraction(templateContainer);
        await(() -> events.contains("template show"), events);
        // Template registration puts the SDK's express view in the container as child 0, and the
        // next assertion ties that view to getOriginalObject.
        View adView = templateContainer.getChildAt(0);
        TTNativeExpressAd ad = (TTNativeExpressAd) template.getOriginalObject();
        assertEquals(ad.getExpressAdView(), adView);
        adView.performClick();
        // Only the template half produces a close event, through dislike; the material banner is
        // never closed, so no "material close" appears.
        ad.dislike();

        assertEquals(List.of("material loaded", "material show", "material click",
                "template loaded", "template show", "template click", "template close"), events);
    }

    @Test
    public void drawFeedMaterialAndTemplateShowAndReportClicks() {
        MobDrawFeedMedia material = draw("csj_draw_material", "material ");
        FrameLayout materialContainer = attachedContainer();
        TextView clickView = new TextView(activity);
        materialContainer.addView(clickView);
        // Unlike banners, draw feed takes null second and the click views third.
        material.registerMaterialInteraction(materialContainer, null, List.of(clickView), new ArrayList<>());
        await(() -> events.contains("material show"), events);
        clickView.performClick();

        MobDrawFeedMedia template = draw("csj_draw_template", "template ");
        FrameLayout templateContainer = attachedContainer();
        template.registerTemplateInteraction(templateContainer);
        await(() -> events.contains("template show"), events);
        // Clicking the container's first child, the SDK view, yields "template click"; draw feed
        // has no close listener, so the list ends there.
        templateContainer.getChildAt(0).performClick();

        assertEquals(List.of("material loaded", "material show", "material click",
                "template loaded", "template show", "template click"), events);
    }

    @Test
    public void listFlowMaterialAndTemplateGiveMaterialShowAndReportClicksAndTheTemplateClose() {
        MobListFlowMedia material = listFlow("csj_list_material", "material ");
        // The title and description are built from code id csj_list_material, so they show that
        // the material fields reach MobListFlowMedia.
        assertEquals("CSJ ad csj_list_material", material.getTitle());
        assertEquals("Ad of code id csj_list_material", material.getDescription());
        assertNotNull(material.getIcon());
        FrameLayout materialContainer = attachedContainer();
        TextView clickView = new TextView(activity);
        TextView closeView = new TextView(activity);
        materialContainer.addView(clickView);
        materialContainer.addView(closeView);
        // List flow takes click views third, an empty list fourth and a separate close view fifth.
        // closeView is never clicked, so the material half reports no close.
        material.registerMaterialInteraction(materialContainer, null, new ArrayList<>(List.of(clickView)), new ArrayList<>(), closeView);
        await(() -> events.contains("material show"), events);
        clickView.performClick();

        MobListFlowMedia template = listFlow("csj_list_template", "template ");
        FrameLayout templateContainer = attachedContainer();
        template.registerTemplateInteraction(templateContainer);
        await(() -> events.contains("template show"), events);
        // The original object is read before the click so dislike can be called on the same
        // express ad afterwards.
        TTNativeExpressAd ad = (TTNativeExpressAd) template.getOriginalObject();
        templateContainer.getChildAt(0).performClick();
        ad.dislike();

        assertEquals(List.of("material loaded", "material show", "material click",
                "template loaded", "template show", "template click", "template close"), events);
    }

    /** Ads beyond the first of one answer wait in the CSJ pool; the next load takes one from there without a request. */
    @Test
    public void surplusAdsArePooledAndServeTheNextLoadWithoutARequest() {
        // The pool slot asks for two ads per answer. The first load uses one and leaves one in the
        // feed cache under the slot id csj_list_pool.
        TTFeedAd first = (TTFeedAd) listFlow("csj_list_pool", "first ").getOriginalObject();
        assertEquals(1, AdCacheHolder.INSTANCE.getFeedCache().get("csj_list_pool").size());

        // The second load is expected to take the pooled ad instead of sending a request.
        TTFeedAd second = (TTFeedAd) listFlow("csj_list_pool", "second ").getOriginalObject();

        assertTrue(first != second);
        // The ads are distinct objects with the same request_id, which shows they came from one
        // answer, and the cache is empty afterwards.
        assertEquals(first.getMediaExtraInfo().get("request_id"), second.getMediaExtraInfo().get("request_id"));
        assertTrue(AdCacheHolder.INSTANCE.getFeedCache().get("csj_list_pool").isEmpty());
    }

    /**
     * The name prefix tags every event, so "material " gives "material loaded". The helper returns
     * only after that entry appears, so callers get a loaded media.
     */
    private MobBannerMedia banner(String positionId, String name) {
        MobBannerMedia media = new MobBannerMedia(positionId);
        media.insertMediaRequestSuccessListener(() -> record(name + "loaded"));
        media.insertMediaRequestFailedListener((code, message) -> record(name + "failed " + code + " " + message));
        media.insertMediaShowListener(() -> record(name + "show"));
        media.insertMediaClickListener(() -> record(name + "click"));
        media.insertMediaCloseListener(() -> record(name + "close"));
        media.loadBannerMedia(activity, new SlotRequestParams());
        await(() -> events.contains(name + "loaded"), events);
        return media;
    }

    /**
     * Draw feed registers no close listener, so its events never include a close.
     */
    private MobDrawFeedMedia draw(String positionId, String name) {
        MobDrawFeedMedia media = new MobDrawFeedMedia(positionId);
        media.insertMediaRequestSuccessListener(() -> record(name + "loaded"));
        media.insertMediaRequestFailedListener((code, message) -> record(name + "failed " + code + " " + message));
        media.insertMediaShowListener(() -> record(name + "show"));
        media.insertMediaClickListener(() -> record(name + "click"));
        media.loadDrawFeed(activity, new SlotRequestParams());
        await(() -> events.contains(name + "loaded"), events);
        return media;
    }

    private MobListFlowMedia listFlow(String positionId, String name) {
        MobListFlowMedia media = new MobListFlowMedia(positionId);
        media.insertMediaRequestSuccessListener(() -> record(name + "loaded"));
        media.insertMediaRequestFailedListener((code, message) -> record(name + "failed " + code + " " + message));
        media.insertMediaShowListener(() -> record(name + "show"));
        media.insertMediaClickListener(() -> record(name + "click"));
        media.insertMediaCloseListener(() -> record(name + "close"));
        media.loadListFlowMedia(activity, new SlotRequestParams());
        await(() -> events.contains(name + "loaded"), events);
        return media;
    }

    /**
     * Each call adds another 400 by 200 container with addContentView, so the material and
     * template containers of one test coexist in the same window.
     */
    private FrameLayout attachedContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(400, 200));
        return container;
    }

    /**
     * Returning Unit.INSTANCE lets this serve as the body of the Kotlin function types the
     * listeners expect.
     */
    private Unit record(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    /**
     * The walk stops with false at the first parent that is not a View, such as the root of the
     * view hierarchy. It checks identity with container before the cast, so the cast is reached
     * only for View parents.
     */
    private static boolean isInside(View view, ViewGroup container) {
        for (Object parent = view.getParent(); parent != null; parent = ((View) parent).getParent()) {
            if (parent == container) return true;
            if (!(parent instanceof View)) return false;
        }
        return false;
    }

    /**
     * The result is a position with one Parallel tactic, a 5000 ms timeout and one CSJ slot priced
     * 10 whose slot_id equals the position id. For example, position("csj_reward", "RewardVideo",
     * "FullScreen") yields slot csj_reward of type RewardVideo with show type FullScreen.
     */
    private static String position(String positionId, String slotType, String showType) {
        return "{\"position_id\":\"" + positionId + "\",\"position_name\":\"" + positionId + "\",\"group_id\":\"g1\","
                + "\"group_name\":\"default\",\"tactics_configs\":[{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\","
                + "\"tactics_index\":0,\"request_timeout\":5000,\"slot_configs\":[{\"slot_id\":\"" + positionId + "\","
                + "\"slot_type\":\"" + slotType + "\",\"slot_app_id\":\"csj-app\",\"slot_platform\":\"CSJ\","
                + "\"slot_show_type\":\"" + showType + "\",\"slot_price\":10,\"slot_smart_drop\":0}]}]}";
    }
}
