/*
 * Empty final class with no members; it cannot be extended.
 */
package ybad;

public final class PlaceholderAdapterQ {
}
