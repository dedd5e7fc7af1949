/*
 * Holds six process-wide ad pools. Each maps a String key to a concurrent FIFO queue of ready ad
 * objects of one SDK type: draw feed, express, feed, express fallback, native and express preload.
 * The maps are static and built once at class load, so callers going through INSTANCE or the
 * static fields share the same queues, and the getters return those same maps. Nothing here fills,
 * drains or expires entries, so the order of offers and polls is up to callers.
 */
package ybad;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 广告缓存池
 */
public final class AdCacheHolder {

    /**
     * Single shared handle; it carries no state of its own, since every map below is static.
     */
    public static final AdCacheHolder INSTANCE = new AdCacheHolder();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTDrawFeedAd>> drawFeedCache =
            new ConcurrentHashMap<>();
    /**
     * Express ads live in three separate maps (this one, fallback and preload), so an ad queued in
     * one is not found by a lookup in another.
     */
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeExpressAd>> expressCache =
            new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTFeedAd>> feedCache =
            new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeExpressAd>> expressFallbackCache =
            new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeAd>> nativeCache =
            new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeExpressAd>> expressPreloadCache =
            new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeAd>> getNativeCache() {
        return nativeCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeExpressAd>> getExpressPreloadCache() {
        return expressPreloadCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTDrawFeedAd>> getDrawFeedCache() {
        return drawFeedCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeExpressAd>> getExpressCache() {
        return expressCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTFeedAd>> getFeedCache() {
        return feedCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<TTNativeExpressAd>> getExpressFallbackCache() {
        return expressFallbackCache;
    }
}
