/*
 * Interface for a class-typed object pool with clearing and trimming.
 */
package ybad;

public interface ObjectPool {
  void clear();

  <S> S acquire(int i, Class<S> cls);

  <S> S getOrCreate(int i, Class<S> cls);

  <S> void put(S s);

  void trimMemory(int i);
}
