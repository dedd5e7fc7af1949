/*
 * Glide memory cache that keeps Resource objects by Key in an LruCache, weighs each entry by its
 * own byte size and reports evictions to an optional ResourceRemovedListener.
 */
package ybad;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

/**
 * A {@link LruCache} based implementation of {@link MemoryCache}.
 */
public class LruResourceCache extends LruCache<Key, Resource<?>> implements MemoryCache {
  private ResourceRemovedListener resourceRemovedListener;

  /**
   * Constructor for LruResourceCache.
   *
   * @param size The maximum size the in memory cache can use.
   */
  public LruResourceCache(long size) {
    super(size);
  }

  @Override
  public void setResourceRemovedListener(@NonNull ResourceRemovedListener listener) {
    this.resourceRemovedListener = listener;
  }

  @Override
  protected int getSize(@Nullable Resource<?> item) {
    if (item == null) {
      // A null entry falls back to LruCache's default size.
      return super.getSize(null);
    } else {
      return item.getSize();
    }
  }

  @Override
  protected void onItemEvicted(@NonNull Key key, @Nullable Resource<?> item) {
    // Evictions that happen before a listener is set, and evictions of null entries, go
    // unreported.
    if (resourceRemovedListener != null && item != null) {
      resourceRemovedListener.onResourceRemoved(item);
    }
  }

  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    // Level BACKGROUND (40) and above empties the cache. Levels UI_HIDDEN (20) to 39, and
    // RUNNING_CRITICAL (15), halve it, so a 100 MB maximum trims to 50 MB. Levels 5 and 10 change
    // nothing.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      clearMemory();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      trimToSize(getMaxSize() / 2);
    }
  }
}
