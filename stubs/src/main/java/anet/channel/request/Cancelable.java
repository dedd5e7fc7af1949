// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.request;

public interface Cancelable {
    void cancel();
}
