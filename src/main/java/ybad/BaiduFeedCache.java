package ybad;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * BQT list-flow pools: the ads a request returned beyond the first, queued per slot id for the next load of that slot.
 */
public final class BaiduFeedCache {
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeResponse>> nativeResponses = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<ExpressResponse>> expressResponses = new ConcurrentHashMap<>();
}
