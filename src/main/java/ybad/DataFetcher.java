/*
 * Describes an asynchronous loader of T values. It reports either the loaded value, which may be
 * null, or an exception through DataCallback, and it can be cancelled and cleaned up.
 */
package ybad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

//数据提取器
public interface DataFetcher<T> {
    interface DataCallback<T> {
        void onDataReady(@Nullable T data);
        void onLoadFailed(@NonNull Exception e);
    }

    void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback);
    void cleanup();
    void cancel();
    @NonNull Class<T> getDataClass();
    @NonNull DataSource getDataSource();
}
