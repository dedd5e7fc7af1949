/*
 * Gives Glide's GIF decoder Bitmaps from a BitmapPool and byte and int arrays from an optional
 * ArrayPool, and takes them back for reuse. When the ArrayPool is null, arrays are freshly
 * allocated and released arrays are simply dropped. Bitmaps always go through the BitmapPool.
 */
package ybad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 通过 BitmapPool 和数组池为解码提供可复用的 Bitmap 与数组
 */
public final class BitmapPoolAdapter implements GifDecoder.BitmapProvider {

    private final BitmapPool bitmapPool;
    /**
     * May be null; each array method below checks for null before using it.
     */
    @Nullable
    private final ArrayPool byteArrayPool;

    public BitmapPoolAdapter(BitmapPool bitmapPool, @Nullable ArrayPool byteArrayPool) {
        this.bitmapPool = bitmapPool;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public void release(@NonNull Bitmap bitmap) {
        this.bitmapPool.put(bitmap);
    }

    @NonNull
    @Override
    public byte[] obtainByteArray(int i) {
        if (this.byteArrayPool == null) {
            return new byte[i];
        }
        return this.byteArrayPool.get(i, byte[].class);
    }

    @NonNull
    @Override
    public Bitmap obtain(int i, int i3, @NonNull Bitmap.Config config) {
        // Width, height and config go straight to the pool, which may return a reused bitmap
        // instead of allocating one.
        return this.bitmapPool.get(i, i3, config);
    }

    @NonNull
    @Override
    public int[] obtainIntArray(int i) {
        if (this.byteArrayPool == null) {
            return new int[i];
        }
        return this.byteArrayPool.get(i, int[].class);
    }

    @Override
    public void release(@NonNull byte[] bArr) {
        if (this.byteArrayPool == null) {
            return;
        }
        this.byteArrayPool.put(bArr);
    }

    @Override
    public void release(@NonNull int[] iArr) {
        if (this.byteArrayPool == null) {
            return;
        }
        this.byteArrayPool.put(iArr);
    }
}
