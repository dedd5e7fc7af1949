/*
 * Declares no methods, so implementing it only tags a type.
 */
package ybad;

public interface MarkerInterface {
}
