/*
 * A Glide loader that hands the model back as its own data, keyed by the model. One shared
 * instance serves every model type.
 */
package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;

/** A {@link ModelLoader} whose data is the model itself (ResourceImageLoader's Uri factory). */
public class PassThroughModelLoader<Model> implements ModelLoader<Model, Model> {
  private static final PassThroughModelLoader<?> INSTANCE = new PassThroughModelLoader<>();

  @SuppressWarnings("unchecked")
  public static <T> PassThroughModelLoader<T> getInstance() {
    // One instance can serve every type because the loader keeps no state; the cast only changes
    // the static type.
    return (PassThroughModelLoader<T>) INSTANCE;
  }

  @Override
  public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
    return new LoadData<>(new ObjectKey(model), new ModelFetcher<>(model));
  }

  @Override
  public boolean handles(@NonNull Model model) {
    // Accepts every model, so it never rules itself out.
    return true;
  }

  private static class ModelFetcher<Model> implements DataFetcher<Model> {
    private final Model model;

    ModelFetcher(Model model) {
      this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Model> callback) {
      // The data is ready at once, on the calling thread, with nothing to load, clean up or
      // cancel.
      callback.onDataReady(model);
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Class<Model> getDataClass() {
      // The data class is the model's runtime class, for example a concrete Uri subclass rather
      // than Uri itself.
      return (Class<Model>) model.getClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }
}
