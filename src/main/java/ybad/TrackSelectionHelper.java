/*
 * Static hooks taking an ExoTrackSelection; the enable, play-when-ready and disable hooks have
 * empty bodies, and the chunk-cancel check answers false.
 */
package ybad;

import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.List;

public final class TrackSelectionHelper {
  public static void onEnabled(ExoTrackSelection exoTrackSelection) {}

  public static void onPlayWhenReadyChanged(ExoTrackSelection exoTrackSelection, boolean z) {}

  public static void onDisabled(ExoTrackSelection exoTrackSelection) {}

  /**
   * Ignores every argument and returns false, so it never asks to cancel the chunk being loaded.
   */
  public static boolean shouldCancelChunkLoad(ExoTrackSelection exoTrackSelection, long j, Chunk chunk, List list) {
    return false;
  }
}
