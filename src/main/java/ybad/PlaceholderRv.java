package ybad;

public final class PlaceholderRv {
}
