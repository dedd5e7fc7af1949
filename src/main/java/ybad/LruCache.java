/*
 * Size-bounded cache that evicts least recently used entries first. put adds the item's size,
 * replaces any previous entry and trims to the limit, calling onEntryEvicted for each value
 * dropped. Subclasses override sizeOf and onEntryEvicted; by default each item counts as 1. get,
 * put, remove and trimToSize are synchronized on the instance.
 */
package ybad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {

    /**
     * The third argument true selects access order, so each get or put moves the key to the end
     * and the head is always the least recently used.
     */
    private final Map<T, Entry<Y>> entries = new LinkedHashMap<T, Entry<Y>>(100,
            0.75f, true
    );
    private long size;
    private final long maxSize;
    private long sizeLimit;

    public LruCache(long size) {
        this.maxSize = size;
        this.sizeLimit = size;
    }

    private void evictToLimit() {
        trimToSize(sizeLimit);
    }

    public void clearAll() {
        trimToSize(0);
    }

    @Nullable
    public synchronized Y get(@NonNull T key) {
        final Entry<Y> entry = entries.get(key);
        return entry != null ? entry.value : null;
    }

    public synchronized long getSizeLimit() {
        return this.sizeLimit;
    }

    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y value) {
        final int itemSize = sizeOf(value);
        // 单个条目不小于上限时不缓存，直接回收
        if (itemSize >= sizeLimit) {
            onEntryEvicted(key, value);
            return null;
        }

        if (value != null) {
            size += itemSize;
        }

        Entry<Y> current =
                entries.put(
                        key, value == null ? null : new Entry<>(value, itemSize));
        if (current != null) {
            size -= current.size;
            // The old value is reported as evicted only when it differs from the new one, so
            // putting an equal value again does not fire the callback.
            if (!current.value.equals(value)) {
                onEntryEvicted(key, current.value);
            }
        }

        evictToLimit();
        return current != null ? current.value : null;
    }

    @Nullable
    public synchronized Y remove(@NonNull T key) {
        final Entry<Y> entry = entries.remove(key);
        if (entry == null) {
            return null;
        }
        size -= entry.size;
        return entry.value;
    }

    protected synchronized void trimToSize(long size) {
        Map.Entry<T, Entry<Y>> last;
        Iterator<Map.Entry<T, Entry<Y>>> cache;
        // Always removes the head entry. With limit 2 and keys A, B, C put in that order with no
        // gets between, the put of C drops A.
        while (this.size > size) {
            cache = entries.entrySet().iterator();
            last = cache.next();
            final Entry<Y> toRemove = last.getValue();
            this.size -= toRemove.size;
            final T key = last.getKey();
            cache.remove();
            onEntryEvicted(key, toRemove.value);
        }
    }

    protected int sizeOf(@Nullable Y item) {
        return 1;
    }

    protected void onEntryEvicted(@NonNull T key, @Nullable Y value) {
    }

    static final class Entry<Y> {
        final Y value;
        final int size;

        Entry(Y value, int item) {
            this.value = value;
            this.size = item;
        }
    }
}
