/*
 * Decodes GIF animations from an InputStream. It reads the whole stream into a byte array, wraps
 * the array in a ByteBuffer and passes it to a ByteBuffer-based GIF decoder. The header parsers
 * and the array pool are used only by handles, to detect the image type.
 */
package ybad;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
    private final ArrayPool arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        // A failed read gives a null resource rather than an exception.
        byte[] data = readStream(source);
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return this.gifDecoder.decode(byteBuffer, width, height, options);
    }

    private static byte[] readStream(InputStream is) {
        // Copies the stream until read returns -1. Each read copies at most 16384 bytes, so a
        // 40000-byte stream needs at least three reads.
        ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = is.read(buffer);
                if (read != -1) {
                    os.write(buffer, 0, read);
                } else {
                    os.flush();
                    return os.toByteArray();
                }
            }
        } catch (IOException e) {
            // Level 5 is Log.WARN, so the warning appears only when this tag is loggable at warn
            // level.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // The check short-circuits: with animation disabled the stream header is never read.
        // Otherwise only a stream the parsers detect as GIF is accepted.
        return !options.get(GifOptions.disableAnimation).booleanValue() && com.bumptech.glide.load.ImageHeaderParserUtils.getType(this.parsers, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
    }
}
