/*
 * Static Java entry points to Kotlin collection helpers: membership test, first element or null,
 * and array to list.
 */
package ybad;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * kotlin.collections helpers under their decompiled name.
 */
public final class x9 {
    private x9() {
    }

    public static <T> boolean F(Iterable<? extends T> collection, T element) {
        return CollectionsKt.contains(collection, element);
    }

    /**
     * Returns null for an empty list.
     */
    public static <T> T G(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    @SafeVarargs
    public static <T> List<T> e(T... elements) {
        // The list is backed by the given array, so writing to one shows in the other.
        return ArraysKt.asList(elements);
    }
}
