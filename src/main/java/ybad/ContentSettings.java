/*
 * Declares an empty final class; it has no state or methods.
 */
package ybad;

public final class ContentSettings {}
