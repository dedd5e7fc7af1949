/*
 * Creates FLAC extractors. The no-argument form takes them from FlacExtractor.FACTORY, and the URI
 * form passes this factory with the URI and response headers to ExtractorHelper.createExtractors.
 */
package ybad;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;

import java.util.Map;

/** An {@link ExtractorsFactory} for Flac bitstreams. */
public final class FlacExtractorsFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return FlacExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorHelper.createExtractors(this, uri, responseHeaders);
    }
}
