package ybad;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.core.AppMonitor;

/**
 * What follows the YSDK guest login and its play-limit notices (YsdkCallbacks): a login lets the
 * game go on; a failed login or a limit notice ends the game, so the anti-addiction check stays in
 * force.
 */
public class YsdkHelper {

    public static void onLoginSuccess() {
        LogUtil.d("防沉迷登录成功");
    }

    public static void onLoginFailed() {
        LogUtil.d("防沉迷登录失败");
        AppMonitor.get().exit();
    }

    public static void onAntiAddictLimit(AntiAddictRet ret) {
        LogUtil.d("防沉迷限制:" + ret.ruleFamily);
        Activity activity = SDKBridge.getUnityPlayerActivity() != null ? SDKBridge.getUnityPlayerActivity() : SDKBridge.getActivity();
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(ret.title)
                .setMessage(ret.content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AppMonitor.get().exit())
                .show());
    }
}
