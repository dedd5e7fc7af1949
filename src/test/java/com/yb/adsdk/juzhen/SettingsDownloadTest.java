/*
 * Launches with realTime on so the settings download can finish on its own threads, then reads
 * ConfigHolder's settings and InitManager.isRemoteConfig. The first test serves a settings file
 * with one key. The second serves none, so the request fails and the defaults that the Host rule
 * restored stay in place.
 */
package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yb.adsdk.polysdk.InitManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ybad.ConfigHolder;

/** The cloud settings the start-up downloads: the served file's values are what ConfigHolder hands out; a 404 leaves the defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDownloadTest {
    @Rule
    public final StartFlow.Host host = new StartFlow.Host("198.51.100.7", true);
    private final StartFlow flow = new StartFlow();

    @Test
    public void theServedSettingsAreHandedOutAndMarkTheRemoteConfigLoaded() {
        // Any COOL_DOWN other than the default 0 shows the served file was applied.
        host.config.files.put("aone_demo/1.0_setting.json", "{\"COOL_DOWN\": 1234}");
        flow.realTime = true;
        flow.launch();
        assertTrue(flow.runUntil(() -> InitManager.isRemoteConfig, Duration.ofSeconds(10)));
        assertEquals(1234, ConfigHolder.getInstance().getConfig().COOL_DOWN);
    }

    @Test
    public void withoutASettingsFileTheGameRunsOnTheDefaults() {
        flow.realTime = true;
        flow.toGame();
        // The request log shows the file was asked for, so the defaults come from a failed
        // download and not from a missing request.
        assertTrue(host.config.server.requests.stream().anyMatch(request -> request.path.equals("/aone_demo/1.0_setting.json")));
        assertFalse(InitManager.isRemoteConfig);
        assertEquals(0, ConfigHolder.getInstance().getConfig().COOL_DOWN);
    }
}
