/*
 * Forwards to GnssStatus.hasCarrierFrequencyHz for the satellite at the given index.
 */
package ybad;

import android.location.GnssStatus;

public final class GnssCompat {

    public static boolean hasCarrierFrequency(GnssStatus gnssStatus, int index) {
        return gnssStatus.hasCarrierFrequencyHz(index);
    }
}
