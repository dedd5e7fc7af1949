// Stand-in for a part of the OAID library that the ybad pieces of it name but that cannot be had.
package ybad;

/** One maker's way to the OAID: whether this device has it, and fetching it into a callback. */
public interface OaidProvider {
    boolean isSupported();

    void fetchId(ErrorCallback callback);
}
