/*
 * Runs each YLH ad type end to end through the SDK's Mob*Media classes. setUp serves the APP
 * config under "app-ylh" together with a position map that is empty at that point. In each test,
 * position() adds a one-slot YLH position to that same map object after serving has begun.
 * listen() attaches five logging listeners by reflection, so one helper serves every media class.
 * Each flow loads, requires exactly "loaded", shows or registers caller views, and acts on the
 * Tencent ad found through StandInAd.latest or as a container child, as a user would. It then
 * asserts the exact event order. The last test calls YLHPlatform directly without starting the
 * SDK.
 */
package com.lantarel.mob.youLiangHui;

import static com.lantarel.mob.SdkStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity;
import com.lantarel.mob.media.type.banner.MobBannerMedia;
import com.lantarel.mob.media.type.drawFeed.MobDrawFeedMedia;
import com.lantarel.mob.media.type.interstitial.MobInterstitialMedia;
import com.lantarel.mob.media.type.listFlow.MobListFlowMedia;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.lantarel.mob.media.type.splash.MobSplashMedia;
import com.qq.e.ads.StandInAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.yb.adsdk.juzhen.StartFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import stubs.server.AdServer;
import ybad.GlobalConfigHolder;
import ybad.MediaPositionInfo;
import ybad.MediaResult;
import ybad.RequestContext;

/**
 * The YLH jobs from the SDK's entry: AOneMobMedia.initialize with a config naming YLH, then the Mob*Media of each
 * type on a position config served by the ad-server stand-in, with the Tencent stand-in's ads acted on as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class YLHJobsTest {
    /**
     * Despite its name this holds the app config JSON, with YLH as the only platform; the app id
     * it is served under is "app-ylh".
     */
    private static final String APP = "{\"platform_configs\":[{\"platform_app_id\":\"ylh-app\",\"platform_app_key\":\"\",\"platform_name\":\"YLH\"}],"
            + "\"global_configs\":{},\"local_time_interval\":0,\"config_refresh_interval\":300,\"media_user_id\":\"u1\"}";
    /**
     * Starts empty for each test instance and is filled by position() after setUp has handed it to
     * the server.
     */
    private final Map<String, String> positions = new HashMap<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is built first, so every container() and materialRoot() call uses it.
        server = SdkStart.serve("app-ylh", APP, positions);
    }

    @After
    public void tearDown() {
        server.stop();
        StartFlow.resetProcess();
    }

    /** Serves one position of a single YLH slot of the type and show type. */
    private String position(String type, String showType) {
        // The id joins type and show type, for example "ylh-Banner-Template" with slot
        // "ylh-Banner-Template-slot"; asking for the same pair twice, as the splash test does,
        // overwrites the entry with identical JSON.
        String id = "ylh-" + type + "-" + showType;
        // One Parallel tactic at index 0 whose 5000 ms request timeout equals the position
        // timeout, holding a single YLH slot priced 10.
        positions.put(id, "{\"position_id\":\"" + id + "\",\"position_name\":\"n\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"position_request_timeout\":5000,\"tactics_configs\":[{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\","
                + "\"tactics_index\":0,\"request_timeout\":5000,\"slot_configs\":[{\"slot_id\":\"" + id + "-slot\",\"slot_type\":\""
                + type + "\",\"slot_app_id\":\"ylh-app\",\"slot_platform\":\"YLH\",\"slot_show_type\":\"" + showType
                + "\",\"slot_price\":10}]}]}");
        return id;
    }

    /** Hands the caller's listeners to a Mob*Media; each one logs its event. */
    private <T> T listen(T media) throws Exception {
        // Methods are looked up on the runtime class, so a media lacking any of the five setters
        // fails with NoSuchMethodException.
        Class<?> type = media.getClass();
        type.getMethod("insertMediaRequestSuccessListener", Function0.class).invoke(media, (Function0<Unit>) () -> event("loaded"));
        type.getMethod("insertMediaRequestFailedListener", Function2.class)
                .invoke(media, (Function2<Integer, String, Unit>) (code, message) -> event("failed " + code + " " + message));
        type.getMethod("insertMediaShowListener", Function0.class).invoke(media, (Function0<Unit>) () -> event("show"));
        type.getMethod("insertMediaClickListener", Function0.class).invoke(media, (Function0<Unit>) () -> event("click"));
        type.getMethod("insertMediaCloseListener", Function0.class).invoke(media, (Function0<Unit>) () -> event("close"));
        return media;
    }

    private void awaitLoaded() {
        // Waits for the first event, then requires it to be "loaded" alone rather than a failure.
        await(() -> !events.isEmpty(), events);
        assertEquals(Arrays.asList("loaded"), events);
    }

    /** A container in the activity's window, as the caller's layout gives it. */
    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        // setContentView replaces the activity's content, so each call detaches the container
        // handed out before; the banner and list-flow tests rely on getting a fresh one for their
        // second flow.
        activity.setContentView(container);
        return container;
    }

    /** The caller's own material layout of the views, in a container in the window. */
    private FrameLayout materialRoot(View... views) {
        // The caller's views sit directly in this root, which is then put into a new window
        // container.
        FrameLayout root = new FrameLayout(activity);
        for (View view : views) {
            root.addView(view);
        }
        container().addView(root);
        return root;
    }

    private Unit event(String name) {
        events.add(name);
        return Unit.INSTANCE;
    }

    @Test
    public void ylhInitialisesRegistersAndAnswersTheSdkVersion() {
        // Initialising fetches APP, which names YLH, so the platform is expected in
        // GlobalConfigHolder's map under the key "YLH".
        SdkStart.initialize("app-ylh");

        IPlatform platform = GlobalConfigHolder.INSTANCE.getPlatformMap().get("YLH");
        assertTrue(platform instanceof YLHPlatform);
        assertEquals("1.0.0-standin", platform.getSdkVersion());
    }

    @Test
    public void rewardVideoLoadsShowsAndPassesClickRewardAndCloseOn() throws Exception {
        SdkStart.initialize("app-ylh");
        MobRewardVideoMedia media = listen(new MobRewardVideoMedia(position("RewardVideo", "Normal")));
        // The rewarded listener receives a boolean, which the log records as "reward true".
        media.insertMediaRewardedListener(ok -> event("reward " + ok));

        media.loadRewardVideoMedia(activity, new SlotRequestParams());
        awaitLoaded();
        media.show(activity);
        await(() -> events.contains("show"), events);
        RewardVideoAD ad = StandInAd.latest(RewardVideoAD.class);
        ad.performClick();
        // The video is completed before the reward is raised, as a full watch would.
        ad.completeVideo();
        ad.reward();
        ad.close();
        // Close may be reported after close() returns, so the test waits for it before checking
        // the full order.
        await(() -> events.contains("close"), events);

        assertEquals(java.util.Arrays.asList("loaded", "show", "click", "reward true", "close"), events);
    }

    @Test
    public void interstitialHalfAndFullScreenLoadShowClickAndClose() throws Exception {
        SdkStart.initialize("app-ylh");
        // The same flow runs once per show type; events are cleared each round, and the show type
        // serves as the assertion message to name a failing round.
        for (String showType : Arrays.asList("HalfScreen", "FullScreen")) {
            events.clear();
            MobInterstitialMedia media = listen(new MobInterstitialMedia(position("Interstitial", showType)));

            media.loadInterstitialMedia(activity, new SlotRequestParams());
            awaitLoaded();
            media.show(activity);
            await(() -> events.contains("show"), events);
            UnifiedInterstitialAD ad = StandInAd.latest(UnifiedInterstitialAD.class);
            ad.performClick();
            ad.close();

            assertEquals(showType, Arrays.asList("loaded", "show", "click", "close"), events);
        }
    }

    @Test
    public void bannerTemplateAndMaterialRegisterInTheCallersContainerShowClickAndClose() throws Exception {
        SdkStart.initialize("app-ylh");
        events.clear();
        MobBannerMedia template = listen(new MobBannerMedia(position("Banner", "Template")));
        template.loadBannerMedia(activity, new SlotRequestParams());
        awaitLoaded();
        FrameLayout container = container();
        // For a template banner the SDK places its UnifiedBannerView as the container's first
        // child, which the test then reads back.
        template.registerTemplateInteraction(container);
        await(() -> events.contains("show"), events);
        UnifiedBannerView bannerView = (UnifiedBannerView) container.getChildAt(0);
        bannerView.performClick();
        bannerView.close();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);

        events.clear();
        MobBannerMedia material = listen(new MobBannerMedia(position("Banner", "Material")));
        material.loadBannerMedia(activity, new SlotRequestParams());
        awaitLoaded();
        View button = new View(activity);
        View close = new View(activity);
        FrameLayout root = materialRoot(button, close);
        // The button goes in the first view list and the second list is empty; clicking the button
        // should produce "click" and clicking the close view "close".
        material.registerMaterialInteraction(root, Arrays.asList(button), new ArrayList<>(), close);
        await(() -> events.contains("show"), events);
        button.performClick();
        close.performClick();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void listFlowMaterialAndTemplateLoadGiveTheMaterialShowClickAndClose() throws Exception {
        SdkStart.initialize("app-ylh");
        events.clear();
        MobListFlowMedia material = listen(new MobListFlowMedia(position("ListFlow", "Material")));
        material.loadListFlowMedia(activity, new SlotRequestParams());
        awaitLoaded();
        NativeUnifiedADData data = StandInAd.latest(NativeUnifiedADData.class);
        // The material getters are expected to mirror the title, image URL and button text of the
        // YLH ad data.
        assertEquals(data.getTitle(), material.getTitle());
        assertEquals(data.getImgUrl(), material.getImage());
        assertEquals(data.getButtonText(), material.getRecommendActionText());
        View button = new View(activity);
        View close = new View(activity);
        FrameLayout root = materialRoot(button, close);
        // The list-flow call takes an extra argument, passed as null, before the clickable list,
        // which is given as a mutable ArrayList.
        material.registerMaterialInteraction(root, null, new ArrayList<>(Arrays.asList(button)), new ArrayList<>(), close);
        await(() -> events.contains("show"), events);
        button.performClick();
        close.performClick();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);

        events.clear();
        MobListFlowMedia template = listen(new MobListFlowMedia(position("ListFlow", "Template")));
        template.loadListFlowMedia(activity, new SlotRequestParams());
        awaitLoaded();
        FrameLayout templateContainer = container();
        template.registerTemplateInteraction(templateContainer);
        await(() -> events.contains("show"), events);
        // A template list flow also ends with a UnifiedBannerView as the container's first child.
        UnifiedBannerView view = (UnifiedBannerView) templateContainer.getChildAt(0);
        view.performClick();
        view.close();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    @Test
    public void drawFeedLoadsShowsAndClicks() throws Exception {
        SdkStart.initialize("app-ylh");
        events.clear();
        MobDrawFeedMedia media = listen(new MobDrawFeedMedia(position("DrawFeed", "Material")));

        media.loadDrawFeed(activity, new SlotRequestParams());
        awaitLoaded();
        View button = new View(activity);
        FrameLayout root = materialRoot(button);
        // The draw feed takes no close view, so the expected events end at the click.
        media.registerMaterialInteraction(root, null, Arrays.asList(button), new ArrayList<>());
        await(() -> events.contains("show"), events);
        button.performClick();

        assertEquals(Arrays.asList("loaded", "show", "click"), events);
    }

    @Test
    public void splashShowsThroughTheSplashActivityAndIntoAViewGroupWithClickAndClose() throws Exception {
        SdkStart.initialize("app-ylh");
        events.clear();
        MobSplashMedia media = listen(new MobSplashMedia(position("Splash", "Normal")));
        media.loadSplashMedia(activity, new SlotRequestParams());
        awaitLoaded();
        media.show(activity);
        // show(activity) starts MobMediaSplashActivity through an intent; Robolectric only records
        // the intent, so the test builds that activity itself with it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobMediaSplashActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(MobMediaSplashActivity.class, started).setup();
        await(() -> events.contains("show"), events);
        SplashAD ad = StandInAd.latest(SplashAD.class);
        ad.performClick();
        ad.close();
        await(() -> events.contains("close"), events);
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);

        events.clear();
        MobSplashMedia inView = listen(new MobSplashMedia(position("Splash", "Normal")));
        inView.loadSplashMedia(activity, new SlotRequestParams());
        awaitLoaded();
        FrameLayout container = container();
        // Showing into a ViewGroup puts the splash views into the container, which the child count
        // then checks.
        inView.show(container);
        await(() -> events.contains("show"), events);
        assertTrue(container.getChildCount() > 0);
        SplashAD shown = StandInAd.latest(SplashAD.class);
        shown.performClick();
        shown.close();
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), events);
    }

    /** A load before the SDK has started answers YLH's 26002 and asks the SDK for nothing. */
    @Test
    public void aLoadBeforeTheSdkStartedFailsWith26002() {
        // The latest ad is taken before the call, so an identity check afterwards can tell whether
        // a new one was made.
        RewardVideoAD before = StandInAd.latest(RewardVideoAD.class);
        List<MediaResult<?>> results = new CopyOnWriteArrayList<>();
        MobSlotConfig slot = new MobSlotConfig("s1", "RewardVideo", "ylh-app", "YLH", "Normal", 10, 0);

        // SdkStart.initialize is never called in this test, so the YLH SDK has not been started
        // when the load runs.
        new YLHPlatform().loadRewardVideo(new RequestContext<>(activity, slot, new SlotRequestParams(),
                new MediaRequestInfo(new MediaPositionInfo()), result -> {
            results.add(result);
            return Unit.INSTANCE;
        }));

        // No await is used, so the result must already have been delivered by the time
        // loadRewardVideo returns.
        assertEquals(26002, results.get(0).code);
        // Identity with the earlier ad shows that no RewardVideoAD was created for this load.
        assertTrue(StandInAd.latest(RewardVideoAD.class) == before);
    }
}
