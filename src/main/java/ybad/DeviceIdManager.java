/*
 * Client side of a Binder IPC interface, in AIDL-generated form, that asks a device-ID service for
 * the identifier matching a string parameter. Stub.asInterface returns a same-process
 * implementation found under DESCRIPTOR, or else wraps the binder in Proxy2. Proxy2's getDeviceId
 * sends the interface token and the parameter as transaction 2, then reads back an exception
 * marker and a string. If the service leaves the code unhandled, the static sDefaultImpl, when
 * set, answers instead.
 */
package ybad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 获取设备唯一标识
 */
public interface DeviceIdManager extends IInterface {

    /**
     * 返回type对应的device id
     * @return: 设备相关的唯一标识
     */
    String getDeviceId(String param);

    abstract class Stub extends Binder implements DeviceIdManager {
        /**
         * Must equal the interface token written in getDeviceId and checked by the service.
         */
        private static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";
        static final int TRANSACTION_getDeviceId = 2;

        //参1:远程服务对象IBinder引用
        public static DeviceIdManager asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

                return (iin instanceof DeviceIdManager && iin instanceof DeviceIdManager) ?
                        (DeviceIdManager) iin :new Proxy2(obj);
            }
        }

        //实现远程服务代理类Proxy，以静态内部类形式存在
        public static class Proxy2 implements DeviceIdManager {

            // Fallback used when the remote side does not handle the transaction
            public static DeviceIdManager sDefaultImpl;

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
            public String getDeviceId(String param) {
                // Both parcels are recycled in finally on every path, including the fallback
                // return.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String _result;
                try {
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    // The service reads the token and then the parameter, so this write order must
                    // stay.
                    data.writeString(param);
                    // Flag 0 makes a blocking two-way call; false means the service did not handle
                    // the code.
                    boolean _status = this.remote.transact(Stub.TRANSACTION_getDeviceId, data, reply, 0);
                    if (!_status && DeviceIdManager.Stub.getDefaultImpl() != null) {
                        return DeviceIdManager.Stub.getDefaultImpl().getDeviceId(param);
                    }

                    // An exception written by the service is rethrown here, before the string is
                    // read.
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

            // Rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is inferred as an unchecked type, so the RemoteException leaves getDeviceId
                // without a throws clause.
                throw (T) thrown;
            }
        }

        public static DeviceIdManager getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }
}
