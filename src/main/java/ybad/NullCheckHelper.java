/*
 * Tells whether a value is non-null, as a static helper.
 */
package ybad;

public final class NullCheckHelper {
    private NullCheckHelper() {
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }
}
