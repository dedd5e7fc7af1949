/*
 * Returns how many processors the Java runtime currently reports as available.
 */
package ybad;

final class DeviceUtils {
    static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
