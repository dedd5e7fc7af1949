// Stand-in for a part of the OAID library that the ybad pieces of it name but that cannot be had.
package ybad;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of the Samsung device ID service: {@link #getId} is transaction 1; a binder failure is an OaidException. */
public interface DeviceIdService extends IInterface {

    String getId();

    abstract class Stub {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof DeviceIdService ? (DeviceIdService) local : new Proxy(obj);
        }

        private static class Proxy implements DeviceIdService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    throw new OaidException(String.valueOf(e));
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
