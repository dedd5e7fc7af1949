package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for Tencent YSDK (sign-in and anti-addiction service), the members the SDK calls. Plain: a guest login
 * always succeeds and is answered through the user listener on the main thread; the anti-addiction service sends
 * no limit notice by itself. It keeps what it was told for a run or test to read.
 */
public class YSDKApi {
    public static boolean inited;
    public static boolean gameStarted;
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;

    public static void init(boolean debug) {
        inited = true;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.ordinal();
        ret.flag = platform == ePlatform.Guest ? 0 : 1;
        ret.msg = ret.flag == 0 ? "success" : "only guest login is available";
        final UserListener listener = userListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.OnLoginNotify(ret);
            }
        });
    }

    public static void setAntiAddictGameStart() {
        gameStarted = true;
    }
}
