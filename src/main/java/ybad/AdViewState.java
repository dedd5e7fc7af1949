/*
 * An empty final class; it holds no state and defines no methods.
 */
package ybad;

public final class AdViewState {}
