/*
 * Binder client for a remote service that returns a device id string and a limited flag.
 * Stub.asInterface returns the in-process implementation when there is one, and otherwise wraps
 * the binder in Proxy2. Proxy2 marshals each call into a Parcel headed by the interface
 * descriptor. When transact reports the code unhandled and sDefaultImpl is set, the call is
 * forwarded to that object instead. A RemoteException is rethrown unchecked, so the interface
 * methods declare no throws clause.
 */
package ybad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDidAidlInterface extends IInterface {
    String getDid();

    boolean isLimited();

    abstract class Stub extends Binder implements IDidAidlInterface {
        /**
         * A null binder yields null, so callers must check the result.
         */
        public static IDidAidlInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Non-null only when the binder was created in this process under this descriptor; the
            // object is then used directly with no marshalling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IDidAidlInterface)) {
                return (IDidAidlInterface) queryLocalInterface;
            }
            return new Proxy2(iBinder);
        }

        public static class Proxy2 implements IDidAidlInterface {
            /**
             * Fallback for transactions the remote side does not handle. While it stays null, a
             * false transact result falls through to reading the reply.
             */
            public static IDidAidlInterface sDefaultImpl;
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
                        data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                        // Transaction code 1 with flags 0 makes a blocking two-way call that fills
                        // reply.
                        if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().isLimited();
                        }
                        // readException rethrows any exception the service wrote first; the flag
                        // is true for any nonzero int that follows.
                        reply.readException();
                        if (reply.readInt() != 0) {
                            limited = true;
                        }
                        return limited;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw rethrowUnchecked(e);
                }
            }

            @Override
            public String getDid() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                        // Transaction code 3; readString may return null if the service wrote
                        // none.
                        if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getDid();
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
                // T is inferred as RuntimeException at each call site, so the compiler lets the
                // checked RemoteException through. The RuntimeException return type lets callers
                // write throw, which ends the method's flow.
                throw (T) thrown;
            }
        }

        public static IDidAidlInterface getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }
}
