package ybad;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Strategies for caching source data and decoded resources on disk.
 */
public abstract class DiskCacheStrategy {

    /**
     * Caches with this strategy will save no data.
     */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Every check answers false, so nothing is read from or written to the disk cache.
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                           EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean decodeCachedData() {
            return false;
        }
    };

    /**
     * Caches source data that did not already come from a cache.
     */
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Skips data that came from the disk or memory cache, so bytes already cached are not
            // written back again.
            return dataSource != DataSource.DATA_DISK_CACHE
                    && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                           EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }
    };

    /**
     * Caches decoded resources that did not already come from a cache.
     */
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                           EncodeStrategy encodeStrategy) {
            // The encode strategy and alternate-key flag are ignored here. Only resources that
            // came from the resource disk cache or memory are excluded.
            return dataSource != DataSource.RESOURCE_DISK_CACHE
                    && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return false;
        }
    };

    /**
     * Caches remote source data and decoded resources.
     */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Only REMOTE data is written; local and cached sources never are.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                           EncodeStrategy encodeStrategy) {
            // Same rule as RESOURCE: any fresh resource is written, whatever its encode strategy.
            return dataSource != DataSource.RESOURCE_DISK_CACHE
                    && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }
    };

    /**
     * Caches remote source data, and transformed resources decoded from local data or from data
     * cached under an alternate key.
     */
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                           EncodeStrategy encodeStrategy) {
            // Both routes require TRANSFORMED. E.g. LOCAL with TRANSFORMED gives true,
            // DATA_DISK_CACHE gives true only under an alternate key, and REMOTE always gives
            // false.
            return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                    || dataSource == DataSource.LOCAL) && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }
    };

    /**
     * Returns true if this request should cache the original unmodified data.
     */
    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * Returns true if this request should cache the final transformed resource.
     *
     * @param isFromAlternateCacheKey {@code false} if the transformed resource is for the primary
     *                                loaded object, {@code true} if the transformed resource is for an alternate key, such
     *                                as a non-transformed version of the same object.
     * @param dataSource              the source of the retrieved data.
     * @param encodeStrategy          the encode strategy that will be used
     */
    public abstract boolean isResourceCacheable(
            boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy);

    /**
     * Returns true if this request should attempt to decode cached resource data.
     */
    public abstract boolean decodeCachedResource();

    /**
     * Returns true if this request should attempt to decode cached source data.
     */
    public abstract boolean decodeCachedData();
}
