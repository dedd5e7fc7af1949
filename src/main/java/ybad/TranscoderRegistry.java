/*
 * Holds decoders grouped under string keys and finds them by data class and result class. register
 * appends an entry to its key's list, and the first use of a key also appends the key to the
 * ordered keys. Both lookups walk keys in that order, so key order decides result order, and
 * setKeyOrder can change it. Every non-private method is synchronized on the instance, so the list
 * and map are read and changed under one lock.
 */
package ybad;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TranscoderRegistry {
    /**
     * Lookup order of keys; it may hold keys from setKeyOrder that have nothing registered yet.
     */
    private final List<String> keys = new ArrayList();
    private final Map<String, List<RegistryEntry<?, ?>>> entriesByKey = new HashMap();

    @NonNull
    private synchronized List<RegistryEntry<?, ?>> getOrCreateEntries(@NonNull String key) {
        List<RegistryEntry<?, ?>> arrayList;
        // A key is appended only on its first registration, which fixes its default place in
        // lookup order.
        if (!this.keys.contains(key)) {
            this.keys.add(key);
        }
        arrayList = this.entriesByKey.get(key);
        if (arrayList == null) {
            arrayList = new ArrayList();
            this.entriesByKey.put(key, arrayList);
        }
        return arrayList;
    }

    /**
     * Within one key, entries keep registration order, and a decoder registered twice is returned
     * twice by getTranscoders.
     */
    public synchronized <Z, R> void register(@NonNull String key, @NonNull ResourceDecoder<Z, R> resourceTranscoder, @NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        getOrCreateEntries(key).add(new RegistryEntry(dataClass, resourceClass, resourceTranscoder));
    }

    @NonNull
    public synchronized <Z, R> List<ResourceDecoder<Z, R>> getTranscoders(@NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String key : this.keys) {
            // Null for a key that came only from setKeyOrder, which is skipped.
            List list = this.entriesByKey.get(key);
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    RegistryEntry registryEntry = (RegistryEntry) it.next();
                    if (registryEntry.matches(dataClass, resourceClass)) {
                        arrayList.add(registryEntry.transcoder);
                    }
                }
            }
        }
        return arrayList;
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodedClasses(@NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String key : this.keys) {
            List list = this.entriesByKey.get(key);
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    RegistryEntry registryEntry = (RegistryEntry) it.next();
                    // Each result class is listed once, at the position of its first match.
                    if (registryEntry.matches(dataClass, resourceClass) && !arrayList.contains(registryEntry.transcodeClass)) {
                        arrayList.add(registryEntry.transcodeClass);
                    }
                }
            }
        }
        return arrayList;
    }

    public synchronized void setKeyOrder(@NonNull List<String> list) {
        // Listed keys come first in the given order, then earlier keys not in the list follow in
        // their old order. For example, keys [a, b, c] with list [c] become [c, a, b].
        List<String> previousKeys = new ArrayList(this.keys);
        this.keys.clear();
        for (String key : list) {
            this.keys.add(key);
        }
        for (String key : previousKeys) {
            if (!list.contains(key)) {
                this.keys.add(key);
            }
        }
    }

    private static class RegistryEntry<Z, R> {
        private final Class<Z> dataClass;
        final Class<R> transcodeClass;
        final ResourceDecoder<Z, R> transcoder;

        public RegistryEntry(@NonNull Class<Z> dataClass, @NonNull Class<R> transcodeClass, ResourceDecoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.transcodeClass = transcodeClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> dataType, @NonNull Class<?> resultType) {
            // Matches when the stored data class is dataType or one of its supertypes, and the
            // stored result class is resultType or one of its subtypes.
            return this.dataClass.isAssignableFrom(dataType) && resultType.isAssignableFrom(this.transcodeClass);
        }
    }
}
