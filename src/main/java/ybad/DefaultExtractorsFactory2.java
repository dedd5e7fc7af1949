/*
 * Implements ExoPlayer's ExtractorsFactory by handing both createExtractors overloads to
 * ExtractorHelper, with the second also passing this factory, the URI and the response header map.
 */
package ybad;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class DefaultExtractorsFactory2 implements ExtractorsFactory {
  @Override
  public final Extractor[] createExtractors() {
    return ExtractorHelper.createExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    return ExtractorHelper.createExtractors(this, uri, map);
  }
}
