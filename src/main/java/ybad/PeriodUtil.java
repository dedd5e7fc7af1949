/*
 * Ignores both arguments and returns the shared immutable empty list from Collections.
 */
package ybad;

import com.google.android.exoplayer2.source.MediaPeriod;

import java.util.Collections;
import java.util.List;

public final class PeriodUtil {

    /** Returns an empty list. */
    public static List emptyList(MediaPeriod mediaPeriod, List list) {
        return Collections.emptyList();
    }
}
