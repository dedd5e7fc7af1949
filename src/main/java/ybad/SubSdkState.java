package ybad;

/**
 * Init state of one network or platform; SubSdkManager makes one when that SDK's init call went through.
 */
public class SubSdkState {
    public final Enum<?> sdk;
    public boolean inited;

    public SubSdkState(Enum<?> sdk) {
        this.sdk = sdk;
        this.inited = true;
    }
}
