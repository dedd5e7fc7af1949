/*
 * A marker interface that declares no methods for implementers to provide.
 */
package com.yb.pay.listener;

public interface StatusListener {
}
