/*
 * Sends a pause or resume message into a Unity player through reflection, so no compile-time Unity
 * dependency is needed. pauseGameIfEnabled applies the config switch; sendUnityPauseMessage always
 * tries to send.
 */
package ybad;

import com.yb.adsdk.polyutils.LogUtil;

import java.lang.reflect.InvocationTargetException;

public class UnityPauseHelper {

    public static void pauseGameIfEnabled(boolean state) {
        // When PAUSE_SWITCH is off, nothing is sent.
        if (!ConfigHolder.getInstance().getConfig().PAUSE_SWITCH) {
            return;
        }
        sendUnityPauseMessage(state);
    }

    public static void sendUnityPauseMessage(boolean state) {
        // true sends "0" and false sends "1"; the receiving game code decides what these mean.
        String str = state ? "0" : "1";
        try {
            // Each reflection failure is only logged, so a missing Unity runtime never reaches the
            // caller.
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, "GameManager", "HFPassGame", str);
        } catch (ClassNotFoundException e) {
            LogUtil.d("ClassNotFoundException 没能正确暂停暂停游戏");
        } catch (NoSuchMethodException e) {
            LogUtil.d("NoSuchMethodException 没能正确暂停暂停游戏");
        } catch (IllegalAccessException e) {
            LogUtil.d("IllegalAccessException 没能正确暂停暂停游戏");
        } catch (InvocationTargetException e) {
            LogUtil.d("InvocationTargetException 没能正确暂停暂停游戏");
        }
    }
}
