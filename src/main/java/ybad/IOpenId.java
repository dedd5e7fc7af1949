/*
 * Binder interface for a remote identifier service. Stub.asInterface returns the in-process
 * IOpenId when one is registered, and otherwise a Proxy that marshals calls across processes.
 * Proxy.getIdentifier writes the interface token and three strings, sends transaction 1, rethrows
 * any exception the remote side reported and reads the reply string.
 */
package ybad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenId extends IInterface {

    abstract class Stub extends Binder implements IOpenId {

        public static IOpenId asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process.
            // This descriptor must match the token written in getIdentifier.
            IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (((iin != null) && (iin instanceof IOpenId))) {
                return ((IOpenId) iin);
            }

            return new Proxy(obj);
        }

        public static class Proxy implements IOpenId {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getIdentifier(String packageName, String signature, String idType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(idType);
                    // Flag 0 makes a blocking two-way call. Code 1 picks the remote method, so it
                    // must agree with the service side.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
