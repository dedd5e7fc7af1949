/*
 * Runs a payment channel through a pay SDK. init stores credentials through the parent class and
 * starts SDK initialization; its success triggers a login tied to the device id, and only that
 * login's success sets payInitialized. startPay refuses to pay until then, showing a toast and
 * retrying initialization instead. Once ready, it builds an AdInfoBuilder describing the purchase
 * and passes that same object to the PayListener for every SDK callback.
 */
package ybad;

import android.util.Log;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.pay.listener.PayListener;

public class PayManager extends PayChannel {

    /**
     * Static, so shared by every instance; in the code here it becomes true only in the login
     * success callback.
     */
    public static boolean payInitialized;

    public static boolean setPayInitialized(boolean payInitialized) {
        PayManager.payInitialized = payInitialized;
        return payInitialized;
    }

    @Override
    public void pay(int i, AdInfoBuilder adInfoBuilder, PayListener payListener) {
        this.payListener = payListener;
        startPay(adInfoBuilder.adTitle, payListener);
    }

    @Override
    public void init(String str, String str2, String str3) {
        super.init(str, str2, str3);
        initPaySdk();
    }

    @Override
    public void restore() {
        LogUtil.e("未实现的方法");
    }

    public void startPay(String str, PayListener payListener) {
        if (!payInitialized) {
            LogUtil.exShowToast(SDKBridge.getUnityPlayerActivity(), "支付功能初始化失败");
            initPaySdk();
            // The payment request is dropped, not queued, so the caller has to pay again after
            // login finishes.
            return;
        }
        // The builder fields hold purchase data: iconUrl carries the amount text "9.9", landingUrl
        // the pay parameter, and adDesc the service description.
        final AdInfoBuilder adTitle = new AdInfoBuilder().setIconUrl("9.9").setLandingUrl(this.payParam).setActionType(1).setAdTitle(str).setAdDesc("免广告服务");
        // In debug mode the amount becomes "0.01" and the title gb_vip, but the title passed to
        // the SDK below is still str.
        if (RemoteConfig.DEBUG_MODE) {
            adTitle.setIconUrl("0.01").setAdTitle("gb_vip");
        }
        PaySdk.getInstance().pay(SDKBridge.getActivity(), str, 1, new AdCallback2() {
            @Override
            public void onSuccess(AdResult payResult) {
                payListener.onPaySuccess(adTitle);
            }

            @Override
            public void onFailure(AdResult payResult) {
                payListener.onPayFailure(adTitle, payResult.message);
            }

            @Override
            public void onShow(AdResult payResult) {
                payListener.onPayStart(adTitle);
            }

            @Override
            public void onClose() {
                // Closing the payment UI is reported to the listener as onPayRequest.
                payListener.onPayRequest(adTitle);
            }
        });
    }

    public void initPaySdk() {
        PaySdk.getInstance().init(SDKBridge.getActivity(), this.appId, this.appKey, "", new PayInitCallback() {
            @Override
            public void onFailure(int i, String str) {
                Log.e("GBLog", "JC支付SDK初始化失败:" + str);
            }

            @Override
            public void success() {
                LogUtil.d("JC支付SDK初始化成功");
                // Login starts only after init succeeds, so payInitialized can become true only
                // when both steps have succeeded.
                PayManager.this.loginPaySdk();
            }
        });
    }

    public void loginPaySdk() {
        LogUtil.d("deviceId:" + SDKBridge.getDeviceId());
        // The bridge's device id is registered with the SDK before login starts.
        PaySdk.getInstance().setDeviceId(SDKBridge.getDeviceId());
        PaySdk.getInstance().login(SDKBridge.getActivity(), 1, new AdLoadListener() {
            @Override
            public void onSuccess(LoadResult loginInfo) {
                LogUtil.d("JC支付SDK登录成功");
                setPayInitialized(true);
            }

            @Override
            public void onError(int i, String str) {
                Log.e("GBLog", "JC支付SDK登录失败:" + str);
            }
        });
    }
}
