/*
 * Declares an empty final class without fields or methods.
 */
package ybad;

public final class ImageLoader {}
