/*
 * Decodes an ImageDecoder.Source into a Bitmap on API 28 and later, and wraps it in a Glide
 * BitmapResource. Sizing is left to the header listener passed to ImageDecoder, so width and
 * height appear only in the log.
 */
package ybad;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.ImageDecoder.OnHeaderDecodedListener;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.IOException;

@RequiresApi(28)
public final class BitmapDecoder extends ImageDecoderBase<Bitmap> {
  /**
   * BitmapPoolAdapter keeps no bitmaps, so a released BitmapResource is not reused for later
   * decodes.
   */
  private final BitmapPool pool = new BitmapPoolAdapter();

  @Override
  protected Resource<Bitmap> decode(
      ImageDecoder.Source source, int width, int height, OnHeaderDecodedListener optionsListener)
      throws IOException {
    Bitmap result = ImageDecoder.decodeBitmap(source, optionsListener);
    // The message is built only when verbose logging is on for this tag. It sets the decoded size
    // beside the requested one.
    if (Log.isLoggable("BitmapImageDecoder", Log.VERBOSE)) {
      Log.v(
          "BitmapImageDecoder",
          "Decoded ["
              + result.getWidth()
              + "x"
              + result.getHeight()
              + "] for ["
              + width
              + "x"
              + height
              + "]");
    }

    return new BitmapResource(result, pool);
  }
}
