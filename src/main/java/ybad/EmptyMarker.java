/*
 * Declares a final class with no members, holding no state.
 */
package ybad;

public final class EmptyMarker {
}
