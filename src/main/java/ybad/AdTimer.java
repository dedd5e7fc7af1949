/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package ybad;

public final class AdTimer {}
