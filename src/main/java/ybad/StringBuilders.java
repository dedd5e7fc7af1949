package ybad;

/**
 * new StringBuilder(prefix), as Kotlin's string templates compile.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder create(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder of(String prefix) {
        return new StringBuilder(prefix);
    }
}
