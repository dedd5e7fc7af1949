package ybad;

import java.io.File;

public class NoOpDiskCache implements DiskCache {

  @Override
  public File get(CacheKey key) {
    return null;
  }

  @Override
  public void put(CacheKey key, DiskCache.Writer writer) {
    // do nothing
  }


}
