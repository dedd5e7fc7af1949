/*
 * Glide data fetcher that opens an asset as a ParcelFileDescriptor instead of a stream. The
 * AssetPathFetcher base calls loadResource to open the asset and close when it is done. Checked
 * failures on either side are rethrown unchanged through sneakyThrow, because the overridden
 * signatures declare no exceptions.
 */
package ybad;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetPathFetcher;

public class AssetFdFetcher
        extends AssetPathFetcher<ParcelFileDescriptor>
{
    public AssetFdFetcher(AssetManager assetManager, String assetName)
    {
        super(assetManager, assetName);
    }

    @Override
    @NonNull
    public Class<ParcelFileDescriptor> getDataClass()
    {
        return ParcelFileDescriptor.class;
    }

    @Override
    protected ParcelFileDescriptor loadResource(AssetManager assetManager, String assetName)
    {
        try {
            // openFd works only on assets stored uncompressed in the APK; otherwise it throws, and
            // that exception is passed on as is.
            return assetManager.openFd(assetName).getParcelFileDescriptor();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void close(ParcelFileDescriptor data)
    {
        try {
            data.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        // The cast is erased at runtime, so the original checked exception is thrown without
        // wrapping; the declared return type is never reached.
        throw (T) t;
    }
}
