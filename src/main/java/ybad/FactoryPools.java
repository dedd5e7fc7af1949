/*
 * Wraps a fixed-size androidx Pool so that acquire never returns null. An empty pool falls back to
 * a Factory, and release runs a Resetter before handing the object back. For Poolable objects the
 * ReleaseGuard's released flag is cleared on acquire and set on release. The public builders
 * create synchronized pools, either for Poolable objects with a no-op resetter or for ArrayLists
 * that are cleared on release.
 */
package ybad;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import androidx.core.util.Pools.Pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility classes for using {@link Pool} with {@link Poolable} objects.
 */
public final class FactoryPools {
  /**
   * A single shared instance for all types; the unchecked cast in getNoopResetter is harmless
   * because reset never touches its argument.
   */
  private static final Resetter<Object> noopResetter =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  @NonNull
  private static <T extends Poolable> Pool<T> newPool(
      @NonNull Pool<T> pool, @NonNull Factory<T> factory) {
    return newPoolWithResetter(pool, factory, FactoryPools.<T>getNoopResetter());
  }

  @NonNull
  private static <T> Pool<T> newPoolWithResetter(
      @NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getNoopResetter() {
    return (Resetter<T>) noopResetter;
  }
  
  @NonNull
  public static <T extends Poolable> Pool<T> newSynchronizedPool(int size, @NonNull Factory<T> factory) {
    return newPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  @NonNull
  public static <T> Pool<List<T>> newListPool() {
    // Default capacity of 20 retained lists.
    return newSizedListPool(20);
  }

  @NonNull
  public static <T> Pool<List<T>> newSizedListPool(int size) {
    // Lists are cleared on release, so every acquire gets an empty list. Once size lists are held,
    // the delegate rejects further releases and release returns false.
    return newPoolWithResetter(
        new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  private static final class ResettingPool<T> implements Pool<T> {
    private final Pool<T> delegate;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ResettingPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.delegate = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The delegate returns null when it is empty; a fresh instance then comes from the factory
      // and is logged at VERBOSE level.
      T result = delegate.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The flag is cleared for reused and newly created objects alike.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The flag and the reset happen even when the delegate is full and refuses the instance.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
      }
      resetter.reset(instance);
      //放入缓存池
      return delegate.release(instance);
    }
  }

  /**
   * Implemented by objects whose ReleaseGuard the pool updates through setReleased on acquire and
   * release.
   */
  public interface Poolable {
    @NonNull
    ReleaseGuard getStateVerifier();
  }

  /** Creates new instances of an object. */
  public interface Factory<T> {
    @SuppressWarnings("WeakerAccess")
    T create();
  }

  /** Resets an object when it is released back to the pool. */
  public interface Resetter<T> {
    @SuppressWarnings("WeakerAccess")
    void reset(@NonNull T object);
  }

}
