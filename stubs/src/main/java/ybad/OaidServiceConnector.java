// Stand-in for a part of the OAID library that the ybad pieces of it name but that cannot be had.
package ybad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Binds the maker's ID service, reads the OAID from its binder with an {@link IdParser} and hands it to the callback
 * (onError(String) with the id, onError(Exception) on failure); then unbinds.
 */
public final class OaidServiceConnector implements ServiceConnection {

    public interface IdParser {
        String parse(IBinder binder) throws OaidException;
    }

    private final Context context;
    private final ErrorCallback callback;
    private final IdParser parser;

    private OaidServiceConnector(Context context, ErrorCallback callback, IdParser parser) {
        this.context = context;
        this.callback = callback;
        this.parser = parser;
    }

    public static void bind(Context context, Intent intent, ErrorCallback callback, IdParser parser) {
        OaidServiceConnector connector = new OaidServiceConnector(context, callback, parser);
        try {
            if (!context.bindService(intent, connector, Context.BIND_AUTO_CREATE)) {
                throw new OaidException("Service binding failed");
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            String id = parser.parse(service);
            if (TextUtils.isEmpty(id)) {
                throw new OaidException("OAID is empty");
            }
            callback.onError(id);
        } catch (Exception e) {
            ErrorLogger.log(e);
            callback.onError(e);
        } finally {
            try {
                context.unbindService(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
