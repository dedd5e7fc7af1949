/*
 * Declares an empty interface that has no methods or constants.
 */
package ybad;

public interface MediaPlaceholderH {
}
