package ybad;

import com.bumptech.glide.load.Key;

import java.io.File;

public class NoOpDiskCache implements DiskCache {

  @Override
  public File get(Key key) {
    return null;
  }

  @Override
  public void put(Key key, DiskCache.DiskCacheWriter writer) {
    // do nothing
  }


}
