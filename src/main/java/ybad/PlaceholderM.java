/*
 * An empty final class with no fields or methods declared.
 */
package ybad;

public final class PlaceholderM {}
