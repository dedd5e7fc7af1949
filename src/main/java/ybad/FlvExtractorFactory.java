/*
 * Extractor factory that offers FLV extractors. The variant taking a URI and headers passes this
 * factory, with those arguments, to ExtractorHelper.
 */
package ybad;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import java.util.List;
import java.util.Map;

/**
 * 提供 flv 解码器
 */
public final class FlvExtractorFactory implements ExtractorsFactory {
    /**
     * The no-argument variant returns what FlvExtractor.FACTORY supplies.
     */
    @Override
    public final Extractor[] createExtractors() {
        return FlvExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(
            Uri uri,
            Map<String, List<String>> headers
    ) {
        return ExtractorHelper.createExtractors(this, uri, headers);
    }
}
