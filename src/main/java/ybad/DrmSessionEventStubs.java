/*
 * Static entry points shaped like DRM session event notifications, each taking a
 * DrmSessionEventListener, an index and an optional MediaSource.MediaPeriodId; every body is
 * empty, so each call returns at once and the listener is never invoked.
 */
package ybad;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

public final class DrmSessionEventStubs {
    /**
     * A null mediaPeriodId is allowed by the annotation and, like every argument here, goes
     * unused.
     */
    public static void notifyKeysLoaded(DrmSessionEventListener drmSessionEventListener, int index,
                                        @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void notifyKeysRestored(DrmSessionEventListener drmSessionEventListener, int index,
                                          @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void notifyKeysRemoved(DrmSessionEventListener drmSessionEventListener, int index,
                                         @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Deprecated
    public static void notifyLegacySessionAcquired(DrmSessionEventListener drmSessionEventListener, int index,
                                                   @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }

    /**
     * The extra int value is accepted and ignored like the other arguments.
     */
    public static void notifySessionAcquired(DrmSessionEventListener drmSessionEventListener, int index,
                                             @Nullable MediaSource.MediaPeriodId mediaPeriodId, int value) {
    }

    /**
     * The exception is neither forwarded to the listener nor rethrown, so a caller relying on this
     * method to surface session manager errors sees nothing.
     */
    public static void notifySessionManagerError(DrmSessionEventListener drmSessionEventListener, int index,
                                                 @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception exception) {
    }

    public static void notifySessionReleased(DrmSessionEventListener drmSessionEventListener, int index,
                                             @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
    }
}
