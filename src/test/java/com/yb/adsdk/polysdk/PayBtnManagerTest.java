/*
 * Walks the floating pay button through a session on the PayHost start-up flow, with time advanced
 * by StartFlow.run. The button appears after PAYBTN_START_SHOW seconds and folds into an arrow
 * when idle. Its sheet's confirm places a "vip" order with PaySdk, and the unpaid answer is
 * tracked as a failure. A second order answered as paid makes the user a temporary VIP and removes
 * the button. A start time backdated 31 days lets the game's timer end that VIP.
 */
package com.yb.adsdk.polysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yb.adsdk.R;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.game.GameActivity;
import com.yb.pay.PayActivity;
import com.yb.pay.PayHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ybad.ConfigHolder;
import ybad.PaySdk;

/** Job 1: the floating pay button, the pay sheet, the JC channel's unpaid answer, a paid "vip" and its end. */
@RunWith(RobolectricTestRunner.class)
public class PayBtnManagerTest {
    @Rule
    public final PayHost host = new PayHost();
    private final StartFlow flow = host.flow;

    @Before
    public void payConfig() {
        // These flags are set before each test reaches the game screen; PayHost.after clears them
        // again.
        InitManager.isRemoteConfig = true;
        InitManager.PAY_ICON_ENABLE = true;
        ConfigHolder.getInstance().getConfig().PAY_MODE = true;
    }

    @Test
    public void payButtonOpensTheSheetWhosePayAnswersUnpaidUnlessATestPaysVip() {
        GameActivity game = host.toGame();
        int startShow = InitManager.PAYBTN_START_SHOW;
        // Two seconds short of the delay there is no button yet. Two more seconds reach it, so the
        // delay runs from the moment toGame returns.
        flow.run(Duration.ofSeconds(startShow - 2));
        assertNull(PayBtnManager.mPayBtn);
        flow.run(Duration.ofSeconds(2));
        assertTrue(PayBtnManager.mPayBtn.getView().isShown());
        assertTrue(PayHost.floating(game).contains(PayBtnManager.imageView));

        // idle at the edge for about 7 s: the button folds into its arrow
        flow.run(Duration.ofSeconds(8));
        assertFalse(PayBtnManager.mPayBtn.getView().isShown());
        assertTrue(PayBtnManager.show_img.isShown());
        flow.tap(PayBtnManager.show_img);
        assertTrue(PayBtnManager.mPayBtn.getView().isShown());

        flow.tap(PayBtnManager.imageView);
        PayActivity sheet = (PayActivity) flow.top();
        assertEquals("vip", sheet.order.adTitle);
        // The sheet opens with WeChat H5 chosen, and the Alipay and WeChat buttons switch between
        // the two H5 types.
        assertEquals(EnumUtil.PayType.WeChatH5, sheet.payType);
        flow.tap(sheet.findViewById(R.id.btnAliPay));
        assertEquals(EnumUtil.PayType.AliPayH5, sheet.payType);
        flow.tap(sheet.findViewById(R.id.btnWxPay));
        assertEquals(EnumUtil.PayType.WeChatH5, sheet.payType);
        flow.tap(sheet.findViewById(R.id.btnConfirm));
        // 200 ms lets the pay answer's callbacks run before the checks.
        flow.run(Duration.ofMillis(200));

        assertEquals("vip", PaySdk.getInstance().orders.get(0));
        assertTrue(flow.top() instanceof GameActivity);
        assertEquals("not paid", PayHost.payEvent("trackPayFail").params.get("msg"));
        assertFalse(InitManager.isVIPUserTemp());

        // Makes PaySdk's next answer a success. The button is then reopened from its folded arrow.
        PaySdk.getInstance().answerNextPaid();
        flow.tap(PayBtnManager.show_img);
        flow.tap(PayBtnManager.imageView);
        flow.tap(flow.top().findViewById(R.id.btnConfirm));
        flow.run(Duration.ofMillis(200));
        assertNotNull(PayHost.payEvent("trackPaySuccess"));
        assertTrue(InitManager.isVIPUserTemp());
        // A paid VIP takes the pay button away, leaving mPayBtn null.
        assertNull(PayBtnManager.mPayBtn);

        // 31 days later the timer's VIP check ends it
        RuntimeEnvironment.getApplication().getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE).edit()
                .putLong("vip_start_time", System.currentTimeMillis() - Duration.ofDays(31).toMillis()).commit();
        // Two seconds of flow give the game's timer a tick in which its VIP check sees the
        // backdated start.
        flow.run(Duration.ofSeconds(2));
        assertFalse(InitManager.isVIPUserTemp());
    }
}
