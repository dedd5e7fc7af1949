// Stand-in for a part of the OpenID library that the ybad pieces of it name but that cannot be had.
package ybad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The OpenID service of the phone maker: whether it is installed, and an id of a type ("OUID" ...) read from it for
 * this app (package name and signature SHA-1). {@link #getId} blocks, so it is called off the main thread.
 */
public class OpenIdProvider {
    private static final String SERVICE_PACKAGE = "com.heytap.openid";

    public static class Holder {
        public static final OpenIdProvider instance = new OpenIdProvider();
    }

    public boolean isSupported(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getId(Context context, String type) {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setComponent(new ComponentName(SERVICE_PACKAGE, "com.heytap.openid.IdentifyService"));
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            IBinder binder = binders.poll(3, TimeUnit.SECONDS);
            return binder == null ? null
                    : new IOpenId.Stub.Proxy(binder).getIdentifier(context.getPackageName(), signatureSha1(context), type);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // it was never bound
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static String signatureSha1(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
