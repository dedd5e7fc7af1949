package ybad;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yb.adsdk.R;
import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polybridge.WJADSBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.PayBtnManager;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.pay.PayActivity;
import com.yb.pay.listener.PayListener;

public class PayEntryManager {
    public static FloatingPopup payButton;
    public static PayListener payListener;
    public static PayChannel payManager;
    public static boolean payEntryInited;

    public static FrameLayout payIconContainer;
    public static ImageView payIcon;

    public static PayListener getPayListener() {
        return payListener;
    }

    public static void showPayIcon(Activity mActivity) {
        if (!InitManager.PAY_ICON_ENABLE) return;
        ViewGroup payTipsViewContainer = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.yl_content_pay_tips, null);
        payIconContainer = payTipsViewContainer.findViewById(R.id.yl_pay_tips);

        ((ViewGroup) payIconContainer.getParent()).removeView(payIconContainer);

        payButton = new FloatingPopup.Builder()
                .setActivity(mActivity)
                .setTouchable(true)
                .setLeft(InitManager.PAY_BTN_POS_LEFT)
                .setTop(InitManager.PAY_BTN_POS_TOP + InitManager.PAY_BTN_SIZE)
                .setAutoHide(false)
                .setDismissOnOutside(false)
                .setWidthRatio(0.1222f)
                .setHeightRatio(0.4200f)
                .setContentView(payIconContainer)
                .build();

        payButton.getView().setVisibility(View.GONE);
    }

    public static void openVipPay(Activity activity, PayListener payListener) {
        PayEntryManager.startPayActivity(activity, payListener, "vip", "VIP免广告(无限奖励)", "9.9");
    }

    public static void startPayActivity(Activity activity, PayListener payListener, String productId, String productName, String productPrice) {
        if (!(InitManager.SAFE_CITY && ConfigHolder.getInstance().getConfig().PAY_MODE)) return;
        PayEntryManager.payListener = payListener;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("goods_id", productId);
        intent.putExtra("goods_name", productName);
        intent.putExtra("goods_price", productPrice);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(0, 0);
    }

    public static void startPay(EnumUtil.PayType type, AdInfoBuilder adInfoBuilder) {
        PayEntryManager.payManager.startPay(type.ordinal(), adInfoBuilder, new PayListener() {

            @Override
            public void onPayFailure(AdInfoBuilder adInfoBuilder, String errorMsg) {
                AnalysisManager.trackPay("trackPayFail", adInfoBuilder.withFailReason(errorMsg));
                LogUtil.d("支付失败:" + errorMsg);
                if (PayEntryManager.getPayListener() != null) {
                    PayEntryManager.getPayListener().onPayFailure(adInfoBuilder, errorMsg);
                }
            }

            @Override
            public void onPayRequest(AdInfoBuilder adInfoBuilder) {
                //外部支付发起
                AnalysisManager.trackPay("trackPayFinish", adInfoBuilder);
                LogUtil.d("外部支付发起");
            }

            @Override
            public void onPayStart(AdInfoBuilder adInfoBuilder) {
                //内部支付发起
                AnalysisManager.trackPay("trackPayStart", adInfoBuilder);
                LogUtil.d("内部支付发起");
            }

            @Override
            public void onPaySuccess(AdInfoBuilder adInfoBuilder) {
                adInfoBuilder.payType = type;
                AnalysisManager.trackPay("trackPaySuccess", adInfoBuilder);
                LogUtil.d("支付成功!");
                LogUtil.d(adInfoBuilder.adDesc);
                LogUtil.d(adInfoBuilder.iconUrl);
                if (adInfoBuilder.adTitle.equals("vip") || adInfoBuilder.adTitle.equals("gb_vip")) {
                    activateVipUser();
                }
                activatePayUser();
                if (PayEntryManager.getPayListener() != null) {
                    PayEntryManager.getPayListener().onPaySuccess(adInfoBuilder);
                }
            }
        });
    }

    public static void notifyPayFailure(String errorMsg) {
        if (PayEntryManager.payManager.getListener() == null) return;
        if (PayEntryManager.payManager.getCurrentInfo() == null) return;
        PayEntryManager.payManager.getListener().onPayFailure(PayEntryManager.payManager.getCurrentInfo(), errorMsg);
    }

    public static FloatingPopup getPayButton() {
        return payButton;
    }

    public synchronized static void initPayEntry(Activity activity) {
        if (payEntryInited) return;
        if (!InitManager.isRemoteConfig) return;
        if (!InitManager.haveGetCityMsg) return;
        if (activity == null) return;
        if (!ConfigHolder.getInstance().getConfig().PAY_MODE) return;
        if (!InitManager.SAFE_CITY) return;
        initPayChannel();
        if (!InitManager.isVIPUserTemp()) {
            PayBtnManager.init(activity);
            showPayIcon(activity);
        }
        payEntryInited = true;
    }

    public static void activatePayUser() {
        InitManager.activePayUser();
        AnalysisManager.checkDeepActive();
    }

    public static void activateVipUser() {
        SDKBridge.getUnityPlayerActivity().runOnUiThread(() -> {
            InitManager.activeVIPUser();
            hidePayIcon();
            SDKBridge.stopBanner();
            WJADSBridge.setEnable(false);
            PayBtnManager.DelPayBtn();
        });
    }

    public static void hidePayIcon() {
        if (!InitManager.PAY_ICON_ENABLE) {
            return;
        }
        if (payIcon != null) {
            payIcon.setVisibility(View.INVISIBLE);
            payIcon = null;
        }
    }

    public static void hidePayButton() {
        if (!InitManager.PAY_ICON_ENABLE) {
            return;
        }
        if (!ConfigHolder.getInstance().getConfig().PAY_MODE) {
            return;
        }
        if (!(payIconContainer == null || payButton == null)) {
            payButton.getView().setVisibility(View.GONE);
        }
    }

    public static void initPayChannel() {
        if (InitManager.PAY_CHANNEL.equals("ZYF")) {
            payManager = new ZyfPayManager();
            payManager.init(InitManager.PAY_APP_ID, InitManager.PAY_OTHER_CHANNEL, InitManager.PAY_CHANNEL);
            LogUtil.d("支付功能初始化成功:" + InitManager.PAY_CHANNEL);
        } else if (InitManager.PAY_CHANNEL.equals("JinChan")) {
            payManager = new PayManager();
            payManager.init(InitManager.PAY_APP_ID, InitManager.PAY_OTHER_CHANNEL, InitManager.PAY_CHANNEL);
            LogUtil.d("支付功能初始化成功:" + InitManager.PAY_CHANNEL);
        } else {
            LogUtil.e("支付功能初始化失败!");
            LogUtil.exShowToast(SDKBridge.getActivity().getApplicationContext(), "支付功能初始化失败!");
        }
    }

    public static void onTempVipLost() {
        InitManager.loseTempVIPUser();
        resetPayEntry();
        if (SDKBridge.getUnityPlayerActivity() != null) {
            SDKBridge.loadBanner();
            SDKBridge.showBanner();
            SDKBridge.loadInterVideo();
            SDKBridge.loadRewardVideo();
        }
    }

    public static void onVipLost() {
        InitManager.lostVIPUser();
    }

    public static void notifyPayStart() {
        if (PayEntryManager.payManager.getListener() == null) return;
        if (PayEntryManager.payManager.getCurrentInfo() == null) return;
        PayEntryManager.payManager.getListener().onPayStart(PayEntryManager.payManager.getCurrentInfo());
    }

    public static void releasePay() {
        PayEntryManager.payManager.release();
    }

    public static void resetPayEntry() {
        PayEntryManager.payEntryInited = false;
        PayBtnManager.resetPaybtnShowSecond();
        PayEntryManager.initPayEntry(SDKBridge.getUnityPlayerActivity());
    }

    public static void showPayTip() {
        if (!InitManager.PAY_ICON_ENABLE) {
            return;
        }
        if (!ConfigHolder.getInstance().getConfig().PAY_MODE) {
            return;
        }
        if (InitManager.isVIPUserTemp()) {
            return;
        }

        PayBtnManager.payBtnTip();

        if (payIconContainer == null || payButton == null) return;

        final int[] payShowCount = {0};

        new CountDownTimer(5000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                payShowCount[0]++;
                if (payShowCount[0] == 10) {
                    PayBtnManager.mPayBtn.idle = false;
                    PayEntryManager.getPayButton().getView().setVisibility(View.VISIBLE);
                    int ey = PayBtnManager.mPayBtn.getView().getTop() + PayBtnManager.mPayBtn.getView().getWidth();
                    PayEntryManager.getPayButton().getView().setLayoutParams(PayEntryManager.getPayButton().createLayoutParams(0, ey, 0, 0));
                }
            }

            @Override
            public void onFinish() {
                payShowCount[0] = 0;
                PayBtnManager.mPayBtn.idle = true;
                PayEntryManager.hidePayButton();
            }

        }.start();
    }
}
