/*
 * With KF_ICON_ENABLE on and a 3-second delay, the customer-service icon must not exist after 1 s
 * but must be shown after 3 s. Tapping it opens CustomerServiceActivity while the arrow view
 * shows, and the page's close button returns to the game. PayHost puts both statics back
 * afterwards.
 */
package ybad;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yb.adsdk.R;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.customerservice.CustomerServiceActivity;
import com.yb.game.GameActivity;
import com.yb.pay.PayHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 3: the customer-service icon over the game opens the customer-service page, whose close button closes it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceHelperTest {
    @Rule
    public final PayHost host = new PayHost();
    private final StartFlow flow = host.flow;

    @Test
    public void iconAppearsAfterItsDelayAndOpensTheCustomerServicePage() {
        InitManager.KF_ICON_ENABLE = true;
        // The delay is in seconds; PayHost resets it to 1 after the test.
        InitManager.KFBTN_START_SHOW = 3;
        GameActivity game = host.toGame();
        flow.run(Duration.ofSeconds(1));
        // At 1 s of 3 the popup field is still null, so the popup is created only once the delay
        // has passed.
        assertNull(KfFloatButton.kfIconPopup);
        flow.run(Duration.ofSeconds(2));
        assertTrue(KfFloatButton.kfIconPopup.getView().isShown());
        assertTrue(PayHost.floating(game).contains(KfFloatButton.kfIconView));

        flow.tap(KfFloatButton.kfIconView);
        CustomerServiceActivity page = (CustomerServiceActivity) flow.top();
        // While the page is open, the icon's arrow view is what shows over the game.
        assertTrue(KfFloatButton.arrowView.isShown());
        flow.tap(page.findViewById(R.id.btn_kf_close));
        assertTrue(flow.top() instanceof GameActivity);
    }
}
