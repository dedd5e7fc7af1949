package com.tencent.ysdk.module.antiaddiction.listener;

/** Stand-in for YSDK's real-name window close listener. */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
