package ybad;

public final class PlaceholderRz {
}
