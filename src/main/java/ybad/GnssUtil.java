/*
 * Reads the baseband carrier-to-noise density, in dB-Hz, for one satellite index.
 */
package ybad;

import android.location.GnssStatus;

public final class GnssUtil {
  public static float getBasebandCn0(GnssStatus status, int satIndex) {
    return status.getBasebandCn0DbHz(satIndex);
  }
}
