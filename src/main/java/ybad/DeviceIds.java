/*
 * Caches device identifiers in volatile static fields, filling each one lazily under
 * double-checked locking on the class and returning an empty string instead of null. When
 * DeviceInfoUtil has no OAID, an asynchronous request stores it later through setOaid, so an early
 * getOaid call can return an empty string.
 */
package ybad;

import android.content.Context;
import android.text.TextUtils;

public final class DeviceIds {

    public static volatile String imei, oaid, androidId;

    public static String setOaid(String id) {
        oaid = id;
        return id;
    }

    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(oaid)) {
            synchronized (DeviceIds.class) {
                // Checked again under the lock so that concurrent callers query only once. An
                // empty value counts as missing, so each later call queries again until a value is
                // stored.
                if (TextUtils.isEmpty(oaid)) {
                    oaid = DeviceInfoUtil.getOaid();
                    if (null == oaid || oaid.length() == 0) {
                        DeviceInfoUtil.requestOaid(context, new ErrorCallback() {
                            @Override
                            public void onError(Exception e) {
                                // A failed request stores an empty string, which leaves the next
                                // getOaid call free to try again.
                                setOaid("");
                            }

                            @Override
                            public void onError(String value) {
                                setOaid(value);
                            }
                        });
                    }
                }
            }
        }
        return oaid == null ? oaid = "" : oaid;
    }

    public static String getImei(Context context) {
        // Unlike oaid, this is tested only against null. The empty string stored below when the
        // lookup gives null therefore stays, and the lookup is not repeated.
        if (imei == null) {
            synchronized (DeviceIds.class) {
                if (imei == null) {
                    imei = DeviceInfoUtil.getImei(context);
                }
            }
        }
        return imei == null ? imei = "" : imei;
    }

    /**
     * 获取手机 Android ID
     */
    public static String getAndroidId(Context context) {
        if (androidId == null) {
            synchronized (DeviceIds.class) {
                if (androidId == null) {
                    androidId = DeviceInfoUtil.getAndroidId(context);
                }
            }
        }
        return androidId == null ? androidId = "" : androidId;
    }
}
