/*
 * Passes value and expression to Intrinsics.checkNotNullExpressionValue, then returns a new
 * StringBuilder that holds only prefix. The value itself is not appended.
 */
package ybad;

public final class StringBuilderUtil {
    public static StringBuilder checkedAppend(String value, String expression, String prefix) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
        return new StringBuilder().append(prefix);
    }
}
