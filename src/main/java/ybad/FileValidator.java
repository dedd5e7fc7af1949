/*
 * Check applied to decoded data together with its file and Glide load options.
 */
package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileValidator<T>
{
    boolean validate(@NonNull T data, @NonNull File file, @NonNull Options options);
}
