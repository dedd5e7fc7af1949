// Stand-in for a part of the OAID library that the ybad pieces of it name but that cannot be had.
package ybad;

/** An OAID could not be had. */
public class OaidException extends RuntimeException {
    public OaidException(String message) {
        super(message);
    }
}
