/*
 * Static wrappers that let Java code call kotlin.collections functions. The private constructor
 * keeps the class from being instantiated. snapshot alone does not delegate: it copies into a new
 * ArrayList, so later changes to the source do not reach it.
 */
package ybad;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * kotlin.collections helpers as the decompiled files call them.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> List<T> toMutableList(Collection<? extends T> collection) {
        return CollectionsKt.toMutableList(collection);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    /**
     * Returns null for an empty list.
     */
    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /**
     * Throws NoSuchElementException on an empty list, unlike firstOrNull.
     */
    public static <T> T first(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /**
     * Delegates to Kotlin's last, which also throws on an empty list.
     */
    public static <T> T getLast(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }

    public static <T> List<T> snapshot(Collection<? extends T> collection) {
        return new ArrayList<>(collection);
    }
}
