/*
 * Creates MP4 extractors. The no-argument form takes them from Mp4Extractor.FACTORY, and the URI
 * form passes this factory with the URI and response headers to ExtractorHelper.createExtractors.
 */
package ybad;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

import java.util.Map;

/** A {@link ExtractorsFactory} for MP4 bitstreams. */
public final class Mp4ExtractorsFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return Mp4Extractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorHelper.createExtractors(this, uri, responseHeaders);
    }
}
