// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.thread;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs tasks on a small pool, higher priority (lower number) first. */
public final class ThreadPoolExecutorFactory {
    public static final class Priority {
        public static final int HIGH = 0;
    }

    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

    private ThreadPoolExecutorFactory() {
    }

    public static Future<?> submitPriorityTask(Runnable task, int priority) {
        PriorityTask future = new PriorityTask(task, priority);
        EXECUTOR.execute(future);
        return future;
    }

    private static final class PriorityTask extends FutureTask<Object> implements Comparable<PriorityTask> {
        final int priority;

        PriorityTask(Runnable task, int priority) {
            super(task, null);
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityTask other) {
            return Integer.compare(priority, other.priority);
        }
    }
}
