/*
 * Pays through an H5 cashier. The order's fields go into the cashier URL's query string, and the
 * URL is opened in PayWebView on the Unity player activity. Release reports the current order to
 * the pay listener before the base class releases.
 */
package ybad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.pay.PayWebView;
import com.yb.pay.listener.PayListener;

/**
 * The H5 pay channel: the order goes to the cashier page, which PayWebView shows.
 */
public class ZyfPayManager extends PayChannel {

    /**
     * Passed through HostSettings.resolve before use, so the host actually opened comes from that
     * call, not from this constant alone.
     */
    public static final String CASHIER_URL = "https://cashier.example/h5/pay";

    @Override
    public void pay(int payType, AdInfoBuilder adInfoBuilder, PayListener payListener) {
        // appId and appKey come from the PayChannel base. payType indexes the PayType enum by
        // position, so a value outside its range throws before any page opens.
        String url = Uri.parse(HostSettings.resolve(CASHIER_URL)).buildUpon()
                .appendQueryParameter("app_id", this.appId)
                .appendQueryParameter("channel", this.appKey)
                .appendQueryParameter("goods_id", adInfoBuilder.adTitle)
                .appendQueryParameter("goods_name", adInfoBuilder.adDesc)
                .appendQueryParameter("price", adInfoBuilder.iconUrl)
                .appendQueryParameter("pay_type", EnumUtil.PayType.values()[payType].name())
                .build().toString();
        Activity activity = SDKBridge.getUnityPlayerActivity();
        Intent intent = new Intent(activity, PayWebView.class);
        intent.putExtra("url", url);
        // Returns once the page is started; the pay result does not come back through this method.
        activity.startActivity(intent);
    }

    @Override
    public void restore() {
        LogUtil.e("未实现的方法");
    }

    /** The cashier handed the order to a pay app: the payment goes on outside. */
    @Override
    public void release() {
        // Both the listener and the current order must be set, otherwise nothing is reported. The
        // report happens before super.release runs.
        if (this.payListener != null && this.currentInfo != null) {
            this.payListener.onPayRequest(this.currentInfo);
        }
        super.release();
    }
}
