/*
 * Declares an empty final class with no behavior or state.
 */
package ybad;

public final class RewardConfig {}
