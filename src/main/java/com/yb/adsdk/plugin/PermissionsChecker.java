/*
 * Decides whether an activity still lacks runtime permissions, in two modes. System mode asks the
 * platform directly. Non-system mode always treats location as granted, and treats phone-state and
 * storage as granted when InitManager.HAS_FILTER_PERMISSION or the remote strictPermissionVerify
 * setting is on. The rationale check builds on the non-system mode.
 */
package com.yb.adsdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.yb.adsdk.polysdk.InitManager;

import ybad.ConfigHolder;

@Keep
public class PermissionsChecker {
    private final Activity mActivity;

    public PermissionsChecker(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * In non-system mode the exemption test reads the static flag and the current settings on
     * every call, so results can change once remote config has loaded.
     */
    private boolean lacksPermission(boolean isSys, String permission) {
        if (isSys) {
            return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_DENIED;
        }
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                // 开启权限过滤或严格校验时，这些权限不视为缺失
                if (InitManager.HAS_FILTER_PERMISSION || ConfigHolder.getInstance().getSettings().strictPermissionVerify) {
                    return false;
                }
                return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_DENIED;
            // In non-system mode these location permissions are reported as granted whatever their
            // real state; only system mode checks them.
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return false;
            default:
                return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * Stops at the first missing permission. With no arguments the loop never runs and the result
     * is false.
     */
    public boolean lacksPermissions(boolean system, String... permissions) {
        boolean lack = false;
        for (String permission : permissions) {
            if (lacksPermission(system, permission)) {
                lack = true;
                break;
            }
        }
        return lack;
    }

    /**
     * Uses the non-system rules, so exempted permissions are skipped. It returns false as soon as
     * one missing permission has no rationale to show, and true otherwise, including when nothing
     * is missing or no permissions are passed. Activity.shouldShowRequestPermissionRationale
     * exists from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean shouldShowRequestPermissionRationale(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(false, permission)) {
                if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                    Log.d("PermissionsActivity", "shouldShowRequestPermissionRationale false");
                    return false;
                }
            }
        }
        Log.d("PermissionsActivity", "shouldShowRequestPermissionRationale true");
        return true;
    }
}
