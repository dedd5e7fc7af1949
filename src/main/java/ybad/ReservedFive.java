/*
 * Declares an empty final class with no declared fields, methods or constructors.
 */
package ybad;

public final class ReservedFive
{
}
