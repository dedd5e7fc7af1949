/*
 * Adapts Android's API 28 ImageDecoder to Glide's ResourceDecoder. handles() accepts every source.
 * The public decode wraps the requested size and Glide options in Glide's
 * DefaultOnHeaderDecodedListener. Subclasses then decode with that listener through the abstract
 * overload.
 */
package ybad;

import android.graphics.ImageDecoder;
import android.graphics.ImageDecoder.OnHeaderDecodedListener;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;

import java.io.IOException;

/** Base of the ImageDecoder decoders (BitmapDecoder): the options become Glide's header listener. */
@RequiresApi(28)
public abstract class ImageDecoderBase<T> implements ResourceDecoder<ImageDecoder.Source, T> {

  @Override
  public final boolean handles(@NonNull ImageDecoder.Source source, @NonNull Options options) {
    // Accepts every source regardless of options, so Glide never skips this decoder for an
    // ImageDecoder.Source input.
    return true;
  }

  @Override
  public final Resource<T> decode(@NonNull ImageDecoder.Source source, int width, int height,
      @NonNull Options options) throws IOException {
    // The listener carries the target width and height together with options such as the
    // downsampling strategy. ImageDecoder applies them once it has read the image header.
    return decode(source, width, height, new DefaultOnHeaderDecodedListener(width, height, options));
  }

  /**
   * Subclasses do the actual ImageDecoder call with the prepared listener.
   */
  protected abstract Resource<T> decode(ImageDecoder.Source source, int width, int height,
      OnHeaderDecodedListener listener) throws IOException;
}
