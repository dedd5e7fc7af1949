package ybad;

import com.yb.pay.listener.PayListener;

/**
 * Base of the pay channels: keeps the channel's ids and the order being paid with its listener.
 */
public abstract class PayChannel {
    public PayListener payListener;
    public String payParam;
    public String appId;
    public String appKey;
    public AdInfoBuilder currentInfo;

    public void init(String appId, String appKey, String payParam) {
        this.appId = appId;
        this.appKey = appKey;
        this.payParam = payParam;
    }

    public abstract void pay(int payType, AdInfoBuilder adInfoBuilder, PayListener payListener);

    public abstract void restore();

    public void startPay(int payType, AdInfoBuilder adInfoBuilder, PayListener payListener) {
        this.currentInfo = adInfoBuilder;
        this.payListener = payListener;
        pay(payType, adInfoBuilder, payListener);
    }

    public PayListener getListener() {
        return payListener;
    }

    public AdInfoBuilder getCurrentInfo() {
        return currentInfo;
    }

    /** The order has left this channel (handed to a pay app): later page errors no longer count for it. */
    public void release() {
        currentInfo = null;
    }
}
