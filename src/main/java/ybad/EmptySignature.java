/*
 * A singleton Glide cache key that adds no bytes to the disk cache digest, so it leaves the digest
 * unchanged.
 */
package ybad;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/** A cache key that has an empty digest. */
public final class EmptySignature implements Key {

  /**
   * The sole instance; the private constructor blocks any other.
   */
  private static final EmptySignature INSTANCE = new EmptySignature();

  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  private EmptySignature() {}

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest digest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
