/*
 * An empty final class that defines no fields or behavior.
 */
package ybad;

public final class CookieJar {}
