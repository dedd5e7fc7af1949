/*
 * Has no fields; the constructor drops all four of its strings.
 */
package ybad;

public class ErrorInfo {
    public ErrorInfo(String str, String str2, String str3, String str4) {
    }
}
