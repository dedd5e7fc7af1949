/*
 * Runs a payment page in a WebView. onCreate loads the intent's url with a Referer header, binds
 * HtmlSourceBridge as local_obj in JavaScript and reports the start to PayEntryManager. Links
 * outside http and https are intercepted: alipays and weixin links go to an external app, and any
 * other scheme counts as a payment error. When a page finishes, its body HTML is sent back through
 * the bridge, and a body starting with "10" is reported as a failure. Each failure path reports to
 * PayEntryManager, shows a toast and closes the activity.
 */
package com.yb.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.yb.adsdk.polyutils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import ybad.ConfigUtil;
import ybad.PayEntryManager;

public class PayWebView extends AppCompatActivity {

    private WebView webView;
    /**
     * onPageStarted sets isRedirect and shouldOverrideUrlLoading clears it. So onPageFinished
     * reads the body only when no link was intercepted after the last page start.
     */
    public boolean isRedirect = false, isPageOk = false, isOver=false;

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOver=false;
        final PayWebView webActivity = this;
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(url);
                isRedirect = false;
                // Returning false for http and https lets the WebView follow them itself;
                // returning true for every other scheme stops it loading the link.
                if (!(url.startsWith("http:")) && !url.startsWith("https:")) {
                    if (url.startsWith("alipays:") || url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // If no installed app handles the link, startActivity throws
                            // ActivityNotFoundException and the catch below reports failure.
                            // releasePay runs only after a successful start.
                            startActivity(intent);
                            PayEntryManager.releasePay();
                        } catch (Exception e) {
                            LogUtil.e("请检查是否安装客户端", e);
                            runOnUiThread(() -> showFailureAndExit("请检查是否安装客户端"));
                        }
                    } else {
                        String msg = "支付错误:" + url;
                        LogUtil.e(msg);
                        runOnUiThread(() -> showPayErrorAndExit(msg));
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isRedirect = true;
                isPageOk = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d(url);
                if (isRedirect&&!isOver) {
                    LogUtil.d("已经达到最终目的地");
                    // Calls back into HtmlSourceBridge.showSource with the body's HTML, which
                    // needs the JavaScript setting enabled below.
                    view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('body')[0].innerHTML);");
                }
            }

            private void showPayErrorAndExit(String msg) {
                PayEntryManager.notifyPayFailure(msg);
                LogUtil.exShowToast(webActivity,msg);
                webActivity.finish();
            }

            private void showFailureAndExit(String msg) {
                PayEntryManager.notifyPayFailure(msg);
                LogUtil.exShowToast(webActivity,msg);
                webActivity.finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        Map<String, String> header = new HashMap<>();
        header.put("Referer", "shop.merchant.example");
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        webView.loadUrl(url, header);
        webView.addJavascriptInterface(new HtmlSourceBridge(), "local_obj");
        setContentView(webView);
        PayEntryManager.notifyPayStart();
    }


    public final class HtmlSourceBridge {


        private void showPayError(String msg) {
            PayEntryManager.notifyPayFailure(msg);
            LogUtil.exShowToast(PayWebView.this,msg);
            finish();
            overridePendingTransition(0,0);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void showSource(String json) {
            if(ConfigUtil.isEmpty(json))return;
            if(!json.startsWith("10"))return;
            String msg = "支付错误:" + json;
            LogUtil.e(msg);
            runOnUiThread(() -> showPayError(msg));
        }
    }
}
