/*
 * Touches DrmSessionReference.EMPTY during class initialization; calling the empty preload forces
 * that initialization.
 */
package ybad;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmSessionHelper
{
    static {
        DrmSessionManager.DrmSessionReference empty = DrmSessionManager.DrmSessionReference.EMPTY;
    }

    public static void preload() {
    }
}
