/*
 * Payment callbacks for request, start, success and failure; each receives the AdInfoBuilder
 * involved.
 */
package com.yb.pay.listener;

import ybad.AdInfoBuilder;

public interface PayListener {
    void onPayFailure(AdInfoBuilder adInfoBuilder, String errorMsg);

    void onPayRequest(AdInfoBuilder adInfoBuilder);

    void onPayStart(AdInfoBuilder adInfoBuilder);

    void onPaySuccess(AdInfoBuilder adInfoBuilder);
}
