/*
 * Two global mutable flags, debug and sandbox, both false by default.
 */
package ybad;

public class AppFlags {
  public static boolean debugMode;
  public static boolean sandboxMode;
}
