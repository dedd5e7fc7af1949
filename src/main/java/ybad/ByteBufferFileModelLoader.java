/*
 * Turns any File into a ByteBuffer load using Glide's fetcher types. buildLoadData keys each load
 * by the file itself and pairs it with a fetcher that reads the whole file in loadData, reporting
 * either the buffer or the IOException through the callback. The Factory builds a new loader on
 * each call and does not use the registry it receives.
 */
package ybad;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferFileModelLoader implements ModelLoader<File, ByteBuffer> {
    /**
     * Reads synchronously inside loadData, so cancel and cleanup have no work in progress to stop
     * and nothing to release.
     */
    private static final class FileDataFetcher implements DataFetcher<ByteBuffer> {
        private final File file;

        @Override
        public void cancel() {
        }

        @Override
        public void cleanup() {
        }

        FileDataFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super ByteBuffer> callback) {
            try {
                callback.onDataReady(ByteBufferUtil.fromFile(this.file));
            } catch (IOException e) {
                // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is
                // enabled for this tag; the callback hears of the failure either way.
                if (Log.isLoggable("ByteBufferFileLoader", 3)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                }
                callback.onLoadFailed(e);
            }
        }

        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(@NonNull File file, int i, int i2, @NonNull Options options) {
        // Width, height and options are not used; the ObjectKey wraps the File, so cache identity
        // follows File equality.
        return new ModelLoader.LoadData<>(new ObjectKey(file), new FileDataFetcher(file));
    }

    @Override
    public boolean handles(@NonNull File file) {
        // Accepts every File, so a missing or unreadable file fails only later, in loadData.
        return true;
    }

    public static class Factory implements AdLoaderFactory<File, ByteBuffer> {
        @Override
        @NonNull
        public ModelLoader<File, ByteBuffer> build(@NonNull ModelLoaderRegistry multiFactory) {
            return new ByteBufferFileModelLoader();
        }
    }
}
