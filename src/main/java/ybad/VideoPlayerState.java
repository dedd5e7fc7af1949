/*
 * An empty final class; it defines no fields or methods.
 */
package ybad;

public final class VideoPlayerState {}
