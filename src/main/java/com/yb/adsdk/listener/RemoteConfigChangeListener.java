/*
 * A marker interface that declares no methods for implementers to provide.
 */
package com.yb.adsdk.listener;

public interface RemoteConfigChangeListener {
}
