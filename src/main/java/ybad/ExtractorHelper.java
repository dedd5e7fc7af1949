package ybad;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/** The extractors that the ybad factories hand on to ExoPlayer for. */
public final class ExtractorHelper {

  /** ExoPlayer's own default extractors. */
  public static Extractor[] createExtractors() {
    return new DefaultExtractorsFactory().createExtractors();
  }

  /** As ExoPlayer's ExtractorsFactory does by default: the factory's extractors, whatever the uri and headers. */
  public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
    return factory.createExtractors();
  }
}
