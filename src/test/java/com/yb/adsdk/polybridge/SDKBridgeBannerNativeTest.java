/*
 * Drives the banner, the native and the banner-native through SDKBridge after StartFlow has
 * reached the game, and checks the views each adds to the game's layout. Runs are in real time, so
 * each test waits with runUntil for loads and refreshes rather than settling. The banner refresh
 * time, PAUSE_SWITCH and RemoteConfig.BNK are shared static config; the first two are captured
 * when the test object is built and restored in tearDown, and BNK is set back to "". The banner
 * helper reads the first child of the banner container.
 */
package com.yb.adsdk.polybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.StandInAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.unity3d.player.UnityPlayer;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.game.GameActivity;
import com.yl.aone.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import ybad.ConfigHolder;

/** The banner and native jobs as the game calls them through SDKBridge, after the start-up flow. */
@RunWith(RobolectricTestRunner.class)
public class SDKBridgeBannerNativeTest {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", true);
    private final StartFlow flow = new StartFlow();
    /**
     * Captured here, before any test changes them, so tearDown can restore them.
     */
    private final int refresh = ConfigHolder.getInstance().getConfig().BANNER_REFRESH_TIME;
    private final boolean pause = ConfigHolder.getInstance().getConfig().PAUSE_SWITCH;

    @After
    public void tearDown() {
        ConfigHolder.getInstance().getConfig().BANNER_REFRESH_TIME = refresh;
        ConfigHolder.getInstance().getConfig().PAUSE_SWITCH = pause;
        // Cleared so the key set by the native test does not reach later tests.
        RemoteConfig.BNK = "";
    }

    @Test
    public void bannerShowsAtTheMetaDataGravityIsRefreshedAndStops() {
        Context app = RuntimeEnvironment.getApplication();
        // The gravity meta-data must be in place before toGame, so the banner reads TOP when it
        // lays out its container.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("sdk.banner.gravity", "TOP");
        // A 3000 ms refresh makes the second banner arrive well inside the 10 s wait.
        ConfigHolder.getInstance().getConfig().BANNER_REFRESH_TIME = 3000;
        GameActivity game = flow.toGame();
        flow.realTime = true;
        Heard heard = new Heard();
        SDKBridge.setAdListener(heard, EnumUtil.AdType.Banner);

        SDKBridge.loadBanner();
        SDKBridge.showBanner();
        assertTrue(flow.runUntil(() -> banner(game) != null, Duration.ofSeconds(10)));
        FrameLayout container = game.findViewById(R.id.hf_activity_banner_container);
        // TOP from meta-data is combined with horizontal centring: TOP | CENTER.
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(container.isShown());

        UnifiedBannerView first = banner(game);
        // A refresh puts a new UnifiedBannerView in the container, so the wait is for a child that
        // differs from the first one.
        assertTrue(flow.runUntil(() -> banner(game) != null && banner(game) != first, Duration.ofSeconds(10)));

        // stopped: the next refresh loads, but shows nothing
        SDKBridge.stopBanner();
        // Counts the loads heard so far; one more means the refresh ran after stopBanner.
        int loads = loads(heard);
        assertTrue(flow.runUntil(() -> loads(heard) > loads, Duration.ofSeconds(10)));
        View shown = (View) game.findViewById(R.id.hf_activity_banner_container).getParent();
        // After stopBanner the loaded banner is not shown: the container's parent stays INVISIBLE.
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }

    @Test
    public void nativeAndBannerNativeAreSelfRenderedWithTitleCoverActionLogoAndClose() {
        // Sets the key the banner-native load later in this test reads.
        RemoteConfig.BNK = "demo_native";
        GameActivity game = flow.toGame();
        flow.realTime = true;
        Heard heard = new Heard();
        SDKBridge.setAdListener(heard, EnumUtil.AdType.Native);

        // These params are set before loading, for the native view that showNative adds.
        SDKBridge.setNativeLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        SDKBridge.loadNative();
        assertTrue(flow.runUntil(SDKBridge::isNativeReady, Duration.ofSeconds(10)));
        // Set only after the load, so just the show pauses the game; messages are cleared so only
        // the show's pause and resume are counted.
        ConfigHolder.getInstance().getConfig().PAUSE_SWITCH = true;
        UnityPlayer.messages.clear();
        SDKBridge.showNative();
        // The cover image fills in after the view is added, so the wait also needs its drawable.
        assertTrue(flow.runUntil(() -> game.findViewById(R.id.mediaMaterial) != null
                && ((ImageView) game.findViewById(R.id.coverView)).getDrawable() != null, Duration.ofSeconds(10)));
        NativeUnifiedADData ad = StandInAd.latest(NativeUnifiedADData.class);
        assertTrue(game.findViewById(R.id.mediaMaterial).isShown());
        // Self-rendered material is shown and the template view is GONE.
        assertEquals(View.GONE, game.findViewById(R.id.mediaTemplate).getVisibility());
        assertEquals(ad.getTitle(), ((TextView) game.findViewById(R.id.titleView)).getText().toString());
        TextView action = game.findViewById(R.id.actionView);
        assertEquals(ad.getButtonText(), action.getText().toString());
        assertTrue(action.isShown());
        ImageView logo = game.findViewById(R.id.aone_ad_logo);
        // The logo is checked by the drawable resource it was made from.
        assertEquals(R.drawable.mob_media_material_logo_ylh, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Closing removes the native view, tells the listener "closed" and sends the game's resume
        // message.
        game.findViewById(R.id.aone_native_ad_close).performClick();
        flow.settle();
        assertNull(game.findViewById(R.id.mediaMaterial));
        assertTrue(heard.events.toString(), heard.events.contains("closed"));
        // the game paused for the native ad goes on once it is closed
        assertEquals(Arrays.asList("GameManager HFPassGame 0", "GameManager HFPassGame 1"), UnityPlayer.messages);

        // the banner-native shows once loaded, at the bottom, without its action
        SDKBridge.loadBannerNative();
        assertTrue(flow.runUntil(() -> game.findViewById(R.id.mediaMaterial) != null, Duration.ofSeconds(10)));
        View root = (View) game.findViewById(R.id.mediaMaterial).getParent();
        // Unlike the native, the banner-native sits at BOTTOM | CENTER and its action view stays
        // INVISIBLE.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.actionView).getVisibility());
    }

    /**
     * Counts the "loaded" events, one per successful banner load heard by the listener.
     */
    private static int loads(Heard heard) {
        return Collections.frequency(heard.events, "loaded");
    }

    /**
     * Null while the container is missing or empty, else its first child as the banner view.
     */
    private static UnifiedBannerView banner(GameActivity game) {
        FrameLayout container = game.findViewById(R.id.hf_activity_banner_container);
        return container == null || container.getChildCount() == 0 ? null : (UnifiedBannerView) container.getChildAt(0);
    }
}
