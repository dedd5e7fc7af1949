/*
 * Tracks one queued task: its config and key, a started flag, its callback, and the handles used
 * to cancel it.
 */
package ybad;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

class PendingTask {
  public final TaskConfig config;
  // a string key
  public final String key;
  public volatile AtomicBoolean started = new AtomicBoolean();
  public TaskCallback callback;
  public volatile CancelableTask cancellable = null;

  public volatile Future future = null;

  public PendingTask(TaskConfig config, TaskCallback callback) {
    this.config = config;
    key = config.key;
    this.callback = callback;
  }

  public void cancelFuture() {
    // Copying the volatile field first makes the null check and the cancel act on one Future;
    // cancel(true) interrupts a running task.
    Future future = this.future;
    if (future != null) {
      future.cancel(true);
      this.future = null;
    }
  }

  public void cancelRequest() {
    if (cancellable != null) {
      cancellable.cancel();
      cancellable = null;
    }
  }
}
