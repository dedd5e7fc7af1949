/*
 * Defines a Binder interface with two calls, one reading an id string and one setting an opt-out
 * flag, plus the usual stub-and-proxy plumbing. Stub.asInterface turns an IBinder into this
 * interface. An in-process object registered under the descriptor is returned as is; otherwise
 * Proxy2 wraps the binder and packs each call into a Parcel transaction. When the remote side does
 * not handle a transaction, Proxy2 hands the call to the static sDefaultImpl if one is set.
 */
package ybad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    public String getId() throws RemoteException;

    public boolean setOptOut(boolean c) throws RemoteException;

    abstract class Stub extends Binder implements AdIdService {
        public static AdIdService asInterface(IBinder b) {
            if (b == null) {
                return null;
            }
            // The descriptor must match the one the service side registers and the interface token
            // each proxy call writes, or the local lookup and the remote calls will not line up.
            IInterface iInterface = b.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            if (iInterface != null && (iInterface instanceof AdIdService)) {
                return (AdIdService) iInterface;
            }
            return new Proxy2(b);
        }

        public static AdIdService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements AdIdService {
            /**
             * Static fallback shared by every proxy; it is consulted only when transact returns
             * false.
             */
            public static AdIdService sDefaultImpl;
            public IBinder remote;

            public Proxy2(IBinder b) {
                this.remote = b;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean setOptOut(boolean c) throws RemoteException {
                boolean z = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // Booleans travel as an int, 1 for true and 0 for false; the reply is decoded
                    // the same way, so any non-zero int reads as true.
                    _data.writeInt(c ? 1 : 0);
                    // Transaction code 2 selects setOptOut and code 1 selects getId; both sides
                    // must agree on these numbers.
                    if (!this.remote.transact(2, _data, _reply, 0) && AdIdService.Stub.getDefaultImpl() != null) {
                        return AdIdService.Stub.getDefaultImpl().setOptOut(c);
                    }
                    // Rethrows an exception the remote side wrote into the reply before any result
                    // is read from it.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    if (!this.remote.transact(1, _data, _reply, 0) && AdIdService.Stub.getDefaultImpl() != null) {
                        return AdIdService.Stub.getDefaultImpl().getId();
                    }
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
