/*
 * Callback pair for a load: either a LoadResult on success, or an error code and message.
 */
package ybad;

public interface AdLoadListener {
  void onSuccess(LoadResult res);

  void onError(int code, String msg);
}
