package ybad;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link LruCache} based implementation of {@link MemoryCache}.
 */
public class LruResourceCache extends LruCache<CacheKey, Resource<?>> implements MemoryCache {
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
  protected int sizeOf(@Nullable Resource<?> item) {
    if (item == null) {
      // A null item falls back to the base class's size.
      return super.sizeOf(null);
    } else {
      // Each entry counts as the size its resource reports, measured against the cache limit.
      return item.getSize();
    }
  }

  @Override
  protected void onEntryEvicted(@NonNull CacheKey key, @Nullable Resource<?> item) {
    // The listener fires only for non-null items, and only once one has been set.
    if (resourceRemovedListener != null && item != null) {
      resourceRemovedListener.onResourceRemoved(item);
    }
  }

  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    // Background level or higher empties the cache. UI-hidden or running-critical halves it, so a
    // 100 MB limit trims to 50 MB. Other levels change nothing.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      clearAll();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      trimToSize(getSizeLimit() / 2);
    }
  }
}
