package ybad;

public final class PlaceholderRs {
}
