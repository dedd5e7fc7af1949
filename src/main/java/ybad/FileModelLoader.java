/*
 * Plugs local files into Glide's loading pipeline: for any File it builds a load keyed by that
 * file and a fetcher that opens it. A FileOpener strategy decides the data type, and ready-made
 * factories cover InputStream and read-only ParcelFileDescriptor. The fetcher uses the same opener
 * to close what it opened. Each factory build makes a fresh loader around that factory's opener.
 */
package ybad;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileModelLoader<Data> implements ModelLoader<File, Data> {
    private final FileOpener<Data> opener;

    public FileModelLoader(FileOpener<Data> opener) {
        this.opener = opener;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(
            @NonNull File model, int width, int height, @NonNull Options options) {
        // The cache key is an ObjectKey over the File, so two Files with the same path share a
        // key. The fetcher is created per load and does no I/O until loadData runs.
        return new ModelLoader.LoadData<Data>(new ObjectKey(model), new FileFetcher<>(model, opener));
    }

    @Override
    public boolean handles(@NonNull File model) {
        // Accepts every File, so a missing or unreadable file only fails later, in loadData.
        return true;
    }

    /**
     * Factory for loading {@link InputStream}s from {@link File}s.
     */
    public static class FileStreamFactory extends FileModelLoaderFactory<InputStream> {
        public FileStreamFactory() {
            super(
                    new FileOpener<InputStream>() {
                        @Override
                        public Class<InputStream> getDataClass() {
                            return InputStream.class;
                        }

                        @Override
                        public InputStream open(File file) throws FileNotFoundException {
                            return new FileInputStream(file);
                        }

                        @Override
                        public void close(InputStream inputStream) throws IOException {
                            inputStream.close();
                        }
                    });
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from {@link File}s.
     */
    public static class FileDescriptorFactory
            extends FileModelLoaderFactory<ParcelFileDescriptor> {
        public FileDescriptorFactory() {
            super(
                    new FileOpener<ParcelFileDescriptor>() {
                        @Override
                        public Class<ParcelFileDescriptor> getDataClass() {
                            return ParcelFileDescriptor.class;
                        }

                        @Override
                        public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                            // Opens read-only; a missing file throws FileNotFoundException, which
                            // the fetcher reports as a load failure.
                            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                        }

                        @Override
                        public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
                            parcelFileDescriptor.close();
                        }
                    });
        }
    }

    /**
     * Factory for loading {@link InputStream}s or {@link ParcelFileDescriptor}s from {@link File}s.
     */
    public static class FileModelLoaderFactory<Data> implements AdLoaderFactory<File, Data> {
        private final FileOpener<Data> opener;

        public FileModelLoaderFactory(FileOpener<Data> opener) {
            this.opener = opener;
        }

        @NonNull
        @Override
        public final ModelLoader<File, Data> build(@NonNull ModelLoaderRegistry multiFactory) {
            // A new loader is made on every build, and all of them share this factory's opener.
            return new FileModelLoader<Data>(opener);
        }

    }

    private static final class FileFetcher<Data> implements DataFetcher<Data> {
        private final File file;
        private final FileOpener<Data> opener;
        /**
         * Keeps the opened data so cleanup can close it; it stays null if opening failed, and
         * cleanup then does nothing.
         */
        private Data data;

        FileFetcher(File file, FileOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            try {
                // Opens synchronously on the calling thread and hands the result straight to the
                // callback.
                data = opener.open(file);
                callback.onDataReady(data);
            } catch (FileNotFoundException e) {
                // The failure is logged only when debug logging is enabled for the tag, but the
                // callback is told in every case.
                if (Log.isLoggable("FileLoader", Log.DEBUG)) {
                    Log.d("FileLoader", "Failed to open file", e);
                }
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Closing errors are swallowed, so cleanup never throws back into its caller.
            if (data != null) {
                try {
                    opener.close(data);
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }

        /**
         * There is nothing to interrupt, because loadData finishes all its work before returning.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return opener.getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reported as a local source, since the data is read from a file on the device.
            return DataSource.LOCAL;
        }
    }

    /**
     * Allows opening a model (a File) to obtain data of a specific type, and closing that data.
     *
     * @param <Data> The type of data that can be obtained for a model.
     */
    public interface FileOpener<Data> {
        /**
         * Implementations must release whatever open returned; FileFetcher calls this from
         * cleanup.
         */
        void close(Data data) throws IOException;

        /**
         * {@link Class} of the represented Data type.
         */
        Class<Data> getDataClass();

        Data open(File file) throws FileNotFoundException;
    }
}
