/*
 * Drives a later launch through StartFlow with the anti-addiction level set in ConfigHolder's
 * settings before launch, then checks which activity ends up on top. Each test first confirms the
 * tips dialog through launchPastTheTips. It then waits for either ysdkAntiAddictActivity or
 * GameActivity and checks that YSDKApi.inited stays false. The Host rule resets the SDK statics
 * before each test, so the levels set here replace the Low defaults that resetProcess writes.
 */
package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import com.tencent.ysdk.api.YSDKApi;
import com.yb.adsdk.R;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.game.GameActivity;
import com.yb.ysdk.ysdkAntiAddictActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import ybad.ConfigHolder;

/** Job 5: with level High the anti-addiction screen shows; with None neither it nor YSDK runs. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {
    /**
     * The later flag skips the privacy dialog, so the first dialog shown is the tips dialog.
     */
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", true);
    private final StartFlow flow = new StartFlow();



    /**
     * Waits 500 ms of looper time so the tips dialog is showing before its positive button is
     * tapped.
     */
    private void launchPastTheTips() {
        flow.launch();
        flow.run(Duration.ofMillis(500));
        flow.tap(((AlertDialog) flow.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void levelHighShowsTheScreenThatOnlyLeadsOut() {
        ConfigHolder.getInstance().getConfig().antiAddictPopUp = true;
        ConfigHolder.getInstance().getConfig().antiAddictLv = EnumUtil.AntiAddictLv.High;
        ConfigHolder.getInstance().getConfig().safeAntiAddictLv = EnumUtil.AntiAddictLv.High;
        launchPastTheTips();

        assertTrue(flow.runUntil(() -> flow.top() instanceof ysdkAntiAddictActivity, Duration.ofSeconds(30)));
        // Two more seconds with the same screen on top show that it holds there rather than
        // passing on to the game.
        flow.run(Duration.ofSeconds(2));
        assertTrue(flow.top() instanceof ysdkAntiAddictActivity);
        assertFalse(YSDKApi.inited);
        assertFalse(flow.reached(GameActivity.class));

        // The exit button is the only way on from this screen, and it kills the process.
        flow.tap(flow.top().findViewById(R.id.anti_addict_exit));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void levelNoneSkipsTheCheck() {
        ConfigHolder.getInstance().getConfig().antiAddictLv = EnumUtil.AntiAddictLv.None;
        ConfigHolder.getInstance().getConfig().safeAntiAddictLv = EnumUtil.AntiAddictLv.None;
        launchPastTheTips();

        assertTrue(flow.runUntil(() -> flow.top() instanceof GameActivity, Duration.ofSeconds(30)));
        assertFalse(YSDKApi.inited);
        assertFalse(flow.reached(ysdkAntiAddictActivity.class));
    }
}
