/*
 * Drives the inter video, the inter image, the timer that shows them on count-downs and a failing
 * first load, all through SDKBridge after StartFlow reaches the game. The toGame helper leaves
 * today's notice count used up and sets interAdCounter to 1, so a show goes to the ad with no
 * dialog. Settings and RemoteConfig are shared static config that the tests change; tearDown puts
 * cool-down, count-downs, pause switch and free quotas back. Waits run on the wall clock, so
 * cool-downs are waited out with runUntil for their full length.
 */
package com.yb.adsdk.polybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.StandInAd;
import com.unity3d.player.UnityPlayer;
import com.yb.adsdk.core.Settings;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.adsdk.polysdk.AdPauseActivity;
import com.yb.adsdk.polysdk.AdTimerManager;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.game.GameActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import ybad.AdDisplayController;
import ybad.ConfigHolder;

/** The interstitials and the timed ads as the game calls them through SDKBridge, after the start-up flow. */
@RunWith(RobolectricTestRunner.class)
public class SDKBridgeInterstitialTest {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", true);
    private final StartFlow flow = new StartFlow();
    /**
     * The live config object, not a copy, so writes reach the ad code and must be undone in
     * tearDown.
     */
    private final Settings settings = ConfigHolder.getInstance().getConfig();
    private final Heard heard = new Heard();

    private void toGame() {
        flow.toGame();
        flow.realTime = true;
        // the notice before an ad (DIALOG_COUNT_SETTING a day) was seen today already
        InitManager.resetDialogCount(settings.DIALOG_COUNT_SETTING);
        // Puts the inter counter at 1 for each test; the quota test checks it goes to 2.
        AdDisplayController.interAdCounter = 1;
    }

    @After
    public void tearDown() {
        InitManager.resetDialogCount(0);
        settings.COOL_DOWN = 0;
        // MAX_VALUE count-downs keep the timer from showing ads in other tests.
        settings.COUNT_DOWN = Integer.MAX_VALUE;
        settings.PAUSE_SWITCH = false;
        RemoteConfig.INTERIMAGAE_COUNT_DOWN = Integer.MAX_VALUE;
        RemoteConfig.NOVICE_FREE_INTER = 0;
        RemoteConfig.LAUNCH_FREE_INTER = 0;
    }

    @Test
    public void interVideoLoadsShowsAndTheGameHearsItsClose() {
        toGame();
        settings.PAUSE_SWITCH = true;
        SDKBridge.setAdListener(heard, EnumUtil.AdType.InterVideo);
        // Counts today's free inters as used, so the shown inter is not taken as a free one.
        useUpTodaysFreeInters();
        SDKBridge.loadInterVideo();
        assertTrue(flow.runUntil(SDKBridge::isInterVideoReady, Duration.ofSeconds(10)));

        SDKBridge.showInterVideo();
        flow.settle();
        KsFullScreenVideoAd ad = StandInAd.latest(KsFullScreenVideoAd.class);
        // Not enabled means the full-screen video was shown.
        assertFalse(ad.isAdEnable());
        // a video does not pause the game, whatever PAUSE_SWITCH says
        assertTrue(flow.top() instanceof GameActivity);
        ad.close();
        flow.settle();
        assertTrue(heard.events.contains("closed"));
    }

    @Test
    public void theCoolDownAndEachFreeQuotaKeepTheInterVideoBackInTurn() {
        toGame();
        settings.COOL_DOWN = 1000;
        RemoteConfig.NOVICE_FREE_INTER = 1;
        RemoteConfig.LAUNCH_FREE_INTER = 1;
        // No load call: the inter video loaded during the start-up.
        assertTrue(flow.runUntil(SDKBridge::isInterVideoReady, Duration.ofSeconds(10)));
        KsFullScreenVideoAd ad = StandInAd.latest(KsFullScreenVideoAd.class);

        // within the cool-down nothing shows and nothing counts
        AdDisplayController.markFullScreenTime();
        SDKBridge.showInterVideo();
        assertEquals(0, InitManager.getLifeInterCount());
        // the novice's free one, then today's, then this launch's; each restarts the cool-down
        waitOutCoolDown();
        // With NOVICE_FREE_INTER = 1, this show is the novice's free one: the life count goes 0 to
        // 1.
        SDKBridge.showInterVideo();
        assertEquals(1, InitManager.getLifeInterCount());
        for (int i = 0; i < RemoteConfig.DAILY_FREE_INTER; i++) {
            // Each round: a show straight after the last is in the cool-down and leaves today's
            // count at i, and one after waiting takes it to i + 1.
            SDKBridge.showInterVideo();
            assertEquals(i, InitManager.getTodayInterCount());
            waitOutCoolDown();
            SDKBridge.showInterVideo();
            assertEquals(i + 1, InitManager.getTodayInterCount());
        }
        waitOutCoolDown();
        // Past the daily quota, the launch's free one (LAUNCH_FREE_INTER = 1) is used:
        // interAdCounter goes 1 to 2 and the ad stays unshown.
        SDKBridge.showInterVideo();
        assertEquals(2, AdDisplayController.interAdCounter);
        flow.settle();
        assertTrue(ad.isAdEnable());

        waitOutCoolDown();
        // Every free quota is now spent, so this show puts the ad up and it is no longer enabled.
        SDKBridge.showInterVideo();
        flow.settle();
        assertFalse(ad.isAdEnable());
    }

    @Test
    public void interImageShowsOverThePauseScreenWhichGoesWithTheAd() {
        toGame();
        settings.PAUSE_SWITCH = true;
        SDKBridge.setAdListener(heard, EnumUtil.AdType.InterImage);
        assertTrue(flow.runUntil(SDKBridge::isInterImageReady, Duration.ofSeconds(10)));

        UnityPlayer.messages.clear();
        SDKBridge.showInterImage();
        // Gives the pause screen time to start above the game before the ad is found.
        flow.run(Duration.ofMillis(300));
        assertTrue(flow.top() instanceof AdPauseActivity);
        KsInterstitialAd ad = StandInAd.latest(KsInterstitialAd.class);
        ad.close();
        flow.settle();
        assertTrue(flow.top() instanceof GameActivity);
        assertTrue(heard.events.contains("closed"));
        // the game's engine is paused while the ad shows and resumed after it
        assertEquals(Arrays.asList("GameManager HFPassGame 0", "GameManager HFPassGame 1"), UnityPlayer.messages);
    }

    @Test
    public void theTimerShowsTheInterImageAndTheInterVideoWhenTheirCountDownsRunOut() throws ReflectiveOperationException {
        toGame();
        SDKBridge.setAdListener(heard, EnumUtil.AdType.InterVideo);
        SDKBridge.setAdListener(heard, EnumUtil.AdType.InterImage);
        useUpTodaysFreeInters();
        assertTrue(flow.runUntil(() -> SDKBridge.isInterVideoReady() && SDKBridge.isInterImageReady(), Duration.ofSeconds(10)));
        KsInterstitialAd image = StandInAd.latest(KsInterstitialAd.class);
        KsFullScreenVideoAd video = StandInAd.latest(KsFullScreenVideoAd.class);
        // Both count-downs at 3000 ms, which sets the times the run calls below check.
        RemoteConfig.INTERIMAGAE_COUNT_DOWN = 3000;
        settings.COUNT_DOWN = 3000;
        // both counts start from the game's start, as in a new process
        AdTimerManager.resetInterVideoCountdown();
        AdTimerManager.pauseInterImage(false);
        Field imageCount = AdTimerManager.class.getDeclaredField("currImageCount");
        imageCount.setAccessible(true);
        imageCount.setInt(null, 0);

        flow.run(Duration.ofSeconds(3));
        // At 3 s the video is still unshown; by 5 s it has shown.
        assertTrue(video.isAdEnable());
        flow.run(Duration.ofSeconds(2));
        assertFalse(video.isAdEnable());
        video.close();
        image.close();
        flow.settle();
        // Closing the video and the image each tells the listener once: two "closed".
        assertEquals(2, heard.events.stream().filter("closed"::equals).count());
    }

    @Test
    public void theGameHearsALoadThatFailsAtOnce() {
        // the game's listener comes before the game's start; with the ad server down the core's start fails,
        // so the loads of the start fail at once
        SDKBridge.setAdListener(heard, EnumUtil.AdType.InterVideo);
        // Set before toGame, so the failure of the start-up's own load reaches the game.
        host.ads.stop();
        flow.toGame();
        assertTrue(heard.events.toString(), heard.events.contains("failed demo_inter_video"));
    }

    /** The cool-down runs on the wall clock. */
    private void waitOutCoolDown() {
        // The condition never holds, so this always runs the full COOL_DOWN plus a 100 ms margin;
        // the return value is ignored.
        flow.runUntil(() -> false, Duration.ofMillis(settings.COOL_DOWN + 100));
    }

    private void useUpTodaysFreeInters() {
        // Adds one inter per free daily slot, DAILY_FREE_INTER in all.
        for (int i = 0; i < RemoteConfig.DAILY_FREE_INTER; i++) {
            InitManager.addInterCount();
        }
    }
}
