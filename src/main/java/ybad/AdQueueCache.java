/*
 * Keeps two process-wide maps from a string key to a thread-safe queue of native ad data, one
 * primary and one backup, for code that shares ad objects.
 */
package ybad;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AdQueueCache {
    /**
     * Eager single instance; its getters just return the static maps, so instance and static
     * access reach the same state.
     */
    public static final AdQueueCache INSTANCE = new AdQueueCache();

    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeUnifiedADData>> primaryAdQueues = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeUnifiedADData>> backupAdQueues = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeUnifiedADData>> getPrimaryAdQueues() {
        return primaryAdQueues;
    }

    public final ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeUnifiedADData>> getBackupAdQueues() {
        return backupAdQueues;
    }
}
