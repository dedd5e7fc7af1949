package com.tencent.ysdk.framework.common;

/** Stand-in for YSDK's login platforms: only the guest login the SDK uses. */
public enum ePlatform {
    Guest
}
