// Stand-in for the JC pay SDK's login result, which cannot be had.
package ybad;

public class LoadResult {
    public final String deviceId;

    public LoadResult(String deviceId) {
        this.deviceId = deviceId;
    }
}
