/*
 * Runs two position-config lookups against an AdServer that knows only one position, in a
 * Robolectric environment. Each lookup takes an error callback and a config callback, and both add
 * to one shared queue, so the poll after each call picks up whichever callback fired. Afterwards,
 * the server's request log shows what the second lookup sent.
 */
package ybad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantarel.mob.basic.bean.MobPositionConfig;
import com.lantarel.mob.media.AOneMobMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import stubs.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PositionConfigFetcherTest {
    private AdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** A known position comes back as its config; an unknown one ends in the error callback. */
    @Test
    public void fetchesThePositionConfigFromTheAdServer() throws Exception {
        // The config for pos-1 has one tactic with one slot; the assertion below reads that slot's
        // slot_id "s1" back through getTacticsConfigs and getMobSlotConfigs.
        String position = "{\"position_id\":\"pos-1\",\"position_name\":\"splash\",\"group_id\":\"g\",\"group_name\":\"gn\","
                + "\"tactics_configs\":[{\"tactics_id\":\"t1\",\"tactics_type\":\"Parallel\",\"tactics_index\":1,\"request_timeout\":2000,"
                + "\"slot_configs\":[{\"slot_id\":\"s1\",\"slot_type\":\"Splash\",\"slot_app_id\":\"a1\",\"slot_platform\":\"KS\",\"slot_price\":10}]}]}";
        // Only pos-1 has an entry in the second map, so the later pos-2 lookup has nothing to
        // find.
        server = new AdServer(Collections.emptyMap(), Collections.singletonMap("pos-1", position));
        AOneMobMedia.INSTANCE.insertApplication(RuntimeEnvironment.getApplication());
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);

        PositionConfigFetcher.INSTANCE.fetchPositionConfig("pos-1", message -> { results.add(message); return Unit.INSTANCE; },
                config -> { results.add(config); return Unit.INSTANCE; });
        // poll waits up to 10 seconds and gives null on timeout; the assertion then reports the
        // message "null".
        Object first = results.poll(10, TimeUnit.SECONDS);
        PositionConfigFetcher.instance.fetchPositionConfig("pos-2", message -> { results.add(message); return Unit.INSTANCE; },
                config -> { results.add(config); return Unit.INSTANCE; });
        // Polling after each call keeps the results in call order, so first belongs to pos-1 and
        // second to pos-2.
        Object second = results.poll(10, TimeUnit.SECONDS);

        assertTrue(String.valueOf(first), first instanceof MobPositionConfig);
        assertEquals("s1", ((MobPositionConfig) first).getTacticsConfigs().get(0).getMobSlotConfigs().get(0).getSlotId());
        assertTrue(String.valueOf(second), second instanceof String);
        // Index 1 is the second request the server recorded, which is the pos-2 lookup only if the
        // first fetch sent exactly one request.
        assertTrue(server.server.requests.get(1).bodyText().contains("position_id=pos-2"));
    }
}
