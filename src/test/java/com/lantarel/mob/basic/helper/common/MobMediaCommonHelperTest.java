/*
 * Checks what AOneMobMedia.insertApplication sets up: the AOneMob.db database, a
 * MobMediaCrashHandler that keeps the previous default handler, the top-activity tracker, one
 * network callback, and a report thread that runs once the main looper passes 3 s. It also checks
 * that an uncaught exception is written as an SDKCrashReport log row and passed on. Before the
 * first set-up, a recording handler is made the default, so the crash handler the SDK installs
 * wraps it.
 */
package com.lantarel.mob.basic.helper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.basic.handler.MobMediaCrashHandler;
import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionHelper;
import com.lantarel.mob.media.AOneMobMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ybad.ActivityTracker;
import ybad.GlobalConfigHolder;

/**
 * The SDK set-up of AOneMobMedia.insertApplication (the holder gets the application, then
 * MobMediaCommonHelper.initialize runs once per process) and the crash capture it installs. Its
 * own sandbox (instrumentedPackages), so this class is the first in its process to set the SDK up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantarel.mob.basic.helper.common")
public class MobMediaCommonHelperTest {
    /**
     * Static, because the handler must already exist before the first set-up and must outlive each
     * test instance.
     */
    private static final List<Throwable> previousHandlerCalls = new CopyOnWriteArrayList<>();
    /**
     * Collects throwables instead of ending the process, so the crash test can assert on what it
     * received.
     */
    private static final Thread.UncaughtExceptionHandler previousHandler =
            (thread, throwable) -> previousHandlerCalls.add(throwable);

    private Application app;

    @Before
    public void insertApplication() {
        app = RuntimeEnvironment.getApplication();
        // This applies only before the SDK is initialized. Later, setting a default handler would
        // replace the SDK's crash handler that the crash test depends on.
        if (!GlobalConfigHolder.INSTANCE.isInitialized()) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        AOneMobMedia.INSTANCE.insertApplication(app);
    }

    /**
     * Polls every 50 ms, up to 100 times (about 5 s), then asserts, so a condition that never
     * holds fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void insertApplicationSetsTheSdkUp() throws Exception {
        // The database file may be created off the test thread, so the test waits for it.
        waitFor(() -> app.getDatabasePath("AOneMob.db").exists());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MobMediaCrashHandler);
        assertSame(previousHandler, ((MobMediaCrashHandler) handler).getPreviousHandler());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.INSTANCE.getTopActivity());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        // Calling onAvailable directly on the one registered callback marks the network as
        // connected.
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1));
        assertTrue(MobMediaNetworkConnectionHelper.INSTANCE.getConnected());

        // The report thread starts 3 s after set-up, so the looper clock is advanced by 3 s before
        // the test looks for the thread by name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("AOneMob-ReportThread") && t.isAlive()));
    }

    @Test
    public void anUncaughtExceptionIsStoredAndHandedToThePreviousHandler() throws Exception {
        IllegalStateException crash = new IllegalStateException("crash in a worker");
        // The uncaught exception is dispatched on the worker thread before it ends. After join,
        // the previous handler has already been called, while the database row is still polled
        // for.
        Thread worker = new Thread(() -> {
            throw crash;
        }, "worker");
        worker.start();
        worker.join();

        assertTrue(previousHandlerCalls.contains(crash));
        waitFor(() -> {
            List<String> logs = MobMediaDatabaseHelper.INSTANCE.getLogList();
            // The row must carry the event name, the message, the exception class and the
            // ":worker" thread-name suffix.
            return logs != null && logs.stream().anyMatch(log -> log.contains("\"event_name\":\"SDKCrashReport\"")
                    && log.contains("crash in a worker") && log.contains("java.lang.IllegalStateException")
                    && log.contains(":worker\""));
        });
    }
}
