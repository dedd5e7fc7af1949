/*
 * Spreads submitted tasks over two single-thread executors created once at class load, so tasks
 * sent to one executor run in submission order.
 */
package ybad;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundExecutors {
    private static final ExecutorService[] executors = new ExecutorService[2];
    static AtomicInteger counter = new AtomicInteger(0);

    static {
        for (int i = 0; i < 2; i++) {
            executors[i] = Executors.newSingleThreadExecutor(new PriorityThreadFactory());
        }
    }

    public static void executeOn(int i, Runnable runnable) {
        // Math.abs keeps a negative i in range: i = -3 gives -3 % 2 = -1, so executor 1.
        executors[Math.abs(i % 2)].submit(runnable);
    }
}
