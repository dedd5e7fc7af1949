/*
 * Builds a Glide disk LRU cache inside the app cache directory, by default in
 * "image_manager_disk_cache" capped at 250 MiB (262,144,000 bytes).
 */
package ybad;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public final class ImageDiskCacheFactory extends DiskLruCacheFactory {

    public ImageDiskCacheFactory(Context context) {
        this(context, "image_manager_disk_cache", 250 * 1024 * 1024);
    }

    public ImageDiskCacheFactory(final Context context, final String directoryName, long diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            // The directory is resolved only when the getter is called; a null cache dir gives
            // null, and a null name uses the cache dir itself.
            @Override
            public File getCacheDirectory() {
                final File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }

                if (directoryName != null) {
                    return new File(cacheDirectory, directoryName);
                }

                return cacheDirectory;
            }
        }, diskCacheSize);
    }
} // #class #end
