// Stand-in for the ByteDance ad SDK (com.bykv.vk.openvk.api.proto): the types ybad.ResultBuilder uses.
package com.bykv.vk.openvk.api.proto;

/** The outcome of an SDK call. */
public interface Result {
    int code();

    boolean isSuccess();

    String message();

    ValueSet values();
}
