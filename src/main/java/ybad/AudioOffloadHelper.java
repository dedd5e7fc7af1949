/*
 * Empty static hooks that take an ExoPlayer audio offload listener and a flag; both calls return
 * without doing anything.
 */
package ybad;

import com.google.android.exoplayer2.ExoPlayer;

public final class AudioOffloadHelper
{
    public static void onAudioOffloadStart(final ExoPlayer.AudioOffloadListener audioOffloadListener, final boolean b) {
    }
    
    public static void onAudioOffloadStop(final ExoPlayer.AudioOffloadListener audioOffloadListener, final boolean b) {
    }
}
