package ybad;

public final class PlaceholderSa0 {
}
