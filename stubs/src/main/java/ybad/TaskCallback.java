// Stand-in for a part of the HTTP library (anet) that the ybad pieces of it name but that cannot be had.
package ybad;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;

/** Receives what a request gives, then {@link #t} once it is over. */
interface TaskCallback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceive(byte[] data);

    void onFinish(DefaultFinishEvent event);

    void t();
}
