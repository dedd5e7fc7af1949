package ybad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * get returns null on a miss. Writers report success through their boolean result.
 */
public interface DiskCache {

    @Nullable
    File get(CacheKey key);

    void put(CacheKey key, DiskCacheWriter writer);

    interface DiskCacheWriter {
        boolean write(@NonNull File file);
    }

    interface DiskCacheFactory {
        @Nullable
        DiskCache build();
    }
}
