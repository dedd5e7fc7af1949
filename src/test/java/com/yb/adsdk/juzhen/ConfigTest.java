/*
 * Launches the app and reads the statics of InitManager and RemoteConfig that the start-up fills
 * from the config asset and from the A/B group's file. The first test fixes the group to "b"
 * before launch. The second leaves it empty, so the launch draws a group and stores it under
 * ab_group. The values are checked as soon as launch() returns, so they are set while the launcher
 * starts.
 */
package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.RemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Job 3: the config asset's values land in InitManager and RemoteConfig; the A/B group file overrides them once. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", false);



    @Test
    public void theLauncherLoadsTheConfigAssetAndTheUsersGroupFileOnce() {
        // commit() writes synchronously, so the group is stored before the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE)
                .edit().putString("ab_group", "b").commit();
        new StartFlow().launch();

        assertEquals("aone", InitManager.NETWORK);
        assertEquals("demo", InitManager.um_app_channel);
        assertTrue(InitManager.HAS_SPLASH_AD);
        assertEquals("demo_splash", RemoteConfig.SK);
        assertEquals("demo_app", RemoteConfig.NAK);
        assertTrue(InitManager.isLocalAB);
        assertEquals(2, RemoteConfig.DAILY_FREE_INTER);
        assertEquals(30, InitManager.PAYBTN_START_SHOW);
    }

    @Test
    public void aNewUserIsDrawnIntoOneGroupAndKeepsIt() {
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE);
        new StartFlow().launch();

        String group = config.getString("ab_group", "");
        // The group's file decides DAILY_FREE_INTER: 1 for group a and 2 for group b, which
        // matches the value 2 the first test sees for b.
        assertEquals(group.equals("a") ? 1 : 2, RemoteConfig.DAILY_FREE_INTER);
        assertTrue(group.equals("a") || group.equals("b"));

        // later launches load the same group's file; a new draw would land in the other group half the time
        for (int launch = 0; launch < 10; launch++) {
            // resetProcess clears the statics but not the shared preferences, so the stored group
            // survives, as it would across restarts of the app.
            StartFlow.resetProcess();
            new StartFlow().launch();
            assertEquals(group, config.getString("ab_group", ""));
            assertEquals(group.equals("a") ? 1 : 2, RemoteConfig.DAILY_FREE_INTER);
        }
    }
}
