/*
 * An empty final class with no fields or methods defined.
 */
package ybad;

public final class PermissionHelper {}
