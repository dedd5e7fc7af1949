package ybad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class ResourceBitmapDecoder implements ResourceDecoder<FrameSource, Bitmap> {
    private final BitmapPool bitmapPool;

    public ResourceBitmapDecoder(@NonNull BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull FrameSource source, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull FrameSource source, int width, int height, @NonNull Options options) {
        return BitmapResource.obtain(source.getFrame(), this.bitmapPool);
    }
}
