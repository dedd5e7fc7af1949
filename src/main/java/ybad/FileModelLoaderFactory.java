/*
 * A Glide decoder that wraps the given file unchanged in a FileResource, ignoring size and
 * options, and accepts every file model.
 */
package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

  @Override
  public Resource<File> decode(@NonNull File file, int width, int height,
                           @NonNull Options options) {
    return new FileResource(file);
  }

  @Override
  public boolean handles(@NonNull File model, @NonNull Options options) {
    return true;
  }
}
