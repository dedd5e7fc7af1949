/*
 * Forwards to kotlin.jvm.internal.Intrinsics so Java callers get Kotlin's null checks, null-safe
 * equality and string concatenation. checkParameter is an alias of checkNotNullParameter. concat
 * and concatMessage are aliases of stringPlus.
 */
package ybad;

/**
 * Kotlin's null checks and string helpers as the decompiled Java files call them; each one is
 * kotlin.jvm.internal.Intrinsics under the name its callers use.
 */
public final class Intrinsics {
    private Intrinsics() {
    }

    /**
     * A null value throws NullPointerException, with a message that names the parameter.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * Same check for an expression result; the message quotes the expression text instead.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Null-safe: two nulls are equal, and otherwise first.equals(second) decides, so a null first
     * argument never throws.
     */
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /**
     * A null self becomes the text "null", so stringPlus(null, 5) gives "null5".
     */
    public static String stringPlus(String self, Object other) {
        return kotlin.jvm.internal.Intrinsics.stringPlus(self, other);
    }

    public static String concat(String self, Object other) {
        return kotlin.jvm.internal.Intrinsics.stringPlus(self, other);
    }

    public static String concatMessage(String self, Object other) {
        return kotlin.jvm.internal.Intrinsics.stringPlus(self, other);
    }
}
