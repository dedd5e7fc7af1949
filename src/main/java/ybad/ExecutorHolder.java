package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;

import java.util.concurrent.Executor;

public final class ExecutorHolder {

    private final static Executor mainThreadExecutor =
            new Executor() {
                @Override
                public void execute(@NonNull Runnable command) {
                    Util.postOnUiThread(command);
                }
            };

    private final static Executor directExecutor =
            new Executor() {
                @Override
                public void execute(@NonNull Runnable command) {
                    command.run();
                }
            };

    /** Returns the {@link java.util.concurrent.Executor} that runs tasks on the calling thread. */
    public static Executor getDirectExecutor() {
        return directExecutor;
    }

    /** Returns the {@link java.util.concurrent.Executor} that hands tasks to {@link Util#postOnUiThread}. */
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }
}
