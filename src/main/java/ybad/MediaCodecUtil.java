/*
 * Declares an empty final class containing no members or logic.
 */
package ybad;

public final class MediaCodecUtil {}
