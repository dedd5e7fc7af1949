/*
 * Declares an empty final class with no members or behaviour.
 */
package ybad;

public final class ReservedTypeA {}
