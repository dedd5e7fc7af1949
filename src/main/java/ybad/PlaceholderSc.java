package ybad;

public final class PlaceholderSc {
}
