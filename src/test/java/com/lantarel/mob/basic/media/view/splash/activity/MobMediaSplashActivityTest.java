/*
 * Checks under Robolectric that MobMediaSplashActivity takes the ad registered with SplashManager
 * and shows it in its splashMediaContainer. It also checks that callbacks set on the ad before the
 * page opened still fire, and that the page is finishing after a close. The test builds an inline
 * MediaBase that records which container it is shown in and registers it before the activity
 * exists. After the layout dispatch, it drives the exposure, click and close notifications by
 * hand.
 */
package com.lantarel.mob.basic.media.view.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.lantarel.mob.basic.R;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import ybad.MediaBase;
import ybad.SplashManager;

@RunWith(RobolectricTestRunner.class)
public class MobMediaSplashActivityTest {

    /** The page shows the ad handed over by show(activity) and the caller's show/click/close listeners still fire. */
    @Test
    public void showsTheHandedOverAdAndKeepsTheCallersListeners() {
        // Callback names go here in firing order, so the final equality checks both which
        // callbacks fired and their sequence.
        List<String> events = new ArrayList<>();
        // Each container passed to show(ViewGroup) lands here; the assertion reads index 0, so at
        // least one such call must happen or get(0) throws.
        List<ViewGroup> shownIn = new ArrayList<>();
        // The other overrides return fixed values; show(ViewGroup) is the only member that records
        // anything.
        MediaBase media = new MediaBase() {
            @Override public MediaRequestInfo getRequestInfo() { return null; }
            @Override public String getSourceName() { return "KS"; }
            @Override public MobSlotConfig getSlotConfig() { return null; }
            @Override public boolean isBidding() { return false; }
            @Override public int getPrice() { return 0; }
            @Override public void setLoaded(boolean loaded) { }
            @Override public void setMediaRequestInfo(MediaRequestInfo info) { }
            @Override public void reportError(int code, String message) { }
            @Override public void reportBiddingFailed(BiddingFailedType t, BiddingFailedReason r, int p, String s) { }
            @Override public Map<String, Object> requestMediaExtraInfo() { return null; }
            @Override public boolean checkMediaValidity() { return true; }
            @Override public void show(ViewGroup container) { shownIn.add(container); }
            @Override public void show(Activity activity) { }
        };
        // These callbacks are set before the ad is handed to SplashManager and before the page is
        // built, so the final list shows the page leaves them in effect.
        media.setExposureCallback(() -> { events.add("show"); return Unit.INSTANCE; });
        media.setClickCallback(() -> { events.add("click"); return Unit.INSTANCE; });
        media.setCloseCallback(() -> { events.add("close"); return Unit.INSTANCE; });
        // The page picks the ad up from SplashManager, so registration has to precede
        // buildActivity.
        SplashManager.INSTANCE.setSplashMedia(media);

        MobMediaSplashActivity activity = Robolectric.buildActivity(MobMediaSplashActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.splashMediaContainer);
        // The global layout is dispatched by hand so the page's layout listener runs, and the show
        // into the container is expected to happen there.
        container.getViewTreeObserver().dispatchOnGlobalLayout();
        // The three notify calls run in the same order as the expected list: exposed, clicked,
        // closed.
        media.notifyExposed();
        media.notifyClicked();
        media.notifyClosed();

        assertSame(container, shownIn.get(0));
        assertEquals(List.of("show", "click", "close"), events);
        assertTrue(activity.isFinishing());
    }
}
