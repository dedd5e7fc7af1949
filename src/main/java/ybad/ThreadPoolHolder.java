/*
 * An empty final class that declares no members.
 */
package ybad;

public final class ThreadPoolHolder {}
