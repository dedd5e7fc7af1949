/*
 * Turns an in-memory byte array into data for a Glide-style model loader. A factory builds a
 * ByteArrayLoader around a decoder, and buildLoadData pairs a cache key over the array with a
 * fetcher. The fetcher passes the decoder's output straight to the callback. The two factories
 * differ only in their decoder: one wraps the bytes as a ByteBuffer, the other as an InputStream.
 * The loader and its fetcher share one decoder, so the type reported by getDataClass comes from
 * the same object that produces the data.
 */
package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data>
{
    private final ByteArrayDecoder<Data> decoder;
    
    public ByteArrayLoader(final ByteArrayDecoder<Data> decoder) {
        this.decoder = decoder;
    }
    
    @Override
    public boolean handles(@NonNull final byte[] array) {
        return true;
    }
    
    @Override
    public LoadData<Data> buildLoadData(@NonNull final byte[] array, final int n, final int n2, @NonNull final Options options) {
        return new LoadData<>(new ObjectKey(array), new ByteArrayFetcher<>(array, this.decoder));
    }
    
    public static class ByteArrayFactory implements AdLoaderFactory<byte[], ByteBuffer>
    {
        @NonNull
        @Override
        public ModelLoader<byte[], ByteBuffer> build(@NonNull final ModelLoaderRegistry multiFactory) {
            return new ByteArrayLoader<>(new ByteArrayDecoder<ByteBuffer>() {
                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }
                
                @Override
                public ByteBuffer decode(final byte[] array) {
                    // ByteBuffer.wrap does not copy, so later writes to the array show through the
                    // buffer.
                    return ByteBuffer.wrap(array);
                }
            });
        }
    }
    
    public static class ByteArrayStreamFactory implements AdLoaderFactory<byte[], InputStream>
    {
        @NonNull
        @Override
        public ModelLoader<byte[], InputStream> build(@NonNull final ModelLoaderRegistry multiFactory) {
            return new ByteArrayLoader<>(new ByteArrayDecoder<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }
                
                @Override
                public InputStream decode(final byte[] array) {
                    // ByteArrayInputStream reads the given array in place, so the stream sees the
                    // caller's bytes without a copy.
                    return new ByteArrayInputStream(array);
                }
            });
        }
    }
    
    /**
     * Decodes synchronously inside loadData and holds nothing beyond the array and the decoder,
     * which is why cleanup and cancel do nothing.
     */
    private static class ByteArrayFetcher<Data> implements DataFetcher<Data>
    {
        private final byte[] bytes;
        private final ByteArrayDecoder<Data> decoder;
        
        ByteArrayFetcher(final byte[] bytes, final ByteArrayDecoder<Data> decoder) {
            this.bytes = bytes;
            this.decoder = decoder;
        }
        
        @Override
        public void cleanup() {
        }
    
        @Override
        public void cancel() {
        }
    
        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return this.decoder.getDataClass();
        }
    
        @Override
        public void loadData(@NonNull final Priority priority, @NonNull final DataCallback<? super Data> dataCallback) {
            // Priority is ignored; onDataReady runs on the calling thread before loadData returns.
            dataCallback.onDataReady(this.decoder.decode(this.bytes));
        }
    
        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reported as LOCAL because the bytes are already in memory when the fetch starts.
            return DataSource.LOCAL;
        }
    }
    
    /**
     * Supplies both the target type and the conversion from bytes; each factory implements it as
     * an anonymous class.
     */
    public interface ByteArrayDecoder<Data>
    {
        Class<Data> getDataClass();
        
        Data decode(final byte[] p0);
    }
}
