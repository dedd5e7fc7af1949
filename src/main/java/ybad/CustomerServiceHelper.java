/*
 * Starts the floating customer-service icon at most once while the feature flag allows it, and
 * opens the customer-service screen without a transition animation.
 */
package ybad;

import android.app.Activity;
import android.content.Intent;

import com.yb.adsdk.polysdk.InitManager;
import com.yb.customerservice.CustomerServiceActivity;

/**
 * 客服帮助类
 */
public class CustomerServiceHelper {
    
    public static boolean kfIconShown = false;

    /**
     * 开始显示浮动图标
     */
    public synchronized static void showKfIcon(Activity activity){
        if(!InitManager.KF_ICON_ENABLE) return;
        // The flag is set only after the timer starts, so a disabled feature or null activity lets
        // later calls retry. Synchronization stops two threads from starting the timer twice.
        if(kfIconShown) return;
        if(activity == null) return;
        KfFloatButton.startShowTimer(activity);
        kfIconShown = true;
    }

    public static void openCustomerService(Activity activity) {
        Intent intent = new Intent(activity, CustomerServiceActivity.class);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(0, 0);
    }
}
