/*
 * Drives the reward video, the splash on return to the game and the no-network notice through
 * SDKBridge once StartFlow has brought the app to the game. Each test runs the flow's scheduler,
 * either by settle or by run and runUntil, so that posted work and ad callbacks land before the
 * asserts. Heard shows what the game's listener was told. InitManager and UnclockSplashManager
 * keep static state across tests, so tearDown puts back the VIP flag, the unlock-splash flag and
 * the dialog count.
 */
package com.yb.adsdk.polybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.StandInAd;
import com.yb.adsdk.R;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.adsdk.polyactivity.SplashActivity;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.UnclockSplashManager;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.game.GameActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ad jobs as the game calls them through SDKBridge, after the start-up flow. */
@RunWith(RobolectricTestRunner.class)
public class SDKBridgeAdsTest {
    /**
     * Serves the start-up's config and ads to each test; ads.stop takes the ad server down.
     */
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", true);
    private final StartFlow flow = new StartFlow();

    /**
     * The VIP flag, the unlock-splash switch and the dialog count are static and outlive the test,
     * so each is reset here.
     */
    @After
    public void tearDown() {
        InitManager.lostVIPUser();
        InitManager.HAS_UNLOCK_SPLASH_AD = false;
        InitManager.resetDialogCount(0);
    }

    @Test
    public void rewardVideoGoesThroughTheNoticeThenRewardsAndAVipIsRewardedWithoutAnAd() {
        // The reward ad loads in real time after the start-up, so the show only goes ahead once
        // isRewardVideoReady holds.
        flow.toGame();
        Heard heard = new Heard();
        SDKBridge.setAdListener(heard, EnumUtil.AdType.RewardVideo);
        flow.realTime = true;
        assertTrue(flow.runUntil(SDKBridge::isRewardVideoReady, Duration.ofSeconds(10)));

        // an ordinary player first gets the notice (DIALOG_CONTENT), at most DIALOG_COUNT_SETTING times a day,
        // and the ad after it
        InitManager.resetDialogCount(2);
        SDKBridge.showRewardVideo();
        flow.settle();
        // The notice comes before the ad; dismissing it is what goes on to the ad.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("温馨提示", shadowOf(notice).getTitle().toString());
        notice.dismiss();
        flow.settle();
        KsRewardVideoAd ad = StandInAd.latest(KsRewardVideoAd.class);
        // Once shown, the KsRewardVideoAd reports itself not enabled, which is how the test knows
        // the ad itself went up.
        assertFalse(ad.isAdEnable());
        assertFalse(heard.events.contains("rewarded true"));
        // The reward reaches the game only on the ad's reward callback, not when the ad is shown.
        ad.reward();
        flow.settle();
        assertTrue(heard.events.contains("rewarded true"));
        ad.close();
        flow.settle();
        assertTrue(heard.events.contains("closed"));

        // then straight to the ad, which is not loaded again yet
        heard.events.clear();
        // The shown ad is used up and no new load has finished, so no notice comes, only the
        // not-loaded toast, and no reward.
        SDKBridge.showRewardVideo();
        flow.settle();
        assertNull(flow.dialog());
        assertEquals("广告未加载完成", ShadowToast.getTextOfLatestToast());
        assertFalse(heard.events.contains("rewarded true"));

        InitManager.activeVIPUser();
        // No settle: a VIP's reward reaches the listener within the call itself, with no ad shown.
        SDKBridge.showRewardVideo();
        assertTrue(heard.events.contains("rewarded true"));
    }

    @Test
    public void splashOnReturnFromAnotherAppNotWithinTenSecondsNorAfterAPayment() {
        GameActivity game = flow.toGame();
        InitManager.HAS_UNLOCK_SPLASH_AD = true;
        int before = count(SplashActivity.class);
        // the game has been played past the cool-down since its start
        flow.run(Duration.ofMillis(600));
        // Clears the time of the last splash, so the next return is not held back by the 10 s
        // since the last one.
        UnclockSplashManager.lastShowTime = 0;

        flow.toOtherAppAndBack();
        flow.run(Duration.ofMillis(600));
        int splashes = count(SplashActivity.class);
        assertEquals(before + 1, splashes);
        // The splash goes on to the game, and the next return is only a return once the game is on
        // top again.
        flow.runUntil(() -> flow.top() instanceof GameActivity, Duration.ofSeconds(10));

        // back again within 10 s of the last start: none
        flow.toOtherAppAndBack();
        flow.run(Duration.ofMillis(600));
        assertEquals(splashes, count(SplashActivity.class));

        // back from paying: none
        UnclockSplashManager.lastShowTime = 0;
        // Marks the coming return as one from paying, which must not bring a splash even with
        // lastShowTime cleared.
        UnclockSplashManager.IsPay();
        flow.toOtherAppAndBack();
        flow.run(Duration.ofMillis(600));
        assertEquals(splashes, count(SplashActivity.class));

        // a start that does not come from another app (the game stopped behind the app's own screen, which this host
        // never does): none
        UnclockSplashManager.lastShowTime = 0;
        // Calls the stop and start hooks by hand with false, the case the host never produces.
        UnclockSplashManager.onStop(false);
        UnclockSplashManager.onStart(game);
        flow.run(Duration.ofMillis(600));
        assertEquals(splashes, count(SplashActivity.class));
    }

    @Test
    public void aFailedLoadWithoutNetworkShowsTheNetworkNoticeWithSettingsAndCancel() {
        // Keeps the real network info so the test can put it back at the end.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // and without it the ad server can't be reached
        host.ads.stop();
        GameActivity game = flow.toGame();
        flow.realTime = true;
        // The notice is added to the game's view tree only when a load fails with no network, so
        // the wait is for the view to appear.
        flow.runUntil(() -> game.findViewById(R.id.hf_activity_net_dialog) != null, Duration.ofSeconds(10));
        View notice = game.findViewById(R.id.hf_activity_net_dialog);
        assertTrue(notice.isShown());

        game.findViewById(R.id.button_confirm).performClick();
        // Confirm opens the system settings screen and leaves the notice up.
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, settings.getAction());
        assertTrue(notice.isShown());

        game.findViewById(R.id.button_cancel).performClick();
        assertFalse(notice.isShown());
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /**
     * Counts the activities of that type the flow has started, so a splash is seen even after it
     * has closed.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (Object a : flow.started) {
            if (type.isInstance(a)) {
                n++;
            }
        }
        return n;
    }
}
