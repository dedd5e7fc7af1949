/*
 * Declares an empty final class with no state or logic.
 */
package ybad;

public final class TrackingEvent {}
