/*
 * An empty final class with no members beyond the default constructor.
 */
package ybad;

public final class CacheKeyBuilder {}
