package ybad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 通过 BitmapPool 和数组池为解码提供可复用的 Bitmap 与数组
 */
public final class BitmapPoolAdapter implements BitmapDecoder.BitmapProvider {

    /**
     * Bitmaps always come from and go back to bitmapPool.
     */
    private final BitmapPool bitmapPool;
    /**
     * When this is null, arrays are freshly allocated and releases are silently dropped.
     */
    @Nullable
    private final ObjectPool byteArrayPool;

    public BitmapPoolAdapter(BitmapPool bitmapPool, @Nullable ObjectPool byteArrayPool) {
        this.bitmapPool = bitmapPool;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public void releaseBitmap(@NonNull Bitmap bitmap) {
        this.bitmapPool.put(bitmap);
    }

    @NonNull
    @Override
    public byte[] obtainByteArray(int i) {
        if (this.byteArrayPool == null) {
            return new byte[i];
        }
        return this.byteArrayPool.getOrCreate(i, byte[].class);
    }

    @NonNull
    @Override
    public Bitmap obtainBitmap(int i, int i3, @NonNull Bitmap.Config config) {
        return this.bitmapPool.get(i, i3, config);
    }

    @NonNull
    @Override
    public int[] obtainIntArray(int i) {
        if (this.byteArrayPool == null) {
            return new int[i];
        }
        return this.byteArrayPool.getOrCreate(i, int[].class);
    }

    @Override
    public void releaseByteArray(@NonNull byte[] bArr) {
        if (this.byteArrayPool == null) {
            return;
        }
        this.byteArrayPool.put(bArr);
    }

    @Override
    public void releaseIntArray(@NonNull int[] iArr) {
        if (this.byteArrayPool == null) {
            return;
        }
        this.byteArrayPool.put(iArr);
    }
}
