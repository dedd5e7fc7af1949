/*
 * Declares an empty final class lacking any fields or methods.
 */
package ybad;

public final class SplashConfig {}
