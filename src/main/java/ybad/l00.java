package ybad;

/**
 * kotlin.ranges coerceAtLeast under its decompiled name.
 */
public final class l00 {
    private l00() {
    }

    public static int b(int value, int floor) {
        return Math.max(value, floor);
    }
}
