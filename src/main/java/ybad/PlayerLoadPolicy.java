/*
 * Holds a retry-delay hook for an ExoPlayer load error policy; its body does nothing.
 */
package ybad;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class PlayerLoadPolicy {

    public static void applyRetryDelay(
            LoadErrorHandlingPolicy policy,
            long retryDelayIndexZeroMs) {
    }
}
