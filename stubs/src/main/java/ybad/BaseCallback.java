// Stand-in for the JC pay SDK's base callback type (of its network callbacks), which cannot be had.
package ybad;

public interface BaseCallback {
}
