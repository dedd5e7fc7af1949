/*
 * Receives YSDK user and anti-addiction callbacks, logs them, and forwards results to YsdkHelper.
 * onLoginNotify branches on the flag: 0 reports success and, for login types other than 2, calls
 * YSDKApi.setAntiAddictGameStart. Flags 3103 and 3105 show fixed toasts, and every other nonzero
 * flag reports failure. Relation, wake-up and window-close events are only logged. Login-limit and
 * time-limit notices reach YsdkHelper only when their ret is 0.
 */
package ybad;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.LogUtil;

public class YsdkCallbacks implements UserListener, AntiAddictListener, AntiRegisterWindowCloseListener
{
    @Override
    public void OnLoginNotify(final UserLoginRet userLoginRet) {
        LogUtil.d("ysdk OnLoginNotify");
        LogUtil.d("YSDK_LOGIN", "YSDKCallback#OnLoginNotify>>>" + userLoginRet.toString());
        LogUtil.d("ret.flag" + userLoginRet.flag);
        LogUtil.d(userLoginRet.toString());
        final int flag = userLoginRet.flag;
        // Flag 3103 only shows a toast and never calls onLoginFailed, unlike 3105 and every other
        // nonzero flag.
        if (flag != 0) {
            if (flag != 3103) {
                // Example: flag 3105 shows its toast and then calls onLoginFailed, while flag 1
                // goes straight to onLoginFailed.
                if (flag != 3105) {
                    YsdkHelper.onLoginFailed();
                }
                else {
                    LogUtil.exShowToast(SDKBridge.getActivity(), "\u60a8\u5df2\u9000\u51fa\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                    YsdkHelper.onLoginFailed();
                }
            }
            else {
                LogUtil.exShowToast(SDKBridge.getActivity(), "\u60a8\u6ca1\u6709\u8fdb\u884c\u5b9e\u540d\u8ba4\u8bc1\uff0c\u8bf7\u5b8c\u6210\u5b9e\u540d\u8ba4\u8bc1\u540e\u91cd\u8bd5");
            }
        }
        else {
            // Success is reported before the login type is checked, so it happens for every login
            // type.
            YsdkHelper.onLoginSuccess();
            if (userLoginRet.getLoginType() != 2) {
                YSDKApi.setAntiAddictGameStart();
            }
        }
    }
    
    @Override
    public void OnRelationNotify(final UserRelationRet userRelationRet) {
        final StringBuilder sb = new StringBuilder();
        sb.append("flag:");
        sb.append(userRelationRet.flag);
        sb.append("\n");
        sb.append("msg:");
        sb.append(userRelationRet.msg);
        sb.append("\n");
        sb.append("platform:");
        sb.append(userRelationRet.platform);
        sb.append("\n");
        // Only the first person of a non-empty list is reported; a null or empty list logs a fixed
        // marker instead.
        if (userRelationRet.persons != null && userRelationRet.persons.size() > 0) {
            final PersonInfo personInfo = userRelationRet.persons.firstElement();
            sb.append("UserInfoResponse json:");
            sb.append("\n");
            sb.append("nick_name: ");
            sb.append(personInfo.nickName);
            sb.append("\n");
            sb.append("open_id: ");
            sb.append(personInfo.openId);
            sb.append("\n");
            sb.append("userId: ");
            sb.append(personInfo.userId);
            sb.append("\n");
            sb.append("gender: ");
            sb.append(personInfo.gender);
            sb.append("\n");
            sb.append("picture_small: ");
            sb.append(personInfo.pictureSmall);
            sb.append("\n");
            sb.append("picture_middle: ");
            sb.append(personInfo.pictureMiddle);
            sb.append("\n");
            sb.append("picture_large: ");
            sb.append(personInfo.pictureLarge);
            sb.append("\n");
            sb.append("provice: ");
            sb.append(personInfo.province);
            sb.append("\n");
            sb.append("city: ");
            sb.append(personInfo.city);
            sb.append("\n");
            sb.append("country: ");
            sb.append(personInfo.country);
            sb.append("\n");
        }
        else {
            sb.append("relationRet.persons is bad");
        }
        // The whole report goes into one debug entry, with the OnRelationNotify prefix joined
        // directly to the first line.
        LogUtil.d("OnRelationNotify" + sb.toString());
    }
    
    @Override
    public void OnWakeupNotify(final WakeupRet wakeupRet) {
        // Wake-up data is logged one field per entry, and no state changes.
        LogUtil.d("called");
        LogUtil.d("flag:" + wakeupRet.flag);
        LogUtil.d("msg:" + wakeupRet.msg);
        LogUtil.d("platform:" + wakeupRet.platform);
    }
    
    @Override
    public void onLoginLimitNotify(final AntiAddictRet antiAddictRet) {
        LogUtil.d("ysdk onLoginLimitNotify:" + antiAddictRet.ruleFamily);
        // When ret is nonzero, nothing is forwarded; only the rule family is logged above.
        if (antiAddictRet.ret == 0) {
            // Every case label falls into the same empty default, so each non-null ruleFamily
            // reaches onAntiAddictLimit unchanged; a null ruleFamily makes the String switch throw
            // NullPointerException.
            switch (antiAddictRet.ruleFamily) {
                case "xg_holiday_tip":
                case "xg_guset":
                case "xg_work_noplay":
                case "xg_alltime_noplaytime":
                case "xg_work_tip":
                case "xg_holiday_noplay":
                default: {
                    break;
                }
            }
            YsdkHelper.onAntiAddictLimit(antiAddictRet);
        }
    }
    
    @Override
    public void onTimeLimitNotify(final AntiAddictRet antiAddictRet) {
        LogUtil.d("ysdk onTimeLimitNotify:" + antiAddictRet.ruleFamily);
        // Handled exactly like onLoginLimitNotify, including forwarding through the same
        // onAntiAddictLimit.
        if (antiAddictRet.ret == 0) {
            switch (antiAddictRet.ruleFamily) {
                case "xg_holiday_tip":
                case "xg_guset":
                case "xg_work_noplay":
                case "xg_alltime_noplaytime":
                case "xg_work_tip":
                case "xg_holiday_noplay":
                default: {
                    break;
                }
            }
            YsdkHelper.onAntiAddictLimit(antiAddictRet);
        }
    }
    
    @Override
    public void onWindowClose() {
        // Closing the window is only logged.
        LogUtil.d("onWindowClose");
    }
}
