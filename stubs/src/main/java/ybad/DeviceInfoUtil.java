// Stand-in for a part of the OAID library that the ybad pieces of it name but that cannot be had.
package ybad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** The device's ids: the OAID got last from the maker's service, the IMEI (with the permission) and the Android ID. */
public final class DeviceInfoUtil {
    private static volatile String oaid;

    private DeviceInfoUtil() {
    }

    public static String getOaid() {
        return oaid;
    }

    /** Fetches the OAID from the maker's service that this device has; unsupported devices get an error. */
    public static void requestOaid(Context context, final ErrorCallback callback) {
        OaidProvider provider = new SamsungOaidHelper(context);
        if (!provider.isSupported()) {
            callback.onError(new OaidException("OAID is not supported on this device"));
            return;
        }
        provider.fetchId(new ErrorCallback() {
            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }

            @Override
            public void onError(String id) {
                oaid = id;
                callback.onError(id);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
