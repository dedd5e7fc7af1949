/*
 * Declares an empty final class that holds nothing.
 */
package ybad;

public final class NetworkMonitor {}
