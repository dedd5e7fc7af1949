/*
 * Runnable that wraps a request id and a header map in a ParcelableHeader and passes it, together
 * with the same id, to the callback's n method. A RemoteException from that call is caught and
 * ignored, so the run ends quietly.
 */
package ybad;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableHeader;

import java.util.Map;

class HeaderCallbackTask implements Runnable
{
    final NetworkSession owner;
    final anetwork.channel.aidl.d callback;
    final int requestId;
    final Map headers;
    
    HeaderCallbackTask(final NetworkSession owner, final anetwork.channel.aidl.d callback, final int requestId, final Map headers) {
        this.owner = owner;
        this.callback = callback;
        this.requestId = requestId;
        this.headers = headers;
    }
    
    @Override
    public void run() {
        try {
            this.callback.n(this.requestId, new ParcelableHeader(this.requestId, this.headers));
        }
        catch (RemoteException ex) {}
    }
}
