/*
 * Tests the shared database helper. They cover a config kept as one row, logs keyed so a repeated
 * key replaces the earlier entry, policy info, and daily click and conversion counters. A counter
 * row stamped on an earlier day is left out of the map and deleted while the counters are read.
 */
package com.lantarel.mob.basic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;


import com.lantarel.mob.basic.bean.MobMediaConfig;
import com.lantarel.mob.basic.bean.MobPlatformConfig;
import com.lantarel.mob.basic.bean.params.inner.MediaPolicyInfo;
import com.lantarel.mob.basic.database.bean.Information;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ybad.GlobalConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class MobMediaDatabaseHelperTest {
    /**
     * One shared instance, so rows written by one test may still be there in another.
     */
    private final MobMediaDatabaseHelper db = MobMediaDatabaseHelper.INSTANCE;

    @Before
    public void setUp() {
        // The application is set before the helper opens its database.
        GlobalConfigHolder.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
    }

    private static MobMediaConfig config(String mediaUserId) {
        ArrayList<MobPlatformConfig> platforms = new ArrayList<>();
        platforms.add(new MobPlatformConfig("1001", "", "KS"));
        return new MobMediaConfig(platforms, null, 5L, 300L, mediaUserId);
    }

    @Test
    public void configLogsPolicyInfoAndCountersAreStoredAndReadBack() {
        // After two saves the type holds one row, and it is the later config.
        assertTrue(db.saveConfig(config("u1")));
        assertTrue(db.saveConfig(config("u2")));
        ArrayList<Information> configRows = db.getSqliteHelper().queryListByType("AONE_MOB_MEDIA_CONFIG");
        assertEquals(1, configRows.size());
        assertEquals("u2", configRows.get(0).transformValue(MobMediaConfig.class).getMediaUserId());
        assertEquals("u2", db.getConfig().getMediaUserId());

        db.saveLog("k1", "{\"event_name\":\"A\"}");
        db.saveLog("k2", "{\"event_name\":\"B\"}");
        // Saving under k1 again replaces the earlier A log.
        db.saveLog("k1", "{\"event_name\":\"A2\"}");
        List<String> logs = db.getLogList();
        assertTrue(logs.contains("{\"event_name\":\"A2\"}") && logs.contains("{\"event_name\":\"B\"}"));
        assertFalse(logs.contains("{\"event_name\":\"A\"}"));
        db.removeLog("k1");
        assertFalse(db.getLogList().contains("{\"event_name\":\"A2\"}"));

        db.savePolicyInfo("pos1", new MediaPolicyInfo("pos1", "policy1", 2));
        MediaPolicyInfo info = db.getPolicyInfoList().get(0);
        assertEquals("policy1", info.getPolicyId());
        assertEquals(2, info.getTacticsIndex());

        db.saveCtr("slot1", 1);
        // A second save for the same slot replaces the count (3, not 1 + 3 = 4).
        db.saveCtr("slot1", 3);
        db.saveCvr("slot2", 2);
        HashMap<String, Integer> ctr = db.getCtrMap();
        assertEquals(Integer.valueOf(3), ctr.get("slot1"));
        // Click and conversion counters are kept apart: slot2 was saved only as a conversion.
        assertNull(ctr.get("slot2"));
        assertEquals(Integer.valueOf(2), db.getCvrMap().get("slot2"));
    }

    @Test
    public void countersFromAnEarlierDayAreDroppedWhileReading() {
        db.saveCtr("slotOld", 4);
        db.saveCtr("slotNew", 1);
        ContentValues yesterday = new ContentValues();
        // 26 hours back is more than a day, so the row falls on an earlier day whatever the time
        // of the run.
        yesterday.put("time", System.currentTimeMillis() - 26 * 3600 * 1000L);
        db.getSqliteHelper().getWritableDatabase().update("Information", yesterday, "title = ?", new String[]{"slotOld"});

        HashMap<String, Integer> ctr = db.getCtrMap();
        assertEquals(Integer.valueOf(1), ctr.get("slotNew"));
        assertFalse(ctr.containsKey("slotOld"));
        // Reading removes the stale row from the table, not just from the returned map.
        assertNull(db.getSqliteHelper().queryByTitleAndType("slotOld", "AONE_MEDIA_PROMOTION_CTR"));
    }
}
