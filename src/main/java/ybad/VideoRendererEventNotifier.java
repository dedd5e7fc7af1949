/*
 * Static notify methods that follow the ExoPlayer video renderer events, each taking a
 * VideoRendererEventListener and that event's values. Every method returns at once without using
 * the listener or any argument, so a call has no effect and a null listener causes no exception.
 */
package ybad;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

public final class VideoRendererEventNotifier {
    /**
     * droppedFrameCount and elapsedMs are accepted and ignored, like the arguments of every other
     * method here.
     */
    public static void notifyDroppedFrames(VideoRendererEventListener listener, int droppedFrameCount, long elapsedMs) {

    }

    public static void notifyRenderedFirstFrame(VideoRendererEventListener listener, Object output, long renderTimeMs) {

    }

    public static void notifyVideoCodecError(VideoRendererEventListener listener, Exception videoCodecError) {

    }

    public static void notifyDecoderInitialized(VideoRendererEventListener listener, String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    public static void notifyDecoderReleased(VideoRendererEventListener listener, String decoderName) {

    }

    public static void notifyVideoEnabled(VideoRendererEventListener listener, DecoderCounters decoderCounters) {

    }

    public static void notifyVideoDisabled(VideoRendererEventListener listener, DecoderCounters decoderCounters) {

    }

    public static void notifyVideoFrameProcessingOffset(VideoRendererEventListener listener, long totalProcessingOffsetUs, int frameCount) {

    }

    /**
     * Deprecated overload without a DecoderReuseEvaluation. The newer notifyInputFormatChanged
     * takes that value, and it may be null.
     */
    @Deprecated
    public static void notifyInputFormatChangedLegacy(VideoRendererEventListener listener, Format format) {

    }

    /**
     * The evaluation is marked Nullable, so callers may pass null when there is no decoder reuse
     * result.
     */
    public static void notifyInputFormatChanged(VideoRendererEventListener listener, Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {

    }

    public static void notifyVideoSizeChanged(VideoRendererEventListener listener, VideoSize videoSize) {

    }
}
