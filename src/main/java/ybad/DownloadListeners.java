/*
 * Static counterparts to each DownloadManager.Listener callback of ExoPlayer, each taking the
 * listener and the manager first and then that callback's own arguments. Every body is empty, so
 * calling any of them has no effect on the listener, the manager or the download.
 */
package ybad;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadListeners {
  public static void onIdle(DownloadManager.Listener listener, DownloadManager downloadManager) {}

  public static void onInitialized(DownloadManager.Listener listener, DownloadManager downloadManager) {}

  public static void onDownloadChanged(DownloadManager.Listener listener, DownloadManager downloadManager, Download download, @Nullable Exception exc) {}

  public static void onDownloadAdded(DownloadManager.Listener listener, DownloadManager downloadManager, Download download) {}

  public static void onDownloadsPausedChanged(DownloadManager.Listener listener, DownloadManager downloadManager, boolean z) {}

  /**
   * The int mirrors the flags of requirements not met that DownloadManager reports alongside the
   * Requirements.
   */
  public static void onRequirementsStateChanged(DownloadManager.Listener listener, DownloadManager downloadManager, Requirements requirements, int i) {}

  public static void onWaitingChanged(DownloadManager.Listener listener, DownloadManager downloadManager, boolean z) {}
}
