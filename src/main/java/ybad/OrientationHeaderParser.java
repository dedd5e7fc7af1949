/*
 * Glide image header parser that only answers orientation, reading the EXIF orientation tag
 * through ExifInterface. Both type queries return UNKNOWN.
 */
package ybad;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.O_MR1)
public final class OrientationHeaderParser implements ImageHeaderParser {

    @NonNull
    @Override
    public ImageType getType(@NonNull InputStream is) {
        return ImageType.UNKNOWN;
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool arrayPool) throws IOException {
        final int ori = new ExifInterface(is).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        );
        // A missing tag defaults to ORIENTATION_NORMAL; only an explicit undefined value maps to
        // -1.
        return ori == ExifInterface.ORIENTATION_UNDEFINED ? -1 : ori;
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool arrayPool) throws IOException {
        // Wraps the buffer as a stream so both inputs share one EXIF reading path.
        return getOrientation(ByteBufferUtil.toStream(byteBuffer), arrayPool);
    }
}
