/*
 * Declares a final class with no fields or methods of its own.
 */
package ybad;

public final class EmptyStub {
}
