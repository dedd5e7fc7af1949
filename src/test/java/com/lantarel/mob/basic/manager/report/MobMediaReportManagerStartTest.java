/*
 * Starts the SDK against LogServer, reports one event before the report thread starts, and checks
 * that the event is uploaded exactly once and its row then deleted. This covers the case where a
 * row is both queued on report and re-queued at start.
 */
package com.lantarel.mob.basic.manager.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionHelper;
import com.lantarel.mob.media.AOneMobMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.LogServer;
import stubs.server.StandInServer;
import ybad.MobEventReporter;

/**
 * An event reported in the 3 s before the report thread starts is stored and queued; the start
 * re-queues the stored rows. Own sandbox, so the SDK starts in this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantarel.mob.basic.manager")
public class MobMediaReportManagerStartTest {

    @Test
    public void anEventReportedBeforeTheStartIsUploadedOnce() throws Exception {
        StandInServer server = new StandInServer();
        try {
            LogServer logServer = LogServer.start(server);
            AOneMobMedia.INSTANCE.insertApplication(RuntimeEnvironment.getApplication());
            MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectivityChanged(true);
            // Reported while the report thread has not started yet.
            MobEventReporter.reportMediaUsedScenarios("position-early", 1);
            // Polls until the event's row is in the database.
            for (int i = 0; i < 100 && MobMediaDatabaseHelper.INSTANCE.getLogList() == null; i++) {
                Thread.sleep(50);
            }

            // 3 s starts the report thread, 500 ms of real time lets it pick up the stored rows,
            // then 61 s takes the clock past the 60 s wait between batches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            for (int i = 0; i < 100 && logServer.uploads.isEmpty(); i++) {
                Thread.sleep(50);
            }
            // The extra half second gives a duplicate upload time to arrive before the count is
            // checked.
            Thread.sleep(500);

            assertEquals(1, logServer.uploads.size());
            // the event once in the batch
            assertEquals(2, logServer.uploads.get(0).split("position-early", -1).length);
            // getLogList returns null once the uploaded row has been deleted.
            for (int i = 0; i < 100 && MobMediaDatabaseHelper.INSTANCE.getLogList() != null; i++) {
                Thread.sleep(50);
            }
            assertTrue(MobMediaDatabaseHelper.INSTANCE.getLogList() == null);
        } finally {
            server.stop();
        }
    }
}
