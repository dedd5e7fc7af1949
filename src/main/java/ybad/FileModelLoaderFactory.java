package ybad;

import androidx.annotation.NonNull;

import java.io.File;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

  @Override
  public Resource<File> decode(@NonNull File file, int width, int height,
                           @NonNull Options options) {
    return new FileFetcher(file);
  }

  @Override
  public boolean handles(@NonNull File model, @NonNull Options options) {
    // Accepts every file; decode ignores width, height and options.
    return true;
  }
}
