// Stand-in for the ByteDance ad SDK (com.bykv.vk.openvk.api.proto): the types ybad.ResultBuilder uses.
package com.bykv.vk.openvk.api.proto;

/** The values a {@link Result} carries. */
public interface ValueSet {
}
