// Stand-in for the JC pay SDK, which cannot be had: init, login and pay answer on the main looper; a pay answers unpaid
// (the sheet shows, fails as not paid and closes) unless a test's own call to answerNextPaid() came first.
package ybad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaySdk {
    private static final PaySdk INSTANCE = new PaySdk();

    /** The product id of every pay asked for, in order. */
    public final List<String> orders = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;
    private String deviceId;
    private boolean loggedIn;
    private boolean paidNext;

    public static PaySdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String appKey, String extra, PayInitCallback callback) {
        main.post(() -> {
            if (appId == null || appId.isEmpty()) {
                callback.onFailure(-1, "appId is empty");
                return;
            }
            this.appId = appId;
            callback.success();
        });
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void login(Activity activity, int loginType, AdLoadListener listener) {
        main.post(() -> {
            if (appId == null) {
                listener.onError(-2, "sdk not initialized");
                return;
            }
            loggedIn = true;
            listener.onSuccess(new LoadResult(deviceId));
        });
    }

    public void pay(Activity activity, String productId, int count, AdCallback2 callback) {
        orders.add(productId);
        boolean paid = loggedIn && paidNext;
        paidNext = false;
        main.post(() -> {
            AdResult result = new AdResult(paid ? "paid" : loggedIn ? "not paid" : "not logged in");
            callback.onShow(result);
            if (paid) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
            callback.onClose();
        });
    }

    /** A test's own call: the next pay is answered as paid. */
    public void answerNextPaid() {
        paidNext = true;
    }

    /** Forgets the init, login and orders (a new process). */
    public void reset() {
        appId = null;
        deviceId = null;
        loggedIn = false;
        paidNext = false;
        orders.clear();
    }
}
