/*
 * An empty final class; it defines no state or behavior.
 */
package ybad;

public final class LoadTimer {}
