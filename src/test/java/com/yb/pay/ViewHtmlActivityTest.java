/*
 * Starts ViewHtmlActivity with a "url" extra and checks that its WebView is shown and has loaded
 * exactly that URL.
 */
package com.yb.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHtmlActivityTest {

    @Test
    public void showsThePageItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewHtmlActivity.class)
                .putExtra("url", "https://example.com/recharge-agreement.html");
        // setup() takes the activity through create, start and resume, so the view is shown and
        // the URL loaded by the time get returns.
        ViewHtmlActivity activity = Robolectric.buildActivity(ViewHtmlActivity.class, intent).setup().get();

        assertTrue(activity.webView.isShown());
        assertEquals("https://example.com/recharge-agreement.html", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
