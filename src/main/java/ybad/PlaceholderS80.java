package ybad;

public final class PlaceholderS80 {
}
