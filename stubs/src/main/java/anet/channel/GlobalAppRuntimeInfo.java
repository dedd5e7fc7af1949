// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel;

import java.util.List;

/** The app's experiment buckets, a flat key, value list: this app is in none. */
public final class GlobalAppRuntimeInfo {
    private GlobalAppRuntimeInfo() {
    }

    public static List<String> getBucketInfo() {
        return null;
    }
}
