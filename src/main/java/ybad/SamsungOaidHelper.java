/*
 * Supplies an OAID from a system id service: isSupported checks whether the service's package is
 * installed, and fetchId binds to its DeviceIdService through OaidServiceConnector, turning the
 * returned binder into an id string. A failure during the check is logged and treated as
 * unsupported.
 */
package ybad;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class SamsungOaidHelper implements OaidProvider {
    public final Context context;

    public SamsungOaidHelper(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        Context context = this.context;
        if (context == null) {
            return false;
        }
        try {
            // An absent package makes getPackageInfo throw NameNotFoundException, which the catch
            // turns into false.
            return context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0) != null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void fetchId(ErrorCallback callback) {
        if (this.context == null || callback == null) {
            // A null context or callback returns without notifying anyone.
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        OaidServiceConnector.bind(this.context, intent, callback, new OaidServiceConnector.IdParser() {
            @Override
            public String parse(IBinder iBinder) {
                DeviceIdService service = DeviceIdService.Stub.asInterface(iBinder);
                if (service == null) {
                    throw new OaidException("IDeviceIdService is null");
                }
                return service.getId();
            }
        });
    }
}
