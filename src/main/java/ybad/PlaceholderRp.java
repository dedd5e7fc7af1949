package ybad;

public final class PlaceholderRp {
}
