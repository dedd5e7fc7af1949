/*
 * Runs a later launch, where the Host marks first launch and privacy as done and grants the
 * permissions, so PermissionsActivity shows only the tips. The first test follows the splash
 * position to the KS splash ad it serves and closes it. It also checks that no noted screen
 * carried the privacy-policy title. The second test stops the ad server so the splash load fails,
 * then counts how often SplashActivity logs its move to the game.
 */
package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.yb.adsdk.R;
import com.yb.adsdk.core.InitUtils;
import com.yb.adsdk.polyactivity.PermissionsActivity;
import com.yb.adsdk.polyactivity.SplashActivity;
import com.yb.game.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import ybad.PolyManager;

/** Job 2: a later launch: no privacy dialog, analytics and ad props from normalInit, the splash ad, the game starts. */
@RunWith(RobolectricTestRunner.class)
public class LaterLaunchTest {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", true);
    private final StartFlow flow = new StartFlow();



    @Test
    public void laterLaunchSkipsThePrivacyDialogShowsTheSplashAdAndStartsTheGame() {
        // Read before launch so that the later check can tell a splash ad created by this launch
        // from one left by an earlier test.
        KsSplashScreenAd earlier = KsSplashScreenAd.latest(KsSplashScreenAd.class);
        flow.launch();
        // Both of these are set within launch() itself, before any looper time has run.
        assertTrue(InitUtils.isInit);
        assertFalse(PolyManager.getInstance().allProps.isEmpty());

        flow.run(Duration.ofMillis(500));
        assertTrue(flow.top() instanceof PermissionsActivity);
        AlertDialog tips = (AlertDialog) flow.dialog();
        // Comparing the message with the tips string shows that the tips dialog, not the privacy
        // dialog, is what appeared.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.antiAddict_tips_msg),
                ((android.widget.TextView) tips.findViewById(android.R.id.message)).getText().toString());
        flow.tap(tips.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(flow.runUntil(() -> flow.top() instanceof SplashActivity, Duration.ofSeconds(10)));
        // the splash position serves a KS splash: it shows, and its close goes on to the game
        flow.realTime = true;
        // Holds once a new KS splash ad exists and its isAdEnable returns false, checked for up to
        // 4 s, or 40 steps.
        assertTrue(flow.runUntil(() -> KsSplashScreenAd.latest(KsSplashScreenAd.class) != earlier
                && !KsSplashScreenAd.latest(KsSplashScreenAd.class).isAdEnable(), Duration.ofSeconds(4)));
        assertTrue(flow.top() instanceof SplashActivity);
        // skip() acts as the user's close, and the game must follow within 2 s.
        KsSplashScreenAd.latest(KsSplashScreenAd.class).skip();
        assertTrue(flow.runUntil(() -> flow.top() instanceof GameActivity, Duration.ofSeconds(2)));
        // screens keeps each distinct screen that settle noted, so this loop walks every screen of
        // the launch.
        for (String screen : flow.screens) {
            assertFalse(screen, screen.contains(RuntimeEnvironment.getApplication().getString(R.string.privacypolicy_title)));
        }
    }

    @Test
    public void aSplashThatFailsGoesOnToTheGameOnceAndItsTimerEnds() {
        flow.launch();
        flow.run(Duration.ofMillis(500));
        // the ad server is gone, so the splash's load fails before its 6 s timer is up
        host.ads.stop();
        flow.tap(((AlertDialog) flow.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(flow.runUntil(() -> flow.top() instanceof GameActivity, Duration.ofSeconds(5)));
        // Seven more seconds outlast the splash's 6 s timer, so a second move to the game from
        // that timer would show in the log.
        flow.run(Duration.ofSeconds(7));
        int jumps = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashActivity")) {
            jumps += item.msg.equals("goToMainActivity") ? 1 : 0;
        }
        // Exactly one log line means the failed load and the timer do not both send the user to
        // the game.
        assertEquals(1, jumps);
    }
}
