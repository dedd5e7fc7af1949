/*
 * Final class with no members, so it only serves as a type.
 */
package ybad;

public final class Reserved {
}
