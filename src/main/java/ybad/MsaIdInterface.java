/*
 * Binder client for a remote service that returns an OAID string and a limited flag. asInterface
 * prefers an implementation living in this process and otherwise builds a Proxy2 around the
 * binder. Proxy2 writes the interface descriptor into a Parcel, sends a transaction and reads the
 * reply. If transact returns false and sDefaultImpl has been assigned, the call goes to that
 * object. RemoteException escapes as an undeclared throwable instead of a checked one.
 */
package ybad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {
    String getOaid();

    boolean isLimited();

    abstract class Stub extends Binder implements MsaIdInterface {
        /**
         * Returns null for a null binder instead of throwing.
         */
        public static MsaIdInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The descriptor must match the service side, or no local object is found and every
            // call goes through the proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.bun.lib.MsaIdInterface");
            if (queryLocalInterface != null && (queryLocalInterface instanceof MsaIdInterface)) {
                return (MsaIdInterface) queryLocalInterface;
            }
            return new Proxy2(iBinder);
        }

        public static MsaIdInterface getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements MsaIdInterface {
            /**
             * Public static, so any code can assign it; it is consulted only when transact returns
             * false.
             */
            public static MsaIdInterface sDefaultImpl;
            public IBinder mRemote;

            public Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean isLimited() {
                try {
                    boolean limited = false;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                        // Code 1 asks for the flag. Flags 0 means the call blocks until the reply
                        // Parcel is filled.
                        if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().isLimited();
                        }
                        // An exception the remote side recorded is raised here before the int is
                        // read; zero maps to false and anything else to true.
                        reply.readException();
                        if (reply.readInt() != 0) {
                            limited = true;
                        }
                        return limited;
                    } finally {
                        // Both parcels are recycled in finally, so they go back to the Parcel pool
                        // on every path, including the early default-implementation return.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public String getOaid() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                        // Code 3 asks for the OAID string, which is read as-is and may be null.
                        if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getOaid();
                        }
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // Casting to the inferred T, which is RuntimeException at the call sites, lets the
                // checked exception pass without a throws clause; the declared return type exists
                // only so callers can write throw.
                throw (T) thrown;
            }
        }
    }
}
