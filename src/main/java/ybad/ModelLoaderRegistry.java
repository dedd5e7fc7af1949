package ybad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class for associating {@link AdLoaderFactory}s with Data/Model type pairings and progressively
 * looking up and building {@link ModelLoader}s.
 */
public class ModelLoaderRegistry {
  private final MultiModelLoaderFactory factory;
  private static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();
  private static final ModelLoader<Object, Object> EMPTY_MODEL_LOADER = new EmptyModelLoader();

  /**
   * Entries are kept in registration order, and lookups return matches in that order.
   */
  private final List<ModelLoaderEntry<?, ?>> entries = new ArrayList<>();
  /**
   * Holds the entries currently being built, so a factory that queries the registry does not
   * recurse into itself.
   */
  private final Set<ModelLoaderEntry<?, ?>> loadingEntries = new HashSet<>();
  private final Pools.Pool<List<Throwable>> pool;

  public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> pool) {
    this(pool, DEFAULT_FACTORY);
  }

  /**
   * Lets tests supply their own MultiModelLoaderFactory.
   */
  @VisibleForTesting
  ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> pool, @NonNull MultiModelLoaderFactory factory) {
    this.pool = pool;
    this.factory = factory;
  }

  private <Model, Data> void addEntry(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull AdLoaderFactory<? extends Model, ? extends Data> factory,
      boolean append) {
    final ModelLoaderEntry<Model, Data> entry = new ModelLoaderEntry<>(modelClass, dataClass, factory);
    // Appending adds at the end, while false inserts at the front so the entry is matched before
    // the others.
    entries.add(append ? entries.size() : 0, entry);
  }

  /**
   * Synchronized, and intrinsic locks are reentrant, so factories can call back into the registry
   * on the same thread.
   */
  synchronized <Model, Data> void append(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull AdLoaderFactory<? extends Model, ? extends Data> factory) {
    addEntry(modelClass, dataClass, factory, true);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(@NonNull Class<Model> modelClass) {
    try {
      List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
      for (ModelLoaderEntry<?, ?> entry : entries) {
        // Skip entries that are already being built further up the call chain, so that
        // recursive building does not loop forever.
        if (loadingEntries.contains(entry)) {
          continue;
        }
        if (entry.handles(modelClass)) {
          loadingEntries.add(entry);
          loaders.add(this.<Model, Object>build(entry));
          loadingEntries.remove(entry);
        }
      }
      return loaders;
    } catch (Throwable t) {
      // Reset the in-progress entries so that a later attempt builds every loader again.
      loadingEntries.clear();
      throw t;
    }
  }

  // Casting is guaranteed safe by the add.
  @SuppressWarnings("unchecked")
  @NonNull
  private <Model, Data> ModelLoader<Model, Data> build(@NonNull ModelLoaderEntry<?, ?> entry) {
    return (ModelLoader<Model, Data>) Preconditions.checkNotNull(entry.factory.build(this));
  }

  @NonNull
  public synchronized <Model, Data> ModelLoader<Model, Data> buildFor(
      @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
    try {
      List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
      boolean ignoredAnyEntries = false;
      for (ModelLoaderEntry<?, ?> entry : entries) {
        // Skip entries that are already being built further up the call chain, so that
        // recursive building does not loop forever.
        if (loadingEntries.contains(entry)) {
          ignoredAnyEntries = true;
          continue;
        }
        if (entry.handlesPair(modelClass, dataClass)) {
          loadingEntries.add(entry);
          loaders.add(this.<Model, Data>build(entry));
          loadingEntries.remove(entry);
        }
      }

      // Several matches are wrapped into one loader that shares the throwable-list pool. A single
      // match is returned as it is.
      if (loaders.size() > 1) {
        return factory.build(loaders, pool);
      } else if (loaders.size() == 1) {
        return loaders.get(0);
      } else if (ignoredAnyEntries) {
        // A matching entry is already being built, so hand back a loader that matches nothing.
        return emptyModelLoader();
      } else {
        // Nothing matched and nothing was skipped, so no loader exists for this pair.
        throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
      }
    } catch (Throwable t) {
      // Reset the in-progress entries so that a later attempt builds every loader again.
      loadingEntries.clear();
      throw t;
    }
  }

  // Doing the unchecked cast once here guarantees safety because this loader will accept any data
  // and any model and return null unconditionally.
  @SuppressWarnings("unchecked")
  @NonNull
  private static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
    return (ModelLoader<Model, Data>) EMPTY_MODEL_LOADER;
  }

  @NonNull
  synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
    List<Class<?>> result = new ArrayList<>();
    for (ModelLoaderEntry<?, ?> entry : entries) {
      // Each data class is listed once, in entry order.
      if (!result.contains(entry.dataClass) && entry.handles(modelClass)) {
        result.add(entry.dataClass);
      }
    }

    return result;
  }

  /**
   * An entry matches when its classes are supertypes of the requested ones. For example, an Object
   * entry handles Uri.
   */
  private static class ModelLoaderEntry<Model, Data> {
    final AdLoaderFactory<? extends Model, ? extends Data> factory;
    final Class<Data> dataClass;
    private final Class<Model> modelClass;

    public ModelLoaderEntry(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass,
        @NonNull AdLoaderFactory<? extends Model, ? extends Data> factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }

    public boolean handles(@NonNull Class<?> modelClass) {
      return this.modelClass.isAssignableFrom(modelClass);
    }

    public boolean handlesPair(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
      return handles(modelClass) && this.dataClass.isAssignableFrom(dataClass);
    }
  }

  /**
   * Shared single instance that never matches and never yields load data.
   */
  private static class EmptyModelLoader implements ModelLoader<Object, Object> {

    EmptyModelLoader() {
    }

    @Override
    @Nullable
    public LoadData<Object> buildLoadData(@NonNull Object o, int width, int height,
        @NonNull Options options) {
      return null;
    }

    @Override
    public boolean handles(@NonNull Object o) {
      return false;
    }
  }

  /**
   * Kept separate so tests can swap it in through the package-private constructor.
   */
  static class MultiModelLoaderFactory {
    @NonNull
    public <Model, Data> MultiModelLoader<Model, Data> build(
        @NonNull List<ModelLoader<Model, Data>> modelLoaders,
        @NonNull Pools.Pool<List<Throwable>> pool) {
      return new MultiModelLoader<>(modelLoaders, pool);
    }
  }
}
