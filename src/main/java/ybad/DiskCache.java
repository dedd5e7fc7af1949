/*
 * Defines a disk cache keyed by Key: get returns a file or null, and put hands a writer the file
 * to fill.
 */
package ybad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.io.File;

public interface DiskCache {

    @Nullable
    File get(Key key);

    void put(Key key, DiskCacheWriter writer);

    interface DiskCacheWriter {
        boolean write(@NonNull File file);
    }

    interface DiskCacheFactory {
        @Nullable
        DiskCache build();
    }
}
