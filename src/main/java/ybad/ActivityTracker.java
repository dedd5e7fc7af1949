/*
 * Follows activities through the platform lifecycle callbacks to keep a most-recent-first stack of
 * activities and a count of started ones, and forwards foreground changes to PromotionChecker and
 * MobEventReporter. All state is static and shared through INSTANCE. The created, post-started and
 * resumed callbacks move an activity to the front of the stack, the destroyed callback removes it,
 * and getTopActivity reads from the front. The post-started and post-stopped callbacks bracket a
 * foreground session, whose entry, exit and length are reported.
 */
package ybad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lantarel.mob.basic.property.MobPropertyLogger;

import java.util.LinkedList;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final ActivityTracker INSTANCE = new ActivityTracker();
    public static final String TAG = ActivityTracker.class.getSimpleName();
    /**
     * Counts activities between post-started and post-stopped. Going from 0 to 1 marks the app
     * entering the foreground, and going from 1 to 0 marks it leaving.
     */
    public static int activityStartCount;
    /**
     * Session start in epoch milliseconds, shifted by the server time offset; it is subtracted on
     * exit to get the session length.
     */
    public static long lastStartTime;
    /**
     * Full class name of the last resumed activity, sent as the previous screen in resume and exit
     * reports.
     */
    public static String lastActivityName = "";
    public static final LinkedList<Activity> activityStack = new LinkedList<>();

    // Returns the current top-most Activity
    // Note: The top of the stack is the first element in the list
    /**
     * 返回栈顶的Activity，栈顶(top)就是列表的第一个元素
     */
    public final Activity getTopActivity() {
        // Scans from the front for the first live activity in the RESUMED state. If none
        // qualifies, the front element is returned even when it is finishing, and null is returned
        // only when the stack is empty.
        for (Activity activity : activityStack) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                continue;
            }
            if (isActivityResumed(activity)) {
                return activity;
            }
        }

        if (activityStack.size() > 0) {
            // return the most recently added activity
            return activityStack.get(0);
        }

        return null;
    }

    public final boolean isActivityResumed(Activity activity) {
        // Only LifecycleOwner activities, such as AndroidX ComponentActivity subclasses, can count
        // as resumed; any other Activity yields false.
        return (activity instanceof LifecycleOwner
                && ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
    }

    // Moves the activity to the top of the stack unless it is already there.
    public final void pushActivity(Activity activity) {
        // Keeps each activity in the list at most once. Example: with [B, A], pushing A gives [A,
        // B], while pushing B returns early and leaves the list unchanged.
        if (activityStack.contains(activity)) {
            if (Intrinsics.areEqual(activityStack.getFirst(), activity)) {
                return;
            }
            activityStack.remove(activity);
        }
        activityStack.addFirst(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MobPropertyLogger.instance.info(TAG, "ActivityCreated: Activity:" + (activity.getClass().getSimpleName()));
        pushActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MobPropertyLogger.instance.info(TAG, "ActivityDestroyed: Activity:" + (activity.getClass().getSimpleName()));
        activityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MobPropertyLogger.instance.info(TAG, "ActivityPaused: Activity:" + (activity.getClass().getSimpleName()));
        PromotionChecker INSTANCE = PromotionChecker.INSTANCE;
        String simpleName = activity.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "activity::class.java.simpleName");
        INSTANCE.onActivityStop(simpleName);
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The framework dispatches this callback and onActivityPostStopped only on Android 10 (API
        // 29) and later.
        pushActivity(activity);
        // The count is first passed through MathUtils.max with zero. A count of zero then means
        // this start opens a session, so the start time is recorded and the entry reported before
        // the increment.
        int max = MathUtils.max(0, activityStartCount);
        activityStartCount = max;
        if (max == 0) {
            lastStartTime = System.currentTimeMillis() + GlobalConfigHolder.INSTANCE.getServerTimeOffsetSeconds() * 1000;
            PromotionChecker.INSTANCE.onAppEntered();
            MobEventReporter.reportAppInteractionWithDefaults(MobEventReporter.INSTANCE, "ApplicationEntry", null, null, 6, null);
        }
        activityStartCount++;
        MobPropertyLogger.instance.info(TAG, "ActivityPostStarted: ActivityCount:" + (activityStartCount));
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Decrementing first lets the last stopping activity see zero and close the session.
        int i = activityStartCount - 1;
        activityStartCount = i;
        if (i == 0) {
            // Both ends use the same server-offset clock. Example: a start of 1,000,000 ms and a
            // stop of 1,065,500 ms give 65,500 ms, sent as 65 seconds by integer division, with
            // the start sent as 1,000 seconds.
            long currentTimeMillis = (System.currentTimeMillis() + GlobalConfigHolder.INSTANCE.getServerTimeOffsetSeconds() * 1000) - lastStartTime;
            MobEventReporter mobEventReporter = MobEventReporter.INSTANCE;
            mobEventReporter.reportAppDuration(new MobDurationLog(lastStartTime / 1000, currentTimeMillis / 1000));
            PromotionChecker.INSTANCE.onAppExited();
            MobEventReporter.reportAppInteractionWithDefaults(mobEventReporter, "ApplicationExit", lastActivityName, null, 4, null);
        }
        MobPropertyLogger.instance.info(TAG, "ActivityPostStopped: ActivityCount:" + (activityStartCount));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MobPropertyLogger.instance.info(TAG, "ActivityResumed: Activity:" + (activity.getClass().getSimpleName()));
        pushActivity(activity);
        PromotionChecker INSTANCE = PromotionChecker.INSTANCE;
        String simpleName = activity.getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "activity::class.java.simpleName");
        INSTANCE.onActivityStart(simpleName);
        String name = activity.getClass().getName();
        // This must run before lastActivityName is overwritten below, so the report carries both
        // the previous activity and the new one.
        MobEventReporter.INSTANCE.reportAppInteraction("ActivityResume", lastActivityName, name);
        Intrinsics.checkNotNullExpressionValue(name, "activityName");
        lastActivityName = name;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
        MobPropertyLogger.instance.info(TAG, "ActivitySaveInstanceState: Activity:" + (activity.getClass().getSimpleName()));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MobPropertyLogger.instance.info(TAG, "ActivityStarted: Activity:" + (activity.getClass().getSimpleName()));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MobPropertyLogger.instance.info(TAG, "ActivityStopped: Activity:" + (activity.getClass().getSimpleName()));
    }
}
