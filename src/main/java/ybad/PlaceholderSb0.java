package ybad;

public final class PlaceholderSb0 {
}
