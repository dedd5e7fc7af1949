/*
 * Receives a finished download's DownloadResult through onSuccess or onFailure.
 */
package ybad;

import androidx.annotation.NonNull;

public interface DownloadResultListener {
  void onSuccess(@NonNull DownloadResult result);

  void onFailure(@NonNull DownloadResult result);
}
