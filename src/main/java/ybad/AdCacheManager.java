/*
 * Holds process-wide pools of loaded Ks ad objects, one ConcurrentHashMap per ad kind, each
 * mapping a String key to a ConcurrentLinkedQueue of ads. The maps are static and final, so every
 * getter on INSTANCE hands all callers the same live map rather than a copy, and changes made by
 * one caller are seen by the others. The concurrent map and queue types allow single operations
 * from several threads without outside locking.
 */
package ybad;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AdCacheManager {
    public static final AdCacheManager INSTANCE = new AdCacheManager();
    
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsDrawAd>> drawAdCache = new ConcurrentHashMap<>();
    
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsInterstitialAd>> interstitialAdCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsRewardVideoAd>> rewardVideoAdCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsNativeAd>> nativeAdCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsFeedAd>> feedAdCache = new ConcurrentHashMap<>();

    /**
     * Like every getter below, this returns the static field itself; the fields are also public,
     * so direct access reaches the same map.
     */
    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsDrawAd>> getDrawAdCache() {
        return drawAdCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsFullScreenVideoAd>> getFullScreenVideoAdCache() {
        return fullScreenVideoAdCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsInterstitialAd>> getInterstitialAdCache() {
        return interstitialAdCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsNativeAd>> getNativeAdCache() {
        return nativeAdCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsRewardVideoAd>> getRewardVideoAdCache() {
        return rewardVideoAdCache;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsFeedAd>> getFeedAdCache() {
        return feedAdCache;
    }
}
