/*
 * Turns a decoded Drawable into bytes by picking a transcoder by type. Bitmap-backed drawables are
 * rewrapped as a pooled Bitmap resource for the bitmap transcoder. GIF drawables go to the GIF
 * transcoder with the original resource reinterpreted. Any other drawable yields null. The pool
 * and both delegates are fixed at construction and only read afterwards.
 */
package ybad;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  /**
   * Given to BitmapResource.obtain, so the new wrapper returns its bitmap to this pool when it is
   * recycled.
   */
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      @NonNull BitmapPool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapBytesTranscoder;
    this.gifTranscoder = gifDrawableBytesTranscoder;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      return bitmapTranscoder.transcode(
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
    } else if (drawable instanceof GifDrawable) {
      return gifTranscoder.transcode(asGifResource(toTranscode), options);
    } else {
      // Drawables that are neither bitmap-backed nor GIF have no byte form here, so callers get
      // null instead of an exception.
      return null;
    }
  }

  /**
   * The cast goes through Resource<?> because Java rejects a direct cast between the two generic
   * types; the unchecked step holds only because transcode tests the drawable first.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> asGifResource(@NonNull Resource<Drawable> resource) {
    // Only called after the drawable was checked to be a GifDrawable.
    return (Resource<GifDrawable>) (Resource<?>) resource;
  }
}
