/*
 * Static helpers that forward sample bytes to an ExoPlayer TrackOutput, from a DataReader or a
 * ParsableByteArray, always passing 0 as the last sampleData argument. The reader variant returns
 * whatever sampleData reports.
 */
package ybad;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class TrackOutputUtils {

    public static int writeSampleFromReader(TrackOutput trackOutput, DataReader input, int length, boolean allowEndOfInput) throws java.io.IOException {
        return trackOutput.sampleData(input, length, allowEndOfInput, 0);
    }

    public static void writeSampleFromArray(TrackOutput trackOutput, ParsableByteArray buffer, int length) {
        trackOutput.sampleData(buffer, length, 0);
    }

}
