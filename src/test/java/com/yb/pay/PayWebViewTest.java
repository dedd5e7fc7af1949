/*
 * Runs the H5 channel's payment through PayWebView against a CashierServer. openCashier goes
 * through the start-up flow with pay channel "ZYF", taps the pay button, picks Alipay and
 * confirms, which leaves PayWebView on top. The first test checks the loaded URL, its Referer
 * header and the start event, then that alipays and weixin links go to the OS as ACTION_VIEW
 * intents. The second test feeds the page body through the JavaScript bridge, as the injected
 * script would, and expects a failed pay and a finishing activity.
 */
package com.yb.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yb.adsdk.R;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.PayBtnManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.server.CashierServer;
import ybad.ConfigHolder;

/** Job 2: the H5 channel's cashier in PayWebView; pay-app links go to the OS, the cashier's unpaid page ends the pay. */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewTest {
    @Rule
    public final PayHost host = new PayHost();
    private final StartFlow flow = host.flow;
    private CashierServer cashier;

    @Before
    public void h5PayConfig() throws IOException {
        cashier = new CashierServer();
        InitManager.isRemoteConfig = true;
        InitManager.PAY_ICON_ENABLE = true;
        // toGame puts this channel in place of the configured one after launch, and "ZYF" is what
        // leads the confirm to the cashier page.
        host.payChannel = "ZYF";
        ConfigHolder.getInstance().getConfig().PAY_MODE = true;
    }

    @After
    public void stopCashier() {
        cashier.stop();
        // Clears the system property named after CashierServer.HOST so a later test does not see
        // it.
        System.clearProperty("aone.host." + CashierServer.HOST);
    }

    /** From the game's pay button, Alipay chosen and confirmed: the cashier page for the order. */
    private PayWebView openCashier() {
        host.toGame();
        // Waiting exactly PAYBTN_START_SHOW seconds is enough for the pay button to exist before
        // the tap.
        flow.run(Duration.ofSeconds(InitManager.PAYBTN_START_SHOW));
        flow.tap(PayBtnManager.imageView);
        flow.tap(flow.top().findViewById(R.id.btnAliPay));
        flow.tap(flow.top().findViewById(R.id.btnConfirm));
        return (PayWebView) flow.top();
    }

    private static WebView webView(PayWebView activity) {
        // The WebView is taken as the first child of the content view, which is where PayWebView
        // puts it.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheCashierAndHandsPayAppLinksToTheOs() {
        PayWebView activity = openCashier();
        WebView webView = webView(activity);
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        // Only the authority is compared here; the path and query parameters are checked one by
        // one below.
        assertEquals(Uri.parse(cashier.server.url()).getAuthority(), url.getAuthority());
        assertEquals("/h5/pay", url.getPath());
        assertEquals("vip", url.getQueryParameter("goods_id"));
        assertEquals("AliPayH5", url.getQueryParameter("pay_type"));
        assertEquals("shop.merchant.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        assertNotNull(PayHost.payEvent("trackPayStart"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true return means the WebView does not load the link itself. The activity starts it as
        // an intent instead, and the Alipay handoff is tracked as trackPayFinish.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?saId=10000007"));
        Intent toOs = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toOs.getAction());
        assertEquals("alipays://platformapi/startapp?saId=10000007", toOs.getDataString());
        assertNotNull(PayHost.payEvent("trackPayFinish"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCashiersUnpaidPageEndsThePayAsFailed() throws IOException {
        PayWebView activity = openCashier();
        WebView webView = webView(activity);
        String url = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        // After onPageFinished, the client loads a javascript: URL that calls
        // window.local_obj.showSource, which is how the page's HTML returns to Java.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource("));

        // what that script hands over: the body of the page the cashier sent
        String page;
        // The shadow WebView runs no script, so the test fetches the page itself. The +6 skips the
        // six characters of "<body>".
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String body = page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>"));
        ((PayWebView.HtmlSourceBridge) shadowOf(webView).getJavascriptInterface("local_obj")).showSource(body);
        // settle lets the work the bridge posted run before the assertions.
        flow.settle();

        // The fail message is a fixed prefix followed by the exact body text.
        assertEquals("支付错误:" + body, PayHost.payEvent("trackPayFail").params.get("msg"));
        assertTrue(activity.isFinishing());
    }
}
