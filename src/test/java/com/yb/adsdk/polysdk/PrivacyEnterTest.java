/*
 * Checks the fixed privacy-policy and user-agreement buttons that appear over the game when
 * NEED_PERMANENT_PRIVACY is on. Each click starts an ACTION_VIEW intent for its string-resource
 * link. After DESTORY_PERMANENT_PRIVACY_TIME, both buttons lose their image and clickability and
 * PrivacyEnter's timer stops. The static currTime counter is read by reflection to show that no
 * further ticks happen.
 */
package com.yb.adsdk.polysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.yb.adsdk.R;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.game.GameActivity;
import com.yb.pay.PayHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ybad.ConfigHolder;

/** Job 4: the fixed privacy and agreement buttons open their links and go after DESTORY_PERMANENT_PRIVACY_TIME. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyEnterTest {
    @Rule
    public final PayHost host = new PayHost();
    private final StartFlow flow = host.flow;

    @Test
    public void buttonsOpenThePrivacyPolicyAndAgreementThenGo() throws Exception {
        RemoteConfig.NEED_PERMANENT_PRIVACY = true;
        // 5000 ms, so the 7 s run below passes the deadline with room to spare.
        ConfigHolder.getInstance().getConfig().DESTORY_PERMANENT_PRIVACY_TIME = 5000;
        GameActivity game = host.toGame();

        List<View> buttons = PayHost.floating(game);
        // Exactly two floating views, the policy first and the agreement second, as the list
        // comparison below relies on.
        assertEquals(2, buttons.size());
        List<String> opened = new ArrayList<>();
        for (View button : buttons) {
            button.performClick();
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        assertEquals(List.of(game.getString(R.string.PrivacyPolicy), game.getString(R.string.UserProtocal)), opened);

        flow.run(Duration.ofSeconds(7));
        for (View button : buttons) {
            assertNull(((ImageView) button).getDrawable());
            assertFalse(button.isClickable());
        }
        // and its timer has ended: no more ticks
        int ticks = ticks();
        flow.run(Duration.ofSeconds(3));
        assertEquals(ticks, ticks());
    }

    /**
     * currTime is a static field, hence getInt(null). setAccessible lets the test read it whatever
     * its access.
     */
    private static int ticks() throws ReflectiveOperationException {
        Field currTime = PrivacyEnter.class.getDeclaredField("currTime");
        currTime.setAccessible(true);
        return currTime.getInt(null);
    }
}
