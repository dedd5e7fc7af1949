/*
 * Wraps a non-null byte array as a Glide resource whose size is the array length.
 */
package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    @NonNull
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public int getSize() {
        // Size in bytes, e.g. a 4096-byte array reports 4096.
        return this.bytes.length;
    }

    /**
     * Nothing is pooled, so recycling releases nothing and leaves the array as it is.
     */
    @Override
    public void recycle() {
    }
}
