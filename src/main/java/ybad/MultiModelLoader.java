/*
 * Combines several model loaders into one. buildLoadData asks each loader that handles the model
 * for load data, keeps the first source key and wraps all the fetchers in a MultiFetcher. The
 * MultiFetcher acts as each fetcher's callback and runs them one at a time: null data or a failure
 * moves on to the next, and a failure of the last one reports a GlideException holding every
 * collected failure. The failure list is borrowed from the pool in loadData and returned in
 * cleanup.
 */
package ybad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader that {@link ModelLoaderRegistry} builds when several loaders match one model/data
 * pair: the first loader's key, and the fetchers of all loaders tried in turn until one gives data.
 */
class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
  private final List<ModelLoader<Model, Data>> modelLoaders;
  private final Pools.Pool<List<Throwable>> exceptionListPool;

  MultiModelLoader(@NonNull List<ModelLoader<Model, Data>> modelLoaders,
      @NonNull Pools.Pool<List<Throwable>> exceptionListPool) {
    this.modelLoaders = modelLoaders;
    this.exceptionListPool = exceptionListPool;
  }

  @Nullable
  @Override
  public LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
    Key sourceKey = null;
    List<DataFetcher<Data>> fetchers = new ArrayList<>(modelLoaders.size());
    for (ModelLoader<Model, Data> loader : modelLoaders) {
      if (loader.handles(model)) {
        LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
        if (loadData != null) {
          // Only the first key is kept, so the combined load is keyed like the first loader's
          // load.
          if (sourceKey == null) {
            sourceKey = loadData.sourceKey;
          }
          fetchers.add(loadData.fetcher);
        }
      }
    }
    // Null when no handling loader gave load data.
    return fetchers.isEmpty() || sourceKey == null
        ? null : new LoadData<>(sourceKey, new MultiFetcher<>(fetchers, exceptionListPool));
  }

  @Override
  public boolean handles(@NonNull Model model) {
    for (ModelLoader<Model, Data> loader : modelLoaders) {
      if (loader.handles(model)) {
        return true;
      }
    }
    return false;
  }

  static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
    private final List<DataFetcher<Data>> fetchers;
    private final Pools.Pool<List<Throwable>> throwableListPool;
    private int currentIndex;
    private Priority priority;
    private DataCallback<? super Data> callback;
    @Nullable
    private List<Throwable> exceptions;
    private boolean isCancelled;

    MultiFetcher(@NonNull List<DataFetcher<Data>> fetchers, @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
      this.fetchers = fetchers;
      this.throwableListPool = throwableListPool;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
      this.priority = priority;
      this.callback = callback;
      exceptions = throwableListPool.acquire();
      if (exceptions == null) {
        exceptions = new ArrayList<>();
      }
      // This object is the callback, so each result comes back to onDataReady or onLoadFailed.
      fetchers.get(currentIndex).loadData(priority, this);
      // If cancel ran while the fetcher was starting, cancel again so the running fetcher is
      // cancelled too.
      if (isCancelled) {
        cancel();
      }
    }

    @Override
    public void cleanup() {
      // The emptied list goes back to the pool. The field is then nulled, so a later onLoadFailed
      // fails its null check instead of adding to a pooled list.
      if (exceptions != null) {
        exceptions.clear();
        throwableListPool.release(exceptions);
      }
      exceptions = null;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cleanup();
      }
    }

    @Override
    public void cancel() {
      isCancelled = true;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cancel();
      }
    }

    @NonNull
    @Override
    public Class<Data> getDataClass() {
      return fetchers.get(0).getDataClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return fetchers.get(0).getDataSource();
    }

    @Override
    public void onDataReady(@Nullable Data data) {
      // Null data counts as a miss, not a failure: nothing is added to the exceptions list.
      if (data != null) {
        callback.onDataReady(data);
      } else {
        startNextOrFail();
      }
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
      Preconditions.checkNotNull(exceptions).add(e);
      startNextOrFail();
    }

    private void startNextOrFail() {
      if (isCancelled) {
        return;
      }
      // With three fetchers, failures at index 0 and 1 start fetchers 1 and 2; a failure at index
      // 2 reports.
      if (currentIndex < fetchers.size() - 1) {
        currentIndex++;
        fetchers.get(currentIndex).loadData(priority, this);
      } else {
        Preconditions.checkNotNull(exceptions);
        // The list is copied because the list itself returns to the pool and is cleared there.
        callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList<>(exceptions)));
      }
    }
  }
}
