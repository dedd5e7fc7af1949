/*
 * Binder interface for a remote future that yields a NetworkResponse: cancel, cancellation and
 * completion checks, and a response fetch that takes a long argument. The abstract stub registers
 * itself under its descriptor string. Its onTransact maps transaction codes 1 to 4 onto those four
 * methods. For each one it checks the descriptor, runs the method, then writes a no-exception
 * marker and the result into the reply parcel. Subclasses supply the four methods.
 */
package ybad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;

public interface ParcelableFuture extends IInterface
{
    boolean cancel(boolean p0);
    
    boolean isCancelled();
    
    boolean isDone();
    
    NetworkResponse getResponse(long p0);
    
    public abstract static class ParcelableFutureStub extends Binder implements ParcelableFuture
    {
        public ParcelableFutureStub() {
            // Attaching the descriptor lets queryLocalInterface in the same process return this
            // object directly instead of a proxy.
            this.attachInterface((IInterface)this, "anetwork.channel.aidl.ParcelableFuture");
        }
        
        @Override
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            switch (n) {
                // interface descriptor query
                case 1598968902: {
                    // Answered without enforceInterface, because this call is how a caller learns
                    // the descriptor in the first place.
                    parcel2.writeString("anetwork.channel.aidl.ParcelableFuture");
                    return true;
                }
                default: {
                    // Unrecognised codes fall back to Binder's default handling.
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                case 1: {
                    parcel.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    // Booleans cross the parcel as ints: any nonzero value read is true, and the
                    // result is written back as 1 or 0.
                    final boolean cancel = this.cancel(parcel.readInt() != 0);
                    parcel2.writeNoException();
                    parcel2.writeInt(cancel ? 1 : 0);
                    return true;
                }
                case 2: {
                    parcel.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    final boolean cancelled = this.isCancelled();
                    parcel2.writeNoException();
                    parcel2.writeInt(cancelled ? 1 : 0);
                    return true;
                }
                case 3: {
                    parcel.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    final boolean done = this.isDone();
                    parcel2.writeNoException();
                    parcel2.writeInt(done ? 1 : 0);
                    return true;
                }
                case 4: {
                    parcel.enforceInterface("anetwork.channel.aidl.ParcelableFuture");
                    final NetworkResponse response = this.getResponse(parcel.readLong());
                    parcel2.writeNoException();
                    // A leading int marks presence: 1 followed by the response's parcel data, or 0
                    // alone for a null response, so the reader must check it before unparceling.
                    if (response != null) {
                        parcel2.writeInt(1);
                        response.writeToParcel(parcel2, 1);
                    }
                    else {
                        parcel2.writeInt(0);
                    }
                    return true;
                }
            }
        }
        
        @Override
        public IBinder asBinder() {
            return (IBinder)this;
        }
    }
}
