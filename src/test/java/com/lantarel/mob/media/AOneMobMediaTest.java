package com.lantarel.mob.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lantarel.mob.basic.bean.MobMediaConfig;
import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;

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
public class AOneMobMediaTest {
    private AdServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * The config comes from the ad server and is cached in the DB; it names the DM platform, whose class this build
     * does not hold, so initialisation ends with false instead of staying "initialising".
     */
    @Test
    public void initializeFetchesAndCachesTheConfigAndEndsWithFalseWhenThePlatformClassIsAbsent() throws Exception {
        String config = "{\"platform_configs\":[{\"platform_app_id\":\"dm-1\",\"platform_app_key\":\"\",\"platform_name\":\"DM\"}],"
                + "\"global_configs\":{},\"local_time_interval\":0,\"config_refresh_interval\":300,\"media_user_id\":\"u1\"}";
        server = new AdServer(Collections.singletonMap("app-1", config), Collections.emptyMap());
        AOneMobMedia.INSTANCE.insertApplication(RuntimeEnvironment.getApplication());
        BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(2);

        AOneMobMedia.INSTANCE.initialize("app-1", new PlatformInitialParams(), ok -> {
            results.add(ok);
            return Unit.INSTANCE;
        });

        assertEquals(Boolean.FALSE, results.poll(10, TimeUnit.SECONDS));
        assertTrue(server.server.requests.get(0).bodyText().contains("media_app_id=app-1"));
        MobMediaConfig cached = null;
        for (int i = 0; i < 100 && cached == null; i++) {
            cached = MobMediaDatabaseHelper.INSTANCE.getConfig();
            if (cached == null) Thread.sleep(50);
        }
        assertNotNull(cached);
        assertEquals("DM", cached.getMobPlatformConfigs().get(0).getPlatformName());
    }
}
