package ybad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.Preconditions;

import java.util.Collections;
import java.util.List;

/**
 * Translates a model into data that can be fetched and decoded.
 *
 * @param <Model> The type of model that will be translated to data.
 * @param <Data> The type of data that will be fetched.
 */
public interface ModelLoader<Model, Data> {

  /** A {@link Key} and a related {@link DataFetcher} for fetching the data it represents. */
  class LoadData<Data> {
    /** The source key for the data. */
    public final Key sourceKey;

    /** Secondary keys representing the data. */
    public final List<Key> alternateKeys;

    /** The fetcher used to fetch the data. */
    public final DataFetcher<Data> fetcher;

    /**
     * Use this when the data has only one key. alternateKeys becomes the shared immutable empty
     * list, so nothing can be added to it.
     */
    public LoadData(@NonNull Key sourceKey, @NonNull DataFetcher<Data> fetcher) {
      this(sourceKey, Collections.<Key>emptyList(), fetcher);
    }

    public LoadData(
        @NonNull Key sourceKey,
        @NonNull List<Key> alternateKeys,
        @NonNull DataFetcher<Data> fetcher) {
      this.sourceKey = Preconditions.checkNotNull(sourceKey);
      this.alternateKeys = Preconditions.checkNotNull(alternateKeys);
      this.fetcher = Preconditions.checkNotNull(fetcher);
    }
  }

  /**
   * Returns a {@link LoadData} for the given model, or {@code null} if this loader cannot load
   * data for it.
   *
   * @param model The model representing the data to be fetched.
   * @param width The requested width in pixels.
   * @param height The requested height in pixels.
   * @param options The options to apply when fetching.
   */
  @Nullable
  LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

  /**
   * Returns {@code true} if this loader can attempt to load data for the given model.
   *
   * @param model The model representing the data to be fetched.
   */
  boolean handles(@NonNull Model model);
}
