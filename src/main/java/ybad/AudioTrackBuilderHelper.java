/*
 * Passes the offload flag to an AudioTrack.Builder and returns that same builder so calls can
 * chain.
 */
package ybad;

import android.media.AudioTrack;

public final class AudioTrackBuilderHelper {

  public static AudioTrack.Builder setOffloadedPlayback(
      AudioTrack.Builder audioTrackBuilder, boolean offloadedPlayback) {
    return audioTrackBuilder.setOffloadedPlayback(offloadedPlayback);
  }
}
