/*
 * Each test starts LogServer over a new StandInServer, sets the SDK up, marks the network
 * available through every registered callback, and advances the main looper past the report
 * thread's 3 s start. Events from MobEventReporter are then followed into database rows, through
 * getLogList, and into uploads, which are parsed as JSON objects whose "mlo" array holds one event
 * string per element. The tests cover offline storage, batches of 20 with a 60 s wait, and keeping
 * rows when an upload fails.
 */
package com.lantarel.mob.basic.manager.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionHelper;
import com.lantarel.mob.media.AOneMobMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.LogServer;
import stubs.server.StandInServer;
import ybad.MobEventReporter;

/**
 * Event upload: MobEventReporter events become DB rows and go in batches to the log server
 * stand-in once the network is connected. Own sandbox (instrumentedPackages), so the SDK's
 * singletons start here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lantarel.mob.basic.manager.report")
public class MobMediaReportManagerTest {
    /**
     * Static, so the elapsed-realtime reading survives into the next test's setUp.
     */
    private static long clockAtEnd;
    private StandInServer server;
    private LogServer logServer;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        logServer = LogServer.start(server);
        Application app = RuntimeEnvironment.getApplication();
        AOneMobMedia.INSTANCE.insertApplication(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // The report thread starts 3 s after the set-up. Robolectric sets the clock back for each
        // test, which a device never does: it goes on from where the last test left it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, clockAtEnd - SystemClock.elapsedRealtime()) + 3000));
    }

    @After
    public void tearDown() {
        clockAtEnd = SystemClock.elapsedRealtime();
        server.stop();
    }

    private static void advanceClock(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean stored(String positionId) {
        List<String> logs = MobMediaDatabaseHelper.INSTANCE.getLogList();
        // The quotes around the id keep "position-job2" from matching a row of
        // "position-job2-next".
        return logs != null && logs.stream().anyMatch(log -> log.contains("\"" + positionId + "\""));
    }

    private JsonObject upload(String positionId) {
        // Matches without quotes, so a batch holding either "position-job2" or
        // "position-job2-next" is returned for "position-job2".
        return logServer.uploads.stream().map(u -> JsonParser.parseString(u).getAsJsonObject())
                .filter(u -> u.toString().contains(positionId)).findFirst().orElse(null);
    }

    @Test
    public void aReportIsStoredThenUploadedAndItsRowDeleted() throws Exception {
        // While offline the event is stored, and neither 61 s of looper time nor 1.5 s of real
        // time brings an upload.
        MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectivityChanged(false);
        MobEventReporter.reportMediaUsedScenarios("position-job2", 1);
        waitFor(() -> stored("position-job2"));
        advanceClock(61);
        Thread.sleep(1500);
        assertTrue(logServer.uploads.isEmpty());

        // back on line, the next report wakes the report thread from its long back-off sleep
        MobMediaNetworkConnectionHelper.INSTANCE.notifyConnectivityChanged(true);
        MobEventReporter.reportMediaUsedScenarios("position-job2-next", 0);
        advanceClock(61);
        waitFor(() -> upload("position-job2") != null);
        // The batch holds both stored events, the offline one and the one that woke the thread.
        assertEquals(2, upload("position-job2").getAsJsonArray("mlo").size());
        JsonObject batch = upload("position-job2");
        assertEquals("1.2.2.2", batch.get("msv").getAsString());
        JsonObject event = JsonParser.parseString(batch.getAsJsonArray("mlo").get(0).getAsString()).getAsJsonObject();
        assertEquals("MediaUsedScenariosReport", event.get("event_name").getAsString());
        // The second argument given for this event, 1, comes back as response_from_cache.
        assertEquals(1, event.get("response_from_cache").getAsInt());
        // The row is deleted only after its upload.
        waitFor(() -> !stored("position-job2"));
    }

    @Test
    public void twentyEventsGoAtOnceAndTheRestWaitsSixtySeconds() throws Exception {
        // Of 25 events, 20 go in the first batch; the 1.5 s check shows that the other 5 do not
        // follow until the clock moves 61 s.
        for (int i = 0; i < 25; i++) {
            MobEventReporter.reportMediaUsedScenarios("position-batch-" + i, i);
        }
        waitFor(() -> logServer.uploads.size() == 1);
        assertEquals(20, JsonParser.parseString(logServer.uploads.get(0)).getAsJsonObject().getAsJsonArray("mlo").size());
        Thread.sleep(1500);
        assertEquals(1, logServer.uploads.size());

        advanceClock(61);
        waitFor(() -> logServer.uploads.size() == 2);
        JsonArray rest = JsonParser.parseString(logServer.uploads.get(1)).getAsJsonObject().getAsJsonArray("mlo");
        assertEquals(5, rest.size());
    }

    @Test
    public void rowsAreKeptWhenTheUploadFailsAndGoOutLater() throws Exception {
        // This server answers the log path with null and takes over the log host, so the next
        // upload attempt fails.
        StandInServer failing = new StandInServer().route(LogServer.PATH, request -> null).pointHost(LogServer.HOST);
        try {
            MobEventReporter.reportMediaUsedScenarios("position-kept", 2);
            waitFor(() -> stored("position-kept"));
            advanceClock(61);
            waitFor(() -> failing.requests.size() == 1);
            Thread.sleep(300);
            // One failed attempt leaves the row in the database.
            assertTrue(stored("position-kept"));
        } finally {
            failing.stop();
        }

        // Points the log host back at the working server, so the next 61 s brings the kept row's
        // upload and deletion.
        server.pointHost(LogServer.HOST);
        advanceClock(61);
        waitFor(() -> upload("position-kept") != null);
        waitFor(() -> !stored("position-kept"));
    }
}
