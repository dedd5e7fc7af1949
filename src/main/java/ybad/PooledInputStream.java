/*
 * A pool of these wrappers lives in a static queue. obtain takes one from the pool or makes a new
 * one and attaches the stream, and release clears both fields and gives the wrapper back. close
 * closes only the wrapped stream and does not return the wrapper, and release does not close the
 * stream.
 */
package ybad;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * A pooled {@link InputStream} that wraps another stream and records the last {@link IOException}
 * thrown while reading or skipping.
 */
public final class PooledInputStream extends InputStream {

  @GuardedBy("POOL")
  private static final Queue<PooledInputStream> POOL = Util.createQueue(0);

  private InputStream stream;
  private IOException exception;

  @NonNull
  public static PooledInputStream obtain(@NonNull InputStream toWrap) {
    PooledInputStream result;
    synchronized (POOL) {
      // poll returns null when the pool is empty. A new instance is then built outside the lock.
      result = POOL.poll();
    }
    if (result == null) {
      result = new PooledInputStream();
    }
    // Fresh and reused instances both get their stream here. A reused one already had its
    // exception cleared by release.
    result.setStream(toWrap);
    return result;
  }

  PooledInputStream() {
    // Do nothing.
  }

  @Nullable
  public IOException getException() {
    return exception;
  }

  @Override
  public int available() throws IOException {
    return stream.available();
  }

  public void release() {
    // Both fields are cleared before the offer so that a pooled instance holds no old stream.
    // Using it after release without a new obtain throws NullPointerException.
    exception = null;
    stream = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }

  void setStream(@NonNull InputStream toWrap) {
    stream = toWrap;
  }

  @Override
  public void mark(int readLimit) {
    stream.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return stream.markSupported();
  }

  @Override
  public int read() throws IOException {
    try {
      return stream.read();
    } catch (IOException e) {
      // Kept before rethrowing so that a caller who sees only a failed decode can still fetch the
      // cause through getException. A later failure replaces an earlier one.
      exception = e;
      throw e;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    stream.reset();
  }

  @Override
  public long skip(long byteCount) throws IOException {
    try {
      return stream.skip(byteCount);
    } catch (IOException e) {
      exception = e;
      throw e;
    }
  }

  @Override
  public int read(byte[] b) throws IOException {
    try {
      return stream.read(b);
    } catch (IOException e) {
      exception = e;
      throw e;
    }
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    try {
      return stream.read(b, off, len);
    } catch (IOException e) {
      exception = e;
      throw e;
    }
  }
}
