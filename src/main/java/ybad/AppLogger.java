/*
 * Static logging hooks for messages, tagged values, lifecycle details and flushing; each body is
 * empty, so calls do nothing.
 */
package ybad;

public final class AppLogger {

    public static void logMessage(String message) {
    }

    public static void logValue(String tag, Object message) {
    }

    public static void logDetails(String classTarget, Object componentKind, Object lifecycleState,
                                  Object data) {
    }

    public static void flush() {
    }
} // #class #end
