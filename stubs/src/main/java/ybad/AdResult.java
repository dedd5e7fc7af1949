// Stand-in for the JC pay SDK's pay result, which cannot be had.
package ybad;

public class AdResult {
    public final String message;

    public AdResult(String message) {
        this.message = message;
    }
}
