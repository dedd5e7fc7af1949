/*
 * Checks how non-200 answers from the ad-list endpoint are recorded in the ad SDK's database log.
 * A StandInServer pointed at AdServer.HOST answers code 20008 for one position and 500 for the
 * other. Each position loads a reward video, and the test waits for its single failure callback. A
 * no-op task queued on the database executor marks the end of earlier writes, after which the log
 * is counted for NetworkExceptionReport rows.
 */
package ybad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lantarel.mob.SdkStart;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper;
import com.lantarel.mob.kuaiShou.KSPlatformTest;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.yb.adsdk.juzhen.StartFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.server.AdServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseInterceptorTest {
    private AdServer server;
    private StandInServer failing;

    @After
    public void tearDown() {
        server.stop();
        failing.stop();
        StartFlow.resetProcess();
    }

    /** A position answered with code 500 is reported once as a NetworkExceptionReport; one answered with 20008 not at all. */
    @Test
    public void aNon200CodeIsReportedOnceAnd20008Never() throws Exception {
        server = SdkStart.serve("answer-app", KSPlatformTest.CONFIG, Collections.emptyMap());
        SdkStart.initialize("answer-app");
        failing = new StandInServer().route("/qm/newad/ad/list", request -> {
            // The position id is read from the form body, and every position but answer-20008 gets
            // 500.
            String code = request.bodyText().contains("position_id=answer-20008") ? "20008" : "500";
            return "{\"code\":" + code + ",\"message\":\"answered " + code + "\",\"data\":null}";
        }).pointHost(AdServer.HOST);
        List<String> failed = new CopyOnWriteArrayList<>();
        for (String position : new String[]{"answer-20008", "answer-500"}) {
            MobRewardVideoMedia media = new MobRewardVideoMedia(position);
            media.insertMediaRequestFailedListener((code, message) -> {
                failed.add(position + " " + code);
                return Unit.INSTANCE;
            });
            media.loadRewardVideoMedia(Robolectric.buildActivity(Activity.class).setup().get(), new SlotRequestParams());
            // Waiting for exactly one failure per position before clearing keeps the two answers
            // apart.
            SdkStart.await(() -> failed.size() == 1, failed);
            failed.clear();
        }
        // the DB writes run in order on one thread: once this one is done, the reports' rows are in
        List<String> written = new CopyOnWriteArrayList<>();
        MobMediaDatabaseHelper.INSTANCE.executeAsync(() -> {
            written.add("done");
            return Unit.INSTANCE;
        });
        SdkStart.await(() -> !written.isEmpty(), written);

        assertEquals(1, reports("answered 500"));
        assertEquals(0, reports("answered 20008"));
    }

    private static long reports(String answer) {
        List<String> logs = MobMediaDatabaseHelper.INSTANCE.getLogList();
        // A null log list counts as zero. A row counts only if it holds both the report name and
        // that answer's message.
        return logs == null ? 0 : logs.stream().filter(log -> log.contains("NetworkExceptionReport") && log.contains(answer)).count();
    }
}
