/*
 * An empty final class that declares no fields or methods.
 */
package ybad;

public final class PlaceholderB2 {}
