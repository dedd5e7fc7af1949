/*
 * Declares an empty final class with no members of its own.
 */
package ybad;

public final class MediaPlaceholderB {
}
