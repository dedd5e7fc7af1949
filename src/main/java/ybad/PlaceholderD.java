/*
 * Empty final class with no members or behavior.
 */
package ybad;

public final class PlaceholderD {
}
