package ybad;

public final class PlaceholderRw {
}
