/*
 * Client side of a Binder IPC interface, in the shape of AIDL-generated code, that reads an OAID
 * string and asks whether the service supports it. Stub.asInterface turns a service IBinder into a
 * DeviceIdInterface. An implementation in the same process registered under DESCRIPTOR is returned
 * as is; otherwise Proxy2 wraps the binder and turns each call into a Parcel transaction. When the
 * service reports a transaction unhandled, the static sDefaultImpl answers instead if it has been
 * set.
 */
package ybad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {

    /**
     * @return: oaid值
     */
    String getOAID() ;

    /**
     * 判断是否支持oaid获取
     * @return true :支持，false:不支持
     */
    boolean isSupported() ;

    abstract class Stub extends Binder implements DeviceIdInterface {
        /**
         * Must equal the token the service checks; the proxy writes the same literal as its
         * interface token, so the two must change together.
         */
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * Transaction codes must match the ones the remote service dispatches on.
         */
        static final int TRANSACTION_getOAID = 1;
        static final int TRANSACTION_isSupport = 3;

        public static DeviceIdInterface asInterface(IBinder obj) {

            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

                return (iin instanceof DeviceIdInterface && iin instanceof DeviceIdInterface) ?
                        (DeviceIdInterface) iin :new Proxy2(obj);
            }
        }

        public static DeviceIdInterface getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        public static class Proxy2 implements DeviceIdInterface {

            // Fallback used when the remote side does not handle the transaction
            public static DeviceIdInterface sDefaultImpl;

            //远程服务IBinder代理对象，可以当作远程IPC服务IBinder使用
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            //返回远程IPC服务IBinder
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOAID() {
                // Both parcels are recycled in the finally block on every path, including the
                // fallback return and an exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String _result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Flag 0 makes a synchronous call that blocks until the service replies; false
                    // means the code was not handled.
                    boolean _status = this.remote.transact(Stub.TRANSACTION_getOAID, data, reply, 0);
                    if (!_status && DeviceIdInterface.Stub.getDefaultImpl() != null) {
                        return DeviceIdInterface.Stub.getDefaultImpl().getOAID();
                    }

                    // Rethrows an exception the service wrote into the reply; it must be read
                    // before the result.
                    reply.readException();
                    _result = reply.readString();
                }

                catch (RemoteException e) {
                    throw rethrow(e);
                }

                finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean _result;
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    boolean _status = this.remote.transact(Stub.TRANSACTION_isSupport, data, reply, 0);
                    if (!_status && DeviceIdInterface.Stub.getDefaultImpl() != null) {
                        return DeviceIdInterface.Stub.getDefaultImpl().isSupported();
                    }

                    reply.readException();
                    // The service sends the boolean as an int, and any nonzero value means true.
                    _result = 0 != reply.readInt();
                }

                catch (RemoteException e) {
                    throw rethrow(e);
                }

                finally {
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            // Rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // Java infers T as an unchecked type at each call, so the RemoteException escapes
                // without a throws clause. The RuntimeException return is never produced and only
                // lets callers write throw.
                throw (T) thrown;
            }

        }

    }
}
