// Stand-in for the JC pay SDK's init callback, which cannot be had.
package ybad;

public interface PayInitCallback {
    void onFailure(int code, String msg);

    void success();
}
