/*
 * Declares an empty final class that carries no fields or logic.
 */
package ybad;

public final class BannerTemplate {}
