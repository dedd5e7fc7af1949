/*
 * Drives a startup sequence as static state over the InitType enum order. currentStep names the
 * stage, and executeStep runs the InitUtils or SDKBridge action for it. next advances by one plus
 * jump and runs the new step, while setStep jumps to any stage. The anti-addiction stage calls
 * next itself when the configured level is None, so the flow goes on without that check.
 */
package ybad;

import com.yb.adsdk.core.InitUtils;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.process.InitType;

public class InitFlow {
    /**
     * 初始化流程
     */
    public static InitType currentStep = InitType.PermissionChecker;

    public static void next() {
        next(0);
    }

    public static void next(int jump) {

        // Target ordinal is current + 1 + jump: from ordinal 0 with jump 1 it is 2, which must be
        // below values().length. Otherwise currentStep stays unchanged and an error is logged.
        if (currentStep.ordinal() + jump + 1 < InitType.values().length) {
            currentStep = InitType.values()[currentStep.ordinal() + 1 + jump];
            executeStep();
        } else {
            LogUtil.e("初始化流程:超出上限");
        }
    }

    public static void setStep(InitType step) {
        currentStep = step;
        executeStep();
    }

    public static void executeStep() {
        LogUtil.d("初始化流程:" + currentStep.name());

        // An InitType value with no case here only logs its name, and nothing advances the flow.
        switch (currentStep) {
            case PermissionChecker:
                InitUtils.startPermissionChecker();
                break;
            case ExecuteInitActivity:
                InitUtils.startInitActivity(SDKBridge.getActivity(),"");
                break;

            case ShowSplash:
                InitUtils.showSplash();
                break;

            case AntiAddict:
                SDKBridge.regesiter();
                //防沉迷验证
                LogUtil.d("防沉迷设置等级：" + ConfigHolder.getInstance().getConfig().getAntiAddictLv().name());
                // Compares ordinals, so any level declared after None in AntiAddictLv triggers the
                // check.
                if (ConfigHolder.getInstance().getConfig().getAntiAddictLv().ordinal() > EnumUtil.AntiAddictLv.None.ordinal()) {
                    LogUtil.d("防沉迷设置 > None 验证防沉迷");
                    InitUtils.startAntiAddict();
                } else {
                    LogUtil.d("防沉迷设置 = None 跳过防沉迷");
                    InitFlow.next();
                }
                break;
        }
    }

}
