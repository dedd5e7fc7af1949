package ybad;

import androidx.annotation.NonNull;

/**
 * A factory class that is used to construct new {@link ModelLoader}s for a given model type and
 * data type.
 *
 * @param <T> The type of the model.
 * @param <Y> The type of data to be loaded for the model type.
 */
public interface AdLoaderFactory<T, Y> {

    /**
     * Constructs a new {@link ModelLoader} for the given model type and data type.
     */
    @NonNull
    ModelLoader<T, Y> build(@NonNull ModelLoaderRegistry multiFactory);

}
