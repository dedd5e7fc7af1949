// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anetwork.channel.aidl;

import android.os.RemoteException;

/** The listener of one network request across the binder: {@link #n} headers, {@link #c} finish. */
public interface d {
    void n(int code, ParcelableHeader header) throws RemoteException;

    void c(DefaultFinishEvent event) throws RemoteException;
}
