package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.yb.adsdk.R;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.PayBtnManager;
import com.yb.game.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import ybad.ConfigHolder;


/**
 * Starts the app in its host: launches the manifest's launcher under Robolectric with the
 * stand-ins and the demo app's settings and waterfall, answers as a new user would (ticks the
 * privacy box and agrees, grants the permissions, confirms the tips), lets the start flow run and
 * prints each screen reached, then waits in the game for the pay button that the settings turn on.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", false);



    @Test
    public void run() throws IOException {
        host.serveDemoConfig();
        StartFlow flow = new StartFlow();
        flow.out = screen -> System.out.println("screen " + screen);
        flow.realTime = true;
        flow.launch();
        boolean reached = flow.runUntil(() -> {
            Dialog dialog = flow.dialog();
            if (dialog instanceof AlertDialog) {
                View box = dialog.findViewById(R.id.agree_choice);
                if (box != null && !box.isSelected()) {
                    flow.tap(box);
                }
                flow.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
            }
            return flow.top() instanceof GameActivity;
        }, Duration.ofSeconds(60));
        flow.run(Duration.ofSeconds(2));
        assertTrue(reached);
        System.out.println("settings: PAY_MODE " + ConfigHolder.getInstance().getConfig().PAY_MODE);
        assertTrue(flow.runUntil(() -> PayBtnManager.mPayBtn != null && PayBtnManager.mPayBtn.getView().isShown(),
                Duration.ofSeconds(InitManager.PAYBTN_START_SHOW)));
        System.out.println("pay button shown after " + InitManager.PAYBTN_START_SHOW + " s in the game");
    }
}
