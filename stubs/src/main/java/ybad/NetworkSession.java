// Stand-in for a part of the HTTP library (anet) that the ybad pieces of it name but that cannot be had.
package ybad;

/** One request in flight: its settings, its callback and the tag its log lines carry. */
class NetworkSession {
    final TaskConfig config;
    final TaskCallback callback;
    final String logTag;

    NetworkSession(TaskConfig config, TaskCallback callback, String logTag) {
        this.config = config;
        this.callback = callback;
        this.logTag = logTag;
    }
}
