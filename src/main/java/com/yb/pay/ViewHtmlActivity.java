/*
 * Loads the page given by the intent's url extra into the layout's yl_pay_webView, leaving the
 * WebView's settings and client at their defaults.
 */
package com.yb.pay;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.yb.adsdk.R;

public class ViewHtmlActivity extends AppCompatActivity {


    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_activity_webview);
        webView = (WebView) findViewById(R.id.yl_pay_webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
