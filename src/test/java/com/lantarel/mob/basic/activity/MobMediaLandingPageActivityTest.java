/*
 * Starts the landing page activity with a URL extra and checks that its web view loads that URL.
 * It then drives the web view's client and chrome-client callbacks by hand, as a page load would.
 * It checks that they move the loading layer, title and progress bar.
 */
package com.lantarel.mob.basic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantarel.mob.basic.R;
import com.lantarel.mob.basic.widget.MobMediaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobMediaLandingPageActivityTest {

    @Test
    public void opensTheUrlOfItsIntentAndShowsTitleAndProgress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobMediaLandingPageActivity.class)
                .putExtra(MobMediaLandingPageActivity.EXTRA_WEB_URL, "https://landing.example/page");
        MobMediaLandingPageActivity activity = Robolectric.buildActivity(MobMediaLandingPageActivity.class, intent).setup().get();
        MobMediaWebView webView = activity.findViewById(R.id.web_container);

        // The URL comes from EXTRA_WEB_URL and is loaded during setup.
        assertEquals("https://landing.example/page", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://landing.example/page", null);
        // Starting a page load shows the loading layer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_web_loading).getVisibility());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Landing");
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://landing.example/page");

        assertEquals("Landing", ((TextView) activity.findViewById(R.id.tv_web_title)).getText().toString());
        // The progress bar takes the reported 60 as is.
        assertEquals(60, ((ProgressBar) activity.findViewById(R.id.pb_web_progress)).getProgress());
        // Once the page finishes, the loading layer is made invisible, not gone, so it keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_web_loading).getVisibility());
    }
}
