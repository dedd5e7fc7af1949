/*
 * Checks the VIP state InitManager keeps in its CONFIG preferences. A check without any VIP record
 * writes nothing. A temporary VIP counts as VIP until lost. An activated VIP whose start time is
 * backdated 31 days is no longer VIP after the next check.
 */
package com.yb.adsdk.polysdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VIP rules the start-up and the game's timer rest on. */
@RunWith(RobolectricTestRunner.class)
public class InitManagerTest {

    /**
     * Opens the same preference file InitManager uses, so the tests can inspect and backdate its
     * keys.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE);
    }

    @Test
    public void aUserWhoWasNeverVipLosesNothing() {
        InitManager.init(RuntimeEnvironment.getApplication());
        InitManager.checkVIPUser();

        assertFalse(prefs().contains("vip_user"));
        assertFalse(InitManager.isVIPUserTemp());
    }

    @Test
    public void aTemporaryVipCountsAsVipAndAnExpiredVipEnds() {
        InitManager.init(RuntimeEnvironment.getApplication());
        InitManager.tempVIPUser();
        assertTrue(InitManager.isVIPUserTemp());
        InitManager.loseTempVIPUser();

        InitManager.activeVIPUser();
        // 31 days is 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms. That is beyond int's
        // 2,147,483,647, hence the long literal 31L that keeps the product from overflowing.
        prefs().edit().putLong("vip_start_time", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
        InitManager.checkVIPUser();
        assertFalse(InitManager.isVIPUserTemp());
    }
}
