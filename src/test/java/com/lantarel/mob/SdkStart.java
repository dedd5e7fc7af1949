package com.lantarel.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.media.AOneMobMedia;
import com.yb.adsdk.juzhen.StartFlow;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import stubs.server.AdServer;

/** The platform tests' start of the SDK: a new app run, on an app config that the ad-server stand-in serves. */
public final class SdkStart {
    private SdkStart() {
    }

    /** Serves the app's config and the positions (as the map holds them at each request), the SDK's start state cleared. */
    public static AdServer serve(String app, String config, Map<String, String> positions) throws IOException {
        AdServer server = new AdServer(Collections.singletonMap(app, config), positions);
        AOneMobMedia.INSTANCE.insertApplication(RuntimeEnvironment.getApplication());
        StartFlow.resetProcess();
        return server;
    }

    /** Starts the SDK on the served app and waits for its answer, which must be a success. */
    public static void initialize(String app) {
        List<Boolean> started = new CopyOnWriteArrayList<>();
        AOneMobMedia.INSTANCE.initialize(app, new PlatformInitialParams(), ok -> {
            started.add(ok);
            return Unit.INSTANCE;
        });
        await(() -> !started.isEmpty(), started);
        assertEquals(Collections.singletonList(true), started);
    }

    /** The SDK answers from its own threads: runs the main looper and waits on the wall clock until done holds. */
    public static void await(BooleanSupplier done, Object seen) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited in vain; seen: " + seen, done.getAsBoolean());
    }
}
