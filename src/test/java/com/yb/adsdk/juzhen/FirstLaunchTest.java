/*
 * Runs first launches (later is false) and answers the privacy dialog that PermissionsActivity
 * shows. privacyDialog launches the app and waits 1.5 s for the dialog. Each test then taps its
 * buttons through StartFlow.tap, which settles the app after the click. Agreeing with the box
 * ticked leads through ExcuteInitActivity and SplashActivity to GameActivity. Agreeing unticked
 * keeps the dialog and shows a toast. Refusing twice kills the process.
 */
package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.mob.MobSDK;
import com.tencent.ysdk.api.YSDKApi;
import com.yb.adsdk.R;
import com.yb.adsdk.polyactivity.ExcuteInitActivity;
import com.yb.adsdk.polyactivity.PermissionsActivity;
import com.yb.adsdk.polyactivity.SplashActivity;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.game.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/** Job 1: the first launch, from the manifest's launcher through the privacy dialog to the game. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", false);
    private final StartFlow flow = new StartFlow();



    /**
     * The 1.5 s lets the launcher hand over to PermissionsActivity and its dialog appear before
     * the top activity is checked.
     */
    private AlertDialog privacyDialog() {
        flow.launch();
        flow.run(Duration.ofMillis(1500));
        assertTrue(flow.top() instanceof PermissionsActivity);
        return (AlertDialog) flow.dialog();
    }

    @Test
    public void agreeingWithTheBoxTickedRunsPermissionsInitAndSplashToTheGame() {
        AlertDialog privacy = privacyDialog();
        // The box is tapped first; the second test shows that the positive button alone does not
        // agree.
        flow.tap(privacy.findViewById(R.id.agree_choice));
        flow.tap(privacy.getButton(DialogInterface.BUTTON_POSITIVE));

        assertFalse(privacy.isShowing());
        assertEquals(Boolean.TRUE, MobSDK.policyGranted);
        // The permission flag is read with a default of true, so false proves the agreement was
        // written and the key is not simply missing.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("privacy_config", Context.MODE_PRIVATE)
                .getBoolean("permission", true));
        // Another dialog follows the agreement within 1.5 s, and its positive button moves the
        // flow on to ExcuteInitActivity.
        flow.run(Duration.ofMillis(1500));
        Dialog tips = flow.dialog();
        assertNotNull(tips);
        flow.tap(((AlertDialog) tips).getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(flow.reached(ExcuteInitActivity.class));
        // Up to 15 s of looper time in 100 ms steps, at most 150 steps, for init and the splash to
        // finish.
        assertTrue(flow.runUntil(() -> flow.top() instanceof GameActivity, Duration.ofSeconds(15)));
        assertTrue(flow.reached(SplashActivity.class));
        assertTrue(YSDKApi.gameStarted);
        // isFirstBlood returning false shows the first-launch mark was cleared by the time the
        // game runs.
        assertFalse(InitManager.isFirstBlood());
    }

    @Test
    public void agreeingWithoutTheBoxTickedKeepsTheDialog() {
        AlertDialog privacy = privacyDialog();
        flow.tap(privacy.getButton(DialogInterface.BUTTON_POSITIVE));

        // assertSame checks that the very same dialog object is still the latest one showing, not
        // a newly built one.
        assertSame(privacy, flow.dialog());
        assertEquals("请阅读并勾选底部协议", ShadowToast.getTextOfLatestToast());
        assertFalse(flow.reached(ExcuteInitActivity.class));
    }

    @Test
    public void refusingTwiceEndsTheApp() {
        AlertDialog privacy = privacyDialog();
        flow.tap(privacy.getButton(DialogInterface.BUTTON_NEGATIVE));
        AlertDialog second = (AlertDialog) flow.dialog();
        assertNotNull(second);
        // After the second refusal, top() being null shows that every activity finished and left
        // StartFlow's stack.
        flow.tap(second.getButton(DialogInterface.BUTTON_NEGATIVE));

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(null, flow.top());
    }
}
