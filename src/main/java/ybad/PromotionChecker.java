/*
 * Decides whether the user stayed long enough after a promotion click to earn a reward. startCheck
 * resets the shared static state and records start time, duration and callback. A check ends on
 * one of two paths: onActivityChanged toggles activity names until every start is paired, or
 * onAppExited marks an exit that the next onAppEntered resolves. Either path invokes the callback
 * if enough time passed, otherwise shows a toast, then clears promotionActive so each check gives
 * one result.
 */
package ybad;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.text.SpannableString;

import androidx.annotation.NonNull;

import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction;
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams;
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper;
import com.lantarel.mob.basic.property.MobPropertyLogger;

import java.util.HashSet;

/**
 * 检查广告点击后的页面展示时长是否达到奖励要求。
 *
 * <p>跳出类广告（ACTION_DOWNLOAD）通过应用的Exit和Entry状态判断，
 * 非跳出类广告（ACTION_BROWSE）通过应用内Activity的状态变化判断。</p>
 */
public final class PromotionChecker {

    /**
     * Gate for both completion paths; set by startCheck and cleared once a result is given.
     */
    public static volatile boolean promotionActive;
    public static boolean exitPending = false; // 应用Exit后等待再次Entry
    /**
     * Wall-clock millis at startCheck; elapsed time is measured from here.
     */
    public static long startTime = 0;
    public static final PromotionChecker INSTANCE = new PromotionChecker();
    public static final String TAG = PromotionChecker.class.getSimpleName();

    /**
     * May stay null; both paths check before invoking, so a check can end with only a log line.
     */
    public static Function0<Unit> rewardCallback = null;

    /**
     * Names seen an odd number of times since startCheck; empty means every start has had its
     * stop.
     */
    public static HashSet<String> activityCache = new HashSet<>();
    public static int checkDurationSeconds = 15; // 默认15秒，由startCheck设置

    /**
     * 启动检查
     *
     * @param durationSeconds 检查持续时间（秒）
     * @param mediaParams     媒体参数
     * @param rewardCb        奖励回调函数
     */
    public final void startCheck(int durationSeconds, MobAnalysisParams mediaParams,
                                 Function0<Unit> rewardCb) {
        if (durationSeconds <= 0) {
            return;
        }
        if (mediaParams == null) {
            return;
        }

        // Reset before enabling, so leftover names or an exit flag from a previous check can't end
        // this one early.
        activityCache.clear();
        exitPending = false;
        promotionActive = true;

        startTime = System.currentTimeMillis();
        checkDurationSeconds = durationSeconds;
        rewardCallback = rewardCb;

        // 根据广告类型记录日志
        if (mediaParams.getInteractionType() == MobAnalysisInteraction.ACTION_BROWSE) {
            MobPropertyLogger.instance.error(TAG, "处理非跳出类广告点击: " +
                    "Desc=" + mediaParams.getDescription());
        } else if (mediaParams.getInteractionType() == MobAnalysisInteraction.ACTION_DOWNLOAD) {
            MobPropertyLogger.instance.error(TAG, "处理跳出类广告点击: " +
                    "Desc=" + mediaParams.getDescription());
        }
    }

    /**
     * Activity状态变化处理,这里考虑页面跳转到自己应用内的其他Activity情况
     */
    public final void onActivityChanged(String activityName) {
        if (!promotionActive) return;

        // Example: start A adds A, start B adds B, then stop A and stop B remove them; the set is
        // empty only after the fourth call.
        if (activityCache.contains(activityName)) {
            activityCache.remove(activityName);
        } else {
            activityCache.add(activityName);
        }

        // 抓取状态日志
        MobPropertyLogger.instance.info(TAG, "处理Activity状态变化: " +
                "Activity=" + activityName + ", " +
                "StartPromotionCheck=" + promotionActive + ", " +
                "ActivityCache=" + activityCache.size());

        if (activityCache.size() == 0) { // 记录的Activity均已成对变化

            // 判断展示时长是否达到要求
            if (System.currentTimeMillis() - startTime > checkDurationSeconds * 1000) {
                if (rewardCallback != null) {
                    rewardCallback.invoke();
                }

                // 抓取检测落地页转化成功状态
                MobPropertyLogger.instance.error(TAG, "非跳出类广告点击的页面展示达到奖励要求: " +
                        (System.currentTimeMillis() - startTime));
            } else {
                MobMediaCommonHelper.INSTANCE.showMediaPromotionToast(
                        new SpannableString("试玩时长不足，无法获得奖励"),
                        17);
            }

            promotionActive = false; // 关掉开关，防止跳转到别的Activity重复弹奖励提示
        }
    }

    /**
     * 处理应用Entry状态
     */
    public final void onAppEntered() {

        // 抓取发送状态日志
        MobPropertyLogger.instance.info(TAG, "处理应用Entry状态: " +
                "PromotionCheck=" + promotionActive);

        // An entry with no exit recorded during the current check does nothing.
        if (!promotionActive || !exitPending) return;

        exitPending = false; // 恢复初始状态

        // 判断时间是否达到要求
        if (System.currentTimeMillis() - startTime > checkDurationSeconds * 1000) {
            if (rewardCallback != null) {
                rewardCallback.invoke();
            }

            // 抓取检测跳出类转化成功状态
            MobPropertyLogger.instance.error(TAG, "跳出类广告点击的页面展示达到奖励要求: " +
                    (System.currentTimeMillis() - startTime));
        } else {
            MobMediaCommonHelper.INSTANCE.showMediaPromotionToast(
                    new SpannableString("试玩时长不足，无法获得奖励"),
                    17);
        }

        promotionActive = false;
    }

    /**
     * 处理应用Exit状态
     */
    public final void onAppExited() {

        // 抓取发送状态日志
        MobPropertyLogger.instance.info(TAG, "处理应用Exit状态: " +
                "PromotionCheck=" + promotionActive);

        // Exits are ignored unless a check is running.
        if (promotionActive) {
            exitPending = true;
        }
    }

    /**
     * Activity Start事件
     */
    public final void onActivityStart(@NonNull String activityName) {
        // Start and stop share one toggle, so the set tracks pairing rather than event order.
        onActivityChanged(activityName);
    } // onActivityStart

    public final void onActivityStop(@NonNull String activityName) {
        onActivityChanged(activityName);
    } // onActivityStop

} // #class #end
