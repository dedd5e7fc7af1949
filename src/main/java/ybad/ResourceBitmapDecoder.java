/*
 * Decodes a GifDecoder into a Bitmap resource by taking its next frame and wrapping it with the
 * bitmap pool, accepting every source and not using the requested width, height or options.
 */
package ybad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class ResourceBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    public ResourceBitmapDecoder(@NonNull BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
        // BitmapResource.obtain returns null for a null frame, so decode returns null when the
        // decoder yields no frame.
        return BitmapResource.obtain(source.getNextFrame(), this.bitmapPool);
    }
}
