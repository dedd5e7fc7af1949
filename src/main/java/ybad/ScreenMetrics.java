/*
 * An empty final class; nothing is declared inside it.
 */
package ybad;

public final class ScreenMetrics {}
