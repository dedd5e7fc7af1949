/*
 * Looks up the app's version name and a user-agent string, logging failures and returning an empty
 * string in their place.
 */
package ybad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.yb.adsdk.polyutils.LogUtil;

public class AppInfoUtil {

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // versionName comes from the manifest and may itself be null when none is declared.
            versionName = pi.versionName;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return versionName;
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            userAgent = new WebView(context).getSettings().getUserAgentString();
            // Falls back to the http.agent system property when WebView gives none; that property
            // may also be null.
            if (userAgent == null || userAgent.equals(""))
                userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            LogUtil.e("ua获取错误");
        }
        return userAgent;
    }
}
